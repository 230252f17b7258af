/*
 * Login screen that checks the phone number and sends username and password to the login endpoint
 * on a background thread. The reply is handled through a Handler created with the fragment. On
 * errcode 0 it builds a UserBean from the first element of the JSON array held in errmsg and
 * stores the login status and user in CacheManager and SharedPreferences. It then posts a
 * LoginEvent and replaces MainActivity with a new instance. The register and forgotten-password
 * actions hand off to the hosting LoginActivity's fragment switching.
 */
package com.zalsavex.yiqi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.LoginActivity;
import com.zalsavex.yiqi.MainActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.bean.LoginUserBean;
import com.zalsavex.yiqi.bean.UserBean;
import com.zalsavex.yiqi.eventbus.LoginEvent;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements View.OnClickListener
{
	@ViewInject(R.id.btn_login)
	Button btnLogin;
	@ViewInject(R.id.btn_reg)
	Button btnReg;
	@ViewInject(R.id.tv_forget_pwd)
	TextView tvForgetPwd;
	@ViewInject(R.id.et_pwd)
	EditText etPwd;
	@ViewInject(R.id.et_phone)
	EditText etPhone;
	@ViewInject(R.id.btn_off)
	private ImageView btn_off;
	/**
	 * Set by casting the host in initView, and it stays null if that cast fails, in which case
	 * onClick only shows an error toast.
	 */
	private LoginActivity activity;
	/**
	 * Captured in onClick before loginUser starts, then read by the background thread and again by
	 * the handler, which stores passStr as the user's password.
	 */
	private String phoneStr, passStr;
	private LoginUserBean loginUserBean;
	private Gson gson = new Gson();
	private UserBean userBean;
	
	@Override
	public View initView()
	{
		view = View.inflate(getActivity(), R.layout.frag_login, null);
		ViewUtils.inject(this, view);
		// A failed cast is caught and logged so the view still gets built, leaving activity null.
		try
		{
			activity = (LoginActivity) getActivity();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return view;
	}

	@Override
	public void initData()
	{
		// The handler later uses cacheManager, so initData must have run before any login reply
		// arrives.
		cacheManager=CacheManager.instance();
		tvForgetPwd.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		btnReg.setOnClickListener(this);
		btn_off.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Guard for a failed cast in initView, under which every button, close included, only
		// produces a toast.
		if (activity == null)
		{
			Toast.makeText(getActivity(), "出现未知错误", Toast.LENGTH_SHORT).show();
		}
		else
		{
			switch (v.getId())
			{
			case R.id.btn_off:
				// Finishes the existing MainActivity through its static reference and this login
				// activity, then starts a new MainActivity with noload set to false.
				MainActivity.mainActivityA.finish();
				activity.finish();
				Intent intent = new Intent(getActivity(), MainActivity.class);
				Bundle bundle=new Bundle();
				bundle.putBoolean("noload", false);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.btn_reg:
				registerUser();
				break;
			case R.id.btn_login:
				phoneStr = etPhone.getText().toString().trim();
				// The password is taken exactly as typed and is not trimmed, unlike the phone
				// number, so any surrounding spaces are sent too.
				passStr = etPwd.getText().toString().toString();
				// Requires exactly 11 digits beginning with 1. For example, 13812345678 matches,
				// while 1381234567 (10 digits) and 23812345678 do not. The password gets no check
				// at all.
				Pattern patternPhone = Pattern.compile("^(1)\\d{10}$");
				Matcher matcherPhone = patternPhone.matcher(phoneStr);
				if (!matcherPhone.matches())
				{
					Toast.makeText(context, "手机号不规范", Toast.LENGTH_LONG).show();
				}
				else
				{
					loginUser();
				}
				break;
			case R.id.tv_forget_pwd:
				forgetPwd();
				break;
			}
		}
	}
	private void registerUser()
	{
		// Depends on activity being non-null, which onClick checks before calling this.
		activity.gotoFragment(LoginActivity.REGIST_FRAG);
	}

	private void loginUser()
	{
		// The network load runs off the UI thread, and its result comes back through handler with
		// what 0 because toasts and activity changes belong on the UI thread.
		AppCommonUtil.runOnSubThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The phone number is sent as username and the raw password as userpwd.
				BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.LOGIN);
				baseRequestParams.addBodyParameter("username",phoneStr);
				baseRequestParams.addBodyParameter("userpwd", passStr);
				LoginProtocol loginProtocol = new LoginProtocol();
				// load's string result is passed on unchanged, and the handler parses it as JSON.
				String json = loginProtocol.load(baseRequestParams);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = json;
				handler.sendMessage(msg);
			}
		});
	
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs the fragment, and it
	 * handles only what 0.
	 */
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			String json = (String) msg.obj;
			switch (msg.what)
			{
			case 0:
				try
				{
					// The reply is expected to be an object with errcode and errmsg and an
					// optional token. On success errmsg holds a JSON array encoded as a string,
					// and on failure it holds the text shown to the user.
					JSONObject jsonObject = new JSONObject(json);
					String errmsg = jsonObject.getString("errmsg");
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0)
					{
						// Only the first array element is used, and Gson maps it into
						// LoginUserBean.
						JSONArray array = new JSONArray(errmsg);
						loginUserBean = gson.fromJson(array.getString(0).toString(), LoginUserBean.class);
						// When present, a top-level token overrides any token that Gson read from
						// the array element.
						if (jsonObject.has("token"))
						{
							loginUserBean.token = jsonObject.getString("token");
						}
						// Copies the server fields into a UserBean, except the password, which is
						// passStr as entered.
						userBean = new UserBean();
						userBean.setCode(loginUserBean.code);
						userBean.setUsername(loginUserBean.username);
						userBean.setHeadpic(loginUserBean.headpic);
						userBean.setInfos(loginUserBean.infos);
						userBean.setIsreal(loginUserBean.isreal);
						userBean.setMobile(loginUserBean.mobile);
						userBean.setPassword(passStr);
						userBean.setQycode(loginUserBean.qycode);
						userBean.setToken(loginUserBean.token);
						userBean.setDuty(loginUserBean.duty);
						userBean.setQrcode(loginUserBean.qrcode);
						userBean.setCompanyname(loginUserBean.companyname);
						userBean.setLevelid(loginUserBean.levelid);
						// The status and the user are kept in memory in CacheManager and also
						// written to SharedPreferences, with the user stored as Gson JSON.
						cacheManager.setLoginStatus(CacheManager.IsLogin);
						cacheManager.setUserBean(userBean);
						SharedPreferencesUtil.saveInt(context, cacheManager.loginStr, cacheManager.getLoginStatus());
						SharedPreferencesUtil.saveString(context, cacheManager.userStr, new Gson().toJson(userBean));
						// Subscribers on the default EventBus receive the loginIn message before
						// the activities are swapped.
						EventBus.getDefault().post(new LoginEvent(cacheManager.loginIn));
						// Activities are switched only when context is an Activity. Otherwise the
						// login state is saved but the screen stays as it is.
						if(context instanceof Activity){
							Activity at=(Activity)context;
							at.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							// As with the close button, the old MainActivity is finished and a new
							// one is started before this activity closes.
							MainActivity.mainActivityA.finish();
							Intent intent = new Intent(getActivity(), MainActivity.class); 
							startActivity(intent);
							at.finish();
						}
					}
					else
					{
						// Any non-zero errcode marks the user as logged out, saves that status and
						// shows errmsg as a toast.
						cacheManager.setLoginStatus(CacheManager.UnLogin);
						SharedPreferencesUtil.saveInt(context, cacheManager.loginStr, cacheManager.getLoginStatus());
						Toast.makeText(context, errmsg, Toast.LENGTH_LONG).show();
					}
				}
				catch (JSONException e)
				{
					// A malformed reply, or one missing errcode or errmsg, is only logged, and the
					// user sees no feedback.
					e.printStackTrace();
				}
				break;

			}
		}

	};

	private void forgetPwd()
	{
		activity.gotoFragment(LoginActivity.FORGET_FRAG);
	}
}
