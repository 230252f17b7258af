/*
 * Parses a company recruitment response: when errcode is "0", the errmsg array becomes a list of
 * CompRecruitBean wrapped in a DiscoveryRecruitDetailBean, and otherwise null is returned.
 */
package com.zalsavex.yiqi.protocol;

import android.util.Log;

import com.zalsavex.yiqi.modul.discovery.CompRecruitBean;
import com.zalsavex.yiqi.modul.discovery.DiscoveryRecruitDetailBean;
import com.zalsavex.yiqi.util.GsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryRecruitProtocol extends BaseProtocol<DiscoveryRecruitDetailBean> {

	@Override
	public DiscoveryRecruitDetailBean paserJson(String json) {
		DiscoveryRecruitDetailBean discoveryRecruirBean = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.getString("errcode").equals("0")) {
				ArrayList<CompRecruitBean> listRecruitBeans=null;
				
				// Any failure here, including toString on a null list, is caught and leaves
				// listRecruitBeans null, yet the wrapper is still built.
				try{
					JSONArray listRecruit=jsonObject.getJSONArray("errmsg");
					listRecruitBeans=GsonUtil.jsonArrayToList(listRecruit, CompRecruitBean.class);
					Log.i("listRecruitBeans", listRecruitBeans.toString());
				}catch(Exception e)
				{
				  e.printStackTrace();
				}
				
				
				discoveryRecruirBean=new DiscoveryRecruitDetailBean(listRecruitBeans);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return discoveryRecruirBean;
	}

	@Override
	public String getKey() {
		// Returns the same key string, "LOGIN", as LoginProtocol.
		return "LOGIN";
	}

}
