/*
 * Shows a contact-details dialog for one person: a round avatar loaded from the network, plus a
 * WeChat-id row and a phone row. The constructor shows the dialog and binds the views. It
 * configures the shared ImageLoader singleton, builds the display options and wires the close
 * icon. setContent fills the rows and starts the asynchronous avatar load. The two listener
 * setters attach caller actions to the copy view and the call view.
 */
package com.zalsavex.yiqi.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class MyFitnessWishDetailDialog {
	AlertDialog ad;
	Context context;
	private ImageView iv_pic;
	private LinearLayout ll_weixin, ll_phone;
	private TextView tv_weixin, tv_tel, tv_text1, tv_text2, tv_copy, tv_call;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public MyFitnessWishDetailDialog(Context context) {
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_fitness_wish_detail);
		ll_weixin = (LinearLayout) window.findViewById(R.id.ll_weixin);
		ll_phone = (LinearLayout) window.findViewById(R.id.ll_phone);
		tv_text1 = (TextView) window.findViewById(R.id.tv_text1);
		tv_text2 = (TextView) window.findViewById(R.id.tv_text2);
		tv_weixin = (TextView) window.findViewById(R.id.tv_weixin);
		tv_tel = (TextView) window.findViewById(R.id.tv_tel);
		tv_copy = (TextView) window.findViewById(R.id.tv_copy);
		tv_call = (TextView) window.findViewById(R.id.tv_call);
		iv_pic = (ImageView) window.findViewById(R.id.iv_pic);
		ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
		// Runs on every construction and configures the process-wide ImageLoader before
		// getInstance() is used for displayImage.
		initImageLoader(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.picture_default) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.picture_default)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.picture_default) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(false)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true).considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new FadeInBitmapDisplayer(500)) // 是否图片加载好后渐入的动画时间
				.bitmapConfig(Bitmap.Config.ALPHA_8)// 设置图片的解码类型
				.displayer(new RoundedBitmapDisplayer(180))
				.build();
		imageLoader = ImageLoader.getInstance();
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
	}

	public void setContent(String nickname, String avatarurl, String weixin_,
			String phone_) {
		// A null or empty id hides the whole row. Otherwise the label is the nickname plus a fixed
		// suffix, e.g. "Li" becomes "Li的微信号". The phone row below follows the same rule.
		if (TextUtils.isEmpty(weixin_)) {
			ll_weixin.setVisibility(View.GONE);

		} else {
			tv_text1.setText(nickname + "的微信号");
			tv_weixin.setText(weixin_);
		}
		if (TextUtils.isEmpty(phone_)) {
			ll_phone.setVisibility(View.GONE);

		} else {
			tv_text2.setText(nickname + "的手机号");
			tv_tel.setText(phone_);
		}
		// The avatar path is appended to a fixed base address and loaded asynchronously.
		// picture_default is shown while loading and when loading or decoding fails.
		imageLoader.displayImage("http://www.dialog-images.example/" + avatarurl, iv_pic, options);

	}

	/**
	 * Only the copy view gets this listener; the call view is set separately through
	 * setOnClickListener2.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		tv_copy.setOnClickListener(listener);
	}

	public void setOnClickListener2(View.OnClickListener listener) {
		tv_call.setOnClickListener(listener);
	}

	/**
	 * Configures a 4 * 1024 * 1024 = 4,194,304-byte frequency-limited memory cache and a 50 * 1024
	 * * 1024 = 52,428,800-byte disk cache capped at 100 files. Loading uses 3 threads, and LIFO
	 * order loads the newest requests first. Timeouts are 5,000 ms to connect and 30,000 ms to
	 * read.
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
