/*
 * Decodes a job detail response into a JobDetailBean when errcode is "0"; any other errcode or
 * malformed JSON gives null.
 */
package com.zalsavex.yiqi.protocol;

import com.zalsavex.yiqi.modul.discovery.JobDetailBean;
import com.zalsavex.yiqi.util.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JobDetailProtocol extends BaseProtocol<JobDetailBean> {

	@Override
	public JobDetailBean paserJson(String json) {
		try{
			JSONObject jsonObject=new JSONObject(json);
			if(jsonObject.getString("errcode").equals("0"))
			{
				// errmsg is taken as text and handed to GsonUtil for decoding into the bean.
				String RcCompanyString=jsonObject.getString("errmsg");
				return GsonUtil.json2Bean(RcCompanyString, JobDetailBean.class);
			}
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getKey() {
		return "JOB_DETAIL";
	}

}
