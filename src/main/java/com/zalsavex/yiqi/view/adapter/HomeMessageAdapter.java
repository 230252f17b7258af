/*
 * Binds a list of HomeMessageBean records to item_home_message rows for a ListView, and opens a
 * detail screen when a row is tapped. A caller fills the adapter with notifyList, which also sets
 * the type that getView and the tap handler branch on, and then must ask the list to redraw.
 * getView reuses rows through a ViewHolder kept as the view tag. It then sets the title, the
 * optional user name, the read marker, the head picture, the date and the approval badge from the
 * bean. The constructor configures the shared Universal Image Loader singleton and this adapter's
 * display options before any row loads a picture.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.HomeAcceptDetailActivity;
import com.zalsavex.yiqi.HomeSalaryDetailActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.home.HomeMessageBean;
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

public class HomeMessageAdapter extends BaseAdapter{
	private Context context;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * The adapter's own list of rows; notifyList refills it in place, so the reference itself
	 * never changes.
	 */
	List<HomeMessageBean> messageBeans = new ArrayList<HomeMessageBean>();
	/**
	 * Set only by notifyList and read on every bind and every tap: "3" shows the user name and
	 * sends taps to HomeAcceptDetailActivity, and any other value hides the name and sends taps to
	 * HomeSalaryDetailActivity.
	 */
	private String type;
	private BitmapUtils bitmapUtil;
	
	public HomeMessageAdapter(Context context) {
		this.context = context;
		
		// Runs before the options and getInstance below are used. UIL ignores an init call on an
		// already initialised singleton, so whichever adapter is built first fixes the shared
		// configuration.
		initImageLoader(context);
		// Loading, an empty URI and failure all fall back to img_discovery_default; pictures are
		// cached on disk but not in memory and fade in over 500 ms.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_discovery_default)
		.showImageForEmptyUri(R.drawable.img_discovery_default)
		.showImageOnFail(R.drawable.img_discovery_default)
		.cacheInMemory(false)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(500))
		.bitmapConfig(Bitmap.Config.ALPHA_8)
		.build();
		imageLoader = ImageLoader.getInstance();
		bitmapUtil = new BitmapUtils(context);
	}

	/**
	 * Replaces the rows with the given list's elements without calling notifyDataSetChanged, so
	 * the caller must call it for the ListView to redraw; a null list makes addAll throw.
	 */
	public void notifyList(List<HomeMessageBean> myMsgBeans ,String type){
		messageBeans.clear();
		messageBeans.addAll(myMsgBeans);
		this.type = type;
		
	}
	
	@Override
	public int getCount() {
		return messageBeans.size();
	}
	
	@Override
	public Object getItem(int position) {
		return messageBeans.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row carries its ViewHolder as its tag; a null convertView or one without a
		// tag is inflated fresh and tagged.
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		}else{
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_home_message, null);
			viewHolder.tv_msg_title = (TextView) convertView.findViewById(R.id.tv_msg_title);
			viewHolder.tv_msg_date = (TextView) convertView.findViewById(R.id.tv_msg_date);
			viewHolder.ll_msg = (LinearLayout) convertView.findViewById(R.id.ll_msg);
			viewHolder.iv_msg_read = (ImageView) convertView.findViewById(R.id.iv_msg_read);
			//自定义的item的头的图标
			viewHolder.iv_msg_headpic = (ImageView) convertView.findViewById(R.id.iv_msg_headpic);
			
			viewHolder.tv_msg_username = (TextView) convertView.findViewById(R.id.tv_msg_username);
			viewHolder.tv_msg_accept = (TextView) convertView.findViewById(R.id.tv_msg_accept);
			convertView.setTag(viewHolder);
		}
		final HomeMessageBean bean = messageBeans.get(position);
		viewHolder.tv_msg_title.setText(bean.title);
		// type is dereferenced here, so notifyList must have run with a non-null type before the
		// list is drawn.
		if (type.equals("3")) {
			viewHolder.tv_msg_username.setVisibility(View.VISIBLE);
			viewHolder.tv_msg_username.setText(bean.username);
		}else {
			viewHolder.tv_msg_username.setVisibility(View.GONE);
		}
		
		viewHolder.tv_msg_title.setText(bean.title);
		
		// isread "0" shows the red unread marker and any other value shows first_more; a null
		// isread throws inside the try, the exception is swallowed and the recycled row keeps its
		// previous icon.
		try {
			if (bean.isread.equals("0")) {
				viewHolder.iv_msg_read.setImageResource(R.drawable.msg_read_red);
			}else {
				viewHolder.iv_msg_read.setImageResource(R.drawable.first_more);
			}
		} catch (Exception e) {
		}
		
		try {
			// An empty or null headpic hides the picture; otherwise the relative path is appended
			// to the image host and loaded asynchronously with the options built in the
			// constructor.
			if (TextUtils.isEmpty(bean.headpic)) {
				viewHolder.iv_msg_headpic.setVisibility(View.GONE);
			}else {
				viewHolder.iv_msg_headpic.setVisibility(View.VISIBLE);
				imageLoader.displayImage("http://www.image-host.example/" + bean.headpic, viewHolder.iv_msg_headpic,options );
			}
		} catch (Exception e) {
		}
		
		String format = "yyyy-MM-dd";
		// realtime is epoch seconds as text, and multiplying by 1000 gives milliseconds, e.g.
		// "1700000000" becomes 1700000000000; a null or non-numeric value makes parseLong throw,
		// and this block has no try.
		Long timestamp = Long.parseLong(bean.realtime) * 1000L;
		String time1 = new SimpleDateFormat(format).format(new Date(timestamp));
		String format2 = "HH:mm";
		Long timestamp2 = Long.parseLong(bean.realtime) * 1000L;
		String time = new SimpleDateFormat(format2).format(new Date(timestamp2));
		// Both parts come from the same instant in the device time zone and are joined with two
		// spaces, giving yyyy-MM-dd  HH:mm.
		viewHolder.tv_msg_date.setText(time1+"  "+time);
		
		//是否领导认可   1 表示认可，2表示不认可，不传表示没有评论  领导认可
		if (TextUtils.isEmpty(bean.accept)) {
			// An empty or null accept hides the badge.
			viewHolder.tv_msg_accept.setVisibility(View.GONE);
		}else if ("1".equals(bean.accept)) {//领导认可
			viewHolder.tv_msg_accept.setVisibility(View.VISIBLE);
			viewHolder.tv_msg_accept.setText("领导认可");
			viewHolder.tv_msg_accept.setTextColor(Color.parseColor("#8dc300"));
			viewHolder.tv_msg_accept.setBackgroundResource(R.drawable.shape_btn_green);
		}else if ("2".equals(bean.accept)) {//领导不认可
			viewHolder.tv_msg_accept.setVisibility(View.VISIBLE);
			viewHolder.tv_msg_accept.setText("领导不认可");
			viewHolder.tv_msg_accept.setTextColor(Color.RED);
			viewHolder.tv_msg_accept.setBackgroundResource(R.drawable.shape_btn_red);
		}else {//待认可
			// Any other non-empty value, such as "0", gets the pending badge.
			viewHolder.tv_msg_accept.setVisibility(View.VISIBLE);
			viewHolder.tv_msg_accept.setText("待认可");
			viewHolder.tv_msg_accept.setTextColor(Color.parseColor("#F77705"));
			viewHolder.tv_msg_accept.setBackgroundResource(R.drawable.shape_btn_yellow);
		}
		
		// Final copy so that the click listener can change this row's read marker.
		final ViewHolder holder = viewHolder;
		// Each bind replaces the listener left by the row's previous item, so a recycled row opens
		// the bean it now shows.
		viewHolder.ll_msg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (type.equals("3")) {
					Intent intent = new Intent(context,HomeAcceptDetailActivity.class);
					intent.putExtra("type", type);
					intent.putExtra("tid", bean.ids);
					context.startActivity(intent);
					// Only the view changes and bean.isread stays as it was, so the next bind of
					// this position picks the icon from isread again.
					holder.iv_msg_read.setImageResource(R.drawable.first_more);
				}else {
					Intent intent = new Intent(context, HomeSalaryDetailActivity.class);
					intent.putExtra("tid", bean.ids);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_msg_title,tv_msg_date,tv_msg_username,tv_msg_accept;
		LinearLayout ll_msg;
		ImageView iv_msg_read,iv_msg_headpic;
	}
	
	/**
	 * 初始化universi-image-loader
	 * */
	public void initImageLoader(Context context) {
		context.getExternalCacheDir();
		
		// Caps the memory cache at 4 MiB (4 * 1024 * 1024 = 4194304 bytes) with images held at
		// most 480x800, and the disk cache at 50 MiB or 100 files named by hash code. Uses three
		// loader threads that serve the newest request first, with a 5000 ms connect timeout and a
		// 30000 ms read timeout.
		ImageLoaderConfiguration cf = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
				.memoryCacheSize(4 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.build();
		ImageLoader.getInstance().init(cf);
		
	}
}
