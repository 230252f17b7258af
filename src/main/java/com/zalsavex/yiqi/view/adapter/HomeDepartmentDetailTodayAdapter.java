/*
 * Shows a list of titled rows, each with a flow layout of label tags beneath the title. Each
 * inflated row gets its own inner TagAdapter, attached once and kept in the row's holder. getView
 * then refills that adapter with the current bean's labels, so a recycled row reuses its adapter
 * instead of creating a new one. notifyList copies the outer data but leaves calling
 * notifyDataSetChanged to the caller.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.home.HomeDepartmentDetailLableBean;
import com.zalsavex.yiqi.modul.home.HomeDepartmentDetailTodayBean;
import com.zalsavex.yiqi.view.FlowTagLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeDepartmentDetailTodayAdapter extends BaseAdapter {

	private Context context;
	private List<HomeDepartmentDetailTodayBean> myTodayBeans = new ArrayList<>();

	public HomeDepartmentDetailTodayAdapter(Context context) {
		this.context = context;
	}

	public void notifyList(List<HomeDepartmentDetailTodayBean> myTodayBeans) {
		this.myTodayBeans.clear();
		this.myTodayBeans.addAll(myTodayBeans);
	}

	@Override
	public int getCount() {
		return myTodayBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return myTodayBeans.get(position);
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_department_detail_today, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_salary_department_title = (TextView) convertView
					.findViewById(R.id.tv_salary_department_title);
			viewHolder.flow_layout = (FlowTagLayout) convertView
					.findViewById(R.id.flow_layout);
			// Created once per inflated row and bound to the flow layout here, so later getView
			// calls only swap its data.
			viewHolder.tagAdapter = new TagAdapter(context);
			viewHolder.flow_layout.setAdapter(viewHolder.tagAdapter);
			convertView.setTag(viewHolder);
		}
		final HomeDepartmentDetailTodayBean myTodayBean = myTodayBeans
				.get(position);

		viewHolder.tv_salary_department_title.setText(myTodayBean.title);
		// Replaces the tags for this position. clearAndAddAll notifies the flow layout itself, so
		// no extra refresh is needed here.
		viewHolder.tagAdapter.clearAndAddAll(myTodayBean.lableBeans);
		return convertView;
	}

	class ViewHolder {
		private TextView tv_salary_department_title;
		private FlowTagLayout flow_layout;
		private TagAdapter tagAdapter;
	}

	/**
	 * Inner adapter for one row's tags. Its list starts empty, so a row shows no tags until
	 * clearAndAddAll or onlyAddAll is called.
	 */
	class TagAdapter extends BaseAdapter {

		private final Context mContext;
		private final List<HomeDepartmentDetailLableBean> mDataList = new ArrayList<HomeDepartmentDetailLableBean>();

		public TagAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new item view and ignores convertView, so every tag gets
			// freshly built views; the marker image is always made visible.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_salary_detail, null);
			TextView tv_salary_text = (TextView) convertView
					.findViewById(R.id.tv_salary_text);
			TextView tv_salary_money = (TextView) convertView
					.findViewById(R.id.tv_salary_money);
			ImageView iv_salary_no = (ImageView) convertView
					.findViewById(R.id.iv_salary_no);
			final HomeDepartmentDetailLableBean companyBean = mDataList.get(position);
			iv_salary_no.setVisibility(View.VISIBLE);
			tv_salary_text.setText(companyBean.typename);
			tv_salary_money.setText(companyBean.score1);
			return convertView;
		}

		/**
		 * Appends without clearing, so calling it twice with the same list shows each label twice.
		 * It notifies once, after adding.
		 */
		public void onlyAddAll(List<HomeDepartmentDetailLableBean> datas) {
			mDataList.addAll(datas);
			notifyDataSetChanged();
		}

		/**
		 * Clears first and then goes through onlyAddAll, so a refill raises one change
		 * notification instead of two.
		 */
		public void clearAndAddAll(List<HomeDepartmentDetailLableBean> datas) {
			mDataList.clear();
			onlyAddAll(datas);
		}
	}
}
