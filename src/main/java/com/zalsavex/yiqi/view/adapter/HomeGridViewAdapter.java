/*
 * Feeds a grid with recommended activities from a list passed in at construction. Each cell shows
 * the activity's title and its first picture, which is loaded through xUtils BitmapUtils.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.index.RecActivityBean2;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeGridViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private Context mContext;

	private List<RecActivityBean2> mDatas;
	BitmapUtils utils;
	
	public HomeGridViewAdapter() {
		super();
	}

	public HomeGridViewAdapter(Context context,
			ArrayList<RecActivityBean2> recActivityList) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDatas = recActivityList;
		utils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// New cells are inflated with the grid as parent but not attached to it. Their two views
		// are cached in a holder stored in the tag, so later reuse skips the lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_index_activity, parent, false);
			viewHolder.mImg = (ImageView) convertView.findViewById(R.id.iv_recactivity);
			viewHolder.mText = (TextView) convertView.findViewById(R.id.tv_recactivity_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		RecActivityBean2 recActivityBean = mDatas.get(position);
		String temp = recActivityBean.pic;
        // The pic field can list several pictures separated by "|", and only the part before the
        // first one is used, so "a.jpg|b.jpg" becomes "a.jpg". A string that starts with "|" gives
        // index 0 and is kept whole.
        int index = temp.indexOf("|");
        if (index > 0) {
                temp = temp.substring(0, index);
        }
        String imageUrl = AppCommonUtil.getIconUrl(temp);
        utils.display(viewHolder.mImg, imageUrl);
		viewHolder.mText.setText(mDatas.get(position).title);
		return convertView;
	}

	private class ViewHolder {
		ImageView mImg;
		TextView mText;
	}

}
