/*
 * Lets the user pick a region from a two-level list and reports the choice by broadcast. onCreate
 * fetches the region tree once through getType, and handler turns each entry's "a" object into a
 * top-level AddressBean and its "b" array into that bean's children. The index field tracks the
 * level: at 0 top-level regions are shown, and tapping one with children shows those children and
 * moves to level 1. Choosing a leaf or pressing tv_all sends a broadcast whose action depends on
 * the "gotoStr" extra, carrying ids, type "4" and the region name as locProvince, then closes the
 * screen.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.my.AddressBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.adapter.MyInfoHoneAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectAddressActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_all)
	private TextView tv_all;
	@ViewInject(R.id.lv_myeducation_address)
	private ListView lv_myeducation_address;
	
	private MyInfoHoneAdapter adapter;
	
	/**
	 * Top-level regions, each holding its children in allBeans; filled once by handler case 1.
	 */
	private List<AddressBean> allAddressBeans=new ArrayList<AddressBean>();
	
	/**
	 * Current list level: 0 while top-level regions are shown, 1 after opening a region that has
	 * children.
	 */
	private int index=0;
	/**
	 * Position in allAddressBeans of the region opened at level 0; the level-1 item click and
	 * tv_all both read it.
	 */
	private int firstPosition;
	/**
	 * Built on the main thread, so replies posted from getType's background thread are handled on
	 * the UI thread.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				String result1=(String)msg.obj;
				try {
					JSONObject object=new JSONObject(result1);
					int errCode=object.getInt("errcode");
					if(errCode==0){
						JSONArray array=object.getJSONArray("errmsg");
						for (int i = 0; i < array.length(); i++) {
							AddressBean addressBean=new AddressBean();
							JSONObject o1=array.getJSONObject(i);
							// The parent region's own fields sit under the key "a".
							JSONObject o2=o1.getJSONObject("a");
							
							addressBean.ids=o2.getString("ids");
							addressBean.code=o2.getString("code");
							addressBean.typenames=o2.getString("typenames");
							
							//解析b，为了知道是否还有下一级
							try {
								// Child regions are under "b". If the key is missing or an item
								// cannot be parsed, the loop stops quietly and the region keeps
								// the children already read; with none, it is treated as a leaf.
								JSONArray array0=o1.getJSONArray("b");
								for (int j=0; j<array0.length(); j++) {
									String childJson=array0.getJSONObject(j).toString();
									AddressBean childBean=new Gson().fromJson(childJson, AddressBean.class);
									addressBean.allBeans.add(childBean);
								}
							} catch (Exception e) {
							}

							allAddressBeans.add(addressBean);
						}
						
						adapter.notifyList(allAddressBeans);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					Log.i("address", "出错--"+e.toString());
					
					e.printStackTrace();
				}

				// Dismissed after every reply, even a parse failure, closing the dialog shown in
				// onCreate.
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			}
		
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.activity_select_address);
		ViewUtils.inject(this);
		
		iv_back.setOnClickListener(this);
		tv_all.setOnClickListener(this);
		
		LoadingManager.getManager().showLoadingDialog(this);
		
		// The reply is handled on this same main thread only after onCreate returns, so the
		// adapter created below is already set when the list is filled.
		getType("0");
		
		adapter=new MyInfoHoneAdapter(this);
		lv_myeducation_address.setAdapter(adapter);
		
		lv_myeducation_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// At level 0 the tapped bean comes from the top-level list; at level 1 it is
				// looked up further down through firstPosition.
				AddressBean addressBean=index==0?allAddressBeans.get(position):null;
				
				if(index==0){
					// A region with no children is selected at once.
					if(addressBean.allBeans==null||addressBean.allBeans.size()==0){		//没有下一级
						// gotoStr chooses which of three actions carries the result; any other
						// value sends nothing but still closes the screen.
						if(getIntent().getStringExtra("gotoStr").equals("1")){
							Intent i1=new Intent();
							i1.setAction("com.discoverySearchSelect1");
							i1.putExtra("ids", addressBean.ids);
							i1.putExtra("type", "4");
							i1.putExtra("locProvince", addressBean.typenames);
							sendBroadcast(i1);
						}else if(getIntent().getStringExtra("gotoStr").equals("2")){
							Intent i1=new Intent();
							i1.setAction("com.discoverySearchSelect2");
							i1.putExtra("ids", addressBean.ids);
							i1.putExtra("type", "4");
							i1.putExtra("locProvince", addressBean.typenames);
							sendBroadcast(i1);
						}else if(getIntent().getStringExtra("gotoStr").equals("3")){
							Intent i1=new Intent();
							i1.setAction("com.discoverySearchSelect3");
							i1.putExtra("ids", addressBean.ids);
							i1.putExtra("type", "4");
							i1.putExtra("locProvince", addressBean.typenames);
							sendBroadcast(i1);
						}
						
						finish();
					}else{		//有下一级
						// Saves the parent so that level 1 can map list positions back to its
						// children.
						firstPosition=position;
						
						adapter.notifyList(addressBean.allBeans);
						adapter.notifyDataSetChanged();
					}
					// Moves to level 1; on the leaf path the screen is already finishing.
					index++;
				}else{
					AddressBean firstAddress=allAddressBeans.get(firstPosition);
				
					// At level 1 the adapter shows firstAddress.allBeans, so position indexes that
					// list directly.
					addressBean=firstAddress.allBeans.get(position);
					if(getIntent().getStringExtra("gotoStr").equals("1")){
						Intent i1=new Intent();
						i1.setAction("com.discoverySearchSelect1");
						i1.putExtra("ids", addressBean.ids);
						i1.putExtra("type", "4");
						i1.putExtra("locProvince", addressBean.typenames);
						sendBroadcast(i1);
					}else if(getIntent().getStringExtra("gotoStr").equals("2")){
						Intent i1=new Intent();
						i1.setAction("com.discoverySearchSelect2");
						i1.putExtra("ids", addressBean.ids);
						i1.putExtra("type", "4");
						i1.putExtra("locProvince", addressBean.typenames);
						sendBroadcast(i1);
					}else if(getIntent().getStringExtra("gotoStr").equals("3")){
						Intent i1=new Intent();
						i1.setAction("com.discoverySearchSelect3");
						i1.putExtra("ids", addressBean.ids);
						i1.putExtra("type", "4");
						i1.putExtra("locProvince", addressBean.typenames);
						sendBroadcast(i1);
					}
					finish();
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_all:
			// At level 0, tv_all selects every region: empty ids and the name 全部. Here any gotoStr
			// other than "1" or "3" goes to the Select2 action.
			if(index==0){
				if(getIntent().getStringExtra("gotoStr").equals("1")){
					Intent i1=new Intent();
					i1.setAction("com.discoverySearchSelect1");
					i1.putExtra("ids", "");
					i1.putExtra("type", "4");
					i1.putExtra("locProvince", "全部");
					sendBroadcast(i1);					
				}else if(getIntent().getStringExtra("gotoStr").equals("3")){
					Intent i1=new Intent();
					i1.setAction("com.discoverySearchSelect3");
					i1.putExtra("ids", "");
					i1.putExtra("type", "4");
					i1.putExtra("locProvince", "全部");
					sendBroadcast(i1);
				}else{
					Intent i1=new Intent();
					i1.setAction("com.discoverySearchSelect2");
					i1.putExtra("ids", "");
					i1.putExtra("type", "4");
					i1.putExtra("locProvince", "全部");
					sendBroadcast(i1);
				}
				finish();
			}else{
				// At level 1, "all" means the whole parent region, so the parent's own ids and
				// name are sent.
				AddressBean firstAddress=allAddressBeans.get(firstPosition);
				if(getIntent().getStringExtra("gotoStr").equals("1")){
					Intent i1=new Intent();
					i1.setAction("com.discoverySearchSelect1");
					i1.putExtra("ids", firstAddress.ids);
					i1.putExtra("type", "4");
					i1.putExtra("locProvince", firstAddress.typenames);
					sendBroadcast(i1);					
				}else if(getIntent().getStringExtra("gotoStr").equals("3")){
					Intent i1=new Intent();
					i1.setAction("com.discoverySearchSelect3");
					i1.putExtra("ids", firstAddress.ids);
					i1.putExtra("type", "4");
					i1.putExtra("locProvince", firstAddress.typenames);
					sendBroadcast(i1);
				}else{
					Intent i1=new Intent();
					i1.setAction("com.discoverySearchSelect2");
					i1.putExtra("ids", firstAddress.ids);
					i1.putExtra("type", "4");
					i1.putExtra("locProvince", firstAddress.typenames);
					sendBroadcast(i1);
				}
				finish();
			}
			
			
			
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 地区
	 * @param id
	 */
	private void getType(final String id){
		// Fetches the region list ("getcity2" from typeclass.php) on a background thread and posts
		// the raw reply to handler as message 1.
		AppCommonUtil.runOnSubThread(new Runnable() {
			
			@Override
			public void run() {
				BaseRequestParams params=new BaseRequestParams("getcity2","typeclass.php");
				LoginProtocol protocol=new LoginProtocol();
				String result=protocol.load(params);
				Message message=new Message();
				message.what=1;
				message.obj=result;
				handler.sendMessage(message);
				Log.i("333", "地区---->"+result);
			}
		});
	}
	
}
