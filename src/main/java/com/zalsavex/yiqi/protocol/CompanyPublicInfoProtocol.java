/*
 * Turns a response into a list of ComPublicInfoBean when errcode is "0", reading the array from
 * errmsg.
 */
package com.zalsavex.yiqi.protocol;

import com.zalsavex.yiqi.modul.togther.ComPublicInfoBean;
import com.zalsavex.yiqi.util.GsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyPublicInfoProtocol extends BaseProtocol<ArrayList<ComPublicInfoBean>> {

	@Override
	public ArrayList<ComPublicInfoBean> paserJson(String json) {
		ArrayList<ComPublicInfoBean> list = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			// A non-zero errcode leaves list null, which the check below turns into an empty list;
			// a JSONException skips that check, so null is returned.
			if (jsonObject.getString("errcode").equals("0")) {
				String msg=jsonObject.getString("errmsg");
				// errmsg is read as text and reparsed into an array.
				JSONArray jsonArray=new JSONArray(msg);
				list = GsonUtil.jsonArrayToList(jsonArray, ComPublicInfoBean.class);
			}

			if (list == null) {
				list = new ArrayList<ComPublicInfoBean>();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	@Override
	public String getKey() {
		return "COMPANYPUBLICINFO";
	}


}
