/*
 * Binds wish list rows through the DefaultAdapter recycler base. The base builds views from
 * getResource and getHolder and calls initHolder, which fills the title, coin text and a remote
 * image for each position. Images load through the global Universal Image Loader singleton, which
 * the constructor configures before taking its instance. Row data comes from welfareBeans, filled
 * by notifyList, not from the list handed to the base constructor.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.my.FitnessWelfareBean;
import com.zalsavex.yiqi.view.recycleview.DefaultAdapter;
import com.zalsavex.yiqi.view.recycleview.DefaultViewHolder;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class MyFitnessWishListAdapter extends DefaultAdapter {
	private DisplayImageOptions options;
	/**
	 * Last position passed to initHolder, or -1 before any bind; it follows binding order, not
	 * user selection.
	 */
	private int currentIndex = -1;

	private List<FitnessWelfareBean> welfareBeans=new ArrayList<FitnessWelfareBean>();
	private Context context;
	private ImageLoader imageLoader ;
	public MyFitnessWishListAdapter(Context context,List<FitnessWelfareBean> mDatas) {
		super(mDatas);
		this.context=context;
		// Runs before getInstance so the singleton has a configuration; each new adapter calls
		// init again.
		initImageLoader(context);

		// Images are cached on disk but not in memory, fade in over 500 ms and decode as ALPHA_8;
		// one placeholder covers loading, an empty URI and failure.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.picture_default)
				.showImageForEmptyUri(R.drawable.picture_default)
				.showImageOnFail(R.drawable.picture_default)
				.cacheInMemory(false)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500))
				.bitmapConfig(Bitmap.Config.ALPHA_8)
				.build();
		imageLoader =ImageLoader.getInstance();
	}

	public void notifyList(List<FitnessWelfareBean> beans){
		welfareBeans.clear();
		welfareBeans.addAll(beans);
	}

	@Override
	public DefaultViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		return super.onCreateViewHolder(viewGroup, type);
	}
	/**
	 * Returns the most recently bound position, which after scrolling can be any visible or
	 * prefetched row.
	 */
	public int getCurrentIndex() {
		return currentIndex;
	}
	@Override
	protected void initHolder(DefaultViewHolder holder, int position) {
		currentIndex=position;
		ViewHolder viewHolder = (ViewHolder) holder;

		// With no beans loaded the row stays unbound; otherwise position must lie within
		// welfareBeans, because get sits outside the try and throws for any other index.
		if (welfareBeans.size()!=0){
			final FitnessWelfareBean bean=welfareBeans.get(position);
			try {
				viewHolder.tv_fitness_wish_title.setText(bean.title);
				viewHolder.tv_fitness_wish_jsb.setText(bean.money);
				// logo is a path appended to a fixed server prefix; any exception while setting
				// text or starting the load is caught and dropped, leaving the row as it was.
				imageLoader.displayImage("http://www.app-server.example/" +bean.logo, viewHolder.iv_fitness_wish_pic, options);
			}catch (Exception e){

			}

		}



	}

	@Override
	protected DefaultViewHolder getHolder(View view) {
		return new ViewHolder(view);
	}

	@Override
	protected int getResource() {
		return R.layout.item_fitness_wish_list;

	}

	/**
	 * Memory cache is 4 × 1024 × 1024 = 4,194,304 bytes, evicting the least often used entries;
	 * the disk cache is 50 MB, capped at 100 files named by URL hash; LIFO order loads the newest
	 * request first.
	 */
	private void initImageLoader(Context context){
		context.getExternalCacheDir();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.memoryCacheExtraOptions(480, 800) // maxwidth, max height，即保存的每个缓存文件的最大长宽 
		.threadPoolSize(3)//线程池内加载的数量 
		.threadPriority(Thread.NORM_PRIORITY - 2) 
		.denyCacheImageMultipleSizesInMemory() 
		.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024)) // You can pass your own memory cache implementation/你可以通过自己的内存缓存实现 
		.memoryCacheSize(4*1024*1024) 
		.discCacheSize(50 * 1024 * 1024) 
		.discCacheFileNameGenerator(new HashCodeFileNameGenerator()) 
		.tasksProcessingOrder(QueueProcessingType.LIFO) 
		.discCacheFileCount(100) //缓存的文件数量 
		.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
		.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间  
		.build();//开始构建 
		ImageLoader.getInstance().init(config);
	}
}
