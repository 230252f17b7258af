/*
 * Shows a paged list of job postings that match a search keyword, sent along with the device
 * position. initData starts a one-shot AMap location fix, and onLocationChanged passes it to
 * mHandler. mHandler builds the lng/lat pair list and calls getRecruit, which runs the request on
 * a background thread and posts the raw JSON to handler. handler appends the parsed beans to
 * allRecruitBeans, refreshes the adapter and stops the pull indicators. keyword, pageNum and the
 * coordinate list are shared state: the Enter key, pull-to-refresh and load-more each reset or
 * advance them, and the Enter key and load-more reuse the last coordinates.
 */
package com.zalsavex.yiqi.fragment.discovery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.DiscoverySearchActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.NameValuePairImpl;
import com.zalsavex.yiqi.modul.discovery.CompRecruitBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.Utils;
import com.zalsavex.yiqi.view.adapter.DiscoveryPositionXlistviewAdapter;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverySearchPositionFragment extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener,AMapLocationListener{
	
	/**
	 * Accumulates every page received since the last reset, in display order; the item click
	 * listener subtracts one from the list position before indexing into it.
	 */
	private List<CompRecruitBean> allRecruitBeans = new ArrayList<CompRecruitBean>();
	private DiscoveryPositionXlistviewAdapter adapter;
	/**
	 * 1-based page sent as "page"; the Enter key and pull-to-refresh set it back to 1, and
	 * load-more increments it.
	 */
	private int pageNum=1;
	/**
	 * Set by setData, possibly before initView runs, in which case initView copies it into the
	 * search field.
	 */
	private String keyword="";
	@ViewInject(R.id.et_search_position)
	private EditText et_search_position;
	/**
	 * Sent as the "ucode" body parameter on every request; left as an empty string if reading it
	 * from CacheManager throws.
	 */
	private String ucode;
	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;
	@ViewInject(R.id.tv_discovery_right)
	private TextView tv_discovery_right;
	@ViewInject(R.id.xlv_discovery)
	private XListView xlv_discovery;
	@ViewInject(R.id.ll_progress)
	private LinearLayout ll_progress;
	@ViewInject(R.id.ll_nodata)
	private LinearLayout ll_nodata;
	/**
	 * Coordinates from the latest location callback, with "lng" at index 0 and "lat" at index 1,
	 * the order getRecruit reads; null until mHandler handles the first fix.
	 */
	private ArrayList<NameValuePair> list;
	
	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_discovery_search_position, null);
		ViewUtils.inject(this,view);
		et_search_position.setHintTextColor(Color.parseColor("#c5d8a3"));
		if (!TextUtils.isEmpty(keyword)) {
			et_search_position.setText(keyword);
		}
		
		
		tv_discovery_right.setOnClickListener(this);
		
		
		// Created here but only configured and started in startOnceLocation, so initView must run
		// before initData.
		locationClient = new AMapLocationClient(AppCommonUtil.getContext());  
		locationOption = new AMapLocationClientOption(); 
		
		try {
			ucode = CacheManager.instance().getCode();
		} catch (Exception e2) {
			ucode="";
		}
		
		//初始化adapter
		initAdapter();
		
		
		et_search_position.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isKey=false;
				// Only the key-down of Enter starts a search; every other key event returns false
				// and is left to the field.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {	
					//隐藏键盘
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);	
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					
					keyword = et_search_position.getText().toString().trim();
					pageNum=1;
					Log.i("trt", "搜索执行了"+keyword);
					// Cleared before the request so that the new results replace the old rows
					// instead of being appended to them.
					allRecruitBeans.clear();
					ll_progress.setVisibility(View.VISIBLE);
					// Reuses the coordinates from the last location fix. Before the first fix
					// arrives, the pending fix runs the search with this keyword.
					if (list != null) {
						getRecruit(pageNum, 10, list, keyword);
					}
					isKey = true;
				}else{
					isKey = false;
				}
				return isKey;
			}
		});
		return view;
	}

	@Override
	public void initData() {
		
		//做定位
		startOnceLocation();
		
	
	}
	
	//搜索条件传递
	public void setData(String keywords){
		// Stores the keyword and drops earlier results but sends no request; the next location fix
		// or Enter press uses this keyword.
		keyword=keywords;
		if (allRecruitBeans.size()>0) {
			allRecruitBeans.clear();
		}
	}
	
	

	//进行ListView的数据适配
	private void initAdapter() {
		// This fragment receives onRefresh and onLoadMore, so both pull directions are enabled
		// here.
		xlv_discovery.setXListViewListener(this);
		xlv_discovery.setPullLoadEnable(true);
		xlv_discovery.setPullRefreshEnable(true);
		//为xlv添加适配器
		adapter = new DiscoveryPositionXlistviewAdapter(getActivity());
		xlv_discovery.setAdapter(adapter);
		
		xlv_discovery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try{
					// Shifts the list position back by one so that it matches the index in
					// allRecruitBeans; any exception in this block, such as an out-of-range index,
					// is swallowed and no screen opens.
					CompRecruitBean recruitBean = allRecruitBeans.get(position-1);
					String jid = recruitBean.jid;
					String distance = recruitBean.distance;
					Intent intent = new Intent(getActivity(),DiscoverySearchActivity.class);
					intent.putExtra("dutyid", jid);
					// distance is added only when non-empty, so the opened screen may receive
					// dutyid alone.
					if(!TextUtils.isEmpty(distance)){
						intent.putExtra("distance", distance);
					}
					Log.i("bgb", "position-->"+position);
					startActivity(intent);
				}catch(Exception e){
					
				}
				
			}
		});
	}
	
	/**
	 * Each call sets the listener and option again and then starts a single battery-saving fix
	 * that also requests an address, so pull-to-refresh can call it again to get a fresh fix.
	 */
	public void startOnceLocation(){
		Log.i("trt", "执行定位设置");
		
		
		//设置定位模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		//设置定位回调监听    
		locationClient.setLocationListener(this);
		//只是为了获取当前位置，所以设置为单次定位    
		locationOption.setOnceLocation(true);
		//设置是否返回地址信息（默认返回地址信息）    
		locationOption.setNeedAddress(true);
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
	}
	
	//这个是定位好之后的回调函数
			@Override
			public void onLocationChanged(AMapLocation loc) {
				// A null fix is dropped; otherwise the fix goes to mHandler as what=1, and the
				// request is started from there.
				if (null != loc) {
					Message msg = mHandler.obtainMessage();
					msg.obj = loc;
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
				
			}
			
			
			@Override
			public void onDestroy() {
				super.onDestroy();
				//销毁定位客户端，同时销毁本地定位服务。
				if(locationClient!=null){
					// Stops and releases the location client when the fragment is destroyed, then
					// clears both fields.
					locationClient.onDestroy();
					locationClient =null;
					locationOption =null;
				}
			}
			

			/**
			 * Overrides dispatchMessage, so messages are handled here directly rather than through
			 * handleMessage; onLocationChanged posts what=1, and cases 0 and 2 only log.
			 */
			Handler mHandler = new Handler(){

				@Override
				public void dispatchMessage(Message msg) {
					switch (msg.what) {
					case 0:
						System.out.println("正在定位...");
						Log.i("123321", "正在定位。。。");
						break;
					case 1:
						AMapLocation loc = (AMapLocation)msg.obj;
						Utils.getLocationStr(loc);
						// A non-zero error code means the fix failed: any earlier coordinates are
						// kept, otherwise lng and lat are sent as empty strings, and the search
						// still runs.
						if (loc.getErrorCode() != 0) {
							if (list == null) {
								list = new ArrayList<NameValuePair>();
								list.add(new NameValuePairImpl("lng", ""));
								list.add(new NameValuePairImpl("lat", ""));
							}
							getRecruit(pageNum, 10, list, keyword);
							break;
						}
						
						//经度
						double jd = loc.getLongitude();
						//纬度
						double wd = loc.getLatitude();
						Log.i("123321", "jd-->"+jd+"wd-->"+wd);
						
						//截取经纬度转成String，
						DecimalFormat df=new DecimalFormat("0000.0000", new DecimalFormatSymbols(Locale.US));
						double newJd = Double.valueOf(df.format(jd));
						double newWd = Double.valueOf(df.format(wd));
						// A new list replaces the old one, so later Enter presses and load-more
						// calls reuse these coordinates.
						list = new ArrayList<NameValuePair>();
						NameValuePair pairJ=new NameValuePairImpl("lng",newJd+"" );
						NameValuePair pairW=new NameValuePairImpl("lat",newWd+"" );
						list.add(pairJ);
						list.add(pairW);
						
						//请求数据
						getRecruit(pageNum, 10, list, keyword);
						
						break;
					case 2:
						System.out.println("定位停止");
						Log.i("123321", "定位停止。。。");
						break;

					default:
						break;
					}
				}
			
			};

//***************************************************************下拉刷新最重要的就在这个方法里面了******************************************************
			private Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						String recruitStr = (String) msg.obj;
						try {
							JSONObject json = new JSONObject(recruitStr);
							int errcode = json.getInt("errcode");
							if (errcode==0) {
								ll_nodata.setVisibility(View.GONE);
								JSONArray array = json.getJSONArray("errmsg");
								for(int i=0;i<array.length();i++){
									JSONObject jsonObject = array.getJSONObject(i);
									String jsonStr = jsonObject.toString();
									// Each array element is serialised back to text and parsed by
									// Gson into a CompRecruitBean.
									CompRecruitBean recruitBean = new Gson().fromJson(jsonStr, CompRecruitBean.class);
									allRecruitBeans.add(recruitBean);
								}
								// The whole accumulated list is passed in, so the adapter shows
								// every page loaded so far.
								adapter.notifyList(allRecruitBeans);
								adapter.notifyDataSetChanged();
							}else if (errcode==100) {
								if(allRecruitBeans.size()>0){
									
								}else{
									ll_nodata.setVisibility(View.VISIBLE);
								}
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						onLoad();
						ll_progress.setVisibility(View.GONE);
						break;
					}
				}
			};

			//下拉刷新
			@Override
			public void onRefresh() {
				
				
				// Clears the rows and restarts at page 1, then asks for a new fix; the request is
				// sent once mHandler receives that fix, not here.
				allRecruitBeans.clear();
				pageNum = 1;
				
				startOnceLocation();
			}
			//上拉加载
			@Override
			public void onLoadMore() {
				// Until a location callback has produced coordinates there is nothing to page
				// through, so only the footer indicator is stopped.
				if (list == null) {
					onLoad();
					return;
				}
				// Incremented before the request, e.g. after page 1 this asks for page 2 with pnum
				// 10.
				pageNum++;
				getRecruit(pageNum, 10, list, keyword);
				
			}
			//完成上下拉刷新的时候调用该方法，不然下拉刷新就不会消失了
			private void onLoad() {
				xlv_discovery.stopRefresh();
				xlv_discovery.stopLoadMore();
				// Shows "刚刚" ("just now") as the last refresh time.
				xlv_discovery.setRefreshTime("刚刚");
			}
//***************************************************************下拉刷新根本的方法******************************************************
			
			
			//得到职务数据通过网络
			private void getRecruit(final int pageNum,final int reqCount,final List<NameValuePair> list,final String keyword) {
				// The blocking load runs off the calling thread, and its result is always posted
				// to handler as what=1, so parsing and view updates run on handler's thread.
				AppCommonUtil.runOnSubThread(new Runnable() {
					@Override
					public void run() {
						BaseRequestParams params = new BaseRequestParams(RequstYQLH.COMPANY_INDEX3);
						params.addBodyParameter("ucode", ucode);
						params.addBodyParameter("code", "");
						params.addBodyParameter("keywords", keyword);
						params.addBodyParameter("did", "");
						params.addBodyParameter("page", pageNum+"");
						params.addBodyParameter("pnum", reqCount+"");
						// Depends on the lng-then-lat order that mHandler uses when it builds the
						// list.
						String jd = list.get(0).getValue();
						String wd = list.get(1).getValue();
						params.addBodyParameter("lng", jd);
						params.addBodyParameter("lat", wd);
						LoginProtocol protocol = new LoginProtocol();
						String recruitStr = protocol.load(params);
						
						
						Message msg = new Message();
						msg.what = 1;
						msg.obj = recruitStr;
						handler.sendMessage(msg);
						
						Log.i("000","招聘"+recruitStr);
					}
				});
				
			}
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// The right-hand text view closes the host activity.
				case R.id.tv_discovery_right:
					getActivity().finish();
					break;
				default:
					break;
				}
			}
}
