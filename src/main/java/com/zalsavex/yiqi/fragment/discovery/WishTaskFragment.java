/*
 * Shows the user's wish tasks as a paged list that loads 10 per page, supports pull to refresh and
 * pull to load more, and opens a task's detail screen when a row is tapped. Each fetch runs on a
 * worker thread and sends the raw response to a main-thread Handler. That Handler parses the rows
 * and appends them to the shared taskBeans list, then hands the list to the adapter. The page
 * counter and taskBeans together hold the paging state: refresh resets both, and load more only
 * advances the page.
 */
package com.zalsavex.yiqi.fragment.discovery;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MyWishTaskDetailActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.discovery.MyWishTaskBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.adapter.WishTaskAdapter;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WishTaskFragment extends BaseFragment implements XListView.IXListViewListener {

	@ViewInject(R.id.xlv_wish)
	private XListView xlv_wish;

	private WishTaskAdapter adapter;
	@ViewInject(R.id.ll_notdata)
	private LinearLayout ll_notdata;
	/**
	 * Holds every row loaded so far across pages; the adapter is given this same list after each
	 * successful response.
	 */
	private List<MyWishTaskBean> taskBeans = new ArrayList<MyWishTaskBean>();

	/**
	 * Page numbers start at 1; each load more asks for the next page, so after two of them the
	 * request carries page 3.
	 */
	private int pageNum = 1;
	private String types;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_wish_task, null);
		ViewUtils.inject(this, view);

		// Passed unchanged to the server as the "types" body field; the fragment must be created
		// with an arguments bundle or this line throws.
		types = getArguments().getString("types");

		adapter = new WishTaskAdapter(getActivity());

		xlv_wish.setAdapter(adapter);
		xlv_wish.setXListViewListener(this);
		xlv_wish.setPullLoadEnable(true);
		xlv_wish.setPullRefreshEnable(true);

		xlv_wish.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// XListView list positions are one ahead of taskBeans, so position 1
					// is the first bean; taps that map outside the list throw and are ignored by
					// the empty catch.
					MyWishTaskBean bean = taskBeans.get(position - 1);
					Intent intent = new Intent(getActivity(), MyWishTaskDetailActivity.class);
					intent.putExtra("ids", bean.ids);
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
		return view;
	}

	@Override
	public void initData() {
		// The loading dialog is dismissed by the Handler once any response for case 1 has been
		// handled.
		LoadingManager.getManager().showLoadingDialog(getActivity());
		myTaskList(pageNum, 10);
	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		// Responses are always appended to taskBeans, so the list must be emptied before
		// page 1 is requested again or rows would repeat.
		taskBeans.clear();
		myTaskList(pageNum, 10);
	}

	@Override
	public void onLoadMore() {
		pageNum++;
		myTaskList(pageNum, 10);
	}

	// 停止加载更多
	private void onLoad() {
		// Both indicators are stopped on every response, because the same handler path serves
		// refresh and load more.
		xlv_wish.stopRefresh();
		xlv_wish.stopLoadMore();
		xlv_wish.setRefreshTime("刚刚");
	}

	// 获取我的任务
	private void myTaskList(final int pageNum, final int reqCount) {
		// The method's pageNum parameter shadows the field, so the request uses the value captured
		// at call time even if the field changes before the thread runs.
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams("mytasklist", "yq_king.php");
				baseRequestParams.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
				baseRequestParams.addBodyParameter("types", types);
				baseRequestParams.addBodyParameter("page", String.valueOf(pageNum));
				baseRequestParams.addBodyParameter("pnum", String.valueOf(reqCount));

				LoginProtocol loginProtocol = new LoginProtocol();
				String resulet = loginProtocol.load(baseRequestParams);

				Message message = new Message();
				message.what = 1;
				message.obj = resulet;
				// Sending through the Handler moves JSON parsing and all view updates back to the
				// main thread.
				handler.sendMessage(message);

				Log.i("king", "我的---->" + resulet);
			}
		});
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the fragment.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					// On errcode 0, each object in the "errmsg" array is turned into a bean by
					// Gson and appended, so a second page adds to the rows of the first.
					if (errcode == 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < jsonArray.length(); i++) {
							String string = jsonArray.getJSONObject(i).toString();
							
							MyWishTaskBean bean = new Gson().fromJson(string, MyWishTaskBean.class);
							taskBeans.add(bean);
						}
						adapter.notifyList(taskBeans);
						adapter.notifyDataSetChanged();
						
						ll_notdata.setVisibility(View.GONE);
						xlv_wish.setVisibility(View.VISIBLE);
					} else if (errcode == 100) {
						// Errcode 100 counts as "no rows": the empty panel replaces the list only
						// when nothing is loaded yet, so an empty later page leaves the existing
						// rows on screen.
						if (taskBeans.size() == 0) {
							ll_notdata.setVisibility(View.VISIBLE);
							xlv_wish.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after a success, any other errcode, or a JSON parse failure, so the pull
				// indicators and dialog never stay up after a reply arrives.
				onLoad();
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			}
		};
	};
}
