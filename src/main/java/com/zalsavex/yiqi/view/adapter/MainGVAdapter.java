/*
 * Feeds a picture grid. refreshList copies PictureBeans into the adapter's list, and getView binds
 * each one into a recycled cell with name, date and image. The date comes from lasttime read as
 * epoch seconds. The image path is the last segment of a "|"-separated pic value. That path is
 * stored as the ImageView's tag and handed to an xUtilsImageLoader set up with picture_default.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.bean.PictureBean;
import com.zalsavex.yiqi.util.xUtilsImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainGVAdapter extends BaseAdapter {

	/**
	 * Stays null until the first refreshList; getCount guards for this, but getItem called before
	 * then throws.
	 */
	private List<PictureBean> imageList = null;
	private Context context;
	private xUtilsImageLoader loader;

	public MainGVAdapter(Context context) {
		this.context = context;
		loader = new xUtilsImageLoader(context, R.drawable.picture_default,
				R.drawable.picture_default);
	}

	/**
	 * Replaces the contents rather than the reference, and leaves notifyDataSetChanged to the
	 * caller.
	 */
	public void refreshList(List<PictureBean> imageLists) {
		if (imageList != null) {
			imageList.clear();
			imageList.addAll(imageLists);
		} else {
			imageList = new ArrayList<PictureBean>();
			imageList.addAll(imageLists);
		}
	}

	@Override
	public int getCount() {
		return imageList == null ? 0 : imageList.size();
	}

	@Override
	public Object getItem(int position) {
		return imageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every cell reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PictureBean pictureBean = (PictureBean) getItem(position);

		ViewHolder holder;
		// Any non-null convertView is taken to carry a ViewHolder tag from this adapter.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.main_gridview_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.main_gridView_item_photo);
			holder.tv_Name = (TextView) convertView
					.findViewById(R.id.tv_pictureName);
			holder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_pictureDate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String formats = "yyyy-MM-dd";
		// lasttime is seconds in a string: "86400" becomes 86,400,000 ms. A null or non-numeric
		// value throws NumberFormatException.
		Long timestamp = Long.parseLong(pictureBean.lasttime) * 1000;
		// A new formatter is built for each cell, using the default time zone and locale.
		String date = new SimpleDateFormat(formats)
				.format(new Date(timestamp));

		String imgPatn = pictureBean.pic;

		// Keeps only the last segment: "a.jpg|b.jpg" becomes "b.jpg". The brackets make the regex
		// match a literal pipe, which bare would mean alternation.
		if (imgPatn != null && imgPatn.contains("|")) {

			String[] strs = imgPatn.split("[|]");
			imgPatn = strs[strs.length - 1];
		}

		holder.imageView.setTag(imgPatn);

		holder.tv_Name.setText(pictureBean.name);
		holder.tv_date.setText(date);
		// display() receives the split path, the same value as the tag.
		loader.display(holder.imageView, imgPatn);
		return convertView;
	}

	private class ViewHolder {
		TextView tv_date;
		ImageView imageView;
		TextView tv_Name;
	}
}
