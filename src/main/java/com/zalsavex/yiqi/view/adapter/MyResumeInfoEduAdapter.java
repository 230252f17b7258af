/*
 * Supplies list rows that each show one education entry's typenames text, reusing recycled rows
 * through a ViewHolder kept in the row's tag. notifyList fills the adapter's own list, which
 * getCount, getItem and getView then read by position.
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
import com.zalsavex.yiqi.modul.my.MyEducationAddressBean;

import java.util.ArrayList;
import java.util.List;

public class MyResumeInfoEduAdapter extends BaseAdapter {

	private List<MyEducationAddressBean> allaAddressBeans = new ArrayList<MyEducationAddressBean>();
	private Context context;

	public MyResumeInfoEduAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Copies the given items into the adapter's own list, so later changes to the caller's list do
	 * not show here; a null argument throws in addAll. It does not notify the ListView itself.
	 */
	public void notifyList(List<MyEducationAddressBean> allaAddressBeans) {
		this.allaAddressBeans.clear();
		this.allaAddressBeans.addAll(allaAddressBeans);
	}

	@Override
	public int getCount() {
		return allaAddressBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return allaAddressBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row without a holder tag is handled like no row at all, and a new one is
		// inflated.
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myinfo_address, null);
			viewHolder = new ViewHolder();
			viewHolder.ll_mylanguage_content = (LinearLayout) convertView
					.findViewById(R.id.ll_mylanguage_content);
			viewHolder.tv_mylanguage_name = (TextView) convertView.findViewById(R.id.tv_mylanguage_name);
			convertView.setTag(viewHolder);
		}
		final MyEducationAddressBean bean = allaAddressBeans.get(position);
		viewHolder.tv_mylanguage_name.setText(bean.typenames);
		return convertView;
	}

	class ViewHolder {
		TextView tv_mylanguage_name;
		LinearLayout ll_mylanguage_content;
	}
}
