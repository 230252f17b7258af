/*
 * Shows a paged feed of posts, each with praise and vomit counts, comments and a delete action,
 * plus an emoticon panel for writing comments and a header that counts incoming messages. Each
 * server call (getMyZone, updown, talks, delete) runs on a background thread through
 * AppCommonUtil.runOnSubThread and posts the raw response body to handler, using what codes 1, 2,
 * 4 and 5. The handler parses the JSON on the main thread, updates myAllZoneBeans or
 * myInfoZoneBeans, refreshes the matching XBaseAdapter and hides ll_progress. The item click
 * callbacks must set myZoneBean, zoneBeanSelect, selectType, ids and mycodes before they start a
 * request, because the handler reads those fields again when the reply arrives. MyReceiver
 * instances listen for three broadcast actions, which add a mentioned name to the comment box,
 * count new messages or reload the head picture.
 */
package com.zalsavex.yiqi.fragment.home;

import android.app.Activity;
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.zalsavex.yiqi.InformationSummary;
import com.zalsavex.yiqi.LoginActivity;
import com.zalsavex.yiqi.MineWebViewAcitvity;
import com.zalsavex.yiqi.MyFriendDimpActivity;
import com.zalsavex.yiqi.MyZoneActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReleaseActivity;
import com.zalsavex.yiqi.SelfExamActivity;
import com.zalsavex.yiqi.TogtherActivity;
import com.zalsavex.yiqi.TogtherCommentDetailActivity;
import com.zalsavex.yiqi.TogtherDepartmentActivity;
import com.zalsavex.yiqi.TogtherMessageActivity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.bean.CommentBean;
import com.zalsavex.yiqi.bean.CustomDate;
import com.zalsavex.yiqi.bean.MyZoneBean;
import com.zalsavex.yiqi.bean.TuzanBean;
import com.zalsavex.yiqi.callback.ObjectCallBack;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.callback.ViewCallBack2;
import com.zalsavex.yiqi.imageshow.ImagePagerActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.KeyBoard;
import com.zalsavex.yiqi.view.CalendarSelectPicPopupWindow;
import com.zalsavex.yiqi.view.LoginTipCustomDialog;
import com.zalsavex.yiqi.view.PopMenu;
import com.zalsavex.yiqi.view.ToastView;
import com.zalsavex.yiqi.view.adapter.XBaseAdapter;
import com.zalsavex.yiqi.view.dialog.CustomDialog;
import com.zalsavex.yiqi.view.dialog.ThreeBtnDialog;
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
 * The pull-to-refresh and load-more callbacks of XListView land in onRefresh and onLoadMore.
 * onClick sorts every click on the fragment's own views by view id, including the views in the
 * list header.
 */
public class TogtherFragment2 extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener {

    /**
     * Second adapter, built with the same click callbacks as xBaseAdapter. Handler cases 2 and 3
     * give it myInfoZoneBeans, the single post being shown on its own.
     */
    private XBaseAdapter itemBaseAdapter;

    private LinearLayout ll_title_left;
    private LinearLayout ll_title_middle;
    private LinearLayout ll_title_right;
    private LinearLayout ll_titlt_message;
    private LinearLayout ll_title_content;
    
    private TextView tv_title_num;
    private XListView listView;
    private View headView;
    private RelativeLayout myzone;
    private ImageView tv_aite;
    private RelativeLayout myzoneinfo;
    @ViewInject(R.id.ll_progress)
    private LinearLayout ll_progress;
    private EditText edt_modifyinfo;
    @ViewInject(R.id.ll_togtherfragment)
    private LinearLayout ll_togtherfragment;

    /**
     * Holds only the page that handler case 1 just parsed. It is rebuilt on every reply and then
     * appended to myAllZoneBeans.
     */
    private List<MyZoneBean> myZoneBeans;
    /**
     * Every post loaded so far, across all pages, in server order. Positions here are the
     * positions the item callbacks report as zoneBeanSelect. onRefresh and initData empty it
     * before they ask for page 1.
     */
    private List<MyZoneBean> myAllZoneBeans = new ArrayList<MyZoneBean>();
    /**
     * Logo strings from ACTION_GETUIMESSAGE broadcasts. Its size is the unread count shown in the
     * header, and clicking ll_titlt_message empties it.
     */
    private List<String> messageList = new ArrayList<String>();
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private XBaseAdapter xBaseAdapter;
    /**
     * The post last touched through an item callback. Handler cases 2 and 4 change its counters
     * and lists in place and then write it back at zoneBeanSelect.
     */
    private MyZoneBean myZoneBean;
    /**
     * 是否企业
     */
    private boolean isQy = false;
    /**
     * 在qy、或者个人视图中记录已经点赞和吐槽的具体某一条数据
     */
    private int zoneBeanSelect = -1;
    /**
     * 第一次初始化
     */
    private boolean firstInit = true;
    private List<MyZoneBean> myInfoZoneBeans;
    // 是否是自检人
    private boolean istest = false;
    // 是否是第一次点击评论
    private boolean firstTalk = false;
    boolean isScrolling = false;
    @ViewInject(R.id.ll_togther_title)
    private LinearLayout ll_togther_title;
    @ViewInject(R.id.iv_headpic)
    private ImageView iv_headpic;
    @ViewInject(R.id.iv_togther_title_me)
    private ImageView iv_togther_title_me;
    @ViewInject(R.id.iv_togther_title_aiteme)
    private ImageView iv_togther_title_aiteme;
    @ViewInject(R.id.iv_togther_title_bumen)
    private ImageView iv_togther_title_bumen;

    private ImageView iv_title_headpic;
    @ViewInject(R.id.iv_togther_more)
    private ImageView iv_togther_more;
    @ViewInject(R.id.tv_togther_title)
    private TextView tv_togther_title;
    /**
     * Page number sent to the server, starting at 1. onRefresh resets it and onLoadMore increments
     * it, and each request asks for 10 items per page.
     */
    private int pageNum = 1;
    /**
     * The user code and company code, read once in initView from the cached user bean. They stay
     * null if that lookup throws.
     */
    private String code;
    private String qycode;

    private String dates;

    /**
     * Sent as the codes parameter with each comment. A plain comment sets it to the empty string,
     * replying to a comment author sets it to that author's code, and an ACTION_REMIND broadcast
     * sets it to the broadcast's codes extra.
     */
    private String mycodes = "";

    private ViewPager vp_biaoqing;
    private Button btnSendComment;
    /**
     * Reused for most activity launches in onClick and ItemViewClick. Handler case 3 also reads
     * its ids extra as a fallback.
     */
    private Intent intent;

    // 表情资源id，依次对应 f100、f120、f140、f160、f180 起的各20个
    int[] imageIds1 = new int[20];
    int[] imageIds2 = new int[20];
    int[] imageIds3 = new int[20];
    int[] imageIds4 = new int[20];
    int[] imageIds5 = new int[20];


    /**
     * Runs on the thread that created the fragment and receives the bodies posted by the
     * background requests. The what code picks the parser: 1 is a feed page, 2 a praise or vomit,
     * 3 a single post with its details, 4 a new comment and 5 a deletion. Any other code only
     * hides the progress view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int errcode;
            String errmsg;
            String body;
            switch (msg.what) {

                // 我的所有好友说说
                case 1:
                    // A fresh page list is made before parsing. If parsing fails, nothing is
                    // appended and the accumulated list stays as it was.
                    myZoneBeans = new ArrayList<MyZoneBean>();
                    body = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        errcode = jsonObject.getInt("errcode");
                        errmsg = jsonObject.getString("errmsg");
                        // The istest flag is optional in the response. When it is absent, the
                        // previous value is kept.
                        if (jsonObject.has("istest")) {
                            istest = jsonObject.getBoolean("istest");
                        }

                        if (errcode == 0) {
                            // On success errmsg is not a message but a JSON array in string form,
                            // with one object per post.
                            JSONArray jsonArray = new JSONArray(errmsg);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                MyZoneBean myZoneBean = new MyZoneBean();
                                String jsonString = jsonArray.get(i).toString();
                                JSONObject obj = new JSONObject(jsonString);
                                // Key a holds the post itself as the first element of an array. If
                                // the key is missing or its array is empty, a blank MyZoneBean is
                                // used, and the b, c and d lists are still added to it.
                                if (obj.has("a")) {
                                    String a = obj.getString("a");
                                    JSONArray jsonArraya = new JSONArray(a);

                                    if (jsonArraya.length() > 0) {
                                        String string = jsonArraya.get(0).toString();
                                        Gson mGson = new Gson();
                                        myZoneBean = mGson.fromJson(string, MyZoneBean.class);
                                    }
                                }
                                // Keys b, c and d are appended to the post's comment list, praise
                                // name list and vomit name list, in array order.
                                if (obj.has("b")) {
                                    String b = obj.getString("b");
                                    JSONArray jsonArrayb = new JSONArray(b);
                                    for (int j = 0; j < jsonArrayb.length(); j++) {
                                        String stringb = jsonArrayb.get(j).toString();
                                        Gson mGson = new Gson();
                                        CommentBean commentBean = mGson.fromJson(stringb, CommentBean.class);
                                        myZoneBean.commentBeans.add(commentBean);
                                    }
                                }
                                if (obj.has("c")) {
                                    String c = obj.getString("c");
                                    JSONArray jsonArrayc = new JSONArray(c);
                                    for (int n = 0; n < jsonArrayc.length(); n++) {
                                        String stringc = jsonArrayc.get(n).toString();
                                        Gson mGson = new Gson();
                                        TuzanBean tuzanBeanC = mGson.fromJson(stringc, TuzanBean.class);
                                        myZoneBean.praisenames.add(tuzanBeanC);
                                    }
                                }
                                if (obj.has("d")) {
                                    String d = obj.getString("d");
                                    JSONArray jsonArrayd = new JSONArray(d);
                                    for (int k = 0; k < jsonArrayd.length(); k++) {
                                        String stringd = jsonArrayd.get(k).toString();
                                        Gson mGson = new Gson();
                                        TuzanBean tuzanBeanD = mGson.fromJson(stringd, TuzanBean.class);
                                        myZoneBean.vomitnames.add(tuzanBeanD);
                                    }
                                }
                                myZoneBeans.add(myZoneBean);
                            }
                            // The new page is appended after the earlier pages, so load-more grows
                            // the list. A refresh has already emptied it before the request went
                            // out.
                            for (int i = 0; i < myZoneBeans.size(); i++) {
                                myAllZoneBeans.add(myZoneBeans.get(i));
                            }
                            xBaseAdapter.notifyList(myAllZoneBeans, true, "1", false);
                            xBaseAdapter.notifyDataSetChanged();
                            // The self-exam prompt is offered at most once per fragment, and only
                            // when the server marks the user as a tester and qycode is not "0".
                            // firstInit is cleared only inside that branch, so a user with qycode
                            // "0" never sets it to false.
                            if (firstInit && istest) {
                                if (!"0".equals(qycode)) {
                                    firstInit = false;
                                    seltExamDialogShow(getActivity());
                                }
                            }
                        } else if (errcode == 100) {
                            if (myAllZoneBeans != null && myAllZoneBeans.size() > 0) {
                                ToastView toastView = new ToastView(getActivity(), inflater);
                                Toast toast = toastView.creatToast("没有更多数据", "#000000", "#ffffff");
                                toast.show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // firstTalk is set by the send button. Once a reply arrives the comment bar is
                    // hidden and the flag is cleared.
                    if (firstTalk) {
                        myzoneinfo.setVisibility(View.GONE);
                        firstTalk = false;
                    }
                    // Both the refresh and load-more indicators are stopped whichever gesture
                    // started the request, and this also happens after a parse failure.
                    onLoad();
                    ll_progress.setVisibility(View.GONE);
                    break;

                // 赞，吐槽
                case 2:
                    body = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        errcode = jsonObject.getInt("errcode");
                        errmsg = jsonObject.getString("errmsg");
                        if (errcode == 0) {
                            // On success the change is applied locally instead of reloading. The
                            // current user's name is added to the matching name list and the count
                            // is increased by one.
                            TuzanBean tuzanBean = new TuzanBean();
                            tuzanBean.username = cacheManager.getUserBean().getUsername();
                            int t;
                            /* 1:已点赞//2:已吐槽 */
                            if ("1".equals(selectType)) {
                                String ts = myZoneBean.praise;
                                if (ts != null && !"".equals(ts)) {
                                    int s = Integer.parseInt(ts);
                                    t = s + 1;
                                } else {
                                    t = 1;
                                }
                                myZoneBean.iszan = "1";
                                myZoneBean.praise = String.valueOf(t);
                                myZoneBean.praisenames.add(tuzanBean);
                            } else if ("2".equals(selectType)) {
                                String ts = myZoneBean.vomit;
                                if (ts != null && !"".equals(ts)) {
                                    int s = Integer.parseInt(ts);
                                    t = s + 1;
                                } else {
                                    t = 1;
                                }
                                myZoneBean.iszan = "2";
                                myZoneBean.vomit = String.valueOf(t);
                                myZoneBean.vomitnames.add(tuzanBean);
                            }
                            // When the feed layout is visible, the edited post replaces position
                            // zoneBeanSelect in the full list, but only if that index is within
                            // the list's size.
                            if (myzone.getVisibility() == View.VISIBLE) {
                                if (myAllZoneBeans.size() > zoneBeanSelect) {
                                    myAllZoneBeans.set(zoneBeanSelect, myZoneBean);
                                    xBaseAdapter.notifyList(myAllZoneBeans, true, "0", false);
                                    xBaseAdapter.notifyDataSetChanged();
                                }
                            } else if (myzoneinfo.getVisibility() == View.GONE) {
                                // Otherwise, when the comment bar is hidden, the edit goes to the
                                // single-post list myInfoZoneBeans at the same index. This branch
                                // does no bounds check.
                                myInfoZoneBeans.set(zoneBeanSelect, myZoneBean);
                                itemBaseAdapter.notifyList(myInfoZoneBeans, true, "0", false);
                                itemBaseAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ll_progress.setVisibility(View.GONE);
                    break;
                case 3:
                    // Parses one post whose errmsg is a single JSON object rather than an array.
                    // It holds the same a, b, c and d keys as a feed item.
                    myInfoZoneBeans = new ArrayList<MyZoneBean>();
                    body = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        errcode = jsonObject.getInt("errcode");
                        errmsg = jsonObject.getString("errmsg");
                        if (errcode == 0) {
                            MyZoneBean myZoneBean = new MyZoneBean();
                            JSONObject obj = new JSONObject(errmsg);
                            if (obj.has("a")) {
                                String a = obj.getString("a");
                                JSONArray jsonArraya = new JSONArray(a);
                                // Element 0 is read without a length check. An empty array throws
                                // JSONException, which the catch absorbs, and myInfoZoneBeans is
                                // then left empty.
                                a = jsonArraya.get(0).toString();
                                Gson mGson = new Gson();
                                myZoneBean = mGson.fromJson(a, MyZoneBean.class);
                            }
                            if (obj.has("b")) {
                                String b = obj.getString("b");
                                JSONArray jsonArrayb = new JSONArray(b);
                                for (int i = 0; i < jsonArrayb.length(); i++) {
                                    String stringb = jsonArrayb.get(i).toString();
                                    Gson mGson = new Gson();
                                    CommentBean commentBean = mGson.fromJson(stringb, CommentBean.class);
                                    myZoneBean.commentBeans.add(commentBean);
                                }
                            }
                            if (obj.has("c")) {
                                String c = obj.getString("c");
                                JSONArray jsonArrayc = new JSONArray(c);
                                for (int j = 0; j < jsonArrayc.length(); j++) {
                                    String stringc = jsonArrayc.get(j).toString();
                                    Gson mGson = new Gson();
                                    TuzanBean tuzanBean = mGson.fromJson(stringc, TuzanBean.class);
                                    myZoneBean.praisenames.add(tuzanBean);
                                }
                            }
                            if (obj.has("d")) {
                                String d = obj.getString("d");
                                JSONArray jsonArrayd = new JSONArray(d);
                                for (int k = 0; k < jsonArrayd.length(); k++) {
                                    String stringd = jsonArrayd.get(k).toString();
                                    Gson mGson = new Gson();
                                    TuzanBean tuzanBean = mGson.fromJson(stringd, TuzanBean.class);
                                    myZoneBean.vomitnames.add(tuzanBean);
                                }
                            }
                            // The post id is copied from the currently selected myZoneBean. If
                            // that access throws, the ids extra of the stored intent is used
                            // instead, and only when it is non-empty.
                            try {
                                myZoneBean.ids = TogtherFragment2.this.myZoneBean.ids;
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
                            // The refreshed post also replaces its entry in the feed, but only
                            // when a row was actually selected (index not -1) and the index is in
                            // range.
                            if (myAllZoneBeans.size() > zoneBeanSelect && zoneBeanSelect != -1) {
                                myAllZoneBeans.set(zoneBeanSelect, myZoneBean);
                            }
                            itemBaseAdapter.notifyList(myInfoZoneBeans, true, "0", false);
                            itemBaseAdapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ll_progress.setVisibility(View.GONE);
                    break;

                // 评论
                case 4:
                    body = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        errcode = jsonObject.getInt("errcode");
                        errmsg = jsonObject.getString("errmsg");
                        if (errcode == 0) {
                            // The text that was posted is rebuilt from the input box. A plain
                            // comment, where the hint is "评论", is trimmed; a reply is the hint,
                            // such as the reply prefix with the author's name, followed by the
                            // untrimmed text. The box must not be edited between sending and this
                            // reply, or the local copy will differ from what was sent.
                            CommentBean commentBean = new CommentBean();
                            commentBean.username = cacheManager.getUserBean().getUsername();
                            String str = edt_modifyinfo.getHint().toString();
                            if (str.equals("评论")) {
                                commentBean.content = edt_modifyinfo.getText().toString().trim();
                            } else {
                                commentBean.content = str + edt_modifyinfo.getText().toString();
                            }
                            Log.i("111", commentBean.content.toString());
                            int t;
                            // The discuss count is increased the same way as the praise count: "4"
                            // becomes "5", and null or empty becomes "1".
                            String ts = myZoneBean.discuss;
                            if (ts != null && !"".equals(ts)) {
                                int s = Integer.parseInt(ts);
                                t = s + 1;
                            } else {
                                t = 1;
                            }
                            if (firstTalk) {
                                myzoneinfo.setVisibility(View.GONE);
                                firstTalk = false;
                            }
                            myZoneBean.discuss = String.valueOf(t);
                            myZoneBean.commentBeans.add(commentBean);
                            edt_modifyinfo.setText("");
                            // Only the feed list is refreshed here. The single-post adapter is not
                            // updated for new comments.
                            if (myzone.getVisibility() == View.VISIBLE) {
                                if (myAllZoneBeans.size() > zoneBeanSelect) {
                                    myAllZoneBeans.set(zoneBeanSelect, myZoneBean);
                                    xBaseAdapter.notifyList(myAllZoneBeans, true, "0", false);
                                    xBaseAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            ToastView toastView = new ToastView(getActivity(), inflater);
                            Toast toast = toastView.creatToast(errmsg, "#000000", "#ffffff");
                            toast.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Re-enables the send button that its click handler disabled. This runs
                    // whether or not parsing succeeded, so a failed send can be retried.
                    btnSendComment.setEnabled(true);
                    ll_progress.setVisibility(View.GONE);
                    break;

                // 删除
                case 5:
                    body = (String) msg.obj;
                    try {
                        // A null body or a non-zero error code leaves the list unchanged. On
                        // success the row at zoneBeanSelect is removed, which moves every later
                        // row up by one.
                        if (body != null && new JSONObject(body).getInt("errcode") == 0) {
                            myAllZoneBeans.remove(zoneBeanSelect);
                            xBaseAdapter.notifyList(myAllZoneBeans, true, "1", false);
                            xBaseAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ll_progress.setVisibility(View.GONE);
                    break;

                default:
                    ll_progress.setVisibility(View.GONE);
                    break;
            }
        }

    };
    private ImageView iv_biaoqing;


    /**
     * Head picture path from the cached user bean. initData loads it into iv_headpic only when it
     * is non-empty.
     */
    private String icon = "";
    /**
     * Id of the post that the next comment will be attached to. The comment and reply callbacks
     * set it.
     */
    private String ids = "";

    /**
     * Menu positions 0 to 4 match the order of the five entries built in onClick for
     * iv_togther_more. Reordering those entries without changing this switch would route taps to
     * the wrong action.
     */
    AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            popMenu.dismiss();
            switch (position) {
                // 切换日期
                case 0:
                    // The calendar popup reports the chosen day through birDateCallBack, which
                    // opens a detail screen for that date. It does not reload this feed.
                    CalendarSelectPicPopupWindow menuWindow = new CalendarSelectPicPopupWindow(getActivity(),
                            new birDateCallBack());
                    menuWindow.showAtLocation(ll_togtherfragment, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                // 好友印象
                case 1:
                    // A logged-out user only gets the login prompt, and the rest of the case is
                    // skipped.
                    if (cacheManager.getLoginStatus() == CacheManager.UnLogin) {
                        LoginTipCustomDialog.loginDialogShow(context);
                        return;
                    }
                    Intent friendIntent = new Intent(getActivity(), MyFriendDimpActivity.class);
                    startActivity(friendIntent);
                    break;
                // 我的战友
                case 2:
                    if (cacheManager.getLoginStatus() == CacheManager.UnLogin) {
                        LoginTipCustomDialog.loginDialogShow(context);
                        return;
                    }
                    // A company code of "0" means no company is set. The user sees an information
                    // dialog instead of the company screens, and the same check guards entry 3 and
                    // the department buttons.
                    if (CacheManager.instance().getUserBean().getQycode().equals("0")) {
                        final ThreeBtnDialog ad = new ThreeBtnDialog(getActivity());
                        ad.setTitle("提示");
                        ad.setMessage("您还没有入职公司！");
                        ad.setNegativeButton("我知道了", new View.OnClickListener() {
                            public void onClick(View v) {
                                ad.dismiss();
                            }
                        });
                        return;
                    }
                    Intent togtherIntent = new Intent(getActivity(), TogtherActivity.class);
                    togtherIntent.putExtra("index", "1");
                    togtherIntent.putExtra("impression", "2");
                    getActivity().startActivity(togtherIntent);
                    break;
                // 企业公告
                case 3:
                    if (cacheManager.getLoginStatus() == CacheManager.UnLogin) {
                        LoginTipCustomDialog.loginDialogShow(context);
                        return;
                    }
                    if (CacheManager.instance().getUserBean().getQycode().equals("0")) {
                        final ThreeBtnDialog ad = new ThreeBtnDialog(getActivity());
                        ad.setTitle("提示");
                        ad.setMessage("您还没有入职公司！");
                        ad.setNegativeButton("我知道了", new View.OnClickListener() {
                            public void onClick(View v) {
                                ad.dismiss();
                            }
                        });
                        return;
                    }
                    Intent summaryIntent = new Intent(getActivity(), InformationSummary.class);
                    getActivity().startActivity(summaryIntent);
                    break;
                // 统计
                case 4:
                    // The page URL ends with the user's code as a query parameter. Because the
                    // code is read from the cached user bean with no login check, it depends on
                    // that bean being present.
                    Intent webIntent = new Intent(getActivity(), MineWebViewAcitvity.class);
                    webIntent.putExtra("url", "http://www.appserver.example/fawentongji.php?code="
                            + CacheManager.instance().getUserBean().getCode());
                    webIntent.putExtra("title", "发文统计");
                    startActivity(webIntent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * "1" for praise or "2" for vomit. It records which request is in flight so that handler case
     * 2 knows which counter to raise.
     */
    private String selectType;
    private PopMenu popMenu;
    
    /**
     * Broadcast actions that MyReceiver handles: a mention that fills the comment box, a new
     * message logo, and a head picture refresh.
     */
    private final static String ACTION_REMIND = "com.codes";
    private final static String ACTION_GETUIMESSAGE = "com.getuiMessage";
    private final static String ACTION_REVHEADPIC = "com.revheadpic";


	/**
	 * Builds the whole view in an order that matters. Inflation and injection come first, then
	 * afterViewInitList finds the list and comment widgets, setListener uses them, and initHead
	 * adds the header to the list that now exists.
	 */
	@Override
    public View initView() {
        // A logged-out user is sent to LoginActivity, but the fragment still goes on to build its
        // own view afterwards.
        if (cacheManager.getLoginStatus() == CacheManager.UnLogin) {
            ViewUtils.inject(this, view);
            Intent i = new Intent();
            i.setClass(getActivity(), LoginActivity.class);
            startActivity(i);
        }

        view = View.inflate(context, R.layout.frag_togther2, null);
        ViewUtils.inject(this, view);
        iv_togther_more.setOnClickListener(this);
        iv_headpic.setOnClickListener(this);
        iv_togther_title_me.setOnClickListener(this);
        iv_togther_title_bumen.setOnClickListener(this);
        iv_togther_title_aiteme.setOnClickListener(this);
        ll_togther_title.setOnClickListener(this);
        // If the user bean is missing, the exception is swallowed and code and qycode stay null.
        // They are then sent as null parameters by getMyZone.
        try {
            code = CacheManager.instance().getUserBean().getCode();
            qycode = CacheManager.instance().getUserBean().getQycode();
        } catch (Exception e) {
        }

        try {
            if (CacheManager.instance().getUserBean().getQycode().equals("0")) {
                tv_togther_title.setText("图记");
            }
        } catch (Exception e) {

        }
        ll_progress.setVisibility(View.VISIBLE);
        initImageLoader(getActivity());
        // These options are shared by the head picture, the message header image and iv_headpic
        // refreshes. Loading, empty and failed images all fall back to the same default drawable,
        // and images are cached on disk but not in memory.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_discovery_default)
                .showImageForEmptyUri(R.drawable.img_discovery_default)
                .showImageOnFail(R.drawable.img_discovery_default).cacheInMemory(false).cacheOnDisc(true)
                .considerExifParams(true).displayer(new FadeInBitmapDisplayer(500))
                .bitmapConfig(Bitmap.Config.ALPHA_8)
                .displayer(new RoundedBitmapDisplayer(180))
                .build();

        imageLoader = ImageLoader.getInstance();
        // afterViewInitList must come before setListener, because setListener dereferences
        // listView, btnSendComment, edt_modifyinfo and vp_biaoqing, which are found there.
        afterViewInitList();
        setListener();
        initHead();
        return view;
    }

    /**
     * 初始化头部布局
     */
    private void initHead() {
        // The header row with the department, personal, company and message entries is added to
        // the list. Its clicks go to onClick through the listeners set just below.
        headView = inflater.inflate(R.layout.head_togther, null);

        ll_title_left = (LinearLayout) headView.findViewById(R.id.ll_title_left);
        ll_title_middle = (LinearLayout) headView.findViewById(R.id.ll_title_middle);
        ll_title_right = (LinearLayout) headView.findViewById(R.id.ll_title_right);
        ll_titlt_message = (LinearLayout) headView.findViewById(R.id.ll_titlt_message);
        
        iv_title_headpic  = (ImageView) headView.findViewById(R.id.iv_title_headpic);
        ll_title_content = (LinearLayout) headView.findViewById(R.id.ll_title_content);
        tv_title_num = (TextView) headView.findViewById(R.id.tv_title_num);
        

        ll_title_left.setOnClickListener(this);
        ll_title_middle.setOnClickListener(this);
        ll_title_right.setOnClickListener(this);
        ll_titlt_message.setOnClickListener(this);
        listView.addHeaderView(headView);
    }

    /**
     * Shows the head picture, then starts over from an empty list and asks for the page held in
     * pageNum. The reply lands in handler case 1.
     */
    @Override
    public void initData() {

        // 图像
        try {
            icon = cacheManager.getUserBean().getHeadpic();
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(icon)) {
            imageLoader.displayImage("http://www.appserver.example/" + icon, iv_headpic, options);
        }

        if (myAllZoneBeans.size() > 0) {
            myAllZoneBeans.clear();
        }
        getMyZone(code, qycode, dates, pageNum, 10);
    }

    /**
     * Creates the feed adapter and wires the list gestures, the scroll behaviour and the comment
     * send button.
     */
    public void setListener() {

        // Both item callbacks write shared fields on this fragment, so a row click changes the
        // state that the next reply will use.
        xBaseAdapter = new XBaseAdapter(getActivity(), R.layout.listview_item, getActivity(), new ItemViewClick(), new ItemViewClick2(), isQy, qycode);
        listView.setAdapter(xBaseAdapter);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);

        // Any change of scroll state closes the comment bar and the emoticon pager and calls
        // KeyBoard.hideSystemKeyBoard. A half-written comment is therefore hidden as soon as the
        // list moves.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                myzoneinfo.setVisibility(View.GONE);
                KeyBoard.hideSystemKeyBoard(getActivity(), edt_modifyinfo);
                if (vp_biaoqing.getVisibility() == View.VISIBLE) {
                    vp_biaoqing.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The compact title bar is shown whenever the first visible list position is above
                // 0, and hidden at position 0.
                if (firstVisibleItem > 0) {
                    ll_togther_title.setVisibility(View.VISIBLE);
                } else if (firstVisibleItem <= 0) {
                    ll_togther_title.setVisibility(View.GONE);
                }
            }
        });

        // Uses the same callback classes as the feed adapter, so clicks on the single-post list
        // update the same shared fields.
        itemBaseAdapter = new XBaseAdapter(getActivity(), R.layout.listview_item, getActivity(),
                new ItemViewClick(), new ItemViewClick2(), isQy, qycode);

        btnSendComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button is disabled until handler case 4 re-enables it, which stops double
                // sends while a comment is in flight.
                btnSendComment.setEnabled(false);

                String str = edt_modifyinfo.getHint().toString();
                edt_modifyinfo.getEditableText().toString();
                
                // Text that is blank after trimming is rejected with a toast, and the button is
                // enabled again right away because no request starts.
                if (edt_modifyinfo.getText().toString().trim() != null && !"".equals(edt_modifyinfo.getText().toString().trim())) {
                    KeyBoard.hideSystemKeyBoard(getActivity(), edt_modifyinfo);
                    // The hint tells a plain comment from a reply. With the plain hint the text is
                    // sent as typed; otherwise the hint is put in front, so a reply carries its
                    // prefix in the content.
                    if (str.equals("评论")) {
                        talks(ids, edt_modifyinfo.getText().toString());
                    } else {
                        talks(ids, str + edt_modifyinfo.getText().toString());
                    }
                    // Tells the handler to hide the comment bar when the next case 1 or case 4
                    // reply arrives.
                    firstTalk = true;

                } else {
                    ToastView toastView = new ToastView(getActivity(), inflater);
                    Toast toast = toastView.creatToast("评论不能为空", "#000000", "#ffffff");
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
     * Looks up the widgets that live in the fragment's own layout rather than in the list header,
     * and sets up the emoticon toggle.
     */
    public void afterViewInitList() {
        myzone = (RelativeLayout) view.findViewById(R.id.myzone);
        btnSendComment = (Button) view.findViewById(R.id.btn_sure);
        edt_modifyinfo = (EditText) view.findViewById(R.id.edt_modifyinfo);
        listView = (XListView) view.findViewById(R.id.listView);
        myzoneinfo = (RelativeLayout) view.findViewById(R.id.myzoneinfo);

        tv_aite = (ImageView) view.findViewById(R.id.tv_aite);
        tv_aite.setOnClickListener(this);

        vp_biaoqing = (ViewPager) view.findViewById(R.id.vp_biaoqing);
        iv_biaoqing = (ImageView) view.findViewById(R.id.iv_biaoqing);
        // 切换表情面板
        iv_biaoqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vp_biaoqing.getVisibility() == View.VISIBLE) {
                    vp_biaoqing.setVisibility(View.GONE);
                } else {
                    vp_biaoqing.setVisibility(View.VISIBLE);
                }
                // initFace runs on every toggle, including the one that hides the pager. Each run
                // builds five new grids and a new pager adapter and refills the imageIds arrays.
                KeyBoard.hideSystemKeyBoard(getActivity(), edt_modifyinfo);
                initFace();
            }
        });
    }

    /**
     * Sorts clicks on the title bar, the list header and the mention button by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_aite:
                // Opens the posting screen with the aite and panduan extras both set to "1".
                intent = new Intent(getActivity(), ReleaseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("aite", "1");
                bundle.putString("panduan", "1");
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case R.id.iv_headpic:

                // Builds a one-element list with the full URL of the user's head picture and hands
                // it to the image browser.
                ArrayList<String> pic = new ArrayList<String>();
                pic.add("http://www.appserver.example/" + CacheManager.instance().getUserBean().getHeadpic());

                imageBrower(100, pic, "");
                break;
            case R.id.ll_togther_title:
                // Tapping the compact title bar jumps back to the top of the list.
                listView.setSelection(0);
                break;
            case R.id.iv_togther_title_bumen:

                // The same company check as in the popup menu: qycode "0" shows a dialog and
                // returns early.
                if (CacheManager.instance().getUserBean().getQycode().equals("0")) {
                    final ThreeBtnDialog ad = new ThreeBtnDialog(getActivity());
                    ad.setTitle("提示");
                    ad.setMessage("您还没有入职公司！");
                    ad.setNegativeButton("我知道了", new View.OnClickListener() {
                        public void onClick(View v) {
                            ad.dismiss();
                        }
                    });
                    return;
                }
                intent = new Intent(getActivity(), TogtherDepartmentActivity.class);
                Bundle zhanyoubundle = new Bundle();
                zhanyoubundle.putInt("id", 2);
                intent.putExtras(zhanyoubundle);
                getActivity().startActivity(intent);
                break;

            // The personal zone opens with category "1" and a forced qycode of "0". The company
            // entry below uses category "2" and the user's real qycode. ll_title_middle and
            // ll_title_right repeat these two launches.
            case R.id.iv_togther_title_me:
                intent = new Intent(getActivity(), MyZoneActivity.class);
                Bundle mybundle = new Bundle();
                mybundle.putString("category", "1");
                mybundle.putString("code", code);
                mybundle.putString("qycode", "0");
                intent.putExtras(mybundle);
                startActivity(intent);
                break;
            case R.id.iv_togther_title_aiteme:
                intent = new Intent(getActivity(), MyZoneActivity.class);
                Bundle qybundle = new Bundle();
                qybundle.putString("category", "2");
                qybundle.putString("code", code);
                qybundle.putString("qycode", qycode);
                intent.putExtras(qybundle);
                startActivity(intent);
                break;
            case R.id.iv_togther_more:

                // A new PopMenu is built on every tap. The order in which the five maps are added
                // fixes the positions that popmenuItemClickListener switches on.
                popMenu = new PopMenu(getActivity(), popmenuItemClickListener);
                List<HashMap<String, Object>> addItems = new ArrayList<HashMap<String, Object>>();

                HashMap<String, Object> map1 = new HashMap<String, Object>();
                map1.put("text", "切换日期");
                map1.put("img", R.drawable.zaiyiqi_qhrq);
                addItems.add(map1);

                HashMap<String, Object> map2 = new HashMap<String, Object>();
                map2.put("text", "好友印象");
                map2.put("img", R.drawable.zaiyiqi_hyyx);
                addItems.add(map2);

                HashMap<String, Object> map3 = new HashMap<String, Object>();
                map3.put("text", "我的战友");
                map3.put("img", R.drawable.zaiyiqi_wdzy);
                addItems.add(map3);

                HashMap<String, Object> map4 = new HashMap<String, Object>();
                map4.put("text", "企业公告");
                map4.put("img", R.drawable.zaiyiqi_qygg);
                addItems.add(map4);

                HashMap<String, Object> map5 = new HashMap<String, Object>();
                map5.put("text", "统计");
                map5.put("img", R.drawable.zaiyiqi_tj);
                addItems.add(map5);

                popMenu.addHashItems(addItems);
                popMenu.showAtLocation(iv_togther_more, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            // 部门
            case R.id.ll_title_left:
                // Same department launch as iv_togther_title_bumen, reached from the list header
                // instead of the title bar.
                if (CacheManager.instance().getUserBean().getQycode().equals("0")) {
                    final ThreeBtnDialog ad = new ThreeBtnDialog(getActivity());
                    ad.setTitle("提示");
                    ad.setMessage("您还没有入职公司！");
                    ad.setNegativeButton("我知道了", new View.OnClickListener() {
                        public void onClick(View v) {
                            ad.dismiss();
                        }
                    });
                    return;
                }
                intent = new Intent(getActivity(), TogtherDepartmentActivity.class);
                Bundle bumenBundle = new Bundle();
                bumenBundle.putInt("id", 2);
                intent.putExtras(bumenBundle);
                getActivity().startActivity(intent);
                break;

            
            case R.id.ll_title_middle:
                intent = new Intent(getActivity(), MyZoneActivity.class);
                Bundle mybundle2 = new Bundle();
                mybundle2.putString("category", "1");
                mybundle2.putString("code", code);
                mybundle2.putString("qycode", "0");
                intent.putExtras(mybundle2);
                startActivity(intent);
                break;
            // 企业
            case R.id.ll_title_right:
                intent = new Intent(getActivity(), MyZoneActivity.class);
                Bundle qybundle2 = new Bundle();
                qybundle2.putString("category", "2");
                qybundle2.putString("code", code);
                qybundle2.putString("qycode", qycode);
                intent.putExtras(qybundle2);
                startActivity(intent);
                break;
                 // Opening the message screen clears the pending logos and hides the header
                 // counter, so the next broadcast starts counting again from one.
                 case R.id.ll_titlt_message:
            	      intent = new Intent(getActivity(), TogtherMessageActivity.class);
                      startActivity(intent);
                      messageList.clear();
                      ll_title_content.setVisibility(View.GONE);
            	 break;
            default:
                
                break;
        }

    }


    /**
     * Clears the loaded posts and resets to page 1 before the request. The list stays empty until
     * handler case 1 appends the fresh page.
     */
    @Override
    public void onRefresh() {
        myAllZoneBeans.clear();
        pageNum = 1;
        getMyZone(code, qycode, dates, pageNum, 10);

    }

    /**
     * Moves to the next page and requests it. Handler case 1 appends it, or shows a toast on error
     * code 100. pageNum is not rolled back when no data comes back.
     */
    @Override
    public void onLoadMore() {

        pageNum++;
        getMyZone(code, qycode, dates, pageNum, 10);

    }

    /**
     * Ends both pull gestures and sets the refresh time label.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    /**
     * 获取我的所有好友的说说
     */
    private void getMyZone(final String code, final String qycode, final String dates, final int pageNum, final int pnum) {
        // The blocking load runs off the main thread. Only the raw body is passed back, as what
        // code 1, so every view update happens in the handler.
        AppCommonUtil.runOnSubThread(new Runnable() {

            @Override
            public void run() {
                BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.MYDYNA);
                baseRequestParams.addBodyParameter("code", code);
                baseRequestParams.addBodyParameter("qycode", qycode);
                baseRequestParams.addBodyParameter("page", String.valueOf(pageNum));
                baseRequestParams.addBodyParameter("pnum", String.valueOf(pnum));
                // dates is the fragment field given to this method, not the date picked in the
                // calendar popup.
                baseRequestParams.addBodyParameter("dates", dates);

                LoginProtocol loginProtocol = new LoginProtocol();
                String body = loginProtocol.load(baseRequestParams);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = body;
                handler.sendMessage(msg);

                Log.i("336699", "全部-->" + body);
            }
        });
    }

    /**
     * 删除说说
     */
    public void delete(final String msgid) {
        // The post id is sent as pid, and the reply is posted with what code 5. The handler
        // removes the row at zoneBeanSelect as it stands when the reply arrives.
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.DELPICS);
                baseRequestParams.addBodyParameter("code", CacheManager.instance().getCode());
                baseRequestParams.addBodyParameter("pid", msgid);

                LoginProtocol loginProtocol = new LoginProtocol();
                String body = loginProtocol.load(baseRequestParams);

                Message msg = new Message();
                msg.what = 5;
                msg.obj = body;
                handler.sendMessage(msg);

            }
        });
    }


    /**
     * 点赞、吐槽 ,1:点赞,2:吐槽
     *
     * @param msgid
     * @param opinion
     */
    public void updown(final String msgid, final String opinion) {
        // opinion must be a numeric string, "1" or "2" from the callers, because it is also parsed
        // into msg.arg1. A non-numeric value would throw on the background thread before any
        // message is sent.
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.UPDOWN);
                baseRequestParams.addBodyParameter("code", CacheManager.instance().getCode());
                baseRequestParams.addBodyParameter("msgid", msgid);
                baseRequestParams.addBodyParameter("opinion", opinion);

                LoginProtocol loginProtocol = new LoginProtocol();
                String body = loginProtocol.load(baseRequestParams);

                Message msg = new Message();
                msg.what = 2;
                msg.obj = body;
                msg.arg1 = Integer.parseInt(opinion);
                handler.sendMessage(msg);
                System.out.println("==>" + body);

            }
        });
    }

    /**
     * 评论
     */
    public void talks(final String msgid, final String content) {
        // mycodes is read inside run, so the value sent is whatever the field holds when the
        // background task runs, not when talks was called.
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.TALKS);
                baseRequestParams.addBodyParameter("code", CacheManager.instance().getCode());
                baseRequestParams.addBodyParameter("msgid", msgid);
                baseRequestParams.addBodyParameter("content", content);
                baseRequestParams.addBodyParameter("codes", mycodes);

                LoginProtocol loginProtocol = new LoginProtocol();
                String body = loginProtocol.load(baseRequestParams);

                Message msg = new Message();
                msg.what = 4;
                msg.obj = body;
                handler.sendMessage(msg);
                System.out.println("==>" + body);
            }
        });
    }

    /**
     * Static, so it takes the context it is given. The positive button casts that context to
     * Activity, so callers must pass an Activity; the fragment passes getActivity().
     */
    public static void seltExamDialogShow(final Context context) {

        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage("是否进行企业自检");
        builder.setTitle("提示");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass((Activity) context, SelfExamActivity.class);
                context.startActivity(intent);
            }
        });

        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setOffImg(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create(CustomDialog.two_btn).show();
    }

    /**
     * Handles taps inside a feed row. It first records the row's post and position, which later
     * handler cases read back.
     */
    class ItemViewClick implements ViewCallBack {

        @Override
        public void onBtnClick(View v, View rootView, Object object, int position) {
            // These writes happen before any request starts. A tap on another row before an
            // earlier reply arrives therefore redirects that reply to the newer row.
            myZoneBean = (MyZoneBean) object;
            zoneBeanSelect = position;
            switch (v.getId()) {
                case R.id.left:
                case R.id.ivAgree://点赞
                case R.id.tvAgree://点赞
                    selectType = "1";
                    updown(myZoneBean.ids, "1");
                    break;
                case R.id.right://评论
                case R.id.ivComment:
                case R.id.tvComment:
                    // A plain comment clears any reply target and sets the hint back to "评论". The
                    // send button uses that hint to tell it apart from a reply.
                    mycodes = "";
                    ids = myZoneBean.ids;
                    myzoneinfo.setVisibility(View.VISIBLE);
                    edt_modifyinfo.setHint("评论");
                    edt_modifyinfo.requestFocus();
                    KeyBoard.closeBoard(getActivity());
                    break;
                // Opens MyZoneActivity with no extras, unlike the header entries, which pass
                // category, code and qycode.
                case R.id.tvContent://点击发表内容
                    intent = new Intent(getActivity(), MyZoneActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ib_myzone_delete://删除
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("友情提示");
                    builder.setMessage("确定要删除吗？");
                    builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // myZoneBean is read when the dialog button is pressed, not when the
                            // delete icon was tapped.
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

                case R.id.tv_text_shouqi:
                    // Scrolls the list to the row two positions after the reported position.
                    listView.setSelection(position + 2);
                    break;
                case R.id.nor://吐槽
                case R.id.ivDown:
                case R.id.tvDown:
                    // Same flow as praise, with selectType "2", so handler case 2 raises the vomit
                    // counter.
                    selectType = "2";
                    updown(myZoneBean.ids, "2");
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Handles taps on a comment inside a row, which starts a reply to that comment's author.
     */
    class ItemViewClick2 implements ViewCallBack2 {

        @Override
        public void onBtnClick(View v, View rootView, Object object1, Object object2, int position) {
            Log.i("code", "fragment点击执行");
            CommentBean commentBean = (CommentBean) object1;
            myZoneBean = (MyZoneBean) object2;
            zoneBeanSelect = position;
            switch (v.getId()) {
                case R.id.comment_items_tvName:

                    Log.i("code", "个人" + CacheManager.instance().getUserBean().getCode());
                    Log.i("code", "传值" + commentBean.code);
                    // Replying to one's own comment is refused with a toast, and the shared
                    // comment state is left unchanged.
                    if (CacheManager.instance().getUserBean().getCode().equals(commentBean.code)) {
                        Toast.makeText(getActivity(), "不可回复自己！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The author's code goes out as codes with the reply, and the hint becomes the
                    // reply prefix with the author's name. The send button and handler case 4 put
                    // that prefix in front of the typed text.
                    mycodes = commentBean.code;
                    ids = myZoneBean.ids;
                    myzoneinfo.setVisibility(View.VISIBLE);
                    edt_modifyinfo.requestFocus();
                    KeyBoard.closeBoard(getActivity());

                    edt_modifyinfo.setHint("回复" + commentBean.username + "：");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Registers three MyReceiver instances, one per action, through registerViewReceiver before
     * the base class builds the view. Each instance runs the same onReceive and only gets the
     * action in its own filter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        IntentFilter remindFilter = new IntentFilter();
        remindFilter.addAction(ACTION_REMIND);
    	registerViewReceiver(new MyReceiver(), remindFilter);
    	IntentFilter intentFilter  = new IntentFilter();
    	intentFilter.addAction(ACTION_GETUIMESSAGE);
    	registerViewReceiver(new MyReceiver(), intentFilter);
    	IntentFilter getIconFilter = new IntentFilter();
    	getIconFilter.addAction(ACTION_REVHEADPIC);
    	registerViewReceiver(new MyReceiver(), getIconFilter);
        
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * An empty list leaves the header unchanged. Otherwise the first entry is loaded as an image
     * URL and the count text uses the list size; with three entries it reads "3条新消息".
     */
    public void setMessage(List<String> string){
    	if(string.size()==0){
    		return;
    	}
    	String pic = null;
    	pic = string.get(0);
    	Log.i("tyttwq", "数量-->"+string.size());
    	Log.i("tyttwq", "头像-->"+pic);
    	imageLoader.displayImage(pic, iv_title_headpic, options);
    	tv_title_num.setText(String.valueOf(string.size())+"条新消息");
    	
    	ll_title_content.setVisibility(View.VISIBLE);
    }
    

    /**
     * Turns the date chosen in the calendar popup into a string and opens the detail screen with
     * it and id 1.
     */
    class birDateCallBack implements ObjectCallBack {
        @Override
        public void onBtnClick(RecyclerView.ViewHolder holder, Object object, int position) {
            CustomDate customDate = (CustomDate) object;
            String yearstr = String.valueOf(customDate.year);
            String ms;
            String ds;
            // Month and day are padded to two digits so the string is always year plus four
            // digits. For example, month 3 and day 9 give "03" and "09", appended after the year.
            if (customDate.month < 10) {
                ms = "0" + String.valueOf(customDate.month);
            } else {
                ms = String.valueOf(customDate.month);
            }
            if (customDate.day < 10) {
                ds = "0" + String.valueOf(customDate.day);
            } else {
                ds = String.valueOf(customDate.day);
            }
            // This local shadows the dates field, so the feed request keeps using the field value.
            String dates = yearstr + ms + ds;

            Intent intent = new Intent(getActivity(), TogtherCommentDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("dates", dates);
            bundle.putInt("id",1);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * One class serves all three actions. The action string picks the branch, so an unknown action
     * does nothing.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

        	String action = intent.getAction();
        	if(ACTION_REMIND.equals(action)){
        		// The mention's codes replace mycodes, and its name is appended at the end of the
        		// comment box with the cursor moved after it. Any reply target set earlier is
        		// replaced.
        		mycodes = intent.getExtras().getString("codes");
                String username = intent.getExtras().getString("name");
                edt_modifyinfo.append(username + "  ");
                edt_modifyinfo.setSelection(edt_modifyinfo.getText().length());
                KeyBoard.closeBoard(getActivity());
        	}else if(ACTION_GETUIMESSAGE.equals(action)){
        		// Each message broadcast adds its logo and redraws the header counter. The first
        		// logo received stays the picture shown until the list is cleared.
        		String string = intent.getExtras().getString("logo");
        		messageList.add(string);
        		setMessage(messageList);
        	}else if(ACTION_REVHEADPIC.equals(action)){
        		
        		// Reloads the head picture from the user bean that the cache holds now, so the
        		// broadcast must be sent after the cache is updated.
        		imageLoader.displayImage("http://www.appserver.example/"+cacheManager.getUserBean().getHeadpic(), iv_headpic,options);
        	}
        }
    }

    /**
     * Builds five pages of 20 emoticons each. A tap appends a six-character tag to the comment
     * box, with the emoticon image placed over the tag.
     */
    protected void initFace() {
        ArrayList<GridView> gridViews = new ArrayList<GridView>();

        GridView grid1 = createGridView();
        grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The image id comes from imageIds1, which createGridView has just filled. The
                // modulo keeps the index inside the 20 slots.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageIds1[arg2 % imageIds1.length]);
                ImageSpan imageSpan = new ImageSpan(getActivity(), bitmap);

                String str = null;
                // For grid 1, positions 0 to 9 give "(#100)" to "(#109)" and 10 to 19 give
                // "(#110)" to "(#119)". Position 5, for example, gives "(#105)".
                if (arg2 < 10) {
                    str = "(#10" + arg2 + ")";
                } else if (arg2 < 20) {
                    str = "(#1" + arg2 + ")";
                }
                SpannableString ss = new SpannableString(str);
                // The span covers characters 0 to 6, the whole six-character tag, so the image
                // replaces the tag text when shown while the tag stays in the text that is sent.
                ss.setSpan(imageSpan, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                edt_modifyinfo.append(ss);
            }
        });
        GridView grid2 = createGridView2();
        grid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageIds2[arg2 % imageIds2.length]);
                ImageSpan imageSpan = new ImageSpan(getActivity(), bitmap);

                String str = null;
                if (arg2 < 10) {
                    // Both branches build the same tag: position 3 gives "(#123)". The other grids
                    // use 140, 160 and 180 as their bases in the same way.
                    str = "(#" + (120 + arg2) + ")";
                } else if (arg2 < 20) {
                    str = "(#" + (120 + arg2) + ")";
                }
                SpannableString ss = new SpannableString(str);
                ss.setSpan(imageSpan, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                edt_modifyinfo.append(ss);
            }
        });
        GridView grid3 = createGridView3();
        grid3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageIds3[arg2 % imageIds3.length]);
                ImageSpan imageSpan = new ImageSpan(getActivity(), bitmap);

                String str = null;
                if (arg2 < 10) {
                    str = "(#" + (140 + arg2) + ")";
                } else if (arg2 < 20) {
                    str = "(#" + (140 + arg2) + ")";
                }
                SpannableString ss = new SpannableString(str);
                ss.setSpan(imageSpan, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                edt_modifyinfo.append(ss);
            }
        });
        GridView grid4 = createGridView4();
        grid4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageIds4[arg2 % imageIds4.length]);
                ImageSpan imageSpan = new ImageSpan(getActivity(), bitmap);

                String str = null;
                if (arg2 < 10) {
                    str = "(#" + (160 + arg2) + ")";
                } else if (arg2 < 20) {
                    str = "(#" + (160 + arg2) + ")";
                }
                SpannableString ss = new SpannableString(str);
                ss.setSpan(imageSpan, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                edt_modifyinfo.append(ss);
            }
        });
        GridView grid5 = createGridView5();
        grid5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageIds5[arg2 % imageIds5.length]);
                ImageSpan imageSpan = new ImageSpan(getActivity(), bitmap);

                String str = null;
                if (arg2 < 10) {
                    str = "(#" + (180 + arg2) + ")";
                } else if (arg2 < 20) {
                    str = "(#" + (180 + arg2) + ")";
                }
                SpannableString ss = new SpannableString(str);
                ss.setSpan(imageSpan, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                edt_modifyinfo.append(ss);
            }
        });


        gridViews.add(grid1);
        gridViews.add(grid2);
        gridViews.add(grid3);
        gridViews.add(grid4);
        gridViews.add(grid5);

        // A new adapter replaces the old one on every call, so the pager always shows the grids
        // just built.
        FacePagerAdapter adapter = new FacePagerAdapter(gridViews);
        vp_biaoqing.setAdapter(adapter);
    }

    /**
     * Pages the five emoticon grids. Each page is the GridView itself, added to and removed from
     * the container.
     */
    class FacePagerAdapter extends PagerAdapter {

        List<GridView> list;

        public FacePagerAdapter(List<GridView> lists) {
            list = lists;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is its own view, so identity comparison is enough to match them.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The grid is only removed from the container and stays in the list, so
            // instantiateItem can add it back later.
            container.removeView(list.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView grid = list.get(position);
            container.addView(grid);
            return grid;
        }
    }

    // 创建表情网格，资源按名称 f100 起通过反射查找
    private GridView createGridView() {
        // Fills imageIds1 and builds grid 1. This must run before grid 1's click listener can
        // fire, because that listener reads from the array.
        GridView gridView = new GridView(getActivity());
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < 20; i++) {
            try {
                // Reads the static field named "f" plus 100 to 119 from R.drawable by reflection
                // and parses its value as an int. If a field is missing, the exception is logged
                // and the slot keeps its array default.
                imageIds1[i] = Integer.parseInt(R.drawable.class.getDeclaredField("f" + (100 + i)).get(null).toString());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("image", imageIds1[i]);
            listItems.add(listItem);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), listItems, R.layout.team_layout_single_expression_cell,
                new String[]{"image"}, new int[]{R.id.image});
        gridView.setAdapter(simpleAdapter);
        // Seven columns hold the 20 cells in three rows of 7, 7 and 6.
        gridView.setNumColumns(7);
        gridView.setBackgroundColor(Color.rgb(255, 255, 255));
        gridView.setHorizontalSpacing(1);
        gridView.setVerticalSpacing(1);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        gridView.setGravity(Gravity.CENTER);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        return gridView;
    }

    /**
     * Same as createGridView, but reads the fields named f120 to f139 into imageIds2.
     */
    private GridView createGridView2() {
        GridView gridView = new GridView(getActivity());
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < 20; i++) {
            try {
                imageIds2[i] = Integer.parseInt(R.drawable.class.getDeclaredField("f" + (120 + i)).get(null).toString());
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("image", imageIds2[i]);
            listItems.add(listItem);
        }

        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), listItems, R.layout.team_layout_single_expression_cell,
                new String[]{"image"}, new int[]{R.id.image});
        gridView.setAdapter(simpleAdapter);
        gridView.setNumColumns(7);
        gridView.setBackgroundColor(Color.rgb(255, 255, 255));
        gridView.setHorizontalSpacing(1);
        gridView.setVerticalSpacing(1);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        gridView.setGravity(Gravity.CENTER);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        return gridView;
    }

    /**
     * Same layout as createGridView, filling imageIds3 from the fields named f140 to f159.
     */
    private GridView createGridView3() {
        GridView gridView = new GridView(getActivity());
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < 20; i++) {
            try {
                imageIds3[i] = Integer.parseInt(R.drawable.class.getDeclaredField("f" + (140 + i)).get(null).toString());
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("image", imageIds3[i]);
            listItems.add(listItem);
        }

        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), listItems, R.layout.team_layout_single_expression_cell,
                new String[]{"image"}, new int[]{R.id.image});
        gridView.setAdapter(simpleAdapter);
        gridView.setNumColumns(7);
        gridView.setBackgroundColor(Color.rgb(255, 255, 255));
        gridView.setHorizontalSpacing(1);
        gridView.setVerticalSpacing(1);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        gridView.setGravity(Gravity.CENTER);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        return gridView;
    }

    /**
     * Same layout as createGridView, filling imageIds4 from the fields named f160 to f179.
     */
    private GridView createGridView4() {
        GridView gridView = new GridView(getActivity());
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < 20; i++) {
            try {
                imageIds4[i] = Integer.parseInt(R.drawable.class.getDeclaredField("f" + (160 + i)).get(null).toString());
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("image", imageIds4[i]);
            listItems.add(listItem);
        }

        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), listItems, R.layout.team_layout_single_expression_cell,
                new String[]{"image"}, new int[]{R.id.image});
        gridView.setAdapter(simpleAdapter);
        gridView.setNumColumns(7);
        gridView.setBackgroundColor(Color.rgb(255, 255, 255));
        gridView.setHorizontalSpacing(1);
        gridView.setVerticalSpacing(1);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        gridView.setGravity(Gravity.CENTER);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        return gridView;
    }

    /**
     * Same layout as createGridView, filling imageIds5 from the fields named f180 to f199.
     */
    private GridView createGridView5() {
        GridView gridView = new GridView(getActivity());
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < 20; i++) {
            try {
                imageIds5[i] = Integer.parseInt(R.drawable.class.getDeclaredField("f" + (180 + i)).get(null).toString());
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("image", imageIds5[i]);
            listItems.add(listItem);
        }

        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), listItems, R.layout.team_layout_single_expression_cell,
                new String[]{"image"}, new int[]{R.id.image});
        gridView.setAdapter(simpleAdapter);
        gridView.setNumColumns(7);
        gridView.setBackgroundColor(Color.rgb(255, 255, 255));
        gridView.setHorizontalSpacing(1);
        gridView.setVerticalSpacing(1);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        gridView.setGravity(Gravity.CENTER);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        return gridView;
    }

    /**
     * 初始化图片加载器
     *
     * @param context
     */
    private void initImageLoader(Context context) {
        context.getExternalCacheDir();
        // Sets up the global loader with a 4 MB memory cache (4 × 1024 × 1024 = 4194304 bytes), a
        // 50 MB disk cache capped at 100 files, and three low-priority threads. Tasks run last in,
        // first out, so the most recently requested images load first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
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
                // connectTimeout (5 s), readTimeout (30 s)
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
                .build();
        // Initialises the ImageLoader singleton. initView calls this before
        // ImageLoader.getInstance() is used for any display.
        ImageLoader.getInstance().init(config);

    }

    /**
     * 打开图片浏览
     *
     * @param position  需要显示的图片位置
     * @param urls2     所有需要显示的图片（网络地址）
     * @param intro     说明文字
     */
    protected void imageBrower(int position, ArrayList<String> urls2, String intro) {
        // Hands the URL list, the starting index and the caption to ImagePagerActivity as the
        // image_urls, image_index and txt_instruct extras.
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        intent.putExtra("txt_instruct", intro);
        context.startActivity(intent);
    }

}
