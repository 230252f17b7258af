/*
 * Shows a paged, pull-to-refresh list of welfare articles of one type, and fetches pages only
 * after a one-shot location fix has supplied the coordinates sent with each request. A fix arrives
 * in onLocationChanged and is passed to mHandler, which builds the lng/lat pair list and calls
 * flList. flList sends the request on a worker thread and posts the raw reply to handler, which
 * parses it with Gson into welfareBeans and refreshes the adapter. The claim button calls usefl;
 * its reply updates the claimed row's counts and sends a broadcast that MyReceiver uses to update
 * matching rows. welfareBeans, pageNum, selectPosition and list are shared by all these callbacks.
 */
package com.zalsavex.yiqi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.NameValuePairImpl;
import com.zalsavex.yiqi.modul.discovery.WelfareBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.Utils;
import com.zalsavex.yiqi.view.adapter.WelfareFragmentAdapter;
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
 * 福利文章选择界面
 */
public class WelfareSelectActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener, AMapLocationListener {
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.xlv_welfare)
	private XListView xlv_welfare;

	@ViewInject(R.id.ll_notdata)
	private LinearLayout ll_notdata;

	private WelfareFragmentAdapter adapter;

	/**
	 * One-based page to request next; reset to 1 on refresh and incremented before each load-more
	 * request.
	 */
	private int pageNum = 1;
	/**
	 * Holds every row loaded since the last refresh. List positions index into it, and only
	 * onRefresh clears it.
	 */
	private List<WelfareBean> welfareBeans = new ArrayList<>();

	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;
	/**
	 * Stay empty until flList copies them from list. onRefresh checks them to decide whether to
	 * locate again, and they are passed to the detail screen.
	 */
	private String lng = "";
	private String lat = "";
	/** 定位省市区 */
	private String locProvince = "北京市";
	private String locCity = "北京市";
	private String locDistrict = "海淀区";

	/**
	 * Location parameters for every page request: null until the first fix reaches mHandler.
	 * flList reads index 0 as lng and index 1 as lat, so the order of the two adds matters.
	 */
	private ArrayList<NameValuePair> list;
	private String types = "";
	private String city = "";

	/**
	 * Index into welfareBeans of the row last tapped or claimed. The claim reply updates this
	 * index, so it must still point at the claimed row when the reply arrives.
	 */
	private int selectPosition;
	private WelfareBean selectBean;
	private MyReceiver myReceiver = new MyReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welfare_select);
		/** 注解 */
		ViewUtils.inject(this);
		/** 获得上一界面传过来的类型和标题 */
		types = getIntent().getStringExtra("types");
		String title = getIntent().getStringExtra("title");
		tv_title.setText(title);
		iv_back.setOnClickListener(this);
		/* 注册广播 */
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_USEFLMESSAGE);
		// Paired with unregisterReceiver in onDestroy.
		this.registerReceiver(myReceiver, intentFilter);

		locationClient = new AMapLocationClient(AppCommonUtil.getContext());
		locationOption = new AMapLocationClientOption();

		// ItemViewClick receives the claim-button clicks from each row.
		adapter = new WelfareFragmentAdapter(this, new ItemViewClick());
		xlv_welfare.setAdapter(adapter);
		/** 设置监听-实现上拉更新和下拉更新 */
		xlv_welfare.setXListViewListener(this);
		xlv_welfare.setPullLoadEnable(true);
		xlv_welfare.setPullRefreshEnable(true);

		xlv_welfare.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("trt", "position" + position);
				/** 点击 查看 文章内容 */
				try {
					// The list's header takes position 0, so position 1 maps to welfareBeans index
					// 0. A tap on the header gives -1, and the exception from get is caught below.
					selectPosition = position - 1;
					WelfareBean bean = welfareBeans.get(position - 1);
					Intent intent = new Intent(WelfareSelectActivity.this,
							WelfareDetailActivity.class);
					intent.putExtra("ids", bean.ids);
					intent.putExtra("lng", lng);
					intent.putExtra("lat", lat);
					startActivity(intent);
				} catch (Exception e) {
					Log.i("trt", "出错了---" + e.toString());
				}

			}
		});

		// Dismissed by handler once the first page reply has been processed.
		LoadingManager.getManager().showLoadingDialog(this);
		startOnceLocation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}

	}

	/** 下拉刷新-监听 调用 */
	@Override
	public void onRefresh() {
		/** 清空列表数据 ,防止刷新重复的数据 */
		welfareBeans.clear();
		pageNum = 1;
		/** 判断是否已经定了位置，没有定位就先进行定位，有就不用了 */
		if (TextUtils.isEmpty(lat) && TextUtils.isEmpty(lng)) {
			startOnceLocation();
		} else {
			pageNum = 1;
			flList(pageNum, 10, list);
		}

	}

	/** 上拉更新-监听 调用 */
	@Override
	public void onLoadMore() {
		// Without a fix there are no coordinates to send, so the spinner is stopped and pageNum is
		// not advanced.
		if (list == null) {
			onLoad();
			return;
		}
		/** 下标自增1 */
		pageNum++;
		// pageNum has just been advanced: after a refresh, the first load-more asks for page 2.
		flList(pageNum, 10, list);

	}

	/** 设置 刷新时间为“刚刚” */
	private void onLoad() {
		// Stops both spinners, whichever one started the request.
		xlv_welfare.stopRefresh();
		xlv_welfare.stopLoadMore();
		xlv_welfare.setRefreshTime("刚刚");
	}

	/**
	 * 设置定位属性并开始定位，定位完成后加载福利文章数据
	 */
	public void startOnceLocation() {

		/** 设置定位属性 */
		Log.i("trt", "执行定位设置");
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);

		locationClient.setLocationListener(this);

		// This is a one-shot fix, so each startOnceLocation() call produces at most one onLocationChanged and
		// one page request.
		locationOption.setOnceLocation(true);

		// Required so that getProvince, getCity and getDistrict are filled on the fix.
		locationOption.setNeedAddress(true);

		locationClient.setLocationOption(locationOption);

		locationClient.startLocation();
	}

	/**
	 * 定位监听，当定位位置改变时调用
	 */
	@Override
	public void onLocationChanged(AMapLocation loc) {
		// A null result sends nothing, so no page request follows from that call.
		if (null != loc) {
			// Hands the fix to mHandler, which then builds the parameters and starts flList.
			Message msg = mHandler.obtainMessage();
			msg.obj = loc;
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Overrides dispatchMessage, so every message runs the switch and then calls flList with the
	 * current pageNum and list, whatever its what value is.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			// 开始定位
				case 0:
					System.out.println("正在定位...");
					Log.i("123321", "正在定位。。。");
					break;
				// 定位完成
				case 1:
					AMapLocation loc = (AMapLocation) msg.obj;
					Utils.getLocationStr(loc);
					// A failed fix (non-zero error code) still yields a list with empty lng and
					// lat. The break reaches flList, so the list loads without coordinates.
					if (loc.getErrorCode() != 0) {
						list = new ArrayList<NameValuePair>();
						list.add(new NameValuePairImpl("lng", ""));
						list.add(new NameValuePairImpl("lat", ""));
						break;
					}

					/** 获得经纬度 */
					double longitude = loc.getLongitude();
					double latitude = loc.getLatitude();

					locProvince = loc.getProvince();// 省
					locCity = loc.getCity();// 市
					locDistrict = loc.getDistrict();// 区

					Log.i("123321", "jd-->" + longitude + "wd-->" + latitude);
					
					// Rounds to four decimals with US symbols, so the separator is a dot that
					// Double.valueOf can parse. For example, 116.3974523 formats to "0116.3975",
					// which parses back to 116.3975 and is sent as "116.3975".
					DecimalFormat df = new DecimalFormat("0000.0000",
							DecimalFormatSymbols.getInstance(Locale.US));
					
					double jd = Double.valueOf(df.format(longitude));
					double wd = Double.valueOf(df.format(latitude));

					/** 把数据放入集合 */
					list = new ArrayList<NameValuePair>();
					NameValuePairImpl jd1 = new NameValuePairImpl("lng", jd
							+ "");
					NameValuePairImpl wd1 = new NameValuePairImpl("lat", wd
							+ "");
					list.add(jd1);
					list.add(wd1);

					break;
				// 定位停止
				case 2:
					System.out.println("定位停止");
					Log.i("123321", "定位停止。。。");
					break;
				default:
					break;
			}

			flList(pageNum, 10, list);
		};

	};

	/**
	 * Receives worker-thread replies: what 1 is a page of articles and what 2 is a claim result.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/** 获取福利文章 */
				case 1:
					String data1 = (String) msg.obj;

					try {
						JSONObject object = new JSONObject(data1);
						int result = object.getInt("errcode");
						// errcode 0 appends the page, and 100 is treated as an empty page. The
						// empty view is shown only if no rows were loaded earlier, so a 100 on a
						// later page keeps the existing rows.
						if (result == 0) {
							JSONArray array = object.getJSONArray("errmsg");
							for (int i = 0; i < array.length(); i++) {
								JSONObject object2 = array.getJSONObject(i);
								String json = object2.toString();
								WelfareBean bean;
								// Each array element is serialized again and parsed on its own
								// into a WelfareBean.
								bean = new Gson().fromJson(json,
										WelfareBean.class);
								welfareBeans.add(bean);

							}

							adapter.notifyList(welfareBeans);
							adapter.notifyDataSetChanged();

							try {
								xlv_welfare.setVisibility(View.VISIBLE);
								ll_notdata.setVisibility(View.GONE);
							} catch (Exception e) {
							}

						} else if (result == 100) {
							if (welfareBeans.size() == 0) {
								adapter.notifyList(welfareBeans);
								adapter.notifyDataSetChanged();

								ll_notdata.setVisibility(View.VISIBLE);
								xlv_welfare.setVisibility(View.GONE);

							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Runs after any reply, including one whose JSON failed to parse, so the list
					// spinners and dialog are closed either way.
					onLoad();

					LoadingManager.getManager().dismissLoadingDialog();
					break;

				case 2:
					String data2 = (String) msg.obj;

					try {
						JSONObject object = new JSONObject(data2);

						int result = object.getInt("errcode");
						if (result == 0) {
							WelfareBean bean = welfareBeans
									.get(selectPosition);

							// The counts are stored as strings, so they are parsed, adjusted and
							// turned back into strings. For example, isget "3" and lnum "7" become
							// "2" and "8".
							bean.isget = (Integer.parseInt(bean.isget) - 1)
									+ "";
							bean.lnum = (Integer.parseInt(bean.lnum) + 1) + "";
							/** 更新数据 */
							welfareBeans.set(selectPosition, bean);

							adapter.notifyList(welfareBeans);
							adapter.notifyDataSetChanged();

							try {
								/** 发送广播改变福利列表中该条文章的数据 */
								Intent intent = new Intent();
								intent.setAction(ACTION_USEFLMESSAGE);
								intent.putExtra("types", "1");
								// A non-empty types2 makes the MyReceiver of any
								// WelfareSelectActivity skip this broadcast, because this row has
								// already been updated here.
								intent.putExtra("types2", "1");
								intent.putExtra("ids", bean.ids);
								sendBroadcast(intent);

							} catch (Exception e) {
							}

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					// No list spinner is involved in a claim, so only the dialog is dismissed.
					LoadingManager.getManager().dismissLoadingDialog();

					break;
				default:
					break;
			}
		};
	};

	/**
	 * 获取 福利文章 数据
	 */
	public void flList(final int pageNum, final int reqCount,
			final List<NameValuePair> list) {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {

				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"fllist", "yq_coupon.php");
				/** 添加参数 */
				baseRequestParams.addBodyParameter("code", cacheManager
						.getUserBean().getCode());
				/** 类型 */
				baseRequestParams.addBodyParameter("types", types);
				/** 换页 */
				baseRequestParams
						.addBodyParameter("page", String.valueOf(pageNum));
				/** 每页显示条数 */
				baseRequestParams.addBodyParameter("pnum",
						String.valueOf(reqCount));
				// Copies the coordinates into the fields on the worker thread, so a later
				// onRefresh finds them set and skips locating again.
				lng = list.get(0).getValue();
				lat = list.get(1).getValue();
				/** lng */
				baseRequestParams.addBodyParameter("lng", lng);
				/** lat */
				baseRequestParams.addBodyParameter("lat", lat);
				/** city */
				baseRequestParams.addBodyParameter("city", city);

				/** 获取服务器数据 */
				LoginProtocol loginProtocol = new LoginProtocol();
				// Blocks on the worker thread. The raw reply is posted to handler as what 1.
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = load;
				handler.sendMessage(message);
				
				Log.i("trt", "load-->" + load);
			}
		});

	}

	/**
	 * 领取福利
	 */
	public void usefl(final String ids) {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {

				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"usefl", "yq_coupon.php");
				/** 添加参数 */
				baseRequestParams.addBodyParameter("code", cacheManager
						.getUserBean().getCode());
				/** 福利文章的id */
				baseRequestParams.addBodyParameter("id", ids);
				// The claim request always sends types "1".
				baseRequestParams.addBodyParameter("types", "1");

				/** 获取服务器数据 */
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				// The claim reply goes to handler case 2, which updates the row at selectPosition.
				message.what = 2;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("trt", "领取福利-->" + load);
			}
		});

	}

	/**
	 * 自定义点击事件
	 */
	class ItemViewClick implements ViewCallBack {

		@Override
		public void onBtnClick(View v, View rootView, Object object, int position) {
			selectBean = (WelfareBean) object;
			// The position is stored as given, with no header offset subtracted as in onItemClick.
			selectPosition = position;
			switch (v.getId()) {
			// 立即领取
			case R.id.btn_welfare:
				LoadingManager.getManager().showLoadingDialog(
						WelfareSelectActivity.this);
				/** 开始领取 */
				usefl(selectBean.ids);
				break;

			default:
				break;
			}
		}

	}

	/*
	 * 领取福利的广播
	 */

	private static final String ACTION_USEFLMESSAGE = "com.useflmessage";

	/**
	 * Applies a claim made elsewhere: when types2 is empty and types is "1", every row whose ids
	 * matches has isget decreased and lnum increased by one.
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_USEFLMESSAGE.equals(action)) {
				String types = intent.getStringExtra("types"); // 为1代表领取成功
				String types2 = intent.getStringExtra("types2");

				// Broadcasts from this class set types2, so they are skipped here to avoid
				// counting the same claim twice.
				if (TextUtils.isEmpty(types2)) {
					if (types.equals("1")) {
						String ids = intent.getStringExtra("ids");

						for (int i = 0; i < welfareBeans.size(); i++) {
							WelfareBean bean = welfareBeans.get(i);
							if (bean.ids.equals(ids)) {
								bean.isget = (Integer.parseInt(bean.isget) - 1)
										+ "";
								bean.lnum = (Integer.parseInt(bean.lnum) + 1)
										+ "";
								/** 更新数据 */
								welfareBeans.set(i, bean);

								adapter.notifyList(welfareBeans);
								adapter.notifyDataSetChanged();
							}
						}

					}

				}

			}

		}

	}
}
