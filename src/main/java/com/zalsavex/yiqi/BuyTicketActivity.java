/*
 * Shows two paged lists of ticket records, one per tab, where the tabs set types to "1" or "2" and
 * each has its own XListView, adapter, backing list and page counter. ticketList fetches one page
 * on a background thread using the current types, and the handler parses the totals and the errmsg
 * array, appends the records to the list matching types at that moment and shows that list.
 * Pull-to-refresh clears the active list and restarts at page 1, while load-more advances its page
 * counter. A tab fetches on selection only when its list is empty, so switching back reuses what
 * was already loaded.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.home.BuyTicketBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.BuyTicketAdapter;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyTicketActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.xlv_buy_tichet)
	private XListView xlv_buy_tichet;
	@ViewInject(R.id.xlv_buy_tichet2)
	private XListView xlv_buy_tichet2;

	@ViewInject(R.id.ll_nodata)
	private LinearLayout ll_nodata;
	@ViewInject(R.id.tv_buy_ticket_left)
	private TextView tv_buy_ticket_left;
	@ViewInject(R.id.view_buy_ticket_left)
	private View view_buy_ticket_left;
	@ViewInject(R.id.tv_buy_ticket_right)
	private TextView tv_buy_ticket_right;
	@ViewInject(R.id.view_buy_ticket_right)
	private View view_buy_ticket_right;
	@ViewInject(R.id.tv_buy_ticket_moeny)
	private TextView tv_buy_ticket_moeny;
	@ViewInject(R.id.tv_buy_ticket_num)
	private TextView tv_buy_ticket_num;
	private BuyTicketAdapter adapter;
	private BuyTicketAdapter adapter2;
	private List<BuyTicketBean> ticketBeans = new ArrayList<BuyTicketBean>();
	private List<BuyTicketBean> ticketBeans2 = new ArrayList<BuyTicketBean>();
	/**
	 * "1" selects the left tab and "2" the right; it is sent as a request parameter and read again
	 * when each response is handled.
	 */
	private String types = "1";
	/**
	 * Page to request for the left tab, starting at 1; pageNum2 does the same for the right tab.
	 */
	private int pageNum = 1;
	private int pageNum2 = 1;
	/**
	 * Totals from the last successful response; both stay null until one succeeds.
	 */
	private String num;
	private String moeny;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_buy_ticket);
		ViewUtils.inject(this);
		iv_back.setOnClickListener(this);
		tv_buy_ticket_left.setOnClickListener(this);
		tv_buy_ticket_right.setOnClickListener(this);
		xlv_buy_tichet.setXListViewListener(this);
		xlv_buy_tichet.setPullLoadEnable(true);
		xlv_buy_tichet.setPullRefreshEnable(true);
		adapter = new BuyTicketAdapter(this);
		xlv_buy_tichet.setAdapter(adapter);
		xlv_buy_tichet2.setXListViewListener(this);
		xlv_buy_tichet2.setPullLoadEnable(true);
		xlv_buy_tichet2.setPullRefreshEnable(true);
		adapter2 = new BuyTicketAdapter(this);
		xlv_buy_tichet2.setAdapter(adapter2);

		LoadingManager.getManager().showLoadingDialog(this);

		// types is still its initial "1" here, so the first load is page 1 of the left tab.
		if (types.equals("1")) {
			ticketList(pageNum, 10);
		} else {
			ticketList(pageNum2, 10);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_buy_ticket_left:
			types = "1";
			tv_buy_ticket_left.setTextColor(Color.BLACK);
			tv_buy_ticket_right.setTextColor(Color.parseColor("#828282"));
			view_buy_ticket_left.setBackgroundColor(Color.parseColor("#8dc300"));
			view_buy_ticket_right.setBackgroundColor(Color.WHITE);
			// An empty list shows the no-data view and fetches a page; a filled list is simply
			// shown again.
			if (ticketBeans.size() == 0) {
				ll_nodata.setVisibility(View.VISIBLE);
				xlv_buy_tichet.setVisibility(View.GONE);
				xlv_buy_tichet2.setVisibility(View.GONE);
				LoadingManager.getManager().showLoadingDialog(this);
				ticketList(pageNum, 10);
			} else {
				xlv_buy_tichet.setVisibility(View.VISIBLE);
				xlv_buy_tichet2.setVisibility(View.GONE);
				ll_nodata.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_buy_ticket_right:
			types = "2";
			tv_buy_ticket_right.setTextColor(Color.BLACK);
			tv_buy_ticket_left.setTextColor(Color.parseColor("#828282"));
			view_buy_ticket_left.setBackgroundColor(Color.WHITE);
			view_buy_ticket_right
					.setBackgroundColor(Color.parseColor("#8dc300"));
			if (ticketBeans2.size() == 0) {
				ll_nodata.setVisibility(View.VISIBLE);
				xlv_buy_tichet.setVisibility(View.GONE);
				xlv_buy_tichet2.setVisibility(View.GONE);
				LoadingManager.getManager().showLoadingDialog(this);
				ticketList(pageNum2, 10);
			} else {
				xlv_buy_tichet.setVisibility(View.GONE);
				xlv_buy_tichet2.setVisibility(View.VISIBLE);
				ll_nodata.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						// The totals are read before the records, so a response missing either
						// total skips the records too.
						num = jsonObject.getString("num");
						moeny = jsonObject.getString("money");
						tv_buy_ticket_num.setText("已销售车票总数："+ num + "张");
						JSONArray array = jsonObject.getJSONArray("errmsg");
						// Each entry is turned back into a string and parsed by Gson into a
						// BuyTicketBean.
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject2 = array.getJSONObject(i);
							String st = jsonObject2.toString();
							BuyTicketBean buyTicketBean = new Gson().fromJson(
									st, BuyTicketBean.class);
							// The target list is chosen by types when the response arrives, not
							// when the request was sent.
							if (types.equals("1")) {
								ticketBeans.add(buyTicketBean);
							} else {
								ticketBeans2.add(buyTicketBean);
							}
						}
						if (types.equals("1")) {
							xlv_buy_tichet.setVisibility(View.VISIBLE);
							xlv_buy_tichet2.setVisibility(View.GONE);
							// The adapter receives the whole accumulated list, so after two pages
							// of 10 it holds 20 rows.
							adapter.notifyList(ticketBeans);
							adapter.notifyDataSetChanged();
						} else {
							xlv_buy_tichet2.setVisibility(View.VISIBLE);
							xlv_buy_tichet.setVisibility(View.GONE);
							adapter2.notifyList(ticketBeans2);
							adapter2.notifyDataSetChanged();
						}
						ll_nodata.setVisibility(View.GONE);
					} else if (errcode == 100) {
						tv_buy_ticket_moeny.setText("0");
						tv_buy_ticket_num.setText("已销售车票总数：0张");
						if (types.equals("1")) {
							if (ticketBeans.size() == 0) {
								xlv_buy_tichet.setVisibility(View.GONE);
								xlv_buy_tichet2.setVisibility(View.GONE);
								ll_nodata.setVisibility(View.VISIBLE);
							}
						} else {
							if (ticketBeans2.size() == 0) {
								xlv_buy_tichet2.setVisibility(View.GONE);
								xlv_buy_tichet.setVisibility(View.GONE);
								ll_nodata.setVisibility(View.VISIBLE);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					// moeny is still null if no request has succeeded yet.
					tv_buy_ticket_moeny.setText(moeny);
				} catch (Exception e) {

				}
				// Runs after every outcome and replaces the count text set above, so the label
				// always ends with this wording and the last known num.
				tv_buy_ticket_num.setText("买票上车人数："+num);
				LoadingManager.getManager().dismissLoadingDialog();
				// Stops the refresh and load-more indicators on both lists, whichever tab is
				// active.
				onLoad();
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onRefresh() {
		if (types.equals("1")) {
			// Clearing before the request means the response rebuilds the list from page 1 instead
			// of appending duplicates.
			ticketBeans.clear();
			pageNum = 1;
			ticketList(pageNum, 10);
		} else {
			ticketBeans2.clear();
			pageNum2 = 1;
			ticketList(pageNum2, 10);
		}
	}

	@Override
	public void onLoadMore() {
		if (types.equals("1")) {
			// Advanced before the request, so after page 1 a pull-up asks for page 2 with 10 rows.
			pageNum++;
			ticketList(pageNum, 10);
		} else {
			pageNum2++;
			ticketList(pageNum2, 10);
		}
	}

	private void onLoad() {
		xlv_buy_tichet.stopRefresh();
		xlv_buy_tichet.stopLoadMore();
		xlv_buy_tichet2.stopRefresh();
		xlv_buy_tichet2.stopLoadMore();
		xlv_buy_tichet.setRefreshTime("刚刚");
	}

	/**
	 * The pageNum parameter shadows the field; reqCount is sent as "pnum", and types is read when
	 * the background task runs.
	 */
	private void ticketList(final int pageNum, final int reqCount) {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						RequstYQLH.TICKETLIST);
				baseRequestParams.addBodyParameter("code",
						cacheManager.getUserBean().getCode());
				baseRequestParams.addBodyParameter("types", types);
				baseRequestParams.addBodyParameter("page", pageNum + "");
				baseRequestParams.addBodyParameter("pnum", reqCount + "");
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = load;
				handler.sendMessage(msg);
				Log.i("search", "买票---->" + load);
			}
		});
	}
}
