/*
 * Shows one paged list of notices fetched with the NOTICES request, with the kind of notice picked
 * by the "type" argument. Every load runs the request on a worker thread and posts the raw JSON
 * reply to the handler. The handler parses the reply, appends the rows to allMsgBeans and
 * refreshes the adapter. Four things start a load: the first data load, pull-to-refresh, load-more
 * and a "com.accept" broadcast whose "isload" extra is "load". All paths share the page counter
 * pum and allMsgBeans: resets clear the list and set pum to 1, while load-more only increments pum
 * so new pages are appended.
 */
package com.zalsavex.yiqi.pager.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.home.HomeMessageBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.HomeMessageAdapter;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeMessageFragment extends BaseFragment implements XListView.IXListViewListener {

	private static final String ACTION_ACCEPT = "com.accept";
	@ViewInject(R.id.xlv_message)
	private XListView xlv_message;
	@ViewInject(R.id.ll_message_not_data)
	private LinearLayout ll_message_not_data;

	private String type;
	/**
	 * Sent as "page"; starts at 1, grows only in onLoadMore, and goes back to 1 on refresh or
	 * broadcast.
	 */
	private int pum = 1;
	/**
	 * Holds every parsed bean across all loaded pages; the adapter is handed this whole list after
	 * each successful reply.
	 */
	List<HomeMessageBean> allMsgBeans = new ArrayList<>();

	HomeMessageAdapter adapter;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_home_message, null);
		ViewUtils.inject(this, view);

		Bundle arguments = getArguments();
		// The creator sets the type, as HomeMessageLeaderFragment does with "2", "3" and "1".
		type = arguments.getString("type");

		adapter = new HomeMessageAdapter(getActivity());
		xlv_message.setAdapter(adapter);

		xlv_message.setXListViewListener(this);
		xlv_message.setPullLoadEnable(true);
		xlv_message.setPullRefreshEnable(true);

		return view;
	}

	@Override
	public void initData() {
		// Cleared before requesting so the reply fills an empty list instead of extending an old
		// one.
		allMsgBeans.clear();
		getMessage(type, pum, 10);
	}

	/**
	 * Builds the request from the cached code and the user's qycode plus type, page and page size,
	 * then waits for the reply on the worker thread; the final copies let the anonymous Runnable
	 * capture the arguments.
	 */
	private void getMessage(final String type, int pu, int pnum) {
		final int pageNum = pu;
		final int reqCount = pnum;
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.NOTICES);
				baseRequestParams.addBodyParameter("code", CacheManager.instance().getCode());
				baseRequestParams.addBodyParameter("qycode", CacheManager.instance().getUserBean().getQycode());
				baseRequestParams.addBodyParameter("type", type);
				baseRequestParams.addBodyParameter("page", String.valueOf(pageNum));
				baseRequestParams.addBodyParameter("pnum", String.valueOf(reqCount));
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);

				// what = 1 is the only case the handler acts on; obj carries the reply string
				// unparsed.
				Message message = new Message();
				message.what = 1;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("258", "total---->" + load);
			}
		});
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment, so the views and allMsgBeans
	 * are updated there rather than on the worker thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					// On errcode 0 each entry of the "errmsg" array becomes a HomeMessageBean via
					// Gson and is appended; for example, a 10-entry page 2 after a 10-entry page 1
					// leaves 20 beans.
					if (errcode == 0) {
						ll_message_not_data.setVisibility(View.GONE);
						JSONArray array = jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject2 = array.getJSONObject(i);
							HomeMessageBean msgBean = new Gson().fromJson(jsonObject2.toString(),
									HomeMessageBean.class);
							allMsgBeans.add(msgBean);
						}
						adapter.notifyList(allMsgBeans, type);
						adapter.notifyDataSetChanged();
					} else if (errcode == 100) {
						if (allMsgBeans.size() == 0) {
							ll_message_not_data.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after success, other error codes and parse failures alike, so the list's
				// refresh and load-more indicators are stopped in each case.
				onLoad();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		allMsgBeans.clear();
		pum = 1;
		getMessage(type, pum, 10);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// No upper bound is checked here; the server's reply decides whether more rows arrive.
		pum++;
		getMessage(type, pum, 10);
	}

	private void onLoad() {
		xlv_message.stopRefresh();
		xlv_message.stopLoadMore();
		xlv_message.setRefreshTime("刚刚");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// 动态注册广播
		IntentFilter intentFilter = new IntentFilter();
		// 指定广播接收的消息
		intentFilter.addAction(ACTION_ACCEPT);
		MyReceiver myBroadcastReceiver = new MyReceiver();
		// A new receiver is created and registered each time the view is created, before the base
		// class builds the view.
		registerViewReceiver(myBroadcastReceiver, intentFilter);

		return super.onCreateView(inflater, container, savedInstanceState);

	}

	// 广播接受者
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 判断广播消息
			if (ACTION_ACCEPT.equals(action)) {
				String load = intent.getStringExtra("isload");
				// Any other "isload" value leaves the list untouched.
				if (load.equals("load")) {
					allMsgBeans.clear();
					pum = 1;
					getMessage(type, pum, 10);
				}
			}
		}
	}
}
