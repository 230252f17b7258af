// A small working replacement of the image picker's ImageLoader, written from the app's calls.
package com.view.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

/** Shows a picture file in an ImageView at about the given size. */
public interface ImageLoader extends Serializable {
	void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
