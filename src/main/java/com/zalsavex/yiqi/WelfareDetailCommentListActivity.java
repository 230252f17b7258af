/*
 * Shows the paged comment list for one welfare item, identified by the "ids" extra, with
 * pull-to-refresh and load-more. flTalks fetches one page of 10 on a worker thread and posts the
 * response to handler. The handler appends the parsed beans to allCommentBeans, passes the whole
 * list to the adapter and stops the list's refresh and load-more indicators. onRefresh clears the
 * list and returns to page 1, and onLoadMore moves to the next page. allCommentBeans and pageNum
 * are shared between these callbacks and the handler.
 */
package com.zalsavex.yiqi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.discovery.WelfareDetailCommentBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.adapter.WelfareDetailCommentAdapter;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelfareDetailCommentListActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	@ViewInject(R.id.xlv_welfare)
	private XListView xlv_welfare;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.ll_notdata)
	private LinearLayout ll_notdata;

	private WelfareDetailCommentAdapter adapter;
	/**
	 * Item id from the Intent, sent as "id" with every page request.
	 */
	private String ids;

	/**
	 * 1-based page index sent as "page"; onRefresh resets it and onLoadMore increments it.
	 */
	private int pageNum = 1;
	private List<WelfareDetailCommentBean> allCommentBeans = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welfare_detail_comment_list);
		ViewUtils.inject(this);
		iv_back.setOnClickListener(this);
		ids = getIntent().getStringExtra("ids");
		adapter = new WelfareDetailCommentAdapter(
				WelfareDetailCommentListActivity.this);
		xlv_welfare.setAdapter(adapter);
		xlv_welfare.setXListViewListener(this);
		xlv_welfare.setPullLoadEnable(true);
		xlv_welfare.setPullRefreshEnable(true);
		LoadingManager.getManager().showLoadingDialog(this);
		// The first load requests page 1 with 10 rows; the dialog is dismissed when the handler
		// processes the response.
		flTalks(pageNum, 10);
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
		// Clearing before the request means the handler's appends for page 1 start from an empty
		// list.
		allCommentBeans.clear();
		pageNum = 1;
		flTalks(pageNum, 10);

	}

	@Override
	public void onLoadMore() {
		// Each load-more asks for the next page; for example, two load-mores after the first page
		// request page 3.
		pageNum++;
		flTalks(pageNum, 10);
	}

	/**
	 * Called after each handled response to end whichever indicator is active and set the
	 * refresh-time label to the fixed 刚刚 text.
	 */
	private void onLoad() {
		xlv_welfare.stopRefresh();
		xlv_welfare.stopLoadMore();
		xlv_welfare.setRefreshTime("刚刚");
	}

	/*
	 * 获取福利评论列表
	 */
	public void flTalks(final int pageNum, final int reqCount) {
		// pageNum here is the method parameter, captured for the worker thread, so later changes
		// to the field do not affect a request already started.
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("fltalks",
						"yq_coupon.php");
				params.addBodyParameter("code", cacheManager.getUserBean()
						.getCode());
				params.addBodyParameter("id", ids);
				params.addBodyParameter("page", String.valueOf(pageNum));
				// pnum is the page size; every caller in this class passes 10.
				params.addBodyParameter("pnum", String.valueOf(reqCount));
				LoginProtocol loginProtocol = new LoginProtocol();
				String json = loginProtocol.load(params);
				Message message = new Message();
				message.what = 1;
				message.obj = json;
				handler.sendMessage(message);
				Log.i("trt", "福利详情-->" + json);

			}
		});
	}

	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					// errcode 0 appends the page's rows and shows the list. errcode 100 shows the
					// empty placeholder only when nothing has been loaded yet, so a 100 after
					// earlier pages leaves the existing rows. Other codes change nothing.
					if (errcode == 0) {// 接口成功
						try {
							JSONArray array = jsonObject.getJSONArray("errmsg");
							for (int i = 0; i < array.length(); i++) {
								String str = array.getJSONObject(i).toString();
								WelfareDetailCommentBean commentBean = new Gson()
										.fromJson(str,
												WelfareDetailCommentBean.class);
								allCommentBeans.add(commentBean);
							}
							// The adapter receives the full accumulated list, not just the new
							// page.
							adapter.notifyList(allCommentBeans);
							adapter.notifyDataSetInvalidated();
							ll_notdata.setVisibility(View.GONE);
							xlv_welfare.setVisibility(View.VISIBLE);
						} catch (Exception e) {

						}
					} else if (errcode == 100 && allCommentBeans.size() == 0) {
						ll_notdata.setVisibility(View.VISIBLE);
						xlv_welfare.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached for every errcode and after a JSONException, so the pull indicators and
				// the loading dialog are closed in those cases as well.
				onLoad();
				LoadingManager.getManager().dismissLoadingDialog();
				break;

			default:
				break;
			}
		};
	};
}
