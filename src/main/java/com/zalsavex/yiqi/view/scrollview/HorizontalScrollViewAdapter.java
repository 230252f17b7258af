/*
 * Adapts a list of beans to the home page's horizontal item layout. Each item's title and picture
 * are read through two overridable hooks, so a subclass can reuse the same row for another bean
 * type. Pictures are loaded by BitmapUtils from AppCommonUtil.getIconUrl of the item's picture
 * value.
 */
package com.zalsavex.yiqi.view.scrollview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.lidroid.xutils.BitmapUtils;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.index.RecActivityBean;

import java.util.List;

/**
 * The home page's activities: a picture and a title each.
 */
public class HorizontalScrollViewAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<?> mDatas;
	private final BitmapUtils mBitmapUtils;

	/** datas: RecActivityBean, or the beans of a subclass that names each item's title and picture. */
	public HorizontalScrollViewAdapter(Context context, List<?> datas) {
		mContext = context;
		mDatas = datas;
		mBitmapUtils = new BitmapUtils(context);
	}

	/**
	 * Casts to RecActivityBean, so a list of any other type needs a subclass that overrides both
	 * this and pic. Otherwise a ClassCastException is thrown when a row is drawn.
	 */
	protected String title(Object item) {
		return ((RecActivityBean) item).title;
	}

	protected String pic(Object item) {
		return ((RecActivityBean) item).pic;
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
		// A new row is inflated on every call, and convertView is not reused.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_horizontal, parent, false);
		Object item = mDatas.get(position);
		((TextView) view.findViewById(R.id.tv_home_horizontal_title)).setText(title(item));
		mBitmapUtils.display((ImageView) view.findViewById(R.id.iv_home_horizontal_pic), AppCommonUtil.getIconUrl(pic(item)));
		return view;
	}
}
