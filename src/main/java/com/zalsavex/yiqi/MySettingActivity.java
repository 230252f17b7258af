/*
 * Runs the settings screen, which swaps between four panels inside one layout: the top-level menu,
 * the password change form, the feedback form and an about-us page. Each panel switch also swaps
 * the title bar listener, so the back button returns to the menu from a sub-panel and closes the
 * activity from the menu. Password change, feedback, the about-us request and the
 * push-notification setting each post a form to the server on a background thread. The reply comes
 * back as a JSON string in a Message whose what code (0 to 3) tells the shared handler which panel
 * to update.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.eventbus.LoginEvent;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.SharedPreferencesUtil;
import com.zalsavex.yiqi.view.SlideSwitch;
import com.zalsavex.yiqi.view.SlideSwitch.OnSwitchChangedListener;
import com.zalsavex.yiqi.view.ToastView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页面
 * 
 */
public class MySettingActivity extends BaseActivity implements
		OnClickListener, OnSwitchChangedListener {

	@ViewInject(R.id.rlyt_pass_modify)
	private RelativeLayout rlyt_pass_modify;
	@ViewInject(R.id.rlyt_msgset)
	private RelativeLayout rlyt_msgset;
	@ViewInject(R.id.rlyt_feedback)
	private RelativeLayout rlyt_feedback;
	@ViewInject(R.id.rlyt_aboutus)
	private RelativeLayout rlyt_aboutus;
	@ViewInject(R.id.rlyt_score)
	private RelativeLayout rlyt_score;

	@ViewInject(R.id.wiperSwitch1)
	private SlideSwitch slideSwitch;

	@ViewInject(R.id.btn_loginout)
	private Button btn_loginout;

	@ViewInject(R.id.tab_one)
	private LinearLayout tab_one;// 第一级页面

	@ViewInject(R.id.tab_pass_modify)
	private LinearLayout tab_modifyPass;// 修改密码

	@ViewInject(R.id.tab_delivery)
	private RelativeLayout tab_delivery;// 意见反馈

	@ViewInject(R.id.btn_submit)
	private Button btn_submit;// 确认修改密码

	@ViewInject(R.id.webview)
	private WebView webview;

	@ViewInject(R.id.tab_aboutus)
	private LinearLayout tab_aboutus;

	@ViewInject(R.id.edt_oldpass)
	private EditText edt_oldpass;
	@ViewInject(R.id.edt_newpass)
	private EditText edt_newpass;
	@ViewInject(R.id.edt_confirm_newpass)
	private EditText edt_confirm_newpass;

	@ViewInject(R.id.edt_delivery)
	private EditText edt_delivery;

	@ViewInject(R.id.tv_textcount)
	private TextView tv_textcount;

	/**
	 * requestWindowFeature must run before setContentView, and ViewUtils.inject only after it,
	 * because the annotated views are looked up in the inflated layout; titleview is set before
	 * initTitleBar, which draws into it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mysetting);
		ViewUtils.inject(this);
		titleview = findViewById(R.id.title_setting);
		initTitleBar(R.drawable.img_util_back, "设置", null, mysettingcallbackOnClick);
		setOnClickListener();
		initData();
	}

	/**
	 * Sends a null issend value so the request reads the current push-notification state; the
	 * handler's case 3 then sets the switch to match the server.
	 */
	public void initData() {
		issend(null);
	}

	public void setOnClickListener() {
		rlyt_feedback.setOnClickListener(this);
		rlyt_pass_modify.setOnClickListener(this);
		rlyt_aboutus.setOnClickListener(this);
		rlyt_score.setOnClickListener(this);
		slideSwitch.setOnSwitchChangedListener(this);
		btn_loginout.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		// Keeps the "n/200" counter under the feedback box in step with the text; temp holds the
		// latest text from onTextChanged, which runs before afterTextChanged.
		edt_delivery.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Displays the count only, for example "37/200" after 37 characters; nothing here
				// stops input past 200.
				tv_textcount.setText(temp.length() + "/" + 200);
			}
		});
	}

	/**
	 * Created with no Looper, so it is bound to the thread that builds the activity, which lets
	 * the background requests below touch views safely. Every reply is read as a JSON object with
	 * an int errcode and a string errmsg; errcode 0 means success, and a parse failure is only
	 * printed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Password change reply from the btn_submit request.
			case 0:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if (errcode == 0) {
						// Saves the new password into the cached user and writes the whole user
						// back to preferences as JSON, so the stored login data matches the
						// server.
						cacheManager.getUserBean().setUserpwd(edt_newpass.getText().toString().trim());
						SharedPreferencesUtil.saveString(MySettingActivity.this, cacheManager.userStr, new Gson().toJson(cacheManager.getUserBean()));
						Toast toast = new ToastView(MySettingActivity.this,
								inflater).creatToast(errmsg, "#000000",
								"#ffffff");
						toast.show();
						// Closes the whole settings screen after a successful change; on failure
						// the form stays open so the user can retry.
						finish();
					} else {
						Toast toast = new ToastView(MySettingActivity.this,
								inflater).creatToast(errmsg, "#000000",
								"#ffffff");
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Feedback reply: on success the text is cleared and the menu restored; the server
			// message is shown whether or not it succeeded.
			case 1:
				String json1 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json1);
					int errcode = jsonObject.getInt("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if (errcode == 0) {
						edt_delivery.setText("");
						tab_delivery.setVisibility(View.GONE);
						tab_one.setVisibility(View.VISIBLE);
						initTitleBar(R.drawable.img_util_back, "设置", null,
								mysettingcallbackOnClick);
					}
					Toast toast = new ToastView(MySettingActivity.this,
							inflater).creatToast(errmsg, "#000000", "#ffffff");
					toast.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			// About-us reply: here errmsg carries the HTML page body, which is rendered in the web
			// view before the about-us panel replaces the menu.
			case 2:
				String json3 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json3);
					int errcode = jsonObject.getInt("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if (errcode == 0) {
						webview.setHorizontalScrollBarEnabled(false);
						webview.setVerticalScrollBarEnabled(false);
						webview.loadDataWithBaseURL("", errmsg, "text/html",
								"UTF-8", "");
						tab_one.setVisibility(View.GONE);
						tab_aboutus.setVisibility(View.VISIBLE);
						// The feedback listener is reused because its back branch also handles a
						// visible about-us panel.
						initTitleBar(R.drawable.img_util_back,
								"关于我们", null,
								mydeliverycallbackOnClick);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Push-setting reply; it dismisses the progress dialog that issend showed, and errcode
			// is read but not used for the decision.
			case 3:
				progressDialog.dismiss();
				String strjson = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(strjson);
					jsonObject.getInt("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// Only the exact string "yes" turns the switch on; any other errmsg, including
					// an error text, turns it off.
					if("yes".equals(errmsg)){
						slideSwitch.setStatus(true);
						slideSwitch.invalidate();
					}else{
						slideSwitch.setStatus(false);
						slideSwitch.invalidate();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Back button while the menu is shown: hides the keyboard and closes the activity.
	 */
	private OnClickListener mysettingcallbackOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_left:
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edt_oldpass.getWindowToken(), 0);
				finish();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Back button in the password form: hides the keyboard and goes back to the menu without
	 * sending anything.
	 */
	private OnClickListener mypassmodifycallbackOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_left:
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edt_oldpass.getWindowToken(), 0);
				tab_one.setVisibility(View.VISIBLE);
				tab_modifyPass.setVisibility(View.GONE);
				initTitleBar(R.drawable.img_util_back, "设置", null,
						mysettingcallbackOnClick);
				break;
			}
		}
	};
	/**
	 * Title bar listener shared by the feedback and about-us panels: imgbtn_left returns to the
	 * menu from whichever of the two is visible, and txt_sub, the "提交" text set in onClick,
	 * submits feedback.
	 */
	private OnClickListener mydeliverycallbackOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_left:
				if (tab_delivery.getVisibility() == View.VISIBLE) {
					tab_one.setVisibility(View.VISIBLE);
					tab_delivery.setVisibility(View.GONE);
					initTitleBar(R.drawable.img_util_back, "设置", null,
							mysettingcallbackOnClick);
				} else if (tab_aboutus.getVisibility() == View.VISIBLE) {
					tab_one.setVisibility(View.VISIBLE);
					tab_aboutus.setVisibility(View.GONE);
					initTitleBar(R.drawable.img_util_back, "设置", null,
							mysettingcallbackOnClick);
				}
				break;
			case R.id.txt_sub:
				// Requires non-blank trimmed content; for "   " the trim leaves "", so the
				// empty-content toast appears and no request is sent.
				if (edt_delivery.getText().toString().trim() != null
						&& !"".equals(edt_delivery.getText().toString().trim())) {
					advice(edt_delivery.getText().toString().trim());
				} else {
					Toast toast = new ToastView(MySettingActivity.this,
							inflater).creatToast("请填写反馈内容", "#000000", "#ffffff");
					toast.show();
				}
				break;
			}
		}
	};

	/**
	 * Posts the push setting with the user's code: null asks for the current value, "yes" or "no"
	 * sets it. The reply always goes back as what 3, where the progress dialog shown here is
	 * dismissed.
	 */
	public void issend(final String issend) {
		progressDialog.show();
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"tuisong", "myfriend.php");
				baseRequestParams.addBodyParameter("code",
						cacheManager.getCode());
				baseRequestParams.addBodyParameter("issend", issend);
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 3;
				message.obj = load;
				handler.sendMessage(message);
				System.out.println("==>" + load);
			}
		});
	}

	/**
	 * Sends the trimmed feedback text with the user's code; the handler's case 1 handles the
	 * reply.
	 */
	public void advice(final String content) {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"advice", "myfriend.php");
				baseRequestParams.addBodyParameter("code",
						cacheManager.getCode());
				baseRequestParams.addBodyParameter("content", content);
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = load;
				handler.sendMessage(message);
				System.out.println("==>" + load);
			}
		});
	}

	/**
	 * Requests the about-us HTML without a user code; the handler's case 2 renders it.
	 */
	public void aboutus() {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"aboutus", "myfriend.php");
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 2;
				message.obj = load;
				handler.sendMessage(message);
				System.out.println("==>" + load);
			}
		});
	}

	/**
	 * Menu rows and buttons: password and feedback open in-page panels with their own title bar
	 * listener, while about-us starts a separate activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlyt_pass_modify:
			tab_one.setVisibility(View.GONE);
			tab_modifyPass.setVisibility(View.VISIBLE);
			initTitleBar(R.drawable.img_util_back, "修改密码", null,
					mypassmodifycallbackOnClick);
			break;
		case R.id.rlyt_feedback:
			tab_one.setVisibility(View.GONE);
			tab_delivery.setVisibility(View.VISIBLE);
			initTitleBar(R.drawable.img_util_back, "意见反馈", "提交",
					mydeliverycallbackOnClick);
			break;
		case R.id.rlyt_aboutus:
			Intent intent2 = new Intent(MySettingActivity.this,
					AboutZhuJiActivity.class);
			startActivity(intent2);
			break;
		// Logout resets the login status and user data in the cache and in preferences, clears the
		// stored message count, and broadcasts a logout event before showing the login screen.
		case R.id.btn_loginout:
			cacheManager.setLoginStatus(CacheManager.UnLogin);
			SharedPreferencesUtil.saveInt(getApplicationContext(), cacheManager.loginStr, cacheManager.getLoginStatus());
			SharedPreferencesUtil.saveString(getApplicationContext(), cacheManager.userStr, "");
			SharedPreferencesUtil.saveInt(getApplicationContext(), CacheManager.instance().MsgNum, 0);
			EventBus.getDefault().post(new LoginEvent(cacheManager.LoginOut));
			Intent intent = new Intent(MySettingActivity.this,
					LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_submit:
			// The first pattern must match the whole string: 6 to 16 characters with no & or |.
			// The second rejects any character in the CJK range U+4E00 to U+9FA5. For example,
			// "abcdef" passes both, "abc&12345" fails the first because of &, and "12345" fails it
			// as too short.
			Pattern compile = Pattern.compile("[^\\&\\|]{6,16}$");
			Pattern compile1 = Pattern.compile("^[^\u4e00-\u9fa5]{0,}$");
			Matcher matcher = compile.matcher(edt_newpass.getText().toString()
					.trim());
			Matcher matcher1 = compile1.matcher(edt_newpass.getText()
					.toString().trim());
			Matcher matcher2 = compile.matcher(edt_oldpass.getText().toString()
					.trim());
			Matcher matcher3 = compile1.matcher(edt_oldpass.getText()
					.toString().trim());
			Matcher matcher4 = compile.matcher(edt_confirm_newpass.getText()
					.toString().trim());
			Matcher matcher5 = compile1.matcher(edt_confirm_newpass.getText()
					.toString().trim());
			// The Chinese-character check runs first, then length and symbol checks for the old,
			// new and confirm fields; each failure shows a toast and stops at break.
			if (!matcher1.matches() | !matcher3.matches()
					| !matcher5.matches()) {
				new ToastView(MySettingActivity.this, inflater)
						.creatToast("不能输入汉字", "#7fffffff",
								"#6ec844").show();
				break;
			}
			if (!matcher.matches() | !matcher2.matches() | !matcher4.matches()) {
				new ToastView(MySettingActivity.this, inflater).creatToast(
						"密码为6-16位(不能输入&或|)", "#7fffffff", "#6ec844").show();
				break;
			}
			if (edt_oldpass.getText().toString().trim() == null) {
				Toast.makeText(this, "原始密码不能为空", Toast.LENGTH_LONG).show();
				break;
			}
			if (edt_newpass.getText().toString().trim() == null) {
				Toast.makeText(this, "新密码不能为空", Toast.LENGTH_LONG).show();
				break;
			}
			if (edt_confirm_newpass.getText().toString().trim() == null) {
				Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_LONG).show();
				break;
			}
			// The new password and its confirmation must be equal after trimming before any
			// request is made.
			if (!edt_newpass.getText().toString().trim()
					.equals(edt_confirm_newpass.getText().toString().trim())) {
				Toast.makeText(this, "请确认新密码", Toast.LENGTH_LONG).show();
				break;
			}
			// Sends the mobile number from the cached user with the old password as userpwd and
			// the new one as userpwd2; the handler's case 0 handles the reply.
			AppCommonUtil.runOnSubThread(new Runnable() {

				@Override
				public void run() {
					BaseRequestParams baseRequestParams = new BaseRequestParams(
							"editpwd2", "user.php");
					baseRequestParams.addBodyParameter("username", cacheManager
							.getUserBean().getMobile());
					baseRequestParams.addBodyParameter("userpwd", edt_oldpass
							.getText().toString().trim());
					baseRequestParams.addBodyParameter("userpwd2", edt_newpass
							.getText().toString().trim());
					LoginProtocol loginProtocol = new LoginProtocol();
					String load = loginProtocol.load(baseRequestParams);
					Message message = new Message();
					message.what = 0;
					message.obj = load;
					handler.sendMessage(message);
					System.out.println("==>" + load);
				}
			});
			break;
		}
	}

	/**
	 * Status 1 stores "yes" and 0 stores "no" on the server; any other status sends nothing.
	 */
	@Override
	public void onSwitchChanged(SlideSwitch obj, int status) {
		switch (status) {
		case 0:
			issend("no");
			break;
		case 1:
			issend("yes");
			break;
		}
	}
}
