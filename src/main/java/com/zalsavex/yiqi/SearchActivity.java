/*
 * A search screen that sends a typed keyword to the server and lists the mixed results, with
 * shortcut panels that open narrower search screens. On start it shows a loading dialog and asks
 * the AMap client for one location fix; onLocationChanged posts the fix to mHandler, which stores
 * it as lng/lat strings and closes the dialog. Pressing Enter runs sosoAll on a worker thread,
 * whose reply goes to handler on the main thread, where the result groups are merged into
 * searchBeans and shown through the adapter. The same searchBeans list drives row clicks, while
 * selectPosition, set by ItemViewClick, picks the row that a claim reply in usefl updates.
 */
package com.zalsavex.yiqi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.home.SearchBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.Utils;
import com.zalsavex.yiqi.view.adapter.SearchAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
@SuppressWarnings("rawtypes")
public class SearchActivity extends BaseActivity implements View.OnClickListener ,AMapLocationListener
{

	@ViewInject(R.id.et_search)
	private EditText et_search;
	@ViewInject(R.id.lv_search)
	private ListView lv_search;
	@ViewInject(R.id.tv_right)
	private TextView tv_right;
	
	@ViewInject(R.id.ll_search_top)
	private LinearLayout ll_search_top;
	@ViewInject(R.id.ll_search_task)
	private LinearLayout ll_search_task;//老司机
	@ViewInject(R.id.ll_search_readname)
	private LinearLayout ll_search_readname;//计划
	@ViewInject(R.id.ll_search_welafere)
	private LinearLayout ll_search_welafere;//福利
	
	/**
	 * Reset to 1 on every new Enter search.
	 */
	private int pageNum = 1;
	private SearchAdapter adapter;
	private String keyword;
	/**
	 * Backing list for the adapter and for row clicks; a row's list index must match its position
	 * in the adapter, so it is cleared before each new search and only appended to by the reply
	 * handler.
	 */
	private List<SearchBean> searchBeans = new ArrayList<SearchBean>();
	private SearchBean selectBean;
	/**
	 * Set only by ItemViewClick and read by the claim reply in handler case 2, so a row must be
	 * tapped before that reply arrives.
	 */
	private int selectPosition;
	
	private AMapLocationClient locationClient;
	private  AMapLocationClientOption locationOption;
	/**
	 * Coordinates stay empty strings until a successful fix arrives, and are sent as empty to the
	 * search and detail screens if location fails.
	 */
	private String lng="";
	private String lat="";
	
	/**
	 * Runs on the main thread and receives location events; case 1 is the one posted by
	 * onLocationChanged.
	 */
	Handler mHandler = new Handler(){
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
				//开始定位
				case 0:
					System.out.println("正在定位...");
					Log.i("123321", "正在定位。。。");
					break;
				//定位完成
				case 1:
					AMapLocation loc = (AMapLocation)msg.obj;
					Utils.getLocationStr(loc);
					// On a location error lng and lat keep their previous values, but the loading
					// dialog still has to close.
					if (loc.getErrorCode() != 0) {
						LoadingManager.getManager().dismissLoadingDialog();
						break;
					}
					
					double longitude = loc.getLongitude();//获取经度 
					double latitude = loc.getLatitude();//获取纬度
					// Locale.US makes the decimal separator a dot so Double.valueOf can parse the
					// text; for example 116.397128 formats as "0116.3971", parses to 116.3971 and
					// is stored as "116.3971", so coordinates are rounded to four decimals.
					DecimalFormat f =new DecimalFormat("0000.0000", new DecimalFormatSymbols(Locale.US)); 
					double s1= Double.valueOf(f.format(longitude)); 
					double s2= Double.valueOf(f.format(latitude));
					lng =s1+"";
					lat =s2+"";
					LoadingManager.getManager().dismissLoadingDialog();
					break;
				//停止定位
				case 2:
					System.out.println("定位停止");
					LoadingManager.getManager().dismissLoadingDialog();
					break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_home_discovery_search);
		ViewUtils.inject(this);
		
		tv_right.setOnClickListener(this);
		
		ll_search_task.setOnClickListener(this);//老司机
	    ll_search_readname.setOnClickListener(this);//计划
		ll_search_welafere.setOnClickListener(this);//福利
		
		// Created here but started only by startOnceLocation at the end of onCreate.
		locationClient = new AMapLocationClient(AppCommonUtil.getContext());
		locationOption = new AMapLocationClientOption();
		adapter = new SearchAdapter(SearchActivity.this,new ItemViewClick());
		lv_search.setAdapter(adapter);
		lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is used directly as an index into searchBeans, which is only valid
				// while the adapter holds the same list in the same order.
				SearchBean bean = searchBeans.get(position);
				// Type 2 opens by lcode; types 4 and 5 open the same comment screen with identical
				// extras; type 6 also passes the current coordinates; rows of any other type, such
				// as 7, open nothing here.
				if(bean.itemtype.equals("2")){
					Intent intent = new Intent(SearchActivity.this,ReadNameInfoAcitivity.class);
					intent.putExtra("code", bean.lcode);
					startActivity(intent);
					
				}else if(bean.itemtype.equals("4")){
					
					Intent intent = new Intent(SearchActivity.this, TogtherCommentAllActovity.class);
					Bundle bundle=new Bundle();
					bundle.putString("ids", bean.ids);
					bundle.putString("dianp", "2");
					intent.putExtras(bundle);
					startActivity(intent);
				}else if(bean.itemtype.equals("5")){
					
					Intent intent = new Intent(SearchActivity.this, TogtherCommentAllActovity.class);
					Bundle bundle=new Bundle();
					bundle.putString("ids", bean.ids);
					bundle.putString("dianp", "2");
					intent.putExtras(bundle);
					startActivity(intent);
				}else if(bean.itemtype.equals("6")){
					Intent intent = new Intent(SearchActivity.this,WelfareDetailActivity.class);
					intent.putExtra("ids", bean.ids);
					intent.putExtra("lng", lng);
					intent.putExtra("lat", lat);
					startActivity(intent);
				}
			}
		});
		
		et_search.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Checking ACTION_DOWN keeps one Enter press from starting two searches, since the
				// key also sends an ACTION_UP.
				if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))
				{
					InputMethodManager imm = ( InputMethodManager )getSystemService( Context.INPUT_METHOD_SERVICE );
					// The window token comes from the focused view, which is the search field
					// while Enter is being typed.
					imm.hideSoftInputFromWindow( SearchActivity.this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS ); 
					keyword = et_search.getText().toString().trim();
					pageNum = 1;
					LoadingManager.getManager().showLoadingDialog(SearchActivity.this);
					searchBeans.clear();
					// Requests page 1 with a page size of 2; results are added to searchBeans by
					// the handler reply, not here.
					sosoAll(pageNum,2);
					return true;
				}
				return false;
			}
		});
		
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing the text brings back the shortcut panels and hides the list, but
				// searchBeans keeps its old rows until the next Enter search.
				if(s.length() == 0){
					ll_search_top.setVisibility(View.VISIBLE);
					lv_search.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		// This dialog is closed by mHandler once the fix, an error or a stop arrives.
		LoadingManager.getManager().showLoadingDialog(SearchActivity.this);
		startOnceLocation();
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId()){
			//取消
			case R.id.tv_right:
				
				finish();
				break;
			case R.id.ll_search_readname://计划
				Intent intent = new Intent(SearchActivity.this,SearchReadNameActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
				MobclickAgent.onEvent(SearchActivity.this, "search_zcjh");
				break;
			case R.id.ll_search_task://老司机
				Intent intentDriver = new Intent(SearchActivity.this,SearchOldDriverActivity.class);
				startActivity(intentDriver);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
				MobclickAgent.onEvent(SearchActivity.this, "search_driver");
				break;
			case R.id.ll_search_welafere://福利
				Intent intentWelafere = new Intent(SearchActivity.this,SearchWelfareActivity.class);
				// The welfare search gets whatever coordinates are known at tap time, possibly
				// empty.
				intentWelafere.putExtra("lng", lng);
				intentWelafere.putExtra("lat", lat);
				startActivity(intentWelafere);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
				break;
		}	
	}
	/**
	 * Adapter button callback; it records which bean and position were tapped so a later claim
	 * reply can update that row.
	 */
	class ItemViewClick implements ViewCallBack{
		@Override
		public void onBtnClick(View v, View rootView, Object object, int position) {
			selectBean = (SearchBean)object;
		
			selectPosition =position;
			
			switch (v.getId()) {
			}
		}
	}
	
	/**
	 * Receives server replies posted from worker threads: what 1 for search results, what 2 for a
	 * claim result.
	 */
	Handler handler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				
				
				String json=(String)msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					// A nonzero errcode leaves the list and panels as they were; the dialog is
					// still closed below.
					if(errcode==0){
						
						ll_search_top.setVisibility(View.GONE);
						lv_search.setVisibility(View.VISIBLE);
						
						// Each group has its own try block, so a missing or malformed errmsg4,
						// errmsg6 or errmsg7 array only drops that group, and rows are appended in
						// the order 4, 6, 7.
						try {
							
							JSONArray array4 = jsonObject.getJSONArray("errmsg4");
							for (int i = 0; i < array4.length(); i++) {
								String str4 = array4.getJSONObject(i).toString();
								 SearchBean searchBean = new Gson().fromJson(str4, SearchBean.class);
								 
								 //4：问答
								 searchBean.itemtype="4";
								 
								 // itemtop and itemdown mark the first and last row of a group
								 // with "0"; for a group of three the tops are 0,1,1 and the downs
								 // 1,1,0, and a single-row group gets "0" for both.
								 if(i==0){
									 searchBean.itemtop="0";
								 }else{
									 searchBean.itemtop="1";
								 }
								 
								 if(i==(array4.length()-1)){
									 searchBean.itemdown="0";
								 }else{
									 searchBean.itemdown="1";
								 }
								 
							 searchBeans.add(searchBean);
							}
						} catch (Exception e) {
							
						}
						
						// Same parsing as the group above, tagged as type 6.
						try {
							
							
							JSONArray array6 = jsonObject.getJSONArray("errmsg6");
							for (int i = 0; i < array6.length(); i++) {
								String str6 = array6.getJSONObject(i).toString();
								 SearchBean searchBean = new Gson().fromJson(str6, SearchBean.class);
								 
								 //6：福利
								 searchBean.itemtype="6";
								 
								 if(i==0){
									 searchBean.itemtop="0";
								 }else{
									 searchBean.itemtop="1";
								 }
								 
								 if(i==(array6.length()-1)){
									 searchBean.itemdown="0";
								 }else{
									 searchBean.itemdown="1";
								 }
								 
							 searchBeans.add(searchBean);
							}
						} catch (Exception e) {
							Log.i("search", "errmsg6出错"+e.toString());
						}
						// Same parsing again for the errmsg7 group, tagged as type 7.
						try {
							JSONArray array6 = jsonObject.getJSONArray("errmsg7");
							for (int i = 0; i < array6.length(); i++) {
								String str6 = array6.getJSONObject(i).toString();
								 SearchBean searchBean = new Gson().fromJson(str6, SearchBean.class);
								 
								 searchBean.itemtype="7";
								 
								 if(i==0){
									 searchBean.itemtop="0";
								 }else{
									 searchBean.itemtop="1";
								 }
								 
								 if(i==(array6.length()-1)){
									 searchBean.itemdown="0";
								 }else{
									 searchBean.itemdown="1";
								 }
								 
							 searchBeans.add(searchBean);
							}
						} catch (Exception e) {
							Log.i("search", "errmsg6出错"+e.toString());
						}
						
						// The adapter gets the keyword along with the list.
						adapter.notifyList(searchBeans,keyword);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Reached whether parsing succeeded or threw a JSONException, so the dialog opened
				// on Enter is closed either way.
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			case 2://领取福利
				
				json=(String)msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					// On success the tapped row is updated in place: isget "1" becomes "0" and
					// lnum "5" becomes "6"; both must hold integer text or parseInt throws.
					if(errcode==0){
						SearchBean bean = searchBeans.get(selectPosition);
						bean.isget = (Integer.parseInt(bean.isget)-1)+"";
						bean.lnum = (Integer.parseInt(bean.lnum)+1)+"";
						searchBeans.set(selectPosition, bean);
						adapter.notifyList(searchBeans,keyword);
						adapter.notifyDataSetChanged();
						Toast.makeText(SearchActivity.this, "领取成功！", Toast.LENGTH_SHORT).show();
						try {
							// Tells other screens listening for "com.useflmessage" that the item
							// with these ids was claimed.
							Intent intent = new Intent();  
				            intent.setAction("com.useflmessage");  
				            intent.putExtra("types", "1");
				            intent.putExtra("ids", bean.ids);  
				            sendBroadcast(intent);
						} catch (Exception e) {
						}
					}else{
						// On failure the server's errmsg text is shown as is.
						Toast.makeText(SearchActivity.this, jsonObject.getString("errmsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;	
			default:
				break;
			}
		};
	};

	/**
	 * Claims the item with the given ids on a worker thread and hands the raw reply to handler as
	 * what 2.
	 */
	public void usefl(final String ids){
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				// The request carries the user's code from cacheManager, the item id, an empty lid
				// and types "1".
				BaseRequestParams requestParams = new BaseRequestParams("usefl","yq_coupon.php");
				requestParams.addBodyParameter("code", cacheManager.getUserBean().getCode());
				requestParams.addBodyParameter("id", ids);
				requestParams.addBodyParameter("lid", "");
				requestParams.addBodyParameter("types", "1");
				
				LoginProtocol protocol = new LoginProtocol();
				String result = protocol.load(requestParams);
				Message message = new Message();
				message.what = 2;
				message.obj = result;
				handler.sendMessage(message);
			
				Log.i("trt", "领取福利-->"+result);
				
			}
		});
	}
	
	
	
	/**
	 * Runs the keyword search on a worker thread; keyword, lng and lat are read from the fields
	 * when the thread runs, not when the call is made.
	 */
	private void sosoAll(final int pageNum,final int reqCount){
		
		
		
		AppCommonUtil.runOnSubThread(new Runnable() {
			
			@Override
			public void run() {
				// Only keyword, paging, the user's codes and coordinates carry values; the salary,
				// years, city and industry filters are sent empty and type is fixed at "0".
				BaseRequestParams requestParams = new BaseRequestParams("soso","yq_sosoall.php");
				requestParams.addBodyParameter("code", cacheManager.getUserBean().getCode());
				requestParams.addBodyParameter("qycode", cacheManager.getUserBean().getQycode());
				requestParams.addBodyParameter("type", "0");
				requestParams.addBodyParameter("keyword", keyword);
				requestParams.addBodyParameter("salary","");
				requestParams.addBodyParameter("years", "");
				requestParams.addBodyParameter("city", "");
				requestParams.addBodyParameter("industry","");
				
				requestParams.addBodyParameter("page", String.valueOf(pageNum));
				// pnum is the page size; the Enter handler passes 2.
				requestParams.addBodyParameter("pnum", String.valueOf(reqCount));
				requestParams.addBodyParameter("lng", lng);
				requestParams.addBodyParameter("lat", lat);
				
				LoginProtocol protocol = new LoginProtocol();
				String result = protocol.load(requestParams);
				
				Message message = new Message();
				message.what = 1;
				message.obj = result;
				handler.sendMessage(message);
			
				Log.i("search", "搜全部---->"+result);
			}
		});
	}
	
	/**
	* 定位初始化函数
	*/
	public void startOnceLocation()
	{
	Log.i("trt", "执行定位设置");
	locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
	// The listener has to be set before startLocation so the single fix reaches onLocationChanged.
	locationClient.setLocationListener(this);
	//只是一次定位
	locationOption.setOnceLocation(true);
	locationOption.setNeedAddress(true);
	//给定位客户端对象设置定位参数
	locationClient.setLocationOption(locationOption);
	//启动定位
	locationClient.startLocation();
	}
	
	@Override
	public void onLocationChanged(AMapLocation loc) {
	// A null location is dropped, in which case mHandler never closes the loading dialog for it.
	if(loc !=null){
	
	Message msg = mHandler.obtainMessage();
	msg.obj = loc;
	msg.what = 1;
	mHandler.sendMessage(msg);
	}

	}
	
}
