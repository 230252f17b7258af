/*
 * Shows the user's wallet transactions as a pull-to-refresh, paged list that can be filtered by
 * month and by transaction type. tradeList sends the request on a background thread and posts the
 * raw JSON to the handler as message 1, tagged with the request generation in arg1. The handler
 * parses the JSON, appends the rows to detailedBeans, updates the adapter or shows the empty view,
 * and stops the list and loading indicators. Refresh, a date choice or a type choice each clear
 * the list and restart at page 1, which starts a new generation. Load-more only advances pageNum,
 * so its rows are appended.
 */
package com.zalsavex.yiqi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.datewheel.timewheel.DatePopupWindow;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.my.MyWithdrawalsDetailedBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.PopMenu;
import com.zalsavex.yiqi.view.adapter.MyWithdrawalsDetailedAdapter;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWithdrawalsDetailedActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	@ViewInject(R.id.img_back)
	private ImageView img_back;

	@ViewInject(R.id.tv_detailed_date)
	private TextView tv_detailed_date;// 显示月份

	@ViewInject(R.id.iv_date_select)
	private ImageView iv_date_select;// 日历选择

	@ViewInject(R.id.tv_detaile_select)
	private TextView tv_detaile_select;// 全部 收入 支出 提现 红包

	@ViewInject(R.id.xlv_withdrawals_detailed)
	private XListView xlv_withdrawals_detailed;

	@ViewInject(R.id.ll_notdata)
	private LinearLayout ll_notdata;// 无数据

	@ViewInject(R.id.tv_notdata)
	private TextView tv_notdata;// 无数据文本

	/**
	 * One-based page index sent as "page"; reset to 1 on every new query and incremented by
	 * load-more.
	 */
	private int pageNum = 1;
	/**
	 * Incremented for each page-1 request so that responses from a query that has since been
	 * replaced can be recognised and dropped.
	 */
	private int requestGen = 0;
	/**
	 * Empty means no date filter; otherwise holds the first six characters of the value picked in
	 * the date popup.
	 */
	private String dates = "";
	private List<MyWithdrawalsDetailedBean> detailedBeans = new ArrayList<MyWithdrawalsDetailedBean>();
	private MyWithdrawalsDetailedAdapter adapter;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Example: the type filter changes while the page-1 request of generation 2 is
				// still running. The new request raises requestGen to 3, so the late response
				// arrives with arg1 2 and is ignored instead of being appended to the new list.
				if (msg.arg1 != requestGen) {
					break;
				}
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						ll_notdata.setVisibility(View.GONE);

						// Every element of the errmsg array is converted to a bean with Gson and
						// appended, so pages accumulate until something clears detailedBeans.
						JSONArray array = jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < array.length(); i++) {
							String object = array.getJSONObject(i).toString();
							MyWithdrawalsDetailedBean detailedBean = new Gson()
									.fromJson(object,
											MyWithdrawalsDetailedBean.class);
							detailedBeans.add(detailedBean);
						}
						adapter.notifyList(detailedBeans);
						adapter.notifyDataSetChanged();
					} else if (errcode == 100) {
						if (detailedBeans.size() == 0) {
							adapter.notifyList(detailedBeans);
							adapter.notifyDataSetChanged();
							if (types.equals("0")) {
								tv_notdata.setText("还没有任何提现记录");
							} else if (types.equals("1")) {
								tv_notdata.setText("还没有任何收入记录");
							} else if (types.equals("2")) {
								tv_notdata.setText("还没有任何支出记录");
							} else if (types.equals("3")) {
								tv_notdata.setText("还没有任何提现记录");
							} else if (types.equals("4")) {
								tv_notdata.setText("还没有任何红包记录");
							}
							ll_notdata.setVisibility(View.VISIBLE);

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after success, errcode 100, any other errcode or a JSON parse failure,
				// so the pull indicators and loading dialog always stop for an accepted response.
				onLoad();
				LoadingManager.getManager().dismissLoadingDialog();
				break;

			default:
				break;
			}
		};
	};
	private DatePopupWindow window;
	/**
	 * Type filter code sent as "types": 0 all, 1 income, 2 expense, 3 withdrawal, 4 red packet; it
	 * also picks the empty-view text.
	 */
	private String types = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawals_detailed);
		ViewUtils.inject(this);
		img_back.setOnClickListener(this);
		iv_date_select.setOnClickListener(this);
		tv_detaile_select.setOnClickListener(this);
		xlv_withdrawals_detailed.setXListViewListener(this);
		xlv_withdrawals_detailed.setPullLoadEnable(true);
		xlv_withdrawals_detailed.setPullRefreshEnable(true);

		adapter = new MyWithdrawalsDetailedAdapter(MyWithdrawalsDetailedActivity.this);
		xlv_withdrawals_detailed.setAdapter(adapter);

		// Shown before the first fetch and dismissed by the handler when its response arrives.
		LoadingManager.getManager().showLoadingDialog(
				MyWithdrawalsDetailedActivity.this);
		tradeList(dates, types, pageNum, 10);

	}

	@Override
	public void onRefresh() {
		// Clearing before the request keeps the refreshed page from being appended to the old
		// rows.
		detailedBeans.clear();
		pageNum = 1;
		tradeList(dates, types, pageNum, 10);
	}

	@Override
	public void onLoadMore() {
		// pageNum is not 1 here, so requestGen is unchanged and this page's response is accepted
		// and appended.
		pageNum++;
		tradeList(dates, types, pageNum, 10);
	}

	private void onLoad() {
		// Both indicators are stopped because either pull direction may have started the request.
		xlv_withdrawals_detailed.stopRefresh();
		xlv_withdrawals_detailed.stopLoadMore();
		xlv_withdrawals_detailed.setRefreshTime("刚刚");
	}

	/**
	 * 钱包明细接口
	 * 
	 * @param dates
	 *            日期筛选
	 * @param types
	 *            类型筛选 （全部:0 收入:1 支出:2 提现:3 红包:4）
	 * @param pageNum
	 *            页数
	 * @param reqCount
	 *            每页条数
	 */
	private void tradeList(final String dates, final String types,
			final int pageNum, final int reqCount) {
		// The generation is snapshotted on the calling thread and carried in the message, so the
		// handler can compare it with the current value.
		if (pageNum == 1) {
			requestGen++;
		}
		final int gen = requestGen;
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams requestParams = new BaseRequestParams(
						"tradelist", "yq_money.php");

				// The user code comes from the cached user bean and is read on the worker thread
				// when the request runs.
				requestParams.addBodyParameter("code", CacheManager.instance()
						.getUserBean().getCode());
				requestParams.addBodyParameter("dates", dates);
				requestParams.addBodyParameter("types", types);
				requestParams.addBodyParameter("page", pageNum + "");
				requestParams.addBodyParameter("pnum", reqCount + "");
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(requestParams);

				Message message = new Message();
				message.what = 1;
				message.arg1 = gen;
				message.obj = load;
				// The handler is created on the main thread, so parsing and view updates happen
				// there and not on the worker thread.
				handler.sendMessage(message);
				Log.i("tbt", "明细---->" + load);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_detaile_select:// 全部 收入 支出 提现 红包
			// A new menu is built on every click. The item order must match the positions handled
			// in popmenuItemClickListener, which map position n to types "n".
			popMenu = new PopMenu(MyWithdrawalsDetailedActivity.this,
					popmenuItemClickListener);
			List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("text", "全部");
			item.put("img", "");
			items.add(item);
			HashMap<String, Object> item1 = new HashMap<String, Object>();
			item1.put("text", "收入");
			item1.put("img", "");
			items.add(item1);
			HashMap<String, Object> item2 = new HashMap<String, Object>();
			item2.put("text", "支出");
			item2.put("img", "");
			items.add(item2);
			HashMap<String, Object> item3 = new HashMap<String, Object>();
			item3.put("text", "提现");
			item3.put("img", "");
			items.add(item3);
			HashMap<String, Object> item4 = new HashMap<String, Object>();
			item4.put("text", "红包");
			item4.put("img", "");
			items.add(item4);
			popMenu.addHashItems(items);
			popMenu.showAtLocation(tv_detaile_select, Gravity.CENTER
					| Gravity.TOP, 0, 0);
			break;
		case R.id.iv_date_select:
			window = new DatePopupWindow(MyWithdrawalsDetailedActivity.this,
					"选择日期", new DatePopupWindow.OnDateSelectListener() {

						@Override
						public void onDateSelect(String value) {
							// An empty selection removes the date filter. Otherwise dates keeps
							// characters 0 to 5, and the label shows characters 4 to 5 followed by
							// 月, so the value must be at least six characters long.
							if (TextUtils.isEmpty(value)) {
								dates = "";
								tv_detailed_date.setText("全部");
							} else {
								dates = value.substring(0, 6);
								tv_detailed_date.setText(value
										.substring(4, 6) + "月");
							}
							// No loading dialog is shown for a date change, unlike a type change;
							// only the list's own indicators reflect the request.
							detailedBeans.clear();
							pageNum = 1;
							tradeList(dates, types, pageNum, 10);
						}
					}, true);
			window.showWindow(iv_date_select);
			break;

		default:
			break;
		}
	}

	/**
	 * 弹出菜单的点击事件
	 */
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			/** 点击后隐藏弹出菜单 */
			popMenu.dismiss();
			// Every case shows the loading dialog, stores the new type, updates the label and then
			// restarts at page 1 with the current date filter kept.
			switch (position) {
			case 0:
				LoadingManager.getManager().showLoadingDialog(
						MyWithdrawalsDetailedActivity.this);
				types = "0";
				tv_detaile_select.setText("全部");
				detailedBeans.clear();
				pageNum = 1;
				tradeList(dates, types, pageNum, 10);
				break;
			case 1:
				LoadingManager.getManager().showLoadingDialog(
						MyWithdrawalsDetailedActivity.this);
				types = "1";
				tv_detaile_select.setText("收入");
				detailedBeans.clear();
				pageNum = 1;
				tradeList(dates, types, pageNum, 10);
				break;
			case 2:
				LoadingManager.getManager().showLoadingDialog(
						MyWithdrawalsDetailedActivity.this);
				types = "2";
				tv_detaile_select.setText("支出");
				detailedBeans.clear();
				pageNum = 1;
				tradeList(dates, types, pageNum, 10);
				break;
			case 3:
				LoadingManager.getManager().showLoadingDialog(
						MyWithdrawalsDetailedActivity.this);
				types = "3";
				tv_detaile_select.setText("提现");
				detailedBeans.clear();
				pageNum = 1;
				tradeList(dates, types, pageNum, 10);
				break;
			case 4:
				LoadingManager.getManager().showLoadingDialog(
						MyWithdrawalsDetailedActivity.this);
				types = "4";
				tv_detaile_select.setText("红包");
				detailedBeans.clear();
				pageNum = 1;
				tradeList(dates, types, pageNum, 10);
				break;
			default:
				break;
			}
		}

	};

	/** 自定义的弹出框类 */
	private PopMenu popMenu;
}
