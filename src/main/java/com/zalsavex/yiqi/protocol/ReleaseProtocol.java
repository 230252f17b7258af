/*
 * Handles the reply to publishing a status. It reads errcode and, when it is 0, shows a short
 * success toast. It then broadcasts the outcome on action com.image to a waiting page, with
 * isAddImage set to success or defeat plus the errcode, isfirst and ids values. The raw JSON is
 * returned unchanged either way.
 */
package com.zalsavex.yiqi.protocol;

import android.content.Intent;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 发布协议  --> 发布状态
 */
public class ReleaseProtocol extends BaseProtocol<String> {
	
	@Override
	public String paserJson(String json) {
		
		try {
			JSONObject jsonObject = new JSONObject(json);
			// A toast must be shown from the UI thread, so it is posted there.
			if (jsonObject.getInt("errcode") == 0) {
				
				// 确保提交状态成功
				AppCommonUtil.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(AppCommonUtil.getContext(), 
								"状态发送成功!", Toast.LENGTH_SHORT).show();
					}
				});
				
			}
			// 通知等待发布结果的页面
			AppCommonUtil.getContext().sendBroadcast(new Intent("com.image").putExtra("isAddImage", jsonObject.getInt("errcode") == 0 ? "success" : "defeat")
					.putExtra("errcode", jsonObject.getString("errcode")).putExtra("isfirst", jsonObject.optString("isfirst")).putExtra("ids", jsonObject.optString("ids")));
		} catch (JSONException e) {
			// If errcode is missing or not numeric, parsing fails here before the broadcast, so no
			// listener is notified.
			e.printStackTrace();
		}
		
		return json;
	}

	@Override
	public String getKey() {
		return "RELEASE_MSG";
	}

}
