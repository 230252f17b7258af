/*
 * Builds the POST body for a server call: each constructor records the action and target URL, then
 * plusMode appends the common fields. Callers then add their own fields through setParams.
 * setParams also keeps a copy of each pair in a private map so getParam can read it back, but the
 * common fields are not copied there.
 */
package com.zalsavex.yiqi.protocol;

import android.text.TextUtils;

import com.example.hakulamatata.manager.MD5Encoder;
import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.util.SharedPreferencesUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class BaseRequestParams extends RequestParams {

	/**
	 * These hold -1 and "" only until plusMode runs in the constructor, and each call to plusMode
	 * replaces them with a fresh pair.
	 */
	private  long appid=-1;
	private  String appsec="";
	
	private Map<String, String> params = new HashMap<String, String>();
	private String action;
	private String url;

	public BaseRequestParams(RequstYQLH yqlh) {
		super();
		// action and url must be assigned before plusMode runs, because plusMode reads the action.
		this.action = yqlh.getAction();
		this.url = yqlh.getUrl();
		plusMode();
	}

	public BaseRequestParams(RequstYQLH yqlh, String charset) {
		super(charset);
		this.action = yqlh.getAction();
		this.url = yqlh.getUrl();
		plusMode();
	}

	/** An action of the server file, as in RequstYQLH. */
	public BaseRequestParams(String action, String file) {
		super();
		this.action = action;
		this.url = RequstYQLH.urlOf(file);
		plusMode();
	}

	
	// Adds the signed common fields (appid, appsec, action, client, token) to every request
	public void plusMode()
	{
		MD5Encoder encoder=MD5Encoder.getEncoder();
				
		// appsec is derived from this appid, so the two must be regenerated together.
		appid=encoder.get11RandomNums();
		appsec=encoder.encode(appid);
		
		addBodyParameter("appid", String.valueOf(appid));
		addBodyParameter("appsec", appsec);
		addBodyParameter("action", action);
		String cid=SharedPreferencesUtil.getString(AppCommonUtil.getContext(), "clientid", "YOUR_DEFAULT_CLIENT_ID");
		addBodyParameter("client", cid);
		// A missing token is sent as an empty string rather than left out.
		addBodyParameter("token",CacheManager.instance().getToken()== null?"":CacheManager.instance().getToken());

	}

	public String getUrl() {
		return url;
	}

	public void setParams(String key, String value) {
		this.params.put(key, value);
		addBodyParameter(key, value);
	}

	public String getParam(String key) {
		// Returns "" both for a key never set and for one set to null or "", so callers cannot
		// tell these apart; getParam("appid") also gives "".
		return TextUtils.isEmpty(this.params.get(key)) ? "" : this.params
				.get(key);
	}

}
