/*
 * Shows each MyResumeExpectBean's typenames as a row in a shared item layout, with no selection or
 * click handling. notifyList replaces the contents, and getView reuses a ViewHolder kept in the
 * row's tag.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.my.MyResumeExpectBean;

import java.util.ArrayList;
import java.util.List;

public class MyExpectAddressAdapter extends BaseAdapter {

	private List<MyResumeExpectBean> allaAddressBeans = new ArrayList<MyResumeExpectBean>();
	private Context context;

	public MyExpectAddressAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Clears and refills the adapter's own list from the given one. It does not call
	 * notifyDataSetChanged, so the caller must refresh the view. Passing an empty list leaves zero
	 * rows.
	 */
	public void notifyList(List<MyResumeExpectBean> allaAddressBeans) {
		this.allaAddressBeans.clear();
		this.allaAddressBeans.addAll(allaAddressBeans);
	}

	@Override
	public int getCount() {
		return allaAddressBeans.size();
	}

	@Override
	public Object getItem(int index) {
		return allaAddressBeans.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position serves as the id.
		return index;
	}

	private int index;

	class ViewHolder {
		LinearLayout ll_mylanguage_content;
		TextView tv_mylanguage_name;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// A recycled view without a ViewHolder tag is inflated again rather than cast.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myinfo_address, null);
			holder = new ViewHolder();
			holder.ll_mylanguage_content = (LinearLayout) convertView.findViewById(R.id.ll_mylanguage_content);
			holder.tv_mylanguage_name = (TextView) convertView.findViewById(R.id.tv_mylanguage_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyResumeExpectBean bean = allaAddressBeans.get(position);
		// The bean's typenames is the only value bound to the row.
		holder.tv_mylanguage_name.setText(bean.typenames);
		return convertView;
	}

}
