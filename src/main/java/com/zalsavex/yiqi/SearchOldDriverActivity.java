/*
 * Searches yq_sosoall.php with type "7", adding an industry filter that is picked on a separate
 * select screen. Enter, pull-down refresh and pull-up load-more all call sosoAll. sosoAll sends
 * keyword, industry and the page from a worker thread and passes the raw response to handler on
 * the UI thread. The handler appends the parsed rows to searchBeans and refreshes the adapter. The
 * industry choice comes back asynchronously: tapping rl_search_olddriver opens the select screen,
 * and MyReceiver stores the broadcast result in industry, which the next request uses. A caller
 * can also ask for a first page on open through the "load" extra.
 */
package com.zalsavex.yiqi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.home.SearchBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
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

public class SearchOldDriverActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	@ViewInject(R.id.tv_right)
	private TextView tv_right;
	@ViewInject(R.id.xlv_search_duty)
	private XListView xlv_search_duty;
	@ViewInject(R.id.et_search)
	private EditText et_search;
	@ViewInject(R.id.ll_nodata)
	private LinearLayout ll_nodata;
	@ViewInject(R.id.rl_search_olddriver)
	private RelativeLayout rl_search_olddriver;
	/**
	 * Last text submitted with Enter; refresh and load-more resend it together with the current
	 * industry.
	 */
	private String keyword = "";
	/**
	 * Current page; reset to 1 by a new search or refresh and raised only by onLoadMore.
	 */
	private int pageNum = 1;
	/**
	 * Every row loaded so far across pages, shared between the handler, which appends to it, and
	 * the item click, which reads from it.
	 */
	private List<SearchBean> searchBeans = new ArrayList<>();
	private SearchChildAdapter adapter;
	/**
	 * Sent as the industry parameter with every request from this screen; set by MyReceiver.
	 */
	private String industry = "";
	private static final String ACTION_DISCOVERYSEARCH2 = "com.discoverySearchSelect2";
	/**
	 * Registered in onCreate and unregistered in onDestroy, so industry can change only while this
	 * screen exists.
	 */
	private MyReceiver myReceiver;
	@ViewInject(R.id.tv_search_olddriver)
	private TextView tv_search_olddriver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_olddriver);
		ViewUtils.inject(this);
		myReceiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_DISCOVERYSEARCH2);
		registerAppReceiver(this, myReceiver, intentFilter);
		tv_right.setOnClickListener(this);
		rl_search_olddriver.setOnClickListener(this);
		xlv_search_duty.setXListViewListener(this);
		xlv_search_duty.setPullLoadEnable(true);
		xlv_search_duty.setPullRefreshEnable(true);
		// This adapter also gets an ItemViewClick, which receives clicks on buttons inside rows.
		adapter = new SearchChildAdapter(SearchOldDriverActivity.this,new ItemViewClick());
		xlv_search_duty.setAdapter(adapter);
		xlv_search_duty.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				try {
					// Position 1 maps to searchBeans.get(0) because the click position runs one
					// ahead of the data index; an out-of-range click is swallowed by the catch.
					SearchBean bean = searchBeans.get(position - 1);
					Intent intent = new Intent(SearchOldDriverActivity.this,
							WishTaskDetailActivity.class);
					// ids is sent as a plain extra, and no dianp flag goes to this detail screen.
					intent.putExtra("ids", bean.ids);
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
		et_search.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of Enter starts a search, so one press runs one request;
				// returning true consumes the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) SearchOldDriverActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(SearchOldDriverActivity.this
							.getCurrentFocus().getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					keyword = et_search.getText().toString().trim();
					// The page reset and the list clear happen before the request, so the new
					// search replaces the old rows instead of appending to them.
					pageNum = 1;
					LoadingManager.getManager().showLoadingDialog(
							SearchOldDriverActivity.this);
					searchBeans.clear();
					sosoAll(pageNum, 10);
					return true;
				}
				return false;
			}
		});
		// With a non-empty "load" extra, the first page is fetched at once with an empty keyword
		// and an empty industry, and no loading dialog is shown.
		String str = getIntent().getStringExtra("load");
		if (!TextUtils.isEmpty(str)) {
			sosoAll(pageNum, 10);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			finish();
			overridePendingTransition(R.anim.out_left_in, R.anim.out_left_out);
			break;
		case R.id.rl_search_olddriver:
			Intent intent = new Intent(SearchOldDriverActivity.this,
					DiscoverySearchSelectActivity.class);
			// Opens the select screen with fixed type "6" and gotoStr "2". The chosen industry
			// comes back through the ACTION_DISCOVERYSEARCH2 broadcast to MyReceiver.
			intent.putExtra("type", "6");
			intent.putExtra("gotoStr", "2");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs one page request on a worker thread with reqCount as the page size, so sosoAll(3, 10)
	 * asks for page=3 and pnum=10. keyword and industry are read from the fields when the worker
	 * runs, not when the call is made.
	 */
	private void sosoAll(final int pageNum, final int reqCount) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"soso", "yq_sosoall.php");
				baseRequestParams.addBodyParameter("code", cacheManager
						.getUserBean().getCode());
				baseRequestParams.addBodyParameter("qycode", cacheManager
						.getUserBean().getQycode());
				baseRequestParams.addBodyParameter("type", "7");
				baseRequestParams.addBodyParameter("keyword", keyword);
				baseRequestParams.addBodyParameter("salary", "");
				baseRequestParams.addBodyParameter("years", "");
				baseRequestParams.addBodyParameter("city", "");
				// industry is the only filter that is not sent empty; it holds the ids MyReceiver
				// last stored, or an empty string if nothing was picked.
				baseRequestParams.addBodyParameter("industry", industry);
				baseRequestParams.addBodyParameter("page",
						String.valueOf(pageNum));
				baseRequestParams.addBodyParameter("pnum",
						String.valueOf(reqCount));
				LoginProtocol loginProtocol = new LoginProtocol();
				String str = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = str;
				// Views are updated in handler because only the UI thread may change them.
				handler.sendMessage(message);
				Log.i("search", "搜全部---->" + str);
			}
		});
	}

	/**
	 * Constructed with no Looper argument while the activity is built, so it runs on the main
	 * thread and can touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						ll_nodata.setVisibility(View.GONE);
						xlv_search_duty.setVisibility(View.VISIBLE);
						try {
							// Every errmsg element becomes a SearchBean tagged itemtype "7"; a bad
							// element ends the loop early, but the rows parsed before it stay.
							JSONArray array1 = jsonObject.getJSONArray("errmsg");
							for (int i = 0; i < array1.length(); i++) {
								String str1 = array1.getJSONObject(i)
										.toString();
								SearchBean dutyBean = new Gson().fromJson(
										str1, SearchBean.class);
								dutyBean.itemtype = "7";
								searchBeans.add(dutyBean);
							}
						} catch (Exception e) {
						}
						adapter.notifyList(searchBeans);
						adapter.notifyDataSetChanged();
					} else {
						// The empty view appears for code 100 only while nothing is loaded; if
						// rows are already shown, for example after a load-more beyond the last
						// page, they stay visible.
						if (errcode == 100 && searchBeans.size() == 0) {
							ll_nodata.setVisibility(View.VISIBLE);
							xlv_search_duty.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after a JSONException as well, so the loading dialog and the pull
				// indicators still close when the body cannot be parsed.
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
		// Refresh repeats the last keyword and industry from page 1 without the loading dialog.
		pageNum = 1;
		searchBeans.clear();
		sosoAll(pageNum, 10);
	}

	@Override
	public void onLoadMore() {
		// Appends instead of replacing: from page 1, one load-more requests page 2 and the list
		// can grow from 10 to 20 rows.
		pageNum++;
		sosoAll(pageNum, 10);
	}

	@Override
	protected void onDestroy() {
		// Paired with the registration in onCreate.
		unregisterReceiver(myReceiver);
		super.onDestroy();
	}

	/**
	 * Takes the industry chosen on the select screen (type "6"): the next search sends its ids.
	 */
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both the action and type "6" must match, so select-screen broadcasts for other types
			// leave industry and the label unchanged.
			if (ACTION_DISCOVERYSEARCH2.equals(intent.getAction()) && "6".equals(intent.getStringExtra("type"))) {
				industry = intent.getStringExtra("ids");
				tv_search_olddriver.setText(intent.getStringExtra("typename"));
			}
		}
	}

	private void onLoad() {
		xlv_search_duty.stopRefresh();
		xlv_search_duty.stopLoadMore();
		xlv_search_duty.setRefreshTime("刚刚");
	}

	/**
	 * Row-button callback from the adapter: it casts the row object to SearchBean and stores the
	 * row position in selectPosition.
	 */
	class ItemViewClick implements ViewCallBack {

		@Override
		public void onBtnClick(View v, View rootView, Object object,
				final int position) {
			SearchBean bean = (SearchBean) object;
			selectPosition = position;
			v.getId();
		}
	}

	private String selectCode;
	private int selectPosition;
}
