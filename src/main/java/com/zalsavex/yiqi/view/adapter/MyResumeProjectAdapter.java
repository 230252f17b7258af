/*
 * Backs a list of resume project entries, each row showing three labelled lines for the industry,
 * dutyname and introa fields. getView reuses rows through a ViewHolder in the row's tag and reads
 * the bean at the given position from the list that notifyList fills.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.my.MyResumeProjectBean;

import java.util.ArrayList;
import java.util.List;

public class MyResumeProjectAdapter extends BaseAdapter {

	private List<MyResumeProjectBean> allResumeProjectBeans = new ArrayList<MyResumeProjectBean>();
	private Context context;

	public MyResumeProjectAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Copies the given items into the adapter's own list; a null argument throws in addAll.
	 */
	public void notifyList(List<MyResumeProjectBean> allResumeProjectBeans) {
		this.allResumeProjectBeans.clear();
		this.allResumeProjectBeans.addAll(allResumeProjectBeans);
	}

	@Override
	public int getCount() {
		return allResumeProjectBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return allResumeProjectBeans.get(position);
	}

	/**
	 * Ids are plain positions and are not stable across notifyList calls.
	 */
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
			// Inflating with a null parent means the root layout's layout_ attributes are not
			// applied to the row.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myresume_project, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_resume_project_name = (TextView) convertView
					.findViewById(R.id.tv_resume_project_name);
			viewHolder.tv_resume_project_dutyname = (TextView) convertView
					.findViewById(R.id.tv_resume_project_dutyname);
			viewHolder.tv_resume_project_introa = (TextView) convertView
					.findViewById(R.id.tv_resume_project_introa);
			convertView.setTag(viewHolder);
		}
		final MyResumeProjectBean bean = allResumeProjectBeans.get(position);
		// Each line gets its value only when its field is non-empty; an empty or null field clears
		// that line. The check also keeps null out of Log.i.
		if (!TextUtils.isEmpty(bean.industry)) {
			// Each line is a fixed bracketed label, two spaces, then the field value; the same
			// value also goes to the info log under the tag "ere".
			viewHolder.tv_resume_project_name.setText("【项目名称】" + "  " + bean.industry);
			Log.i("ere", bean.industry);
		} else {
			viewHolder.tv_resume_project_name.setText("");
		}
		if (!TextUtils.isEmpty(bean.dutyname)) {
			viewHolder.tv_resume_project_dutyname.setText("【项目职务】" + "  " + bean.dutyname);
			Log.i("ere", bean.dutyname);
		} else {
			viewHolder.tv_resume_project_dutyname.setText("");
		}
		if (!TextUtils.isEmpty(bean.introa)) {
			viewHolder.tv_resume_project_introa.setText("【项目职责】" + "  " + bean.introa);
			Log.i("ere", bean.introa);
		} else {
			viewHolder.tv_resume_project_introa.setText("");
		}
		return convertView;
	}

	/**
	 * Holds the three line views, found once per inflated row, so that rebinding skips
	 * findViewById.
	 */
	class ViewHolder {
		TextView tv_resume_project_name;
		TextView tv_resume_project_dutyname;
		TextView tv_resume_project_introa;
	}
}
