/*
 * Backs a list of followed or following users. notifyList copies beans into the adapter's own
 * list, and getView binds each bean into a recycled row with avatar, verified badge, name,
 * company, industry, fan count and a follow-state button. The nickname given to the constructor
 * picks the mode. When it is empty, every field and the button are filled, and button taps go to
 * the ViewCallBack with the bean and its position. Otherwise only the name and avatar are bound
 * and the button is hidden. Avatars load through the Universal Image Loader singleton, which the
 * constructor configures before fetching it.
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
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.home.FollowlistBean;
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

public class FollowListActivityAdapter extends BaseAdapter {

	/**
	 * Owned copy of the beans, so clearing it never touches the caller's list.
	 */
	private List<FollowlistBean> followlistBeans = new ArrayList<FollowlistBean>();
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ViewCallBack clickListener;
	/**
	 * When empty or null, rows use the full layout with the follow button; any other value hides
	 * the button and leaves company, industry and fan count unbound.
	 */
	private String nick;

	/**
	 * initImageLoader runs before getInstance so the singleton is configured before getView calls
	 * displayImage. The options show the default drawable while loading, for an empty URI and on
	 * failure, cache on disk but not in memory, and round the image.
	 */
	public FollowListActivityAdapter(Context context, ViewCallBack clickListener, String nickname) {
		this.context = context;
		this.nick = nickname;
		this.clickListener = clickListener;
		initImageLoader(context);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_discovery_default)
		.showImageForEmptyUri(R.drawable.img_discovery_default)
		.showImageOnFail(R.drawable.img_discovery_default).cacheInMemory(false)
		.cacheOnDisc(true).considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(500))
		.bitmapConfig(Bitmap.Config.ALPHA_8)
		.displayer(new RoundedBitmapDisplayer(180))
		.build();
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must do that afterwards for the list to
	 * redraw. A null argument makes addAll throw after the old entries are already cleared.
	 */
	public void notifyList(List<FollowlistBean> beans) {
		followlistBeans.clear();
		followlistBeans.addAll(beans);
	}

	@Override
	public int getCount() {
		return followlistBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return followlistBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable across notifyList calls.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row with no tag is inflated again, so the cast in the else branch only sees
		// holders this adapter set.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_follow_list, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_follow_pic = (ImageView) convertView.findViewById(R.id.iv_follow_pic);
			viewHolder.iv_follow_v = (ImageView) convertView.findViewById(R.id.iv_follow_v);
			viewHolder.tv_follow_name = (TextView) convertView.findViewById(R.id.tv_follow_name);
			viewHolder.tv_follow_company = (TextView) convertView.findViewById(R.id.tv_follow_company);
			viewHolder.tv_follow_industry = (TextView) convertView.findViewById(R.id.tv_follow_industry);
			viewHolder.tv_follow_num = (TextView) convertView.findViewById(R.id.tv_follow_num);
			viewHolder.tv_follow_addfollow = (TextView) convertView.findViewById(R.id.tv_follow_addfollow);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// bean and position are final so the listener below captures the row it was bound for;
		// each bind installs a fresh listener on the reused button.
		final FollowlistBean bean = followlistBeans.get(position);
		viewHolder.tv_follow_name.setText(bean.username);
		if (TextUtils.isEmpty(nick)) {
			viewHolder.tv_follow_company.setText(bean.companyname);
			viewHolder.tv_follow_industry.setText(bean.industry);
			// String concatenation puts the fan count in front of a fixed label.
			viewHolder.tv_follow_num.setText(bean.fansnum + "位关注者");
			// Hides the button on the signed-in user's own entry by comparing codes with the
			// cached user. If anything in that lookup throws, the exception is dropped and the
			// button keeps the visibility the recycled row already had.
			try {
				if (bean.code
						.equals(CacheManager.instance().getUserBean().getCode())) {
					viewHolder.tv_follow_addfollow.setVisibility(View.GONE);
				} else {
					viewHolder.tv_follow_addfollow.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
			}

			// isfans "0" and "1" give two already-following labels in grey and orange; any other
			// value gives the add-follow prompt in green.
			if (bean.isfans.equals("0")) {
				viewHolder.tv_follow_addfollow.setText("已关注");
				viewHolder.tv_follow_addfollow.setTextColor(Color
						.parseColor("#828282"));
			} else if (bean.isfans.equals("1")) {
				viewHolder.tv_follow_addfollow.setText("互相关注");
				viewHolder.tv_follow_addfollow.setTextColor(Color
						.parseColor("#F77705"));
			} else {
				viewHolder.tv_follow_addfollow.setText("+ 关注");
				viewHolder.tv_follow_addfollow.setTextColor(Color
						.parseColor("#8dc300"));
			}
			// Both branches set visibility, so a reused row never keeps a badge from an earlier
			// bean.
			if (bean.ischeck.equals("1")) {
				viewHolder.iv_follow_v.setVisibility(View.VISIBLE);
			}else {
				viewHolder.iv_follow_v.setVisibility(View.GONE);
			}
			viewHolder.tv_follow_addfollow
			.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(nick)) {
						// The second argument is always null from this adapter; the callback gets
						// the tapped view, the bean and its position.
						clickListener.onBtnClick(v, null, bean, position);
					}

				}
			});
		}else {
			// In nickname mode only the button is changed; the other detail views keep whatever
			// they held when inflated or last bound.
			viewHolder.tv_follow_addfollow.setVisibility(View.GONE);
		}

		// headpic is appended to a fixed server prefix; loading, empty and failed states show
		// img_discovery_default.
		imageLoader.displayImage("http://www.app-server.example/" + bean.headpic,viewHolder.iv_follow_pic, options);
		return convertView;
	}

	/**
	 * Keeps the row's child views in the row tag so findViewById runs once per inflated row.
	 */
	class ViewHolder {
		ImageView iv_follow_pic, iv_follow_v;
		TextView tv_follow_name, tv_follow_company, tv_follow_industry,
		tv_follow_num, tv_follow_addfollow;
	}

	/**
	 * Builds the shared configuration: 3 threads below normal priority, and a frequency-limited
	 * memory cache of 4 * 1024 * 1024 = 4,194,304 bytes. It sets a 50 MB disk cache of at most 100
	 * files named by hash code, and LIFO order, so the most recently requested rows load first.
	 * BaseImageDownloader gets a 5,000 ms connect timeout and a 30,000 ms read timeout.
	 * ImageLoader is one singleton per process, so this configuration is shared with the other
	 * adapters that call init.
	 */
	private void initImageLoader(Context context) {
		context.getExternalCacheDir();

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
