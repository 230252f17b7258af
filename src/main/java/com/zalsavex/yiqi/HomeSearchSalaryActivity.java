/*
 * Shows a paged, searchable task list together with an amount of money still available. getMoney
 * runs first on a background thread and posts its response as message 2. The handler then stores
 * daynum and existnum, and initAdapter builds the adapter with daynum × 1.2 − existnum, wires
 * pull-to-refresh and load-more, and asks for page 1. Each getSearch response comes back as
 * message 1, and its items are appended to allSearchBeans and pushed to the adapter. pageNum and
 * searchKeyword carry paging and search state between refresh, load-more and the search button.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.home.HomeSalarySearchBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.ToastView;
import com.zalsavex.yiqi.view.adapter.HomeSalarySearchAdapter;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.zalsavex.yiqi.xlist.view.XListView.IXListViewListener;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeSearchSalaryActivity extends BaseActivity implements
		OnClickListener, IXListViewListener {
	@ViewInject(R.id.tv_home_add)
	private TextView tv_home_add;

	@ViewInject(R.id.tv_home_back)
	private TextView tv_home_back;

	@ViewInject(R.id.tv_cancel)
	private TextView tv_cancel;
	@ViewInject(R.id.xlv_search_salary)
	private XListView xlv_search_salary;
	@ViewInject(R.id.et_search)
	private EditText et_search;

	/**
	 * Page most recently requested; refresh and a new search reset it to 1, and load-more
	 * increments it.
	 */
	private int pageNum = 1;
	private static final String ACTION_LOAD = "com.load";

	private String daynum;
	private String existnum;
	/**
	 * Keyword of the last search, reused by refresh and load-more so later pages stay within the
	 * same search; empty means no filter.
	 */
	private String searchKeyword = "";

	private HomeSalarySearchAdapter adapter;
	private List<HomeSalarySearchBean> mySearchBeans;

	/**
	 * All rows loaded so far across pages; it is cleared before a fresh first page and appended to
	 * on each successful response.
	 */
	private List<HomeSalarySearchBean> allSearchBeans = new ArrayList<HomeSalarySearchBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏Android标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_salary);
		ViewUtils.inject(this);
		getMoney();
		tv_home_back.setOnClickListener(this);
		tv_home_add.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
	}

	/**
	 * Built on the main thread, so messages posted from the background Runnables are handled on
	 * the UI thread, where the list view may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					mySearchBeans = new ArrayList<HomeSalarySearchBean>();
					JSONObject jsonObject = new JSONObject(json);

					int errcode = jsonObject.getInt("errcode");

					// On errcode 0 the page's items arrive as an array under "errmsg"; each
					// element is mapped to a bean with Gson and added after the rows already
					// loaded.
					if (errcode == 0) {
						JSONArray array = jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject2 = array.getJSONObject(i);
							HomeSalarySearchBean searchBean = new Gson()
									.fromJson(jsonObject2.toString(),
											HomeSalarySearchBean.class);
							mySearchBeans.add(searchBean);
						}

						for (int i = 0; i < mySearchBeans.size(); i++) {
							allSearchBeans.add(mySearchBeans.get(i));
						}

						// Any exception from updating the adapter is swallowed here.
						try {
							adapter.notifyList(allSearchBeans);
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
						}

					} else if (errcode == 100) {
						// errcode 100 means the server has no further items for this request.
						Toast toast = new ToastView(
								HomeSearchSalaryActivity.this, inflater)
								.creatToast("没有更多数据", "#000000", "#ffffff");
						toast.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after every page response, failures included, so the pull header and
				// load-more footer always stop spinning.
				onLoad();
				break;

			case 2:
				String json2 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json2);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						daynum = jsonObject.getString("daynum");
						existnum = jsonObject.getString("existnum");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Called even when errcode was not 0; initAdapter then returns early if daynum or
				// existnum was never set.
				initAdapter();
				break;
			}
		};
	};

	/**
	 * 初始化adapter
	 */
	private void initAdapter() {
		// Without both values no adapter is set and no search is sent, so the list stays empty.
		if (daynum == null || existnum == null) {
			return;
		}
		double day = Double.parseDouble(daynum);
		double exist = Double.parseDouble(existnum);
		// Example: daynum "500" and existnum "200" give 500 × 1.2 − 200 = 400, the amount handed
		// to the adapter.
		double total = day * 1.2;// 乘以系数1.2
		double money = total - exist;
		adapter = new HomeSalarySearchAdapter(this, money);
		xlv_search_salary.setAdapter(adapter);
		xlv_search_salary.setXListViewListener(this);
		xlv_search_salary.setPullLoadEnable(true);
		xlv_search_salary.setPullRefreshEnable(true);
		// The first page is requested only after the adapter exists, so the response has something
		// to update.
		getSearch(pageNum, 10, "");
	}

	/**
	 * 得到可用的钱
	 */
	private void getMoney() {
		// 异步获取网络数据
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				// Sends the session code and company code; the raw response, whatever it contains,
				// goes to the handler as message 2.
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						RequstYQLH.GETMONEY);
				baseRequestParams.addBodyParameter("code", CacheManager
						.instance().getCode());
				baseRequestParams.addBodyParameter("qycode", CacheManager
						.instance().getUserBean().getQycode());
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);

				Message message = new Message();
				message.what = 2;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("money", "load2-->" + load);
			}
		});
	}

	/**
	 * 搜索列表
	 * 
	 * @param pageNum
	 * @param reqCount
	 * @param keyword
	 */
	private void getSearch(final int pageNum, final int reqCount,
			final String keyword) {
		// 异步获取网络数据
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						RequstYQLH.TASKLIST);
				baseRequestParams.addBodyParameter("code", CacheManager
						.instance().getCode());
				baseRequestParams.addBodyParameter("qycode", CacheManager
						.instance().getUserBean().getQycode());
				// page is 1-based and pnum is the page size, which is 10 at every call in this
				// class.
				baseRequestParams.addBodyParameter("page", String.valueOf(pageNum));
				baseRequestParams.addBodyParameter("pnum", String.valueOf(reqCount));
				baseRequestParams.addBodyParameter("keyword", keyword);
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("444", "load---->" + load);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Before closing, Back broadcasts the com.add action with isadd set to "add".
		case R.id.tv_home_back:
			Intent intent =new Intent();
			intent.setAction("com.add");
			intent.putExtra("isadd", "add");
			sendBroadcast(intent);
			finish();
			break;
		case R.id.tv_home_add:
			Intent intent2 = new Intent(this, HomeSalaryBayCreatActivity.class);
			intent2.putExtra("template", "0");
			startActivity(intent2);
			break;
		// This view acts as the search button. The trimmed text becomes the keyword, paging
		// restarts at 1, and the loaded rows are dropped before page 1 is fetched. An empty box
		// searches with no keyword.
		case R.id.tv_cancel:
			String s = et_search.getText().toString().trim();
			pageNum = 1;
			searchKeyword = s;
			if (s.equals("") || s.length() == 0) {
				allSearchBeans.clear();
				getSearch(1, 10, "");
			} else {
				allSearchBeans.clear();
				getSearch(1, 10, s);
				Log.i("qqq", "ss-->" + s);
			}
			break;
		}
	}

	@Override
	public void onRefresh() {
		allSearchBeans.clear();
		pageNum = 1;
		getSearch(pageNum, 10, searchKeyword);
	}

	@Override
	public void onLoadMore() {
		// Fetches the next page with the same keyword; the handler appends the new rows to those
		// already shown.
		pageNum = pageNum + 1;
		getSearch(pageNum, 10, searchKeyword);
	}

	private void onLoad() {
		xlv_search_salary.stopRefresh();
		xlv_search_salary.stopLoadMore();
		xlv_search_salary.setRefreshTime("刚刚");
	}
}
