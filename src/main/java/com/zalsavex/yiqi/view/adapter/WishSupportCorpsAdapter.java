/*
 * Lists the companies supporting a wish pool: logo, shop name, city, distance and a details link
 * for each, in the item_lous_list row layout with its phone icon hidden. The constructor
 * configures the global Universal Image Loader first and only then takes the singleton, so
 * displayImage in getView always runs on an initialized loader. Tapping the details text opens
 * ReadNameTopWebView on a page chosen by the company's ids value. notifyList replaces the
 * adapter's list, which all other methods read by position.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReadNameTopWebView;
import com.zalsavex.yiqi.modul.discovery.WishSupportCorpsBean;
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

/**
 * 微爱池支持企业适配器
 */
public class WishSupportCorpsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Filled only by notifyList; empty until then.
	 */
	private List<WishSupportCorpsBean> supportCorpsBeans = new ArrayList<WishSupportCorpsBean>();
	/**
	 * Built once in the constructor and shared by every row's logo request.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public WishSupportCorpsAdapter(Context context) {
		this.context = context;
		// Must run before ImageLoader.getInstance() is used below, because the singleton has to be
		// initialized before any displayImage call.
		initImageLoader(context);
		options = new DisplayImageOptions.Builder()
				// 设置图片在加载期间显示
				.showImageOnLoading(R.drawable.picture_default)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.picture_default)
				// 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnFail(R.drawable.picture_default)
				// 设置下载的图片是否缓存在内存中, default= false
				.cacheInMemory(false)
				// 设置下载的图片是否缓存在SD卡中, default =false (建议设为true)
				.cacheOnDisc(true)
				// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.considerExifParams(true)
				// 设置图片以如何的编码方式显示
				.displayer(new FadeInBitmapDisplayer(500))
				// 设置图片的解码类型
				.bitmapConfig(Bitmap.Config.ALPHA_8).build();// 构建完成
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Copies the entries; the caller calls notifyDataSetChanged afterwards to redraw.
	 */
	public void notifyList(List<WishSupportCorpsBean> supportCorpsBeans) {
		this.supportCorpsBeans.clear();
		this.supportCorpsBeans.addAll(supportCorpsBeans);
	}

	@Override
	public int getCount() {
		return supportCorpsBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return supportCorpsBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions and change when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Reuses only views carrying a ViewHolder tag; otherwise the row is inflated and its six
		// child views are looked up once.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_lous_list, null);
			viewHolder.iv_lous_list_pic = (ImageView) convertView
					.findViewById(R.id.iv_lous_list_pic);
			viewHolder.iv_lous_list_phone = (ImageView) convertView
					.findViewById(R.id.iv_lous_list_phone);
			viewHolder.tv_lous_list_companyname = (TextView) convertView
					.findViewById(R.id.tv_lous_list_companyname);
			viewHolder.tv_lous_list_address = (TextView) convertView
					.findViewById(R.id.tv_lous_list_address);
			viewHolder.tv_lous_list_distance = (TextView) convertView
					.findViewById(R.id.tv_lous_list_distance);
			viewHolder.tv_support_corps_text = (TextView) convertView
					.findViewById(R.id.tv_support_corps_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final WishSupportCorpsBean supportCorpsBean = supportCorpsBeans
				.get(position);
		// Set on every bind, not only at inflation, so recycled rows always hide the phone icon
		// and show the details text.
		viewHolder.iv_lous_list_phone.setVisibility(View.GONE);
		viewHolder.tv_support_corps_text.setVisibility(View.VISIBLE);
		viewHolder.tv_lous_list_companyname.setText(supportCorpsBean.shopname);
		viewHolder.tv_lous_list_address.setText(supportCorpsBean.city);
		// distance is shown as received, with both spaces kept, e.g. "3.2" gives "离您  3.2km"; no
		// unit conversion happens here.
		viewHolder.tv_lous_list_distance.setText("离您  "
				+ supportCorpsBean.distance + "km");
		// logo is treated as a path relative to the server root and appended to the base URL
		// before loading with the shared options.
		imageLoader.displayImage("http://www.app.example/" + supportCorpsBean.logo,
				viewHolder.iv_lous_list_pic, options);
		// The listener is replaced on each bind, and the final local lets it capture the bean for
		// this position, so a recycled row opens the page for its current company.
		viewHolder.tv_support_corps_text
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								ReadNameTopWebView.class);
						// e.g. ids "15" gives a URL ending in "hsxq.php?jsfid=15"; it goes in the
						// "url" extra, with "详情" (details) as the "title" extra.
						intent.putExtra("url", "http://www.app.example/"
								+ "newhtml/youhq/hsxq.php?jsfid="
								+ supportCorpsBean.ids);
						intent.putExtra("title", "详情");
						context.startActivity(intent);
					}
				});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_lous_list_pic;
		ImageView iv_lous_list_phone;
		TextView tv_lous_list_companyname;
		TextView tv_lous_list_address;
		TextView tv_lous_list_distance;
		TextView tv_support_corps_text;
	}

	/**
	 * Sets up the process-wide loader: 3 worker threads below normal priority and a 4 MB memory
	 * cache that evicts the least-used images. Disc files are capped at 50 MB and 100 files.
	 * Newest requests are served first (LIFO), so rows that just scrolled into view load before
	 * rows already scrolled past.
	 */
	private void initImageLoader(Context context) {
		context.getExternalCacheDir();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800) // max width, max height
													// ，即保存的每个缓存文件的最大长宽
				.threadPoolSize(3)
				// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
				.memoryCacheSize(4 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
				// 缓存文件名使用URI的哈希值
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100)
				// 缓存的文件数量
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
				.build(); // 开始构建
		// Initializes the singleton that the constructor then fetches, so the configuration is
		// shared by every ImageLoader.getInstance() caller.
		ImageLoader.getInstance().init(config);
	}
}
