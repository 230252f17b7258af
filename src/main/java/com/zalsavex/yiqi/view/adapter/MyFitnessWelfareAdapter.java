/*
 * Fills a list of welfare rows in one of two screen modes, chosen once by the types and
 * childrenTypes strings given at construction. notifyList copies new beans into the backing list.
 * getView reuses tagged row views through a ViewHolder, then picks which of two buttons to show
 * and styles the claim button from the bean's string counters and flags. Taps are not handled
 * here: both buttons forward the tapped view, its button, the bean and the position to the
 * ViewCallBack supplied by the caller.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.modul.my.FitnessWelfareBean;
import com.zalsavex.yiqi.util.DateUtil;
import com.zalsavex.yiqi.util.xUtilsImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyFitnessWelfareAdapter extends BaseAdapter {

/**
 * Backing list, only ever emptied and refilled by notifyList and never reassigned, so getCount and
 * getItem read the same list object.
 */
private List<FitnessWelfareBean> welfareBeans=new ArrayList<FitnessWelfareBean>();
private Context context;
private xUtilsImageLoader imageLoader ;
private ViewCallBack clicklistener;
/**
 * Mode strings compared with equals in getView: types "1" shows claim rows and any other value
 * shows validity-date rows, while childrenTypes "4" matters only in claim mode; a null types makes
 * every getView call throw.
 */
private String types,childrenTypes;
public MyFitnessWelfareAdapter(Context context,ViewCallBack clicklistener,String types,String childrenTypes) {
	super();
	this.context=context;
	this.clicklistener=clicklistener;
	this.types=types;
	this.childrenTypes=childrenTypes;
	// The loader takes the application context from AppCommonUtil rather than the passed context,
	// with one placeholder drawable for both arguments.
	imageLoader = new xUtilsImageLoader(AppCommonUtil.getContext(),R.drawable.picture_default, R.drawable.picture_default);
}

/**
 * Clears, then copies the elements of beans; the adapter does not redraw here, so the caller
 * decides when to refresh, and a null beans throws after the list is already emptied.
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
	// The id is just the position, so ids move whenever notifyList changes the order.
	return position;
}

@Override
public View getView(final int position, View convertView, ViewGroup parent) {
	ViewHolder viewHolder;
	// A recycled view without a holder tag is treated like no view and inflated afresh.
	if (convertView != null&&convertView.getTag() != null) {
		viewHolder = (ViewHolder) convertView.getTag();
	} else {
		viewHolder = new ViewHolder();
		// Inflating with a null parent means the row root's XML layout params are not applied.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_fieness_welfare_children, null);
		viewHolder.iv_fitness_welfare_pic=(ImageView) convertView.findViewById(R.id.iv_fitness_welfare_pic);
		viewHolder.tv_fitness_welfare_title=(TextView) convertView.findViewById(R.id.tv_fitness_welfare_title);
		viewHolder.tv_fitness_welfare_date=(TextView) convertView.findViewById(R.id.tv_fitness_welfare_date);
		viewHolder.tv_fitness_welfare_follow=(TextView) convertView.findViewById(R.id.tv_fitness_welfare_follow);
		viewHolder.tv_fitness_welfare_see=(TextView) convertView.findViewById(R.id.tv_fitness_welfare_see);
		viewHolder.rl_yishiyong=(RelativeLayout) convertView.findViewById(R.id.rl_yishiyong);
		convertView.setTag(viewHolder);
	}
	final FitnessWelfareBean bean=welfareBeans.get(position);
	
	viewHolder.tv_fitness_welfare_title.setText(bean.title);
	
	if (types.equals("1")) {
		viewHolder.tv_fitness_welfare_date.setText("已有"+bean.lnum+"领取");
		viewHolder.tv_fitness_welfare_follow.setVisibility(View.VISIBLE);
		viewHolder.tv_fitness_welfare_see.setVisibility(View.GONE);
		if (childrenTypes.equals("4")) {
			viewHolder.tv_fitness_welfare_follow.setText(bean.money +"个心愿币");
		}else{
			// Sold out when claims reach the limit and the limit is nonzero: person 10 and lnum 10
			// give 0, so the button is disabled and grey, while person 0 never counts as sold out;
			// parseInt throws on null or non-numeric text, failing the whole row.
			if (Integer.parseInt(bean.person)-Integer.parseInt(bean.lnum)<=0&&Integer.parseInt(bean.person)!=0) {
				viewHolder.tv_fitness_welfare_follow.setText("已抢完");
				viewHolder.tv_fitness_welfare_follow.setClickable(false);
				viewHolder.tv_fitness_welfare_follow.setEnabled(false);
				viewHolder.tv_fitness_welfare_follow.setBackgroundResource(R.drawable.shape_gary_solid_90);
			}else{

				// Claimable when isget parses above zero; otherwise isdrop "1" picks one disabled
				// label and any other value picks the other.
				if (Integer.parseInt(bean.isget) > 0) {
					viewHolder.tv_fitness_welfare_follow.setText("领取");
					viewHolder.tv_fitness_welfare_follow.setClickable(true);
					viewHolder.tv_fitness_welfare_follow.setEnabled(true);
					viewHolder.tv_fitness_welfare_follow.setBackgroundResource(R.drawable.shape_green_solid_90);
				} else {

					if (bean.isdrop.equals("1")) {
						viewHolder.tv_fitness_welfare_follow.setText("已放弃");
						viewHolder.tv_fitness_welfare_follow.setClickable(false);
						viewHolder.tv_fitness_welfare_follow.setEnabled(false);
						viewHolder.tv_fitness_welfare_follow.setBackgroundResource(R.drawable.shape_gary_solid_90);
					}else{
						viewHolder.tv_fitness_welfare_follow.setText("已领取");
						viewHolder.tv_fitness_welfare_follow.setClickable(false);
						viewHolder.tv_fitness_welfare_follow.setEnabled(false);
						viewHolder.tv_fitness_welfare_follow.setBackgroundResource(R.drawable.shape_gary_solid_90);
					}

				}
			}
		}
	} else {
		
		// In non-claim mode isok "0" hides rl_yishiyong and any other value shows it.
		if (bean.isok.equals("0")) {
			viewHolder.rl_yishiyong.setVisibility(View.GONE);
		}else{
			viewHolder.rl_yishiyong.setVisibility(View.VISIBLE);
		}
		// endtime goes through DateUtil as a timestamp and is shown as a day only.
		viewHolder.tv_fitness_welfare_date.setText("有效期截止："+DateUtil.TimeStamp2Date(bean.endtime, "yyyy-MM-dd"));
		viewHolder.tv_fitness_welfare_follow.setVisibility(View.GONE);
		viewHolder.tv_fitness_welfare_see.setVisibility(View.VISIBLE);
	}
	// An empty or null logo skips the load entirely.
	if (!TextUtils.isEmpty(bean.logo)) {
		imageLoader.display(viewHolder.iv_fitness_welfare_pic,bean.logo);
	}
	// Final copy so the anonymous listeners can capture it; listeners are replaced on each bind,
	// so they hold this row's bean and position rather than those of the row the view last showed.
	final ViewHolder holder=viewHolder;
	viewHolder.tv_fitness_welfare_follow.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			clicklistener.onBtnClick(v, holder.tv_fitness_welfare_follow,bean,position);
			
		}
	});
	viewHolder.tv_fitness_welfare_see.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			clicklistener.onBtnClick(v, holder.tv_fitness_welfare_see,bean,position);
			
		}
	});
	return convertView;
}


/**
 * Holds the child views found once per inflated row, so rebinding skips findViewById.
 */
class ViewHolder {
	ImageView iv_fitness_welfare_pic;
	TextView tv_fitness_welfare_title,tv_fitness_welfare_date,tv_fitness_welfare_follow,tv_fitness_welfare_see;
	RelativeLayout rl_yishiyong;
}
}
