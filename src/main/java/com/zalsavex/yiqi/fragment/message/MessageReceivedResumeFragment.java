/*
 * Shows a paged, pull-to-refresh list of received résumés filtered by the "types" argument, and
 * opens a detail screen for the tapped entry. initData, onRefresh and onLoadMore all call
 * getResum. getResum runs the request on a background thread and posts the raw reply to the
 * handler as a what = 1 message. The handler parses the reply and appends beans to resumBeans,
 * which the adapter and the click listener both read. It then toggles the empty view and stops the
 * list's refresh and load-more indicators. onRefresh clears the list and resets to page 1, while
 * onLoadMore advances the page so new results are appended.
 */
package com.zalsavex.yiqi.fragment.message;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MessageReceivedResumDetailAcitivty;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.message.MessageReceivedResumBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.MssageReceviedResumAdapter;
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
 * 接收简历fragement
 *
 */
public class MessageReceivedResumeFragment extends BaseFragment implements XListView.IXListViewListener{

	/**
	 * These fields are filled by ViewUtils.inject in initView and stay null until then.
	 */
	@ViewInject(R.id.xlv_message)
	private XListView xlv_message;

	@ViewInject(R.id.ll_nodata)
	private LinearLayout ll_nodata;

	@ViewInject(R.id.tv_notdata)
	private TextView tv_notdata;

	private MssageReceviedResumAdapter adapter;
	/**
	 * This is the 1-based page index sent as "page". onRefresh resets it to 1 and onLoadMore
	 * increments it.
	 */
	private int pageNum = 1;
	/**
	 * Holds every loaded page in request order. The click listener maps list row n to index n - 1.
	 */
	private List<MessageReceivedResumBean> resumBeans = new ArrayList<MessageReceivedResumBean>();
	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_message_received_resume, null);
		ViewUtils.inject(this, view);

		
		//设置XListView的监听
		xlv_message.setXListViewListener(this);

		xlv_message.setPullLoadEnable(true);
		xlv_message.setPullRefreshEnable(true);
		adapter = new MssageReceviedResumAdapter(getActivity());
		xlv_message.setAdapter(adapter);
		
		// The fragment must be given a "types" argument. A value other than "0", "1" or "2" leaves
		// the layout's default empty-state text.
		if(getArguments().getString("types").equals("0")){
			tv_notdata.setText("还没有任何新履历消息");
		}else if(getArguments().getString("types").equals("1")){
			tv_notdata.setText("还没有任何进行中消息");
		}else if(getArguments().getString("types").equals("2")){
			tv_notdata.setText("还没有任何已完成消息");
		}
		
		//设置xListView的item监听事件
		xlv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				try{
					// position:是listview当前点击的位置
					MessageReceivedResumBean bean = resumBeans.get(position-1);
					// The "new" badge is hidden directly on the tapped row view.
					if(bean.isnew.equals("1")){
						// 得到被点击的条目视图
						ImageView iv_new = (ImageView) arg1.findViewById(R.id.iv_message_resume_new);
						iv_new.setVisibility(View.GONE);
					}
					Intent intent = new Intent(getActivity(), MessageReceivedResumDetailAcitivty.class);
					// The detail screen receives only the item's ids.
					intent.putExtra("ids", bean.ids);
					startActivity(intent);
				}catch (Exception e){
					
				}
			}
		});
		return view;
	}

	@Override
	public void initData() {
		// Requests the first page with 10 items per page.
		getResum(getArguments().getString("types"),pageNum,10);
	}
	
	/**
	 * 请求收到的履历
	 * @param pageNum
	 * @param reqCount
	 */
	private void getResum(final String types,final int pageNum,final int reqCount) {

		// The request runs off the main thread, and its result comes back through the handler so
		// that views are only touched there.
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {

				BaseRequestParams requestParams = new BaseRequestParams(
						RequstYQLH.GETRESUM);
				// The body carries the cached user code, the filter type, the page number and the
				// page size.
				requestParams.addBodyParameter("code",
						CacheManager.instance().getUserBean().getCode());
				requestParams.addBodyParameter("types", types);
				requestParams.addBodyParameter("page", String.valueOf(pageNum));
				requestParams.addBodyParameter("pnum", String.valueOf(reqCount));
				LoginProtocol protocol = new LoginProtocol();
				String dataFromServer = protocol.load(requestParams);
				// what = 1 is the only case the handler acts on.
				Message message = new Message();
				message.what = 1;
				message.obj = dataFromServer;
				handler.sendMessage(message);
				Log.i("tbt", "收到的履历---->" + dataFromServer);
			}
		});
	}
	
	/**
	 * A Handler built with no Looper binds to the thread that constructs the fragment, and
	 * handleMessage runs on that thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				// 请求收到的履历
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					// On errcode 0, "errmsg" holds the item array. Each element is turned back
					// into a string, parsed by Gson and appended.
					if(errcode == 0){
						ll_nodata.setVisibility(View.GONE);
						JSONArray array = jsonObject.getJSONArray("errmsg");
						for(int i=0;i<array.length();i++){
							String string = array.getJSONObject(i).toString();
							Gson gson = new Gson();
							MessageReceivedResumBean resumBean = gson.fromJson(string, MessageReceivedResumBean.class);
							resumBeans.add(resumBean);
						}	
						// The adapter is handed the same list object that this fragment keeps
						// filling.
						adapter.notifyList(resumBeans);
						adapter.notifyDataSetChanged();
					}else if(errcode == 100){
						// Only errcode 100 with nothing loaded shows the empty view. Any items
						// already loaded stay visible, and other codes change nothing here.
						if(resumBeans.size() == 0){
							ll_nodata.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					// A parse failure is only logged, and onLoad still runs afterwards.
					e.printStackTrace();
				}
				// Stops both indicators, whichever of them started this request.
				onLoad();
				break;
			}
		}

	};

	@Override
	public void onRefresh() {
		// The list is cleared before the request, so page 1 replaces it instead of being appended.
		resumBeans.clear();
		pageNum = 1;
		getResum(getArguments().getString("types"),pageNum,10);
	}

	@Override
	public void onLoadMore() {
		// For example, after the initial page 1, the first pull-up requests page 2.
		pageNum++;
		getResum(getArguments().getString("types"),pageNum,10);
	}
	private void onLoad() {
		xlv_message.stopRefresh();
		xlv_message.stopLoadMore();
		xlv_message.setRefreshTime("刚刚");
	}
}
