/*
 * Parses a growth-detail response. When errcode is "0", errmsg is an object whose arrays under "b"
 * and "c" become GrowingStarBean and GrowingPhotoBean lists, wrapped in one
 * DiscoveryGrowingDetailBean. Any other errcode, or malformed outer JSON, yields null.
 */
package com.zalsavex.yiqi.protocol;

import com.zalsavex.yiqi.modul.discovery.DiscoveryGrowingDetailBean;
import com.zalsavex.yiqi.modul.discovery.GrowingPhotoBean;
import com.zalsavex.yiqi.modul.discovery.GrowingStarBean;
import com.zalsavex.yiqi.util.GsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryGrowingProtocol extends BaseProtocol<DiscoveryGrowingDetailBean> {

	
	public static final String COM_GROWING_PERSON="b";
	
    public static final String COM_GROWING_PHOTO="c";
	
	@Override
	public DiscoveryGrowingDetailBean paserJson(String json) {
		DiscoveryGrowingDetailBean discoveryGrowingBean = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.getString("errcode").equals("0")) {
				ArrayList<GrowingStarBean> listGrowingStar=null;
				ArrayList<GrowingPhotoBean> listGrowingPhotoBean=null;
				
				JSONObject replyMsg=jsonObject.getJSONObject("errmsg");
				
				// Each array is read in its own try, so a missing or bad "b" leaves
				// listGrowingStar null without stopping "c"; the detail bean is still built,
				// possibly with both lists null.
				try{
					JSONArray listGrowingPerson=replyMsg.getJSONArray(COM_GROWING_PERSON);
					listGrowingStar=GsonUtil.jsonArrayToList(listGrowingPerson, GrowingStarBean.class);
				}catch(Exception e)
				{
				  e.printStackTrace();
				}
				
				try{
					JSONArray listGrowingPhoto=replyMsg.getJSONArray(COM_GROWING_PHOTO);
					listGrowingPhotoBean=GsonUtil.jsonArrayToList(listGrowingPhoto, GrowingPhotoBean.class);
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				
				 discoveryGrowingBean=new DiscoveryGrowingDetailBean(listGrowingStar, listGrowingPhotoBean);
			}
		} catch (JSONException e) {
			 e.printStackTrace();
		}

		return discoveryGrowingBean;
	}

	@Override
	public String getKey() {
		// No key is supplied; getKey returns null.
		return null;
	}

}
