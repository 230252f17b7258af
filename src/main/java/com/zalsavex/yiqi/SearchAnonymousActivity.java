/*
 * Runs a paged keyword search against yq_sosoall.php with type "5" and shows the results in a
 * pull-to-refresh list. Enter in the search box, pull-down refresh and pull-up load-more all go
 * through sosoAll. sosoAll builds the request on a worker thread and posts the raw response to
 * handler on the UI thread. The handler parses the response, appends the items to searchBeans and
 * hands that list to the adapter. keyword and pageNum are shared state: a new search or a refresh
 * resets the page to 1 and empties the list, while load-more advances the page and keeps the rows
 * already loaded.
 */
package com.zalsavex.yiqi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.home.SearchBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.adapter.SearchChildAdapter;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAnonymousActivity extends BaseActivity implements
		View.OnClickListener,XListView.IXListViewListener {
	@ViewInject(R.id.tv_right)
	private TextView tv_right;
	@ViewInject(R.id.xlv_search_duty)
	private XListView xlv_search_duty;
	@ViewInject(R.id.et_search)
	private EditText et_search;
	@ViewInject(R.id.ll_nodata)
	private LinearLayout ll_nodata;
	
	/**
	 * Text last submitted with Enter; refresh and load-more reuse it, so they repeat the last
	 * search instead of reading the box again.
	 */
	private String keyword="";
	/**
	 * Page last requested; a new search or refresh sets it back to 1 and only onLoadMore raises
	 * it.
	 */
	private int pageNum=1;
	/**
	 * Rows loaded so far across all pages; after each response the adapter is given this same
	 * list.
	 */
	private List<SearchBean> searchBeans=new ArrayList<>();
	private SearchChildAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_readname);
		ViewUtils.inject(this);
		tv_right.setOnClickListener(this);
		xlv_search_duty.setXListViewListener(this);
		xlv_search_duty.setPullLoadEnable(true);
		xlv_search_duty.setPullRefreshEnable(true);
		adapter=new SearchChildAdapter(SearchAnonymousActivity.this);
		xlv_search_duty.setAdapter(adapter);
		xlv_search_duty.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				try{
				// The click position is one ahead of the data index, so position 1 maps to
				// searchBeans.get(0); a click outside the loaded rows throws, and the catch
				// ignores it.
				SearchBean bean=searchBeans.get(position-1);
				Intent intent=new Intent(SearchAnonymousActivity.this,TogtherCommentAllActovity.class);
				Bundle bundle=new Bundle();
				bundle.putString("ids", bean.ids);
				bundle.putString("dianp", "2");
				intent.putExtras(bundle);
				startActivity(intent);
				}catch (Exception e) {
				}
			}
		});
		et_search.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_DOWN stops one Enter press from starting two searches,
				// because the key also sends ACTION_UP; returning true consumes the key.
				if(keyCode==KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_DOWN){
					InputMethodManager imm =(InputMethodManager)SearchAnonymousActivity. this
				    .getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(SearchAnonymousActivity.this.getCurrentFocus().getApplicationWindowToken(),
				    InputMethodManager.HIDE_NOT_ALWAYS);
					keyword=et_search.getText().toString().trim();
					// The page reset and the list clear come before the request, so the new
					// results replace the old ones instead of being appended after them.
					pageNum=1;
					LoadingManager.getManager().showLoadingDialog(SearchAnonymousActivity.this);
					searchBeans.clear();
					sosoAll(pageNum, 10);
					return true;
				}
				return false;
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			finish();
			overridePendingTransition(R.anim.out_left_in,R.anim.out_left_out);
			break;

		default:
			break;
		}
	}
	/**
	 * Fetches one page off the main thread. The page comes in as a parameter, while keyword is
	 * read from the field when the worker runs; reqCount is the page size, so sosoAll(2, 10) sends
	 * page=2 and pnum=10. salary, years, city and industry are sent empty.
	 */
	private void sosoAll(final int pageNum,final int reqCount){
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams=new BaseRequestParams("soso","yq_sosoall.php");
				baseRequestParams.addBodyParameter("code", cacheManager.getUserBean().getCode());
				baseRequestParams.addBodyParameter("qycode", cacheManager.getUserBean().getQycode());
				baseRequestParams.addBodyParameter("type", "5");
				baseRequestParams.addBodyParameter("keyword", keyword);
				baseRequestParams.addBodyParameter("salary", "");
				baseRequestParams.addBodyParameter("years", "");
				baseRequestParams.addBodyParameter("city", "");
				baseRequestParams.addBodyParameter("industry", "");
				baseRequestParams.addBodyParameter("page", String.valueOf(pageNum));
				baseRequestParams.addBodyParameter("pnum", String.valueOf(reqCount));
				LoginProtocol loginProtocol=new LoginProtocol();
				String str=loginProtocol.load(baseRequestParams);
				Message message=new Message();
				message.what=1;
				message.obj=str;
				// The response goes through handler because views may only be changed on the UI
				// thread.
				handler.sendMessage(message);
				Log.i("search", "搜全部---->"+str);
			}
		});
	}
	/**
	 * Built with the no-argument constructor during activity construction, so it runs on the main
	 * thread's looper and handleMessage may update views.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json=(String) msg.obj;
				try {
					JSONObject jsonObject=new JSONObject(json);
					int errcode=jsonObject.getInt("errcode");
					if(errcode==0){
						ll_nodata.setVisibility(View.GONE);
						xlv_search_duty.setVisibility(View.VISIBLE);
						try {
							// Each errmsg element becomes one SearchBean tagged itemtype "5"; if
							// an element fails to parse, the loop stops there but rows added
							// before it are kept.
							JSONArray array1=jsonObject.getJSONArray("errmsg");
							for (int i = 0; i < array1.length(); i++) {
								String str1=array1.getJSONObject(i).toString();
								SearchBean dutyBean=new Gson().fromJson(str1, SearchBean.class);
								dutyBean.itemtype="5";
								searchBeans.add(dutyBean);
							}
						} catch (Exception e) {
						}
						adapter.notifyList(searchBeans);
						adapter.notifyDataSetChanged();
					}else{
						// Code 100 shows the empty view only when nothing is loaded yet; with rows
						// already shown, as on a load-more past the last page, the list stays as
						// it is.
						if(errcode==100&&searchBeans.size()==0){
							ll_nodata.setVisibility(View.VISIBLE);
							xlv_search_duty.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Also runs when the body is not valid JSON, so the dialog and the pull indicators
				// still close after a failed parse.
				LoadingManager.getManager().dismissLoadingDialog();
				onLoad();
				break;

			default:
				break;
			}
			
		};
	};
	@Override
	public void onRefresh() {
		// Pull-down refresh reruns the last keyword from page 1; it does not show the loading
		// dialog.
		pageNum=1;
		searchBeans.clear();
		sosoAll(pageNum, 10);
	}
	@Override
	public void onLoadMore() {
		// Load-more keeps the current rows and appends the next page; after two loads pageNum is 3
		// and, at 10 per page, the list holds up to 30 rows.
		pageNum++;
		sosoAll(pageNum, 10);
	}
	private void onLoad() {
		xlv_search_duty.stopRefresh();
		xlv_search_duty.stopLoadMore();
		xlv_search_duty.setRefreshTime("刚刚");
	}
}
