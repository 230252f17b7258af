/*
 * Lists the user's position intentions, one row per bean passed to notifyList. Each row shows the
 * duty name with its work city, the industry and the salary. Rows reuse their view holder through
 * the view tag, and every text is set on each bind, so a recycled row never keeps text from an
 * earlier bean.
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
import com.zalsavex.yiqi.modul.my.MyPositionIntentBean;

import java.util.ArrayList;
import java.util.List;

public class MyPositionIntentionAdapter extends BaseAdapter {
	private Context context;
	private List<MyPositionIntentBean> allPositionIntentBeans = new ArrayList<MyPositionIntentBean>();
	public MyPositionIntentionAdapter(Context context) {
		this.context = context;
	}
	/**
	 * Copies the beans into the adapter's own list; this method does not redraw the list.
	 */
	public void notifyList(List<MyPositionIntentBean> beans) {
		allPositionIntentBeans.clear();
		allPositionIntentBeans.addAll(beans);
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
		ViewHolder viewHolder = null;
		// A view without a holder tag is inflated fresh, so the tag cast below only meets holders
		// built here.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_position_intention, null);
			viewHolder = new ViewHolder();
			
			viewHolder.tv_my_position_dutyname = (TextView) convertView
					.findViewById(R.id.tv_my_position_dutyname);
			viewHolder.tv_my_position_indutry = (TextView) convertView
					.findViewById(R.id.tv_my_position_indutry);
			viewHolder.tv_my_position_salary = (TextView) convertView
					.findViewById(R.id.tv_my_position_salary);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyPositionIntentBean bean = allPositionIntentBeans.get(position);
		// Both parts are needed. For example, dutyname "Engineer" with workcityname "Shanghai"
		// shows "Engineer[Shanghai]". A missing city blanks the whole line instead of showing
		// "Engineer[]".
		if (TextUtils.isEmpty(bean.dutyname)||TextUtils.isEmpty(bean.workcityname)) {
			viewHolder.tv_my_position_dutyname.setText("");
		}else{
			viewHolder.tv_my_position_dutyname.setText(bean.dutyname+"["+bean.workcityname+"]");
		}
		// Null or empty values are written as "" rather than skipped, which clears any text left
		// on a recycled row.
		if (TextUtils.isEmpty(bean.industryname)) {
			viewHolder.tv_my_position_indutry.setText("");
		}else{
			viewHolder.tv_my_position_indutry.setText(bean.industryname);
		}
		
		if (TextUtils.isEmpty(bean.salaryname)) {
			viewHolder.tv_my_position_salary.setText("");
		}else{
			viewHolder.tv_my_position_salary.setText(bean.salaryname);
		}
		return convertView;
	}
	class ViewHolder {
		
		TextView tv_my_position_dutyname;
		TextView tv_my_position_indutry;
		TextView tv_my_position_salary;
	}

}
