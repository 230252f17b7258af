/*
 * Shows wish-pool head items, each with a shop name and a picture, in a RecyclerView and passes
 * taps to the ViewCallBack given at construction. notifyList copies new items into the adapter's
 * list, which getItemCount and onBindViewHolder read by position. MyViewHolder looks up the child
 * views once per inflated item, so binding only sets values and the click listener.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.modul.discovery.WishPoolHeadBean;
import com.zalsavex.yiqi.util.xUtilsImageLoader;
import com.zalsavex.yiqi.view.CircleImageView;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class WishPoolHeadAdapter extends
		RecyclerView.Adapter<WishPoolHeadAdapter.MyViewHolder> {

	private Context context;
	private List<WishPoolHeadBean> headBeans = new ArrayList<WishPoolHeadBean>();
	private DisplayImageOptions options;
	private ViewCallBack clickListener;
	private xUtilsImageLoader imageLoader;

	public WishPoolHeadAdapter(Context context,
			ViewCallBack viewCallBack) {
		this.context = context;
		// Must be non-null, since every tap on an item calls it directly.
		this.clickListener = viewCallBack;
		imageLoader = new xUtilsImageLoader(AppCommonUtil.getContext(),
				R.drawable.img_discovery_default,
				R.drawable.img_discovery_default);
	}

	/**
	 * Copies the items instead of keeping the caller's list; the caller triggers the redraw
	 * afterwards with notifyDataSetChanged.
	 */
	public void notifyList(List<WishPoolHeadBean> headBeans) {
		this.headBeans.clear();
		this.headBeans.addAll(headBeans);
	}

	@Override
	public int getItemCount() {
		return headBeans.size();
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder,
			final int position) {
		final WishPoolHeadBean headBean = headBeans.get(position);
		holder.tv_item_head_wish_name.setText(headBean.shopname);
		// jsfpic is the picture source passed to the loader; the shop name above is plain text.
		imageLoader.display(holder.iv_item_head_wish_pic, headBean.jsfpic);
		// A new listener is set on each bind, so a recycled holder reports the bean it was last
		// bound to. The callback receives the tapped view, the content layout, the bean and the
		// position captured at bind time.
		holder.ll_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onBtnClick(v, holder.ll_content, headBean,
						position);
			}
		});
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with the parent and attachToRoot false gives the item layout parameters from
		// the RecyclerView, while the RecyclerView does the attaching itself.
		return new MyViewHolder(LayoutInflater.from(AppCommonUtil.getContext())
				.inflate(R.layout.item_head_wish, parent, false));
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		CircleImageView iv_item_head_wish_pic;
		TextView tv_item_head_wish_name;
		LinearLayout ll_content;

		public MyViewHolder(View view) {
			super(view);
			iv_item_head_wish_pic = (CircleImageView) view
					.findViewById(R.id.iv_item_head_wish_pic);
			tv_item_head_wish_name = (TextView) view
					.findViewById(R.id.tv_item_head_wish_name);
			ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
		}
	}

	/**
	 * Builds a process-wide Universal Image Loader setup: 3 worker threads below normal priority
	 * and a 4 MB memory cache that drops the least-used images. Disc files are capped at 50 MB and
	 * 100 files and named by URI hash. Newest requests run first (LIFO), with 5 s connect and 30 s
	 * read timeouts.
	 */
	private void initImageLoader(Context context) {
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
		// ImageLoader is a singleton, so this configuration applies to every caller of
		// ImageLoader.getInstance().
		ImageLoader.getInstance().init(config);
	}

}
