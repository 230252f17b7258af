/*
 * Job search screen that lists results from a paged search request and narrows them by keyword,
 * salary, years of work and city. A search starts when Enter is pressed, when the list is pulled,
 * or when MyReceiver gets a filter choice as a broadcast. sosoAll sends the request on a worker
 * thread and posts the raw reply to handler, which parses it on the main thread. The parsed rows
 * are appended to searchBeans, which the adapter shows. A new search must clear searchBeans and
 * set pageNum to 1 before calling sosoAll; loading more only moves pageNum on and appends.
 */
package com.zalsavex.yiqi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.home.SearchBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.SearchChildAdapter;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPushDutyActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	@ViewInject(R.id.tv_right)
	private TextView tv_right;
	@ViewInject(R.id.et_search)
	private EditText et_search;
	@ViewInject(R.id.xlv_search_duty)
	private XListView xlv_search_duty;
	@ViewInject(R.id.tv_search_duty_city)
	private TextView tv_search_duty_city;
	@ViewInject(R.id.tv_search_duty_years)
	private TextView tv_search_duty_years;
	@ViewInject(R.id.tv_search_duty_moeny)
	private TextView tv_search_duty_moeny;
	@ViewInject(R.id.ll_nodata)
	private LinearLayout ll_nodata;

	/**
	 * Broadcast actions registered in onCreate; MyReceiver tells them apart by action string.
	 */
	private static final String ACTION_DISCOVERYSEARCH2 = "com.discoverySearchSelect2";
	private static final String ACTION_SELECTADDRESS = "com.selectaddress";
	/**
	 * Set only when Enter is pressed, so text typed without Enter is not used by refresh,
	 * load-more or filter changes.
	 */
	private String keyword = "";// 查询关键字
	/**
	 * 1-based page index sent as "page"; reset to 1 for each new search and raised by onLoadMore.
	 */
	private int pageNum = 1;
	private SearchChildAdapter adapter;
	/**
	 * Rows from every page loaded so far; the item click handler maps list positions back into
	 * this list.
	 */
	private List<SearchBean> searchBeans = new ArrayList<SearchBean>();
	/**
	 * Each filter starts empty and is replaced by the "ids" extra of a broadcast; all three are
	 * sent on every request.
	 */
	private String salary = "";// 薪资筛选
	private String years = "";// 工作年限筛选
	private String city = "";// 任职城市筛选
	/**
	 * Two instances of one receiver class, each registered for one action in onCreate and
	 * unregistered in onDestroy.
	 */
	private MyReceiver searchSelectReceiver = new MyReceiver();
	private MyReceiver addressReceiver = new MyReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_pushduty);
		ViewUtils.inject(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_DISCOVERYSEARCH2);
		registerReceiver(searchSelectReceiver, intentFilter);

		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction(ACTION_SELECTADDRESS);
		registerReceiver(addressReceiver, intentFilter2);

		tv_right.setOnClickListener(this);
		tv_search_duty_city.setOnClickListener(this);
		tv_search_duty_years.setOnClickListener(this);
		tv_search_duty_moeny.setOnClickListener(this);

		xlv_search_duty.setXListViewListener(this);
		xlv_search_duty.setPullLoadEnable(true);
		xlv_search_duty.setPullRefreshEnable(true);
		adapter = new SearchChildAdapter(this);
		xlv_search_duty.setAdapter(adapter);
		xlv_search_duty.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					// List positions are one ahead of searchBeans, so tapping position 1 opens
					// searchBeans.get(0); a position with no matching bean throws and the catch
					// ignores the tap.
					SearchBean searchBean = searchBeans.get(arg2 - 1);
					Intent intent = new Intent(SearchPushDutyActivity.this,
							SearchJobPushDetailActivity.class);
					intent.putExtra("dutyid", searchBean.ids);
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});

		et_search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 点了键盘上的搜索
				boolean flag = false;
				// Acting only on ACTION_DOWN keeps the matching key-up event from starting a
				// second search.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					keyword = et_search.getText().toString().trim();
					pageNum = 1;
					LoadingManager.getManager().showLoadingDialog(
							SearchPushDutyActivity.this);
					// The list is cleared before the request so that page 1 replaces the old rows
					// instead of being appended to them.
					searchBeans.clear();
					sosoAll(pageNum, 10);
					flag = true;
				}
				return flag;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(searchSelectReceiver);
		unregisterReceiver(addressReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:// 取消
			finish();
			overridePendingTransition(R.anim.out_left_in, R.anim.out_left_out);
			break;
		case R.id.tv_search_duty_city:// 城市
			// The dialog stays up while the address screen is open and is dismissed by handler
			// after the next search reply.
			LoadingManager.getManager().showLoadingDialog(this);
			Intent addres = new Intent(this, AddressSelectActivity.class);
			// "4" matches the "types" check in MyReceiver, which is what applies the chosen city.
			addres.putExtra("types", "4");
			startActivity(addres);
			break;
		case R.id.tv_search_duty_years:// 年限
			Intent yearsIntent = new Intent(this,
					DiscoverySearchSelectActivity.class);
			// "3" routes the reply to the years branch of MyReceiver and "2" below routes it to
			// the salary branch.
			yearsIntent.putExtra("type", "3");
			yearsIntent.putExtra("gotoStr", "2");
			startActivity(yearsIntent);
			break;
		case R.id.tv_search_duty_moeny:// 薪资
			Intent moenyIntent = new Intent(this,
					DiscoverySearchSelectActivity.class);
			moenyIntent.putExtra("type", "2");
			moenyIntent.putExtra("gotoStr", "2");
			startActivity(moenyIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * The pageNum parameter hides the field, so the page is fixed at call time, while keyword and
	 * the filters are read when the worker runs.
	 */
	private void sosoAll(final int pageNum, final int reqCount) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams req = new BaseRequestParams(
						RequstYQLH.SOSOALL);
				req.addBodyParameter("code", cacheManager.getUserBean()
						.getCode());
				req.addBodyParameter("qycode", cacheManager.getUserBean()
						.getQycode());
				req.addBodyParameter("type", "3");
				req.addBodyParameter("keyword", keyword);
				req.addBodyParameter("salary", salary);
				req.addBodyParameter("years", years);
				req.addBodyParameter("city", city);
				req.addBodyParameter("industry", "");
				req.addBodyParameter("page", String.valueOf(pageNum));
				req.addBodyParameter("pnum", String.valueOf(reqCount));
				LoginProtocol loginProtocol = new LoginProtocol();
				// load runs on the worker thread; the reply is passed to handler with what = 1 so
				// that views are only changed on the main thread.
				String string = loginProtocol.load(req);

				Message message = new Message();
				message.what = 1;
				message.obj = string;
				handler.sendMessage(message);
				Log.i("search", "搜全部---->" + string);
			}
		});
	}

	/**
	 * Created during activity construction, so it posts to the main looper.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(json);
					// errcode 0 carries rows. errcode 100 shows the empty view only when nothing
					// is listed yet, so an empty later page keeps the rows already shown. Any
					// other code leaves the views unchanged.
					int errcode = object.getInt("errcode");
					if (errcode == 0) {
						ll_nodata.setVisibility(View.GONE);
						xlv_search_duty.setVisibility(View.VISIBLE);
						try {
							// Each element of the "errmsg" array becomes a SearchBean tagged
							// itemtype "3"; a parse failure partway keeps the rows already added.
							JSONArray jsonArray = object.getJSONArray("errmsg");
							for (int i = 0; i < jsonArray.length(); i++) {
								String objStr = jsonArray.getJSONObject(i)
										.toString();
								SearchBean bean = new Gson().fromJson(objStr,
										SearchBean.class);
								bean.itemtype = "3";
								searchBeans.add(bean);
							}
						} catch (Exception e) {
						}
						adapter.notifyList(searchBeans);
						adapter.notifyDataSetChanged();
					} else if (errcode == 100) {
						if (searchBeans.size() == 0) {
							ll_nodata.setVisibility(View.VISIBLE);
							xlv_search_duty.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs for every reply, even after a JSONException, so the dialog and the pull
				// indicators always stop.
				LoadingManager.getManager().dismissLoadingDialog();
				onLoad();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onRefresh() {
		pageNum = 1;
		searchBeans.clear();
		sosoAll(pageNum, 10);
	}

	@Override
	public void onLoadMore() {
		// The list is not cleared, so the next page is added after the rows already shown.
		pageNum++;
		sosoAll(pageNum, 10);
	}

	private void onLoad() {
		xlv_search_duty.stopRefresh();
		xlv_search_duty.stopLoadMore();
		xlv_search_duty.setRefreshTime("刚刚");
	}

	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Every filter branch stores the chosen id, shows its "typename", and restarts from
			// page 1 with the current keyword.
			if (ACTION_DISCOVERYSEARCH2.equals(action)) {
				String type = intent.getStringExtra("type");
				if (type.equals("2")) {
					salary = intent.getStringExtra("ids");
					String typename = intent.getStringExtra("typename");
					tv_search_duty_moeny.setText(typename);
					searchBeans.clear();
					pageNum = 1;
					sosoAll(pageNum, 10);
				} else if (type.equals("3")) {
					years = intent.getStringExtra("ids");
					String typename = intent.getStringExtra("typename");
					tv_search_duty_years.setText(typename);
					searchBeans.clear();
					pageNum = 1;
					sosoAll(pageNum, 10);
				}
			} else if (ACTION_SELECTADDRESS.equals(action)) {
				String types = intent.getStringExtra("types");
				if (types.equals("4")) {// 求职城市
					String locProvince = intent.getStringExtra("typename");
					tv_search_duty_city.setText(locProvince);
					city = intent.getStringExtra("ids");
					searchBeans.clear();
					pageNum = 1;
					sosoAll(pageNum, 10);
				}
			}
		}
	}
}
