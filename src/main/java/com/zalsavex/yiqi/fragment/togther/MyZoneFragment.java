/*
 * Shows a paged list of posts fetched from the server and lets the user like or dislike a post,
 * comment on it or reply to a commenter, delete a post, filter the list by a picked date and
 * insert emoticons into the comment box. Every network action runs on a worker thread through
 * AppCommonUtil.runOnSubThread and hands the JSON reply to the handler under a message code: 1 for
 * a list page, 2 for like or dislike, 3 for one post's detail, 4 for a comment and 5 for a delete.
 * The handler parses the reply and updates either myAllZoneBeans, the accumulated list behind
 * xBaseAdapter, or myInfoZoneBeans, the one-post list behind itemBaseAdapter. The click callbacks
 * store the chosen post and its position in myZoneBean and zoneBeanSelect before they fire a
 * request. The handler reads those fields when the reply arrives, so they must still name the same
 * post at that point.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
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
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精彩瞬间fragment
 *
 */
public class MyZoneFragment extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener{
    /**
     * Holds "1" for like or "2" for dislike. It is set just before updown, and handler case 2
     * reads it to decide which counter and name list to update.
     */
    private String selectType;
    private EditText edt_modifyinfo;
    private ImageView tv_aite;
    private RelativeLayout myzone;
    private Button btnSendComment;
    /**
     * Adapter of the pull-to-refresh list, always fed the whole myAllZoneBeans list rather than
     * only the newest page.
     */
    private XBaseAdapter xBaseAdapter;
    /**
     * Fed the one-element myInfoZoneBeans list by handler case 3 and by the like or dislike branch
     * that runs when myzoneinfo is GONE.
     */
    private XBaseAdapter itemBaseAdapter;
    // 个人动态XListView
    private XListView listView;
    // 评论
    private RelativeLayout myzoneinfo;
    // 个人动态
    private ListView listView2;
    /**
     * Filled by ViewUtils.inject in initView; shown while loading and hidden at the end of every
     * handler case, including default.
     */
    @ViewInject(R.id.ll_progress)
    private LinearLayout ll_progress;
    // 选择照片
    private SelectPicPopupWindow menuWindow;
    // 选中的MyZoneBean
    private MyZoneBean myZoneBean;
    /**
     * Rebuilt on each list reply so it holds only the page just received; its items are then
     * appended to myAllZoneBeans.
     */
    private List<MyZoneBean> myZoneBeans;
    // 全部瞬间
    private List<MyZoneBean> myAllZoneBeans = new ArrayList<MyZoneBean>();
    // 个人简介
    private List<MyZoneBean> myInfoZoneBeans;
    /**
     * Both codes come from the fragment arguments and are sent unchanged with every page request;
     * a qycode of "0" keeps isQy false.
     */
    private String code;
    private String qycode;
    // 判断是否在企业
    private boolean isQy = false;
    // 选中的myZone；
    private int zoneBeanSelect = -1;
    /**
     * Assigned in initTitle from the inflated layout.
     */
    private LinearLayout ll_title_left, ll_title_middle, ll_title_right;
    /**
     * Stays null until a date is picked, then holds an eight-digit year-month-day string. It is
     * sent with every later page request, including refreshes, because onRefresh keeps it.
     */
    private String dates;
    private boolean firstInit = true;
    /**
     * Overwritten only when a list reply carries an "istest" key, so it keeps its last value
     * otherwise.
     */
    private boolean istest = false;
    /**
     * Set after a comment is sent. The next list or detail reply hides the comment panel and
     * clears the flag, so the panel closes only once fresh data has arrived.
     */
    private boolean firstTalk = false;
    boolean isScrolling = false;
    /**
     * Action name for MyReceiver, which onCreateView registers.
     */
    private static final String ACTION_REMIND = "com.codes";
    /**
     * One-based page index. onRefresh and a date pick reset it to 1, and onLoadMore raises it by
     * one.
     */
    private int pageNum = 1;
    /**
     * User code of the person being replied to, sent as "codes" with each comment. It is set by
     * tapping a commenter's name or by the broadcast and keeps its value after a comment is sent.
     */
    private String mycodes = "";
    /**
     * Shared by several click paths. Handler case 3 reads its "ids" extra as a fallback, so that
     * fallback sees whichever intent was stored here last.
     */
    private Intent intent;

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * fragment, normally the main thread, so every branch below may touch views even though the
     * replies come from worker threads.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int errcode;
            String errmsg;
            switch (msg.what) {
                // 瞬间
                case 1:
                    // A fresh list per reply; a failed parse leaves it empty but does not clear
                    // what is already on screen.
                    myZoneBeans = new ArrayList<MyZoneBean>();
                    String json = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // getInt and getString throw JSONException when the key is missing; the
                        // catch below skips the rest of the parse, but the panel,
                        // refresh-indicator and progress steps after it still run.
                        errcode = jsonObject.getInt("errcode");
                        errmsg = jsonObject.getString("errmsg");
                        if (jsonObject.has("istest")) {
                            istest = jsonObject.getBoolean("istest");
                        }
                        // On success "errmsg" is not a message but a JSON array string with one
                        // object per post.
                        if (errcode == 0) {
                            JSONArray array = new JSONArray(errmsg);
                            for (int i = 0; i < array.length(); i++) {
                                MyZoneBean bean = new MyZoneBean();
                                String str = array.get(i).toString();
                                JSONObject jsonObject2 = new JSONObject(str);
                                // 基本数据
                                if (jsonObject2.has("a")) {
                                    String as = jsonObject2.getString("a");
                                    JSONArray arr = new JSONArray(as);
                                    if (arr.length() > 0) {
                                        String ss = arr.get(0)
                                                .toString();
                                        bean = new Gson().fromJson(
                                                ss, MyZoneBean.class);
                                    }
                                }
                                // 评论
                                if (jsonObject2.has("b")) {
                                    // "b" holds the post's comments, each turned into a
                                    // CommentBean and appended in server order.
                                    String bs = jsonObject2.getString("b");
                                    JSONArray commentArray = new JSONArray(bs);
                                    for (int j = 0; j < commentArray.length(); j++) {
                                        CommentBean commentBean = new Gson()
                                                .fromJson(commentArray.get(j).toString(), CommentBean.class);
                                        bean.commentBeans.add(commentBean);
                                    }
                                }
                                // 赞
                                if (jsonObject2.has("c")) {
                                    // "c" holds the users who liked the post, stored in
                                    // praisenames.
                                    String cs = jsonObject2.getString("c");
                                    JSONArray praiseArray = new JSONArray(cs);
                                    for (int n = 0; n < praiseArray.length(); n++) {
                                        TuzanBean tuzanBean = new Gson().fromJson(
                                                praiseArray.get(n).toString(), TuzanBean.class);
                                        bean.praisenames.add(tuzanBean);
                                    }
                                }
                                // 吐槽
                                if (jsonObject2.has("d")) {
                                    // "d" holds the users who disliked it, stored in vomitnames.
                                    String ds = jsonObject2.getString("d");
                                    JSONArray vomitArray = new JSONArray(ds);
                                    for (int k = 0; k < vomitArray.length(); k++) {
                                        TuzanBean tuzanBean = new Gson().fromJson(
                                                vomitArray.get(k).toString(), TuzanBean.class);
                                        bean.vomitnames.add(tuzanBean);
                                    }
                                }
                                myZoneBeans.add(bean);
                            }
                            // 更新adapter的list
                            for (int i = 0; i < myZoneBeans.size(); i++) {
                                myAllZoneBeans.add(myZoneBeans.get(i));
                            }
                            xBaseAdapter.notifyList(myAllZoneBeans, true, "1", false);
                            xBaseAdapter.notifyDataSetChanged();
                        } else if (errcode == 100) {
                            // 提示没有更多数据
                            if (myAllZoneBeans != null
                                    && myAllZoneBeans.size() > 0) {
                                // Shown only when earlier pages are already listed, so an empty
                                // first page or an empty date filter stays silent.
                                Toast toast = new ToastView(
                                        getActivity(), inflater).creatToast(
                                        "没有更多数据", "#000000", "#ffffff");
                                toast.show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Closes the comment panel once new data has arrived after a comment was sent.
                    if (firstTalk) {
                        myzoneinfo.setVisibility(View.GONE);
                        firstTalk = false;
                    }
                    // Stops both pull indicators whatever the reply was, so a failed request does
                    // not leave the list spinning.
                    onLoad();
                    ll_progress.setVisibility(View.GONE);
                    break;
                // 顶踩
                case 2:
                    // Reply to updown. On success the selected post is updated locally instead of
                    // being fetched again.
                    String msg2 = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(msg2);
                        errcode = jsonObject.getInt("errcode");
                        errmsg = jsonObject.getString("errmsg");
                        if (errcode == 0) {
                            TuzanBean tuzanBean = new TuzanBean();
                            // The current user is added to the liker or disliker names locally,
                            // using the cached username.
                            tuzanBean.username = cacheManager.getUserBean()
                                    .getUsername();
                            // 赞
                            if ("1".equals(selectType)) {
                                // Example: praise "4" becomes "5"; null or empty becomes "1". Text
                                // that is not a number makes parseInt throw NumberFormatException,
                                // which the JSONException catch does not cover.
                                String str = myZoneBean.praise;
                                int count = 1;
                                if (str != null && !"".equals(str)) {
                                    count = Integer.parseInt(str);
                                    count++;
                                }
                                // iszan records which opinion the user chose: "1" for like, "2"
                                // for dislike.
                                myZoneBean.iszan = "1";
                                myZoneBean.praise = String.valueOf(count);
                                myZoneBean.praisenames.add(tuzanBean);
                            }
                            // 吐槽
                            else if ("2".equals(selectType)) {
                                // Same counting as for likes, applied to the vomit counter; "0"
                                // becomes "1".
                                String str = myZoneBean.vomit;
                                int count = 1;
                                if (str != null && !"".equals(str)) {
                                    count = Integer.parseInt(str);
                                    count++;
                                }
                                myZoneBean.iszan = "2";
                                myZoneBean.vomit = String.valueOf(count);
                                myZoneBean.vomitnames.add(tuzanBean);
                            }
                            // Picks which list to update. When the main layout is visible, the
                            // entry at zoneBeanSelect in the paged list is replaced; otherwise,
                            // when the comment panel is GONE, entry zoneBeanSelect of the one-post
                            // list is replaced.
                            if (myzone.getVisibility() == View.VISIBLE) {
                                // 动态页面变化
                                // 更新Adapter的list
                                if (myAllZoneBeans.size() > zoneBeanSelect) {
                                    myAllZoneBeans.set(zoneBeanSelect,
                                            myZoneBean);
                                    xBaseAdapter.notifyList(myAllZoneBeans,
                                            true, "0", false);
                                    xBaseAdapter.notifyDataSetChanged();
                                }
                            } else if (myzoneinfo.getVisibility() == View.GONE) {
                                // 个人简介页面变化
                                myInfoZoneBeans.set(zoneBeanSelect, myZoneBean);
                                // 更新adapter的list
                                itemBaseAdapter.notifyList(myInfoZoneBeans,
                                        true, "0", false);
                                itemBaseAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Hidden whatever the outcome, including a JSON error.
                    ll_progress.setVisibility(View.GONE);

                    break;
                // 个人简介
                case 3:
                    // Reply to infos. The one-post list is replaced, so after a successful reply
                    // it holds exactly one post.
                    myInfoZoneBeans = new ArrayList<MyZoneBean>();
                    String msg3 = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(msg3);
                        errcode = jsonObject.getInt("errcode");
                        errmsg = jsonObject.getString("errmsg");
                        if (errcode == 0) {
                            // This local variable shadows the field; the field is reached below
                            // through MyZoneFragment.this.
                            MyZoneBean myZoneBean = new MyZoneBean();
                            JSONObject jsonObject2 = new JSONObject(errmsg);
                            // MyZoneBean
                            if (jsonObject2.has("a")) {
                                String as = jsonObject2.getString("a");
                                JSONArray array = new JSONArray(as);
                                // get(0) throws JSONException when "a" is an empty array, which
                                // abandons the update and leaves the one-post list empty.
                                String str = array.get(0).toString();
                                myZoneBean = new Gson().fromJson(str,
                                        MyZoneBean.class);
                            }
                            // 评论
                            if (jsonObject2.has("b")) {
                                String bs = jsonObject2.getString("b");
                                JSONArray array2 = new JSONArray(bs);
                                for (int i = 0; i < array2.length(); i++) {
                                    CommentBean commentBean = new Gson().fromJson(
                                            array2.get(i).toString(), CommentBean.class);
                                    myZoneBean.commentBeans.add(commentBean);
                                }
                            }
                            // 赞
                            if (jsonObject2.has("c")) {
                                String cs = jsonObject2.getString("c");
                                JSONArray array3 = new JSONArray(cs);
                                for (int i = 0; i < array3.length(); i++) {
                                    TuzanBean tuzanBean = new Gson().fromJson(
                                            array3.get(i).toString(), TuzanBean.class);
                                    myZoneBean.praisenames.add(tuzanBean);
                                }
                            }
                            // 吐槽
                            if (jsonObject2.has("d")) {
                                String ds = jsonObject2.getString("d");
                                JSONArray array4 = new JSONArray(ds);
                                for (int i = 0; i < array4.length(); i++) {
                                    TuzanBean tuzanBean = new Gson().fromJson(
                                            array4.get(i).toString(), TuzanBean.class);
                                    myZoneBean.vomitnames.add(tuzanBean);
                                }
                            }
                            // The parsed post takes its ids from the selected post. When no post
                            // is selected, the field is null, the NullPointerException lands in
                            // the catch, and the "ids" extra of the intent field is tried instead;
                            // a null intent is caught again.
                            try {
                                myZoneBean.ids = MyZoneFragment.this.myZoneBean.ids;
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
                            // The sole element; talks and the send button always read index 0.
                            myInfoZoneBeans.add(myZoneBean);
                            // Mirrors the fresh detail into the paged list only for a real
                            // selection inside its range; for example, with a selection of 3 and
                            // 10 entries, entry 3 is replaced, while -1 leaves the list untouched.
                            if (myAllZoneBeans.size() > zoneBeanSelect &&zoneBeanSelect!=-1) {
                                myAllZoneBeans.set(zoneBeanSelect, myZoneBean);
                            }
                            itemBaseAdapter.notifyList(myInfoZoneBeans, true,
                                    "0", false);
                            itemBaseAdapter.notifyDataSetChanged();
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
                // 评论
                case 4:
                    // Reply to talks. On success the comment is added locally and the detail is
                    // also requested again.
                    String msg4 = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(msg4);
                        errcode = jsonObject.getInt("errcode");
                        errmsg = jsonObject.getString("errmsg");
                        if (errcode == 0) {
                            CommentBean commentBean = new CommentBean();
                            commentBean.username = cacheManager.getUserBean()
                                    .getUsername();
                            // The hint tells the two modes apart: "评论" for a plain comment, which
                            // is trimmed, or a "回复name：" prefix for a reply, which is prepended
                            // untrimmed, matching the text talks sent.
                            String hintStr = edt_modifyinfo.getHint()
                                    .toString();
                            if (hintStr.equals("评论")) {
                                commentBean.content = edt_modifyinfo.getText()
                                        .toString().trim();
                            } else {
                                commentBean.content = hintStr
                                        + edt_modifyinfo.getText().toString();
                            }
                            Log.i("111", commentBean.content.toString());
                            // Same counting rule as likes: "2" becomes "3", and null or empty
                            // becomes "1".
                            String str = myZoneBean.discuss;
                            int count = 1;
                            if (str != null && !"".equals(str)) {
                                count = Integer.parseInt(str);
                                count++;
                            }
                            // Fetches the detail again; its reply in case 3 rebuilds the one-post
                            // list and, with firstTalk set, closes the panel. The send button only
                            // calls talks when this list is non-empty, so index 0 exists here.
                            infos(myInfoZoneBeans.get(0).ids);
                            myZoneBean.discuss = String.valueOf(count);
                            myZoneBean.commentBeans.add(commentBean);
                            // 清空输入框
                            edt_modifyinfo.setText("");
                            // Only the paged list is updated here; the one-post list is refreshed
                            // by the infos reply above.
                            if (myzone.getVisibility() == View.VISIBLE) {
                                // 动态页面变化
                                // 更新Adapter的list
                                if (myAllZoneBeans.size() > zoneBeanSelect) {
                                    myAllZoneBeans.set(zoneBeanSelect,
                                            myZoneBean);
                                    xBaseAdapter.notifyList(myAllZoneBeans,
                                            true, "0", false);
                                    xBaseAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // On failure the server's errmsg text is shown to the user as is.
                            Toast toast = new ToastView(getActivity(),
                                    inflater).creatToast(errmsg, "#000000",
                                    "#ffffff");
                            toast.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ll_progress.setVisibility(View.GONE);
                    break;
                // 删除
                case 5:
                    // Removes by index, not by object, so zoneBeanSelect must still point at the
                    // post that was confirmed for deletion; a null reply or any errcode other than
                    // 0 leaves the list unchanged.
                    try {
                        if (msg.obj != null && new JSONObject((String) msg.obj).getInt("errcode") == 0) {
                            myAllZoneBeans.remove(zoneBeanSelect);
                            xBaseAdapter
                                    .notifyList(myAllZoneBeans, true, "1", false);
                            xBaseAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ll_progress.setVisibility(View.GONE);
                    break;
                // Any other message code only hides the progress bar.
                default:
                    ll_progress.setVisibility(View.GONE);
                    break;
            }
        }

        ;
    };
    /**
     * Emoticon panel: the pager holds the emoticon grids and the image button toggles it.
     */
    private LinearLayout ll_biaoqing;
    private ViewPager vp_biaoqing;
    private ImageView iv_biaoqing;

    /**
     * Needs fragment arguments carrying "code" and "qycode"; with no arguments getArguments
     * returns null and the reads below throw.
     */
    @Override
    public View initView() {
        view = View.inflate(context, R.layout.fragment_myzone, null);
        ViewUtils.inject(MyZoneFragment.this, view);
        // 从参数中获取code
        Bundle bundle = this.getArguments();
        code = bundle.getString("code");
        qycode = bundle.getString("qycode");
        // 获取qycode判断在哪个企业
        ll_progress.setVisibility(View.VISIBLE);
        // Two modes. With "ids" the fragment loads only that one post through infos, and isQy
        // stays false; without it, the full list mode is set up and page 1 is requested.
        if(bundle.containsKey("ids")){
            try {
                if(!TextUtils.isEmpty(bundle.getString("ids"))){
                    String ids = bundle.getString("ids");
                    infos(ids);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // afterViewInitList must run first, because setListener uses listView, btnSendComment,
            // vp_biaoqing and edt_modifyinfo, which it looks up.
            afterViewInitList();
            setListener();
        }else{
            // Anything other than exactly "0" counts as a company, null included, because
            // "0".equals(null) is false.
            if (!"0".equals(qycode)) {
                isQy = true;
            } else {
                isQy = false;
            }
            afterViewInitList();
            setListener();
            // 获取我的动态
            getMyZone(code, qycode, dates, pageNum, 10);
        }

        initTitle();
        return view;
    }

    /**
     * Routes clicks on the three title-bar sections to onClick; the catch absorbs the
     * NullPointerException when the layout lacks one of them.
     */
    private void initTitle() {
        this.ll_title_left = (LinearLayout) view.findViewById(R.id.ll_title_left);
        this.ll_title_middle = (LinearLayout) view.findViewById(R.id.ll_title_middle);
        this.ll_title_right = (LinearLayout) view.findViewById(R.id.ll_title_right);
        try {
            this.ll_title_left.setOnClickListener(this);
            this.ll_title_middle.setOnClickListener(this);
            this.ll_title_right.setOnClickListener(this);
        } catch (Exception e) {
        }
    }

    /**
     * Clears the list and reloads page 1 with the current filter.
     */
    @Override
    public void initData() {
        onRefresh();
    }

    /**
     * The receiver is registered before the base class builds the view, and a new MyReceiver is
     * registered on each call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_REMIND);
        registerViewReceiver(new MyReceiver(), intentFilter);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Both adapters share the same two click callbacks, so a click in either list lands in
     * ItemViewClick or ItemViewClick2; only xBaseAdapter is attached to the list here.
     */
    public void setListener() {
        xBaseAdapter = new XBaseAdapter(getActivity(),
                R.layout.listview_item, getActivity(), new ItemViewClick(),
                new ItemViewClick2(), isQy, qycode);
        listView.setAdapter(xBaseAdapter);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        // Each scroll-state change closes the comment panel, hides the keyboard and flips the
        // emoticon pager's visibility, so the pager flips on every state change, not once per
        // scroll.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                myzoneinfo.setVisibility(View.GONE);
                // 键盘收
                KeyBoard.hideSystemKeyBoard(getActivity(), edt_modifyinfo);
                if (vp_biaoqing.getVisibility() == View.VISIBLE) {
                    vp_biaoqing.setVisibility(View.GONE);
                } else {
                    vp_biaoqing.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        itemBaseAdapter = new XBaseAdapter(getActivity(),
                R.layout.listview_item, getActivity(), new ItemViewClick(),
                new ItemViewClick2(), isQy, qycode);
        // Sending is possible only after a detail reply has filled myInfoZoneBeans, which happens
        // after the comment icon or a commenter's name is tapped.
        btnSendComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (myInfoZoneBeans != null && myInfoZoneBeans.size() > 0) {
                    String hintStr = edt_modifyinfo.getHint().toString();
                    edt_modifyinfo.getEditableText().toString();
                    // Whitespace-only input is rejected by the empty comparison after trim, and
                    // the user gets a toast instead of a request.
                    if (edt_modifyinfo.getText().toString().trim() == null
                            || "".equals(edt_modifyinfo.getText().toString()
                            .trim())) {
                        Toast toast = new ToastView(getActivity(), inflater)
                                .creatToast("评论不能为空", "#000000", "#ffffff");
                        toast.show();
                    } else {
                        // 键盘收
                        KeyBoard.hideSystemKeyBoard(getActivity(),
                                edt_modifyinfo);
                        // Example: a hint of "回复A：" and the text "hi" send "回复A：hi"; with the hint
                        // "评论" only the text is sent.
                        if (hintStr.equals("评论")) {
                            talks(myInfoZoneBeans.get(0).ids,
                                    edt_modifyinfo.getText().toString());
                        } else {
                            String str = hintStr
                                    + edt_modifyinfo.getText().toString();
                            talks(myInfoZoneBeans.get(0).ids, str);
                        }
                        // Makes the next list or detail reply close the comment panel.
                        firstTalk = true;
                    }
                }
                // Runs on every tap, whether or not a comment was sent.
                if (vp_biaoqing.getVisibility() == View.VISIBLE) {
                    vp_biaoqing.setVisibility(View.GONE);
                } else {
                    vp_biaoqing.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Looks up the comment and emoticon views in the inflated layout; setListener depends on these
     * lookups.
     */
    public void afterViewInitList() {
        myzone = (RelativeLayout) view.findViewById(R.id.myzone);
        btnSendComment = (Button) view.findViewById(R.id.btn_sure);
        edt_modifyinfo = (EditText) view.findViewById(R.id.edt_modifyinfo);
        listView = (XListView) view.findViewById(R.id.listView);
        myzoneinfo = (RelativeLayout) view.findViewById(R.id.myzoneinfo);
        tv_aite = (ImageView) view.findViewById(R.id.tv_aite);
        tv_aite.setOnClickListener(this);
        ll_biaoqing = (LinearLayout) view.findViewById(R.id.ll_biaoqing);
        vp_biaoqing = (ViewPager) view.findViewById(R.id.vp_biaoqing);
        iv_biaoqing = (ImageView) view.findViewById(R.id.iv_biaoqing);
        // Each tap rebuilds all emoticon grids and a new pager adapter through initFace, after
        // toggling the pager and hiding the keyboard.
        iv_biaoqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vp_biaoqing.getVisibility() == View.VISIBLE) {
                    vp_biaoqing.setVisibility(View.GONE);
                } else {
                    vp_biaoqing.setVisibility(View.VISIBLE);
                }
                // 键盘收
                KeyBoard.hideSystemKeyBoard(getActivity(),
                        edt_modifyinfo);
                // 表情表
                initFace();
            }
        });

    }

    /**
     * tv_aite opens the publish screen with two extras, iv_right1 opens the publish menu, and
     * iv_right2 opens the date picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_aite:
                intent = new Intent(getActivity(), ReleaseActivity.class);
                Bundle extras = new Bundle();
                extras.putString("aite", "1");
                extras.putString("panduan", "1");
                // 将Bundle对象赋给Intent
                intent.putExtras(extras);
                startActivity(intent);
                break;
            // 发布动态
            case R.id.iv_right1:
                // 每次new一个POPwindow
                menuWindow = new SelectPicPopupWindow(getActivity(),
                        headitemsOnClick, "文字", "拍照", "取消", "从手机相册选择");
                // The anchor is looked up in the activity's view tree, so R.id.myzone must be
                // reachable from the activity.
                menuWindow.showAtLocation((View) getActivity().findViewById(R.id.myzone), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
                break;
            case R.id.iv_right2:
                // This local variable shadows the field, so the field keeps only the publish menu,
                // which headitemsOnClick dismisses.
                CalendarSelectPicPopupWindow menuWindow = new CalendarSelectPicPopupWindow(
                        getActivity(), new birDateCallBack());
                menuWindow.showAtLocation((View) getActivity().findViewById(R.id.myzone), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
                break;
            default:
                break;
        }

    }

    /**
     * Turns a picked date into an eight-digit string and restarts the list from page 1 with that
     * filter.
     */
    class birDateCallBack implements ObjectCallBack {

        @Override
        public void onBtnClick(RecyclerView.ViewHolder viewHolder, Object object,
                               int position) {
            CustomDate customDate = (CustomDate) object;
            String years = String.valueOf(customDate.year);
            String months;
            // Month and day are zero-padded: month 3 and day 7 become "03" and "07", so the string
            // for year Y is Y followed by "0307".
            if (customDate.month < 10) {
                months = "0" + String.valueOf(customDate.month);
            } else {
                months = String.valueOf(customDate.month);
            }
            String days;
            if (customDate.day < 10) {
                days = "0" + String.valueOf(customDate.day);
            } else {
                days = String.valueOf(customDate.day);
            }
            dates = years + months + days;
            // The old posts are dropped first so the filtered pages are not appended after them.
            myAllZoneBeans.clear();
            pageNum = 1;
            getMyZone(code, qycode, dates, pageNum, 10);
        }
    }

    // 返回接口
    class ItemViewClick implements ViewCallBack {
        /**
         * The post and its position are stored before any branch runs; the confirm dialog and the
         * handler replies read these fields later.
         */
        @Override
        public void onBtnClick(View view, View layout, Object object,
                               int position) {
            myZoneBean = (MyZoneBean) object;
            zoneBeanSelect = position;
            switch (view.getId()) {
                // Deletes only after the user confirms, then removes the entry at zoneBeanSelect
                // when the server replies with errcode 0.
                case R.id.ib_myzone_delete:
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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
                // Opens another screen and returns without any request.
                case R.id.tvContent:
                    intent = new Intent(getActivity(),MyZoneActivity.class);
                    startActivity(intent);
                    return ;
                // Three views of one row all trigger a like; the reply is handled in case 2.
                case R.id.left:
                case R.id.ivAgree:
                case R.id.tvAgree:
                    selectType = "1";
                    updown(myZoneBean.ids, "1");
                    break;
                // The three views for the second opinion trigger a dislike.
                case R.id.nor:
                case R.id.ivDown:
                case R.id.tvDown:
                    selectType = "2";
                    updown(myZoneBean.ids, "2");
                    break;
                // Loads the post's detail so the send button has a post to comment on, opens the
                // panel, and sets the hint to "评论" so the text is sent as a plain comment.
                case R.id.right:
                case R.id.ivComment:
                case R.id.tvComment:
                    infos(myZoneBean.ids);
                    myzoneinfo.setVisibility(View.VISIBLE);
                    edt_modifyinfo.setHint("评论");
                    edt_modifyinfo.requestFocus();
                    KeyBoard.closeBoard(getActivity());
                    break;
                default:
                    break;
            }

        }
    }

    // 瞬间返回接口
    class ItemViewClick2 implements ViewCallBack2 {
        /**
         * Tapping a commenter's name starts a reply. The own-user check compares user codes, and a
         * reply stores the target's code in mycodes and puts the "回复name：" prefix into the hint.
         */
        @Override
        public void onBtnClick(View view, View layout, Object object,
                               Object object2, int position) {
            Log.i("code", "fragment点击执行");
            CommentBean commentBean = (CommentBean) object;
            myZoneBean = (MyZoneBean) object2;
            zoneBeanSelect = position;
            switch (view.getId()) {
                case R.id.comment_items_tvName:
                    Log.i("code", "个人" + CacheManager.instance().getUserBean().getCode());
                    Log.i("code", "传值" + commentBean.code);
                    if (!CacheManager.instance().getUserBean().getCode()
                            .equals(commentBean.code)) {
                        mycodes = commentBean.code;
                        infos(myZoneBean.ids);
                        myzoneinfo.setVisibility(View.VISIBLE);
                        edt_modifyinfo.requestFocus();
                        KeyBoard.closeBoard(getActivity());
                        edt_modifyinfo.setHint("回复"
                                + commentBean.username + "：");
                    } else {
                        Toast.makeText(getActivity(), "不可回复自己！",
                                Toast.LENGTH_SHORT).show();
                    }
                break;
                default:
                    break;
            }
        }
    }

    // 发布菜单点击事件
    private View.OnClickListener headitemsOnClick = new View.OnClickListener() {
        // The publish menu maps its buttons to the publish screen: btn_one opens it for text only,
        // btn_two with the camera, and btn_add1 with the album. The menu stored by onClick is
        // dismissed first.
        public void onClick(View v) {

            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_one:
                    // The text-only case uses a local intent, so the intent field is left as it
                    // was.
                    Intent intent = new Intent(getActivity(),
                            ReleaseActivity.class);
                    intent.putExtra("isTxt", true);
                    startActivity(intent);
                    break;
                case R.id.btn_two:
                    MyZoneFragment.this.intent = new Intent(getActivity(),
                            ReleaseActivity.class);
                    MyZoneFragment.this.intent.putExtra("isTxt", false);
                    MyZoneFragment.this.intent.putExtra("isCamera", true);
                    startActivity(MyZoneFragment.this.intent);
                    break;
                case R.id.btn_add1:
                    MyZoneFragment.this.intent = new Intent(getActivity(),
                            ReleaseActivity.class);
                    MyZoneFragment.this.intent.putExtra("isTxt", false);
                    MyZoneFragment.this.intent.putExtra("isCamera", false);
                    startActivity(MyZoneFragment.this.intent);
                    break;
                default:
                    break;
            }

        }

        ;
    };

    /**
     * Drops every loaded post and restarts at page 1; a picked date filter stays in effect.
     */
    @Override
    public void onRefresh() {
        myAllZoneBeans.clear();
        pageNum = 1;
        getMyZone(code, qycode, dates, pageNum, 10);
    }

    /**
     * The counter advances before the request and is not rolled back when the reply is empty
     * (errcode 100), so each further pull asks for the next page number.
     */
    @Override
    public void onLoadMore() {
        pageNum++;
        getMyZone(code, qycode, dates, pageNum, 10);
    }

    /**
     * Ends both pull animations and sets the refresh label.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    // 获取我的动态
    private void getMyZone(final String codes, final String qycodes,
                           final String dates, final int pageNum, final int reqCount) {
        // Sends the page number and reqCount (10 from every caller) with the filter, which may be
        // null. The returned string goes to handler case 1 on the handler's thread.
        AppCommonUtil.runOnSubThread(new Runnable() {

            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams("tuzan",
                        "infos.php");
                params.addBodyParameter("code", codes);
                params.addBodyParameter("qycode", qycodes);
                params.addBodyParameter("page",
                        String.valueOf(pageNum));
                params.addBodyParameter("pnum",
                        String.valueOf(reqCount));
                params.addBodyParameter("dates", dates);
                LoginProtocol loginProtocol = new LoginProtocol();
                String json = loginProtocol.load(params);
                Message message = new Message();
                message.what = 1;
                message.obj = json;
                handler.sendMessage(message);
                Log.i("xzx", "全部-->" + json);
            }
        });
    }

    // 个人简介
    public void infos(final String msgid) {
        // Requests one post by its id, sending the logged-in user's code from CacheManager rather
        // than the fragment's code argument; the reply goes to handler case 3.
        AppCommonUtil.runOnSubThread(new Runnable() {

            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams("tuzan",
                        "infos.php");
                params.addBodyParameter("code",
                        CacheManager.instance().getCode());
                params.addBodyParameter("infoid", msgid);
                LoginProtocol loginProtocol = new LoginProtocol();
                String json = loginProtocol.load(params);
                Message message = new Message();
                message.what = 3;
                message.obj = json;
                handler.sendMessage(message);
                System.out.println("==>" + json);
            }
        });
    }

    // 删除动态
    public void delete(final String msgid) {
        // Uses a different action and script than the other requests and sends the post id as
        // "pid"; the reply goes to handler case 5.
        AppCommonUtil.runOnSubThread(new Runnable() {

            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams("delpics",
                        "user.php");
                params.addBodyParameter("code",
                        CacheManager.instance().getCode());
                params.addBodyParameter("pid", msgid);
                LoginProtocol loginProtocol = new LoginProtocol();
                String json = loginProtocol.load(params);
                Message message = new Message();
                message.what = 5;
                message.obj = json;
                handler.sendMessage(message);
            }
        });
    }

    // 顶踩
    public void updown(final String msgid, final String opinion) {
        // opinion is "1" or "2". The handler decides from selectType, which the caller sets before
        // this call.
        AppCommonUtil.runOnSubThread(new Runnable() {

            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams("updown",
                        "infos.php");
                params.addBodyParameter("code",
                        CacheManager.instance().getCode());
                params.addBodyParameter("msgid", msgid);
                params.addBodyParameter("opinion", opinion);
                LoginProtocol loginProtocol = new LoginProtocol();
                String json = loginProtocol.load(params);
                Message message = new Message();
                message.what = 2;
                message.obj = json;
                // Example: "2" becomes 2.
                message.arg1 = Integer.parseInt(opinion);
                handler.sendMessage(message);
                System.out.println("==>" + json);
            }
        });
    }

    // 评论
    public void talks(final String msgid, final String content) {
        // mycodes is read on the worker thread when the request is built, so it carries the reply
        // target that is set at that moment.
        AppCommonUtil.runOnSubThread(new Runnable() {

            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams("talks",
                        "infos.php");
                params.addBodyParameter("code",
                        CacheManager.instance().getCode());
                params.addBodyParameter("msgid", msgid);
                params.addBodyParameter("content", content);
                params.addBodyParameter("codes", mycodes);
                LoginProtocol loginProtocol = new LoginProtocol();
                String json = loginProtocol.load(params);
                Message message = new Message();
                message.what = 4;
                message.obj = json;
                handler.sendMessage(message);
                System.out.println("==>" + json);
            }
        });
    }

    // 广播接收者
    class MyReceiver extends BroadcastReceiver {
        /**
         * Receives a picked user: the name plus two spaces is appended to the comment box, the
         * cursor moves to the end, and the user's code becomes the "codes" value of the next
         * comment.
         */
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            String action = arg1.getAction();
            // 通过用户名找到codes，再传给服务器拿信息。
            if (ACTION_REMIND.equals(action)) {
                mycodes = arg1.getExtras().getString("codes");
                String name = arg1.getExtras().getString("name");
                edt_modifyinfo.append(name + "  ");
                edt_modifyinfo.setSelection(edt_modifyinfo.getText()
                        .length());
                KeyBoard.closeBoard(getActivity());
            }
        }
    }

    /**
     * Builds five pages of 20 emoticons each. A tap decodes the matching drawable and appends a
     * six-character text token with the image drawn over it, so the sent text holds the token.
     */
    protected void initFace() {
        ArrayList<GridView> grids = new ArrayList<GridView>();
        GridView gridView = createGridView();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Bitmap bitmap;
                // The modulo keeps the index inside the 20-slot array.
                bitmap = BitmapFactory.decodeResource(getResources(),
                        imageIds1[arg2 % imageIds1.length]);
                ImageSpan imageSpan = new ImageSpan(getActivity(), bitmap);
                String str = null;
                // First page: position 3 gives "(#103)" and position 15 gives "(#115)". Every
                // token is six characters, so the span from 0 to 6 covers it exactly.
                if (arg2 < 10) {
                    str = "(#10" + arg2 + ")";
                } else if (arg2 < 20) {
                    str = "(#1" + arg2 + ")";
                }
                SpannableString spannableString = new SpannableString(str);
                spannableString.setSpan(imageSpan, 0, 6,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                edt_modifyinfo.append(spannableString);
            }
        });
        GridView gridView2 = createGridView2();
        gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Bitmap bitmap;
                bitmap = BitmapFactory.decodeResource(getResources(),
                        imageIds2[arg2 % imageIds2.length]);
                ImageSpan imageSpan = new ImageSpan(getActivity(), bitmap);
                String str = null;
                if (arg2 < 10) {
                    // Second page numbers start at 120: position 5 gives "(#125)". Both branches
                    // build the same form.
                    str = "(#" + (120 + arg2) + ")";
                } else if (arg2 < 20) {
                    str = "(#" + (120 + arg2) + ")";
                }
                SpannableString spannableString = new SpannableString(str);
                spannableString.setSpan(imageSpan, 0, 6,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                edt_modifyinfo.append(spannableString);
            }
        });
        GridView gridView3 = createGridView3();
        gridView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Bitmap bitmap;
                bitmap = BitmapFactory.decodeResource(getResources(),
                        imageIds3[arg2 % imageIds3.length]);
                ImageSpan imageSpan = new ImageSpan(getActivity(), bitmap);
                String str = null;
                if (arg2 < 10) {
                    // Third page starts at 140: position 12 gives "(#152)".
                    str = "(#" + (140 + arg2) + ")";
                } else if (arg2 < 20) {
                    str = "(#" + (140 + arg2) + ")";
                }
                SpannableString spannableString = new SpannableString(str);
                spannableString.setSpan(imageSpan, 0, 6,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                edt_modifyinfo.append(spannableString);
            }
        });
        GridView gridView4 = createGridView4();
        gridView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Bitmap bitmap;
                bitmap = BitmapFactory.decodeResource(getResources(),
                        imageIds4[arg2 % imageIds4.length]);
                ImageSpan imageSpan = new ImageSpan(getActivity(), bitmap);
                String str = null;
                if (arg2 < 10) {
                    // Fourth page starts at 160: position 0 gives "(#160)".
                    str = "(#" + (160 + arg2) + ")";
                } else if (arg2 < 20) {
                    str = "(#" + (160 + arg2) + ")";
                }
                SpannableString spannableString = new SpannableString(str);
                spannableString.setSpan(imageSpan, 0, 6,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                edt_modifyinfo.append(spannableString);
            }
        });
        GridView gridView5 = createGridView5();
        gridView5.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Bitmap bitmap;
                bitmap = BitmapFactory.decodeResource(getResources(),
                        imageIds5[arg2 % imageIds5.length]);
                ImageSpan imageSpan = new ImageSpan(getActivity(), bitmap);
                String str = null;
                if (arg2 < 10) {
                    // Fifth page starts at 180: position 19 gives "(#199)".
                    str = "(#" + (180 + arg2) + ")";
                } else if (arg2 < 20) {
                    str = "(#" + (180 + arg2) + ")";
                }
                SpannableString spannableString = new SpannableString(str);
                spannableString.setSpan(imageSpan, 0, 6,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                edt_modifyinfo.append(spannableString);
            }
        });
        // The page order matches the number ranges: page 1 covers 100 to 119, and so on up to page
        // 5 with 180 to 199.
        grids.add(gridView);
        grids.add(gridView2);
        grids.add(gridView3);
        grids.add(gridView4);
        grids.add(gridView5);
        FacePagerAdapter mFPagerAdapter = new FacePagerAdapter(grids);
        vp_biaoqing.setAdapter(mFPagerAdapter);
    }

    /**
     * Looks up the drawables named f100 to f119 by reflection and stores their resource ids in
     * imageIds1. A missing field is caught and leaves 0 in its slot, yet its cell is still added.
     * Seven columns lay out the 20 cells as rows of 7, 7 and 6.
     */
    private GridView createGridView() {
        final GridView view = new GridView(getActivity());
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < 20; i++) {
            try {
                Field field = R.drawable.class.getDeclaredField("f"
                        + (100 + i));
                // The static int field comes back boxed; toString and parseInt turn it back into
                // the id.
                int resourceId = Integer.parseInt(field.get(null).toString());
                imageIds1[i] = resourceId;
            } catch (Exception e) {
                e.printStackTrace();
            }
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("image", imageIds1[i]);
            listItems.add(listItem);
        }
        // 生成适配器的Item和动态数组对应的元素
        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(),
                listItems, R.layout.team_layout_single_expression_cell,
                new String[]{"image"}, new int[]{R.id.image});
        // 添加并且显示
        view.setAdapter(simpleAdapter);
        view.setNumColumns(7);
        view.setBackgroundColor(Color.rgb(255, 255, 255));
        view.setHorizontalSpacing(1);
        view.setVerticalSpacing(1);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER);
        view.setSelector(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    /**
     * Same construction as the first grid, for the drawables named f120 to f139 and the imageIds2
     * array.
     */
    private GridView createGridView2() {
        final GridView view = new GridView(getActivity());
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < 20; i++) {
            try {
                Field field = R.drawable.class.getDeclaredField("f"
                        + (120 + i));
                int resourceId = Integer.parseInt(field.get(null).toString());
                imageIds2[i] = resourceId;
            } catch (Exception e) {
                e.printStackTrace();
            }
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("image", imageIds2[i]);
            listItems.add(listItem);
        }
        // 生成适配器的Item和动态数组对应的元素
        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(),
                listItems, R.layout.team_layout_single_expression_cell,
                new String[]{"image"}, new int[]{R.id.image});
        // 添加并且显示
        view.setAdapter(simpleAdapter);
        view.setNumColumns(7);
        view.setBackgroundColor(Color.rgb(255, 255, 255));
        view.setHorizontalSpacing(1);
        view.setVerticalSpacing(1);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER);
        view.setSelector(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    /**
     * Same construction, for the drawables named f140 to f159 and imageIds3.
     */
    private GridView createGridView3() {
        final GridView view = new GridView(getActivity());
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < 20; i++) {
            try {
                Field field = R.drawable.class.getDeclaredField("f"
                        + (140 + i));
                int resourceId = Integer.parseInt(field.get(null).toString());
                imageIds3[i] = resourceId;
            } catch (Exception e) {
                e.printStackTrace();
            }
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("image", imageIds3[i]);
            listItems.add(listItem);
        }
        // 生成适配器的Item和动态数组对应的元素
        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(),
                listItems, R.layout.team_layout_single_expression_cell,
                new String[]{"image"}, new int[]{R.id.image});
        // 添加并且显示
        view.setAdapter(simpleAdapter);
        view.setNumColumns(7);
        view.setBackgroundColor(Color.rgb(255, 255, 255));
        view.setHorizontalSpacing(1);
        view.setVerticalSpacing(1);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER);
        view.setSelector(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    /**
     * Same construction, for the drawables named f160 to f179 and imageIds4.
     */
    private GridView createGridView4() {
        final GridView view = new GridView(getActivity());
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < 20; i++) {
            try {
                Field field = R.drawable.class.getDeclaredField("f"
                        + (160 + i));
                int resourceId = Integer.parseInt(field.get(null).toString());
                imageIds4[i] = resourceId;
            } catch (Exception e) {
                e.printStackTrace();
            }
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("image", imageIds4[i]);
            listItems.add(listItem);
        }
        // 生成适配器的Item和动态数组对应的元素
        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(),
                listItems, R.layout.team_layout_single_expression_cell,
                new String[]{"image"}, new int[]{R.id.image});
        // 添加并且显示
        view.setAdapter(simpleAdapter);
        view.setNumColumns(7);
        view.setBackgroundColor(Color.rgb(255, 255, 255));
        view.setHorizontalSpacing(1);
        view.setVerticalSpacing(1);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER);
        view.setSelector(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    /**
     * Same construction, for the drawables named f180 to f199 and imageIds5.
     */
    private GridView createGridView5() {
        final GridView view = new GridView(getActivity());
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < 20; i++) {
            try {
                Field field = R.drawable.class.getDeclaredField("f"
                        + (180 + i));
                int resourceId = Integer.parseInt(field.get(null).toString());
                imageIds5[i] = resourceId;
            } catch (Exception e) {
                e.printStackTrace();
            }
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("image", imageIds5[i]);
            listItems.add(listItem);
        }
        // 生成适配器的Item和动态数组对应的元素
        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(),
                listItems, R.layout.team_layout_single_expression_cell,
                new String[]{"image"}, new int[]{R.id.image});
        // 添加并且显示
        view.setAdapter(simpleAdapter);
        view.setNumColumns(7);
        view.setBackgroundColor(Color.rgb(255, 255, 255));
        view.setHorizontalSpacing(1);
        view.setVerticalSpacing(1);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER);
        view.setSelector(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    /**
     * Filled by the matching createGridView method before its click listener can fire; slot i
     * holds the resource id for grid position i.
     */
    int[] imageIds1 = new int[20];
    int[] imageIds2 = new int[20];
    int[] imageIds3 = new int[20];
    int[] imageIds4 = new int[20];
    int[] imageIds5 = new int[20];

    /**
     * Each page is a stored GridView. The page object and its view are the same instance, which is
     * why isViewFromObject compares identity.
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
            // The grid is removed so the same instance can be added again later; a view may have
            // only one parent.
            container.removeView(list.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored grid itself rather than a new one.
            container.addView(list.get(position));
            return list.get(position);
        }


    }
}
