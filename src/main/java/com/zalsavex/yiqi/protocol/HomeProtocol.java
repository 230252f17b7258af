/*
 * Builds the home screen model from one response. errmsg is an object whose numbered keys hold the
 * roll pager ("0"), recommended companies ("2"), a company list object ("3") and two activity
 * lists ("4" and "5"). No errcode is checked; any missing key or malformed value raises
 * JSONException, and null is returned.
 */
package com.zalsavex.yiqi.protocol;

import com.zalsavex.yiqi.modul.index.HomeBean;
import com.zalsavex.yiqi.modul.index.HomeRollPagerBean;
import com.zalsavex.yiqi.modul.index.RecActivityBean;
import com.zalsavex.yiqi.modul.index.RecActivityBean2;
import com.zalsavex.yiqi.modul.index.RecCompany;
import com.zalsavex.yiqi.modul.index.RecCompanyList;
import com.zalsavex.yiqi.util.GsonUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeProtocol extends BaseProtocol<HomeBean> {
	
	public static final String REC_ACTIVTY="REC_ACTIVTY";
	
	public static final  String REC_COM="REC_COM";
	
	public static final String REC_COM_LIST="REC_COM_LIST";
	
	public static final String ROLL_PAGER="ROLL_PAGER";
	@Override
	public HomeBean paserJson(String json) {
		HomeBean homeBean=null;
		try {
			Gson gson2=new Gson();
			
			JSONObject jsonObject=new JSONObject(json);
			JSONObject mainMsg=jsonObject.getJSONObject("errmsg");
		    String Main=mainMsg.toString();
		    
		     JSONArray jsonArray=mainMsg.getJSONArray("0");
		     ArrayList<HomeRollPagerBean> rollPagerList = GsonUtil.jsonArrayToList(jsonArray, HomeRollPagerBean.class);

		     // Key "4" is decoded as RecActivityBean2 and key "5" as RecActivityBean, the reverse
		     // of their order in the HomeBean constructor.
		     jsonArray=mainMsg.getJSONArray("4");
		     ArrayList<RecActivityBean2> recActivityList2 = GsonUtil.jsonArrayToList(jsonArray, RecActivityBean2.class);
		     
		     jsonArray=mainMsg.getJSONArray("5");
		     ArrayList<RecActivityBean> recActivityList = GsonUtil.jsonArrayToList(jsonArray, RecActivityBean.class);
		     
		     jsonArray=mainMsg.getJSONArray("2");
		     ArrayList<RecCompany> reCompanies = GsonUtil.jsonArrayToList(jsonArray, RecCompany.class);
		     
		     // Key "2" is decoded a second time, so reCompanies2 is built from the same entries as
		     // reCompanies.
		     jsonArray=mainMsg.getJSONArray("2");
		     ArrayList<RecCompany> reCompanies2 = GsonUtil.jsonArrayToList(jsonArray, RecCompany.class);
		     
		     // Key "3" is a single object, not an array, decoded straight into RecCompanyList.
		     RecCompanyList recCompanyList = GsonUtil.json2Bean(mainMsg.getString("3").toString(), RecCompanyList.class);
		     
		     homeBean=new HomeBean(rollPagerList,recActivityList, reCompanies, recCompanyList,recActivityList2,reCompanies2);
		     
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return homeBean;
	}

	@Override
	public String getKey() {
		return "INDEX";
	}

}
