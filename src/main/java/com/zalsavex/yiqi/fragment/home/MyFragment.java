/*
 * Builds the "my" page of the app. It shows the cached user's name, phone and round head picture,
 * and opens the settings, info, scanner, invitation, money, authentication, photo, follow and
 * message screens. initData reads the user code and qycode from CacheManager and fetches the
 * "indexs" record on a worker thread. A main-thread Handler stores the real-name, auth and other
 * flags from that record and refreshes the header views. A BroadcastReceiver registered in
 * onCreateView reruns initData when any of four app actions arrives, and onDestroy unregisters it.
 * Scanner results come back through onActivityResult and open a web view, with the user code added
 * only for member-consumption links on the app's own host.
 */
package com.zalsavex.yiqi.fragment.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.FollowListActivity;
import com.zalsavex.yiqi.MessageCoreActivity;
import com.zalsavex.yiqi.MyAuthenticationJumActivity;
import com.zalsavex.yiqi.MyInformationActivity;
import com.zalsavex.yiqi.MyInvitationActivity;
import com.zalsavex.yiqi.MyPictureActivity;
import com.zalsavex.yiqi.MySettingActivity;
import com.zalsavex.yiqi.MyYiQiMoneyActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReadNameTopWebView;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.LoginTipCustomDialog;
import com.google.zxing.activity.CaptureActivity;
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
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Each of these four actions makes MyReceiver rerun initData, so other screens can force this
	 * page to reload after changing the head picture, a withdrawal, a real-name push or a
	 * successful top-up.
	 */
	private static final String ACTION_HEADPIC = "com.headpic";
	private static final String ACTION_WITHDRAWALS = "com.withdrawalsSuccess";
	private static final String ACTION_GETUIISREAL = "com.getuiIsreal";
	private static final String ACTION_ADDMOENYSUCCESS = "com.addMoneySuccess"; // 增值成功
	/**
	 * Equal to REQUEST_CODE (1), which the scanner is started with, so onActivityResult matches
	 * the scan under this constant.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	/**
	 * Used twice: as the prefix for the relative head picture path, and as the source of the only
	 * host that isServerUrl accepts.
	 */
	private static final String SERVER_URL = "http://www.app-server.example/";

	@ViewInject(R.id.iv_my_headpic)
	private ImageView iv_my_headpic;

	@ViewInject(R.id.iv_my_sao)
	private ImageView iv_my_sao;

	@ViewInject(R.id.rl_my_info)
	private RelativeLayout rl_my_info;

	@ViewInject(R.id.tv_my_username)
	private TextView tv_my_username;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	@ViewInject(R.id.ll_my_invitation)
	private LinearLayout ll_my_invitation;
	@ViewInject(R.id.ll_my_money)
	private LinearLayout ll_my_money;
	@ViewInject(R.id.tv_my_phone)
	private TextView tv_my_phone;
	@ViewInject(R.id.rl_my_message)
	private RelativeLayout rl_my_message;

	private int REQUEST_CODE = 1;
	/**
	 * The scan result counts as a success only when the capture screen returns 161, not the
	 * platform's Activity.RESULT_OK.
	 */
	private int RESULT_OK = 161;
	private String code;
	private String qycode;

	@ViewInject(R.id.ll_my_auth)
	private LinearLayout ll_my_auth;
	@ViewInject(R.id.iv_setting)
	private ImageView iv_setting;

	@ViewInject(R.id.ll_my_follow)
	private LinearLayout ll_my_follow;

	@ViewInject(R.id.ll_my_photo)
	private LinearLayout ll_my_photo;

	private String isreal;
	/**
	 * Stays "0" until an "indexs" response sets it from the "status" field, so the auth screen
	 * gets "0" if opened before then.
	 */
	private String isAuth = "0";
	private String isjsj;
	private String yb = "";

	private MyReceiver myReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// 注册广播接收者
		if (myReceiver != null) {
			// A receiver left from an earlier view is unregistered first so that the new one is
			// not added on top of it; the exception from an already unregistered receiver is
			// ignored.
			try {
				getActivity().unregisterReceiver(myReceiver);
			} catch (Exception e) {
			}
		}
		myReceiver = new MyReceiver();
		IntentFilter headpicFilter = new IntentFilter();
		headpicFilter.addAction(ACTION_HEADPIC);
		// The same receiver is registered once per action with its own filter, and the single
		// unregisterReceiver call in onDestroy removes all of those registrations together.
		getActivity().registerReceiver(myReceiver, headpicFilter);

		IntentFilter withdrawalsFilter = new IntentFilter();
		withdrawalsFilter.addAction(ACTION_WITHDRAWALS);
		getActivity().registerReceiver(myReceiver, withdrawalsFilter);

		IntentFilter getuiFilter = new IntentFilter();
		getuiFilter.addAction(ACTION_GETUIISREAL);
		getActivity().registerReceiver(myReceiver, getuiFilter);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_ADDMOENYSUCCESS);
		getActivity().registerReceiver(myReceiver, intentFilter);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.fragment_my, null);
		ViewUtils.inject(this, view);

		// The ImageLoader singleton has to be configured before getInstance is used for
		// displayImage in the Handler.
		initImageLoader(context);
		// The drawable for loading, empty URI and failure is the same default head picture; only
		// the disk cache is used, and the displayer rounds corners with radius 180.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_my_headpic)
				.showImageForEmptyUri(R.drawable.img_my_headpic).showImageOnFail(R.drawable.img_my_headpic)
				.cacheInMemory(false).cacheOnDisc(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500)).bitmapConfig(Bitmap.Config.ALPHA_8)// 设置图片的解码类型
				.displayer(new RoundedBitmapDisplayer(180)).build();
		imageLoader = ImageLoader.getInstance();

		iv_my_sao.setOnClickListener(this);
		rl_my_info.setOnClickListener(this);
		ll_my_invitation.setOnClickListener(this);
		ll_my_money.setOnClickListener(this);

		ll_my_auth.setOnClickListener(this);
		ll_my_photo.setOnClickListener(this);
		ll_my_follow.setOnClickListener(this);
		iv_setting.setOnClickListener(this);
		rl_my_message.setOnClickListener(this);

		return view;
	}

	@Override
	public void initData() {
		try {
			// If the cached user bean is missing, the exception leaves code and qycode as they
			// were (null on the first call), and the request is still sent with those values.
			code = CacheManager.instance().getCode();
			qycode = CacheManager.instance().getUserBean().getQycode();
		} catch (Exception e) {
		}
		getIndexs(code, qycode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_setting: {
			// Only settings, scanning and personal info check login here; the other entries open
			// without a check.
			if (cacheManager.getLoginStatus() == CacheManager.UnLogin) {
				LoginTipCustomDialog.loginDialogShow(context);
			} else {
				Intent intent = new Intent();
				intent.setClass(context, MySettingActivity.class);
				context.startActivity(intent);
				MobclickAgent.onEvent(getActivity(), "me_setting");
			}
			break;
		}
		case R.id.ll_my_follow: {
			Intent intent = new Intent(context, FollowListActivity.class);
			intent.putExtra("type", "1");
			// Uses the code read by the most recent initData, which may still be null if the cache
			// lookup failed.
			intent.putExtra("code", code);
			startActivity(intent);
			break;
		}
		case R.id.iv_my_sao: {
			if (cacheManager.getLoginStatus() == CacheManager.UnLogin) {
				LoginTipCustomDialog.loginDialogShow(context);
			} else {
				Intent intent = new Intent(context, CaptureActivity.class);
				startActivityForResult(intent, REQUEST_CODE);
				MobclickAgent.onEvent(getActivity(), "me_saoma");
			}
			break;
		}
		case R.id.rl_my_info: {
			if (cacheManager.getLoginStatus() == CacheManager.UnLogin) {
				LoginTipCustomDialog.loginDialogShow(context);
			} else {
				Intent intent = new Intent();
				intent.setClass(context, MyInformationActivity.class);
				context.startActivity(intent);
				MobclickAgent.onEvent(getActivity(), "me_myinfo");
			}
			break;
		}
		case R.id.rl_my_message: {
			Intent intent = new Intent();
			intent.setClass(context, MessageCoreActivity.class);
			context.startActivity(intent);
			break;
		}
		case R.id.ll_my_invitation: {
			Intent intent = new Intent();
			intent.setClass(context, MyInvitationActivity.class);
			context.startActivity(intent);
			MobclickAgent.onEvent(getActivity(), "me_yqhy");
			break;
		}
		case R.id.ll_my_money: {
			Intent intent = new Intent();
			intent.setClass(context, MyYiQiMoneyActivity.class);

			// An empty balance string is sent as "0", so the money screen never gets an empty
			// yqbNum.
			if (TextUtils.isEmpty(yb)) {
				yb = "0";
			}
			intent.putExtra("yqbNum", yb);
			intent.putExtra("isreal", isreal);
			context.startActivity(intent);
			MobclickAgent.onEvent(context, "me_zjmoeny");
			break;
		}
		case R.id.ll_my_auth:
		{
			Intent intent = new Intent();
			intent.setClass(context, MyAuthenticationJumActivity.class);
			intent.putExtra("isreal", isreal);
			// Both flags come from the last "indexs" response; before one arrives, isreal is null
			// and isAuth is "0".
			intent.putExtra("isAuth", isAuth);
			context.startActivity(intent);
			MobclickAgent.onEvent(context, "me_auth");
			break;
		}

		case R.id.ll_my_photo: {
			Intent intent = new Intent();
			intent.setClass(context, MyPictureActivity.class);
			context.startActivity(intent);
			MobclickAgent.onEvent(getActivity(), "me_zcxc");
			break;
		}

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == RESULT_OK) {
				Log.i("tyu", "扫描成功后准备跳转");
				Bundle bundle = data.getExtras();
				String result = bundle.getString("qr_scan_result");
				// A link must contain "hy_xf/hy_xf" and point at the server host to count as
				// member consumption; then "&code=" and the user's code are appended, which
				// assumes the link already has a query string. Any other scan, including a null
				// result, opens unchanged with no user code.
				if (result != null && result.contains("hy_xf/hy_xf") && isServerUrl(result)){
					Intent intent = new Intent(getActivity(), ReadNameTopWebView.class);
					intent.putExtra("url",result+"&code="+CacheManager.instance().getUserBean().getCode());
					intent.putExtra("title", "会员消费");
					startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.setClass(context, ReadNameTopWebView.class);
					intent.putExtra("url", result);
					intent.putExtra("title", "扫描结果");
					context.startActivity(intent);
				}
			}
			break;
		}
	}

	/**
	 * Parses the URL and compares only its scheme and parsed host, so the same host in different
	 * letter case passes, but a link that only names the server host in its path or query fails.
	 */
	private static boolean isServerUrl(String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& host != null && host.equalsIgnoreCase(Uri.parse(SERVER_URL).getHost());
	}

	private void getIndexs(final String code, final String qycode) {
		// Runs the network call on a worker thread and posts the raw reply with what = 1 so that
		// it is handled on the main thread.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams("indexs", "yqmine.php");
				baseRequestParams.addBodyParameter("code", code);
				baseRequestParams.addBodyParameter("qycode", qycode);
				LoginProtocol loginProtocol = new LoginProtocol();
				String resulet = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = resulet;
				handler.sendMessage(message);

				Log.i("598", "indexs---->" + resulet);

			}
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String resulet = (String) msg.obj;
				try {
					// Removes a leading byte-order mark, which would otherwise stop the JSON text
					// from parsing.
					if (resulet.startsWith("\ufeff")) {
						resulet = resulet.substring(1);
					}
					JSONObject jsonObject = new JSONObject(resulet);
					int errcode = jsonObject.getInt("errcode");
					// getString throws if a key is missing, so a reply without, for example,
					// "isjsf" keeps the earlier isreal and isAuth values and skips the view
					// refresh below.
					if (errcode == 0) {
						isreal = jsonObject.getString("isreal");
						isAuth = jsonObject.getString("status");
						isjsj = jsonObject.getString("isjsf");
						String realname = jsonObject.getString("realname");
						try {
							CacheManager.instance().getUserBean().setRealname(realname);
						} catch (Exception e) {
						}
						// The name, phone and head picture come from the cached user bean, not
						// from this reply; the reply only starts the refresh, and a missing bean
						// leaves the views as they were.
						try {
							tv_my_username.setText(CacheManager.instance().getUserBean().getUsername());
							tv_my_phone.setText(CacheManager.instance().getUserBean().getMobile());
							// The stored head picture path is relative, so the server base URL is
							// put in front of it.
							imageLoader.displayImage(
									SERVER_URL + CacheManager.instance().getUserBean().getHeadpic(),
									iv_my_headpic, options);
						} catch (Exception e) {
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 100:
				Bitmap bitmap = (Bitmap) msg.obj;
				int t = msg.arg1;
				break;
			default:
				break;
			}
		};
	};

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The head-picture and withdrawal actions only reload the page; the other two first
			// update a flag on the cached user bean and then reload.
			if (ACTION_HEADPIC.equals(action)) {
				initData();
			} else if (ACTION_WITHDRAWALS.equals(action)) {
				initData();
			} else if (ACTION_GETUIISREAL.equals(action)) {
				try {
					CacheManager.instance().getUserBean().setIsreal("1");
				} catch (Exception e) {
				}
				initData();
				Log.i("ffff", "执行我的页面刷新");
			} else if (ACTION_ADDMOENYSUCCESS.equals(action)) {
				// Unlike the real-name branch, this call has no try block, so a missing cached
				// user bean makes it throw before initData runs.
				CacheManager.instance().getUserBean().setIsvip("1");
				initData();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (myReceiver != null) {
				// Removes every filter registered in onCreateView, since all four use this one
				// receiver instance.
				getActivity().unregisterReceiver(myReceiver);
			}
		} catch (Exception e) {
		}
	}

	private void initImageLoader(Context context) {
		context.getExternalCacheDir();
		// Memory-cached images are capped at 480×800, three download threads run at priority
		// NORM_PRIORITY - 2 (3), memory holds 4 MB, the disk cache holds up to 50 MB or 100 files,
		// and LIFO order loads the newest requests first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(480, 800) // 每个缓存文件的最大宽高
				.threadPoolSize(3)// 线程池内线程的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)// 设置当前线程的优先级
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
				.memoryCacheSize(4 * 1024 * 1024).discCacheSize(50 * 1024 * 1024).discCacheFileNameGenerator(new HashCodeFileNameGenerator())// 将保存的时候的URI名称用HASHCODE加密
				.tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100)// 缓存的文件数量
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
				.build();// 开始构建
		ImageLoader.getInstance().init(config);
	}

}
