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
import com.zalsavex.yiqi.modul.index.RecCompany;

import java.util.List;

/**
 * The home page's recruiting companies: a logo and a name each.
 */
public class HorizontalScrollViewAdapter2 extends BaseAdapter {
	private final Context mContext;
	private final List<RecCompany> mDatas;
	private final BitmapUtils mBitmapUtils;

	public HorizontalScrollViewAdapter2(Context context, List<RecCompany> datas) {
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
		RecCompany bean = mDatas.get(position);
		((TextView) view.findViewById(R.id.tv_home_horizontal_title)).setText(bean.username);
		mBitmapUtils.display((ImageView) view.findViewById(R.id.iv_home_horizontal_pic), AppCommonUtil.getIconUrl(bean.headpic));
		return view;
	}
}
