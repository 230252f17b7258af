/*
 * Parses search results into a SearchBaseBean whose map holds a single list: company results under
 * "comp" or job results under "duty". The first errmsg element decides which: without an ids field
 * it is a company, with one it is a job. A nonzero errcode or a parse failure leaves the map
 * empty.
 */
package com.zalsavex.yiqi.protocol;

import com.zalsavex.yiqi.modul.discovery.DiscoveryCompanyBean;
import com.zalsavex.yiqi.modul.discovery.JobSearchBean;
import com.zalsavex.yiqi.modul.discovery.SearchBaseBean;
import com.zalsavex.yiqi.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 搜索协议
 */
public class SearchProtocol extends BaseProtocol<SearchBaseBean> {
	
	@Override
	public SearchBaseBean paserJson(String json) {
		
		SearchBaseBean sb = new SearchBaseBean();
		
		Map<String, ArrayList<? extends Object>> map = new HashMap<String, ArrayList<? extends Object>>();
		
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.getInt("errcode") == 0) {
				// If errmsg is an empty array, getJSONObject(0) throws. The exception is caught
				// below and the map stays empty.
				JSONArray jsonArray = jsonObject.getJSONArray("errmsg");
				
				//errmsg[0] 中含有ids标签，说明解析的是岗位肯定
				if (!jsonArray.getJSONObject(0).has("ids")) {
					
					// 说明是单位数据
					ArrayList<DiscoveryCompanyBean> arrayList2 = GsonUtil.jsonArrayToList(jsonArray, DiscoveryCompanyBean.class);
					// For example, errmsg [{...}] with no ids key lands here, while [{"ids":...}]
					// takes the duty branch; only the first element is checked.
					map.put("comp", arrayList2);
				} else if (jsonArray.getJSONObject(0).has("ids")) {
					
					// 说明是岗位信息
					ArrayList<JobSearchBean> arrayList2 = GsonUtil.jsonArrayToList(jsonArray, JobSearchBean.class);
					map.put("duty", arrayList2);
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		sb.map = map;
		return sb;
	}

	@Override
	public String getKey() {
		
		return "SEARCH";
	}

}
