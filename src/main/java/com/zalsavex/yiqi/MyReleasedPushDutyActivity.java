/*
 * Shows the jobs published for the user code in the launching intent, in a pull-to-refresh list
 * that loads pages of 10. Network calls run on a background thread, and each posts its raw JSON
 * reply to a Handler on the UI thread. Reply 1 appends a page of jobs to a list that builds up
 * over time, and reply 2 marks a job as closed. The list is emptied only by onRefresh, and pageNum
 * is the page counter shared by refresh and load-more. Closing a job records the row index in
 * myslect first, so the close reply knows which row to update.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.discovery.DiscoveryCompanyBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.SearchJobPushDutyAdapter;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.zalsavex.yiqi.xlist.view.XListView.IXListViewListener;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReleasedPushDutyActivity extends BaseActivity implements OnClickListener,IXListViewListener{

	@ViewInject(R.id.iv_back)private ImageView iv_back;
	@ViewInject(R.id.xlv_pushDuty)private XListView xlv_pushDuty;
	@ViewInject(R.id.ll_notdata)private LinearLayout ll_notdata;
	/**
	 * Holds every page loaded so far; only onRefresh clears it.
	 */
	private List<DiscoveryCompanyBean> discoveryCompanyBeans = new ArrayList<DiscoveryCompanyBean>();
	/**
	 * User code of the list's owner. It is sent as "mycode" and compared with the cached user to
	 * choose the adapter mode.
	 */
	private String code;
	private SearchJobPushDutyAdapter adapter;
	
	/**
	 * Created on the UI thread as an instance field, so the background threads that post here
	 * never touch views or the list directly.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String results = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(results);
					int errcode=jsonObject.getInt("errcode");
					// On errcode 0, "errmsg" holds an array of job objects. Each one is converted
					// back to text and parsed by Gson into the list.
					if(errcode==0){
						// If parsing fails, the exception is dropped silently. Any beans parsed
						// before the failure stay in the list and are still shown.
						try {
							ll_notdata.setVisibility(View.GONE);
							xlv_pushDuty.setVisibility(View.VISIBLE);
							JSONArray data = jsonObject.getJSONArray("errmsg");
							for(int i = 0 ; i < data.length();i++){
								JSONObject jsonObject2 = data.getJSONObject(i);
								String string = jsonObject2.toString();
								Gson gson = new Gson();
								DiscoveryCompanyBean job = gson.fromJson(string, DiscoveryCompanyBean.class);
								discoveryCompanyBeans.add(job);
							}
							
						} catch (Exception e) {
						}
						// The adapter gets mode "1" only when the intent's code matches the
						// logged-in user's code. Otherwise it gets an empty string.
						if(code.equals(cacheManager.getUserBean().getCode())){
							adapter.notifyList(discoveryCompanyBeans,"1",new ItemViewClick());
						}else{
							adapter.notifyList(discoveryCompanyBeans,"",new ItemViewClick());
						}
						adapter.notifyDataSetChanged();
					}else if(errcode==100){
						if(discoveryCompanyBeans.size()==0){
							ll_notdata.setVisibility(View.VISIBLE);
							xlv_pushDuty.setVisibility(View.GONE);
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs for any parsable reply whatever its errcode, so both the loading dialog and
				// the pull indicators stop.
				LoadingManager.getManager().dismissLoadingDialog();
				onLoad();
				break;
			case 2:
				String data = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(data);
					int errcode=jsonObject.getInt("errcode");
					if(errcode==0){
						// myslect was set by ItemViewClick before delJob ran. The row stays in the
						// list and only has isopen set to "3".
						DiscoveryCompanyBean companyBean = discoveryCompanyBeans.get(myslect);
						companyBean.isopen="3";
						discoveryCompanyBeans.set(myslect, companyBean);
						// Mode "1" is passed without checking ownership, because this reply only
						// comes from the close button.
						adapter.notifyList(discoveryCompanyBeans,"1",new ItemViewClick());
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			}
		};
	};
	
	/**
	 * Page numbers start at 1.
	 */
	private int pageNum = 1;
	/**
	 * Stays -1 until a row button is pressed.
	 */
	private int myslect = -1;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_released_push_duty);
		ViewUtils.inject(this);
		iv_back.setOnClickListener(this);
		code = getIntent().getStringExtra("code");
		xlv_pushDuty.setXListViewListener(this);
		xlv_pushDuty.setPullLoadEnable(true);
		xlv_pushDuty.setPullRefreshEnable(true);
		adapter = new SearchJobPushDutyAdapter(this);
		xlv_pushDuty.setAdapter(adapter);
		xlv_pushDuty.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The list's header row takes adapter position 0, so row 1 maps to index 0. A
					// position outside the list throws, and the catch ignores the tap.
					DiscoveryCompanyBean discoveryCompanyBean = discoveryCompanyBeans.get(position-1);
					Intent intent = new Intent(MyReleasedPushDutyActivity.this, SearchJobPushDetailActivity.class);
					intent.putExtra("dutyid",discoveryCompanyBean.ids);
					startActivity(intent);
				} catch (Exception e) {
				}
			
			}
		});
		
		// The first page loads with the loading dialog shown. The reply handler closes the dialog.
		LoadingManager.getManager().showLoadingDialog(this);
		getCompany(pageNum,10);
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}
	
	/**
	 * Runs off the UI thread because protocol.load returns the reply text directly. For example,
	 * getCompany(2, 10) asks for jobs 11 to 20 of the "mycode" user and posts the reply as message
	 * 1.
	 */
	public void getCompany(final int pageNum,final int pnum){
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {	
				BaseRequestParams params = new BaseRequestParams(RequstYQLH.PUSHDUTY);
				params.addBodyParameter("type", "duty");
				params.addBodyParameter("iscomp", "2");
				params.addBodyParameter("keyword", "");
				params.addBodyParameter("industry", "");
				params.addBodyParameter("mycode", code);
				params.addBodyParameter("page", String.valueOf(pageNum));
				params.addBodyParameter("pnum", String.valueOf(pnum));
				params.setParams("yqlh", "0");
				params.setParams("near", "0");
				params.addBodyParameter("lng", "");
				params.addBodyParameter("lat", "");
				params.addBodyParameter("city", "");
				params.addBodyParameter("duty", "");
				params.addBodyParameter("salary", "");
				params.addBodyParameter("years", "");
				LoginProtocol protocol = new LoginProtocol();
				String results = protocol.load(params);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = results;
				handler.sendMessage(msg);
				Log.i("trt", "职位列表-->"+results);
			}
		});
	}

	@Override
	public void onRefresh() {
		// Clearing before the request means the page-1 reply refills the list instead of appending
		// duplicates.
		discoveryCompanyBeans.clear();
		pageNum = 1;
		getCompany(pageNum,10);
	}

	@Override
	public void onLoadMore() {
		// The counter moves forward before the request and is never moved back, so a failed page
		// is skipped on the next load-more.
		pageNum++;
		getCompany(pageNum,10);
	}
	
	private void onLoad() {
		xlv_pushDuty.stopRefresh();
		xlv_pushDuty.stopLoadMore();
		// Sets the "last refreshed" label to fixed text instead of a timestamp.
		xlv_pushDuty.setRefreshTime("刚刚");
	}
	
	/**
	 * Posts its reply as message 2. The handler updates the row at myslect, not a row looked up by
	 * ids.
	 */
	public void delJob(final String ids){
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {	
				BaseRequestParams params = new BaseRequestParams(RequstYQLH.DELJOB);
				params.addBodyParameter("code", code);
				params.addBodyParameter("ids", ids);
				params.addBodyParameter("types", "2");
				LoginProtocol protocol = new LoginProtocol();
				String results = protocol.load(params);
				Message msg = new Message();
				msg.what = 2;
				msg.obj = results;
				handler.sendMessage(msg);
				Log.i("trt", "关闭职位-->"+results);
			}
		});
	}
	
	/**
	 * Receives row button clicks from the adapter. It saves the row position in myslect before it
	 * acts on the click.
	 */
	class ItemViewClick implements ViewCallBack{

		@Override
		public void onBtnClick(View v, View rootView, Object object, final int position) {
			myslect=position;
			switch (v.getId()) {
			case R.id.btn_push_duty_close:
				final TwoBtnDialog ad = new TwoBtnDialog(MyReleasedPushDutyActivity.this);
				ad.setTitle("温馨提示");
				ad.setMessage("是否关闭此招聘职位？");
				// The button set with setPositiveButton only closes the dialog. The one set with
				// setNegativeButton sends the close request.
				ad.setPositiveButton("取消",new OnClickListener() {
					@Override
					public void onClick(View v) {
						ad.dismiss();
					}
				});
				ad.setImagevisibility();
				ad.setNegativeButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						ad.dismiss();
						LoadingManager.getManager().showLoadingDialog(MyReleasedPushDutyActivity.this);
						// The request uses this click's position, but the reply uses myslect. The
						// two match unless another row button is pressed before the reply arrives.
						delJob(discoveryCompanyBeans.get(position).ids);
					}
				});
				break;
			}
		}
		
	}
}
