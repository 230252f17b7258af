/*
 * Shows a non-cancelable red-envelope dialog with company details, a round logo loaded from the
 * network, an open control and a close icon. The constructor shows the dialog, binds the views,
 * configures the shared ImageLoader and wires the close icon. The caller fills the fields with the
 * setters and attaches the open action with setOnClickListener. The caller then usually calls
 * startAnimation or platAnim to play the flip animation, which also locks the open control.
 */
package com.zalsavex.yiqi.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class RedBagDialog {
	AlertDialog ad;
	Context context;
	private ImageView iv_kai, iv_pic;
	private TextView tv_content, tv_company, tv_shopname, tv_address;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Stays null until startAnimation loads it.
	 */
	Animation mAnimation = null;

	public RedBagDialog(Context context) {
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		// Only the close icon or dismiss() can close it; the back key and outside touches are
		// ignored.
		ad.setCancelable(false);
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_red_bag);
		ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
		iv_kai = (ImageView) window.findViewById(R.id.iv_kai);
		iv_pic = (ImageView) window.findViewById(R.id.iv_pic);
		tv_company = (TextView) window.findViewById(R.id.tv_company);
		tv_content = (TextView) window.findViewById(R.id.tv_content);
		tv_shopname = (TextView) window.findViewById(R.id.tv_shopname);
		tv_address = (TextView) window.findViewById(R.id.tv_address);

		// Configures the process-wide loader before imageLoader is fetched and used in setPic.
		initImageLoader(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.picture_default) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.picture_default)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.picture_default) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(false)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true).considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new FadeInBitmapDisplayer(500)) // 是否图片加载好后渐入的动画时间
				.bitmapConfig(Bitmap.Config.ALPHA_8)// 设置图片的解码类型
				.displayer(new RoundedBitmapDisplayer(180)).build();
		imageLoader = ImageLoader.getInstance();

		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
	}
	/**
	 * Disabling the open control before the animation starts keeps further taps from firing its
	 * listener again.
	 */
	public void startAnimation() {
		mAnimation = AnimationUtils.loadAnimation(context,R.anim.flip_red_bag);
		iv_kai.setEnabled(false);
		iv_kai.setClickable(false);
		iv_kai.startAnimation(mAnimation);
	}
	public void dismiss() {
		ad.dismiss();
	}
	
	public void setOnClickListener(View.OnClickListener listener) {
		iv_kai.setOnClickListener(listener);
	}
	/**
	 * Does exactly what startAnimation does.
	 */
	public void platAnim() {
		startAnimation();
	}
	public void setName(String companyName) {
		// Null or empty hides the company line; otherwise the text is shown.
		if (TextUtils.isEmpty(companyName)) {
			tv_company.setVisibility(View.GONE);
		} else {
			tv_company.setText(companyName);
		}
	}

	public void setTitle(String title) {
		tv_content.setText(title);
	}

	/**
	 * The logo path is appended to a fixed base address, with picture_default shown while loading
	 * and on failure.
	 */
	public void setPic(String companyLogo) {
		imageLoader.displayImage("http://www.dialog-images.example/" + companyLogo, iv_pic,
				options);
	}

	/**
	 * Forces the view visible on each call, whatever visibility the layout gives it; setAddress
	 * does the same.
	 */
	public void setShopname(String companyName) {
		tv_shopname.setVisibility(View.VISIBLE);
		tv_shopname.setText(companyName);
	}

	public void setAddress(String address) {
		tv_address.setVisibility(View.VISIBLE);
		tv_address.setText(address);
	}

	/**
	 * Same settings as in MyFitnessWishDetailDialog: 4 MiB memory cache, 50 MiB disk cache capped
	 * at 100 files, 3 LIFO threads, and timeouts of 5 s to connect and 30 s to read.
	 */
	private void initImageLoader(Context context) {
		context.getExternalCacheDir();// 获取到缓存的目录地址
		// 创建配置ImageLoader(可以不用这么多配置，只使用默认配置即可)
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				// 线程池内加载的数量
				.threadPoolSize(3)
				// 线程优先级
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				// 缓存大小
				.memoryCache(
						new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
				.memoryCacheSize(4 * 1024 * 1024)
				// 缓存空间最大
				.discCacheSize(50 * 1024 * 1024)
				// 将保存的时候的URI名称用HASHCODE加密
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100) // 缓存的文件数量
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000))// 超时时间
				.build();// 开始构建
		ImageLoader.getInstance().init(config);// 全局初始化此配置
	}

}
