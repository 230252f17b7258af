/*
 * Lists ticket holders in a ListView: each row shows a round avatar loaded from a remote image
 * host, the name, an optional company and duty line, a verified badge, a rank icon for levels 1 to
 * 4, and an expiry date. The constructor configures the global ImageLoader singleton and builds
 * the display options before any row is drawn. notifyList swaps in new beans, and getView reuses
 * row views through a ViewHolder stored as the view tag.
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
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.home.BuyTicketBean;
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

public class BuyTicketAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Owned by the adapter; notifyList copies the given beans' elements in, so later changes to
	 * the caller's list are not seen here.
	 */
	private List<BuyTicketBean> ticketBeans = new ArrayList<BuyTicketBean>();

	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public BuyTicketAdapter(Context context) {
		this.context = context;
		// ImageLoader refuses to display before init, so configuration happens before getInstance
		// is used; this call repeats for each adapter constructed.
		initImageLoader(context);
		// Loading, empty-URI and failed images all show picture_default; bitmaps are cached on
		// disk but not in memory, EXIF orientation is honoured, and ALPHA_8 is requested as the
		// bitmap config.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.picture_default)
				.showImageForEmptyUri(R.drawable.picture_default)
				.showImageOnFail(R.drawable.picture_default).cacheInMemory(false)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500))
				.displayer(new RoundedBitmapDisplayer(180))
				.bitmapConfig(Bitmap.Config.ALPHA_8).build();
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Empties and refills the backing list; getCount and getView read the new rows from then on.
	 */
	public void notifyList(List<BuyTicketBean> beans){
		ticketBeans.clear();
		ticketBeans.addAll(beans);
	}

	@Override
	public int getCount() {
		return ticketBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return this.ticketBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row is reused only when it carries a ViewHolder tag; otherwise a new
		// item_buy_ticket row is inflated and its six views are looked up once.
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_buy_ticket, null);
			viewHolder.iv_buy_ticket_pic = (ImageView) convertView
					.findViewById(R.id.iv_buy_ticket_pic);
			viewHolder.tv_buy_ticket_name = (TextView) convertView
					.findViewById(R.id.tv_buy_ticket_name);
			viewHolder.tv_buy_ticket_company = (TextView) convertView
					.findViewById(R.id.tv_buy_ticket_company);
			viewHolder.tv_buy_ticket_date = (TextView) convertView
					.findViewById(R.id.tv_buy_ticket_date);
			viewHolder.iv_buy_ticket_level = (ImageView) convertView
					.findViewById(R.id.iv_buy_ticket_level);
			viewHolder.iv_buy_ticket_v = (ImageView) convertView
					.findViewById(R.id.iv_buy_ticket_v);

			convertView.setTag(viewHolder);
		}

		BuyTicketBean bean = ticketBeans.get(position);
		viewHolder.tv_buy_ticket_name.setText(bean.username);
		// A null or empty company hides the whole line; otherwise it reads "X | Y", with X the
		// company name and Y the duty.
		if (TextUtils.isEmpty(bean.companyname)) {
			viewHolder.tv_buy_ticket_company.setVisibility(View.GONE);
		} else {
			viewHolder.tv_buy_ticket_company.setVisibility(View.VISIBLE);
			viewHolder.tv_buy_ticket_company.setText(bean.companyname + " | "
					+ bean.myduty);
		}

		// Only the exact string "1" shows the verified badge; any other value hides it.
		if (bean.ischeck.equals("1")) {
			viewHolder.iv_buy_ticket_v.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_buy_ticket_v.setVisibility(View.GONE);
		}

		// Level "0" hides the rank icon, and "1" to "4" select img_rank1_checked to
		// img_rank4_checked.
		if (bean.level.equals("0")) {
			viewHolder.iv_buy_ticket_level.setVisibility(View.GONE);
		} else if (bean.level.equals("1")) {
			viewHolder.iv_buy_ticket_level.setVisibility(View.VISIBLE);
			viewHolder.iv_buy_ticket_level
					.setImageResource(R.drawable.img_rank1_checked);
		} else if (bean.level.equals("2")) {
			viewHolder.iv_buy_ticket_level.setVisibility(View.VISIBLE);
			viewHolder.iv_buy_ticket_level
					.setImageResource(R.drawable.img_rank2_checked);
		} else if (bean.level.equals("3")) {
			viewHolder.iv_buy_ticket_level.setVisibility(View.VISIBLE);
			viewHolder.iv_buy_ticket_level
					.setImageResource(R.drawable.img_rank3_checked);
		} else if (bean.level.equals("4")) {
			viewHolder.iv_buy_ticket_level.setVisibility(View.VISIBLE);
			viewHolder.iv_buy_ticket_level
					.setImageResource(R.drawable.img_rank4_checked);
		}
		// addtime is formatted as yyyy-MM-dd and suffixed with 到期 (expires).
		viewHolder.tv_buy_ticket_date.setText(DateUtil.TimeStamp2Date(
				bean.addtime, "yyyy-MM-dd") + "到期");

		// headpic is appended to a fixed host prefix to form the full URL; options supply the
		// placeholder and the display style.
		imageLoader.displayImage("http://www.images.example/" + bean.headpic,
				viewHolder.iv_buy_ticket_pic, options);

		return convertView;
	}

	/**
	 * Holds a row's six child views so rebinding a recycled row skips findViewById.
	 */
	class ViewHolder {
		ImageView iv_buy_ticket_pic, iv_buy_ticket_level, iv_buy_ticket_v;
		TextView tv_buy_ticket_name, tv_buy_ticket_company, tv_buy_ticket_date;
	}

	private void initImageLoader(Context context) {
		context.getExternalCacheDir();
		// The memory cache holds up to 4 * 1024 * 1024 = 4,194,304 bytes, and the disk cache holds
		// 50 MiB and at most 100 files; loads run on 3 threads at priority NORM_PRIORITY - 2 = 3.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				// max width, max height，即保存的每个缓存文件的最大长宽
				.threadPoolSize(3)
				// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
				// You can pass your own memory cache implementation你可以通过自己的内存缓存实现
				.memoryCacheSize(4 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				// 用URI的hashCode生成缓存文件名
				.tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100) // 缓存的文件数量
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple()).imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)).build();// 设置图片下载器
		// LIFO order serves the most recently requested image first, and the downloader allows
		// 5,000 ms to connect and 30,000 ms to read; Universal Image Loader keeps the first
		// configuration and ignores later init calls.
		ImageLoader.getInstance().init(config);

	}
}
