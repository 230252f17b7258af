/*
 * Lists the user's own evaluations of companies, one item_discovery_my_evaluate row per
 * DiscoveryMyEvaluateBean, showing company details, the date added, a deleted-or-evaluated status
 * badge and whether a reply exists. notifyList replaces the backing list that getCount, getItem
 * and getView read. The constructor configures the shared ImageLoader singleton first and then
 * builds the display options that getView passes with each company icon request, so a placeholder
 * drawable shows while loading, for empty URIs and on failure.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.discovery.DiscoveryMyEvaluateBean;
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

public class DiscoveryMyEvaluateAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Backing list for all adapter methods; never null, because notifyList only clears and refills
	 * it.
	 */
	private List<DiscoveryMyEvaluateBean> allMyEvaluateBeans = new ArrayList<DiscoveryMyEvaluateBean>();

	/**
	 * Replaces all entries with the given ones in order; a null argument throws after the old
	 * entries are cleared.
	 */
	public void notifyList(List<DiscoveryMyEvaluateBean> myEvaluateBeans) {
		allMyEvaluateBeans.clear();
		allMyEvaluateBeans.addAll(myEvaluateBeans);
	}

	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	/**
	 * initImageLoader must run before the singleton instance is stored and later used in getView.
	 */
	public DiscoveryMyEvaluateAdapter(Context context) {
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
				.displayer(new RoundedBitmapDisplayer(10))
				// 设置成圆角图片
				.bitmapConfig(Bitmap.Config.ALPHA_8).build(); // 创建配置过得DisplayImageOption对象
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return allMyEvaluateBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return allMyEvaluateBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A convertView without a tag is re-inflated as well, so the cast in the else branch only ever
	 * sees a row built here.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 复用缓存内的View
		if (convertView == null || convertView.getTag() == null) {
			// Inflating with a null root drops layout_* attributes on the row's root element; the
			// list view supplies default layout params when it adds the row.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_discovery_my_evaluate, null);
			// 初始化新的holder来对内存中没有的View进行赋值
			holder = new ViewHolder();
			holder.iv_my_evaluate_ico = (ImageView) convertView
					.findViewById(R.id.iv_my_evaluate_ico);
			holder.tv_my_evaluate_name = (TextView) convertView
					.findViewById(R.id.tv_my_evaluate_name);
			holder.tv_my_evaluate_property = (TextView) convertView
					.findViewById(R.id.tv_my_evaluate_property);
			holder.tv_my_evaluate_person = (TextView) convertView
					.findViewById(R.id.tv_my_evaluate_person);
			holder.tv_my_evaluate_industry = (TextView) convertView
					.findViewById(R.id.tv_my_evaluate_industry);
			holder.tv_my_evaluate_addtime = (TextView) convertView
					.findViewById(R.id.tv_my_evaluate_addtime);
			holder.tv_my_evaluate_del = (TextView) convertView
					.findViewById(R.id.tv_my_evaluate_del);
			holder.tv_my_evaluate_hf = (TextView) convertView
					.findViewById(R.id.tv_my_evaluate_hf);
			// 当convertView为null的时候设置holder进行复用
			convertView.setTag(holder);
		}
		// convertView存在,获取holder对convertView内部的View进行赋值
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 将数据赋值给View,convertView是通过holder进行复用的
		DiscoveryMyEvaluateBean bean = allMyEvaluateBeans.get(position);
		// These fields are set without empty checks; TextView shows a null value as empty text.
		holder.tv_my_evaluate_name.setText(bean.companyname);
		holder.tv_my_evaluate_property.setText(bean.property);
		holder.tv_my_evaluate_person.setText(bean.person);
		// A null industry is concatenated as the text null after the label.
		holder.tv_my_evaluate_industry.setText("所属行业：" + bean.industry);
		String pattern = "yyyy-MM-dd";
		// addtime is seconds since the epoch and times 1000 gives the milliseconds Date expects,
		// e.g. 86400 becomes 86400000, which formats as 1970-01-02 in UTC; the day shown follows
		// the device's time zone. A null, empty or non-numeric value throws NumberFormatException
		// out of getView.
		Long time = Long.parseLong(bean.addtime) * 1000;
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		String processTime = formatter.format(new Date(time));
		holder.tv_my_evaluate_addtime.setText(processTime);
		// Only the exact string "1" counts as deleted and gets a red badge; any other value,
		// including "0", gets the evaluated badge with the #8dc300 background. A null del throws
		// NullPointerException. Both branches set text and colour because a recycled row still
		// carries the previous entry's badge.
		if (bean.del.equals("1")) {
			holder.tv_my_evaluate_del.setText("已删除");
			holder.tv_my_evaluate_del.setBackgroundColor(Color.RED);
		} else {
			holder.tv_my_evaluate_del.setText("已评价");
			holder.tv_my_evaluate_del.setBackgroundColor(Color
					.parseColor("#8dc300"));
		}
		// Both branches set visibility because a recycled row may still carry the state of the
		// entry it showed before.
		if (TextUtils.isEmpty(bean.replycontent)) {
			holder.tv_my_evaluate_hf.setVisibility(View.GONE);
		} else {
			holder.tv_my_evaluate_hf.setVisibility(View.VISIBLE);
		}

		// The icon URL is a fixed prefix plus the relative path in bean.ico. ImageLoader loads it
		// asynchronously with the options built in the constructor, shows the loading placeholder
		// first, and cancels an earlier pending request for the same ImageView, so a recycled row
		// does not end up with the old entry's icon.
		imageLoader.displayImage("http://www.img-host.example/" + bean.ico,
				holder.iv_my_evaluate_ico, options);
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_my_evaluate_ico;// 公司logo
		private TextView tv_my_evaluate_name;// 公司名
		private TextView tv_my_evaluate_property;// 公司性质
		private TextView tv_my_evaluate_person;// 公司人数
		private TextView tv_my_evaluate_industry;// 公司所属类别
		private TextView tv_my_evaluate_addtime;// 评论时间
		private TextView tv_my_evaluate_del;// 是否删除
		private TextView tv_my_evaluate_hf;// 是否有回复
	}

	/**
	 * Builds the same global configuration as DiscoveryListViewAdapter; the ImageLoader singleton
	 * keeps whichever configuration its first init call received.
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
