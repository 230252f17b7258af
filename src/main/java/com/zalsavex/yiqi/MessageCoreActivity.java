/*
 * Shows the user's message-centre list in a pull-to-refresh, load-more list, fetching pages of 10
 * from the msglist.php endpoint. msgcentre runs the request on a background thread and posts the
 * raw response to handler, which parses it on the main thread and appends to coreBeans.
 * Pull-to-refresh clears the list and restarts at page 1, and load-more requests the next page.
 * Every response, successful or not, ends by stopping the list's refresh and load-more indicators.
 */
package com.zalsavex.yiqi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.message.MessageCoreBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.adapter.MessageCoreAdapter;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCoreActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.xlv_message)
	private XListView xlv_message;
	@ViewInject(R.id.ll_nodata)
	private LinearLayout ll_nodata;		//没有数据的布局
	private MessageCoreAdapter adapter;
	/**
	 * Page last requested; starts at 1, reset by onRefresh and incremented by onLoadMore.
	 */
	private int pageNum = 1;
	/**
	 * Running total of every loaded page; the adapter receives this whole list after each
	 * response.
	 */
	private List<MessageCoreBean> coreBeans = new ArrayList<MessageCoreBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_core);
		ViewUtils.inject(this);
		
		iv_back.setOnClickListener(this);
		
		xlv_message.setXListViewListener(this);
		xlv_message.setPullLoadEnable(true);
		xlv_message.setPullRefreshEnable(true);
		adapter = new MessageCoreAdapter(this);
		xlv_message.setAdapter(adapter);
		msgcentre(pageNum,10);
	}
	/**
	 * Created on the main thread during construction, so handleMessage runs there and can touch
	 * the views.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					// A missing errcode or errmsg key throws JSONException, which skips the
					// parsing and falls through to onLoad.
					int errorcode = jsonObject.getInt("errcode");
					if(errorcode == 0){
						ll_nodata.setVisibility(View.GONE);
						// errmsg holds the array of message objects; each is turned back into a
						// string and mapped onto MessageCoreBean with Gson.
						JSONArray jsonArray = jsonObject.getJSONArray("errmsg");
						for(int i = 0 ;i < jsonArray.length();i++){
							String res = jsonArray.getJSONObject(i).toString();
							MessageCoreBean coreBean = new Gson().fromJson(res, MessageCoreBean.class);
							coreBeans.add(coreBean);
						}
						adapter.notifyList(coreBeans);
						adapter.notifyDataSetChanged();
					}else{
						// A nonzero errcode after earlier pages (for example at the end of the
						// list) keeps the existing rows; the empty view shows only when nothing
						// has loaded.
						if(coreBeans.size() == 0){
							ll_nodata.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after the try/catch, so the indicators stop even when parsing fails.
				onLoad();
				break;

			default:
				break;
			}
		}
	};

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
	private void msgcentre(final int pageNum,final int reqCount){
		 AppCommonUtil.runOnSubThread(new Runnable() {
			
			@Override
			public void run() {
				String url = "msgcentre";
				String detail = "msglist.php";
				BaseRequestParams params = new BaseRequestParams(url, detail);
				// The request sends the user's code with page number and page size as body
				// parameters.
				params.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
				params.addBodyParameter("page", String.valueOf(pageNum));		//分页查询当前页码
				params.addBodyParameter("pnum", String.valueOf(reqCount));		//每页数量
				LoginProtocol protocol = new LoginProtocol();
				String load = protocol.load(params);
				Message message = new Message();
				message.what = 1;
				message.obj = load;
				// What value 1 matches the only case handleMessage processes.
				handler.sendMessage(message);
				Log.i("tbt", "消息中心---->"+load);
			}
		});
	}

	@Override
	public void onRefresh() {
		// The list is emptied before the new response arrives, so page 1 rebuilds it from scratch.
		coreBeans.clear();
		pageNum = 1;
		msgcentre(pageNum,10);
	}

	@Override
	public void onLoadMore() {
		// Advances before the request; for example, after pages 1 and 2 have loaded this asks for
		// page 3.
		pageNum ++;
		msgcentre(pageNum,10);
	}
	/**
	 *数据加载完毕和刷新
	 */
	private void onLoad(){
		xlv_message.stopRefresh();
		xlv_message.stopLoadMore();
		xlv_message.setRefreshTime("刚刚");
	}
}
