/*
 * Displays a list of delivery-feedback records, each row showing an avatar, status flags, job and
 * company fields, a formatted salary and, for one record type, a progress caption with a view
 * time. The caller fills the adapter through notifyList, which replaces the adapter's own list
 * copy; getCount, getItem and getView then read that copy. The constructor configures the shared
 * ImageLoader singleton before taking it, so getView's avatar loads use that configuration
 * together with the per-image options built here. Rows reuse a ViewHolder stored as the view tag
 * to avoid repeated findViewById lookups.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.message.MessageDeliveryFeedbackBean;
import com.zalsavex.yiqi.util.DateUtil;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class MyDeliveryFeedbackAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Adapter-owned copy of the data, starting empty so getCount returns 0 before the first
	 * notifyList call.
	 */
	private List<MessageDeliveryFeedbackBean> feedbackBeans = new ArrayList<MessageDeliveryFeedbackBean>() ;
	private DisplayImageOptions options;  
	private ImageLoader imageLoader;

	public MyDeliveryFeedbackAdapter(Context context) {
		this.context = context;
		// Must run before ImageLoader.getInstance is used below, so the singleton is configured
		// before any displayImage call.
		initImageLoader(context);
		options = new DisplayImageOptions.Builder()  
		.showImageOnLoading(R.drawable.picture_default) //设置图片下载期间显示的图片  
		.showImageForEmptyUri(R.drawable.picture_default) //设置图片Uri为空或是错误的时候显示的图片  
		.showImageOnFail(R.drawable.picture_default) //设置图片加载或解码过程中发生错误显示的图片     
		.cacheInMemory(false) //设置下载的图片是否缓存在内存中  
		.cacheOnDisc(true) //设置下载的图片是否缓存在SD卡中  
		.considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）  
		.displayer(new FadeInBitmapDisplayer(500)) //是否图片加载好后渐入的动画时间  
		.displayer(new RoundedBitmapDisplayer(10)) //是否设置为圆角，弧度为多少  
		
		.bitmapConfig(Bitmap.Config.ALPHA_8) //设置图片的解码类型  
		.build(); //构建完成  
		imageLoader = ImageLoader.getInstance(); 
	}
	
	/**
	 * Clears and refills the adapter's list rather than keeping the caller's reference, so later
	 * changes to the argument do not reach the adapter. A null argument would throw in addAll.
	 */
	public void notifyList(List<MessageDeliveryFeedbackBean> feedbackBeans){
		this.feedbackBeans.clear();
		this.feedbackBeans.addAll(feedbackBeans);
	}
	@Override
	public int getCount() {
		return feedbackBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return feedbackBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across notifyList calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		
		// A recycled view without a ViewHolder tag is treated as new and inflated again.
		if(convertView == null || convertView.getTag() == null){
			viewHolder = new ViewHolder() ;
			convertView = LayoutInflater.from(context).inflate(R.layout.item_delivery_feedback, null);
			
			viewHolder.iv_delivery_feedback_pic = (ImageView) convertView.findViewById(R.id.iv_delivery_feedback_pic);
			viewHolder.tv_delivery_feedback_nickname = (TextView) convertView.findViewById(R.id.tv_delivery_feedback_nickname);
			viewHolder.tv_delivery_feedback_muduty = (TextView) convertView.findViewById(R.id.tv_delivery_feedback_muduty);
			viewHolder.tv_delivery_feedback_name = (TextView) convertView.findViewById(R.id.tv_delivery_feedback_name);
			viewHolder.tv_delivery_feedback_salary = (TextView) convertView.findViewById(R.id.tv_delivery_feedback_salary);
			viewHolder.tv_delivery_feedback_companyname = (TextView) convertView.findViewById(R.id.tv_delivery_feedback_companyname);
			viewHolder.tv_delivery_feedback_address = (TextView) convertView.findViewById(R.id.tv_delivery_feedback_address);
			viewHolder.tv_delivery_feedback_years = (TextView) convertView.findViewById(R.id.tv_delivery_feedback_years);
			viewHolder.tv_delivery_feedback_education = (TextView) convertView.findViewById(R.id.tv_delivery_feedback_education);
			viewHolder.tv_delivery_feedback_step = (TextView) convertView.findViewById(R.id.tv_delivery_feedback_step);
			viewHolder.tv_delivery_feedback_viewtime = (TextView) convertView.findViewById(R.id.tv_delivery_feedback_viewtime);
			viewHolder.iv_delivery_feedback_new = (ImageView) convertView.findViewById(R.id.iv_delivery_feedback_new);
			viewHolder.ll_delivery_feedback_down = (LinearLayout) convertView.findViewById(R.id.ll_delivery_feedback_down);
			viewHolder.iv_delivery_feedback_gszw = (ImageView) convertView.findViewById(R.id.iv_delivery_feedback_gszw);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Every compared field (isnew, iscomp, step, salary) is read per row; a null isnew, iscomp
		// or, for iscomp "2", step throws a NullPointerException here.
		MessageDeliveryFeedbackBean feedbackBean = feedbackBeans.get(position);
		// The new-badge shows only for the exact string "1"; each branch sets visibility
		// explicitly so a recycled row never keeps the previous row's badge.
		if(feedbackBean.isnew.equals("1")){
			viewHolder.iv_delivery_feedback_new.setVisibility(View.VISIBLE);
		}else{
			viewHolder.iv_delivery_feedback_new.setVisibility(View.GONE);
		}
		viewHolder.tv_delivery_feedback_nickname.setText(feedbackBean.nickname);
		viewHolder.tv_delivery_feedback_muduty.setText(feedbackBean.myduty);
		viewHolder.tv_delivery_feedback_name.setText(feedbackBean.dutyname);
		try {
			// Shortens thousands to K, e.g. "8000-10000元" becomes "8K - 10000元" after this step
			// and "8K - 10K" after the next.
			String salary = feedbackBean.salary.replace("000-", "K - ");
			viewHolder.tv_delivery_feedback_salary.setText(salary.replace("000元", "K"));
		} catch (Exception e) {
			viewHolder.tv_delivery_feedback_salary.setText(feedbackBean.salary);
		}
		viewHolder.tv_delivery_feedback_companyname.setText(feedbackBean.companyname);
		viewHolder.tv_delivery_feedback_address.setText(feedbackBean.city);
		viewHolder.tv_delivery_feedback_years.setText(feedbackBean.years);
		viewHolder.tv_delivery_feedback_education.setText(feedbackBean.education);
		// Records with iscomp "2" show the bottom row with step caption and view time and hide the
		// company image; all others show the company image and hide the bottom row.
		if(feedbackBean.iscomp.equals("2")){
			viewHolder.iv_delivery_feedback_gszw.setVisibility(View.GONE);
			viewHolder.ll_delivery_feedback_down.setVisibility(View.VISIBLE);
			// Step codes "0" to "5" each map to a fixed status caption; any other code leaves the
			// text the recycled view already held.
			if(feedbackBean.step.equals("0")){
				viewHolder.tv_delivery_feedback_step.setText("申请成功，待牛人确认");
			}else if(feedbackBean.step.equals("1")){
				viewHolder.tv_delivery_feedback_step.setText("牛人已确认，待付款");
			}else if(feedbackBean.step.equals("2")){
				viewHolder.tv_delivery_feedback_step.setText("求职者已确认，待沟通");
			}else if(feedbackBean.step.equals("3")){
				viewHolder.tv_delivery_feedback_step.setText("沟通完成，待评价");
			}else if(feedbackBean.step.equals("4")){
				viewHolder.tv_delivery_feedback_step.setText("沟通完成，已评价");
			}else if(feedbackBean.step.equals("5")){
				viewHolder.tv_delivery_feedback_step.setText("已取消");
			}
		
			// viewtime is turned into a date string by DateUtil.TimeStamp2Date with the given
			// pattern.
			viewHolder.tv_delivery_feedback_viewtime.setText(DateUtil.TimeStamp2Date(feedbackBean.viewtime, "yyyy-MM-dd HH:mm"));
		}else{
			
			if(!feedbackBean.iscomp.equals("2")){
				viewHolder.iv_delivery_feedback_gszw.setVisibility(View.VISIBLE);
				viewHolder.ll_delivery_feedback_down.setVisibility(View.GONE);
			}

		}
		
		
		// The avatar path is appended to a fixed server prefix; the loading, empty-URI and failure
		// placeholders come from the options built in the constructor.
		imageLoader.displayImage("http://www.imgserver.example/"+feedbackBean.headpic, viewHolder.iv_delivery_feedback_pic, options);
		return convertView;
	}
	/**
	 * Builds the global loader configuration: at most 3 download threads at priority NORM_PRIORITY
	 * - 2, a 4 MB frequency-limited memory cache, a 50 MB disk cache capped at 100 files, and LIFO
	 * queue order so the most recently requested images, usually the rows now on screen, load
	 * first.
	 */
	private void initImageLoader(Context context) {  
		context.getExternalCacheDir();
		ImageLoaderConfiguration config =  
				new ImageLoaderConfiguration.Builder(context)  
				.memoryCacheExtraOptions(480, 800) // max width, max height，即保存的每个缓存文件的最大长宽  
				.threadPoolSize(3) // 线程池内加载的数量  
				.threadPriority(Thread.NORM_PRIORITY - 2)  
				.denyCacheImageMultipleSizesInMemory()//当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片  
				.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))  
				.memoryCacheSize(4 * 1024 * 1024)  
				.discCacheSize(50 * 1024 * 1024)  
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())  // 用URI的hashCode生成缓存文件名  
				.tasksProcessingOrder(QueueProcessingType.LIFO)  
				.discCacheFileCount(100) //缓存的文件数量  
				
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())  
				
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间  
				.build();//开始构建

		// Configures the process-wide singleton, so the settings apply to every ImageLoader user,
		// not just this adapter.
		ImageLoader.getInstance().init(config);
	} 
	
	/**
	 * Caches the row's child views once per inflated row so getView only rebinds data.
	 */
	class ViewHolder{
		private ImageView iv_delivery_feedback_pic;
		private TextView tv_delivery_feedback_nickname;
		private TextView tv_delivery_feedback_muduty;
		private TextView tv_delivery_feedback_name;
		private TextView tv_delivery_feedback_salary;
		private TextView tv_delivery_feedback_companyname;
		private TextView tv_delivery_feedback_address;
		private TextView tv_delivery_feedback_years;
		private TextView tv_delivery_feedback_education;
		private TextView tv_delivery_feedback_step;
		private TextView tv_delivery_feedback_viewtime;
		private ImageView iv_delivery_feedback_new;
		private LinearLayout ll_delivery_feedback_down;
		private ImageView iv_delivery_feedback_gszw;
		
	}
	

}
