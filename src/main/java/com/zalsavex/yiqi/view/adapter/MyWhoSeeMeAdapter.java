/*
 * Backs a list of companies that viewed the user, each row showing the company name, city,
 * industry and size, a formatted add time, a distance and a remotely loaded logo. The constructor
 * first configures the global ImageLoader singleton, then builds the per-row display options and
 * keeps the loader, which getView uses for each row's icon. notifyList fills the backing list that
 * getView reads by position, and rows are reused through a ViewHolder in the tag.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.bean.CollectionBean;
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

public class MyWhoSeeMeAdapter extends BaseAdapter {

	/**
	 * Per-request settings for the logo: a default drawable while loading, for an empty address
	 * and on failure, with disc caching but no memory caching.
	 */
	private DisplayImageOptions options;
	private Context context;
	private List<CollectionBean> collectionBeans = new ArrayList<CollectionBean>();
	// 加载图片管理
	private ImageLoader imageLoader;

	public MyWhoSeeMeAdapter(Context context) {
		this.context = context;
		initImageLoader(context);
		// The second displayer call replaces the fade-in one in the builder, so logos are drawn
		// with corners rounded to radius 5.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_discovery_default)
				.showImageForEmptyUri(R.drawable.img_discovery_default)
				.showImageOnFail(R.drawable.img_discovery_default).cacheInMemory(false).cacheOnDisc(true)
				.considerExifParams(true).displayer(new FadeInBitmapDisplayer(500))
				.bitmapConfig(Bitmap.Config.ALPHA_8).displayer(new RoundedBitmapDisplayer(5)).build();
		// Fetched after initImageLoader has run, so displayImage works against the configured
		// singleton.
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Copies the items in; the ListView shows them when it next redraws or is notified.
	 */
	public void notifyList(List<CollectionBean> collectionBeans) {
		this.collectionBeans.clear();
		this.collectionBeans.addAll(collectionBeans);
	}

	@Override
	public int getCount() {
		return collectionBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return collectionBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {// 加载布局
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wo_see_me, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_company_icon = (ImageView) convertView.findViewById(R.id.iv_company_icon);
			viewHolder.tv_collection_companyname = (TextView) convertView
					.findViewById(R.id.tv_collection_companyname);
			viewHolder.tv_collection_address = (TextView) convertView.findViewById(R.id.tv_collection_address);
			viewHolder.tv_collection_industry = (TextView) convertView
					.findViewById(R.id.tv_collection_industry);
			viewHolder.tv_collection_person = (TextView) convertView.findViewById(R.id.tv_collection_person);
			viewHolder.tv_collection_dutyname = (TextView) convertView
					.findViewById(R.id.tv_collection_dutyname);
			viewHolder.tv_collection_long = (TextView) convertView.findViewById(R.id.tv_collection_long);
			convertView.setTag(viewHolder);
		}
		CollectionBean bean = collectionBeans.get(position);
		viewHolder.tv_collection_companyname.setText(bean.companyname);
		viewHolder.tv_collection_address.setText(bean.city);
		try {
			// Industry names longer than 10 characters are cut to their first 10 plus "...", so a
			// 12-character name shows 10 characters and then the dots. The company size gets a
			// separator prefix either way. A null industry throws inside the try and is swallowed,
			// which leaves both labels as the reused row had them.
			if (bean.industry.length() > 10) {
				viewHolder.tv_collection_industry.setText(bean.industry.substring(0, 10) + "...");
				viewHolder.tv_collection_person.setText("丨" + bean.person);
			} else {
				viewHolder.tv_collection_industry.setText(bean.industry);
				viewHolder.tv_collection_person.setText("丨" + bean.person);
			}
		} catch (Exception e) {
		}
		// The add time goes into tv_collection_dutyname, formatted with the pattern passed to
		// DateUtil.
		viewHolder.tv_collection_dutyname.setText(DateUtil.TimeStamp2Date(bean.addtime, "yyyy.MM.dd HH:mm"));
		viewHolder.tv_collection_long.setText(bean.distance + "km");
		// The logo address is a fixed base followed by the bean's ico value; the default drawable
		// shows until loading finishes.
		imageLoader.displayImage("http://www.images.example/" + bean.ico, viewHolder.iv_company_icon, options);
		return convertView;
	}

	class ViewHolder {
		// 公司名
		TextView tv_collection_companyname;
		// 公司地址
		TextView tv_collection_address;
		// 公司行业
		TextView tv_collection_industry;
		// 公司人数
		TextView tv_collection_person;
		// 职责
		TextView tv_collection_dutyname;
		// 公司距离
		TextView tv_collection_long;
		// 图片
		ImageView iv_company_icon;
	}

	/**
	 * Sets up the shared ImageLoader: three lower-priority download threads take the newest
	 * request first, so rows just scrolled into view load before older ones. It also sets a 4 MiB
	 * frequency-limited memory cache that holds one size per image, and a disc cache of up to 50
	 * MiB or 100 files named by hash code.
	 */
	private void initImageLoader(Context context) {
		context.getExternalCacheDir();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(480, 800) // max width, max height，即保存的每个缓存文件的最大长宽
				.threadPoolSize(3)
				// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
				.memoryCacheSize(4 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100) // 缓存的文件数量
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
				.build();
		ImageLoader.getInstance().init(config);// 全局初始化此配置
	}
}
