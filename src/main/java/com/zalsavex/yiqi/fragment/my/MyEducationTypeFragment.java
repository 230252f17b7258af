/*
 * Lists education types for the add-education flow, with a back link to the form tab.
 * setIds(position) clears the list, stores the position and always requests fid "0". getType calls
 * GETTYPE2 on a worker thread with the cached user code and type "3". It then posts the response
 * to the handler, which parses it on the main thread and passes the records and the position to
 * the adapter.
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
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.my.MyEducationAddressBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.MyEducationTypeAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**   
 * @ClassName: MyEducationTypeFragment  
 * @Description: 我的界面-》教育经历-》添加教育经历-》学历类型
 */
public class MyEducationTypeFragment extends BaseFragment implements View.OnClickListener{
	@ViewInject(R.id.tv_my_back)
	private TextView tv_my_back;
	@ViewInject(R.id.lv_myeducation_type)
	private ListView  lv_myeducation_type;
	private MyEducationTypeAdapter adapter;
	private List<MyEducationAddressBean> allTypeBeans = new ArrayList<MyEducationAddressBean>();
	/**
	 * Stays -1 until setIds runs, and is given to the adapter with each loaded list.
	 */
	private int position = -1;
	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_myeducation_type, null);
		ViewUtils.inject(this, view);
		// Back uses its own listener to call showTab(0) on the host MyEducationAddActivity; the
		// host must be that class or the cast throws.
		tv_my_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyEducationAddActivity activity  = (MyEducationAddActivity) getActivity();
				activity.showTab(0);
			}
		});
		adapter = new MyEducationTypeAdapter(getActivity());
		lv_myeducation_type.setAdapter(adapter);
		return view;
	}


	@Override
	public void initData() {
	
		
	}
	/**
	 * Clearing first matters because the handler appends; with fid fixed at "0", each call fetches
	 * the same top-level types again.
	 */
	public void setIds(int position){
		allTypeBeans.clear();
		this.position = position;
		getType("0");
	}
	/**
	 * @Description: 根据id得到学历类型
	 * @param fid
	 */
	private void getType(final String fid){
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams urlMethod = new BaseRequestParams(RequstYQLH.GETTYPE2);
				urlMethod.addBodyParameter("code",CacheManager.instance()
							.getCode());
				urlMethod.addBodyParameter("fid",fid);
				// The request carries the cached user code, so it depends on CacheManager having
				// one. Type "3" distinguishes this request from the school request, which uses "2"
				// on the same endpoint.
				urlMethod.addBodyParameter("type","3");
				LoginProtocol loginProtocol = new LoginProtocol();
				String result = loginProtocol.load(urlMethod);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
				Log.i("333", "学历类型---->"+result);
			}
		});
	}
	
	/**
	 * Only errcode 0 changes anything. Its errmsg array is mapped element by element through Gson,
	 * and any other code or JSON error leaves the previous list shown.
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
							MyEducationAddressBean typeBean = gson.fromJson(itemJson, MyEducationAddressBean.class);
							allTypeBeans.add(typeBean);
						}
						// The list and the stored position reach the adapter before the change
						// notification.
						adapter.notifyList(allTypeBeans,position);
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
