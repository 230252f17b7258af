/*
 * Android screen that lists users: the accounts a user follows, their fans, or the users who liked
 * a post, depending on the "type" intent extra. The fetch methods run network requests on a worker
 * thread and post the raw JSON to the handler on the UI thread. The handler appends parsed rows to
 * followlistBeans and feeds that list to the adapter. Pull-to-refresh, load-more and the search
 * box all reuse the shared pageNum and keyword state. Row buttons call addfans or delfans, and
 * their replies update the row's isfans flag and send a "com.addfollow" broadcast.
 */
package com.zalsavex.yiqi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.home.FollowlistBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.adapter.FollowListActivityAdapter;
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

public class FollowListActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{

	@ViewInject(R.id.xlv_follow)
	private XListView xlv_follow;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	
	@ViewInject(R.id.et_follow)
	private EditText et_follow;
	
	@ViewInject(R.id.ll_notdata)
	private LinearLayout ll_notdata;
	
	@ViewInject(R.id.ll_follow_search)
	private LinearLayout ll_follow_search;
	
	/**
	 * Last search text. It is kept so that refresh and load-more repeat the same filtered query.
	 */
	private String keyword="";
	/**
	 * One-based page number sent as "page". Load-more increments it and refresh or a new search
	 * resets it to 1.
	 */
	private int pageNum=1;
	/**
	 * Either "1", "2" or "3". It picks the title, which request is sent, and whether a row's code
	 * or lcode field identifies the user.
	 */
	private String type="";
	private String code;//我的关注code/我的--个人信息--要查看的粉丝的code；有值--查看他的粉丝/关注
	/**
	 * Post id, used only by the type "3" like-list request.
	 */
	private String did;
	/**
	 * Passed to the adapter. When it is non-empty, tapping a row opens nothing.
	 */
	private String nick;
	private String title;
	
	/**
	 * Rows accumulated across all loaded pages. Each successful page is appended rather than
	 * replacing earlier ones, so callers clear it before requesting page 1.
	 */
	private List<FollowlistBean> followlistBeans=new ArrayList<FollowlistBean>();
	private FollowListActivityAdapter adapter;
	/**
	 * Index into followlistBeans of the row whose follow button was last pressed. The follow and
	 * unfollow replies update this row.
	 */
	private int selectPosition;
	/**
	 * Code of that row's user, sent in the broadcast after a follow change succeeds.
	 */
	private String selectCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_follow_list);
		ViewUtils.inject(this);
		iv_back.setOnClickListener(this);
		code=getIntent().getStringExtra("code");
		type=getIntent().getStringExtra("type");
		did=getIntent().getStringExtra("did");
		title=getIntent().getStringExtra("title");
		nick=getIntent().getStringExtra("nick");
		// For type "3" the title is the title extra followed by a fixed suffix, so a title of "5"
		// gives "5" plus that suffix.
		if(type.equals("1")){//我的关注
			tv_title.setText("我的关注");
		}else if(type.equals("2")){//我的粉丝
			tv_title.setText("粉丝");
		}else if(type.equals("3")){
			tv_title.setText(title+"个赞");
		}
		xlv_follow.setXListViewListener(this);
		xlv_follow.setPullLoadEnable(true);
		xlv_follow.setPullRefreshEnable(true);
		adapter=new FollowListActivityAdapter(FollowListActivity.this, new ViewItemCallBack(),nick);
		xlv_follow.setAdapter(adapter);
		xlv_follow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position is shifted by one because the XListView header row comes first. An
				// index outside the list is swallowed by the empty catch.
				if(TextUtils.isEmpty(nick)){//关注、粉丝
					try{
						FollowlistBean bean=followlistBeans.get(position-1);
						Intent intent=new Intent(FollowListActivity.this,ReadNameInfoAcitivity.class);
						// Like-list rows identify the user by code, while follow and fan rows use
						// lcode. The same split appears in the button callback.
						if(type.equals("3")){
							intent.putExtra("code", bean.code);//关注身份
						}else{
							intent.putExtra("code", bean.lcode);//关注身份
						}
						startActivity(intent);
					}catch(Exception e){}
				}
				}
			});
		
		et_follow.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of Enter is handled, so the search fires once per press.
				// Returning true consumes the event.
				if(keyCode==KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_DOWN){
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); ; 
					imm.hideSoftInputFromWindow(FollowListActivity.this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					keyword=et_follow.getText().toString().trim();
					pageNum=1;
					// The list is cleared before the request so that the handler's append starts
					// from an empty list for the new keyword. Only types "1" and "2" send a
					// search.
					followlistBeans.clear();
					if(type.equals("1")){
						fansList(code, pageNum, 10,keyword);
					}else if(type.equals("2")){
						myFans(code, pageNum, 10,keyword);
					}
					return true;
				}
				return false;
			}
		});
		
		//设置按下键盘上完成键，自动关闭键盘
		
		LoadingManager.getManager().showLoadingDialog(this);
		// First page load. The loading dialog shown above is dismissed by the handler's case 1
		// once the reply arrives.
		if(type.equals("1")){
			fansList(code, pageNum, 10,keyword);
		}else if(type.equals("2")){
			myFans(code, pageNum, 10,keyword);
		}else if(type.equals("3")){
			dynaupwown(did, pageNum, 10);//点赞
		}
		
	}
	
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

	/**
	 * Requests one page of the "fanslist" action with pnum rows per page. The reply goes to the
	 * handler as what=1, the same path as myFans and dynaupwown.
	 */
	public void fansList(final String code,final int pageNum,final int reqCount,final String keyword){
		
		//自己关注粉丝也都传自己的code
		
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"fanslist", "yq_driver.php");
				baseRequestParams.addBodyParameter("code", code);
				baseRequestParams.addBodyParameter("page", String.valueOf(pageNum));
				baseRequestParams.addBodyParameter("pnum", String.valueOf(reqCount));
				baseRequestParams.addBodyParameter("keyword", keyword);

				LoginProtocol loginProtocol = new LoginProtocol();
				// The blocking network call runs on the worker thread. Only the handler, on the UI
				// thread, touches views.
				String msg=loginProtocol.load(baseRequestParams);
				
				Message message = new Message();
				message.what = 1;
				message.obj = msg;
				handler.sendMessage(message);

				Log.i("follow","关注----"+msg);
			}
		});

	}
	
	/**
	 * Same as fansList, but sends the "myfans" action. It shares handler case 1, so both lists
	 * parse identically.
	 */
	public void myFans(final String code,final int pageNum,final int reqCount,final String keyword){

		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"myfans", "yq_driver.php");
				baseRequestParams.addBodyParameter("code", code);
				baseRequestParams.addBodyParameter("page", String.valueOf(pageNum));
				baseRequestParams.addBodyParameter("pnum", String.valueOf(reqCount));
				baseRequestParams.addBodyParameter("keyword", keyword);

				LoginProtocol loginProtocol = new LoginProtocol();
				String msg=loginProtocol.load(baseRequestParams);
				
				Message message = new Message();
				message.what = 1;
				message.obj = msg;
				handler.sendMessage(message);

				Log.i("follow","粉丝----"+msg);
			}
		});

	
	}
	
	//动态点赞
	public void dynaupwown(final String did, final int pageNum,final int reqCount){

		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"dynaupwown", "yq_driver.php");

				// Unlike the other list requests, code here comes from the cached user bean rather
				// than the intent extra.
				baseRequestParams.addBodyParameter("code", cacheManager.getUserBean().getCode());
				baseRequestParams.addBodyParameter("did", did);
				baseRequestParams.addBodyParameter("page", String.valueOf(pageNum));
				baseRequestParams.addBodyParameter("pnum", String.valueOf(reqCount));

				LoginProtocol loginProtocol = new LoginProtocol();
				String msg=loginProtocol.load(baseRequestParams);
				
				Message message = new Message();
				message.what = 1;
				message.obj = msg;
				handler.sendMessage(message);

				Log.i("follow","点赞----"+msg);
			}
		});
	}
	
	//关注
	public void addfans(final String code){
		// Sends the current user's code as "code" and the target as "code2". The reply arrives as
		// what=2.
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"addfans", "yq_driver.php");

				baseRequestParams.addBodyParameter("code", CacheManager.instance().getCode());
				baseRequestParams.addBodyParameter("code2", code);

				LoginProtocol loginProtocol = new LoginProtocol();
				String msg=loginProtocol.load(baseRequestParams);
				
				Message message = new Message();
				message.what = 2;
				message.obj = msg;
				handler.sendMessage(message);

				Log.i("readname","关注----"+msg);
			}
		});
	}
	
	//取消关注删除粉丝
	public void delfans(final String code){
		// Mirror of addfans for the "delfans" action. The reply arrives as what=3.
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"delfans", "yq_driver.php");

				baseRequestParams.addBodyParameter("code", CacheManager.instance().getCode());
				baseRequestParams.addBodyParameter("code2", code);

				LoginProtocol loginProtocol = new LoginProtocol();
				String msg=loginProtocol.load(baseRequestParams);
				
				Message message = new Message();
				message.what = 3;
				message.obj = msg;
				handler.sendMessage(message);

				Log.i("readname","取消关注----"+msg);
			}
		});
	}

	/**
	 * Created as an activity field, so it runs on the UI thread that builds the activity. The what
	 * codes are: 1 for a list page, 2 for a follow reply, 3 for an unfollow reply.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String json=(String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					int errcode=jsonObject.getInt("errcode");
					// errcode 0 means the page has rows. 100 means no rows. Any other code leaves
					// the list as it is.
					if(errcode==0){
						ll_notdata.setVisibility(View.GONE);
						xlv_follow.setVisibility(View.VISIBLE);
						JSONArray array=jsonObject.getJSONArray("errmsg");
						for(int i=0;i<array.length();i++){
							String str=array.getJSONObject(i).toString();
							FollowlistBean followlistBean=new Gson().fromJson(str, FollowlistBean.class);
							// Each element is reserialized and parsed with Gson into a
							// FollowlistBean. If page 2 returns 10 items after page 1's 10, the
							// list holds 20.
							followlistBeans.add(followlistBean);
						}
						adapter.notifyList(followlistBeans);
						adapter.notifyDataSetChanged();
					}else if(errcode==100){
						// The empty view is shown only when nothing was loaded at all. A load-more
						// past the last page keeps the existing rows visible.
						if(followlistBeans.size()==0){
							ll_notdata.setVisibility(View.VISIBLE);
							xlv_follow.setVisibility(View.GONE);
							ll_follow_search.setVisibility(View.GONE);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after success, after a no-data reply and after a JSON error, so the
				// spinner and the pull indicators always stop.
				LoadingManager.getManager().dismissLoadingDialog();
				onLoad();
				break;
				
			case 2:
					String json2=(String) msg.obj;
					JSONObject jsonObject2;
					try {
						jsonObject2 = new JSONObject(json2);
						int errcode=jsonObject2.getInt("errcode");
						if(errcode==0){
							FollowlistBean bean2=followlistBeans.get(selectPosition);
							// Types "1" and "3" mark the row as "0", and the fans list ("2") marks
							// it as "1". The button callback treats both values as followed.
							if(type.equals("1")){
								bean2.isfans="0";
							}else if(type.equals("3")){
								bean2.isfans="0";
							}else{
								bean2.isfans="1";
							}
							
							followlistBeans.set(selectPosition, bean2);
							adapter.notifyList(followlistBeans);
							adapter.notifyDataSetChanged();
							
							Intent intent=new Intent();
							intent.setAction("com.addfollow");
							// The broadcast tells receivers that selectCode is now followed ("1").
							// Case 3 sends "2" for an unfollow.
							intent.putExtra("type", "1");//            1---------关注
							intent.putExtra("code", selectCode);
							sendBroadcast(intent);
							
						}else{
							// On failure, the server's errmsg string is shown as a toast.
							String str=jsonObject2.getString("errmsg");
							Toast.makeText(FollowListActivity.this, str, Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					LoadingManager.getManager().dismissLoadingDialog();
					break;
				
			case 3:
					String json3=(String) msg.obj;
					JSONObject jsonObject3;
					try {
						jsonObject3 = new JSONObject(json3);
						int errcode=jsonObject3.getInt("errcode");
						if(errcode==0){
							FollowlistBean bean3=followlistBeans.get(selectPosition);
							// "2" is the state the button callback treats as not followed, so the
							// next tap calls addfans.
							bean3.isfans="2";
							followlistBeans.set(selectPosition, bean3);
							adapter.notifyList(followlistBeans);
							adapter.notifyDataSetChanged();
							
							Intent intent=new Intent();
							intent.setAction("com.addfollow");
							intent.putExtra("type", "2");//    2------------取消关注
							intent.putExtra("code", selectCode);
							sendBroadcast(intent);
							
						}else{
							String str=jsonObject3.getString("errmsg");
							Toast.makeText(FollowListActivity.this, str, Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					LoadingManager.getManager().dismissLoadingDialog();
					break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onRefresh() {
		// Resets to page 1 and empties the list before fetching, so the reply replaces the old
		// rows instead of duplicating them.
		pageNum=1;
		followlistBeans.clear();
		if(type.equals("1")){
			fansList(code, pageNum, 10,keyword);
		}else if(type.equals("2")){
			myFans(code, pageNum, 10,keyword);
		}else if(type.equals("3")){
			dynaupwown(did, pageNum, 10);//点赞
		}
	}
	@Override
	public void onLoadMore() {
		// Advances to the next page, for example from 1 to 2, requesting rows 11–20 with pnum 10.
		// The handler appends those rows.
		pageNum+=1;
		if(type.equals("1")){
			fansList(code, pageNum, 10,keyword);
		}else if(type.equals("2")){
			myFans(code, pageNum, 10,keyword);
		}else if(type.equals("3")){
			dynaupwown(did, pageNum, 10);//点赞
		}
	}
	
	/**
	 * Stops both the refresh and the load-more indicators, because the handler does not track
	 * which one started the request.
	 */
	private void onLoad() {
		xlv_follow.stopRefresh();
		xlv_follow.stopLoadMore();
		xlv_follow.setRefreshTime("刚刚");
	}
	
	/**
	 * Receives follow-button taps from the adapter along with the row's bean and position, and
	 * records them in selectPosition and selectCode for the handler.
	 */
	class ViewItemCallBack implements ViewCallBack {
		@Override
		public void onBtnClick(View view,View rootView, Object t, int position) {
			final FollowlistBean mFollowlistBean = (FollowlistBean) t;
			selectPosition=position;
			switch(view.getId()){
			case R.id.tv_follow_addfollow:
				if(type.equals("3"))
					selectCode=mFollowlistBean.code;
				else
					selectCode=mFollowlistBean.lcode;
				// For isfans "0" and "1", the confirm button of the built dialog calls delfans.
				// For "2", addfans is called directly. Other values do nothing.
				if(mFollowlistBean.isfans.equals("0")){
					final TwoBtnDialog dialog=new TwoBtnDialog(FollowListActivity.this);
					dialog.setTitle("提示");
					dialog.setMessage("是否取消关注？");
					dialog.setPositiveButton("返回", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setImagevisibility();
					dialog.setNegativeButton("确定", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							LoadingManager.getManager().showLoadingDialog(FollowListActivity.this);
							if(type.equals("3"))
								delfans(mFollowlistBean.code);//取消关注
							else
								delfans(mFollowlistBean.lcode);//取消关注
						}
					});
				}else if(mFollowlistBean.isfans.equals("1")){
					final TwoBtnDialog dialog=new TwoBtnDialog(FollowListActivity.this);
					dialog.setTitle("提示");
					dialog.setMessage("是否取消关注？");
					dialog.setPositiveButton("返回", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setImagevisibility();
					dialog.setNegativeButton("确定", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							LoadingManager.getManager().showLoadingDialog(FollowListActivity.this);
							if(type.equals("3"))
								delfans(mFollowlistBean.code);//取消关注
							else
								delfans(mFollowlistBean.lcode);//取消关注
						}
					});
				}else if(mFollowlistBean.isfans.equals("2")){
					// No confirmation step. The loading dialog is dismissed by handler case 2.
					LoadingManager.getManager().showLoadingDialog(FollowListActivity.this);
					if(type.equals("3"))
						addfans(mFollowlistBean.code);//关注
					else
						addfans(mFollowlistBean.lcode);//关注
				}
				break;
				
			}
		}}
}
