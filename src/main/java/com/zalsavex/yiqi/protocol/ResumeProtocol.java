/*
 * Parses the resume list. When errcode is the string "0", GsonUtil turns each element of the
 * errmsg array into a ResumeBean.
 */
package com.zalsavex.yiqi.protocol;

import com.zalsavex.yiqi.modul.discovery.ResumeBean;
import com.zalsavex.yiqi.util.GsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 简历列表协议
 */
public class ResumeProtocol extends BaseProtocol<ArrayList<ResumeBean>> {
	
	@Override
	public ArrayList<ResumeBean> paserJson(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.getString("errcode").equals("0")) {
				JSONArray jsonArray = jsonObject.getJSONArray("errmsg");
				return GsonUtil
						.jsonArrayToList(jsonArray, ResumeBean.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Any other errcode, or malformed JSON, yields an empty list rather than null, so callers
		// can iterate the result directly.
		return new ArrayList<ResumeBean>();
	}

	@Override
	public String getKey() {
		return null;
	}

}
