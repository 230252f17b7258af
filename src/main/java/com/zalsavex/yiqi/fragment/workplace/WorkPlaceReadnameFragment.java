/*
 * Shows a paged feed of posts with comments, likes and dislikes, plus a list header that holds a
 * horizontal row of recommended users, five filter tabs and a new-message banner. The user can
 * like, dislike, comment, reply, delete, report, share and follow, and a comment box has a
 * five-page emoji picker. Every server call runs on a background thread and posts its raw reply to
 * the handler, tagged with a `what` code, so all parsing and UI work happens in one switch. The
 * load order is fixed: the recommended-users reply (case 6) rebuilds the header and only then
 * requests the feed page (case 1), which appends to the accumulated list. Row callbacks store the
 * tapped post, its index and the action type in fields that the handler reads when the reply
 * arrives, and a broadcast receiver applies changes made elsewhere in the app.
 */
package com.zalsavex.yiqi.fragment.workplace;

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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Base64;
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

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.ApplyPayDividendActivity;
import com.zalsavex.yiqi.MyFitnessRedBagDetailActivity;
import com.zalsavex.yiqi.OldDriverListActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReadNameTopWebView;
import com.zalsavex.yiqi.ReleaseActivity;
import com.zalsavex.yiqi.SearchActivity;
import com.zalsavex.yiqi.TogtherCommentAllActovity;
import com.zalsavex.yiqi.TogtherMessageActivity;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.bean.CommentBean;
import com.zalsavex.yiqi.bean.MyZoneBean;
import com.zalsavex.yiqi.bean.TuzanBean;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.callback.ViewCallBack2;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.home.ReadNameOldDriverBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.KeyBoard;
import com.zalsavex.yiqi.util.SharedPreferencesUtil;
import com.zalsavex.yiqi.util.ToastUtil;
import com.zalsavex.yiqi.view.SelectPicPopupWindow;
import com.zalsavex.yiqi.view.ToastView;
import com.zalsavex.yiqi.view.adapter.ReadNameOldDriverAdapter;
import com.zalsavex.yiqi.view.adapter.XBaseAdapter;
import com.zalsavex.yiqi.view.dialog.RedBagDialog;
import com.zalsavex.yiqi.view.dialog.ReleaseFenxDialog;
import com.zalsavex.yiqi.view.dialog.RemoveRedBagDialog;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the pull-to-refresh and load-more callbacks of the list, and the fragment itself is
 * the click listener for the header tabs, the search and release icons and the message banner.
 */
public class WorkPlaceReadnameFragment extends BaseFragment implements
		XListView.IXListViewListener, OnClickListener {
	
	/**
	 * Action strings this fragment listens for in MyReceiver; they must match the strings the
	 * senders use, and ACTION_GETUIMESSAGE is also sent by this fragment when the message banner
	 * is opened.
	 */
	private static final String ACTION_RELEASESUCCESS = "com.releasSuccess1";
	private static final String ACTION_GETUIISREAL = "com.getuiIsreal";
	private static final String ACTION_GETUIMESSAGE = "com.mainactivity";
	private static final String ACTION_ADDFRIEND = "com.addFriend";
	private static final String ACTION_ADDFOLLOW = "com.addfollow";
	private static final String ACTION_ANONYMOUS = "com.anonymous";
	private static final String ACTION_IMAGE = "com.image";
	private static final String ACTION_SHAREWECHATSUCCESS = "com.shareWeChatSuccess";

	@ViewInject(R.id.ll_content)
	private LinearLayout ll_content;
	@ViewInject(R.id.myzoneinfo)
	private RelativeLayout myzoneinfo;
	@ViewInject(R.id.edt_modifyinfo)
	private EditText edt_modifyinfo;
	@ViewInject(R.id.iv_biaoqing)
	private ImageView iv_biaoqing;
	@ViewInject(R.id.btn_sure)
	private Button btnSendComment;
	@ViewInject(R.id.vp_biaoqing)
	private ViewPager vp_biaoqing;
	@ViewInject(R.id.myzone)
	private RelativeLayout myzone;

	private View headView, selectView;
	private ImageView iv_title_headpic;
	private LinearLayout ll_title_content;
	private TextView tv_title_num;
	private LinearLayout ll_notdata;
	private TextView tv_notdata;
	private RedBagDialog redBagDialog;

	@ViewInject(R.id.listView)
	private XListView listView;
	/**
	 * All posts loaded so far for the current tab, in page order; tab switches, refresh and some
	 * broadcasts clear it, and every adapter refresh hands this same list to xBaseAdapter.
	 */
	private List<MyZoneBean> myAllZoneBeans = new ArrayList<MyZoneBean>();
	/**
	 * myZoneBeans holds only the page parsed from the latest accepted feed reply; myInfoZoneBeans
	 * holds the single post parsed in case 3.
	 */
	private List<MyZoneBean> myZoneBeans, myInfoZoneBeans;
	/**
	 * The post last touched by a row callback; cases 2, 4 and the report and delete dialogs read
	 * it when they run, so it must be set before the matching request is sent.
	 */
	private MyZoneBean myZoneBean;
	/**
	 * xBaseAdapter backs the main list; itemBaseAdapter is built with the same arguments and only
	 * receives the single-post list from case 3.
	 */
	private XBaseAdapter xBaseAdapter, itemBaseAdapter;
	/**
	 * Set when a comment is sent; the next feed or comment reply hides the comment box and clears
	 * it again.
	 */
	private boolean firstTalk = false;
	/**
	 * Index of the last tapped row, -1 before any tap; it indexes myAllZoneBeans, or driverBeans
	 * when followType is "2".
	 */
	private int zoneBeanSelect = -1;
	/**
	 * selectType is "1" for like and "2" for dislike; followType is "1" when following from a feed
	 * row and "2" from the recommended-users row.
	 */
	private String selectType, followType;
	/**
	 * ids is the post the comment box posts to; code is the signed-in user's code; qycode is "0"
	 * for the first tab and the user's own qycode once the fourth or fifth tab has been chosen.
	 */
	private String ids = "", code, qycode, dates = "", redNum, redTitle;
	/**
	 * Current tab filter sent to the server: "1", "6", "3", "5" and "2" for tabs one to five; it
	 * also decides the last flag passed to the adapter ("2" or "4" give true).
	 */
	private String types = "1";
	/**
	 * One-based page of the feed; reset to 1 on tab switch or refresh and raised by onLoadMore.
	 */
	private int pageNum = 1;
	/**
	 * Generation counter for feed requests; a feed reply whose tag differs from it is dropped in
	 * case 1.
	 */
	private int zoneRequestId = 0;
	/**
	 * Code of the commenter being replied to, or "" for a comment on the post itself; talks sends
	 * it as "codes".
	 */
	private String mycodes = "";
	private ReadNameOldDriverAdapter driverAdapter;
	@ViewInject(R.id.iv_search2)
	private ImageView iv_search2;
	@ViewInject(R.id.iv_release2)
	private ImageView iv_release2;
	private TextView textView1, textView2, textView3, textView4, textView5;
	private TextView viewLine1, viewLine2, viewLine3, viewLine4, viewLine5;
	private MyReceiver myReceiver;
	@ViewInject(R.id.ll_progress)
	private LinearLayout ll_progress;

	/**
	 * Avatar URLs of chat messages pushed while the banner is shown; setMessage shows the first
	 * one and the count.
	 */
	private List<String> messageList = new ArrayList<String>();
	private Intent intent;
	private List<ReadNameOldDriverBean> driverBeans = new ArrayList<ReadNameOldDriverBean>();
	// ....................图片加载...............................
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	// ....................表情.................................................
	int[] imageIds1 = new int[21];
	int[] imageIds2 = new int[21];
	int[] imageIds3 = new int[21];
	int[] imageIds4 = new int[21];
	int[] imageIds5 = new int[21];
	/**
	 * Profile values read from the recommended-users reply in case 6.
	 */
	private String ischeck;
	private String level;
	private String myduty;
	private String companyname;
	private String money;
	/**
	 * Prompt shown after a first post; the WeChat-share receiver dismisses it.
	 */
	private ReleaseFenxDialog firstDialog;
	/**
	 * Set from the ACTION_IMAGE broadcast; "1" makes the next feed reply build firstDialog.
	 */
	private String isfirst = "";// 第一次发布动态分享到圈子
	/**
	 * isAddImage and isload come from two separate broadcasts, and only both together trigger a
	 * reload in MyReceiver.
	 */
	private String isAddImage = "";
	private String isload = "";
	/**
	 * Post text and id used when the first-share dialog shares the new post.
	 */
	private String fenxContent;
	private String fenxIds;

	// ..........................实例化 ...........................
	@Override
	public View initView() {
		// Inflation and injection must come first, since every injected field below is null until
		// inject runs.
		view = View.inflate(context, R.layout.frag_workplace_readname, null);
		ViewUtils.inject(this, view);
		// If no user is cached the call throws, code stays null and qycode is not reset to "0".
		try {
			code = CacheManager.instance().getUserBean().getCode();
			qycode = "0";
		} catch (Exception e) {
		}
		// ....................图片加载.................................................
		initImageLoader(getActivity());
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.picture_default)
				.showImageForEmptyUri(R.drawable.picture_default)
				.showImageOnFail(R.drawable.picture_default).cacheInMemory(false)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500))// 淡入动画
				.displayer(new RoundedBitmapDisplayer(180))// 圆角
				.bitmapConfig(Bitmap.Config.ALPHA_8).build();
		imageLoader = ImageLoader.getInstance();
		// The spinner stays visible until the first feed reply (case 1) hides it.
		ll_progress.setVisibility(View.VISIBLE);
		// The emoji toggle and the list adapter, scroll and send listeners are wired here, before
		// any request can answer.
		afterViewInitList();
		setListener();
		try {
			// Resets the share flag; only the first-share dialog sets it to "2", and the
			// share-success broadcast grants a gift only in that state.
			CacheManager.instance().getUserBean().setShareTypes("100");
		} catch (Exception e) {
		}
		iv_search2.setOnClickListener(this);
		iv_release2.setOnClickListener(this);
		return view;
	}

	// ..........................设置数据 ...........................
	@Override
	public void initData() {
		// Clears the accumulated feed so the page-one reply that follows replaces it instead of
		// being appended.
		if (myAllZoneBeans.size() > 0) {
			myAllZoneBeans.clear();
		}
		if (cacheManager.getLoginStatus() != CacheManager.UnLogin) {
			toparticle();
		}
	}

	// ..........................headview ...........................
	public void initHead() {
		// Removing the previous header first keeps exactly one header in the list across repeated
		// refreshes.
		listView.removeHeaderView(headView);
		headView = inflater.inflate(R.layout.head_wordplace_readname, null);
		LinearLayout ll_titlt_message = (LinearLayout) headView
				.findViewById(R.id.ll_titlt_message);
		iv_title_headpic = (ImageView) headView
				.findViewById(R.id.iv_title_headpic);
		ll_title_content = (LinearLayout) headView
				.findViewById(R.id.ll_title_content);
		tv_title_num = (TextView) headView.findViewById(R.id.tv_title_num);
		ll_notdata = (LinearLayout) headView.findViewById(R.id.ll_notdata);
		tv_notdata = (TextView) headView.findViewById(R.id.tv_notdata);

		// /推荐老司机
		rclv_old_driver = (RecyclerView) headView
				.findViewById(R.id.rclv_old_driver);
		LinearLayout ll_headview_driver_all = (LinearLayout) headView
				.findViewById(R.id.ll_headview_driver_all);
		ImageView iv_headview_wen = (ImageView) headView
				.findViewById(R.id.iv_headview_wen);
		LinearLayout ll_headview_olddriver = (LinearLayout) headView
				.findViewById(R.id.ll_headview_olddriver);

		ImageView iv_search = (ImageView) headView.findViewById(R.id.iv_search);
		ImageView iv_release = (ImageView) headView
				.findViewById(R.id.iv_release);
		textView1 = (TextView) headView.findViewById(R.id.textView1);
		textView2 = (TextView) headView.findViewById(R.id.textView2);
		textView3 = (TextView) headView.findViewById(R.id.textView3);
		textView4 = (TextView) headView.findViewById(R.id.textView4);
		textView5 = (TextView) headView.findViewById(R.id.textView5);
		viewLine1 = (TextView) headView.findViewById(R.id.viewLine1);
		viewLine2 = (TextView) headView.findViewById(R.id.viewLine2);
		viewLine3 = (TextView) headView.findViewById(R.id.viewLine3);
		viewLine4 = (TextView) headView.findViewById(R.id.viewLine4);
		viewLine5 = (TextView) headView.findViewById(R.id.viewLine5);
		// 推荐老司机
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rclv_old_driver.setLayoutManager(linearLayoutManager);
		// ItemViewClick3 receives the follow taps from this row.
		driverAdapter = new ReadNameOldDriverAdapter(context,
				new ItemViewClick3());
		rclv_old_driver.setAdapter(driverAdapter);

		// The recommended section is hidden when the server returned no users, for example after a
		// refresh whose reply had a non-zero errcode.
		if (driverBeans.size() == 0) {
			ll_headview_olddriver.setVisibility(View.GONE);
		} else {
			ll_headview_olddriver.setVisibility(View.VISIBLE);
			driverAdapter.notifyList(driverBeans);
			driverAdapter.notifyDataSetChanged();
		}

		// The unread count is persisted, so a rebuilt header shows the banner again until the
		// banner is tapped and the count is saved as 0.
		try {
			int num = SharedPreferencesUtil.getInt(getActivity(),
					CacheManager.instance().MsgNum, 0);
			Log.i("hhh", "num==" + num);
			if (num > 0) {
				ll_title_content.setVisibility(View.VISIBLE);
				tv_title_num.setText("有新的消息");
			}
		} catch (Exception e) {
		}
		// All header controls route to this fragment's onClick.
		textView1.setOnClickListener(this);
		textView2.setOnClickListener(this);
		textView3.setOnClickListener(this);
		textView4.setOnClickListener(this);
		textView5.setOnClickListener(this);
		ll_headview_driver_all.setOnClickListener(this);
		iv_headview_wen.setOnClickListener(this);
		ll_titlt_message.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		iv_release.setOnClickListener(this);
		listView.addHeaderView(headView);
	}

	// ..........................表情 ...........................
	public void afterViewInitList() {
		iv_biaoqing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (vp_biaoqing.getVisibility() == View.VISIBLE) {
					vp_biaoqing.setVisibility(View.GONE);
				} else {
					vp_biaoqing.setVisibility(View.VISIBLE);
				}
				KeyBoard.hideSystemKeyBoard(getActivity(), edt_modifyinfo);
				initFace();
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView1:// 全部
			textView1.setTextColor(Color.parseColor("#8dc300"));
			textView2.setTextColor(Color.parseColor("#828282"));
			textView3.setTextColor(Color.parseColor("#828282"));
			textView4.setTextColor(Color.parseColor("#828282"));
			textView5.setTextColor(Color.parseColor("#828282"));
			viewLine1.setBackgroundColor(Color.parseColor("#8dc300"));
			viewLine2.setBackgroundColor(Color.WHITE);
			viewLine3.setBackgroundColor(Color.WHITE);
			viewLine4.setBackgroundColor(Color.WHITE);
			viewLine5.setBackgroundColor(Color.WHITE);
			// Starting again at page 1 makes getMyZone start a new request generation, so a slower
			// reply for the previous tab is dropped.
			if (!types.equals("1")) {
				qycode = "0";
				// selectText picks the empty-state message shown by case 1 when the server returns
				// errcode 100.
				selectText = "全部";
				myAllZoneBeans.clear();
				pageNum = 1;
				types = "1";
				getMyZone(code, qycode, types, "", pageNum, 10);
			}
			break;
		case R.id.textView2:// 我关注的
			textView1.setTextColor(Color.parseColor("#828282"));
			textView2.setTextColor(Color.parseColor("#8dc300"));
			textView3.setTextColor(Color.parseColor("#828282"));
			textView4.setTextColor(Color.parseColor("#828282"));
			textView5.setTextColor(Color.parseColor("#828282"));
			viewLine1.setBackgroundColor(Color.WHITE);
			viewLine2.setBackgroundColor(Color.parseColor("#8dc300"));
			viewLine3.setBackgroundColor(Color.WHITE);
			viewLine4.setBackgroundColor(Color.WHITE);
			viewLine5.setBackgroundColor(Color.WHITE);
			// The second and third tabs keep whatever qycode is current; after the fourth or fifth
			// tab it is the user's qycode, not "0".
			if (!types.equals("6")) {
				selectText = "我关注的";
				myAllZoneBeans.clear();
				pageNum = 1;
				types = "6";
				getMyZone(code, qycode, types, "", pageNum, 10);
			}
			break;
		case R.id.textView3:// 与我相关
			textView1.setTextColor(Color.parseColor("#828282"));
			textView2.setTextColor(Color.parseColor("#828282"));
			textView3.setTextColor(Color.parseColor("#8dc300"));
			textView4.setTextColor(Color.parseColor("#828282"));
			textView5.setTextColor(Color.parseColor("#828282"));
			viewLine1.setBackgroundColor(Color.WHITE);
			viewLine2.setBackgroundColor(Color.WHITE);
			viewLine3.setBackgroundColor(Color.parseColor("#8dc300"));
			viewLine4.setBackgroundColor(Color.WHITE);
			viewLine5.setBackgroundColor(Color.WHITE);
			if (!types.equals("3")) {
				selectText = "与我相关";
				myAllZoneBeans.clear();
				pageNum = 1;
				types = "3";
				getMyZone(code, qycode, types, "", pageNum, 10);
			}
			break;
		case R.id.textView4:// 竹迹大使
			textView1.setTextColor(Color.parseColor("#828282"));
			textView2.setTextColor(Color.parseColor("#828282"));
			textView3.setTextColor(Color.parseColor("#828282"));
			textView4.setTextColor(Color.parseColor("#8dc300"));
			textView5.setTextColor(Color.parseColor("#828282"));
			viewLine1.setBackgroundColor(Color.WHITE);
			viewLine2.setBackgroundColor(Color.WHITE);
			viewLine3.setBackgroundColor(Color.WHITE);
			viewLine4.setBackgroundColor(Color.parseColor("#8dc300"));
			viewLine5.setBackgroundColor(Color.WHITE);
			if (!types.equals("5")) {
				selectText = "竹迹大使";
				// Reads the user bean without a guard; if no user is cached this throws out of the
				// click handler.
				qycode = CacheManager.instance().getUserBean().getQycode();
				myAllZoneBeans.clear();
				pageNum = 1;
				types = "5";
				getMyZone(code, qycode, types, "", pageNum, 10);
			}
			break;
		case R.id.textView5:// 我发布的
			textView1.setTextColor(Color.parseColor("#828282"));
			textView2.setTextColor(Color.parseColor("#828282"));
			textView3.setTextColor(Color.parseColor("#828282"));
			textView4.setTextColor(Color.parseColor("#828282"));
			textView5.setTextColor(Color.parseColor("#8dc300"));
			viewLine1.setBackgroundColor(Color.WHITE);
			viewLine2.setBackgroundColor(Color.WHITE);
			viewLine3.setBackgroundColor(Color.WHITE);
			viewLine4.setBackgroundColor(Color.WHITE);
			viewLine5.setBackgroundColor(Color.parseColor("#8dc300"));
			if (!types.equals("2")) {
				selectText = "我发布的";
				qycode = CacheManager.instance().getUserBean().getQycode();
				myAllZoneBeans.clear();
				pageNum = 1;
				types = "2";
				getMyZone(code, qycode, types, "", pageNum, 10);
			}
			break;
		case R.id.iv_search:
		case R.id.iv_search2:
			Intent intent2 = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent2);
			// Records an analytics event each time search is opened.
			MobclickAgent.onEvent(getActivity(), "search");
			break;
		case R.id.iv_release:
		case R.id.iv_release2:
			Bundle bundle2 = new Bundle();
			// The release screen receives a channel value in its extras.
			bundle2.putString("channel", "7782");
			Intent intent = new Intent(getActivity(), ReleaseActivity.class);
			intent.putExtras(bundle2);
			startActivity(intent);
			break;
		// Opening the messages resets the unread state in memory, on screen and in preferences,
		// then broadcasts types "4"; this fragment's own receiver only acts on types "3", so the
		// broadcast does not re-trigger it here.
		case R.id.ll_titlt_message:
			this.intent = new Intent(getActivity(), TogtherMessageActivity.class);
			startActivity(this.intent);
			messageList.clear();
			ll_title_content.setVisibility(View.GONE);
			SharedPreferencesUtil.saveInt(getActivity(),
					CacheManager.instance().MsgNum, 0);
			Intent intent2_message = new Intent();
			intent2_message.setAction(ACTION_GETUIMESSAGE);
			intent2_message.putExtra("types", "4");
			getActivity().sendBroadcast(intent2_message);
			break;
		case R.id.ll_headview_driver_all:
			startActivity(new Intent(getActivity(), OldDriverListActivity.class));
			break;
		case R.id.iv_headview_wen:
			this.intent = new Intent(getActivity(), ReadNameTopWebView.class);
			this.intent.putExtra("url", "http://www.app.example/job/gerenxinxi/shouye.html");
			this.intent.putExtra("title", "竹迹大使");
			startActivity(this.intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the feed adapter with the qycode known at this moment; later tab changes do not pass
	 * the new qycode to the adapter.
	 */
	public void setListener() {
		xBaseAdapter = new XBaseAdapter(getActivity(), R.layout.listview_item,
				getActivity(), new ItemViewClick(), new ItemViewClick2(), false,
				qycode);
		listView.setAdapter(xBaseAdapter);
		// Routes pull-to-refresh and load-more to onRefresh and onLoadMore.
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				myzoneinfo.setVisibility(View.GONE);
				KeyBoard.hideSystemKeyBoard(getActivity(), edt_modifyinfo);
				if (vp_biaoqing.getVisibility() == View.VISIBLE) {
					vp_biaoqing.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Shows the floating title bar once the header has scrolled more than 100 pixels
				// off the top: top -50 hides it, top -150 shows it, and a top of exactly -100
				// leaves it as it was.
				if (headView != null) {
					int top = headView.getTop();
					Math.abs(top);
					if (top >= -99) {
						rl_title.setVisibility(View.GONE);
					} else if (top < -100) {
						rl_title.setVisibility(View.VISIBLE);
					}
				}
			}

		});
		// Second adapter with the same setup, used only by case 3.
		itemBaseAdapter = new XBaseAdapter(getActivity(), R.layout.listview_item,
				getActivity(), new ItemViewClick(), new ItemViewClick2(), false,
				qycode);
		// Sending a comment: the button is disabled at once so a second tap cannot post twice, and
		// it is enabled again either here on empty input or in case 4 when the server answers.
		btnSendComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btnSendComment.setEnabled(false);
				String hint =edt_modifyinfo.getHint().toString();
				edt_modifyinfo.getEditableText().toString();
				if (edt_modifyinfo.getText().toString().trim() == null || "".equals(edt_modifyinfo.getText().toString().trim())) {
					Toast toast = new ToastView(getActivity(), inflater)
							.creatToast("评论不能为空", "#000000", "#ffffff");
					toast.show();
					btnSendComment.setEnabled(true);
				} else {
					KeyBoard.hideSystemKeyBoard(getActivity(), edt_modifyinfo);

					// The hint tells the two modes apart: "评论" posts the text alone, while a reply
					// hint such as "回复A：" is put in front of the text, giving "回复A：ok"; case 4
					// rebuilds the same string from the hint, so the hint must not change before
					// the reply.
					if (hint.equals("评论")) {
						talks(ids, edt_modifyinfo.getText().toString());
					} else {
						talks(ids, hint + edt_modifyinfo.getText().toString());
					}
					firstTalk = true;
				}
				if (vp_biaoqing.getVisibility() == View.VISIBLE) {
					vp_biaoqing.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Registers one receiver for eight actions before the view is created; any receiver from an
	 * earlier view is unregistered first, so recreating the view does not leave two receivers.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (myReceiver != null) {
			try {
				getActivity().unregisterReceiver(myReceiver);
			} catch (Exception e) {
			}
		}
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_ANONYMOUS);// 匿名回到顶部
		getActivity().registerReceiver(myReceiver, filter);

		IntentFilter filter2 = new IntentFilter();
		filter2.addAction(ACTION_IMAGE);// 发布成功 添加图片变动
		getActivity().registerReceiver(myReceiver, filter2);

		IntentFilter filter3 = new IntentFilter();
		filter3.addAction(ACTION_RELEASESUCCESS);// 发布动态成功
		getActivity().registerReceiver(myReceiver, filter3);

		IntentFilter filter4 = new IntentFilter();
		filter4.addAction(ACTION_GETUIISREAL);// 获取推送消息
		getActivity().registerReceiver(myReceiver, filter4);

		IntentFilter filter5 = new IntentFilter();
		filter5.addAction(ACTION_GETUIMESSAGE);// 聊天消息推送
		// Two of the actions are registered through BaseActivity.registerAppReceiver rather than
		// the activity directly.
		BaseActivity.registerAppReceiver(getActivity(), myReceiver, filter5);

		IntentFilter filter6 = new IntentFilter();
		filter6.addAction(ACTION_ADDFRIEND);// 圈子加好友成功（更新数据）
		getActivity().registerReceiver(myReceiver, filter6);

		IntentFilter filter7 = new IntentFilter();
		filter7.addAction(ACTION_ADDFOLLOW);// 圈子加关注成功（更新数据）
		getActivity().registerReceiver(myReceiver, filter7);

		IntentFilter filter9 = new IntentFilter();
		filter9.addAction(ACTION_SHAREWECHATSUCCESS);// 分享微信成功
		BaseActivity.registerAppReceiver(getActivity(), myReceiver, filter9);
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 接收到消息后显示新消息提示
	 * 
	 * @param list
	 *            新消息头像列表
	 */
	public void setMessage(List<String> list) {
		if(list.size()!=0){
			try {
				String logo = list.get(0);
				imageLoader.displayImage(logo, iv_title_headpic, options);
				tv_title_num.setText(list.size() + "条新消息");
				ll_title_content.setVisibility(View.VISIBLE);
				SharedPreferencesUtil.saveInt(getActivity(),
						CacheManager.instance().MsgNum, list.size());
			} catch (Exception e) {
			}
		}

	}

	// 更新时间
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	/**
	 * Handles taps inside a feed row; it stores the tapped post, its position and row view first,
	 * because the handler and the dialogs read those fields when they run.
	 */
	class ItemViewClick implements ViewCallBack {
		@Override
		public void onBtnClick(View v, View rootView, Object object, int position) {
			myZoneBean = (MyZoneBean) object;
			zoneBeanSelect = position;
			selectView = rootView;
			switch (v.getId()) {
			case R.id.ll_url:// 打开网页
				Intent intent = new Intent(getActivity(),
						ReadNameTopWebView.class);
				intent.putExtra("url", myZoneBean.wurl);
				intent.putExtra("title", myZoneBean.wtitle);
				startActivity(intent);
				break;
			// Like and dislike record the choice in selectType before the request, since case 2
			// uses that field rather than the message's arg1 to decide which count to raise.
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
				// Scrolls the list to the row, then opens the comment box as a top-level comment:
				// mycodes is cleared and the hint set to "评论", which the send button tests.
				listView.setSelection(position + 2);
				mycodes = "";
				ids = myZoneBean.ids;
				myzoneinfo.setVisibility(View.VISIBLE);
				edt_modifyinfo.setHint("评论");
				edt_modifyinfo.requestFocus();
				KeyBoard.closeBoard(getActivity());
				break;
			case R.id.fenx:// 分享
				showShare(myZoneBean.ids, myZoneBean.content, myZoneBean.username, myZoneBean.headpic);
				break;
			case R.id.tv_text_shouqi:// 收起
				listView.setSelection(position + 2);
				break;
			case R.id.tvContent: // 全部点评
				Intent intent2 = new Intent(context,
						TogtherCommentAllActovity.class);
				Bundle bundle2 = new Bundle();
				bundle2.putString("ids", myZoneBean.ids);
				bundle2.putString("dianp", "2");
				intent2.putExtras(bundle2);
				startActivity(intent2);

				break;
			// The confirm button reads myZoneBean when it is pressed, so it deletes whichever post
			// was tapped last.
			case R.id.ib_myzone_delete:
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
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
			// Opens the report popup; reportItemsOnClick handles its button.
			case R.id.iv_report:// 举报
				menuWindow = new SelectPicPopupWindow(getActivity(),
						reportItemsOnClick, "举报");
				menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			// isfans "0" follows at once and "1" asks to confirm an unfollow; any other value does
			// nothing, and followType "1" tells cases 10 and 11 to update the feed rows.
			case R.id.tv_addfollow:// 关注
				followType = "1";
				if (myZoneBean.isfans.equals("0")) {
					LoadingManager.getManager().showLoadingDialog(getActivity());
					addfans(myZoneBean.code);
				} else if (myZoneBean.isfans.equals("1")) {
					final TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
					dialog.setTitle("提示");
					dialog.setMessage("是否取消关注？");
					dialog.setPositiveButton("返回", new OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setImagevisibility();
					dialog.setNegativeButton("确定", new OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							LoadingManager.getManager().showLoadingDialog(getActivity());
							delfans(myZoneBean.code);
						}
					});
				}

				break;
			default:
				break;
			}
		};
	}

	/**
	 * Follow taps on the recommended-user row; followType "2" and zoneBeanSelect make case 10
	 * update driverBeans at that index.
	 */
	class ItemViewClick3 implements ViewCallBack {
		@Override
		public void onBtnClick(View v, View rootView, Object object, int position) {
			ReadNameOldDriverBean bean = (ReadNameOldDriverBean) object;
			zoneBeanSelect = position;
			switch (v.getId()) {
			case R.id.btn_follow:// 竹迹老司机关注
				followType = "2";
				LoadingManager.getManager().showLoadingDialog(getActivity());
				addfans(bean.lcode);
				break;
			default:
				break;
			}
		}
	};

	/*
	 * 点赞/踩
	 */
	public void updown(final String msgid, final String opinion) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("updown",
						"infos.php");
				params.addBodyParameter("code", CacheManager.instance().getCode());
				params.addBodyParameter("msgid", msgid);
				params.addBodyParameter("opinion", opinion);
				LoginProtocol protocol = new LoginProtocol();
				String resultInfo = protocol.load(params);
				Message msgg = new Message();
				msgg.what = 2;
				msgg.obj = resultInfo;
				msgg.arg1 = Integer.parseInt(opinion);
				handler.sendMessage(msgg);
				System.out.println("==>" + resultInfo);
			}

		});
	}

	/*
	 * 评论信息
	 */
	public void talks(final String msgid, final String content) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("talks",
						"infos.php");
				params.addBodyParameter("code", CacheManager.instance().getCode());
				params.addBodyParameter("msgid", msgid);
				params.addBodyParameter("content", content);
				params.addBodyParameter("codes", mycodes);
				LoginProtocol protocol = new LoginProtocol();
				String resultInfo = protocol.load(params);
				Message msgg = new Message();
				msgg.what = 4;
				msgg.obj = resultInfo;
				handler.sendMessage(msgg);
				Log.i("readname", "评论---" + resultInfo);
			}

		});
	}

	/*
	 * 删除信息
	 */
	public void delete(final String msgid) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("delpics",
						"user.php");
				params.addBodyParameter("code", CacheManager.instance().getCode());
				params.addBodyParameter("pid", msgid);
				LoginProtocol protocol = new LoginProtocol();
				String resultInfo = protocol.load(params);
				Message msgg = new Message();
				msgg.what = 5;
				msgg.obj = resultInfo;
				handler.sendMessage(msgg);
			}

		});
	}

	// 推荐老司机
	public void toparticle() {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("tjlsj",
						"yq_driver.php");
				params.addBodyParameter("code", CacheManager.instance().getCode());
				LoginProtocol protocol = new LoginProtocol();
				String resultInfo = protocol.load(params);
				Message msgg = new Message();
				msgg.what = 6;
				msgg.obj = resultInfo;
				handler.sendMessage(msgg);
				Log.i("readname", "推荐老司机--" + resultInfo);
			}

		});
	}

	// 举报动态
	public void tipdyna(final String id) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("tipdyna",
						"yq_driver.php");
				params.addBodyParameter("code", CacheManager.instance().getCode());
				params.addBodyParameter("did", id);
				LoginProtocol protocol = new LoginProtocol();
				String resultInfo = protocol.load(params);
				Message msgg = new Message();
				msgg.what = 9;
				msgg.obj = resultInfo;
				handler.sendMessage(msgg);
				Log.i("readname", "举报----" + resultInfo);
			}

		});
	}

	// 关注
	public void addfans(final String code) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("addfans",
						"yq_driver.php");
				params.addBodyParameter("code", CacheManager.instance().getCode());
				params.addBodyParameter("code2", code);
				LoginProtocol protocol = new LoginProtocol();
				String resultInfo = protocol.load(params);
				Message msgg = new Message();
				msgg.what = 10;
				msgg.obj = resultInfo;
				handler.sendMessage(msgg);
				Log.i("readname", "关注----" + resultInfo);
			}

		});
	}

	// 取消关注
	public void delfans(final String code) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("delfans",
						"yq_driver.php");
				params.addBodyParameter("code", CacheManager.instance().getCode());
				params.addBodyParameter("code2", code);
				LoginProtocol protocol = new LoginProtocol();
				String resultInfo = protocol.load(params);
				Message msgg = new Message();
				msgg.what = 11;
				msgg.obj = resultInfo;
				handler.sendMessage(msgg);
				Log.i("readname", "取消关注----" + resultInfo);
			}

		});
	}

	// 获取动态列表
	private void getMyZone(final String code, final String qycode,
			final String types, final String dates, final int pageNum,
			final int reqCount) {
		// Page one starts a new generation and later pages reuse it; for example with
		// zoneRequestId at 3, a tab tap makes it 4, load-more for page 2 tags 4, and a late reply
		// tagged 3 is dropped.
		final int requestId = pageNum == 1 ? ++zoneRequestId : zoneRequestId;
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("mydyna", "yq_driver.php");
				params.addBodyParameter("code", code);
				params.addBodyParameter("qycode", qycode);
				params.addBodyParameter("types", types);
				params.addBodyParameter("page", String.valueOf(pageNum));
				params.addBodyParameter("pnum", String.valueOf(reqCount));
				params.addBodyParameter("dates", dates);
				LoginProtocol protocol = new LoginProtocol();
				String resultInfo = protocol.load(params);
				Message msgg = new Message();
				msgg.what = 1;
				msgg.obj = resultInfo;
				msgg.arg1 = requestId;
				handler.sendMessage(msgg);
				Log.i("readname", "全部-->" + resultInfo);
			}

		});
	}

	// 获取红包
	public void zjGift(final String types) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("zjgift",
						"yq_note.php");
				params.addBodyParameter("code", CacheManager.instance().getCode());
				params.addBodyParameter("types", types);
				LoginProtocol protocol = new LoginProtocol();
				String resultInfo = protocol.load(params);
				Message msgg = new Message();
				msgg.what = 13;
				msgg.obj = resultInfo;
				handler.sendMessage(msgg);
				Log.i("redbag", "获取红包----" + resultInfo);
			}

		});
	}

	// 领取红包
	public void getzjGift(final String ids) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("getzjgift",
						"yq_note.php");
				params.addBodyParameter("code", CacheManager.instance().getCode());
				params.addBodyParameter("ids", ids);
				LoginProtocol protocol = new LoginProtocol();
				String resultInfo = protocol.load(params);
				Message msgg = new Message();
				msgg.what = 14;
				msgg.obj = resultInfo;
				handler.sendMessage(msgg);
				Log.i("redbag", "领取红包----" + resultInfo);
			}

		});
	}

	// ....................表情开始.................................................
	private void deleOneString() {
		int edittextCursor = edt_modifyinfo.getSelectionStart();// 获取当前光标的位置
		Editable et = edt_modifyinfo.getText();// 获取当前edt的内容
		String tempString = edt_modifyinfo.getText().toString()
				.substring(0, edittextCursor);// 获取当前光标之前的内容
		int end = tempString.lastIndexOf(")");// 找到最后一个")"的下标
		// With "hi(#105)" and the cursor at 8, the last ")" is at 7, so start is 2 and characters
		// 2 to 8 go, leaving "hi"; a ")" before the cursor with an earlier "(#" also deletes back
		// to that "(#".
		if (end == edittextCursor - 1) {
			int start = tempString.lastIndexOf("(#");// 找到最后一个"(#"的下标
			if (start != -1) {
				et.delete(start, edittextCursor);// 删除"(#"到")"的内容
			} else {
				// At cursor 0 there is nothing before the cursor, so nothing is deleted.
				if (edittextCursor != 0) {
					et.delete(edittextCursor - 1, edittextCursor);// 删除光标前的一个字符
				}
			}
		} else {
			if (edittextCursor != 0) {
				et.delete(edittextCursor - 1, edittextCursor);// 删除光标前的一个字符
			}
		}
	}

	/**
	 * 初始化加载表情
	 */
	protected void initFace() {
		List<GridView> views = new ArrayList<GridView>();
		// 创建5个Gridview，放入ViewPager中
		GridView gv1 = createGridView();
		gv1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The modulo keeps the index inside the 21-slot array.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						imageIds1[arg2 % imageIds1.length]);
				ImageSpan imageSpan = new ImageSpan(getActivity(), bitmap);
				String str;
				// Page one codes are 100 plus the cell: cell 3 gives "(#103)", cell 12 gives
				// "(#112)"; both forms are six characters, which the span range 0 to 6 relies on.
				if (arg2 < 10) {
					str = "(#10" + arg2 + ")";
					SpannableString spannableString = new SpannableString(str);
					spannableString.setSpan(imageSpan, 0, 6,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					edt_modifyinfo.append(spannableString);
				} else if (arg2 < 20) {
					str = "(#1" + arg2 + ")";
					SpannableString spannableString = new SpannableString(str);
					spannableString.setSpan(imageSpan, 0, 6,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					edt_modifyinfo.append(spannableString);
				} else {
					deleOneString();
				}
			}
		});
		GridView gv2 = createGridView2();
		gv2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(),
						imageIds2[arg2 % imageIds2.length]);
				ImageSpan imageSpan = new ImageSpan(getActivity(), bitmap2);
				String str2;
				if (arg2 < 10) {
					// Page two codes are 120 plus the cell, so cell 5 gives "(#125)"; the two
					// branches build the same string.
					str2 = "(#" + (arg2 + 120) + ")";
					SpannableString spannableString2 = new SpannableString(str2);
					spannableString2.setSpan(imageSpan, 0, 6,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					edt_modifyinfo.append(spannableString2);
				} else if (arg2 < 20) {
					str2 = "(#" + (arg2 + 120) + ")";
					SpannableString spannableString2 = new SpannableString(str2);
					spannableString2.setSpan(imageSpan, 0, 6,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					edt_modifyinfo.append(spannableString2);
				} else {
					deleOneString();
				}
			}
		});
		GridView gv3 = createGridView3();
		gv3.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(),
						imageIds3[arg2 % imageIds3.length]);
				ImageSpan imageSpan = new ImageSpan(getActivity(), bitmap2);
				String str2;
				if (arg2 < 10) {
					// Page three uses 140 plus the cell, for example cell 7 giving "(#147)".
					str2 = "(#" + (arg2 + 140) + ")";
					SpannableString spannableString2 = new SpannableString(str2);
					spannableString2.setSpan(imageSpan, 0, 6,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					edt_modifyinfo.append(spannableString2);
				} else if (arg2 < 20) {
					str2 = "(#" + (arg2 + 140) + ")";
					SpannableString spannableString2 = new SpannableString(str2);
					spannableString2.setSpan(imageSpan, 0, 6,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					edt_modifyinfo.append(spannableString2);
				} else {
					deleOneString();
				}
			}
		});
		GridView gv4 = createGridView4();
		gv4.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(),
						imageIds4[arg2 % imageIds4.length]);
				ImageSpan imageSpan = new ImageSpan(getActivity(), bitmap2);
				String str2;
				if (arg2 < 10) {
					// Page four uses 160 plus the cell, for example cell 0 giving "(#160)".
					str2 = "(#" + (arg2 + 160) + ")";
					SpannableString spannableString2 = new SpannableString(str2);
					spannableString2.setSpan(imageSpan, 0, 6,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					edt_modifyinfo.append(spannableString2);
				} else if (arg2 < 20) {
					str2 = "(#" + (arg2 + 160) + ")";
					SpannableString spannableString2 = new SpannableString(str2);
					spannableString2.setSpan(imageSpan, 0, 6,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					edt_modifyinfo.append(spannableString2);
				} else {
					deleOneString();
				}
			}
		});
		GridView gv5 = createGridView5();
		gv5.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(),
						imageIds5[arg2 % imageIds5.length]);
				ImageSpan imageSpan = new ImageSpan(getActivity(), bitmap2);
				String str2;
				if (arg2 < 10) {
					// Page five uses 180 plus the cell, for example cell 19 giving "(#199)".
					str2 = "(#" + (arg2 + 180) + ")";
					SpannableString spannableString2 = new SpannableString(str2);
					spannableString2.setSpan(imageSpan, 0, 6,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					edt_modifyinfo.append(spannableString2);
				} else if (arg2 < 20) {
					str2 = "(#" + (arg2 + 180) + ")";
					SpannableString spannableString2 = new SpannableString(str2);
					spannableString2.setSpan(imageSpan, 0, 6,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					edt_modifyinfo.append(spannableString2);
				} else {
					deleOneString();
				}
			}
		});

		views.add(gv1);
		views.add(gv2);
		views.add(gv3);
		views.add(gv4);
		views.add(gv5);
		FacePagerAdapter adapter = new FacePagerAdapter(views);
		vp_biaoqing.setAdapter(adapter);
	}

	/**
	 * Pager adapter over the prebuilt grids: a page is added to the container when shown and
	 * removed when destroyed, and each page object is the grid itself, hence the identity test.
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
	 * 创建表情GridView
	 * 
	 * @return
	 */
	private GridView createGridView() {
		// 创建并设置GridView属性
		GridView view = new GridView(getActivity());
		// 定义一个List，存放GridView中的Map缓存数据
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		// 加入20个表情和1个删除键
		for (int i = 0; i < 21; i++) {
			// Drawable ids are found by field name through reflection on R.drawable; if a name is
			// missing the exception is printed and the slot keeps 0.
			try {
				if (i == 20) {
					int resourseid = Integer
							.parseInt(R.drawable.class
									.getDeclaredField("img_delete")
									.get(null).toString());
					imageIds1[i] = resourseid;
				} else {
					int resourseid = Integer.parseInt(R.drawable.class
							.getDeclaredField("f" + (100 + i))
							.get(null).toString());
					imageIds1[i] = resourseid;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// SimpleAdapter binds the "image" key of each map to the cell's R.id.image view.
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", imageIds1[i]); // 图片放在名为"image"的key下
			listItems.add(listItem);
		}
		// 创建一个simpleadapter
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
	 * Same grid as page one, with the drawables f120 to f139.
	 */
	private GridView createGridView2() {
		GridView view = new GridView(getActivity());
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 21; i++) { // 加入20个表情和1个删除键
			try {
				if (i == 20) {
					int resourseid = Integer
							.parseInt(R.drawable.class
									.getDeclaredField("img_delete")
									.get(null).toString());
					imageIds2[i] = resourseid;
				} else {
					int resourseid = Integer.parseInt(R.drawable.class
							.getDeclaredField("f" + (120 + i))
							.get(null).toString());
					imageIds2[i] = resourseid;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", imageIds2[i]); // 图片放在名为"image"的key下
			listItems.add(listItem);
		}
		// 创建一个simpleadapter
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
	 * Same grid as page one, with the drawables f140 to f159.
	 */
	private GridView createGridView3() {
		GridView view = new GridView(getActivity());
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 21; i++) { // 加入20个表情和1个删除键
			try {
				if (i == 20) {
					int resourseid = Integer
							.parseInt(R.drawable.class
									.getDeclaredField("img_delete")
									.get(null).toString());
					imageIds3[i] = resourseid;
				} else {
					int resourseid = Integer.parseInt(R.drawable.class
							.getDeclaredField("f" + (140 + i))
							.get(null).toString());
					imageIds3[i] = resourseid;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", imageIds3[i]); // 图片放在名为"image"的key下
			listItems.add(listItem);
		}
		// 创建一个simpleadapter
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
	 * Same grid as page one, with the drawables f160 to f179.
	 */
	private GridView createGridView4() {
		GridView view = new GridView(getActivity());
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 21; i++) { // 加入20个表情和1个删除键
			try {
				if (i == 20) {
					int resourseid = Integer
							.parseInt(R.drawable.class
									.getDeclaredField("img_delete")
									.get(null).toString());
					imageIds4[i] = resourseid;
				} else {
					int resourseid = Integer.parseInt(R.drawable.class
							.getDeclaredField("f" + (160 + i))
							.get(null).toString());
					imageIds4[i] = resourseid;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", imageIds4[i]); // 图片放在名为"image"的key下
			listItems.add(listItem);
		}
		// 创建一个simpleadapter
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
	 * Same grid as page one, with the drawables f180 to f199.
	 */
	private GridView createGridView5() {
		GridView view = new GridView(getActivity());
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 21; i++) { // 加入20个表情和1个删除键
			try {
				if (i == 20) {
					int resourseid = Integer
							.parseInt(R.drawable.class
									.getDeclaredField("img_delete")
									.get(null).toString());
					imageIds5[i] = resourseid;
				} else {
					int resourseid = Integer.parseInt(R.drawable.class
							.getDeclaredField("f" + (180 + i))
							.get(null).toString());
					imageIds5[i] = resourseid;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", imageIds5[i]); // 图片放在名为"image"的key下
			listItems.add(listItem);
		}
		// 创建一个simpleadapter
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

	@Override
	public void onRefresh() {
		if (AppCommonUtil.isNetworkConnected()) {
			myAllZoneBeans.clear();
			zoneRequestId++;
			pageNum = 1;
			driverBeans.clear();
			toparticle();
		} else {
			ToastUtil.showToast(getActivity(), "未发现网络!");
		}
	}

	@Override
	public void onLoadMore() {
		if (AppCommonUtil.isNetworkConnected()) {
			pageNum++;
			getMyZone(code, qycode, types, "", pageNum, 10);
		} else {
			ToastUtil.showToast(getActivity(), "未发现网络!");
		}

	}

	/**
	 * Taps on a commenter's name inside a row switch the comment box to reply mode for that
	 * commenter.
	 */
	class ItemViewClick2 implements ViewCallBack2 {

		@Override
		public void onBtnClick(View v, View rootView, Object object1,
				Object object2, int position) {
			Log.i("code", "fragment点击执行");
			CommentBean bean = (CommentBean) object1;
			myZoneBean = (MyZoneBean) object2;
			zoneBeanSelect = position;
			if (v.getId() == R.id.comment_items_tvName) {
				Log.i("code", "个人" + CacheManager.instance().getUserBean().getCode());
				Log.i("code", "传值" + bean.code);
				// Replying to oneself is refused; otherwise mycodes and the "回复name：" hint set up
				// a reply that the send button and case 4 build from.
				if (!CacheManager.instance().getUserBean().getCode()
						.equals(bean.code)) {
					mycodes = bean.code;
					ids = myZoneBean.ids;
					myzoneinfo.setVisibility(View.VISIBLE);
					edt_modifyinfo.requestFocus();
					KeyBoard.closeBoard(getActivity());
					edt_modifyinfo.setHint("回复" + bean.username + "：");
				} else {
					Toast.makeText(getActivity(), "不可回复自己！", Toast.LENGTH_SHORT)
							.show();
				}
			}

		}

	}

	/**
	 * Applies app-wide events to this fragment's lists and dialogs.
	 */
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_ANONYMOUS.equals(action)) {
				// Scrolls back to the top of the list.
				listView.setSelection(0);
			} else if (ACTION_IMAGE.equals(action)) {
				isAddImage = intent.getStringExtra("isAddImage");
				isfirst = intent.getStringExtra("isfirst");
				fenxIds = intent.getStringExtra("ids");// 分享圈子ids
				// A reload happens only after an ACTION_RELEASESUCCESS broadcast has set isload to
				// "load1" and this broadcast reports "success"; both flags are then cleared so it
				// runs once.
				if (isload.equals("load1") && isAddImage.equals("success")) {
					isload = "";
					isAddImage = "";
					myAllZoneBeans.clear();
					pageNum = 1;
					driverBeans.clear();
					toparticle();
				}
			} else if (ACTION_RELEASESUCCESS.equals(action)) {// 发布动态成功
				// Only stores the flags; the reload waits for the ACTION_IMAGE broadcast.
				isload = intent.getStringExtra("isload");
				fenxContent = intent.getStringExtra("content");// 分享内容
			} else if (ACTION_GETUIISREAL.equals(action)) {// 获取推送消息
				// A push notification scrolls to the top and fully reloads, clearing both release
				// flags too.
				listView.setSelection(0);
				isload = "";
				isAddImage = "";
				myAllZoneBeans.clear();
				pageNum = 1;
				driverBeans.clear();
				toparticle();
			} else if (ACTION_GETUIMESSAGE.equals(action)) {// 聊天消息推送
				String type = intent.getExtras().getString("type");
				String types = intent.getExtras().getString("types");
				// Only chat pushes with types "3" and type "yes" add an avatar; the extras must be
				// present or getExtras returns null.
				if (types.equals("3")) {
					if (type.equals("yes")) {
						String logo = intent.getExtras().getString("logo");
						messageList.add(logo);
						setMessage(messageList);
					}
				}
			} else if (ACTION_ADDFRIEND.equals(action)) {// 圈子加好友成功（更新数据）
				String code = intent.getExtras().getString("code");
				// Every post by that author is marked with isfriend "2", then the adapter is
				// refreshed with the flag chosen by the current tab.
				for (int i = 0; i < myAllZoneBeans.size(); i++) {
					MyZoneBean bean = myAllZoneBeans.get(i);
					if (bean.code.equals(code)) {
						bean.isfriend = "2";
						myAllZoneBeans.set(i, bean);
					}
				}
				if (types.equals("4") || types.equals("2")) {
					xBaseAdapter.notifyList(myAllZoneBeans, true, "1", true);
					xBaseAdapter.notifyDataSetChanged();
				} else {
					xBaseAdapter.notifyList(myAllZoneBeans, true, "1", false);
					xBaseAdapter.notifyDataSetChanged();
				}
			} else if (ACTION_ADDFOLLOW.equals(action)) {// 圈子加关注成功（更新数据）
				String type = intent.getStringExtra("type");
				String selectCode = intent.getStringExtra("code");
				// Type "1" marks the user as followed in both lists; type "2" clears isfans to ""
				// in the recommended row and sets "0" on feed rows.
				if (type.equals("1")) {
					for (int i = 0; i < driverBeans.size(); i++) {
						ReadNameOldDriverBean bean = driverBeans.get(i);
						if ((bean.lcode).equals(selectCode)) {
							bean.isfans = "1";
							driverBeans.set(i, bean);
						}
					}
					driverAdapter.notifyList(driverBeans);
					driverAdapter.notifyDataSetChanged();

					for (int i = 0; i < myAllZoneBeans.size(); i++) {
						MyZoneBean bean = myAllZoneBeans.get(i);
						if (bean.code != null && bean.code.equals(selectCode)) {
							bean.isfans = "1";
							myAllZoneBeans.set(i, bean);
						}
					}
					xBaseAdapter.notifyList(myAllZoneBeans, true, "1", false);
					xBaseAdapter.notifyDataSetChanged();

				} else if (type.equals("2")) {
					for (int i = 0; i < driverBeans.size(); i++) {
						ReadNameOldDriverBean bean = driverBeans.get(i);
						if ((bean.lcode).equals(selectCode)) {
							bean.isfans = "";
							driverBeans.set(i, bean);
						}
					}
					driverAdapter.notifyList(driverBeans);
					driverAdapter.notifyDataSetChanged();
					for (int i = 0; i < myAllZoneBeans.size(); i++) {
						MyZoneBean bean = myAllZoneBeans.get(i);
						if (bean.code != null && bean.code.equals(selectCode)) {
							bean.isfans = "0";
							myAllZoneBeans.set(i, bean);
						}
					}
					xBaseAdapter.notifyList(myAllZoneBeans, true, "1", false);
					xBaseAdapter.notifyDataSetChanged();

				}

			} else if(ACTION_SHAREWECHATSUCCESS.equals(action)){// 分享微信成功的回调
				// A gift is requested only when the share succeeded and the user came through the
				// first-share dialog, which sets shareTypes to "2"; firstDialog is null if that
				// dialog was never built, and the catch absorbs the exception.
				String stringExtra = intent.getStringExtra("type");
				try {
					if (stringExtra.equals("1")) {
						if (CacheManager.instance().getUserBean().getShareTypes().equals("2")) {
							firstDialog.dismiss();
							zjGift("3");
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (myReceiver != null) {
				getActivity().unregisterReceiver(myReceiver);
			}
		} catch (Exception e) {

		}
	}
	// 通用一键分享
	private void showShare(String webUrlID, String webContent, String name, String headpic) {
		ShareSDK.initSDK(getActivity());
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// imageUrl是图片的网络路径
		oks.setImageUrl("http://www.app.example/" + headpic);

		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://www.app.example/home/gs/xiangqing/id/" + webUrlID);
		String fenxText = webContent;
		Log.i("fenx", "分享文字--" + fenxText + "----分享图片url---http://www.app.example/" + headpic + "-----分享url---" + "http://www.app.example/home/gs/xiangqing/id/" + webUrlID + "-----分享title---" + name + "的【竹迹】社区");
		if (TextUtils.isEmpty(fenxText)) {
			oks.setText(name + "的详情");
		} else {
			oks.setText(fenxText);
		}
		oks.setTitle(name + "的【竹迹】社区");
		// 启动分享GUI
		oks.show(getActivity());
	}

	/**
	 * Sets up the global image loader with a 4 MB frequency-limited memory cache, a 50 MB disc
	 * cache of at most 100 files, three low-priority threads taking the newest task first, and 5 s
	 * connect and 30 s read timeouts.
	 */
	private void initImageLoader(Context context) {
		context.getExternalCacheDir();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity())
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
				// 缓存的文件数量
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)).build();
		// 创建配置过得ImageLoader
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Runs on the looper of the thread that builds the fragment and turns each request's reply
	 * into UI changes, chosen by the `what` code its sender set.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msgg) {
			String resultInfo;
			int errcode;
			String errmsg;
			// A failed request answers null. It is parsed as an empty answer, whose JSONException
			// every case catches; parsing null would throw a NullPointerException instead.
			if (msgg.obj == null) {
				msgg.obj = "";
			}
			switch (msgg.what) {
			case 1: // 动态列表
				// A reply from an earlier generation (an old tab or a refresh) is dropped before
				// it can touch the list or stop the spinners.
				if (msgg.arg1 != zoneRequestId) {
					break;
				}
				myZoneBeans = new ArrayList<MyZoneBean>();
				resultInfo = (String) msgg.obj;
				try {
					JSONObject json = new JSONObject(resultInfo);
					errcode = json.getInt("errcode");
					errmsg = json.getString("errmsg");
					if (errcode == 0) {
						// On success errmsg holds a JSON array; each element has "a" (the post,
						// first entry used), "b" comments, "c" likers and "d" dislikers, each part
						// optional.
						JSONArray array = new JSONArray(errmsg);
						for (int i = 0; i < array.length(); i++) {
							MyZoneBean myZoneBean = new MyZoneBean();
							String object = array.get(i).toString();
							JSONObject json2 = new JSONObject(object);
							// Without a usable "a" part the post stays a fresh empty bean, and it
							// is still added.
							if (json2.has("a")) {
								String a = json2.getString("a");
								JSONArray array2 = new JSONArray(a);
								if (array2.length() > 0) {
									String object2 = array2.get(0).toString();
									Gson gson = new Gson();
									myZoneBean = gson.fromJson(object2,
											MyZoneBean.class);
								}
							}
							if (json2.has("b")) {
								String b = json2.getString("b");
								JSONArray array2 = new JSONArray(b);
								for (int j = 0; j < array2.length(); j++) {
									String object2 = array2.get(j).toString();
									Gson gson = new Gson();
									CommentBean ks2 = gson.fromJson(object2,
											CommentBean.class);
									myZoneBean.commentBeans.add(ks2);
								}
							}
							if (json2.has("c")) {
								String c = json2.getString("c");
								JSONArray array3 = new JSONArray(c);
								for (int n = 0; n < array3.length(); n++) {
									String object2 = array3.get(n).toString();
									Gson gson = new Gson();
									TuzanBean ks2 = gson.fromJson(object2,
											TuzanBean.class);
									myZoneBean.praisenames.add(ks2);
								}
							}
							if (json2.has("d")) {
								String d = json2.getString("d");
								JSONArray array4 = new JSONArray(d);
								for (int k = 0; k < array4.length(); k++) {
									String object2 = array4.get(k).toString();
									Gson gson = new Gson();
									TuzanBean ks2 = gson.fromJson(object2,
											TuzanBean.class);
									myZoneBean.vomitnames.add(ks2);
								}
							}
							myZoneBeans.add(myZoneBean);
						}
						// The page is appended, so page 2 comes after page 1 and tab switches must
						// clear the list first.
						for (int i = 0; i < myZoneBeans.size(); i++) {
							myAllZoneBeans.add(myZoneBeans.get(i));
						}
						if (types.equals("4") || types.equals("2")) {
							xBaseAdapter.notifyList(myAllZoneBeans, true, "1",
									true);
							xBaseAdapter.notifyDataSetChanged();
						} else {
							xBaseAdapter.notifyList(myAllZoneBeans, true, "1",
									false);
							xBaseAdapter.notifyDataSetChanged();
						}
						try {
							ll_notdata.setVisibility(View.GONE);
						} catch (Exception e) {
						}
					} else if (errcode == 100) {
						if (myAllZoneBeans == null
								|| myAllZoneBeans.size() <= 0) {
							if (myAllZoneBeans.size() == 0) {
								xBaseAdapter.notifyList(myAllZoneBeans, true,
										"1", false);
								xBaseAdapter.notifyDataSetChanged();
								// The second and fourth tab labels have no branch here, so the
								// empty view keeps whatever text it last had.
								if (selectText.equals("我发布的")) {
									tv_notdata.setText("您还没有发布任何动态");
								} else if (selectText.equals("与我相关")) {
									tv_notdata.setText("您还没有参与任何动态的互动");
								} else if (selectText.equals("我的公司")) {
									tv_notdata.setText("您的公司还没有发布任何动态");
								}else if (selectText.equals("全部")) {
									tv_notdata.setText("还没有发布任何动态");
								}
								ll_notdata.setVisibility(View.VISIBLE);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A feed reply also closes a comment box left open by a send.
				if (firstTalk) {
					myzoneinfo.setVisibility(View.GONE);
					firstTalk = false;
				}
				// After a first post, a prompt offers to share it; its button sets shareTypes to
				// "2", which later lets the share-success broadcast request a gift.
				if (!TextUtils.isEmpty(isfirst) && isfirst.equals("1")) {// 第一次发布或者转发圈子 引导分享
					isfirst = "";
					firstDialog = new ReleaseFenxDialog(getActivity());
					firstDialog.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							CacheManager.instance().getUserBean().setShareTypes("2");
							showShare(fenxIds, fenxContent, CacheManager.instance().getUserBean().getUsername(), CacheManager.instance().getUserBean().getHeadpic());
						}
					});
				}
				onLoad();
				ll_progress.setVisibility(View.GONE);
				break;
			case 2: // 点赞/踩
				resultInfo = (String) msgg.obj;
				try {
					JSONObject json = new JSONObject(resultInfo);
					errcode = json.getInt("errcode");
					errmsg = json.getString("errmsg");
					if (errcode == 0) {
						int count = 0;
						TuzanBean ks = new TuzanBean();
						ks.username = CacheManager.instance().getUserBean().getUsername();// 登录用户名
						ks.headpic = CacheManager.instance().getUserBean().getHeadpic();// 登录用户名头像
						// Raises the like count by one, with null or empty counting as 0, so "4"
						// becomes "5", and puts the user first in the likers.
						if ("1".equals(selectType)) {
							String txtCount = myZoneBean.praise;
							if (txtCount != null && !"".equals(txtCount)) {
								count = Integer.parseInt(txtCount) + 1;
							} else {
								count = 1;
							}
							myZoneBean.iszan = "1";
							myZoneBean.praise = String.valueOf(count);
							myZoneBean.praisenames.add(0, ks);
						} else if ("2".equals(selectType)) {
							String txtCount = myZoneBean.vomit;
							if (txtCount != null && !"".equals(txtCount)) {
								count = Integer.parseInt(txtCount) + 1;
							} else {
								count = 1;
							}
							myZoneBean.iszan = "2";
							myZoneBean.vomit = String.valueOf(count);
							myZoneBean.vomitnames.add(ks);
						}
						// The list is updated only while the feed container is visible and the
						// stored index is still inside the list.
						if ((myzone.getVisibility()) == View.VISIBLE) {
							if (myAllZoneBeans.size() > zoneBeanSelect) {
								myAllZoneBeans.set(zoneBeanSelect, myZoneBean);
								if (types.equals("4") || types.equals("2")) {
									xBaseAdapter.notifyList(myAllZoneBeans,
											true, "0", true);
									xBaseAdapter.notifyDataSetChanged();
								} else {
									xBaseAdapter.notifyList(myAllZoneBeans,
											true, "0", false);
									xBaseAdapter.notifyDataSetChanged();
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ll_progress.setVisibility(View.GONE);
				break;

			// Parses one post from an errmsg object rather than an array, and keeps its ids from
			// myZoneBean, or from the last stored intent's "ids" extra if that fails.
			case 3: // 单条动态详情
				myInfoZoneBeans = new ArrayList<MyZoneBean>();
				resultInfo = (String) msgg.obj;
				try {
					JSONObject json = new JSONObject(resultInfo);
					errcode = json.getInt("errcode");
					errmsg = json.getString("errmsg");
					if (errcode == 0) {
						MyZoneBean bean = new MyZoneBean();
						JSONObject json2 = new JSONObject(errmsg);
						if (json2.has("a")) {
							String a = json2.getString("a");
							JSONArray array = new JSONArray(a);
							String object = array.get(0).toString();
							Gson gson = new Gson();
							bean = gson.fromJson(object, MyZoneBean.class);
						}
						if (json2.has("b")) {
							String b = json2.getString("b");
							JSONArray array2 = new JSONArray(b);
							for (int i = 0; i < array2.length(); i++) {
								String object = array2.get(i).toString();
								Gson gson = new Gson();
								CommentBean ks = gson.fromJson(object,
										CommentBean.class);
								bean.commentBeans.add(ks);
							}
						}
						if (json2.has("c")) {
							String c = json2.getString("c");
							JSONArray array3 = new JSONArray(c);
							for (int i = 0; i < array3.length(); i++) {
								String object = array3.get(i).toString();
								Gson gson = new Gson();
								TuzanBean ks = gson.fromJson(object,
										TuzanBean.class);
								bean.praisenames.add(ks);
							}
						}
						if (json2.has("d")) {
							String d = json2.getString("d");
							JSONArray array4 = new JSONArray(d);
							for (int k = 0; k < array4.length(); k++) {
								String object = array4.get(k).toString();
								Gson gson = new Gson();
								TuzanBean ks = gson.fromJson(object,
										TuzanBean.class);
								bean.vomitnames.add(ks);
							}
						}
						try {
							bean.ids = myZoneBean.ids;
						} catch (Exception e) {
							e.printStackTrace();
							try {
								if (!TextUtils.isEmpty(intent
										.getStringExtra("ids"))) {
									String selectids = intent
											.getStringExtra("ids");
									bean.ids = selectids;
								}
							} catch (Exception e2) {
								e2.printStackTrace();
							}
						}
						myInfoZoneBeans.add(bean);
						// The list entry is replaced only for a real index inside the list.
						if (myAllZoneBeans.size() > zoneBeanSelect
								&& zoneBeanSelect != -1) {
							myAllZoneBeans.set(zoneBeanSelect, bean);
						}
						if (types.equals("4") || types.equals("2")) {
							itemBaseAdapter.notifyList(myInfoZoneBeans, true,
									"0", true);
							itemBaseAdapter.notifyDataSetChanged();
						} else {
							itemBaseAdapter.notifyList(myInfoZoneBeans, true,
									"0", false);
							itemBaseAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ll_progress.setVisibility(View.GONE);
				break;
			case 4: // 评论信息
				resultInfo = (String) msgg.obj;
				try {
					JSONObject json = new JSONObject(resultInfo);
					errcode = json.getInt("errcode");
					errmsg = json.getString("errmsg");
					if (errcode == 0) {
						CommentBean cb = new CommentBean();
						cb.username = CacheManager.instance().getUserBean().getUsername();
						// The posted text is rebuilt from the current hint and box contents,
						// matching what the send button sent: text alone for "评论", hint plus text
						// for a reply.
						String hint = edt_modifyinfo.getHint().toString();
						if (hint.equals("评论")) {
							cb.content = edt_modifyinfo.getText().toString()
									.trim();
						} else {
							cb.content = hint
									+ edt_modifyinfo.getText().toString();
						}
						Log.i("111",cb.content.toString());
						// The comment count rises by one the same way as likes, then the new
						// comment is added at the end and the box is cleared.
						int count = 0;
						String txtCount = myZoneBean.discuss;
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
						myZoneBean.commentBeans.add(cb);
						edt_modifyinfo.setText("");
						if ((myzone.getVisibility()) == View.VISIBLE) {
							if (myAllZoneBeans.size() > zoneBeanSelect) {
								myAllZoneBeans.set(zoneBeanSelect, myZoneBean);
								if (types.equals("4") || types.equals("2")) {
									xBaseAdapter.notifyList(myAllZoneBeans,
											true, "0", true);
									xBaseAdapter.notifyDataSetChanged();
								} else {
									xBaseAdapter.notifyList(myAllZoneBeans,
											true, "0", false);
									xBaseAdapter.notifyDataSetChanged();
								}
							}
						}
					} else {
						Toast toast = new ToastView(getActivity(), inflater)
								.creatToast(errmsg, "#000000", "#ffffff");
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The send button is enabled again whatever the reply was, including parse
				// failures.
				btnSendComment.setEnabled(true);
				ll_progress.setVisibility(View.GONE);
				break;
			case 5: // 删除信息
				try {
					// The row at zoneBeanSelect is removed only on errcode 0; any parse error or
					// bad index is ignored, and the list is redrawn either way.
					if (new JSONObject((String) msgg.obj).getInt("errcode") == 0) {
						myAllZoneBeans.remove(zoneBeanSelect);
					}
				} catch (Exception e) {
				}
				if (types.equals("4") || types.equals("2")) {
					xBaseAdapter.notifyList(myAllZoneBeans, true, "1", true);
					xBaseAdapter.notifyDataSetChanged();
				} else {
					xBaseAdapter.notifyList(myAllZoneBeans, true, "1", false);
					xBaseAdapter.notifyDataSetChanged();
				}
				ll_progress.setVisibility(View.GONE);
				break;
			case 6: // ...推荐老司机
				resultInfo = (String) msgg.obj;
				try {
					// 去掉开头的BOM
					if (resultInfo.startsWith("\ufeff")) {
						resultInfo = resultInfo.substring(1);
					}
					JSONObject json = new JSONObject(resultInfo);
					errcode = json.getInt("errcode");
					// These four keys are required; if one is missing the JSONException skips the
					// header rebuild, but the feed request below still runs.
					level = json.getString("level");
					companyname = json.getString("companyname");
					myduty = json.getString("myduty");
					ischeck = json.getString("ischeck");

					// errmsg2 is optional and money stays unchanged without it.
					try {
						JSONArray array2 = json.getJSONArray("errmsg2");
						JSONObject json2 = array2.getJSONObject(0);
						money = json2.getString("money");
					} catch (Exception e) {
					}

					// Users are appended, so callers that want a fresh row clear driverBeans
					// before calling toparticle.
					if (errcode == 0) {
						JSONArray array = json.getJSONArray("errmsg");
						for (int i = 0; i < array.length(); i++) {
							String object = array.getJSONObject(i).toString();
							Gson gson = new Gson();
							ReadNameOldDriverBean bean = gson.fromJson(object, ReadNameOldDriverBean.class);
							driverBeans.add(bean);
						}
					}
					try {
						initHead();
					} catch (Exception e) {
						Log.i("qqqq","出错了1"+e.toString());
						e.printStackTrace();
					}
				} catch (JSONException e) {
					Log.i("qqqq","出错了2"+e.toString());
					e.printStackTrace();
				}
				// The feed request always follows the header reply, even after a parse error, so
				// the list still loads.
				getMyZone(code, qycode, types, "", pageNum, 10);
				break;
			case 7:// 能力测评
				resultInfo = (String) msgg.obj;
				try {
					JSONObject json = new JSONObject(resultInfo);
					errcode = json.getInt("errcode");
					if (errcode == 0) {
						JSONArray array = json.getJSONArray("errmsg");
						// Reads the first errmsg entry and the top-level values; status "1" opens
						// the assessment web page, any other status opens the payment screen with
						// the returned amount, date and coin count.
						JSONObject jsonObject = array.getJSONObject(0);
						String daytime=jsonObject.getString("daytime");
						String money = json.getString("money");
						String ybnum = json.getString("ybnum");
						json.getString("isreal");
						String status =json.getString("status");
						// The URL parameter is the app key constant and the user's mobile joined
						// by "&", Base64-encoded twice.
						String orderId = Base64.encodeToString(("YOUR_APP_KEY"+"&"+CacheManager.instance().getUserBean().getMobile()).getBytes(), Base64.DEFAULT);
						String encodedString = Base64.encodeToString(orderId.getBytes(), Base64.DEFAULT);
						if (status.equals("1")) {
							Intent intent = new Intent(getActivity(),ReadNameTopWebView.class);
							intent.putExtra("url","http://www.assessment.example/foreigninterface/gotoPhoneCollect.do?param="+encodedString);
							intent.putExtra("title", "能力测评");
							intent.putExtra("isshow","");
							intent.putExtra("isshow2","1");
							startActivity(intent);
						} else {
							Intent intent = new Intent(getActivity(),ApplyPayDividendActivity.class);
							intent.putExtra("money", money);// 接口返回的金额
							intent.putExtra("date", daytime);// 接口返回的时间
							intent.putExtra("ybnum", ybnum);// 所需银币
							intent.putExtra("type", "4");
							intent.putExtra("channel", "能力测评");
							intent.putExtra("isorder", "");
							startActivity(intent);
						}
					}
				} catch (JSONException e) {
					Log.i("wqw", "出错了-->" + e.toString());
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			case 8:
				resultInfo = (String) msgg.obj;
				try {
					JSONObject json = new JSONObject(resultInfo);
					errcode = json.getInt("errcode");
					// Only errors give feedback; success just closes the loading dialog.
					if (errcode != 0) {
						errmsg = json.getString("errmsg");
						Toast.makeText(getActivity(), errmsg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			case 9://举报
				resultInfo = (String) msgg.obj;
				try {
					JSONObject json = new JSONObject(resultInfo);
					errcode = json.getInt("errcode");
					if (errcode == 0) {
						Toast.makeText(getActivity(), "已举报", Toast.LENGTH_LONG).show();
					} else {
						errmsg = json.getString("errmsg");
						Toast.makeText(getActivity(), errmsg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			case 10://关注
				resultInfo = (String) msgg.obj;
				try {
					JSONObject json = new JSONObject(resultInfo);
					errcode = json.getInt("errcode");
					if (errcode == 0) {
						// For a feed follow every post by the same author as the tapped row is
						// marked followed; for the recommended row only the entry at
						// zoneBeanSelect changes.
						if (followType.equals("1")) {
							for (int i = 0; i < myAllZoneBeans.size(); i++) {
								if ((myAllZoneBeans.get(zoneBeanSelect).code).equals(myAllZoneBeans.get(i).code)) {
									MyZoneBean bean = myAllZoneBeans.get(i);
									bean.isfans = "1";
									myAllZoneBeans.set(i, bean);
								}
							}
							if (types.equals("4") || types.equals("2")) {
								xBaseAdapter.notifyList(myAllZoneBeans, true,"1", true);
								xBaseAdapter.notifyDataSetChanged();
							} else {
								xBaseAdapter.notifyList(myAllZoneBeans, true,"1", false);
								xBaseAdapter.notifyDataSetChanged();
							}

						} else if (followType.equals("2")) {
							ReadNameOldDriverBean bean = driverBeans.get(zoneBeanSelect);
							bean.isfans = "1";
							driverBeans.set(zoneBeanSelect, bean);
							driverAdapter.notifyList(driverBeans);
							driverAdapter.notifyDataSetChanged();
						}
					} else {
						errmsg = json.getString("errmsg");
						Toast.makeText(getActivity(), errmsg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			case 11://取消关注
				resultInfo = (String) msgg.obj;
				try {
					JSONObject json = new JSONObject(resultInfo);
					errcode = json.getInt("errcode");
					if (errcode == 0) {
						// Only feed unfollows update a list here, setting isfans to "0" on every
						// post by the tapped row's author.
						if (followType.equals("1")) {
							for (int i = 0; i < myAllZoneBeans.size(); i++) {
								if ((myAllZoneBeans.get(zoneBeanSelect).code).equals(myAllZoneBeans.get(i).code)) {
									MyZoneBean bean = myAllZoneBeans.get(i);
									bean.isfans = "0";
									myAllZoneBeans.set(i, bean);
								}
							}
							if (types.equals("4") || types.equals("2")) {
								xBaseAdapter.notifyList(myAllZoneBeans, true,"1", true);
								xBaseAdapter.notifyDataSetChanged();
							} else {
								xBaseAdapter.notifyList(myAllZoneBeans, true,"1", false);
								xBaseAdapter.notifyDataSetChanged();
							}
						}
					} else {
						errmsg = json.getString("errmsg");
						Toast.makeText(getActivity(), errmsg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			case 13://获取红包 
				resultInfo = (String) msgg.obj;
				try {
					JSONObject json = new JSONObject(resultInfo);
					errcode = json.getInt("errcode");
					if (errcode == 0) {
						// Missing gift fields are caught and no dialog is built; redTitle and
						// redNum are kept for the claim result in case 14.
						try {
							JSONObject jsonobject = json.getJSONObject("errmsg");
							final String ids = jsonobject.getString("ids");
							String logo = jsonobject.getString("logo");
							String name = jsonobject.getString("name");
							redTitle = jsonobject.getString("title");
							redNum = jsonobject.getString("num");
							// 红包弹框
							redBagDialog = new RedBagDialog(getActivity());
							redBagDialog.setName(name);
							redBagDialog.setTitle(redTitle);
							redBagDialog.setPic(logo);
							// Tapping the gift plays the opening animation and claims it with the
							// ids from this reply.
							redBagDialog.setOnClickListener(new OnClickListener() {// 领取红包
										public void onClick(View v) {
											redBagDialog.platAnim();
											getzjGift(ids);
										}
									});
						} catch (Exception e) {
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break; 
			case 14:// 领取红包
				resultInfo = (String) msgg.obj;
				try {
					JSONObject json = new JSONObject(resultInfo);
					errcode = json.getInt("errcode");
					if (errcode == 0) {
						// On success the gift dialog is closed and a result dialog shows the
						// amount and title, with a button to open the gift details and one to
						// close.
						redBagDialog.dismiss();
						final RemoveRedBagDialog removeRedBagDialog = new RemoveRedBagDialog(getActivity());
						removeRedBagDialog.setNum(redNum);
						removeRedBagDialog.setText(redTitle);
						removeRedBagDialog.setoOnClicklistener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getActivity(),MyFitnessRedBagDetailActivity.class);
										startActivity(intent);
									}
								});
						removeRedBagDialog.setOnCloseClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										removeRedBagDialog.dismiss();
									}
								});

					} else {
						errmsg = json.getString("errmsg");
						Toast.makeText(getActivity(), errmsg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			// Unknown codes only hide the progress bar.
			default:
				ll_progress.setVisibility(View.GONE);
				break;
			}
		};
	};

	/**
	 * Handles the report popup: it is closed first, and its first button asks to confirm before
	 * reporting the post held in myZoneBean.
	 */
	private OnClickListener reportItemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_one:// 举报
				final TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
				dialog.setTitle("提示");
				dialog.setMessage("是否举报此条动态？");
				dialog.setPositiveButton("取消", new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setImagevisibility();
				dialog.setNegativeButton("确定", new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						LoadingManager.getManager().showLoadingDialog(getActivity());
						tipdyna(myZoneBean.ids);
					}
				});
				break;

			default:
				break;
			}
		}

	};
	/**
	 * Floating title bar that onScroll shows once the header has scrolled away.
	 */
	@ViewInject(R.id.rl_title)
	private RelativeLayout rl_title;
	private SelectPicPopupWindow menuWindow;
	/**
	 * Label of the current tab, starting as the first tab to match types "1"; case 1 uses it to
	 * choose the empty-state text.
	 */
	private String selectText = "全部";
	/**
	 * Horizontal recommended-user list, found again each time initHead rebuilds the header.
	 */
	private RecyclerView rclv_old_driver;
}
