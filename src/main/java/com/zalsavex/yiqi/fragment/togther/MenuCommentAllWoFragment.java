/*
 * Shows pages of comment entries from the REVIEWS request in a pull-to-refresh XListView, using
 * the "id" argument (1, 2 or 3) to pick one of three request variants. id is read in initView and
 * the login codes in initData, so initView must run first. Each request runs on a background
 * thread and posts its JSON to handler. The handler parses rows into myCommentBean, rebuilds the
 * list through setListener and stops the indicators through onLoad. pnum is shared between the
 * request methods and the handler, which reads it when the reply arrives, so it must be set before
 * each request.
 */
package com.zalsavex.yiqi.fragment.togther;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.togther.TogtherCommentBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.ToastView;
import com.zalsavex.yiqi.view.adapter.TogtherMenuXListAdapter;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一起，团队圈  @我  全部
 */
public class MenuCommentAllWoFragment extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener {
	
	private int id;// 选择请求的类别：1 全部，2 集体，3 任务
	private String code;
	private String qyCode;
	private int pnum = 1;
	/**
	 * Rows gathered across pages; a new list is started when a reply is handled while pnum is 1,
	 * otherwise rows are appended.
	 */
	ArrayList<TogtherCommentBean> myCommentBean;
	
	private XListView listView;
	/**
	 * Reassigned on every reply in setListener; only the latest instance is attached to the list
	 * view.
	 */
	private TogtherMenuXListAdapter adapter;
	
	@Override
	public View initView() {
		view  = View.inflate(getActivity(), R.layout.frag_togther_menu_comment_all, null);
		ViewUtils.inject(this, view);
		// If the bundle has no "id", getInt returns 0, no branch in initData, onRefresh or
		// onLoadMore matches and no request is sent.
		id = getArguments().getInt("id");
		return view;
	}
	
	/**
	 * Builds a new adapter over the whole gathered list each time a reply is handled and
	 * re-registers the listeners. listView is first assigned here, which onLoad depends on.
	 */
	private void setListener(ArrayList<TogtherCommentBean> mlist){
		listView = (XListView) view.findViewById(R.id.xlistview_toghter_menu);
		adapter = new TogtherMenuXListAdapter(getActivity(), mlist,"1");
		listView.setAdapter(adapter);
		
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
	}

	@Override
	public void initData() {
		code = CacheManager.instance().getCode();
		qyCode = CacheManager.instance().getUserBean().getQycode();
		if(id==1){
			getCommentAll(code, qyCode, pnum, 10);
		}else if(id==2){
			getCommentJT(code, qyCode, pnum, 10);
		}else if(id==3){
			getCommentRW(code, qyCode, pnum, 10);
		}
	}
	@Override
	public void onRefresh() {
		// Resetting before the call makes the handler drop the shown rows and start a new list
		// when the page-1 reply arrives.
		pnum=1;
		if(id==1){
			getCommentAll(code, qyCode, pnum, 10);
		}else if(id==2){
			getCommentJT(code, qyCode, pnum, 10);
		}else if(id==3){
			getCommentRW(code, qyCode, pnum, 10);
		}
	}

	@Override
	public void onLoadMore() {
		// Advance before requesting so the call asks for the next page; after the first load, pnum
		// becomes 2. The handler adds the response's rows to those already shown.
		pnum++;
		if(id==1){
			getCommentAll(code, qyCode, pnum, 10);
		}else if(id==2){
			getCommentJT(code, qyCode, pnum, 10);
		}else if(id==3){
			getCommentRW(code, qyCode, pnum, 10);
		}
	}
	
	/**
	 * Ends both pull indicators no matter which gesture started the load, and sets a fixed
	 * refresh-time label.
	 */
	private void onLoad(){
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onClick(View v) {

	}
	
	/**
	 * The no-argument constructor binds the handler to the thread that built the fragment, so
	 * background replies are parsed and shown there.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Reset on the first page, so an error code or a parse failure there shows an empty
				// list rather than the previous rows; later pages add to the rows already shown.
				if(pnum==1 || myCommentBean==null){
					myCommentBean = new ArrayList<TogtherCommentBean>();
				}
				String json = (String) msg.obj;
				try {
					JSONObject obj = new JSONObject(json);
					// errcode 0 carries the rows in "errmsg" and 100 means no more data. Other
					// codes add no rows.
					int error = obj.getInt("errcode");
					if(error==0){
						JSONArray array = obj.getJSONArray("errmsg");
						Log.i("111", "yunxingle");
						if(pnum==1){
							myCommentBean = new ArrayList<TogtherCommentBean>();
						}
						// Each row is added only after all ten keys are read; a row missing one
						// throws JSONException, keeping the rows added before it and skipping the
						// rest.
						for(int i=0;i<array.length();i++){
							TogtherCommentBean bean = new TogtherCommentBean();
							JSONObject ob = array.getJSONObject(i);
							bean.setIds(ob.getString("ids"));
							bean.setPic(ob.getString("pic"));
							bean.setContent2(ob.getString("content2"));
							bean.setName(ob.getString("name"));
							bean.setLasttime(ob.getString("lasttime"));
							bean.setCode(ob.getString("code"));
							bean.setUsername(ob.getString("username"));
							bean.setHeadpic(ob.getString("headpic"));
							bean.setContent(ob.getString("content"));
							bean.setChannel(ob.getString("channel"));
							Log.i("111", "======"+bean.toString());
							myCommentBean.add(bean);
						}
					}else if(error==100 && getActivity()!=null){
						ToastView toast = new ToastView(getActivity(), inflater);
						Toast t = toast.creatToast("没有更多数据", "#000000", "#ffffff");
						t.show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Also runs after a parse failure or an errcode other than 0, so the pull
				// indicators never stay active.
				setListener(myCommentBean);
				onLoad();
				break;

			}
		}
	};
	
	/**
	 *  一起团队圈  全部
	 */
	private void getCommentAll(final String codes,final String qycodes,final int pageNum,final int reqCount){
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				// pageNum goes out as "page" and reqCount as "pnum"; for example, the first
				// load-more sends page=2 and pnum=10. what=1 is the only case the handler handles.
				BaseRequestParams body = new BaseRequestParams(RequstYQLH.REVIEWS);
				body.addBodyParameter("code", codes);
				body.addBodyParameter("qycode", qycodes);
				body.addBodyParameter("page",String.valueOf(pageNum));
				body.addBodyParameter("pnum",String.valueOf(reqCount));
				LoginProtocol loginProtocol = new LoginProtocol();
				String json = loginProtocol.load(body);
				Message msg = new Message();
				msg.what=1;
				msg.obj = json;
				handler.sendMessage(msg);
				System.out.println("==>" + json);
				Log.i("222", "@我json quanbu--->" + json);
			}
		});
		
	}
	
	/**
	 *  一起团队圈  集体
	 */
	private void getCommentJT(final String codes,final String qycodes,final int pageNum,final int reqCount){
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				// Adds fixed "channel" and "dept" parameters to the fields getCommentAll sends;
				// getCommentRW sends the same fields with another channel value.
				BaseRequestParams body = new BaseRequestParams(RequstYQLH.REVIEWS);
				body.addBodyParameter("code", codes);
				body.addBodyParameter("qycode", qycodes);
				body.addBodyParameter("channel", "7782");
				body.addBodyParameter("dept", "");
				body.addBodyParameter("page",String.valueOf(pageNum));
				body.addBodyParameter("pnum",String.valueOf(reqCount));
				LoginProtocol loginProtocol = new LoginProtocol();
				String json = loginProtocol.load(body);
				Message msg = new Message();
				msg.what=1;
				msg.obj = json;
				handler.sendMessage(msg);
				System.out.println("==>" + json);
				Log.i("222", "@我json   jiti--->" + json);
			}
		});
	
		
	}
	
	/**
	 *   一起团队圈  任务
	 */
	private void getCommentRW(final String codes,final String qycodes,final int pageNum,final int reqCount){
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams body = new BaseRequestParams(RequstYQLH.REVIEWS);
				body.addBodyParameter("code", codes);
				body.addBodyParameter("qycode", qycodes);
				body.addBodyParameter("channel", "7781");
				body.addBodyParameter("dept", "");
				body.addBodyParameter("page",String.valueOf(pageNum));
				body.addBodyParameter("pnum",String.valueOf(reqCount));
				LoginProtocol loginProtocol = new LoginProtocol();
				String json = loginProtocol.load(body);
				Message msg = new Message();
				msg.what=1;
				msg.obj = json;
				handler.sendMessage(msg);
				System.out.println("==>" + json);
				Log.i("222", "@我json  rw--->" + json);
			}
		});
		
		
	}

}
