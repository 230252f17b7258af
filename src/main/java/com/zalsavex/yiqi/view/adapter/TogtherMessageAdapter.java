/*
 * Adapter that shows notification rows for a ListView: each row has a username, a title in which
 * expression tokens are turned into spans by ExpressionUtil, a formatted time, and a
 * round-cornered avatar fetched from the app server. The constructor first configures the
 * process-wide ImageLoader singleton and then builds the display options that getView uses for
 * every avatar. Callers hand data in through notifyList, which only copies it. They must then call
 * notifyDataSetChanged themselves before the list redraws.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.togther.TogtherMessageBean;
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

/**
 * 一起通知适配器
 * 
 */
public class TogtherMessageAdapter extends BaseAdapter {

	/**
	 * Owned copy of the rows. notifyList refills this list rather than swapping the reference, so
	 * later changes to the caller's list do not reach the adapter.
	 */
	private List<TogtherMessageBean> messageBeans = new ArrayList<TogtherMessageBean>();
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public TogtherMessageAdapter(Context context) {
		this.context = context;
		initImageLoader(context);
		// The same drawable is shown while loading, for an empty URI and on failure. Images are
		// cached on disc only. Only the last displayer() call is kept by the builder, so avatars
		// are drawn with corner radius 180 and no fade-in.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_discovery_default)
				.showImageForEmptyUri(R.drawable.img_discovery_default)
				.showImageOnFail(R.drawable.img_discovery_default)
				.cacheInMemory(false).cacheOnDisc(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500))
				.bitmapConfig(Bitmap.Config.ALPHA_8)
				/* 设置成圆角效果 */
				.displayer(new RoundedBitmapDisplayer(180)).build();
		// Fetched after initImageLoader so that the singleton already has a configuration when
		// getView first uses it.
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Clears and then copies, so the result equals the argument whatever was shown before. A null
	 * argument makes addAll throw. It does not notify the ListView.
	 */
	public void notifyList(List<TogtherMessageBean> messageBeans) {
		this.messageBeans.clear();
		this.messageBeans.addAll(messageBeans);
	}

	@Override
	public int getCount() {
		return messageBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return messageBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable across notifyList calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled view is reused only if it carries a holder. Otherwise a row is inflated with
		// no parent and its four child views are looked up once and cached in the tag.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_togther_message, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_message_headpic = (ImageView) convertView
					.findViewById(R.id.iv_message_headpic);
			viewHolder.tv_message_username = (TextView) convertView
					.findViewById(R.id.tv_message_username);
			viewHolder.tv_message_time = (TextView) convertView
					.findViewById(R.id.tv_message_time);
			viewHolder.tv_message_title = (TextView) convertView
					.findViewById(R.id.tv_message_title);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		TogtherMessageBean messageBean = messageBeans.get(position);
		viewHolder.tv_message_username.setText(messageBean.username);
        // Regex for tokens of the form "(#1" plus two digits plus ")". For example, a title
        // "hi(#105)" contains one match, "(#105)", which ExpressionUtil receives for span
        // replacement.
        String zhengze = "\\(\\#1[0-9]{2}\\)";
		// If ExpressionUtil throws one of these exceptions, setText is skipped, so a recycled row
		// keeps the title of the row it last showed.
		try {
			SpannableString spannableString = ExpressionUtil.getExpressionString(
					context, messageBean.title, zhengze);
			viewHolder.tv_message_title.setText(spannableString);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		viewHolder.tv_message_time.setText(DateUtil.getStringDate(messageBean.addtime));
		// The avatar URL is the server base plus the relative headpic path, so headpic "a/b.jpg"
		// is requested as the base followed by "a/b.jpg".
		imageLoader.displayImage("http://www.appserver.example/" + messageBean.headpic,
				viewHolder.iv_message_headpic, options);

		return convertView;
	}

	/**
	 * Configures the global loader. It uses 3 worker threads below normal priority and a 4 MB
	 * usage-frequency memory cache that keeps one size per image. The disc cache is 50 MB, capped
	 * at 100 files and named by URI hash. LIFO ordering means the most recently requested rows
	 * load first while scrolling. Downloads time out after 5 s to connect and 30 s to read.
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
	 * Per-row cache of the views found at inflation, stored as the row's tag.
	 */
	class ViewHolder {
		ImageView iv_message_headpic;
        TextView tv_message_username, tv_message_time, tv_message_title;
	}

}
