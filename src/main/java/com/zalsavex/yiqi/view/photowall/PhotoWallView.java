package com.zalsavex.yiqi.view.photowall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

/**
 * A scrolling wall of the pictures held in {@link Images}, each with its uploader's name. Pictures
 * are added a page at a time: by {@link #loadMoreImages()} and whenever the wall is scrolled to
 * its end.
 */
public class PhotoWallView extends ScrollView {

	private static final int PAGE_SIZE = 15;
	private final LinearLayout column;
	private final BitmapUtils bitmapUtils;
	private int shown = 0;

	public PhotoWallView(Context context) {
		this(context, null);
	}

	public PhotoWallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		addView(column);
		bitmapUtils = new BitmapUtils(context);
	}

	/** Adds the next page of pictures that Images holds and that the wall does not show yet. */
	public void loadMoreImages() {
		int size = (int) (getResources().getDisplayMetrics().density * 160);
		int end = Math.min(Images.size(), shown + PAGE_SIZE);
		for (; shown < end; shown++) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			column.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size));
			bitmapUtils.display(image, Images.getUrl(shown));
			TextView name = new TextView(getContext());
			name.setText(Images.getName(shown));
			column.addView(name);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (t + getHeight() >= column.getHeight()) {
			loadMoreImages();
		}
	}
}
