/*
 * Lists the people who have received a welfare item, each row showing the receiver's name, a
 * formatted time from addtime and a rounded head picture. The constructor sets up the shared
 * ImageLoader singleton and the display options. notifyList copies in new beans, and getView binds
 * one bean per row, reusing inflated rows through a tag-held ViewHolder; no clicks are handled
 * here.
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
import com.zalsavex.yiqi.modul.discovery.WelfareToReceiveBean;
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

public class WelfareToReceiveAdapter extends BaseAdapter {
	private Context context;

	private ImageLoader imageLoader;
	/**
	 * Starts empty, so the list shows no rows until notifyList supplies data.
	 */
	private List<WelfareToReceiveBean> toReceiveBeans = new ArrayList<WelfareToReceiveBean>();
	private DisplayImageOptions options;

	public WelfareToReceiveAdapter(Context context) {
		super();
		this.context = context;
		// Initialises the same singleton that the welfare list adapter configures; whichever init
		// runs first sets the configuration, and the library ignores later ones.
		initImageLoader(context);
		// Head pictures show the placeholder while loading, for an empty URI and on failure, are
		// cached on disk only and are drawn through RoundedBitmapDisplayer(180).
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.picture_default)
				.showImageForEmptyUri(R.drawable.picture_default)
				.showImageOnFail(R.drawable.picture_default)
				.cacheInMemory(false).cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500))
				.displayer(new RoundedBitmapDisplayer(180))
				.bitmapConfig(Bitmap.Config.ALPHA_8).build();
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Replaces the contents of the adapter's own list with the given beans; the caller's list
	 * object is not kept.
	 */
	public void notifyList(List<WelfareToReceiveBean> toReceiveBeans) {
		this.toReceiveBeans.clear();
		this.toReceiveBeans.addAll(toReceiveBeans);
	}

	@Override
	public int getCount() {
		return toReceiveBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return toReceiveBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever notifyList changes the order.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A reused view without a holder tag is inflated again rather than trusted.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_welfare_toreceive, null);
			viewHolder.iv_welfare_toreceive_pic = (ImageView) convertView
					.findViewById(R.id.iv_welfare_toreceive_pic);
			viewHolder.tv_welfare_toreceive_name = (TextView) convertView
					.findViewById(R.id.tv_welfare_toreceive_name);
			viewHolder.tv_welfare_toreceive_date = (TextView) convertView
					.findViewById(R.id.tv_welfare_toreceive_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		WelfareToReceiveBean welfareToReceiveBean = toReceiveBeans.get(position);
		viewHolder.tv_welfare_toreceive_name.setText(welfareToReceiveBean.username);
		// addtime is passed to DateUtil.getStringDate for display, so the format shown is whatever
		// that helper produces.
		viewHolder.tv_welfare_toreceive_date.setText(DateUtil.getStringDate(welfareToReceiveBean.addtime));
		// headpic is appended to the fixed host prefix, so the bean holds a path relative to that
		// host.
		imageLoader.displayImage("http://www.host.example/" + welfareToReceiveBean.headpic, viewHolder.iv_welfare_toreceive_pic, options);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_welfare_toreceive_pic;
		TextView tv_welfare_toreceive_name;// 福利领取人姓名
		TextView tv_welfare_toreceive_date;// 福利领取时间
	}
	/**
	 * Same loader configuration as the welfare list: 3 threads at priority 3, a 4 MB
	 * frequency-limited memory cache and a 50 MB, 100-file disc cache with hash-code names. It
	 * also uses a LIFO queue and 5 s connect and 30 s read timeouts.
	 */
	private void initImageLoader(Context context) {
		context.getExternalCacheDir(); // 缓存文件夹路径
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				// max width, max height，即保存的每个缓存文件的最大长宽
				.threadPoolSize(3)
				// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
				.memoryCacheSize(4 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				// 用URI的hashCode作为缓存文件名
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100) // 缓存的文件数量
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000)
						// connectTimeout (5 s), readTimeout (30 s)
						// 超时时间
				)
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
}
