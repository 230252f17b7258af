/*
 * Shows a paged, pull-to-refresh list of the welfare items the user has released, filtered by the
 * "types" fragment argument. initData, onRefresh and onLoadMore all call myList, which runs the
 * request in a Runnable and posts the raw response string to the handler as a what=1 message. The
 * handler broadcasts three count fields, parses the items into welfareBeans and updates the
 * adapter or the empty view, then stops the list's refresh state. welfareBeans is shared: refresh
 * clears it, load-more appends to it, and item clicks index into it. Taps on a row's buttons come
 * back through ItemViewClick and open the receive list or the comment list for that row's bean.
 */
package com.zalsavex.yiqi.fragment.searchjob;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.WelfareDetailActivity;
import com.zalsavex.yiqi.WelfareDetailCommentListActivity;
import com.zalsavex.yiqi.WelfareToReceiveListActivity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.discovery.MyReleaseWelfareBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.adapter.MyReleaseWelfareAdapter;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReleaseWelfareFragment extends BaseFragment implements XListView.IXListViewListener {

	@ViewInject(R.id.xlv_my_release_welfare)
	private XListView xlv_my_welfare;

	@ViewInject(R.id.ll_notdata)
	private LinearLayout ll_notdata;// 没数据的页面
	
	// 添加数据
	private MyReleaseWelfareAdapter adapter;
	/**
	 * Page number sent as "page". It starts at 1, onRefresh resets it to 1, and onLoadMore
	 * increments it before requesting, so the first load-more asks for page 2.
	 */
	private int pageNum = 1;
	/**
	 * Holds the rows of every page loaded so far, in response order. The click listener's
	 * position-1 lookup relies on this order matching the adapter's.
	 */
	private List<MyReleaseWelfareBean> welfareBeans = new ArrayList<MyReleaseWelfareBean>();

	/**
	 * Bean of the row whose button was last tapped, set by ItemViewClick before it switches on the
	 * button id.
	 */
	private MyReleaseWelfareBean selectBean;
	private int selectPosition;
	
	/**
	 * Read from the fragment arguments in initView. It is sent as the request's "types" parameter
	 * and passed to the adapter; the value "2" also adds a visibility extra when opening the
	 * detail page.
	 */
	private String types;

	/** 接收数据 */
	private Handler handler = new Handler() {
		// Only what == 1 is handled, and msg.obj must be the response string produced by myList.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					// The three count fields are optional. If any key is missing, getString
					// throws, the inner catch swallows it, no broadcast is sent, and the list
					// update below still runs.
					try {
						String data1 = jsonObject.getString("data1");
						String data2 = jsonObject.getString("data2");
						String data3 = jsonObject.getString("data3");
						Intent intent = new Intent();
						intent.setAction("com.myReleaseWelfareListNum");
						intent.putExtra("data1", data1);
						intent.putExtra("data2", data2);
						intent.putExtra("data3", data3);
						getActivity().sendBroadcast(intent);
					} catch (Exception e) {
					}
					// 请求正常
					if (errcode == 0) {
						ll_notdata.setVisibility(View.GONE);
						xlv_my_welfare.setVisibility(View.VISIBLE);
						// When errcode is 0, "errmsg" holds the item array. Each element is turned
						// back into a JSON string and parsed into a bean with Gson.
						JSONArray array = jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < array.length(); i++) {
							String string = array.getJSONObject(i).toString();
							MyReleaseWelfareBean bean = new Gson().fromJson(string,
									MyReleaseWelfareBean.class);
							// Appends rather than replaces, which is why onRefresh must clear the
							// list before requesting page 1.
							welfareBeans.add(bean);
						}
						adapter.notifyList(welfareBeans);
						adapter.notifyDataSetChanged();
					
					// 请求失败
					} else if(errcode==100){
						// For errcode 100, the empty view appears only when nothing has been
						// loaded yet, so a load-more that returns 100 keeps the rows already
						// shown.
						if(welfareBeans.size()==0){
							ll_notdata.setVisibility(View.VISIBLE);
							xlv_my_welfare.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after any errcode and after a JSONException, so the pull indicators and the
				// loading dialog stop even on an unparsable response.
				onLoad();
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			}
		}
	};

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_my_release_welfare, null);
		ViewUtils.inject(this, view);
		// The fragment must be created with an arguments bundle that holds "types".
		types = getArguments().getString("types");
		adapter = new MyReleaseWelfareAdapter(getActivity(),new ItemViewClick(),types);
		xlv_my_welfare.setAdapter(adapter);
		xlv_my_welfare.setXListViewListener(this);
		xlv_my_welfare.setPullLoadEnable(true);
		xlv_my_welfare.setPullRefreshEnable(true);
		xlv_my_welfare.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is treated as the list header, so row i sits at position i+1. With 10
				// beans, position 11 gives 10 >= 10 and the click is ignored.
				if (position - 1 >= welfareBeans.size()) {
					return;
				}
				MyReleaseWelfareBean bean = welfareBeans.get(position-1);
				
				Intent intent = new Intent(getActivity(), WelfareDetailActivity.class);
				intent.putExtra("ids", bean.ids);
				
				
				intent.putExtra("lng", cacheManager.getUserBean().getLng());// 经度
				intent.putExtra("lat", cacheManager.getUserBean().getLat());// 纬度
				// The constant comes first in a later call to avoid a null check; here types must
				// be non-null or the click throws.
				if(types.equals("2")){
					intent.putExtra("visibility", "1");
				}
				startActivity(intent);
			}
		});
		return view;
	}
	@Override
	public void initData() {
		LoadingManager.getManager().showLoadingDialog(getActivity());
		// The first load shows the loading dialog; refresh and load-more rely on the list's own
		// indicators instead.
		myList(pageNum, 10);
	}
	
	// 刷新
	@Override
	public void onRefresh() {
		// Clearing before the request keeps the appending handler from duplicating rows that were
		// already loaded.
		welfareBeans.clear();
		pageNum = 1;
		myList(pageNum, 10);
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		pageNum++;
		myList(pageNum, 10);
	}

	/**
	 * 停止刷新，并显示刷新时间
	 */
	private void onLoad() {
		xlv_my_welfare.stopRefresh();
		xlv_my_welfare.stopLoadMore();
		xlv_my_welfare.setRefreshTime("刚刚");
	}
	
	/** 获取发布福利列表 */
	public void myList(final int pageNum,final int reqCount) {
		// The network load runs inside the Runnable given to runOnSubThread. Its result reaches
		// the UI only through the handler message.
		AppCommonUtil.runOnSubThread(new Runnable() {
			public void run() {
				// Parameters sent: the user's code, the types filter, the page number, and "pnum"
				// as the page size (10 from every caller here).
				BaseRequestParams baseRequestParams = new BaseRequestParams("mylist","yq_coupon.php");
				baseRequestParams.addBodyParameter("code", cacheManager.getUserBean().getCode());
				baseRequestParams.addBodyParameter("types", types);
				baseRequestParams.addBodyParameter("page", String.valueOf(pageNum));
				baseRequestParams.addBodyParameter("pnum", String.valueOf(reqCount));
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message2 = new Message();
				message2.what = 1;
				message2.obj = load;
				handler.sendMessage(message2);
				Log.i("trt", "load-->" + load);
			};
		});
	}

	/**
	 * Callback given to the adapter. The data argument is the row's MyReleaseWelfareBean, and the
	 * button id selects the page to open.
	 */
	class ItemViewClick implements ViewCallBack{
		@Override
		public void onBtnClick(View v, View parentView, Object data, int position) {
			selectBean = (MyReleaseWelfareBean) data;
			selectPosition = position;
			switch (v.getId()) {
			case R.id.tv_myrelease_welfare_lnum://查看领取详情
				Intent intent = new Intent(getActivity(), WelfareToReceiveListActivity.class);
				intent.putExtra("ids", selectBean.ids);
				intent.putExtra("title", selectBean.title);
				startActivity(intent);
				break;
			case R.id.tv_myrelease_welfare_talks:
				//"查看评论"
				Intent intent1 = new Intent(getActivity(), WelfareDetailCommentListActivity.class);
				intent1.putExtra("ids", selectBean.ids);
				startActivity(intent1);
				
				break;
			default:
				break;
			}
		}
	}
}
