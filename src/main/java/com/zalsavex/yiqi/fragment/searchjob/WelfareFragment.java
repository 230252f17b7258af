/*
 * Shows a paged, category-filtered list of welfare offers near the user and lets the user open
 * one, claim one, or publish their own. Pull-to-refresh and initData start a one-shot AMap
 * location; onLocationChanged passes the fix to mHandler, which stores rounded coordinates and
 * then calls flList. flList runs the request on a background thread and posts the JSON back to
 * handler, which fills welfareBeans and refreshes the adapter. Category tabs and load-more call
 * flList directly, and the fields onRefresh and pageNum decide whether results replace or extend
 * the list. Claims go through usefl and handler case 2, the publish check goes through getpaper
 * and case 4, and MyReceiver applies claims made on other screens to the same shared list.
 */
package com.zalsavex.yiqi.fragment.searchjob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MyReleaseWelfareListActivity;
import com.zalsavex.yiqi.MyWelfareActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.SearchActivity;
import com.zalsavex.yiqi.WelfareDetailActivity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.discovery.WelfareBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.ToastUtil;
import com.zalsavex.yiqi.util.Utils;
import com.zalsavex.yiqi.view.PopMenu;
import com.zalsavex.yiqi.view.adapter.WelfareFragmentAdapter;
import com.zalsavex.yiqi.view.dialog.ReleaseWelfareDialog;
import com.zalsavex.yiqi.view.dialog.ThreeBtnDialog;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click, list-refresh and location listener, so all three kinds of callback
 * write the same fields (pageNum, onRefresh, types, lng, lat) that flList reads.
 */
public class WelfareFragment extends BaseFragment implements View.OnClickListener,XListView.IXListViewListener,AMapLocationListener{
	@ViewInject(R.id.xlv_welfare)private XListView xlv_welfare;
	@ViewInject(R.id.rl_title)private RelativeLayout rl_title;
	@ViewInject(R.id.iv_release2)private ImageView iv_release2;//发布图标
	@ViewInject(R.id.iv_search2)private ImageView iv_search2;//搜索图标
	private WelfareFragmentAdapter adapter;

	private View headView;
	private ImageView iv_release;
	private PopMenu popMenu;

	/**
	 * Backing list shared by the adapter, both handlers, the item click listener and MyReceiver;
	 * its indices match the adapter's positions, which is what lets selectPosition index into it.
	 */
	private List<WelfareBean> welfareBeans = new ArrayList<>();
	private MyReceiver myReceiver;
	/**
	 * Empty until the first successful fix; flList sends whatever is here, so a request made
	 * before any fix sends empty coordinates.
	 */
	private String lng = "";
	private String lat = "";
	/**
	 * Default place names, overwritten by the province, city and district of each successful fix
	 * in mHandler.
	 */
	private String locProvince = "北京市";
	private String locCity = "北京市";
	private String locDistrict = "海淀区";
	private String code;
	private WelfareBean selectBean;
	/**
	 * Index into welfareBeans, set both by a row click (after subtracting the two headers) and by
	 * the adapter's button callback; handler case 2 uses it to find the bean to update after a
	 * claim.
	 */
	private int selectPosition;
	private int pageNum = 1;
	/**
	 * "1" makes the next list response replace welfareBeans, "2" (set by onLoadMore) makes it
	 * append.
	 */
	private String onRefresh = "1";
	/**
	 * Category filter sent to fllist: "" for all, "1" to "5" for the five category tabs set in
	 * onClick.
	 */
	private String types = "";
	private String city = "";
	private AMapLocationClient locationClient;			//声明AMapLocationClient类对象
	private AMapLocationClientOption locationOption;  //声明mLocationOption对象
	private static final String ACTION_USEFLMESSAGE = "com.useflmessage";
	private static final String ACTION_SELECTADDRESS = "com.selectaddress";
	private View view1,view2,view3,view4,view5,view6;

	/**
	 * Currently selected tab, 1 for all and 2 to 6 for the categories; onClick compares against it
	 * so tapping the selected tab does not reload.
	 */
	private int position = 1;
	private LinearLayout ll_head_welfare_notdata;

	/**
	 * Overrides dispatchMessage rather than handleMessage, so after the switch every message,
	 * whatever its what value, ends with a flList call for the current page; a failed fix
	 * therefore still loads the list with the previous coordinates.
	 */
	Handler mHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
				// 开始定位
				case 0:
					System.out.println("正在定位...");
					Log.i("123321", "正在定位。。。");
					break;
				// 定位完成
				case 1:
					AMapLocation loc = (AMapLocation) msg.obj;
					// A nonzero error code means the fix failed; the break skips updating the
					// location fields but the flList call after the switch still runs.
					if (loc.getErrorCode() != 0) {
						break;
					}
					Utils.getLocationStr(loc);
					double jd = loc.getLongitude();
					double wd = loc.getLatitude();
					locProvince = loc.getProvince();
					locCity= loc.getCity();
					locDistrict = loc.getDistrict();
					Log.i("123321", "jd-->"+jd+"wd-->"+wd);
					// The pattern rounds to four decimals and US symbols force a dot separator so
					// Double.valueOf can parse the text in any locale; e.g. 116.3124567 formats as
					// "0116.3125", parses to 116.3125 and is stored as "116.3125".
					DecimalFormat df = new DecimalFormat("0000.0000", DecimalFormatSymbols.getInstance(Locale.US));
					double formatjd = Double.valueOf(df.format(jd));
					double formatwd = Double.valueOf(df.format(wd));
					lng = formatjd+"";
					lat = formatwd+"";

					// Copies the coordinates into the cached user bean; any exception is swallowed
					// so a missing user bean cannot stop the list load that follows.
					try {
						cacheManager.getUserBean().setLng(lng);
						cacheManager.getUserBean().setLat(lat);
					} catch (Exception e) {
					}
					break;
				// 定位停止
				case 2:
					System.out.println("定位停止");
					Log.i("123321", "定位停止。。。");
					break;
			}
			try {
				flList(code,pageNum, 10);
			} catch (Exception e) {
			}
		};
	};

	/**
	 * Main-thread handler for server responses: what 1 is the list, 2 a claim, 3 restarts
	 * location, 4 the identity check for publishing. Each response is a JSON object whose errcode
	 * decides the branch.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
				case 1:
					String content = (String) msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(content);
						int resultCode = jsonObject.getInt("errcode");
						if(resultCode == 0){
							// In replace mode old rows are cleared before the new page is added;
							// in append mode the page is added after the rows already loaded.
							if (onRefresh.equals("1")){
								welfareBeans.clear();
							}
							// On success errmsg holds the item array; each element is turned back
							// into text and parsed into a WelfareBean with Gson.
							JSONArray errmsg = jsonObject.getJSONArray("errmsg");
							for (int i = 0; i < errmsg.length(); i++) {
								String msg2 = errmsg.getJSONObject(i).toString();
								WelfareBean bean = new Gson().fromJson(msg2, WelfareBean.class);
								welfareBeans.add(bean);
							}
							adapter.notifyList(welfareBeans);
							adapter.notifyDataSetChanged();
							try {
								ll_head_welfare_notdata.setVisibility(View.GONE);
							} catch (Exception e) {
							}
						}else if (resultCode==100 && (onRefresh.equals("1") || welfareBeans.size()==0)) {
							welfareBeans.clear();
							adapter.notifyList(welfareBeans);
							adapter.notifyDataSetChanged();
							ll_head_welfare_notdata.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs whether or not parsing succeeded, so the pull indicators and the
					// loading dialog close after every list response; getseat then reports the
					// current coordinates.
					onLoad();
					LoadingManager.getManager().dismissLoadingDialog();
					getseat();
					break;
				case 2:
					String content2 = (String) msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(content2);
						int resultCode = jsonObject.getInt("errcode");
						if(resultCode == 0){
							// Both counters are numeric strings, so they are parsed, adjusted and
							// written back; e.g. isget "5" and lnum "2" become "4" and "3".
							// MyReceiver applies the same change for claims made elsewhere.
							WelfareBean bean = welfareBeans.get(selectPosition);
							bean.isget = (Integer.parseInt(bean.isget)-1)+"";
							bean.lnum = (Integer.parseInt(bean.lnum)+1)+"";
							welfareBeans.set(selectPosition, bean);
							adapter.notifyList(welfareBeans);
							adapter.notifyDataSetChanged();
							Toast.makeText(getActivity(), "领取成功！", Toast.LENGTH_SHORT).show();
						}else{
							// On failure errmsg holds a text message rather than an array, shown
							// as a toast.
							Toast.makeText(getActivity(), jsonObject.getString("errmsg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					LoadingManager.getManager().dismissLoadingDialog();
					break;
				// Restarts a one-shot location, which in turn reloads the list through mHandler.
				case 3:
					Log.i("dings", "执行定时器操作");
					startOnceLocation();
					break;
				case 4:
					content = (String) msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(content);
						int resultCode = jsonObject.getInt("errcode");
						if(resultCode == 0){
							// errmsg "1" means the user has passed identity verification and may
							// publish; any other value shows a dialog asking them to verify first.
							if(jsonObject.getString("errmsg").equals("1")){
								new ReleaseWelfareDialog(getActivity());
							}else{
								ThreeBtnDialog dialog = new ThreeBtnDialog(getActivity());
								dialog.setTitle("温馨提示");
								dialog.setMessage("你未进行身份证验证，请通过验证后再来发布！");
								dialog.setNegativeButton("确定", new View.OnClickListener(){
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
							}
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
	 * Cancelled in onDestroy.
	 */
	private final Timer timer = new Timer();
	private TimerTask task;
	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_welfare, null);
		ViewUtils.inject(this, view);
		locationClient = new AMapLocationClient(AppCommonUtil.getContext());
		//初始化AMapLocationClientOption对象
		locationOption = new AMapLocationClientOption();
		try {
			code = CacheManager.instance().getUserBean().getCode();
		} catch (Exception e) {
		}
		// The adapter receives ItemViewClick so claim button presses inside rows come back to this
		// fragment.
		adapter = new WelfareFragmentAdapter(getActivity(),new ItemViewClick());
		xlv_welfare.setAdapter(adapter);
		xlv_welfare.setXListViewListener(this);
		xlv_welfare.setPullLoadEnable(true);
		xlv_welfare.setPullRefreshEnable(true);
		xlv_welfare.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				try {
					// 列表前有两个头部
					selectPosition = position-2;
					WelfareBean bean = welfareBeans.get(position-2);
					Intent intent = new Intent(getActivity(),WelfareDetailActivity.class);
					intent.putExtra("ids", bean.ids);
					intent.putExtra("lng", lng);
					intent.putExtra("lat", lat);
					startActivity(intent);
				} catch (Exception e) {
					Log.i("trt", "出错了---"+e.toString());
				}
			}
		});

		xlv_welfare.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// Shows the fixed title bar once the header has scrolled more than 100 pixels
				// above the list top and hides it while the header is nearer; e.g. top -150 shows
				// it, top -20 hides it.
				if (headView!=null) {
					int top = headView.getTop();
					Math.abs(top);
					if (top>=-99) {
						rl_title.setVisibility(View.GONE);
					}else if(top<-100){
						rl_title.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		iv_search2.setOnClickListener(this);
		iv_release2.setOnClickListener(this);
		initHead();
		return view;
	}

	@Override
	public void initData() {
		if (AppCommonUtil.isNetworkConnected()) {
			startOnceLocation();
		} else {
			ToastUtil.showToast(getActivity(), "未发现网络!");
		}
	}

	/**
	 * Removes the previous header first so repeated calls do not stack headers, then rebinds the
	 * tab indicators and the empty-state layout that handler case 1 shows and hides.
	 */
	public void initHead(){
		xlv_welfare.removeHeaderView(headView);
		headView = inflater.inflate(R.layout.head_welfare, null);
		RadioButton rb_head_welfare_eat = (RadioButton) headView.findViewById(R.id.rb_head_welfare_eat);
		RadioButton rb_head_welfare_drink = (RadioButton) headView.findViewById(R.id.rb_head_welfare_drink);
		RadioButton rb_head_welfare_play = (RadioButton) headView.findViewById(R.id.rb_head_welfare_play);
		RadioButton rb_head_welfare_happy = (RadioButton) headView.findViewById(R.id.rb_head_welfare_happy);
		RadioButton rb_head_welfare_learn = (RadioButton) headView.findViewById(R.id.rb_head_welfare_learn);
		RadioButton rb_head_welfare_all = (RadioButton) headView.findViewById(R.id.rb_head_welfare_all);

		ImageView iv_search = (ImageView) headView.findViewById(R.id.iv_search);
		iv_release = (ImageView) headView.findViewById(R.id.iv_release);
		// Indicator strips under the six tabs: view1 for all, view2 to view6 for the categories in
		// tab order; onClick colours the selected one "#93cc56" and the rest white.
		view1 = headView.findViewById(R.id.view1);
		view2 = headView.findViewById(R.id.view2);
		view3 = headView.findViewById(R.id.view3);
		view4 = headView.findViewById(R.id.view4);
		view5 = headView.findViewById(R.id.view5);
		view6 = headView.findViewById(R.id.view6);
		ll_head_welfare_notdata = (LinearLayout) headView.findViewById(R.id.ll_head_welfare_notdata);
		rb_head_welfare_eat.setOnClickListener(this);
		rb_head_welfare_drink.setOnClickListener(this);
		rb_head_welfare_play.setOnClickListener(this);
		rb_head_welfare_happy.setOnClickListener(this);
		rb_head_welfare_learn.setOnClickListener(this);
		rb_head_welfare_all.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		iv_release.setOnClickListener(this);
		xlv_welfare.addHeaderView(headView);
	}

	@Override
	public void onClick(View v) {
		// The header and the title bar each have a search and a release icon; both copies share a
		// branch so they behave the same whichever is visible.
		switch(v.getId()){
			case R.id.iv_search:
			case R.id.iv_search2:
				MobclickAgent.onEvent(getActivity(), "company_search");
				Intent intent = new Intent(getActivity(),SearchActivity.class);
				startActivity(intent);
				break;
			case R.id.iv_release2:
			case R.id.iv_release:
				// Items are added in the order publish, manage, mine, and popmenuItemClickListener
				// maps positions 0, 1 and 2 to them in that order.
				popMenu = new PopMenu(getActivity(),popmenuItemClickListener);
				List<HashMap<String, Object>> iconList = new ArrayList<HashMap<String, Object>>();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("text", "发布福利");
				map.put("img", R.drawable.img_release_wel_1);
				iconList.add(map);
				HashMap<String, Object> map1 = new HashMap<String, Object>();
				map1.put("text", "福利管理");
				map1.put("img", R.drawable.img_release_wel_2);
				iconList.add(map1);
				HashMap<String, Object> map2 = new HashMap<String, Object>();
				map2.put("text", "我的福利");
				map2.put("img", R.drawable.img_release_wel_3);
				iconList.add(map2);
				popMenu.addHashItems(iconList);
				popMenu.showAtLocation(iv_release, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			// Each tab branch recolours the indicators, resets to page 1 in replace mode, sets
			// types and position, then loads; handler case 1 dismisses the loading dialog.
			case R.id.rb_head_welfare_eat:
				if(position!=2){
					view1.setBackgroundColor(Color.parseColor("#FFFFFF"));
					view2.setBackgroundColor(Color.parseColor("#93cc56"));
					view3.setBackgroundColor(Color.parseColor("#FFFFFF"));
					view4.setBackgroundColor(Color.parseColor("#FFFFFF"));
					view5.setBackgroundColor(Color.parseColor("#FFFFFF"));
					view6.setBackgroundColor(Color.parseColor("#FFFFFF"));
					LoadingManager.getManager().showLoadingDialog(getActivity());
					onRefresh = "1";
					pageNum = 1;
					types = "1";
					position = 2;
					flList(code,pageNum, 10);
				}
				break;
			case R.id.rb_head_welfare_drink:
				if(position!=3){
					view1.setBackgroundColor(Color.parseColor("#FFFFFF"));
					view2.setBackgroundColor(Color.parseColor("#FFFFFF"));
					view3.setBackgroundColor(Color.parseColor("#93cc56"));
					view4.setBackgroundColor(Color.parseColor("#FFFFFF"));
					view5.setBackgroundColor(Color.parseColor("#FFFFFF"));
					view6.setBackgroundColor(Color.parseColor("#FFFFFF"));
					LoadingManager.getManager().showLoadingDialog(getActivity());
					onRefresh = "1";
					pageNum = 1;
					types = "2";
					position = 3;
					flList(code,pageNum, 10);
				}
				break;
			case R.id.rb_head_welfare_play:
				if(position!=4){
					view1.setBackgroundColor(Color.parseColor("#FFFFFF"));
					view2.setBackgroundColor(Color.parseColor("#FFFFFF"));
					view3.setBackgroundColor(Color.parseColor("#FFFFFF"));
					view4.setBackgroundColor(Color.parseColor("#93cc56"));
					view5.setBackgroundColor(Color.parseColor("#FFFFFF"));
					view6.setBackgroundColor(Color.parseColor("#FFFFFF"));
					LoadingManager.getManager().showLoadingDialog(getActivity());
					onRefresh = "1";
					pageNum = 1;
					types = "3";
					position = 4;
					flList(code,pageNum, 10);
				}
				break;
			case R.id.rb_head_welfare_happy:
				if(position!=5){
					view1.setBackgroundColor(Color.parseColor("#FFFFFF"));
					view2.setBackgroundColor(Color.parseColor("#FFFFFF"));
					view3.setBackgroundColor(Color.parseColor("#FFFFFF"));
					view4.setBackgroundColor(Color.parseColor("#FFFFFF"));
					view5.setBackgroundColor(Color.parseColor("#93cc56"));
					view6.setBackgroundColor(Color.parseColor("#FFFFFF"));
					LoadingManager.getManager().showLoadingDialog(getActivity());
					onRefresh = "1";
					pageNum = 1;
					types = "4";
					position = 5;
					flList(code,pageNum, 10);
				}
				break;
			case R.id.rb_head_welfare_learn:
				if(position!=6){
					view1.setBackgroundColor(Color.parseColor("#FFFFFF"));
					view2.setBackgroundColor(Color.parseColor("#FFFFFF"));
					view3.setBackgroundColor(Color.parseColor("#FFFFFF"));
					view4.setBackgroundColor(Color.parseColor("#FFFFFF"));
					view5.setBackgroundColor(Color.parseColor("#FFFFFF"));
					view6.setBackgroundColor(Color.parseColor("#93cc56"));
					LoadingManager.getManager().showLoadingDialog(getActivity());
					onRefresh = "1";
					pageNum = 1;
					types = "5";
					position = 6;
					flList(code,pageNum, 10);
				}
				break;
			case R.id.rb_head_welfare_all:
				if(position!=1){
					view1.setBackgroundColor(Color.parseColor("#93cc56"));
					view2.setBackgroundColor(Color.parseColor("#FFFFFF"));
					view3.setBackgroundColor(Color.parseColor("#FFFFFF"));
					view4.setBackgroundColor(Color.parseColor("#FFFFFF"));
					view5.setBackgroundColor(Color.parseColor("#FFFFFF"));
					view6.setBackgroundColor(Color.parseColor("#FFFFFF"));
					LoadingManager.getManager().showLoadingDialog(getActivity());
					onRefresh = "1";
					pageNum = 1;
					types = "";
					position = 1;
					flList(code,pageNum, 10);
				}
				break;
		}
	}

	/**
	 * Position 0 does not open the publish dialog directly; getpaper first checks verification and
	 * handler case 4 decides which dialog to show.
	 */
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
		@Override  
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			popMenu.dismiss();  
			switch(position){
				case 0:
					LoadingManager.getManager().showLoadingDialog(getActivity());
					getpaper();
					break;
				case 1:
					Intent intent = new Intent(getActivity(),MyReleaseWelfareListActivity.class);
					startActivity(intent);
					break;
				case 2:
					intent = new Intent(getActivity(),MyWelfareActivity.class);
					startActivity(intent);
					break;
			}
		}  
	};

	@Override
	public void onRefresh() {
		if (AppCommonUtil.isNetworkConnected()) {
			onRefresh = "1";
			pageNum = 1;
			startOnceLocation();
		} else {
			ToastUtil.showToast(getActivity(), "未发现网络!");
		}
	}

	@Override
	public void onLoadMore() {
		if (AppCommonUtil.isNetworkConnected()) {
			onRefresh = "2";
			pageNum++;
			flList(code,pageNum, 10);
		} else {
			ToastUtil.showToast(getActivity(), "未发现网络!");
		}
	}

	/**
	 * Called after each list response to stop both the pull-down and load-more indicators.
	 */
	private void onLoad() {
		xlv_welfare.stopRefresh();
		xlv_welfare.stopLoadMore();
		xlv_welfare.setRefreshTime("刚刚");
	}

	/**
	 * Configures a battery-saving, one-shot fix with address lookup so province, city and district
	 * are filled; the listener must be set before startLocation so the result reaches
	 * onLocationChanged.
	 */
	public void startOnceLocation(){
		Log.i("trt", "执行定位设置");
		//定位信息
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		//设置监听对象
		locationClient.setLocationListener(this);
		locationOption.setOnceLocation(true);
		locationOption.setNeedAddress(true);
		//设置定位参数
		locationClient.setLocationOption(locationOption);
		// 启动定位
		locationClient.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation loc) {
		if (loc != null) {
			Message msg = mHandler.obtainMessage();
			msg.obj = loc;
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * code and pageNum are captured as arguments, but types, lng, lat and city are read from the
	 * fields when the background thread runs. The raw response is posted to handler as what 1.
	 */
	public void flList(final String code,final int pageNum,final int reqCount){
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams("fllist","yq_coupon.php");
				baseRequestParams.addBodyParameter("code", code);
				baseRequestParams.addBodyParameter("types", types);
				baseRequestParams.addBodyParameter("page", String.valueOf(pageNum));
				baseRequestParams.addBodyParameter("pnum", String.valueOf(reqCount));
				baseRequestParams.addBodyParameter("lng", lng);
				baseRequestParams.addBodyParameter("lat", lat);
				baseRequestParams.addBodyParameter("city", city);
				LoginProtocol loginProtocol = new LoginProtocol();
				String flList = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = flList;
				handler.sendMessage(message);
				Log.i("trt", "load-->"+flList);
			}
		});
	}

	/**
	 * Sends a claim for the given id on a background thread and posts the result as what 2;
	 * selectPosition must already point at the claimed bean, as ItemViewClick ensures.
	 */
	public void usefl(final String ids){
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams("usefl","yq_coupon.php");
				baseRequestParams.addBodyParameter("code", code);
				baseRequestParams.addBodyParameter("id", ids);
				baseRequestParams.addBodyParameter("lid", "");
				baseRequestParams.addBodyParameter("types", "1");
				LoginProtocol loginProtocol = new LoginProtocol();
				String result = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 2;
				message.obj = result;
				handler.sendMessage(message);
				Log.i("trt", "领取福利-->"+result);
			}
		});
	}

	/**
	 * Asks the server whether the user is verified and posts the result as what 4.
	 */
	private void getpaper(){
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams("getpaper","job_benefit.php");
				baseRequestParams.addBodyParameter("code", code);
				LoginProtocol loginProtocol = new LoginProtocol();
				String result = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 4;
				message.obj = result;
				handler.sendMessage(message);
				Log.i("hgh", "获取验证"+result);
			}
		});
	}

	/**
	 * Runs after each list response and sends the user code and current coordinates on a
	 * background thread; the result is logged.
	 */
	public void getseat(){
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams("getseat","yq_coupon.php");
				baseRequestParams.addBodyParameter("code", code);
				baseRequestParams.addBodyParameter("lng", lng);
				baseRequestParams.addBodyParameter("lat", lat);
				LoginProtocol loginProtocol = new LoginProtocol();
				String result = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 100;
				message.obj = result;
				Log.i("trt", "发送定位-->"+result);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();          //创建IntentFilter对象
		filter.addAction(ACTION_SELECTADDRESS);
		getActivity().registerReceiver(myReceiver, filter);//注册Broadcast Receiver

		IntentFilter filter2 = new IntentFilter();          //创建IntentFilter对象
		filter2.addAction(ACTION_USEFLMESSAGE);
		getActivity().registerReceiver(myReceiver, filter2);//注册Broadcast Receiver
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * The adapter passes its own data position, which has no header offset, so it is used directly
	 * as the welfareBeans index.
	 */
	class ItemViewClick implements ViewCallBack {
		@Override
		public void onBtnClick(View v,View rootView,Object object,int position) {
			selectBean = (WelfareBean) object;
			selectPosition = position;
			switch(v.getId()){
				case R.id.btn_welfare:
					LoadingManager.getManager().showLoadingDialog(getActivity());
					usefl(selectBean.ids);
					break;

			}
		}
	}

	/**
	 * For a claim broadcast with types "1", every bean whose ids matches gets the same counter
	 * change as handler case 2, keeping this list in step with claims made on other screens.
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			//拿出Intent携带的数据
			String action = intent.getAction();
			if(ACTION_USEFLMESSAGE.equals(action)){
				String types = intent.getStringExtra("types");
				if(types.equals("1")){
					String ids = intent.getStringExtra("ids");
					for (int i = 0; i < welfareBeans.size(); i++) {
						WelfareBean bean = welfareBeans.get(i);
						if(bean.ids.equals(ids)){
							bean.isget = (Integer.parseInt(bean.isget)-1)+"";
							bean.lnum = (Integer.parseInt(bean.lnum)+1)+"";
							welfareBeans.set(i,bean);
							adapter.notifyList(welfareBeans);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			timer.cancel();
			if(null != myReceiver){
				getActivity().unregisterReceiver(myReceiver);
			}
		} catch (Exception e) {
		}
	}

}
