/*
 * Shows a detail page for one venue, identified by the "ids" intent extra. onCreate injects the
 * views, registers a share-success receiver, sets up image loading and starts a single location
 * fix. Each message that reaches the location handler then triggers noteDetail, whose reply comes
 * back as handler code 1 so initData can fill the title, phone, address, distance, HTML intro and
 * two images. The fetched lat and lng enable the map popup and feed the navigation intents.
 * Network calls run on AppCommonUtil sub-threads and return to the main thread as handler
 * messages; a share broadcast reports to the server (code 3) and the red-bag click claims a gift
 * (code 4).
 */
package com.zalsavex.yiqi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.AMapUtil;
import com.zalsavex.yiqi.util.Utils;
import com.zalsavex.yiqi.view.MyScrollView;
import com.zalsavex.yiqi.view.MyScrollView.ScrollViewListener;
import com.zalsavex.yiqi.view.SelectPicPopupWindow;
import com.zalsavex.yiqi.view.dialog.RedBagDialog;
import com.zalsavex.yiqi.view.dialog.RemoveRedBagDialog;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back, share, phone and map views, and as the listener for
 * location results.
 */
public class ZhujiIousDetailActivity extends BaseActivity implements
		OnClickListener, AMapLocationListener {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.iv_fenx)
	private ImageView iv_fenx;
	@ViewInject(R.id.iv_lous_detail_pic)
	private ImageView iv_lous_detail_pic;
	@ViewInject(R.id.iv_lous_detail_logo)
	private ImageView iv_lous_detail_logo;
	@ViewInject(R.id.tv_lous_detail_address)
	private TextView tv_lous_detail_address;
	@ViewInject(R.id.tv_lous_detail_phone)
	private TextView tv_lous_detail_phone;
	@ViewInject(R.id.web_lous_detail)
	private WebView web_lous_detail;
	@ViewInject(R.id.tv_lous_detail_distance)
	private TextView tv_lous_detail_distance;
	@ViewInject(R.id.scrollView)
	private MyScrollView scrollView;
	@ViewInject(R.id.rl_lous_detail_map)
	private RelativeLayout rl_lous_detail_map;
	@ViewInject(R.id.ll_lous_detail_phone)
	private LinearLayout ll_lous_detail_phone;

	@ViewInject(R.id.tv_lous_detail_companyname)
	private TextView tv_lous_detail_companyname;
	@ViewInject(R.id.rl_title)
	private RelativeLayout rl_title;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	/**
	 * Venue id from the launching intent; it is sent with the detail request and embedded in the
	 * share link.
	 */
	private String ids;
	private String shopname;
	private String city;
	private String mobile;
	private String logo;
	private String distance;
	private String intro;
	/**
	 * Venue coordinates as strings from the detail reply; lat stays null until that reply arrives.
	 */
	private String lat, lng;
	/**
	 * Compared with "1" in handler code 2 to pick one of the two card pages.
	 */
	private String cardTypes;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions options2;

	/**
	 * Relative path of the header picture, appended to the site root in initData.
	 */
	private String bjpic;
	// 获得title的高度
	private int height;

	/** 地图定位 */
	private String latMap;
	/**
	 * The user's coordinates, rounded to four decimals by mHandler; if the fix fails both stay
	 * null and are sent that way with the detail request.
	 */
	private String lngMap;
	/**
	 * Created once in onCreate and configured by startOnceLocation.
	 */
	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;
	// 定位回调处理
	Handler mHandler = new Handler() {
		// Overrides dispatchMessage rather than handleMessage, so every message sent here goes
		// through this switch. Whatever the code, noteDetail runs after the switch, so a failed
		// fix (nonzero error code) still loads the detail, only without the user's coordinates.
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				AMapLocation loc = (AMapLocation) msg.obj;

				Utils.getLocationStr(loc);
				if (loc.getErrorCode() != 0) {
					break;
				}
				double longitude = loc.getLongitude();// 获取经度
				double latitude = loc.getLatitude();// 获取纬度
				// Formats with a dot separator whatever the device locale, so Double.valueOf can
				// parse the text; e.g. 116.397128 formats as "0116.3971" and parses back to
				// 116.3971.
				DecimalFormat df = new DecimalFormat("0000.0000", new DecimalFormatSymbols(Locale.US));
				double lo = Double.valueOf(df.format(longitude));
				double la = Double.valueOf(df.format(latitude));

				lngMap = lo + "";
				latMap = la + "";
				// Also stores the rounded coordinates on the cached user; any exception here is
				// dropped, so the detail request still goes out.
				try {
					cacheManager.getUserBean().setLng(lngMap);
					cacheManager.getUserBean().setLat(latMap);
				} catch (Exception e) {
				}

				break;
			// Codes 0 and 2 only log; onLocationChanged only ever sends code 1.
			case 0:
				System.out.println("正在定位...");
				Log.i("123321", "正在定位。。。");
				break;

			case 2:
				System.out.println("定位停止");
				break;
			}
			noteDetail();
		}
	};

	/**
	 * Created with the activity on the main thread, so replies sent from the request threads are
	 * handled here and may touch views; msg.what tells which request replied.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 1 is the detail reply. Fields are read only when errcode is 0, and from the
			// first element of the errmsg array; if a key is missing, getString throws, initData
			// is skipped, and the loading dialog is still dismissed.
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						JSONArray array = jsonObject.getJSONArray("errmsg");
						JSONObject jsonObject2 = array.getJSONObject(0);

						shopname = jsonObject2.getString("shopname");
						city = jsonObject2.getString("city");
						mobile = jsonObject2.getString("mobile");
						logo = jsonObject2.getString("logo");
						distance = jsonObject2.getString("distance");
						intro = jsonObject2.getString("intro");
						lat = jsonObject2.getString("lat");
						lng = jsonObject2.getString("lng");
						bjpic = jsonObject2.getString("bjpic");

						initData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 请求结束
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			// Code 2 opens a web page for one of two card applications, chosen by cardTypes, when
			// errcode is 0; otherwise it shows the server's errmsg.
			case 2:
				String json2 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json2);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						if (cardTypes.equals("1")) {
							Intent intent = new Intent(
									ZhujiIousDetailActivity.this,
									ReadNameTopWebView.class);
							intent.putExtra(
									"url",
									"https://wm.cib.com.cn/application/cardapp/newfast/ApplyCard/toSelectCard?id=fc2eb25ebad247c8b70fda75e896987f");
							intent.putExtra("title", "桃花卡");
							startActivity(intent);
						} else {
							Intent intent = new Intent(
									ZhujiIousDetailActivity.this,
									ReadNameTopWebView.class);
							intent.putExtra(
									"url",
									"https://wm.cib.com.cn/application/cardapp/newfast/ApplyCard/toSelectCard?id=91ced109b4ff4c1aaf63d891accb192d");
							intent.putExtra("title", "PASS卡");
							startActivity(intent);
						}

					} else {
						Toast.makeText(ZhujiIousDetailActivity.this,
								jsonObject.getString("errmsg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 请求结束
				LoadingManager.getManager().dismissLoadingDialog();
				break;

			// Code 3 is the share reply. On success it reads the gift data from errmsg2 and builds
			// a red-bag dialog whose click plays its animation and claims the gift by its id;
			// title and redNum are kept for the code 4 dialog.
			case 3:
				String json3 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json3);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						// Any error while reading errmsg2 is swallowed, and then no red-bag dialog
						// is built.
						try {
							JSONObject object = jsonObject
									.getJSONObject("errmsg2");
							String ids = object.getString("ids");
							String logo = object.getString("logo");
							String name = object.getString("name");
							title = object.getString("title");
							redNum = object.getString("num");
							redBagDialog = new RedBagDialog(
									ZhujiIousDetailActivity.this);
							redBagDialog.setName(name);
							redBagDialog.setTitle(title);
							redBagDialog.setPic(logo);
							redBagDialog.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// 选项被点击时要做的事情
									redBagDialog.platAnim();
									getGift(ids);
								}
							});

						} catch (Exception e) {
						}
					} else {
						String errmsg = jsonObject.getString("errmsg");
						Toast.makeText(ZhujiIousDetailActivity.this, errmsg, Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 请求结束
				LoadingManager.getManager().dismissLoadingDialog();
				break;

			// Code 4 is the gift-claim reply. On success it closes the red-bag dialog and builds a
			// follow-up dialog with the count and text saved under code 3; its main button opens
			// the red-bag detail screen.
			case 4:
				String json5 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json5);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						// Relies on code 3 having built redBagDialog, which holds because getGift
						// is called only from that dialog's click.
						redBagDialog.dismiss();
						final RemoveRedBagDialog removeRedBagDialog = new RemoveRedBagDialog(
								ZhujiIousDetailActivity.this);
						removeRedBagDialog.setNum(redNum);// 设置红包个数
						removeRedBagDialog.setText(title);// 设置文本内容
						removeRedBagDialog
								.setoOnClicklistener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												ZhujiIousDetailActivity.this,
												MyFitnessRedBagDetailActivity.class);
										startActivity(intent);
									}
								});
						removeRedBagDialog
								.setOnCloseClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										removeRedBagDialog.dismiss();
									}
								});
					} else {
						String errmsg = jsonObject.getString("errmsg");
						Toast.makeText(ZhujiIousDetailActivity.this, errmsg, Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 请求结束
				LoadingManager.getManager().dismissLoadingDialog();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Action that MyReceiver listens for; it is registered in onCreate.
	 */
	private static final String ACTION_SHAREWECHATSUCCESS = "com.shareWeChatSuccess";
	private MyReceiver myReceiver;
	private RedBagDialog redBagDialog;
	private String redNum;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android throws if a window feature is requested
		// after the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhuji_lous_detail);
		// Fills every @ViewInject field, so no injected view can be used before this call.
		ViewUtils.inject(this);
		myReceiver = new MyReceiver();
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction(ACTION_SHAREWECHATSUCCESS);
		registerAppReceiver(this, myReceiver, intentFilter2);
		locationClient = new AMapLocationClient(AppCommonUtil.getContext());
		locationOption = new AMapLocationClientOption();
		// Needs rl_title and scrollView, so it must run after the injection above.
		initListeners();
		initImageLoader(this);
		// Logo options: a placeholder for loading, empty and failed URLs, disk cache only, ALPHA_8
		// bitmaps. The builder keeps one displayer, so RoundedBitmapDisplayer(180), set second,
		// replaces the fade-in.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_discovery_default)
				.showImageForEmptyUri(R.drawable.img_discovery_default)
				.showImageOnFail(R.drawable.img_discovery_default)
				.cacheInMemory(false).cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500))
				.displayer(new RoundedBitmapDisplayer(180))
				.bitmapConfig(Bitmap.Config.ALPHA_8).build();
		// Header picture options: the same caching and placeholder pattern with a 500 ms fade-in
		// and no rounding.
		options2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.picture_default)
				.showImageForEmptyUri(R.drawable.picture_default)
				.showImageOnFail(R.drawable.picture_default).cacheInMemory(false)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500))
				.bitmapConfig(Bitmap.Config.ALPHA_8).build();
		imageLoader = ImageLoader.getInstance();
		iv_back.setOnClickListener(this);
		rl_lous_detail_map.setOnClickListener(this);
		iv_fenx.setOnClickListener(this);
		ll_lous_detail_phone.setOnClickListener(this);

		ids = getIntent().getStringExtra("ids");
		// The dialog stays up until a handler case dismisses it; the detail request itself waits
		// for the location result started next.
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
		case R.id.iv_fenx:
			showShare();
			break;
		case R.id.ll_lous_detail_phone:
			// The positive button is labelled cancel and the negative one confirm; only the
			// negative one places the call.
			final TwoBtnDialog ad = new TwoBtnDialog(ZhujiIousDetailActivity.this);// 弹出的即自定义的对话框
			ad.setTitle("是否拨打电话");
			ad.setMessage(mobile);
			ad.setPositiveButton("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.dismiss();
				}
			});
			ad.setImagevisibility();
			ad.setNegativeButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.dismiss();
					Intent intent = new Intent();
					// ACTION_CALL dials at once without showing the dialer, and Android requires
					// the CALL_PHONE permission for it.
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + mobile));
					startActivity(intent);
				}
			});

			break;
		case R.id.rl_lous_detail_map:
			// lat is set only after a successful detail reply, so taps before then do nothing.
			if (!TextUtils.isEmpty(lat)) {
				menuWindow = new SelectPicPopupWindow(
						ZhujiIousDetailActivity.this, itemsOnClick, "高德地图",
						"百度地图", "取消", null);
				// 在底部显示
				menuWindow.showAtLocation(rl_content, Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		}
	}

	/**
	 * A new popup is built on each map tap, and itemsOnClick dismisses it before acting.
	 */
	private SelectPicPopupWindow menuWindow;
	@ViewInject(R.id.rl_content)
	private RelativeLayout rl_content;

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {

		// Dismisses the popup first, then starts navigation to the venue's lat and lng in the
		// chosen map app.
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {

			case R.id.btn_one:
				// Checks that the app with this package is installed before launching it;
				// otherwise a toast is shown.
				if (AMapUtil.isInstallByRead("com.autonavi.minimap")) {
					AMapUtil.goToNaviActivity(
							ZhujiIousDetailActivity.this,
							"test",
							null,
							lat,
							lng,
							"1", "2");
				} else {
					Toast.makeText(ZhujiIousDetailActivity.this, "抱歉，你还没有安装高德地图！",
							Toast.LENGTH_LONG).show();
				}

				break;

			case R.id.btn_two:
				// If no app handles the URI, startActivity throws and the catch shows the
				// not-installed toast; e.g. lat 39.9 and lng 116.4 give destination=39.9,116.4.
				try {
					Intent i1 = new Intent();
					// 将目的地经纬度传过去
					i1.setData(Uri.parse("baidumap://map/direction?destination="
							+ lat + "," + lng + "&mode=driving"));
					startActivity(i1);
				} catch (Exception e) {
					Toast.makeText(ZhujiIousDetailActivity.this, "抱歉，你还没有安装百度地图！",
							Toast.LENGTH_LONG).show();
				}

				break;

			default:
				break;
			}
		}
	};

	/** 开启定位 */
	public void startOnceLocation() {
		// Requests a single low-power fix with address data; the result arrives asynchronously in
		// onLocationChanged, which relays it to mHandler.
		locationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);// 低功耗
		locationClient.setLocationListener(this);// 异步获取定位结果
		locationOption.setOnceLocation(true);// 设置单次定位
		locationOption.setNeedAddress(true);// 设置是否返回地址信息
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
	}

	/** 定位接口 */
	@Override
	public void onLocationChanged(AMapLocation loc) {
		// A null result is dropped, so no detail request is made for it; any other result goes to
		// mHandler as code 1.
		if (null != loc) {
			Message msg = mHandler.obtainMessage();
			msg.obj = loc;
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Must run after handler code 1 has filled the fields. Images load from the site root plus the
	 * relative logo and bjpic paths; e.g. distance "1.2" shows as "离您最近  1.2km".
	 */
	public void initData() {
		tv_title.setText(shopname);
		tv_lous_detail_companyname.setText(shopname);
		tv_lous_detail_phone.setText(mobile);
		tv_lous_detail_address.setText(city);
		tv_lous_detail_distance.setText("离您最近  " + distance + "km");
		// The intro is HTML; when it is empty, the web view is left untouched.
		if (!TextUtils.isEmpty(intro)) {
			web_lous_detail.loadDataWithBaseURL(null, intro,
					"text/html", "utf-8", null);
		}
		imageLoader.displayImage("http://www.yiqi.example/" + logo,
				iv_lous_detail_logo, options);
		imageLoader.displayImage("http://www.yiqi.example/" + bjpic,
				iv_lous_detail_pic, options2);
	}

	private void initListeners() {
		ViewTreeObserver vto = rl_title.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				// Removes itself after the first layout, so the title height is measured once; the
				// scroll listener set next needs that height.
				rl_title.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				height = rl_title.getHeight();

				scrollView.setScrollViewListener(new ScrollViewListener() {

					@Override
					public void onScrollChanged(MyScrollView scrollView,
							int x, int y, int oldx, int oldy) {
						// Fades the title bar from transparent to opaque white, and its text to
						// black, over the first height pixels of scroll; e.g. height 200 and y 50
						// give scale 0.25 and alpha 63. If height is 0, any y above 0 goes
						// straight to the opaque branch.
						if (y <= 0) {
							// 上方顶部
							rl_title.setBackgroundColor(Color.argb(0, 0, 0, 0));
							tv_title.setTextColor(Color.argb(0, 0, 0, 0));
						} else if (y > 0 && y <= height) {
							// 滑动中
							float scale = (float) y / height;
							float alpha = 255 * scale;
							rl_title.setBackgroundColor(Color.argb((int) alpha,
									255, 255, 255));
							tv_title.setTextColor(Color.argb((int) alpha, 0, 0,
									0));
						} else {
							// 下方
							rl_title.setBackgroundColor(Color.argb(255, 255,
									255, 255));
							tv_title.setTextColor(Color.argb(255, 0, 0, 0));
						}

					}
				});
			}
		});

	}

	/**
	 * 主界面健身房数据请求
	 */
	private void noteDetail() {
		// Sends the venue id, the user code and the rounded coordinates on a sub-thread; the reply
		// string goes to handler as code 1.
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("notedetail",
						"yq_note.php");
				params.addBodyParameter("code", CacheManager.instance()
						.getUserBean().getCode());
				params.addBodyParameter("ids", ids);
				params.addBodyParameter("lng", lngMap);
				params.addBodyParameter("lat", latMap);
				LoginProtocol loginProtocol = new LoginProtocol();
				String json = loginProtocol.load(params);

				Message message = new Message();
				message.what = 1;
				message.obj = json;
				handler.sendMessage(message);

				Log.i("lous", "健身房详情---->" + json);
			}
		});

	}

	
	/** 分享成功后通知后台 */
	private void shared(final String type) {
		// Reports a share with the given type; the reply goes to handler as code 3, which may
		// offer a red bag.
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("shared",
						"yq_note.php");
				params.addBodyParameter("code", CacheManager.instance()
						.getUserBean().getCode());
				params.addBodyParameter("types", type);
				LoginProtocol loginProtocol = new LoginProtocol();
				String json3 = loginProtocol.load(params);

				Message msg3 = new Message();
				msg3.what = 3;
				msg3.obj = json3;
				handler.sendMessage(msg3);

				Log.i("gym", "分享---->" + json3);

			}
		});
	}

	/** 领取红包 */
	public void getGift(final String ids) {
		// Claims the gift with the given id; the reply is handled as code 4.
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("getgift",
						"yq_note.php");
				params.addBodyParameter("code", CacheManager.instance()
						.getCode());
				params.addBodyParameter("ids", ids);
				LoginProtocol loginProtocol = new LoginProtocol();
				String json5 = loginProtocol.load(params);

				Message msg5 = new Message();
				msg5.what = 4;
				msg5.obj = json5;
				handler.sendMessage(msg5);
				Log.i("redbag", "领取红包----" + json5);
			}
		});

	}

	/** 自定义广播 */
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only a share-success broadcast whose type extra is "1" is reported, and it is sent
			// as type "9".
			if (ACTION_SHAREWECHATSUCCESS.equals(action)) {
				String stringExtra = intent.getStringExtra("type");
				if (stringExtra.equals("1")) {
					shared("9");
				}
			}
		}

	}

	private void showShare() {
		// Initialises the share SDK on each call, then opens the one-key share panel with a fixed
		// image, text and title, plus a link that carries the venue id and user code.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setImageUrl("http://www.yiqi.example/wx_fx2.png");
		// url在微信、Facebook等平台中使用
		oks.setUrl("http://www.yiqi.example/newhtml/paihang/hsxq.php?ids=" + ids
				+ "&code=" + CacheManager.instance().getUserBean().getCode());
		// text是分享文本，所有平台都需要这个字段
		oks.setText("好身材与好习惯是分不开的，我们有专业的团队，让你爱上健身；好身材有每日的监督，让你不再偷懒。");
		// title标题，微信、QQ空间等使用
		oks.setTitle("现在偷得懒，以后身体都会加倍还给你。");

		// 启动分享GUI
		oks.show(this);
	}

	/** 初始化ImageLoader */
	private void initImageLoader(Context context) {
		context.getExternalCacheDir();
		// Configures the global ImageLoader: a 4 MB memory cache, a disk cache capped at 50 MB or
		// 100 files, three lower-priority threads, newest requests first, and timeouts of 5 s to
		// connect and 30 s to read.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
				.memoryCacheSize(4 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				// 缓存的文件数量
				.discCacheFileCount(100)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.build();
		// Initialises the shared instance; onCreate calls this before it fetches
		// ImageLoader.getInstance() for display.
		ImageLoader.getInstance().init(config);
	}

}
