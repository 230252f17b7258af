/*
 * Shows the detail screen for one allowance category, chosen by the "type" intent extra. The
 * screen's data is fetched on a background thread and rendered on the main thread. onCreate
 * registers two receivers, sets up the image loader and calls apply, which posts the server reply
 * as message 1 to handler. handler parses that reply into money, daytime, ybnum and isreal, and
 * onClick checks those fields before opening either the payment screen or real-name verification.
 * The receivers update the verification label and the apply button when broadcasts arrive, and
 * onDestroy unregisters both.
 */
package com.zalsavex.yiqi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.PopMenu;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadNameDividendDetailActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.iv_right)
	private ImageView iv_right;
	@ViewInject(R.id.iv_discovery_detail_bg)
	private ImageView iv_discovery_detail_bg;
	@ViewInject(R.id.tv_divident_num)
	private TextView tv_divident_num;
	@ViewInject(R.id.tv_into)
	private TextView tv_into;
	@ViewInject(R.id.iv_fenxiang)
	private ImageView iv_fenxiang;
	@ViewInject(R.id.web_intro)
	private WebView web_intro;
	private PopMenu popMenu;

	@ViewInject(R.id.btn_next)
	private Button btn_next;
	@ViewInject(R.id.ll_dividend_smrz)
	private LinearLayout ll_dividend_smrz;
	@ViewInject(R.id.tv_smrz)
	private TextView tv_smrz;
	@ViewInject(R.id.ll_dividend_goto_smrz)
	private LinearLayout ll_dividend_goto_smrz;
	/**
	 * Verification state from the reply: "0" unverified, "1" passed, "2" failed, "3" in progress.
	 * It stays null until handler parses a reply, and MyReceiver can overwrite it with "3".
	 */
	private String isreal;

	private static final String ACTION_MYAUTHENTICATIONJUMP = "com.myAuthenticationJump";
	private static final String ACTION_DIVIDENDPAYSUCCESS = "com.dividendPaySuccess";
	/**
	 * There are two instances of the same receiver class, each registered for one action in
	 * onCreate. Both must be unregistered in onDestroy.
	 */
	private MyReceiver myReceiver1 = new MyReceiver();
	private MyReceiver myReceiver2 = new MyReceiver();
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	/**
	 * money, daytime and ybnum are filled by handler, and type and channel come from the intent.
	 * onClick forwards all five to the payment screen and treats any empty one as a failed load.
	 */
	private String money;
	private String daytime;// 日期
	private String ybnum;
	private String type;// 类型（1.就业 2.社保/公积金3.金融服务）
	private String channel;// 渠道

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_readname_dividend_detail);
		// Binds the @ViewInject fields, so it must follow setContentView and precede the
		// setListener calls below.
		ViewUtils.inject(this);
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction(ACTION_MYAUTHENTICATIONJUMP);
		this.registerReceiver(myReceiver1, filter1);
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction(ACTION_DIVIDENDPAYSUCCESS);
		this.registerReceiver(myReceiver2, filter2);
		// Configures the global ImageLoader before getInstance is used. In the options the second
		// displayer call replaces the first, so images are rounded rather than faded in.
		initImageLoader(ReadNameDividendDetailActivity.this);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_discovery_default)
				.showImageForEmptyUri(R.drawable.img_discovery_default)
				.showImageOnFail(R.drawable.img_discovery_default)
				.cacheInMemory(false).cacheOnDisc(true)
				.considerExifParams(true).displayer(new FadeInBitmapDisplayer(500))
				.bitmapConfig(Bitmap.Config.ALPHA_8).displayer(new RoundedBitmapDisplayer(180)).build();
		imageLoader = ImageLoader.getInstance();
		iv_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		iv_fenxiang.setOnClickListener(this);
		ll_dividend_goto_smrz.setOnClickListener(this);
		// getStringExtra returns null if the caller omits "type", so the equals calls below need
		// that extra. Types 1 to 3 each get their own title.
		type = getIntent().getStringExtra("type");
		if (type.equals("1")) {
			tv_title.setText("就业津贴");
		} else if (type.equals("2")) {
			tv_title.setText("社保/公积金");
		} else if (type.equals("3")) {
			tv_title.setText("金融服务");
		}
		// For type "2" or "3" the verification row and apply button are hidden, so only type "1"
		// lets the user apply.
		if(type.equals("2")||type.equals("3")){
			ll_dividend_smrz.setVisibility(View.GONE);
			btn_next.setVisibility(View.GONE);
		}
		channel = getIntent().getStringExtra("channel");
		
		// The dialog is dismissed by handler once message 1 arrives, whether parsing succeeds or
		// not.
		LoadingManager.getManager().showLoadingDialog(this);
		apply(type);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver1);
		unregisterReceiver(myReceiver2);
	}

	/**
	 * Created in a field initializer on the main thread, so handleMessage runs there and may touch
	 * views. Only what == 1, sent by apply, is handled.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String rusult = (String) msg.obj;
				try {
					// Fields are updated only when errcode is 0. num, daytime and pic come from
					// the first element of the errmsg array, while money, ybnum, isreal and status
					// sit at the top level of the object.
					JSONObject object = new JSONObject(rusult);
					int errcode = object.getInt("errcode");
					if (errcode == 0) {
						JSONArray j = object.getJSONArray("errmsg");
						JSONObject mobj = j.getJSONObject(0);
						String content = mobj.getString("content");
						// The description page is chosen only by the current type, for example
						// type=2 loads jiuye_xq.php?channel=yes&type=2.
						web_intro
								.loadUrl("http://www.app-host.example/jintie/jiuye_xq.php?channel=yes"
										+ "&type=" + type);
						String num = mobj.getString("num");
						daytime = mobj.getString("daytime");
						Log.i("rrrr", "7");
						String pic = mobj.getString("pic");
						money = object.getString("money");
						Log.i("rrrr", "8");
						ybnum = object.getString("ybnum");
						Log.i("rrrr", "9");

						isreal = object.getString("isreal");// 0.未认证1.已认证2.失败3.认证中
						if (isreal.equals("0")) {
							tv_smrz.setText("实名认证（未认证）");
						} else if (isreal.equals("1")) {
							tv_smrz.setText("实名认证（认证通过）");
						} else if (isreal.equals("2")) {
							tv_smrz.setText("实名认证（认证失败）");
						} else if (isreal.equals("3")) {
							tv_smrz.setText("实名认证（认证中）");
						}
						String status = object.getString("status");// 该状态用于判断是否已申请
						// Any value other than "1", including unknown ones, keeps the verification
						// row visible.
						if (isreal.equals("1")) {
							ll_dividend_smrz.setVisibility(View.GONE);
						} else {
							ll_dividend_smrz.setVisibility(View.VISIBLE);
						}
						// status "1" means the user already applied. The button is locked the same
						// way the pay-success broadcast locks it.
						if (status.equals("1")) {
							btn_next.setText("已申请");
							btn_next.setBackgroundResource(R.drawable.shape_ll_bank_card_next);
							btn_next.setClickable(false);
							btn_next.setEnabled(false);
						}
					}
				} catch (JSONException e) {
					Log.i("rrrr", "出错了-->" + e.toString());
					e.printStackTrace();
				}
				// Sits outside the try, so the loading dialog closes even when the JSON is
				// malformed.
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Performs the request off the main thread and hands the raw reply to handler as message 1.
	 * The body sends the cached user code plus the category as "types". This method is also called
	 * again from the retry dialog.
	 */
	public void apply(final String type) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			public void run() {
				BaseRequestParams params = new BaseRequestParams(
						RequstYQLH.APPLY);
				params.addBodyParameter("code", CacheManager.instance()
						.getCode());
				params.addBodyParameter("types", type);
				LoginProtocol lp = new LoginProtocol();
				String result = lp.load(params);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
				Log.i("dividend", result);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_next:
			// If any field is still empty, for example because the first load failed, a dialog
			// offers to reload. Here "确定" shows the loading dialog and calls apply again, while
			// "取消" only dismisses.
			if (TextUtils.isEmpty(money) || TextUtils.isEmpty(daytime)
					|| TextUtils.isEmpty(ybnum) || TextUtils.isEmpty(type)
					|| TextUtils.isEmpty(channel)) {
				final TwoBtnDialog ad = new TwoBtnDialog(this);
				ad.setTitle("提示");
				ad.setMessage("数据加载失败！是否刷新？");
				ad.setPositiveButton("取消", new View.OnClickListener() {
					public void onClick(View v) {
						ad.dismiss();
					}
				});
				ad.setImagevisibility();
				ad.setNegativeButton("确定", new View.OnClickListener() {
					public void onClick(View v) {
						ad.dismiss();
						LoadingManager.getManager().showLoadingDialog(
								ReadNameDividendDetailActivity.this);
						apply(type);
					}
				});
			} else if (!isreal.equals("1")) {
				final TwoBtnDialog ad = new TwoBtnDialog(this);
				ad.setTitle("温馨提示");
				ad.setMessage("申请需要实名认证，是否进行实名认证");
				ad.setPositiveButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ad.dismiss();
					}
				});
				ad.setImagevisibility();
				ad.setNegativeButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ad.dismiss();
						Intent intent = new Intent();
						intent.setClass(ReadNameDividendDetailActivity.this, MyAuthenticationInfoActivity.class);
						intent.putExtra("isreal", isreal);
						startActivity(intent);
					}
				});
			}else {
				// The screen passes daytime under the key "date". The other four values keep their
				// own names.
				Intent intent = new Intent(this, ApplyPayDividendActivity.class);
				intent.putExtra("money", money);
				intent.putExtra("date", daytime);
				intent.putExtra("ybnum", ybnum);
				intent.putExtra("type", type);
				intent.putExtra("channel", channel);
				startActivity(intent);
			}
			break;
		case R.id.iv_right:
			// A fresh menu is built on every tap. The order of the three maps fixes the positions
			// that popmenuItemClickListener switches on.
			popMenu = new PopMenu(this, popmenuItemClickListener);
			List<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", "热门问题");
			map.put("img", R.drawable.zaiyiqi_qhrq);
			lists.add(map);
			HashMap<String, Object> map2 = new HashMap<String, Object>();
			map2.put("text", "反馈");
			map2.put("img", R.drawable.zaiyiqi_hyyx);
			lists.add(map2);
			HashMap<String, Object> map3 = new HashMap<String, Object>();
			map3.put("text", "分享");
			map3.put("img", R.drawable.zaiyiqi_wdzy);
			lists.add(map3);
			popMenu.addHashItems(lists);
			popMenu.showAtLocation(iv_right, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		// 跳转到实名认证
		case R.id.ll_dividend_goto_smrz:
			// Opens verification directly from the row, passing the current isreal, which may
			// still be null before the first reply.
			Intent intent = new Intent();
			intent.setClass(this, MyAuthenticationInfoActivity.class);
			intent.putExtra("isreal", isreal);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 弹出窗口功能点击监听
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position follows the list order built in onClick. 0 opens a web page built from type
			// and the user's code, 1 opens the questions screen, and 2 shares.
			popMenu.dismiss();
			switch (position) {
			case 0:
				Intent i = new Intent(ReadNameDividendDetailActivity.this,
						ReadNameTopWebView.class);
				i.putExtra("url",
						"http://www.app-host.example/jintie/renmen.php?type=" + type
								+ "&code="
								+ CacheManager.instance().getUserBean().getCode());
				i.putExtra("title", "我的客服");
				i.putExtra("isshow", "1");
				startActivity(i);
				break;
			case 1:
				Intent iss = new Intent(ReadNameDividendDetailActivity.this,
						ReadNameTopQuestionsActivity.class);
				startActivity(iss);
				break;
			case 2:
				showShare();
				break;
			default:
				break;
			}
		}
	};

	private void showShare() {
		// Sharing is skipped silently when type is empty. The share text is picked per type 1 to
		// 3, and any other type gets no text.
		if (!TextUtils.isEmpty(type)) {
			ShareSDK.initSDK(this);
			OnekeyShare oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();

			oks.setImageUrl("http://www.app-host.example/wx_fx2.png");
			// The link carries type and the user's code and ends with an empty id parameter.
			oks.setUrl("http://www.app-host.example/jintie/jiuye_xq.php" + "?type="
					+ type + "&code="
					+ CacheManager.instance().getUserBean().getCode() + "&id=");
			if (type.equals("1")) {
				oks.setText("2016年后高校毕业生可享受的国家津贴申办条件及办理流程");
			} else if (type.equals("2")) {
				oks.setText("职场人在失业/生育时可享受的国家津贴申办条件及办理流程");
			} else if (type.equals("3")) {
				oks.setText("[示例]为职场人提供最自由的金融服务（最高批核60万）");

			}
			oks.setTitle("[示例APP]职场人都在享受的服务");

			// 启动分享GUI
			oks.show(this);
		}
	}

	/**
	 * The memory cache is limited to 4 MB and the disk cache to 50 MB or 100 files. Downloads use
	 * a 5 second connect timeout and a 30 second read timeout, and the queue is LIFO so the newest
	 * requests load first.
	 */
	private void initImageLoader(Context context) {
		context.getExternalCacheDir();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				ReadNameDividendDetailActivity.this)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
				.memoryCacheSize(4 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Both instances share this class and branch on the action, so each reacts only to the action
	 * it was registered for.
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_MYAUTHENTICATIONJUMP.equals(action)) {
				// Marks verification as in progress without refetching, which keeps the apply
				// button routing to the verification dialog.
				isreal = "3";
				tv_smrz.setText("实名认证（认证中）");
			} else if (ACTION_DIVIDENDPAYSUCCESS.equals(action)) {
				// Payment success applies the same locked state as status "1" in handler, so a
				// second application cannot be started.
				btn_next.setText("已申请");
				btn_next.setBackgroundResource(R.drawable.shape_ll_bank_card_next);
				btn_next.setClickable(false);
				btn_next.setEnabled(false);
			}
		}
	}
}
