// A small working replacement of the image picker's ImagePicker, written from the app's calls.
package com.view.imagepicker;

import com.view.imagepicker.loader.GlideImageLoader;
import com.view.imagepicker.loader.ImageLoader;
import com.view.imagepicker.view.CropImageView;

/** The shared settings of the picker screen: loader, how many to pick, crop frame. */
public class ImagePicker {
	/** Result extra holding the picked ArrayList of ImageItem. */
	public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
	/** Result code of a finished pick. */
	public static final int RESULT_CODE_ITEMS = 1004;

	private static final ImagePicker INSTANCE = new ImagePicker();

	private ImageLoader imageLoader = new GlideImageLoader();
	private int selectLimit = 9, focusWidth = 280, focusHeight = 280;
	private boolean multiMode = true, crop = true, showCamera = true;
	private CropImageView.Style style = CropImageView.Style.RECTANGLE;

	public static ImagePicker getInstance() { return INSTANCE; }

	public void setImageLoader(ImageLoader imageLoader) { this.imageLoader = imageLoader; }

	public ImageLoader getImageLoader() { return imageLoader; }

	public void setSelectLimit(int selectLimit) { this.selectLimit = selectLimit; }

	public int getSelectLimit() { return selectLimit; }

	public void setMultiMode(boolean multiMode) { this.multiMode = multiMode; }

	public boolean isMultiMode() { return multiMode; }

	public void setCrop(boolean crop) { this.crop = crop; }

	public boolean isCrop() { return crop; }

	public void setFocusWidth(int focusWidth) { this.focusWidth = focusWidth; }

	public int getFocusWidth() { return focusWidth; }

	public void setFocusHeight(int focusHeight) { this.focusHeight = focusHeight; }

	public int getFocusHeight() { return focusHeight; }

	public void setStyle(CropImageView.Style style) { this.style = style; }

	public CropImageView.Style getStyle() { return style; }

	/** Stored only: taking a photo is left to the camera. */
	public void setShowCamera(boolean showCamera) { this.showCamera = showCamera; }

	public boolean isShowCamera() { return showCamera; }
}
