/*
 * Shows a paged, pull-to-refresh list of posts filtered by category, department or date, and lets
 * the user like, dislike, open and comment on a post. Each network call runs on a worker thread
 * through AppCommonUtil.runOnSubThread and sends its raw JSON reply to the handler with a code in
 * what: 1 list page, 2 like or dislike, 3 post detail, 4 comment sent, 5 deletion. The handler
 * runs on the main thread, parses replies into MyZoneBean objects and pushes them to the adapters.
 * Row clicks store the clicked bean and position in shared fields, and the later replies read them
 * back, so each reply is applied to the row clicked last.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.zalsavex.yiqi.view.adapter.XBaseAdapter;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the XListView pull listener for refresh and load-more, and as the row click target
 * handed to the adapters.
 */
public class TogtherCommentDetailActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {
	/**
	 * Cached login code, sent as the code parameter on every list request.
	 */
	private String code;
	private SelectPicPopupWindow menuWindow;
	private XListView listView;
	/**
	 * Only the beans parsed from the latest list reply; it is rebuilt on each what=1 message and
	 * then appended to myAllZoneBeans.
	 */
	private List<MyZoneBean> myZoneBeans;
	private XBaseAdapter xBaseAdapter;
	/**
	 * Every page loaded so far, in arrival order; the list adapter is always handed this whole
	 * list, and onRefresh and birDateCallBack clear it before asking for page 1 again.
	 */
	private List<MyZoneBean> myAllZoneBeans = new ArrayList<MyZoneBean>();

	private RelativeLayout myzone, myzoneinfo;
	private LinearLayout rl_info_input;
	/**
	 * Holds the single post returned by the detail request, rebuilt on each what=3 reply; the send
	 * button and the comment reply read the ids of its first entry.
	 */
	private List<MyZoneBean> myInfoZoneBeans;

	/**
	 * Opens ReleaseActivity in one of three modes chosen by the pressed button: text only (isTxt
	 * true), camera (isTxt false, isCamera true) or neither flag set true.
	 */
	private View.OnClickListener headitemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// 隐藏弹出窗口
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_one: {
				Intent intent = new Intent(TogtherCommentDetailActivity.this,
						ReleaseActivity.class);
				intent.putExtra("isTxt", true);
				startActivity(intent);
				break;
			}
			case R.id.btn_two:
				// The Intent declared in the first case is scoped to its braces, so this and the
				// next branch assign the activity's intent field, replacing the launch Intent that
				// the detail reply later reads its ids fallback from.
				intent = new Intent(TogtherCommentDetailActivity.this,
						ReleaseActivity.class);
				intent.putExtra("isTxt", false);
				intent.putExtra("isCamera", true);
				startActivity(intent);
				break;
			case R.id.btn_add1:
				intent = new Intent(TogtherCommentDetailActivity.this,
						ReleaseActivity.class);
				intent.putExtra("isTxt", false);
				intent.putExtra("isCamera", false);
				startActivity(intent);
				break;
			}
		}

	};

	/**
	 * True unless the cached qycode is the string "0"; passed to both adapters.
	 */
	private boolean isQy = false;
	private String qycode;
	/**
	 * Position of the last clicked row, -1 until a row is clicked; the like, dislike and detail
	 * replies write their updated bean back at this index.
	 */
	private int zoneBeanSelect = -1;
	/**
	 * Set when a comment is sent, so that the detail reply that follows hides the detail panel and
	 * resets the flag.
	 */
	private boolean firstTalk = false;
	boolean isScrolling = false;

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views and adapters
	 * that the worker threads must not.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A fresh list for this page only; earlier pages stay in myAllZoneBeans.
				myZoneBeans = new ArrayList<MyZoneBean>();
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if (errcode == 0) {
						// On success errmsg carries a JSON array of entries, one per post, rather
						// than a message.
						JSONArray array = new JSONArray(errmsg);
						for (int i = 0; i < array.length(); i++) {
							MyZoneBean myZoneBean = new MyZoneBean();
							String str = array.get(i).toString();
							JSONObject jsonObject3 = new JSONObject(str);
							// Key "a" holds an array whose first element is the post itself; if
							// the key is missing or the array is empty, the empty bean created
							// above is kept.
							if (jsonObject3.has("a")) {
								String aString = jsonObject3.getString("a");
								JSONArray jsonArray = new JSONArray(aString);
								if (jsonArray.length() > 0) {
									String b = jsonArray.get(0)
											.toString();
									myZoneBean = new Gson().fromJson(
											b, MyZoneBean.class);
								}
							}
							// Keys "b", "c" and "d" hold the comments, the praise names and the
							// vomit names, each appended to the same bean.
							if (jsonObject3.has("b")) {
								String aString = jsonObject3.getString("b");
								JSONArray jsonArray = new JSONArray(aString);
								for (int j = 0; j < jsonArray.length(); j++) {
									String b = jsonArray.get(j)
											.toString();
									CommentBean comment = new Gson().fromJson(b,
											CommentBean.class);
									myZoneBean.commentBeans.add(comment);
								}
							}
							if (jsonObject3.has("c")) {
								String aString = jsonObject3.getString("c");
								JSONArray jsonArray = new JSONArray(aString);
								for (int j = 0; j < jsonArray.length(); j++) {
									String b = jsonArray.get(j)
											.toString();
									TuzanBean praiseName = new Gson().fromJson(b,
											TuzanBean.class);
									myZoneBean.praisenames.add(praiseName);
								}
							}
							if (jsonObject3.has("d")) {
								String aString = jsonObject3.getString("d");
								JSONArray jsonArray = new JSONArray(aString);
								for (int j = 0; j < jsonArray.length(); j++) {
									String b = jsonArray.get(j)
											.toString();
									TuzanBean vomitName = new Gson().fromJson(b,
											TuzanBean.class);
									myZoneBean.vomitnames.add(vomitName);
								}
							}
							myZoneBeans.add(myZoneBean);
						}
						for (int i = 0; i < myZoneBeans.size(); i++) {
							myAllZoneBeans.add(myZoneBeans.get(i));
						}
						// The adapter receives the full accumulated list, not just the new page.
						xBaseAdapter.notifyList(myAllZoneBeans, true, "1", false);
						xBaseAdapter.notifyDataSetChanged();
					} else if (errcode == 100) {
						if (myAllZoneBeans != null && myAllZoneBeans.size() > 0) {
							new ToastView(TogtherCommentDetailActivity.this,
									inflater).creatToast("没有更多数据", "#000000",
									"#ffffff").show();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after every what=1 reply, including failed parses, so the refresh and
				// load-more indicators always stop.
				onLoad();
				break;

			case 2:
				String json2 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json2);
					int errcode = jsonObject.getInt("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if (errcode == 0) {
						TuzanBean tuzanBean = new TuzanBean();
						tuzanBean.username = cacheManager.getUserBean()
								.getUsername();
						// selectType was set by ItemViewClick before the request began. The count
						// is kept as a string: null or "" becomes 1, and "4" becomes "5". The
						// current user's name is added so that the list of names matches the new
						// count.
						if ("1".equals(selectType)) {
							String txtCount = myZoneBean.praise;
							int count;
							if (txtCount == null || "".equals(txtCount)) {
								count = 1;
							} else {
								count = Integer.parseInt(txtCount) + 1;
							}
							myZoneBean.praise = String.valueOf(count);
							myZoneBean.praisenames.add(tuzanBean);
						} else if ("2".equals(selectType)) {
							String txtCount = myZoneBean.vomit;
							int count;
							if (txtCount == null || "".equals(txtCount)) {
								count = 1;
							} else {
								count = Integer.parseInt(txtCount) + 1;
							}
							myZoneBean.vomit = String.valueOf(count);
							myZoneBean.vomitnames.add(tuzanBean);
						}
						// The updated bean goes back into whichever list is on screen, at the row
						// recorded by ItemViewClick.
						if (myzone.getVisibility() == View.VISIBLE) {
							if (myAllZoneBeans.size() > zoneBeanSelect) {
								myAllZoneBeans.set(zoneBeanSelect, myZoneBean);
								xBaseAdapter.notifyList(myAllZoneBeans, true,
										"", false);
								xBaseAdapter.notifyDataSetChanged();

							}
						} else if (myzoneinfo.getVisibility() == View.VISIBLE) {
							myInfoZoneBeans.set(zoneBeanSelect, myZoneBean);
							itemBaseAdapter.notifyList(myInfoZoneBeans, true,
									"", false);
							itemBaseAdapter.notifyDataSetChanged();
						}
					} else {
						// Any non-zero errcode shows the server's errmsg as a toast and leaves the
						// counts unchanged.
						new ToastView(TogtherCommentDetailActivity.this,
								inflater).creatToast(errmsg, "#000000",
								"#ffffff").show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				// Replaced on each detail reply, so myInfoZoneBeans never holds more than one
				// post.
				myInfoZoneBeans = new ArrayList<MyZoneBean>();
				String json3 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json3);
					int errcode = jsonObject.getInt("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if (errcode == 0) {
						MyZoneBean myZoneBean1 = new MyZoneBean();
						// Here errmsg is a single JSON object with the same a to d keys, not an
						// array.
						JSONObject jsonObject3 = new JSONObject(errmsg);
						if (jsonObject3.has("a")) {
							String aString = jsonObject3.getString("a");
							JSONArray jsonArray = new JSONArray(aString);
							String b = jsonArray.get(0).toString();
							myZoneBean1 = new Gson().fromJson(b,
									MyZoneBean.class);
						}
						if (jsonObject3.has("b")) {
							String aString = jsonObject3.getString("b");
							JSONArray jsonArray = new JSONArray(aString);
							for (int j = 0; j < jsonArray.length(); j++) {
								String b = jsonArray.get(j).toString();
								CommentBean comment = new Gson().fromJson(b,
										CommentBean.class);
								myZoneBean1.commentBeans.add(comment);
							}
						}
						if (jsonObject3.has("c")) {
							String aString = jsonObject3.getString("c");
							JSONArray jsonArray = new JSONArray(aString);
							for (int j = 0; j < jsonArray.length(); j++) {
								String b = jsonArray.get(j).toString();
								TuzanBean praiseName = new Gson().fromJson(b,
										TuzanBean.class);
								myZoneBean1.praisenames.add(praiseName);
							}
						}
						if (jsonObject3.has("d")) {
							String aString = jsonObject3.getString("d");
							JSONArray jsonArray = new JSONArray(aString);
							for (int j = 0; j < jsonArray.length(); j++) {
								String b = jsonArray.get(j).toString();
								TuzanBean vomitName = new Gson().fromJson(b,
										TuzanBean.class);
								myZoneBean1.vomitnames.add(vomitName);
							}
						}
						// The detail payload is not read for ids; it is copied from the clicked
						// bean. If reading it throws, as when myZoneBean is still null, the "ids"
						// extra of the intent field is used when it is non-empty.
						try {
							myZoneBean1.ids = myZoneBean.ids;
						} catch (Exception e) {
							e.printStackTrace();
							try {
								if (!TextUtils.isEmpty(intent
										.getStringExtra("ids"))) {
									myZoneBean1.ids = intent.getStringExtra("ids");
								}
							} catch (Exception e2) {
								e2.printStackTrace();
							}
						}
						myInfoZoneBeans.add(myZoneBean1);

						// The guard skips the write-back when no row has been clicked (-1) or when
						// the list has shrunk below the index, for instance after a refresh.
						if (myAllZoneBeans.size() > zoneBeanSelect
								&& zoneBeanSelect != -1) {
							myAllZoneBeans.set(zoneBeanSelect, myZoneBean1);
						}
						// The panel is shown first; if this reply follows a sent comment, it is
						// hidden again at once and firstTalk is reset.
						myzoneinfo.setVisibility(View.VISIBLE);
						xBaseAdapter.notifyList(myAllZoneBeans, true, "",
								false);
						xBaseAdapter.notifyDataSetChanged();
						if (firstTalk) {
							myzoneinfo.setVisibility(View.GONE);
							firstTalk = false;
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 4:
				String json4 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json4);
					int errcode = jsonObject.getInt("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if (errcode == 0) {
						// A successful comment clears the input and refetches the post detail,
						// which arrives as a what=3 message with the new comment included.
						edt_modifyinfo.setText("");
						infos(myInfoZoneBeans.get(0).ids);
					} else {
						new ToastView(TogtherCommentDetailActivity.this,
								inflater).creatToast(errmsg, "#000000",
								"#ffffff").show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 5:
				// A deletion reply of any content reloads the list from page 1.
				onRefresh();
				xBaseAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};

	private String date;
	private ImageView iv_myzone_title_back;
	private TextView tv_myzone_title_name;
	/**
	 * Holds the launch Intent until a button handled by headitemsOnClick replaces it.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myzone);
		tv_myzone_title_name = (TextView) findViewById(R.id.tv_myzone_title_name);
		iv_myzone_title_back = (ImageView) findViewById(R.id.iv_myzone_title_back);

		intent = getIntent();
		code = CacheManager.instance().getCode();
		qycode = CacheManager.instance().getUserBean().getQycode();
		leibie = intent.getStringExtra("leibie");
		date = intent.getStringExtra("dates");
		// A missing "id" extra yields 0, which matches none of the branches below, so no list is
		// requested.
		id = intent.getExtras().getInt("id");

		// Must run before setListener, which reads listView and btnSendComment from the fields
		// filled here.
		afterViewInitList();
		if (!"0".equals(qycode)) {
			isQy = true;
		} else {
			isQy = false;
		}
		setListener();
		// pageNum starts at 0, so the pre-increment makes the first request page 1 and onLoadMore
		// continues from 2.
		if (id == 13) {
			Log.i("gtg", "执行了main id=13方法date-->" + date);
			pageNum++;
			tv_myzone_title_name.setText("类别");
			getMyZone(code, qycode, dates, pageNum, 10, leibie);
		} else if (id == 2) {
			Log.i("gtg", "执行了main id=2方法date-->" + date);
			pageNum++;
			tv_myzone_title_name.setText("部门");
			getMyZone2(code, qycode, dates, pageNum, 10, leibie);
		} else if (id == 1) {
			Log.i("gtg", "执行了main id=1方法date-->" + date);
			pageNum++;
			tv_myzone_title_name.setText("日期");
			getMyZone3(code, qycode, date, pageNum, 10, "");
		}
		
		iv_myzone_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Requests one page of posts filtered by channel, with dept left empty, and delivers the reply
	 * as a what=1 message.
	 */
	private void getMyZone(final String codes, final String qycodes,
			final String dates, final int pageNum, final int reqCount,
			final String channel) {

		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {

				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"mydyna", "yq_driver.php");
				baseRequestParams.addBodyParameter("code", codes);
				baseRequestParams.addBodyParameter("qycode", qycodes);
				baseRequestParams.addBodyParameter("channel", channel);
				baseRequestParams.addBodyParameter("dept", "");
				baseRequestParams.addBodyParameter("page",
						String.valueOf(pageNum));
				baseRequestParams
						.addBodyParameter("pnum", String.valueOf(reqCount));
				baseRequestParams.addBodyParameter("dates", dates);
				LoginProtocol loginProtocol = new LoginProtocol();
				String json = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = json;
				handler.sendMessage(message);
				System.out.println("==>" + json);

			}
		});
	}

	/**
	 * Same request as getMyZone but filtered by dept, with channel left empty.
	 */
	private void getMyZone2(final String codes, final String qycodes,
			final String dates, final int pageNum, final int reqCount,
			final String dept) {

		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {

				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"mydyna", "yq_driver.php");
				baseRequestParams.addBodyParameter("code", codes);
				baseRequestParams.addBodyParameter("qycode", qycodes);
				baseRequestParams.addBodyParameter("channel", "");
				baseRequestParams.addBodyParameter("dept", dept);
				baseRequestParams.addBodyParameter("page",
						String.valueOf(pageNum));
				baseRequestParams
						.addBodyParameter("pnum", String.valueOf(reqCount));
				baseRequestParams.addBodyParameter("dates", dates);
				LoginProtocol loginProtocol = new LoginProtocol();
				String json = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = json;
				handler.sendMessage(message);
				System.out.println("==>" + json);

			}
		});
	}

	/**
	 * Date-filtered page request with channel and dept empty; the dates body parameter comes from
	 * the date field, read from the intent's "dates" extra.
	 */
	private void getMyZone3(final String codes, final String qycodes,
			final String dates, final int pageNum, final int reqCount,
			final String dept) {

		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {

				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"mydyna", "yq_driver.php");
				baseRequestParams.addBodyParameter("code", codes);
				baseRequestParams.addBodyParameter("qycode", qycodes);
				baseRequestParams.addBodyParameter("channel", "");
				baseRequestParams.addBodyParameter("dept", "");
				baseRequestParams.addBodyParameter("page",
						String.valueOf(pageNum));
				baseRequestParams
						.addBodyParameter("pnum", String.valueOf(reqCount));
				baseRequestParams.addBodyParameter("dates", date);
				LoginProtocol loginProtocol = new LoginProtocol();
				String json = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = json;
				handler.sendMessage(message);
				System.out.println("==>" + json);

			}
		});
	}

	/**
	 * Builds the two adapters with the same row layout and click callbacks: xBaseAdapter feeds the
	 * main list and itemBaseAdapter holds the detail post. It also wires pull-to-refresh,
	 * load-more and the send button.
	 */
	public void setListener() {
		xBaseAdapter = new XBaseAdapter(this, R.layout.listview_item, this,
				new ItemViewClick(), new ItemViewClick2(), isQy, qycode);
		listView.setAdapter(xBaseAdapter);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		itemBaseAdapter = new XBaseAdapter(this, R.layout.listview_item, this,
				new ItemViewClick(), new ItemViewClick2(), isQy, qycode);
		// Acts only once a detail post is loaded. Blank or whitespace-only text shows a toast;
		// otherwise the keyboard is hidden, the comment is posted against the detail post's ids,
		// and firstTalk is set for the reply that follows.
		btnSendComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (myInfoZoneBeans != null && myInfoZoneBeans.size() > 0) {
					edt_modifyinfo.getEditableText().toString();
					if (edt_modifyinfo.getText().toString().trim() == null
							|| "".equals(edt_modifyinfo.getText().toString()
									.trim())) {
						Toast toast = new ToastView(
								TogtherCommentDetailActivity.this, inflater)
								.creatToast("评论不能为空", "#000000", "#ffffff");
						toast.show();
					} else {
						KeyBoard.hideSystemKeyBoard(TogtherCommentDetailActivity.this, edt_modifyinfo);
						talks(myInfoZoneBeans.get(0).ids, edt_modifyinfo
								.getText().toString());
						firstTalk = true;
					}
				}
			}
		});
	}

	private String selectType;

	/**
	 * Handles clicks inside a list row: comment views open the post detail, agree views send
	 * opinion "1" and down views send opinion "2".
	 */
	class ItemViewClick implements ViewCallBack {

		@Override
		public void onBtnClick(View v, View rootView, Object object, int position) {
			// The bean and the position are stored before any request starts, because the what=2
			// and what=3 replies write back through these fields.
			myZoneBean = (MyZoneBean) object;
			zoneBeanSelect = position;
			switch (v.getId()) {
			case R.id.ivComment:
			case R.id.tvComment:
			case R.id.right:
				infos(myZoneBean.ids);
				edt_modifyinfo.requestFocus();
				KeyBoard.closeBoard(TogtherCommentDetailActivity.this);
				break;
			case R.id.ivAgree:
			case R.id.tvAgree:
			case R.id.left:
				// selectType is set before updown starts its thread, so the reply handler knows
				// which counter to increment.
				selectType = "1";
				updown(myZoneBean.ids, "1");
				break;
			case R.id.ivDown:
			case R.id.tvDown:
			case R.id.nor:
				selectType = "2";
				updown(myZoneBean.ids, "2");
				break;
			}
		}

	}

	private XBaseAdapter itemBaseAdapter;
	private EditText edt_modifyinfo;
	private Button btnSendComment;
	private MyZoneBean myZoneBean;
	private String dates;
	private String ids;
	private int pageNum;
	private String leibie;
	private int id;

	/**
	 * Passed to both adapters as the second callback; it ignores every click.
	 */
	class ItemViewClick2 implements ViewCallBack2 {

		@Override
		public void onBtnClick(View v, View rootView, Object object1,
				Object object2, int position) {
		}

	}

	class TalkViewClick implements ViewCallBack2 {

		@Override
		public void onBtnClick(View v, View rootView, Object object1,
				Object object2, int position) {
		}

	}

	/**
	 * Looks up the views this activity uses; nothing here reads them yet.
	 */
	public void afterViewInitList() {
		myzone = (RelativeLayout) findViewById(R.id.myzone);

		btnSendComment = (Button) findViewById(R.id.btn_sure);
		edt_modifyinfo = (EditText) findViewById(R.id.edt_modifyinfo);
		listView = (XListView) findViewById(R.id.listView);
		myzoneinfo = (RelativeLayout) findViewById(R.id.myzoneinfo);
		rl_info_input = (LinearLayout) findViewById(R.id.rl_info_input);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}

	}

	/**
	 * Clears the loaded posts and restarts at page 1 using the same filter as onCreate; the reply
	 * then refills the emptied list.
	 */
	@Override
	public void onRefresh() {
		myAllZoneBeans.clear();
		pageNum = 1;
		if (id == 13) {
			getMyZone(code, qycode, dates, pageNum, 10, leibie);
		} else if (id == 2) {
			getMyZone2(code, qycode, dates, pageNum, 10, leibie);
		} else if (id == 1) {
			getMyZone3(code, qycode, date, pageNum, 10, "");
		}
	}

	/**
	 * Asks for the next page, e.g. 2 after the first load, using the filter chosen by id; the
	 * reply is appended to what is already shown.
	 */
	@Override
	public void onLoadMore() {
		pageNum++;
		if (id == 13) {
			Log.i("gtg", "执行了加载id=13方法date-->" + date);
			getMyZone(code, qycode, dates, pageNum, 10, leibie);
		} else if (id == 2) {
			Log.i("gtg", "执行了加载id=2方法date-->" + date);
			getMyZone2(code, qycode, dates, pageNum, 10, leibie);
		} else if (id == 1) {
			Log.i("gtg", "执行了加载id=1方法date-->" + date + "page-->" + pageNum);
			getMyZone3(code, qycode, date, pageNum, 10, leibie);
		}
	}

	/**
	 * Stops both list indicators and sets the label shown as the last refresh time.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	/**
	 * Fetches one post's full detail by its id; the handler receives the reply as what=3.
	 */
	public void infos(final String msgid) {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {

				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"tuzan", "infos.php");
				baseRequestParams.addBodyParameter("code",
						CacheManager.instance().getCode());
				baseRequestParams.addBodyParameter("infoid", msgid);
				LoginProtocol loginProtocol = new LoginProtocol();
				String json = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 3;
				message.obj = json;
				handler.sendMessage(message);
				System.out.println("==>" + json);

			}
		});
	}

	/**
	 * Asks the server to delete by pid; the reply, as what=5, triggers a full reload.
	 */
	public void delete(final String msgid) {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {

				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"delpics", "user.php");
				baseRequestParams.addBodyParameter("code",
						CacheManager.instance().getCode());
				baseRequestParams.addBodyParameter("pid", msgid);
				LoginProtocol loginProtocol = new LoginProtocol();
				String json = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 5;
				message.obj = json;
				handler.sendMessage(message);
				System.out.println("==>" + json);

			}
		});
	}

	/**
	 * Sends a like or dislike for a post; the handler receives the reply as what=2.
	 */
	public void updown(final String msgid, final String opinion) {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {

				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"updown", "infos.php");
				baseRequestParams.addBodyParameter("code",
						CacheManager.instance().getCode());
				baseRequestParams.addBodyParameter("msgid", msgid);
				baseRequestParams.addBodyParameter("opinion", opinion);
				LoginProtocol loginProtocol = new LoginProtocol();
				String json = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 2;
				message.obj = json;
				// opinion must be a decimal integer string or parseInt throws on the worker
				// thread; callers here pass only "1" or "2".
				message.arg1 = Integer.parseInt(opinion);
				handler.sendMessage(message);
				System.out.println("==>" + json);

			}
		});
	}

	/**
	 * Posts a comment on a post; the reply comes back as what=4, which refetches the detail.
	 */
	public void talks(final String msgid, final String content) {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {

				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"talks", "infos.php");
				baseRequestParams.addBodyParameter("code",
						CacheManager.instance().getCode());
				baseRequestParams.addBodyParameter("msgid", msgid);
				baseRequestParams.addBodyParameter("content", content);
				LoginProtocol loginProtocol = new LoginProtocol();
				String json = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 4;
				message.obj = json;
				handler.sendMessage(message);
				System.out.println("==>" + json);

			}
		});
	}

	/**
	 * Turns a picked CustomDate into a yyyyMMdd string and reloads from page 1 through the
	 * category request, whatever the value of id.
	 */
	class birDateCallBack implements ObjectCallBack {

		@Override
		public void onBtnClick(RecyclerView.ViewHolder holder, Object object, int position) {
			CustomDate customDate = (CustomDate) object;
			String dateYear = String.valueOf(customDate.year);
			String dateMonth;
			// Month and day are padded to two digits, so month 3 becomes "03" while day 12 stays
			// "12".
			if (customDate.month < 10) {
				dateMonth = "0" + String.valueOf(customDate.month);
			} else {
				dateMonth = String.valueOf(customDate.month);
			}
			String dateDay;
			if (customDate.day < 10) {
				dateDay = "0" + String.valueOf(customDate.day);
			} else {
				dateDay = String.valueOf(customDate.day);
			}
			dates = dateYear + dateMonth + dateDay;
			// The old pages are dropped before the new request so that the reply does not append
			// to stale results.
			myAllZoneBeans.clear();
			pageNum = 1;
			getMyZone(code, qycode, dates, pageNum, 10, leibie);
		}
	}
}
