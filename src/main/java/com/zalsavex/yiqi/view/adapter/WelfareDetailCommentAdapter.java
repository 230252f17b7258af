/*
 * Adapter that lists comments. Each row shows the author, an optional "company | duty" line, the
 * comment text, and a verified badge when ischeck is "1". It also shows five star images filled
 * according to score and an avatar loaded through the shared ImageLoader. Attached pictures come
 * from pic, a '|'-separated path list, and go into a nested grid driven by a per-row GVAdapter,
 * which loads "_s" thumbnails through xUtilsImageLoader. Tapping a thumbnail calls imageBrower,
 * which opens ImagePagerActivity on the full-size URLs, starting at the tapped index. Data arrives
 * through notifyList, and the caller must follow it with notifyDataSetChanged.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.imageshow.ImagePagerActivity;
import com.zalsavex.yiqi.modul.discovery.WelfareDetailCommentBean;
import com.zalsavex.yiqi.util.xUtilsImageLoader;
import com.zalsavex.yiqi.view.MyTextView;
import com.zalsavex.yiqi.view.NoScrollGridView;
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
 * 评论适配器
 * 
 */
public class WelfareDetailCommentAdapter extends BaseAdapter {

	/**
	 * Owned copy of the comments, refilled in place by notifyList.
	 */
	private List<WelfareDetailCommentBean> commentBeans = new ArrayList<WelfareDetailCommentBean>();
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public WelfareDetailCommentAdapter(Context context) {
		this.context = context;
		initImageLoader(context);
		// Avatar options: a placeholder for loading, empty and failure, a disc-only cache and a
		// 500 ms fade-in, with no rounding.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.picture_default)
				.showImageForEmptyUri(R.drawable.picture_default)
				.showImageOnFail(R.drawable.picture_default)
				.cacheInMemory(false).cacheOnDisc(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500))
				.bitmapConfig(Bitmap.Config.ALPHA_8).build();
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Replaces the contents with the given list. A null argument makes addAll throw. The ListView
	 * is not notified here.
	 */
	public void notifyList(List<WelfareDetailCommentBean> commentBeans) {
		this.commentBeans.clear();
		this.commentBeans.addAll(commentBeans);
	}

	@Override
	public int getCount() {
		return commentBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return commentBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Reuses the cached holder when the recycled view has one. Otherwise it inflates the row
		// and looks up every child view once.
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_welfare_detail_comment, null);
			viewHolder.tv_welfare_detail_comment_username = (TextView) convertView
					.findViewById(R.id.tv_welfare_detail_comment_username);
			viewHolder.tv_welfare_detail_comment_companyname = (TextView) convertView
					.findViewById(R.id.tv_welfare_detail_comment_companyname);
			viewHolder.iv_welfare_detail_comment_headpic = (ImageView) convertView
					.findViewById(R.id.iv_welfare_detail_comment_headpic);
			viewHolder.iv_welfare_detail_comment_v = (ImageView) convertView
					.findViewById(R.id.iv_welfare_detail_comment_v);
			viewHolder.tv_welfare_detail_comment_content = (MyTextView) convertView
					.findViewById(R.id.tv_welfare_detail_comment_content);
			viewHolder.gv_welfare_detail_comment = (NoScrollGridView) convertView
					.findViewById(R.id.gv_welfare_detail_comment);
			// Each inflated row gets its own grid adapter, kept in the holder. A recycled row
			// therefore rebinds the same GVAdapter with new picture data instead of creating one.
			viewHolder.gvadapter=new GVAdapter(context);
			viewHolder.gv_welfare_detail_comment
					.setAdapter(viewHolder.gvadapter);
			viewHolder.iv_welfare_detail_comment_x1 = (ImageView) convertView
					.findViewById(R.id.iv_welfare_detail_comment_x1);
			viewHolder.iv_welfare_detail_comment_x2 = (ImageView) convertView
					.findViewById(R.id.iv_welfare_detail_comment_x2);
			viewHolder.iv_welfare_detail_comment_x3 = (ImageView) convertView
					.findViewById(R.id.iv_welfare_detail_comment_x3);
			viewHolder.iv_welfare_detail_comment_x4 = (ImageView) convertView
					.findViewById(R.id.iv_welfare_detail_comment_x4);
			viewHolder.iv_welfare_detail_comment_x5 = (ImageView) convertView
					.findViewById(R.id.iv_welfare_detail_comment_x5);
			convertView.setTag(viewHolder);

		}
		WelfareDetailCommentBean commentBean = commentBeans.get(position);
		viewHolder.tv_welfare_detail_comment_username
				.setText(commentBean.username);
		// The company line appears only when companyname is non-empty. For example, companyname
		// "Acme" with myduty "Lead" shows "Acme | Lead". Otherwise the line is removed from layout
		// with GONE.
		if (!TextUtils.isEmpty(commentBean.companyname)) {
			viewHolder.tv_welfare_detail_comment_companyname
					.setText(commentBean.companyname + " | "
							+ commentBean.myduty);
			viewHolder.tv_welfare_detail_comment_companyname
					.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_welfare_detail_comment_companyname
					.setVisibility(View.GONE);
		}

		viewHolder.tv_welfare_detail_comment_content
				.setText(commentBean.talks);

		// The badge shows only for the exact string "1". Any other value hides it, so a recycled
		// row never keeps a stale badge.
		if (commentBean.ischeck.equals("1"))
			viewHolder.iv_welfare_detail_comment_v.setVisibility(View.VISIBLE);
		else
			viewHolder.iv_welfare_detail_comment_v.setVisibility(View.GONE);

		// The score string chooses how many leading stars get the pressed drawable. For example,
		// "3" sets x1 to x3 pressed and x4 to x5 plain. A value other than "1" to "5" sets none of
		// the five, so they keep whatever images the layout or the previously bound row left.
		if (commentBean.score.equals("1")) {
			viewHolder.iv_welfare_detail_comment_x1
					.setImageResource(R.drawable.img_xingxing_press);
			viewHolder.iv_welfare_detail_comment_x2
					.setImageResource(R.drawable.img_xingxing);
			viewHolder.iv_welfare_detail_comment_x3
					.setImageResource(R.drawable.img_xingxing);
			viewHolder.iv_welfare_detail_comment_x4
					.setImageResource(R.drawable.img_xingxing);
			viewHolder.iv_welfare_detail_comment_x5
					.setImageResource(R.drawable.img_xingxing);
		} else if (commentBean.score.equals("2")) {
			viewHolder.iv_welfare_detail_comment_x1
					.setImageResource(R.drawable.img_xingxing_press);
			viewHolder.iv_welfare_detail_comment_x2
					.setImageResource(R.drawable.img_xingxing_press);
			viewHolder.iv_welfare_detail_comment_x3
					.setImageResource(R.drawable.img_xingxing);
			viewHolder.iv_welfare_detail_comment_x4
					.setImageResource(R.drawable.img_xingxing);
			viewHolder.iv_welfare_detail_comment_x5
					.setImageResource(R.drawable.img_xingxing);
		} else if (commentBean.score.equals("3")) {
			viewHolder.iv_welfare_detail_comment_x1
					.setImageResource(R.drawable.img_xingxing_press);
			viewHolder.iv_welfare_detail_comment_x2
					.setImageResource(R.drawable.img_xingxing_press);
			viewHolder.iv_welfare_detail_comment_x3
					.setImageResource(R.drawable.img_xingxing_press);
			viewHolder.iv_welfare_detail_comment_x4
					.setImageResource(R.drawable.img_xingxing);
			viewHolder.iv_welfare_detail_comment_x5
					.setImageResource(R.drawable.img_xingxing);
		} else if (commentBean.score.equals("4")) {
			viewHolder.iv_welfare_detail_comment_x1
					.setImageResource(R.drawable.img_xingxing_press);
			viewHolder.iv_welfare_detail_comment_x2
					.setImageResource(R.drawable.img_xingxing_press);
			viewHolder.iv_welfare_detail_comment_x3
					.setImageResource(R.drawable.img_xingxing_press);
			viewHolder.iv_welfare_detail_comment_x4
					.setImageResource(R.drawable.img_xingxing_press);
			viewHolder.iv_welfare_detail_comment_x5
					.setImageResource(R.drawable.img_xingxing);
		} else if (commentBean.score.equals("5")) {
			viewHolder.iv_welfare_detail_comment_x1
					.setImageResource(R.drawable.img_xingxing_press);
			viewHolder.iv_welfare_detail_comment_x2
					.setImageResource(R.drawable.img_xingxing_press);
			viewHolder.iv_welfare_detail_comment_x3
					.setImageResource(R.drawable.img_xingxing_press);
			viewHolder.iv_welfare_detail_comment_x4
					.setImageResource(R.drawable.img_xingxing_press);
			viewHolder.iv_welfare_detail_comment_x5
					.setImageResource(R.drawable.img_xingxing_press);
		}

		imageLoader.displayImage("http://www.appserver.example/"+commentBean.headpic,
				viewHolder.iv_welfare_detail_comment_headpic, options);
		// Splits pic into paths. "[|]" is a character class, so '|' is literal rather than regex
		// alternation. For example, "a.jpg|b.jpg" gives two entries and "a.jpg" gives one. Null or
		// "" leaves strs null. "|" splits to an empty array because trailing empty strings are
		// dropped, which is why the length check follows.
		String[] strs = null;
		String str = commentBean.pic;
		// 多张图片以 | 分隔
		if (str != null && str.contains("|")) {
			strs = str.split("[|]");
		} else if (str != null && !"".equals(str)) {
			strs = new String[] { str };
		}
		if (strs == null || strs.length == 0) {
			viewHolder.gv_welfare_detail_comment.setVisibility(View.GONE);
		}else{
			viewHolder.gv_welfare_detail_comment.setVisibility(View.VISIBLE);
			// The intro text is always "", so the pager receives an empty caption.
			viewHolder.gvadapter.setData(strs, "");
			// setData only swaps the array reference, so the grid must be told to redraw.
			viewHolder.gvadapter.notifyDataSetChanged();
		}
		
		return convertView;
	}
	/**
	 * Per-row cache of the comment views plus that row's grid adapter.
	 */
	class ViewHolder {
	      ImageView iv_welfare_detail_comment_headpic,iv_welfare_detail_comment_v,iv_welfare_detail_comment_x1,
			iv_welfare_detail_comment_x2,iv_welfare_detail_comment_x3,iv_welfare_detail_comment_x4,
			iv_welfare_detail_comment_x5;
	TextView tv_welfare_detail_comment_username,tv_welfare_detail_comment_companyname;
      MyTextView tv_welfare_detail_comment_content;
      NoScrollGridView gv_welfare_detail_comment;
      GVAdapter gvadapter;
	}

	/**
	 * Same global loader configuration as the other adapters in this package, applied to the
	 * shared singleton.
	 */
	private void initImageLoader(Context context) {
		context.getExternalCacheDir();// 获取系统缓存目录

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				// max width, max
				// height，即保存的每个缓存文件的最大长宽
				.threadPoolSize(3)
				// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
				// You can pass your own
				// memory cache
				// implementation/你可以通过自己的内存缓存实现
				.memoryCacheSize(4 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				// 将保存的时候的URI名称用hashCode
				// 命名
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100)
				// 缓存的file数量
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout(5s),
																				// readTimeout(30s)超时时间
				.build();
		// 全局初始化此配置
		ImageLoader.getInstance().init(config);
	}
	/**
	 * Grid adapter over one comment's picture paths. It shows thumbnails and hands the full list
	 * to imageBrower when one is tapped.
	 */
	class GVAdapter extends BaseAdapter {
		private Context context;
		private String[] strs ;
		private String strContent;
		/**
		 * Built with picture_default passed twice to xUtilsImageLoader.
		 */
		private xUtilsImageLoader loader;

		public GVAdapter(Context context) {
			super();
			this.context = context;
			 loader = new xUtilsImageLoader(context,
							R.drawable.picture_default,R.drawable.picture_default);
		}

		/**
		 * Keeps the caller's array itself, not a copy. strContent is forwarded unchanged to the
		 * image pager on click.
		 */
		public void setData(String[] strs, String strContent) {
			this.strs = strs;
			this.strContent = strContent;
		
		}

		@Override
		public int getCount() {
			// Before setData is called, the grid shows no cells.
			return strs == null ? 0 : strs.length;
		}

		@Override
		public Object getItem(int position) {
			return strs[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MViewHolder holder = null;

			if (convertView != null && convertView.getTag() != null) {
				holder = (MViewHolder) convertView.getTag();

			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_my_photos, null);
				holder = new MViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.photo);
			
				convertView.setTag(holder);
			}
			// 列表中显示缩略图
			if (!TextUtils.isEmpty(strs[position])) {
				loader.display(holder.imageView,
						strs[position].replace(".", "_s."));
			}
			// The listener is set again on every bind so that it captures this cell's position.
			// Each click prefixes every path with the server base, so the pager can page through
			// all pictures of the comment, starting at the tapped one.
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> urls2 = new ArrayList<String>();
					for (int i = 0; i < strs.length; i++) {
						urls2.add("http://www.appserver.example/" + strs[i]);
						Log.i("image", strs[i]);
					}
					imageBrower(position, urls2, strContent);
				}
			});
			return convertView;
		}

		/**
		 * Here ViewHolder resolves to the enclosing adapter's member class, which shadows the
		 * package-level ViewHolder.
		 */
		class MViewHolder extends ViewHolder {
			ImageView imageView;
		}
}

	/**
	 * Sends the URL list under "image_urls", the start index under "image_index" and the caption
	 * under "txt_instruct". It starts the activity from the adapter's context, which should be an
	 * Activity, because Android requires FLAG_ACTIVITY_NEW_TASK otherwise.
	 */
	protected void imageBrower(int position, ArrayList<String> urls2,
			String intro) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		intent.putExtra("txt_instruct", intro);
		context.startActivity(intent);
	}

}
