// A small working replacement of the image picker's CropImageView, written from the app's calls.
package com.view.imagepicker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/** An image view that knows the crop frame's shape and crops a picture to the frame. */
public class CropImageView extends ImageView {
	public enum Style { RECTANGLE }

	public CropImageView(Context context) { super(context); }

	/** The centre of the bitmap at the frame's aspect ratio, scaled to width x height. */
	public static Bitmap crop(Bitmap source, int width, int height) {
		float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
		int w = Math.min(source.getWidth(), Math.round(width / scale)), h = Math.min(source.getHeight(), Math.round(height / scale));
		Bitmap part = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
		return Bitmap.createScaledBitmap(part, width, height, true);
	}
}
