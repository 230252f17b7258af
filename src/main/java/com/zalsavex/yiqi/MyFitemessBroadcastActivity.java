/*
 * Shows a pull-to-refresh, paged list of fitness broadcast entries from the jsfmsg request on
 * yq_note.php. jsfMsg sends the user code, the page number and a page size of 10 on a worker
 * thread and posts the JSON to the handler. The handler appends the parsed beans, switches between
 * the list and the empty view, and stops the XListView indicators. pageNum is shared state: a
 * refresh resets it to 1 and clears the list, a load-more increments it, and every response is
 * appended to broadcastBeans.
 */
package com.zalsavex.yiqi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.my.MyFitnessBroadcastBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.adapter.MyFitnessBroadcastAdapter;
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

public class MyFitemessBroadcastActivity extends BaseActivity implements
		OnClickListener, IXListViewListener {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.xlv_fitness)
	private XListView xlv_fitness;

	private MyFitnessBroadcastAdapter adapter;
	private List<MyFitnessBroadcastBean> broadcastBeans = new ArrayList<MyFitnessBroadcastBean>();

	@ViewInject(R.id.ll_nodata)
	private LinearLayout ll_nodata;

	/**
	 * Next page to request, starting at 1; onRefresh resets it and onLoadMore advances it before
	 * calling jsfMsg.
	 */
	private int pageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fitness_welfare_broadcast);
		ViewUtils.inject(this);

		iv_back.setOnClickListener(this);

		adapter = new MyFitnessBroadcastAdapter(this);
		xlv_fitness.setAdapter(adapter);

		xlv_fitness.setXListViewListener(this);
		xlv_fitness.setPullLoadEnable(true);
		xlv_fitness.setPullRefreshEnable(true);

		// Shown for the first page; the handler dismisses it after the response.
		LoadingManager.getManager().showLoadingDialog(this);

		jsfMsg(pageNum, 10);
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
		pageNum = 1;
		// Cleared before the request because the handler only appends.
		broadcastBeans.clear();
		jsfMsg(pageNum, 10);
	}

	@Override
	public void onLoadMore() {
		// After the first page, a load-more sends page=2, then 3, and so on, each time with
		// pnum=10.
		pageNum++;
		jsfMsg(pageNum, 10);
	}

	/**
	 * Both indicators are stopped because one handler serves refresh and load-more alike and does
	 * not track which one started the request.
	 */
	private void onLoad() {
		xlv_fitness.stopRefresh();
		xlv_fitness.stopLoadMore();
		xlv_fitness.setRefreshTime("刚刚");
	}

	/**
	 * The parameters shadow the field and are final, so the runnable keeps the value given at call
	 * time even if pageNum changes before the worker runs.
	 */
	private void jsfMsg(final int pageNum, final int reqCount) {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"jsfmsg", "yq_note.php");
				baseRequestParams.addBodyParameter("code", CacheManager
						.instance().getUserBean().getCode());
				baseRequestParams.addBodyParameter("page", pageNum + "");
				baseRequestParams.addBodyParameter("pnum", reqCount + "");

				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("gym", "我的健身房福利---->" + load);
			}
		});
	}

	/**
	 * Created on the main thread during construction, so the view updates in handleMessage run
	 * there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int err = jsonObject.getInt("errcode");

					if (err == 0) { // 可以正常解析
						// Each errmsg element is re-serialized and parsed by Gson into a
						// MyFitnessBroadcastBean before being appended.
						JSONArray array = jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < array.length(); i++) {
							String string = array.getJSONObject(i).toString();
							Gson g = new Gson();
							MyFitnessBroadcastBean broadcastBean = g
									.fromJson(string,
											MyFitnessBroadcastBean.class);
							broadcastBeans.add(broadcastBean);
						}
						adapter.notifyList(broadcastBeans);
						adapter.notifyDataSetChanged();
						ll_nodata.setVisibility(View.GONE);
						xlv_fitness.setVisibility(View.VISIBLE);
					} else {
						// A non-zero errcode keeps any items already loaded; the empty view
						// appears only when the list holds nothing.
						if (broadcastBeans.size() == 0) {
							ll_nodata.setVisibility(View.VISIBLE);
							xlv_fitness.setVisibility(View.GONE);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after a success, an error code or a JSONException alike, so the loader and
				// the pull indicators are reset in each of these cases.
				LoadingManager.getManager().dismissLoadingDialog();
				onLoad();
				break;

			default:
				break;
			}
		};
	};

}
