/*
 * Shows a paged, pull-to-refresh list of job postings and opens a detail screen for the one
 * tapped. getRecruit posts each page request on a worker thread and sends the reply to handler.
 * handler runs on the main thread, parses it, appends the results to allRecruitBeans, refreshes
 * the adapter and stops the list's loading indicators. onRefresh clears the list and asks for page
 * 1 again. onLoadMore asks for the next page. Every request asks for 10 items.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.discovery.CompRecruitBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.DiscoveryPositionXlistviewAdapter;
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

public class DiscoveryPositionActivity extends BaseActivity implements
		IXListViewListener, OnClickListener {

	@ViewInject(R.id.tv_discovery_back)
	private TextView tv_discovery_back;

	@ViewInject(R.id.xlv_discovery)
	private XListView xlv_discovery;

	private DiscoveryPositionXlistviewAdapter adapter;

	/**
	 * Holds every page loaded so far. Item clicks index it by position less the list's header
	 * row, so its order must match the adapter.
	 */
	private List<CompRecruitBean> allRecruitBeans;
	/**
	 * Sent with every request. It is the cached code, or "" if reading the cache throws.
	 */
	private String ucode;

	/**
	 * The page last asked for. It starts at 1, onLoadMore raises it and onRefresh puts it back to
	 * 1.
	 */
	private int pageNum = 1;

	public DiscoveryPositionActivity() {
		allRecruitBeans = new ArrayList<CompRecruitBean>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_discovery_position);
		ViewUtils.inject(this);

		// 返回Discovery
		tv_discovery_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DiscoveryPositionActivity.this.finish();

			}
		});

		try {
			ucode = CacheManager.instance().getCode();
		} catch (Exception e) {
			ucode = "";
		}

		initAdapter();

		// 第一次进来 请求第一页数据
		getRecruit(pageNum, 10);

	}

	/**
	 * Created while the activity is being built on the main thread, so handleMessage runs there
	 * and can touch the views and the adapter.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					// A nonzero errcode adds nothing. The list still stops its indicators below.
					if (errcode == 0) {
						// 1.1 解析为一个数组 解析为实体类
						JSONArray array = jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject2 = array.getJSONObject(i);
							String string = jsonObject2.toString();
							CompRecruitBean comp = new Gson().fromJson(string,
									CompRecruitBean.class);
							allRecruitBeans.add(comp);
						}

						adapter.notifyList(allRecruitBeans);
						adapter.notifyDataSetChanged();

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Runs after success, after an error code and after a parse failure alike, so the
				// pull or load indicator never stays spinning.
				onLoad();

				break;

			default:
				break;
			}

		};
	};

	private void initAdapter() {
		xlv_discovery.setXListViewListener(this);
		xlv_discovery.setPullLoadEnable(true);
		xlv_discovery.setPullRefreshEnable(true);
		adapter = new DiscoveryPositionXlistviewAdapter(this);
		xlv_discovery.setAdapter(adapter);

		xlv_discovery.setOnItemClickListener(new OnItemClickListener() {

			// Taps open DiscoveryActivity, passing the tapped posting's jid and "index" set to
			// "1".
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 每一个点击对应的实体类
				CompRecruitBean recruitBean = allRecruitBeans.get(position - 1);
				// 点击item的jid
				String jid = recruitBean.jid;

				// item点击进入相应的详情页 进行拿到信息跳转职位详情页
				Intent intent = new Intent(DiscoveryPositionActivity.this,
						DiscoveryActivity.class);
				intent.putExtra("index", "1");
				intent.putExtra("jid", jid);

				DiscoveryPositionActivity.this.startActivity(intent);
			}
		});

	}

	// 刷新
	@Override
	public void onRefresh() {

		// The list is emptied at once, and the adapter is told straight away.
		allRecruitBeans.clear();
		adapter.notifyList(allRecruitBeans);
		adapter.notifyDataSetChanged();
		// 子线程
		pageNum = 1;
		// pageNum is reset before the call, so the next load-more asks for page 2.
		getRecruit(pageNum, 10);

	}

	// 加载更多
	@Override
	public void onLoadMore() {
		// The page number goes up before the reply arrives. If the request fails, the next
		// load-more skips ahead anyway.
		pageNum++;
		// 子线程
		getRecruit(pageNum, 10);

	}

	private void onLoad() {
		xlv_discovery.stopRefresh();
		xlv_discovery.stopLoadMore();

		// 加刷新时间
		xlv_discovery.setRefreshTime("刚刚");
	}

	// 请求职位
	private void getRecruit(final int pageNum, final int reqCount) {

		// Both parameters are final, so the runnable keeps the page number as it was at call time,
		// even if the field changes before it runs.
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						RequstYQLH.COMPANY_INDEX3);
				baseRequestParams.addBodyParameter("ucode", ucode);
				baseRequestParams.addBodyParameter("code", "");
				baseRequestParams.addBodyParameter("page", String.valueOf(pageNum));
				baseRequestParams.addBodyParameter("pnum", String.valueOf(reqCount));

				LoginProtocol loginProtocol = new LoginProtocol();
				// The call blocks, which is why it runs off the main thread. Its result goes to
				// handler unparsed.
				String load = loginProtocol.load(baseRequestParams);

				Message message = new Message();
				message.what = 1;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("000", "招聘" + load);
			}

		});

	}

	@Override
	public void onClick(View v) {
		// No view ids are handled, so every click falls through to default.
		switch (v.getId()) {

		default:
			break;
		}

	}

}
