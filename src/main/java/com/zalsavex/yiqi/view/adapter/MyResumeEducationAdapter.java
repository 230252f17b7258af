/*
 * Shows education entries, one row per bean passed to notifyList. Each row has school, major,
 * degree, an optional education-type row, a start–end date range and the first picture. The
 * constructor configures the shared ImageLoader singleton and then takes its instance. getView
 * binds each field, hides the education-type container when that value is empty, formats the
 * second-based times as year.month, and loads the first of the "|"-separated picture paths.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.my.MyResumeEducationBean;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyResumeEducationAdapter extends BaseAdapter {
	private Context context;
	private DisplayImageOptions options;
	private BitmapUtils bitmapUtil;
	private ImageLoader imageLoader;
	private List<MyResumeEducationBean> allResumeEducationBeans = new ArrayList<MyResumeEducationBean>();
	public MyResumeEducationAdapter(Context context) {
		this.context = context;
		initImageLoader(context);
		// Display options for every row. The default picture stands in while loading, for a null
		// URL and on failure. Images are cached on disk only, decoded as ALPHA_8 bitmaps, and fade
		// in over 500 ms.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.picture_default)
				.showImageForEmptyUri(R.drawable.picture_default)
				.showImageOnFail(R.drawable.picture_default)
				.cacheInMemory(false).cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500))
				.bitmapConfig(Bitmap.Config.ALPHA_8).build();
		imageLoader = ImageLoader.getInstance();
		bitmapUtil = new BitmapUtils(context);
	}
	/**
	 * Copies the beans into the adapter's own list; this method does not redraw the list.
	 */
	public void notifyList(List<MyResumeEducationBean> beans) {
		allResumeEducationBeans.clear();
		allResumeEducationBeans.addAll(beans);
	}
	@Override
	public int getCount() {
		return allResumeEducationBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return allResumeEducationBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A view without a holder tag is inflated fresh, so the tag cast in the else branch only
		// meets holders built here.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_myresume_educational, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_myresume_educational_school = (TextView) convertView
					.findViewById(R.id.tv_myresume_educational_school);
			viewHolder.tv_myresume_educational_majro = (TextView) convertView
					.findViewById(R.id.tv_myresume_educational_majro);
			viewHolder.tv_myresume_educational_educate = (TextView) convertView
					.findViewById(R.id.tv_myresume_educational_educate);
			viewHolder.tv_myresume_educational_edutype = (TextView) convertView
					.findViewById(R.id.tv_myresume_educational_edutype);
			viewHolder.tv_myresume_educational_date = (TextView) convertView
					.findViewById(R.id.tv_myresume_educational_date);
			viewHolder.iv_myresume_educational_pic =  (ImageView) convertView
					.findViewById(R.id.iv_myresume_educational_pic);
			viewHolder.ll_tv_myresume_educational_edutype = (LinearLayout) convertView
					.findViewById(R.id.ll_tv_myresume_educational_edutype);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyResumeEducationBean bean = allResumeEducationBeans.get(position);
		viewHolder.tv_myresume_educational_school.setText(bean.school);
		viewHolder.tv_myresume_educational_majro.setText(bean.major);
		viewHolder.tv_myresume_educational_educate.setText(bean.educate);
		// Hides the whole container, label and value together, when edutype is null or empty.
		// Visibility is set in both branches so a recycled row does not keep an earlier state.
		if (TextUtils.isEmpty(bean.edutype)) {
			viewHolder.ll_tv_myresume_educational_edutype.setVisibility(View.GONE);

		}else {
			viewHolder.tv_myresume_educational_edutype.setText(bean.edutype);
			viewHolder.ll_tv_myresume_educational_edutype.setVisibility(View.VISIBLE);
		}
		// 起止时间为秒级时间戳
		try{
			String pattern="yyyy.MM";
	
			// Seconds are multiplied by 1000 to get the milliseconds that Date expects. For
			// example, 1,000,000,000 s becomes 1,000,000,000,000 ms, which stays well inside the
			// long range. The format uses the device's default time zone and locale.
			Long startTime = Long.parseLong(bean.starttime)*1000;
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);  //时间戳转字符串

			String startDate=sdf.format(new Date(startTime));
			// If either time is missing or not a number, parsing throws and the catch skips the
			// date. The date text is then cleared for this row.
			Long endTime = Long.parseLong(bean.endtime)*1000;
			String endDate=sdf.format(new Date(endTime));
			// The range is written only after both times have parsed, so a row never shows half a
			// range.
			viewHolder.tv_myresume_educational_date.setText(startDate+" - "+endDate);	

		}catch(Exception e){
			viewHolder.tv_myresume_educational_date.setText("");
		}
	// Only the text before the first "|" is loaded, so "a.jpg|b.jpg" loads "a.jpg". A value with
	// no "|" is loaded whole. Both branches add the fixed server prefix.
	if (bean.pic.contains("|")) {
		String imgPath = bean.pic.substring(0, bean.pic.indexOf("|"));
		imageLoader.displayImage("http://www.yiqi.example/"+imgPath, viewHolder.iv_myresume_educational_pic, options);
		
	}else{
		imageLoader.displayImage("http://www.yiqi.example/"+bean.pic, viewHolder.iv_myresume_educational_pic, options);
	}
		
		return convertView;
	}

	class ViewHolder {
		TextView tv_myresume_educational_school;
		TextView tv_myresume_educational_majro;
		TextView tv_myresume_educational_educate;
		TextView tv_myresume_educational_edutype;
		TextView tv_myresume_educational_date;
		LinearLayout ll_tv_myresume_educational_edutype;
		ImageView iv_myresume_educational_pic;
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

}
