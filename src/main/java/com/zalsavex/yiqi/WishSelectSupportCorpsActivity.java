/*
 * Lists support teams page by page, with keyword search, and passes the chosen team back to
 * MyFitnessMakeAWishActivity. Each load goes through helperList on a worker thread and returns to
 * handler, which appends the parsed items to supportCorpsBeans and hands the whole list to the
 * adapter. Pull-to-refresh and a search both clear the list and start again at page 1, while
 * load-more asks for the next page. Every request asks for 10 items.
 */
package com.zalsavex.yiqi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.discovery.WishSupportCorpsBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.adapter.WishSupportCorpsAdapter;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的祝愿-心愿许愿-选择支援团
 */
public class WishSelectSupportCorpsActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	/** 返回 **/
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	/** 搜索 **/
	@ViewInject(R.id.et_search)
	private EditText et_search;

	/** 没有数据的显示 **/
	@ViewInject(R.id.ll_notdata)
	private LinearLayout ll_notdata;

	/** 支援团列表 **/
	@ViewInject(R.id.xlv_wish)
	private XListView xlv_wish;

	private WishSupportCorpsAdapter adapter;
	/**
	 * Starts at 1 and is reset to 1 by a refresh or a search, and onLoadMore raises it by one;
	 * words stays null until the first search.
	 */
	private int pageNum = 1;
	// 搜索词
	private String words;
	/**
	 * Items from all loaded pages build up here, and only a refresh or a search clears the list.
	 */
	private List<WishSupportCorpsBean> supportCorpsBeans = new ArrayList<WishSupportCorpsBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_support_corps);
		ViewUtils.inject(this);

		iv_back.setOnClickListener(this);

		adapter = new WishSupportCorpsAdapter(this);
		xlv_wish.setAdapter(adapter);
		xlv_wish.setXListViewListener(this);
		xlv_wish.setPullLoadEnable(true);
		xlv_wish.setPullRefreshEnable(true);

		xlv_wish.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				try {
					// The list's header row takes position 0, so the first team is at position 1
					// and index 0, and any exception, such as a tap on the header giving index -1,
					// is ignored.
					WishSupportCorpsBean supportCorpsBean = supportCorpsBeans
							.get(position - 1);
					// The chosen team's ids and shopname are handed over through a static setter
					// before this screen closes.
					MyFitnessMakeAWishActivity.setData(supportCorpsBean.ids,
							supportCorpsBean.shopname);
					finish();
				} catch (Exception e) {
				}
			}
		});

		et_search.setOnKeyListener(new android.view.View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Only the key-down of Enter starts a search, and returning true consumes it so
				// the key-up is not acted on.
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					// 得到InputMethodManager的实例
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// 关闭软键盘
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					words = et_search.getText().toString().trim();
					supportCorpsBeans.clear();
					pageNum = 1;
					LoadingManager.getManager().showLoadingDialog(
							WishSelectSupportCorpsActivity.this);
					helperList(pageNum, 10);
					return true;
				} else {
					return false;
				}
			}
		});

		LoadingManager.getManager().showLoadingDialog(this);
		// The first load runs with words still null.
		helperList(pageNum, 10);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Clearing before the request means the reply repopulates the list from page 1 instead of
		// adding to stale rows.
		supportCorpsBeans.clear();
		pageNum = 1;
		helperList(pageNum, 10);
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request, so page 2 is asked for after the first page.
		pageNum++;
		helperList(pageNum, 10);
	}

	/**
	 * Both indicators are stopped on every reply, whichever gesture started the request.
	 */
	private void onLoad() {
		xlv_wish.stopRefresh();
		xlv_wish.stopLoadMore();
		xlv_wish.setRefreshTime("刚刚");
	}

	// 支援队列表
	public void helperList(final int pageNum, final int reqCount) {
		// The final pageNum parameter, not the field, is captured by the worker runnable, so later
		// changes to the field do not change this request.
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {

				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"helperlist", "yq_smallsoft.php");
				baseRequestParams.addBodyParameter("code", CacheManager
						.instance().getUserBean().getCode());
				baseRequestParams.addBodyParameter("keywords", words);
				baseRequestParams.addBodyParameter("page", String.valueOf(pageNum));
				baseRequestParams.addBodyParameter("pnum", String.valueOf(reqCount));
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = load;
				handler.sendMessage(message);

				Log.i("wish", "心愿列表-->" + load);
			}
		});

	}

	/**
	 * Runs on the main looper, so the adapter and views are updated on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");

					if (errcode == 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < jsonArray.length(); i++) {
							String jsonString = jsonArray.getJSONObject(i)
									.toString();
							WishSupportCorpsBean supportCorpsBean = new Gson()
									.fromJson(jsonString,
											WishSupportCorpsBean.class);
							// Each array element is turned back into a string and mapped onto
							// WishSupportCorpsBean by Gson.
							supportCorpsBeans.add(supportCorpsBean);
						}
						adapter.notifyList(supportCorpsBeans);
						adapter.notifyDataSetChanged();

						ll_notdata.setVisibility(View.GONE);
						xlv_wish.setVisibility(View.VISIBLE);

					} else if (errcode == 100) {
						// errcode 100 shows the empty view only when nothing has loaded yet, so a
						// load-more past the last page keeps the existing rows.
						if (supportCorpsBeans.size() == 0) {
							ll_notdata.setVisibility(View.VISIBLE);
							xlv_wish.setVisibility(View.GONE);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The indicators and the loading dialog are cleared after the try/catch, so they
				// also close when parsing fails.
				onLoad();
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			}

		}
	};

}
