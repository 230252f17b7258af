/*
 * Lists areas for the add-education flow and offers a back link to the form tab. Loading waits for
 * setIds(position), which clears the list, stores the position and always requests the top-level
 * entries with fid "0". getType sends the request through GETTYPE with type "5" on a worker
 * thread, with the code parameter left empty. The handler then parses the response on the main
 * thread and passes the records and the position to the adapter.
 */
package com.zalsavex.yiqi.fragment.my;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MyEducationAddActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.modul.my.MyEducationAddressBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.MyEducationSelectAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**   
 * @ClassName: MyEducationSelectFragment  
 * @Description: 我的界面-》教育经历-》添加教育经历-》地区
 */
public class MyEducationSelectFragment extends BaseFragment implements View.OnClickListener{
	@ViewInject(R.id.tv_my_back)
	private TextView tv_my_back;
	@ViewInject(R.id.lv_myeducation_select)
	private ListView  lv_myeducation_select;
	private MyEducationSelectAdapter adapter;
	private List<MyEducationAddressBean> allEducationBeans = new ArrayList<MyEducationAddressBean>();
	/**
	 * Stays -1 until setIds runs, and is handed to the adapter with every loaded list.
	 */
	private int position = -1;
	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_myeducation_select, null);
		ViewUtils.inject(this, view);
		// The back button has its own anonymous listener that calls showTab(0) on the host
		// MyEducationAddActivity, so it does not go through this fragment's onClick.
		tv_my_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyEducationAddActivity activity  = (MyEducationAddActivity) getActivity();
				activity.showTab(0);
			}
		});
		adapter = new MyEducationSelectAdapter(getActivity());
		lv_myeducation_select.setAdapter(adapter);
		return view;
	}


	@Override
	public void initData() {
	
		
	}
	/**
	 * Clears before loading because the handler appends. The fid is always "0", so each call
	 * reloads the same top-level set.
	 */
	public void setIds(int position){
		allEducationBeans.clear();
		this.position = position;
		getType("0");
	}
	/**
	 * @Description: 根据id得到地区
	 * @param fid
	 */
	private void getType(final String fid){
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams urlMethod = new BaseRequestParams(RequstYQLH.GETTYPE);
				// This request sends the code parameter empty, whereas the school and type lists
				// send the code from CacheManager.
				urlMethod.addBodyParameter("code","");
				urlMethod.addBodyParameter("fid",fid);
				urlMethod.addBodyParameter("type","5");
				LoginProtocol loginProtocol = new LoginProtocol();
				String result = loginProtocol.load(urlMethod);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				// The raw response string, null included, is carried in obj to the main-thread
				// handler.
				handler.sendMessage(msg);
				Log.i("333", "地区---->"+result);
			}
		});
	}
	
	/**
	 * errcode 0 appends each errmsg element as a MyEducationAddressBean; any other errcode, or a
	 * JSONException that is only printed, leaves the list and adapter as they were.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					int errcode = jsonObject.getInt("errcode");
					if(errcode == 0){
						JSONArray errmsg = jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < errmsg.length(); i++) {
							JSONObject object = errmsg.getJSONObject(i);
							String itemJson = object.toString();
							Gson gson = new Gson();
							MyEducationAddressBean gradeBean = gson.fromJson(itemJson, MyEducationAddressBean.class);
							allEducationBeans.add(gradeBean);
						}
						// The stored position goes to the adapter with the list.
						adapter.notifyList(allEducationBeans,position);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		};
		
	};


	@Override
	public void onClick(View v) {
		MyEducationAddActivity activity  = (MyEducationAddActivity) getActivity();
		MyEducationAddFragment fragment = (MyEducationAddFragment) activity.getFragment().get(0);
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	
}
