/*
 * Searches welfare items by keyword and shows them in a paged pull-to-refresh list. Each search,
 * refresh or load-more runs sosoAll on a background thread. That thread posts the raw JSON reply
 * to handler as message 1, and the handler, on the main thread, appends parsed items to
 * searchBeans and pushes the list to the adapter. searchBeans is the one shared list: the ENTER
 * key and onRefresh clear it and reset pageNum to 1, while onLoadMore only advances pageNum, so
 * pages accumulate. Claim replies arrive as message 2 and, like the broadcasts MyReceiver gets,
 * change the counts of one item in place.
 */
package com.zalsavex.yiqi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.home.SearchBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.adapter.SearchChildAdapter;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchWelfareActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener{

	@ViewInject(R.id.tv_right)
	private TextView tv_right;
	@ViewInject(R.id.xlv_search_duty)
	private XListView xlv_search_duty;
	@ViewInject(R.id.et_search)
	private EditText et_search;
	@ViewInject(R.id.ll_nodata)
	private LinearLayout ll_nodata;
	
	//布局相关
	private SearchBean selectBean;			//选择的按钮对应的对象
	/**
	 * Index into searchBeans of the last item whose row button was pressed; ItemViewClick sets it
	 * and handler case 2 reads it to find the claimed item.
	 */
	private int selectPosition;
	
	/**
	 * Page to request from the server, starting at 1; every request asks for 10 items per page.
	 */
	private int pageNum=1;
	
	//搜索相关
	private String keyword="";
	/**
	 * Broadcast action MyReceiver listens for; the receiver is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private static final String ACTION_USEFLMESSAGE = "com.useflmessage";
	private MyReceiver myReceiver = new MyReceiver();

	//适配器相关
	private SearchChildAdapter adapter;
	/**
	 * Backing list for the adapter; after every change the same list is handed to the adapter
	 * through notifyList.
	 */
	private List<SearchBean> searchBeans=new ArrayList<SearchBean>();
	
	/**
	 * Coordinates read from the launching intent, sent with every search and passed on to the
	 * detail page.
	 */
	private String lng;	
	private String lat;
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * the UI thread even though the requests run on background threads.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Search reply: errcode 0 means a page of results in errmsg, 100 means nothing was
			// found.
			case 1:
				String result0=(String)msg.obj;
				try {
					JSONObject object=new JSONObject(result0);
					int errCode=object.getInt("errcode");
					if(errCode==0){
						ll_nodata.setVisibility(View.GONE);
						xlv_search_duty.setVisibility(View.VISIBLE);
						try {
							// A missing errmsg array, or an item Gson cannot read, ends the loop
							// quietly; items already added stay and the adapter is still
							// refreshed.
							JSONArray array=object.getJSONArray("errmsg");	
							for (int i = 0; i<array.length(); i++) {
								String itemJson=array.getJSONObject(i).toString();
								SearchBean itemBean=new Gson().fromJson(itemJson, SearchBean.class);
								// Every parsed item is tagged with item type "6", the same type
								// sent in the search request.
								itemBean.itemtype="6";
								searchBeans.add(itemBean);
							}
						} catch (Exception e) {
						}
						adapter.notifyList(searchBeans);
						adapter.notifyDataSetChanged();
					}else if(errCode==100){
						// The empty view replaces the list only when nothing is loaded yet, so a
						// later page that returns 100 leaves the earlier results on screen.
						if(searchBeans.size()==0){
							ll_nodata.setVisibility(View.VISIBLE);
							xlv_search_duty.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after every search reply, errors included, so the loading dialog and the
				// pull indicators are always closed.
				LoadingManager.getManager().dismissLoadingDialog();
				onLoad();	
				break;
				
			// Claim reply for the item at selectPosition.
			case 2:
				String result=(String)msg.obj;
				try {
					JSONObject object=new JSONObject(result);
					int errCode=object.getInt("errcode");
					if(errCode==0){
						SearchBean bean0=searchBeans.get(selectPosition);
						// Counts are stored as strings, so they are parsed, changed and stored
						// back; for example isget "5" and lnum "2" become "4" and "3".
						bean0.isget=(Integer.parseInt(bean0.isget)-1)+"";
						bean0.lnum=(Integer.parseInt(bean0.lnum)+1)+"";
						searchBeans.set(selectPosition, bean0);
						adapter.notifyList(searchBeans);
						adapter.notifyDataSetChanged();
						Toast.makeText(SearchWelfareActivity.this, "领取成功！", Toast.LENGTH_SHORT).show();
					}else{
						// On failure the server's errmsg text is shown as it is.
						Toast.makeText(SearchWelfareActivity.this, object.getString("errmsg"), Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_welfare);
		ViewUtils.inject(this);
		
		// Registered here and unregistered in onDestroy, so the receiver is active for the
		// activity's whole life.
		IntentFilter filter=new IntentFilter();               
		filter.addAction(ACTION_USEFLMESSAGE);                
		registerReceiver(myReceiver, filter);      
		
		tv_right.setOnClickListener(this);
		lng=getIntent().getStringExtra("lng");
		lat=getIntent().getStringExtra("lat");
		
		// Pull-down and pull-up gestures call onRefresh and onLoadMore on this activity.
		xlv_search_duty.setXListViewListener(this);
		xlv_search_duty.setPullLoadEnable(true);
		xlv_search_duty.setPullRefreshEnable(true);
		adapter=new SearchChildAdapter(this, new ItemViewClick());
		xlv_search_duty.setAdapter(adapter);
		
		//点击跳转到详情
		xlv_search_duty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					// The clicked position is one more than the matching searchBeans index, so one
					// is subtracted; any exception here is swallowed and the click does nothing.
					SearchBean bean=searchBeans.get(position-1);
					Intent intent=new Intent(SearchWelfareActivity.this,WelfareDetailActivity.class);
					intent.putExtra("ids", bean.ids);
					intent.putExtra("lng", lng);
					intent.putExtra("lat", lat);
					startActivity(intent);
				} catch (Exception e) {
				}
				
			}
		});
		
		//软键盘
		et_search.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result=false;
				// Only the key-down half of ENTER counts, so one press starts one search, not two.
				if(keyCode==KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_DOWN){
					InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);   
					inputMethodManager.hideSoftInputFromWindow(SearchWelfareActivity.this.getCurrentFocus().getApplicationWindowToken(),
						      InputMethodManager.HIDE_NOT_ALWAYS);
					
					keyword=et_search.getText().toString().trim();
					pageNum=1;
					LoadingManager.getManager().showLoadingDialog(SearchWelfareActivity.this);
					// The list is cleared before the request, so results for the new keyword
					// replace the old ones instead of being appended.
					searchBeans.clear();
					sosoAll(pageNum, 10);
					result=true;
				}
				return result;
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			finish();
			overridePendingTransition(R.anim.out_left_in, R.anim.out_left_out);
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 领取优惠券
	 * @param ids
	 */
	public void usefl(final String ids){
		// Claims the item with the given ids for the current user on a background thread. The
		// reply goes to handler as message 2, which updates the row at selectPosition, so
		// selectPosition must already point at this item.
		AppCommonUtil.runOnSubThread(new Runnable() {
			
			@Override
			public void run() {
				BaseRequestParams params=new BaseRequestParams("usefl","yq_coupon.php");
				params.addBodyParameter("code", cacheManager.getUserBean().getCode());
				params.addBodyParameter("id", ids);
				params.addBodyParameter("lid", "");
				params.addBodyParameter("types", "1");
				
				LoginProtocol protocol=new LoginProtocol();
				String result=protocol.load(params);
				Message message=new Message();
				message.what=2;
				message.obj=result;
				handler.sendMessage(message);
				Log.i("trt", "领取福利-->"+result);
			}
		});
	}

	/**
	 * 搜索--全部
	 * @param pageNum
	 * @param reqCount
	 */
	private void sosoAll(final int pageNum,final int reqCount) {
		// Sends the current keyword and location with empty salary, years, city and industry
		// filters, plus the page and page size; the reply returns as message 1. The keyword field
		// is read when the background task runs, not when sosoAll is called.
		AppCommonUtil.runOnSubThread(new Runnable() {
			
			@Override
			public void run() {
				BaseRequestParams params=new BaseRequestParams("soso","yq_sosoall.php");
				params.addBodyParameter("code",cacheManager.getUserBean().getCode());
				params.addBodyParameter("qycode", cacheManager.getUserBean().getQycode());
				params.addBodyParameter("type", "6");				//6福利
				params.addBodyParameter("keyword", keyword); 		//搜索内容
				params.addBodyParameter("salary", "");		//薪资
				params.addBodyParameter("years", "");		//工作经验	
				params.addBodyParameter("city", "");		//城市
				params.addBodyParameter("industry", "");	//行业
				params.addBodyParameter("page",String.valueOf(pageNum));
				params.addBodyParameter("pnum", String.valueOf(reqCount));
				params.addBodyParameter("lng", lng);
				params.addBodyParameter("lat", lat);
				
				LoginProtocol protocol=new LoginProtocol();
				String result=protocol.load(params);
				Message message=new Message();
				message.what=1;
				message.obj=result;
				handler.sendMessage(message);
				Log.i("search", "搜全部---->"+result);
			}
		});
	}
	
	@Override
	public void onRefresh() {
		// Starts over from page 1 with an empty list, so the reply fills the list afresh.
		pageNum=1;
		searchBeans.clear();
		sosoAll(pageNum, 10);
	}
	
	@Override
	public void onLoadMore() {
		// Advances the page without clearing the list, so the reply is appended; for example,
		// after a search pageNum becomes 2 and page 2's items are added below page 1's.
		pageNum++;
		sosoAll(pageNum, 10);
	}
	
	private void onLoad() {
		// Both indicators are stopped because the same reply handling serves refresh and load-more
		// and does not track which one started the request.
		xlv_search_duty.stopRefresh();
		xlv_search_duty.stopLoadMore();
		xlv_search_duty.setRefreshTime("刚刚");
	}
	
	
	/**
	 * Callback for buttons inside a row; it only records the pressed item and its position so a
	 * later claim reply can find them.
	 */
	class ItemViewClick implements ViewCallBack{
		
		@Override
		public void onBtnClick(View v, View rootView, Object object, int position) {
			selectBean=(SearchBean) object;
			selectPosition=position;				//选择的ItemView
			v.getId();
		}

		
	}
	
	/**
	 * 接收详情页广播
	 */
	class MyReceiver extends BroadcastReceiver{                    

		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			// types "1" marks a community welfare claim made on the detail page. Each item whose
			// ids match gets the same count change as a successful claim here: isget down one,
			// lnum up one.
			if(ACTION_USEFLMESSAGE.equals(action)){
				String types=intent.getStringExtra("types");
				if(types.equals("1")){		//社区福利
					String ids=intent.getStringExtra("ids");
					for (int i = 0; i < searchBeans.size(); i++) {
						SearchBean bean=searchBeans.get(i);
						if(bean.ids.equals(ids)){
							bean.isget=(Integer.parseInt(bean.isget)-1)+"";
							bean.lnum=(Integer.parseInt(bean.lnum)+1)+"";
							searchBeans.set(i, bean);
							adapter.notifyList(searchBeans);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		}

	}
}
