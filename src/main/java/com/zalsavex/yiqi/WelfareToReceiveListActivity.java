/*
 * Lists, page by page with pull-to-refresh, the people who received the welfare article named by
 * the "ids" extra. onCreate and the list listeners call myList, which sends the request on a
 * worker thread and posts the raw reply to handler. handler parses the reply with Gson, appends
 * the rows to toReceiveBeans, and either refreshes the adapter or shows the empty view. Tapping a
 * row opens that person's info screen using their code.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.discovery.WelfareToReceiveBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.adapter.WelfareToReceiveAdapter;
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
 * 福利文章领取人员
 */
public class WelfareToReceiveListActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.tv_welfare_receive_title)
	private TextView tv_welfare_receive_title;

	@ViewInject(R.id.xlv_welfare)
	private XListView xlv_welfare;

	@ViewInject(R.id.ll_notdata)
	private LinearLayout ll_notdata;

	/**
	 * One-based page to request next; reset on refresh and incremented on load-more.
	 */
	private int pageNum = 1;
	/**
	 * Holds every row loaded since the last refresh; taps index into it.
	 */
	private List<WelfareToReceiveBean> toReceiveBeans = new ArrayList<>();

	private String ids;
	private WelfareToReceiveAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welfare_toreceivel);
		ViewUtils.inject(this);

		iv_back.setOnClickListener(this);

		// Read once here and sent as the article id with every page request.
		ids = getIntent().getStringExtra("ids");
		String title = getIntent().getStringExtra("title");

		tv_welfare_receive_title.setText(title);
		adapter = new WelfareToReceiveAdapter(this);
		xlv_welfare.setAdapter(adapter);
		/** 设置监听-实现上拉更新和下拉更新 */
		xlv_welfare.setXListViewListener(this);
		xlv_welfare.setPullLoadEnable(true);
		xlv_welfare.setPullRefreshEnable(true);

		xlv_welfare.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				/** 点击 查看 领取人信息 */
				try {
					// The header takes position 0, so position 1 maps to index 0. A header tap
					// throws and is caught below.
					WelfareToReceiveBean bean = toReceiveBeans
							.get(position - 1);

					Intent intent = new Intent(
							WelfareToReceiveListActivity.this,
							ReadNameInfoAcitivity.class);
					intent.putExtra("code", bean.code);
					intent.putExtra("info", "1");
					startActivity(intent);

				} catch (Exception e) {
				}

			}
		});

		// Dismissed by handler after the reply to this first request.
		LoadingManager.getManager().showLoadingDialog(this);
		myList(pageNum, 10);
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

	/** 下拉刷新-监听 调用 */
	@Override
	public void onRefresh() {
		/** 清空列表数据 ,防止刷新重复的数据 */
		toReceiveBeans.clear();
		pageNum = 1;

		// The rows were cleared above, so page 1 replaces the old content instead of adding to it.
		myList(pageNum, 10);
	}

	/** 上拉更新-监听 调用 */
	@Override
	public void onLoadMore() {
		/** 下标自增1 */
		pageNum++;
		// pageNum is advanced before the request, so after a refresh the first load-more asks for
		// page 2.
		myList(pageNum, 10);
	}

	/**
	 * 设置 刷新时间为“刚刚”
	 */
	private void onLoad() {
		xlv_welfare.stopRefresh();
		xlv_welfare.stopLoadMore();
		xlv_welfare.setRefreshTime("刚刚");
	}

	/**
	 * 获取领取过本文章、不是自己的人员
	 */
	public void myList(final int pageNum, final int reqCount) {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {

				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"flperson", "yq_coupon.php");
				/** 添加参数 */
				baseRequestParams.addBodyParameter("code", cacheManager
						.getUserBean().getCode());
				/** 文章id */
				baseRequestParams.addBodyParameter("id", ids);
				/** 换页 */
				baseRequestParams
						.addBodyParameter("page", String.valueOf(pageNum));
				/** 每页显示条数 */
				baseRequestParams.addBodyParameter("pnum",
						String.valueOf(reqCount));

				/** 获取服务器数据 */
				LoginProtocol loginProtocol = new LoginProtocol();
				// Blocks on the worker thread; the raw reply is posted to handler as what 1.
				String load = loginProtocol.load(baseRequestParams);

				Message message = new Message();
				message.what = 1;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("trt", "领取人员-->" + load);
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String data = (String) msg.obj;

				try {
					JSONObject object = new JSONObject(data);
					int result = object.getInt("errcode");
					// errcode 0 hides the empty view and appends the page; 100 shows the empty
					// view only when no rows were loaded earlier.
					if (result == 0) {
						ll_notdata.setVisibility(View.GONE);
						xlv_welfare.setVisibility(View.VISIBLE);

						JSONArray array = object.getJSONArray("errmsg");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object2 = array.getJSONObject(i);
							String json = object2.toString();
							WelfareToReceiveBean bean;
							bean = new Gson().fromJson(json,
									WelfareToReceiveBean.class);
							toReceiveBeans.add(bean);

						}

						adapter.notifyList(toReceiveBeans);
						adapter.notifyDataSetChanged();

					} else if (result == 100) {
						if (toReceiveBeans.size() == 0) {
							ll_notdata.setVisibility(View.VISIBLE);
							xlv_welfare.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Runs after every reply, including one whose JSON failed to parse, so the
				// spinners and the loading dialog are closed either way.
				onLoad();

				LoadingManager.getManager().dismissLoadingDialog();
				break;

			default:
				break;
			}

		};
	};

}
