/*
 * Shows one user's valuation record (duty, company, industry, salary, start and end month, free
 * text) fetched from the server, and lets the user edit it in place. onCreate registers two
 * broadcast receivers that deliver picker results for duty and industry, wires the click handling,
 * then calls getMyGZ, whose background thread posts the JSON reply to handler as message 1;
 * handler fills the fields and calls initData. The text of tv_edit doubles as the screen's mode:
 * "添加" creates a record, "编辑" unlocks the form, and "保存" submits changes. Submitting runs editGZ
 * on a background thread, and its reply returns as message 2. The fields duty, industry, kaishi
 * and jieshu hold the values sent to the server, while the views show only labels.
 */
package com.zalsavex.yiqi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.datewheel.timewheel.DatePopupWindow;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.DateUtil;
import com.zalsavex.yiqi.util.KeyBoard;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class ValuationInfoActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.rl_valuation_ifno_duty)
	private RelativeLayout rl_valuation_ifno_duty;
	@ViewInject(R.id.tv_valuation_ifno_duty)
	private TextView tv_valuation_ifno_duty;
	@ViewInject(R.id.et_valuation_ifno_company)
	private EditText et_valuation_ifno_company;
	@ViewInject(R.id.rl_valuation_ifno_industry)
	private RelativeLayout rl_valuation_ifno_industry;
	@ViewInject(R.id.tv_valuation_ifno_industry)
	private TextView tv_valuation_ifno_industry;
	@ViewInject(R.id.et_valuation_ifno_salary)
	private EditText et_valuation_ifno_salary;

	@ViewInject(R.id.rl_valuation_ifno_addtime)
	private RelativeLayout rl_valuation_ifno_addtime;
	@ViewInject(R.id.tv_valuation_ifno_addtime)
	private TextView tv_valuation_ifno_addtime;

	@ViewInject(R.id.rl_valuation_ifno_endtime)
	private RelativeLayout rl_valuation_ifno_endtime;
	@ViewInject(R.id.tv_valuation_ifno_endtime)
	private TextView tv_valuation_ifno_endtime;

	@ViewInject(R.id.et_valuation_ifno_content)
	private EditText et_valuation_ifno_content;

	@ViewInject(R.id.ll_goto)
	private LinearLayout ll_goto;

	@ViewInject(R.id.tv_edit)
	private TextView tv_edit;

	/**
	 * Replaced with a new popup each time a date row is tapped.
	 */
	private DatePopupWindow window;

	/**
	 * duty and industry hold ids, not labels. They come either from the server reply or from
	 * MyReceiver, and an empty value blocks submission.
	 */
	private String duty;
	private String industry;
	/**
	 * Dates are kept as "yyyyMMdd" strings so they can be compared as integers. An empty string
	 * means unset, and jieshu "0" means the period is still ongoing, shown as "至今".
	 */
	private String kaishi = "";
	private String jieshu = "";
	private String money;
	private String companyname;
	private String content;
	/**
	 * Server id of the record. It is read from key "gzid" on fetch and from key "ids" after a
	 * save. "保存" sends it, while "添加" sends an empty id.
	 */
	private String gzid;

	// 行业选择结果
	private static final String ACTION_DISCOVERYSEARCH4 = "com.discoverySearchSelect4";
	// 职位选择结果
	private static final String ACTION_DISCOVERYSEARCH1 = "com.discoverySearchSelect1";
	/**
	 * Each instance is registered for one action only, but onReceive dispatches on the action
	 * itself, so the same class serves both.
	 */
	private MyReceiver myReceiver4 = new MyReceiver();
	private MyReceiver myReceiver1 = new MyReceiver();

	// 以下为服务器返回的回显数据
	private String dutyname;
	/**
	 * Filled only by a successful message 1 and read by initData. starttime and endtime are
	 * timestamps held as strings, where "0" means none.
	 */
	private String industryname;
	private String starttime;
	private String endtime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_valuation_info);
		// Must run before any listener is set, because the @ViewInject fields stay null until
		// injection.
		ViewUtils.inject(this);

		// 获取行业选择的数据
		IntentFilter filter4 = new IntentFilter();
		filter4.addAction(ACTION_DISCOVERYSEARCH4);
		registerReceiver(myReceiver4, filter4);

		// 获取职位选择的数据
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction(ACTION_DISCOVERYSEARCH1);
		registerReceiver(myReceiver1, filter1);

		iv_back.setOnClickListener(this);
		rl_valuation_ifno_duty.setOnClickListener(this);
		rl_valuation_ifno_industry.setOnClickListener(this);
		rl_valuation_ifno_addtime.setOnClickListener(this);
		rl_valuation_ifno_endtime.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		ll_goto.setOnClickListener(this);

		// Called last so that views are injected and listeners wired before the reply can reach
		// handler.
		getMyGZ();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each receiver was registered exactly once in onCreate, so each is unregistered once
		// here.
		unregisterReceiver(myReceiver4);
		unregisterReceiver(myReceiver1);
	}

	/**
	 * Requires starttime and endtime to be non-null, so it is called only after a successful
	 * fetch. Each timestamp is converted to "yyyyMMdd", and its first six characters (year and
	 * month) are shown; for example, "20180615" is shown as "201806". An end of "0" stays "0" and
	 * is shown as "至今". When both are "0", the dates are left empty and the date views are not
	 * touched.
	 */
	public void initData() {
		if (starttime.equals("0") && endtime.equals("0")) {
			kaishi = "";
			jieshu = "";
		} else {
			kaishi = DateUtil.TimeStamp2Date(starttime, "yyyyMMdd");
			if (endtime.equals("0")) {
				jieshu = "0";
			} else {
				jieshu = DateUtil.TimeStamp2Date(endtime, "yyyyMMdd");
			}
			tv_valuation_ifno_addtime.setText(kaishi.substring(0, 6));
			if (jieshu.equals("0")) {
				tv_valuation_ifno_endtime.setText("至今");
			} else {
				tv_valuation_ifno_endtime.setText(jieshu.substring(0, 6));
			}
		}

		tv_valuation_ifno_duty.setText(dutyname);
		et_valuation_ifno_company.setText(companyname);
		tv_valuation_ifno_industry.setText(industryname);
		et_valuation_ifno_salary.setText(money);
		et_valuation_ifno_content.setText(content);

		// Locks the form into read-only view. EditTexts also need setEnabled(false) to stop
		// typing, while the picker rows only need to be non-clickable.
		rl_valuation_ifno_duty.setClickable(false);
		et_valuation_ifno_company.setClickable(false);
		et_valuation_ifno_company.setEnabled(false);
		rl_valuation_ifno_industry.setClickable(false);
		et_valuation_ifno_salary.setClickable(false);
		et_valuation_ifno_salary.setEnabled(false);
		rl_valuation_ifno_addtime.setClickable(false);
		rl_valuation_ifno_endtime.setClickable(false);
		et_valuation_ifno_content.setClickable(false);
		et_valuation_ifno_content.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_back:
			// In "保存" mode, back builds a confirmation dialog whose negative button finishes the
			// activity. In any other mode, it finishes directly.
			if (tv_edit.getText().toString().equals("保存")) {
				final TwoBtnDialog dialog = new TwoBtnDialog(this);
				dialog.setTitle("提示");
				dialog.setMessage("是否放弃编辑？");
				dialog.setPositiveButton("继续完善", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setImagevisibility();
				dialog.setNegativeButton("退出", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						finish();
					}
				});
			} else {
				finish();
			}
			break;
		case R.id.tv_edit:
			// Text fields are read and trimmed before branching, so validation sees the current
			// input and whitespace-only input counts as empty.
			companyname = et_valuation_ifno_company.getText().toString()
					.trim();
			content = et_valuation_ifno_content.getText().toString().trim();
			money = et_valuation_ifno_salary.getText().toString().trim();

			// Add mode requires all seven values and submits with an empty id, so the server
			// creates a new record.
			if (tv_edit.getText().toString().equals("添加")) {
				if (TextUtils.isEmpty(duty) || TextUtils.isEmpty(companyname)
						|| TextUtils.isEmpty(money)
						|| TextUtils.isEmpty(industry)
						|| TextUtils.isEmpty(kaishi)
						|| TextUtils.isEmpty(jieshu)
						|| TextUtils.isEmpty(content)) {
					Toast.makeText(ValuationInfoActivity.this, "请将信息填写完整！", Toast.LENGTH_SHORT)
							.show();
				} else {
					LoadingManager.getManager().showLoadingDialog(this);
					editGZ("");
				}
			} else if (tv_edit.getText().toString().equals("保存")) {
				if (TextUtils.isEmpty(duty) || TextUtils.isEmpty(companyname)
						|| TextUtils.isEmpty(money)
						|| TextUtils.isEmpty(industry)
						|| TextUtils.isEmpty(kaishi)
						|| TextUtils.isEmpty(jieshu)
						|| TextUtils.isEmpty(content)) {
					Toast.makeText(ValuationInfoActivity.this, "请将信息填写完整！", Toast.LENGTH_SHORT)
							.show();
				} else {
					LoadingManager.getManager().showLoadingDialog(this);
					editGZ(gzid);
				}
			} else if (tv_edit.getText().toString().equals("编辑")) {
				ll_goto.setVisibility(View.GONE);
				tv_edit.setText("保存");
				rl_valuation_ifno_duty.setClickable(true);
				et_valuation_ifno_company.setClickable(true);
				et_valuation_ifno_company.setEnabled(true);
				rl_valuation_ifno_industry.setClickable(true);
				et_valuation_ifno_salary.setClickable(true);
				et_valuation_ifno_salary.setEnabled(true);
				rl_valuation_ifno_addtime.setClickable(true);
				rl_valuation_ifno_endtime.setClickable(true);
				et_valuation_ifno_content.setClickable(true);
				et_valuation_ifno_content.setEnabled(true);
			}
			break;
		case R.id.ll_goto:
			// Resets to a blank add form. duty, industry and the dates must be cleared in fields,
			// because the views show only labels. The company, salary and content values are
			// re-read from their views at submit, so clearing the views is enough for them.
			tv_edit.setText("添加");
			ll_goto.setVisibility(View.GONE);
			duty = "";
			industry = "";
			kaishi = "";
			jieshu = "";
			tv_valuation_ifno_duty.setText("");
			et_valuation_ifno_company.setText("");
			tv_valuation_ifno_industry.setText("");
			et_valuation_ifno_salary.setText("");
			tv_valuation_ifno_addtime.setText("");
			tv_valuation_ifno_endtime.setText("");
			et_valuation_ifno_content.setText("");
			rl_valuation_ifno_duty.setClickable(true);
			et_valuation_ifno_company.setClickable(true);
			et_valuation_ifno_company.setEnabled(true);
			rl_valuation_ifno_industry.setClickable(true);
			et_valuation_ifno_salary.setClickable(true);
			et_valuation_ifno_salary.setEnabled(true);
			rl_valuation_ifno_addtime.setClickable(true);
			rl_valuation_ifno_endtime.setClickable(true);
			et_valuation_ifno_content.setClickable(true);
			et_valuation_ifno_content.setEnabled(true);
			break;
		case R.id.rl_valuation_ifno_duty:
			// Opens the picker with type "1" for duty. The choice comes back later as an
			// ACTION_DISCOVERYSEARCH1 broadcast, which MyReceiver stores.
			intent = new Intent(this, DiscoverySearchSelectActivity.class);
			intent.putExtra("type", "1");
			intent.putExtra("gotoStr", "4");
			startActivity(intent);
			break;
		case R.id.rl_valuation_ifno_industry:
			// Same picker with type "6" for industry. Its result arrives as
			// ACTION_DISCOVERYSEARCH4.
			intent = new Intent(this, DiscoverySearchSelectActivity.class);
			intent.putExtra("type", "6");
			intent.putExtra("gotoStr", "4");
			startActivity(intent);
			break;
		case R.id.rl_valuation_ifno_addtime:
			// Hides the soft keyboard so it does not cover the popup.
			KeyBoard.hideSystemKeyBoard(this, et_valuation_ifno_company);
			window = new DatePopupWindow(this, "开始时间",
					new DatePopupWindow.OnDateSelectListener() {

						@Override
						public void onDateSelect(String value) {
							// Blank picks are ignored. If an end date is set and is not "0", the
							// start is accepted only when it is strictly earlier. For example,
							// start 20190301 against end 20200101 is accepted, while an equal date
							// shows a toast. A value that fails integer parsing is dropped without
							// a message.
							if (!TextUtils.isEmpty(value)) {
								if (!TextUtils.isEmpty(jieshu)) {
									if (jieshu.equals("0")) {
										kaishi = value;
										tv_valuation_ifno_addtime.setText(value
												.substring(0, 6));
									} else {
										try {
											int start = Integer.parseInt(value);
											int end = Integer.parseInt(jieshu);
											if (start < end) {
												kaishi = value;
												tv_valuation_ifno_addtime
														.setText(value
																.substring(0, 6));
											} else {
												Toast.makeText(
														ValuationInfoActivity.this,
														"开始时间应小于结束时间！", Toast.LENGTH_SHORT)
														.show();
											}
										} catch (Exception e) {
										}

									}
								} else {
									if (!TextUtils.isEmpty(value)) {
										kaishi = value;
										tv_valuation_ifno_addtime.setText(value
												.substring(0, 6));
									}
								}
							}
						}
					}, false);
			// Anchors the popup to the tapped row.
			window.showWindow(rl_valuation_ifno_addtime);
			break;
		case R.id.rl_valuation_ifno_endtime:
			KeyBoard.hideSystemKeyBoard(this, et_valuation_ifno_company);
			window = new DatePopupWindow(this, "结束时间",
					new DatePopupWindow.OnDateSelectListener() {

						@Override
						public void onDateSelect(String value) {
							// End must be strictly later than the start. With start 20190301, an
							// end of 20190301 is rejected and 20190401 is accepted. When no start
							// is set yet, any end is accepted, and ordering is checked only when
							// the start is picked later.
							if (!TextUtils.isEmpty(value)) {
								if (!TextUtils.isEmpty(kaishi)) {
									// "0" 表示至今
									if (value.equals("0")) {
										jieshu = value;
										tv_valuation_ifno_endtime.setText("至今");
									} else {
										try {
											int end = Integer.parseInt(value);
											int start = Integer.parseInt(kaishi);
											if (end > start) {
												jieshu = value;
												tv_valuation_ifno_endtime
														.setText(value
																.substring(0, 6));
											} else {
												Toast.makeText(
														ValuationInfoActivity.this,
														"结束时间应大于开始时间！", Toast.LENGTH_SHORT)
														.show();
											}
										} catch (Exception e) {
										}

									}
								} else {
									// "0" is stored as is and shown as "至今". Any other value shows
									// its year and month.
									jieshu = value;
									if (value.equals("0")) {
										tv_valuation_ifno_endtime.setText("至今");
									} else {
										tv_valuation_ifno_endtime.setText(value
												.substring(0, 6));
									}

								}
							}
						}
					}, true);
			window.showWindow(rl_valuation_ifno_endtime);
			break;
		default:
			break;
		}
	}

	/**
	 * 处理估值信息的获取与保存结果
	 * */
	private Handler handler = new Handler() {
		// Runs on the thread that built the handler, which is the UI thread because the field is
		// initialized with the activity, so views can be updated here. The loading dialog is
		// dismissed after every message 1 or 2, including a JSON failure.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					// errcode 0 means a record exists. Its data is the first element of the
					// "errmsg" array, and the mode becomes "编辑". errcode 100 means no record, and
					// the screen switches to "添加". Any other code leaves the mode text unchanged.
					if (errcode == 0) {
						tv_edit.setText("编辑");
						JSONObject jsonObject2 = jsonObject.getJSONArray(
								"errmsg").getJSONObject(0);
						industry = jsonObject2.getString("industry");
						duty = jsonObject2.getString("duty");
						money = jsonObject2.getString("money");
						companyname = jsonObject2.getString("companyname");
						dutyname = jsonObject2.getString("dutyname");
						industryname = jsonObject2.getString("industryname");
						starttime = jsonObject2.getString("starttime");
						endtime = jsonObject2.getString("endtime");
						content = jsonObject2.getString("content");
						gzid = jsonObject2.getString("gzid");
						rl_valuation_ifno_duty.setClickable(false);
						et_valuation_ifno_company.setClickable(false);
						et_valuation_ifno_company.setEnabled(false);
						rl_valuation_ifno_industry.setClickable(false);
						et_valuation_ifno_salary.setClickable(false);
						et_valuation_ifno_salary.setEnabled(false);
						rl_valuation_ifno_addtime.setClickable(false);
						rl_valuation_ifno_endtime.setClickable(false);
						et_valuation_ifno_content.setClickable(false);
						et_valuation_ifno_content.setEnabled(false);
						initData();
					} else if (errcode == 100) {
						tv_edit.setText("添加");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			case 2:
				String json2 = (String) msg.obj;
				try {
					JSONObject jsonObject2 = new JSONObject(json2);
					int errcode = jsonObject2.getInt("errcode");
					// On a successful save, the form is locked again, ll_goto is shown, and the
					// returned "ids" is kept as gzid. This makes a later "保存" update the same
					// record. The "com.addValuationInfo" broadcast lets other registered receivers
					// react.
					if (errcode == 0) {
						ll_goto.setVisibility(View.VISIBLE);
						tv_edit.setText("编辑");
						rl_valuation_ifno_duty.setClickable(false);
						et_valuation_ifno_company.setClickable(false);
						et_valuation_ifno_company.setEnabled(false);
						rl_valuation_ifno_industry.setClickable(false);
						et_valuation_ifno_salary.setClickable(false);
						et_valuation_ifno_salary.setEnabled(false);
						rl_valuation_ifno_addtime.setClickable(false);
						rl_valuation_ifno_endtime.setClickable(false);
						et_valuation_ifno_content.setClickable(false);
						et_valuation_ifno_content.setEnabled(false);
						gzid = jsonObject2.getString("ids");
						Intent intent = new Intent();
						intent.setAction("com.addValuationInfo");
						sendBroadcast(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			default:
				break;
			}

		};
	};

	/**
	 * 我的估值
	 */
	private void getMyGZ() {
		// The network call runs off the UI thread. Only the raw reply string crosses back, as
		// message 1, so views are never touched from the background.
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						RequstYQLH.GETMYGZ);
				baseRequestParams.addBodyParameter("code", cacheManager
						.getUserBean().getCode());
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("resume", "获取估值信息---->" + load);
			}
		});
	}

	/**
	 * 编辑\添加估值
	 */
	private void editGZ(final String gzid) {
		// The gzid parameter shadows the field. The other values are read from fields when the
		// thread runs, so they must already be set, as the onClick validation ensures. The reply
		// returns as message 2.
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						RequstYQLH.EDITGZ);
				baseRequestParams.addBodyParameter("code", cacheManager
						.getUserBean().getCode());
				baseRequestParams.addBodyParameter("gzid", gzid);
				baseRequestParams.addBodyParameter("starttime", kaishi);
				baseRequestParams.addBodyParameter("endtime", jieshu);
				baseRequestParams.addBodyParameter("content", content);
				baseRequestParams.addBodyParameter("industry", industry);
				baseRequestParams.addBodyParameter("duty", duty);
				baseRequestParams.addBodyParameter("money", money);
				baseRequestParams
						.addBodyParameter("companyname", companyname);
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 2;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("resume", "添加、编辑估值信息---->" + load);
			}
		});
	}

	// 动态注册广播
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 获取对应Action
			String action = intent.getAction();
			// industry and duty store the picked "ids", while the views show "typename".
			// Submission therefore uses the id and not the displayed label.
			if (ACTION_DISCOVERYSEARCH4.equals(action)) {
				// 获取value值
				industry = intent.getStringExtra("ids");
				String typename = intent.getStringExtra("typename");
				tv_valuation_ifno_industry.setText(typename);
			} else if (ACTION_DISCOVERYSEARCH1.equals(action)) {
				// 获取value值
				duty = intent.getStringExtra("ids");
				String typename = intent.getStringExtra("typename");
				tv_valuation_ifno_duty.setText(typename);

			}
		}

	}
}
