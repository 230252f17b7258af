/*
 * Shows the detail of one salary record, whose id arrives as the "tid" intent extra, as summary
 * text, a line chart and a pie chart. onCreate starts getSalary, which posts the form request on a
 * worker thread and hands the raw JSON reply to the main-thread handler as message 1. The handler
 * parses the reply's "a", "b" and "c" parts and passes them in that order to initText,
 * initLineChar and initPieChar. The two list fields collect the parsed "b" and "c" items before
 * they are charted.
 */
package com.zalsavex.yiqi;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.home.HomeRecordLineCharBean;
import com.zalsavex.yiqi.modul.home.HomeRecordMapBean;
import com.zalsavex.yiqi.modul.home.HomeRecordPieCharBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:工资单id tid
 */
public class HomeSalaryRecordMapActivity extends BaseActivity {
	/**
	 * These views are bound by ViewUtils.inject in onCreate, so every one of them is null until
	 * that call has run.
	 */
	@ViewInject(R.id.tv_home_back)
	private TextView tv_home_back;
	@ViewInject(R.id.tv_record_map_score1)
	private TextView tv_record_map_score1;
	@ViewInject(R.id.tv_record_map_score2)
	private TextView tv_record_map_score2;
	@ViewInject(R.id.tv_record_map_date)
	private TextView tv_record_map_date;
	@ViewInject(R.id.chart_pie)
	private PieChart chart_pie;
	@ViewInject(R.id.chart_line)
	private LineChart chart_line;
	@ViewInject(R.id.iv_record_date)
	private ImageView iv_record_date;
	//添加b的集合
	List<HomeRecordLineCharBean> allLineCharBean = new ArrayList<HomeRecordLineCharBean>();
	//添加c的集合
	List<HomeRecordPieCharBean> allPieCharBean = new ArrayList<HomeRecordPieCharBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView installs the layout, otherwise
		// Android throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_salary_record_map);
		// Injection looks the annotated ids up in the layout set on the line above, so it must
		// come after setContentView.
		ViewUtils.inject(this);
		//1.获取上一个页面传过来的id
		String tid = getIntent().getStringExtra("tid");
		//2.发送一个异步请求
		getSalary(tid);
		
		tv_home_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		iv_record_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	//======================饼状图======================
	private void initPieChar(List<HomeRecordPieCharBean> listPieChar) {
		//已完成
		float type1 = 0;
		//总共
		float type0 = 0;
		// Sums score4 over all slices into type0, and only over slices whose isend is "1" into
		// type1.
		for (int i = 0; i < listPieChar.size(); i++) {
			//是否已经结束
			if (listPieChar.get(i).isend.equals("1")) {
				float score4 = listPieChar.get(i).score4;
				type1 += score4;
			}
			//总额
			float score4 = listPieChar.get(i).score4;
			type0 += score4;
		}
		//先计算所占比例
		int base =(int) ((type1 / type0) * 100);
		// base is the finished share of the total, truncated to an int; for example 30 finished
		// out of 120 gives 25, shown as "已完成25%". If the total is 0, 0/0 is NaN and the int cast
		// yields 0.
		PieData mPieData = getPieData(listPieChar, 100);
		showPieChart(chart_pie, mPieData, base);
	}

	//饼状图
	private void showPieChart(PieChart pieChart, PieData pieData, int base) {
		pieChart.setHoleColorTransparent(true);
		pieChart.setHoleRadius(50f);  //半径
		pieChart.setTransparentCircleRadius(54f); // 半透明圈
		pieChart.setDescription("");
		pieChart.setDrawCenterText(true);
		pieChart.setDrawHoleEnabled(true);
		pieChart.setRotationAngle(90);
		pieChart.setRotationEnabled(false);
		// With percent values on, the chart labels each slice by its share of the whole instead of
		// the raw entry value.
		pieChart.setUsePercentValues(true);
		//设置中心文字
		pieChart.setCenterText("已完成" + base + "%");
		//设置数据
		pieChart.setData(pieData);
		Legend mLegend = pieChart.getLegend();
		mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		mLegend.setXEntrySpace(7f);
		mLegend.setYEntrySpace(5f);
		// Runs a one-second entry animation on both axes every time the chart is filled.
		pieChart.animateXY(1000, 1000);
	}
	
	// 饼状图设置数据源 多少比例
	private PieData getPieData(List<HomeRecordPieCharBean> listPieChar, float range) {
		ArrayList<String> xValues = new ArrayList<String>();
		for (int i = 0; i < listPieChar.size(); i++) {
			String title2 = listPieChar.get(i).title2;
			// Labels longer than five characters are cut to their first five plus "...", so
			// "ABCDEFG" becomes "ABCDE...".
			if (title2.length() > 5) {
				title2 = title2.substring(0, 5) + "...";
			}
			//切割文字
			xValues.add(title2);
		}
		
		//yValues是饼状图中的一个个扇形
		ArrayList<Entry> yValues = new ArrayList<Entry>();
		//计算总点数
		int sum = 0;
		// The total is kept in an int, and each float score is added to it by a compound
		// assignment.
		for (int i = 0; i < listPieChar.size(); i++) {
			HomeRecordPieCharBean homeRecordPieCharBean = listPieChar.get(i);
			float score4 = homeRecordPieCharBean.score4;
			sum += score4;
		}
		// Each slice value is its score as a percentage of the total, e.g. 30 of 120 becomes 25.0;
		// entry index i matches label i in xValues.
		for (int i = 0; i < listPieChar.size(); i++) {
			HomeRecordPieCharBean homeRecordPieCharBean = listPieChar.get(i);
			double score4 = homeRecordPieCharBean.score4;
			//计算百分比
			float value = (float) ((score4 / sum) * 100);
			Entry entry = new Entry(value, i);
			yValues.add(entry);
		}
		PieDataSet pieDataSet = new PieDataSet(yValues, "");  //这是一个标题
		pieDataSet.setSliceSpace(1f);
		ArrayList<Integer> colors = new ArrayList<Integer>();
		int colorNumber1 = 0;
		int colorNumber2 = 0;
		int[] yesColors = new int[] { Color.rgb(141, 195, 0),  Color.rgb(255, 215, 0),  Color.rgb(255, 0, 0),  Color.rgb(0, 191, 255),Color.rgb(218, 112, 214),  Color.rgb(255, 192, 203),  Color.rgb(255, 20, 147)};
		int[] nocolor = new int[]{Color.rgb(192, 192, 192),Color.rgb(169, 169, 169),Color.rgb(128, 128, 128),Color.rgb(105, 105, 105),Color.rgb(211, 211, 211)};
		// Finished and unfinished slices each take the next colour from their own palette,
		// wrapping at 7 and 5 entries; isend values 1,0,1 give green, light gray, gold.
		for(int i=0;i<listPieChar.size();i++){
			if("1".equals(listPieChar.get(i).isend)){  //已完成
				colors.add(yesColors[colorNumber1]);
				colorNumber1 +=1;
				if(colorNumber1==yesColors.length)colorNumber1=0;
			}else {          //未完成
				colors.add(nocolor[colorNumber2]);
				colorNumber2 +=1;  
				if(colorNumber2==nocolor.length)  colorNumber2=0;
			}
		}
		pieDataSet.setColors(colors);
		// Converts 5 dp to pixels for the selection shift, e.g. densityDpi 320 gives 5 * 2 = 10
		// px.
		float px = 5 * (getResources().getDisplayMetrics().densityDpi / 160f);
		pieDataSet.setSelectionShift(px);
		// Labels and data set are matched by position, so xValues and yValues hold one item per
		// input bean.
		return new PieData(xValues, pieDataSet);
	}

	//======================线型图======================
	private void initLineChar(List<HomeRecordLineCharBean> listLineChar) {
		//x值 y值
		//初始化设置
		LineData mLineData = getLineData(listLineChar);
		showLineChart(chart_line, mLineData, Color.WHITE);
	}

	/**
	 * Writes the two scores and a "start - end" date range; starttime and endtime must be numeric
	 * strings in seconds, since Long.parseLong throws on anything else.
	 */
	private void initText(HomeRecordMapBean homeRecordMap) {
		tv_record_map_score1.setText(homeRecordMap.score1+"");
		tv_record_map_score2.setText(homeRecordMap.score2+"");
		// The pattern drops the year, so both ends show as month/day in the device's default time
		// zone.
		String pattern = "MM/dd";
		//时间戳是秒，Java 中是毫秒，需乘以一千
		//开始时间的毫秒
		Long mLong = Long.parseLong(homeRecordMap.starttime)*1000l;
		//转换日期格式
		String start = new SimpleDateFormat(pattern).format(new Date(mLong));
		//结束时间
		Long mLongEnd = Long.parseLong(homeRecordMap.endtime)*1000l;
		String end = new SimpleDateFormat(pattern).format(new Date(mLongEnd));
		// For example, start 1 March and end 31 March appear as "03/01 - 03/31".
		String dateString = start+" - "+end;
		tv_record_map_date.setText(dateString);
		
	}
	//折线图
	private void showLineChart(LineChart lineChart, LineData lineData, int color) {

		lineChart.setDrawBorders(false);
		lineChart.setDescription("");
		lineChart.setNoDataTextDescription("对不起，没有数据哦~~");
		lineChart.setDrawGridBackground(false);
		lineChart.setGridBackgroundColor(0x70FFFFFF); //网格背景颜色
		// Only the left y axis is shown, with the x labels drawn under the plot.
		lineChart.getAxisRight().setEnabled(false);
		lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);  //x轴显示在底部
		lineChart.getXAxis().setGridColor(getResources().getColor(R.color.transparent));
		
		 // 设置边框
        lineChart.setDrawBorders(false);
        // 设置焦点事件
        lineChart.setTouchEnabled(true);
        // Touch stays on for highlighting points, but dragging and all scaling are off, so the
        // whole series is always in view.
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(false);
        // 设置折线图背景颜色
        lineChart.setBackgroundColor(color);
        // 设置数据
        lineChart.setData(lineData);

        Legend mLegend = lineChart.getLegend();

        mLegend.setForm(Legend.LegendForm.LINE);
        mLegend.setFormSize(6f);
        mLegend.setTextColor(Color.BLACK);
        // The legend is styled first and then hidden, so none of the settings above it are
        // visible.
        mLegend.setEnabled(false);
        lineChart.animateX(2500);
		
	}
	//线性图拼接数据
	private LineData getLineData(List<HomeRecordLineCharBean> listLineChar){
		//拼装X 轴的数据
		ArrayList<String> xValues = new ArrayList<String>();
		// One x label per item, taken from its title, in list order.
		for (int i = 0; i < listLineChar.size(); i++) {
			//获取b集合中的item--此时是bean类 获取他的title
			HomeRecordLineCharBean homeRecordLineCharBean = listLineChar.get(i);
			String title = homeRecordLineCharBean.title;
			//把title 付给x值
			xValues.add(title);
		}
		//设置y轴的数据::代表每一个点的集合
		ArrayList<Entry> yValues = new ArrayList<Entry>();
		//在这个for循环中确定所有的点
		for (int i = 0; i < listLineChar.size(); i++) {
			//取出集合中的单个bean
			HomeRecordLineCharBean homeRecordLineCharBean = listLineChar.get(i);
			//取出他的score3 值 <-->y
			float value = homeRecordLineCharBean.score3;
			//保存坐标
			Entry entry = new Entry(value, i);
			//把数据放入到集合中
			yValues.add(entry);
		}
		// y轴的数据集合
        LineDataSet lineDataSet = new LineDataSet(yValues, "本月工资袋");

        // 用y轴的集合来设置参数
        lineDataSet.setLineWidth(1.75f); // 线宽
        lineDataSet.setCircleSize(3f);// 显示的圆形大小
        lineDataSet.setColor(Color.rgb(141, 195, 0));// 显示颜色
        lineDataSet.setCircleColor(Color.rgb(141, 195, 0));// 圆形的颜色
        lineDataSet.setHighLightColor(Color.BLACK); // 高亮的线的颜色
		
        // LineData takes a list of data sets; this chart has just the one series built above.
        ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
        lineDataSets.add(lineDataSet); // 添加数据集
		return new LineData(xValues, lineDataSets);
	}
	/**
	 * 功能描述:网络请求，点进图标，查看
	 * 
		$code
		$qycode
		$tid(工资单id)
	 */
	private void getSalary(final String tid){
		// The network load blocks, so it runs off the main thread, and its result goes back to the
		// UI only through the handler.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				// The request carries the cached code, the company code of the cached user, and
				// the record id passed in.
				BaseRequestParams params =new BaseRequestParams(RequstYQLH.TOTAL);
				//code
				params.addBodyParameter("code",CacheManager.instance().getCode());
				//qycode
				params.addBodyParameter("qycode",CacheManager.instance().getUserBean().getQycode());
				//tid
				params.addBodyParameter("tid",tid);
				LoginProtocol protocol = new LoginProtocol();
				// The reply is passed on as a raw string and is not parsed here.
				String json = protocol.load(params);
				Message msg=new Message();
				msg.what=1;
				msg.obj=json;
				// what = 1 is the only case the handler acts on.
				handler.sendMessage(msg);
				Log.i("258", "total---->"+json);
			}
		});
	}
	
	/**
	 * Built as a field during construction on the main thread, so this handler runs on the main
	 * looper and may touch views.
	 */
	private Handler handler =new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String json=(String)msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					// errmsg is read as an object before errcode is checked, so a reply whose
					// errmsg is not an object throws here and ends in the catch block.
					JSONObject errmsg = jsonObject.getJSONObject("errmsg");
					// Only errcode 0 fills the screen; any other code leaves the views untouched.
					if(errcode==0){
						//获取a
						JSONObject jsonObjectA = errmsg.getJSONObject("a");
						Gson g =new Gson();
						HomeRecordMapBean homeRecordMap = g.fromJson(jsonObjectA.toString(), HomeRecordMapBean.class);
						//对A 中字段进行赋值
						initText(homeRecordMap);
						//获取b
						JSONArray array = errmsg.getJSONArray("b");						
						// Each "b" element becomes one line chart point, appended to
						// allLineCharBean.
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObjectB = array.getJSONObject(i);
							Gson gb = new Gson();
							HomeRecordLineCharBean lineCharBean = gb.fromJson(jsonObjectB.toString(), HomeRecordLineCharBean.class);
							allLineCharBean.add(lineCharBean);
						}
						//进行线型图的设置
						initLineChar(allLineCharBean);
						//c 
						JSONArray array2 = errmsg.getJSONArray("c");
						// Each "c" element becomes one pie slice, appended to allPieCharBean,
						// after the line chart has been drawn.
						for (int i = 0; i < array2.length(); i++) {
							JSONObject jsonObjectC = array2.getJSONObject(i);
							Gson gc =  new Gson();
							HomeRecordPieCharBean pieCharBean = gc.fromJson(jsonObjectC.toString(), HomeRecordPieCharBean.class);
							allPieCharBean.add(pieCharBean);
						}
						//c中的item 集合  allPieCharBean
						Log.i("132", allPieCharBean.toString());
						//进行饼状图的设置
						initPieChar(allPieCharBean);
						
					}
					
				} catch (JSONException e) {
					// A parse failure part way through leaves whatever was already set on screen
					// and skips the steps after it.
					e.printStackTrace();
				}
			}
		}
	};
	
}
