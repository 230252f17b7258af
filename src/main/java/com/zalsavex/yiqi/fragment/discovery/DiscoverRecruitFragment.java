/*
 * Shows a paged, pull-to-refresh list of recruitment entries for the company code passed in the
 * fragment arguments. initData reads that code and starts a single location fix, and
 * onLocationChanged forwards the fix to mHandler. mHandler adds rounded lng/lat pairs to the
 * shared list, or leaves them out if the fix failed, then requests page 1. getCompanyIndex2 sends
 * the request on a background thread and posts the raw reply to handler, which parses the entries,
 * updates the adapter and the empty view, and stops the pull indicators. onRefresh and onLoadMore
 * reuse the same location list while resetting or advancing pageNum.
 */
package com.zalsavex.yiqi.fragment.discovery;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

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
import com.zalsavex.yiqi.view.adapter.DiscoveryListViewAdapter;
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

/**
 * 发现-招聘
 * 
 */
public class DiscoverRecruitFragment extends BaseFragment implements
		XListView.IXListViewListener,AMapLocationListener {

	// 列表中展示的招聘数据 list<CompRecruitBean>
	private ArrayList<CompRecruitBean> listRecruitBeans = new ArrayList<>();

	/**
	 * Read in initData from the "comCode" argument and sent as the "code" body parameter.
	 */
	private String comCode;
	private DiscoveryListViewAdapter adapter;
	@ViewInject(R.id.ll_content)
	LinearLayout bragView;
	@ViewInject(R.id.xlv_discovery)
	private XListView xlv_discovery;
	@ViewInject(R.id.ll_discovery_nodata)
	private LinearLayout ll_discovery_nodata;
	@ViewInject(R.id.ll_progress)
	private LinearLayout ll_progress;


	//获取当前位置经纬度的封装类
	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;
	/**
	 * After a successful fix this holds lng at index 0 and lat at index 1; after a failed fix it
	 * stays empty.
	 */
	private ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();

	/**
	 * One-based page index sent as "page"; onRefresh resets it to 1 and onLoadMore increments it.
	 */
	private int pageNum =1;

	@Override
	public View initView() {
		view = View.inflate(context,
				R.layout.page_discovery_recruit, null);
		ViewUtils.inject(this, view);
		
		locationClient = new AMapLocationClient(AppCommonUtil.getContext());//初始化定位
		locationOption = new AMapLocationClientOption();//初始化定位参数
		
		adapter = new DiscoveryListViewAdapter(getActivity());
		xlv_discovery.setAdapter(adapter);
		xlv_discovery.setXListViewListener(this);
		xlv_discovery.setPullLoadEnable(true);
		xlv_discovery.setPullRefreshEnable(true);
		
		xlv_discovery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {
						// The bean index is one less than the row position, so position 1 opens
						// the first bean; any exception, such as an out-of-range index, is
						// swallowed and nothing opens.
						CompRecruitBean recruitBean = listRecruitBeans.get(position - 1);
						String jid = recruitBean.jid;
						Intent intent = new Intent(getActivity(),
								DiscoverySearchActivity.class);
						intent.putExtra("dutyid", jid);
						intent.putExtra("distance", recruitBean.distance);
						startActivity(intent);
					} catch (Exception e) {

					}
				}
			});

		
		return view;
	}

	@Override
	public void initData() {
		// getArguments() must be non-null here; location starts only after comCode is set, so
		// every request carries it.
		comCode = getArguments().getString("comCode");
		startOnceLocation();
	}
	
	
	/**
	 * Overrides dispatchMessage, so messages are handled here directly; cases 0 and 2 only log,
	 * and nothing in this class sends them.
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
				AMapLocation loc = (AMapLocation) msg.obj;
				// A non-zero error code still loads page 1, but without coordinates: list stays
				// empty, so lng and lat go out as empty strings.
				if (loc.getErrorCode() != 0) {
					getCompanyIndex2(pageNum,10,list);
					break;
				}
		    	Utils.getLocationStr(loc);

				double jd = loc.getLongitude();
		    	double wd = loc.getLatitude();
		    	Log.i("123321", "jd-->"+jd+"wd-->"+wd);
		    	// Rounds to four decimals, and the US symbols make the separator '.' so
		    	// Double.valueOf can parse it; for example 116.397428 formats as "0116.3974" and
		    	// is sent as "116.3974".
		    	DecimalFormat df = new DecimalFormat("0000.0000", new DecimalFormatSymbols(Locale.US));
		    	double jd2 = Double.valueOf(df.format(jd));
		    	double wd2 = Double.valueOf(df.format(wd));
		    	NameValuePairImpl lngValue = new NameValuePairImpl("lng", jd2+"");
				NameValuePairImpl latValue = new NameValuePairImpl("lat", wd2+"");
		    	// Order matters: getCompanyIndex2 reads only index 0 as longitude and index 1 as
		    	// latitude.
		    	list.add(lngValue);
		    	list.add(latValue);
		    	
		    	getCompanyIndex2(pageNum,10,list);
				break;
			//定位停止
			case 2:
				System.out.println("定位停止");
				Log.i("123321", "定位停止。。。");
				break;

			default:
				break;
			}
		};
	};
	
	
	/**
	 * Receives the server reply from the worker thread so the views are changed on this handler's
	 * looper.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				
				try {
					JSONObject jsonobject2 = new JSONObject(result);
					int code = jsonobject2.getInt("errcode");
					
					// Parsed entries are appended, so load-more pages accumulate and only
					// onRefresh clears them; each errmsg element becomes one CompRecruitBean.
					if (code==0) {
						ll_discovery_nodata.setVisibility(View.GONE);
						JSONArray jsonarray = jsonobject2.getJSONArray("errmsg");
						for (int i = 0; i < jsonarray.length(); i++) {
							String basejson1 = jsonarray.getJSONObject(i).toString();
							Gson gdata = new Gson();
							CompRecruitBean infoRecruitBean = gdata.fromJson(basejson1,
									CompRecruitBean.class);
							listRecruitBeans.add(infoRecruitBean);
						}
						adapter.notifyList(listRecruitBeans);
						adapter.notifyDataSetChanged();
					}else if(code==100){
						if (listRecruitBeans.size()>0) {
							ll_discovery_nodata.setVisibility(View.GONE);
						}else{
							ll_discovery_nodata.setVisibility(View.VISIBLE);
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Reached whatever the code or parse result, so the refresh and load-more
				// indicators always stop.
				onLoad();
				ll_progress.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		};
	};
	
	/**
	  * @描述：获取招聘
	  * @param page 页码
	  * @param count 每页条数
	  * @param list 经纬度参数
	 */
	public void getCompanyIndex2(final int page,final int count,final List<NameValuePair> list){
		AppCommonUtil.runOnSubThread(new Runnable() {
			
			// Filled per call; both become empty strings when list lacks two entries.
			private String longitude;
			private String latitude;

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.COMPANY_INDEX3);
				baseRequestParams.addBodyParameter("code", comCode);
				baseRequestParams.addBodyParameter("ucode", CacheManager.instance().getUserBean().getCode());
				baseRequestParams.addBodyParameter("keyword", "");
				baseRequestParams.addBodyParameter("did", "");
				baseRequestParams.addBodyParameter("page", String.valueOf(page));
				baseRequestParams.addBodyParameter("pnum", String.valueOf(count));
				try {
					// With an empty or short list, get throws and the catch sends blank
					// coordinates instead of failing the request.
					NameValuePair loca = list.get(0);
					NameValuePair lata = list.get(1);
					longitude = loca.getValue();
					latitude = lata.getValue();
				} catch (Exception e) {
					longitude = "";
					latitude = "";
				}
				baseRequestParams.addBodyParameter("lng", longitude);
				baseRequestParams.addBodyParameter("lat", latitude);

				LoginProtocol loginProtocol = new LoginProtocol();
				// Blocks this worker thread until the reply arrives, then posts it as what 1 for
				// handler.
				String result = loginProtocol.load(baseRequestParams);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
				Log.i("tbt", "招聘列表详情-->"+result);
			}
		});
	}

	/**
	 * 
	 * @描述：实现滚动监听器的两个方法
	 */
	@Override
	public void onRefresh() {
		// Old entries are dropped before the request, but the adapter is not notified until the
		// reply is parsed.
		listRecruitBeans.clear();
		pageNum=1;
		getCompanyIndex2(pageNum, 10, list);
	}

	@Override
	public void onLoadMore() {
		// The counter moves before the reply, so it stays advanced even if that page returns code
		// 100.
		pageNum++;
		getCompanyIndex2(pageNum, 10, list);
		
	}

	/**
	 * 
	 * @描述：更新页面方法
	 */
	private void onLoad() {
		xlv_discovery.stopRefresh();
		xlv_discovery.stopLoadMore();
		xlv_discovery.setRefreshTime("刚刚");
	}
	
	
	public void startOnceLocation(){
		Log.i("trt", "执行定位设置");
		// Sets up one battery-saving fix with an address; the listener must be set before
		// startLocation so the result reaches onLocationChanged.
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		locationClient.setLocationListener(this);
		locationOption.setOnceLocation(true);
		locationOption.setNeedAddress(true);
		
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
		
		
	}
	
	@Override
	public void onLocationChanged(AMapLocation loc) {
		// A null location posts nothing, so no first request is made through this path.
		if(null != loc){
			Message msg = mHandler.obtainMessage();
			msg.obj = loc;
			msg.what = 1;
			mHandler.sendMessage(msg);
      }
	}


}
