/*
 * Parses a discovery search response into a DiscoveryBaseBean whose map holds one list: companies
 * under "comp" or jobs under "duty". The returned bean is never null; after a non-zero errcode or
 * bad JSON its map is empty.
 */
package com.zalsavex.yiqi.protocol;

import com.zalsavex.yiqi.modul.discovery.DiscoveryBaseBean;
import com.zalsavex.yiqi.modul.discovery.DiscoveryCompanyBean;
import com.zalsavex.yiqi.modul.discovery.JobSearchBean;
import com.zalsavex.yiqi.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryProtocol extends BaseProtocol<DiscoveryBaseBean> {

	@Override
	public DiscoveryBaseBean paserJson(String json) {
		DiscoveryBaseBean sb=new DiscoveryBaseBean();
		Map<String,ArrayList<? extends Object>> map=new HashMap<String,ArrayList<? extends Object>>();

		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.getInt("errcode") == 0) {
				JSONArray jsonArray = jsonObject.getJSONArray("errmsg");
			
				// entries carrying "ids" are job results, the others are companies
				if(!jsonArray.getJSONObject(0).has("ids"))
				{
					ArrayList<DiscoveryCompanyBean> arrayList2 = GsonUtil
					.jsonArrayToList(jsonArray, DiscoveryCompanyBean.class);
					map.put("comp", arrayList2);
				} 
				else if(jsonArray.getJSONObject(0).has("ids"))
				{
					ArrayList<JobSearchBean> arrayList2 = GsonUtil
					.jsonArrayToList(jsonArray, JobSearchBean.class);
					map.put("duty", arrayList2);
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sb.map=map;
		return sb;
	}

	@Override
	public String getKey() {
		return "DISCOVERY";
	}
}
