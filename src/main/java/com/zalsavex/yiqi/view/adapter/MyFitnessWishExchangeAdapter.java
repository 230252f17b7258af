/*
 * Shows a read-only list of wish-coin exchange records. notifyList fills the backing list, and
 * getView reuses tagged rows to show each bean's title, coin amount, time and logo. Rows set no
 * click handlers and keep no state beyond what the bean supplies.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.my.FitnessWelfareBean;
import com.zalsavex.yiqi.util.DateUtil;
import com.zalsavex.yiqi.util.xUtilsImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyFitnessWishExchangeAdapter extends BaseAdapter {

private List<FitnessWelfareBean> welfareBeans=new ArrayList<FitnessWelfareBean>();
private Context context;
private xUtilsImageLoader imageLoader ;
public MyFitnessWishExchangeAdapter(Context context) {
	super();
	this.context=context;
	imageLoader = new xUtilsImageLoader(AppCommonUtil.getContext(),R.drawable.picture_default, R.drawable.picture_default);
}

/**
 * Clears, then copies beans in place; redrawing is left to the caller, and a null argument empties
 * the list before throwing.
 */
public void notifyList(List<FitnessWelfareBean> beans){
	welfareBeans.clear();
	welfareBeans.addAll(beans);
}
@Override
public int getCount() {

	return welfareBeans.size();
}
@Override
public Object getItem(int position) {
	return welfareBeans.get(position);
}
@Override
public long getItemId(int position) {
	// Position doubles as the id, so ids are not stable across list changes.
	return position;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder viewHolder;
	// A recycled row is reused only when it carries a holder tag; otherwise a new row is inflated
	// and tagged.
	if (convertView != null&&convertView.getTag() != null) {

		viewHolder = (ViewHolder) convertView.getTag();

	} else {
		viewHolder = new ViewHolder();
		convertView = LayoutInflater.from(context).inflate(R.layout.item_fitness_wish_exchange_detail, null);

		viewHolder.iv_wish_exchange_pic=(ImageView) convertView.findViewById(R.id.iv_wish_exchange_pic);
		viewHolder.tv_wish_exchange_title=(TextView) convertView.findViewById(R.id.tv_wish_exchange_title);
		viewHolder.tv_wish_exchange_jsb=(TextView) convertView.findViewById(R.id.tv_wish_exchange_jsb);
		viewHolder.tv_wish_exchange_status=(TextView) convertView.findViewById(R.id.tv_wish_exchange_status);
		viewHolder.tv_wish_exchange_date=(TextView) convertView.findViewById(R.id.tv_wish_exchange_date);
		convertView.setTag(viewHolder);

	}
	final FitnessWelfareBean bean=welfareBeans.get(position);

	viewHolder.tv_wish_exchange_title.setText(bean.title);
	// money gets a unit suffix, so 30 is shown as 30个.
	viewHolder.tv_wish_exchange_jsb.setText(bean.money+"个");
	// The endtime field is shown as the exchange time, formatted down to the minute.
	viewHolder.tv_wish_exchange_date.setText("兑换时间："+DateUtil.TimeStamp2Date(bean.endtime, "yyyy-MM-dd HH:mm"));
	// The logo is passed to the loader even when empty, unlike the welfare adapter.
	imageLoader.display(viewHolder.iv_wish_exchange_pic,bean.logo);

	return convertView;
}
	class ViewHolder {
		ImageView iv_wish_exchange_pic;
		TextView tv_wish_exchange_title,tv_wish_exchange_jsb,tv_wish_exchange_status,tv_wish_exchange_date;


	}
}
