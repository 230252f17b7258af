/*
 * Shows a paged feed of posts in a pull-to-refresh list and lets the user vote, comment, reply,
 * delete and open one post's detail panel, with an emoji picker for the comment box. Each server
 * call runs on a worker thread through AppCommonUtil.runOnSubThread and posts its raw reply string
 * to the handler, whose message codes 1 to 5 mean feed page, vote, detail, new comment and delete.
 * The row click callbacks store the tapped bean and its position in shared fields, and the handler
 * reads these later to patch the list in place. Paging state lives in pageNum and dates, and the
 * comment box hint decides whether a send is a plain comment or a reply.
 */
package com.zalsavex.yiqi.fragment.togther;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MyZoneActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReleaseActivity;
import com.zalsavex.yiqi.base.BaseFragment;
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
import com.zalsavex.yiqi.view.CalendarSelectPicPopupWindow;
import com.zalsavex.yiqi.view.SelectPicPopupWindow;
import com.zalsavex.yiqi.view.ToastView;
import com.zalsavex.yiqi.view.adapter.XBaseAdapter;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.zalsavex.yiqi.xlist.view.XListView.IXListViewListener;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list's refresh and load-more listener, and as the click listener for the title bar
 * and the at-mention icon.
 */
public class MyZoneFragment2 extends BaseFragment implements
		IXListViewListener, OnClickListener {
	/**
	 * Loading indicator, bound by ViewUtils.inject in initView; the handler hides it after each
	 * message it receives.
	 */
	@ViewInject(R.id.ll_progress)
	private LinearLayout ll_progress;
	private XListView listView;
	/**
	 * Adapter bound to the feed list; it is given myAllZoneBeans, the rows accumulated over all
	 * pages.
	 */
	private XBaseAdapter xBaseAdapter;
	/**
	 * Adapter that is given myInfoZoneBeans, the single-post detail list built by handler case 3.
	 */
	private XBaseAdapter itemBaseAdapter;
	/**
	 * All rows loaded so far across pages. It is cleared on refresh or a new date, appended to for
	 * each page, and patched at index zoneBeanSelect.
	 */
	private List<MyZoneBean> myAllZoneBeans = new ArrayList<MyZoneBean>();
	/**
	 * Rows parsed from the latest page reply only; rebuilt for each code-1 message.
	 */
	private List<MyZoneBean> myZoneBeans;
	/**
	 * Holds zero or one post from the latest detail reply, and stays null until the first one
	 * arrives; the send button reads the post's ids from here.
	 */
	private List<MyZoneBean> myInfoZoneBeans;
	/**
	 * Set in initView from qycode and passed to both adapters.
	 */
	private boolean isQy = false;// 判断是不是云企
	/**
	 * Position of the last tapped row, or -1 until a row callback runs. Handler cases compare it
	 * with the list size before calling set, and case 5 removes the row at this index.
	 */
	private int zoneBeanSelect = -1;
	/**
	 * Bean of the last tapped row; vote and comment replies change this object and write it back
	 * at zoneBeanSelect.
	 */
	private MyZoneBean myZoneBean;
	private boolean firstInit = true;
	private boolean istest = false;
	/**
	 * Set after a comment is sent, so the detail reload started by the comment reply hides the
	 * detail panel instead of leaving it open.
	 */
	private boolean firstTalk = false;
	/**
	 * code and qycode come from the fragment arguments. dates stays null until a day is picked in
	 * the calendar popup, and from then on it is sent with each page request.
	 */
	private String code, qycode, dates;
	/**
	 * "1" for a praise vote and "2" for a down vote; recorded on click so the vote reply knows
	 * which counter to raise.
	 */
	private String selectType;
	private Button btnSendComment;
	private RelativeLayout myzone;
	private RelativeLayout myzoneinfo;
	private EditText edt_modifyinfo;
	private ImageView tv_aite;
	private LinearLayout ll_biaoqing;
	private ViewPager vp_biaoqing;
	private ImageView iv_biaoqing;
	private Intent intent;
	boolean isScrolling = false;

	private boolean isMe = false;
	/**
	 * Current page number; onRefresh and the date callback reset it to 1, and onLoadMore increases
	 * it before requesting.
	 */
	private int pageNum = 0;
	/**
	 * Code of the user being replied to, taken from a tapped commenter name or from the broadcast.
	 */
	private String mycodes = "";

	/**
	 * Broadcast action that MyReceiver listens for to prefill the comment box.
	 */
	private static final String ACTION_REMIND = "com.codes2";
	private LinearLayout ll_title_left;
	private LinearLayout ll_title_middle;
	private ImageView iv_title_left, iv_title_middle;
	private TextView tv_title_left, tv_title_middle;
	private LinearLayout ll_title_right;

	/**
	 * Publish popup, kept in a field so headitemsOnClick can dismiss it.
	 */
	private SelectPicPopupWindow menuWindow; // 弹出框
	/**
	 * Drawable ids for the five emoji pages, 20 per page. They are filled by createGridView
	 * through createGridView5 and read by the initFace click listeners; a slot whose drawable
	 * lookup fails keeps its default int value.
	 */
	int[] imageIds1 = new int[20];
	int[] imageIds2 = new int[20];
	int[] imageIds3 = new int[20];
	int[] imageIds4 = new int[20];
	int[] imageIds5 = new int[20];

	/**
	 * Reads the fragment arguments, wires the views and title bar, and returns the inflated root.
	 * When a non-empty "ids" argument is present, the post detail is requested at once and isQy
	 * keeps its false default. Otherwise isQy is true for any qycode other than "0", a missing one
	 * included. afterViewInitList must run before setListener, because setListener attaches
	 * listeners to the views it looks up.
	 */
	@Override
	public View initView() {
		view = View.inflate(context, R.layout.fragment_myzone, null);
		ViewUtils.inject(this, view);
		Bundle bundle = this.getArguments();
		code = bundle.getString("code");
		qycode = bundle.getString("qycode");
		Log.i("asd", "code-->" + code + "qycode-->" + qycode + "ids-->"
				+ bundle.getString("ids"));
		if (bundle.containsKey("ids")) {
			try {
				if (!TextUtils.isEmpty(bundle.getString("ids"))) {
					String ids = bundle.getString("ids");
					this.infos(ids);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			afterViewInitList();
			setListener();
		} else {
			if (!"0".equals(qycode)) {
				isQy = true;
			} else {
				isQy = false;
			}
			afterViewInitList();
			setListener();
		}
		initTitle();
		return view;
	}

	/**
	 * Labels the two title tabs and routes taps on the left, middle and right title areas to
	 * onClick; an exception while attaching the listeners is swallowed.
	 */
	private void initTitle() {
		ll_title_left = (LinearLayout) view.findViewById(R.id.ll_title_left);
		iv_title_left = (ImageView) view.findViewById(R.id.iv_title_left);
		tv_title_left = (TextView) view.findViewById(R.id.tv_title_left);
		iv_title_left.setImageResource(R.drawable.zaiyiqi_wfb);
		tv_title_left.setText("我发布的");
		ll_title_middle = (LinearLayout) view.findViewById(R.id.ll_title_middle);
		iv_title_middle = (ImageView) view.findViewById(R.id.iv_title_middle);
		tv_title_middle = (TextView) view.findViewById(R.id.tv_title_middle);
		iv_title_middle.setImageResource(R.drawable.zaiyiqi_ywxg);
		tv_title_middle.setText("与我相关");
		ll_title_right = (LinearLayout) view.findViewById(R.id.ll_title_right);
		try {
			ll_title_left.setOnClickListener(this);
			ll_title_middle.setOnClickListener(this);
			ll_title_right.setOnClickListener(this);
		} catch (Exception e) {
		}
	}

	/**
	 * First load: fetches page 1 through onRefresh.
	 */
	@Override
	public void initData() {
		onRefresh();
	}

	/**
	 * 监听事件
	 */
	public void setListener() {
		// Both adapters get the same row callbacks, so a vote or comment tap in either the feed or
		// the detail panel ends in the same shared fields.
		xBaseAdapter = new XBaseAdapter(getActivity(), R.layout.listview_item,
				getActivity(), new ItemViewClick(), new ItemViewClick2(), isQy,
				qycode);
		listView.setAdapter(xBaseAdapter);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d("ItemClick", "pos=" + position);
			}
		});
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops, the detail panel is hidden and the keyboard is closed, so
				// the comment box does not stay open over a different row.
				if (scrollState == SCROLL_STATE_IDLE) {
					myzoneinfo.setVisibility(View.GONE);
					KeyBoard.hideSystemKeyBoard(getActivity(), edt_modifyinfo);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		itemBaseAdapter = new XBaseAdapter(getActivity(), R.layout.listview_item,
				getActivity(), new ItemViewClick(), new ItemViewClick2(), isQy,
				qycode);
		btnSendComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A comment is sent only after a detail reply has filled myInfoZoneBeans, and it
				// uses the id of that single post.
				if (myInfoZoneBeans != null && myInfoZoneBeans.size() > 0) {
				String hint = edt_modifyinfo.getHint().toString();
				String content = edt_modifyinfo.getEditableText().toString();
				if (edt_modifyinfo.getText().toString().trim() != null
						&& !"".equals(edt_modifyinfo.getText().toString()
								.trim())) {
							KeyBoard.hideSystemKeyBoard(getActivity(),
									edt_modifyinfo);// 取消键盘
							// With the hint "评论" the typed text is sent unchanged. Any other hint
							// is a reply prefix such as "回复name：", set by ItemViewClick2, and it
							// is put in front of the text.
							if (hint.equals("评论")) {
								talks(myInfoZoneBeans.get(0).ids, edt_modifyinfo
										.getText().toString());
							} else {
								talks(myInfoZoneBeans.get(0).ids, hint + edt_modifyinfo
										.getText().toString());
							}
							// Makes the detail reload that handler case 4 starts close the panel
							// again.
							firstTalk = true;
						} else {
							// Blank or whitespace-only input shows a toast and sends nothing.
							Toast toast = new ToastView(getActivity(), inflater)
									.creatToast("评论不能为空", "#000000", "#ffffff");
							toast.show();
						}
					}
			}
		});
	}

	/**
	 * 初始化控件
	 */
	public void afterViewInitList() {
		// Looks up the comment bar, list and emoji views in the inflated root; setListener depends
		// on these.
		myzone = (RelativeLayout) view.findViewById(R.id.myzone);
		btnSendComment = (Button) view.findViewById(R.id.btn_sure); // 发送评论
		edt_modifyinfo = (EditText) view.findViewById(R.id.edt_modifyinfo); // 评论输入框
		listView = (XListView) view.findViewById(R.id.listView); // 评论listView
		myzoneinfo = (RelativeLayout) view.findViewById(R.id.myzoneinfo);
		tv_aite = (ImageView) view.findViewById(R.id.tv_aite);
		tv_aite.setOnClickListener(this);
		ll_biaoqing = (LinearLayout) view.findViewById(R.id.ll_biaoqing);
		vp_biaoqing = (ViewPager) view.findViewById(R.id.vp_biaoqing);
		iv_biaoqing = (ImageView) view.findViewById(R.id.iv_biaoqing);
		// Each tap toggles the emoji pager, closes the keyboard and rebuilds all five emoji pages
		// through initFace.
		iv_biaoqing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vp_biaoqing.getVisibility() == View.VISIBLE) {
					vp_biaoqing.setVisibility(View.GONE);
				} else {
					vp_biaoqing.setVisibility(View.VISIBLE);
				}
				KeyBoard.hideSystemKeyBoard(getActivity(), edt_modifyinfo);// 取消键盘
				initFace();
			}
		});
	}

	/**
	 * The at icon opens ReleaseActivity with the extras "aite"=1 and "panduan"=2. The left and
	 * middle title tabs open MyZoneActivity with category "1" or "2" plus this fragment's code and
	 * qycode.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_aite:
			intent = new Intent(getActivity(), ReleaseActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("aite", "1");
			bundle.putString("panduan", "2");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.ll_title_left:
			intent = new Intent(getActivity(), MyZoneActivity.class);
			Bundle bundles = new Bundle();
			bundles.putString("category", "1");
			bundles.putString("code", code);
			bundles.putString("qycode", qycode);
			intent.putExtras(bundles);
			startActivity(intent);
			break;
		case R.id.ll_title_middle:
			intent = new Intent(getActivity(), MyZoneActivity.class);
			Bundle bundless = new Bundle();
			bundless.putString("category", "2");
			bundless.putString("code", code);
			bundless.putString("qycode", qycode);
			intent.putExtras(bundless);
			startActivity(intent);
			break;
		case R.id.iv_right1:
			// Shows the publish popup anchored at the bottom of the activity's myzone view.
			menuWindow = new SelectPicPopupWindow(getActivity(), // 发布窗
					headitemsOnClick, "文字", "拍照", "取消", "从手机相册选择");
			menuWindow.showAtLocation((View) getActivity().findViewById(R.id.myzone), // 显示窗口
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.iv_right2:
			// This local popup shadows the menuWindow field, so headitemsOnClick never touches it;
			// the picked date arrives in birDateCallBack.
			CalendarSelectPicPopupWindow menuWindow = new CalendarSelectPicPopupWindow(
					getActivity(), new birDateCallBack());
			menuWindow.showAtLocation(
					(View) getActivity().findViewById(R.id.myzone), // 显示日期选择框
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * 为弹出窗口实现监听类
	 */
	private OnClickListener headitemsOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_one: // 文字
				Intent intent1 = new Intent(getActivity(),
						ReleaseActivity.class);
				intent1.putExtra("isTxt", true);
				startActivity(intent1);
				break;
			case R.id.btn_two: // 拍照
				intent = new Intent(getActivity(), ReleaseActivity.class);
				intent.putExtra("isTxt", false);
				intent.putExtra("isCamera", true);
				startActivity(intent);
				break;
			case R.id.btn_add1: // 手机相册
				intent = new Intent(getActivity(), ReleaseActivity.class);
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
	 * Turns the picked date into the dates filter and reloads from page 1. A month or day below 10
	 * gets a leading zero, so month 3 and day 7 become "03" and "07" and are appended to the year
	 * string, which gives yyyyMMdd for a four-digit year.
	 */
	class birDateCallBack implements ObjectCallBack {// 日期回调
		@Override
		public void onBtnClick(RecyclerView.ViewHolder viewHolder,
				Object object, int position) {
			String dateYear = null;
			String dateMonth = null;
			String dateDay = null;
			CustomDate date = (CustomDate) object;
			dateYear = String.valueOf(date.year);
			if (date.month < 10) {
				dateMonth = "0" + String.valueOf(date.month);
			} else {
				dateMonth = String.valueOf(date.month);
			}
			if (date.day < 10) {
				dateDay = "0" + String.valueOf(date.day);
			} else {
				dateDay = String.valueOf(date.day);
			}
			dates = dateYear + dateMonth + dateDay;
			// Clearing first means the handler's append starts from an empty list, so rows for the
			// old date do not stay.
			myAllZoneBeans.clear();
			pageNum = 1;
			getMyZone(code, qycode, dates, pageNum, 10);
		}
	};

	/**
	 * Pull-to-refresh: drops all loaded rows and requests page 1 with 10 rows; the filter in dates
	 * keeps its last value.
	 */
	@Override
	public void onRefresh() {
		myAllZoneBeans.clear();
		pageNum = 1;
		getMyZone(code, qycode, dates, pageNum, 10);
	}

	/**
	 * Increases pageNum before the request, so after a refresh the next load asks for page 2;
	 * handler case 1 appends the new rows.
	 */
	@Override
	public void onLoadMore() {
		pageNum++;
		getMyZone(code, qycode, dates, pageNum, 10);
	}

	/**
	 * Ends both the refresh and the load-more animations; the handler calls it after each page
	 * reply, whether or not the reply parsed.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	/**
	 * Posts a "myall" request to yquser.php on a worker thread with the user code, company code,
	 * page, page size and date filter, and hands the raw reply to the handler as message 1. The
	 * parameters shadow the fields of the same name, so the request uses the values passed at call
	 * time.
	 */
	private void getMyZone(String codes, String qycodes, String dates, int pageNum, int reqCount) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("myall",
						"yquser.php");
				params.addBodyParameter("code", codes);
				params.addBodyParameter("qycode", qycodes);
				params.addBodyParameter("page", String.valueOf(pageNum));
				params.addBodyParameter("pnum", String.valueOf(reqCount));
				params.addBodyParameter("dates", dates);
				LoginProtocol lp = new LoginProtocol();
				String myzone = lp.load(params);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = myzone;
				handler.sendMessage(msg);
				isMe = false;
				Log.i("xzx", "我的-->" + myzone);
			}
		});
	}

	/**
	 * Requests one post's detail ("tuzan" on infos.php) for the cached user and delivers the reply
	 * as message 3. It is used to open a post, after a comment reply, and from initView.
	 */
	public void infos(final String msgid) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("tuzan",
						"infos.php");
				params.addBodyParameter("code",
						CacheManager.instance().getCode());
				params.addBodyParameter("infoid", msgid);
				LoginProtocol lp = new LoginProtocol();
				String myzone = lp.load(params);
				Message msg = new Message();
				msg.what = 3;
				msg.obj = myzone;
				handler.sendMessage(msg);
				System.out.println("==>" + myzone);
			}
		});
	}
	/**
	 * Asks user.php ("delpics") to delete post msgid for the cached user and delivers the reply as
	 * message 5. The row removed is whichever zoneBeanSelect holds when the reply arrives.
	 */
	public void delete(final String msgid) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("delpics",
						"user.php");
				params.addBodyParameter("code",
						CacheManager.instance().getCode());
				params.addBodyParameter("pid", msgid);
				LoginProtocol lp = new LoginProtocol();
				String myzone = lp.load(params);
				Message msg = new Message();
				msg.what = 5;
				msg.obj = myzone;
				handler.sendMessage(msg);
				Log.i("llll","删除--》"+myzone);
			}
		});
	}
	/**
	 * Sends a vote ("updown") with opinion "1" or "2", as set by ItemViewClick. arg1 carries the
	 * opinion as an int, but handler case 2 chooses the counter by selectType. Integer.parseInt
	 * throws on a non-numeric opinion; both callers in this class pass "1" or "2".
	 */
	public void updown(final String msgid, final String opinion) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("updown",
						"infos.php");
				params.addBodyParameter("code",
						CacheManager.instance().getCode());
				params.addBodyParameter("msgid", msgid);
				params.addBodyParameter("opinion", opinion);
				LoginProtocol lp = new LoginProtocol();
				String myzone = lp.load(params);
				Message msg = new Message();
				msg.what = 2;
				msg.obj = myzone;
				msg.arg1 = Integer.parseInt(opinion);
				handler.sendMessage(msg);
				System.out.println("==>" + myzone);
			}
		});
	}

	/**
	 * Posts the comment text for msgid ("talks" on infos.php) and delivers the reply as message 4.
	 */
	public void talks(final String msgid, final String content) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("talks",
						"infos.php");
				params.addBodyParameter("code",
						CacheManager.instance().getCode());
				params.addBodyParameter("msgid", msgid);
				params.addBodyParameter("content", content);
				LoginProtocol lp = new LoginProtocol();
				String myzone = lp.load(params);
				Message msg = new Message();
				msg.what = 4;
				msg.obj = myzone;
				handler.sendMessage(msg);
				System.out.println("==>" + myzone);
			}
		});
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment; it parses the replies posted
	 * from the worker threads and updates the lists and views. Each branch expects JSON with
	 * errcode and errmsg, and errmsg carries the payload as JSON text.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A fresh list holds this page only; its rows are then appended to myAllZoneBeans.
				myZoneBeans = new ArrayList<MyZoneBean>();

				String listReply = (String) msg.obj;
				try {
					JSONObject jsonObject1 = new JSONObject(listReply);
					int errcode = jsonObject1.getInt("errcode");
					String errmsg = jsonObject1.getString("errmsg");
					// istest is optional in the reply and keeps its last value when absent.
					if (jsonObject1.has("istest")) {
						istest = jsonObject1.getBoolean("istest");
					}

					if (errcode == 0) {
						// On success errmsg is a JSON array. Each element is an object whose "a"
						// array holds the post, "b" its comments, "c" its praise names and "d" its
						// down-vote names.
						JSONArray jsonArray = new JSONArray(errmsg);
						for (int i = 0; i < jsonArray.length(); i++) {

							MyZoneBean myZoneBean = new MyZoneBean();
							String json = jsonArray.get(i).toString();
							JSONObject object = new JSONObject(json);

							// Only the first element of "a" is used. When "a" is missing or empty,
							// the row stays a blank MyZoneBean that still collects b, c and d.
							if (object.has("a")) {
								String a = object.getString("a");
								JSONArray jsonArray1 = new JSONArray(a);
								if (jsonArray1.length() > 0) {
									String json2 = jsonArray1.get(0)
											.toString();
									myZoneBean = new Gson().fromJson(json2,
											MyZoneBean.class);
								}
							}
							if (object.has("b")) {
								String b = object.getString("b");
								JSONArray jsonArray2 = new JSONArray(b);
								for (int j = 0; j < jsonArray2.length(); j++) {
									CommentBean commentBean = new Gson()
											.fromJson(jsonArray2.get(j)
													.toString(),
													CommentBean.class);
									myZoneBean.commentBeans.add(commentBean);
								}
							}
							if (object.has("c")) {
								String c = object.getString("c");
								JSONArray jsonArray3 = new JSONArray(c);

								for (int n = 0; n < jsonArray3.length(); n++) {
									TuzanBean tuzanBean = new Gson().fromJson(
											jsonArray3.get(n).toString(),
											TuzanBean.class);
									myZoneBean.praisenames.add(tuzanBean);
								}
							}
							if (object.has("d")) {
								String d = object.getString("d");
								JSONArray jsonArray4 = new JSONArray(d);
								for (int k = 0; k < jsonArray4.length(); k++) {
									TuzanBean tuzanBean = new Gson().fromJson(
											jsonArray4.get(k).toString(),
											TuzanBean.class);
									myZoneBean.vomitnames.add(tuzanBean);
								}
							}
							myZoneBeans.add(myZoneBean);
						}
						for (int i = 0; i < myZoneBeans.size(); i++) {
							myAllZoneBeans.add(myZoneBeans.get(i));
						}
						// The whole accumulated list is handed over, not only the new page.
						xBaseAdapter.notifyList(myAllZoneBeans, true, "1", false);
						xBaseAdapter.notifyDataSetChanged();
					} else if (errcode == 100) {
						if (myAllZoneBeans == null || myAllZoneBeans.size() <= 0) {
							xBaseAdapter.notifyList(myAllZoneBeans, true, "1", false);
							xBaseAdapter.notifyDataSetChanged();
						} else {
							Toast toast = new ToastView(getActivity(), inflater)
									.creatToast("没有更多数据", "#000000", "#ffffff");
							toast.show();
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even after a JSON error, so the pull headers do not stay spinning.
				onLoad();
				ll_progress.setVisibility(View.GONE);
				break;
			// 点赞和踩
			case 2:
				// Vote reply: on errcode 0, the counter chosen by selectType is raised locally on
				// the last tapped bean instead of reloading, and the current user's name is added
				// to the matching name list.
				String voteReply = (String) msg.obj;
				try {
					JSONObject jsonObject1 = new JSONObject(voteReply);
					int errcode = jsonObject1.getInt("errcode");
					String errmsg = jsonObject1.getString("errmsg");
					if (errcode == 0) {
						TuzanBean tuzanBean = new TuzanBean();
						tuzanBean.username = (cacheManager.getUserBean()
								.getUsername());
						if ("1".equals(selectType)) {
							String txt1 = myZoneBean.praise;
							int count1 = 0;
							// A missing or empty count becomes 1; otherwise it is raised by one,
							// so praise "4" becomes "5".
							if (txt1 == null || "".equals(txt1)) {
								count1 = 1;
							} else {
								count1 = Integer.parseInt(txt1) + 1;
							}
							myZoneBean.iszan = "1";
							myZoneBean.praise = String.valueOf(count1);
							myZoneBean.praisenames.add(tuzanBean);
						} else if ("2".equals(selectType)) {
							String txt2 = myZoneBean.vomit;
							int count2 = 0;
							if (txt2 == null || "".equals(txt2)) {
								count2 = 1;
							} else {
								count2 = Integer.parseInt(txt2) + 1;
							}
							myZoneBean.iszan = "2";
							myZoneBean.vomit = String.valueOf(count2);
							myZoneBean.vomitnames.add(tuzanBean);
						}
						// Writes the bean back into whichever container is visible: the feed list,
						// or the detail list at index zoneBeanSelect.
						if (myzone.getVisibility() == View.VISIBLE) {
							if (myAllZoneBeans.size() > zoneBeanSelect) {
								myAllZoneBeans.set(zoneBeanSelect, myZoneBean);
								xBaseAdapter.notifyList(myAllZoneBeans, true,
										"", false);
								xBaseAdapter.notifyDataSetChanged();
							}
						} else if (myzoneinfo.getVisibility() == View.VISIBLE) {
							myInfoZoneBeans.set(zoneBeanSelect, myZoneBean);
							itemBaseAdapter.notifyList(myInfoZoneBeans, false,
									"", false);
							itemBaseAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ll_progress.setVisibility(View.GONE);
				break;
			case 3:
				// Detail reply: here errmsg is a single JSON object with the same a, b, c, d keys
				// as the page rows, not an array.
				myInfoZoneBeans = new ArrayList<MyZoneBean>();
				String detailReply = (String) msg.obj;
				try {
					JSONObject jsonObject1 = new JSONObject(detailReply);
					int errcode = jsonObject1.getInt("errcode");
					String errmsg = jsonObject1.getString("errmsg");
					if (errcode == 0) {

						MyZoneBean myZoneBean = new MyZoneBean();
						JSONObject object = new JSONObject(errmsg); // 总对象
						if (object.has("a")) {
							String a = object.getString("a");
							JSONArray jsonArray = new JSONArray(a);
							// "a" must hold at least one element, or get(0) throws a
							// JSONException, which the catch below handles.
							a = jsonArray.get(0).toString();
							myZoneBean = new Gson().fromJson(a,
									MyZoneBean.class);
						}
						if (object.has("b")) {
							String b = object.getString("b");
							JSONArray jsonArray = new JSONArray(b);
							for (int i = 0; i < jsonArray.length(); i++) {
								CommentBean commentBean = new Gson().fromJson(
										jsonArray.get(i).toString(),
										CommentBean.class);
								myZoneBean.commentBeans.add(commentBean);
							}
						}
						if (object.has("c")) {
							String c = object.getString("c");
							JSONArray jsonArray = new JSONArray(c);
							for (int i = 0; i < jsonArray.length(); i++) {
								// 赞 名字
								TuzanBean praiseName = new Gson().fromJson(
										jsonArray.get(i).toString(),
										TuzanBean.class);
								myZoneBean.praisenames.add(praiseName);
							}
						}
						if (object.has("d")) {
							String d = object.getString("d");
							JSONArray jsonArray = new JSONArray(d);
							for (int i = 0; i < jsonArray.length(); i++) {
								// 踩名字
								TuzanBean vomitName = new Gson().fromJson(
										jsonArray.get(i).toString(),
										TuzanBean.class);
								myZoneBean.vomitnames.add(vomitName);
							}
						}
						// ids is taken from the last tapped bean. If no row has been tapped, that
						// field is null and the access throws, so ids falls back to the "ids"
						// extra of the intent field when the intent is set and the extra is
						// non-empty.
						try {
							myZoneBean.ids = MyZoneFragment2.this.myZoneBean.ids;
						} catch (Exception e) {
							e.printStackTrace();
							try {
								if (!TextUtils.isEmpty(intent.getStringExtra("ids"))) {
									myZoneBean.ids = intent.getStringExtra("ids");
								}
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
						myInfoZoneBeans.add(myZoneBean);
						// Also refreshes the matching feed row, and skips this when no row has
						// been tapped (-1).
						if (myAllZoneBeans.size() > zoneBeanSelect && zoneBeanSelect != -1) {
							myAllZoneBeans.set(zoneBeanSelect, myZoneBean);
						}
						myzoneinfo.setVisibility(View.VISIBLE);
						itemBaseAdapter.notifyList(myInfoZoneBeans, false, "",
								false);
						itemBaseAdapter.notifyDataSetChanged();
						// After a comment send, the panel opened just above is closed again and
						// the flag is cleared.
						if (firstTalk) {
							myzoneinfo.setVisibility(View.GONE);
							firstTalk = false;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ll_progress.setVisibility(View.GONE);
				break;
			case 4:
				// Comment reply: on errcode 0 a local CommentBean is built from the comment box,
				// using the same hint rule as the send button, and added to the tapped bean.
				String commentReply = (String) msg.obj;
				try {
					JSONObject jsonObject1 = new JSONObject(commentReply);
					int errcode = jsonObject1.getInt("errcode");
					String errmsg = jsonObject1.getString("errmsg");
					if (errcode == 0) {
						CommentBean commentBean = new CommentBean();
						commentBean.username = cacheManager.getUserBean()
								.getUsername();
						String edt_hint = edt_modifyinfo.getHint().toString();
						if (edt_hint.equals("评论")) {
							commentBean.content = edt_modifyinfo.getText()
									.toString().trim();
						} else {
							commentBean.content = edt_hint + edt_modifyinfo.getText()
									.toString();
						}

						// Same count rule as votes: a missing or empty discuss becomes 1, and "2"
						// becomes "3".
						String txt = myZoneBean.discuss;
						int count = 0;
						if (txt == null || "".equals(txt)) {
							count = 1;
						} else {
							count = Integer.parseInt(txt) + 1;
						}
						// Reloads the detail; because firstTalk was set, the resulting case 3
						// closes the panel.
						infos(myInfoZoneBeans.get(0).ids);
						myZoneBean.discuss = String.valueOf(count);
						myZoneBean.commentBeans.add(commentBean);
						// The box is cleared only after its text has been copied into the comment
						// bean above.
						edt_modifyinfo.setText("");
						if (myzone.getVisibility() == View.VISIBLE) {
							if (myAllZoneBeans.size() > zoneBeanSelect) {
								myAllZoneBeans.set(zoneBeanSelect, myZoneBean);
								xBaseAdapter.notifyList(myAllZoneBeans, true,
										"", false);
								xBaseAdapter.notifyDataSetChanged();
							}
						}
					} else {
						// A nonzero errcode shows errmsg as the toast text and leaves the input
						// unchanged.
						Toast toast = new ToastView(getActivity(), inflater)
								.creatToast(errmsg, "#000000", "#ffffff");
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 5:
				// zoneBeanSelect is the row whose delete button opened the dialog. It is removed
				// only when the reply body says errcode 0.
				try {
					if (msg.obj != null && new JSONObject((String) msg.obj).getInt("errcode") == 0) {
						myAllZoneBeans.remove(zoneBeanSelect);
						xBaseAdapter.notifyList(myAllZoneBeans, true, "1", false);
						xBaseAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ll_progress.setVisibility(View.GONE);
				break;
			}
			// Hides the indicator after any message, including case 4, which does not hide it
			// itself.
			ll_progress.setVisibility(View.GONE);
		}
	};

	/**
	 * Row button callback from both adapters. It first stores the tapped bean and its position in
	 * myZoneBean and zoneBeanSelect, which the handler reads when the reply arrives, so a second
	 * tap before the reply sends the update to the newer row.
	 */
	class ItemViewClick implements ViewCallBack {

		@Override
		public void onBtnClick(View v, View view, Object object, int position) {
			myZoneBean = (MyZoneBean) object;
			zoneBeanSelect = position;
			switch (v.getId()) {
			// Praise and down-vote follow the same path; selectType must be set before updown so
			// the reply raises the right counter.
			case R.id.left:
			case R.id.ivAgree:
			case R.id.tvAgree:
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
				// Opens the detail and sets the box up for a plain comment; the send button and
				// handler case 4 test for the "评论" hint.
				infos(myZoneBean.ids);
				edt_modifyinfo.setHint("评论");
				edt_modifyinfo.requestFocus(); // 获取焦点 光标出现
				KeyBoard.closeBoard(getActivity());
				break;
			case R.id.ib_myzone_delete:
				// Deletion asks for confirmation, and only the positive button sends the request.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("友情提示");
				builder.setMessage("确定要删除吗？");
				builder.setPositiveButton("删除",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								delete(myZoneBean.ids);
							}
						});
				builder.setNeutralButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Comment-row callback: a tap on a commenter's name starts a reply to that comment.
	 */
	class ItemViewClick2 implements ViewCallBack2 {

		@Override
		public void onBtnClick(View v, View view, Object object1,
				Object object2, final int position) {
			Log.i("code", "fragment执行了");
			CommentBean commentBean = (CommentBean) object1;
			myZoneBean = (MyZoneBean) object2;
			zoneBeanSelect = position;
			switch (v.getId()) {
			case R.id.comment_items_tvName:
				// Refuses a reply to one's own comment by comparing the cached user code with the
				// comment's code.
				if (!CacheManager.instance().getUserBean().getCode()
						.equals(commentBean.code)) {
					mycodes = commentBean.code;
					infos(myZoneBean.ids);
					myzoneinfo.setVisibility(View.VISIBLE);
					edt_modifyinfo.requestFocus(); // 获取焦点 光标出现
					KeyBoard.closeBoard(getActivity());
					// The hint becomes the reply prefix, which the send button and handler case 4
					// put in front of the typed text.
					edt_modifyinfo.setHint("回复" + commentBean.username + "：");
				} else {
					Toast.makeText(getActivity(), "不可回复自己！", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 动态注册的广播
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registers MyReceiver for ACTION_REMIND before the base class builds the view, so a
		// broadcast can prefill the comment box.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_REMIND);
		registerViewReceiver(new MyReceiver(), intentFilter);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * On ACTION_REMIND, puts the "name" extra into the comment box, moves the cursor to its end
	 * and stores the "codes" extra in mycodes. The extras bundle and "name" must be present,
	 * because both are dereferenced.
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_REMIND.equals(action)) {
				mycodes = intent.getExtras().getString("codes");
				String string = intent.getExtras().getString("name");
				edt_modifyinfo.setText(string);
				edt_modifyinfo.setSelection(string.length());
			}
		}
	}

	/**
	 * Builds five emoji pages and installs them in the pager. It runs on each emoji toggle, so the
	 * pages and the imageIds arrays are rebuilt every time. A tap appends a six-character code
	 * with the emoji image drawn over it.
	 */
	protected void initFace() {
		List<GridView> list = new ArrayList<GridView>();
		GridView view1 = createGridView();
		// 设置表情item点击监听器
		view1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// On the first page, position 3 gives drawable imageIds1[3] and the text "(#103)",
				// and position 12 gives "(#112)".
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						imageIds1[arg2 % imageIds1.length]); // 取出比如f100这样的图片
				ImageSpan imageSpan = new ImageSpan(getActivity(), bitmap);
				String str = null;
				if (arg2 < 10) {
					str = "(#10" + arg2 + ")";
				} else if (arg2 < 20) {
					str = "(#1" + arg2 + ")";
				}
				SpannableString spannableString = new SpannableString(str);
				// The span covers all six characters, so the code shows as one image in the box
				// but stays plain text in the string that is sent.
				spannableString.setSpan(imageSpan, 0, 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				edt_modifyinfo.append(spannableString);
			}
		});

		GridView view2 = createGridView2();
		view2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						imageIds2[arg2 % imageIds2.length]);
				ImageSpan imageSpan = new ImageSpan(getActivity(), bitmap);
				String str = null;
				if (arg2 < 10) {
					// Page two codes are the position plus 120, so position 5 gives "(#125)"; both
					// branches build the same string.
					str = "(#" + (arg2 + 120) + ")";
				} else if (arg2 < 20) {
					str = "(#" + (arg2 + 120) + ")";
				}
				SpannableString spannableString = new SpannableString(str);
				spannableString.setSpan(imageSpan, 0, 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				edt_modifyinfo.append(spannableString);
			}
		});
		GridView view3 = createGridView3();
		view3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						imageIds3[arg2 % imageIds3.length]);
				ImageSpan imageSpan = new ImageSpan(getActivity(), bitmap);
				String str = null;
				if (arg2 < 10) {
					// Page three codes are the position plus 140.
					str = "(#" + (arg2 + 140) + ")";
				} else if (arg2 < 20) {
					str = "(#" + (arg2 + 140) + ")";
				}
				SpannableString spannableString = new SpannableString(str);
				spannableString.setSpan(imageSpan, 0, 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				edt_modifyinfo.append(spannableString);
			}
		});
		GridView view4 = createGridView4();
		view4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						imageIds4[arg2 % imageIds4.length]);
				ImageSpan imageSpan = new ImageSpan(getActivity(), bitmap);
				String str = null;
				if (arg2 < 10) {
					// Page four codes are the position plus 160.
					str = "(#" + (arg2 + 160) + ")";
				} else if (arg2 < 20) {
					str = "(#" + (arg2 + 160) + ")";
				}
				SpannableString spannableString = new SpannableString(str);
				spannableString.setSpan(imageSpan, 0, 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				edt_modifyinfo.append(spannableString);
			}
		});
		GridView view5 = createGridView5();
		view5.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						imageIds5[arg2 % imageIds5.length]);
				ImageSpan imageSpan = new ImageSpan(getActivity(), bitmap);
				String str = null;
				if (arg2 < 10) {
					// Page five codes are the position plus 180.
					str = "(#" + (arg2 + 180) + ")";
				} else if (arg2 < 20) {
					str = "(#" + (arg2 + 180) + ")";
				}
				SpannableString spannableString = new SpannableString(str);
				spannableString.setSpan(imageSpan, 0, 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				edt_modifyinfo.append(spannableString);
			}
		});

		list.add(view1);
		list.add(view2);
		list.add(view3);
		list.add(view4);
		list.add(view5);
		FacePagerAdapter adapter = new FacePagerAdapter(list);
		vp_biaoqing.setAdapter(adapter);

	}

	/**
	 * The pages are the prebuilt GridViews themselves. instantiateItem adds a page's view and
	 * returns it as the page key, which is why isViewFromObject compares by identity.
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
	 * Builds the first emoji page: 20 cells whose drawables are looked up by reflection on the
	 * R.drawable fields "f100" to "f119", with each id also stored in imageIds1 for the click
	 * listener. With 7 columns, the 20 cells fill two full rows and six cells of a third.
	 */
	private GridView createGridView() { // 返回的View
		GridView view = new GridView(getActivity());
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 20; i++) {

			try {
				// A missing field is logged and its slot keeps the default value, so the cell is
				// still added.
				int resourceId = Integer.parseInt(R.drawable.class
						.getDeclaredField("f" + (i + 100)).get(null).toString());
				imageIds1[i] = resourceId;

			} catch (Exception e) {
				e.printStackTrace();
			}
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", imageIds1[i]);
			listItems.add(listItem);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(),
				listItems, R.layout.team_layout_single_expression_cell,
				new String[] { "image" }, new int[] { R.id.image });
		view.setAdapter(simpleAdapter);
		view.setNumColumns(7);
		view.setBackgroundColor(Color.rgb(255, 255, 255));
		view.setHorizontalSpacing(1);
		view.setVerticalSpacing(1);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER);
		view.setSelector(new ColorDrawable(Color.TRANSPARENT));
		return view;
	}

	/**
	 * Same layout as createGridView, for drawables "f120" to "f139", with ids stored in imageIds2.
	 */
	private GridView createGridView2() {
		GridView view = new GridView(getActivity());
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 20; i++) {

			try {
				int resourceId = Integer.parseInt(R.drawable.class
						.getDeclaredField("f" + (i + 120)).get(null).toString());
				imageIds2[i] = resourceId;

			} catch (Exception e) {
				e.printStackTrace();
			}
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", imageIds2[i]);
			listItems.add(listItem);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(),
				listItems, R.layout.team_layout_single_expression_cell,
				new String[] { "image" }, new int[] { R.id.image });
		view.setAdapter(simpleAdapter);
		view.setNumColumns(7);
		view.setBackgroundColor(Color.rgb(255, 255, 255));
		view.setHorizontalSpacing(1);
		view.setVerticalSpacing(1);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER);
		view.setSelector(new ColorDrawable(Color.TRANSPARENT));
		return view;
	}

	/**
	 * Same layout, for drawables "f140" to "f159", with ids stored in imageIds3.
	 */
	private GridView createGridView3() {
		GridView view = new GridView(getActivity());
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 20; i++) {

			try {
				int resourceId = Integer.parseInt(R.drawable.class
						.getDeclaredField("f" + (i + 140)).get(null).toString());
				imageIds3[i] = resourceId;

			} catch (Exception e) {
				e.printStackTrace();
			}
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", imageIds3[i]);
			listItems.add(listItem);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(),
				listItems, R.layout.team_layout_single_expression_cell,
				new String[] { "image" }, new int[] { R.id.image });
		view.setAdapter(simpleAdapter);
		view.setNumColumns(7);
		view.setBackgroundColor(Color.rgb(255, 255, 255));
		view.setHorizontalSpacing(1);
		view.setVerticalSpacing(1);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER);
		view.setSelector(new ColorDrawable(Color.TRANSPARENT));
		return view;
	}

	/**
	 * Same layout, for drawables "f160" to "f179", with ids stored in imageIds4.
	 */
	private GridView createGridView4() {
		GridView view = new GridView(getActivity());
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 20; i++) {

			try {
				int resourceId = Integer.parseInt(R.drawable.class
						.getDeclaredField("f" + (i + 160)).get(null).toString());
				imageIds4[i] = resourceId;

			} catch (Exception e) {
				e.printStackTrace();
			}
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", imageIds4[i]);
			listItems.add(listItem);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(),
				listItems, R.layout.team_layout_single_expression_cell,
				new String[] { "image" }, new int[] { R.id.image });
		view.setAdapter(simpleAdapter);
		view.setNumColumns(7);
		view.setBackgroundColor(Color.rgb(255, 255, 255));
		view.setHorizontalSpacing(1);
		view.setVerticalSpacing(1);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER);
		view.setSelector(new ColorDrawable(Color.TRANSPARENT));
		return view;
	}

	/**
	 * Same layout, for drawables "f180" to "f199", with ids stored in imageIds5.
	 */
	private GridView createGridView5() {
		GridView view = new GridView(getActivity());
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 20; i++) {

			try {
				int resourceId = Integer.parseInt(R.drawable.class
						.getDeclaredField("f" + (i + 180)).get(null).toString());
				imageIds5[i] = resourceId;

			} catch (Exception e) {
				e.printStackTrace();
			}
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", imageIds5[i]);
			listItems.add(listItem);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(),
				listItems, R.layout.team_layout_single_expression_cell,
				new String[] { "image" }, new int[] { R.id.image });
		view.setAdapter(simpleAdapter);
		view.setNumColumns(7);
		view.setBackgroundColor(Color.rgb(255, 255, 255));
		view.setHorizontalSpacing(1);
		view.setVerticalSpacing(1);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER);
		view.setSelector(new ColorDrawable(Color.TRANSPARENT));
		return view;
	}

}
