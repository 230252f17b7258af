/*
 * Shows a paged list of welfare items for the category in the "types" argument, ten per page. myfl
 * runs the request on a worker thread and posts the raw response to handler. The handler parses
 * it, appends to welfareBeans, refreshes the adapter and broadcasts four counts under
 * ACTION_MYWELFAREMESSAGE. MyReceiver listens on that same action and either patches entries in
 * place or reloads from page 1. welfareBeans and pageNum are shared by the refresh callbacks, the
 * handler and the receiver, and the receiver's in-place edits rely on selectPosition from the most
 * recent item click.
 */
package com.zalsavex.yiqi.fragment.my;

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
import android.widget.LinearLayout;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MyWelfareDetailActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.my.MyWelfareBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.adapter.MyWelfareFragmentAdapter;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWelfareFragment extends BaseFragment implements XListView.IXListViewListener{
	@ViewInject(R.id.xlv_my_welfare)
	private XListView xlv_my_welfare;
	@ViewInject(R.id.ll_notdata)
	private LinearLayout ll_notdata;

	private MyWelfareFragmentAdapter adapter;
	/**
	 * Category code from the fragment arguments. It is sent as a request parameter, copied onto
	 * each parsed bean, and decides how MyReceiver reacts to a status broadcast.
	 */
	private String types;
	private MyWelfareBean selectBean;
	/**
	 * Index into welfareBeans of the last tapped row; MyReceiver edits that entry when a status
	 * broadcast arrives.
	 */
	private int selectPosition;

	/**
	 * Used both for the counts this fragment broadcasts and for the updates MyReceiver listens
	 * for; its own broadcasts carry types "5", which none of the receiver's branches handle.
	 */
	private static final String ACTION_MYWELFAREMESSAGE="com.mywelfaremessage";
	
	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_my_welfare, null);
		ViewUtils.inject(this, view);

		types=getArguments().getString("types");
		
		adapter=new MyWelfareFragmentAdapter(getActivity(),new ItemViewClick());
		xlv_my_welfare.setAdapter(adapter);
		xlv_my_welfare.setXListViewListener(this);
		xlv_my_welfare.setPullLoadEnable(true);
		xlv_my_welfare.setPullRefreshEnable(true);
		
		xlv_my_welfare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Row 0 is the list's pull-to-refresh header, so tapping the first item gives
					// position 1 and index 0. Taps that fall outside welfareBeans throw inside the
					// try and are swallowed by the catch.
					selectPosition = position - 1;
					MyWelfareBean selectBean = welfareBeans.get(selectPosition);
					Intent intent = new Intent(getActivity(), MyWelfareDetailActivity.class);
					intent.putExtra("lid", selectBean.lid);
					intent.putExtra("ids", selectBean.ids);
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
		return view;
	}

	/**
	 * Next page to request, 1-based; refresh and the receiver's reloads reset it to 1.
	 */
	private int pageNum=1;
	@Override
	public void initData() {
		 LoadingManager.getManager().showLoadingDialog(getActivity());
		myfl(pageNum, 10);
	}

	@Override
	public void onRefresh() {
		// Clearing first means the response replaces the list instead of being appended to stale
		// rows.
		welfareBeans.clear();
		pageNum= 1;
		myfl(pageNum, 10);
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request, and the handler appends the response, so page 2 rows
		// follow page 1 rows.
		pageNum++;
		myfl(pageNum, 10);
	}

	/**
	 * Ends both pull animations; the handler calls this after every parsed response, whatever its
	 * errcode.
	 */
	private void onLoad() {
		xlv_my_welfare.stopRefresh();
		xlv_my_welfare.stopLoadMore();
		xlv_my_welfare.setRefreshTime("刚刚");
	}
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        IntentFilter intentFilter = new IntentFilter();
	        intentFilter.addAction(ACTION_MYWELFAREMESSAGE);
	        registerViewReceiver(new MyReceiver(), intentFilter);
	        return super.onCreateView(inflater, container, savedInstanceState);
	    }
	
	 /**
	  * Backing list for the adapter. It grows by one page per successful response and is emptied
	  * only by refresh or a receiver reload.
	  */
	 private List<MyWelfareBean> welfareBeans = new ArrayList<MyWelfareBean>();
		private Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Message 1 is the only one myfl posts; msg.obj holds the raw response string.
				case 1:
					String json = (String) msg.obj;
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(json);
						int errcode=jsonObject.getInt("errcode");
						/*----------广播发送福利数量-------*/
						 try {
							String num1 = jsonObject.getString("num1");
							String num2 = jsonObject.getString("num2");
							String num3 = jsonObject.getString("num3");
							String num4 = jsonObject.getString("num4");
							Intent intent = new Intent();
							intent.setAction(ACTION_MYWELFAREMESSAGE);
							intent.putExtra("types", "5");
							intent.putExtra("num1", num1);
							intent.putExtra("num2", num2);
							intent.putExtra("num3", num3);
							intent.putExtra("num4", num4);
							getActivity().sendBroadcast(intent);
							Log.i("tbt", "发送广播");
						} catch (Exception e) {
							Log.i("tbt", "发送报错" + e.toString());
							}
						 /*----------广播发送福利数量结束-------*/
						
						if(errcode==0){
							ll_notdata.setVisibility(View.GONE);
							xlv_my_welfare.setVisibility(View.VISIBLE);
							JSONArray array=jsonObject.getJSONArray("errmsg");
							for (int i = 0; i < array.length(); i++) {
								String str = array.getJSONObject(i).toString();
								// Each element is turned back into JSON text and parsed by Gson,
								// then stamped with this fragment's category.
								MyWelfareBean welfareBean = new Gson().fromJson(str, MyWelfareBean.class);
								welfareBean.types=types;
								welfareBeans.add(welfareBean);
								}
								// notifyList receives the whole accumulated list, not just the new
								// page.
								adapter.notifyList(welfareBeans);
								adapter.notifyDataSetChanged();
							}else if(errcode == 100){
								if(welfareBeans.size()==0){
									ll_notdata.setVisibility(View.VISIBLE);
									xlv_my_welfare.setVisibility(View.GONE);
								}
							}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// Runs after success, after other error codes and after a JSONException alike,
					// so the pull indicators and loading dialog close after a malformed response
					// too.
					onLoad();

					 LoadingManager.getManager().dismissLoadingDialog();
					break;

				default:
					break;
				}
			};
		};
	/**我的福利网络链接*/
	public void myfl(final int pageNum,final int reqCount){
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams("myfl", "yq_coupon.php");
				baseRequestParams.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
				baseRequestParams.addBodyParameter("types", types);
				baseRequestParams.addBodyParameter("page", String.valueOf(pageNum));
				baseRequestParams.addBodyParameter("pnum", String.valueOf(reqCount));
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message=new Message();
				message.what=1;
				message.obj=load;
				handler.sendMessage(message);
				Log.i("trt", "load-->"+load);
			}
		});
	}
	class ItemViewClick implements ViewCallBack {

		@Override
		public void onBtnClick(View v, View rootView, Object object, int position) {
			// Records the bean behind the tapped child view in selectBean.
			selectBean = (MyWelfareBean)object;
			switch (v.getId()) {
			}
		}
	}
	
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Broadcast types "2" and "3" either set a new status on the row at selectPosition in
			// list "1", or reload a list whose category equals the new status. Type "4" sets
			// istalk to "1" on matching rows in lists "1" and "4".
			if (ACTION_MYWELFAREMESSAGE.equals(action)) {
				String type = intent.getStringExtra("types");
				if (type.equals("2")) {
					if (types.equals("1")) {
						// Assumes selectPosition still indexes the row opened from this list.
						// Example: tapping the third row sets selectPosition to 2, and a "2"
						// broadcast then sets welfareBeans[2].types to "4".
						MyWelfareBean selectBean = welfareBeans.get(selectPosition);
						selectBean.types = "4";
						welfareBeans.set(selectPosition, selectBean);
						adapter.notifyList(welfareBeans);
						adapter.notifyDataSetChanged();
					}else if (types.equals("4")) {
						// In list "4" the data is reloaded from page 1 instead of patched.
						welfareBeans.clear();
						pageNum = 1;
						myfl(pageNum, 10);
					}
				}else if (type.equals("3")) {
					if(types.equals("1")){
						MyWelfareBean selectBean = welfareBeans.get(selectPosition);
						selectBean.types = "3";
						welfareBeans.set(selectPosition, selectBean);
						adapter.notifyList(welfareBeans);
						adapter.notifyDataSetChanged();
					}else if(types.equals("3")){
						welfareBeans.clear();
						pageNum = 1;
						myfl(pageNum, 10);
					}
				}else if(type.equals("4")){
					if (types.equals("1")||types.equals("4")) {
						String strIds = intent.getStringExtra("ids");
						// Matches by ids rather than by position, so every matching row is
						// updated, and none are when nothing matches.
						for (int i = 0; i < welfareBeans.size(); i++) {
							if (welfareBeans.get(i).ids.equals(strIds)) {
								MyWelfareBean selectBean = welfareBeans.get(i);
								selectBean.istalk = "1";
								welfareBeans.set(i, selectBean);
							}
						
							}
						  // An empty list switches to the no-data view; otherwise the adapter is
						  // refreshed with the edited rows.
						  if(welfareBeans.size()==0){
								ll_notdata.setVisibility(View.VISIBLE);
								xlv_my_welfare.setVisibility(View.GONE);
							}else{
								adapter.notifyList(welfareBeans);
								adapter.notifyDataSetChanged();
							}
					}
				}
			}
		}
	}

}
