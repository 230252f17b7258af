/*
 * Shows address entries as a list of names in item_myinfo_address rows. Both notifyList overloads
 * replace the same list: one copies AddressBean entries directly, the other converts
 * MyEducationAddressBean entries first. Neither overload triggers a redraw, so callers must call
 * notifyDataSetChanged.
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
import com.zalsavex.yiqi.modul.my.AddressBean;
import com.zalsavex.yiqi.modul.my.MyEducationAddressBean;

import java.util.ArrayList;
import java.util.List;

public class MyInfoHoneAdapter extends BaseAdapter {

	/**
	 * Both overloads clear this list before refilling it, so it always holds only the latest
	 * batch.
	 */
	private List<AddressBean> allaAddressBeans = new ArrayList<AddressBean>();
	private Context context;

	public MyInfoHoneAdapter(Context context) {
		super();
		this.context=context;
	}

	public void notifyList(List<AddressBean> allaAddressBeans) {
		
		this.allaAddressBeans.clear();
		this.allaAddressBeans.addAll(allaAddressBeans);
	}

	/**
	 * The same for the area entries of the address pickers; position is the row chosen before,
	 * which this adapter does not mark.
	 */
	public void notifyList(List<MyEducationAddressBean> beans, int position) {
		this.allaAddressBeans.clear();
		// Only ids, typenames and code are copied; any other AddressBean fields keep their
		// defaults.
		for (MyEducationAddressBean b : beans) {
			AddressBean bean = new AddressBean();
			bean.ids = b.ids;
			bean.typenames = b.typenames;
			bean.code = b.code;
			this.allaAddressBeans.add(bean);
		}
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
		// Ids are positions, so they change whenever the list is replaced.
		return position;
	}

	class ViewHolder {
	     TextView tv_mylanguage_name; 
	     LinearLayout ll_mylanguage_content;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// Inflation also happens for a recycled view that has no holder tag.
		if (null == convertView || null == convertView.getTag()) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myinfo_address, null);
			viewHolder = new ViewHolder();
			viewHolder.ll_mylanguage_content=(LinearLayout) convertView.findViewById(R.id.ll_mylanguage_content);
			viewHolder.tv_mylanguage_name = (TextView) convertView.findViewById(R.id.tv_mylanguage_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		AddressBean bean = allaAddressBeans.get(position);
		// Only typenames is bound to the row.
		viewHolder.tv_mylanguage_name.setText(bean.typenames);
		return convertView;
	}

	

}
