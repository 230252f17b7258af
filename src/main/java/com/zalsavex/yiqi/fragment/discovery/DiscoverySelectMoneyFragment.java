/*
 * Shows salary options loaded from the server and passes the user's choice to other screens by
 * broadcast. initData calls getType, which fetches the type "8" options on a background thread and
 * posts the JSON to handler; handler fills allMoneyBeans and the adapter. Tapping a row sends that
 * option's ids and typename, while tv_success sends empty ids with the label "薪资"; in both cases
 * the activity is then finished. The "gotoStr" argument picks one of two broadcast actions, so the
 * fragment must be created with arguments that contain it.
 */
package com.zalsavex.yiqi.fragment.discovery;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.modul.my.MyExpectMoneyBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.MyExpectMoneyAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverySelectMoneyFragment extends BaseFragment {
	
	@ViewInject(R.id.lv_money)
	private ListView lv_money;
	@ViewInject(R.id.tv_my_back)
	private TextView tv_my_back;
	@ViewInject(R.id.ll_progress)
	private LinearLayout ll_progress;
	@ViewInject(R.id.tv_success)
	private TextView tv_success;
	private MyExpectMoneyAdapter adapter;
	
	/**
	 * Kept in the same order as the adapter rows, so a click position indexes it directly.
	 */
	List<MyExpectMoneyBean> allMoneyBeans = new ArrayList<MyExpectMoneyBean>();
	
	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_myresume_expect_money, null);
		ViewUtils.inject(this,view);
		
		tv_my_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();

			}
		});
		
		adapter = new MyExpectMoneyAdapter(getActivity());
		lv_money.setAdapter(adapter);
		lv_money.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped option supplies the ids and typename extras sent by the broadcast
				// below.
				MyExpectMoneyBean myExpectMoneyBean = allMoneyBeans.get(position);
				
				
				//那个Flag用来识别，发广播的
				if(getArguments().getString("gotoStr").equals("1")){
					Intent intent = new Intent();
					intent.setAction("com.discoverySearchSelect1");
					intent.putExtra("ids", myExpectMoneyBean.ids);
					intent.putExtra("type", "2");
					intent.putExtra("typename", myExpectMoneyBean.typenames);
					getActivity().sendBroadcast(intent);
					getActivity().finish();
				}else{
					Intent intent = new Intent();
					intent.setAction("com.discoverySearchSelect2");
					intent.putExtra("ids", myExpectMoneyBean.ids);
					intent.putExtra("type", "2");
					intent.putExtra("typename", myExpectMoneyBean.typenames);
					getActivity().sendBroadcast(intent);
					getActivity().finish();
				}
			}
		});
		
		tv_success.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends a choice with no salary selected: empty ids and the generic label "薪资"
				// ("salary"), using the same action rule as a row tap.
				if(getArguments().getString("gotoStr").equals("1")){
					Intent intent = new Intent();
					intent.setAction("com.discoverySearchSelect1");
					intent.putExtra("ids", "");
					intent.putExtra("type", "2");
					intent.putExtra("typename", "薪资");
					getActivity().sendBroadcast(intent);
					getActivity().finish();
				}else{
					Intent intent = new Intent();
					intent.setAction("com.discoverySearchSelect2");
					intent.putExtra("ids", "");
					intent.putExtra("type", "2");
					intent.putExtra("typename", "薪资");
					getActivity().sendBroadcast(intent);
					getActivity().finish();
				}
				
			}
		});
		return view;
	}


	@Override
	public void initData() {
		getType();
	}
	
	
/**
 * With errcode 0 every option is appended and the adapter refreshed; with any other code or a JSON
 * error the list stays empty, and the progress view is hidden either way.
 */
private	Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String typeJson = (String) msg.obj;
				try{
					JSONObject json  = new JSONObject(typeJson);
					int errcode = json.getInt("errcode");
					if(errcode==0){
						JSONArray array = json.getJSONArray("errmsg");
						for(int i=0;i<array.length();i++){
							JSONObject jsonObject = array.getJSONObject(i);
							String jsonStr = jsonObject.toString();
							MyExpectMoneyBean moneyBean = new Gson().fromJson(jsonStr, MyExpectMoneyBean.class);
							allMoneyBeans.add(moneyBean);
						}
						
						adapter.notifyList(allMoneyBeans);
						adapter.notifyDataSetChanged();
					}
					
				}catch(JSONException e){
					e.printStackTrace();
				}
				ll_progress.setVisibility(View.GONE);
				break;

			}
		};
	};

	/**
	 * protocol.load blocks, so the request (empty code, type "8") runs on a background thread, and
	 * the raw reply is posted to handler as what=1.
	 */
	private void getType(){
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams(RequstYQLH.GETTYPE);
				params.addBodyParameter("code", "");
				params.addBodyParameter("type", "8");
				LoginProtocol protocol = new LoginProtocol();
				String typeJson = protocol.load(params);
				
				Message msg = new Message();
				msg.what = 1;
				msg.obj = typeJson;
				handler.sendMessage(msg); 
				Log.i("333", "薪资---->"+typeJson);
			}
		});
		
		
	}
}
