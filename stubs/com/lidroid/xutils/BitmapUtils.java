// Working replacement of xUtils' BitmapUtils, written from the app's calls: hands the loading and
// caching on to Universal Image Loader.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class BitmapUtils {

	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	private final Context context;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
	}

	/** Loads uri into an ImageView's image, or into another view's background. */
	public <T extends View> void display(final T container, String uri) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
		if (container instanceof ImageView) {
			loader.displayImage(uri, (ImageView) container, OPTIONS);
			return;
		}
		loader.loadImage(uri, OPTIONS, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loaded) {
				container.setBackground(new BitmapDrawable(container.getResources(), loaded));
			}
		});
	}
}
