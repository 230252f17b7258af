/*
 * Collects a job-seeking intent (status, duty, industry, city, salary) and either submits it or
 * lets the user skip the step. Status comes from a bottom popup, while the other four are picked
 * in SettingInformationJumpActivity and come back as a broadcast that MyReceiver stores as an id
 * plus a label. Submitting and skipping each run a blocking request on a background thread and
 * post the raw response to the handler: what 1 is the submit and what 2 is the skip. The handler
 * parses errcode on the main thread and prepares dialogs whose buttons replace the running
 * MainActivity with a new one; a share-success broadcast does the same.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MainActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.SettingInformationJumpActivity;
import com.zalsavex.yiqi.SettingMyInformationAcitvity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.SharedPreferencesUtil;
import com.zalsavex.yiqi.view.SelectPicPopupWindow;
import com.zalsavex.yiqi.view.dialog.InvitationFriendDialog;
import com.zalsavex.yiqi.view.dialog.ThreeBtnDialog;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
import com.zalsavex.yiqi.view.gifview.FlakeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 求职意向Fragment
 */
public class InfoPositionIntentFragment extends BaseFragment implements
		OnClickListener {
	@ViewInject(R.id.rl_position_state)
	private RelativeLayout rl_position_state;
	@ViewInject(R.id.tv_position_state)
	private TextView tv_position_state;

	@ViewInject(R.id.rl_position_industry)
	private RelativeLayout rl_position_industry;
	@ViewInject(R.id.tv_position_industry)
	private TextView tv_position_industry;

	@ViewInject(R.id.rl_position_city)
	private RelativeLayout rl_position_city;
	@ViewInject(R.id.tv_position_city)
	private TextView tv_position_city;

	@ViewInject(R.id.rl_position_salary)
	private RelativeLayout rl_position_salary;
	@ViewInject(R.id.tv_position_salary)
	private TextView tv_position_salary;

	@ViewInject(R.id.rl_position_duty)
	private RelativeLayout rl_position_duty;
	@ViewInject(R.id.tv_position_duty)
	private TextView tv_position_duty;

	@ViewInject(R.id.tv_tips4)
	private TextView tv_tips4;
	@ViewInject(R.id.btn_next)
	private Button btn_next;
	@ViewInject(R.id.tv_goto_login)
	private TextView tv_goto_login;
	private static final String ACTION_INFOSELECTINENTJUMP = "com.infoSelectIntentJump";// 选择信息回传的广播
	private static final String ACTION_SHAREWECHATSUCCESS = "com.shareWeChatSuccess";// 微信分享成功的广播

	/**
	 * Each id stays empty until a choice arrives, and the submit check tests these ids for
	 * emptiness, not the labels. The status label itself is sent to the server.
	 */
	private String status = "";
	private String industryId = "";
	private String industryStr = "";
	private String addressId = "";
	private String addressStr = "";
	private String moneyId = "";
	private String moneyStr = "";
	private String dutyId = "";
	private String dutyStr = "";
	private SelectPicPopupWindow menuWindow;
	private FlakeView flakeView;

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the fragment. The background requests post to it so that all UI work runs on that
	 * thread.
	 */
	private Handler handler = new Handler() {
		// Kept as a field so the left-button listener can dismiss the same instance that set it.
		private InvitationFriendDialog dialog;

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;

				try {
					// Malformed JSON or a missing errcode throws JSONException, which is printed
					// and then falls through to the dismiss after the catch.
					JSONObject json = new JSONObject(result);

					int errcode = json.getInt("errcode");

					// Only errcode 0 counts as success; any other value shows a generic retry
					// toast.
					if (errcode == 0) {

						CacheManager.instance().getUserBean().setStep("0");

						LoadingManager.getManager().dismissLoadingDialog();
						dialog = new InvitationFriendDialog(getActivity());
						dialog.setLeftButton(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dismiss();

								// Ends the MainActivity held in the static field before starting a
								// fresh one, then finishes the host, so one new MainActivity is
								// left. This assumes mainActivityA is not null.
								MainActivity.mainActivityA.finish();
								Intent intent = new Intent(getActivity(),
										MainActivity.class);
								startActivity(intent);

								getActivity().finish();

							}
						});
						dialog.setRightButton(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// Resets the step before sharing, so the step value is already
								// cleared even if the user leaves through the share screen.
								CacheManager.instance().getUserBean().setStep("0");

								showShare();
							}
						});
					} else {

						Toast.makeText(getActivity(), "操作失败，请重试！",
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after success, failure and parse errors alike, so the loading dialog
				// opened before the request is cleared in every case.
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			case 2:
				final String result2 = (String) msg.obj;

				try {
					JSONObject json = new JSONObject(result2);

					int errcode = json.getInt("errcode");
					// errmsg is read before errcode is checked, so a response without errmsg goes
					// to the catch even when errcode is 0.
					String errmsg = json.getString("errmsg");
					if (errcode == 0) {

						final ThreeBtnDialog ad1 = new ThreeBtnDialog(
								getActivity());

						ad1.setTitle("提示");
						ad1.setMessage("偷偷告诉你，到我的-信用履历-中继续完善也会加竹钱的哦！");

						ad1.setNegativeButton("知道了",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										CacheManager.instance().getUserBean().setStep("0");

										MainActivity.mainActivityA.finish();
										Intent intent = new Intent(
												getActivity(),
												MainActivity.class);
										startActivity(intent);
										getActivity().finish();

										ad1.dismiss();

									}
								});

					} else {

						// Unlike the submit branch, shows the server's own message.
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

	// 为弹出窗口实现监听类
	private OnClickListener stateitemsOnClick = new OnClickListener() {
		// Closes the popup first, then copies the chosen label into both status and the row text.
		// Any other id only closes the popup and keeps the previous status.
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_one:// 离职，随时到岗
				status = "离职-随时到岗";
				tv_position_state.setText("离职-随时到岗");
				break;
			case R.id.btn_two:// 在职，暂不考虑
				status = "在职-暂不考虑";
				tv_position_state.setText("在职-暂不考虑");
				break;
			case R.id.btn_four:// 在职，考虑机会
				status = "在职-考虑机会";
				tv_position_state.setText("在职-考虑机会");
				break;
			case R.id.btn_five:// 在职，月内到岗
				status = "在职-月内到岗";
				tv_position_state.setText("在职-月内到岗");
				break;

			default:
				break;
			}
		}
	};

	@Override
	public View initView() {
		// Injection must run before any annotated field is used; until then those fields are null.
		view = View.inflate(context, R.layout.frag_position_intent, null);

		ViewUtils.inject(this, view);

		// Tip text comes from shared preferences under the key held by cacheManager, defaulting to
		// an empty string.
		String tips4 = SharedPreferencesUtil.getString(getActivity(),
				cacheManager.tips4, "");
		tv_tips4.setText(tips4);
		btn_next.setOnClickListener(this);
		rl_position_state.setOnClickListener(this);
		rl_position_industry.setOnClickListener(this);
		rl_position_city.setOnClickListener(this);
		rl_position_salary.setOnClickListener(this);
		rl_position_duty.setOnClickListener(this);
		tv_goto_login.setOnClickListener(this);
		return view;
	}

	@Override
	public void initData() {

		// Refills the four picker rows from the stored labels, which are empty strings until a
		// choice arrives. The status row is not refilled here.
		tv_position_industry.setText(industryStr);
		tv_position_city.setText(addressStr);
		tv_position_salary.setText(moneyStr);
		tv_position_duty.setText(dutyStr);
	}

	@Override
	public void onClick(View v) {
		// The cast requires the host to be SettingMyInformationAcitvity; any other host throws
		// ClassCastException.
		SettingMyInformationAcitvity sActivity = (SettingMyInformationAcitvity) getActivity();
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_next:

			// Checks run in this order: status, duty, industry, city, salary. Only the first
			// missing one is reported; for example, with status set and dutyId empty, only the
			// duty toast appears and nothing is sent.
			if (TextUtils.isEmpty(status)) {
				Toast.makeText(getActivity(), "请填写求职状态", Toast.LENGTH_SHORT)
						.show();
			} else if (TextUtils.isEmpty(dutyId)) {
				Toast.makeText(getActivity(), "请填写期望职位", Toast.LENGTH_SHORT)
						.show();
			} else if (TextUtils.isEmpty(industryId)) {
				Toast.makeText(getActivity(), "请填写期望行业", Toast.LENGTH_SHORT)
						.show();
			} else if (TextUtils.isEmpty(addressId)) {
				Toast.makeText(getActivity(), "请填写期望地区", Toast.LENGTH_SHORT)
						.show();
			} else if (TextUtils.isEmpty(moneyId)) {
				Toast.makeText(getActivity(), "请填写期望薪资", Toast.LENGTH_SHORT)
						.show();
			} else {
				// The loading dialog opened here is closed by the handler once the response is
				// posted.
				LoadingManager.getManager().showLoadingDialog(getActivity());
				addDuty();
			}

			break;

		case R.id.tv_goto_login:

			// Confirms the skip. The positive button opens the loading dialog and sends the skip
			// request; the negative button only closes this dialog.
			final TwoBtnDialog ad = new TwoBtnDialog(getActivity());

			ad.setTitle("提示");
			ad.setMessage("跳过信用微履历,会损失竹钱奖励哦!");
			ad.setPositiveButton("继续跳过", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.dismiss();

					LoadingManager.getManager().showLoadingDialog(getActivity());
					jumpreg();
				}
			});
			ad.setImagevisibility();
			ad.setNegativeButton("返回填写", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.dismiss();

				}
			});

			break;

		case R.id.rl_position_state:

			// The popup is wired to stateitemsOnClick and anchored to the bottom of the root view.
			menuWindow = new SelectPicPopupWindow(getActivity(),
					stateitemsOnClick, "离职-随时到岗", "在职-暂不考虑", "取消", "在职-考虑机会",
					"在职-月内到岗", null, "求职状态");

			menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;
		case R.id.rl_position_duty:
			// Outgoing type codes differ from the ones read back in MyReceiver. Duty opens with 6
			// and returns 4, industry 3 and returns 1, city 4 and returns 2, salary 5 and returns
			// 3.
			intent = new Intent(getActivity(), SettingInformationJumpActivity.class);
			intent.putExtra("type", "6");
			startActivity(intent);
			break;

		case R.id.rl_position_industry:
			intent = new Intent(getActivity(), SettingInformationJumpActivity.class);
			intent.putExtra("type", "3");
			startActivity(intent);

			break;

		case R.id.rl_position_city:

			intent = new Intent(getActivity(), SettingInformationJumpActivity.class);
			intent.putExtra("type", "4");
			startActivity(intent);

			break;

		case R.id.rl_position_salary:

			intent = new Intent(getActivity(), SettingInformationJumpActivity.class);
			intent.putExtra("type", "5");
			startActivity(intent);

			break;

		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Two receiver instances are registered, one per action. Each instance branches on the
		// action, so each handles only the broadcasts its own filter admits.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_INFOSELECTINENTJUMP);
		registerViewReceiver(new MyReceiver(), filter);

		IntentFilter filter2 = new IntentFilter();
		filter2.addAction(ACTION_SHAREWECHATSUCCESS);
		registerViewReceiver(new MyReceiver(), filter2);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	// android 使用Java内部类实现的广播接收器
	class MyReceiver extends BroadcastReceiver {

		// 接收器接收到具体广播后的处理
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (ACTION_INFOSELECTINENTJUMP.equals(action)) {
				String type = intent.getStringExtra("type");
				// The sender must include type; without it type is null and equals throws. Unknown
				// type values are ignored.
				if (type.equals("1")) {
					industryId = intent.getStringExtra("industryId");
					industryStr = intent.getStringExtra("industryStr");
					tv_position_industry.setText(industryStr);
				} else if (type.equals("2")) {
					addressId = intent.getStringExtra("addressId");
					addressStr = intent.getStringExtra("addressStr");
					tv_position_city.setText(addressStr);
				} else if (type.equals("3")) {
					moneyId = intent.getStringExtra("moneyId");
					moneyStr = intent.getStringExtra("moneyStr");
					tv_position_salary.setText(moneyStr);
				} else if (type.equals("4")) {
					dutyId = intent.getStringExtra("dutyId");
					dutyStr = intent.getStringExtra("dutyStr");
					tv_position_duty.setText(dutyStr);
				}
			}else if (ACTION_SHAREWECHATSUCCESS.equals(action)) {
				try {

					// If this path throws, for example because mainActivityA is null, the fallback
					// only starts MainActivity and finishes the host. A second failure only shows
					// a toast.
					MainActivity.mainActivityA.finish();
					Intent intent2 = new Intent(getActivity(),
							MainActivity.class);
					startActivity(intent2);
					getActivity().finish();

				} catch (Exception e) {

					Toast.makeText(getActivity(), "微信返回第一个出错111",
							Toast.LENGTH_SHORT).show();

					try {

						Intent intent3 = new Intent(getActivity(),
								MainActivity.class);
						startActivity(intent3);
						getActivity().finish();

					} catch (Exception e2) {

						Toast.makeText(getActivity(), "微信返回第一个出错222",
								Toast.LENGTH_SHORT).show();

					}

				}

			}
		}

	}

	private void jumpreg() {

		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				// Runs off the main thread because load blocks until the server answers.
				BaseRequestParams request = null;

				request = new BaseRequestParams(RequstYQLH.JUMPREG);
				// The skip reads the code from the user bean, while addDuty reads it from
				// CacheManager.getCode().
				request.addBodyParameter("code", CacheManager.instance().getUserBean()
						.getCode());

				LoginProtocol mLoginProtocol = new LoginProtocol();
				String result = mLoginProtocol.load(request);
				Message message = new Message();
				// what 2 routes the response to the skip branch of the handler.
				message.what = 2;
				message.obj = result;
				handler.sendMessage(message);

				Log.i("333", "跳过---->" + result);

			}
		});

	}

	private void addDuty() {

		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams request = null;

				request = new BaseRequestParams(RequstYQLH.ADDDUTY);
				request.addBodyParameter("code", CacheManager.instance().getCode());
				// did is always sent as an empty string.
				request.addBodyParameter("did", "");
				// Fields are read on the background thread when the task runs, so they hold
				// whatever values are current at that moment.
				request.addBodyParameter("status", status);
				request.addBodyParameter("dutyid", dutyId);
				request.addBodyParameter("industry", industryId);
				request.addBodyParameter("workcity", addressId);
				request.addBodyParameter("salary", moneyId);

				LoginProtocol mLoginProtocol = new LoginProtocol();
				String result = mLoginProtocol.load(request);
				Message message = new Message();
				// what 1 routes the response to the submit branch of the handler.
				message.what = 1;
				message.obj = result;
				handler.sendMessage(message);

				Log.i("tbt", "添加职位意向---->" + result);

			}
		});

	}
	
	private void showShare() {
		
		// The SDK is initialised before the share object is built. The share link carries the
		// user's code as a query parameter.
		ShareSDK.initSDK(getActivity());
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize(); 

		// imageUrl是图片的网络路径
		oks.setImageUrl("http://www.share-host.example/wx_fx2.png");
		// url在微信、Facebook、Twitter等平台中使用
		oks.setUrl("http://www.share-host.example/zhiweifx/index_yiqi.php?code="+ CacheManager.instance().getUserBean().getCode());

		// Sets the share text and title shown in the share content.
		oks.setText("我已经拿到了2元红包，快来试试你的简历能赚多少钱吧！");
		oks.setTitle("在【竹迹】找工作，靠谱还赚钱！简历红包拿到手软！");
		
		// 启动分享GUI
		oks.show(getActivity());
	}

}
