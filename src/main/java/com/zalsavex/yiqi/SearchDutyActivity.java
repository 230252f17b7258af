/*
 * Searches duty listings page by page, using a keyword plus salary, years and city filters, and
 * shows the results in a pull-to-refresh list. Filter values come back as broadcasts from picker
 * activities launched in onClick, and MyReceiver stores them and restarts the search. sosoAll
 * builds and sends the request on a worker thread and posts the raw response to the handler
 * created in the constructor. The handler parses the response on the main thread, appends beans to
 * searchBeans and pushes the list to the adapter. Every new query resets pageNum to 1 and clears
 * searchBeans first, while onLoadMore only increments the page so rows accumulate.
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

public class SearchDutyActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{

	@ViewInject(R.id.tv_right)
	private TextView tv_right;
	@ViewInject(R.id.et_search)
	private EditText et_search;
	@ViewInject(R.id.tv_search_duty_city)
	private TextView tv_search_duty_city;
	@ViewInject(R.id.tv_search_duty_years)
	private TextView tv_search_duty_years;
	@ViewInject(R.id.tv_search_duty_moeny)
	private TextView tv_search_duty_moeny;
	@ViewInject(R.id.ll_nodata)
	private LinearLayout ll_nodata;
	@ViewInject(R.id.xlv_search_duty)
	private XListView xlv_search_duty;
	private String keyword = "";
	private int pageNum = 1;
	private Handler handler;
	private SearchChildAdapter adapter;
	/**
	 * Accumulates every page received since the last reset; the handler appends to it and the item
	 * click listener indexes into it.
	 */
	private List<SearchBean> searchBeans = new ArrayList<SearchBean>();
	
	/**
	 * Filter values sent with each request; they stay empty strings until a picker broadcast sets
	 * them from its "ids" extra.
	 */
	private String salary = "";
	private String years = "";
	private String city  = "";
	/**
	 * Two instances of the same receiver class, each registered for one action in onCreate and
	 * both unregistered in onDestroy.
	 */
	private MyReceiver myReceiver;
	private MyReceiver myReceiver2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_duty);
		ViewUtils.inject(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_DISCOVERYSEARCH2);
		myReceiver = new MyReceiver();
		registerReceiver(myReceiver, intentFilter);
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction(ACTION_SELECTADDRESS);
		myReceiver2 = new MyReceiver();
		registerReceiver(myReceiver2, intentFilter2);
		tv_right.setOnClickListener(this);
		tv_search_duty_city.setOnClickListener(this);
		tv_search_duty_years.setOnClickListener(this);
		tv_search_duty_moeny.setOnClickListener(this);
		xlv_search_duty.setXListViewListener(this);
		xlv_search_duty.setPullLoadEnable(true);
		xlv_search_duty.setPullRefreshEnable(true);
		adapter = new SearchChildAdapter(SearchDutyActivity.this);
		xlv_search_duty.setAdapter(adapter);
		xlv_search_duty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// List positions are shifted by one, so position 1 maps to the first bean;
					// position 0 or a row past the list throws, and the empty catch ignores the
					// tap.
					SearchBean bean = searchBeans.get(position-1);
					Intent intent  = new Intent(SearchDutyActivity.this,DiscoverySearchActivity.class);
					intent.putExtra("dutyid", bean.ids);
					intent.putExtra("distance", bean.distance);
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
		
		et_search.setOnKeyListener(new View.OnKeyListener() {           //键盘点击事件
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only an Enter key-down starts a search and consumes the event; every other key
				// returns false so the EditText handles it normally.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					// 先隐藏键盘
					InputMethodManager imm = (InputMethodManager) SearchDutyActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(SearchDutyActivity.this
							.getCurrentFocus().getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// The keyword is kept in a field because sosoAll reads it when its worker
					// builds the request, and later pages reuse it.
					keyword = et_search.getText().toString().trim();
					pageNum = 1;
					LoadingManager.getManager().showLoadingDialog(SearchDutyActivity.this);
					searchBeans.clear();
					// Every call in this class asks for 10 rows per page.
					sosoAll(pageNum, 10);
				} else {
					return false;
				}
				return true;
			}

		});
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			finish();
			// overridePendingTransition is called right after finish so the exit uses these
			// animations.
			overridePendingTransition(R.anim.out_left_in, R.anim.out_left_out);
			break;
		case R.id.tv_search_duty_city:
			// The address picker closes this loading dialog once it has read its city list.
			LoadingManager.getManager().showLoadingDialog(SearchDutyActivity.this);
			Intent intent  = new Intent(SearchDutyActivity.this,AddressSelectActivity.class);
			// The receiver handles an address broadcast only when its "types" extra is "3", the
			// same value sent here.
			intent.putExtra("types","3");
			startActivity(intent);
			break;
		case R.id.tv_search_duty_years:
			Intent intent00  = new Intent(SearchDutyActivity.this,DiscoverySearchSelectActivity.class);
			// The picker's returned "type" selects the field: the receiver maps "3" to years and
			// "2" to salary, matching the two buttons.
			intent00.putExtra("type","3");
			intent00.putExtra("gotoStr", "2");
			startActivity(intent00);
			break;
		case R.id.tv_search_duty_moeny:
			Intent intent01  = new Intent(SearchDutyActivity.this,DiscoverySearchSelectActivity.class);
			intent01.putExtra("type","2");
			intent01.putExtra("gotoStr", "2");
			startActivity(intent01);
			break;
		default:
			break;
		}
	}

	/**
	 * The parameter pageNum shadows the field, but keyword, salary, years and city are read from
	 * fields when the worker runs. For example, the second page sends page "2" and pnum "10". The
	 * response is posted with what = 1 so that views are changed only on the handler's thread.
	 */
	private void sosoAll(final int pageNum, final int reqCount) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.SOSOALL);
				baseRequestParams.addBodyParameter("code", cacheManager.getUserBean().getCode());
				baseRequestParams.addBodyParameter("qycode", cacheManager.getUserBean().getQycode());
				baseRequestParams.addBodyParameter("type","1");
				baseRequestParams.addBodyParameter("keyword", keyword);
				baseRequestParams.addBodyParameter("salary", salary);
				baseRequestParams.addBodyParameter("years", years);
				baseRequestParams.addBodyParameter("city", city);
				baseRequestParams.addBodyParameter("industry", "");
				baseRequestParams.addBodyParameter("page",String.valueOf(pageNum));
				baseRequestParams.addBodyParameter("pnum",String.valueOf(reqCount));
				LoginProtocol loginProtocol = new LoginProtocol();
				String resultStr = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = resultStr;
				handler.sendMessage(message);
				Log.i("search", "搜职位---->" + resultStr);
			}
		});
	}
	
	public SearchDutyActivity() {
		super();
		// Created in the constructor, which runs on the main thread, so this Handler binds to the
		// main looper and handleMessage may update views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					String json = (String) msg.obj;
					JSONObject j = null;
					try {
						 j = new JSONObject(json);
						 int code = j.getInt("errcode");
						 // With errcode 0, each object in the errmsg array becomes a SearchBean
						 // with itemtype "1" and is appended to the existing page list.
						 if (code == 0) {
							 ll_nodata.setVisibility(View.GONE);
							 xlv_search_duty.setVisibility(View.VISIBLE);
							 try {
								 JSONArray arr =j.getJSONArray("errmsg");
								 for (int i = 0; i < arr.length(); i++) {
									json = arr.getJSONObject(i).toString();
									SearchBean b2 = new Gson()
											.fromJson(json, SearchBean.class);
									b2.itemtype = "1";
									searchBeans.add(b2);
								}
							} catch (Exception e) {
							}
							 adapter.notifyList(searchBeans);
	    					 adapter.notifyDataSetChanged();
						}else if (code == 100) {
							// Errcode 100 shows the no-data view only when nothing is loaded yet;
							// on a later page the earlier rows remain visible.
							if (searchBeans.size() == 0) {
								xlv_search_duty.setVisibility(View.GONE);
								ll_nodata.setVisibility(View.VISIBLE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
     				// Runs for every response, including a JSON failure, so the loading dialog and
     				// both pull indicators always stop.
     				LoadingManager.getManager().dismissLoadingDialog();
     				onLoad();
				break;
				}
			}
		};
	}
	
	
	
	private static final String ACTION_DISCOVERYSEARCH2 = "com.discoverySearchSelect2";//筛选条件
	private static final String ACTION_SELECTADDRESS = "com.selectaddress";//区域筛选条件
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
		unregisterReceiver(myReceiver2);
	}

	/**
	 * Each accepted filter broadcast stores the "ids" value for the request, shows "typename" on
	 * its label, and restarts at page 1 with the list cleared.
	 */
	class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(final Context context, final Intent intent) {
			String action = intent.getAction();
			if (ACTION_DISCOVERYSEARCH2.equals(action)) {
				String type = intent.getStringExtra("type");
				if (type.equals("2")) {
					salary = intent.getStringExtra("ids");
					String typename = intent.getStringExtra("typename");
					tv_search_duty_moeny.setText(typename);
					searchBeans.clear();
					pageNum = 1;
					sosoAll(pageNum, 10);
				}else if (type.equals("3")) {
					years = intent.getStringExtra("ids");
					String typename = intent.getStringExtra("typename");
					tv_search_duty_years.setText(typename);
					searchBeans.clear();
					pageNum = 1;
					sosoAll(pageNum, 10);
				}
			}else if (ACTION_SELECTADDRESS.equals(action)) {
				String types = intent.getStringExtra("types");
				if (types.equals("3")) {
					String city_temp = intent.getStringExtra("typename");
					tv_search_duty_city.setText(city_temp);
					city = intent.getStringExtra("ids");
					searchBeans.clear();
					pageNum = 1;
					sosoAll(pageNum, 10);
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		// A pull-down discards all loaded rows and fetches page 1 again.
		pageNum = 1;
		searchBeans.clear();
		sosoAll(pageNum, 10);
	}

	@Override
	public void onLoadMore() {
		// Moves to the next page, for example from 1 to 2, and the handler appends those rows
		// after the ones already shown.
		pageNum++ ;
		sosoAll(pageNum, 10);
	}
	
	private void onLoad() {
		// Stops both indicators because the handler does not track whether a refresh or a
		// load-more started the request.
		xlv_search_duty.stopRefresh();
		xlv_search_duty.stopLoadMore();
		xlv_search_duty.setRefreshTime("刚刚");
	}
	
	
}
