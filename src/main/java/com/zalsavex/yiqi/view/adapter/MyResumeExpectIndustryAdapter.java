package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.modul.my.MyResumeExpectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists industry choices; taps go to the ViewCallBack, and the adapter keeps no selection state of
 * its own: each bean's isselect records the tick the callback shows, and every bind shows it.
 */
public class MyResumeExpectIndustryAdapter extends BaseAdapter{
	
	private Context context;
	private List<MyResumeExpectBean> allResumeExpectBeans = new ArrayList<MyResumeExpectBean>();
	View view;
	private ViewCallBack clickListener;

	public MyResumeExpectIndustryAdapter(Context context,ViewCallBack clickListener) {
		this.clickListener=clickListener;
		this.context = context;
	}

	/**
	 * Copies the list; a null argument throws NullPointerException. Callers must call
	 * notifyDataSetChanged themselves.
	 */
	public void notifyList(List<MyResumeExpectBean> allResumeExpectBeans) {
		this.allResumeExpectBeans.clear();
		this.allResumeExpectBeans.addAll(allResumeExpectBeans);
	}

	@Override
	public int getCount() {
		return allResumeExpectBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return allResumeExpectBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A recycled row is reused only if it carries a ViewHolder tag; otherwise a new row is
		// inflated.
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myresume_expect, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_myresume_expect_name = (TextView) convertView
					.findViewById(R.id.tv_myresume_expect_name);
			viewHolder.ll_myexpect_content = (LinearLayout) convertView.findViewById(R.id.ll_myexpect_content);
			viewHolder.iv_myresume_ok = (ImageView) convertView.findViewById(R.id.iv_myresume_ok);
			convertView.setTag(viewHolder);
		}
		// Holds only the most recently bound row.
		view=convertView;
		final MyResumeExpectBean bean = allResumeExpectBeans.get(position);
		viewHolder.tv_myresume_expect_name.setText(bean.typenames);
		// The tick follows the bean, so a recycled row does not keep another industry's tick.
		viewHolder.iv_myresume_ok.setVisibility("1".equals(bean.isselect) ? View.VISIBLE : View.GONE);
		final ViewHolder finalviewHolder = viewHolder;
		
		// Set again on every bind so a recycled row reports this row's bean and position. The tick
		// image is passed so the callback can show or hide it, and the bean keeps what it shows.
		viewHolder.ll_myexpect_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onBtnClick(v,finalviewHolder.iv_myresume_ok,bean,position);
				bean.isselect = finalviewHolder.iv_myresume_ok.getVisibility() == View.VISIBLE ? "1" : "0";
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_myresume_expect_name;
		LinearLayout ll_myexpect_content;
		ImageView iv_myresume_ok;
	}
}
