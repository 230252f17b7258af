/*
 * Shows a paged list of zone posts and a detail pane for one post, where the user can like,
 * dislike, comment on, reply to or delete a post. The category extra chooses the list: the user's
 * own posts, related posts or friends' posts. Each network call runs on a worker thread through
 * AppCommonUtil.runOnSubThread and posts the raw response string to the handler with a what code:
 * 1 for list pages, 2 for like or dislike, 3 for single-post detail, 4 for a sent comment and 5
 * for a delete. The handler parses the JSON on the main thread, updates myAllZoneBeans or
 * myInfoZoneBeans and rebinds the matching adapter. Fields such as myZoneBean, zoneBeanSelect,
 * selectType, pageNum and dates carry state from click callbacks and paging calls to the handler,
 * so each response is applied to whichever post was selected last.
 */
package com.zalsavex.yiqi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.zalsavex.yiqi.view.CalendarSelectPicPopupWindow;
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
 * 我的空间
 */
public class MyZoneActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Rebuilt on every what==1 response, so it holds only the posts parsed from that one page
     * before they are appended to myAllZoneBeans.
     */
    private List<MyZoneBean> myZoneBeans;
    /**
     * Every page shown in the main list so far; onRefresh and the date callback clear it before
     * page 1 is requested again, handler case 1 appends to it, and case 5 removes a deleted post
     * by ids.
     */
    private List<MyZoneBean> myAllZoneBeans = new ArrayList<MyZoneBean>();
    private XListView listView;
    /**
     * category "1" means own posts, "2" means related posts, and anything else means friends'
     * posts; dates is a yyyyMMdd day filter that stays null until a day is picked in the calendar.
     */
    private String code, qycode, category, dates;
    /**
     * myzone holds the main list and myzoneinfo the detail pane; handler case 2 checks which one
     * is visible to decide which list gets the updated counts.
     */
    private RelativeLayout myzone, myzoneinfo;
    private XBaseAdapter xBaseAdapter;
    /**
     * Built with the same layout and callbacks as xBaseAdapter but bound to myInfoZoneBeans, the
     * single post shown in the detail pane.
     */
    private XBaseAdapter itemBaseAdapter;
    /**
     * Recreated on each what==3 response and holds one post there; the send button and handler
     * case 4 read the post id from index 0.
     */
    private List<MyZoneBean> myInfoZoneBeans; // 详情界面的数据
    private Button btnSendComment;
    private EditText edt_modifyinfo;
    private LinearLayout rl_info_input;
    /**
     * Starts as the launching intent, whose ids extra is the fallback post id in handler case 3;
     * the camera and album menu options replace it with the intent they start.
     */
    private Intent intent;
    private SelectPicPopupWindow menuWindow; // 发布动态的弹出框
    /**
     * The post last tapped in either adapter; handler case 2 changes its counts and writes it back
     * at zoneBeanSelect, and case 3 copies its ids onto the freshly parsed detail post.
     */
    private MyZoneBean myZoneBean;
    private String logo = null;

    private boolean isQy = false;// 是否是企业端
    /**
     * Stays -1 until an item callback fires; handler case 3 does not write into the main list
     * while it is -1.
     */
    private int zoneBeanSelect = -1;// 选择的是哪个条目
    /**
     * "1" for a like and "2" for a dislike; handler case 2 reads this field, not msg.arg1, to
     * decide which count grows.
     */
    private String selectType;// 选择是赞还是踩
    private boolean firstInit = true; // 是否是第一次初始化界面

    private TextView tv_myzone_title_name;
    private ImageView iv_myzone_title_back;
    private boolean istest = false;
    private boolean firstTalk = false; // 为 true 时加载详情后不显示详情界面
    private LinearLayout ll_nodata;

    boolean isScrolling = false;
    /**
     * Starts at 0; onCreate raises it to 1 for the first request, onRefresh and the date callback
     * reset it to 1, and onLoadMore raises it before each request.
     */
    private int pageNum = 0; // 当前页码

    /**
     * A Handler built with no Looper binds to the thread that constructs it, here the main thread
     * during activity construction, so handleMessage can touch views safely from the worker
     * callbacks' results.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            JSONObject obj;
            switch (msg.what) {
                case 1:
                    // A fresh page list for each response, so items from an earlier page are not
                    // appended a second time.
                    myZoneBeans = new ArrayList<MyZoneBean>();
                    String result_love = (String) msg.obj;
                    try {
                        // getInt and getString throw JSONException when errcode or errmsg is
                        // missing, which skips straight to onLoad.
                        JSONObject obj_love = new JSONObject(result_love);
                        int errcode = obj_love.getInt("errcode");
                        String errmsg = obj_love.getString("errmsg");
                        if (obj_love.has("istest")) {
                            istest = obj_love.getBoolean("istest");
                        }
                        if (obj_love.has("logo")) {
                            logo = obj_love.getString("logo");
                        }

                        if (errcode == 0) {
                            ll_nodata.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            // On success errmsg is itself a JSON array in text form; each element
                            // is an object whose a key holds an array with the post as element 0,
                            // b the comments, c the likers and d the dislikers.
                            JSONArray jsonArray = new JSONArray(errmsg);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                MyZoneBean myZoneBean = new MyZoneBean();
                                String object = jsonArray.get(i).toString();
                                JSONObject obj2 = new JSONObject(object);
                                if (obj2.has("a")) {
                                    String string = obj2.getString("a");
                                    JSONArray array = new JSONArray(string);
                                    // When a is an empty array, the default bean made above is
                                    // kept and the b, c and d entries still attach to it.
                                    if (array.length() > 0) {
                                        string = array.get(0).toString();
                                        Gson gson = new Gson();
                                        myZoneBean = gson.fromJson(string, MyZoneBean.class);
                                    }
                                }
                                if (obj2.has("b")) {
                                    String string = obj2.getString("b");
                                    JSONArray array = new JSONArray(string);
                                    for (int j = 0; j < array.length(); j++) {
                                        Gson gson = new Gson();
                                        CommentBean commentBean = gson.fromJson(array.get(j).toString(), CommentBean.class);
                                        myZoneBean.commentBeans.add(commentBean);
                                    }
                                }
                                if (obj2.has("c")) {
                                    String string = obj2.getString("c");
                                    JSONArray array = new JSONArray(string);
                                    for (int m = 0; m < array.length(); m++) {
                                        Gson gson = new Gson();
                                        TuzanBean tuzanBean = gson.fromJson(array.get(m).toString(), TuzanBean.class);
                                        myZoneBean.praisenames.add(tuzanBean);
                                    }
                                }
                                if (obj2.has("d")) {
                                    String string = obj2.getString("d");
                                    JSONArray array = new JSONArray(string);
                                    for (int n = 0; n < array.length(); n++) {
                                        Gson gson = new Gson();
                                        TuzanBean tuzanBean = gson.fromJson(array.get(n).toString(), TuzanBean.class);
                                        myZoneBean.vomitnames.add(tuzanBean);
                                    }
                                }
                                myZoneBeans.add(myZoneBean);
                            }

                            // Appends the page to the full list; after two pages of 10 posts each,
                            // myAllZoneBeans holds 20 and the adapter is handed all 20.
                            for (int i = 0; i < myZoneBeans.size(); i++) {
                                myAllZoneBeans.add(myZoneBeans.get(i));
                            }
                            xBaseAdapter.notifyList(myAllZoneBeans, true, "1", false);
                            xBaseAdapter.notifyDataSetChanged();
                        } else if (errcode == 100) {
                            if (myAllZoneBeans != null && myAllZoneBeans.size() > 0) {
                                ToastView mToastView = new ToastView(MyZoneActivity.this, inflater);
                                mToastView.creatToast("没有更多数据", "#000000", "#ffffff").show();
                            }
                            if (myAllZoneBeans != null && myAllZoneBeans.size() == 0) {
                                ll_nodata.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after success, code 100, other codes and JSON parse failures, so the
                    // pull-to-refresh and load-more indicators stop in each of these cases.
                    onLoad();
                    break;
                case 2:
                    String result = (String) msg.obj;
                    try {
                        obj = new JSONObject(result);
                        int errcode = obj.getInt("errcode");
                        String errmsg = obj.getString("errmsg");
                        // On success the current user's entry is added locally instead of
                        // refetching the post; the name and avatar come from the cached user bean.
                        if (errcode == 0) {
                            TuzanBean tuzanBean = new TuzanBean();
                            tuzanBean.username = cacheManager.getUserBean().getUsername();
                            tuzanBean.headpic = cacheManager.getUserBean().getNickpic();
                            if ("1".equals(selectType)) {
                                // A missing or empty count counts as 0, so null becomes "1" and
                                // "4" becomes "5".
                                String txtCount = myZoneBean.praise;
                                int count = 0;
                                if (txtCount != null && !"".equals(txtCount)) {
                                    count = Integer.parseInt(txtCount) + 1;
                                } else {
                                    count = 1;
                                }
                                // iszan records which opinion the user gave, "1" for like or "2"
                                // for dislike.
                                myZoneBean.iszan = "1";
                                myZoneBean.praise = String.valueOf(count);
                                // Likers are inserted at the front of the list, while dislikers
                                // below are appended at the end.
                                myZoneBean.praisenames.add(0, tuzanBean);
                            } else if ("2".equals(selectType)) {
                                String txtCount = myZoneBean.vomit;
                                int count = 0;
                                if (txtCount != null && !"".equals(txtCount)) {
                                    count = Integer.parseInt(txtCount) + 1;
                                } else {
                                    count = 1;
                                }
                                myZoneBean.iszan = "2";
                                myZoneBean.vomit = String.valueOf(count);
                                myZoneBean.vomitnames.add(tuzanBean);
                            }

                            // Visibility picks the list to refresh: the main list when myzone is
                            // shown, guarded so zoneBeanSelect is within its size, otherwise the
                            // detail list when myzoneinfo is shown.
                            if (myzone.getVisibility() == View.VISIBLE) {
                                if (myAllZoneBeans.size() > zoneBeanSelect) {
                                    myAllZoneBeans.set(zoneBeanSelect, myZoneBean);
                                    xBaseAdapter.notifyList(myAllZoneBeans, true, "", false);
                                    xBaseAdapter.notifyDataSetChanged();
                                }
                            } else if (myzoneinfo.getVisibility() == View.VISIBLE) {
                                myInfoZoneBeans.set(zoneBeanSelect, myZoneBean);
                                itemBaseAdapter.notifyList(myInfoZoneBeans, false, "", false);
                                itemBaseAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Any non-zero errcode shows the server's errmsg as a toast and leaves
                            // the counts untouched.
                            ToastView mToastView = new ToastView(MyZoneActivity.this, inflater);
                            mToastView.creatToast(errmsg, "#000000", "#ffffff").show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    // Replaced on every detail response, so the detail pane only ever shows the
                    // last post loaded.
                    myInfoZoneBeans = new ArrayList<MyZoneBean>();
                    String result_info = (String) msg.obj;
                    try {
                        obj = new JSONObject(result_info);
                        int errcode = obj.getInt("errcode");
                        String errmsg = obj.getString("errmsg");
                        if (errcode == 0) {
                            MyZoneBean myZoneBean = new MyZoneBean();
                            // Unlike a list page, errmsg here is a single JSON object with the
                            // same a, b, c and d keys; element 0 of a is the post itself.
                            JSONObject obj2 = new JSONObject(errmsg);
                            if (obj2.has("a")) { // 状态
                                String string = obj2.getString("a");
                                JSONArray array = new JSONArray(string);
                                string = array.get(0).toString();
                                Gson gson = new Gson();
                                myZoneBean = gson.fromJson(string, MyZoneBean.class);
                            }
                            if (obj2.has("b")) { // 评论
                                String string = obj2.getString("b");
                                JSONArray array = new JSONArray(string);
                                for (int i = 0; i < array.length(); i++) {
                                    Gson gson = new Gson();
                                    CommentBean commentBean = gson.fromJson(array.get(i).toString(), CommentBean.class);
                                    myZoneBean.commentBeans.add(commentBean);
                                }
                            }
                            if (obj2.has("c")) { // 赞
                                String string = obj2.getString("c");
                                JSONArray array = new JSONArray(string);
                                for (int i = 0; i < array.length(); i++) {
                                    Gson gson = new Gson();
                                    TuzanBean tuzanBean = gson.fromJson(array.get(i).toString(), TuzanBean.class);
                                    myZoneBean.praisenames.add(tuzanBean);
                                }
                            }
                            if (obj2.has("d")) { // 踩
                                String string = obj2.getString("d");
                                JSONArray array = new JSONArray(string);
                                for (int i = 0; i < array.length(); i++) {
                                    Gson gson = new Gson();
                                    TuzanBean tuzanBean = gson.fromJson(array.get(i).toString(), TuzanBean.class);
                                    myZoneBean.vomitnames.add(tuzanBean);
                                }
                            }
                            try {
                                // Copies the id from the last tapped post; when no post has been
                                // tapped, as when the activity opens with an ids extra, myZoneBean
                                // is null, the access throws, and the launching intent's ids extra
                                // supplies the id instead.
                                myZoneBean.ids = MyZoneActivity.this.myZoneBean.ids;
                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    if (!TextUtils.isEmpty(intent.getStringExtra("ids"))) {
                                        String ids = intent.getStringExtra("ids");
                                        myZoneBean.ids = ids;
                                    }
                                } catch (Exception xe) {
                                    xe.printStackTrace();
                                }
                            }
                            myInfoZoneBeans.add(myZoneBean);
                            // Also replaces the post in the main list so it shows the fresh counts
                            // and comments; skipped while zoneBeanSelect is -1.
                            if (myAllZoneBeans.size() > zoneBeanSelect && zoneBeanSelect != -1) {
                                myAllZoneBeans.set(zoneBeanSelect, myZoneBean);
                            }
                            myzoneinfo.setVisibility(View.VISIBLE);
                            itemBaseAdapter.notifyList(myInfoZoneBeans, false, "", false);
                            itemBaseAdapter.notifyDataSetChanged();

                            // firstTalk hides the pane again right after it was shown and then
                            // resets, so only one detail load stays hidden.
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
                    String result2 = (String) msg.obj;
                    try {
                        obj = new JSONObject(result2);
                        int errcode = obj.getInt("errcode");
                        String errmsg = obj.getString("errmsg");
                        if (errcode == 0) {
                            // A sent comment clears the input and reloads the detail post, whose
                            // what==3 response then shows the new comment.
                            edt_modifyinfo.setText("");
                            // 重新获取讨论
                            infos(myInfoZoneBeans.get(0).ids);
                        } else {
                            ToastView mToastView = new ToastView(MyZoneActivity.this, inflater);
                            mToastView.creatToast(errmsg, "#000000", "#ffffff").show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    // 删除状态
                    try {
                        // obj is the two-element array built in delete: the server response and
                        // the id that was deleted.
                        String[] del = (String[]) msg.obj;
                        // A null response becomes "", which fails to parse and ends in the
                        // JSONException catch.
                        obj = new JSONObject(del[0] == null ? "" : del[0]);
                        if (obj.getInt("errcode") == 0) {
                            for (int i = 0; i < myAllZoneBeans.size(); i++) {
                                // Removes only the first post whose ids match, then stops scanning
                                // because removing shifts the indexes.
                                if (del[1] != null && del[1].equals(myAllZoneBeans.get(i).ids)) {
                                    myAllZoneBeans.remove(i);
                                    break;
                                }
                            }
                            xBaseAdapter.notifyList(myAllZoneBeans, true, "1", false);
                            xBaseAdapter.notifyDataSetChanged();
                        } else {
                            ToastView mToastView = new ToastView(MyZoneActivity.this, inflater);
                            // optString gives "" when errmsg is missing instead of throwing.
                            mToastView.creatToast(obj.optString("errmsg"), "#000000", "#ffffff").show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws when the feature
        // is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_myzone);
        intent = getIntent();
        code = intent.getStringExtra("code");
        qycode = intent.getStringExtra("qycode");
        category = intent.getStringExtra("category"); // 1 为自己发布的，2 为与自己相关

        // There are two start modes: with an ids extra only that post's detail is loaded and no
        // list page is requested; without it the title is set and page 1 is fetched by category.
        if (intent.hasExtra("ids")) {
            try {
                if (!TextUtils.isEmpty(intent.getStringExtra("ids"))) {
                    String ids = intent.getStringExtra("ids");
                    infos(ids);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Views and adapters are set up after infos starts; the detail response is a later
            // message on the main thread, so it can only be handled after onCreate returns and
            // itemBaseAdapter exists.
            afterViewInitList();
            setListener();
        } else {

            afterViewInitList();
            setListener();

            // Any qycode other than "0", including a missing one, marks the enterprise side.
            if (!"0".equals(qycode)) {
                isQy = true;
            } else {
                isQy = false;
            }
            // "1" and the default case both use getMyZone and differ only in title; "2" uses
            // relevant.
            if ("1".equals(category)) {
                tv_myzone_title_name.setText("我发布的");
                pageNum++;
                getMyZone(code, qycode, dates, pageNum, 10);
            } else if ("2".equals(category)) {
                tv_myzone_title_name.setText("与我相关");
                pageNum++;
                relevant(code, qycode, dates, pageNum, 10);
            } else {
                tv_myzone_title_name.setText("好友动态");
                pageNum++;
                getMyZone(code, qycode, dates, pageNum, 10);
            }
        }
    }

    /**
     * Requests one page of posts from mydyna on a worker thread and posts the response as what==1;
     * the pageNum parameter shadows the field, so the value passed in is the one sent.
     */
    private void getMyZone(final String codes, final String qycodes, String dates, int pageNum, int reqCount) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams("mydyna", "yq_driver.php");
                params.addBodyParameter("code", codes);
                params.addBodyParameter("qycode", qycodes);
                params.addBodyParameter("page", String.valueOf(pageNum));
                params.addBodyParameter("pnum", String.valueOf(reqCount));
                params.addBodyParameter("dates", dates);
                // Compares the cached user's code with the code field, which every call in this
                // class also passes as codes: "2" when viewing one's own posts, otherwise "1".
                if (cacheManager.getUserBean().getCode().equals(code)) {// 如果是自己，自己是2，他人是1
                    params.addBodyParameter("types", "2");
                } else {
                    params.addBodyParameter("types", "1");
                }
                LoginProtocol protocol = new LoginProtocol();
                String load = protocol.load(params);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = load;
                handler.sendMessage(msg);
                Log.i("bvb", load);
            }
        });
    }

    /**
     * 设置监听和适配器
     */
    public void setListener() {

        // Both adapters get ItemViewClick for post buttons and ItemViewClick2 for taps on
        // commenter names; isQy is a boolean, so each adapter keeps the value it has at this
        // moment.
        xBaseAdapter = new XBaseAdapter(this, R.layout.listview_item, MyZoneActivity.this, new ItemViewClick(), new ItemViewClick2(), isQy, qycode);
        listView.setAdapter(xBaseAdapter);
        listView.setXListViewListener(this);

        // With both pulls enabled and this activity set as listener above, pulling down calls
        // onRefresh and pulling up calls onLoadMore.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);

        // 点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("ItemClick", "pos=" + position);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        itemBaseAdapter = new XBaseAdapter(this, R.layout.listview_item, MyZoneActivity.this, new ItemViewClick(), new ItemViewClick2(), isQy, qycode);

        // Sends a comment only when a detail post is loaded; the hint decides the text, so with
        // "评论" the typed text is sent as is, and with a reply hint from ItemViewClick2 the hint is
        // prepended to it.
        btnSendComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 发讨论

                if (myInfoZoneBeans != null && myInfoZoneBeans.size() > 0) {
                    String tishi = edt_modifyinfo.getHint().toString();
                    edt_modifyinfo.getEditableText();
                    // Whitespace-only input counts as empty and shows a toast instead of sending.
                    if (edt_modifyinfo.getText().toString().trim() == null || "".equals(edt_modifyinfo.getText().toString().trim())) {
                        ToastView mToastView = new ToastView(MyZoneActivity.this, inflater);
                        Toast toast = mToastView.creatToast("评论不能为空", "#000000", "#ffffff");
                        toast.show();
                    } else {
                        KeyBoard.hideSystemKeyBoard(MyZoneActivity.this, edt_modifyinfo);
                        if (tishi.equals("评论")) {
                            talks(myInfoZoneBeans.get(0).ids, edt_modifyinfo.getText().toString());
                        } else {
                            talks(myInfoZoneBeans.get(0).ids, tishi + edt_modifyinfo.getText().toString());
                        }
                    }
                }
            }
        });

    }

    /**
     * Looks up every view the handler and setListener use, so it must run before either touches
     * them.
     */
    public void afterViewInitList() {
        myzone = (RelativeLayout) findViewById(R.id.myzone);
        btnSendComment = (Button) findViewById(R.id.btn_sure);
        edt_modifyinfo = (EditText) findViewById(R.id.edt_modifyinfo);
        listView = (XListView) findViewById(R.id.listView);
        myzoneinfo = (RelativeLayout) findViewById(R.id.myzoneinfo);
        rl_info_input = (LinearLayout) findViewById(R.id.rl_info_input);

        tv_myzone_title_name = (TextView) findViewById(R.id.tv_myzone_title_name);
        iv_myzone_title_back = (ImageView) findViewById(R.id.iv_myzone_title_back);
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);

        iv_myzone_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the publish menu, whose choices are handled by headitemsOnClick.
            case R.id.iv_right1: // 添加动态
                menuWindow = new SelectPicPopupWindow(MyZoneActivity.this, headitemsOnClick, "文字", "拍照", "取消", "从手机相册选择");
                menuWindow.showAtLocation((View) findViewById(R.id.myzone), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_right2:
                // This local variable shadows the field, so the field still refers to the publish
                // popup that headitemsOnClick dismisses.
                CalendarSelectPicPopupWindow menuWindow = new CalendarSelectPicPopupWindow(MyZoneActivity.this, new birDateCallBack());
                menuWindow.showAtLocation((View) findViewById(R.id.myzone), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

        }
    }

    // 下拉刷新
    @Override
    public void onRefresh() {

        // Clears the shown posts at once and restarts at page 1 with the current dates filter; the
        // list stays empty until the response arrives.
        myAllZoneBeans.clear();
        pageNum = 1;
        if ("1".equals(category)) {
            getMyZone(code, qycode, dates, pageNum, 10);
        } else if ("2".equals(category)) {
            relevant(code, qycode, dates, pageNum, 10);
        } else {
            getMyZone(code, qycode, dates, pageNum, 10);
        }
    }

    //添加更多数据
    @Override
    public void onLoadMore() {
        // Advances before requesting; if a page comes back with code 100, pageNum stays advanced,
        // so after page 3 returns 100 the next pull asks for page 4.
        pageNum = pageNum + 1;
        if ("2".equals(category)) {
            relevant(code, qycode, dates, pageNum, 10);
        } else {
            getMyZone(code, qycode, dates, pageNum, 10);
        }
    }

    /**
     * Stops both indicators whichever one started the request.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    /**
     * 读操作 与自己相关
     *
     */
    public void relevant(final String codes, final String qycodes, final String dates, final int pageNum, final int reqCount) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams("aboutdyna", "yquser.php");
                params.addBodyParameter("code", code);
                params.addBodyParameter("qycode", qycodes);
                params.addBodyParameter("page", String.valueOf(pageNum));
                params.addBodyParameter("pnum", String.valueOf(reqCount));
                params.addBodyParameter("dates", dates);
                LoginProtocol protocol = new LoginProtocol();
                String load = protocol.load(params);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = load;
                handler.sendMessage(msg);
                System.out.println("==>" + load);
            }
        });
    }

    /**
     * 查看单条操作的接口
     */
    public void infos(final String msgid) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams("tuzan", "infos.php");
                params.addBodyParameter("code", CacheManager.instance().getCode());
                params.addBodyParameter("infoid", msgid);
                LoginProtocol protocol = new LoginProtocol();
                String load = protocol.load(params);
                Message msg = new Message();
                msg.what = 3;
                msg.obj = load;
                handler.sendMessage(msg);
                System.out.println("==>" + load);
            }
        });
    }

    /**
     * 删除
     */
    public void delete(final String msgid) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams("delpics", "user.php");
                params.addBodyParameter("code", CacheManager.instance().getCode());
                params.addBodyParameter("pid", msgid);
                LoginProtocol protocol = new LoginProtocol();
                String load = protocol.load(params);
                Message msg = new Message();
                msg.what = 5;
                msg.obj = new String[]{load, msgid};
                handler.sendMessage(msg);
                System.out.println("==>" + load);
            }
        });
    }

    /**
     * 赞和踩的操作
     */
    public void updown(final String msgid, final String opinion) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams("updown", "infos.php");
                params.addBodyParameter("code", CacheManager.instance().getCode());
                params.addBodyParameter("msgid", msgid);
                params.addBodyParameter("opinion", opinion);
                LoginProtocol protocol = new LoginProtocol();
                String load = protocol.load(params);
                Message msg = new Message();
                msg.what = 2;
                msg.obj = load;
                msg.arg1 = Integer.parseInt(opinion);
                handler.sendMessage(msg);
                System.out.println("==>" + load);
            }
        });
    }

    /**
     * Set only when replying from ItemViewClick2 and never cleared in this class, so later talks
     * calls keep sending the last reply target.
     */
    private String mycodes; // 被回复人的code

    /**
     * 发评论
     *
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
                LoginProtocol protocol = new LoginProtocol();
                String load = protocol.load(params);
                Message msg = new Message();
                msg.what = 4;
                msg.obj = load;
                handler.sendMessage(msg);
                System.out.println("==>" + load);
            }
        });
    }

    /**
     * lisviewItem的点击事件
     */
    class ItemViewClick implements ViewCallBack {

        @Override
        public void onBtnClick(View v, View rootView, Object object, int position) {
            myZoneBean = (MyZoneBean) object;
            zoneBeanSelect = position;
            switch (v.getId()) {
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
                    // Loads the detail pane for this post and sets the hint to "评论", which makes
                    // the send button post the text unchanged.
                    infos(myZoneBean.ids);
                    edt_modifyinfo.setHint("评论");
                    edt_modifyinfo.requestFocus();
                    KeyBoard.closeBoard(MyZoneActivity.this);
                    break;
                case R.id.ib_myzone_delete:
                    // Deletion needs confirmation; only the positive button calls delete, using
                    // the post recorded above.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyZoneActivity.this);
                    builder.setTitle("友情提示");
                    builder.setMessage("确定要删除吗？");
                    builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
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
            }
        }
    }

    /**
     * comment_items的点击事件
     */
    class ItemViewClick2 implements ViewCallBack2 {

        @Override
        public void onBtnClick(View v, View rootView, Object object1, Object object2, int position) {
            CommentBean commentBean = (CommentBean) object1;
            myZoneBean = (MyZoneBean) object2;
            zoneBeanSelect = position;
            switch (v.getId()) {
                case R.id.comment_items_tvName:
                    if (!CacheManager.instance().getUserBean().getCode().equals(commentBean.code)) {
                        mycodes = commentBean.code;
                        infos(myZoneBean.ids);
                        myzoneinfo.setVisibility(View.VISIBLE);
                        edt_modifyinfo.requestFocus();
                        KeyBoard.closeBoard(MyZoneActivity.this);
                        // The hint becomes "回复" plus the commenter's name, and the send button
                        // prepends it to the typed reply.
                        edt_modifyinfo.setHint("回复" + commentBean.username + "：");
                    } else {
                        Toast.makeText(MyZoneActivity.this, "不可回复自己！", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

        }
    }

    // 发布弹出框点击事件
    private View.OnClickListener headitemsOnClick = new View.OnClickListener() {

        // Dismisses the publish popup before starting the editor; the text option uses a local
        // intent, while camera and album reuse the intent field.
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_one: // 文字
                    Intent intent = new Intent(MyZoneActivity.this, ReleaseActivity.class);
                    intent.putExtra("isTxt", true);
                    startActivity(intent);
                    break;
                case R.id.btn_two: // 拍照
                    MyZoneActivity.this.intent = new Intent(MyZoneActivity.this, ReleaseActivity.class);
                    MyZoneActivity.this.intent.putExtra("isTxt", false);
                    MyZoneActivity.this.intent.putExtra("isCamera", true);
                    startActivity(MyZoneActivity.this.intent);
                    break;
                case R.id.btn_add1: // 从手机相册
                    MyZoneActivity.this.intent = new Intent(MyZoneActivity.this, ReleaseActivity.class);
                    MyZoneActivity.this.intent.putExtra("isTxt", false);
                    MyZoneActivity.this.intent.putExtra("isCamera", false);
                    startActivity(MyZoneActivity.this.intent);
                    break;
            }
        }
    };

    // 选择日期后按日期重新加载
    class birDateCallBack implements ObjectCallBack {
        @Override
        public void onBtnClick(RecyclerView.ViewHolder holder, Object object, int position) {
            CustomDate date = (CustomDate) object;
            String dateYear = String.valueOf(date.year);
            String dateMonth;
            String dateDay;
            // Zero-pads single digits, so month 3 becomes "03" and day 7 becomes "07", while month
            // 11 stays "11".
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
            // dates stays set, so later refreshes and load-more requests keep sending the same day
            // filter. This reload uses relevant for category "2" and getMyZone otherwise.
            dates = dateYear + dateMonth + dateDay;
            myAllZoneBeans.clear();
            pageNum = 1;
            if ("2".equals(category)) {
                relevant(code, qycode, dates, pageNum, 10);
            } else {
                getMyZone(code, qycode, dates, pageNum, 10);
            }
        }
    }
}
