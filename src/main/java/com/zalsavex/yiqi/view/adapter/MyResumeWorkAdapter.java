/*
 * Backs a list of work history entries, each row showing a start-to-end month range, the company
 * name and the duty name. getView turns the bean's second-based timestamps into yyyy.MM text and
 * treats an end time of "0" as still ongoing. Rows are reused through a ViewHolder kept in the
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
import com.zalsavex.yiqi.modul.my.MyResumeWorkBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyResumeWorkAdapter extends BaseAdapter {

	private List<MyResumeWorkBean> allResumeWorkBeans = new ArrayList<MyResumeWorkBean>();
	private Context context;

	public MyResumeWorkAdapter(Context context) {
		this.context = context;
	}

	public void notifyList(List<MyResumeWorkBean> allResumeWorkBeans) {
		this.allResumeWorkBeans.clear();
		this.allResumeWorkBeans.addAll(allResumeWorkBeans);
	}

	@Override
	public int getCount() {
		return allResumeWorkBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return allResumeWorkBeans.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_resume_work, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_resume_work_time = (TextView) convertView.findViewById(R.id.tv_resume_work_time);
			viewHolder.tv_resume_work_companyname = (TextView) convertView
					.findViewById(R.id.tv_resume_work_companyname);
			viewHolder.tv_resume_work_dutyname = (TextView) convertView
					.findViewById(R.id.tv_resume_work_dutyname);
			convertView.setTag(viewHolder);
		}

		final MyResumeWorkBean bean = allResumeWorkBeans.get(position);
		String startTime, endTime;
		// A new formatter is made on each bind; it uses the device's default time zone and locale.
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM");
		// starttime must be a decimal count of seconds, and parseLong throws on null or any other
		// text. Multiplying by 1000 gives the milliseconds that Date expects, so "86400" becomes
		// 86,400,000 ms, one day after the epoch.
		Long t1 = Long.parseLong(bean.starttime);
		String d1 = format.format(new Date(t1 * 1000));
		startTime = d1;
		// endtime must not be null; "0" shows a fixed label in place of an end month, and any
		// other value is parsed like starttime.
		if (bean.endtime.equals("0")) {
			endTime = "至今";
		} else {
			Long t2 = Long.parseLong(bean.endtime);
			String d2 = format.format(new Date(t2 * 1000));
			endTime = d2;
		}
		viewHolder.tv_resume_work_time.setText(startTime + " - " + endTime);
		viewHolder.tv_resume_work_companyname.setText(bean.companyname);
		viewHolder.tv_resume_work_dutyname.setText(bean.dutyname);
		return convertView;
	}

	class ViewHolder {
		TextView tv_resume_work_time;
		TextView tv_resume_work_companyname;
		TextView tv_resume_work_dutyname;
	}
}
