/*
 * Shows account money movements as ListView rows, one MyWithdrawalsDetailedBean per row, with a
 * ViewHolder kept in each view's tag. notifyList replaces the data. getView writes the title, the
 * formatted add time, an amount whose sign and colour come from classes, and the balance.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.my.MyWithdrawalsDetailedBean;
import com.zalsavex.yiqi.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class MyWithdrawalsDetailedAdapter extends BaseAdapter {
	private List<MyWithdrawalsDetailedBean> detailedBeans = new ArrayList<MyWithdrawalsDetailedBean>();
	private Context context;

	public MyWithdrawalsDetailedAdapter(Context context) {
		super();
		this.context = context;
	}
	
	//跟换数据
	public void notifyList(List<MyWithdrawalsDetailedBean> beans){
		// Clears and refills the adapter's own list; the ListView redraws only after
		// notifyDataSetChanged is called, and a null list throws once the old rows are gone.
		detailedBeans.clear();
		detailedBeans.addAll(beans);
	}
	
	@Override
	public int getCount() {
		return detailedBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return detailedBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the data changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Views without a holder tag are not reused, and a new row is inflated.
		if (convertView==null||convertView.getTag()==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.item_withdrawals_detailed, null);
			viewHolder=new ViewHolder();
			viewHolder.tv_withdrawals_detailed_title=(TextView) convertView.findViewById(R.id.tv_withdrawals_detailed_title);
			viewHolder.tv_withdrawals_detailed_date=(TextView) convertView.findViewById(R.id.tv_withdrawals_detailed_date);
			viewHolder.tv_withdrawals_detailed_money=(TextView) convertView.findViewById(R.id.tv_withdrawals_detailed_money);
			viewHolder.tv_withdrawals_detailed_balance=(TextView) convertView.findViewById(R.id.tv_withdrawals_detailed_balance);
			convertView.setTag(viewHolder);
		} else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		final MyWithdrawalsDetailedBean bean=detailedBeans.get(position);
		viewHolder.tv_withdrawals_detailed_title.setText(bean.title);
		// An empty pattern is passed, so the date format is left to DateUtil.TimeStamp2Date.
		viewHolder.tv_withdrawals_detailed_date.setText(DateUtil.TimeStamp2Date(bean.addtime,""));
		// Classes "1" adds a plus sign and "2" a minus sign in red, so money "20" with classes "2"
		// shows "-20". Any other value keeps the recycled row's amount text and colour, and a null
		// classes throws.
		if (bean.classes.equals("1")) {
			viewHolder.tv_withdrawals_detailed_money.setText("+"+bean.money);
			viewHolder.tv_withdrawals_detailed_money.setTextColor(Color.parseColor("#8dc300"));
		} else if (bean.classes.equals("2")) {
			viewHolder.tv_withdrawals_detailed_money.setText("-"+bean.money);
			viewHolder.tv_withdrawals_detailed_money.setTextColor(Color.RED);
		}
		
		viewHolder.tv_withdrawals_detailed_balance.setText("余额："+bean.balance);
		return convertView;
	}

	class ViewHolder{
		TextView tv_withdrawals_detailed_title;//标题
		TextView tv_withdrawals_detailed_date;//日期+时间
		TextView tv_withdrawals_detailed_money;//金额
		TextView tv_withdrawals_detailed_balance;//账户余额
	}
}
