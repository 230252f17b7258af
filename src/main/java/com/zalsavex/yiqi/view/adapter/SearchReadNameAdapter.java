/*
 * Sets up the shared ImageLoader and a rounded display option set, but holds no rows: getCount
 * returns zero, so a list bound to it shows nothing. getView, when run, only inflates
 * item_search_readname and tags it with an empty ViewHolder.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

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

/** 职场名人堂搜索adapter*/
public class SearchReadNameAdapter extends BaseAdapter {

	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public SearchReadNameAdapter(Context context){
		this.context = context;
		// Configures the process-wide ImageLoader before getInstance is taken below.
		initImageLoader(context);
		// displayer is a single setting, so RoundedBitmapDisplayer(5) replaces the 500 ms fade:
		// images would show with small rounded corners and no fade-in.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_discovery_default)
				.showImageForEmptyUri(R.drawable.img_discovery_default)
				.showImageOnFail(R.drawable.img_discovery_default)
				.cacheInMemory(false).cacheOnDisc(true)
				.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new FadeInBitmapDisplayer(500))// 是否图片加载好后渐入的动画时间
				.bitmapConfig(Bitmap.Config.ALPHA_8)// 设置图片的解码类型
				.displayer(new RoundedBitmapDisplayer(5))
				.build();
		imageLoader = ImageLoader.getInstance();
	}
	
	public void notifyList(){
		
	}
	
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The tag check tells apart views built here from others; a tagged view is reused as is,
		// and nothing is bound to it.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_search_readname, null);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	//获取ImageLoader的配置
		//里面有关于本地缓存的一些配置——根据自己的需求修改
		private void initImageLoader(Context context2) {
			context2.getExternalCacheDir();
			// Same settings as SearchChildAdapter: a 4 MiB memory cache, a 50 MiB disc cache of at
			// most 100 files, three threads, LIFO order, and 5 s connect and 30 s read timeouts.
			ImageLoaderConfiguration configuration = new ImageLoaderConfiguration
					.Builder(context2)
					.memoryCacheExtraOptions(480, 800)
					// 内存缓存文件的最大长宽
					.threadPoolSize(3)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					// 设置线程的优先级
					.denyCacheImageMultipleSizesInMemory()
					// You can pass your own memory cache implementation/你可以通过自己的内存缓存实现
					.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
					.memoryCacheSize(4 * 1024 * 1024)
					.discCacheSize(50 * 1024 * 1024)
					.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
					// 将保存的时候的URI名称用hashCode生成文件名
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.discCacheFileCount(100)
					// 缓存的文件数量
					.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
					.imageDownloader(
							new BaseImageDownloader(context2, 5 * 1000,
									30 * 1000))
					// connectTimeout (5 s), readTimeout (30 s)超时时间
					.build();
			// Initialize ImageLoader with configuration.
			ImageLoader.getInstance().init(configuration);
		}
		
	/**
	 * Empty, so no views are looked up or cached.
	 */
	class ViewHolder{
	}

}
