/*
 * Binds the user's welfare coupons to ListView rows, one MyWelfareBean per row, with a ViewHolder
 * kept in each row's tag. notifyList replaces the data. getView then uses types to pick the
 * background, which action view is visible and the amount colour. It uses classes to pick the
 * amount text and coupon kind. Only types "4" also reads istalk, to show whether the coupon has
 * been reviewed.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.modul.my.MyWelfareBean;
import com.zalsavex.yiqi.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class MyWelfareFragmentAdapter extends BaseAdapter {
	private List<MyWelfareBean> welfareBeans = new ArrayList<MyWelfareBean>();
	private Context context;
	private ViewCallBack clickListener;

	public MyWelfareFragmentAdapter(Context context,ViewCallBack clickListener) {
		super();
		this.context = context;
	}
	//跟换数据
	public void notifyList(List<MyWelfareBean> beans){
		// Copies beans into the adapter's own list; notifyDataSetChanged must still be called for
		// the ListView to redraw. A null list throws after the old rows are cleared.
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
		// Ids are positions, so they are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A recycled view with no holder tag is handled like a missing view, and a new row is
		// inflated.
		if (convertView==null||convertView.getTag()==null) {
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_my_welfare, null);
			viewHolder.tv_mywelfare_title=(TextView) convertView.findViewById(R.id.tv_mywelfare_title);
			viewHolder.tv_mywelfare_moeny=(TextView) convertView.findViewById(R.id.tv_mywelfare_moeny);
			viewHolder.tv_mywelfare_endtime=(TextView) convertView.findViewById(R.id.tv_mywelfare_endtime);
			viewHolder.tv_mywelfare_classes=(TextView) convertView.findViewById(R.id.tv_mywelfare_classes);
			viewHolder.ll_mywelfare_bg=(LinearLayout) convertView.findViewById(R.id.ll_mywelfare_bg);
			viewHolder.tv_mywelfare_use=(TextView) convertView.findViewById(R.id.tv_mywelfare_use);
			viewHolder.tv_mywelfare_comment=(TextView) convertView.findViewById(R.id.tv_mywelfare_comment);
			convertView.setTag(viewHolder);
		} else {
			viewHolder=(ViewHolder) convertView.getTag();
		} 
		final MyWelfareBean bean = welfareBeans.get(position);
		// Types "1" shows the use view, "4" shows the comment view, and "2" and "3" hide both. A
		// value outside 1 to 4 keeps the recycled row's state, and a null types throws.
		if (bean.types.equals("1")) {
			viewHolder.ll_mywelfare_bg.setBackgroundResource(R.drawable.img_mywelfare_bg1);
			viewHolder.tv_mywelfare_use.setVisibility(View.VISIBLE);
			viewHolder.tv_mywelfare_comment.setVisibility(View.GONE);
		} else if(bean.types.equals("2")) {
			viewHolder.ll_mywelfare_bg.setBackgroundResource(R.drawable.img_mywelfare_bg3);
			viewHolder.tv_mywelfare_use.setVisibility(View.GONE);
			viewHolder.tv_mywelfare_comment.setVisibility(View.GONE);
		} else if(bean.types.equals("3")) {
			viewHolder.ll_mywelfare_bg.setBackgroundResource(R.drawable.img_mywelfare_bg2);
			viewHolder.tv_mywelfare_use.setVisibility(View.GONE);
			viewHolder.tv_mywelfare_comment.setVisibility(View.GONE);
		}else if(bean.types.equals("4")) {
			viewHolder.ll_mywelfare_bg.setBackgroundResource(R.drawable.img_mywelfare_bg1);
			viewHolder.tv_mywelfare_use.setVisibility(View.GONE);
			viewHolder.tv_mywelfare_comment.setVisibility(View.VISIBLE);
			// For types "4" only: istalk "0" shows the prompt to review, and any other value shows
			// the reviewed state with its own background and colour.
			if (bean.istalk.equals("0")) {
				viewHolder.tv_mywelfare_comment.setBackgroundResource(R.drawable.shape_btn_my_green);
				viewHolder.tv_mywelfare_comment.setText("去评价");
				viewHolder.tv_mywelfare_comment.setTextColor(Color.parseColor("#8dc300"));
			} else {
				viewHolder.tv_mywelfare_comment.setBackgroundResource(R.drawable.shape_btn_my_gray);
				viewHolder.tv_mywelfare_comment.setText("已评价");
				viewHolder.tv_mywelfare_comment.setTextColor(Color.parseColor("#828282"));
			}
		}
		viewHolder.tv_mywelfare_title.setText(bean.title);
		// Endtime is passed to DateUtil.TimeStamp2Date with the pattern yyyy-MM-dd.
		viewHolder.tv_mywelfare_endtime.setText(DateUtil.TimeStamp2Date(bean.endtime, "yyyy-MM-dd"));
		// Types "2" gets its own amount colour, while "1", "3" and "4" share one. Any other value
		// keeps the recycled row's colour.
		if (bean.types.equals("1")) {
			viewHolder.tv_mywelfare_moeny.setTextColor(Color.parseColor("#8dc300"));
		} else if (bean.types.equals("2")) {
			viewHolder.tv_mywelfare_moeny.setTextColor(Color.parseColor("#828282"));
		} else if (bean.types.equals("3")) {
			viewHolder.tv_mywelfare_moeny.setTextColor(Color.parseColor("#8dc300"));
		} else if (bean.types.equals("4")) {
			viewHolder.tv_mywelfare_moeny.setTextColor(Color.parseColor("#8dc300"));
		}
		// Classes "1" shows the money after a currency sign, so money "50" gives "¥ 50". Classes
		// "2" and "3" show a count of one whatever money holds.
		if (bean.classes.equals("1")) {
			viewHolder.tv_mywelfare_moeny.setText("¥ "+bean.money);
			viewHolder.tv_mywelfare_classes.setText("现金福利券");
		} else if (bean.classes.equals("2")) {
			viewHolder.tv_mywelfare_moeny.setText("1 张");
			viewHolder.tv_mywelfare_classes.setText("产品福利券");
		} else if (bean.classes.equals("3")) {
			viewHolder.tv_mywelfare_moeny.setText("1 张");
			viewHolder.tv_mywelfare_classes.setText("课程福利券");
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_mywelfare_title;//标题
		TextView tv_mywelfare_moeny;//金额
		TextView tv_mywelfare_endtime;//结束日期
		TextView tv_mywelfare_classes;//福利券类型
		LinearLayout ll_mywelfare_bg;//背景
		TextView tv_mywelfare_use;//可用
		TextView tv_mywelfare_comment;// 去评价
	}

}
