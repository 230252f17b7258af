/*
 * Shows and edits the signed-in user's profile (avatar, nickname, sex, mobile number, ID card) and
 * also serves as a stand-alone real-name authentication screen, chosen by the "ResourceValue"
 * intent extra. Each server call runs on a worker thread through LoginProtocol.load and posts the
 * raw JSON reply to the handler under a numeric "what" code, and the handler then updates views,
 * userBean and the cache on the main thread. Edits go into userBean, a Gson copy of the cached
 * user, and reach the cache and SharedPreferences only after a save succeeds. Saving uploads a
 * freshly cropped avatar first, then sends the profile unless it equals the last server copy in
 * baseInfoBean. Panels are switched by toggling visibility and swapping the title bar's click
 * callback, so each panel change must also reset the title bar.
 */
package com.zalsavex.yiqi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.bean.BaseInfoBean;
import com.zalsavex.yiqi.bean.UserBean;
import com.zalsavex.yiqi.eventbus.LoginEvent;
import com.zalsavex.yiqi.manager.ImageUploadManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.ImageCache;
import com.zalsavex.yiqi.util.RadomUtil;
import com.zalsavex.yiqi.util.SharedPreferencesUtil;
import com.zalsavex.yiqi.view.CircleImageView;
import com.zalsavex.yiqi.view.SelectPicPopupWindow;
import com.zalsavex.yiqi.view.ToastView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的资料
 *
 */
public class MyInfoActivity extends BaseActivity implements OnClickListener {

	/**
	 * Filled by ViewUtils.inject(this) in onCreate from activity_myinfo, which must run after
	 * setContentView; until then every injected view is null.
	 */
	@ViewInject(R.id.myinfo)
	private LinearLayout llytmyinfo;
	@ViewInject(R.id.modify_phone)
	private RelativeLayout modify_phone;
	@ViewInject(R.id.userhead)
	private RelativeLayout userhead;
	@ViewInject(R.id.username)
	private RelativeLayout username;
	@ViewInject(R.id.sex)
	private RelativeLayout sex;
	@ViewInject(R.id.phonenum)
	private RelativeLayout phonenum;
	@ViewInject(R.id.mycardid)
	private RelativeLayout mycardid;
	/**
	 * Authentication panel, shown either as the whole screen (ResourceValue 1) or on top of the
	 * profile after tapping the ID card row.
	 */
	@ViewInject(R.id.realname_authentication)
	private LinearLayout realname_authentication;
	@ViewInject(R.id.btn_auth)
	private Button btn_auth;
	@ViewInject(R.id.btn_next)
	private Button btnNext;
	@ViewInject(R.id.et_phone)
	private EditText edt_phone;
	@ViewInject(R.id.et_code)
	private EditText edt_checkcode;
	@ViewInject(R.id.iv_edtclean)
	private ImageView iv_edtclean;
	@ViewInject(R.id.tv_count_down)
	private TextView tv_count_down;
	@ViewInject(R.id.iv_userhead)
	private CircleImageView iv_userhead;
	@ViewInject(R.id.tv_username)
	private TextView tv_username;
	@ViewInject(R.id.tv_sex)
	private TextView tv_sex;
	@ViewInject(R.id.tv_phonenum)
	private TextView tv_phonenum;
	@ViewInject(R.id.tv_mycardid)
	private TextView tv_mycardid;
	@ViewInject(R.id.tv_mycompany)
	private TextView tv_mycompany;
	@ViewInject(R.id.tv_mypost)
	private TextView tv_mypost;
	/**
	 * Overlay holding edt for nickname editing; onKeyDown checks its visibility to decide whether
	 * back only closes it.
	 */
	@ViewInject(R.id.rlyt_edt)
	private RelativeLayout rlyt_edt;
	@ViewInject(R.id.edt_modifyinfo)
	private EditText edt;
	@ViewInject(R.id.edt_name)
	private EditText authenname;
	@ViewInject(R.id.edt_cardid)
	private EditText edt_cardid;

	/**
	 * Working copy edited by the UI and sent on save; it is a separate object from cacheManager's
	 * user, so unsaved edits do not show up in the cache.
	 */
	private UserBean userBean;
	/**
	 * Last profile received from the server, used by saveAllInfo as the baseline for "nothing
	 * changed"; null until the what-0 reply arrives.
	 */
	private BaseInfoBean baseInfoBean;
	private final static String IMAGE_FILE_NAME = "temp_head_image.jpg";
	private static int username_flag = -1;       //修改昵称
	private static int sex_flag = -2;            //修改性别        
	private static int phonenum_flag = -3;       //修改手机号
	private static int mycardid_flag = -4;       //输入身份证号码
	private static int userhead_flag = -5;	   //修改头像
	/**
	 * Records which edit was started by comparing against the negative flags above; it is static,
	 * so its value is shared by all instances of this activity.
	 */
	private static int modify_flag = 0;                //定义修改状态标记，用以保存对应修改的值
	/**
	 * Width and height in pixels requested from the crop screen; the crop is also forced to a 1:1
	 * ratio.
	 */
	private static int output_X = 350;
	private static int output_Y = 350;
	private String phoneStr;
	private String checkCode;
	/**
	 * 0 opens the profile, 1 opens only authentication; it also drives onKeyDown and the what-2
	 * branch in the handler.
	 */
	private int ResourceValue = 0;
	/**
	 * Countdown for resending the SMS code; null until a code has been sent successfully, which is
	 * why cancels check it first.
	 */
	private TimeCount time;
	private boolean modifyFlag = false;
	/**
	 * Local file name for the cropped avatar; it is also written into headpic as a placeholder
	 * until the upload replaces it.
	 */
	private static String picName = "yqlhuserhead.jpg";
	private Intent getintent;
	private SelectPicPopupWindow menuWindow;
	private ImageCache imageCache;
	/**
	 * Set by SavePicInLocal when a cropped avatar is written; non-null makes saveUserInfo upload
	 * it first, and both upload callbacks clear it.
	 */
	File file;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The handler is passed in so image loading can report back to it; the handler's case 100
		// takes a Bitmap from msg.obj.
		imageCache = new ImageCache(this, handler);
		getintent = getIntent();
		ResourceValue = getintent.getIntExtra("ResourceValue", 0);
		setContentView(R.layout.activity_myinfo);
		ViewUtils.inject(this);
		titleview = findViewById(R.id.myinfo_titlebar);

		//// 0 [个人资料]    1 [实名认证] 
		switch (ResourceValue) {
		case 0:
			realname_authentication.setVisibility(View.GONE);
			llytmyinfo.setVisibility(View.VISIBLE);
			initTitleBar(R.drawable.img_util_back, AppCommonUtil.getString(R.string.mine_myinfo), "保存", myinfocallbackOnClick);
			// Only mode 0 copies the user here; in mode 1 userBean stays null until the profile
			// reply rebuilds it in initViewData.
			userBean = copyUserBean();
			break;

		case 1:
			llytmyinfo.setVisibility(View.GONE);
			realname_authentication.setVisibility(View.VISIBLE);
			initTitleBar(R.drawable.img_util_back, AppCommonUtil.getString(R.string.mine_authentication), null, myinfocallbackOnClick);
			break;

		default:
			break;
		}
		setOnClickListener();
		// Runs in both modes; the what-0 reply fills the profile views and replaces userBean with
		// a fresh copy.
		getUserInfo();
	}
	
	/**
	 * 接口：认证身份证接口
	 *  
	 */
	private void authInfo() {

		// Both the real name and the ID number must be non-empty; the ID format is checked
		// earlier, in onClick's btn_auth case.
		if (edt_cardid.getText().toString() != null && !"".equals(edt_cardid.getText().toString())
		         && authenname.getText().toString() != null && !"".equals(authenname.getText().toString())) {

			AppCommonUtil.runOnSubThread(new Runnable() {

				@Override
				public void run() {
					BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.IDCARD);
					baseRequestParams.addBodyParameter("code", cacheManager.getCode());
					baseRequestParams.addBodyParameter("realname", authenname.getText().toString());
					baseRequestParams.addBodyParameter("idcard", edt_cardid.getText().toString());
					LoginProtocol loginProtocol = new LoginProtocol();
					String load = loginProtocol.load(baseRequestParams);
					Message message = new Message();
					// Code 2 routes the authentication reply to the handler branch that masks the
					// ID and closes the panel.
					message.what = 2;
					message.obj = load;
					handler.sendMessage(message);
					System.out.println("==>" + load);
				}
			});

		} else {
			Toast toast = new ToastView(this, inflater).creatToast("请完成想填写信息", "#000000", "#ffffff");
			toast.show();
		}

	}

	/**
	 * Round-tripping through JSON builds a new UserBean, so later edits to the copy do not change
	 * the bean held by cacheManager.
	 */
	private UserBean copyUserBean() {
		Gson gson = new Gson();
		return gson.fromJson(gson.toJson(cacheManager.getUserBean()), UserBean.class);
	}

	private void getUserInfo() {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				// Asks for the current profile using the session code from cacheManager; the reply
				// is handled as code 0.
				BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.BASEINFO);
				baseRequestParams.addBodyParameter("code", cacheManager.getCode());
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 0;
				message.obj = load;
				handler.sendMessage(message);
				System.out.println("==>" + load);
			}

		});
	}

	private void saveUserInfo() {
		// A cropped avatar is uploaded first, and saveAllInfo runs from the upload callback so it
		// sees the new headpic.
		if (file != null) {
			progressDialog.show();
			ImageUploadManager imgloader = ImageUploadManager.getManager();
			ArrayList<File> list = new ArrayList<File>();
			list.add(file);
			// The name is computed once and used both for the upload and for building headpic, so
			// the stored path points at the uploaded file.
			final String picname = RadomUtil.getPicName(file.getName());
			imgloader.uploadPic(list, null, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// Cleared right away so a later save does not upload the same image again.
					file = null;
					String result = responseInfo.result;
					try {
						JSONObject jObject = new JSONObject(result);
						String data = jObject.getString("data");
						String fileparth = jObject.getString("fileparth");
						// headpic becomes the server's "fileparth" prefix plus the generated name;
						// if the reply is not such JSON, only the stack trace is printed and no
						// save request is sent.
						userBean.setHeadpic(fileparth + picname);
						saveAllInfo();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// On upload failure the profile is still saved, with headpic still holding the
					// local placeholder name set in setImageToHeadView.
					file = null;
					saveAllInfo();
					System.out.println("error==>" + error);
					System.out.println("msg==>" + msg);
				}
			}, picname);
		} else {
			saveAllInfo();
		}
	}

	private void saveAllInfo() {
		// Compares five fields with the last server copy; for example, changing only sex from "1"
		// to "2" makes the condition false and sends the request. When baseInfoBean is null, the
		// request is always sent.
		if (baseInfoBean != null && TextUtils.equals(baseInfoBean.mobile, userBean.getMobile()) && TextUtils.equals(baseInfoBean.headpic, userBean.getHeadpic()) && TextUtils.equals(baseInfoBean.username, userBean.getUsername())
				&& TextUtils.equals(baseInfoBean.sex, userBean.getSex()) && TextUtils.equals(baseInfoBean.idcard, userBean.getIdcard())) {
			Toast toast = new ToastView(this, inflater).creatToast("您未做任何修改", "#000000", "#ffffff");
			toast.show();
			return;
		} else {
			progressDialog.show();
			AppCommonUtil.runOnSubThread(new Runnable() {

				@Override
				public void run() {
					BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.SAVEBASEINFO);
					// The session code comes from userBean here, not from cacheManager as in the
					// other requests.
					baseRequestParams.addBodyParameter("code", userBean.getCode());
					baseRequestParams.addBodyParameter("mobile", userBean.getMobile());
					baseRequestParams.addBodyParameter("headpic", userBean.getHeadpic());
					baseRequestParams.addBodyParameter("username", userBean.getUsername());
					baseRequestParams.addBodyParameter("sex", userBean.getSex());
					baseRequestParams.addBodyParameter("idcard", userBean.getIdcard());
					LoginProtocol loginProtocol = new LoginProtocol();
					String load = loginProtocol.load(baseRequestParams);
					Message message = new Message();
					// Code 1 makes the handler store userBean in the cache, persist it and close
					// the screen.
					message.what = 1;
					message.obj = load;
					handler.sendMessage(message);
					System.out.println("==>" + load);
				}

			});
		}
	}

	/**
	 * 设置按钮的点击事件，以及监听器的监听
	 * 
	 */
	private void setOnClickListener() {
		userhead.setOnClickListener(this);
		username.setOnClickListener(this);
		sex.setOnClickListener(this);
		phonenum.setOnClickListener(this);
		mycardid.setOnClickListener(this);
		btn_auth.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		tv_count_down.setOnClickListener(this);
		iv_edtclean.setOnClickListener(this);
		// Shows the clear button while the phone field has text; for example, deleting the last
		// digit hides it.
		edt_phone.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// onTextChanged runs before afterTextChanged for the same edit, so temp is set by
				// the time its length is read below.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				editStart = edt_phone.getSelectionStart();
				editEnd = edt_phone.getSelectionEnd();
				if (temp.length() > 0) {
					iv_edtclean.setVisibility(View.VISIBLE);
				} else {
					iv_edtclean.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Every click hides the keyboard; edt's window token is used for all fields because they
		// share this activity's window.
		imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);

		switch (v.getId()) {
		// 点击按钮1：获取验证码
		case R.id.tv_count_down:
			// No format check happens before sending the code; a successful reply (code 3)
			// disables the button and starts the countdown.
			phoneStr = edt_phone.getText().toString().trim();
			AppCommonUtil.runOnSubThread(new Runnable() {
				@Override
				public void run() {
					BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.SEND);
					baseRequestParams.addBodyParameter("mobile", phoneStr);
					LoginProtocol loginProtocol = new LoginProtocol();
					String load = loginProtocol.load(baseRequestParams);
					Message message = new Message();
					message.what = 3;
					message.obj = load;
					handler.sendMessage(message);
				}
			});
			break;

		// 点击按钮2：保存手机
		case R.id.btn_next:

			phoneStr = edt_phone.getText().toString().trim();
			checkCode = edt_checkcode.getText().toString().trim();
			if (userBean == null) {
				userBean = new UserBean();
			}
			userBean.setMobile(phoneStr);
			// Accepts exactly 11 digits starting with 1: "13812345678" passes, while "2381234567"
			// or a 10-digit number fails.
			Pattern patternPhone = Pattern.compile("^(1)\\d{10}$");
			Matcher matcherPhone = patternPhone.matcher(phoneStr);
			if (!matcherPhone.matches()) {
				Toast.makeText(MyInfoActivity.this, "手机号不规范", Toast.LENGTH_LONG).show();
				return;
			}

			// An empty code is rejected locally, before any request.
			if (checkCode == null || "".equals(checkCode)) {
				Toast.makeText(MyInfoActivity.this, "验证码不能为空", Toast.LENGTH_LONG).show();
				return;
			}

			InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm1.hideSoftInputFromWindow(edt_phone.getWindowToken(), 0);

			AppCommonUtil.runOnSubThread(new Runnable() {
				@Override
				public void run() {
					// Sends the number together with the entered code; a successful reply (code 4)
					// commits the number to userBean and returns to the profile.
					BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.SENDMSG);
					baseRequestParams.addBodyParameter("mobile", phoneStr);
					baseRequestParams.addBodyParameter("code", checkCode);
					LoginProtocol loginProtocol = new LoginProtocol();
					String load = loginProtocol.load(baseRequestParams);
					Message message = new Message();
					message.what = 4;
					message.obj = load;
					handler.sendMessage(message);
				}
			});

			break;

		// 点击按钮3：修改头像
		case R.id.userhead:

			// setImageToHeadView writes the new headpic only while this flag is set.
			modify_flag = userhead_flag;
			menuWindow = new SelectPicPopupWindow(MyInfoActivity.this, headitemsOnClick, "从相册选择", "拍照", "取消", null);

			// 显示窗口
			menuWindow.showAtLocation((View) findViewById(R.id.myinfo), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

			break;

		// 点击按钮4：修改用户名
		case R.id.username:
			modify_flag = username_flag;
			// Opens the overlay with the current name; its confirm and back clicks arrive in this
			// onClick as txt_sub and imgbtn_left, because showEditText passes this as the title
			// bar listener.
			showEditText("姓名", userBean.getUsername());
			break;

		// 点击按钮5：修改性别
		case R.id.sex:
			menuWindow = new SelectPicPopupWindow(MyInfoActivity.this, sexitemsOnClick, "男", "女", "取消", null);

			// 显示窗口
			menuWindow.showAtLocation((View) findViewById(R.id.myinfo), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

			// Highlights the saved choice from the cached user, not from unsaved edits; "2"
			// highlights the second option, and a null sex or any other value highlights the
			// first.
			if (cacheManager.getUserBean().getSex() != null && Integer.parseInt(cacheManager.getUserBean().getSex()) == 2) {
				menuWindow.tv_Two.setTextColor(Color.parseColor("#6ec844"));
				menuWindow.tv_One.setTextColor(Color.parseColor("#000000"));
			} else {
				menuWindow.tv_One.setTextColor(Color.parseColor("#6ec844"));
				menuWindow.tv_Two.setTextColor(Color.parseColor("#000000"));
			}

			break;

		// 点击按钮6：修改手机号
		case R.id.phonenum:

			// The title bar callback becomes modifyphonecallbackOnClick, which undoes this panel
			// switch on back.
			modify_flag = phonenum_flag;
			llytmyinfo.setVisibility(View.GONE);
			modify_phone.setVisibility(View.VISIBLE);
			if (userBean.getMobile() != null) {
				edt_phone.setText(userBean.getMobile());
			}
			initTitleBar(R.drawable.img_util_back, "手机号", null, modifyphonecallbackOnClick);
			break;

		// 点击按钮7：进入身份认证
		case R.id.mycardid:
			llytmyinfo.setVisibility(View.GONE);
			realname_authentication.setVisibility(View.VISIBLE);
			// The title bar callback becomes authencallbackOnClick, so back returns to the profile
			// instead of closing the activity.
			initTitleBar(R.drawable.img_util_back, AppCommonUtil.getString(R.string.mine_authentication), null, authencallbackOnClick);
			authenname.requestFocus();
			break;

		// 点击按钮8：认证身份证号码
		case R.id.btn_auth:

			// Matches 15 characters (14 digits plus a digit or letter) or 18 characters (17 digits
			// plus a digit or letter); "11010519491231002X" matches the second form.
			Pattern idNumPattern = Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");// 18位或15位的身份证号码
			Matcher idNumMatcher = idNumPattern.matcher(edt_cardid.getText().toString());

			if (idNumMatcher.matches()) {
				authInfo();
			} else {
				Toast toast = new ToastView(this, inflater).creatToast("您输入的身份证号不规范", "#000000", "#ffffff");
				toast.show();
			}

			break;

		// 点击按钮9：清除edittext输入框内容按钮
		case R.id.iv_edtclean:
			edt_phone.setText("");
			iv_edtclean.setVisibility(View.GONE);
			break;

		// 点击按钮left关闭键盘
		case R.id.imgbtn_left:
			// Back from the nickname overlay throws away the typed text and restores the profile
			// title bar.
			edt.setText("");
			rlyt_edt.setVisibility(View.GONE);
			initTitleBar(R.drawable.img_util_back, AppCommonUtil.getString(R.string.mine_myinfo), "保存", myinfocallbackOnClick);
			break;

		// 点击右上角确认
		case R.id.txt_sub:
			String edtText = edt.getText().toString().trim();
			// Blank input keeps the overlay open; only the nickname edit copies the text into the
			// view and userBean.
			if (edtText != null && !"".equals(edtText)) {
				edt.clearFocus();
				rlyt_edt.setVisibility(View.GONE);
				initTitleBar(R.drawable.img_util_back, AppCommonUtil.getString(R.string.mine_myinfo), "保存", myinfocallbackOnClick);
				if (modify_flag == username_flag && edtText != null) {
					tv_username.setText(edtText);
					userBean.setUsername(edtText);
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * <button>头像拍照设置点击监听器 </button>
	 * 
	 */
	private OnClickListener headitemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			// The popup is dismissed first; the chosen source then starts with request code 101
			// (gallery) or 102 (camera), and both lead to cropping in onActivityResult.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_one: // 选择相册点击监听
				choseHeadImageFromGallery();
				break;

			case R.id.btn_two: // 拍照点击监听
				choseHeadImageFromCameraCapture();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * <button>性别选择</button>
	 * 
	 */
	private OnClickListener sexitemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_one: // 男
				tv_sex.setText("男");
				// Sex is stored as "1" for male and "2" for female, the same values initViewData
				// and the popup highlight read.
				userBean.setSex(String.valueOf(1));
				break;

			case R.id.btn_two: // 女
				tv_sex.setText("女");
				userBean.setSex(String.valueOf(2));
				break;

			default:
				break;
			}
		}

	};

	/**
	 * <button>保存点击监听</button>
	 * 
	 */
	private OnClickListener myinfocallbackOnClick = new OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			// 返回按钮点击监听
			case R.id.imgbtn_left:
				// Back from the profile closes the screen without saving.
				MyInfoActivity.this.finish();
				break;

			case R.id.txt_sub: // 右上角保存按钮监听
				saveUserInfo();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * <button>修改手机界面的点击监听</button>
	 * 
	 */
	private OnClickListener modifyphonecallbackOnClick = new OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			// 返回按钮点击监听
			case R.id.imgbtn_left:
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
				// Leaving the phone panel stops the countdown and resets the send button, so a new
				// visit can request a code at once.
				if (time != null) {
					time.cancel();
					tv_count_down.setText("发送验证码");
					tv_count_down.setClickable(true);
				}
				edt_phone.setText("");
				edt_checkcode.setText("");
				modify_phone.setVisibility(View.GONE);
				realname_authentication.setVisibility(View.GONE);
				llytmyinfo.setVisibility(View.VISIBLE);
				initTitleBar(R.drawable.img_util_back, AppCommonUtil.getString(R.string.mine_myinfo), "保存", myinfocallbackOnClick);
				break;

			default:
				break;
			}
		}

	};

	/**
	 * <button>身份认证界面的点击监听</button>
	 * 
	 */
	private OnClickListener authencallbackOnClick = new OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			// 返回按钮点击监听
			case R.id.imgbtn_left:
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
				modify_phone.setVisibility(View.GONE);
				realname_authentication.setVisibility(View.GONE);
				llytmyinfo.setVisibility(View.VISIBLE);
				initTitleBar(R.drawable.img_util_back, AppCommonUtil.getString(R.string.mine_myinfo), "保存", myinfocallbackOnClick);
				break;

			default:
				break;
			}
		}

	};

	/**
	 * <button>按回退键的监听，如果为资料修改界面，回退操作，响应相应修改界面</button>
	 * 
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the nickname overlay first, then the authentication panel when it was
			// opened from the profile; otherwise, including on the phone panel, the default back
			// handling runs.
			if (rlyt_edt.getVisibility() == View.VISIBLE) {
				edt.setText("");
				rlyt_edt.setVisibility(View.GONE);
				initTitleBar(R.drawable.img_util_back, AppCommonUtil.getString(R.string.mine_myinfo), "保存", myinfocallbackOnClick);
				return true;
			} else if (realname_authentication.getVisibility() == View.VISIBLE && ResourceValue == 0) {
				realname_authentication.setVisibility(View.GONE);
				llytmyinfo.setVisibility(View.VISIBLE);
				initTitleBar(R.drawable.img_util_back, AppCommonUtil.getString(R.string.mine_myinfo), "保存", myinfocallbackOnClick);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * <button>进入昵称编辑框</button>
	 * 
	 * @param titlename
	 * @param defStr
	 */
	private void showEditText(String titlename, String defStr) {
		// Passing this routes the overlay's title bar clicks to onClick's txt_sub and imgbtn_left
		// cases.
		initTitleBar(R.drawable.img_util_back, titlename, "确认", this);
		rlyt_edt.setVisibility(View.VISIBLE);
		edt.requestFocus();
		if (defStr != null) {
			edt.setText(defStr);
		}
		InputMethodManager inputManager = (InputMethodManager) edt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(edt, 0);
	}

	/**
	 * <button>从相册中选取头像</button>
	 * 
	 */
	private void choseHeadImageFromGallery() {
		Intent intentFromGallery = new Intent();
		intentFromGallery.setType("image/*"); // 设置文件类型
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intentFromGallery, 101);
	}

	/**
	 * <button> 从相机中获取头像</button>
	 * 
	 */
	private void choseHeadImageFromCameraCapture() {
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		if (hasSdcard()) {
			// With external storage mounted, the camera writes the full image to
			// temp_head_image.jpg, and the 102 result reads that same file.
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
		}

		startActivityForResult(intentFromCapture, 102);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// 用户没有进行有效的设置操作，返回
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		switch (requestCode) {
		case 101:
			// Gallery result: crop the chosen content Uri; the crop result comes back as request
			// 103.
			cropRawPhoto(intent.getData());
			break;
		case 102:
			if (hasSdcard()) {
				File tempFile = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
				cropRawPhoto(Uri.fromFile(tempFile));
			} else {
				Toast toast = new ToastView(this, inflater).creatToast("没有SDCard!", "#000000", "#ffffff");
				toast.show();
			}
			break;
		case 103:
			if (intent != null) {
				// Crop result: the cropped bitmap comes back in the Intent's extras.
				setImageToHeadView(intent);
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * <button> 裁剪图片方法实现</button>
	 * 
	 */
	public void cropRawPhoto(Uri uri) {

		// Asks a crop activity for a square 350x350 crop; "return-data" true makes it return the
		// bitmap in the extra "data" instead of a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		// 设置裁剪
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// outputX 、outputY ：裁剪图片宽高
		intent.putExtra("outputX", output_X);
		intent.putExtra("outputY", output_Y);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 103);

	}

	/**
	 * <button>提取保存裁剪之后的图片数据，并设置头像部分的View</button>
	 * 
	 */
	private void setImageToHeadView(Intent intent) {
		Uri data = intent.getData();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// The bitmap is written to disk before it is shown, so saveUserInfo finds it in file;
			// headpic is set to picName only when the avatar edit started this chain.
			Bitmap photo = extras.getParcelable("data");
			
			SavePicInLocal(photo);
			iv_userhead.setImageBitmap(photo);
			if (modify_flag == userhead_flag) {
				userBean.setHeadpic(picName);
			}
		}
	}

	/**
	 * <button> 保存裁剪之后的图片数据</button>
	 * 
	 */
	private void SavePicInLocal(Bitmap bitmap) {
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		ByteArrayOutputStream baos = null;
		try {
			// file is assigned before writing, so it is set even if compressing or writing throws.
			File picFile = new File(Environment.getExternalStorageDirectory(), picName);
			file = picFile;
			FileOutputStream out = new FileOutputStream(picFile);
			// For PNG the quality value is ignored because the format is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (null != baos) {
				try {
					baos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (null != bos) {
				try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (null != fos) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * <button>判断是否有存储卡</button>
	 * 
	 * @return
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		// Storage counts as usable only when the state is exactly MEDIA_MOUNTED.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	public void updateUser(BaseInfoBean baseInfoBean) {
		// Copies eight server profile fields into the cached user; initViewData calls this before
		// copyUserBean so the working copy starts from server data.
		cacheManager.getUserBean().setUsername(baseInfoBean.username);
		cacheManager.getUserBean().setCompanyname(baseInfoBean.companyname);
		cacheManager.getUserBean().setDuty(baseInfoBean.duty);
		cacheManager.getUserBean().setHeadpic(baseInfoBean.headpic);
		cacheManager.getUserBean().setIdcard(baseInfoBean.idcard);
		cacheManager.getUserBean().setMobile(baseInfoBean.mobile);
		cacheManager.getUserBean().setQycode(baseInfoBean.qycode);
		cacheManager.getUserBean().setSex(baseInfoBean.sex);
	}

	public void initViewData(BaseInfoBean baseInfoBean) {
		updateUser(baseInfoBean);
		// From here on, userBean is a copy of the cached user.
		userBean = copyUserBean();
		if (cacheManager.getUserBean().getHeadpic() != null) {
			// A null bitmap leaves the current image; the handler's case 100 also sets the avatar
			// when a Bitmap arrives.
			Bitmap bitmap = imageCache.getBitmap(cacheManager.getUserBean().getHeadpic(), R.id.iv_userhead);
			if (bitmap != null)
				iv_userhead.setImageBitmap(bitmap);
		}
		if (cacheManager.getUserBean().getUsername() != null) {
			tv_username.setText(cacheManager.getUserBean().getUsername());
		}
		if (cacheManager.getUserBean().getSex() != null) {
			// "1" shows male; any other non-null value shows female.
			if ("1".equals(cacheManager.getUserBean().getSex())) {
				tv_sex.setText("男");
			} else {
				tv_sex.setText("女");
			}
		}
		// Masks the middle four digits: "13812345678" shows as "138****5678".
		if (cacheManager.getUserBean().getMobile() != null && cacheManager.getUserBean().getMobile().length() == 11) {
			String mobie = cacheManager.getUserBean().getMobile();
			String showStr = mobie.substring(0, 3) + "****" + mobie.substring(7, mobie.length());
			tv_phonenum.setText(showStr);
		}
		if (cacheManager.getUserBean().getIdcard() != null) {
			String idcard = cacheManager.getUserBean().getIdcard();
			String showStr = "";
			Pattern idNumPattern = Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");// 18位或15位的身份证号码
			Matcher idNumMatcher = idNumPattern.matcher(idcard);
			if (idNumMatcher.matches()) {
				if (idcard.length() == 18) {
					// An 18-character ID keeps the first 6 and last 4 characters, so
					// "110105194912310021" shows "110105********0021"; a 15-character ID shows
					// only its first 6; any non-matching value shows empty text.
					showStr = idcard.substring(0, 6) + "********" + idcard.substring(14, idcard.length());
				} else {
					if (idcard.length() == 15) {
						showStr = idcard.substring(0, 6) + "********";
					}
				}
			}
			tv_mycardid.setText(showStr);
		}
		if (cacheManager.getUserBean().getCompanyname() != null) {
			tv_mycompany.setText(cacheManager.getUserBean().getCompanyname());
		}
		if (cacheManager.getUserBean().getUsername() != null) {
			tv_mypost.setText(cacheManager.getUserBean().getDuty());
		}
	}

	/**
	 * Created on the main thread while the activity is built, so every branch here runs on the UI
	 * thread and may touch views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// -1 stays when the reply cannot be parsed, so a bad reply takes the error path.
			int errcode = -1;
			String errmsg = null;
			switch (msg.what) {
			case 0:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					errcode = jsonObject.getInt("errcode");
					errmsg = jsonObject.getString("errmsg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (errcode == 0) {
					if (errmsg != null) {
						// On success the profile arrives as JSON text inside the "errmsg" field.
						baseInfoBean = new Gson().fromJson(errmsg, BaseInfoBean.class);
						initViewData(baseInfoBean);
					}
				}
				break;
			case 1:
				String json1 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json1);
					errcode = jsonObject.getInt("errcode");
					errmsg = jsonObject.getString("errmsg");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Dismissed on both outcomes; the screen then finishes whether or not the save
				// succeeded.
				progressDialog.dismiss();
				if (errcode == 0) {
					// The working copy becomes the cached user, is persisted under
					// cacheManager.userStr, and a LoginEvent is posted over EventBus for
					// subscribers.
					cacheManager.setUserBean(userBean);
					SharedPreferencesUtil.saveString(MyInfoActivity.this, cacheManager.userStr, new Gson().toJson(cacheManager.getUserBean()));
					EventBus.getDefault().post(new LoginEvent(cacheManager.loginIn));
					new ToastView(MyInfoActivity.this, inflater).creatToast("保存成功", "#000000", "#ffffff").show();
				} else {
					new ToastView(MyInfoActivity.this, inflater).creatToast(errmsg, "#000000", "#ffffff").show();
				}
				finish();
				break;
			case 2:
				String json2 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json2);
					errcode = jsonObject.getInt("errcode");
					errmsg = jsonObject.getString("errmsg");
					// On success a LoginEvent is posted; mode 0 masks the ID as in initViewData
					// and returns to the profile, while mode 1 closes the screen.
					if (errcode == 0) {			 
						EventBus.getDefault().post(new LoginEvent(cacheManager.loginIn));
						switch (ResourceValue) {
						case 0:
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
							String showStr = "";
							String idcard = edt_cardid.getText().toString();
							if (idcard.length() == 18) {
								showStr = idcard.substring(0, 6) + "********" + idcard.substring(14, idcard.length());
							} else {
								if (idcard.length() == 15) {
									showStr = idcard.substring(0, 6) + "********";
								}
							}
							tv_mycardid.setText(showStr);
							// The ID number lives only in userBean until the profile is saved with
							// SAVEBASEINFO.
							userBean.setIdcard(edt_cardid.getText().toString());
							realname_authentication.setVisibility(View.GONE);
							llytmyinfo.setVisibility(View.VISIBLE);
							initTitleBar(R.drawable.img_util_back, AppCommonUtil.getString(R.string.mine_myinfo), "保存", myinfocallbackOnClick);
							break;
						case 1:
							finish();
							break;
						default :
							break;
						}
					}
					// errmsg is shown on both success and failure; a parse error skips the toast.
					new ToastView(MyInfoActivity.this, inflater).creatToast(errmsg, "#000000", "#ffffff").show();					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				String jsonStr = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					errcode = jsonObject.getInt("errcode");
					errmsg = jsonObject.getString("errmsg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (errcode == 0) {
					tv_count_down.setClickable(false);
					Toast toast = new ToastView(MyInfoActivity.this, inflater).creatToast(errmsg, "#7fffffff", "#6ec844");
					toast.show();
					// 60000 ms total with 1000 ms ticks; clicking stays disabled until TimeCount
					// posts code 5.
					time = new TimeCount(60000, 1000, tv_count_down);
					time.start();
				} else {
					new ToastView(MyInfoActivity.this, inflater).creatToast(errmsg, "#7fffffff", "#6ec844").show();					
				}
				break;
			case 4:
				String jsonStr1 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(jsonStr1);
					errcode = jsonObject.getInt("errcode");
					errmsg = jsonObject.getString("errmsg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (errcode == 0) {
					String edtText = edt_phone.getText().toString();
					// The number passed the 11-digit check in btn_next, so both substrings are in
					// range; it is masked like "138****5678".
					String showStr = edtText.substring(0, 3) + "****" + edtText.substring(7, edtText.length());
					tv_phonenum.setText(showStr);
					userBean.setMobile(edtText);
					if (time != null) {
						time.cancel();
						tv_count_down.setText("发送验证码");
						tv_count_down.setClickable(true);
					}
					edt_phone.setText("");
					edt_checkcode.setText("");
					modify_phone.setVisibility(View.GONE);
					realname_authentication.setVisibility(View.GONE);
					llytmyinfo.setVisibility(View.VISIBLE);
				} else {
					new ToastView(MyInfoActivity.this, inflater).creatToast(errmsg, "#7fffffff", "#6ec844").show();					
				}

				break;
			case 5:
				// Sent by TimeCount.onFinish, so the send button becomes clickable again only
				// after the full countdown.
				tv_count_down.setClickable(true);
				break;
			// 头像图片加载完成
			case 100:
				Bitmap bitmap = (Bitmap) msg.obj;
				int id = msg.arg1;
				// The view is looked up again before the bitmap is applied; a null bitmap or view
				// is ignored.
				iv_userhead = (CircleImageView) findViewById(R.id.iv_userhead);
				if(bitmap != null && iv_userhead != null)
				iv_userhead.setImageBitmap(bitmap);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Countdown for the SMS resend button; it updates the label every tick and hands re-enabling
	 * back to the handler.
	 */
	class TimeCount extends CountDownTimer {
		private TextView timeCountTextView = null;

		public TimeCount(long millisInFuture, long countDownInterval, TextView tv_count_down) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			timeCountTextView = tv_count_down;
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// The label changes here, but clickability returns only through the what-5 message.
			timeCountTextView.setText("重新发送");
			Message phonemsg = handler.obtainMessage();
			phonemsg.what = 5;
			phonemsg.sendToTarget();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division drops the fraction: 42500 ms left shows 倒计时(42).
			timeCountTextView.setText("倒计时(" + millisUntilFinished / 1000 + ")");
		}
	}
}
