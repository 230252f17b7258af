/*
 * Lists withdrawal records as ListView rows, one MyWithdrawalsRecordBean per row, with a
 * ViewHolder kept in each view's tag. A bean whose display string is not empty also shows a header
 * above its entry with that text, so the data itself marks where groups start. Status "0", "1" and
 * "2" map to in-progress, success and failure labels.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.my.MyWithdrawalsRecordBean;
import com.zalsavex.yiqi.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class MyWithdrawalsRecordAdapter extends BaseAdapter {
	private List<MyWithdrawalsRecordBean> recordBeans = new ArrayList<MyWithdrawalsRecordBean>();
	private Context context;

	public MyWithdrawalsRecordAdapter(Context context) {
		super();
		this.context = context;
	}

	//跟换数据
	public void notifyList(List<MyWithdrawalsRecordBean> beans){
		// Replaces the contents in place; notifyDataSetChanged must follow for the ListView to
		// redraw, and a null list throws after the clear.
		recordBeans.clear();
		recordBeans.addAll(beans);
	}
	@Override
	public int getCount() {
		return recordBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return recordBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not record identities.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Only a view that carries a holder tag is reused; otherwise a new row is inflated.
		if (convertView==null||convertView.getTag()==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.item_withdrawals_record, null);
			viewHolder=new ViewHolder();
			viewHolder.ll_list_title=(LinearLayout) convertView.findViewById(R.id.ll_list_title);
			viewHolder.tv_list_title_date=(TextView) convertView.findViewById(R.id.tv_list_title_date);
			viewHolder.tv_title=(TextView) convertView.findViewById(R.id.tv_withdrawals_record_title);
			viewHolder.tv_addtime=(TextView) convertView.findViewById(R.id.tv_withdrawals_record_addtime);
			viewHolder.tv_money=(TextView) convertView.findViewById(R.id.tv_withdrawals_record_money);
			viewHolder.tv_status=(TextView) convertView.findViewById(R.id.tv_withdrawals_record_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		final MyWithdrawalsRecordBean bean = recordBeans.get(position);
		// TextUtils.isEmpty is true for null as well as "", so either hides the header. Visibility
		// is set in both branches because a recycled row may still show an earlier header.
		if (TextUtils.isEmpty(bean.display)) {
			viewHolder.ll_list_title.setVisibility(View.GONE);
		} else {
			viewHolder.ll_list_title.setVisibility(View.VISIBLE);
			viewHolder.tv_list_title_date.setText(bean.display);
		}
		viewHolder.tv_title.setText(bean.title);
		viewHolder.tv_money.setText(bean.money);
		// An empty pattern leaves the date format to DateUtil.TimeStamp2Date.
		viewHolder.tv_addtime.setText(DateUtil.TimeStamp2Date(bean.addtime,""));
		// A status other than "0", "1" or "2" keeps the text the recycled row showed before; a
		// null status throws.
		if (bean.status.equals("0")) {
			viewHolder.tv_status.setText("交易中");
		} else if (bean.status.equals("1")) {
			viewHolder.tv_status.setText("交易成功");
		} else if (bean.status.equals("2")) {
			viewHolder.tv_status.setText("交易失败");
		}
		return convertView;
	}

	class ViewHolder{
		LinearLayout ll_list_title;//标题
		TextView tv_list_title_date;//标题日期
		TextView tv_title;//标题
		TextView tv_addtime;//添加 时间
		TextView tv_money;//金额
		TextView tv_status;//支付状态
	}
}
