/*
 * Backs the resume list: each row shows a resume's title, last update time and a top marker, and
 * offers refresh, top and delete areas plus a tap on the whole row. The three action areas hand
 * the bound bean, its position and an action code to the LvItemClickCallBack given at
 * construction, while a row tap opens MyResumeDetailActivity through the stored context. Rows are
 * reused through a ViewHolder kept in the view's tag, and notifyList replaces the backing list
 * that every position refers to.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalsavex.yiqi.MyResumeDetailActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.bean.ResumeListBean;
import com.zalsavex.yiqi.callback.LvItemClickCallBack;
import com.zalsavex.yiqi.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class MyResumeListviewAdapter extends BaseAdapter {

	private List<ResumeListBean> allResumeListBeans = new ArrayList<ResumeListBean>();
	/**
	 * Receives the action taps and must be non-null before any action area is tapped.
	 */
	LvItemClickCallBack clickListener;

	private Context context;

	public MyResumeListviewAdapter(Context context, LvItemClickCallBack clickListener) {
		this.clickListener = clickListener;
		this.context = context;
	}

	/**
	 * Replaces the contents of the adapter's own list; positions handed to the callback index into
	 * this copy.
	 */
	public void notifyList(List<ResumeListBean> allResumeListBeans) {
		this.allResumeListBeans.clear();
		this.allResumeListBeans.addAll(allResumeListBeans);
	}

	@Override
	public int getCount() {
		return allResumeListBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return allResumeListBeans.get(position);
	}

	/**
	 * Ids equal positions, so they change whenever notifyList resizes or reorders the list.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_resume, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_muresume_name = (TextView) convertView.findViewById(R.id.tv_muresume_name);
			viewHolder.tv_muresume_date = (TextView) convertView.findViewById(R.id.tv_muresume_date);
			viewHolder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggleButton);
			viewHolder.tv_myresume_istop = (TextView) convertView.findViewById(R.id.tv_myresume_istop);
			viewHolder.ll_myresume_refresh = (LinearLayout) convertView
					.findViewById(R.id.ll_myresume_refresh);
			viewHolder.ll_myresume_istop = (LinearLayout) convertView.findViewById(R.id.ll_myresume_istop);
			viewHolder.ll_myresume_del = (LinearLayout) convertView.findViewById(R.id.ll_myresume_del);
			viewHolder.ll_myresume_item = (LinearLayout) convertView.findViewById(R.id.ll_myresume_item);
			convertView.setTag(viewHolder);
		}
		final ResumeListBean bean = allResumeListBeans.get(position);
		viewHolder.tv_muresume_name.setText(bean.title);
		// The date line is written only when lasttime is present; DateUtil converts it with a null
		// pattern argument.
		if (bean.lasttime != null) {
			String TimeStamp2Date = DateUtil.TimeStamp2Date(bean.lasttime, null);
			viewHolder.tv_muresume_date.setText(TimeStamp2Date);
		}

		// Only the string "1" shows the top label; any other value, null included, hides it.
		if ("1".equals(bean.istop)) {
			viewHolder.tv_myresume_istop.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_myresume_istop.setVisibility(View.GONE);
		}

		// Listeners are set on every bind so a recycled row reports its current bean and position;
		// the codes are 0 for refresh, 1 for top and 2 for delete.
		viewHolder.ll_myresume_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onBtnClick(bean, position, 0);
			}
		});
		viewHolder.ll_myresume_istop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onBtnClick(bean, position, 1);
			}
		});
		viewHolder.ll_myresume_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onBtnClick(bean, position, 2);
			}
		});
		viewHolder.ll_myresume_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent carries no extras, so the detail screen gets nothing about the tapped
				// resume from here.
				Intent intent = new Intent(context, MyResumeDetailActivity.class);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_muresume_name;
		TextView tv_muresume_date;
		ToggleButton toggleButton;
		TextView tv_myresume_istop;

		LinearLayout ll_myresume_refresh;
		LinearLayout ll_myresume_istop;
		LinearLayout ll_myresume_del;
		LinearLayout ll_myresume_item;
	}
}
