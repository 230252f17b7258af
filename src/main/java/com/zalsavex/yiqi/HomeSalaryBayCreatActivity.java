/*
 * Builds a screen for creating a plan: the user enters a title, a start and end date, and a list
 * of detail tags, then submits them as one task to the server. Tags live in salayBeans and are
 * shown through a TagFlowLayout adapter that rebuilds on each add or delete. Network calls go
 * through AppCommonUtil.runOnSubThread and post their raw JSON replies to handler, which updates
 * the views on the thread that built the activity. A receiver for com.date fills the repeat-day
 * fields used in template mode ("1"), where a repeat selection is required before submitting.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.datewheel.timewheel.DatePopupWindow;
import com.zalsavex.yiqi.datewheel.timewheel.DatePopupWindow.OnDateSelectListener;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.home.HomeCreatSalaryBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.dialog.EdittextTwoButtonDialog;
import com.zalsavex.yiqi.view.dialog.ThreeBtnDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every tappable view it wires in onCreate, dispatching on the view
 * id in onClick.
 */
public class HomeSalaryBayCreatActivity extends BaseActivity implements
		OnClickListener {
	@ViewInject(R.id.tv_salary_date)
	private TextView tv_salary_date;

	@ViewInject(R.id.ll_salary_date)
	private LinearLayout ll_salary_date;

	@ViewInject(R.id.tv_salary_add)
	private TextView tv_salary_add;

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.iv_salary_add)
	private ImageView iv_salary_add;

	@ViewInject(R.id.id_flowlayout)
	private TagFlowLayout id_flowlayout;

	/**
	 * Renders salayBeans; it must be notified after any change to that list so the flow layout
	 * redraws.
	 */
	private TagAdapter<HomeCreatSalaryBean> adapter;

	@ViewInject(R.id.ed_salary_achievement)
	private EditText ed_salary_achievement;

	@ViewInject(R.id.tv_salary_start)
	private TextView tv_salary_start;

	@ViewInject(R.id.rl_home_template_date)
	private RelativeLayout rl_home_template_date;

	@ViewInject(R.id.tv_salary_end)
	private TextView tv_salary_end;

	/**
	 * Today as yyyy-MM-dd, set once in onCreate.
	 */
	private String date;

	private String title;

	private String startDate;

	private String endDate;

	/**
	 * Shared by both date pickers; each tap on a start or end field replaces it with a new popup.
	 */
	private DatePopupWindow window;

	private String tiptype = ""; // 提示类型，1：按星期重复提示

	private String tipdates = ""; // 1~7 代表周一至周日,多个用逗号分隔

	/**
	 * Stays empty until a non-empty com.date broadcast sets it to "1"; an empty broadcast clears
	 * the repeat fields but leaves this value as it was.
	 */
	private String istips = "";

	@ViewInject(R.id.rl_home_tishi)
	private RelativeLayout rl_home_tishi;

	@ViewInject(R.id.iv_home_creat_close)
	private ImageView iv_home_creat_close;

	@ViewInject(R.id.tv_home_template_text)
	private TextView tv_home_template_text;

	private static final String ACTION_DATE = "com.date";
	private static final String ACTION_LOAD = "com.load";
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only hears broadcasts while the
	 * activity exists.
	 */
	private MyReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frag_home_creat_salary);
		ViewUtils.inject(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_DATE);
		receiver = new MyReceiver();
		registerReceiver(receiver, intentFilter);

		// The launching intent must carry a "template" extra, since the next line calls equals on
		// it.
		template = getIntent().getStringExtra("template");

		// Template mode shows the repeat-day row, hides today's date row and changes the title
		// hint.
		if (template.equals("1")) {
			rl_home_template_date.setVisibility(View.VISIBLE);
			ll_salary_date.setVisibility(View.GONE);
			ed_salary_achievement.setHint("输入新目标");
		} else {
			rl_home_template_date.setVisibility(View.GONE);
		}

		String format = "yyyy-MM-dd";
		// 实现时间戳转时间
		long nowDate = System.currentTimeMillis() / 1000;
		// Dividing by 1000 and multiplying back drops the milliseconds, e.g. 12345 ms becomes 12 s
		// and then 12000 ms; the formatted day is the same either way.
		Long now = Long.parseLong(nowDate + "") * 1000;

		SimpleDateFormat formatter = new SimpleDateFormat(format);
		date = formatter.format(new Date(now));
		// Drops the four-digit year and its dash, leaving "MM-dd".
		tv_salary_date.setText(date.substring(5, date.length()));

		tv_salary_add.setOnClickListener(this);
		tv_salary_start.setOnClickListener(this);
		tv_salary_end.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		iv_salary_add.setOnClickListener(this);
		rl_home_template_date.setOnClickListener(this);
		iv_home_creat_close.setOnClickListener(this);

		/**
		 * 添加的流式布局内容
		 */

		adapter = new TagAdapter<HomeCreatSalaryBean>(salayBeans) {
			@Override
			public View getView(FlowLayout parent, final int position,
					HomeCreatSalaryBean bean) {
				View view = LayoutInflater.from(HomeSalaryBayCreatActivity.this)
						.inflate(R.layout.item_salarybay, id_flowlayout, false);
				TextView tv_salary_text = (TextView) view
						.findViewById(R.id.tv_salary_text);
				ImageView iv_salary_del = (ImageView) view
						.findViewById(R.id.iv_salary_del);
				// The delete button captures the position it was bound at; notifyDataChanged
				// rebinds every tag, so the remaining tags get their new positions.
				iv_salary_del.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						salayBeans.remove(position);
						adapter.notifyDataChanged();
					}
				});
				tv_salary_text.setText(bean.getContent());
				return view;
			}
		};
		id_flowlayout.setAdapter(adapter);
		// Asks the server whether the hint banner should show; the reply arrives as message 2.
		getMoney();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(receiver);
	}

	/**
	 * 添加提成
	 */
	ArrayList<HomeCreatSalaryBean> salayBeans = new ArrayList<HomeCreatSalaryBean>();

	/**
	 * Validates the form and, if it passes, submits it with addTask. The submit button is disabled
	 * first to block repeat taps, and it is enabled again on each failed check here and on a
	 * failed reply in handler.
	 */
	private void addAchievement() {
		tv_salary_add.setEnabled(false);
		String codes = CacheManager.instance().getCode();
		String qycodes = CacheManager.instance().getUserBean().getQycode();
		StringBuffer sb = new StringBuffer();
		int num = 0;
		// Each tag becomes content/^/money, with |^| written before each entry when the list holds
		// more than one tag; num sums the tag amounts and is sent as money.
		for (int i = 0; i < salayBeans.size(); i++) {
			HomeCreatSalaryBean bean = salayBeans.get(i);
			if (salayBeans.size() != 0) {
				if (salayBeans.size() > 1) {
					sb.append("|^|");
				}
				String content = bean.getContent();
				int money = bean.getSalary();
				sb.append(content + "/^/" + money);
				num = num + money;
			}
		}
		// Checks run in order: title, then at least one tag (an empty list leaves sb empty), then,
		// in template mode only, a repeat-day choice. The start and end dates are sent as shown,
		// even if blank.
		title = ed_salary_achievement.getText().toString().trim();
		startDate = tv_salary_start.getText().toString().trim();
		endDate = tv_salary_end.getText().toString().trim();
		if (title.length() == 0) {
			Toast.makeText(HomeSalaryBayCreatActivity.this, "请输入成就名称",
					Toast.LENGTH_SHORT).show();
			tv_salary_add.setEnabled(true);
		} else if (sb.toString().length() == 0) {
			Toast.makeText(HomeSalaryBayCreatActivity.this, "请填写规划内容",
					Toast.LENGTH_SHORT).show();
			tv_salary_add.setEnabled(true);
		} else {
			if (template.equals("1")) {
				/**
				 * 目标模板数据
				 */
				if (tipdates.length() == 0) {
					Toast.makeText(HomeSalaryBayCreatActivity.this, "请填选择重复时间",
							Toast.LENGTH_SHORT).show();
					tv_salary_add.setEnabled(true);
				} else {
					// Both modes send the same fields; tiptime is always empty from here.
					addTask(codes, qycodes, title, startDate, endDate, num,
							sb.toString(), istips, tiptype, tipdates, "");
				}
			} else {
				addTask(codes, qycodes, title, startDate, endDate, num,
						sb.toString(), istips, tiptype, tipdates, "");
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tells listeners of com.load to reload before closing.
		case R.id.iv_back:
			Intent intent = new Intent();
			intent.setAction(ACTION_LOAD);
			intent.putExtra("isload", "load");
			sendBroadcast(intent);
			finish();
			break;
		// Opens a text dialog whose confirm button adds the text as a new tag.
		case R.id.iv_salary_add:
			final EdittextTwoButtonDialog dialog = new EdittextTwoButtonDialog(
					this);
			dialog.setTitle("填写详细工作内容");
			dialog.setHint("请填写");
			// This setter's button is labelled cancel and only closes the dialog; the other setter
			// carries the confirm label.
			dialog.setPositiveButton("取消", new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setNegativeButton("确定", new OnClickListener() {
				public void onClick(View v) {
					String content = dialog.getText();
					// Rejects empty text and text longer than 100 characters, keeping the dialog
					// open so the user can edit.
					if (TextUtils.isEmpty(content)) {
						Toast.makeText(HomeSalaryBayCreatActivity.this, "请输入内容",
								Toast.LENGTH_SHORT).show();
					} else if (content.length() > 100) {
						Toast.makeText(HomeSalaryBayCreatActivity.this,
								"标签文字不可以大于100个字", Toast.LENGTH_SHORT).show();
					} else {
						// The new bean gets only its content; its amount is whatever
						// HomeCreatSalaryBean defaults to.
						HomeCreatSalaryBean bean = new HomeCreatSalaryBean();
						bean.setContent(content);
						salayBeans.add(bean);
						adapter.notifyDataChanged();
						dialog.dismiss();
					}
				}
			});
			break;
		// Opens the repeat-day picker; its choice comes back through the com.date receiver, not a
		// result callback.
		case R.id.rl_home_template_date: // 目标规划宝模板点击的重新填写
			Intent intent2 = new Intent(this,
					HomeSalaryTemplateDateActivity.class);
			intent2.putExtra("send", "1");
			startActivity(intent2);
			break;
		case R.id.tv_salary_start:
			window = new DatePopupWindow(this, "开始时间",
					new OnDateSelectListener() {
						@Override
						public void onDateSelect(String value) {
							// The picker value must be at least eight characters, year, month and
							// day packed as yyyyMMdd, which is reshaped into yyyy-MM-dd.
							String yy = value.substring(0, 4);
							String mm = value.substring(4, 6);
							String dd = value.substring(6, 8);
							tv_salary_start.setText(yy + "-" + mm + "-" + dd);
						}
					});
			window.showWindow(tv_salary_start);
			break;
		case R.id.tv_salary_end:
			window = new DatePopupWindow(this, "结束时间",
					new OnDateSelectListener() {
						@Override
						public void onDateSelect(String value) {
							String yy = value.substring(0, 4);
							String mm = value.substring(4, 6);
							String dd = value.substring(6, 8);
							String format = "yyyyMMdd";
							long nowtime = System.currentTimeMillis();
							SimpleDateFormat formatter = new SimpleDateFormat(
									format);
							String nowDate = formatter.format(new Date(nowtime));
							// Fixed-width yyyyMMdd numbers compare in date order, so a plain
							// integer compare works; picking today is allowed because the test is
							// less-or-equal.
							int oldDate = Integer.parseInt(nowDate);
							int newDate = Integer
									.parseInt(yy + mm + dd);
							if (oldDate <= newDate) {
								tv_salary_end.setText(yy + "-" + mm + "-" + dd);
							} else {
								Toast.makeText(HomeSalaryBayCreatActivity.this,
										"请选择今日之后的日期", Toast.LENGTH_LONG).show();
							}
							Log.i("452", "nowdate-->" + nowDate + "nowTime-->"
									+ nowtime + "newdate--->" + newDate);
						}
					});
			window.showWindow(tv_salary_end);
			break;
		case R.id.tv_salary_add:
			addAchievement();
			break;
		// Offers three choices for the hint banner: hide it for now, hide it and tell the server
		// to stop showing it, or cancel.
		case R.id.iv_home_creat_close:
			final ThreeBtnDialog ad = new ThreeBtnDialog(
					HomeSalaryBayCreatActivity.this);
			ad.setTitle("友情提示");
			String message = "确定要关闭提示消息吗？";
			ad.setMessage(message);
			ad.setPositiveButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					rl_home_tishi.setVisibility(View.GONE);
					ad.dismiss();
				}
			});
			ad.setNeutralButton("不再提示", new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only this choice contacts the server; the first choice hides the banner for
					// this screen only.
					tips();
					rl_home_tishi.setVisibility(View.GONE);
					ad.dismiss();
				}
			});
			ad.setNegativeButton("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.dismiss();
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Parameters are final so the anonymous Runnable can capture them.
	 */
	private void addTask(final String codes, final String qycodes,
			final String title, final String starttime, final String endtime,
			final int num, final String sb, final String istips,
			final String tiptype, final String tipdates, final String tiptime) {
		// Sends the task as form fields and posts the raw reply to handler as message 1, where the
		// outcome decides whether the activity closes.
		AppCommonUtil.runOnSubThread(new Runnable() {
			/** 提交和获取数据 **/
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						RequstYQLH.ADDTASK);
				baseRequestParams.addBodyParameter("code", codes);
				baseRequestParams.addBodyParameter("qycode", qycodes);
				baseRequestParams.addBodyParameter("title", title);
				baseRequestParams.addBodyParameter("starttime", starttime);
				baseRequestParams.addBodyParameter("endtime", endtime);
				baseRequestParams.addBodyParameter("money", num + "");
				baseRequestParams.addBodyParameter("detail", sb);
				/**
				 * 提示设置
				 */
				baseRequestParams.addBodyParameter("istips", istips);
				baseRequestParams.addBodyParameter("tiptype", tiptype);
				baseRequestParams.addBodyParameter("tipdates", tipdates);
				baseRequestParams.addBodyParameter("tiptime", tiptime);
				LoginProtocol loginProtocol = new LoginProtocol();
				// The reply is passed on unchecked; handler's JSON parsing deals with a reply it
				// cannot read.
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("000", "load2-->" + load);
			}
		});
	}

	/**
	 * Assigned by its initializer when the activity is constructed, so it reads "0" until onCreate
	 * replaces it from the intent.
	 */
	private String template = "0"; // 0: 普通数据 ， 1:目标模板

	/**
	 * Built with no Looper argument, so it runs on the thread that constructs the activity;
	 * background requests post here to touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Message 1 is the addTask reply; errcode 0 means success.
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						// A normal plan only asks for a reload; a template plan also broadcasts
						// com.template with "yes" before the reload.
						if (template.equals("0")) {
							Intent intent = new Intent();
							intent.setAction(ACTION_LOAD);
							intent.putExtra("isload", "load");
							sendBroadcast(intent);
						} else if (template.equals("1")) {
							Intent intent1 = new Intent();
							intent1.setAction("com.template");
							intent1.putExtra("template", "yes");
							sendBroadcast(intent1);

							Intent intent = new Intent();
							intent.setAction(ACTION_LOAD);
							intent.putExtra("isload", "load");
							sendBroadcast(intent);
						}
						// Closes only on success; on failure the form stays and the submit button
						// is enabled again.
						finish();
					} else {
						tv_salary_add.setEnabled(true);
						Toast.makeText(HomeSalaryBayCreatActivity.this, "提交失败，请重试",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// An unparseable reply is treated like a failed submit so the user can retry.
					e.printStackTrace();
					tv_salary_add.setEnabled(true);
					Toast.makeText(HomeSalaryBayCreatActivity.this, "提交失败，请重试",
							Toast.LENGTH_SHORT).show();
				}
				// 继续执行下面的提示状态处理
			case 2:
				// Message 2 comes from getMoney and, by falling through, from message 1; an errmsg
				// of "0" hides the banner, any other value shows it.
				String json2 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json2);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						String errmsg = jsonObject.getString("errmsg");
						if (errmsg.equals("0")) {
							rl_home_tishi.setVisibility(View.GONE);
						} else {
							rl_home_tishi.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}

	};

	/********** 关闭提示 **********/
	private void tips() {
		// Tells the server to stop showing the hint by sending istips "0"; the reply is posted as
		// message 3.
		AppCommonUtil.runOnSubThread(new Runnable() {
			/** 提交和获取数据 **/
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						RequstYQLH.TIPS);
				baseRequestParams.addBodyParameter("code",
						CacheManager.instance().getCode());
				baseRequestParams.addBodyParameter("qycode", CacheManager
						.instance().getUserBean().getQycode());
				baseRequestParams.addBodyParameter("istips", "0");
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 3;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("money", "load2-->" + load);
			}
		});
	}

	/************************************** 获取提示显示状态 ***************************************/
	private void getMoney() {
		// Fetches the banner state; the reply lands in handler case 2, which shows or hides
		// rl_home_tishi.
		AppCommonUtil.runOnSubThread(new Runnable() {
			/** 提交和获取数据 **/
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						RequstYQLH.GETMONEY);
				baseRequestParams.addBodyParameter("code",
						CacheManager.instance().getCode());
				baseRequestParams.addBodyParameter("qycode", CacheManager
						.instance().getUserBean().getQycode());
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 2;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("money", "load2-->" + load);
			}
		});
	}

	/**
	 * Turns the repeat-day string from a com.date broadcast into the three tip fields and a
	 * readable label.
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_DATE.equals(action)) {
				String date = intent.getStringExtra("date");
				// The broadcast must carry a "date" extra; an empty one clears the repeat choice,
				// so template submit asks for one again.
				if (date.length() == 0) {
					tiptype = "";
					tipdates = "";
				} else {
					istips = "1";
					tiptype = "1";
					tipdates = date;
					// Three exact strings map to preset labels (workdays, every day, rest days);
					// any other string falls to the weekday list below.
					if (date.equals("1,2,3,4,5")) {
						tv_home_template_text.setText("工作日");
					} else if (date.equals("1,2,3,4,5,6,7")) {
						tv_home_template_text.setText("每天");
					} else if (date.equals(",6,7")) {
						tv_home_template_text.setText("休息日");
					} else {
						// Checks each digit 1 to 7 for presence with indexOf and adds the matching
						// weekday name, comma-separated, always in Monday-to-Sunday order whatever
						// the input order; e.g. "3,1" gives Monday then Wednesday.
						StringBuffer sb = new StringBuffer();
						if (date.indexOf("1") != -1) {
							sb.append("星期一");
						}
						if (date.indexOf("2") != -1) {
							if (sb.length() == 0) {
								sb.append("星期二");
							} else {
								sb.append(",星期二");
							}
						}
						if (date.indexOf("3") != -1) {
							if (sb.length() == 0) {
								sb.append("星期三");
							} else {
								sb.append(",星期三");
							}
						}
						if (date.indexOf("4") != -1) {
							if (sb.length() == 0) {
								sb.append("星期四");
							} else {
								sb.append(",星期四");
							}
						}
						if (date.indexOf("5") != -1) {
							if (sb.length() == 0) {
								sb.append("星期五");
							} else {
								sb.append(",星期五");
							}
						}
						if (date.indexOf("6") != -1) {
							if (sb.length() == 0) {
								sb.append("星期六");
							} else {
								sb.append(",星期六");
							}
						}
						if (date.indexOf("7") != -1) {
							if (sb.length() == 0) {
								sb.append("星期日");
							} else {
								sb.append(",星期日");
							}
						}
						tv_home_template_text.setText(sb.toString());
					}
				}
			}
		}
	}
}
