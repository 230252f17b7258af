/*
 * Shows a paged, pull-to-refresh list of companies from a search endpoint, filtered by industry,
 * scale and region, and opens a company's detail screen for logged-in users. A location fix
 * reaches onLocationChanged and goes to mHandler, which rounds the coordinates into list, fills
 * the region fields and calls getCompany with the current page. getCompany builds the request on a
 * background thread and posts the raw reply as what 1 to handler, which parses it into
 * discoveryBeans and refreshes the adapter. Replies posted as what 2 carry a picture path for the
 * background image. Filter choices come back through MyReceiver broadcasts, and each one resets
 * the list and paging to 1.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zalsavex.yiqi.DiscoverySearchPushDutyActivity;
import com.zalsavex.yiqi.DiscoverySearchSelectActivity;
import com.zalsavex.yiqi.LoginActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.SelectAddressActivity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.NameValuePairImpl;
import com.zalsavex.yiqi.modul.discovery.DiscoveryCompanyBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.Utils;
import com.zalsavex.yiqi.view.adapter.DiscoverySearchCompanyAdapter;
import com.zalsavex.yiqi.view.dialog.CustomDialog;
import com.zalsavex.yiqi.view.dialog.PicShowDialog;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.umeng.analytics.MobclickAgent;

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

public class DiscoverySearchCompanyFragment extends BaseFragment implements
		View.OnClickListener, AMapLocationListener,
		com.zalsavex.yiqi.xlist.view.XListView.IXListViewListener {

	@ViewInject(R.id.xlv_discovery)
	private XListView xlv_discovery;

	@ViewInject(R.id.tv_discovery_select_industry)
	private TextView tv_discovery_select_industry;

	@ViewInject(R.id.tv_discovery_select_scale)
	private TextView tv_discovery_select_scale;

	@ViewInject(R.id.tv_discovery_select_address)
	private TextView tv_discovery_select_address;

	@ViewInject(R.id.ll_discovery_select)
	private LinearLayout ll_discovery_select;

	@ViewInject(R.id.iv_search)
	private ImageView iv_search;

	@ViewInject(R.id.iv_searchcompany_bg)
	private ImageView iv_searchcompany_bg;

	@ViewInject(R.id.ll_progress)
	private LinearLayout ll_progress;

	@ViewInject(R.id.ll_nodata)
	private LinearLayout ll_nodata;

	/**
	 * Accumulates every page loaded since the last reset. Rows are appended in handler and cleared
	 * only by onRefresh and MyReceiver, and the adapter is given this same list.
	 */
	private List<DiscoveryCompanyBean> discoveryBeans = new ArrayList<DiscoveryCompanyBean>();
	private DiscoverySearchCompanyAdapter adapter;
	/**
	 * 1-based page number sent as "page". It is reset to 1 on refresh or on a filter change and
	 * incremented by onLoadMore.
	 */
	private int pageNum = 1;
	private String keyword = "";
	/**
	 * Null until the first location fix. After that, element 0 is the rounded longitude and
	 * element 1 the rounded latitude, and getCompany and onClick read them by that index.
	 */
	private ArrayList<NameValuePair> list;
	/**
	 * Hold the last coordinates sent. getCompany overwrites them from list when list exists;
	 * otherwise they stay empty strings.
	 */
	private String lng = "";// 经度
	private String lat = "";// 纬度
	/**
	 * Region sent as "city". mHandler sets it to province, city and district joined, and
	 * MyReceiver sets it to the selected ids; it is null before either runs.
	 */
	private String city;
	/**
	 * Fallback names used for city and the address label until a location fix replaces them.
	 */
	private String locProvince = "北京市", locCity = "北京市", locDistrict = "海淀区";
	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;// 声明定位参数
	/**
	 * Sent as "type" with every search; resetList also reads it to decide the title row.
	 */
	private String types = "comp";
	/**
	 * Search filters sent with every request. industry and person are set by MyReceiver, and the
	 * others stay empty in this class.
	 */
	private String duty = "";
	private String salary = "";
	private String years = "";
	private String industry = "";
	private String person = "";
	/**
	 * The only action MyReceiver handles; the receiver is registered for it in onCreateView.
	 */
	private static final String ACTION_DISCOVERYSEARCH3="com.discoverySearchSelect3";
	/**
	 * Receives location status messages; what 1 carries an AMapLocation. Because it overrides
	 * dispatchMessage, every message runs the switch and then the shared tail below.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				System.out.println("正在定位...");
				Log.i("123321", "正在定位。。。");
				break;
			case 1:
				AMapLocation loc = (AMapLocation) msg.obj;
				Utils.getLocationStr(loc);
				double jd = loc.getLongitude();// 获取经度
				double wd = loc.getLatitude();// 获取纬度
				locProvince = loc.getProvince();
				locCity = loc.getCity();
				locDistrict = loc.getDistrict();
				Log.i("123321", "jd-->" + jd + "wd-->" + wd);
				// Locale.US symbols make the decimal separator '.', so Double.valueOf can parse
				// the text. For example, 116.3971284 formats as "0116.3971" and parses back to
				// 116.3971, which rounds the value to four decimals.
				DecimalFormat decimalFormat = new DecimalFormat("0000.0000", new DecimalFormatSymbols(Locale.US));
				double jd1 = Double.valueOf(decimalFormat.format(jd));
				double wd1 = Double.valueOf(decimalFormat.format(wd));
				// A fresh list replaces the old one, so every later fetch, refresh and search
				// click uses these coordinates.
				list = new ArrayList<NameValuePair>();
				NameValuePairImpl pair1 = new NameValuePairImpl("lng", jd1 + "");
				NameValuePairImpl pair2 = new NameValuePairImpl("lat", wd1 + "");
				list.add(pair1);
				list.add(pair2);
				break;
			case 2:
				System.out.println("定位停止");
				Log.i("123321", "定位停止。。。");
				break;
			default:
				break;
			}
			// Runs for every message code, not only 1, so a status message also updates the label
			// and fetches with whatever list currently holds.
			tv_discovery_select_address.setText(locProvince);
			// With the defaults this gives "北京市北京市海淀区", the value sent as "city".
			city = locProvince + locCity + locDistrict;

			Log.i("loc", "省-->" + locProvince + "、市-->" + locCity + "、区-->"
					+ locDistrict);

			// Fetches the current pageNum, 10 rows per page, without clearing discoveryBeans.
			getCompany(keyword, pageNum, 10, list);
		}
	};

	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	@Override
	public View initView() {
		// Injection must follow inflation, because the @ViewInject fields are null until
		// ViewUtils.inject fills them from this view.
		view = View.inflate(context, R.layout.frag_search_company, null);
		ViewUtils.inject(this, view);
		tv_discovery_select_industry.setOnClickListener(this);
		tv_discovery_select_scale.setOnClickListener(this);
		tv_discovery_select_address.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		iv_searchcompany_bg.setOnClickListener(this);
		// Configures the shared ImageLoader singleton before imageLoader is used in handler to
		// display pictures.
		initImageLoader(getActivity());
		options = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showImageOnLoading(R.drawable.picture_default)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.picture_default)
				// 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnFail(R.drawable.picture_default)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(false)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500))
				.bitmapConfig(Bitmap.Config.ALPHA_8)
				.build();
		imageLoader = ImageLoader.getInstance();
		// Created here but started only by startOnceLocation; onDestroy releases it.
		locationClient = new AMapLocationClient(AppCommonUtil.getContext());
		locationOption = new AMapLocationClientOption();
		xlv_discovery.setXListViewListener(this);
		// Pull down calls onRefresh and pull up calls onLoadMore.
		xlv_discovery.setPullLoadEnable(true);
		xlv_discovery.setPullRefreshEnable(true);
		adapter = new DiscoverySearchCompanyAdapter(getActivity());
		xlv_discovery.setAdapter(adapter);
		xlv_discovery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Position 1 maps to discoveryBeans index 0. Any exception, such as an
					// out-of-range index, is logged and the click is ignored.
					DiscoveryCompanyBean bean = discoveryBeans.get(position - 1);
					// Logged-out users get the login prompt instead of the detail screen.
					if (cacheManager.getLoginStatus() == CacheManager.UnLogin) {
						loginDialogShow();
					} else {
						Intent intent = new Intent(context,
								DiscoveryActivity2.class);
						intent.putExtra("code", bean.code);
						intent.putExtra("qyId", bean.qyid);
						intent.putExtra("icon", bean.ico);
						intent.putExtra("name", bean.companyname);
						getActivity().startActivity(intent);
					}
				} catch (Exception e) {
					Log.i("qqq", e.toString());
				}
			}
		});
		return view;
	}

	@Override
	public void initData() {
	}

	/**
	 * Sends one search request off the main thread. The keyword, page and list arguments are
	 * captured as finals, while the filter fields are read when the worker runs. The reply always
	 * arrives in handler as what 1, even when it is an error payload.
	 */
	public void getCompany(final String keyword, final int pageNum,
			final int reqCount, final List<NameValuePair> list) {
		Log.i("trt", "请求数据");
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams(RequstYQLH.SEARCH);
				
				params.addBodyParameter("type", types);
				params.addBodyParameter("keyword", keyword);
				params.addBodyParameter("industry", industry);
				params.addBodyParameter("page", String.valueOf(pageNum));
				params.addBodyParameter("pnum", String.valueOf(reqCount));
				params.setParams("yqlh", "0");
				params.setParams("near", "0");
				// Copies the coordinates from list into the shared lng and lat fields; without a
				// fix, the previous values are sent.
				if (list != null) {
					lng = list.get(0).getValue();
					lat = list.get(1).getValue();
				}
				params.addBodyParameter("lng", lng);
				params.addBodyParameter("lat", lat);
				params.addBodyParameter("city", city);
				params.addBodyParameter("duty", duty);
				params.addBodyParameter("salary", salary);
				params.addBodyParameter("years", years);
				params.addBodyParameter("person", person);
				LoginProtocol protocol = new LoginProtocol();
				// A blocking network call on the worker thread. Its raw string goes to handler so
				// that JSON parsing and view updates happen on handler's thread.
				String load = protocol.load(params);
				Message message = new Message();
				message.what = 1;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("trt", "load-->" + load);
			}
		});
	}

	/**
	 * Asks for keyword data but posts the reply as what 2, so handler treats it like the getPic
	 * reply and reads "picurl3" from it.
	 */
	public void getWords(final String keyword) {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams(
						RequstYQLH.GETWORDS);
				params.addBodyParameter("code", "");
				params.addBodyParameter("keyword", keyword);
				LoginProtocol protocol = new LoginProtocol();
				String load = protocol.load(params);
				Message message = new Message();
				message.what = 2;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("tbt", "关键字-->" + load);
			}
		});
	}

	/**
	 * Receives raw reply strings from the worker threads. what 1 is a search page and what 2 is a
	 * picture response.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String obj = (String) msg.obj;

				try {
					JSONObject jsonObject = new JSONObject(obj);
					// A missing "errcode" or a reply that is not JSON goes to the catch below, and
					// the list is left unchanged.
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						ll_nodata.setVisibility(View.GONE);
						try {
							JSONArray jsonArray = jsonObject
									.getJSONArray("errmsg");
							// Each element of "errmsg" is converted back to text and mapped by
							// Gson onto DiscoveryCompanyBean. A failure partway through keeps the
							// rows already added and skips the rest.
							for (int i = 0; i < jsonArray.length(); i++) {
								String string = jsonArray.getJSONObject(i)
										.toString();
								Gson gson = new Gson();
								DiscoveryCompanyBean fromJson = gson.fromJson(string,
										DiscoveryCompanyBean.class);
								discoveryBeans.add(fromJson);
							}

						} catch (Exception e) {
						}
						// Hands over the same list and then asks the adapter to redraw.
						adapter.notifyList(discoveryBeans);
						adapter.notifyDataSetChanged();
					} else if (errcode == 100) {
						// Code 100 shows the empty view only when nothing has been loaded yet; on
						// a later page the existing rows stay visible.
						if (discoveryBeans.size() == 0) {
							ll_nodata.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after every what 1 reply, including parse failures, so the pull indicators
				// and the progress view are always cleared.
				onLoad();
				ll_progress.setVisibility(View.GONE);
				break;
			case 2:
				String obj1 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(obj1);
					// The path is appended to a fixed host and loaded into the background image
					// with the options built in initView.
					String picurl3 = jsonObject.getString("picurl3");
					imageLoader
							.displayImage("http://www.images-host.example/" + picurl3,
									iv_searchcompany_bg, options);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The loading dialog is dismissed even when the picture reply fails to parse.
				LoadingManager.getManager().dismissLoadingDialog();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Requests the picture data with no body parameters; the reply reaches handler as what 2.
	 */
	private void getPic() {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams(
						RequstYQLH.GETPICS);
				LoginProtocol protocol = new LoginProtocol();
				String load = protocol.load(params);
				Message message = new Message();
				message.what = 2;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("tbt", load);
			}
		});
	}

	/**
	 * Requests a single low-power fix with reverse-geocoded address fields, so getProvince,
	 * getCity and getDistrict are filled for mHandler. The result arrives in onLocationChanged.
	 */
	public void startOnceLocation() {
		Log.i("trt", "执行定位设置");
		locationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);// 低功耗定位模式
		locationClient.setLocationListener(this);
		locationOption.setOnceLocation(true);// 只定位一次
		locationOption.setNeedAddress(true);// 返回逆地理地址信息
		locationClient.setLocationOption(locationOption);// 给定位客户端对象设置定位参数
		locationClient.startLocation();// 启动定位
	}

	@Override
	public void onLocationChanged(AMapLocation loc) {
		// A null fix is dropped; a non-null one is forwarded to mHandler as what 1 so the update
		// runs on that handler's thread.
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
		// The client is released and both fields are set to null, so later calls on them would
		// fail after destruction.
		if (null != locationClient) {
			// 释放定位客户端
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The "type" values sent here (4 for address, 6 for industry, 5 for scale) are the same
		// ones MyReceiver handles.
		case R.id.tv_discovery_select_address:
			Intent intentAdd = new Intent(getActivity(),
					SelectAddressActivity.class);
			intentAdd.putExtra("type", "4");
			intentAdd.putExtra("gotoStr", "3");
			startActivity(intentAdd);
			MobclickAgent.onEvent(getActivity(), "company_select_address");
			break;
		case R.id.tv_discovery_select_industry:
			Intent intent = new Intent(getActivity(),
					DiscoverySearchSelectActivity.class);
			intent.putExtra("type", "6");
			intent.putExtra("gotoStr", "3");
			startActivity(intent);
			MobclickAgent.onEvent(getActivity(), "company_select_industry");
			break;
		case R.id.tv_discovery_select_scale:
			Intent intentSca = new Intent(getActivity(),
					DiscoverySearchSelectActivity.class);
			intentSca.putExtra("type", "5");
			intentSca.putExtra("gotoStr", "3");
			startActivity(intentSca);
			MobclickAgent.onEvent(getActivity(), "company_select_scale");
			break;
		case R.id.iv_search:
			Intent intentS = new Intent(getActivity(),DiscoverySearchPushDutyActivity.class);
			intentS.putExtra("city", city);
			// Prefers the coordinates from list when a fix exists. The lat line also stores the
			// chosen value back into the lat field.
			intentS.putExtra("lng", list != null ? list.get(0).getValue() : lng);
			intentS.putExtra("lat", lat = list != null ? list.get(1).getValue() : lat);
			intentS.putExtra("locProvince", locProvince);
			startActivity(intentS);
			break;
		case R.id.iv_searchcompany_bg:
			new PicShowDialog(getActivity());
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Clearing before the fetch makes page 1 replace the list instead of appending to it.
		discoveryBeans.clear();
		pageNum = 1;
		getCompany(keyword, pageNum, 10, list);
	}

	@Override
	public void onLoadMore() {
		// pageNum is incremented before the reply arrives. For example, after page 1 this requests
		// page 2 with 10 rows, and those rows are appended to discoveryBeans.
		pageNum += 1;
		getCompany(keyword, pageNum, 10, list);
	}

	/**
	 * Ends both pull animations and sets the refresh label text; handler calls it after every
	 * search reply.
	 */
	private void onLoad() {
		xlv_discovery.stopRefresh();
		xlv_discovery.stopLoadMore();
		xlv_discovery.setRefreshTime("刚刚");
	}

	/**
	 * Appends the given rows with a title flag and a type tag. Only the first row of page 1 gets
	 * toptitle "1", and only when types is "all"; every other row gets "2". For example, three
	 * rows on page 1 with types "all" are flagged "1", "2", "2".
	 */
	public void resetList(List<DiscoveryCompanyBean> list, String type) {
		if (list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				DiscoveryCompanyBean bean = list.get(i);
				if (i == 0 && pageNum == 1) {
					if (types.equals("all")) {
						// 加个标题
						Log.i("tbt", "执行了");
						bean.toptitle = "1";
					} else {
						bean.toptitle = "2";
					}
				} else {
					bean.toptitle = "2";
				}
				bean.types = type;
				discoveryBeans.add(bean);
			}
		}

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registers the filter receiver through the base class before the view is created.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_DISCOVERYSEARCH3);
		registerViewReceiver(new MyReceiver(), filter);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(ACTION_DISCOVERYSEARCH3.equals(action)){
				String type = intent.getStringExtra("type");
				// Each filter branch updates its field and label, clears the list and fetches page
				// 1 again with the current location list.
				if(type.equals("5")){
					person = intent.getStringExtra("ids");
					String typename = intent.getStringExtra("typename");
					tv_discovery_select_scale.setText(typename);
					discoveryBeans.clear();
					pageNum = 1;
					getCompany(keyword, pageNum, 10, list);
				}else if(type.equals("6")){
					industry = intent.getStringExtra("ids");
					String typename = intent.getStringExtra("typename");
					tv_discovery_select_industry.setText(typename);
					discoveryBeans.clear();
					pageNum = 1;
					getCompany(keyword, pageNum, 10, list);
				}else if(type.equals("4")){
					// This local value shadows the locProvince field, so it changes only the
					// label; city takes the selected ids.
					String locProvince = intent.getStringExtra("locProvince");
					tv_discovery_select_address.setText(locProvince);
					city = intent.getStringExtra("ids");
					discoveryBeans.clear();
					pageNum = 1;
					getCompany(keyword, pageNum, 10, list);
				}
			}
			
		}
		
	}

	/**
	 * Decodes an image file at the given path. It returns null when the file does not exist.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		try {
			FileInputStream fis = new FileInputStream(url);
			// 生成相应的bitmap显示
			return BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Builds a two-button dialog. Only the positive button opens LoginActivity, while cancel and
	 * the close image just dismiss.
	 */
	public void loginDialogShow() {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());

		builder.setMessage("请登录，登陆后才可查看基本信息");
		builder.setTitle("请登录");

		builder.setPositiveButton("登录",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(getActivity(), LoginActivity.class);
						startActivity(intent);
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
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

	/**
	 * The memory cache holds up to 4 * 1024 * 1024 = 4194304 bytes and the disk cache up to 50 MB
	 * or 100 files. LIFO order loads the most recently requested images first. init on the
	 * singleton must run before any displayImage call.
	 */
	private void initImageLoader(Context context) {
		context.getExternalCacheDir();// 文件缓存路径
		// 配置图片加载及显示选项
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity())
				.memoryCacheExtraOptions(480, 800)
				// max width, max height，即保存的每个缓存文件的最大长宽
				.threadPoolSize(3)
				// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
				.memoryCacheSize(4 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100) //缓存的文件数量
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
				.build();

		ImageLoader.getInstance().init(config);
	}
}
