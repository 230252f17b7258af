/*
 * Binds a list of wish-pool tasks into list rows, one row per WishPoolBean. notifyList copies the
 * caller's entries into the adapter's own list, and getCount, getItem and getView all read that
 * list by position. Each row shows title, city, an optional sex requirement, duration, reward,
 * participant count and shop name, and loads a logo through the image loader.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.discovery.WishPoolBean;
import com.zalsavex.yiqi.util.xUtilsImageLoader;
import com.zalsavex.yiqi.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 微爱池适配器
 */
public class WishPoolAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Owned by the adapter and filled only by notifyList; it starts empty, so getCount is 0 until
	 * the first call.
	 */
	private List<WishPoolBean> wishPoolBeans = new ArrayList<WishPoolBean>();
	private xUtilsImageLoader imageLoader;

	public WishPoolAdapter(Context context) {
		this.context = context;
		// The loader gets the application context from AppCommonUtil, not the passed context, and
		// the same default drawable for both drawable arguments.
		imageLoader = new xUtilsImageLoader(AppCommonUtil.getContext(),
				R.drawable.img_discovery_default,
				R.drawable.img_discovery_default);
	}

	/**
	 * Copies the entries, so later changes to the caller's list do not reach the adapter; nothing
	 * here notifies the attached view, so the caller calls notifyDataSetChanged afterwards.
	 */
	public void notifyList(List<WishPoolBean> wishPoolBeans) {
		this.wishPoolBeans.clear();
		this.wishPoolBeans.addAll(wishPoolBeans);
	}

	@Override
	public int getCount() {
		return wishPoolBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return wishPoolBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever notifyList replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled view is reused only if it carries a ViewHolder tag; otherwise the row is
		// inflated and its child views are looked up once and kept in the tag.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_wish_pool, null);
			viewHolder.iv_wish_task_logo = (CircleImageView) convertView
					.findViewById(R.id.iv_wish_task_logo);
			viewHolder.tv_wish_task_shopname = (TextView) convertView
					.findViewById(R.id.tv_wish_task_shopname);
			viewHolder.tv_wish_task_title = (TextView) convertView
					.findViewById(R.id.tv_wish_task_title);
			viewHolder.tv_wish_task_city = (TextView) convertView
					.findViewById(R.id.tv_wish_task_city);
			viewHolder.tv_wish_task_sex = (TextView) convertView
					.findViewById(R.id.tv_wish_task_sex);
			viewHolder.tv_wish_task_circle = (TextView) convertView
					.findViewById(R.id.tv_wish_task_circle);
			viewHolder.tv_wish_task_money = (TextView) convertView
					.findViewById(R.id.tv_wish_task_money);
			viewHolder.tv_wish_task_num = (TextView) convertView
					.findViewById(R.id.tv_wish_task_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		WishPoolBean wishPoolBean = wishPoolBeans.get(position);
		viewHolder.tv_wish_task_title.setText(wishPoolBean.title);
		viewHolder.tv_wish_task_city.setText(wishPoolBean.city);
		// Both branches set text and visibility because rows are recycled; an empty or null sex
		// hides the label so a reused row cannot keep an earlier item's value.
		if (TextUtils.isEmpty(wishPoolBean.sex)) {
			viewHolder.tv_wish_task_sex.setText("");
			viewHolder.tv_wish_task_sex.setVisibility(View.GONE);
		} else {
			viewHolder.tv_wish_task_sex.setText(wishPoolBean.sex);
			viewHolder.tv_wish_task_sex.setVisibility(View.VISIBLE);
		}
		// circle must be non-null here. "0" shows as long-term valid, and any other value is a day
		// count, e.g. "7" gives "任务周期为：7天".
		if (wishPoolBean.circle.equals("0")) {
			viewHolder.tv_wish_task_circle.setText("长期有效");
		} else {
			viewHolder.tv_wish_task_circle.setText("任务周期为："
					+ wishPoolBean.circle + "天");
		}
		// money "50" is shown as "¥50", and num "12" below as "12人参与".
		viewHolder.tv_wish_task_money.setText("¥" + wishPoolBean.money);
		viewHolder.tv_wish_task_num.setText(wishPoolBean.num + "人参与");
		viewHolder.tv_wish_task_shopname.setText(wishPoolBean.shopname);
		imageLoader.display(viewHolder.iv_wish_task_logo, wishPoolBean.logo);
		return convertView;
	}

	class ViewHolder {
		CircleImageView iv_wish_task_logo;
		TextView tv_wish_task_title;
		TextView tv_wish_task_city;
		TextView tv_wish_task_sex;
		TextView tv_wish_task_circle;
		TextView tv_wish_task_money;
		TextView tv_wish_task_num;
		TextView tv_wish_task_shopname;
	}
}
