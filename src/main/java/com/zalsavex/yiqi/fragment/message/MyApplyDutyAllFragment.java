/*
 * Lists positions the user applied to, filtered by the "types" argument, with pull-to-refresh and
 * load-more paging. A tap opens either an application detail screen or a search screen. initData
 * shows a loading dialog and calls getresum2, which fetches on a background thread and posts the
 * reply to the handler. The handler parses the entries into feedbackBeans, updates the adapter and
 * the empty view, dismisses the dialog and stops the list indicators. onRefresh and onLoadMore
 * reuse getresum2 with a reset or advanced page. A broadcast carrying ACTION_APPLYDUTYALLFRAGMENT
 * triggers onRefresh, but only in the instance whose "types" is "1".
 */
package com.zalsavex.yiqi.fragment.message;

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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.DiscoverySearchActivity;
import com.zalsavex.yiqi.MyApplyDutyDetailActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.message.MessageDeliveryFeedbackBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.MyDeliveryFeedbackAdapter;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApplyDutyAllFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {
	@ViewInject(R.id.xlv_message)
	private XListView xlv_message;

	@ViewInject(R.id.ll_nodata)
	private LinearLayout ll_nodata;

	@ViewInject(R.id.tv_notdata)
	private TextView tv_notdata;

	private MyDeliveryFeedbackAdapter adapter;
	/**
	 * Accumulates every loaded page. The adapter and the click listener read this same list.
	 */
	private List<MessageDeliveryFeedbackBean> feedbackBeans = new ArrayList<MessageDeliveryFeedbackBean>();
	private int pageNum = 1;
	/**
	 * This is the action the receiver filters on, and a sender must use exactly this string.
	 */
	private static final String ACTION_APPLYDUTYALLFRAGMENT = "com.ApplyDutyAllFragment";
	/**
	 * Becomes true after a tapped item has launched its next screen, and stays true afterwards.
	 */
	private boolean isload = false;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_apply_duty_all, null);
		ViewUtils.inject(this, view);

		// 设置XListView的监听
		xlv_message.setXListViewListener(this);

		xlv_message.setPullLoadEnable(true);
		xlv_message.setPullRefreshEnable(true);
		adapter = new MyDeliveryFeedbackAdapter(getActivity());
		xlv_message.setAdapter(adapter);

		// The empty-state text depends on "types". Any other value keeps the layout's default.
		if (getArguments().getString("types").equals("0")) {
			tv_notdata.setText("还没有任何投递的简历消息");
		} else if (getArguments().getString("types").equals("1")) {
			tv_notdata.setText("还没有任何待面试消息");
		} else if (getArguments().getString("types").equals("2")) {
			tv_notdata.setText("还没有任何已完成消息");
		}

		// 设置xListView的item监听事件
		xlv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				try {
					// position:是listview当前点击的位置
					MessageDeliveryFeedbackBean feedbackBean = feedbackBeans.get(position - 1);
					if (feedbackBean.isnew.equals("1")) {
						// 得到被点击的条目视图
						ImageView iv_new = (ImageView) arg1.findViewById(R.id.iv_delivery_feedback_new);
						iv_new.setVisibility(View.GONE);
					}

					// An iscomp of "2" opens the detail screen with the display fields passed as
					// extras. Any other value opens the search screen for the item's dutyid.
					if (feedbackBean.iscomp.equals("2")) {
						Intent intent = new Intent(getActivity(), MyApplyDutyDetailActivity.class);
						intent.putExtra("ids", feedbackBean.ids);
						intent.putExtra("headpic", feedbackBean.headpic);
						intent.putExtra("nickname", feedbackBean.nickname);
						intent.putExtra("myduty", feedbackBean.myduty);
						intent.putExtra("companyname", feedbackBean.companyname);
						intent.putExtra("intro", feedbackBean.intro);
						// The receiving screen must read the keys "dutyName" and "address";
						// "address" carries the city.
						intent.putExtra("dutyName", feedbackBean.dutyname);
						intent.putExtra("salary", feedbackBean.salary);
						intent.putExtra("address", feedbackBean.city);
						intent.putExtra("years", feedbackBean.years);
						intent.putExtra("education", feedbackBean.education);

						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(), DiscoverySearchActivity.class);
						intent.putExtra("dutyid", feedbackBean.dutyid);
						// An empty distance is passed to the search screen.
						intent.putExtra("distance", "");
						startActivity(intent);
					}
					// Skipped if any step above throws.
					isload = true;
				} catch (Exception e) {

				}
			}
		});
		return view;
	}

	@Override
	public void initData() {
		// The loading dialog is shown only for this first load. Refresh and load-more rely on the
		// list's own indicators.
		LoadingManager.getManager().showLoadingDialog(getActivity());
		getresum2(getArguments().getString("types"), pageNum, 10);
	}

	/**
	 * 请求申请的职位
	 * 
	 * @param pageNum
	 * @param reqCount
	 */
	private void getresum2(final String types, final int pageNum, final int reqCount) {

		// Runs the request off the main thread and delivers the reply through the handler as what
		// = 1.
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {

				// The body carries the cached user code, the filter type, the page and the page
				// size.
				BaseRequestParams requestParams = new BaseRequestParams(RequstYQLH.GETRESUM2);
				requestParams.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
				requestParams.addBodyParameter("types", types);
				requestParams.addBodyParameter("page", String.valueOf(pageNum));
				// 请求条数
				requestParams.addBodyParameter("pnum", String.valueOf(reqCount));
				LoginProtocol protocol = new LoginProtocol();
				String dataFromServer = protocol.load(requestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = dataFromServer;
				handler.sendMessage(message);
				Log.i("tbt", "申请的职位---->" + dataFromServer);
			}
		});
	}

	/**
	 * Runs on the thread that constructed the fragment, so it may update the views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				// 请求收到的简历反馈信息
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					// On errcode 0, each element of "errmsg" is parsed by Gson and appended to
					// feedbackBeans.
					if (errcode == 0) {
						ll_nodata.setVisibility(View.GONE);
						JSONArray array = jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < array.length(); i++) {
							String string = array.getJSONObject(i).toString();

							Gson gson = new Gson();
							MessageDeliveryFeedbackBean feedbackBean = gson.fromJson(string, MessageDeliveryFeedbackBean.class);
							feedbackBeans.add(feedbackBean);
						}
						adapter.notifyList(feedbackBeans);
						adapter.notifyDataSetChanged();
					} else {
						// Any nonzero errcode shows the empty view, but only when nothing has been
						// loaded yet.
						if (feedbackBeans.size() == 0) {
							ll_nodata.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					// A parse failure is only logged. The dialog and the list indicators are still
					// cleared afterwards.
					e.printStackTrace();
				}

				// The dialog is dismissed after every reply, whichever call made the request.
				LoadingManager.getManager().dismissLoadingDialog();
				onLoad();
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// The list is cleared first, so page 1 replaces the old items instead of being appended.
		feedbackBeans.clear();
		pageNum = 1;
		getresum2(getArguments().getString("types"), pageNum, 10);
	}

	@Override
	public void onLoadMore() {
		// For example, after page 1 the first pull-up requests page 2 and appends it.
		pageNum++;
		getresum2(getArguments().getString("types"), pageNum, 10);
	}

	private void onLoad() {
		xlv_message.stopRefresh();
		xlv_message.stopLoadMore();
		xlv_message.setRefreshTime("刚刚");
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 注册广播，收到后刷新界面
		IntentFilter intentFilter = new IntentFilter();
		// Listens only for this fragment's refresh action.
		intentFilter.addAction(ACTION_APPLYDUTYALLFRAGMENT);

		// Each call to onCreateView registers a new MyReceiver on the hosting activity; onDestroyView unregisters it.
		registerViewReceiver(new MyReceiver(), intentFilter);
		// The base class builds the view, so initView is not called directly here.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	// 广播接收者
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Other actions are ignored.
			if (ACTION_APPLYDUTYALLFRAGMENT.equals(action)) {
				// 调用方法获取最新的消息
				if (getArguments().getString("types").equals("1")) {
					onRefresh();
				}
			}

		}

	}

}
