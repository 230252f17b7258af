/*
 * Shows a paged list of entries of one category, picked by the "types" intent extra, and lets the
 * user open an entry or call its phone number. onCreate wires the pull list and asks for page 1.
 * onRefresh and onLoadMore adjust pageNum and call notelist, which fetches on a background thread
 * and posts the raw reply to handler. handler runs on the main thread, appends the parsed beans to
 * lousListBeans, pushes that list to the adapter and ends the pull animation. The adapter, the
 * item click and the phone button all index into lousListBeans.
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
import com.zalsavex.yiqi.protocol.RequstYQLH;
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

public class ZhujiLousListActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;//返回键
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.xlv_lous)
	private XListView xlv_lous;
	
	/**
	 * Category code from the "types" extra; it picks the title and is sent with every list
	 * request.
	 */
	private String types;
	private ZhujiLousListAdapter adapter;
	/**
	 * Page to request next: 1 after create or refresh, and one higher per load-more, so two
	 * load-mores give page 3.
	 */
	private int pageNum = 1;
	
	/**
	 * Holds every page received since the last refresh; handler appends to it, and clicks read
	 * from it by position.
	 */
	private List<LousListBean> lousListBeans = new ArrayList<LousListBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lous_list);
		
		ViewUtils.inject(this);
		
		iv_back.setOnClickListener(this);
		
		// The equals calls below need this extra to be present; codes other than "1", "2" and "3"
		// leave the title as laid out.
		types = getIntent().getStringExtra("types");
		if(types.equals("1")){
			tv_title.setText("健身房");
		}else if(types.equals("2")){
			tv_title.setText("亲子");
		}else if(types.equals("3")){
			tv_title.setText("美容");
		}
		
		// ItemViewClick receives the phone button clicks from the adapter rows.
		adapter = new ZhujiLousListAdapter(this, new ItemViewClick());
		xlv_lous.setAdapter(adapter);
		xlv_lous.setXListViewListener(this);
		xlv_lous.setPullLoadEnable(true);
		xlv_lous.setPullRefreshEnable(true);
		
		xlv_lous.setOnItemClickListener(new AdapterView.OnItemClickListener() {//Item点击事件
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int positon,
					long arg3) {
				try{
					// Position 0 is taken by the list header, so row n maps to index n-1; any
					// exception here, such as an out-of-range index, is swallowed and the click
					// ignored.
					LousListBean lousListBean = lousListBeans.get(positon-1);//positon 从1 开始
					Intent intent = new Intent(ZhujiLousListActivity.this,ZhujiLousDetailActivity.class);
					intent.putExtra("ids",lousListBean.ids);
					startActivity(intent);
				}catch(Exception e){	
					
				}
			}
		});
		
		
		// handler dismisses this dialog once the first reply has been processed.
		LoadingManager.getManager().showLoadingDialog(this);
		notelist(pageNum, 10);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back://返回键
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		// Clearing before the request lets the new page 1 start a fresh list; the adapter keeps
		// showing its previous list until handler calls notifyList.
		lousListBeans.clear();
		pageNum=1;
		notelist(pageNum, 10);
	}

	@Override
	public void onLoadMore() {
		// The page number rises before the request, so the call asks for the following page.
		pageNum++;
		notelist(pageNum, 10);
	}
	
	/**
	 * handler calls this after every reply, whether it succeeds or not, to end both pull
	 * animations.
	 */
	private void onLoad() {
		xlv_lous.stopRefresh();
		xlv_lous.stopLoadMore();
		xlv_lous.setRefreshTime("刚刚");
	}
	
	/**
	 * It is created on the main thread, so handleMessage runs there and may touch views; what 1
	 * carries the reply string from notelist.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:		
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Only errcode 0 adds rows; other codes and a JSONException still reach onLoad
					// and the dialog dismissal below.
					int errcode = jsonObject.getInt("errcode");	
					if (errcode == 0) {
						// Each element of "errmsg" is written back to a string and mapped to a
						// LousListBean by field name through Gson.
						JSONArray array = jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < array.length(); i++) {
							String str = array.getJSONObject(i).toString();
							LousListBean bean = new Gson().fromJson(str,
									LousListBean.class);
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
			default:
				break;
			}
		};
	};
	
	// 请求参数: code, types, page, pnum
	private void notelist(final int pageNum,final int reqCount) {
		// The network call runs off the main thread, and the reply goes back through handler
		// instead of touching views here.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams(
						RequstYQLH.NOTELIST);
				params.addBodyParameter("code", CacheManager.instance()
						.getUserBean().getCode());
				params.addBodyParameter("types", types);		
				// The parameters shadow the field, so the page and count passed by the caller are
				// the ones sent.
				params.addBodyParameter("page",String.valueOf(pageNum));
				params.addBodyParameter("pnum",String.valueOf(reqCount));
				
				LoginProtocol pro = new LoginProtocol();
				String result = pro.load(params);

				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);

				Log.i("lous", "健身房列表---->" + result);
			}
		});
	}
	
	class ItemViewClick implements ViewCallBack{

		@Override
		public void onBtnClick(View v, View view, final Object bean, int position) {
			switch (v.getId()) {
			case R.id.iv_lous_list_phone://拨打电话
				// Indexes lousListBeans with the adapter's position as given, without the header
				// offset used in the item click above.
				final String phone = lousListBeans.get(position).mobile;
				final TwoBtnDialog ad = new TwoBtnDialog(ZhujiLousListActivity.this);
	            ad.setTitle("是否拨打电话");
	            ad.setMessage(phone);
	            // The button set here has the cancel label and only closes the dialog.
	            ad.setPositiveButton("取消",
	                    new View.OnClickListener() {
	                        public void onClick(View v) {
	                            ad.dismiss();
	                        }
	                    });
	            ad.setImagevisibility();
	            // The button set here has the confirm label; it closes the dialog and starts a
	            // CALL intent with a tel: URI, which on Android needs the CALL_PHONE permission.
	            ad.setNegativeButton("确定",
	                    new View.OnClickListener() {
	                        public void onClick(View v) {
	                        	ad.dismiss();
								Intent intent = new Intent();
								intent.setAction("android.intent.action.CALL");
								intent.setData(Uri.parse("tel:"+phone));
								startActivity(intent);
	                        }
	                    });
				
				break;
			}
		}
		
	}

}
