package com.zalsavex.yiqi.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws a view into a bitmap and saves it as a PNG of the given name on external storage, where
 * the share sheet picks it up.
 */
public class ViewConvertBitMap {

	public ViewConvertBitMap(View view, String fileName) {
		int w = view.getWidth() > 0 ? view.getWidth() : 1, h = view.getHeight() > 0 ? view.getHeight() : 1;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File(Environment.getExternalStorageDirectory(), fileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
