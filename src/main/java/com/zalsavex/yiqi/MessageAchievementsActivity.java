/*
 * Shows a paged list of type "3" messages in a pull-to-refresh XListView. getMessage sends code,
 * qycode, type, page and page size to the NOTICES endpoint on a worker thread and posts the raw
 * reply to handler. The handler appends each "errmsg" entry to allMsgBeans, hands the whole list
 * to the adapter, then stops both list indicators. onRefresh clears the list and returns to page
 * 1, while onLoadMore moves to the next page and appends its batch. Pressing back sends a
 * "com.messageFragmentNum" broadcast with types "2" and then finishes.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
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

/**
 * 消息 业绩
 */
public class MessageAchievementsActivity extends BaseActivity implements XListView.IXListViewListener {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	HomeMessageAdapter adapter;
	/**
	 * The 1-based number of the last page requested: onRefresh resets it to 1 and onLoadMore
	 * increments it, so two load-mores after the first load request page 3.
	 */
	private int page = 1;
	@ViewInject(R.id.xlv_message)
	private XListView xlv_message;
	// 实例化消息类的list
	List<HomeMessageBean> allMsgBeans = new ArrayList<HomeMessageBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message_achievements);
		ViewUtils.inject(this);
		adapter = new HomeMessageAdapter(this);
		xlv_message.setAdapter(adapter);
		xlv_message.setXListViewListener(this);// 设置XList监听及是否可刷新
		// With both gestures enabled, the listener callbacks onRefresh and onLoadMore are what
		// change page.
		xlv_message.setPullLoadEnable(true);
		xlv_message.setPullRefreshEnable(true);
		allMsgBeans.clear();
		getMessage("3", page, 10);

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction("com.messageFragmentNum");
				intent.putExtra("types", "2");
				sendBroadcast(intent);
				finish();
			}
		});
	}

	// 自己请求服务器
	private void getMessage(final String type, final int page, final int pnum) {
		// type, page and pnum are captured as finals, so the page sent is the one passed at call
		// time, even if the field changes afterwards.
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				String load1 = "";
				BaseRequestParams params = new BaseRequestParams(RequstYQLH.NOTICES);
				params.addBodyParameter("code", CacheManager.instance().getCode());
				params.addBodyParameter("qycode", CacheManager.instance().getUserBean().getQycode());
				params.addBodyParameter("type", type);
				params.addBodyParameter("page", String.valueOf(page));
				// pnum is the page size; every call in this class passes 10.
				params.addBodyParameter("pnum", String.valueOf(pnum));
				LoginProtocol protocol = new LoginProtocol();
				load1 = protocol.load(params);
				// *****刷新*****
				Message msg = new Message();
				msg.what = 1;
				msg.obj = load1;
				handler.sendMessage(msg);
				Log.i("258", "total---->" + load1);
			}
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jb = new JSONObject(json);
					int errcode = jb.getInt("errcode");
					if (errcode == 0) {
						JSONArray jarray = jb.getJSONArray("errmsg");
						for (int i = 0; i < jarray.length(); i++) {
							JSONObject j = jarray.getJSONObject(i);
							Gson gson = new Gson();
							HomeMessageBean homeMsgBean = gson.fromJson(j.toString(), HomeMessageBean.class);
							allMsgBeans.add(homeMsgBean);
						}
						// The adapter receives the full accumulated list, tagged with the same
						// type "3" that was used in the request.
						adapter.notifyList(allMsgBeans, "3");
						adapter.notifyDataSetChanged();
					} else if (errcode == 100) {
						int size = allMsgBeans.size();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// onLoad runs after every parse outcome, including a JSONException or a nonzero
				// errcode, so the spinners stop even when no rows were added.
				onLoad();
				break;
			}
		};
	};

	// 下拉刷新更新
	@Override
	public void onRefresh() {
		// 清空刷新集合，重新添加
		allMsgBeans.clear();
		// page must be reset here because onLoadMore increments from its current value.
		page = 1;
		getMessage("3", page, 10);
	}

	// 上拉加载
	@Override
	public void onLoadMore() {
		// page is advanced before the request, so it names the page now being fetched; an empty
		// reply does not roll it back.
		page++;
		getMessage("3", page, 10);
	}

	// 下拉刷新停止的方法,上拉加载结束的方法
	private void onLoad() {
		xlv_message.stopRefresh();
		xlv_message.stopLoadMore();
		xlv_message.setRefreshTime("刚刚");
	}

}
