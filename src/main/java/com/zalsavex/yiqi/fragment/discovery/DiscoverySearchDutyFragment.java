/*
 * A search screen for job positions. When the user is logged in, it first loads their job
 * intentions and shows them as tabs, with the first one selected. It then gets one AMap location
 * fix, turns it into longitude/latitude pairs and a combined province-city-district string, and
 * requests a page of results. Replies reach the main-thread handler, which parses them into bean
 * lists, merges them into the list the adapter shows, and stops the pull-to-refresh state.
 * Broadcasts from the filter screens change the duty, salary, years or city ids, reset paging and
 * run the search again.
 */
package com.zalsavex.yiqi.fragment.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.DiscoveryActivity2;
import com.zalsavex.yiqi.DiscoverySearchActivity;
import com.zalsavex.yiqi.DiscoverySearchPushDutyActivity;
import com.zalsavex.yiqi.DiscoverySearchSelectActivity;
import com.zalsavex.yiqi.LoginActivity;
import com.zalsavex.yiqi.MyPositionIntentionActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.SelectAddressActivity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.NameValuePairImpl;
import com.zalsavex.yiqi.modul.discovery.DiscoveryCompanyBean;
import com.zalsavex.yiqi.modul.my.MyPositionIntentBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.Utils;
import com.zalsavex.yiqi.view.adapter.DiscoverySearchCompanyAdapter;
import com.zalsavex.yiqi.view.dialog.CustomDialog;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverySearchDutyFragment extends BaseFragment implements View.OnClickListener, AMapLocationListener,XListView.IXListViewListener{
	@ViewInject(R.id.tv_soso)
	private TextView tv_soso;
	@ViewInject(R.id.tv_discovery_select_address)
	private TextView tv_discovery_select_address;
	@ViewInject(R.id.tv_discovery_select_years)
	private TextView tv_discovery_select_years;
	@ViewInject(R.id.tv_discovery_select_money)
	private TextView tv_discovery_select_money;
	@ViewInject(R.id.xlv_discovery)
	private XListView xlv_discovery;
	@ViewInject(R.id.iv_search)
	private ImageView iv_search;
	@ViewInject(R.id.iv_position_intent)
	private ImageView iv_position_intent;
	@ViewInject(R.id.ll_content)
	private LinearLayout ll_content;
	@ViewInject(R.id.ll_progress)
	private LinearLayout ll_progress;
	@ViewInject(R.id.ll_nodata)
	private LinearLayout ll_nodata;//无数据界面
	@ViewInject(R.id.tv_showtext)
	private TextView tv_showtext;

	@ViewInject(R.id.ll_discovery_select)
	private LinearLayout ll_discovery_select;//薪资、年限、地域布局
	@ViewInject(R.id.ll_discovery_soso)
	private LinearLayout ll_discovery_soso;//搜索布局
	/**
	 * Receives the whole of discoveryBeans through notifyList after each successful response.
	 */
	private DiscoverySearchCompanyAdapter adapter;

	private AMapLocationClientOption locationOption;
	private AMapLocationClient locationClient;
	/**
	 * Filled by mHandler with longitude at index 0 and latitude at index 1; getCompany and the
	 * search icon read it by those indexes. It stays null until the first location fix, so the
	 * lng/lat fields (empty at first) are sent instead.
	 */
	private ArrayList<NameValuePair> list;
	private static final String ACTION_POSITION = "com.position";
	private static final String ACTION_DISCOVERYSEARCH1 = "com.discoverySearchSelect1";

	/**
	 * Rows from the "errmsg" array, gathered across all loaded pages until a reset clears them.
	 */
	private List<DiscoveryCompanyBean> discoveryCompanyBeans = new ArrayList<DiscoveryCompanyBean>();
	/**
	 * Rows from the "errmsg2" array; filled only when types is "all".
	 */
	private List<DiscoveryCompanyBean> discoveryCompanyBeans2 = new ArrayList<DiscoveryCompanyBean>();
	/**
	 * The merged list shown by the adapter and indexed by item clicks; it is rebuilt from the two
	 * lists above after every response.
	 */
	private List<DiscoveryCompanyBean> discoveryBeans = new ArrayList<DiscoveryCompanyBean>();
	private List<MyPositionIntentBean> allPositionIntentBeans = new ArrayList<MyPositionIntentBean>();
	private int pageNum = 1;   //默认第一页
	private String keyword="";//搜索关键字
	private String lng="";
	private String lat="";
	/**
	 * Fallback place names, kept when a location fix reports a nonzero error code.
	 */
	private String locProvince = "北京市";
	private String locCity = "北京市";
	private String locDistrict = "海淀区";
	/**
	 * Search mode sent as "type"; nothing in this class reassigns it, so responses are handled as
	 * "duty" rows.
	 */
	private String types = "duty";
	private String duty = "";//职位类型的id
	private String salary = "";//薪资的id
	private String years = "";//工作年限的id
	/**
	 * Null until the first location result or a type "4" broadcast sets it; it is then sent as the
	 * "city" search parameter.
	 */
	private String city;
	
	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_search_duty, null);
		ViewUtils.inject(this, view);
		tv_soso.setOnClickListener(this);
		tv_discovery_select_years.setOnClickListener(this);
		tv_discovery_select_money.setOnClickListener(this);
		tv_discovery_select_address.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		iv_position_intent.setOnClickListener(this);

		// Only the client and its option object are built here; listener and options are applied
		// in startOnceLocation.
		locationClient = new AMapLocationClient(AppCommonUtil.getContext());//初始化定位
		locationOption = new AMapLocationClientOption();
		
		xlv_discovery.setXListViewListener(this);
		// Both pull directions route back to onRefresh and onLoadMore below.
		xlv_discovery.setPullLoadEnable(true);
		xlv_discovery.setPullRefreshEnable(true);
		adapter = new DiscoverySearchCompanyAdapter(getActivity());
		xlv_discovery.setAdapter(adapter);
		
		xlv_discovery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The click position is one higher than the data index, so one row is taken to
					// sit above the data. An index out of range, or a null types value, ends in
					// the empty catch and does nothing.
					DiscoveryCompanyBean bean = discoveryBeans.get(position-1);

					if (cacheManager.getLoginStatus() == CacheManager.UnLogin) {
						loginDialogShow();//弹出登录对话框
					} else {
						// The types value was set by resetList: "1" opens the company screen and
						// "2" opens the position detail with its distance.
						if (bean.types.equals("1")) {
							Intent intent = new Intent(context, DiscoveryActivity2.class);
							intent.putExtra("code",bean.code);
							intent.putExtra("qyId",bean.qyid);
							intent.putExtra("icon",bean.ico);
							intent.putExtra("name",bean.companyname);
							getActivity().startActivity(intent);
						} else if (bean.types.equals("2")) {
							Intent intent = new Intent(getActivity(), DiscoverySearchActivity.class);
							intent.putExtra("dutyid", bean.ids);
							intent.putExtra("distance", bean.distance);
							startActivity(intent);
						}
					}
				}catch (Exception e){

				}
			}
		});
		return view;
	}
	
	@Override
	public void initData() {
		// Clearing all four lists first means reopening the fragment never keeps rows from an
		// earlier session.
		discoveryCompanyBeans.clear();
		discoveryCompanyBeans2.clear();
		discoveryBeans.clear();
		allPositionIntentBeans.clear();
		if(cacheManager.getLoginStatus()!=CacheManager.UnLogin){
			// Logged-out users get no request chain at all, because the location fix and the first
			// search are both started from getDuty's reply.
			getDuty();
		}
	}

	public void setData(String string) {

	}
	
	public void initTitle(List<MyPositionIntentBean> intentBeans){
		// Tabs are rebuilt from scratch, so a repeat call after the intentions change leaves no
		// stale tabs.
		ll_content.removeAllViews();//先全部移除，再添加
		for (int i = 0; i < intentBeans.size(); i++) {
			final MyPositionIntentBean intentBean=intentBeans.get(i);
			LinearLayout.LayoutParams textViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			textViewLp.setMargins(5, 0, 10, 0);// 4个参数按顺序分别是左上右下
			final TextView textView = new TextView((getActivity()));
			textView.setText(intentBean.dutyname);
			textView.setGravity(Gravity.CENTER);// 文字居中
			if (i == 0) {
				// The first tab starts highlighted, matching the duty id that handler case 2 set
				// from element 0 before calling here.
				position = i;
				textView.setTextColor(0xFFFFFFFF);
				// The tag holds the tab's index, and the click handler uses it to index
				// allPositionIntentBeans. This works because the caller passes that same list.
				textView.setTag(i);
			} else {
				textView.setTextColor(0x8FFFFFFF);
				textView.setTag(i);
			}
			textView.setTextSize(16);
			ll_content.addView(textView, textViewLp);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					textView.setTextColor(0xFFFFFFFF);
					// position still holds the previously selected index at this point, so that
					// tab is dimmed before position is moved to this one.
					TextView tView = (TextView) ll_content.getChildAt(position);
					tView.setTextColor(0x8FFFFFFF);//改变前一个的颜色
					position = (Integer) textView.getTag();//记录下标签
					MyPositionIntentBean intentBean = allPositionIntentBeans.get((Integer) textView.getTag());
					duty = intentBean.dutyid;  //记录职位意向的id号
					ll_progress.setVisibility(View.VISIBLE);//切换标签的时候，显示，同时加载前清空数据。
					discoveryCompanyBeans.clear();
					discoveryCompanyBeans2.clear();
					discoveryBeans.clear();
					// Switching intention always restarts at page 1 with empty lists, so rows from
					// the old duty never mix with the new ones.
					pageNum = 1;
					getCompany(keyword,pageNum, 10, list);//切换标签的时候，发送网络请求
				}
			});
		}
	}
	
	/**
	 * The parameters shadow the fields of the same names. Callers pass the current keyword,
	 * pageNum and list, so the request uses the values as they were when it was called.
	 */
	public void getCompany(final String keyword, final int pageNum, final int reqCount, final List<NameValuePair> list){
		Log.i("trt", "请求数据");
		// The network load blocks, so it runs off the main thread. The reply comes back as message
		// what=1 to handler, which parses it on the thread that owns that handler.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.SEARCH);
				baseRequestParams.addBodyParameter("type",types);
				baseRequestParams.addBodyParameter("keyword",keyword);
				baseRequestParams.addBodyParameter("industry", "");
				baseRequestParams.addBodyParameter("page",String.valueOf(pageNum) );
				baseRequestParams.addBodyParameter("pnum",String.valueOf(reqCount));
				baseRequestParams.setParams("yqlh","0");
				baseRequestParams.setParams("near","0");

				// When a fix exists, the lng/lat fields are overwritten from it. Otherwise the
				// previous values (empty strings at first) are sent.
				if (list != null) {
					lng = list.get(0).getValue();
					lat=list.get(1).getValue();
				}
				baseRequestParams.addBodyParameter("lng",lng);
				baseRequestParams.addBodyParameter("lat",lat);
				baseRequestParams.addBodyParameter("city",city);
				baseRequestParams.addBodyParameter("duty",duty);
				baseRequestParams.addBodyParameter("salary",salary);
				baseRequestParams.addBodyParameter("years",years);

				LoginProtocol loginProtocol = new LoginProtocol();
				String json = loginProtocol.load(baseRequestParams);

				Message message = new Message();
				message.what = 1;
				message.obj = json;
				handler.sendMessage(message);
				Log.i("trt","职位列表-->"+json);
			}
		});
	}


	
	/**
	 * Asks for the user's job intentions by user code. The reply (what=2) fills the tabs and then
	 * starts the location fix, and the fix in turn starts the first search.
	 */
	private void getDuty(){
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.GETDUTY);
				baseRequestParams.addBodyParameter("code",CacheManager.instance().getUserBean().getCode());
				LoginProtocol loginProtocol = new LoginProtocol();
				String json = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what=2;
				message.obj=json;
				handler.sendMessage(message);
				Log.i("tbt","求职意向---->"+json);
			}
		});
	}
	
	/**
	 * 开始定位
	 */
	public void startOnceLocation() {
		Log.i("trt", "执行定位设置");
		// A single fix with address data is requested. Its result arrives in onLocationChanged,
		// which forwards it to mHandler.
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);// 设置定位模式，定位模式有三种
		locationClient.setLocationListener(this);// 设置定位监听
		locationOption.setOnceLocation(true);
		locationOption.setNeedAddress(true);
		locationClient.setLocationOption(locationOption);// 设置定位参数
		locationClient.startLocation();// 开启定位
	}

	/**
	 * 高德定位回调。
	 */
	@Override
	public void onLocationChanged(AMapLocation loc) {
		// A null result is dropped, so no search is triggered for it.
		if (null != loc) {
			Message msg = mHandler.obtainMessage();
			msg.obj = loc;
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}

	Handler mHandler = new Handler() {
		// Whatever the message code, the code after the switch still updates the address label and
		// city and runs a search. Only code 1 is posted in this class.
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				AMapLocation loc = (AMapLocation) msg.obj;
				Utils.getLocationStr(loc);
				double jd = loc.getLongitude();
				double wd = loc.getLatitude();
				// Coordinates are read even when the fix fails; only the place names fall back to
				// the defaults in that case.
				if (loc.getErrorCode() == 0) {
					locProvince = loc.getProvince();//获取省
					locCity = loc.getCity();
					locDistrict = loc.getDistrict();
				}
				Log.i("123321", "jd-->" + jd + "wd-->" + wd);

				// Rounds to four decimals and pads the integer part: 116.397428 formats as
				// "0116.3974", parses back to 116.3974 and is stored as "116.3974". Locale.US
				// keeps '.' as the separator so Double.valueOf can parse the result.
				DecimalFormat decimalFormat=new DecimalFormat("0000.0000", new DecimalFormatSymbols(Locale.US));
				double jd2 = Double.valueOf(decimalFormat.format(jd));
				double wd2 = Double.valueOf(decimalFormat.format(wd));
				list = new ArrayList<NameValuePair>();
				NameValuePairImpl nameValuePair = new NameValuePairImpl("lng", jd2 + "");
				NameValuePairImpl nameValuePair1 = new NameValuePairImpl("lat", wd2 + "");
				list.add(nameValuePair);
				list.add(nameValuePair1);
				break;
			case 0:
				System.out.println("正在定位...");
				Log.i("123321", "正在定位。。。");
				break;
			case 2:
				System.out.println("定位停止");
				Log.i("123321", "定位停止。。。");
				break;
			default:
				break;
			}
			tv_discovery_select_address.setText(locProvince);
			// 数据交给接口刷新列表
			city = locProvince+locCity+locDistrict;
			Log.i("locqqqqq","省-->"+locProvince+"、市-->"+locCity+"、区-->"+locDistrict);
			// Uses the current pageNum. After onRefresh that is 1, because onRefresh resets it
			// before starting the fix.
			getCompany(keyword,pageNum,10,list);
		};
	};

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					String json = (String) msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(json);//形成最外层的json
						int errcode = jsonObject.getInt("errcode");
						// errcode 0 means rows were returned. A parse failure in either array is
						// swallowed, so rows read before the failure are still shown.
						if (errcode == 0) {
							ll_nodata.setVisibility(View.GONE);
							try {
								JSONArray jsonArray = jsonObject.getJSONArray("errmsg");
								for (int i = 0; i < jsonArray.length(); i++) {
									String string = jsonArray.getJSONObject(i).toString();
									DiscoveryCompanyBean bean = new Gson().fromJson(string, DiscoveryCompanyBean.class);
									discoveryCompanyBeans.add(bean);
								}
							} catch (Exception e) {
							}
							try {
								if (types.equals("all")) {
									JSONArray jsonArray = jsonObject.getJSONArray("errmsg2");
									for (int i = 0; i < jsonArray.length(); i++) {
										String string = jsonArray.getJSONObject(i).toString();
										DiscoveryCompanyBean bean = new Gson().fromJson(string, DiscoveryCompanyBean.class);
										discoveryCompanyBeans2.add(bean);
									}
								}
							} catch (Exception e) {
							}

							// In "all" mode, company rows ("errmsg2", tagged "1") are placed ahead
							// of position rows (tagged "2").
							if (types.equals("all")) {
								resetList(discoveryCompanyBeans2,"1");
								resetList(discoveryCompanyBeans,"2");
							} else if (types.equals("duty")) {
								resetList(discoveryCompanyBeans,"2");
							}else if(types.equals("comp")){
								resetList(discoveryCompanyBeans,"1");
							}

							adapter.notifyList(discoveryBeans);
							adapter.notifyDataSetChanged();
						} else if(errcode==100)  {
							if(discoveryBeans.size()==0&&discoveryCompanyBeans.size()==0
									&& discoveryCompanyBeans2.size()==0){
								//无数据界面
								ll_nodata.setVisibility(View.VISIBLE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// These steps run for every response, including errors and unparsable JSON, so
					// the list's loading states and the progress view always end.
					if(types.equals("duty")){
						ll_discovery_select.setVisibility(View.VISIBLE);
					}else{
						ll_discovery_select.setVisibility(View.GONE);
					}
					onLoad();//加载刷新有关
					ll_progress.setVisibility(View.GONE);//不管有没有获取数据 请求完数据后都需要让progress隐藏这样才能显示刷新后的结果

					break;
				case 2:
					String json2 = (String) msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(json2);//形成最外层的json
						int errcode = jsonObject.getInt("errcode");
						if(errcode==0){
							JSONArray jsonArray = jsonObject.getJSONArray("errmsg");
							for (int i = 0; i < jsonArray.length(); i++) {
								String string = jsonArray.getJSONObject(i).toString();
								MyPositionIntentBean bean = new Gson().fromJson(string, MyPositionIntentBean.class);
								allPositionIntentBeans.add(bean);//把他的所有意向全部收集过来赋值
							}
							// The first intention becomes the default duty filter, matching the
							// highlighted first tab.
							MyPositionIntentBean intentBean = allPositionIntentBeans.get(0);
							duty = intentBean.dutyid;//记录意向中的第一个 因为可能默认选第一个
							initTitle(allPositionIntentBeans);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The fix is started even when the reply failed. The null check skips it once
					// onDestroy has released the client.
					if (locationClient != null) {
						startOnceLocation();
					}
					break;
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 取消监听 释放内存
		if(locationClient!=null){
			// Releases the AMap client. Nulling it makes handler case 2 skip any later location
			// start.
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_soso:
				InputMethodManager imm = (InputMethodManager)getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Toggles the soft keyboard rather than starting a search.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
			case R.id.tv_discovery_select_address:
				Intent intent = new Intent(getActivity(), SelectAddressActivity.class);
				intent.putExtra("gotoStr","1");
				intent.putExtra("type","4");
				startActivity(intent);
				break;
			case R.id.tv_discovery_select_years:
				Intent intent4 = new Intent(getActivity(), DiscoverySearchSelectActivity.class);
				intent4.putExtra("type", "3");
				intent4.putExtra("gotoStr","1");
				startActivity(intent4);
				break;

			case R.id.tv_discovery_select_money:
				Intent intent3 = new Intent(getActivity(), DiscoverySearchSelectActivity.class);
				intent3.putExtra("type", "2");
				intent3.putExtra("gotoStr","1");
				startActivity(intent3);
				break;
			case R.id.iv_position_intent:
				Intent intent5 = new Intent(getActivity(), MyPositionIntentionActivity.class);
				startActivity(intent5);
				break;
			case R.id.iv_search:
				Intent intent6 = new Intent(getActivity(), DiscoverySearchPushDutyActivity.class);
				intent6.putExtra("city",city);
				// Refreshes the lng/lat fields from the latest fix so the next screen gets the
				// same coordinates the search uses.
				if (list != null) {
					lng = list.get(0).getValue();
					lat = list.get(1).getValue();
				}
				intent6.putExtra("lng",lng);
				intent6.putExtra("lat",lat);
				intent6.putExtra("locProvince", locProvince);
				startActivity(intent6);
				break;
		}
	}

	 /**
     * 执行刷新操作
     */
	@Override
	public void onRefresh() {
		discoveryCompanyBeans.clear();
		discoveryCompanyBeans2.clear();
		discoveryBeans.clear();
		pageNum=1;
		// The reload is driven by the new location fix, whose handler calls getCompany with
		// pageNum already back at 1.
		startOnceLocation();
	}

	/**
     * 执行加载更多操作
     */
	@Override
	public void onLoadMore() {
		pageNum++;
		// Only the merged list is cleared; discoveryCompanyBeans keeps earlier pages. For example,
		// with 10 rows on page 1, page 2 adds 10 more (20 in total), and resetList copies all 20
		// back into discoveryBeans.
		discoveryBeans.clear();
		getCompany(keyword,pageNum,10,list);
	}
	private void onLoad() {
		// Both are stopped, since either pull direction may have started the request.
		xlv_discovery.stopRefresh();
		xlv_discovery.stopLoadMore();
		xlv_discovery.setRefreshTime("刚刚");
	}

	/**
	 * The parameter types is the row tag written to each bean, while this.types is the search
	 * mode. Beans are appended in order, so call order decides which group comes first.
	 */
	public void resetList(List<DiscoveryCompanyBean> beans,String types){
		if(beans.size()!=0){
			for (int i = 0; i < beans.size(); i++) {
				DiscoveryCompanyBean bean =  beans.get(i);
				// Only the first row of page 1 in "all" mode is marked as a section top ("1");
				// every other row gets "2".
				if(i==0&&pageNum==1&&this.types.equals("all")){
					Log.i("tbt","执行了");
					bean.toptitle="1"; //第一页 并且第一个数据 并且是全部的类型
				}else{
					bean.toptitle="2";
				}
				bean.types=types;//1是公司
				discoveryBeans.add(bean);
			}
		}
	}

	/**
	 * Index of the highlighted tab in ll_content, updated when a tab is clicked.
	 */
	int position;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_DISCOVERYSEARCH1);
		// Two receivers are registered, one per action; both run the same onReceive logic.
		registerViewReceiver(new MyReceiver(), intentFilter);

		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction(ACTION_POSITION);
		registerViewReceiver(new MyReceiver(), intentFilter2);

		return super.onCreateView(inflater, container, savedInstanceState);
	}
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The "type" extra chooses the filter: "1" duty, "2" salary, "3" years, "4" city. Each
			// sets its id from "ids", resets to page 1 with empty lists and searches again with
			// the current coordinates.
			if (ACTION_DISCOVERYSEARCH1.equals(action)) {
				String type = intent.getStringExtra("type");
				if(type.equals("1")){
					duty = intent.getStringExtra("ids");
					intent.getStringExtra("typename");
					discoveryBeans.clear();
					discoveryCompanyBeans.clear();
					discoveryCompanyBeans2.clear();
					pageNum = 1;
					getCompany(keyword,pageNum,10,list);
				}else if(type.equals("2")){
					salary = intent.getStringExtra("ids");
					String typename = intent.getStringExtra("typename");
					tv_discovery_select_money.setText(typename);
					discoveryBeans.clear();
					discoveryCompanyBeans.clear();
					discoveryCompanyBeans2.clear();
					pageNum = 1;
					getCompany(keyword,pageNum,10,list);
				}else if(type.equals("3")){
					years = intent.getStringExtra("ids");
					String typename = intent.getStringExtra("typename");
					tv_discovery_select_years.setText(typename);//记录下他们的类型id号,也记录一份输出内容
					discoveryBeans.clear();
					discoveryCompanyBeans.clear();
					discoveryCompanyBeans2.clear();
					pageNum = 1;
					getCompany(keyword,pageNum,10,list);
				}else if(type.equals("4")){
					// This local shadows the field, so only the label shows the chosen province.
					// The locProvince field keeps the located value that the search icon passes
					// on.
					String locProvince = intent.getStringExtra("locProvince");
					tv_discovery_select_address.setText(locProvince);
					city = intent.getStringExtra("ids");
					discoveryBeans.clear();
					discoveryCompanyBeans.clear();
					discoveryCompanyBeans2.clear();
					pageNum = 1;
					getCompany(keyword,pageNum,10,list);
				}
			}else if(ACTION_POSITION.equals(action)){
				//刷新职位意向
				allPositionIntentBeans.clear();
				discoveryCompanyBeans.clear();
				discoveryCompanyBeans2.clear();
				discoveryBeans.clear();
				pageNum = 1;
				getDuty();
			}

		}
	}


	/**
	 * Decodes an image from a file path and returns null when the file cannot be opened.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		try {
			FileInputStream fis = new FileInputStream(url);
			return BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Shown when a logged-out user taps a result. "登录" opens the login screen, while cancel and
	 * the close image only dismiss the dialog.
	 */
	public  void loginDialogShow(){
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessage("请登录，登陆后才可查看基本信息");
		builder.setTitle("请登录");
		builder.setPositiveButton("登录",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(getActivity(), LoginActivity.class);
						startActivity(intent);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setOffImg(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create(CustomDialog.two_btn).show();
	}

}
