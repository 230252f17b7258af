/*
 * Backs a list of job-intent entries, each row showing a duty name above a line built from the
 * industry, work city and salary names. Rows are reused through a ViewHolder kept in the row's
 * tag, and notifyList replaces the backing list that getView reads by position.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.my.MyResumePositionIntentBean;

import java.util.ArrayList;
import java.util.List;

public class MyResumePositionAdapter extends BaseAdapter {

	private List<MyResumePositionIntentBean> allPositionIntentBeans = new ArrayList<MyResumePositionIntentBean>();
	public Context context;

	public MyResumePositionAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Copies the items in; the ListView redraws from them only when it is next told to.
	 */
	public void notifyList(List<MyResumePositionIntentBean> allPositionIntentBeans) {
		this.allPositionIntentBeans.clear();
		this.allPositionIntentBeans.addAll(allPositionIntentBeans);
	}

	@Override
	public int getCount() {
		return allPositionIntentBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return allPositionIntentBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myresume_position, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_myresume_position_dutyname = (TextView) convertView
					.findViewById(R.id.tv_myresume_position_dutyname);
			viewHolder.tv_myresume_position_content = (TextView) convertView
					.findViewById(R.id.tv_myresume_position_content);
			convertView.setTag(viewHolder);
		}
		final MyResumePositionIntentBean bean = allPositionIntentBeans.get(position);
		viewHolder.tv_myresume_position_dutyname.setText(bean.dutyname);
		// The summary line depends on dutyname being non-empty: with industryname "A",
		// workcityname "B" and salaryname "C" it reads "A/B/C". With an empty or null dutyname the
		// line is cleared, which also wipes any text left by a recycled row.
		if (!TextUtils.isEmpty(bean.dutyname)) {
			viewHolder.tv_myresume_position_content
			.setText(bean.industryname+"/"+
					bean.workcityname+"/"+
					bean.salaryname);
		}else{
			viewHolder.tv_myresume_position_content.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_myresume_position_dutyname;
		TextView tv_myresume_position_content;
	}
}
