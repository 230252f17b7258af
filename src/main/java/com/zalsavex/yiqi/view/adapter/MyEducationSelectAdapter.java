/*
 * Backs a single-choice list of MyEducationAddressBean rows, and only the row matching the stored
 * index shows its check image. Rows reuse a ViewHolder kept in the view tag. Tapping an unchecked
 * row marks it and passes the bean's typenames, ids and position to setEducation on the first
 * fragment of the host MyEducationAddActivity. It then switches to tab 0. The Context given to the
 * constructor must be that activity.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.MyEducationAddActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.fragment.my.MyEducationAddFragment;
import com.zalsavex.yiqi.modul.my.MyEducationAddressBean;

import java.util.ArrayList;
import java.util.List;

public class MyEducationSelectAdapter extends BaseAdapter {

	private List<MyEducationAddressBean> allaAddressBeans = new ArrayList<MyEducationAddressBean>();
	private Context context;

	public MyEducationSelectAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the adapter's own list with a copy of the given beans and sets the checked
	 * position. No notifyDataSetChanged call is made, so the caller must refresh. For example,
	 * index 0 checks the first row, and -1 checks none.
	 */
	public void notifyList(List<MyEducationAddressBean> allaAddressBeans, int index) {
		this.allaAddressBeans.clear();
		this.allaAddressBeans.addAll(allaAddressBeans);
		this.index = index;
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
		// Returns the position as the id, so ids follow order rather than the bean.
		return index;
	}

	/**
	 * Position whose check image is shown on bind. It is 0 by default until notifyList runs.
	 */
	private int index;

	class ViewHolder {
		LinearLayout ll_mylanguage_content;
		TextView tv_mylanguage_name;
		ImageView iv_mylanguage_ok;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// Views lacking a ViewHolder tag are inflated anew rather than cast.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mylanguage_grade, null);
			holder = new ViewHolder();
			holder.ll_mylanguage_content = (LinearLayout) convertView.findViewById(R.id.ll_mylanguage_content);
			holder.tv_mylanguage_name = (TextView) convertView.findViewById(R.id.tv_mylanguage_name);
			holder.iv_mylanguage_ok = (ImageView) convertView.findViewById(R.id.iv_mylanguage_ok);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyEducationAddressBean bean = allaAddressBeans.get(position);
		holder.tv_mylanguage_name.setText(bean.typenames);
		// Visibility is set on both paths so a recycled row drops a check left over from its
		// earlier position.
		if (index == position) {
			holder.iv_mylanguage_ok.setVisibility(View.VISIBLE);
		} else {
			holder.iv_mylanguage_ok.setVisibility(View.GONE);
		}
		holder.ll_mylanguage_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A second tap on a checked row only hides the image and leaves index as it was.
				if (holder.iv_mylanguage_ok.getVisibility() == View.VISIBLE) {
					holder.iv_mylanguage_ok.setVisibility(View.GONE);
				} else {
					holder.iv_mylanguage_ok.setVisibility(View.VISIBLE);
					// A ClassCastException is thrown if the adapter's Context is not a
					// MyEducationAddActivity.
					MyEducationAddActivity activity = (MyEducationAddActivity) context;
					MyEducationAddFragment fragment = (MyEducationAddFragment) activity.getFragment().get(0);
					fragment.setEducation(bean.typenames, bean.ids, position);
					activity.showTab(0);
				}
			}
		});
		return convertView;
	}

}
