/*
 * Shows a paged, date-filterable feed of posts for the intent's code, with voting, comments,
 * replies, sharing, reporting, deletion and following. Every server call builds a
 * BaseRequestParams, runs LoginProtocol.load in a Runnable handed to AppCommonUtil.runOnSubThread,
 * and posts the JSON reply to handler under a numeric what code. Handler cases parse errcode and
 * errmsg, then patch myAllZoneBeans and refresh the adapter. Row callbacks store the tapped bean
 * and position in myZoneBean and zoneBeanSelect before sending a request, and handler reads them
 * back when the reply lands. An emoticon pager appends tagged image spans to the comment box.
 */
package com.zalsavex.yiqi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.bean.CommentBean;
import com.zalsavex.yiqi.bean.CustomDate;
import com.zalsavex.yiqi.bean.MyZoneBean;
import com.zalsavex.yiqi.bean.TuzanBean;
import com.zalsavex.yiqi.callback.ObjectCallBack;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.callback.ViewCallBack2;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.KeyBoard;
import com.zalsavex.yiqi.view.CalendarSelectPicPopupWindow;
import com.zalsavex.yiqi.view.ToastView;
import com.zalsavex.yiqi.view.adapter.OldDriverReadnameAdapter;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the XListView listener: setListener registers this instance, so pull-down calls
 * onRefresh and pull-up calls onLoadMore, and both go through getMyZone.
 */
public class OldDriverReadnameActivity extends BaseActivity implements XListView.IXListViewListener {	
	@ViewInject(R.id.vp_biaoqing)
	private ViewPager vp_biaoqing;
	@ViewInject(R.id.iv_biaoqing)
	private ImageView iv_biaoqing;
	@ViewInject(R.id.listView)
	private XListView listView;
	/**
	 * The field shares its type's name; in expressions such as OldDriverReadnameAdapter.notifyList
	 * Java resolves the simple name to this field rather than the class, so those calls act on the
	 * adapter bound to listView.
	 */
	private OldDriverReadnameAdapter OldDriverReadnameAdapter;
	@ViewInject(R.id.btn_sure)
	private Button btnSendComment;
	@ViewInject(R.id.myzone)
	private RelativeLayout myzone;
	@ViewInject(R.id.myzoneinfo)
	private RelativeLayout myzoneinfo;
	@ViewInject(R.id.edt_modifyinfo)
	private EditText edt_modifyinfo;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.ll_content)
	private LinearLayout ll_content;
	@ViewInject(R.id.iv_date)
	private ImageView iv_date;
	@ViewInject(R.id.ll_progress)
	private LinearLayout ll_progress;
	@ViewInject(R.id.ll_notdata)
	private LinearLayout ll_notdata;
	
	private ImageLoader imageLoader;
	
	/**
	 * Holds the intent last started from a tapped post's content; handler case 3 falls back to its
	 * "ids" extra when copying the post id from myZoneBean throws.
	 */
	private Intent it;
	
	//全部listview
	private List<MyZoneBean> myAllZoneBeans = new ArrayList<MyZoneBean>();
	/**
	 * myZoneBeans receives one freshly parsed page in handler case 1 before its items are appended
	 * to myAllZoneBeans; myInfoZoneBeans is rebuilt as a one-item list in case 3 and handed to
	 * itemBaseAdapter.
	 */
	private List<MyZoneBean> myZoneBeans,myInfoZoneBeans;
	
	/**
	 * Post behind the last row tap, set by ItemViewClick or ItemViewClick2; handler cases 2 and 4
	 * mutate it in place (counts, name lists, comments) and case 3 copies its ids.
	 */
	private MyZoneBean myZoneBean;
	
	private DisplayImageOptions options;

	/**
	 * "1" for a like and "2" for the other vote, set at tap time; handler case 2 uses it to decide
	 * which counter and name list to bump.
	 */
	private String selectType;
	
	private View selectView;
	
	/**
	 * Set once a comment is sent; handler case 4 or case 1, whichever sees it first, hides the
	 * input panel and clears the flag.
	 */
	private boolean firstTalk = false;// 第一次回复

	/**
	 * Adapter position of the last tapped row, -1 until a tap; handler cases 2, 3, 4, 5, 10 and 11
	 * use it to find the entry in myAllZoneBeans, and cases 2, 3 and 4 check it against the list
	 * size first.
	 */
	private int zoneBeanSelect = -1;
	
	/**
	 * code is read from the launching intent and sent as the feed request's code; qycode is set to
	 * "0" in onCreate and also given to both adapters; ids is the post id the next comment
	 * attaches to, set when a comment or reply target is chosen.
	 */
	private String code,qycode,ids="";
	
	/**
	 * Page to request, starting at 1; onLoadMore increments it, while onRefresh and a date pick
	 * reset it to 1. Each request asks for 10 items.
	 */
	private int pageNum = 1;
	/**
	 * mycodes is the code of the commenter being replied to, sent as codes by talks and reset to
	 * "" for a plain comment; dates is the yyyyMMdd filter chosen in the calendar, empty until a
	 * day is picked.
	 */
	private String mycodes = "",dates = "";
	private String top="1";
	
	/**
	 * Only compared with "4" and "2": when it matches either, most notifyList calls pass true as
	 * their last argument, otherwise false.
	 */
	private String types="1";
	
	/**
	 * Second adapter built with the same constructor arguments as the list's adapter; only handler
	 * case 3 feeds it, with a one-item list.
	 */
	private OldDriverReadnameAdapter itemBaseAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_olddriver_readname);
		// Binds every @ViewInject field from the layout just set; all listeners below touch those
		// fields, so this must run before them.
		ViewUtils.inject(this);
		// code is null if the launcher passed no "code" extra; qycode is "0" for this screen
		// either way.
		try {
			code = getIntent().getStringExtra("code");
			qycode = "0";
		} catch (Exception e) {
			
		}
		// Configures the ImageLoader singleton before getInstance is used below, since the library
		// needs init before it can display images.
		initImageLoader(this);
		// The same placeholder drawable is shown while loading, for an empty URI and on failure;
		// images are cached on disk but not in memory and follow EXIF orientation.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.picture_default)
				.showImageForEmptyUri(R.drawable.picture_default).showImageOnFail(R.drawable.picture_default).cacheInMemory(false)
				.cacheOnDisc(true).considerExifParams(true).displayer(new FadeInBitmapDisplayer(500)).displayer(new RoundedBitmapDisplayer(180))
				.bitmapConfig(Bitmap.Config.ALPHA_8)// 设置图片的解码类型//
				.build();
		imageLoader = ImageLoader.getInstance();
		
		// The spinner stays up until the first handler reply; case 1 hides it whatever the
		// outcome.
		ll_progress.setVisibility(View.VISIBLE);
		
		// setListener creates and attaches the adapter that handler case 1 notifies, so both calls
		// run before getMyZone starts the first request.
		afterViewInitList();
		setListener();
		
		// First load: page 1, 10 items, with the empty date filter.
		getMyZone(code,qycode,types,dates,pageNum, 10);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OldDriverReadnameActivity.this.finish();
			}
		});
		iv_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup reports the picked day through birDateCallBack, which reloads the feed
				// from page 1 for that date.
				CalendarSelectPicPopupWindow menuWindow = new CalendarSelectPicPopupWindow(OldDriverReadnameActivity.this,new birDateCallBack());
				menuWindow.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); 
			}
		});
	}
	
	/**
	 * Wires the emoticon toggle: each tap flips the pager's visibility, hides the soft keyboard
	 * and rebuilds all five emoticon pages through initFace, so the pager adapter is replaced on
	 * every tap, whether opening or closing.
	 */
	public void afterViewInitList() {
		iv_biaoqing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vp_biaoqing.getVisibility() == View.VISIBLE) {
					vp_biaoqing.setVisibility(View.GONE);
				} else {
					vp_biaoqing.setVisibility(View.VISIBLE);
				}
				// 隐藏软键盘
				KeyBoard.hideSystemKeyBoard(OldDriverReadnameActivity.this, edt_modifyinfo);
				initFace();
			}
		});

	}
	
	/**
	 * Creates the list adapter with both row callbacks, enables pull-to-refresh and load-more,
	 * closes input UI on scroll, and wires the send button.
	 */
	public void setListener() {
		OldDriverReadnameAdapter = new OldDriverReadnameAdapter(OldDriverReadnameActivity.this, R.layout.listview_item,
				this, new ItemViewClick(),new ItemViewClick2(),false,qycode);
		listView.setAdapter(OldDriverReadnameAdapter);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		// Any scroll state change closes the comment panel, the keyboard and the emoticon pager;
		// the typed text stays in the box.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				myzoneinfo.setVisibility(View.GONE);
				KeyBoard.hideSystemKeyBoard(OldDriverReadnameActivity.this, edt_modifyinfo);
				if (vp_biaoqing.getVisibility() == View.VISIBLE) {
					vp_biaoqing.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		itemBaseAdapter = new OldDriverReadnameAdapter(OldDriverReadnameActivity.this, R.layout.listview_item, this,
				new ItemViewClick(),new ItemViewClick2(),false,qycode);
		btnSendComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled at once so a second tap cannot queue a duplicate request; it is turned
				// back on in handler case 4 or, for empty input, in the else branch below.
				btnSendComment.setEnabled(false);
				// The hint marks the mode: "评论" for a plain comment, or the "回复name：" prefix set
				// by ItemViewClick2 for a reply.
				String txtModifyInfo = edt_modifyinfo.getHint().toString();
				edt_modifyinfo.getEditableText().toString();
				if (edt_modifyinfo.getText().toString().trim() != null && !"".equals(edt_modifyinfo.getText().toString().trim())) {
					KeyBoard.hideSystemKeyBoard(OldDriverReadnameActivity.this, edt_modifyinfo);

					// For a reply the hint is prefixed to the text, so replying to a commenter
					// named A with "ok" sends "回复A：ok".
					if (txtModifyInfo.equals("评论")) {
						talks(ids, edt_modifyinfo.getText().toString());
					} else {
						talks(ids,txtModifyInfo + edt_modifyinfo.getText().toString());
					}
					// Lets the next handler reply (case 4, or case 1 if a reload lands first)
					// close the input panel.
					firstTalk = true;
				} else {
					Toast toast = new ToastView(OldDriverReadnameActivity.this, inflater).creatToast(
							"评论不能为空", "#000000", "#ffffff");
					toast.show();
					btnSendComment.setEnabled(true);
				}
				if (vp_biaoqing.getVisibility() == View.VISIBLE) {
					vp_biaoqing.setVisibility(View.GONE);
				}
			}
		});
	}
	/**
	 * Ends both the pull-down and pull-up animations and stamps the refresh time; handler case 1
	 * calls it after every page reply, success or not.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Cleared before the request so case 1 appends the new page 1 to an empty list instead of
		// duplicating rows; the chosen date filter is kept.
		myAllZoneBeans.clear();
		pageNum = 1;
		getMyZone(code,qycode,types,dates,pageNum, 10);
	}

	@Override
	public void onLoadMore() {
		// The next page is appended to myAllZoneBeans by handler case 1.
		pageNum++;
		getMyZone(code,qycode,types,dates,pageNum, 10);
	}
	/**
	 * Created with the no-arg constructor during activity construction, so it is bound to the main
	 * thread's Looper; background requests post their raw reply strings here and every view update
	 * happens on that thread. msg.what picks the request kind.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = null;
			switch (msg.what) {
			case 1://全部获取
			{
				// Expected reply: errcode plus an errmsg string holding a JSON array; each element
				// may carry a (an array whose first item is the post), b (comments), c (likes) and
				// d (the other vote list).
				myZoneBeans = new ArrayList<MyZoneBean>();
				result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					int errcode = jsonObject.getInt("errcode");
					String errmsg = jsonObject.getString("errmsg");

					if (errcode == 0) {
						JSONArray jsonArray = new JSONArray(errmsg);
						for (int i = 0; i < jsonArray.length(); i++) {
							// If a is absent or empty, this blank bean is kept and still receives
							// the b, c and d entries.
							MyZoneBean myZoneBean = new MyZoneBean();
							String str1=jsonArray.get(i).toString();
							JSONObject jsonObject1=new JSONObject(str1);
							//获取数组a
							if (jsonObject1.has("a")) {
								String a=jsonObject1.getString("a");
								String zone = a;
								JSONArray arrayZone=new JSONArray(zone);
								if (arrayZone.length()>0) {
									// Only the first element of a is used; Gson maps it onto a new
									// MyZoneBean that replaces the blank one.
									zone = arrayZone.get(0).toString();
									myZoneBean = new Gson().fromJson(zone,
											MyZoneBean.class);
								}
							}
							//获取数组b评论
							if (jsonObject1.has("b")) {
								String b=jsonObject1.getString("b");
								JSONArray arrayComment=new JSONArray(b);
								for (int n = 0; n < arrayComment.length(); n++) {
									CommentBean commentBean = new Gson().fromJson(arrayComment.get(n).toString(), CommentBean.class);
									myZoneBean.commentBeans.add(commentBean);
								}
							}
							//获取数组c点赞
							if(jsonObject1.has("c")){
								String co = jsonObject1.getString("c");
								JSONArray arrayZan=new JSONArray(co);
								for (int n = 0; n < arrayZan.length(); n++) {
									TuzanBean praisenameBean = new Gson().fromJson(arrayZan.get(n).toString(), TuzanBean.class);
									myZoneBean.praisenames.add(praisenameBean);
								}
							}
							//获取数组d吐槽
							if(jsonObject1.has("d")){
								String d = jsonObject1.getString("d");
								JSONArray arrayZan=new JSONArray(d);
								for (int n = 0; n < arrayZan.length(); n++) {
									TuzanBean praisenameBean = new Gson().fromJson(arrayZan.get(n).toString(), TuzanBean.class);
									myZoneBean.vomitnames.add(praisenameBean);
								}
							}
							myZoneBeans.add(myZoneBean);
						}
						// Appending rather than replacing is what makes load-more work; onRefresh
						// and the date picker clear the list before asking for page 1.
						for (int i = 0; i < myZoneBeans.size(); i++) {
							myAllZoneBeans.add(myZoneBeans.get(i));
						}
						// The last notifyList flag is true only when types is "4" or "2"; the
						// third argument is "1" for whole-list reloads here and in cases 5, 10 and
						// 11, and "0" for single-item patches in cases 2, 3 and 4.
						if (types.equals("4")||types.equals("2")) {
							OldDriverReadnameAdapter.notifyList(myAllZoneBeans, true, "1",true);
							OldDriverReadnameAdapter.notifyDataSetChanged();
						}else {
							OldDriverReadnameAdapter.notifyList(myAllZoneBeans, true, "1", false);
							OldDriverReadnameAdapter.notifyDataSetChanged();
						}
						ll_notdata.setVisibility(View.GONE);
					} else if(errcode==100){
						if (myAllZoneBeans != null && myAllZoneBeans.size()>0) {
							Toast toast2 = new ToastView(OldDriverReadnameActivity.this, inflater).creatToast("没有更多动态了", "#000000", "#ffffff");
							toast2.show();
						}else if (myAllZoneBeans.size() == 0) {
							OldDriverReadnameAdapter.notifyList(myAllZoneBeans, true, "1", false);
							OldDriverReadnameAdapter.notifyDataSetChanged();
							ll_notdata.setVisibility(View.VISIBLE);
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after a JSON parse error too, as do onLoad and hiding the spinner.
				if (firstTalk) {
					myzoneinfo.setVisibility(View.GONE);
					firstTalk = false;
				}
				onLoad();
				ll_progress.setVisibility(View.GONE);
				break;
			}
				
			case 2://被点赞
			{
				// Success updates the tapped post locally instead of reloading; the added name
				// entry carries only the current user's username.
				result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					int errcode = jsonObject.getInt("errcode");
					jsonObject.getString("errmsg");
					if (errcode == 0) {
						int count;
						TuzanBean tuzanBean = new TuzanBean();
						tuzanBean.username = cacheManager.getUserBean().getUsername();
						// The counter is kept as a string: "7" becomes "8", while null or ""
						// becomes "1".
						if ("1".equals(selectType)) {//点赞
							String txtCount = myZoneBean.praise;
							if (txtCount != null && !"".equals(txtCount)) {
								count = Integer.parseInt(txtCount) + 1;
							} else {
								count = 1;
							}
							// iszan records which vote the viewer cast: "1" here, "2" in the
							// branch below.
							myZoneBean.iszan = "1";
							myZoneBean.praise = String.valueOf(count);
							myZoneBean.praisenames.add(tuzanBean);
						} else if("2".equals(selectType)){//吐槽
							String txtCount = myZoneBean.vomit;
							if (txtCount != null && !"".equals(txtCount)) {
								count = Integer.parseInt(txtCount) + 1;
							} else {
								count = 1;
							}
							myZoneBean.iszan = "2";
							myZoneBean.vomit = String.valueOf(count);
							myZoneBean.vomitnames.add(tuzanBean);
						}
						// The list entry is replaced only while myzone is visible and the stored
						// position is within the list.
						if (myzone.getVisibility() == View.VISIBLE) {
							if (myAllZoneBeans.size() > zoneBeanSelect) {
								myAllZoneBeans.set(zoneBeanSelect, myZoneBean);
								if (types.equals("4")||types.equals("2")) {
									OldDriverReadnameAdapter.notifyList(myAllZoneBeans, true, "0",true);
									OldDriverReadnameAdapter.notifyDataSetChanged();
								}else {
									OldDriverReadnameAdapter.notifyList(myAllZoneBeans, true, "0", false);
									OldDriverReadnameAdapter.notifyDataSetChanged();
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ll_progress.setVisibility(View.GONE);
				break;
			}
				
			case 3:
			{
				// Single-post reply: errmsg is a JSON object, not an array, with the same a, b, c
				// and d keys as case 1.
				myInfoZoneBeans = new ArrayList<MyZoneBean>();
				result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					int errcode = jsonObject.getInt("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if (errcode == 0) {
						MyZoneBean myZoneBean = new MyZoneBean();
						JSONObject jsonObject2=new JSONObject(errmsg);
						
						if (jsonObject2.has("a")) {//图文动态内容
							String a=jsonObject2.getString("a");
							JSONArray jsonArray = new JSONArray(a);
							// Takes the first element of a; an empty a array makes get(0) throw
							// JSONException, which skips the rest of this case.
							a=jsonArray.get(0).toString();
							myZoneBean = new Gson().fromJson(a, MyZoneBean.class);
						}
						if (jsonObject2.has("b")) {
							String comments=jsonObject2.getString("b");
							JSONArray jsonArray = new JSONArray(comments);
							for (int n = 0; n < jsonArray.length(); n++) {
								CommentBean commentBean = new Gson().fromJson(jsonArray.get(n).toString(), CommentBean.class);
								myZoneBean.commentBeans.add(commentBean);
							}
						}
						if (jsonObject2.has("c")) {
							String names=jsonObject2.getString("c");
							JSONArray jsonArray = new JSONArray(names);
							for (int n = 0; n < jsonArray.length(); n++) {
								TuzanBean praisename = new Gson().fromJson(jsonArray.get(n).toString(), TuzanBean.class);
								myZoneBean.praisenames.add(praisename);
							}
						}
						if(jsonObject2.has("d")){
							String d = jsonObject2.getString("d");
							JSONArray arrayZan=new JSONArray(d);
							for (int n = 0; n < arrayZan.length(); n++) {
								TuzanBean praisenameBean = new Gson().fromJson(arrayZan.get(n).toString(), TuzanBean.class);
								myZoneBean.vomitnames.add(praisenameBean);
							}
						}
						// The post id is taken from the last tapped bean; if that throws, the
						// "ids" extra of the stored intent is used when non-empty, and a failure
						// there is only logged.
						try {
							myZoneBean.ids = OldDriverReadnameActivity.this.myZoneBean.ids;
							
						} catch (Exception e) {
							e.printStackTrace();
							try {
								if (!TextUtils.isEmpty(it.getStringExtra("ids"))) {
									String ids = it.getStringExtra("ids");
									myZoneBean.ids = ids;
								}
							} catch (Exception e2) {
								e2.printStackTrace();
							}
						}
						myInfoZoneBeans.add(myZoneBean);
						// Replaces the feed entry only when a row was tapped (position not -1) and
						// the position is still within the list.
						if (myAllZoneBeans.size() > zoneBeanSelect&&zoneBeanSelect!=-1) {
							myAllZoneBeans.set(zoneBeanSelect, myZoneBean);
						}
						if (types.equals("4")||types.equals("2")) {
							itemBaseAdapter.notifyList(myInfoZoneBeans, true, "0",true);
							itemBaseAdapter.notifyDataSetChanged();
						}else {
							itemBaseAdapter.notifyList(myInfoZoneBeans, true, "0", false);
							itemBaseAdapter.notifyDataSetChanged();
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ll_progress.setVisibility(View.GONE);
				break;
			}
			
			case 4://评论
			{
				// The server answer is not used for the comment itself; the new CommentBean is
				// rebuilt from the input box, which is why the box is cleared only after this.
				result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					int errcode = jsonObject.getInt("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if (errcode == 0) {
						CommentBean comment = new CommentBean();
						comment.username = cacheManager.getUserBean()
								.getUsername();
						// Repeats the send button's hint test to rebuild the content locally: a
						// plain comment is stored trimmed, a reply as the hint followed by the raw
						// typed text.
						String pinglun = edt_modifyinfo.getHint().toString();
						if (pinglun.equals("评论")) {
							comment.content = edt_modifyinfo.getText()
									.toString().trim();
						} else {
							comment.content = pinglun + edt_modifyinfo.getText()
									.toString();
						}
						Log.i("111", comment.content.toString());
						// 评论
						String txtCount = myZoneBean.discuss;
						int count;
						if (txtCount != null && !"".equals(txtCount)) {
							count = Integer.parseInt(txtCount) + 1;
						} else {
							count = 1;
						}
						if (firstTalk) {
							myzoneinfo.setVisibility(View.GONE);
							firstTalk = false;
						}
						myZoneBean.discuss = String.valueOf(count);
						myZoneBean.commentBeans.add(comment);
						edt_modifyinfo.setText("");
						if (myzone.getVisibility() == View.VISIBLE) {
							if (myAllZoneBeans.size() > zoneBeanSelect) {
								myAllZoneBeans.set(zoneBeanSelect, myZoneBean);
								if (types.equals("4")||types.equals("2")) {
									OldDriverReadnameAdapter.notifyList(myAllZoneBeans, true, "0", true);
									OldDriverReadnameAdapter.notifyDataSetChanged();
								}else {
									OldDriverReadnameAdapter.notifyList(myAllZoneBeans, true, "0", false);
									OldDriverReadnameAdapter.notifyDataSetChanged();
								}
							}
						}
					} else {
						// Any nonzero errcode shows the server's errmsg as the toast text.
						Toast toast = new ToastView(OldDriverReadnameActivity.this, inflater).creatToast(errmsg, "#000000", "#ffffff");
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Re-enabled on every outcome, including a JSON parse failure, so the user can
				// send again.
				btnSendComment.setEnabled(true);
				ll_progress.setVisibility(View.GONE);
				break;
			}
			
			case 5://删除
			{
				// Once the server answers errcode 0, removes the row at the position recorded when
				// the delete button was tapped. It must run before the empty check below.
				result = (String) msg.obj;
				try {
					if (result != null && new JSONObject(result).getInt("errcode") == 0) {
						myAllZoneBeans.remove(zoneBeanSelect);
						if (myAllZoneBeans.size() == 0) {
							OldDriverReadnameAdapter.notifyList(myAllZoneBeans,true, "1",false);
							OldDriverReadnameAdapter.notifyDataSetChanged();
							ll_notdata.setVisibility(View.VISIBLE);
						}else {
							if (types.equals("4")||types.equals("2")) {
								OldDriverReadnameAdapter.notifyList(myAllZoneBeans, true, "1",true);
								OldDriverReadnameAdapter.notifyDataSetChanged();
							}else {
								OldDriverReadnameAdapter.notifyList(myAllZoneBeans, true, "1", false);
								OldDriverReadnameAdapter.notifyDataSetChanged();
							}
							
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The broadcast goes out after every delete reply, successful or not, and any
				// exception while sending it is swallowed.
				try {
					Intent intent = new Intent();
					intent.setAction("com.readnamedelete");
					OldDriverReadnameActivity.this.sendBroadcast(intent);
				} catch (Exception e) {
					
				}
				ll_progress.setVisibility(View.GONE);
				break;
			}
			// On success reads daytime from the first element of errmsg, and money, ybnum and
			// status from the top level of the reply.
			case 7:
				result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("errmsg");
						JSONObject errmsg = jsonArray.getJSONObject(0);
						String daytime = errmsg.getString("daytime");
						String money = jsonObject.getString("money");
						String ybnum = jsonObject.getString("ybnum");
						jsonObject.getString("isreal");
						String status = jsonObject.getString("status");

						// The launch parameter is this joined string Base64-encoded twice with
						// Base64.DEFAULT, the outer pass encoding the bytes of the inner result.
						String tols = "YOUR_APP_KEY&" + CacheManager.instance().getUserBean()
								.getMobile();
						String encoded = android.util.Base64
								.encodeToString(android.util.Base64
										.encodeToString(tols.getBytes(), android.util.Base64.DEFAULT).getBytes(),
										android.util.Base64.DEFAULT);

						// status "1" opens the web view screen with the encoded parameter; any
						// other status goes to the payment screen with money, date and ybnum.
						if (status.equals("1")) {
							Intent it = new Intent(OldDriverReadnameActivity.this,ReadNameTopWebView.class);
							it.putExtra("url","http://www.jobs.example/foreigninterface/gotoPhoneCollect.do?param="+ encoded);
							it.putExtra("title","能力测评");
							it.putExtra("isshow","");
							it.putExtra("isshow2","1");
							startActivity(it);
						} else {
							Intent it = new Intent(OldDriverReadnameActivity.this,ApplyPayDividendActivity.class);
							it.putExtra("money", money);
							it.putExtra("date", daytime);
							it.putExtra("ybnum", ybnum);
							it.putExtra("type", "4");
							it.putExtra("channel", "能力测评");
							it.putExtra("isorder", "");
							startActivity(it);
						}
					}
				} catch (JSONException e) {
					
					Log.i("wqw", "出错了-->" + e.toString());
					e.printStackTrace();
				}
				// The loading dialog is dismissed after every reply, including on a JSON error.
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			// Success is silent; only a nonzero errcode shows errmsg as a long toast.
			case 8:
				result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					int errcode = jsonObject.getInt("errcode");
					if (errcode != 0) {
						String result1 = jsonObject.getString("errmsg");
						Toast.makeText(OldDriverReadnameActivity.this, result1, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			// Report reply from tipdyna, handled like case 8; it closes the loading dialog opened
			// when the report was confirmed.
			case 9:
				result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					int errcode = jsonObject.getInt("errcode");
					if (errcode != 0) {
						String result1 = jsonObject.getString("errmsg");
						Toast.makeText(OldDriverReadnameActivity.this, result1, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			// Follow state is per author, so every post whose code equals the tapped post's code
			// is updated: with three posts by the same author loaded, following from one marks all
			// three with isfans "1".
			case 10://关注
				result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						for (int i = 0; i < myAllZoneBeans.size(); i++) {
							if (myAllZoneBeans.get(zoneBeanSelect).code.equals(myAllZoneBeans.get(i).code)) {
								MyZoneBean zoneBean = myAllZoneBeans.get(i);
								zoneBean.isfans = "1";
								myAllZoneBeans.set(i, zoneBean);
							}
						}
						if (types.equals("4")||types.equals("2")) {
							OldDriverReadnameAdapter.notifyList(myAllZoneBeans, true, "1", true);
							OldDriverReadnameAdapter.notifyDataSetChanged();
						}else {
							OldDriverReadnameAdapter.notifyList(myAllZoneBeans, true, "1", false);
							OldDriverReadnameAdapter.notifyDataSetChanged();
						}
					} else {
						String result1 = jsonObject.getString("errmsg");
						Toast.makeText(OldDriverReadnameActivity.this, result1, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			// Mirror of case 10 that sets isfans back to "0" on each post by the same author; a
			// failure shows errmsg instead.
			case 11://取消关注
				result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						for (int i = 0; i < myAllZoneBeans.size(); i++) {
							if (myAllZoneBeans.get(zoneBeanSelect).code.equals(myAllZoneBeans.get(i).code)) {
								MyZoneBean zoneBean = myAllZoneBeans.get(i);
								zoneBean.isfans = "0";
								myAllZoneBeans.set(i, zoneBean);
								
							}
						}
						if (types.equals("4")||types.equals("2")) {
							OldDriverReadnameAdapter.notifyList(myAllZoneBeans, true, "1",true);
							OldDriverReadnameAdapter.notifyDataSetChanged();
						}else {
							OldDriverReadnameAdapter.notifyList(myAllZoneBeans, true, "1", false);
							OldDriverReadnameAdapter.notifyDataSetChanged();
						}
						
					} else {
						String result1 = jsonObject.getString("errmsg");
						Toast.makeText(OldDriverReadnameActivity.this, result1, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			default:
				// Unknown message codes only hide the spinner.
				ll_progress.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * Opens ShareSDK's one-key share sheet for a post: initialises the SDK, disables SSO during
	 * authorisation, and fills image, link, text and title from the post's ids, content, username
	 * and head picture.
	 */
	private void showShare(String webUrlID, String webContent,String name,String headpic) {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setImageUrl("http://www.share.example/"+ headpic);
		oks.setUrl("http://www.share.example/home/gs/xiangqing/id/"+webUrlID);
		// 分享文本
		oks.setText(webContent);
		oks.setTitle(name+"的【竹迹】晒足迹");
		// 启动分享GUI
		oks.show(this);
	}
	/**
	 * Pager over ready-made GridViews: each page's view doubles as its key object, so
	 * isViewFromObject compares by identity and destroyItem removes that same view.
	 */
	class FacePagerAdapter extends PagerAdapter {

		List<GridView> list;

		public FacePagerAdapter(List<GridView> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(list.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position));
			return list.get(position);
		}
	}
	/**
	 * Loads one page of the feed from the mydyna action and posts the raw reply as what 1;
	 * pageCount becomes pnum and the dates filter may be empty.
	 */
	private void getMyZone(final String code,final String qycode, final String types,final String dates,final int pageNum,final int pageCount) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("mydyna", "yq_driver.php");
				params.addBodyParameter("code", code);
				params.addBodyParameter("qycode", qycode);
				params.addBodyParameter("types", "2");
				params.addBodyParameter("page", String.valueOf(pageNum));
				params.addBodyParameter("pnum", String.valueOf(pageCount));
				params.addBodyParameter("dates", dates);
				LoginProtocol login = new LoginProtocol();
				String result = login.load(params);
				// The Runnable uses the final copies of the arguments, so a later change to the
				// pageNum or dates fields does not alter a request already queued.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				// Handing the reply to handler moves parsing and view updates back to the main
				// thread.
				OldDriverReadnameActivity.this.handler.sendMessage(msg);
				Log.i("readname", "全部-->"+result);
			}
		});
	}
	
	/**
	 * Deletes post msgid for the signed-in user, whose code comes from CacheManager; handler case
	 * 5 removes the row at zoneBeanSelect on success.
	 */
	public void delete(final String msgid){
		AppCommonUtil.runOnSubThread(new Runnable() {
			
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("delpics", "user.php");
				params.addBodyParameter("code", CacheManager.instance().getCode());
				params.addBodyParameter("pid", msgid);
				LoginProtocol login = new LoginProtocol();
				String result = login.load(params);
				Message msg = new Message();
				msg.what = 5;
				msg.obj = result;
				OldDriverReadnameActivity.this.handler.sendMessage(msg);
				
			}
		});
	}
	
	/**
	 * Casts a vote on post msgid; ItemViewClick passes opinion "1" or "2".
	 */
	public void updown(final String msgid, final String opinion){//点赞
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {

				BaseRequestParams params = new BaseRequestParams("updown", "infos.php");
				params.addBodyParameter("code", CacheManager.instance().getCode());
				params.addBodyParameter("msgid", msgid);
				params.addBodyParameter("opinion", opinion);

				LoginProtocol login = new LoginProtocol();
				String result = login.load(params);
				Message msg = new Message();
				msg.what = 2;
				msg.obj = result;
				// parseInt needs opinion to be numeric: "2" becomes arg1 2.
				msg.arg1 = Integer.parseInt(opinion);

				OldDriverReadnameActivity.this.handler.sendMessage(msg);
				System.out.println("==>" + result);
			}
		});
	}

	/**
	 * Posts a comment or reply; codes is read from the mycodes field when the Runnable runs rather
	 * than captured, so the reply target must be set before sending, as the row callbacks do.
	 */
	public void talks(final String msgid, final String content) {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {

				BaseRequestParams params = new BaseRequestParams("talks", "infos.php");
				params.addBodyParameter("code", CacheManager.instance().getCode());
				params.addBodyParameter("msgid", msgid);
				params.addBodyParameter("content", content);
				params.addBodyParameter("codes", mycodes);

				LoginProtocol login = new LoginProtocol();
				String result = login.load(params);
				Message msg = new Message();
				msg.what = 4;
				msg.obj = result;

				OldDriverReadnameActivity.this.handler.sendMessage(msg);
				System.out.println("==>" + result);
			}
		});

	}

	// 举报
	public void tipdyna(final String id) {
		// Reports post id through the tipdyna action; the reply is handled by case 9.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("tipdyna", "yq_driver.php");
				params.addBodyParameter("code", CacheManager.instance().getCode());
				params.addBodyParameter("did", id);
				LoginProtocol login = new LoginProtocol();
				String result = login.load(params);
				Message msg = new Message();
				msg.what = 9;
				msg.obj = result;
				OldDriverReadnameActivity.this.handler.sendMessage(msg);
				Log.i("readname", "举报----"+result);
			}
		});
	}
	// 关注
	public void addfans(final String code) {
		// code2 is the author to follow and code the signed-in user; the reply is handled by case
		// 10.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("addfans", "yq_driver.php");
				params.addBodyParameter("code", CacheManager.instance().getCode());
				params.addBodyParameter("code2", code);
				LoginProtocol login = new LoginProtocol();
				String result = login.load(params);
				Message msg = new Message();
				msg.what = 10;
				msg.obj = result;
				OldDriverReadnameActivity.this.handler.sendMessage(msg);
				Log.i("readname", "关注----"+result);
			}
		});
	}
	// 取消关注
	public void delfans(final String code) {
		// Same request shape as addfans against delfans; the reply is handled by case 11.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("delfans", "yq_driver.php");
				params.addBodyParameter("code", CacheManager.instance().getCode());
				params.addBodyParameter("code2", code);
				LoginProtocol login = new LoginProtocol();
				String result = login.load(params);
				Message msg = new Message();
				msg.what = 11;
				msg.obj = result;
				OldDriverReadnameActivity.this.handler.sendMessage(msg);
				Log.i("readname", "取消关注----"+result);
			}
		});
	}
	
	/**
	 * One callback for every tappable view in a feed row; the tapped bean, position and row view
	 * are saved first so the handler case triggered by the request finds the same post.
	 */
	class ItemViewClick implements ViewCallBack {

		@Override
		public void onBtnClick(View v, View currentView, Object dataBean, int position) {
			myZoneBean = (MyZoneBean) dataBean;
			zoneBeanSelect = position;
			selectView = currentView;
			switch (v.getId()) {
			// The container, icon and label all map to the same action, so a tap anywhere on the
			// like control sends opinion "1".
			case R.id.left:
			case R.id.ivAgree:// 图标
			case R.id.tvAgree://文字
				selectType = "1";
				updown(myZoneBean.ids, "1");
				break;
			case R.id.nor:
			case R.id.ivDown:
			case R.id.tvDown:
				selectType = "2";
				updown(myZoneBean.ids, "2");
				break;
			case R.id.right:
			case R.id.ivComment:
			case R.id.tvComment:
				// Clears any reply target so the comment is not addressed to an earlier commenter;
				// the "评论" hint tells the send button and case 4 this is a plain comment.
				mycodes = "";
				ids = myZoneBean.ids;
				myzoneinfo.setVisibility(View.VISIBLE);
				edt_modifyinfo.setHint("评论");
				edt_modifyinfo.requestFocus();
				KeyBoard.closeBoard(OldDriverReadnameActivity.this);
				break;
			case R.id.tvContent:
				it = new Intent(OldDriverReadnameActivity.this,
						MyZoneActivity.class);
				startActivity(it);
				break;
			case R.id.tv_text_shouqi://折叠
				listView.setSelection(position + 2);
				break;
			case R.id.fenx:
				showShare(myZoneBean.ids,myZoneBean.content,myZoneBean.username,myZoneBean.headpic);
				break;
			case R.id.ib_myzone_delete:
				// Asks for confirmation; only the delete button calls delete, using the ids of the
				// bean stored above.
				AlertDialog.Builder builder = new AlertDialog.Builder(OldDriverReadnameActivity.this);
				builder.setTitle("友情提示");
				builder.setMessage("确定要删除吗？");
				builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						delete(myZoneBean.ids);
					}
				});
				builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				break;
			case R.id.iv_report:
				// The button labelled "确定" is set as the negative one and is the one that shows
				// the loading dialog and sends the report; "取消" only closes.
				final TwoBtnDialog dialog = new TwoBtnDialog(OldDriverReadnameActivity.this);
				dialog.setTitle("提示");
				dialog.setMessage("是否举报此条动态？");
				dialog.setPositiveButton("取消",new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setImagevisibility();
				dialog.setNegativeButton("确定",new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						LoadingManager.getManager().showLoadingDialog(OldDriverReadnameActivity.this);
						tipdyna(myZoneBean.ids);
					}
				});
				break;
			case R.id.tv_addfollow:
				// isfans "0" follows the author and "1" unfollows; the loading dialog shown here
				// is dismissed in case 10 or 11.
				LoadingManager.getManager().showLoadingDialog(OldDriverReadnameActivity.this);
				if (myZoneBean.isfans.equals("0")) {
					addfans(myZoneBean.code);
				}else if (myZoneBean.isfans.equals("1")) {
					delfans(myZoneBean.code);
				}
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Handles taps inside a row's comment list: dataBean is the comment and dataBean2 the post it
	 * belongs to.
	 */
	class ItemViewClick2 implements ViewCallBack2 {

		@Override
		public void onBtnClick(View v, View currentView, Object dataBean,
				Object dataBean2, int position) {
			Log.i("code", "fragment点击执行");
			CommentBean commentBean = (CommentBean) dataBean;
			myZoneBean = (MyZoneBean) dataBean2;
			zoneBeanSelect = position;
			switch (v.getId()) {
			case R.id.comment_items_tvName:
				Log.i("code", "个人"+CacheManager.instance().getUserBean().getCode());
				Log.i("code", "传值"+commentBean.code);
				// Replying to one's own comment is refused by comparing the signed-in user's code
				// with the comment's code.
				if (!CacheManager.instance().getUserBean().getCode().equals(commentBean.code)) {
					mycodes = commentBean.code;
					ids = myZoneBean.ids;
					myzoneinfo.setVisibility(View.VISIBLE);
					edt_modifyinfo.requestFocus();
					KeyBoard.closeBoard(OldDriverReadnameActivity.this);
					// This hint becomes the prefix of the sent text, so replying to A gives "回复A："
					// followed by the typed words.
					edt_modifyinfo.setHint("回复" + commentBean.username + "：");
				}else {
					Toast.makeText(OldDriverReadnameActivity.this, "不可回复自己！", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}

		}
	}
	 /**
	  * Turns the picked calendar day into a yyyyMMdd string and reloads the feed from page 1 with
	  * it.
	  */
	 class birDateCallBack implements ObjectCallBack {

			@Override
			public void onBtnClick(RecyclerView.ViewHolder holder, Object dateBean,
					int bigPosition) {
				CustomDate date = (CustomDate) dateBean;
				
				String dateYear = String.valueOf(date.year);
				String dateMonth = null;
				// Months and days below 10 get a leading zero: month 3 and day 7 give "03" and
				// "07", so year Y yields Y followed by "0307".
				if (date.month < 10) {
					dateMonth = "0" + String.valueOf(date.month);
				} else {
					dateMonth = String.valueOf(date.month);
				}
				String dateDay = null;
				if (date.day < 10) {
					dateDay = "0" + String.valueOf(date.day);
				} else {
					dateDay = String.valueOf(date.day);
				}

				String dates1 = dateYear + dateMonth 	+ dateDay ;
				// Stored so later refreshes and load-more requests keep this filter.
				OldDriverReadnameActivity.this.dates = dates1;
				Log.i("111", "日期---->"+dates1);
				pageNum = 1;
				// Cleared before requesting so case 1 fills the list only with the chosen day's
				// posts.
				myAllZoneBeans.clear();
				getMyZone(code, qycode, types, dates1, pageNum, 10);
			}
	}
	 /**
	  * Resource ids for the five emoticon pages, 20 per page, filled by createGridView through
	  * createGridView5 and read back by the matching click listener.
	  */
	 int[] imageIds1 = new int[20];
	 int[] imageIds2 = new int[20];
	 int[] imageIds3 = new int[20];
	 int[] imageIds4 = new int[20];
	 int[] imageIds5 = new int[20];
	 /**
	  * Builds five GridView pages and a new FacePagerAdapter on each call. Clicking a cell appends
	  * a text tag wrapped in an ImageSpan, so the box shows the picture while the underlying text
	  * keeps the tag.
	  */
	 protected void initFace() {
			List<GridView> list = new ArrayList<GridView>();
			GridView gView = createGridView();
			gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int position, long arg3) {
					Bitmap bitmap = null;
					String faceNumber = null;
					// position % 20 keeps the index within the page's array.
					bitmap = BitmapFactory.decodeResource(getResources(),
							imageIds1[position % imageIds1.length]);
					ImageSpan imageSpan = new ImageSpan(OldDriverReadnameActivity.this, bitmap);

					// Page one tags run 100 to 119: position 3 gives "(#103)" and position 12
					// gives "(#112)", matching drawable f100 plus the position.
					if (position < 10) {
						faceNumber = "(#10" + position + ")";
					} else if(position < 20) {
						faceNumber = "(#1" + position + ")";
					}

					SpannableString spannableString = new SpannableString(
							faceNumber);
					spannableString.setSpan(imageSpan, 0,
							faceNumber.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					edt_modifyinfo.append(spannableString);
				}
			});
			GridView gView2 = createGridView2();
			gView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int position, long arg3) {
					Bitmap bitmap = null;
					String faceNumber = null;
					bitmap = BitmapFactory.decodeResource(getResources(),
							imageIds2[position % imageIds2.length]);
					ImageSpan imageSpan = new ImageSpan(OldDriverReadnameActivity.this, bitmap);

					// Page two tags are position + 120, so position 5 gives "(#125)"; both
					// branches compute the same value.
					if (position < 10) {
						faceNumber = "(#" + (position + 120) + ")";
					} else if(position < 20) {
						faceNumber = "(#" + (position + 120) + ")";
					}

					SpannableString spannableString = new SpannableString(
							faceNumber);
					spannableString.setSpan(imageSpan, 0,
							faceNumber.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					edt_modifyinfo.append(spannableString);
				}
			});
			GridView gView3 = createGridView3();
			gView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int position, long arg3) {
					Bitmap bitmap = null;
					String faceNumber = null;
					bitmap = BitmapFactory.decodeResource(getResources(),
							imageIds3[position % imageIds3.length]);
					ImageSpan imageSpan = new ImageSpan(OldDriverReadnameActivity.this, bitmap);

					// Page three tags are position + 140, so position 0 gives "(#140)".
					if (position < 10) {
						faceNumber = "(#" + (position + 140) + ")";
					} else if(position < 20) {
						faceNumber = "(#" + (position + 140)+ ")";
					}

					SpannableString spannableString = new SpannableString(
							faceNumber);
					spannableString.setSpan(imageSpan, 0,
							faceNumber.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					edt_modifyinfo.append(spannableString);
				}
			});
			GridView gView4 = createGridView4();
			gView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int position, long arg3) {
					Bitmap bitmap = null;
					String faceNumber = null;
					bitmap = BitmapFactory.decodeResource(getResources(),
							imageIds4[position % imageIds4.length]);
					ImageSpan imageSpan = new ImageSpan(OldDriverReadnameActivity.this, bitmap);

					// Page four tags are position + 160, so position 10 gives "(#170)".
					if (position < 10) {
						faceNumber = "(#" + (position + 160) + ")";
					} else if(position < 20) {
						faceNumber = "(#" + (position + 160)+ ")" ;
					}

					SpannableString spannableString = new SpannableString(
							faceNumber);
					spannableString.setSpan(imageSpan, 0,
							faceNumber.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					edt_modifyinfo.append(spannableString);
				}
			});
			GridView gView5 = createGridView5();
			gView5.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int position, long arg3) {
					Bitmap bitmap = null;
					String faceNumber = null;
					bitmap = BitmapFactory.decodeResource(getResources(),
							imageIds5[position % imageIds5.length]);
					ImageSpan imageSpan = new ImageSpan(OldDriverReadnameActivity.this, bitmap);

					// Page five tags are position + 180, so position 19 gives "(#199)".
					if (position < 10) {
						faceNumber = "(#" + (position + 180) + ")";
					} else if(position < 20) {
						faceNumber = "(#" + (position + 180)+ ")";
					}

					SpannableString spannableString = new SpannableString(
							faceNumber);
					spannableString.setSpan(imageSpan, 0,
							faceNumber.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					edt_modifyinfo.append(spannableString);
				}
			});
			list.add(gView);
			list.add(gView2);
			list.add(gView3);
			list.add(gView4);
			list.add(gView5);
			// Pages appear in the order added, so page index 0 holds tags 100 to 119 and index 4
			// holds 180 to 199.
			FacePagerAdapter adapter = new FacePagerAdapter(list);
			vp_biaoqing.setAdapter(adapter);
		}

		/**
		 * Fills imageIds1 with the ids of drawables f100 to f119 looked up by reflection on
		 * R.drawable, then shows them in a 7-column grid of 20 cells (rows of 7, 7 and 6).
		 */
		private GridView createGridView() {
			GridView gv = new GridView(this);
			List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < 20; i++) {
				try {
					// getDeclaredField reads the static int field by name; if a name is missing
					// the exception is logged and the slot keeps whatever it held before.
					int pic = Integer.parseInt(R.drawable.class
							.getDeclaredField("f" + (100 + i)).get(null)
							.toString());
					imageIds1[i] = pic;
				} catch (Exception e) {
					e.printStackTrace();
				}
				Map<String, Object> listItem = new HashMap<String, Object>();
				// The SimpleAdapter binds each map's "image" int into R.id.image of the cell
				// layout.
				listItem.put("image", imageIds1[i]);
				listItems.add(listItem);
			}

			SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
					R.layout.team_layout_single_expression_cell,
					new String[] { "image" }, new int[] { R.id.image });
			gv.setAdapter(simpleAdapter);
			gv.setNumColumns(7);
			gv.setBackgroundColor(Color.rgb(255, 255, 255));
			gv.setHorizontalSpacing(1);
			gv.setVerticalSpacing(1);
			gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			gv.setGravity(Gravity.CENTER);
			// A transparent selector hides the default press highlight.
			gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
			return gv;
		}

		/**
		 * Same as createGridView but for drawables f120 to f139, stored in imageIds2.
		 */
		private GridView createGridView2() {
			GridView gv = new GridView(this);
			List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < 20; i++) {
				try {
					int pic = Integer.parseInt(R.drawable.class
							.getDeclaredField("f" + (120 + i)).get(null)
							.toString());
					imageIds2[i] = pic;
				} catch (Exception e) {
					e.printStackTrace();
				}
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("image", imageIds2[i]);
				listItems.add(listItem);
			}

			SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
					R.layout.team_layout_single_expression_cell,
					new String[] { "image" }, new int[] { R.id.image });
			gv.setAdapter(simpleAdapter);
			gv.setNumColumns(7);
			gv.setBackgroundColor(Color.rgb(255, 255, 255));
			gv.setHorizontalSpacing(1);
			gv.setVerticalSpacing(1);
			gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			gv.setGravity(Gravity.CENTER);
			gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
			return gv;
		}

		/**
		 * Same as createGridView but for drawables f140 to f159, stored in imageIds3.
		 */
		private GridView createGridView3() {
			GridView gv = new GridView(this);
			List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < 20; i++) {
				try {
					int pic = Integer.parseInt(R.drawable.class
							.getDeclaredField("f" + (140 + i)).get(null)
							.toString());
					imageIds3[i] = pic;
				} catch (Exception e) {
					e.printStackTrace();
				}
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("image", imageIds3[i]);
				listItems.add(listItem);
			}

			SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
					R.layout.team_layout_single_expression_cell,
					new String[] { "image" }, new int[] { R.id.image });
			gv.setAdapter(simpleAdapter);
			gv.setNumColumns(7);
			gv.setBackgroundColor(Color.rgb(255, 255, 255));
			gv.setHorizontalSpacing(1);
			gv.setVerticalSpacing(1);
			gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			gv.setGravity(Gravity.CENTER);
			gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
			return gv;
		}

		/**
		 * Same as createGridView but for drawables f160 to f179, stored in imageIds4.
		 */
		private GridView createGridView4() {
			GridView gv = new GridView(this);
			List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < 20; i++) {
				try {
					int pic = Integer.parseInt(R.drawable.class
							.getDeclaredField("f" + (160 + i)).get(null)
							.toString());
					imageIds4[i] = pic;
				} catch (Exception e) {
					e.printStackTrace();
				}
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("image", imageIds4[i]);
				listItems.add(listItem);
			}

			SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
					R.layout.team_layout_single_expression_cell,
					new String[] { "image" }, new int[] { R.id.image });
			gv.setAdapter(simpleAdapter);
			gv.setNumColumns(7);
			gv.setBackgroundColor(Color.rgb(255, 255, 255));
			gv.setHorizontalSpacing(1);
			gv.setVerticalSpacing(1);
			gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			gv.setGravity(Gravity.CENTER);
			gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
			return gv;
		}

		/**
		 * Same as createGridView but for drawables f180 to f199, stored in imageIds5.
		 */
		private GridView createGridView5() {
			GridView gv = new GridView(this);
			List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < 20; i++) {
				try {
					int pic = Integer.parseInt(R.drawable.class
							.getDeclaredField("f" + (180 + i)).get(null)
							.toString());
					imageIds5[i] = pic;
				} catch (Exception e) {
					e.printStackTrace();
				}
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("image", imageIds5[i]);
				listItems.add(listItem);
			}

			SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
					R.layout.team_layout_single_expression_cell,
					new String[] { "image" }, new int[] { R.id.image });
			gv.setAdapter(simpleAdapter);
			gv.setNumColumns(7);
			gv.setBackgroundColor(Color.rgb(255, 255, 255));
			gv.setHorizontalSpacing(1);
			gv.setVerticalSpacing(1);
			gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			gv.setGravity(Gravity.CENTER);
			gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
			return gv;
		}
		/**
		 * Sets up the ImageLoader singleton: 3 worker threads below normal priority, a 4 MB
		 * frequency-limited memory cache, a 50 MB, 100-file disk cache named by hash code, and
		 * LIFO order so the most recently requested images load first.
		 */
		private void initImageLoader(Context context) {
			context.getExternalCacheDir();
			// Images kept in memory are bounded to 480x800, and only one size of each image is
			// cached in memory.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
					.memoryCacheExtraOptions(480, 800)
					.threadPoolSize(3)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
					.memoryCacheSize(4 * 1024 * 1024)
					.discCacheSize(50 * 1024 * 1024)
					.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.discCacheFileCount(100)
					.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
					.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
					.build();
			// Initialize ImageLoader with configuration.
			ImageLoader.getInstance().init(config);
		}
}
