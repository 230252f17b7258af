/*
 * Shows the details of one of the user's welfare coupons and lets the user abandon it, use it,
 * open its comments, view its contact info or navigate to its address. onCreate registers a
 * receiver, sets up image loading and starts myflDetail on a worker thread. That thread posts the
 * server JSON to the handler as message 1, and initData fills the views from it. Abandon and use
 * confirmations store the pending action in types and call usefl, whose reply comes back as
 * message 2. That reply redraws the buttons and broadcasts the new state. The receiver reacts only
 * to type "4", marking the coupon as reviewed and bumping the comment count.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.my.MyWelfareDetailBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.AMapUtil;
import com.zalsavex.yiqi.util.DateUtil;
import com.zalsavex.yiqi.view.SelectPicPopupWindow;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWelfareDetailActivity extends BaseActivity implements
		OnClickListener {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.tv_mywelfare_detail_tnum)
	private TextView tv_mywelfare_detail_tnum;
	@ViewInject(R.id.tv_mywelfare_detail_abandon)
	private TextView tv_mywelfare_detail_abandon;
	@ViewInject(R.id.tv_mywelfare_detail_use)
	private TextView tv_mywelfare_detail_use;
	@ViewInject(R.id.tv_mywelfare_detail_comment)
	private TextView tv_mywelfare_detail_comment;
	@ViewInject(R.id.rl_mywelfare_detail_gotocomment)
	private RelativeLayout rl_mywelfare_detail_gotocomment;
	@ViewInject(R.id.tv_mywelfare_detail_title)
	private TextView tv_mywelfare_detail_title;
	@ViewInject(R.id.tv_mywelfare_detail_date)
	private TextView tv_mywelfare_detail_date;
	@ViewInject(R.id.tv_mywelfare_detail_address)
	private TextView tv_mywelfare_detail_address;
	@ViewInject(R.id.tv_mywelfare_detail_username)
	private TextView tv_mywelfare_detail_username;
	@ViewInject(R.id.tv_mywelfare_detail_myduty)
	private TextView tv_mywelfare_detail_myduty;
	@ViewInject(R.id.tv_mywelfare_detail_starttime)
	private TextView tv_mywelfare_detail_starttime;
	@ViewInject(R.id.tv_mywelfare_detail_flnum)
	private TextView tv_mywelfare_detail_flnum;
	@ViewInject(R.id.tv_mywelfare_detail_retime)
	private TextView tv_mywelfare_detail_retime;
	@ViewInject(R.id.tv_mywelfare_detail_moeny)
	private TextView tv_mywelfare_detail_moeny;
	@ViewInject(R.id.rl_mywelfare_detail_info)
	private RelativeLayout rl_mywelfare_detail_info;
	@ViewInject(R.id.iv_mywelfare_detail_headpic)
	private ImageView iv_mywelfare_detail_headpic;
	/**
	 * Options for the round head picture: the placeholder shows while loading, for an empty URI
	 * and on failure, and images are cached on disk but not in memory.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	@ViewInject(R.id.ll_mywelfare_detail_address)
	private LinearLayout ll_mywelfare_detail_address;
	@ViewInject(R.id.iv_mywelfare_detail_bg)
	private ImageView iv_mywelfare_detail_bg;
	@ViewInject(R.id.ll_content)
	private LinearLayout ll_content;
	private SelectPicPopupWindow menuWindow;

	private String title;
	private String address;
	private String lat;
	private String lng;
	/**
	 * Starts as the "ids" intent extra and is replaced by bean.ids once the detail loads; while it
	 * is empty, onClick ignores every view.
	 */
	private String ids;
	/**
	 * Coupon record id from the intent, sent as "id" by myflDetail, as "lid" by usefl, and passed
	 * on to the comment screen.
	 */
	private String lid;
	private MyReceiver myReceiver = new MyReceiver();
	/**
	 * Comment count as a string from the detail reply; the receiver parses it, adds one and writes
	 * it back.
	 */
	private String tnum;
	private String code;
	/**
	 * Pending action, "2" for abandon or "3" for use, set just before usefl so that handler case 2
	 * knows which layout to apply.
	 */
	private String types;
	/**
	 * Readable coupon kind chosen in initData from bean.classes; it stays null for any code other
	 * than 1 to 3.
	 */
	private String classes;

	// 广播的action名称
	private static final String ACTION_MYWELFAREMESSAGE = "com.mywelfaremessage";

	/**
	 * Views must be injected before the listeners are attached. The image loader must be
	 * initialised before getInstance is used. The loading dialog shown here is dismissed by the
	 * handler once myflDetail answers.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywelfare_detail);
		// Fills every @ViewInject field from the layout just set; before this call the fields are
		// null.
		ViewUtils.inject(this);

		// 创建intent的过滤器
		IntentFilter intentFilter = new IntentFilter();

		// 给intent过滤器添加action
		intentFilter.addAction(ACTION_MYWELFAREMESSAGE);

		// 动态的注册接收广播的BroadcastReceiver
		registerReceiver(myReceiver, intentFilter);

		initImageLoader(MyWelfareDetailActivity.this);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.picture_default)
				.showImageForEmptyUri(R.drawable.picture_default)
				.showImageOnFail(R.drawable.picture_default).cacheInMemory(false)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500))
				.displayer(new RoundedBitmapDisplayer(180))
				.bitmapConfig(Bitmap.Config.ALPHA_8).build();
		imageLoader = ImageLoader.getInstance();

		iv_back.setOnClickListener(this);
		tv_mywelfare_detail_abandon.setOnClickListener(this);
		tv_mywelfare_detail_use.setOnClickListener(this);
		tv_mywelfare_detail_comment.setOnClickListener(this);
		rl_mywelfare_detail_gotocomment.setOnClickListener(this);
		rl_mywelfare_detail_info.setOnClickListener(this);
		ll_mywelfare_detail_address.setOnClickListener(this);

		ids = getIntent().getStringExtra("ids");
		lid = getIntent().getStringExtra("lid");

		LoadingManager.getManager().showLoadingDialog(
				MyWelfareDetailActivity.this);
		myflDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
	}

	/**
	 * 我的福利详情
	 */
	private Handler handler = new Handler() {
		// Runs on the thread that created the handler, which is the main thread during
		// construction, so the views can be touched here while the requests run on worker threads.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					// A null reply becomes an empty string, which makes JSONObject throw; the
					// catch logs it and the dialog is still dismissed below.
					JSONObject jsonObject = new JSONObject(json == null ? "" : json);
					int errcode = jsonObject.getInt("errcode");
					// A nonzero errcode leaves the views as they are, with no message to the user;
					// only the loading dialog is closed.
					if (errcode == 0) {
						String str = jsonObject.getJSONObject("errmsg")
								.toString();
						MyWelfareDetailBean bean = new Gson().fromJson(str,
								MyWelfareDetailBean.class);
						// tnum and status are read from the top level of the reply, not from the
						// errmsg object that Gson maps into the bean.
						String tnum = jsonObject.getString("tnum");
						String status = jsonObject.getString("status");
						initData(bean, tnum, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			case 2:
				String json2 = (String) msg.obj;

				try {
					JSONObject jsonObject2 = new JSONObject(json2 == null ? "" : json2);
					int errcode = jsonObject2.getInt("errcode");
					if (errcode == 0) {
						// types was set by the confirm button. "2" (abandon) gives the same layout
						// as status "3" in initData, with the button disabled and showing "已放弃".
						if (types.equals("2")) {
							tv_mywelfare_detail_abandon.setVisibility(View.VISIBLE);
							tv_mywelfare_detail_comment.setVisibility(View.GONE);
							tv_mywelfare_detail_abandon.setText("已放弃");
							tv_mywelfare_detail_abandon.setClickable(false);
							tv_mywelfare_detail_abandon.setEnabled(false);
							tv_mywelfare_detail_use.setVisibility(View.GONE);
							iv_mywelfare_detail_bg.setVisibility(View.VISIBLE);
							iv_mywelfare_detail_bg.setImageResource(R.drawable.img_mywelfare_detail2);
							
							// 创建一意图对象
							Intent intent = new Intent();
							// 设置Intent的action(动作)
							intent.setAction(ACTION_MYWELFAREMESSAGE);
							// The extra announces the new state "3" to other screens; this
							// activity's own receiver ignores it because it acts only on "4".
							intent.putExtra("types", "3");
							// Limits delivery to receivers inside this app's package.
							intent.setPackage(getPackageName());
							// 用sendBroadcast()方法发送广播到动态注册的BroadcastReceiver中来
							MyWelfareDetailActivity.this.sendBroadcast(intent);
						} else if (types.equals("3")) {
							// "3" (use) gives the same layout as status "4" with no review yet:
							// only the comment button is shown, and the state "2" is broadcast.
							tv_mywelfare_detail_abandon.setVisibility(View.GONE);
							tv_mywelfare_detail_use.setVisibility(View.GONE);
							tv_mywelfare_detail_comment.setVisibility(View.VISIBLE);
							iv_mywelfare_detail_bg.setVisibility(View.VISIBLE);
							iv_mywelfare_detail_bg.setImageResource(R.drawable.img_mywelfare_detail1);
							
							// 创建一意图对象
							Intent intent = new Intent();
							// 设置Intent的action(动作)
							intent.setAction(ACTION_MYWELFAREMESSAGE);
							intent.putExtra("types", "2");
							intent.setPackage(getPackageName());
							// 用sendBroadcast()方法发送广播到动态注册的BroadcastReceiver中来
							MyWelfareDetailActivity.this.sendBroadcast(intent);
						}
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Called from handler case 1 on the main thread. It keeps title, code, ids, lat, lng, address
	 * and tnum for later clicks, then fills the text views and picks the buttons and stamp image
	 * from status.
	 */
	public void initData(MyWelfareDetailBean bean, String tnum, String status) {
		this.title = bean.title;
		this.code = bean.code;
		this.ids = bean.ids;
		this.lat = bean.lat;
		this.lng = bean.lng;
		this.address = bean.address;
		this.tnum = tnum;
		// The label reads "查看所有评论（n）"; the receiver rewrites it with the same pattern after a
		// review is added.
		tv_mywelfare_detail_tnum.setText("查看所有评论（" + tnum + "）");
		tv_mywelfare_detail_title.setText(bean.title);
		tv_mywelfare_detail_date.setText(""
				+ DateUtil.TimeStamp2Date(bean.starttime, "yyyy-MM-dd")
				+ " 至 "
				+ DateUtil.TimeStamp2Date(bean.endtime, "yyyy-MM-dd"));
		tv_mywelfare_detail_address.setText(bean.address);
		tv_mywelfare_detail_username.setText(bean.username);
		tv_mywelfare_detail_myduty.setText(bean.myduty);
		tv_mywelfare_detail_starttime.setText(DateUtil.TimeStamp2Date(
				bean.addtime, "yyyy-MM-dd HH:mm"));
		tv_mywelfare_detail_flnum.setText(bean.flnum);
		tv_mywelfare_detail_retime.setText("领取日期："
				+ DateUtil.TimeStamp2Date(bean.receivetime, "yyyy-MM-dd"));
		// The kind code picks both the label and the amount format. For example, classes "1" with
		// money "50" shows "¥ 50", while classes "2" with money "3" shows "3张". Any other code
		// leaves the amount text untouched.
		if (bean.classes.equals("1")) {
			classes = "现金福利券";
			tv_mywelfare_detail_moeny.setText("¥ " + bean.money);
		} else if (bean.classes.equals("2")) {
			classes = "产品兑换券";
			tv_mywelfare_detail_moeny.setText(bean.money + "张");
		} else if (bean.classes.equals("3")) {
			classes = "免费课程券";
			tv_mywelfare_detail_moeny.setText(bean.money + "张");
		}
		// Status "1" keeps both action buttons and hides the stamp. "2" and "3" turn the abandon
		// button into a disabled label ("已过期" or "已放弃"). "4" leaves only the comment button. Other
		// values keep the layout's defaults.
		if (status.equals("1")) {
			tv_mywelfare_detail_abandon.setVisibility(View.VISIBLE);
			tv_mywelfare_detail_use.setVisibility(View.VISIBLE);
			iv_mywelfare_detail_bg.setVisibility(View.GONE);
		} else if (status.equals("2")) {
			tv_mywelfare_detail_abandon.setVisibility(View.VISIBLE);
			tv_mywelfare_detail_comment.setVisibility(View.GONE);
			tv_mywelfare_detail_abandon.setText("已过期");
			tv_mywelfare_detail_abandon.setClickable(false);
			tv_mywelfare_detail_abandon.setEnabled(false);
			tv_mywelfare_detail_use.setVisibility(View.GONE);
			iv_mywelfare_detail_bg.setVisibility(View.VISIBLE);
			iv_mywelfare_detail_bg.setImageResource(R.drawable.img_mywelfare_detail3);
		} else if (status.equals("3")) {
			tv_mywelfare_detail_abandon.setVisibility(View.VISIBLE);
			tv_mywelfare_detail_comment.setVisibility(View.GONE);
			tv_mywelfare_detail_abandon.setText("已放弃");
			tv_mywelfare_detail_abandon.setClickable(false);
			tv_mywelfare_detail_abandon.setEnabled(false);
			tv_mywelfare_detail_use.setVisibility(View.GONE);
			iv_mywelfare_detail_bg.setVisibility(View.VISIBLE);
			iv_mywelfare_detail_bg.setImageResource(R.drawable.img_mywelfare_detail2);
		} else if (status.equals("4")) {
			tv_mywelfare_detail_abandon.setVisibility(View.GONE);
			tv_mywelfare_detail_use.setVisibility(View.GONE);
			tv_mywelfare_detail_comment.setVisibility(View.VISIBLE);
			iv_mywelfare_detail_bg.setVisibility(View.VISIBLE);
			// istalk "0" means not yet reviewed, shown as a green, clickable "去评价". Any other
			// value gives a grey, disabled "已评价" and the reviewed stamp.
			if (bean.istalk.equals("0")) {
				tv_mywelfare_detail_comment.setText("去评价");
				tv_mywelfare_detail_comment.setBackgroundColor(Color
						.parseColor("#8dc300"));
				iv_mywelfare_detail_bg.setImageResource(R.drawable.img_mywelfare_detail1);
			} else {
				tv_mywelfare_detail_comment.setText("已评价");
				tv_mywelfare_detail_comment.setBackgroundColor(Color
						.parseColor("#828282"));
				tv_mywelfare_detail_comment.setClickable(false);
				tv_mywelfare_detail_comment.setEnabled(false);
				iv_mywelfare_detail_bg.setImageResource(R.drawable.img_mywelfare_detail4);
			}

		}
		// The head picture path from the bean is appended to a fixed server base and loaded with
		// the round options.
		imageLoader.displayImage("http://www.app-host.example/" + bean.headpic,
				iv_mywelfare_detail_headpic, options);
	}

	@Override
	public void onClick(View v) {
		// Until ids is non-empty (from the intent or after the detail loads), every click does
		// nothing, including the back arrow.
		if (!TextUtils.isEmpty(ids)) {
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.rl_mywelfare_detail_gotocomment:
				Intent intent2 = new Intent(this,
						WelfareDetailCommentListActivity.class);
				intent2.putExtra("ids", ids);
				startActivity(intent2);
				break;
			case R.id.ll_mywelfare_detail_address:
				// Without a latitude there is nothing to navigate to, so the map choice popup is
				// not shown.
				if (!TextUtils.isEmpty(lat)) {
					menuWindow = new SelectPicPopupWindow(
							MyWelfareDetailActivity.this, itemsOnClick, "高德地图",
							"百度地图", "取消", null);
					// 显示窗口
					menuWindow.showAtLocation(ll_content, Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
				}
				break;
			case R.id.rl_mywelfare_detail_info:
				Intent intent3 = new Intent(this,
						ReadNameInfoAcitivity.class);
				intent3.putExtra("code", code);
				intent3.putExtra("info", "1");
				startActivity(intent3);
				break;
			case R.id.tv_mywelfare_detail_abandon:
				// In this dialog the positive button is "取消", which only dismisses, and the
				// negative button "确定" confirms.
				final TwoBtnDialog dialog = new TwoBtnDialog(this);
				dialog.setTitle("提示");
				dialog.setMessage("是否放弃此优惠券？");
				dialog.setPositiveButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setImagevisibility();
				dialog.setNegativeButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						try {
							LoadingManager.getManager().showLoadingDialog(
									MyWelfareDetailActivity.this);
							// types must be set before usefl starts, because handler case 2 reads
							// the field when the reply arrives.
							types = "2";
							usefl(ids, "2");
						} catch (Exception e) {
							try {
								LoadingManager.getManager().dismissLoadingDialog();
							} catch (Exception e1) {

							}
						}
					}
				});
				break;
			case R.id.tv_mywelfare_detail_use:
				final TwoBtnDialog dialog2 = new TwoBtnDialog(this);
				dialog2.setTitle("提示");
				dialog2.setMessage("是否使用此优惠券？");
				dialog2.setPositiveButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog2.dismiss();
					}
				});
				dialog2.setImagevisibility();
				dialog2.setNegativeButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog2.dismiss();
						try {
							LoadingManager.getManager().showLoadingDialog(
									MyWelfareDetailActivity.this);
							// Same flow as abandon, but with action "3"; the handler then switches
							// to the used layout.
							types = "3";
							usefl(ids, "3");
						} catch (Exception e) {
							try {
								LoadingManager.getManager().dismissLoadingDialog();
							} catch (Exception e1) {

							}
						}
					}
				});
				break;
			case R.id.tv_mywelfare_detail_comment:
				Intent intent1 = new Intent(this,
						MyWelfareCommentActivity.class);
				intent1.putExtra("ids", ids);
				intent1.putExtra("lid", lid);
				// Passes the coupon title joined to its kind label, for example "title - 现金福利券",
				// as the heading for the comment screen.
				intent1.putExtra("title", title + " - " + classes);
				startActivity(intent1);
				break;
			}
		}

	}

	/**
	 * 我的福利详情请求
	 */
	public void myflDetail() {
		// Sends the user's code and lid to the "myfldetail" action off the main thread. The raw
		// reply, which may be null, goes to the handler as message 1.
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"myfldetail", "yq_coupon.php");
				baseRequestParams.addBodyParameter("code", cacheManager
						.getUserBean().getCode());
				baseRequestParams.addBodyParameter("id", lid);

				LoginProtocol loginProtocol = new LoginProtocol();
				String json = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = json;
				handler.sendMessage(message);
				Log.i("trt", "福利详情-->" + json);

			}
		});
	}

	/**
	 * 我的福利操作请求
	 */
	public void usefl(final String ids, final String types) {
		// The types parameter shadows the field of the same name, but the caller passes the same
		// value. lid is read from the field and sent alongside the id, and the reply goes to the
		// handler as message 2.
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"usefl", "yq_coupon.php");
				baseRequestParams.addBodyParameter("code", cacheManager
						.getUserBean().getCode());
				baseRequestParams.addBodyParameter("id", ids);
				baseRequestParams.addBodyParameter("lid", lid);
				baseRequestParams.addBodyParameter("types", types);

				LoginProtocol loginProtocol = new LoginProtocol();
				String json = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 2;
				message.obj = json;
				handler.sendMessage(message);

				Log.i("trt", "福利操作-->" + json);

			}
		});
	}

	private void initImageLoader(Context context) {
		context.getExternalCacheDir();// 获取系统文件夹路径

		// Decoded images are limited to 480x800 in a 4 MB frequency-limited memory cache, with one
		// size kept per image. The disk cache holds up to 50 MB or 100 files. Three loader threads
		// run below normal priority and serve the newest request first (LIFO).
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).memoryCacheExtraOptions(480, 800).
				threadPoolSize(3)
				// 设置线程优先级，可省略
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
				.memoryCacheSize(4 * 1024 * 1024)
				// 设置CacheSize，可省略
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(100)
				// 设置文件名
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				// 设置处理图片加载顺序
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				// 图片下载器，默认即可
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 为弹出窗口实现监听类
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			// 隐藏弹出窗口
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_one:// 高德地图
				// Navigation starts only if that map app's package is installed; otherwise a toast
				// says it is missing.
				if (AMapUtil.isInstallByRead("com.autonavi.minimap")) {
					AMapUtil.goToNaviActivity(
							MyWelfareDetailActivity.this, "test",
							null, lat, lng, "1", "2");
				} else {
					Toast.makeText(MyWelfareDetailActivity.this, "抱歉，你还没有安装高德地图！", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.btn_two:// 百度地图
				try {
				    Intent i1 = new Intent();
				    // The route goes from the coupon's coordinates (lat,lng) as origin to its
				    // address text as destination, by driving.
				    i1.setData(Uri.parse("baidumap://map/direction?region=beijing" + "&origin="
				    		+ lat + "," + lng + "&destination=" + address + "&mode=driving"));
				    
				    // With no app to handle the URI, startActivity throws; the catch shows the
				    // "not installed" toast.
				    startActivity(i1); //启动调用 
				} catch (Exception e) {
					Toast.makeText(MyWelfareDetailActivity.this, "抱歉，你还没有安装百度地图！", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Listens on ACTION_MYWELFAREMESSAGE and acts only on type "4". It switches to the reviewed
	 * layout and raises the comment count by one.
	 */
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_MYWELFAREMESSAGE.equals(action)) {
				String types = intent.getStringExtra("types");
				if ("4".equals(types)) {
					tv_mywelfare_detail_abandon.setVisibility(View.GONE);
					tv_mywelfare_detail_use.setVisibility(View.GONE);
					tv_mywelfare_detail_comment.setVisibility(View.VISIBLE);
					tv_mywelfare_detail_comment.setBackgroundColor(Color
							.parseColor("#828282"));
					tv_mywelfare_detail_comment.setText("已评价");
					tv_mywelfare_detail_comment.setClickable(false);
					tv_mywelfare_detail_comment.setEnabled(false);
					iv_mywelfare_detail_bg.setVisibility(View.VISIBLE);
					iv_mywelfare_detail_bg.setImageResource(R.drawable.img_mywelfare_detail4);
					// tnum is kept as a string, so it is parsed, incremented and turned back into
					// text; for example, "5" becomes "6".
					tnum = Integer.parseInt(tnum) + 1 + "";
					tv_mywelfare_detail_tnum.setText("查看所有评论（" + tnum + "）");
				}
			}
		}
	}
}
