/*
 * Feeds a list view with recruitment entries held in CompRecruitBean objects, inflating one
 * item_recruit_list row per entry and reusing rows through a ViewHolder stored as the view's tag.
 * The constructor first configures the process-wide ImageLoader singleton in initImageLoader, then
 * takes its instance and builds rounded, disc-cached display options, while getView fills only
 * text fields. Data enters through notifyList, which replaces the whole backing list that
 * getCount, getItem and getView all read, so a position is only meaningful against the list's
 * current contents.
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
import com.zalsavex.yiqi.modul.discovery.CompRecruitBean;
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

public class DiscoveryListViewAdapter extends BaseAdapter {
	private Context mContext;// 上下文
	private LayoutInflater mInflater;
	/**
	 * Backing list for every adapter method; never null, because it is created here and notifyList
	 * only clears and refills it.
	 */
	private ArrayList<CompRecruitBean> mDatas = new ArrayList<CompRecruitBean>();
	private DisplayImageOptions options;
	private ImageLoader imageLoader;


	/**
	 * Copies the given entries in their order, discarding the previous ones; a null argument
	 * throws from addAll after the list has already been cleared, leaving it empty. The rows on
	 * screen change once the adapter's data-set change is signalled.
	 */
	public void notifyList(List<CompRecruitBean> recRecruitList) {
		mDatas.clear();
		mDatas.addAll(recRecruitList);
	}

	/**
	 * Order matters: initImageLoader configures the singleton before ImageLoader.getInstance() is
	 * stored for later display calls.
	 */
	public DiscoveryListViewAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		// 初始化ImageLoader
		initImageLoader(mContext);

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
		// Row ids are just positions, so the id of an entry changes whenever notifyList supplies a
		// reordered or different list.
		return position;
	}

	

	/**
	 * Builds or refreshes the row at position. A recycled convertView carries its ViewHolder in
	 * its tag, so the fourteen findViewById lookups run only when a row is first inflated.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 初始化布局
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// attachToRoot is false so the row gets layout params from the parent without being
			// added to it; the list view adds the row itself.
			convertView = mInflater.inflate(R.layout.item_recruit_list, parent,
					false);
			viewHolder.tvRecruitName = (TextView) convertView
					.findViewById(R.id.tv_recruit_name);
			viewHolder.tvRecruitAddress = (TextView) convertView
					.findViewById(R.id.tv_recruit_address);
			viewHolder.tvRecruitYears = (TextView) convertView
					.findViewById(R.id.tv_recruit_years);
			viewHolder.tvRecruitEducation = (TextView) convertView
					.findViewById(R.id.tv_recruit_education);
			viewHolder.tvRecruitSalary = (TextView) convertView
					.findViewById(R.id.tv_recruit_salary);
			viewHolder.tvRecruitInfo = (TextView) convertView
					.findViewById(R.id.tv_recruit_info);
			viewHolder.tvRecruitCycle = (TextView) convertView
					.findViewById(R.id.tv_recruit_cycle);
			viewHolder.tvRecruitRate = (TextView) convertView
					.findViewById(R.id.tv_recruit_rate);
			viewHolder.tv_recruit_companyname = (TextView) convertView
					.findViewById(R.id.tv_recruit_companyname);
			viewHolder.iv_recruit_pic = (ImageView) convertView
					.findViewById(R.id.iv_recruit_pic);
			viewHolder.tv_recruit_industry = (TextView) convertView
					.findViewById(R.id.tv_recruit_industry);
			viewHolder.tv_recruit_person = (TextView) convertView
					.findViewById(R.id.tv_recruit_person);
			viewHolder.ll_recruit_address = (LinearLayout) convertView
					.findViewById(R.id.ll_recruit_address);
			viewHolder.tv_recruit_updatetime = (TextView) convertView
					.findViewById(R.id.tv_recruit_updatetime);
			// Storing the holder is what lets the else branch recover the child views from a
			// recycled row.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 设置数据
		final CompRecruitBean recRecruit = mDatas.get(position);
		// Null or empty name, years and salary show as blank text rather than the previous entry's
		// text of a recycled row.
		viewHolder.tvRecruitName
				.setText((TextUtils.isEmpty(recRecruit.dutyname) ? "" : recRecruit.dutyname));
		viewHolder.tvRecruitYears
				.setText(TextUtils.isEmpty(recRecruit.years) ? "" : recRecruit.years);

		// Unlike the other fields, a missing education shows a fixed placeholder label instead of
		// blank.
		viewHolder.tvRecruitEducation
				.setText(TextUtils.isEmpty(recRecruit.education) ? "不限"
						: recRecruit.education);

		viewHolder.tvRecruitSalary
				.setText(TextUtils.isEmpty(recRecruit.salary) ? ""
						: recRecruit.salary);

		String pattern = "yyyy-MM-dd";
		// updatetime is in seconds, and times 1000 gives the milliseconds Date expects, e.g. "60"
		// becomes 60000. A null or empty value gives 0, and a non-numeric value throws
		// NumberFormatException out of getView.
		Long time = TextUtils.isEmpty(recRecruit.updatetime) ? 0L
				: Long.parseLong(recRecruit.updatetime) * 1000;
		// SimpleDateFormat uses the device's default locale and time zone, so the same seconds
		// value can give different days: 0 formats as 1970-01-01 in UTC but 1969-12-31 in zones
		// west of UTC.
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		String processTime = formatter.format(new Date(time));

		// The update-time view receives city and distance joined by two spaces with km appended,
		// e.g. city X and distance 3 give "X  3km"; a null field is concatenated as the text null.
		viewHolder.tv_recruit_updatetime
				.setText(recRecruit.city+"  "+recRecruit.distance+"km");

		return convertView;
	}

	/**
	 * Holds the child views of one inflated row so a recycled row skips findViewById.
	 */
	private class ViewHolder {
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
	 * Builds one global configuration: a 4 MB (4194304-byte) memory cache that evicts the least
	 * frequently used images, up to 50 MB or 100 files on disc named by hash code, three loader
	 * threads below normal priority, newest requests served first (LIFO), and 5 s connect and 30 s
	 * read timeouts. ImageLoader is a singleton, so the first init call in the process sets the
	 * configuration and later init calls do not replace it.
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
