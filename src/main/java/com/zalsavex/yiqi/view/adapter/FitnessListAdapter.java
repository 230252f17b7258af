/*
 * A list adapter for shop entries. Each row shows the shop name, city and distance in km, plus a
 * logo fetched through Universal Image Loader from a fixed base URL joined with bean.logo. When
 * jsfid is non-empty, the row whose ids equals it gets a check icon and the other rows get the
 * alternate icon. The constructor initializes the global ImageLoader singleton and builds the
 * display options. notifyList replaces the contents, and the caller must call notifyDataSetChanged
 * for the list to redraw.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.my.LousListBean;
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

public class FitnessListAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Owned by the adapter: notifyList copies entries in, so later changes to the caller's list do
	 * not reach it.
	 */
	private List<LousListBean> lousListBeans=new ArrayList<LousListBean>();
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private String jsfid;
	public FitnessListAdapter(Context context,String jsfid) {
		this.context=context;
		this.jsfid=jsfid;
		//加载缓存图片
		initImageLoader(context);
		// One placeholder covers loading, an empty URI and failure. Images are cached on disk but
		// not in memory and fade in over 500 ms.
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
		imageLoader = ImageLoader.getInstance();
	}
	
	public void notifyList(List<LousListBean> lousListBeans){
		this.lousListBeans.clear();
		this.lousListBeans.addAll(lousListBeans);
	}
	@Override
	public int getCount() {
		return lousListBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return lousListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Reuses the holder stored in a recycled row's tag, so views are looked up only when a row
		// is first inflated.
		if(convertView!=null && convertView.getTag()!=null){
			viewHolder=(ViewHolder) convertView.getTag();
		}else{
			viewHolder=new ViewHolder();
			convertView= LayoutInflater.from(context).inflate(R.layout.item_fitness_list, null);
			viewHolder.iv_lous_list_pic=(ImageView) convertView.findViewById(R.id.iv_lous_list_pic);
			viewHolder.iv_lous_list_check=(ImageView) convertView.findViewById(R.id.iv_lous_list_check);
			viewHolder.tv_lous_list_companyname=(TextView) convertView.findViewById(R.id.tv_lous_list_companyname);
			viewHolder.tv_lous_list_address=(TextView) convertView.findViewById(R.id.tv_lous_list_address);
			viewHolder.tv_lous_list_distance=(TextView) convertView.findViewById(R.id.tv_lous_list_distance);
			convertView.setTag(viewHolder);
		}
		LousListBean bean=lousListBeans.get(position);
		viewHolder.tv_lous_list_companyname.setText(bean.shopname);
		viewHolder.tv_lous_list_address.setText(bean.city);
		// Example: a distance of "1.2" shows as "离您  1.2km".
		viewHolder.tv_lous_list_distance.setText("离您  "+bean.distance+"km");
		
		String url="http://www.images.example/"+bean.logo;
		imageLoader.displayImage(url, viewHolder.iv_lous_list_pic, options);
		// With an empty or null jsfid the check icon is not set at all, so a row shows whatever
		// icon its layout or previous binding left.
		if(!TextUtils.isEmpty(jsfid)){
			if(jsfid.equals(bean.ids)){//与接送id相同
				viewHolder.iv_lous_list_check.setImageResource(R.drawable.jl_icon_right);
			}else {//与接送Id不相同
				viewHolder.iv_lous_list_check.setImageResource(R.drawable.zaiyiqi_wdj);
			}
			
		}
		
		return convertView;
	}
	

	/**初始化图片缓存*/
	private void initImageLoader(Context context) {
	context.getExternalCacheDir();
	// Three loader threads with LIFO ordering, so the most recently requested images are processed
	// first. The memory cache is 4 MB, the disk cache is 50 MB with up to 100 files, and downloads
	// use a 5 s connect timeout and a 30 s read timeout.
	ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
			context)
			.memoryCacheExtraOptions(480, 800)
			.threadPoolSize(3)//线程池内加载的数量
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
			.memoryCacheSize(4 * 1024 * 1024)
			.discCacheSize(50 * 1024 * 1024)
			.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.discCacheFileCount(100)//缓存的文件数量
			.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
			.imageDownloader(
					new BaseImageDownloader(context, 5 * 1000, 30 * 1000))//connectTimeout,ReadTimeout超时时间
			.build();
	ImageLoader.getInstance().init(configuration);// 全局初始化此配置
	}

	
	/**
	 * Caches the row's views in its tag so getView can skip findViewById on reuse.
	 */
	class ViewHolder{
		ImageView iv_lous_list_pic,iv_lous_list_check;
		TextView tv_lous_list_address,tv_lous_list_distance,tv_lous_list_companyname;
	}
}
