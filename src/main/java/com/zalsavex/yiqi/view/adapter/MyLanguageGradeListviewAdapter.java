/*
 * Lists the grade choices for a language and marks the row at index with a check image. notifyList
 * copies the grades and the selected position. Tapping a row without a check shows the check and
 * hands the grade name, id and position to the first fragment of the hosting
 * MyLanguageTalentAddActivity. It then switches that activity to its first tab.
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

import com.zalsavex.yiqi.MyLanguageTalentAddActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.fragment.my.MyLanguageAddFragment;
import com.zalsavex.yiqi.modul.my.MyLanguageGradeBean;

import java.util.ArrayList;
import java.util.List;

public class MyLanguageGradeListviewAdapter extends BaseAdapter{
	
	private List<MyLanguageGradeBean> allgGradeBeans = new ArrayList<MyLanguageGradeBean>();
	
	private Context context;
	
	/**
	 * Position of the checked row; a value outside the list, such as -1, checks no row.
	 */
	private int index;
	
	public MyLanguageGradeListviewAdapter(Context context){
		this.context = context;
	}
	
	/**
	 * Does not redraw, so the caller calls notifyDataSetChanged afterwards.
	 */
	public void notifyList(List<MyLanguageGradeBean> allgGradeBeans, int index){
		this.allgGradeBeans.clear();
		this.allgGradeBeans.addAll(allgGradeBeans);
		this.index = index;
	}

	@Override
	public int getCount() {
		return allgGradeBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return allgGradeBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView != null && convertView.getTag() != null){
			viewHolder = (ViewHolder) convertView.getTag();
		}else{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mylanguage_grade, null);
			viewHolder = new ViewHolder();
			viewHolder.ll_mylanguage_content = (LinearLayout)convertView.findViewById(R.id.ll_mylanguage_content);
			viewHolder.tv_mylanguage_name = (TextView)convertView.findViewById(R.id.tv_mylanguage_name);
			viewHolder.iv_mylanguage_ok = (ImageView)convertView.findViewById(R.id.iv_mylanguage_ok);
			convertView.setTag(viewHolder);
		}
		final MyLanguageGradeBean bean = allgGradeBeans.get(position);
		viewHolder.tv_mylanguage_name.setText(bean.typenames);
		if(index==position){
			viewHolder.iv_mylanguage_ok.setVisibility(View.VISIBLE);
		}else{
			viewHolder.iv_mylanguage_ok.setVisibility(View.GONE);
		}
		final ViewHolder holder = viewHolder;
		viewHolder.ll_mylanguage_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the tapped row's check changes and index is not updated, so a previously
				// checked row keeps its check until the next notifyList. Tapping a checked row
				// just hides its check.
				if(holder.iv_mylanguage_ok.getVisibility()==View.VISIBLE){
					holder.iv_mylanguage_ok.setVisibility(View.GONE);
				}else{
					holder.iv_mylanguage_ok.setVisibility(View.VISIBLE);
					// context must be a MyLanguageTalentAddActivity whose fragment list starts
					// with a MyLanguageAddFragment; otherwise these casts throw
					// ClassCastException.
					MyLanguageTalentAddActivity activity = (MyLanguageTalentAddActivity)context;
					MyLanguageAddFragment fragment = (MyLanguageAddFragment) activity.getFragment().get(0);
					fragment.setLanguageGrade(bean.typenames,bean.ids,position);
					activity.showTab(0);
				}
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_mylanguage_name;
		LinearLayout ll_mylanguage_content;
		ImageView iv_mylanguage_ok;
	}

}
