/*
 * Shows who has viewed the user's profile as a paged, pull-to-refresh list. onCreate shows a
 * loading dialog and starts a single location fix. The fix arrives in onLocationChanged, which
 * forwards it to mHandler; mHandler turns it into lng/lat pairs and calls myFavo. myFavo runs the
 * request off the main thread and posts the raw result to handler, which appends the parsed
 * records to collectionBeans, updates the adapter and ends the loading state. Refresh and
 * load-more reuse the stored coordinates and the shared page counter pagnum.
 */
package com.zalsavex.yiqi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.bean.CollectionBean;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.NameValuePairImpl;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.Utils;
import com.zalsavex.yiqi.view.ToastView;
import com.zalsavex.yiqi.view.adapter.MyWhoSeeMeAdapter;
import com.zalsavex.yiqi.view.dialog.CustomDialog;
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
 * 谁看过我页面
 */
public class MyWhoSeeMeActivity extends BaseActivity implements XListView.IXListViewListener, AMapLocationListener {

	@ViewInject(R.id.img_back)
	private ImageView img_back;
	@ViewInject(R.id.xlv_whoseeme)
	private XListView xlv_whoseeme;
	private MyWhoSeeMeAdapter adapter;
	
	@ViewInject(R.id.ll_notdata)
	private LinearLayout ll_notdata;
	/**
	 * Holds records across pages: onRefresh clears it and each successful response appends to it,
	 * so it grows as more pages load.
	 */
	private List<CollectionBean> collectionBeans = new ArrayList<CollectionBean>();
	/**
	 * Page number sent as "page". It starts at 1, onRefresh resets it and onLoadMore increments
	 * it.
	 */
	private int pagnum = 1;
	
	/**
	 * Latest lng/lat pairs from a successful fix. It stays null until one arrives, and in that
	 * case myFavo sends the initial empty coordinates.
	 */
	private ArrayList<NameValuePair> list;
	/**
	 * Last coordinates sent, kept in fields so that later pages and refreshes reuse them.
	 */
	private String lng = "";
	private String lat = "";
	
	/**
	 * 定位
	 */
	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;
	/**
	 * 定位返回消息
	 */
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(android.os.Message msg) {
			// Every message, including a failed fix, reaches the myFavo call after the switch, so
			// the list loads even without coordinates.
			switch (msg.what) {
			// 定位完成
			case 1:
				AMapLocation location = (AMapLocation) msg.obj;
				Utils.getLocationStr(location);
				// A non-zero error code leaves list unchanged, so the request below uses any
				// earlier coordinates or none.
				if (location.getErrorCode() != 0) {
					break;
				}
				double jd = location.getLongitude() ;
				double wd = location.getLatitude() ;
				Log.i("123321", "jd-->" + jd + "wd-->" + wd);
				// Locale.US keeps '.' as the decimal separator so Double.valueOf can parse the
				// text. The pattern rounds to four decimals, e.g. 116.397428 becomes "0116.3974"
				// and then 116.3974.
				DecimalFormat df = new DecimalFormat("0000.0000", new DecimalFormatSymbols(Locale.US)); // 格式化小数
				double jd02 = Double.valueOf(df.format(jd)); // 返回的是String类型最终转成double类型
				double wd02 = Double.valueOf(df.format(wd));
				
				// A new list replaces the old one, with lng at index 0 and lat at index 1, the
				// order myFavo reads them in.
				list = new ArrayList<NameValuePair>();  
				NameValuePair nameValuePair = new NameValuePairImpl("lng", jd02+"");
				NameValuePair nameValuePair2 = new NameValuePairImpl("lat", wd02+"");
				list.add(nameValuePair);
				list.add(nameValuePair2);
				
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
			myFavo(pagnum,10,list);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_who_see_me);
		// Fills the @ViewInject fields; every view access below depends on it.
		ViewUtils.inject(this);
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyWhoSeeMeActivity.this.finish();

			}
		});
		
		// Client and option are only created here; startOnceLocation configures and starts them.
		locationClient = new AMapLocationClient(AppCommonUtil.getContext());
		locationOption = new AMapLocationClientOption();
		
		adapter = new MyWhoSeeMeAdapter(this);
		xlv_whoseeme.setAdapter(adapter);

		xlv_whoseeme.setXListViewListener(this);
		xlv_whoseeme.setPullLoadEnable(true);
		xlv_whoseeme.setPullRefreshEnable(true);
		xlv_whoseeme.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Any exception during the click, such as an index outside collectionBeans, is
				// caught and the click does nothing.
				try {
					if (cacheManager.getLoginStatus() == CacheManager.UnLogin) {
						loginDialogShow();
					} else {
						// List positions are one ahead of collectionBeans indexes, so position 1
						// opens the first record.
						CollectionBean bean = collectionBeans.get(arg2 - 1);
						Intent intent = new Intent(MyWhoSeeMeActivity.this,
								DiscoveryActivity2.class);
						intent.putExtra("code", bean.code);
						intent.putExtra("icon", bean.ico);
						intent.putExtra("qyId", bean.qyid);
						intent.putExtra("name", bean.companyname);
						startActivity(intent);
					}
				} catch (Exception e) {
				}
			}
		});
		// The dialog stays up until handler processes the first response.
		LoadingManager.getManager().showLoadingDialog(this);
		
		// The first list request waits for this fix to reach mHandler.
		startOnceLocation();
	}

	@Override
	public void onRefresh() {
		// Clearing first makes the page-1 response replace the list rather than extend it.
		collectionBeans.clear();
		pagnum = 1;
		myFavo(pagnum,10,list);
	}

	@Override
	public void onLoadMore() {
		// handler appends the next page's records to the ones already loaded.
		pagnum++;
		myFavo(pagnum,10,list);
	}

	/**
	 * Called after every handled response to end whichever pull gesture is running.
	 */
	private void onLoad() {
		xlv_whoseeme.stopRefresh();
		xlv_whoseeme.stopLoadMore();
		xlv_whoseeme.setRefreshTime("刚刚");
	}
	
	//发定位请求
	public void startOnceLocation(){
		Log.i("trt", "执行定位设置");
		// Requests one battery-saving fix with an address. The result comes back through
		// onLocationChanged.
		locationOption
		.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		//设置定位监听
		locationClient.setLocationListener(this);
		//设置为单次定位
		locationOption.setOnceLocation(true);
		locationOption.setNeedAddress(true);
		//设置定位参数
		locationClient.setLocationOption(locationOption);
		// 启动定位
		locationClient.startLocation();
	}
	
	/**
	 * 定位回调
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Forwards the fix to mHandler as message 1 so it is handled on the main thread. A null
		// fix posts nothing and so triggers no request.
		if (amapLocation != null) {
			Message msg = mHandler.obtainMessage() ;
			msg.obj = amapLocation ;
			msg.what = 1 ;
			mHandler.sendMessage(msg);
		}
	}

	// 谁看过我接口数据
	public void myFavo(final int pageNum, final int reqCount,final List<NameValuePair> list) {

		// The network call runs off the main thread. The raw result goes to handler as message 0
		// for parsing and view updates.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						RequstYQLH.LOOKME);
				
				baseRequestParams.addBodyParameter("code", cacheManager.getCode());

				baseRequestParams.addBodyParameter("page",
						String.valueOf(pageNum));

				baseRequestParams.addBodyParameter("pnum",
						String.valueOf(reqCount));
				
				// 定位未完成时沿用上次的经纬度
				if (list != null && list.size() > 1) {
					lng = list.get(0).getValue();
					lat = list.get(1).getValue();
				}
				
				baseRequestParams.addBodyParameter("lng", lng);

				baseRequestParams.addBodyParameter("lat", lat);
				
				final LoginProtocol loginProtocol = new LoginProtocol();
				String result = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 0;
				message.obj = result;
				handler.sendMessage(message);
				Log.i("tbt", "谁看过我-->" + result);
			}
		});
	}

	/**
	 * Created on the main thread, so parsing results and touching views here runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				String json = (String) msg.obj;
				String errmsg = null;
				// Stays -1 if the body is not valid JSON, which leads to the toast branch.
				int errcode = -1;
				try {
					JSONObject jsonObject = new JSONObject(json);
					errcode = jsonObject.getInt("errcode");
					errmsg = jsonObject.getString("errmsg");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if (errcode == 0) {
					ll_notdata.setVisibility(View.GONE);
					xlv_whoseeme.setVisibility(View.VISIBLE);
					JSONArray ja;
					try {
						// On success errmsg holds a JSON array string; Gson parses each element
						// into a CollectionBean, which is appended.
						ja = new JSONArray(errmsg);
						for (int i = 0; i < ja.length(); i++) {
							String coolStr = ja.get(i).toString();
							if (coolStr != null) {
								CollectionBean collectionBean = new Gson()
										.fromJson(coolStr, CollectionBean.class);
								collectionBeans.add(collectionBean);
							}
							// The adapter receives the whole accumulated list after each append.
							adapter.notifyList(collectionBeans);
							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (errcode == 100) {
					// An empty result shows the no-data view only when nothing is loaded yet, so
					// an empty later page keeps the existing rows.
					if (collectionBeans.size() == 0) {
						ll_notdata.setVisibility(View.VISIBLE);
						xlv_whoseeme.setVisibility(View.GONE);
					}
				} else {
					new ToastView(MyWhoSeeMeActivity.this, inflater)
							.creatToast(errmsg, "#000000", "#ffffff").show();
				}
				// The loading dialog is dismissed and the pulls are stopped for every errcode
				// outcome.
				LoadingManager.getManager().dismissLoadingDialog();
				onLoad();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Shown when a user who is not logged in taps a row. Only the positive button opens
	 * LoginActivity; the other two just close the dialog.
	 */
	public void loginDialogShow() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("请登录，登陆后才可查看基本信息");
		builder.setTitle("请登录");
		builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(MyWhoSeeMeActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setOffImg(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create(CustomDialog.two_btn).show();
	}
}
