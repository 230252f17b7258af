/*
 * Shows resume event entries, one row per bean. Each row holds the content, an optional title, the
 * add date split into year, month and day, the first picture, and a picture count. The
 * ViewCallBack given to the constructor receives taps on the delete icon. Tapping the picture
 * opens ImagePagerActivity with all of the entry's picture URLs. The constructor configures the
 * shared ImageLoader singleton before taking its instance, so the loader is ready when getView
 * runs.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.imageshow.ImagePagerActivity;
import com.zalsavex.yiqi.modul.my.MyResumeBigthingsBean;
import com.zalsavex.yiqi.util.DateUtil;
import com.zalsavex.yiqi.view.MyTextView;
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

public class MyResumeBigthingsAdapter extends BaseAdapter {
	private Context context;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private List<MyResumeBigthingsBean> bigthingsBeans = new ArrayList<MyResumeBigthingsBean>();
	String[] strs = null;
	/**
	 * Receives each delete tap with the clicked view, null, the row's bean and its position.
	 */
	private ViewCallBack clickListener;
	public MyResumeBigthingsAdapter(Context context, ViewCallBack clickListener) {
		this.context = context;
		this.clickListener = clickListener;
		initImageLoader(context);
		// Display options for every row. The default picture stands in while loading, for a null
		// URL and on failure. Images are cached on disk but not in memory, decoded as ALPHA_8
		// bitmaps, and fade in over 500 ms.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.picture_default)
				.showImageForEmptyUri(R.drawable.picture_default)
				.showImageOnFail(R.drawable.picture_default)
				.cacheInMemory(false).cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500))
				.bitmapConfig(Bitmap.Config.ALPHA_8).build();
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Copies the beans into the adapter's own list; this method does not redraw the list.
	 */
	public void notifyList(List<MyResumeBigthingsBean> beans) {
		bigthingsBeans.clear();
		bigthingsBeans.addAll(beans);
	}

	@Override
	public int getCount() {
		return bigthingsBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return bigthingsBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A view without a holder tag is inflated fresh, so the tag cast in the else branch only
		// meets holders built here.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_readname_info, null);
			viewHolder.tv_readname_info_dd = (TextView) convertView
					.findViewById(R.id.tv_readname_info_dd);
			viewHolder.tv_readname_info_mm = (TextView) convertView
					.findViewById(R.id.tv_readname_info_mm);
			viewHolder.tv_readname_info_yy = (TextView) convertView
					.findViewById(R.id.tv_readname_info_yy);
			viewHolder.iv_readname_info_pic = (ImageView) convertView
					.findViewById(R.id.iv_readname_info_pic);
			viewHolder.tv_readname_info_content = (MyTextView) convertView
					.findViewById(R.id.tv_readname_info_content);
			viewHolder.tv_readname_info_picnum = (TextView) convertView
					.findViewById(R.id.tv_readname_info_picnum);
			viewHolder.iv_readname_info_del = (ImageView) convertView
					.findViewById(R.id.iv_readname_info_del);
			viewHolder.iv_readname_info_title = (TextView) convertView
					.findViewById(R.id.iv_readname_info_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final MyResumeBigthingsBean bean = bigthingsBeans.get(position);
		viewHolder.tv_readname_info_content.setText(bean.content);
		// Formatting as yyyyMMdd gives fixed positions: characters 0–3 are the year, 4–5 the month
		// (shown with 月 appended) and 6–7 the day. The substring calls need the result to be at
		// least 8 characters long.
		String date = DateUtil.TimeStamp2Date(bean.addtime, "yyyyMMdd");
		viewHolder.tv_readname_info_yy.setText(date.substring(0, 4));
		viewHolder.tv_readname_info_mm.setText(date.substring(4, 6)+"月");
		viewHolder.tv_readname_info_dd.setText(date.substring(6, 8));
		// A null or empty title hides the title view. Visibility is set in both branches so a
		// recycled row does not keep an earlier state.
		if (TextUtils.isEmpty(bean.title)) {
			viewHolder.iv_readname_info_title.setVisibility(View.GONE);
		} else {
			viewHolder.iv_readname_info_title.setVisibility(View.VISIBLE);
			viewHolder.iv_readname_info_title.setText(bean.title);
		}
		String imgPath = bean.pic;
		String[] strs = null;
		// bean.pic may be null, in which case no path is taken. Paths are separated
		// by "|". The regex "[|]" is used because a bare "|" is regex alternation and would split
		// between every character. For example "a.jpg|b.jpg" gives two paths and "共2张".
		if(imgPath!=null&&imgPath.contains("|")){
			strs=imgPath.split("[|]");
		}else if(imgPath!=null&&"".equals(imgPath)==false){
			strs= new String[]{imgPath};
		}
		// An empty or missing pic leaves strs null. In that case the empty-uri placeholder is
		// shown for this row and the count reads 0.
		try{
			// Only the first path is sent to the row's thumbnail, prefixed with the fixed server
			// address. Any exception from the loader is caught so the rest of the row still binds.
			imageLoader.displayImage(strs == null ? null : "http://www.yiqi.example/"+strs[0],
					viewHolder.iv_readname_info_pic, options);
		}catch(Exception e){
			
		}

		viewHolder.tv_readname_info_picnum.setText("共" + (strs == null ? 0 : strs.length) + "张");
		// The listener is set again on every bind, so it captures this row's bean and position
		// rather than those of the row the view was first built for.
		viewHolder.iv_readname_info_del.setVisibility(View.VISIBLE);
		viewHolder.iv_readname_info_del
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickListener.onBtnClick(v, null, bean,
								position);
					}
				});
		// Rebuilds the full URL list from bean.pic when tapped and opens the viewer at index 0.
		// For example, "a.jpg|b.jpg" becomes two prefixed URLs, and a value with no "|" is sent as
		// a single URL.
		viewHolder.iv_readname_info_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] strs = null;
				String imgPath = bean.pic;
			
				if(imgPath!=null&&imgPath.contains("|")){
					strs=imgPath.split("[|]");
				}
				ArrayList<String> arrayList = new ArrayList<>();
				if (strs != null) {
					for(int i=0;i<strs.length;i++){
						arrayList.add("http://www.yiqi.example/"+strs[i]);
					}
					imageBrower(0, arrayList, "");
				} else {
					arrayList.add("http://www.yiqi.example/"+bean.pic);
					imageBrower(0, arrayList, "");
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_readname_info_dd;
		TextView tv_readname_info_mm;
		TextView tv_readname_info_yy;
		MyTextView tv_readname_info_content;
		TextView tv_readname_info_picnum;
		ImageView iv_readname_info_del;
		ImageView iv_readname_info_pic;
		TextView iv_readname_info_title;
	}

	/**
	 * Sets up the process-wide ImageLoader before any image is shown. The memory cache holds 4 MB
	 * and evicts the least used images, and only one decoded size per image is kept in memory.
	 * Requests run newest first, and downloads use a 5 s connect timeout and a 30 s read timeout.
	 * The library keeps the first configuration it receives.
	 */
	private void initImageLoader(Context context) {
		context.getExternalCacheDir();// 获取系统缓存目录
	
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				// max width, max height，即保存的每个缓存文件的最大长宽
			
				.threadPoolSize(3) // 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
				.memoryCacheSize(4 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024) // 50 Mb sd卡(本地)缓存的最大值
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100) // 可以缓存的文件数量
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 打开图片查看器
	 * 
	 * @param position
	 * @param urls2
	 * @param intro
	 */
	protected void imageBrower(int position, ArrayList<String> urls2,
			String intro) {
		// Starts the viewer from the adapter's context. The URL list, start index and intro text
		// go under the keys image_urls, image_index and txt_instruct, so the viewer must read
		// these same keys.
		Intent intent = new Intent(context, ImagePagerActivity.class);
		// 图片url
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		intent.putExtra("txt_instruct", intro);
		context.startActivity(intent);
	}
}
