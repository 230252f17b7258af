/*
 * Shows recruitment entries with job details, company name, size, industry, a formatted update
 * date, an optional distance row and a company logo, one item_recruit_list row per
 * CompRecruitBean. notifyList swaps the backing list that getCount, getItem and getView read, and
 * getView reuses rows through a ViewHolder kept in the view's tag. The constructor configures the
 * shared ImageLoader singleton before taking its instance, builds the options used for logo
 * requests, and creates an xUtils BitmapUtils instance for the given context.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.discovery.CompRecruitBean;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiscoveryPositionXlistviewAdapter extends BaseAdapter {
	private Context context;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private BitmapUtils bitmapUtil;
	/**
	 * Backing list for every adapter method; never null, because notifyList only clears and
	 * refills it.
	 */
	private List<CompRecruitBean> mDatas = new ArrayList<CompRecruitBean>();

	/**
	 * initImageLoader has to run before ImageLoader.getInstance() is stored, since getView
	 * displays logos through that instance.
	 */
	public DiscoveryPositionXlistviewAdapter(Context context) {
		this.context = context;

		// 初始化ImageLoader
		initImageLoader(context);
		// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_discovery_default) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.img_discovery_default) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.img_discovery_default) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new FadeInBitmapDisplayer(500))// 淡入
				.bitmapConfig(Bitmap.Config.ALPHA_8)
				.displayer(new RoundedBitmapDisplayer(10)) // 设置成圆角图片
				.build(); // 创建配置过得DisplayImageOption对象
		imageLoader = ImageLoader.getInstance();
		bitmapUtil = new BitmapUtils(context);
	}

	/**
	 * Replaces all entries with the given ones in order; a null argument throws from addAll after
	 * the list is cleared, leaving the adapter empty.
	 */
	public void notifyList(List<CompRecruitBean> data) {

		mDatas.clear();
		mDatas.addAll(data);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds or refreshes one row. Because rows are recycled, each view that depends on the entry
	 * is set on every call, including the distance row's visibility and the logo in both of its
	 * branches.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 复用缓存内的View
		if (convertView == null) {
			// attachToRoot is false so the row keeps the layout params the parent generates
			// without being added to it; the list view adds it.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_recruit_list, parent, false);
			// 初始化新的holder来对内存中没有的View进行赋值
			holder = new ViewHolder();
			holder.tvRecruitName = (TextView) convertView
					.findViewById(R.id.tv_recruit_name);
			holder.tvRecruitAddress = (TextView) convertView
					.findViewById(R.id.tv_recruit_address);
			holder.tvRecruitYears = (TextView) convertView
					.findViewById(R.id.tv_recruit_years);
			holder.tvRecruitEducation = (TextView) convertView
					.findViewById(R.id.tv_recruit_education);
			holder.tvRecruitSalary = (TextView) convertView
					.findViewById(R.id.tv_recruit_salary);
			holder.tvRecruitInfo = (TextView) convertView
					.findViewById(R.id.tv_recruit_info);
			holder.tvRecruitCycle = (TextView) convertView
					.findViewById(R.id.tv_recruit_cycle);
			holder.tvRecruitRate = (TextView) convertView
					.findViewById(R.id.tv_recruit_rate);
			holder.tv_recruit_companyname = (TextView) convertView
					.findViewById(R.id.tv_recruit_companyname);
			holder.iv_recruit_pic = (ImageView) convertView
					.findViewById(R.id.iv_recruit_pic);
			holder.tv_recruit_industry = (TextView) convertView
					.findViewById(R.id.tv_recruit_industry);
			holder.tv_recruit_person = (TextView) convertView
					.findViewById(R.id.tv_recruit_person);
			holder.ll_recruit_address = (LinearLayout) convertView
					.findViewById(R.id.ll_recruit_address);
			holder.tv_recruit_updatetime = (TextView) convertView
					.findViewById(R.id.tv_recruit_updatetime);
			convertView.setTag(holder);
		}
		// convertView存在,获取holder对convertView内部的View进行赋值
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 将这些recruits赋值给View,convertView是通过holder进行复用的
		final CompRecruitBean recRecruit = mDatas.get(position);
		// Logs the bound entry's toString at info level on every getView call, so it fires
		// repeatedly while scrolling.
		Log.i("recRecruit", recRecruit.toString());
		holder.tvRecruitName
				.setText((TextUtils.isEmpty(recRecruit.dutyname) ? ""
						: recRecruit.dutyname));
		
		// The distance row shows only when distance is non-empty, e.g. "2.5" shows as "2.5km";
		// otherwise the whole row is GONE and takes no space. Both branches set visibility so a
		// recycled row does not keep the previous entry's state.
		if (!TextUtils.isEmpty(recRecruit.distance)) {
			holder.ll_recruit_address.setVisibility(View.VISIBLE);
			holder.tvRecruitAddress.setText(recRecruit.distance+"km");
		} else {
			holder.ll_recruit_address.setVisibility(View.GONE);
		}
		holder.tvRecruitYears.setText(TextUtils.isEmpty(recRecruit.years) ? ""
				: recRecruit.years);

		// A missing education shows a fixed placeholder label instead of blank, unlike the other
		// checked fields.
		holder.tvRecruitEducation
				.setText(TextUtils.isEmpty(recRecruit.education) ? "不限"
						: recRecruit.education);

		holder.tvRecruitSalary
				.setText(TextUtils.isEmpty(recRecruit.salary) ? ""
						: recRecruit.salary);

		// Company name, size and industry are set without empty checks; TextView shows null as
		// empty text.
		holder.tv_recruit_companyname.setText(recRecruit.companyname);

		holder.tv_recruit_person.setText(recRecruit.person);

		holder.tv_recruit_industry.setText(recRecruit.industry);

		String pattern = "yyyy-MM-dd";
		// updatetime is seconds since the epoch and times 1000 gives milliseconds, e.g. 1 becomes
		// 1000. There is no empty check here, so null, empty or non-numeric text throws
		// NumberFormatException out of getView.
		Long time = Long.parseLong(recRecruit.updatetime) * 1000;
		// Formats with the device's default time zone, so the day shown for the same timestamp
		// depends on the device setting.
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		String processTime = formatter.format(new Date(time));

		holder.tv_recruit_updatetime.setText(processTime);
		
		

		// A non-empty logo is appended to a fixed prefix and loaded asynchronously; ImageLoader
		// shows the loading placeholder first and cancels an earlier pending request for the same
		// ImageView. An empty logo skips the loader and sets the placeholder directly, replacing
		// the image the recycled row showed for its previous entry.
		if (!TextUtils.isEmpty(recRecruit.logo)) {
			imageLoader.displayImage("http://www.img-host.example/" + recRecruit.logo,
					holder.iv_recruit_pic, options);
		} else {
			holder.iv_recruit_pic.setImageResource(R.drawable.img_discovery_default);
		}

		return convertView;
	}

	/**
	 * Holds the child views of one inflated row so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private TextView tvRecruitName;
		private TextView tvRecruitAddress;
		private TextView tvRecruitYears;
		private TextView tvRecruitEducation;
		private TextView tvRecruitSalary;
		private TextView tvRecruitInfo;
		private TextView tvRecruitCycle;
		private TextView tvRecruitRate;
		private TextView tv_recruit_companyname;
		private ImageView iv_recruit_pic;
		private TextView tv_recruit_industry;
		private TextView tv_recruit_person;
		private LinearLayout ll_recruit_address;
		private TextView tv_recruit_updatetime;
	}

	/**
	 * Same global ImageLoader configuration as the other adapters: 4 MB least-frequently-used
	 * memory cache, 50 MB or 100 files on disc, three low-priority threads, LIFO order, 5 s
	 * connect and 30 s read timeouts. Only the first init call on the singleton takes effect, so
	 * this configuration may be ignored if another adapter initialized it first.
	 */
	private void initImageLoader(Context context) {
		context.getExternalCacheDir();
		// 创建配置ImageLoader(所有的选项都是可选的,只使用那些你真的想定制)，这个可以设定在APPLACATION里面，设置为全局的配置参数
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				// max width, max height，即保存的每个缓存文件的最大长宽
				.threadPoolSize(3)
				// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				// 当同时有多个线程时，设置线程的优先级
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
				// 一个缓存将保存URI到内存引用,缓存很大,不经常使用的图片缓存将被首先删除。
				.memoryCacheSize(4 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				// 缓存到文件的最大数据
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				// default is FIFO 设置加载显示图片队列进程
				.discCacheFileCount(100)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
				.build();// 开始构建
		// Initialize ImageLoader with configuration. 全局初始化此配置
		ImageLoader.getInstance().init(config);
	}
}
