/*
 * Parses a company detail response whose errmsg object carries four arrays: "a" with the company's
 * index record, "b" growth people, "c" growth photos and "d" recruitment. The results are combined
 * into one DiscoveryCompanyDetailBean. A non-zero errcode or a JSONException yields null.
 */
package com.zalsavex.yiqi.protocol;

import com.zalsavex.yiqi.modul.discovery.ComIndexBean;
import com.zalsavex.yiqi.modul.discovery.CompRecruitBean;
import com.zalsavex.yiqi.modul.discovery.DiscoveryCompanyDetailBean;
import com.zalsavex.yiqi.modul.discovery.GrowingPhotoBean;
import com.zalsavex.yiqi.modul.discovery.GrowingStarBean;
import com.zalsavex.yiqi.util.GsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverySummaryProtocol extends BaseProtocol<DiscoveryCompanyDetailBean> {

	
	public static final String COM_INDEX="a";
	
	public static final String COM_GROWING_PERSON="b";
	
    public static final String COM_GROWING_PHOTO="c";
	
    public static final String COM_RECRUIT="d";
	
	@Override
	
	public DiscoveryCompanyDetailBean paserJson(String json) {
		DiscoveryCompanyDetailBean discoverySummaryBean = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.getString("errcode").equals("0")) {
				ComIndexBean cdb = null;
				ArrayList<GrowingStarBean> listGrowingStar=null;
				ArrayList<GrowingPhotoBean> listGrowingPhotoBean=null;
				ArrayList<CompRecruitBean> listRecruitBeans=null;
				
				JSONObject replyMsg=jsonObject.getJSONObject("errmsg");
				
				 // Unlike the other three arrays, "a" is read outside any inner try, so a missing
				 // "a" or an empty array raises JSONException and the whole method returns null.
				 JSONArray arr = replyMsg.getJSONArray(COM_INDEX);
				 // Only the first element is used; it is taken as text and decoded into
				 // ComIndexBean.
				 String sb=arr.getString(0);
				 cdb = GsonUtil.json2Bean(sb, ComIndexBean.class);
				 
				// Each optional array fails on its own: a missing "d", for example, leaves
				// listRecruitBeans null while "b" and "c" still load.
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
				
				try{
					JSONArray listRecruit=replyMsg.getJSONArray(COM_RECRUIT);
					listRecruitBeans=GsonUtil.jsonArrayToList(listRecruit, CompRecruitBean.class);
				}catch(Exception e)
				{
				  e.printStackTrace();
				}
				
			    discoverySummaryBean=new DiscoveryCompanyDetailBean(cdb,listGrowingStar,listGrowingPhotoBean,listRecruitBeans);
			}
		} catch (JSONException e) {
			 e.printStackTrace();
		}

		return discoverySummaryBean;
	}

	@Override
	public String getKey() {
		return "LOGIN";
	}

}
