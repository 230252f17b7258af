/*
 * Binds the welfare coupons the user has published to ListView rows, one MyReleaseWelfareBean per
 * row. The constructor configures the shared ImageLoader singleton and builds the logo display
 * options. notifyList then swaps in data, and getView fills each row through a ViewHolder kept in
 * the view's tag. The types string is fixed at construction and decides, for all rows, whether the
 * claim and review counts or a review-status message is shown. Taps on the two count views go to
 * the ViewCallBack with the row's bean and position.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.modul.discovery.MyReleaseWelfareBean;
import com.zalsavex.yiqi.util.DateUtil;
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

public class MyReleaseWelfareAdapter extends BaseAdapter {
	private List<MyReleaseWelfareBean> welfareBeans = new ArrayList<MyReleaseWelfareBean>();
	private Context context;
	private ViewCallBack clickListener;
	/**
	 * Compared against "1" and "3" for every row in getView, so it must not be null.
	 */
	private String types;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public MyReleaseWelfareAdapter(Context context,
			ViewCallBack clickListener, String types) {
		super();
		this.context = context;
		this.clickListener = clickListener;
		this.types = types;
		// Must run before ImageLoader.getInstance() is used below, because the loader has to be
		// initialised with a configuration before displayImage can run.
		initImageLoader(context);
		// The placeholder shows while loading, for an empty URI and on failure. Logos are cached
		// on disk but not in memory, and fade in over 500 ms.
		DisplayImageOptions.Builder builder=new DisplayImageOptions.Builder()
												.showImageOnLoading(R.drawable.picture_default)
												.showImageForEmptyUri(R.drawable.picture_default)
												.showImageOnFail(R.drawable.picture_default)
												.cacheInMemory(false)
												.cacheOnDisc(true)
												.considerExifParams(true)
												.displayer(new FadeInBitmapDisplayer(500))
												.bitmapConfig(Bitmap.Config.ALPHA_8);
		options= builder.build();	
		imageLoader=ImageLoader.getInstance();
	}
	//跟换数据
	public void notifyList(List<MyReleaseWelfareBean> beans){
		// Copies the beans into the adapter's own list, so later changes to the caller's list do
		// not reach it. The caller must still call notifyDataSetChanged to redraw. A null argument
		// makes addAll throw after the old rows are already cleared.
		welfareBeans.clear();
		welfareBeans.addAll(beans);
	}
	@Override
	public int getCount() {
		return welfareBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return welfareBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever notifyList changes the order of the data.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A recycled view without a holder tag is treated like no view, and a fresh row is
		// inflated.
		if (convertView==null||convertView.getTag()==null) {
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_my_release_welfare, null);
			viewHolder.tv_myrelease_welfare_title=(TextView) convertView.findViewById(R.id.tv_myrelease_welfare_title);
			viewHolder.iv_myrelease_welfare_logo=(ImageView) convertView.findViewById(R.id.iv_myrelease_welfare_logo);
			viewHolder.tv_myrelease_welfare_num=(TextView) convertView.findViewById(R.id.tv_myrelease_welfare_num);
			viewHolder.tv_myrelease_welfare_numtext=(TextView) convertView.findViewById(R.id.tv_myrelease_welfare_numtext);
			viewHolder.tv_myrelease_welfare_table=(TextView) convertView.findViewById(R.id.tv_myrelease_welfare_table);
			viewHolder.tv_myrelease_welfare_person=(TextView) convertView.findViewById(R.id.tv_myrelease_welfare_person);
			viewHolder.tv_myrelease_welfare_lnum=(TextView) convertView.findViewById(R.id.tv_myrelease_welfare_lnum);
			viewHolder.tv_myrelease_welfare_talks=(TextView) convertView.findViewById(R.id.tv_myrelease_welfare_talks);
			viewHolder.iv_myrelease_welfare_lnum=(ImageView) convertView.findViewById(R.id.iv_myrelease_welfare_lnum);
			viewHolder.tv_myrelease_welfare_ischeck=(TextView) convertView.findViewById(R.id.tv_myrelease_welfare_ischeck);
			viewHolder.ll_myrelease_welfare=(LinearLayout) convertView.findViewById(R.id.ll_myrelease_welfare);
			convertView.setTag(viewHolder);
		} else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// position and bean are final so that the click listeners below can capture them.
		final MyReleaseWelfareBean bean=welfareBeans.get(position);
		viewHolder.tv_myrelease_welfare_title.setText(bean.title);
		viewHolder.tv_myrelease_welfare_num.setText(bean.money);
		// A classes value other than "1", "2" or "3" leaves the unit and type text as the recycled
		// row last showed them; a null classes throws.
		if (bean.classes.equals("1")) {
			viewHolder.tv_myrelease_welfare_numtext.setText("元");
			viewHolder.tv_myrelease_welfare_table.setText("现金福利券");
		} else if (bean.classes.equals("2")) {
			viewHolder.tv_myrelease_welfare_numtext.setText("张");
			viewHolder.tv_myrelease_welfare_table.setText("产品兑换券");
		} else if (bean.classes.equals("3")) {
			viewHolder.tv_myrelease_welfare_numtext.setText("张");
			viewHolder.tv_myrelease_welfare_table.setText("免费课程券");
		}
		viewHolder.tv_myrelease_welfare_person.setText("福利人数："+bean.person+" | "+DateUtil.TimeStamp2Date(bean.starttime, "yyyy-MM-dd"));
		// Remaining slots are person minus lnum, both parsed as integers. Person "10" and lnum
		// "10" give 0, so the sold-out image shows; lnum "3" gives 7, so it is hidden. A
		// non-numeric string throws NumberFormatException.
		if (Integer.parseInt(bean.person)-Integer.parseInt(bean.lnum)<=0) {
			viewHolder.iv_myrelease_welfare_lnum.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_myrelease_welfare_lnum.setVisibility(View.GONE);
		}
		// Types "1" or "3" shows the claim and review counts; any other value hides them and shows
		// the review status instead.
		if (types.equals("1")||types.equals("3")) {
			viewHolder.ll_myrelease_welfare.setVisibility(View.VISIBLE);
			viewHolder.tv_myrelease_welfare_ischeck.setVisibility(View.GONE);
			viewHolder.tv_myrelease_welfare_lnum.setText(bean.lnum+"人领取");
			viewHolder.tv_myrelease_welfare_talks.setText(bean.talks+"人评价");
		} else {
			viewHolder.ll_myrelease_welfare.setVisibility(View.GONE);
			viewHolder.tv_myrelease_welfare_ischeck.setVisibility(View.VISIBLE);
			// Ischeck "0", "1" and "2" each set their own message and colour; any other value
			// keeps the recycled row's text.
			if (bean.ischeck.equals("0")) {
				viewHolder.tv_myrelease_welfare_ischeck.setText("青禾审核中，请耐心等待！");
				viewHolder.tv_myrelease_welfare_ischeck.setTextColor(Color.parseColor("#F77705"));
			} else if (bean.ischeck.equals("1")) {
				viewHolder.tv_myrelease_welfare_ischeck.setText("青禾已审核通过，待福利活动开始时间生效。");
				viewHolder.tv_myrelease_welfare_ischeck.setTextColor(Color.parseColor("#8dc300"));
			} else if (bean.ischeck.equals("2")) {
				viewHolder.tv_myrelease_welfare_ischeck.setText("青禾审核未通过！");
				viewHolder.tv_myrelease_welfare_ischeck.setTextColor(Color.RED);
			}
		}
		// The bean's logo path is appended to a fixed host and loaded with the shared options, so
		// the placeholder stays until the download finishes or fails.
		imageLoader.displayImage("http://www.app-host.example/"+bean.logo, viewHolder.iv_myrelease_welfare_logo, options);
		
		// Listeners are set again on every bind so that a recycled row reports its current bean
		// and position, not those of the row it first showed.
		viewHolder.tv_myrelease_welfare_lnum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickListener.onBtnClick(v,viewHolder.tv_myrelease_welfare_lnum, bean, position);
			}
		});
		viewHolder.tv_myrelease_welfare_talks.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickListener.onBtnClick(v, viewHolder.tv_myrelease_welfare_talks, bean, position);
			}
		});
		return convertView;
	}
	
	
	/**
	 * Configures the process-wide ImageLoader. The memory cache is limited to 4*1024*1024 bytes (4
	 * MiB) by use frequency. The disk cache holds 50 MiB and at most 100 files named by hash code.
	 * Downloads run on three threads in last-in-first-out order, so the rows requested most
	 * recently load first. Timeouts are 5 s to connect and 30 s to read.
	 */
	private void initImageLoader(Context context){
		context.getExternalCacheDir();
		ImageLoaderConfiguration	config=new ImageLoaderConfiguration.Builder(context)
		.memoryCacheExtraOptions(480, 800)
		.threadPoolSize(3)
		.threadPriority(3)
		.denyCacheImageMultipleSizesInMemory()
		.memoryCache(new UsingFreqLimitedMemoryCache(4*1024*1024))
		.memoryCacheSize(4*1024*1024)
		.discCacheSize(50*1024*1024)
		.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.discCacheFileCount(100)
		.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
		.imageDownloader(new BaseImageDownloader(context, 5*1000, 30*1000))
		.build();
		ImageLoader.getInstance().init(config);
	}
	/**
	 * Holds the row's child views so that findViewById runs only when a row is inflated.
	 */
	class ViewHolder {
		TextView tv_myrelease_welfare_title;//福利标题
		ImageView iv_myrelease_welfare_logo;//福利logo
		TextView tv_myrelease_welfare_num;//福利数量
		TextView tv_myrelease_welfare_numtext;//福利单位
		TextView tv_myrelease_welfare_table;//福利类型
		TextView tv_myrelease_welfare_person;//福利人数+开始日期
		TextView tv_myrelease_welfare_lnum;//领取人数
		TextView tv_myrelease_welfare_talks;
		ImageView iv_myrelease_welfare_lnum;//已领完
		TextView tv_myrelease_welfare_ischeck;//审核
		LinearLayout ll_myrelease_welfare;//领取
	}

}
