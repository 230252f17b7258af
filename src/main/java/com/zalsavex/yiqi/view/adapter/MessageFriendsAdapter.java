/*
 * Specializes ContactListAdapter for a friends list. The constructor hands the context, row layout
 * and items to the superclass, then configures the image loader. populateDataForRow fills one
 * row's info container from a ContactItemInterface: name, company, verified badge and avatar.
 * Avatars load through the Universal Image Loader singleton with rounded, disk-cached display
 * options.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.view.citylist.widget.ContactItemInterface;
import com.view.citylist.widget.ContactListAdapter;

import java.util.List;

public class MessageFriendsAdapter extends ContactListAdapter {
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * super runs first, then the loader is configured, and only then is the singleton fetched for
	 * use in populateDataForRow.
	 */
	public MessageFriendsAdapter(Context _context, int _resource,
			List<ContactItemInterface> _items) {
		super(_context, _resource, _items);
		initImageLoader(_context);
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
	 * Finds the child views inside infoRowContainer on every call, with no holder, so each bind
	 * performs five findViewById lookups.
	 */
	@Override
	public void populateDataForRow(View parentView, ContactItemInterface item,
			int position) {
		View infoView = parentView.findViewById(R.id.infoRowContainer);
		TextView nicknameView = (TextView) infoView
				.findViewById(R.id.userName);
		ImageView headpic = (ImageView) infoView.findViewById(R.id.headpic);
		ImageView iv_readname_v = (ImageView) infoView.findViewById(R.id.iv_readname_v);
		TextView companyName = (TextView) infoView
				.findViewById(R.id.companyName);
		nicknameView.setText(item.getDisplayInfo());
		companyName.setText(item.getDisplayCompany());
		// A display value of "1" shows the badge and any other value hides it. Because equals is
		// called on the returned value, a null throws here.
		if (item.getDisplayIscheck().equals("1")) {
			iv_readname_v.setVisibility(View.VISIBLE);
		}else {
			iv_readname_v.setVisibility(View.GONE);
		}
		// The avatar path is appended to a fixed server prefix; loading, empty and failed states
		// show picture_default.
		imageLoader.displayImage("http://www.app-server.example/"
				+ item.getDisplayHeadpic(), headpic, options);
	}

	/**
	 * Same settings as the follow-list adapter: 3 threads, a 4,194,304-byte memory cache, a 50 MB
	 * disk cache of up to 100 files, LIFO order, and timeouts of 5,000 ms to connect and 30,000 ms
	 * to read. ImageLoader is a singleton, so the first init to reach it sets the configuration
	 * and later calls do not replace it.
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
