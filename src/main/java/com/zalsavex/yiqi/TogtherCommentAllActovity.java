/*
 * Drives one screen that shows either a paged feed of posts or a single post's detail, and lets
 * the user like, dislike, comment on, reply to and share a post. Each server call builds a
 * BaseRequestParams, runs LoginProtocol.load on a worker thread through
 * AppCommonUtil.runOnSubThread, and posts the raw JSON string to the handler with a code in
 * msg.what: 1 for a feed page, 2 for a vote, 3 for a post detail and 4 for a sent comment. The
 * handler parses the reply on the main thread and pushes the lists into two XBaseAdapter2
 * instances, one for the feed panel and one for the detail panel. The click callbacks share state
 * with it through fields: myZoneBean, zoneBeanSelect, selectType, myInfoZoneBeans and mycodes are
 * set before a request and read when its reply arrives.
 */
package com.zalsavex.yiqi;

import android.content.Context;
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.KeyBoard;
import com.zalsavex.yiqi.view.SelectPicPopupWindow;
import com.zalsavex.yiqi.view.ToastView;
import com.zalsavex.yiqi.view.adapter.XBaseAdapter2;
import com.zalsavex.yiqi.xlist.view.InfoXListView;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TogtherCommentAllActovity extends BaseActivity implements
		XListView.IXListViewListener {

	private Intent intent;
	/**
	 * Code passed in the launch intent and sent as "code" in every feed page request.
	 */
	private String code;
	private String ids;
	private Button btnSendComment;
	private XListView listView;
	private EditText edt_modifyinfo;
	/**
	 * Login code read from CacheManager in onCreate and sent with detail requests; it stays null
	 * if that lookup throws.
	 */
	private String code2;
	private XBaseAdapter2 xBaseAdapter;
	private XBaseAdapter2 itemBaseAdapter;
	private ImageView iv_myzone_title_back;

	/**
	 * Feed rows gathered across all loaded pages; onRefresh and the date callback clear it before
	 * asking again for page 1.
	 */
	private List<MyZoneBean> myAllZoneBeans = new ArrayList<MyZoneBean>();
	/**
	 * Rows parsed from the latest feed reply only; the handler appends them to myAllZoneBeans.
	 */
	private List<MyZoneBean> myZoneBeans;

	private RelativeLayout myzone;

	private RelativeLayout myzoneinfo;
	private InfoXListView info_listView;
	private String logo = null;

	private boolean isQy = false;
	/**
	 * Post last tapped in either list; vote replies update this object, and the detail reply
	 * copies its ids.
	 */
	private MyZoneBean myZoneBean;// 点击事件的实体
	/**
	 * Posts shown in the detail panel, normally holding exactly one post; the send button does
	 * nothing while it is null or empty.
	 */
	private List<MyZoneBean> myInfoZoneBeans;
	private String username;
	private String webUrlID;
	private String webContent;
	/**
	 * Position of the tapped row in its list, or -1 before any tap; detail replies only write back
	 * into myAllZoneBeans when it is not -1.
	 */
	private int zoneBeanSelect = -1;

	private boolean firstInit = true;
	private boolean istest = false;

	private SelectPicPopupWindow menuWindow;
	private String qycode;
	private ImageView iv_fenxiang;
	private String webHeadPic;
	private LinearLayout rl_info_input;
	/**
	 * Code of the commenter being replied to, sent as "codes" with each comment; a name tap sets
	 * it and nothing in this class resets it.
	 */
	private String mycodes;
	/**
	 * Date filter sent with feed requests, in the year, two-digit month, two-digit day form that
	 * birDateCallBack builds; null until a date is picked.
	 */
	private String dates;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comment_all);
		iv_myzone_title_back = (ImageView) findViewById(R.id.iv_myzone_title_back);
		iv_myzone_title_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// CacheManager failures are swallowed here, so code2 stays null rather than stopping the
		// screen from opening.
		try {
			code2 = CacheManager.instance().getCode();
		} catch (Exception e) {
		}

		intent = getIntent();
		code = intent.getStringExtra("code");
		ids = intent.getStringExtra("ids");
		dianp=intent.getStringExtra("dianp");
		nick=intent.getStringExtra("nick");

		// A non-empty "ids" extra opens the screen on that post's detail; without one it loads the
		// first feed page instead.
		if (!TextUtils.isEmpty(ids)) {
			afterViewInitList();
			setListener();
			try {
				String ids = intent.getExtras().getString("ids");
				Log.i("aqz", "获取传入ids-->" + ids);
				infos(code2, ids);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			afterViewInitList();
			setListener();
			// pageNum starts at 0, so this first request asks for page 1 with 10 rows per page.
			pageNum++;
			getMyZone(code, qycode, dates, pageNum, 10);

		}

		iv_fenxiang = (ImageView) findViewById(R.id.iv_fenxiang);
		iv_fenxiang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showShare();
			}
		});

	}

	/**
	 * Builds and shows a share sheet from the post fields that were loaded or tapped last:
	 * webUrlID, webContent, username and webHeadPic.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// With an empty nick the post author's picture is used; otherwise a fixed image is used,
		// and the title ending changes the same way below.
		if (TextUtils.isEmpty(nick)) {
			oks.setImageUrl("http://www.share-site.example/" + webHeadPic);
		} else {
			oks.setImageUrl("http://www.share-site.example/" + "wx_fx2.png");
		}
		oks.setUrl("http://www.share-site.example/home/gs/xiangqing/id/" + webUrlID);
		oks.setText(webContent);
		if(TextUtils.isEmpty(nick)){
			oks.setTitle(username + "的【竹迹】晒足迹");
		}else{
			oks.setTitle(username + "的【竹迹】聊八卦");
		}
		oks.show(this);

	}

	public void afterViewInitList() {
		myzone = (RelativeLayout) findViewById(R.id.myzone);
		btnSendComment = (Button) findViewById(R.id.btn_sure);
		edt_modifyinfo = (EditText) findViewById(R.id.edt_modifyinfo);
		// dianp is null when the intent has no "dianp" extra, so equals throws and the hint is
		// left as the layout's default.
		try {
			if (dianp.equals("1")) {
				edt_modifyinfo.setHint("点评");
			}
		} catch (Exception e) {
		}

		listView = (XListView) findViewById(R.id.listView);
		myzoneinfo = (RelativeLayout) findViewById(R.id.myzoneinfo);
		info_listView = (InfoXListView) findViewById(R.id.info_listView);
		rl_info_input = (LinearLayout) findViewById(R.id.rl_info_input);

		ll_biaoqing = (LinearLayout) findViewById(R.id.ll_biaoqing);
		vp_biaoqing = (ViewPager) findViewById(R.id.vp_biaoqing);
		iv_biaoqing = (ImageView) findViewById(R.id.iv_biaoqing);
		// Toggles the emoji pager, hides the soft keyboard and rebuilds all five emoji pages each
		// time the button is tapped.
		iv_biaoqing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (vp_biaoqing.getVisibility() == View.VISIBLE) {
					vp_biaoqing.setVisibility(View.GONE);
				} else {
					vp_biaoqing.setVisibility(View.VISIBLE);
				}
				KeyBoard.hideSystemKeyBoard(TogtherCommentAllActovity.this,
						edt_modifyinfo);
				initFace();
			}
		});

		// Tapping the content area or the detail panel resets the hint to "评论", which the send
		// button reads as a plain comment rather than a reply.
		RelativeLayout rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		rl_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edt_modifyinfo.setHint("评论");
			}
		});
		myzoneinfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edt_modifyinfo.setHint("评论");
			}
		});

	}

	/**
	 * Last page requested; onRefresh and the date callback reset it to 1 and onLoadMore increments
	 * it before each request.
	 */
	private int pageNum = 0;

	/**
	 * 分页加载动态列表
	 * */
	private void getMyZone(final String codes, final String qycodes,
			final String dates, final int pageNum, final int reqCount) {
		// Sends the feed request off the main thread, then hands the raw reply to the handler as
		// what 1, where it is parsed and appended.
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("mydyna",
						"yq_driver.php");
				params.addBodyParameter("code", codes);
				params.addBodyParameter("qycode", qycodes);
				params.addBodyParameter("page", String.valueOf(pageNum));
				params.addBodyParameter("pnum", String.valueOf(reqCount));
				params.addBodyParameter("dates", dates);

				LoginProtocol loginProtocol = new LoginProtocol();
				String content = loginProtocol.load(params);
				Message message = new Message();
				message.what = 1;
				message.obj = content;
				handler.sendMessage(message);
				Log.i("readname", "详情--" + content);
			}
		});
	}

	public void setListener() {
		// The feed adapter gets true as its sixth argument and the detail adapter below gets
		// false; both share the same two click callbacks, so a tap in either list updates the same
		// fields.
		xBaseAdapter = new XBaseAdapter2(TogtherCommentAllActovity.this,
				R.layout.listview_item, this, new ItemViewClick(),
				new ItemViewClick2(), true,nick);
		listView.setAdapter(xBaseAdapter);
		this.listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d("ItemClick", "pos=" + position);

				int pos = position - 1;

			}
		});
		// Tells the feed adapter whether the list is moving and redraws all rows once scrolling
		// stops.
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					isScrolling = false;
					xBaseAdapter.notifyScrolling(isScrolling);
					xBaseAdapter.notifyDataSetChanged();
				} else {
					isScrolling = true;
					xBaseAdapter.notifyScrolling(isScrolling);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		// The detail list cannot be pulled to refresh or load more; it only changes when a detail
		// or vote reply arrives.
		itemBaseAdapter = new XBaseAdapter2(TogtherCommentAllActovity.this,
				R.layout.listview_item, this, new ItemViewClick(),
				new ItemViewClick2(), false,nick);
		info_listView.setAdapter(itemBaseAdapter);
		info_listView.setPullLoadEnable(false);
		info_listView.setPullRefreshEnable(false);
		btnSendComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Sending needs a target post, set by a comment tap or the detail response.
				// Whitespace-only text shows a toast instead.
				if (myInfoZoneBeans != null && myInfoZoneBeans.size() > 0) {
					// The hint decides the message form: "评论" sends the text as it is, and any
					// other hint, such as a reply prompt or "点评", is put in front of it.
					String hint = edt_modifyinfo.getHint().toString();
					edt_modifyinfo.getEditableText().toString();
					if (edt_modifyinfo.getText().toString().trim() != null
							&& !"".equals(edt_modifyinfo.getText().toString()
									.trim())) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								edt_modifyinfo.getWindowToken(), 0);
						if (hint.equals("评论")) {
							talks(myInfoZoneBeans.get(0).ids,
									edt_modifyinfo.getText().toString());
						} else {
							// For example, with the hint "回复X：" and the text "hi", the server
							// receives "回复X：hi" for the first post in myInfoZoneBeans.
							talks(myInfoZoneBeans.get(0).ids, hint
									+ edt_modifyinfo.getText().toString());
						}
					} else {
						// Reached when the text is empty after trimming, so no request is sent.
						Toast toast = new ToastView(
								TogtherCommentAllActovity.this, inflater)
								.creatToast("评论不能为空", "#000000", "#ffffff");
						toast.show();
					}
				}

			}
		});
	}

	/**
	 * Ends both pull indicators on the feed list; the handler calls it after every feed reply,
	 * including replies that fail to parse.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Clears the loaded rows before the request, so the reply for page 1 replaces the list
		// instead of being added to it.
		myAllZoneBeans.clear();
		pageNum = 1;
		getMyZone(code, qycode, dates, pageNum, 10);

	}

	/**
	 * Asks for the page after the last one requested; the reply is appended to myAllZoneBeans by
	 * the handler.
	 */
	@Override
	public void onLoadMore() {
		pageNum++;
		getMyZone(code, qycode, dates, pageNum, 10);
	}

	/**
	 * Handles taps on a post row's buttons, recording the tapped post and its position before
	 * acting on it.
	 */
	class ItemViewClick implements ViewCallBack {

		@Override
		public void onBtnClick(View view, View view1, Object object,
				int position) {

			// These two fields must be set before updown is called, because the vote reply applies
			// its change to whatever they hold when it arrives.
			myZoneBean = (MyZoneBean) object;
			zoneBeanSelect = position;

			switch (view.getId()) {
			case R.id.left:// 赞
			case R.id.ivAgree:
			case R.id.tvAgree:
				selectType = "1";
				updown(myZoneBean.ids, "1");
				break;
			case R.id.right:
			case R.id.ivComment:
			case R.id.tvComment:
				// A comment tap opens the detail panel on the tapped post at once, without asking
				// the server for its detail.
				myInfoZoneBeans = new ArrayList<MyZoneBean>();
				myInfoZoneBeans.add(myZoneBean);
				myzoneinfo.setVisibility(View.VISIBLE);
				edt_modifyinfo.setHint("评论");
				edt_modifyinfo.requestFocus();
				KeyBoard.closeBoard(TogtherCommentAllActovity.this);
				break;
			case R.id.nor:
			case R.id.ivDown:
			case R.id.tvDown:
				selectType = "2";
				updown(myZoneBean.ids, "2");
				break;
			case R.id.fenx:
				// Copies the tapped post into the share fields so showShare describes this post
				// and not the last one loaded.
				webUrlID = myZoneBean.ids;
				username = myZoneBean.username;
				webContent = myZoneBean.content;
				webHeadPic = myZoneBean.headpic;
				showShare();
				break;
			}

		}

	}

	/**
	 * Vote kind of the pending request, "1" for a like and "2" for a dislike, read by the handler
	 * when the reply comes back.
	 */
	private String selectType;

	/**
	 * Sends a vote with the cached login code; opinion must be a numeric string because it is also
	 * parsed into msg.arg1.
	 */
	public void updown(final String msgid, final String opinion) {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("updown",
						"infos.php");
				params.addBodyParameter("code", CacheManager.instance()
						.getCode());
				params.addBodyParameter("msgid", msgid);
				params.addBodyParameter("opinion", opinion);

				LoginProtocol loginProtocol = new LoginProtocol();
				String content = loginProtocol.load(params);
				Message message = new Message();
				message.what = 2;
				message.obj = content;
				message.arg1 = Integer.parseInt(opinion);
				handler.sendMessage(message);
				System.out.println("==>" + content);
			}
		});
	}

	/**
	 * Requests one post's detail; the reply, handled as what 3, replaces myInfoZoneBeans and
	 * switches the screen to the detail panel.
	 */
	public void infos(final String code, final String msgid) {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("tuzan",
						"infos.php");
				params.addBodyParameter("code", code);
				params.addBodyParameter("infoid", msgid);
				LoginProtocol loginProtocol = new LoginProtocol();
				String content = loginProtocol.load(params);
				Message message = new Message();
				message.what = 3;
				message.obj = content;
				handler.sendMessage(message);
				System.out.println("==>" + content);
			}
		});
	}

	/**
	 * Posts a comment on msgid; the reply is handled as what 4, which on success reloads that
	 * post's detail so the new comment shows.
	 */
	public void talks(final String msgid, final String content) {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("talks",
						"infos.php");
				params.addBodyParameter("code", CacheManager.instance()
						.getCode());
				params.addBodyParameter("msgid", msgid);
				params.addBodyParameter("content", content);
				// mycodes is whatever the last name tap stored, or null if none was made.
				params.addBodyParameter("codes", mycodes);
				LoginProtocol loginProtocol = new LoginProtocol();
				String loadContent = loginProtocol.load(params);
				Message message = new Message();
				message.what = 4;
				message.obj = loadContent;
				handler.sendMessage(message);
				System.out.println("==>" + loadContent);
			}
		});
	}

	/**
	 * Created on the main thread, so every reply is parsed and applied to the views there,
	 * whichever worker thread sent it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int errcode = 0;
			switch (msg.what) {

			case 1:
				// A new list is built per feed reply; when nothing is loaded yet, an empty
				// MyZoneBean goes first, so page 1 always starts with a blank row before the
				// server's posts.
				myZoneBeans = new ArrayList<MyZoneBean>();
				if (myAllZoneBeans.size() == 0) {
					MyZoneBean myZoneBean0 = new MyZoneBean();
					myZoneBeans.add(myZoneBean0);
				}

				String jsonString1 = (String) msg.obj;
				// progressDialog is dismissed before parsing, so it is closed even when the reply
				// is not valid JSON.
				progressDialog.dismiss();
				try {
					JSONObject json = new JSONObject(jsonString1);
					errcode = json.getInt("errcode");
					String errmsg = json.getString("errmsg");
					if (json.has("istest")) {
						istest = json.getBoolean("istest");
					}
					if (json.has("logo")) {
						logo = json.getString("logo");
					}

					if (errcode == 0) {
						// errmsg holds a JSON array of posts; each element is an object whose "a"
						// array gives the post itself and whose "b", "c" and "d" arrays give its
						// comments, likers and dislikers.
						JSONArray array = new JSONArray(errmsg);
						for (int i = 0; i < array.length(); i++) {
							MyZoneBean myZoneBean = new MyZoneBean();
							String string = array.get(i).toString();
							JSONObject json1 = new JSONObject(string);
							// Only the first element of "a" is used; without "a", or with an empty
							// one, the lists below fill a fresh MyZoneBean.
							if (json1.has("a")) {
								String getString = json1.getString("a");
								JSONArray array11 = new JSONArray(getString);
								if (array11.length() > 0) {
									String string11 = array11.get(0)
											.toString();
									Gson gson = new Gson();
									myZoneBean = gson.fromJson(string11,
											MyZoneBean.class);

								}

							}
							if (json1.has("b")) {
								String getString = json1.getString("b");
								JSONArray array11 = new JSONArray(getString);
								for (int j = 0; j < array11.length(); j++) {
									String string11 = array11.get(j)
											.toString();
									Gson gson = new Gson();
									CommentBean commentBean = gson.fromJson(
											string11, CommentBean.class);
									myZoneBean.commentBeans.add(commentBean);
								}
							}
							if (json1.has("c")) {
								String getString = json1.getString("c");
								JSONArray array11 = new JSONArray(getString);
								for (int k = 0; k < array11.length(); k++) {
									String string11 = array11.get(k)
											.toString();
									Gson gson = new Gson();
									TuzanBean praiseName = gson.fromJson(
											string11, TuzanBean.class);
									myZoneBean.praisenames.add(praiseName);
								}
							}
							if (json1.has("d")) {
								String getString = json1.getString("d");
								JSONArray array11 = new JSONArray(getString);
								for (int k = 0; k < array11.length(); k++) {
									String string11 = array11.get(k)
											.toString();
									Gson gson = new Gson();
									TuzanBean vomitName = gson.fromJson(
											string11, TuzanBean.class);
									myZoneBean.vomitnames.add(vomitName);
								}
							}

							myZoneBeans.add(myZoneBean);

						}
						// Rows are appended in reply order, so page 2 follows page 1; if the reply
						// cannot be parsed, nothing is added.
						for (int i = 0; i < myZoneBeans.size(); i++) {
							myAllZoneBeans.add(myZoneBeans.get(i));
						}
						xBaseAdapter.notifyList(myAllZoneBeans, true, logo);
						xBaseAdapter.notifyDataSetChanged();
					} else if (errcode == 100 && myAllZoneBeans != null
							&& myAllZoneBeans.size() > 0) {
						// Shown only when errcode is 100 and some rows are already loaded; an
						// errcode 100 reply to an empty list shows nothing.
						Toast toast = new ToastView(TogtherCommentAllActovity.this,
								inflater).creatToast("没有更多数据", "#000000", "#ffffff");
						toast.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Called after every feed reply so the pull-to-refresh and load-more indicators
				// stop even when parsing fails.
				onLoad();
				break;
			case 2:
				String jsonstr = (String) msg.obj;
				try {
					JSONObject json = new JSONObject(jsonstr);
					errcode = json.getInt("errcode");
					String errmsg = json.getString("errmsg");
					if (errcode == 0) {
						// On success the vote is applied locally instead of reloading, using the
						// current user's nickname and either the head picture or, when nick is
						// set, the nick picture.
						TuzanBean tuzanBean = new TuzanBean();
						tuzanBean.username = cacheManager
								.getUserBean().getNickname();
						if (TextUtils.isEmpty(nick)) {
							tuzanBean.headpic = cacheManager
									.getUserBean().getHeadpic();
						} else {
							   Log.i("bfbfbfb", "执行匿名nickpic--" + cacheManager.getUserBean().getNickpic());
							tuzanBean.headpic = cacheManager
									.getUserBean().getNickpic();
						}
						int count = 0;
						String counts = "";
						// The count is parsed from the post's current string; for example a praise
						// of "4" becomes "5", and a null or empty praise becomes "1".
						if ("1".equals(selectType)) {
							counts = myZoneBean.praise;
							if (counts != null && !"".equals(counts)) {
								count = Integer.parseInt(counts) + 1;
							} else {
								count = 1;

							}
							myZoneBean.iszan = "1";
							myZoneBean.praise = String.valueOf(count);
							// New likers go to the front of the praise list, while new dislikers
							// below are added to the end of the vomit list.
							myZoneBean.praisenames.add(0, tuzanBean);

						} else if ("2".equals(selectType)) {
							counts = myZoneBean.vomit;
							if (counts != null && !"".equals(counts)) {
								count = Integer.parseInt(counts) + 1;
							} else {
								count = 1;

							}
							myZoneBean.iszan = "2";
							myZoneBean.vomit = String.valueOf(count);
							myZoneBean.vomitnames.add(tuzanBean);

						}

						// The changed post is written back into whichever panel is visible; in the
						// feed it is only written when zoneBeanSelect is inside the list.
						if (myzone.getVisibility() == View.VISIBLE) {
							if (myAllZoneBeans.size() > zoneBeanSelect) {
								myAllZoneBeans.set(zoneBeanSelect, myZoneBean);
								xBaseAdapter.notifyList(myAllZoneBeans, true,
										logo);
								xBaseAdapter.notifyDataSetChanged();
							}
						} else if (myzoneinfo.getVisibility() == View.VISIBLE) {
							// In the detail panel the post is stored at zoneBeanSelect inside
							// myInfoZoneBeans, which normally holds a single post.
							myInfoZoneBeans.set(zoneBeanSelect, myZoneBean);
							itemBaseAdapter.notifyList(myInfoZoneBeans, false,
									null);
							itemBaseAdapter.notifyDataSetChanged();
						}

					} else {
						Toast toast = new ToastView(TogtherCommentAllActovity.this,
								inflater).creatToast(errmsg, "#000000",
								"#ffffff");
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				// Replaced before parsing, so a failed or error reply leaves the detail list empty
				// and the send button stops posting.
				myInfoZoneBeans = new ArrayList<MyZoneBean>();
				String jsonstr1 = (String) msg.obj;
				try {
					JSONObject json = new JSONObject(jsonstr1);
					errcode = json.getInt("errcode");
					String errmsg = json.getString("errmsg");
					if (errcode == 0) {
						MyZoneBean myZoneBean = new MyZoneBean();
						// Here errmsg is a single JSON object with the same "a" to "d" keys as a
						// feed element, plus "e", whose entries are added to dianpBeans.
						JSONObject json1 = new JSONObject(errmsg);
						if (json1.has("a")) {
							String getString = json1.getString("a");
							JSONArray array11 = new JSONArray(getString);
							String string11 = array11.get(0).toString();
							Gson gson = new Gson();
							myZoneBean = gson.fromJson(string11,
									MyZoneBean.class);

						}
						if (json1.has("b")) {
							String getString = json1.getString("b");
							JSONArray array11 = new JSONArray(getString);
							for (int j = 0; j < array11.length(); j++) {
								String string11 = array11.get(j).toString();
								Gson gson = new Gson();
								CommentBean commentBean = gson.fromJson(
										string11, CommentBean.class);
								myZoneBean.commentBeans.add(commentBean);
							}
						}
						if (json1.has("c")) {
							String getString = json1.getString("c");
							JSONArray array11 = new JSONArray(getString);
							for (int j = 0; j < array11.length(); j++) {
								String string11 = array11.get(j).toString();
								Gson gson = new Gson();
								TuzanBean praiseName = gson.fromJson(
										string11, TuzanBean.class);
								myZoneBean.praisenames.add(praiseName);
							}
						}
						if (json1.has("d")) {
							String getString = json1.getString("d");
							JSONArray array11 = new JSONArray(getString);
							for (int k = 0; k < array11.length(); k++) {
								String string11 = array11.get(k).toString();
								Gson gson = new Gson();
								TuzanBean vomitName = gson.fromJson(
										string11, TuzanBean.class);
								myZoneBean.vomitnames.add(vomitName);
							}
						}

						if (json1.has("e")) {
							String getString = json1.getString("e");
							JSONArray array11 = new JSONArray(getString);
							for (int k = 0; k < array11.length(); k++) {
								String string11 = array11.get(k).toString();
								Gson gson = new Gson();
								CommentBean commentBean = gson.fromJson(
										string11, CommentBean.class);
								myZoneBean.dianpBeans.add(commentBean);
							}
						}

						// The ids come from the last tapped post; when no post has been tapped the
						// field is null, the access throws, and the "ids" extra of the current
						// intent is used instead.
						try {
							myZoneBean.ids = TogtherCommentAllActovity.this.myZoneBean.ids;
						} catch (Exception e) {
							e.printStackTrace();
							try {
								if (!TextUtils.isEmpty(intent
										.getStringExtra("ids"))) {
									myZoneBean.ids = intent.getStringExtra("ids");
								}
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}

						// These fields feed showShare, so sharing reflects the last post detail
						// loaded or the last row shared.
						webUrlID = myZoneBean.ids;
						username = myZoneBean.username;
						webContent = myZoneBean.content;
						webHeadPic = myZoneBean.headpic;

						myInfoZoneBeans.add(myZoneBean);

						// When a feed row was tapped, the fresh detail also replaces that row, so
						// going back to the feed shows the updated post.
						if (myAllZoneBeans.size() > zoneBeanSelect
								&& zoneBeanSelect != -1) {
							myAllZoneBeans.set(zoneBeanSelect, myZoneBean);
						}

						// Any successful detail reply hides the feed panel and shows the detail
						// panel with the one parsed post.
						myzone.setVisibility(View.GONE);
						myzoneinfo.setVisibility(View.VISIBLE);
						itemBaseAdapter.notifyList(myInfoZoneBeans, false,
								null);
						itemBaseAdapter.notifyDataSetChanged();

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 4:
				String jsonStr2 = (String) msg.obj;
				try {
					JSONObject json = new JSONObject(jsonStr2);
					errcode = json.getInt("errcode");
					String errmsg = json.getString("errmsg");
					if (errcode == 0) {
						// A sent comment clears the input and asks again for the detail of the
						// first post in myInfoZoneBeans, which redraws the detail panel with the
						// new comment.
						edt_modifyinfo.setText("");
						infos(code2, myInfoZoneBeans.get(0).ids);

					} else {
						Toast toast = new ToastView(TogtherCommentAllActovity.this,
								inflater).creatToast(errmsg, "#000000",
								"#ffffff");
						toast.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}

		}

	};

	/**
	 * Emoji panel container, the pager of emoji pages and the button that toggles it; all three
	 * are looked up in afterViewInitList.
	 */
	private LinearLayout ll_biaoqing;

	private ViewPager vp_biaoqing;

	private ImageView iv_biaoqing;

	/**
	 * Set from the "dianp" extra in onCreate; when it is "1" the input hint becomes "点评".
	 */
	private String dianp="";

	/**
	 * Set from the "nick" extra; an empty value selects the author picture and one share title, a
	 * non-empty value the other, and the vote handler picks the nick picture instead of the head
	 * picture.
	 */
	private String nick = "";


	/**
	 * Back handler for a title bar: the left button closes the screen and any other view is
	 * ignored.
	 */
	private View.OnClickListener myzoneInfoTitleClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_left:
				finish();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Whether the feed list is moving; the scroll listener keeps it current and passes it to the
	 * feed adapter.
	 */
	boolean isScrolling = false;

	/**
	 * Back button handler for the two panels: from the feed it closes the screen, and from the
	 * detail panel it returns to the feed and redraws myAllZoneBeans.
	 */
	private View.OnClickListener myzoneTitleClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_left:
				if (myzone.getVisibility() == View.VISIBLE) {
					finish();
				} else if (myzoneinfo.getVisibility() == View.VISIBLE) {
					myzoneinfo.setVisibility(View.GONE);

					myzone.setVisibility(View.VISIBLE);
					// riButton2 is shown with the timeicon background unless qycode is "0"; a null
					// qycode also shows it.
					if (!"0".equals(qycode)) {
						riButton2.setVisibility(View.VISIBLE);
						riButton2.setBackgroundResource(R.drawable.timeicon);
					}
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edt_modifyinfo.getWindowToken(),
							0);
					xBaseAdapter.notifyList(myAllZoneBeans, true, logo);
					xBaseAdapter.notifyDataSetChanged();

				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Closes menuWindow first, then opens ReleaseActivity with flags chosen by the pressed button.
	 */
	private OnClickListener headitemsOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_one:
				Intent zItent = new Intent(TogtherCommentAllActovity.this,
						ReleaseActivity.class);
				// btn_one passes isTxt true; btn_two and btn_add1 pass isTxt false and differ only
				// in isCamera.
				zItent.putExtra("isTxt", true);
				startActivity(zItent);

				break;
			case R.id.btn_two:
				// These two cases store the new intent in the intent field, which the detail
				// handler later reads for its "ids" fallback.
				intent = new Intent(TogtherCommentAllActovity.this,
						ReleaseActivity.class);
				intent.putExtra("isTxt", false);
				intent.putExtra("isCamera", true);
				startActivity(intent);


				break;
			case R.id.btn_add1:
				intent = new Intent(TogtherCommentAllActovity.this,
						ReleaseActivity.class);
				intent.putExtra("isTxt", false);
				intent.putExtra("isCamera", false);
				startActivity(intent);

				break;
			default:
				break;
			}

		}
	};


	/**
	 * Drawable ids for the five emoji pages, 20 per page; the createGridView methods fill them and
	 * the tap listeners in initFace read them.
	 */
	int[] imageIds1 = new int[20];
	int[] imageIds2 = new int[20];
	int[] imageIds3 = new int[20];
	int[] imageIds4 = new int[20];
	int[] imageIds5 = new int[20];
	/**
	 * 初始化表情面板
	 */
	protected void initFace() {
		// Builds five emoji grids whose taps append a six-character code to the input, drawn as
		// the matching emoji image, then sets them as the pager's pages.
		ArrayList<GridView> grids = new ArrayList<GridView>();
		GridView gv1 = createGridView();
		gv1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				String append = null;
				Bitmap tagBitmap = BitmapFactory.decodeResource(getResources(),
						imageIds1[position % imageIds1.length]);
				ImageSpan span = new ImageSpan(TogtherCommentAllActovity.this, tagBitmap);
				// Page 1 codes run from "(#100)" to "(#119)": position 3 gives "(#103)" and
				// position 13 gives "(#113)", always six characters.
				if (position < 10) {
					append = "(#10" + position + ")";
				} else if (position < 20) {
					append = "(#1" + position + ")";
				}
				SpannableString spannableString = new SpannableString(append);
				// The span covers characters 0 to 6, the whole code, so the image replaces the
				// code text while the code stays in the input.
				spannableString.setSpan(span, 0, 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				edt_modifyinfo.append(spannableString);
			}
		});
		GridView gv2 = createGridView2();
		gv2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String append = null;
				Bitmap tagBitmap = BitmapFactory.decodeResource(getResources(),
						imageIds2[position % imageIds2.length]);
				ImageSpan span = new ImageSpan(TogtherCommentAllActovity.this, tagBitmap);
				if (position < 10) {
					// Both branches build the same code, position plus 120, so position 5 gives
					// "(#125)"; pages 3, 4 and 5 do the same with offsets 140, 160 and 180.
					append = "(#" + (position + 120) + ")";
				} else if (position < 20) {
					append = "(#" + (position + 120) + ")";
				}
				SpannableString spannableString = new SpannableString(append);
				spannableString.setSpan(span, 0, 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				edt_modifyinfo.append(spannableString);
			}
		});
		GridView gv3 = createGridView3();
		gv3.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String append = null;
				Bitmap tagBitmap = BitmapFactory.decodeResource(getResources(),
						imageIds3[position % imageIds3.length]);
				ImageSpan span = new ImageSpan(TogtherCommentAllActovity.this, tagBitmap);
				if (position < 10) {
					append = "(#" + (position + 140) + ")";
				} else if (position < 20) {
					append = "(#" + (position + 140) + ")";
				}
				SpannableString spannableString = new SpannableString(append);
				spannableString.setSpan(span, 0, 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				edt_modifyinfo.append(spannableString);
			}
		});

		GridView gv4 = createGridView4();
		gv4.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String append = null;
				Bitmap tagBitmap = BitmapFactory.decodeResource(getResources(),
						imageIds4[position % imageIds4.length]);
				ImageSpan span = new ImageSpan(TogtherCommentAllActovity.this, tagBitmap);
				if (position < 10) {
					append = "(#" + (position + 160) + ")";
				} else if (position < 20) {
					append = "(#" + (position + 160) + ")";
				}
				SpannableString spannableString = new SpannableString(append);
				spannableString.setSpan(span, 0, 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				edt_modifyinfo.append(spannableString);
			}
		});

		GridView gv5 = createGridView5();
		gv5.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String append = null;
				Bitmap tagBitmap = BitmapFactory.decodeResource(getResources(),
						imageIds5[position % imageIds5.length]);
				ImageSpan span = new ImageSpan(TogtherCommentAllActovity.this, tagBitmap);
				if (position < 10) {
					append = "(#" + (position + 180) + ")";
				} else if (position < 20) {
					append = "(#" + (position + 180) + ")";
				}
				SpannableString spannableString = new SpannableString(append);
				spannableString.setSpan(span, 0, 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				edt_modifyinfo.append(spannableString);
			}
		});

		grids.add(gv1);
		grids.add(gv2);
		grids.add(gv3);
		grids.add(gv4);
		grids.add(gv5);
		FacePagerAdapter adapter = new FacePagerAdapter(grids);
		vp_biaoqing.setAdapter(adapter);
	}

	/**
	 * 表情适配器
	 */
	private GridView createGridView() {
		// Page 1 grid: drawables f100 to f119 shown in a 7-column grid, so 20 cells fill rows of
		// 7, 7 and 6.
		GridView gridView = new GridView(this);
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 20; i++) {

			try {
				// Each drawable id is found by reflection on the field named "f" plus the code
				// number; if a lookup fails, that array slot keeps its default 0.
				int id = Integer
						.parseInt(R.drawable.class
								.getDeclaredField("f" + (i + 100)).get(null)
								.toString());
				imageIds1[i] = id;
			} catch (Exception e) {
				e.printStackTrace();
			}

			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", imageIds1[i]);
			listItems.add(listItem);
		}

		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
				R.layout.team_layout_single_expression_cell, new String[] {
						"image", }, new int[] { R.id.image, });

		gridView.setAdapter(simpleAdapter);
		gridView.setNumColumns(7);
		gridView.setBackgroundColor(Color.rgb(255, 255, 255));
		gridView.setHorizontalSpacing(1);
		gridView.setVerticalSpacing(1);
		gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		gridView.setGravity(Gravity.CENTER);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		return gridView;
	}

	/**
	 * 表情适配器
	 */
	private GridView createGridView2() {
		// Same grid as page 1, built from drawables f120 to f139 into imageIds2.
		GridView gridView = new GridView(this);

		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 20; i++) {
			try {
				int id = Integer
						.parseInt(R.drawable.class
								.getDeclaredField("f" + (i + 120)).get(null)
								.toString());
				imageIds2[i] = id;
			} catch (Exception e) {
				e.printStackTrace();
			}

			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", imageIds2[i]);
			listItems.add(listItem);
		}

		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
				R.layout.team_layout_single_expression_cell, new String[] {
						"image", }, new int[] { R.id.image, });

		gridView.setAdapter(simpleAdapter);
		gridView.setNumColumns(7);
		gridView.setBackgroundColor(Color.rgb(255, 255, 255));
		gridView.setHorizontalSpacing(1);
		gridView.setVerticalSpacing(1);
		gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		gridView.setGravity(Gravity.CENTER);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		return gridView;
	}

	/**
	 * 表情适配器
	 */
	private GridView createGridView3() {
		// Same grid as page 1, built from drawables f140 to f159 into imageIds3.
		GridView gridView = new GridView(this);

		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 20; i++) {
			try {
				int id = Integer
						.parseInt(R.drawable.class
								.getDeclaredField("f" + (i + 140)).get(null)
								.toString());
				imageIds3[i] = id;
			} catch (Exception e) {
				e.printStackTrace();
			}

			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", imageIds3[i]);
			listItems.add(listItem);
		}

		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
				R.layout.team_layout_single_expression_cell, new String[] {
						"image", }, new int[] { R.id.image, });

		gridView.setAdapter(simpleAdapter);
		gridView.setNumColumns(7);
		gridView.setBackgroundColor(Color.rgb(255, 255, 255));
		gridView.setHorizontalSpacing(1);
		gridView.setVerticalSpacing(1);
		gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		gridView.setGravity(Gravity.CENTER);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		return gridView;
	}

	/**
	 * 表情适配器
	 */
	private GridView createGridView4() {
		// Same grid as page 1, built from drawables f160 to f179 into imageIds4.
		GridView gridView = new GridView(this);

		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 20; i++) {
			try {
				int id = Integer
						.parseInt(R.drawable.class
								.getDeclaredField("f" + (i + 160)).get(null)
								.toString());
				imageIds4[i] = id;
			} catch (Exception e) {
				e.printStackTrace();
			}

			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", imageIds4[i]);
			listItems.add(listItem);
		}

		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
				R.layout.team_layout_single_expression_cell, new String[] {
						"image", }, new int[] { R.id.image, });

		gridView.setAdapter(simpleAdapter);
		gridView.setNumColumns(7);
		gridView.setBackgroundColor(Color.rgb(255, 255, 255));
		gridView.setHorizontalSpacing(1);
		gridView.setVerticalSpacing(1);
		gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		gridView.setGravity(Gravity.CENTER);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		return gridView;
	}

	/**
	 * 表情适配器
	 */
	private GridView createGridView5() {
		// Same grid as page 1, built from drawables f180 to f199 into imageIds5.
		GridView gridView = new GridView(this);

		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 20; i++) {
			try {
				int id = Integer
						.parseInt(R.drawable.class
								.getDeclaredField("f" + (i + 180)).get(null)
								.toString());
				imageIds5[i] = id;
			} catch (Exception e) {
				e.printStackTrace();
			}

			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", imageIds5[i]);
			listItems.add(listItem);
		}

		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
				R.layout.team_layout_single_expression_cell, new String[] {
						"image", }, new int[] { R.id.image, });

		gridView.setAdapter(simpleAdapter);
		gridView.setNumColumns(7);
		gridView.setBackgroundColor(Color.rgb(255, 255, 255));
		gridView.setHorizontalSpacing(1);
		gridView.setVerticalSpacing(1);
		gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		gridView.setGravity(Gravity.CENTER);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		return gridView;
	}

	/**
	 * Pager adapter over prebuilt GridViews: each page object is the GridView itself, added to or
	 * removed from the container as the pager asks.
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
			// Identity check works because instantiateItem returns the same GridView it adds.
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

	/** 点击评论者名字时进行回复 **/
	class ItemViewClick2 implements ViewCallBack2 {

		@Override
		public void onBtnClick(View view, View view1, Object object, Object o1,
				int position) {
			// Handles taps on a commenter's name inside a post row; object is the comment and o1
			// is the post that holds it.
			CommentBean bean = (CommentBean) object;
			myZoneBean = (MyZoneBean) o1;
			zoneBeanSelect = position;

			switch (view.getId()) {
			case R.id.comment_items_tvName:
				// Replying to yourself is refused by comparing the cached user code with the
				// comment's code, and no state is changed in that case.
				if (CacheManager.instance().getUserBean().getCode()
						.equals(bean.code)) {
					Toast.makeText(TogtherCommentAllActovity.this, "不可回复自己！", Toast.LENGTH_SHORT).show();
					return;
				}
				// Stores the commenter's code for talks and reloads the post's detail, so the
				// reply is sent against the post in myInfoZoneBeans.
				mycodes = bean.code;
				infos(code2, myZoneBean.ids);
				myzoneinfo.setVisibility(View.VISIBLE);

				edt_modifyinfo.requestFocus();
				KeyBoard.closeBoard(TogtherCommentAllActovity.this);
				// The reply prompt set here is later put in front of the typed text by the send
				// button.
				edt_modifyinfo.setHint("回复" + bean.username + "：");

				break;
			}
		}

	}

	/**
	 * Receives a picked date and reloads the feed from page 1 filtered by that date.
	 */
	class birDateCallBack implements ObjectCallBack {

		@Override
		public void onBtnClick(RecyclerView.ViewHolder viewHolder, Object object,
				int listSize) {
			CustomDate date = (CustomDate) object;
			String year = String.valueOf(date.year);
			String month;
			if (date.month < 10) {
				month = "0" + String.valueOf(date.month);
			} else {
				month = String.valueOf(date.month);
			}
			String day;
			if (date.day < 10) {
				day = "0" + String.valueOf(date.day);
			} else {
				day = String.valueOf(date.day);
			}
			// Month and day are padded to two digits, so year Y, month 3, day 7 gives Y followed
			// by "0307".
			dates = year + month + day;
			myAllZoneBeans.clear();
			pageNum = 1;
			getMyZone(code, qycode, dates, pageNum, 10);
		}

	}

}
