/*
 * Lists expected positions. Each row shows the bean's typenames and, below it, the typenames of
 * the bean's title beans joined by " | ". notifyList copies the beans into the adapter's own list,
 * and getView reuses view holders through the view tag.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.my.MyPositionTitleBean;
import com.zalsavex.yiqi.modul.my.MyResumePositionBean;

import java.util.ArrayList;
import java.util.List;

public class MyResumeEepectPositionAdapter extends BaseAdapter {
	private Context context;
	private List<MyResumePositionBean> allrResumePositionBeans = new ArrayList<MyResumePositionBean>();
	public MyResumeEepectPositionAdapter(Context context) {
		this.context = context;
	}
	/**
	 * Copies the beans into the adapter's own list; this method does not redraw the list.
	 */
	public void notifyList(List<MyResumePositionBean> beans) {
		allrResumePositionBeans.clear();
		allrResumePositionBeans.addAll(beans);
	}
	@Override
	public int getCount() {
		return allrResumePositionBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return allrResumePositionBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A view without a holder tag is inflated fresh, so the tag cast in the else branch only
		// meets holders built here.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_myresume_expect_position, null);
			viewHolder = new ViewHolder();
			viewHolder.ll_except_position_content = (LinearLayout) convertView
					.findViewById(R.id.ll_except_position_content);
			viewHolder.tv_expect_position_typenames = (TextView) convertView
					.findViewById(R.id.tv_expect_position_typenames);
			viewHolder.tv_expect_position_title = (TextView) convertView
					.findViewById(R.id.tv_expect_position_title);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyResumePositionBean bean = allrResumePositionBeans.get(position);
		viewHolder.tv_expect_position_typenames.setText(bean.typenames);
		/**
		 * 获取标题
		 */
		List<MyPositionTitleBean> alltTitleBeans = bean.alltTitleBeans;
		// Built anew on each bind. The first title is added bare and every later one is prefixed
		// with " | ". For example, titles A, B and C give "A | B | C", one title gives just "A",
		// and an empty list gives "".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < alltTitleBeans.size(); i++) {
			MyPositionTitleBean titleBean = alltTitleBeans.get(i);
			if(i>0){
				sb.append(" | "+titleBean.typenames);
			}else{
				sb.append(titleBean.typenames);
			}
			
		}
		// The joined text is always set, even when empty, so a recycled row never keeps titles
		// from an earlier bean.
		viewHolder.tv_expect_position_title.setText(sb.toString());
	
		return convertView;
	}
	class ViewHolder {
		LinearLayout ll_except_position_content;
		TextView tv_expect_position_typenames;
		TextView tv_expect_position_title;
	}

}
