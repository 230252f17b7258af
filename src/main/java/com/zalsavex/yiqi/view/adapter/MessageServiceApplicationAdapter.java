package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.message.MessageServiceApplicationListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the service application list: the service's title and where its application stands
 * (status "4" done, "5" failed, else in progress, as the detail screen's timeline shows them).
 */
public class MessageServiceApplicationAdapter extends BaseAdapter {

	private List<MessageServiceApplicationListBean> beans = new ArrayList<MessageServiceApplicationListBean>();
	private Context context;

	public MessageServiceApplicationAdapter(Context context) {
		this.context = context;
	}

	/** Replaces the list contents. The caller calls notifyDataSetChanged afterwards. */
	public void notifyList(List<MessageServiceApplicationListBean> list) {
		beans.clear();
		beans.addAll(list);
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_service_application, parent, false);
		}
		MessageServiceApplicationListBean bean = beans.get(position);
		((TextView) convertView.findViewById(R.id.tv_service_application_title)).setText(bean.title);
		((TextView) convertView.findViewById(R.id.tv_service_application_status))
				.setText("5".equals(bean.status) ? "申请失败" : "4".equals(bean.status) ? "申请成功" : "处理中");
		return convertView;
	}
}
