package com.example.hakulamatata.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

/** Shrinks photos before upload and turns them upright. */
public class BitmapCompressUtil {
	/** Longest side, in pixels, that a compressed picture keeps. */
	public static final int MAX_SIDE = 1280;
	/** Largest JPEG size, in bytes, that a compressed picture may take. */
	public static final int MAX_BYTES = 200 * 1024;

	/**
	 * Returns a copy whose longest side is at most MAX_SIDE (halving the size as often as needed)
	 * and whose JPEG form fits in MAX_BYTES (lowering the quality in steps of 10).
	 */
	public static Bitmap comp(Bitmap image) {
		if (image == null) {
			return null;
		}
		int sample = 1;
		while (Math.max(image.getWidth(), image.getHeight()) / sample > MAX_SIDE) {
			sample *= 2;
		}
		Bitmap scaled = sample == 1 ? image
				: Bitmap.createScaledBitmap(image, image.getWidth() / sample, image.getHeight() / sample, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > MAX_BYTES && quality > 10) {
			quality -= 10;
			out.reset();
			scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		byte[] bytes = out.toByteArray();
		Bitmap result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		return result != null ? result : scaled;
	}

	/** Returns the picture turned clockwise by the given degrees. */
	public static Bitmap adjustPhotoRotation(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** Decodes the picture behind a content or file uri; null if it can't be read. */
	public static Bitmap getBitmapFromUri(Context context, Uri uri) {
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
		}
	}
}
