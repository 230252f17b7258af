package com.zalsavex.yiqi.util;

import android.content.Context;
import android.widget.ImageView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads the server's pictures into image views, by their stored path or full address, with a
 * picture for while it loads and one for when it fails.
 */
public class xUtilsImageLoader {

	private final DisplayImageOptions options;

	public xUtilsImageLoader(Context context) {
		this(context, 0, 0);
	}

	public xUtilsImageLoader(Context context, int loadingImage, int failedImage) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		options = new DisplayImageOptions.Builder().showImageOnLoading(loadingImage)
				.showImageForEmptyUri(failedImage).showImageOnFail(failedImage)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	public void display(ImageView imageView, String path) {
		ImageLoader.getInstance().displayImage(AppCommonUtil.getIconUrl(path), imageView, options);
	}
}
