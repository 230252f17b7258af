/*
 * Binds ShopDetailBean entries into list rows that show title, city, an optional sex requirement,
 * duration, reward and participant count. notifyList copies the caller's entries into the
 * adapter's own list, which getCount, getItem and getView read by position. Rows are recycled
 * through a ViewHolder kept in each view's tag.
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
import com.zalsavex.yiqi.modul.discovery.ShopDetailBean;
import com.zalsavex.yiqi.util.xUtilsImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 微爱详情适配器
 */
public class WishShopDetailAdapter extends BaseAdapter {
	private Context context;
	private xUtilsImageLoader imageLoader;
	/**
	 * Filled only by notifyList; empty until then, giving a count of 0.
	 */
	private List<ShopDetailBean> wishPoolBeans = new ArrayList<ShopDetailBean>();

	public WishShopDetailAdapter(Context context) {
		this.context = context;
		imageLoader = new xUtilsImageLoader(AppCommonUtil.getContext(),
				R.drawable.img_discovery_default,
				R.drawable.img_discovery_default);
	}

	/**
	 * Replaces the contents; the caller refreshes the view with notifyDataSetChanged afterwards.
	 */
	public void notifyList(List<ShopDetailBean> wishPoolBeans) {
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
		// Ids are positions, so they are not stable across notifyList calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only views tagged with a ViewHolder are reused; anything else gets a freshly inflated
		// row whose children are looked up once.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_wish_shop_detail, null);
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
		ShopDetailBean wishPoolBean = wishPoolBeans.get(position);
		viewHolder.tv_wish_task_title.setText(wishPoolBean.title);
		viewHolder.tv_wish_task_city.setText(wishPoolBean.city);
		// Text and visibility are both reset on every bind so a recycled row never shows the
		// previous item's sex; empty or null hides the label.
		if (TextUtils.isEmpty(wishPoolBean.sex)) {
			viewHolder.tv_wish_task_sex.setText("");
			viewHolder.tv_wish_task_sex.setVisibility(View.GONE);
		} else {
			viewHolder.tv_wish_task_sex.setText(wishPoolBean.sex);
			viewHolder.tv_wish_task_sex.setVisibility(View.VISIBLE);
		}
		// circle must be non-null. "0" means long-term valid; otherwise e.g. "30" gives
		// "任务期限为30天", worded without the colon used in the pool list.
		if (wishPoolBean.circle.equals("0")) {
			viewHolder.tv_wish_task_circle.setText("长期有效");
		} else {
			viewHolder.tv_wish_task_circle.setText("任务期限为"
					+ wishPoolBean.circle + "天");
		}
		// money "20" shows as "¥20"; num "5" shows as "5人参与".
		viewHolder.tv_wish_task_money.setText("¥" + wishPoolBean.money);
		viewHolder.tv_wish_task_num.setText(wishPoolBean.num + "人参与");
		return convertView;
	}

	class ViewHolder {
		TextView tv_wish_task_title;
		TextView tv_wish_task_city;
		TextView tv_wish_task_sex;
		TextView tv_wish_task_circle;
		TextView tv_wish_task_money;
		TextView tv_wish_task_num;
	}
}
