/*
 * Shows a paged, pull-to-refresh list of entries for the category given by the "types" extra, and
 * lets the user open an entry or call its phone number. Each request runs on a worker thread, and
 * the raw JSON reply is passed to a main-thread Handler. The Handler appends the parsed entries to
 * the shared lousListBeans, hands that list to the adapter, and stops the list's refresh and load
 * indicators. onRefresh clears the list and resets pageNum to 1, while onLoadMore advances
 * pageNum, so each reply only ever needs to be appended.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.my.LousListBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.adapter.ZhujiLousListAdapter;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhujiIousListActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{
	@ViewInject(R.id.iv_back)ImageView iv_back;
	@ViewInject(R.id.tv_title)TextView tv_title;
	@ViewInject(R.id.xlv_lous)XListView xlv_lous;
	/**
	 * Sent as "page"; starts at 1, is reset by onRefresh and is incremented by onLoadMore.
	 */
	private int pageNum = 1; 
	private ZhujiLousListAdapter adapter;
	/**
	 * Holds every loaded page in order; the Handler appends to it, onRefresh clears it, and both
	 * click paths read it by position.
	 */
	private List<LousListBean> lousListBeans = new ArrayList<LousListBean>();
	private String types;
	private final static int NoteList = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lous_list);
		ViewUtils.inject(this);
		iv_back.setOnClickListener(this);
		types = getIntent().getStringExtra("types");
		// Requires the "types" extra; a value other than "1", "2" or "3" leaves the title
		// unchanged but is still sent with each request.
		if (types.equals("1")) {
			tv_title.setText("健身房");
		}else if (types.equals("2")) {
			tv_title.setText("亲子");
		}else if (types.equals("3")) {
			tv_title.setText("美容");
		}
		adapter = new ZhujiLousListAdapter(this, new ItemViewClick());
		xlv_lous.setAdapter(adapter);
		xlv_lous.setXListViewListener(this);
		xlv_lous.setPullLoadEnable(true);
		xlv_lous.setPullRefreshEnable(true);
		xlv_lous.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					// Subtracts one so that list position 1 maps to element 0; the empty catch
					// silently ignores taps that fall outside the data.
					LousListBean bean = lousListBeans.get(position -1);
					Intent intent = new Intent(ZhujiIousListActivity.this,ZhujiIousDetailActivity.class);
					intent.putExtra("ids", bean.ids);
					startActivity(intent);
				} catch (Exception e) {

				}
			}
		});
		// Dismissed by the Handler once the first reply arrives.
		LoadingManager.getManager().showLoadingDialog(this);
		notelist(pageNum, 10);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}
	@Override
	public void onRefresh() {
		// Clearing before the request lets the page-1 reply replace the old rows, because the
		// Handler only appends.
		lousListBeans.clear();
		pageNum = 1;
		notelist(pageNum, 10);
	}

	@Override
	public void onLoadMore() {
		pageNum++;
		notelist(pageNum, 10);
	}
	private void onLoad() {
		xlv_lous.stopRefresh();
		xlv_lous.stopLoadMore();
		xlv_lous.setRefreshTime("刚刚");
	}
	
	/**
	 * Built in a field initializer on the main thread, so handleMessage runs on the UI thread and
	 * can update the adapter.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case NoteList:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					// Other error codes and JSON errors add nothing but still fall through to
					// onLoad and the dialog dismissal.
					if (errcode == 0) {
						JSONArray array = jsonObject.getJSONArray("errmsg");
						 for (int i = 0; i < array.length(); i++) {
		                        // Turns each array element back into a string and parses it with
		                        // Gson into a LousListBean.
		                        String str = array.getJSONObject(i).toString();
		                        LousListBean bean = new Gson().fromJson(str, LousListBean.class);
		                        lousListBeans.add(bean);
		                    }
						 adapter.notifyList(lousListBeans);
						 adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				onLoad();
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			}
		}
	};

	/**
	 * The parameters shadow the field pageNum; the request's "page" value is fixed when the call
	 * is made.
	 */
	private void notelist(final int pageNum,final int reqCount){
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams request = new BaseRequestParams("notelist", "yq_note.php");
				request.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
				request.addBodyParameter("types", types);
				request.addBodyParameter("page", String.valueOf(pageNum));
				request.addBodyParameter("pnum", String.valueOf(reqCount));
				LoginProtocol lpl = new LoginProtocol();
				String json = lpl.load(request);
				Message msg = new Message();
				msg.what = NoteList;
				msg.obj = json;
				handler.sendMessage(msg);
				Log.i("lous", "健身房列表---->" + json);
			}
		});
	}
	class ItemViewClick implements ViewCallBack{

		@Override
		public void onBtnClick(View v, View view, Object obj, int position) {
			switch (v.getId()) {
			case R.id.iv_lous_list_phone: {
				// Uses the adapter's position directly, without the minus-one offset used for row
				// taps.
				final String phone = lousListBeans.get(position).mobile;
				final TwoBtnDialog ad = new TwoBtnDialog(ZhujiIousListActivity.this);
				ad.setTitle("是否拨打电话");
				ad.setMessage(phone);
				// The positive button only closes the dialog; the negative button below closes it
				// and places the call.
				ad.setPositiveButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ad.dismiss();
					}
				});
				ad.setImagevisibility();
				ad.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ad.dismiss();
						Intent intent = new Intent();  
				        // ACTION_CALL with a tel: URI dials the number directly instead of opening
				        // the dialer.
				        intent.setAction("android.intent.action.CALL");  
				        intent.setData(Uri.parse("tel:" + phone));  
				        startActivity(intent);  
					}
				});
				break;
			}
			}
		}
	}
}
