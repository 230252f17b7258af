/*
 * Runs a job and company search screen that needs the device position before it can query.
 * onCreate shows a loading dialog and asks the location client for one fix; mHandler turns that
 * fix into the shared list of lng/lat pairs that every later request reads. A search starts on the
 * Enter key, on pull-to-refresh or load-more, or when MyReceiver gets a new filter. getCompany
 * then posts the server's JSON string to handler, which appends each page to the raw lists and
 * rebuilds discoveryBeans for the adapter. The types, duty, salary, years and city fields are read
 * on the worker thread when each request is built.
 */
package com.zalsavex.yiqi;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.NameValuePairImpl;
import com.zalsavex.yiqi.modul.discovery.DiscoveryCompanyBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.KeyBoard;
import com.zalsavex.yiqi.util.Utils;
import com.zalsavex.yiqi.view.adapter.DiscoverySearchCompanyAdapter;
import com.zalsavex.yiqi.view.dialog.CustomDialog;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.zalsavex.yiqi.xlist.view.XListView.IXListViewListener;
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

/**
 * Acts as its own click, XListView refresh and location listener, so all of those callbacks land
 * in the methods below.
 */
public class DiscoverySearchCompanyActivity extends BaseActivity implements OnClickListener,IXListViewListener,AMapLocationListener{
	//发现  条件查询公司界面
	@ViewInject(R.id.tv_search_address)
	private TextView tv_search_address;
	@ViewInject(R.id.et_search_company)
	private EditText et_search_company;
	@ViewInject(R.id.tv_discovery_right)
	private TextView tv_discovery_right;
	@ViewInject(R.id.xlv_discovery)
	private XListView xlv_discovery;
	@ViewInject(R.id.ll_discovery_so_duty)
	private LinearLayout ll_discovery_so_duty;
	@ViewInject(R.id.ll_discovery_so_company)
	private LinearLayout ll_discovery_so_company;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.ll_discovery_select)
	private LinearLayout ll_discovery_select;
	@ViewInject(R.id.tv_discovery_select_position)
	private TextView tv_discovery_select_position;
	@ViewInject(R.id.tv_discovery_select_money)
	private TextView tv_discovery_select_money;
	@ViewInject(R.id.tv_discovery_select_years)
	private TextView tv_discovery_select_years;
	@ViewInject(R.id.ll_soso)
	private LinearLayout ll_soso;
	@ViewInject(R.id.ll_progress)
	private LinearLayout ll_progress;
	@ViewInject(R.id.ll_nodata)
	private LinearLayout ll_nodata;
	
	/**
	 * Receives the whole rebuilt discoveryBeans list after each response, not just the newest
	 * page.
	 */
	private DiscoverySearchCompanyAdapter adapter;
	/**
	 * Raw rows from the "errmsg" array, kept across pages; they are jobs for "duty" and "all", and
	 * companies for "comp".
	 */
	private List<DiscoveryCompanyBean> discoveryCompanyBeans = new ArrayList<DiscoveryCompanyBean>();
	/**
	 * Raw company rows from the "errmsg2" array, filled only when types is "all".
	 */
	private List<DiscoveryCompanyBean> discoveryCompanyBeans2 = new ArrayList<DiscoveryCompanyBean>();
	/**
	 * Flattened rows on screen, rebuilt from the two raw lists on every response; item clicks
	 * index into this list.
	 */
	private List<DiscoveryCompanyBean> discoveryBeans = new ArrayList<DiscoveryCompanyBean>();
	/**
	 * Page to request, starting at 1; onLoadMore increments it and every new search resets it to
	 * 1.
	 */
	private int pageNum = 1;
	private String keyword="";
	private String lng = "";   
	private String lat = ""; 
	private String city; 
	/**
	 * Holds exactly two pairs, "lng" at index 0 and "lat" at index 1, and stays null until the
	 * first location message. getCompany reads both indexes, so a search needs a location result
	 * first.
	 */
	private ArrayList<NameValuePair> list;
	private String words = "";
	//定位
	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;
	private String locProvince="";
	private String locCity= "";
	private String locDistrict= "";
	/**
	 * Sent as the request's "type" value: "duty" or "comp" after a search category is chosen,
	 * "all" after the back button. It also picks which raw list resetList uses and tags.
	 */
	private String types = "duty";
	/**
	 * Handles location results on the main thread. It overrides dispatchMessage, so every message
	 * runs this code, and each one ends by dismissing the loading dialog shown in onCreate.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        //开始定位
                        case 0:
                            System.out.println("正在定位...");
                            Log.i("123321", "正在定位。。。");
                            break;
                            // 定位完成
                        case 1:
                            AMapLocation loc = (AMapLocation) msg.obj;
                            Utils.getLocationStr(loc);
                            // On a failed fix, both pairs are still created with empty values, so
                            // later requests send blank coordinates instead of failing on a null
                            // list.
                            if (loc.getErrorCode() != 0) {
                                list = new ArrayList<NameValuePair>();
                                list.add(new NameValuePairImpl("lng", ""));
                                list.add(new NameValuePairImpl("lat", ""));
                                break;
                            }
                            double jd = loc.getLongitude();
                            double wd = loc.getLatitude();
                            locProvince = loc.getProvince();
                            locCity = loc.getCity();
                            locDistrict = loc.getDistrict();
                            Log.i("123321", "jd-->"+jd+"wd-->"+wd);
                            // Rounds to four decimals with a '.' separator so Double.valueOf can
                            // parse it back, e.g. 116.397128 becomes "0116.3971" and then
                            // 116.3971, which becomes the "116.3971" sent to the server.
                            DecimalFormat df2 = new DecimalFormat("0000.0000", new DecimalFormatSymbols(Locale.US));
                            double lng = Double.valueOf(df2.format(jd));
                            double lat = Double.valueOf(df2.format(wd));
                            list = new ArrayList<NameValuePair>();
                            NameValuePair name = new NameValuePairImpl("lng", lng+"");
                            NameValuePair name2 = new NameValuePairImpl("lat", lat+"");
                            list.add(name);
                            list.add(name2);
                            break;
                            // 停止定位
                        case 2:
                            System.out.println("定位停止");
                            Log.i("123321", "定位停止。。。");
                            break;
                    }
                    Log.i("loc", "省-->"+locProvince+"、市-->"+locCity+"、区-->"+locDistrict);
                    Log.i("loc", "lat-->"+list.get(0)+"、lng-->"+list.get(1));
                    LoadingManager.getManager().dismissLoadingDialog();
                }
            };
	
	/**
	 * Action of the filter-result broadcasts that MyReceiver handles; the receiver is registered
	 * in onCreate and unregistered in onDestroy.
	 */
	private final static String ACTION_DISCOVERYSEARCH2="com.discoverySearchSelect2";
	private MyReceiver recerver;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_discovery_search_company);
		ViewUtils.inject(this);
		IntentFilter filter = new IntentFilter();  
		filter.addAction(ACTION_DISCOVERYSEARCH2);  
        recerver = new MyReceiver();  
        this.registerReceiver(recerver, filter);  
		et_search_company.setHintTextColor(Color.parseColor("#c5d8a3"));
		locationClient = new AMapLocationClient(AppCommonUtil.getContext());
		locationOption = new AMapLocationClientOption();
		tv_discovery_right.setOnClickListener(this);
		ll_discovery_so_duty.setOnClickListener(this);
		ll_discovery_so_company.setOnClickListener(this);
		tv_discovery_select_years.setOnClickListener(this);
		tv_discovery_select_money.setOnClickListener(this);
		tv_discovery_select_position.setOnClickListener(this);
		tv_search_address.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		xlv_discovery.setXListViewListener(this);
		xlv_discovery.setPullLoadEnable(true);//允許加载更多
		xlv_discovery.setPullRefreshEnable(true);
		adapter = new DiscoverySearchCompanyAdapter(DiscoverySearchCompanyActivity.this);
		xlv_discovery.setAdapter(adapter);
		// Only logged-in users can open a row; row types "1" open the company screen and "2" open
		// the job screen.
		xlv_discovery.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// The list position is shifted down by one before indexing; a position that
					// falls outside discoveryBeans throws, and the empty catch ignores the tap.
					DiscoveryCompanyBean discoveryCompanyBean = discoveryBeans.get(position-1);
					if(cacheManager.getLoginStatus() == CacheManager.UnLogin){
						//未登录
						loginDialogShow();
					}else if(discoveryCompanyBean.types.equals("1")){
							//查看公司
							Intent intent = new Intent(DiscoverySearchCompanyActivity.this,DiscoveryActivity2.class);
							intent.putExtra("code", discoveryCompanyBean.code);
							intent.putExtra("qyId", discoveryCompanyBean.qyid);
							intent.putExtra("icon", discoveryCompanyBean.ico);
							intent.putExtra("name", discoveryCompanyBean.companyname);
							startActivity(intent);
						}else if(discoveryCompanyBean.types.equals("2")){
							//查看岗位
							Intent intent = new Intent(DiscoverySearchCompanyActivity.this,DiscoverySearchActivity.class);
							intent.putExtra("dutyid", discoveryCompanyBean.ids);
							intent.putExtra("distance", discoveryCompanyBean.distance);
							startActivity(intent);
						}
				} catch (Exception e) {
				}
			}
		});
		xlv_discovery.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change of scroll state hides the soft keyboard.
				KeyBoard.hideSystemKeyBoard(DiscoverySearchCompanyActivity.this, et_search_company);
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		et_search_company.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				 // Enter starts a new search: the trimmed keyword, page 1 and emptied lists, using
				 // the coordinates already in list. The filter bar is shown only for job searches.
				 if (keyCode == KeyEvent.KEYCODE_ENTER
				            && event.getAction() == KeyEvent.ACTION_DOWN) {
				    //隐藏软键盘
					 InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					 imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken() , InputMethodManager.HIDE_NOT_ALWAYS);
				     keyword = et_search_company.getText().toString().trim();
					 pageNum = 1;
					 discoveryCompanyBeans.clear();
					 discoveryCompanyBeans2.clear();
					 discoveryBeans.clear();
					 getCompany(keyword, pageNum, 10,list);
					 ll_progress.setVisibility(View.VISIBLE);
					 xlv_discovery.setVisibility(View.VISIBLE);
					 if(types.equals("duty")){
						 ll_discovery_select.setVisibility(View.VISIBLE);
					 }else{
						 ll_discovery_select.setVisibility(View.GONE);
					 }
					 ll_soso.setVisibility(View.GONE);
					 iv_back.setVisibility(View.VISIBLE);
				        return true;
				    }
				 return false;
			}
		});
		// The dialog shown here stays up until mHandler handles a location message.
		LoadingManager.getManager().showLoadingDialog(DiscoverySearchCompanyActivity.this);
		startOnceLocation();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(recerver);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			duty = "";//职位类型
			salary = "";//职位薪资
			years = "";//工作经验
			types = "all";//选中的公司或者岗位
			iv_back.setVisibility(View.GONE);
			et_search_company.setText("");
			et_search_company.setHint("搜索");
			ll_nodata.setVisibility(View.GONE);
			ll_discovery_so_duty.setVisibility(View.VISIBLE);
			ll_discovery_so_company.setVisibility(View.VISIBLE);
			ll_soso.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_search_address://选择查询的地区
			Intent searchAddress = new Intent(DiscoverySearchCompanyActivity.this,SelectAddressActivity.class);
			searchAddress.putExtra("gotoStr", "2");
			startActivity(searchAddress);
			break;
		case R.id.tv_discovery_right:
			finish();
			break;
		case R.id.ll_discovery_so_duty:
			//第一个类型 ： 按照  公司/岗位   分类
			iv_back.setVisibility(View.VISIBLE);
			types = "duty";
			et_search_company.setHint("请输入查找的职位");
			ll_discovery_so_duty.setVisibility(View.GONE);
			ll_discovery_so_company.setVisibility(View.GONE);
			break;
		case R.id.ll_discovery_so_company:
			iv_back.setVisibility(View.VISIBLE);
			types = "comp";
			et_search_company.setHint("请输入查找的公司");
			ll_discovery_so_duty.setVisibility(View.GONE);
			ll_discovery_so_company.setVisibility(View.GONE);
			break;
		
		case R.id.tv_discovery_select_position://选择职位
			Intent discoverySearchPosition = new Intent(DiscoverySearchCompanyActivity.this,DiscoverySearchSelectActivity.class);
			discoverySearchPosition.putExtra("type", "1");
			discoverySearchPosition.putExtra("gotoStr", "2");
			startActivity(discoverySearchPosition);
			break;
		case R.id.tv_discovery_select_money://选择薪资
			Intent discoverySearchMoney = new Intent(DiscoverySearchCompanyActivity.this,DiscoverySearchSelectActivity.class);
			discoverySearchMoney.putExtra("type", "2");
			discoverySearchMoney.putExtra("gotoStr", "2");
			startActivity(discoverySearchMoney);
			break;
		case R.id.tv_discovery_select_years://选择年经验
			Intent discoverySearchYear = new Intent(DiscoverySearchCompanyActivity.this,DiscoverySearchSelectActivity.class);
			discoverySearchYear.putExtra("type", "3");
			discoverySearchYear.putExtra("gotoStr", "2");
			startActivity(discoverySearchYear);
			break;

		default:
			break;
		}
	}
	/**
	 * 设置定位参数
	 */
	public void startOnceLocation(){
		Log.i("trt","执行定位设置");
		// Sets a one-time fix with address details, so the handler can read province, city and
		// district. All options are set before startLocation.
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		// 设置定位监听
		locationClient.setLocationListener(this);
		locationOption.setOnceLocation(true);
		locationOption.setNeedAddress(true);
		// 设置定位参数
		locationClient.setLocationOption(locationOption);
		// 启动定位
		locationClient.startLocation();
	}
	@Override
	public void onLocationChanged(AMapLocation loc) {
		// A null result is dropped, so no message reaches mHandler and the loading dialog stays
		// visible.
		if (null != loc) {
            Message msg = mHandler.obtainMessage();
            msg.obj = loc;
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
		
	}
	/**
	 * 下拉刷新
	 * 上拉加载
	 */
	@Override
	public void onRefresh() {
		// Empties all three lists before page 1 so the response handler rebuilds from fresh data
		// only.
		discoveryCompanyBeans.clear();
		discoveryCompanyBeans2.clear();
		discoveryBeans.clear();
		pageNum = 1;
		getCompany(keyword, pageNum, 10,list);
	}

	@Override
	public void onLoadMore() {
		// Keeps discoveryCompanyBeans, discoveryCompanyBeans2 and discoveryBeans, because the
		// handler appends the new page to the raw lists and then clears and rebuilds
		// discoveryBeans from all pages loaded so far. Clearing a raw list here would drop earlier
		// pages from the view.
		pageNum++;
		getCompany(keyword,pageNum,10,list);
	}
	/**
	 * Stops both the refresh and load-more indicators, since the same response handler serves
	 * either gesture.
	 */
	private void onLoad() {
		xlv_discovery.stopRefresh();
		xlv_discovery.stopLoadMore();
		xlv_discovery.setRefreshTime("刚刚");
	}
	/**
	 * 整理list
	 */
	public void resetList(List<DiscoveryCompanyBean> discoveryList,String str){
		// Tags each row with the given row type and appends it to discoveryBeans in order. Callers
		// clear discoveryBeans first.
		if(discoveryList.size()!=0){
			for(int i=0;i<discoveryList.size();i++){
				DiscoveryCompanyBean discoveryCompanyBean = discoveryList.get(i);
				// Because this reads the field pageNum, only page-1 results for "all" get toptitle
				// "1", and in that case the first row of each list passed in gets it. After a
				// load-more, every row gets "2".
				if(i==0 && pageNum ==1 && types.equals("all")){
					Log.i("tbt", "执行了");
					discoveryCompanyBean.toptitle = "1";
					//将第一个数据的顶部数据标识值变成1便于布局区分。
				}else{
					discoveryCompanyBean.toptitle = "2";
				}
				discoveryCompanyBean.types = str;
				discoveryBeans.add(discoveryCompanyBean);
			}
		}
	}
	/**
	 * 请求数据
	 */
	public void getCompany(final String keyword,final int pageNum,final int reqCount,final List<NameValuePair> list) {
		Log.i("trt", "请求数据");
		// 耗时操作，需要在工作线程中进行
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				// Runs on a worker thread. keyword, pageNum and reqCount are the values passed in,
				// while types, city, duty, salary and years are read from the fields at the moment
				// the request is built.
				BaseRequestParams p = new BaseRequestParams(RequstYQLH.SEARCH);//服务地址
				p.addBodyParameter("type", types);//类型是全部或职位或公司
				p.addBodyParameter("keyword", keyword);//关键词
				p.addBodyParameter("industry", "");//行业
				p.addBodyParameter("page", String.valueOf(pageNum));//页码
				p.addBodyParameter("pnum", String.valueOf(reqCount));//页面个数
				//请求公共参数
				p.setParams("yqlh", "0");
				p.setParams("near", "0");
				// Also copies the coordinates into the lng and lat fields; a null list throws
				// here.
				lng = list.get(0).getValue();
				lat = list.get(1).getValue();
				p.addBodyParameter("lng", lng);
				p.addBodyParameter("lat", lat);
				p.addBodyParameter("city", city);
				p.addBodyParameter("duty", duty);
				p.addBodyParameter("salary", salary);
				p.addBodyParameter("years", years);
				LoginProtocol lp = new LoginProtocol();
				String load = lp.load(p);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = load;
				// The response string, possibly unparsable, is always handed to handler, which
				// finishes the list UI on the main thread.
				handler.sendMessage(msg);
				Log.i("trt", "load-->" + load);
			}
		});
	}
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String jsonStr = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					// errcode 0 means rows were returned; 100 means nothing matched. For other
					// codes the lists stay unchanged and only the UI reset below runs.
					int errcode = jsonObject.getInt("errcode");
					if(errcode==0){
						ll_nodata.setVisibility(View.GONE);
						try {
							// A missing or malformed "errmsg" array is ignored, leaving earlier
							// pages in the raw list.
							JSONArray jsonArray = jsonObject.getJSONArray("errmsg");
							for(int i=0;i<jsonArray.length();i++){
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								String string = jsonObject2.toString();
								Gson gson = new Gson(); 
								DiscoveryCompanyBean jsonBean = gson.fromJson(string, DiscoveryCompanyBean.class);
								discoveryCompanyBeans.add(jsonBean);
							}
						} catch (Exception e) {
						}
						try {
							// Only "all" searches return companies in a second array, "errmsg2".
							if(types.equals("all")){
								JSONArray jsonArray2 = jsonObject.getJSONArray("errmsg2");
								for(int i=0;i<jsonArray2.length();i++){
									JSONObject jsonObject2 = jsonArray2.getJSONObject(i);
									String string = jsonObject2.toString();
									Gson gson = new Gson(); 
									DiscoveryCompanyBean jsonBean = gson.fromJson(string, DiscoveryCompanyBean.class);
									discoveryCompanyBeans2.add(jsonBean);
								}
							}
						} catch (Exception e) {
						}
						// Rebuilds from all pages so far. For "all" with 3 companies and 2 jobs on
						// page 1, discoveryBeans becomes c0(top "1"), c1, c2, j0(top "1"), j1, so
						// the companies come first.
						discoveryBeans.clear();
						if(types.equals("all")){//当选中“全部”类型时，同时查询公司和岗位列表，两个列表数据都需要添加
							resetList(discoveryCompanyBeans2,"1");//整理公司列表
							resetList(discoveryCompanyBeans,"2");//整理职位列表
						}else if(types.equals("duty")){//选中“职位”类型
							resetList(discoveryCompanyBeans,"2");//整理职位列表
						}else if(types.equals("comp")){//选中“公司”类型
							resetList(discoveryCompanyBeans,"1");//整理公司列表
						}
						adapter.notifyList(discoveryBeans);
						adapter.notifyDataSetChanged();
					}else if(errcode==100){
						// The empty view is shown only if no rows have loaded yet, so a later page
						// with no matches leaves the loaded rows on screen.
						if(discoveryCompanyBeans.size() == 0){
							ll_nodata.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			// Runs after any JSON outcome, including a parse exception, so the progress view and
			// the pull indicators are always cleared.
			if(types.equals("duty")){
				ll_discovery_select.setVisibility(View.VISIBLE);
			}else{
				ll_discovery_select.setVisibility(View.GONE);
			}
			onLoad();
			ll_progress.setVisibility(View.GONE);
				break;
	
			default:
				break;
			}
		};
	};
	
	/**
	 * 接收筛选条件（职位、薪资、经验、地区）的选择结果，并重新请求第一页数据
	 */
	class MyReceiver extends BroadcastReceiver {  
	        @Override  
	        public void onReceive(Context context, Intent intent) {
	        	String action = intent.getAction();  
	        	// The "type" extra picks which filter the "ids" extra fills: "1" job type, "2"
	        	// salary, "3" experience, "4" city. Each branch resets to page 1 and reloads with
	        	// the new filter.
	        	if(ACTION_DISCOVERYSEARCH2.equals(action)){
	        		String type = intent.getStringExtra("type");
	        		if(type.equals("1")){
	        			duty = intent.getStringExtra("ids");
	        			discoveryBeans.clear();
	        			discoveryCompanyBeans.clear();
	        			discoveryCompanyBeans2.clear();
	        			pageNum = 1;
	        			getCompany(keyword, pageNum, 10,list);
	        		}else if(type.equals("2")){
	        			salary = intent.getStringExtra("ids");
	        			discoveryBeans.clear();
	        			discoveryCompanyBeans.clear();
	        			discoveryCompanyBeans2.clear();
	        			pageNum = 1;
	        			getCompany(keyword, pageNum, 10,list);
	        		}else if(type.equals("3")){
	        			years = intent.getStringExtra("ids");
	        			discoveryBeans.clear();
	        			discoveryCompanyBeans.clear();
	        			discoveryCompanyBeans2.clear();
	        			pageNum = 1;
	        			getCompany(keyword, pageNum, 10,list);
	        		}else if(type.equals("4")){
	        			// Region results also carry a display name that becomes the address label.
	        			String locProvince = intent.getStringExtra("locProvince");
	        			tv_search_address.setText(locProvince);
	        			city = intent.getStringExtra("ids");
	        			discoveryBeans.clear();
	        			discoveryCompanyBeans.clear();
	        			discoveryCompanyBeans2.clear();
	        			pageNum = 1;
	        			getCompany(keyword, pageNum, 10,list);
	        		}
	        	}
	            
	            
	        }  
	         
	    } 
	
	/**
	 * Filters sent with every request; they start empty, the receiver sets them, and the back
	 * button clears them.
	 */
	private String duty = "";//职位类型
	private String salary = "";//职位薪资
	private String years = "";//工作经验
	/**
	 * 登录提示
	 */
	public void loginDialogShow() {
		 CustomDialog.Builder builder = new CustomDialog.Builder(this);
		 builder.setMessage("请登录，登陆后才可查看基本信息");
		 builder.setTitle("请登录");
		 // The login button opens the login screen and keeps the current search text in words;
		 // cancel and the close image only dismiss the dialog.
		 builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
	
			 public void onClick(DialogInterface dialog, int which) {
				 dialog.dismiss();
				 Intent intent = new Intent();
				 intent.setClass(DiscoverySearchCompanyActivity.this, LoginActivity.class);
				 startActivity(intent);
				 words= et_search_company.getText().toString().trim();
			 }
		 });
		 builder.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {  
				 dialog.dismiss();  
			 }  
		 });
		 
		builder.setOffImg(
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		 builder.create(CustomDialog.two_btn).show();
	}
}
