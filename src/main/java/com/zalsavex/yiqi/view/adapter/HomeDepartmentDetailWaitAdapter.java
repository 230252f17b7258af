/*
 * Lists items for one status tab, chosen by the types string passed to the constructor and fixed
 * for the adapter's life. getView fills each row with a title, a self score capped at 100 and a
 * month-day date. It styles the status badge from types and sets an unread marker or an arrow from
 * tipnum. Tapping a row opens HomeAcceptDetailActivity with the item id and a tipnum flag; for an
 * unread item in the pending tab, it also switches the marker to the arrow in place.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.HomeAcceptDetailActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.home.HomeDepartmentDetailWaitBean;
import com.zalsavex.yiqi.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeDepartmentDetailWaitAdapter extends BaseAdapter {

	private Context context;
	private List<HomeDepartmentDetailWaitBean> waitBeans = new ArrayList<>();
	/**
	 * Read by every row and by the click handler; only "2", "3" and "4" restyle the status badge.
	 */
	private String types;

	public HomeDepartmentDetailWaitAdapter(Context context,String types) {
		this.context = context;
		this.types = types;
	}

	/**
	 * Copies the given list; the caller must still call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void notifyList(List<HomeDepartmentDetailWaitBean> waitBeans) {
		this.waitBeans.clear();
		this.waitBeans.addAll(waitBeans);
	}

	@Override
	public int getCount() {
		return waitBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return waitBeans.get(position);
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
					R.layout.item_department_detail_wait, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_dep_detail_title = (TextView) convertView
					.findViewById(R.id.tv_dep_detail_title);
			viewHolder.tv_dep_detail_types = (TextView) convertView
					.findViewById(R.id.tv_dep_detail_types);
			viewHolder.tv_dep_detail_score = (TextView) convertView
					.findViewById(R.id.tv_dep_detail_score);
			viewHolder.tv_dep_detail_addtime = (TextView) convertView
					.findViewById(R.id.tv_dep_detail_addtime);
			viewHolder.tv_dep_detail = (ImageView) convertView
					.findViewById(R.id.tv_dep_detail);
			viewHolder.ll_content = (LinearLayout) convertView
					.findViewById(R.id.ll_content);
			convertView.setTag(viewHolder);
		}
		final HomeDepartmentDetailWaitBean bean = waitBeans.get(position);
		viewHolder.tv_dep_detail_title.setText(bean.title);
		// Scores above 100 are shown as 100: score "150" shows 自评：100, while "80" shows 自评：80. The
		// score must be a numeric string for the comparison.
		if(Integer.parseInt(bean.score) > 100){
			viewHolder.tv_dep_detail_score.setText("自评：100");
		}else{
			viewHolder.tv_dep_detail_score.setText("自评：" + bean.score);
		}
		viewHolder.tv_dep_detail_addtime.setText(DateUtil.TimeStamp2Date(
				bean.addtime, "MM-dd"));

		// Each of the three types values sets text, text colour and background together. Any other
		// value leaves the badge as the layout inflated it.
		if (types.equals("2")) {
			viewHolder.tv_dep_detail_types.setText("待认可");
			viewHolder.tv_dep_detail_types.setTextColor(Color
					.parseColor("#F77705"));
			viewHolder.tv_dep_detail_types
					.setBackgroundResource(R.drawable.shape_btn_yellow);
		} else if (types.equals("3")) {
			viewHolder.tv_dep_detail_types.setText("已认可");
			viewHolder.tv_dep_detail_types.setTextColor(Color
					.parseColor("#8dc300"));
			viewHolder.tv_dep_detail_types
					.setBackgroundResource(R.drawable.shape_btn_green);
		} else if (types.equals("4")) {
			viewHolder.tv_dep_detail_types.setText("不认可");
			viewHolder.tv_dep_detail_types.setTextColor(Color.RED);
			viewHolder.tv_dep_detail_types
					.setBackgroundResource(R.drawable.shape_btn_red);
		}
		// An empty tipnum leaves whatever icon the row already holds. tipnum "0" in the pending
		// tab ("2") shows the unread marker, and every other value shows the arrow.
		if (!TextUtils.isEmpty(bean.tipnum)) {
			if (bean.tipnum.equals("0") && types.equals("2")) {
				viewHolder.tv_dep_detail
						.setImageResource(R.drawable.msg_read_red);
			} else {
				viewHolder.tv_dep_detail.setImageResource(R.drawable.first_more);
			}
		}

		// A final copy is needed because viewHolder is assigned in two branches and so can't be
		// captured by the anonymous listener.
		final ViewHolder holder = viewHolder;
		// A new listener is set on every getView call, so a recycled row's click always refers to
		// the bean at its current position.
		viewHolder.ll_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String tipnum = "1";
				// types is checked first, so tipnum is only read when types is "2", and there it
				// may be null. An unread item switches to the arrow at once and passes tipnum
				// "0"; every other click passes "1".
				if (types.equals("2") && "0".equals(bean.tipnum)) {
					holder.tv_dep_detail.setImageResource(R.drawable.first_more);
					tipnum = "0";
				}
				Intent intent = new Intent(context, HomeAcceptDetailActivity.class);
				// The extra type is always "3" here, whatever the adapter's types, and tid carries
				// the item id.
				intent.putExtra("type", "3");
				intent.putExtra("tid", bean.ids);
				intent.putExtra("tipnum", tipnum);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Cached child views of one row, stored as the row's tag.
	 */
	class ViewHolder {
		private TextView tv_dep_detail_title;
		private TextView tv_dep_detail_types;
		private TextView tv_dep_detail_score;
		private TextView tv_dep_detail_addtime;
		private ImageView tv_dep_detail;
		private LinearLayout ll_content;
	}
}
