/*
 * Binds HomeSalaryBayDepartment records to item_salary_department rows. Each row shows a name, a
 * duty, a count of items awaiting approval, a year-month date, an optional tip-number badge and a
 * head picture. notifyList copies the records in and getView reuses rows through a ViewHolder tag.
 * Pictures load asynchronously through the Universal Image Loader singleton that the constructor
 * configures. The rows have no click handling of their own.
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
import com.zalsavex.yiqi.modul.home.HomeSalaryBayDepartment;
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

public class HomeSalaryBayDepartmentAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The adapter's own list, refilled in place by notifyList and never null.
	 */
	private List<HomeSalaryBayDepartment> salaryBayDepartments = new ArrayList<HomeSalaryBayDepartment>();
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	
	public HomeSalaryBayDepartmentAdapter(Context context) {
		this.context = context;
		// Configures the shared loader before getInstance is used; UIL keeps the first
		// configuration it receives, so this has no effect if another adapter has already
		// initialised the loader.
		initImageLoader(context);
		// picture_default covers loading, an empty URI and failure; pictures are cached on disk
		// and not in memory.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.picture_default)
		.showImageForEmptyUri(R.drawable.picture_default)
		.showImageOnFail(R.drawable.picture_default)
		.cacheInMemory(false)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(500))
		//设置圆角图片
		.displayer(new RoundedBitmapDisplayer(5))
		.bitmapConfig(Bitmap.Config.ALPHA_8)
		.build();
		imageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * Copies the elements in without calling notifyDataSetChanged, so the caller must call it for
	 * the change to show; a null list makes addAll throw.
	 */
	public void notifyList(List<HomeSalaryBayDepartment> beans){
		salaryBayDepartments.clear();
		salaryBayDepartments.addAll(beans);
	}
	
	@Override
	public int getCount() {
		return salaryBayDepartments.size();
	}
	
	@Override
	public Object getItem(int position) {
		return salaryBayDepartments.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A tagged convertView is reused; a null or untagged one is inflated fresh and tagged.
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		}else{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_salary_department, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_salary_department_pic = (ImageView) convertView.findViewById(R.id.iv_salary_department_pic);
			viewHolder.tv_salary_department_name = (TextView) convertView.findViewById(R.id.tv_salary_department_name);
			viewHolder.tv_salary_department_position = (TextView) convertView.findViewById(R.id.tv_salary_department_position);
			viewHolder.tv_salary_department_num = (TextView) convertView.findViewById(R.id.tv_salary_department_num);
			viewHolder.tv_salary_department_date = (TextView) convertView.findViewById(R.id.tv_salary_department_date);
			viewHolder.ll_salary_num = (LinearLayout) convertView.findViewById(R.id.ll_salary_num);
			viewHolder.tv_salary_num= (TextView) convertView.findViewById(R.id.tv_salary_num);
			convertView.setTag(viewHolder);
		}
		HomeSalaryBayDepartment bayDepartment = salaryBayDepartments.get(position);
		viewHolder.tv_salary_department_name.setText(bayDepartment.username);
		viewHolder.tv_salary_department_position.setText(bayDepartment.duty);
		// num is put in front of the pending-approval label, e.g. 3 gives 3条待认可.
		viewHolder.tv_salary_department_num.setText(bayDepartment.num+"条待认可");
		// addtime is formatted by DateUtil with the pattern yyyy-MM, so only the year and month
		// appear.
		viewHolder.tv_salary_department_date.setText(DateUtil.TimeStamp2Date(bayDepartment.addtime, "yyyy-MM"));
		// tipnum "0" hides the badge and any other value is shown as its text; tipnum must be
		// non-null, since equals is called on it.
		if (bayDepartment.tipnum.equals("0")) {
			viewHolder.ll_salary_num.setVisibility(View.GONE);
		}else{
			viewHolder.ll_salary_num.setVisibility(View.VISIBLE);
			viewHolder.tv_salary_num.setText(bayDepartment.tipnum);
		}
		
		// Every row requests a picture by appending headpic to the image host; a failed load shows
		// picture_default through the options.
		imageLoader.displayImage("http://www.image-host.example/"+bayDepartment.headpic, viewHolder.iv_salary_department_pic,options );
		return convertView;
	};

	class ViewHolder{
		TextView tv_salary_department_name,tv_salary_department_position,tv_salary_department_num,tv_salary_department_date;
		ImageView iv_salary_department_pic;
		LinearLayout ll_salary_num;
		TextView tv_salary_num;
	}
	
	
	/**
	 * 初始化universi-image-loader
	 * */
	private void initImageLoader(Context context) {
		context.getExternalCacheDir();
		
		// Same settings as in the message adapter: a 4 MiB frequency-limited memory cache, images
		// held at most 480x800, a 50 MiB or 100-file disk cache named by hash code, three threads
		// serving the newest request first, and timeouts of 5000 ms to connect and 30000 ms to
		// read.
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
