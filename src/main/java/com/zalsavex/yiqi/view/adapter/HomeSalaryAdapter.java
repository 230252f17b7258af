/*
 * Binds AchievementBean records to item_home_salary_xlistview rows showing the title, a date
 * range, an approval badge and a self score, and lets the user open or delete an entry. notifyList
 * copies the rows in, and getView binds them through a ViewHolder tag. Both tap and long press
 * first check CacheManager's login status and show the login prompt when the user is logged out. A
 * long press on an entry that is not locked in the approval flow asks for confirmation. On confirm
 * it posts a DELTASK request through delete, drops the row locally, redraws, and broadcasts
 * ACTION_LOAD.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.HomeSalaryDetailActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.home.AchievementBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.LoginTipCustomDialog;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeSalaryAdapter extends BaseAdapter{
	private Context context;
	/**
	 * The adapter's own list, changed by notifyList and by the delete confirmation.
	 */
	List<AchievementBean> salaryBeans = new ArrayList<AchievementBean>();
	
	public HomeSalaryAdapter(Context context) {
		this.context = context;
		
	}

	/**
	 * Refills the list in place from the given list's elements without redrawing, so the caller
	 * must call notifyDataSetChanged for the change to show.
	 */
	public void notifyList(List<AchievementBean> mySalaryBeans){
		salaryBeans.clear();
		salaryBeans.addAll(mySalaryBeans);
	}
	
	@Override
	public int getCount() {
		return salaryBeans == null ? 0 : salaryBeans.size();
	}
	
	@Override
	public Object getItem(int position) {
		return salaryBeans.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		}else{
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_home_salary_xlistview, null);
			viewHolder.tv_home_achTitle = (TextView) convertView.findViewById(R.id.tv_home_achTitle);
			viewHolder.tv_home_achDate = (TextView) convertView.findViewById(R.id.tv_home_achDate);
			viewHolder.tv_home_accept = (TextView) convertView.findViewById(R.id.tv_home_accept);
			viewHolder.ll_home_salary = (LinearLayout) convertView.findViewById(R.id.ll_home_salary);
			viewHolder.tv_progress_text = (TextView) convertView.findViewById(R.id.tv_progress_text);
			convertView.setTag(viewHolder);
		}
		final AchievementBean achyBean = salaryBeans.get(position);
		viewHolder.tv_home_achTitle.setText(achyBean.title);
		
		int starttime = achyBean.starttime;
		int endtime = achyBean.endtime;
		String format = "MM/dd";
		// Converts seconds to milliseconds. parseLong yields a long, so the product is long
		// arithmetic and does not overflow int, e.g. 86400 becomes 86400000.
		Long timestamp = Long.parseLong(starttime+"") * 1000 ; 
		String timeStart = new SimpleDateFormat(format).format(new Date(timestamp)); 
		
		Long timestamp2 = Long.parseLong(endtime+"") * 1000 ; 
		String timeEnd = new SimpleDateFormat(format).format(new Date(timestamp2));
		// Both ends are reduced to MM/dd in the device time zone. When they match, e.g. both
		// 03/05, one date is shown; otherwise the text reads "03/05 - 03/09". The same day and
		// month in different years also collapses to one date.
		if (timeStart.equals(timeEnd)) {
			viewHolder.tv_home_achDate.setText(timeEnd);
		}else {
			viewHolder.tv_home_achDate.setText(timeStart+" - "+timeEnd);
		}
		
		//是否领导认可   1 表示认可，2表示不认可，不传表示没有评论  领导认可
		if ("1".equals(achyBean.accept)) {//领导认可
			viewHolder.tv_home_accept.setVisibility(View.VISIBLE);
			viewHolder.tv_home_accept.setText("领导认可");
			viewHolder.tv_home_accept.setTextColor(Color.parseColor("#8dc300"));
			viewHolder.tv_home_accept.setBackgroundResource(R.drawable.shape_btn_green);
		}else if ("2".equals(achyBean.accept)) {//领导不认可
			viewHolder.tv_home_accept.setVisibility(View.VISIBLE);
			viewHolder.tv_home_accept.setText("领导不认可");
			viewHolder.tv_home_accept.setTextColor(Color.RED);
			viewHolder.tv_home_accept.setBackgroundResource(R.drawable.shape_btn_red);
		}else if ("0".equals(achyBean.accept)) {//待认可
			viewHolder.tv_home_accept.setVisibility(View.VISIBLE);
			viewHolder.tv_home_accept.setText("待认可");
			viewHolder.tv_home_accept.setTextColor(Color.parseColor("#F77705"));
			viewHolder.tv_home_accept.setBackgroundResource(R.drawable.shape_btn_yellow);
		}else {
			// A null accept, or any value other than "0", "1" or "2", hides the badge.
			viewHolder.tv_home_accept.setVisibility(View.GONE);
		}
		
		int score2 = achyBean.score2;
		// The self score follows the badge: it shows exactly when accept is one of the three known
		// values, with score2 appended to the label.
		if ("0".equals(achyBean.accept) || "1".equals(achyBean.accept) || "2".equals(achyBean.accept)) {
			viewHolder.tv_progress_text.setVisibility(View.VISIBLE);
			viewHolder.tv_progress_text.setText("自评：" + score2);
		}else {
			viewHolder.tv_progress_text.setVisibility(View.GONE);
		}
			
		viewHolder.ll_home_salary.setOnClickListener(new View.OnClickListener() {//点击item
			@Override
			public void onClick(View v) {
				// Login status UnLogin shows the login prompt instead of opening the detail screen.
				if (CacheManager.instance().getLoginStatus() == CacheManager.UnLogin) {
					LoginTipCustomDialog.loginDialogShow(context);
				}else{
					Intent intent = new Intent(context, HomeSalaryDetailActivity.class);
					intent.putExtra("tid", achyBean.ids);
					context.startActivity(intent);
				}
			}
		});
		
		viewHolder.ll_home_salary.setOnLongClickListener(new View.OnLongClickListener() {//长按item
			@Override
			public boolean onLongClick(View v) {
				// Same login gate as the tap, so a logged-out long press only shows the prompt.
				if (CacheManager.instance().getLoginStatus() == CacheManager.UnLogin) {
					LoginTipCustomDialog.loginDialogShow(context);
				}else{
					// isok must be non-null. accept may be null when there is no comment.
					if ((achyBean.isok.equals("1") && "0".equals(achyBean.accept)) || 
							(achyBean.isok.equals("1") && "1".equals(achyBean.accept)) || 
							(achyBean.isok.equals("1") && "2".equals(achyBean.accept))) {//已自评并进入认可流程，不允许删除
						
					}else{
						// isok "1" together with an accept of "0", "1" or "2" makes the entry
						// undeletable, and the long press does nothing. Any other combination,
						// such as isok "0", reaches this dialog; isok is dereferenced, so it must
						// be non-null.
						final TwoBtnDialog ad = new TwoBtnDialog(context);
						ad.setTitle("友情提示");
						ad.setMessage("确定要删除吗？");
						// The button set through setPositiveButton carries the cancel label and
						// only dismisses; the one set through setNegativeButton below carries the
						// confirm label and does the delete.
						ad.setPositiveButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ad.dismiss();
							}
						});
						ad.setImagevisibility();
						ad.setNegativeButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ad.dismiss();
								// The row is removed and redrawn right after the request is handed
								// to delete, without waiting for its reply; position is the index
								// captured when this row was bound.
								delete(achyBean.ids);
								//删除了一个
								salaryBeans.remove(position);
								notifyDataSetChanged();
								
								// Sends a broadcast with action com.load and extra isload=load;
								// only receivers registered for that action get it.
								Intent intent = new Intent();
				    			intent.setAction(ACTION_LOAD);
				    			intent.putExtra("isload", "load");
				    			context.sendBroadcast(intent);
							}
						});
						// Returns true once the dialog is set up; the logged-out path and the
						// undeletable path fall through and return false.
						return true;
					}
				}
				return false;
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_home_achTitle,tv_home_achDate,tv_home_accept,tv_progress_text;
		LinearLayout ll_home_salary;
	}
	
	/**
	 * 删除某条工作内容
	 * */
	private void delete(final String taskid) {
		// The Runnable given to runOnSubThread builds a DELTASK request with the cached code, the
		// user's qycode and the task id, and sends it with LoginProtocol.load. getUserBean() is
		// dereferenced, so it must return non-null.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.DELTASK);
				baseRequestParams.addBodyParameter("code",CacheManager.instance().getCode());
				baseRequestParams.addBodyParameter("qycode",CacheManager.instance().getUserBean().getQycode());
				baseRequestParams.addBodyParameter("taskid",taskid);
				LoginProtocol loginProtocol = new LoginProtocol();
				String s = loginProtocol.load(baseRequestParams);
			}
		});
	
	}
	
	/**
	 * Action string of the delete broadcast; a receiver must register for this same value to get
	 * it.
	 */
	private static final String ACTION_LOAD = "com.load";
}
