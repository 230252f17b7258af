/*
 * Binds MyWishTaskBean entries into list rows that show title, city, an optional sex requirement,
 * duration, reward, participant count, shop name and a logo loaded by the image loader. notifyList
 * copies the caller's entries into the adapter's own list, which getCount, getItem and getView
 * read by position. Rows are recycled through a ViewHolder kept in each view's tag, so child
 * lookups happen once per inflated row.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.discovery.MyWishTaskBean;
import com.zalsavex.yiqi.util.xUtilsImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务池适配器
 */
public class WishTaskAdapter extends BaseAdapter {
	private Context context;
	private xUtilsImageLoader imageLoader;
	/**
	 * Filled only by notifyList; starts empty, so the list shows nothing until the first call.
	 */
	private List<MyWishTaskBean> taskBeans = new ArrayList<MyWishTaskBean>();

	public WishTaskAdapter(Context context) {
		this.context = context;
		// The loader is built with the application context from AppCommonUtil and the same default
		// drawable for both drawable arguments.
		imageLoader = new xUtilsImageLoader(AppCommonUtil.getContext(),
				R.drawable.img_discovery_default,
				R.drawable.img_discovery_default);
	}

	/**
	 * Replaces the contents rather than keeping the caller's list; redrawing is left to the caller
	 * through notifyDataSetChanged.
	 */
	public void notifyList(List<MyWishTaskBean> taskBeans) {
		this.taskBeans.clear();
		this.taskBeans.addAll(taskBeans);
	}

	@Override
	public int getCount() {
		return taskBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return taskBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A view is reused only if it already holds a ViewHolder tag; otherwise a new row is
		// inflated and its eight child views are stored in a fresh holder.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_wish_task, null);
			viewHolder.tv_my_wish_task_title = (TextView) convertView
					.findViewById(R.id.tv_my_wish_task_title);
			viewHolder.tv_my_wish_task_city = (TextView) convertView
					.findViewById(R.id.tv_my_wish_task_city);
			viewHolder.tv_my_wish_task_sex = (TextView) convertView
					.findViewById(R.id.tv_my_wish_task_sex);
			viewHolder.tv_my_wish_task_circle = (TextView) convertView
					.findViewById(R.id.tv_my_wish_task_circle);
			viewHolder.tv_my_wish_task_money = (TextView) convertView
					.findViewById(R.id.tv_my_wish_task_money);
			viewHolder.tv_my_wish_task_num = (TextView) convertView
					.findViewById(R.id.tv_my_wish_task_num);
			viewHolder.tv_my_wish_task_shopname = (TextView) convertView
					.findViewById(R.id.tv_my_wish_task_shopname);
			viewHolder.iv_my_wish_task_logo = (ImageView) convertView
					.findViewById(R.id.iv_my_wish_task_logo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final MyWishTaskBean myWishTaskBean = taskBeans.get(position);
		viewHolder.tv_my_wish_task_title.setText(myWishTaskBean.title);
		viewHolder.tv_my_wish_task_city.setText(myWishTaskBean.city);
		// Both branches reset the label because rows are recycled; an empty or null sex hides it
		// entirely.
		if (TextUtils.isEmpty(myWishTaskBean.sex)) {
			viewHolder.tv_my_wish_task_sex.setText("");
			viewHolder.tv_my_wish_task_sex.setVisibility(View.GONE);
		} else {
			viewHolder.tv_my_wish_task_sex.setVisibility(View.VISIBLE);
			viewHolder.tv_my_wish_task_sex.setText(myWishTaskBean.sex);
		}
		// circle must be non-null. "0" reads as long-term valid, and e.g. "14" becomes
		// "任务周期为：14天".
		if (myWishTaskBean.circle.equals("0")) {
			viewHolder.tv_my_wish_task_circle.setText("长期有效");
		} else {
			viewHolder.tv_my_wish_task_circle.setText("任务周期为："
					+ myWishTaskBean.circle + "天");
		}
		// money and num are shown exactly as received; unlike the pool list, no "¥" prefix or
		// "人参与" suffix is added here.
		viewHolder.tv_my_wish_task_money.setText(myWishTaskBean.money);
		viewHolder.tv_my_wish_task_num.setText(myWishTaskBean.num);
		viewHolder.tv_my_wish_task_shopname.setText(myWishTaskBean.shopname);
		imageLoader.display(viewHolder.iv_my_wish_task_logo, myWishTaskBean.logo);
		return convertView;
	}

	class ViewHolder {
		TextView tv_my_wish_task_title;
		TextView tv_my_wish_task_city;
		TextView tv_my_wish_task_sex;
		TextView tv_my_wish_task_circle;
		TextView tv_my_wish_task_money;
		TextView tv_my_wish_task_num;
		TextView tv_my_wish_task_shopname;
		ImageView iv_my_wish_task_logo;
	}
}
