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
	private final List<RecActivityBean> mDatas;
	private final BitmapUtils mBitmapUtils;

	public HorizontalScrollViewAdapter(Context context, List<RecActivityBean> datas) {
		mContext = context;
		mDatas = datas;
		mBitmapUtils = new BitmapUtils(context);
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
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_horizontal, parent, false);
		RecActivityBean bean = mDatas.get(position);
		((TextView) view.findViewById(R.id.tv_home_horizontal_title)).setText(bean.title);
		mBitmapUtils.display((ImageView) view.findViewById(R.id.iv_home_horizontal_pic), AppCommonUtil.getIconUrl(bean.pic));
		return view;
	}
}
