/*
 * An adapter for service records. Each row shows the user, shop, a number and a start-to-end date
 * range. The status string "0" to "3" picks a type icon and decides which of the content, set,
 * agreement and date sections are visible. Taps on the agreement text and the set area go to the
 * ViewCallBack with the tapped view, the bean and its position. notifyList replaces the contents,
 * and the caller must call notifyDataSetChanged for the list to redraw.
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

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.modul.my.FitnessServiceBean;
import com.zalsavex.yiqi.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class FitnessServiceAdapter extends BaseAdapter{
	private Context context;
	private List<FitnessServiceBean> serviceBeans=new ArrayList<FitnessServiceBean>();
	private ViewCallBack clickListener;
	
	/**
	 * Copies entries into the adapter's own list, so later changes to the caller's list do not
	 * reach it.
	 */
	public void notifyList(List<FitnessServiceBean> serviceBeans){
		this.serviceBeans.clear();
		this.serviceBeans.addAll(serviceBeans);
	}
	public FitnessServiceAdapter(Context context,ViewCallBack clickListener) {
		this.context=context;
		this.clickListener=clickListener;
	}

	@Override
	public int getCount() {
		return serviceBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return serviceBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A recycled row carrying a holder in its tag is rebound without new findViewById calls.
		if(convertView!=null && convertView.getTag()!=null){
			viewHolder=(ViewHolder) convertView.getTag();
		}else{
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_fitness_service_list, null);
			viewHolder.tv_fitness_bz_username=(TextView) convertView.findViewById(R.id.tv_fitness_bz_username);
			viewHolder.tv_fitness_bz_shopname=(TextView) convertView.findViewById(R.id.tv_fitness_bz_shopname);
			viewHolder.tv_fitness_bz_tnum=(TextView) convertView.findViewById(R.id.tv_fitness_bz_tnum);
			viewHolder.tv_fitness_bz_date=(TextView) convertView.findViewById(R.id.tv_fitness_bz_date);
			viewHolder.tv_fitness_bz_xieyi=(TextView) convertView.findViewById(R.id.tv_fitness_bz_xieyi);
			viewHolder.tv_fitness_bz_content=(TextView) convertView.findViewById(R.id.tv_fitness_bz_content);
			
			viewHolder.iv_fitness_bz_type=(ImageView) convertView.findViewById(R.id.iv_fitness_bz_type);
			
			viewHolder.ll_fitness_bz_content=(LinearLayout) convertView.findViewById(R.id.ll_fitness_bz_content);
			viewHolder.ll_fitness_bz_set=(LinearLayout) convertView.findViewById(R.id.ll_fitness_bz_set);
			viewHolder.ll_fitness_bz_xieyi=(LinearLayout) convertView.findViewById(R.id.ll_fitness_bz_xieyi);
			viewHolder.ll_fitness_bz_date=(LinearLayout) convertView.findViewById(R.id.ll_fitness_bz_date);
			
			viewHolder.ll_set=(LinearLayout) convertView.findViewById(R.id.ll_set);
			convertView.setTag(viewHolder);
		}
		final FitnessServiceBean bean=serviceBeans.get(position);
		viewHolder.tv_fitness_bz_username.setText(bean.username);
		viewHolder.tv_fitness_bz_shopname.setText(bean.shopname);
		viewHolder.tv_fitness_bz_tnum.setText(bean.tqnum);
		
		// Both timestamps are formatted as yyyy-MM-dd and joined with 至. If either conversion
		// throws, the exception is dropped and the date text is left as it was, which on a
		// recycled row is the previous row's range.
		try {
			String start = DateUtil.TimeStamp2Date(bean.starttime, "yyyy-MM-dd");
			String end = DateUtil.TimeStamp2Date(bean.endtime, "yyyy-MM-dd");
			viewHolder.tv_fitness_bz_date.setText(start + "至" + end);
		} catch (Exception e) {
			
		}
		
		// Status "0" and "3" show only the date, with icons type4 and type3; "1" shows the
		// agreement and the date; "2" shows the content and set sections and hides the date. For
		// any other value, icon and visibility stay as the layout or the last binding left them.
		if (bean.status.equals("0")) {
			viewHolder.iv_fitness_bz_type.setImageResource(R.drawable.img_fitness_service_type4);
			viewHolder.ll_fitness_bz_content.setVisibility(View.GONE);
			viewHolder.ll_fitness_bz_set.setVisibility(View.GONE);
			viewHolder.ll_fitness_bz_xieyi.setVisibility(View.GONE);
			viewHolder.ll_fitness_bz_date.setVisibility(View.VISIBLE);
		} else if (bean.status.equals("1")) {
			viewHolder.iv_fitness_bz_type.setImageResource(R.drawable.img_fitness_service_type1);
			viewHolder.ll_fitness_bz_content.setVisibility(View.GONE);
			viewHolder.ll_fitness_bz_set.setVisibility(View.GONE);
			viewHolder.ll_fitness_bz_xieyi.setVisibility(View.VISIBLE);
			viewHolder.ll_fitness_bz_date.setVisibility(View.VISIBLE);
		} else if (bean.status.equals("2")) {
			viewHolder.iv_fitness_bz_type.setImageResource(R.drawable.img_fitness_service_type2);
			viewHolder.ll_fitness_bz_content.setVisibility(View.VISIBLE);
			// The content text is filled only for status "2", the only case where its section is
			// visible.
			viewHolder.tv_fitness_bz_content.setText(bean.content);
			viewHolder.ll_fitness_bz_set.setVisibility(View.VISIBLE);
			viewHolder.ll_fitness_bz_xieyi.setVisibility(View.GONE);
			viewHolder.ll_fitness_bz_date.setVisibility(View.GONE);
		} else if (bean.status.equals("3")) {
			viewHolder.iv_fitness_bz_type.setImageResource(R.drawable.img_fitness_service_type3);
			viewHolder.ll_fitness_bz_content.setVisibility(View.GONE);
			viewHolder.ll_fitness_bz_set.setVisibility(View.GONE);
			viewHolder.ll_fitness_bz_xieyi.setVisibility(View.GONE);
			viewHolder.ll_fitness_bz_date.setVisibility(View.VISIBLE);
		}
		// Listeners are reattached on every bind, so a recycled row reports the bean and position
		// it currently shows, not those of the row it was first built for.
		viewHolder.tv_fitness_bz_xieyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onBtnClick(v, viewHolder.tv_fitness_bz_xieyi, bean, position);
			}
		});
		viewHolder.ll_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onBtnClick(v, viewHolder.ll_set, bean, position);
			}
		});
		return convertView;
	}
	
	/**
	 * Caches the row's views in its tag; the final holder in getView lets the click listeners
	 * reach them.
	 */
	class ViewHolder{
		TextView tv_fitness_bz_username;
		TextView tv_fitness_bz_shopname;
		TextView tv_fitness_bz_tnum;
		TextView tv_fitness_bz_xieyi,tv_fitness_bz_content;
		LinearLayout ll_fitness_bz_xieyi,ll_set;
		LinearLayout ll_fitness_bz_set,ll_fitness_bz_date, ll_fitness_bz_content;
		
		ImageView iv_fitness_bz_type;
		
		TextView tv_fitness_bz_date;
	}
	

}
