/*
 * Shows message rows. notifyList copies MessageCoreBeans into the adapter's list. getView binds
 * the title, the content and two renderings of the same addtime through DateUtil.TimeStamp2Date: a
 * date-only one and a date-and-time one. Rows are recycled through a ViewHolder kept in the row
 * tag.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.message.MessageCoreBean;
import com.zalsavex.yiqi.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageCoreAdapter extends BaseAdapter {

	private List<MessageCoreBean> coreBeans = new ArrayList<MessageCoreBean>();
	private Context context;

	public MessageCoreAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the contents without calling notifyDataSetChanged; the caller triggers the redraw.
	 */
	public void notifyList(List<MessageCoreBean> beans) {
		coreBeans.clear();
		coreBeans.addAll(beans);
	}

	@Override
	public int getCount() {
		return coreBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return coreBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A missing tag forces a fresh inflate, so the cast in the else branch only sees this
		// adapter's holder.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_message_core, null);
			viewHolder.tv_message_core_title = (TextView) convertView
					.findViewById(R.id.tv_message_core_title);
			viewHolder.tv_message_core_time = (TextView) convertView
					.findViewById(R.id.tv_message_core_time);
			viewHolder.tv_message_core_content = (TextView) convertView
					.findViewById(R.id.tv_message_core_content);
			viewHolder.tv_message_core_date = (TextView) convertView
					.findViewById(R.id.tv_message_core_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MessageCoreBean bean = coreBeans.get(position);

		viewHolder.tv_message_core_title.setText(bean.title);
		// If formatting throws, the exception is swallowed and the date view keeps its earlier
		// text.
		try {
			viewHolder.tv_message_core_date.setText(DateUtil.TimeStamp2Date(
					bean.addtime, "yyyy-MM-dd"));
		} catch (Exception e) {
		}

		viewHolder.tv_message_core_content.setText(bean.content);
		// Formats the same timestamp with hours and minutes; on failure the time view is hidden
		// instead of being left unchanged.
		try {
			viewHolder.tv_message_core_time.setText(DateUtil.TimeStamp2Date(
					bean.addtime, "yyyy-MM-dd HH:mm"));
		} catch (Exception e) {
			viewHolder.tv_message_core_time.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_message_core_title, tv_message_core_time,
				tv_message_core_content, tv_message_core_date;
	}

}
