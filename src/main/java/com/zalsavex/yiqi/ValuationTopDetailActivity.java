/*
 * Shows one month of value-added entries as horizontal bars. On the first window focus, and after
 * each month picked in the date popup, gzAddList sends the user's code and a yyyyMM month on a
 * background thread. It passes the raw response to the UI-thread handler as a what=1 message. The
 * handler fills allDetailBeans from the JSON and gives it, with the top value and the list width,
 * to MyAdapter, which sizes each bar by money relative to that top value. An errcode of 100 with
 * nothing loaded shows the empty-data view instead.
 */
package com.zalsavex.yiqi;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.datewheel.timewheel.DatePopupWindow;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.home.ValuationDetailBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.DateUtil;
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

public class ValuationTopDetailActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.iv_date)
	private ImageView iv_date;
	@ViewInject(R.id.lv_valuation)
	private ListView lv_valuation;
	@ViewInject(R.id.tv_valuation_detail_addmoney)
	private TextView tv_valuation_detail_addmoney;
	@ViewInject(R.id.tv_date)
	private TextView tv_date;
	@ViewInject(R.id.ll_notData)
	private LinearLayout ll_notData;
	private MyAdapter adapter;
	/**
	 * Filled by the handler across responses; the date listener clears it before each new request,
	 * so a new month replaces the list rather than extending it.
	 */
	private List<ValuationDetailBean> allDetailBeans = new ArrayList<ValuationDetailBean>();
	/**
	 * Read in onWindowFocusChanged because the list has no measured width before layout; it is 0
	 * until the first focus gain.
	 */
	private int lvWidth;
	/**
	 * Divisor for every bar's length, taken from the response's "num" field.
	 */
	private String topNum;
	private DatePopupWindow window;
	/**
	 * Month sent as the "dates" parameter, six digits of year then month; it starts as the current
	 * month.
	 */
	private String date;
	/**
	 * Makes the initial load run only on the first focus gain, not each time the activity regains
	 * focus.
	 */
	private boolean first = true;
	/**
	 * Created on the UI thread, so its messages run there and it can update views that the request
	 * thread must not touch.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					// addmoney and num are read before errcode is checked, so a response missing
					// either jumps to the catch and leaves the list unchanged.
					String addmoney = jsonObject.getString("addmoney");
					tv_valuation_detail_addmoney.setText(addmoney);
					topNum = jsonObject.getString("num");
					if (errcode == 0) {
						ll_notData.setVisibility(View.GONE);
						lv_valuation.setVisibility(View.VISIBLE);
						JSONArray array = jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < array.length(); i++) {
							String str = array.getJSONObject(i).toString();
							ValuationDetailBean bean = new Gson().fromJson(str,
									ValuationDetailBean.class);
							allDetailBeans.add(bean);
						}
						// The adapter copies the list into its own, so the notify call must follow
						// for the rows to redraw.
						adapter.notiftList(allDetailBeans, topNum, lvWidth);
						adapter.notifyDataSetChanged();
					} else if (errcode == 100) {
						// For 100 with rows already loaded, the current rows stay visible.
						if (allDetailBeans.size() == 0) {
							ll_notData.setVisibility(View.VISIBLE);
							lv_valuation.setVisibility(View.GONE);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Placed after the try so the dialog closes even when parsing fails.
				LoadingManager.getManager().dismissLoadingDialog();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 自定义标题栏
		setContentView(R.layout.activity_valuation_top_detail);
		ViewUtils.inject(this);
		iv_back.setOnClickListener(this);
		iv_date.setOnClickListener(this);
		adapter = new MyAdapter(this);
		lv_valuation.setAdapter(adapter);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
		date = sdf.format(new Date());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_date:
			window = new DatePopupWindow(this, "选择日期",
					new DatePopupWindow.OnDateSelectListener() {

						@Override
						public void onDateSelect(String value) {
							if (!TextUtils.isEmpty(value)) {
								// The first six characters of the picked value serve as yyyyMM for
								// both the label and the request.
								tv_date.setText(value.substring(0, 6));
								allDetailBeans.clear();
								date = value.substring(0, 6);
								LoadingManager.getManager().showLoadingDialog(
										ValuationTopDetailActivity.this);
								gzAddList();
							}
						}
					}, false);
			window.showWindow(iv_date);
			break;

		default:
			break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// Re-read on every focus gain, but only passed to the adapter when a response arrives.
			lvWidth = lv_valuation.getWidth();
			if (first) {
				first = false;
				LoadingManager.getManager().showLoadingDialog(this);
				gzAddList();
			}
		}
	}

	// 增值详情接口
	private void gzAddList() {
		// The blocking request runs off the UI thread; its result comes back only through the
		// handler.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						RequstYQLH.GZADDLIST);
				baseRequestParams.addBodyParameter("code", cacheManager
						.getUserBean().getCode());
				baseRequestParams.addBodyParameter("dates", date);
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("valuation", "增值列表" + load);
			}
		});
	}

	class MyAdapter extends BaseAdapter {
		private Context context;
		private List<ValuationDetailBean> detailBeans = new ArrayList<ValuationDetailBean>();
		private int lvWidth;
		private String topNum;

		public MyAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Keeps topNum and lvWidth with the rows so getView can scale bars, and replaces the rows
		 * with a copy of beans.
		 */
		public void notiftList(List<ValuationDetailBean> beans, String topNum,
				int lvWidth) {
			this.topNum = topNum;
			this.lvWidth = lvWidth;
			this.detailBeans.clear();
			detailBeans.addAll(beans);
		}

		@Override
		public int getCount() {
			return detailBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return detailBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Reuses the recycled row and its tagged holder, inflating a new one only when none is
			// available.
			if (convertView != null && convertView.getTag() != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_valuation_top_detail, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_num = (TextView) convertView
						.findViewById(R.id.tv_num);
				viewHolder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				convertView.setTag(viewHolder);
			}
			ValuationDetailBean bean = detailBeans.get(position);
			Log.i("valua",
					"date---"
							+ DateUtil.TimeStamp2Date(bean.addtime,
									"yyyy-MM-dd"));
			viewHolder.tv_date.setText(DateUtil.TimeStamp2Date(bean.addtime,
					"yyyy-MM-dd"));
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.tv_num
					.getLayoutParams();
			// Bar width is money/topNum of the list width with a floor of 30%: with num 300, money
			// 150 gives 0.5 × lvWidth, while money 60 gives 0.2, which is raised to 0.3 × lvWidth.
			if (Float.parseFloat(bean.money)
					/ Float.parseFloat(topNum) > 0.3) {
				layoutParams.width = (int) (Float.parseFloat(bean.money)
						/ Float.parseFloat(topNum) * lvWidth);
			} else {
				layoutParams.width = (int) (lvWidth * 0.3);
			}
			viewHolder.tv_num.setLayoutParams(layoutParams);
			// Drops a ".00" suffix for display, so "150.00" shows as "150".
			viewHolder.tv_num.setText(bean.money.replace(".00", ""));
			// The first row is drawn green and every other row grey.
			if (position == 0) {
				viewHolder.tv_num.setBackgroundColor(Color
						.parseColor("#8dc300"));
			} else {
				viewHolder.tv_num.setBackgroundColor(Color
						.parseColor("#828282"));
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_date;
			TextView tv_num;
		}
	}
}
