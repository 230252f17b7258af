/*
 * Parses a friends response into a TogtherFriendsArrayBean whose list comes from the errmsg array
 * when errcode is 0.
 */
package com.zalsavex.yiqi.protocol;

import com.zalsavex.yiqi.modul.togther.TogtherFriendsArrayBean;
import com.zalsavex.yiqi.modul.togther.TogtherFriendsBean;
import com.zalsavex.yiqi.util.GsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFriendsProtocol extends BaseProtocol<TogtherFriendsArrayBean> {

	@Override
	public TogtherFriendsArrayBean paserJson(String json) {
		TogtherFriendsArrayBean togtherFriendsArrayBean=new TogtherFriendsArrayBean();
		ArrayList<TogtherFriendsBean> list = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			// errcode is converted to an integer before comparing, so "00" also counts as success.
			if (Integer.valueOf(jsonObject.getString("errcode"))==0) {
				String msg=jsonObject.getString("errmsg");
				JSONArray jsonArray=new JSONArray(msg);
				list = GsonUtil.jsonArrayToList(jsonArray, TogtherFriendsBean.class);
			}
		} catch (JSONException e) {
			 e.printStackTrace();
		}
		// This check sits outside the try, so the list in the returned wrapper is never null; it
		// is empty after a non-zero errcode or a JSONException.
		if (list == null) {
			list = new ArrayList<TogtherFriendsBean>();
		}
		togtherFriendsArrayBean.arrayList=list;
		return togtherFriendsArrayBean;
	}

	@Override
	public String getKey() {
		return "MY_FRIENDS";
	}


}
