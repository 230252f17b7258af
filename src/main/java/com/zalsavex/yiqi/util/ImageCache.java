package com.zalsavex.yiqi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Pictures by path, kept in memory. A picture not yet held is loaded in the background and sent
 * to the handler as what = 100, obj = the bitmap, arg1 = the view id given.
 */
public class ImageCache {

	public static final int MSG_LOADED = 100;
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(32);
	private final Handler handler;

	public ImageCache(Context context, Handler handler) {
		this.handler = handler;
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	/** The held picture of path, or null while it loads. */
	public Bitmap getBitmap(final String path, final int viewId) {
		Bitmap bitmap = CACHE.get(path);
		if (bitmap != null) {
			return bitmap;
		}
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				Bitmap loaded = ImageLoader.getInstance().loadImageSync(AppCommonUtil.getIconUrl(path));
				if (loaded != null) {
					CACHE.put(path, loaded);
				}
				handler.sendMessage(Message.obtain(handler, MSG_LOADED, viewId, 0, loaded));
			}
		});
		return null;
	}
}
