// A small working replacement of the image picker's GlideImageLoader, written from the app's calls.
package com.view.imagepicker.loader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Shows the file decoded down-sampled to about the asked size (on the calling thread, where the app's host draws). */
public class GlideImageLoader implements ImageLoader {
	@Override
	public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
		imageView.setImageBitmap(decode(path, width, height));
	}

	/** Decodes with the largest power-of-two sample size that keeps both sides at least width x height. */
	public static Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		read(path, options);
		int sample = 1;
		while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return read(path, options);
	}

	private static Bitmap read(String path, BitmapFactory.Options options) {
		try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		}
	}
}
