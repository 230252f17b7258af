/*
 * Collects one education entry (school, major, education level, start and end time) during profile
 * setup, submits it to the server, and moves the host SettingMyInformationAcitvity on to page 4.
 * School and education level are picked in SettingInformationJumpActivity and come back as a
 * broadcast that MyReceiver writes into the id and label fields. Major is edited on the host's
 * page 2 and returns through setMajor. Both dates come from DatePopupWindow, with an ordering
 * check. The two network calls run on a worker thread and post their raw JSON to the handler,
 * which reacts on the UI thread by message code: 1 for submit, 2 for skip.
 */
package com.zalsavex.yiqi.fragment.information;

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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MainActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.SettingInformationJumpActivity;
import com.zalsavex.yiqi.SettingMyInformationAcitvity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.datewheel.timewheel.DatePopupWindow;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.SharedPreferencesUtil;
import com.zalsavex.yiqi.view.dialog.ThreeBtnDialog;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
import com.zalsavex.yiqi.view.gifview.PopGifView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoEducationExperienceFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Must equal the action that the selection screens broadcast; InfoEducationSelectFragment
	 * sends it with type "2" for the education level.
	 */
	private static final String ACTION_INFOSELECTJUMP = "com.infoSelectJump";
	@ViewInject(R.id.rl_educ_school)
	private RelativeLayout rl_educ_school;
	@ViewInject(R.id.tv_educ_school)
	private TextView tv_educ_school;
	@ViewInject(R.id.rl_educ_major)
	private RelativeLayout rl_educ_major;
	@ViewInject(R.id.tv_educ_major)
	private TextView tv_educ_major;
	@ViewInject(R.id.rl_educ_education)
	private RelativeLayout rl_educ_education;
	@ViewInject(R.id.tv_educ_education)
	private TextView tv_educ_education;
	@ViewInject(R.id.tv_educ_addtime)
	private TextView tv_educ_addtime;
	@ViewInject(R.id.tv_educ_endtime)
	private TextView tv_educ_endtime;
	@ViewInject(R.id.btn_next)
	private Button btn_next;
	@ViewInject(R.id.tv_goto_login)
	private TextView tv_goto_login;
	@ViewInject(R.id.tv_tips3)
	private TextView tv_tips3;

	/**
	 * Labels start as empty strings so initData can pass them straight to setText. The ids and
	 * dates below stay null until chosen, and TextUtils.isEmpty treats null and "" alike during
	 * validation.
	 */
	private String majorStr = "";
	private String schoolId;
	private String schoolStr = "";
	private String eduStr = "";
	private String edulId;
	/**
	 * Start and end values as returned by DatePopupWindow; they are compared with
	 * Integer.parseInt, so they must be purely numeric strings.
	 */
	private String kaishi;
	private String jieshu;
	private DatePopupWindow window;

	@Override
	public View initView() {
		// xUtils injection fills every @ViewInject field from this view, so no view field may be
		// touched before this call.
		view = View.inflate(context, R.layout.frag_educ_expe, null);
		ViewUtils.inject(this, view);
		try {

			// Any failure while reading the cached tip is swallowed, leaving the layout's own text
			// in tv_tips3.
			String text = SharedPreferencesUtil.getString(getActivity(),
					cacheManager.tips3, "");
			tv_tips3.setText(text);
		} catch (Exception e) {
		}

		btn_next.setOnClickListener(this);
		rl_educ_school.setOnClickListener(this);
		rl_educ_major.setOnClickListener(this);
		tv_educ_addtime.setOnClickListener(this);
		tv_educ_endtime.setOnClickListener(this);
		rl_educ_education.setOnClickListener(this);
		tv_goto_login.setOnClickListener(this);
		return view;
	}

	@Override
	public void initData() {
		// Restores the labels from the fields; the date views are only overwritten once a date is
		// set, so their placeholder text stays otherwise.
		tv_educ_school.setText(schoolStr);
		tv_educ_major.setText(majorStr);
		tv_educ_education.setText(eduStr);
		if (!TextUtils.isEmpty(kaishi)) {
			tv_educ_addtime.setText(kaishi);
		}
		if (!TextUtils.isEmpty(jieshu)) {
			tv_educ_endtime.setText(jieshu);
		}
	}

	/**
	 * Updates both the stored major and its label, so it needs initView to have run, because
	 * tv_educ_major is used without a null check.
	 */
	public void setMajor(String str) {
		this.majorStr = str;
		tv_educ_major.setText(majorStr);
	}

	@Override
	public void onClick(View v) {
		// The cast assumes the host is SettingMyInformationAcitvity; only the major case uses the
		// result.
		SettingMyInformationAcitvity acitvity = (SettingMyInformationAcitvity) getActivity();
		switch (v.getId()) {
		case R.id.btn_next:

			// Checks run in a fixed order (school id, major, education id, start, end), and only
			// the first missing value is reported. Only when all five are non-empty is the loading
			// dialog shown and addEdu started; the handler later dismisses the dialog.
			if (TextUtils.isEmpty(schoolId)) {
				Toast.makeText(getActivity(), "请填写学校", Toast.LENGTH_SHORT)
						.show();
			} else if (TextUtils.isEmpty(majorStr)) {
				Toast.makeText(getActivity(), "请填写专业", Toast.LENGTH_SHORT)
						.show();
			} else if (TextUtils.isEmpty(edulId)) {
				Toast.makeText(getActivity(), "请填写学历", Toast.LENGTH_SHORT)
						.show();
			} else if (TextUtils.isEmpty(kaishi)) {
				Toast.makeText(getActivity(), "请填写开始时间", Toast.LENGTH_SHORT)
						.show();
			} else if (TextUtils.isEmpty(jieshu)) {
				Toast.makeText(getActivity(), "请填写结束时间", Toast.LENGTH_SHORT)
						.show();
			} else {
				LoadingManager.getManager().showLoadingDialog(getActivity());
				addEdu();
			}
			break;
		case R.id.tv_goto_login:
			// Skip path: confirming dismisses the dialog, shows loading and calls jumpreg, whose
			// reply arrives as message 2.
			final TwoBtnDialog ad = new TwoBtnDialog(getActivity());

			ad.setTitle("提示");
			ad.setMessage("跳过信用微履历,会损失1枚竹钱奖励哦（1元）!");
			ad.setPositiveButton("继续跳过", new View.OnClickListener() {
				public void onClick(View v) {
					ad.dismiss();
					LoadingManager.getManager().showLoadingDialog(getActivity());
					jumpreg();
				}
			});
			ad.setImagevisibility();
			ad.setNegativeButton("返回填写", new View.OnClickListener() {
				public void onClick(View v) {
					ad.dismiss();

				}
			});
			break;
		case R.id.rl_educ_school:
			// Type "1" asks the jump activity for a school; the choice returns through the
			// ACTION_INFOSELECTJUMP broadcast, not as an activity result.
			Intent intent = new Intent(getActivity(),
					SettingInformationJumpActivity.class);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.rl_educ_major:
			// The host switches to page 2 first, then the fragment at index 2 is fetched and given
			// code "5", the current major text, a hint and a title.
			acitvity.gotoFragment(2);
			InformationJumpFragment fragment = (InformationJumpFragment) acitvity
					.getFragment().get(2);
			String nameStr = tv_educ_major.getText().toString().trim();
			fragment.setData("5", nameStr, "请输入专业", "专业");
			break;
		case R.id.rl_educ_education:
			Intent intent2 = new Intent(getActivity(),
					SettingInformationJumpActivity.class);
			intent2.putExtra("type", "2");
			startActivity(intent2);
			break;
		case R.id.tv_educ_addtime:
			// A new popup replaces window on every tap, so only the latest one is referenced.
			window = new DatePopupWindow(getActivity(), "开始时间",
					new DatePopupWindow.OnDateSelectListener() {
						@Override
						public void onDateSelect(String shijian) {
							if (!TextUtils.isEmpty(jieshu)) {
								// When an end time exists, the start must be strictly smaller. For
								// example, with end 2016, picking 2016 is rejected with a toast
								// and kaishi keeps its old value, while 2015 is stored and shown.
								if (!(Integer.parseInt(shijian) < Integer
										.parseInt(jieshu))) {
									Toast.makeText(getActivity(),
											"开始时间应小于结束时间！",
											Toast.LENGTH_SHORT).show();
									return;
								} else {
									kaishi = shijian;
									tv_educ_addtime.setText(shijian);
								}
							} else {
								kaishi = shijian;
								tv_educ_addtime.setText(shijian);
							}
						}
					});

			window.showWindow(tv_educ_addtime);

			break;
		case R.id.tv_educ_endtime:
			window = new DatePopupWindow(getActivity(), "结束时间",
					new DatePopupWindow.OnDateSelectListener() {
						@Override
						public void onDateSelect(String shijian) {
							if (!TextUtils.isEmpty(kaishi)) {
								// Mirror of the start check: with start 2014, an end of 2014 is
								// rejected and 2015 is accepted; with no start set, any end is
								// taken.
								if (!(Integer.parseInt(shijian) > Integer
										.parseInt(kaishi))) {
									Toast.makeText(getActivity(),
											"结束时间应大于开始时间！",
											Toast.LENGTH_SHORT).show();
									return;
								} else {
									jieshu = shijian;
									tv_educ_endtime.setText(shijian);
								}
							} else {
								jieshu = shijian;
								tv_educ_endtime.setText(shijian);
							}

						}
					});

			window.showWindow(tv_educ_endtime);

			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_INFOSELECTJUMP);
		// A new receiver is registered each time onCreateView runs; onDestroyView unregisters it.
		registerViewReceiver(new MyReceiver(), intentFilter);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Dispatches on the "type" extra: "1" stores the school id and name, "2" stores the education
	 * id and label (keys edulId and edulStr), and any other type is ignored.
	 */
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (ACTION_INFOSELECTJUMP.equals(action)) {
				String type = intent.getStringExtra("type");
				if (type.equals("1")) {
					schoolId = intent.getStringExtra("schoolId");
					schoolStr = intent.getStringExtra("schoolStr");
					tv_educ_school.setText(schoolStr);
				} else if (type.equals("2")) {
					edulId = intent.getStringExtra("edulId");
					eduStr = intent.getStringExtra("edulStr");
					tv_educ_education.setText(eduStr);
				}
			}
		}
	}

	private void addEdu() {
		// The field values are read when the worker thread runs, not when the button was tapped;
		// the server reply goes to the handler as message 1.
		AppCommonUtil.runOnSubThread(new Runnable() {
			public void run() {
				BaseRequestParams params = new BaseRequestParams(
						RequstYQLH.ADDEDU);
				params.addBodyParameter(
						"code",
						CacheManager.instance().getCode());
				// Type is fixed to "2", and edutype and status are sent empty.
				params.addBodyParameter("type", "2");
				params.addBodyParameter("schoolid", schoolId);
				params.addBodyParameter("majors", majorStr);
				params.addBodyParameter("educate", edulId);
				params.addBodyParameter("edutype", "");
				params.addBodyParameter("status", "");
				params.addBodyParameter("addtime", kaishi);
				params.addBodyParameter("endtime", jieshu);
				LoginProtocol protocol = new LoginProtocol();
				String str = protocol.load(params);
				Message message = new Message();
				message.what = 1;
				message.obj = str;
				handler.sendMessage(message);
				Log.i("333", "学历---->" + str);
			}
		});

	}

	private void jumpreg() {
		AppCommonUtil.runOnSubThread(new Runnable() {
			public void run() {
				BaseRequestParams params = new BaseRequestParams(
						RequstYQLH.JUMPREG);
				// Skipping takes the code from the cached user bean, while addEdu uses
				// CacheManager.getCode().
				params.addBodyParameter(
						"code",
						CacheManager.instance().getUserBean().getCode());
				LoginProtocol protocol = new LoginProtocol();
				String str = protocol.load(params);
				Message message = new Message();
				message.what = 2;
				message.obj = str;
				handler.sendMessage(message);
				Log.i("333", "跳过---->" + str);
			}
		});

	}

	/**
	 * The Handler binds to the thread that creates the fragment, so handleMessage runs where
	 * toasts, popups and page switches are allowed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String str = (String) msg.obj;
				try {
					JSONObject json = new JSONObject(str);
					// errcode 0 shows a reward popup whose button moves the host to page 4,
					// errcode 103 moves to page 4 directly, and any other code shows a failure
					// toast.
					int errcode = json.getInt("errcode");
					if (errcode == 0) {
						LoadingManager.getManager().dismissLoadingDialog();
						final PopGifView pop = new PopGifView();
						pop.showPopWindows(getActivity(), btn_next, "+1元", true,
								"完成教育经历的填写，送您1枚竹钱",
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										pop.dissmiss();
										((SettingMyInformationAcitvity) getActivity())
												.gotoFragment(4);
									}
								});
					} else if (errcode == 103) {
						LoadingManager.getManager().dismissLoadingDialog();
						((SettingMyInformationAcitvity) getActivity())
								.gotoFragment(4);
					} else {
						LoadingManager.getManager().dismissLoadingDialog();
						Toast.makeText(getActivity(), "操作失败，请重试！",
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					Log.i("333", "出错了---->" + e.toString());
					e.printStackTrace();
				}
				// Runs after the try block, so the loading dialog also closes when the reply is
				// not valid JSON.
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			case 2:
				String str2 = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(str2);
					int errcode = jsonObject.getInt("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// On errcode 0, a dialog is built whose button resets the user's step to "0",
					// finishes the existing MainActivity, starts a new one and finishes this host;
					// otherwise the server's errmsg is shown as a toast.
					if (errcode == 0) {
						final ThreeBtnDialog ad1 = new ThreeBtnDialog(
								getActivity());

						ad1.setTitle("提示");
						ad1.setMessage("偷偷告诉你，到我的-信用履历-中继续完善也会加竹钱的哦！");
						ad1.setNegativeButton("知道了", new View.OnClickListener() {
							public void onClick(View v) {

								CacheManager.instance().getUserBean().setStep("0");
								MainActivity.mainActivityA.finish();
								Intent intent = new Intent(getActivity(),
										MainActivity.class);
								startActivity(intent);
								getActivity().finish();
								ad1.dismiss();

							}
						});
					} else {
						Toast.makeText(getActivity(), errmsg,
								Toast.LENGTH_SHORT).show();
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
}
