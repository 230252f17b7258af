// A small working replacement of the image picker's ImageGridActivity, written from the app's calls.
package com.view.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.view.imagepicker.ImagePicker;
import com.view.imagepicker.bean.ImageItem;
import com.view.imagepicker.loader.GlideImageLoader;
import com.view.imagepicker.view.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Shows the device's pictures (newest first) in a grid. In single mode a tap picks the picture; in
 * multi mode taps mark up to the select limit and the button finishes. The result (code 1004) holds
 * the picked ImageItems under "extra_result_items"; with crop on, one picture is cropped to the
 * focus size first and its cropped copy is returned.
 */
public class ImageGridActivity extends Activity {
	private final ImagePicker picker = ImagePicker.getInstance();
	private final ArrayList<ImageItem> images = new ArrayList<ImageItem>();
	/**
	 * Picks are kept in this activity only, not in a selection shared through ImagePicker as in
	 * the library, so every opening of the screen starts with nothing marked.
	 */
	private final ArrayList<ImageItem> selected = new ArrayList<ImageItem>();
	private Button done;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pictures are queried synchronously on the main thread and shown as one grid with no
		// choice of folder; the library loads them in the background and lets the user switch
		// between folders.
		loadImages();
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(Color.rgb(48, 48, 48));
		TextView title = new TextView(this);
		title.setText(images.isEmpty() ? "没有图片" : "图片");
		title.setTextColor(Color.WHITE);
		title.setPadding(24, 0, 0, 0);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		done = new Button(this);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { finishWith(selected); }
		});
		done.setVisibility(picker.isMultiMode() ? View.VISIBLE : View.GONE);
		bar.addView(done);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		final int size = getResources().getDisplayMetrics().widthPixels / 3;
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		adapter = new BaseAdapter() {
			public int getCount() { return images.size(); }

			public Object getItem(int position) { return images.get(position); }

			public long getItemId(int position) { return position; }

			public View getView(int position, View convertView, ViewGroup parent) {
				FrameLayout cell = (FrameLayout) convertView;
				if (cell == null) {
					cell = new FrameLayout(ImageGridActivity.this);
					cell.setLayoutParams(new GridView.LayoutParams(size, size));
					ImageView image = new ImageView(ImageGridActivity.this);
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					cell.addView(image, new FrameLayout.LayoutParams(size - 4, size - 4, Gravity.CENTER));
					TextView mark = new TextView(ImageGridActivity.this);
					mark.setTextColor(Color.WHITE);
					mark.setPadding(8, 4, 8, 4);
					cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
				}
				ImageItem item = images.get(position);
				picker.getImageLoader().displayImage(ImageGridActivity.this, item.path, (ImageView) cell.getChildAt(0), size, size);
				TextView mark = (TextView) cell.getChildAt(1);
				boolean on = selected.contains(item);
				mark.setText(on ? "✓" : "○");
				mark.setBackgroundColor(on ? Color.rgb(26, 173, 25) : Color.argb(96, 0, 0, 0));
				mark.setVisibility(picker.isMultiMode() ? View.VISIBLE : View.GONE);
				return cell;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) { onPick(images.get(position)); }
		});
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);
		updateDone();
	}

	private void loadImages() {
		String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) return;
		try {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.path = cursor.getString(0);
				item.name = cursor.getString(1);
				if (item.path != null && new File(item.path).exists()) images.add(item);
			}
		} finally {
			cursor.close();
		}
	}

	private void onPick(ImageItem item) {
		if (!picker.isMultiMode()) {
			ArrayList<ImageItem> one = new ArrayList<ImageItem>();
			one.add(item);
			finishWith(one);
			return;
		}
		if (selected.contains(item)) selected.remove(item);
		else if (selected.size() >= picker.getSelectLimit())
			Toast.makeText(this, "最多选择" + picker.getSelectLimit() + "张图片", Toast.LENGTH_SHORT).show();
		else selected.add(item);
		adapter.notifyDataSetChanged();
		updateDone();
	}

	private void updateDone() {
		done.setText("完成(" + selected.size() + "/" + picker.getSelectLimit() + ")");
		done.setEnabled(!selected.isEmpty());
	}

	private void finishWith(ArrayList<ImageItem> items) {
		ArrayList<ImageItem> result = new ArrayList<ImageItem>(items);
		if (picker.isCrop() && result.size() == 1) {
			ImageItem cropped = crop(result.get(0));
			if (cropped != null) result.set(0, cropped);
		}
		Intent data = new Intent();
		data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, result);
		setResult(ImagePicker.RESULT_CODE_ITEMS, data);
		finish();
	}

	/** Writes the picture cropped to the focus size into the cache folder; null when it can't be read or written. */
	private ImageItem crop(ImageItem item) {
		// The crop happens at once through CropImageView.crop at the focus size, with no screen
		// where the user moves the frame as in the library's crop step; the crop style set on
		// ImagePicker is not read here.
		Bitmap source = GlideImageLoader.decode(item.path, picker.getFocusWidth(), picker.getFocusHeight());
		if (source == null) return null;
		File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				CropImageView.crop(source, picker.getFocusWidth(), picker.getFocusHeight()).compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			return null;
		}
		ImageItem cropped = new ImageItem();
		cropped.path = file.getAbsolutePath();
		cropped.name = file.getName();
		return cropped;
	}
}
