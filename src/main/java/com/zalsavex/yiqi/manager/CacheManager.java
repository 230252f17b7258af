/*
 * Holds the session state the app shares across screens: login status, the logged-in user and its
 * token, and static slots that screens read and write (shown type, page item flags, request type,
 * a string map, the resume). firstInit restores the login status and, when logged in, the user
 * from shared preferences. Because isFirstRun is static, only the first call per process reads
 * storage and later calls do nothing. Token lookup prefers the user bean and falls back to the
 * instance's own field.
 */
package com.zalsavex.yiqi.manager;

import android.content.Context;

import com.zalsavex.yiqi.bean.ResumeBean;
import com.zalsavex.yiqi.bean.TypeClass;
import com.zalsavex.yiqi.bean.UserBean;
import com.zalsavex.yiqi.util.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.HashMap;

public class CacheManager {

	public static TypeClass showTypeClass;
	/**
	 * These are the two values loginStatus holds; isLogin compares against IsLogin, which is 0.
	 */
	public static int IsLogin = 0, UnLogin = 1;
	public static String PAGE_ITEM_FOUR_TITLE,PAGE_ITEM_FOUR_TYPE;
	public static int PAGE_ITEM_FOUR_SELECT = -1;
	public static boolean PAGE_ITEM_MORE_FLAG = false;
	
	protected static boolean isFirstRun = true;
	private static CacheManager uniqueInstance = null;
	/**
	 * Static, so every caller sees the same status. It stays UnLogin until firstInit or
	 * setLoginStatus changes it.
	 */
	private static int loginStatus = CacheManager.UnLogin;
	private String token;
	private UserBean userBean;
	
	public static String requestType;
	public static HashMap<String, String> hashMapThree;
	/** The resume being made or edited. */
	public static ResumeBean resumeBean;
	
	private CacheManager() {
	}

	/**
	 * Precondition: a user bean must be set, since the code is read straight from it.
	 */
	public String getCode() {
		return getUserBean().getCode();
	}

	public String getToken() {
		// With no user bean set, the token field is returned instead.
		if (getUserBean() == null) {
			return token;
		}
		return getUserBean().getToken();
	}

	/**
	 * 获取登录状态
	 * 
	 * @return
	 */
	public int getLoginStatus() {
		return loginStatus;
	}

	public void setLoginStatus(int loginStatus) {
		// Although written through this, the target is the static field, so the change reaches
		// every reader.
		this.loginStatus = loginStatus;
	}

	public UserBean getUserBean() {
		return userBean;
	}

	public void setUserBean(UserBean userBean) {
		this.userBean = userBean;
	}

	public static CacheManager instance() {
		if (uniqueInstance == null) {
			synchronized ("cache") {
				uniqueInstance = new CacheManager();
			}
		}
		return uniqueInstance;
	}

	public void firstInit(Context context) {
		if (isFirstRun) {
			// Reads the int stored under loginStr. If nothing is stored, the current value,
			// UnLogin by default, is kept.
			loginStatus = SharedPreferencesUtil.getInt(context, loginStr,
					loginStatus);
			if (loginStatus == IsLogin) {
				// Only a logged-in status restores the user, parsed with Gson from the JSON saved
				// under userStr.
				userBean = new Gson().fromJson(
						SharedPreferencesUtil.getString(context, userStr, ""),
						UserBean.class);
			}
			isFirstRun = false;
		}
	}

	/**
	 * Shared-preferences keys; firstInit reads loginStr and userStr.
	 */
	public String loginStr = "loginStatus";
	public String userStr = "userInfo";
	public String loginIn = "loginIn";
	public String LoginOut = "LoginOut";
	public String tokenOut = "tokenOut";
	public String sohistory = "sohistory";
	
	public String isRecommend = "";
	public String isWishDetailTiShi = "";
	public String isDaka = "";
	public String MsgNum = "";
	public String isValuation = "isValuation";
	public String tips2 = "tips2";
	public String tips3 = "tips3";
	public String tips4 = "tips4";

	public void setTypeClass(TypeClass typeClass) {
		showTypeClass = typeClass;
	}
	
	public boolean isLogin(){
		return getLoginStatus() == IsLogin;
	}

}
