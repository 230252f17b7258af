// A small working replacement of the image picker's ImageItem, written from the app's calls.
package com.view.imagepicker.bean;

import java.io.Serializable;

/** One picked picture: its file path and display name. */
public class ImageItem implements Serializable {
	public String name;
	public String path;

	@Override
	public boolean equals(Object o) { return o instanceof ImageItem && path != null && path.equals(((ImageItem) o).path); }

	@Override
	public int hashCode() { return path == null ? 0 : path.hashCode(); }
}
