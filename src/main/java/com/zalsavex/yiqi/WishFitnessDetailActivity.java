/*
 * Shows the details of one support team for a wish and lets the user accept its task. onCreate
 * reads wishid and jsfid from the launching Intent, sets up image loading and calls helperDetail,
 * which sends a request on a worker thread. The reply comes back to handler as message 1, which
 * stores the reply's fields and calls initData to fill the views. Accepting goes through a
 * confirmation dialog to wishAddTask, whose reply comes back as message 2. The string fields are
 * shared by the handler, initData and the click handlers, and they stay null until message 1
 * succeeds.
 */
package com.zalsavex.yiqi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.dialog.MyFitnessWishDetailDialog;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的祝愿-祝愿-祝愿详情
 */
public class WishFitnessDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/** 返回 **/
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	/** 支援队 **/
	@ViewInject(R.id.tv_wish_detail_zhiyuan)
	private TextView tv_wish_detail_zhiyuan;

	/** 接受任务 **/
	@ViewInject(R.id.tv_wish_fitness_detail_next)
	private TextView tv_wish_fitness_detail_next;

	/** 店铺名字 **/
	@ViewInject(R.id.tv_wish_fitness_detail_shopname)
	private TextView tv_wish_fitness_detail_shopname;

	/** 钱 **/
	@ViewInject(R.id.tv_wish_fitness_detail_money)
	private TextView tv_wish_fitness_detail_money;

	/** 钱 **/
	@ViewInject(R.id.tv_wish_fitness_detail_wishmoney)
	private TextView tv_wish_fitness_detail_wishmoney;

	/** 任务 **/
	@ViewInject(R.id.tv_wish_fitness_detail_tasks)
	private TextView tv_wish_fitness_detail_tasks;

	/** 店铺图标 **/
	@ViewInject(R.id.iv_wish_fitness_detail_pic)
	private ImageView iv_wish_fitness_detail_pic;

	/** 店铺图标 **/
	@ViewInject(R.id.iv_wish_fitness_detail_bg)
	private ImageView iv_wish_fitness_detail_bg;

	/** 用户名字 **/
	@ViewInject(R.id.tv_wish_detail_username)
	private TextView tv_wish_detail_username;

	/** 其他人数 **/
	@ViewInject(R.id.tv_wish_detail_person)
	private TextView tv_wish_detail_person;

	/** 用户头像 **/
	@ViewInject(R.id.iv_wish_detail_headpic)
	private ImageView iv_wish_detail_headpic;

	/** html内容 **/
	@ViewInject(R.id.web_wish_fitness_detail)
	private WebView web_wish_fitness_detail;

	/** 参数 **/
	private String wishid;
	// 接收功能的参数
	private String jsfid;
	/**
	 * These are filled from the errmsg object of the helperdetail reply in handler case 1 and stay
	 * null until then.
	 */
	private String ids;
	private String shopname;
	private String logo;
	private String money;
	private String intro;
	private String wishmoney;
	private String tasks;
	private String headpic;
	private String username;
	private String person;
	private String bjpic;
	// 微信
	private String weixin;
	// 手机号
	private String mobile;

	/**
	 * This is the process-wide ImageLoader singleton, fetched after initImageLoader has given it a
	 * configuration.
	 */
	private ImageLoader imageLoader;

	/**
	 * options draws the shop logo rounded, and options2 draws the head picture and the background
	 * without rounding.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions options2;
	/** next **/
	@ViewInject(R.id.rl_next)
	private RelativeLayout rl_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android throws if a window
		// feature is requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wish_fitness_detail);
		// Injection fills the @ViewInject fields from the layout that was just set, so nothing may
		// touch those views before this call.
		ViewUtils.inject(this);

		wishid = getIntent().getStringExtra("wishid");
		jsfid = getIntent().getStringExtra("jsfid");
		String type = getIntent().getStringExtra("type");
		// Any non-empty type extra hides the accept-task row, which leaves the screen view-only.
		if (!TextUtils.isEmpty(type)) {
			rl_next.setVisibility(View.GONE);
		}

		// The loader has to be configured here, before getInstance and the displayImage calls in
		// initData use it.
		initImageLoader(this);
		// The builder keeps one displayer, so the later RoundedBitmapDisplayer(180) replaces the
		// fade-in displayer set just before it.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.picture_default)
				.showImageForEmptyUri(R.drawable.picture_default)
				.showImageOnFail(R.drawable.picture_default)
				.cacheInMemory(false).cacheOnDisc(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500))
				.bitmapConfig(Bitmap.Config.ALPHA_8)
				.displayer(new RoundedBitmapDisplayer(180)).build();
		options2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.picture_default)
				.showImageForEmptyUri(R.drawable.picture_default)
				.showImageOnFail(R.drawable.picture_default)
				.cacheInMemory(false).cacheOnDisc(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500))
				.bitmapConfig(Bitmap.Config.ALPHA_8).build();

		imageLoader = ImageLoader.getInstance();

		iv_back.setOnClickListener(this);
		tv_wish_detail_zhiyuan.setOnClickListener(this);
		tv_wish_fitness_detail_next.setOnClickListener(this);

		// The loading dialog shown here is dismissed in handler case 1 whether the reply parses or
		// not.
		LoadingManager.getManager().showLoadingDialog(this);
		helperDetail();

	}

	/**
	 * Called only from handler case 1, after every field has been parsed; for example, a money
	 * value of "200" shows as "已成功完成用户心愿价值：200元".
	 */
	public void initData() {

		tv_wish_fitness_detail_shopname.setText(shopname);
		tv_wish_fitness_detail_money.setText("已成功完成用户心愿价值：" + money + "元");
		tv_wish_fitness_detail_wishmoney.setText(wishmoney + "元/人");
		tv_wish_fitness_detail_tasks.setText(tasks);

		if (!TextUtils.isEmpty(intro)) {
			// The intro is rendered as UTF-8 HTML with no base URL, so relative links in it have
			// nothing to resolve against.
			web_wish_fitness_detail.loadDataWithBaseURL(null, intro,
					"text/html", "utf-8", null);
		}
		tv_wish_detail_username.setText(username);
		// The head picture is loaded only when a path was returned, while the logo below is always
		// requested, once rounded and once plain as the background.
		if (!TextUtils.isEmpty(headpic)) {
			imageLoader.displayImage("http://www.images.example/" + headpic,
					iv_wish_detail_headpic, options2);
		}

		tv_wish_detail_person.setText(person);
		imageLoader.displayImage("http://www.images.example/" + logo,
				iv_wish_fitness_detail_pic, options);

		imageLoader.displayImage("http://www.images.example/" + logo,
				iv_wish_fitness_detail_bg, options2);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_wish_detail_zhiyuan:
			// With both contacts empty the tap does nothing, and this includes taps before the
			// details arrive, when both are still null.
			if (TextUtils.isEmpty(weixin) && TextUtils.isEmpty(mobile)) {
				return;
			}
			final MyFitnessWishDetailDialog dialog = new MyFitnessWishDetailDialog(
					this);
			dialog.setContent(username, headpic, weixin, mobile);
			dialog.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The first dialog button copies the WeChat id to the clipboard.
					ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setText(weixin);
					Toast.makeText(WishFitnessDetailActivity.this, "复制成功!",
							Toast.LENGTH_LONG).show();
				}
			});
			dialog.setOnClickListener2(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// ACTION_CALL places the call straight away instead of opening the dialer, and
					// Android requires the CALL_PHONE permission for it.
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + mobile));
					startActivity(intent);
				}
			});
			break;
		case R.id.tv_wish_fitness_detail_next:
			final TwoBtnDialog fangqiDialog = new TwoBtnDialog(this);
			fangqiDialog.setTitle("温馨提示");
			fangqiDialog
					.setMessage("①接受本任务后则开始为期7日的任务进行周期。②完成1个任务即可获得单笔现金奖励。③ 7天后可以重新许愿。");
			// The positive button is labelled cancel and only closes the dialog, while the
			// negative button, labelled confirm, sends the accept request.
			fangqiDialog.setPositiveButton("取消", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fangqiDialog.dismiss();
				}
			});
			fangqiDialog.setImagevisibility();
			fangqiDialog.setNegativeButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fangqiDialog.dismiss();
					// This loading dialog is dismissed in handler case 2.
					LoadingManager.getManager().showLoadingDialog(
							WishFitnessDetailActivity.this);
					wishAddTask();
				}
			});
			break;

		default:
			break;
		}
	}

	// 支援队详情
	public void helperDetail() {
		// Runs the network call off the main thread and hands its raw reply string to handler as
		// message 1.
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {

				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"helperdetail", "yq_smallsoft.php");
				baseRequestParams.addBodyParameter("code", CacheManager
						.instance().getUserBean().getCode());
				baseRequestParams.addBodyParameter("wishid", wishid);
				baseRequestParams.addBodyParameter("jsfid", jsfid);
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = load;
				handler.sendMessage(message);

				Log.i("wish", "心愿支援团详情-->" + load);
			}
		});

	}

	// 接受任务
	public void wishAddTask() {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {

				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"addtask", "yq_smallsoft.php");
				baseRequestParams.addBodyParameter("code", CacheManager
						.instance().getUserBean().getCode());
				baseRequestParams.addBodyParameter("wishid", wishid);
				baseRequestParams.addBodyParameter("jsfid", jsfid);
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				// The what value 2 sends this reply to the accept-task branch of handler.
				message.what = 2;
				message.obj = load;
				handler.sendMessage(message);

				Log.i("wish", "接受任务-->" + load);
			}
		});

	}

	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs on the main looper, where the views may be updated.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");

					// A non-zero errcode leaves the fields and views untouched, and getString
					// throws on a missing key, so a partial reply skips initData.
					if (errcode == 0) {
						JSONObject jsonObject2 = jsonObject
								.getJSONObject("errmsg");
						ids = jsonObject2.getString("ids");
						shopname = jsonObject2.getString("shopname");
						logo = jsonObject2.getString("logo");
						money = jsonObject2.getString("money");
						intro = jsonObject2.getString("intro");
						mobile = jsonObject2.getString("mobile");
						wishmoney = jsonObject2.getString("wishmoney");
						tasks = jsonObject2.getString("tasks");
						headpic = jsonObject2.getString("headpic");
						username = jsonObject2.getString("username");
						person = jsonObject2.getString("person");
						bjpic = jsonObject2.getString("bjpic");
						weixin = jsonObject2.getString("weixin");
						initData();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The dismissal comes after the try/catch, so the dialog closes on a parse failure
				// too.
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			case 2:
				String json2 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json2);
					int errcode = jsonObject.getInt("errcode");

					// On success, listeners of the com.wishTaskAcceptSuccess broadcast are told
					// before the screen closes, and any other errcode leaves the screen open.
					if (errcode == 0) {
						Toast.makeText(WishFitnessDetailActivity.this,
								"任务接受成功！", Toast.LENGTH_SHORT).show();

						Intent intent = new Intent();
						intent.setAction("com.wishTaskAcceptSuccess");
						sendBroadcast(intent);

						finish();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			}

		}
	};

	/**
	 * Sets a 480x800 limit for decoded images in memory, 3 loader threads below normal priority, a
	 * 4 MB frequency-limited memory cache, a 50 MB disk cache of at most 100 files, LIFO task
	 * order, and 5 s connect and 30 s read timeouts.
	 */
	private void initImageLoader(Context context) {
		context.getExternalCacheDir();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
				.memoryCacheSize(4 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100) // 緩存的文件數量
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // 連接與讀取超時，單位毫秒
				.build();
		ImageLoader.getInstance().init(config);
	}
}
