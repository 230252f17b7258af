/*
 * Shows a preview of a welfare item that has not been published yet, filled from Intent extras
 * plus the cached user, and lets the user call the contact number, choose a navigation app or open
 * an info page. onCreate injects views, configures the shared ImageLoader, builds display options,
 * copies the extras into fields and then calls initData. initData puts the non-empty fields on
 * screen. The received count, distance and publish time are fixed text rather than Intent data.
 * onClick dispatches by view id; the map button opens menuWindow, whose buttons are handled by
 * itemsOnClick using mapLat and mapLng read in onCreate.
 */
package com.zalsavex.yiqi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.util.AMapUtil;
import com.zalsavex.yiqi.view.SelectPicPopupWindow;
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

public class WelfareDatailPreviewActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.iv_welfare_detail_headpic)
	private ImageView iv_welfare_detail_headpic;// 头像
	@ViewInject(R.id.iv_welfare_detail_call)
	private ImageView iv_welfare_detail_call;
	@ViewInject(R.id.iv_welfare_detail_logo)
	private ImageView iv_welfare_detail_logo;
	@ViewInject(R.id.rl_welfare_detail_info)
	private RelativeLayout rl_welfare_detail_info;
	@ViewInject(R.id.rl_welfare_detail_gotomap)
	private RelativeLayout rl_welfare_detail_gotomap;// 导航
	@ViewInject(R.id.rl_content)
	private RelativeLayout rl_content;
	@ViewInject(R.id.tv_welfare_detail_title)
	private TextView tv_welfare_detail_title;// 标题
	@ViewInject(R.id.tv_welfare_detail_title2)
	private TextView tv_welfare_detail_title2;// 标题2
	@ViewInject(R.id.tv_welfare_detail_money)
	private TextView tv_welfare_detail_money;// 赠送人数
	@ViewInject(R.id.tv_welfare_detail_lnum)
	private TextView tv_welfare_detail_lnum;// 已领人数
	@ViewInject(R.id.tv_welfare_detail_myduty)
	private TextView tv_welfare_detail_myduty;
	@ViewInject(R.id.tv_welfare_detail_aictance)
	private TextView tv_welfare_detail_aictance;// 距离
	@ViewInject(R.id.tv_welfare_detail_address)
	private TextView tv_welfare_detail_address;// 地址
	@ViewInject(R.id.tv_welfare_detail_companyname)
	private TextView tv_welfare_detail_companyname;// 商家名字
	@ViewInject(R.id.tv_welfare_detail_username)
	private TextView tv_welfare_detail_username;// 发布人
	@ViewInject(R.id.tv_welfare_detail_starttime)
	private TextView tv_welfare_detail_starttime;// 发布时间
	@ViewInject(R.id.tv_welfare_detail_date)
	private TextView tv_welfare_detail_date;// 有效日期

	@ViewInject(R.id.wv_welfare_detail_intro)
	private WebView wv_welfare_detail_intro;// 详情

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private String title;
	private String slogo;
	private String companyname;
	private String address;
	private String mobilePhone;
	private String lnum;
	private String person;
	private String starttime;
	private String endtime;
	private String intro;
	private String username;
	private String code;
	private String mapLat;
	private String mapLng;

	/**
	 * Encoded image bytes from the "logo" extra, decoded with BitmapFactory in initData; when
	 * null, no logo is set.
	 */
	private byte[] logo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welfare_detail_preview);
		ViewUtils.inject(this);
		// Configures the process-wide ImageLoader singleton; this must happen before displayImage
		// is called in initData.
		initImageLoader(WelfareDatailPreviewActivity.this);

		// The same default drawable is used while loading, for an empty URI and on failure; images
		// are cached on disk but not in memory. Each displayer call replaces the previous one, so
		// the built options use the rounded displayer with radius 180.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.picture_default) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.picture_default) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.picture_default) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new FadeInBitmapDisplayer(500))
				.displayer(new RoundedBitmapDisplayer(180))
				.bitmapConfig(Bitmap.Config.ALPHA_8) // 设置图片的解码类型
				.build();
		imageLoader = ImageLoader.getInstance();
		iv_back.setOnClickListener(this);
		iv_welfare_detail_call.setOnClickListener(this);
		rl_welfare_detail_gotomap.setOnClickListener(this);
		rl_welfare_detail_info.setOnClickListener(this);
		// code and username come from the cached user, not the Intent; code also gates the info
		// page in onClick.
		code = cacheManager.getUserBean().getCode();
		// Received count is fixed at "0", so the lnum check in initData passes and the text reads
		// that zero people have received it.
		lnum = "0";
		username = cacheManager.getUserBean().getUsername();

		// A missing extra leaves its field null; initData skips the matching view for null or
		// empty values.
		mobilePhone = getIntent().getStringExtra("tel");
		title = getIntent().getStringExtra("title");
		slogo = getIntent().getStringExtra("slogo");
		person = getIntent().getStringExtra("person");
		starttime = getIntent().getStringExtra("starttime");
		endtime = getIntent().getStringExtra("endtime");
		companyname = getIntent().getStringExtra("companyname");
		mapLat = getIntent().getStringExtra("lat");
		mapLng = getIntent().getStringExtra("lng");
		address = getIntent().getStringExtra("address");
		intro = getIntent().getStringExtra("intro");
		logo = getIntent().getByteArrayExtra("logo");

		initData();
	}

	/**
	 * 填充数据
	 */
	public void initData() {
		if (!TextUtils.isEmpty(title))
			tv_welfare_detail_title.setText(title);
		if (!TextUtils.isEmpty(slogo))
			tv_welfare_detail_title2.setText(slogo);
		if (!TextUtils.isEmpty(lnum)) {
			tv_welfare_detail_lnum.setText("已领" + lnum + "人");
		}
		// person is concatenated without a check, and Java turns a null string into the text null
		// here.
		tv_welfare_detail_money.setText("共计赠送" + person + "人");
		// Both dates are read as yyyyMMdd. Characters 0-4, 4-6 and 6-8 become year, month and day
		// joined by hyphens, and the two dates are joined by 至. A string shorter than eight
		// characters makes substring throw.
		if (!TextUtils.isEmpty(starttime) && !TextUtils.isEmpty(endtime)) {
			tv_welfare_detail_date.setText(starttime.substring(0, 4) + "-"
					+ starttime.subSequence(4, 6) + "-"
					+ starttime.substring(6, 8) + " 至 "
					+ endtime.substring(0, 4) + "-"
					+ endtime.subSequence(4, 6) + "-"
					+ endtime.substring(6, 8));
		}

		tv_welfare_detail_aictance.setText("距您 " + "0" + "km（发布成功后计算距离信息）");
		if (!TextUtils.isEmpty(address))
			tv_welfare_detail_address.setText(address);
		if (!TextUtils.isEmpty(companyname)) {
			tv_welfare_detail_companyname.setText(companyname);
		}
		// intro is rendered as HTML text in UTF-8 with no base URL.
		if (!TextUtils.isEmpty(intro))
			wv_welfare_detail_intro
					.loadDataWithBaseURL(null, intro, "text/html", "utf-8", null);
		if (!TextUtils.isEmpty(username))
			tv_welfare_detail_username.setText(username);

		tv_welfare_detail_starttime.setText("发布时间（以发布成功时间为准）");

		if (logo != null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(logo, 0, logo.length);
			iv_welfare_detail_logo.setImageBitmap(bitmap);
		}
		// The user's head picture path is appended to a fixed server prefix and loaded
		// asynchronously with the options built in onCreate.
		imageLoader.displayImage("http://www.appserver.example/"+cacheManager.getUserBean().getHeadpic(),
				iv_welfare_detail_headpic, options);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_welfare_detail_call:
			// With no phone number the call button does nothing. Otherwise a two-button dialog is
			// configured in which the positive button starts ACTION_CALL, and the platform
			// requires the CALL_PHONE permission for that intent.
			if (!TextUtils.isEmpty(mobilePhone)) {
				final TwoBtnDialog dialog = new TwoBtnDialog(
						WelfareDatailPreviewActivity.this);
				dialog.setTitle("提示");
				dialog.setMessage("是否拨打" + mobilePhone + "？");
				dialog.setPositiveButton("拨打", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + mobilePhone));
						startActivity(intent);

					}
				});
				dialog.setImagevisibility();
				dialog.setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
			break;
		case R.id.rl_welfare_detail_gotomap:
			// Navigation needs the address and both coordinates; if any is empty the tap is
			// ignored.
			if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(mapLat)
					&& !TextUtils.isEmpty(mapLng)) {
				// Stored in a field so that itemsOnClick can dismiss it; a new window is created
				// on each tap.
				menuWindow = new SelectPicPopupWindow(
						WelfareDatailPreviewActivity.this, itemsOnClick,
						"高德地图", "百度地图", "取消", null);
				menuWindow.showAtLocation(rl_content,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		case R.id.rl_welfare_detail_info:
			// The info page receives the cached user's code and the fixed info flag "1".
			if (!TextUtils.isEmpty(code)) {
				Intent intent = new Intent(WelfareDatailPreviewActivity.this,
						ReadNameInfoAcitivity.class);
				intent.putExtra("code", code);
				intent.putExtra("info", "1");
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化ImageLoader
	 * 
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	private void initImageLoader(Context context) {
		context.getExternalCacheDir();
		// Memory cache is 4 MB with frequency-based eviction, and images are capped at 480x800 in
		// memory. The disk cache holds up to 50 MB and 100 files named by hash code. Three threads
		// at lowered priority load the newest requests first (LIFO). The downloader uses a 5 s
		// connect timeout and a 30 s read timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				// default = device screen dimensions 内存缓存文件的最大长宽
				.threadPoolSize(3)
				// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
				.memoryCacheSize(4 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100) // 缓存的文件数量
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Assigned only in onClick for the map button; itemsOnClick is attached only to the window
	 * created there, so menuWindow is set whenever that listener runs.
	 */
	private SelectPicPopupWindow menuWindow; // 地图选择弹出框
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dismissed before the switch, so the window closes for every button, including
			// cancel, which falls through to default.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_one:// 高德地图
				// Launches only when AMapUtil reports that package is installed; otherwise a toast
				// is shown. The coordinates are passed together with the fixed strings "test", "1"
				// and "2".
				if (AMapUtil.isInstallByRead("com.autonavi.minimap")) {

					AMapUtil.goToNaviActivity(WelfareDatailPreviewActivity.this,
							"test", null, mapLat, mapLng, "1", "2");
				} else {
					Toast.makeText(WelfareDatailPreviewActivity.this,
							"抱歉，你还没有安装高德地图！", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.btn_two:// 百度地图
				try {
					// The intent carries only a data URI with the destination as lat,lng and
					// driving mode. If no installed app handles it, startActivity throws, and the
					// catch shows the not-installed toast.
					Intent i1 = new Intent();
					i1.setData(Uri
							.parse("baidumap://map/direction?destination="
									+ mapLat + "," + mapLng + "&mode=driving"));
					startActivity(i1);
				} catch (Exception e) {
					Toast.makeText(WelfareDatailPreviewActivity.this,
							"抱歉，你还没有安装百度地图！", Toast.LENGTH_LONG).show();
				}
				break;

			default:
				break;
			}
		}
	};
}
