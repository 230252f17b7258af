/*
 * Lists the user's languages, each with a thumbnail, name, level and certification status. The
 * constructor configures the shared Universal Image Loader instance and builds the display
 * options. getView loads each row's first image through that loader and wires two taps: one opens
 * the add screen to raise the level, the other opens the detail screen for that language.
 * notifyList copies the caller's list and needs a notifyDataSetChanged call before the list
 * redraws.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.MyLanguageDetailActivity;
import com.zalsavex.yiqi.MyLanguageTalentAddActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.my.MyLanguageBean;
import com.lidroid.xutils.BitmapUtils;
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

public class MyLanguageListviewAdapter extends BaseAdapter{
	
	private List<MyLanguageBean> alLanguageBeans = new ArrayList<MyLanguageBean>();
	
	private BitmapUtils bitmapUtil;
	
	/** 加载图片的工具类 **/
	private ImageLoader imageLoader;
	
	/** 公共的options **/
	private DisplayImageOptions options;
	
	private Context context;
	
	public MyLanguageListviewAdapter(Context context){
		this.context = context;
		// initImageLoader runs before getInstance, so the singleton is configured before the first
		// row loads an image.
		initImageLoader(context);
		// Loading, empty-address and failed images all show the default picture. Images are cached
		// on disk but not in memory, fade in over 500 ms and are decoded as ALPHA_8.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.picture_default)
				.showImageForEmptyUri(R.drawable.picture_default).showImageOnFail(R.drawable.picture_default)
				.cacheInMemory(false).cacheOnDisc(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500)).bitmapConfig(Bitmap.Config.ALPHA_8).build();
		imageLoader = ImageLoader.getInstance();
		this.bitmapUtil = new BitmapUtils(context);
	}
	
	public void notifyList(List<MyLanguageBean> alLanguageBeans){
		this.alLanguageBeans.clear();
		this.alLanguageBeans.addAll(alLanguageBeans);
	}

	@Override
	public int getCount() {
		return alLanguageBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return alLanguageBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView != null && convertView.getTag() != null){
			viewHolder = (ViewHolder) convertView.getTag();
		}else{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mylanguage_list, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_mylanguage_pic = (ImageView)convertView.findViewById(R.id.iv_mylanguage_pic);
			viewHolder.tv_mylanguage_name = (TextView)convertView.findViewById(R.id.tv_mylanguage_name);
			viewHolder.tv_mylanguage_level = (TextView)convertView.findViewById(R.id.tv_mylanguage_level);
			viewHolder.ll_mylanguage_uplevel = (LinearLayout)convertView.findViewById(R.id.ll_mylanguage_uplevel);
			viewHolder.rl_mylanguage_content = (RelativeLayout)convertView.findViewById(R.id.rl_mylanguage_content);
			viewHolder.tv_mylanguage_rz = (TextView)convertView.findViewById(R.id.tv_mylanguage_rz);
			convertView.setTag(viewHolder);
		}
		final MyLanguageBean bean = alLanguageBeans.get(position);
		viewHolder.tv_mylanguage_name.setText(bean.language);
		viewHolder.tv_mylanguage_level.setText(bean.level);
		String pic = bean.pic;
		String[] strs = null;
		// pic holds names joined by "|", and only the first becomes the thumbnail, so "a|b" shows
		// a, prefixed with the images base URL.
		if(pic!=null && pic.contains("|")){
			strs = pic.split("[|]");
		}else{
			if(pic!=null && !("").equals(pic)){
				strs = new String[]{pic};
			}
		}
		// 没有图片时传入空地址，显示默认图片
		imageLoader.displayImage(strs == null ? null : "http://www.images.example/" + strs[0], viewHolder.iv_mylanguage_pic,options);
		// ischeck "1" shows certified in green, "0" in-progress in orange and "2" failed in red.
		// Other values keep a reused row's previous text and color.
		if(bean.ischeck.equals("1")){
			viewHolder.tv_mylanguage_rz.setText("已认证");
			viewHolder.tv_mylanguage_rz.setTextColor(Color.parseColor("#8dc300"));
		}else if(bean.ischeck.equals("0")){
			viewHolder.tv_mylanguage_rz.setText("认证中");
			viewHolder.tv_mylanguage_rz.setTextColor(Color.parseColor("#F77705"));
		}else if(bean.ischeck.equals("2")){
			viewHolder.tv_mylanguage_rz.setText("认证失败");
			viewHolder.tv_mylanguage_rz.setTextColor(Color.RED);
		}
		// Passes the language under the key "type", along with level, ids and types, to the add
		// screen.
		viewHolder.ll_mylanguage_uplevel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,MyLanguageTalentAddActivity.class);
				intent.putExtra("type", bean.language);
				intent.putExtra("level", bean.level);
				intent.putExtra("ids", bean.ids);
				intent.putExtra("types", bean.types);
				context.startActivity(intent);
			}
		});
		// Opens the detail screen for this record with its ids and language name.
		viewHolder.rl_mylanguage_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =  new Intent(context,MyLanguageDetailActivity.class);
				intent.putExtra("ids", bean.ids);
				intent.putExtra("language", bean.language);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Configures the process-wide ImageLoader singleton; each new adapter runs this again on that
	 * same instance.
	 */
	private void initImageLoader(Context context) {
		context.getExternalCacheDir(); // 获取到缓存的目录地址
		// The memory cache holds 4 * 1024 * 1024 = 4194304 bytes with frequency-limited eviction.
		// The disk cache is capped at 50 * 1024 * 1024 = 52428800 bytes and 100 files, and the
		// newest requests are processed first (LIFO).
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(480, 800) // 设置缓存的细节，最大缓存为480X800的bitmap
				.threadPoolSize(3)//设置线程池大小
				.threadPriority(Thread.NORM_PRIORITY - 2) // 设置当前线程的优先级
				.denyCacheImageMultipleSizesInMemory()// 当同一个uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
				.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))// 可以通过自己的内存缓存实现
				.memoryCacheSize(4 * 1024 * 1024)// 设置内存缓存的大小
				.discCacheSize(50 * 1024 * 1024)// 设置磁盘缓存的大小
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())// 用URI的hashCode作为缓存文件名
				.tasksProcessingOrder(QueueProcessingType.LIFO) // 设置图片下载和显示的工作队列排序
				.discCacheFileCount(100) // 缓存的文件数量
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple()).imageDownloader(// 自定义缓存图片的下载器
						new BaseImageDownloader(context, 5*1000, 30 * 1000)) // connectTimeout
																// (5 s),
																// readTimeout
																// (30 s)超时时间
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * Holds one row's views; the list reuses it through the row's tag.
	 */
	class ViewHolder{
		ImageView iv_mylanguage_pic;//图片
		TextView tv_mylanguage_name,tv_mylanguage_level,tv_mylanguage_rz;
		LinearLayout ll_mylanguage_uplevel;//升级
		RelativeLayout rl_mylanguage_content;//整体
	}

}
