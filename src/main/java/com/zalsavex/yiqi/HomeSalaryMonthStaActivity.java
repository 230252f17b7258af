/*
 * Shows a monthly statistics screen with three proportional score bars and a pull-to-refresh list
 * of achievements. On creation a background request fetches overall totals, and picking a month in
 * the date dialog fetches that month's totals. Both requests hand the raw response string to the
 * handler, which parses it on the main thread: "errmsg" sizes and labels the score bars, and each
 * "errmsg2" entry becomes one list row with its labels. Pulling the list only resets the refresh
 * and load-more indicators and does not fetch again.
 */
package com.zalsavex.yiqi;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.home.HomeMonthAchievementBean;
import com.zalsavex.yiqi.modul.home.HomeMonthLableBean;
import com.zalsavex.yiqi.modul.home.HomeSalaryMonthScoreBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.ToastView;
import com.zalsavex.yiqi.view.adapter.HomeMonthStaAdapter;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.zalsavex.yiqi.xlist.view.XListView.IXListViewListener;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工单消息--月度统计界面
 */
public class HomeSalaryMonthStaActivity extends BaseActivity implements
		OnClickListener, IXListViewListener {
	@ViewInject(R.id.xlv_home_month_sta)
	private XListView xlv_home_month_sta;
	@ViewInject(R.id.chart_line)
	private LineChart chart_line;
	@ViewInject(R.id.tv_home_back)
	private TextView tv_home_back;
	@ViewInject(R.id.tv_home_score1)
	private TextView tv_home_score1;
	@ViewInject(R.id.tv_home_score2)
	private TextView tv_home_score2;
	@ViewInject(R.id.tv_home_score3)
	private TextView tv_home_score3;
	@ViewInject(R.id.tv_month_time)
	private TextView tv_month_time;
	@ViewInject(R.id.iv_month_date)
	private ImageView iv_month_date;
	@ViewInject(R.id.tv_month_width)
	private TextView tv_month_width;
	/**
	 * Holds the picked year and month as one integer, year digits first; because the dialog's
	 * zero-based month goes back through Calendar.set, the "MM" part is the usual 1-based month.
	 */
	private int date;
	/**
	 * Replaced with a fresh list on every response, so the adapter gets only the latest response's
	 * rows.
	 */
	List<HomeMonthAchievementBean> allmAchievementBeans;
	List<HomeSalaryMonthScoreBean> allScoredbeans;
	List<HomeMonthAchievementBean> allmAchievementBeans2;
	private HomeMonthStaAdapter adapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_month_sta);
		ViewUtils.inject(this);
		// Starts the request before the adapter exists. This is safe because the reply is posted
		// to this thread's message queue and handled only after onCreate returns.
		inTotal();
		
		adapter = new HomeMonthStaAdapter(this);
		xlv_home_month_sta.setAdapter(adapter);
		xlv_home_month_sta.setXListViewListener(this);
		xlv_home_month_sta.setPullLoadEnable(true);
		xlv_home_month_sta.setPullRefreshEnable(true);
		tv_home_back.setOnClickListener(this);
		iv_month_date.setOnClickListener(this);
		String format = "yyyy.MM";
		// Dividing by 1000 and multiplying back drops the milliseconds. The month label does not
		// depend on them.
		long nowDate = System.currentTimeMillis() / 1000;
		Long timestamp4 = Long.parseLong(nowDate + "") * 1000;
		String newDate = new SimpleDateFormat(format)
				.format(new Date(timestamp4));
		// The header shows the current month as "yyyy.MM" followed by 月 until another month is
		// picked.
		tv_month_time.setText(newDate+"月");

	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views. Only what 1 and
	 * what 2 are handled.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
			case 2:
				allmAchievementBeans = new ArrayList<HomeMonthAchievementBean>();
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					// A missing "errcode", "errmsg", "errmsg2", "a" or "b" key throws
					// JSONException, which skips the remaining steps. The bars may already have
					// been updated at that point.
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						HomeMonthAchievementBean achievementBean = new HomeMonthAchievementBean();
						JSONObject errmsg = jsonObject.getJSONObject("errmsg");
						HomeSalaryMonthScoreBean scoreBean = new Gson()
								.fromJson(errmsg.toString(),
										HomeSalaryMonthScoreBean.class);
						// The bars are set before the rows are parsed, so a parse error later in
						// the response changes the bars but not the list.
						initTextv(scoreBean);
						JSONArray errmsg2 = jsonObject.getJSONArray("errmsg2");
						for (int i = 0; i < errmsg2.length(); i++) {
							JSONObject jsonObject2 = errmsg2.getJSONObject(i);
							JSONObject jsonObject3=jsonObject2.getJSONObject("a");
							achievementBean = new Gson().fromJson(
									jsonObject3.toString(),
									HomeMonthAchievementBean.class);
							// Each "b" array holds the labels for its row; they are appended to
							// that row in array order.
							JSONArray array = jsonObject2.getJSONArray("b");
							for (int j = 0; j < array.length(); j++) {
								HomeMonthLableBean lableBean=new HomeMonthLableBean();
								JSONObject jsonObject4=array.getJSONObject(j);
								lableBean= new Gson().fromJson(jsonObject4.toString(),
										HomeMonthLableBean.class);
								achievementBean.lableBeans.add(lableBean);
							}
							allmAchievementBeans.add(achievementBean);
						}

						adapter.notifyList(allmAchievementBeans);
						adapter.notifyDataSetChanged();

					} else if (errcode == 100) {
						Toast toast = new ToastView(
								HomeSalaryMonthStaActivity.this, inflater)
								.creatToast("没有更多数据", "#000000",
										"#ffffff");
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i("147", "出异常");
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 给tv赋值
	 * 
	 * @param scoreBean
	 */
	private void initTextv(HomeSalaryMonthScoreBean scoreBean) {
		
		float score1 = scoreBean.score1;
		float score2 = scoreBean.score2;
		float score3 = scoreBean.score3;
		// The bar area is the screen width minus a fixed 70 px margin and the current width of
		// tv_month_width. That width is 0 until the view has been laid out.
		WindowManager wm = (WindowManager) this.getBaseContext().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth()-70-tv_month_width.getWidth();
		// The larger of score1 and score2 gets the full width, and the other two bars are scaled
		// against it. For example, with width 500, score1 200, score2 100 and score3 50, the bars
		// are 500, 250 and 125.
		if (score1 >= score2) {

			int s2 = (int) (score2 / score1 * width);
			// A scaled width of 0, such as from a tiny score or a 0/0 float division that gives
			// NaN, is not applied, so the bar keeps its previous width.
			if (s2 != 0) {
				tv_home_score2.setWidth(s2);
			}

			// Casting to int truncates the amount, so 12.9 shows as "¥ 12".
			tv_home_score2.setText("¥ " + (int) score2);

			int s3 = (int) (score3 / score1 * width);
			if (s3 != 0) {
				tv_home_score3.setWidth(s3);
			}

			tv_home_score3.setText("¥ " + (int) score3);

			tv_home_score1.setWidth(width);

			tv_home_score1.setText("¥ " + (int) score1);
			Log.i("159","width-->"+width+"s2-->"+s2+"s3-->"+s3);
		} else {

			int s1 = (int) (score1 / score2 * width);
			
			if (s1 != 0) {
				tv_home_score1.setWidth(s1);
			}

			tv_home_score1.setText("¥ " + (int) score1);
			

			int s3 = (int) (score3 / score2 * width);
			if (s3 != 0) {
				tv_home_score3.setWidth(s3);
			}
			tv_home_score3.setText("¥ " + (int) score3);

			tv_home_score2.setWidth(width);
			tv_home_score2.setText("¥ " + (int) score2);
		}

	}

	/**
	 * 初始进来加载
	 */
	private void inTotal() {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				// Sends the cached code and qycode to the TOTAL2 endpoint; load blocks, which is
				// why it runs on the worker thread.
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						RequstYQLH.TOTAL2);
				baseRequestParams.addBodyParameter("code", CacheManager
						.instance().getCode());
				baseRequestParams.addBodyParameter("qycode", CacheManager
						.instance().getUserBean().getQycode());
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);

				Message message = new Message();
				// what 1 marks the initial totals reply. The handler parses it the same way as the
				// what 2 month reply.
				message.what = 1;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("444", "total2----->" + load);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_home_back:
			finish();
			break;
		case R.id.iv_month_date:
			// The dialog opens on today's date. The same Calendar is then set to the picked date
			// and formatted twice: once for the request and once for the label.
			final Calendar c = Calendar.getInstance();
			DatePickerDialog dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							c.set(year, monthOfYear, dayOfMonth);
							String time = (String) DateFormat.format(
									"yyyy-MM", c);
							// "yyyy-MM" is not a number; keep the digits only
							date = Integer.parseInt(time.replace("-", ""));
							tv_month_time.setText(DateFormat.format("yyyy.MM", c) + "月");
							// The label is updated before the reply arrives. If the request fails,
							// the label shows the new month while the bars and list still show the
							// old data.
							getTotal3(String.valueOf(date));
						}

					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			dialog.show();
			break;
		}
	}

	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {
		onLoad();
	}

	/**
	 * Both the refresh and load-more gestures end here, so both indicators are stopped whichever
	 * one started.
	 */
	private void onLoad() {
		xlv_home_month_sta.stopRefresh();

		xlv_home_month_sta.stopLoadMore();

		xlv_home_month_sta.setRefreshTime("刚刚");
	}

	/**
	 * 查询月度统计
	 * 
	 * @param date
	 */
	private void getTotal3(final String date) {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						RequstYQLH.TOTAL3);

				baseRequestParams.addBodyParameter("code", CacheManager
						.instance().getCode());
				baseRequestParams.addBodyParameter("qycode", CacheManager
						.instance().getUserBean().getQycode());
				baseRequestParams.addBodyParameter("dates", date);
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);

				Message message = new Message();
				// what 2 marks a month reply. It goes through the same parsing path as what 1 and
				// replaces the rows from the earlier reply.
				message.what = 2;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("258", "total3---->" + load);
			}
		});
	}

}
