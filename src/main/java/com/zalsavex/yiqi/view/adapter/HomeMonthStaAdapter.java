/*
 * Feeds a list widget with one row per monthly achievement, each row showing a title, a start date
 * and a pie chart. notifyList replaces the adapter's items. getView then inflates or reuses a row,
 * fills the two texts, builds slice data from the item's label entries through getPieData, and
 * passes it to showPieChart along with a completion percentage for the centre text. Slice colours
 * come from each entry's isend flag.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.home.HomeMonthAchievementBean;
import com.zalsavex.yiqi.modul.home.HomeMonthLableBean;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 *         类说明：首页月度统计adapter
 */
public class HomeMonthStaAdapter extends BaseAdapter {
	/**
	 * The adapter owns this list; notifyList copies items into it rather than keeping the caller's
	 * list.
	 */
	List<HomeMonthAchievementBean> achievementBeans=new ArrayList<HomeMonthAchievementBean>();
	private Context context;
	
	public HomeMonthStaAdapter(Context mContent) {
		super();
		this.context=mContent;
	}

	/**
	 * Clears the list and then copies the given items in. The widget redraws only after
	 * notifyDataSetChanged is called, which this method does not do.
	 */
	public void notifyList(List<HomeMonthAchievementBean> myAchievementBeans) {
		achievementBeans.clear();
		achievementBeans.addAll(myAchievementBeans);
	}
	
	@Override
	public int getCount() {
		return achievementBeans==null?0:achievementBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return achievementBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A fresh holder and a freshly inflated layout are used when there is no recycled view or
		// the recycled view carries no tag.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_home_month_statistics, null);
			viewHolder.chart_pie = (PieChart) convertView.findViewById(R.id.chart_pie);
			viewHolder.tv_month_title=(TextView) convertView.findViewById(R.id.tv_month_title);
			viewHolder.tv_month_date=(TextView) convertView.findViewById(R.id.tv_month_date);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HomeMonthAchievementBean achyBean = achievementBeans.get(position);
		ArrayList<HomeMonthLableBean> list = achyBean.lableBeans;
		viewHolder.tv_month_title.setText(achyBean.title);
		// The completion ratio is score2 over score1, and the cast truncates it to a whole
		// percentage, so 0.756 becomes 75.
		float percent=achyBean.score2/achyBean.score1;
		int progress=(int) (percent*100);
		String format="yyyy-MM-dd";
		// starttime holds seconds since the epoch as text; multiplying by 1000 gives the
		// milliseconds Date expects, and the date is formatted in the device's default time zone.
		Long timestamp = Long.parseLong(achyBean.starttime)*1000;
		String date = new SimpleDateFormat(format).format(new Date(timestamp));
		viewHolder.tv_month_date.setText(date);
		/*  MPAndroidChart - PieChart  */
		PieData mPieData = getPieData(list,100);
		showPieChart(viewHolder.chart_pie,mPieData,progress);
		return convertView;
	}

	/**
	 * 饼状图展示
	 */
	private void showPieChart(PieChart pieChart, PieData pieData,int progress) {
		pieChart.setHoleColorTransparent(true);
		pieChart.setHoleRadius(50f); //半径
		pieChart.setTransparentCircleRadius(54f); //半透明圈
        pieChart.setDescription("");
		pieChart.setDrawCenterText(true);
		pieChart.setDrawHoleEnabled(true);
		pieChart.setRotationAngle(90); // 初始旋转角度
		pieChart.setRotationEnabled(false); // 禁止手动旋转
		// Slice labels show each value's share of the total rather than the raw value, and the
		// centre text shows the separate completion figure.
		pieChart.setUsePercentValues(true);// 显示成百分比
		pieChart.setCenterText("已完成"+progress+"%");
		pieChart.setData(pieData);
		
		Legend mLegend = pieChart.getLegend();  //设置比例图
	    mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);  //左下侧显示
	    mLegend.setXEntrySpace(7f);
	    mLegend.setYEntrySpace(5f);
		
		// Runs a one-second animation on each axis every time a row is bound.
		pieChart.animateXY(1000, 1000);  //设置动画
	}
	
	private PieData getPieData(ArrayList<HomeMonthLableBean> list,float range) {
		
	    ArrayList<String> xValues = new ArrayList<String>();  //xVals用来表示每个饼块上的内容
	    for (int i = 0; i < list.size(); i++) {
	    	String title2 = list.get(i).title2;
	    	// Labels longer than five characters are cut to their first five plus an ellipsis, so
	    	// "Monthly" becomes "Month...".
	    	if(title2.length()>5) {
	    		title2=title2.substring(0, 5)+"...";
	    	}
	        xValues.add(title2);
		}

	    ArrayList<Entry> yValues = new ArrayList<Entry>();  //yVals用来表示封装每个饼块的实际数据

	    // Each slice value is its score3 as a share of the summed scores, times 100; scores 30 and
	    // 10 give 75 and 25.
	    int scoreSum=0;
	    for (int i = 0; i < list.size(); i++) {
	    	scoreSum += list.get(i).score3;
		}
	    
	    for (int i = 0; i < list.size(); i++) {
	    	double score3 = list.get(i).score3;
	    	float floatValue = (float) ((score3/scoreSum)*100.0);
	    	yValues.add(new Entry(floatValue, i));
		}

	    PieDataSet pieDataSet = new PieDataSet(yValues, "");
	    pieDataSet.setSliceSpace(1);

	    // 饼图颜色
	    ArrayList<Integer> colors = new ArrayList<Integer>();
	    int nmb=0;
	    int[] rgb = { Color.rgb(141, 195, 0),Color.rgb(255, 215, 0), Color.rgb(255, 0, 0), Color.rgb(0, 191, 255), Color.rgb(218, 112, 214),Color.rgb(255, 192, 203), Color.rgb(255, 20, 147)};  
	    
	    int nmb2=0;
	    int[] rgb2 = { Color.rgb(192, 192, 192),Color.rgb(169, 169, 169), Color.rgb(128, 128, 128), Color.rgb(105, 105, 105), Color.rgb(211, 211, 211)};
	    // Entries with isend "1" take the next colour from the seven-colour palette, and all
	    // others take the next of the five greys. Each index wraps to 0, so the eighth finished
	    // entry reuses the first colour.
	    for (int i = 0; i < list.size(); i++) {
	    	String isend = list.get(i).isend;
	    	if("1".equals(isend)) {
	    		colors.add(rgb[nmb]);
	    		if(++nmb==7) {
	    			nmb=0;
	    		}
	    	}else {
	    		colors.add(rgb2[nmb2]);
	    		if(++nmb2==5) {
	    			nmb2=0;
	    		}
	    	}
		}

	    pieDataSet.setColors(colors);

	    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
	    // Converts 5 dp to pixels (densityDpi 320 gives 10 px); this is how far a selected slice
	    // shifts outward.
	    float px = 5 * (metrics.densityDpi / 160f);
	    pieDataSet.setSelectionShift(px); // 选中态多出的长度

		return new PieData(xValues, pieDataSet);
	}
	
	/** View Holder */
	class ViewHolder {
		PieChart chart_pie;
		TextView tv_month_title;
		TextView tv_month_date;
	}
}
