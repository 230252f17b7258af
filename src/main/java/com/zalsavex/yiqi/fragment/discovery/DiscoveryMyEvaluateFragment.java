/*
 * Lists the user's company evaluations page by page and opens one in the detail fragment.
 * getMyRemarkList sends the page number and page size from a worker Runnable and posts the reply
 * to handler, which appends the beans parsed from the errmsg array. Refresh empties the list and
 * asks for page 1; load-more asks for the next page. A row tap records the row's index, passes its
 * qyid to the fragment at index 1 and shows that tab. After a delete, the detail fragment calls
 * markOpenedRowDeleted to flag that row.
 */
package com.zalsavex.yiqi.fragment.discovery;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.DiscoveryMyEvaluateActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.discovery.DiscoveryMyEvaluateBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.DiscoveryMyEvaluateAdapter;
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
 * 发现--我的评价 
 *
 */
public class DiscoveryMyEvaluateFragment extends BaseFragment implements View.OnClickListener,
	XListView.IXListViewListener{
	@ViewInject(R.id.tv_discovery_back)
	private TextView tv_discovery_back;
	@ViewInject(R.id.xlv_discovery)
	private XListView xlv_discovery;
	@ViewInject(R.id.ll_nodata)
	private LinearLayout ll_nodata;
	
	private DiscoveryMyEvaluateAdapter adapter;
	/**
	 * Index into allMyEvaluateBeans of the row last opened. markOpenedRowDeleted uses it after a delete, so it
	 * is only valid while the list is not reloaded.
	 */
	private int position;
	/**
	 * Page last requested, starting at 1. onLoadMore increments it before asking, even when the
	 * previous page came back empty.
	 */
	private int pageNum = 1;
	
	/**
	 * Every bean loaded since the last refresh, in page order; the adapter and position both index
	 * into it.
	 */
	private List<DiscoveryMyEvaluateBean> allMyEvaluateBeans = new ArrayList<DiscoveryMyEvaluateBean>();
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				
				try {
					JSONObject jsonObject = new JSONObject(json);
					// errcode 0 brings a page whose rows sit in the errmsg array. errcode 100
					// shows the no-data view only when nothing is loaded yet, so an empty later
					// page keeps the existing rows.
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						ll_nodata.setVisibility(View.GONE);
						
						JSONArray jsonArray = jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < jsonArray.length(); i++) {
							String item = jsonArray.getJSONObject(i).toString();
							DiscoveryMyEvaluateBean bean = new Gson().fromJson(item, DiscoveryMyEvaluateBean.class);
							allMyEvaluateBeans.add(bean);
				        }
						
						adapter.notifyList(allMyEvaluateBeans);
						adapter.notifyDataSetChanged();
					}else if(errcode == 100){
						if(allMyEvaluateBeans.size() == 0){
							ll_nodata.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Stops the indicators on every outcome, including bad JSON.
				onLoad();
				break;
			} 
		};
	};
	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_my_evaluate, null);
		ViewUtils.inject(this,view);
		
     	tv_discovery_back.setOnClickListener(this);
     	
     	xlv_discovery.setXListViewListener(this);
     	xlv_discovery.setPullLoadEnable(true);
     	xlv_discovery.setPullRefreshEnable(true);
     	
		adapter = new DiscoveryMyEvaluateAdapter(getActivity());
		xlv_discovery.setAdapter(adapter);
		
		xlv_discovery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				DiscoveryMyEvaluateActivity activity = (DiscoveryMyEvaluateActivity) getActivity();
				// The host must be DiscoveryMyEvaluateActivity, with the detail fragment at index
				// 1 of its fragment list.
				DiscoveryMyEvaluateDetailFragment fragment = (DiscoveryMyEvaluateDetailFragment) activity.getFragment().get(1);
				
				// Item positions run one ahead of allMyEvaluateBeans, so position 1 opens the bean
				// at index 0.
				DiscoveryMyEvaluateBean bean = allMyEvaluateBeans.get(position - 1);
				DiscoveryMyEvaluateFragment.this.position = position-1;
				fragment.setData(bean.qyid);
				
				activity.showTab(1);
			}
		});
		
		return view;
	}
	@Override
	public void initData() {
	    // First load: page 1, with 10 rows per page.
	    getMyRemarkList(pageNum, 10);
	}
	
	public void markOpenedRowDeleted(){
		DiscoveryMyEvaluateBean bean = allMyEvaluateBeans.get(position);
		// Only the flag changes; set puts the same bean back, and notifyDataSetChanged redraws the
		// rows without a reload.
		bean.del = "1";
		allMyEvaluateBeans.set(position, bean);
		adapter.notifyDataSetChanged();
	}
	
	
	public void getMyRemarkList(final int pageNum, final int reqCount){
		AppCommonUtil.runOnSubThread(new Runnable() {
			public void run() {
				BaseRequestParams params = new BaseRequestParams(RequstYQLH.MYREMARKLIST);
				// The same cached user code that the detail requests send.
				params.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());  
				params.addBodyParameter("page", String.valueOf(pageNum)); 
				params.addBodyParameter("pnum", String.valueOf(reqCount)); 
				LoginProtocol protocol = new LoginProtocol();
				String load = protocol.load(params);// 同步请求
				
				Message message = new Message();
				message.what = 1;
				message.obj = load;
				
				handler.sendMessage(message);
				Log.i("trt", "load-->" + load);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_discovery_back:
			// Back here closes the whole activity, unlike the detail fragment's back, which only
			// switches the tab.
			getActivity().finish();//销毁当前的Activity
			break;
		}
	
	}
	
	@Override
	public void onRefresh() {
		try {
			// The list is emptied at once, before the new page arrives, so a position recorded by
			// an earlier tap no longer matches any row.
			allMyEvaluateBeans.clear();
			adapter.notifyList(allMyEvaluateBeans);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
		pageNum = 1;
		getMyRemarkList(pageNum, 10);
	}
	@Override
	public void onLoadMore() {
		// For example, after the first page and two pulls, pageNum is 3 and page 3 is requested
		// with 10 rows.
		pageNum++;
		getMyRemarkList(pageNum, 10);
	}
	
	private void onLoad(){
		xlv_discovery.stopRefresh();
		xlv_discovery.stopLoadMore();
		xlv_discovery.setRefreshTime("刚刚");
	}
}
