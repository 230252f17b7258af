/*
 * Lets the user pick a place: one low-power location fix sets the current city and address, and a
 * POI search on that address fills the list. Typing a keyword and pressing Enter searches within
 * that city. The first successful result list is kept, so emptying the search box can bring it
 * back. Choosing a row broadcasts the place's name and coordinates and closes the screen. A city
 * picker reports back through a registered receiver, which replaces the search city and empties
 * the list.
 */
package com.zalsavex.yiqi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.NameValuePairImpl;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.NameValuePair;

public class AMapPoiSearchActivity extends BaseActivity implements
		View.OnClickListener, AMapLocationListener, PoiSearch.OnPoiSearchListener,
		XListView.IXListViewListener {

	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;
	/**
	 * Starts empty and is set by a location fix or by the city picker; it is passed as the city of
	 * every POI query.
	 */
	private String locCity = "";
	private String locProvince = "";
	private String locDistrict = "";
	private String locAddress = "";
	/**
	 * Rebuilt on each location fix with the rounded lng and lat pairs.
	 */
	private ArrayList<NameValuePair> list;
	private PoiSearch.Query query;
	private PoiSearch poiSearch;
	/**
	 * Sent as the page of every query; nothing in this class changes it, so each search asks for
	 * page 1.
	 */
	private int pageNum = 1;
	/**
	 * Read from the launching intent and sent back unchanged in the result broadcast.
	 */
	private String types;
	/**
	 * Action that a city picker broadcast must carry to reach MyReceiver.
	 */
	private static final String ACTION_SELECTADDRESS = "com.selectaddress";
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.et_search)
	private EditText et_search;
	@ViewInject(R.id.xlv_poi_search)
	private XListView xlv_poi_search;
	private MyAMapAdapter adapter;
	/**
	 * Rows of the latest successful search; row clicks index into it while isload is "1".
	 */
	ArrayList<PoiItem> searchPoiList = new ArrayList<PoiItem>();
	/**
	 * Result list of the first successful search, shown again when the search box is emptied;
	 * first stays true until that search succeeds.
	 */
	ArrayList<PoiItem> firstPoiList = new ArrayList<PoiItem>();
	private boolean first = true;
	// 显示搜索结果为1，显示首次结果为2
	private String isload = "1";
	private MyReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_amap_poi_search);
		ViewUtils.inject(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_SELECTADDRESS);
		receiver = new MyReceiver();
		// Registered here and unregistered in onDestroy, so it is listening before the city picker
		// can be opened from tv_address.
		registerReceiver(receiver, intentFilter);

		locationClient = new AMapLocationClient(AppCommonUtil.getContext());
		locationOption = new AMapLocationClientOption();

		iv_back.setOnClickListener(this);
		tv_address.setOnClickListener(this);
		String title = getIntent().getStringExtra("title");
		tv_title.setText(title);
		types = getIntent().getStringExtra("types");

		// 设置监听
		adapter = new MyAMapAdapter(this);
		xlv_poi_search.setAdapter(adapter);
		xlv_poi_search.setXListViewListener(this);
		xlv_poi_search.setPullLoadEnable(true);
		xlv_poi_search.setPullRefreshEnable(true);

		// item点击的监听
		xlv_poi_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private PoiItem item;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// isload names the list the adapter is showing, so the clicked row is looked up in
				// that same list; positions are reduced by one, so list-view position 1 maps to
				// element 0.
				if (isload.equals("1")) {
					item = searchPoiList.get(position - 1);
				} else if (isload.equals("2")) {
					item = firstPoiList.get(position - 1);
				}
				String title = item.getTitle();
				String cityName = item.getCityName();
				double lng = item.getLatLonPoint().getLongitude();
				double lat = item.getLatLonPoint().getLatitude();

				Intent intent = new Intent();
				intent.setAction("com.amappoisearch");
				intent.putExtra("types", types);
				// The reported title is the city name directly followed by the POI title, with no
				// separator.
				intent.putExtra("title", cityName + title);
				intent.putExtra("lng", String.valueOf(lng));
				intent.putExtra("lat", String.valueOf(lat));
				sendBroadcast(intent);
				finish();
			}
		});
		// This dialog is closed in onPoiSearched when the search started by the location fix
		// returns.
		LoadingManager.getManager().showLoadingDialog(this);
		startOnceLocation();

		et_search.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				// Only the key-down half of Enter runs a search, so one press does not search
				// twice; returning true consumes that event, and other keys fall through to normal
				// editing.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					/* 隐藏软键盘 */
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					String str = et_search.getText().toString().trim();
					LoadingManager.getManager().showLoadingDialog(
							AMapPoiSearchActivity.this);
					flag = true;
					// Keyword search with no category, limited to the current city, ten results
					// per page; results arrive in onPoiSearched.
					query = new PoiSearch.Query(str, "", locCity);
					query.setPageSize(10);
					query.setPageNum(pageNum);
					poiSearch = new PoiSearch(AMapPoiSearchActivity.this, query);
					poiSearch.setOnPoiSearchListener(AMapPoiSearchActivity.this);
					poiSearch.searchPOIAsyn();
					isload = "1";
				}
				return flag;
			}
		});

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Brings back the cached first result list when the box is emptied; until the
				// first search succeeds, first is still true and the list is left as it is.
				if (s.length() == 0 && !first) {
					isload = "2";
					adapter.notifyList(firstPoiList);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * Runs the same query as the Enter-key search, but on a given address string.
	 */
	public void poisearch(String address) {
		query = new PoiSearch.Query(address, "", locCity);
		query.setPageSize(10);
		query.setPageNum(pageNum);
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_address:
			LoadingManager.getManager().showLoadingDialog(this);
			Intent intent = new Intent(this, AddressSelectActivity.class);
			// Type "7" is the tag MyReceiver checks for when the chosen city comes back.
			intent.putExtra("types", "7");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 开始定位
	public void startOnceLocation() {
		// Uses battery-saving mode with a single fix and address lookup, so the callback carries
		// province, city, district and address. The options must be set on the client before
		// startLocation.
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		locationClient.setLocationListener(this);
		locationOption.setOnceLocation(true);
		locationOption.setNeedAddress(true);
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
	}

	Handler mHandler = new Handler() {
		// Cases 0 and 2 only log. After any message the city label is set and a POI search runs on
		// locAddress, so a location fix leads straight to the first result list.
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
				// 经度
				double longitude = loc.getLongitude();
				// 纬度
				double latitude = loc.getLatitude();
				// 省份/直辖市
				locProvince = loc.getProvince();
				// 城市
				locCity = loc.getCity();
				// 地址信息
				locAddress = loc.getAddress();
				Log.i("search", "locAddress-----" + locAddress);
				// 区县名称
				locDistrict = loc.getDistrict();
				Log.i("123321", "jd-->" + longitude + "wd-->" + latitude);
				// Rounds each coordinate to four decimals. US symbols keep '.' as the separator so
				// that Double.valueOf can parse the text back; for example, 116.397428 formats to
				// 0116.3974 and parses to 116.3974.
				DecimalFormat decimalFormat = new DecimalFormat("0000.0000", new DecimalFormatSymbols(Locale.US));
				double formatLongitude = Double.valueOf(decimalFormat
						.format(longitude));
				double formatLatitude = Double.valueOf(decimalFormat
						.format(latitude));
				list = new ArrayList<NameValuePair>();
				NameValuePairImpl nameValuePairImpl = new NameValuePairImpl(
						"lng", formatLongitude + "");
				NameValuePairImpl nameValuePairImpl2 = new NameValuePairImpl(
						"lat", formatLatitude + "");
				list.add(nameValuePairImpl);
				list.add(nameValuePairImpl2);

				break;
			// 定位停止
			case 2:
				System.out.println("定位停止");
				Log.i("123321", "定位停止。。。");
				break;
			default:
				break;
			}
			tv_address.setText(locCity);
			poisearch(locAddress);
		}
	};


	@Override
	public void onLocationChanged(AMapLocation loc) {
		// Null fixes are dropped. Any other fix goes to mHandler as message 1 with the location
		// attached, so the fields and views are updated on the handler's thread.
		if (loc != null) {
			Message msg = mHandler.obtainMessage();
			msg.obj = loc;
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}


	@Override
	public void onPoiItemSearched(PoiItem arg0, int arg1) {

	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// 解析result获取POI信息
		if (rCode == 1000) {
			if (first) {
				firstPoiList = result.getPois();
				first = false;
			}

			searchPoiList = result.getPois();
			adapter.notifyList(result.getPois());
			adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, "没有检索到相关内容", Toast.LENGTH_SHORT).show();
		}
		LoadingManager.getManager().dismissLoadingDialog();
	}

	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {
		onLoad();
	}

	/**
	 * Both pull gestures only stop their indicators and stamp the refresh time; no further page is
	 * requested.
	 */
	private void onLoad() {
		xlv_poi_search.stopRefresh();
		xlv_poi_search.stopLoadMore();
		xlv_poi_search.setRefreshTime("刚刚");
	}

	class MyAMapAdapter extends BaseAdapter {
		private Context context;

		public MyAMapAdapter(Context context) {
			this.context = context;
		}

		ArrayList<PoiItem> poiList = new ArrayList<PoiItem>();

		/**
		 * Copies the given items into the adapter's own list, so later changes to the caller's
		 * list reach the adapter only when this is called again; callers still call
		 * notifyDataSetChanged.
		 */
		public void notifyList(ArrayList<PoiItem> list) {
			poiList.clear();
			poiList.addAll(list);
		}

		@Override
		public int getCount() {
			return poiList.size();
		}

		@Override
		public Object getItem(int position) {
			return poiList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Inflates a new row when there is no recycled view or it has no holder tag; otherwise
			// it reuses the holder and skips findViewById.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_amap_poi_search, null);
				viewHolder = new ViewHolder();
				viewHolder.textView = (TextView) convertView
						.findViewById(R.id.textView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			PoiItem poiItem = poiList.get(position);
			// POI名称
			viewHolder.textView.setText(poiItem.getTitle());
			return convertView;
		}

		class ViewHolder {
			TextView textView;
		}
	}

	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_SELECTADDRESS.equals(action)) {
				// Only a reply tagged "7", the tag sent from onClick, switches the search city;
				// the list then stays empty until the next search.
				if (intent.getStringExtra("types").equals("7")) {
					// 刷新页面
					locCity = intent.getStringExtra("typename");
					tv_address.setText(locCity);
					searchPoiList.clear();
					adapter.notifyList(searchPoiList);
					adapter.notifyDataSetChanged();
				} else {
					return;
				}
			}
		}
	}

}
