/*
 * Shows the people recommended for a task, one row per bean. notifyList copies the beans into the
 * adapter's own list, and getView fills name, phone and status into a recycled row through a
 * cached ViewHolder. The phone number is masked when the bean's isopen flag is 1. Status codes 0
 * to 3 map to a coloured label, and any other status hides it.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.discovery.MyTaskDetailPersonBean;

import java.util.ArrayList;
import java.util.List;

/** 我发布的任务详情内中的被推荐人员列表适配器*/
public class TaskDetailPersonAdapter extends BaseAdapter {

	/**
	 * Owned list behind every row; notifyList refills it in place, so it is never the caller's
	 * list object.
	 */
	private List<MyTaskDetailPersonBean> personBeans;
	private Context context;
	
	public TaskDetailPersonAdapter(Context context){
		personBeans = new ArrayList<MyTaskDetailPersonBean>();
		this.context = context;
	}
	
	/**
	 * Copies the items; a null argument throws from addAll. Nothing here triggers a redraw, so
	 * notifyDataSetChanged must follow.
	 */
	public void notifyList(List<MyTaskDetailPersonBean> personBeans){
		this.personBeans.clear();
		this.personBeans.addAll(personBeans);
	}
	
	@Override
	public int getCount() {
		return personBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return personBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A view without a tag was not built here, so it is inflated fresh; the tag set below lets
		// later binds skip findViewById.
		if (convertView==null||convertView.getTag()==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_task_detail_person, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_task_detail_person_name = (TextView) convertView.findViewById(R.id.tv_task_detail_person_name);
			viewHolder.tv_task_detail_person_mobile = (TextView) convertView.findViewById(R.id.tv_task_detail_person_mobile);
			viewHolder.tv_task_detail_person_status = (TextView) convertView.findViewById(R.id.tv_task_detail_person_status);
			viewHolder.tv_task_detail_person_isopen = (TextView) convertView.findViewById(R.id.tv_task_detail_person_isopen);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyTaskDetailPersonBean bean = personBeans.get(position);
		viewHolder.tv_task_detail_person_name.setText(bean.username);
		// mobile must be non-null. Only 11-character numbers can be masked: characters 0-2 and
		// 7-10 are kept, so 12345678901 becomes 123****8901, and the isopen marker is shown. Any
		// other length is shown whole with the marker hidden.
		if (bean.mobile.length()==11) {
			if (bean.isopen.equals("1")) {
				viewHolder.tv_task_detail_person_mobile.setText(bean.mobile.substring(0, 3)+"****"+bean.mobile.substring(7, 11));
				viewHolder.tv_task_detail_person_isopen.setVisibility(View.VISIBLE);
			}else {
				viewHolder.tv_task_detail_person_mobile.setText(bean.mobile);
				viewHolder.tv_task_detail_person_isopen.setVisibility(View.GONE);
			}
		}else {
			viewHolder.tv_task_detail_person_mobile.setText(bean.mobile);
			viewHolder.tv_task_detail_person_isopen.setVisibility(View.GONE);
		}
		// status must be non-null. 1 and 3 share the green shape and colour, 0 is orange and 2 is
		// red. Each branch sets visibility, background, colour and text together, so a recycled
		// row keeps nothing from its previous status.
		if (bean.status.equals("1")) {
			viewHolder.tv_task_detail_person_status.setVisibility(View.VISIBLE);
			viewHolder.tv_task_detail_person_status.setBackgroundResource(R.drawable.shape_7bcd8c_line_5);
			viewHolder.tv_task_detail_person_status.setTextColor(Color.parseColor("#7bcd8c"));
			viewHolder.tv_task_detail_person_status.setText("推荐成功");
		}else if (bean.status.equals("0")) {
			viewHolder.tv_task_detail_person_status.setVisibility(View.VISIBLE);
			viewHolder.tv_task_detail_person_status.setBackgroundResource(R.drawable.shape_f3ae4e_line_5);
			viewHolder.tv_task_detail_person_status.setTextColor(Color.parseColor("#F3AE4E"));
			viewHolder.tv_task_detail_person_status.setText("待确认");
		}else if (bean.status.equals("2")) {
			viewHolder.tv_task_detail_person_status.setVisibility(View.VISIBLE);
			viewHolder.tv_task_detail_person_status.setBackgroundResource(R.drawable.shape_ff0000_line_5);
			viewHolder.tv_task_detail_person_status.setTextColor(Color.parseColor("#FF0000"));
			viewHolder.tv_task_detail_person_status.setText("失败");
		}else if (bean.status.equals("3")) {
			viewHolder.tv_task_detail_person_status.setVisibility(View.VISIBLE);
			viewHolder.tv_task_detail_person_status.setBackgroundResource(R.drawable.shape_7bcd8c_line_5);
			viewHolder.tv_task_detail_person_status.setTextColor(Color.parseColor("#7bcd8c"));
			viewHolder.tv_task_detail_person_status.setText("已接受");
		}else {
			// An unknown status hides the label; its old text stays but is not visible.
			viewHolder.tv_task_detail_person_status.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	
	/**
	 * Holds the four text views, looked up once per inflated row.
	 */
	class ViewHolder{
		// 推荐人员信息
		TextView tv_task_detail_person_name,tv_task_detail_person_mobile,tv_task_detail_person_status,tv_task_detail_person_isopen;
	}

}
