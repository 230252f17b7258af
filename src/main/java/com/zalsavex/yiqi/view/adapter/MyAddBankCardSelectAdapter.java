/*
 * Lists bank cards to choose from. notifyList copies MyBankCardSelectBeans into the adapter's
 * list, and getView binds each into a recycled row with a bank name, a card-number label and the
 * card picture. The bank name is cut before its first "-". The picture loads through the Universal
 * Image Loader singleton, which the constructor configures, with a corner radius of 5.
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
import com.zalsavex.yiqi.modul.my.MyBankCardSelectBean;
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

public class MyAddBankCardSelectAdapter extends BaseAdapter {

	/**
	 * Owned copy of the beans, replaced wholesale by notifyList.
	 */
	private List<MyBankCardSelectBean> selectBeans = new ArrayList<MyBankCardSelectBean>();
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * The options match the other adapters except for RoundedBitmapDisplayer(5), a small corner
	 * radius instead of 180. The singleton is configured before getInstance so displayImage has a
	 * configuration.
	 */
	public MyAddBankCardSelectAdapter(Context context) {
		this.context = context;
		initImageLoader(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.picture_default)
				.showImageForEmptyUri(R.drawable.picture_default)
				.showImageOnFail(R.drawable.picture_default)
				.cacheInMemory(false).cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500))
				.displayer(new RoundedBitmapDisplayer(5))
				.bitmapConfig(Bitmap.Config.ALPHA_8).build();
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Does not notify the list view; the caller must call notifyDataSetChanged afterwards. A null
	 * argument throws after the old entries are cleared.
	 */
	public void notifyList(List<MyBankCardSelectBean> beans) {
		selectBeans.clear();
		selectBeans.addAll(beans);
	}

	@Override
	public int getCount() {
		return selectBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return selectBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the position as the id, so ids are not tied to a particular card.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A missing tag forces a fresh inflate, keeping the cast in the else branch to holders
		// this adapter created.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_bank_card_select, null);
			viewHolder.tv_bank_card_name = (TextView) convertView
					.findViewById(R.id.tv_bank_card_name);
			viewHolder.tv_bank_card_num = (TextView) convertView
					.findViewById(R.id.tv_bank_card_num);
			viewHolder.iv_bank_card_pic = (ImageView) convertView
					.findViewById(R.id.iv_bank_card_pic);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyBankCardSelectBean bean = selectBeans.get(position);

		// Shows only the text before the first "-": "Bank-Branch" shows "Bank". A leading dash
		// gives an empty name. A name made only of dashes splits to an empty array, so str[0]
		// throws. A null bankname throws at contains.
		if (bean.bankname.contains("-")) {
			String[] str = bean.bankname.split("-");
			viewHolder.tv_bank_card_name.setText(str[0]);
		}else {
			viewHolder.tv_bank_card_name.setText(bean.bankname);
		}
		
		// banknum goes between fixed prefix and suffix labels exactly as given, with no masking or
		// trimming.
		viewHolder.tv_bank_card_num.setText("尾号" + bean.banknum + "储蓄卡");
		// cardpic is appended to a fixed server prefix; loading, empty and failed states show
		// picture_default.
		imageLoader.displayImage("http://www.app-server.example/" + bean.cardpic,
				viewHolder.iv_bank_card_pic, options);
		return convertView;
	}

	/**
	 * Holds the row's child views in the row tag so lookups happen only when a row is inflated.
	 */
	class ViewHolder {
		TextView tv_bank_card_name, tv_bank_card_num;
		ImageView iv_bank_card_pic;
	}

	/**
	 * Builds the shared loader configuration: 3 threads at NORM_PRIORITY - 2 and a 4 * 1024 * 1024
	 * byte frequency-limited memory cache. The disk cache is 50 MB, capped at 100 hash-named
	 * files, and LIFO task order loads the newest requests first. The downloader gets a 5,000 ms
	 * connect timeout and a 30,000 ms read timeout. Since ImageLoader is a singleton, an earlier
	 * init by another adapter keeps its configuration.
	 */
	private void initImageLoader(Context context) {
		context.getExternalCacheDir(); // 获取到缓存的目录地址

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(
						new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
				.memoryCacheSize(4 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.build();
		ImageLoader.getInstance().init(config);
	}
}
