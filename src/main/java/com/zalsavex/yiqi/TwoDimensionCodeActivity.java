/*
 * Shows the logged-in user's QR code image, fetched with Universal Image Loader from a fixed host
 * plus the qrcode path stored on the cached user. onCreate wires the back button, configures the
 * loader, then requests the image with a placeholder and fade-in option set.
 */
package com.zalsavex.yiqi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.zalsavex.yiqi.base.BaseActivity;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public  class  TwoDimensionCodeActivity extends   BaseActivity{

	private ImageView iv_erweima;
	private ImageView iv_myzone_title_back;
	private  ImageLoader  imageLoader;
	private   DisplayImageOptions  options;
    private String icon;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_twodimensincode);
		iv_erweima = (ImageView) findViewById(R.id.iv_erweima);
		iv_myzone_title_back = (ImageView) findViewById(R.id.iv_myzone_title_back);
		iv_myzone_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A relative path, appended directly after the host's trailing slash below.
		icon = cacheManager.getUserBean().getQrcode(); 
		// Must run before displayImage, because the loader singleton needs a configuration before
		// it can load anything.
		initImageLoader(this);
		// One placeholder covers loading, empty URI and failure. Images are cached on disk only,
		// not in memory. ARGB_8888 keeps full color and alpha.
		options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.default_ptr_flip)
        .showImageForEmptyUri(R.drawable.default_ptr_flip)
        .showImageOnFail(R.drawable.default_ptr_flip).cacheInMemory(false)
        .cacheOnDisc(true).considerExifParams(true)
        .displayer(new FadeInBitmapDisplayer(500))
        .bitmapConfig(Bitmap.Config.ARGB_8888)
        .build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage("http://www.app-host.example/"+icon, iv_erweima,options);
	}
	private void initImageLoader(Context context) {
		context.getExternalCacheDir();
		// Memory cache is frequency-limited at 4*1024*1024 = 4,194,304 bytes; disk cache is capped
		// at 50*1024*1024 = 52,428,800 bytes and 100 files. The newest request loads first (LIFO)
		// on 3 threads at priority NORM_PRIORITY - 2 = 3, and downloads allow 5 s to connect and
		// 30 s to read.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		.memoryCacheExtraOptions(480, 800) // 内存缓存文件的最大长宽
		.threadPoolSize(3)//线程池内加载的数量
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.memoryCache(new   UsingFreqLimitedMemoryCache(4*1024*1024))
		.memoryCacheSize(4*1024*1024)//设置缓存容量
		.discCacheSize(50 * 1024 * 1024)
		.discCacheFileNameGenerator(new   HashCodeFileNameGenerator()) // 用URI的hashCode作为保存的文件名
		.tasksProcessingOrder(QueueProcessingType.LIFO)//设置图片下载和显示的工作队列排序
		.discCacheFileCount(100)//缓存的文件数量
		.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
		.imageDownloader(new BaseImageDownloader(context,5*1000,30*1000))
		.build();
		// Reached on every onCreate; once the singleton holds a configuration, later init calls
		// keep the first one.
		ImageLoader.getInstance().init(config);
	}
}
