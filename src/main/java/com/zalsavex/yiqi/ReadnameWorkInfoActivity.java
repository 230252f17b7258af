/*
 * Shows a paged, pull-to-refresh list of posts fetched for the "code" passed in the launching
 * Intent. onCreate, onRefresh and onLoadMore all call getMyZone. It sends the request through
 * LoginProtocol.load on a background thread and hands the raw response string, tagged with the
 * requested page, to handler on the main thread. handler turns each item into a MyZoneBean with
 * its comments and two TuzanBean lists, appends them to myAllZoneBeans, and either refreshes the
 * adapter or shows the empty view. The listeners and the handler share pageNum and the accumulated
 * list, and every response stops the list's spinners and the loading dialog.
 */
package com.zalsavex.yiqi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.bean.CommentBean;
import com.zalsavex.yiqi.bean.MyZoneBean;
import com.zalsavex.yiqi.bean.TuzanBean;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.ToastView;
import com.zalsavex.yiqi.view.adapter.ReadnameWorkInfoAdapter;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadnameWorkInfoActivity extends BaseActivity implements View.OnClickListener , XListView.IXListViewListener{

    @ViewInject(R.id.iv_back)
    private ImageView iv_back ;
    @ViewInject(R.id.listView)
    private XListView listView;
    @ViewInject(R.id.ll_notdata)
    private LinearLayout ll_notdata;

    private String code ;
    /**
     * Next page to request, starting at 1; onRefresh resets it, onLoadMore advances it, and
     * handler moves it back when a page after the first brings no items.
     */
    private int pageNum = 1;                     //当前页码
    /**
     * Sent unchanged as the "dates" body parameter of every request; nothing in this class assigns
     * it, so it stays empty.
     */
    private String dates = "" ;
    /**
     * Items from the latest response only; handler rebuilds this list for each message before
     * appending its items to myAllZoneBeans.
     */
    private List<MyZoneBean> myZoneBeans ;
    /**
     * Every item shown so far across pages, and the list handed to the adapter; handler appends to
     * it and onRefresh empties it.
     */
    private List<MyZoneBean> myAllZoneBeans = new ArrayList<MyZoneBean>();

    ReadnameWorkInfoAdapter adapter  ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_readname_workinfo);
        // Must follow setContentView so the @ViewInject fields bind to views in the inflated
        // layout; otherwise iv_back would still be null on the next line.
        ViewUtils.inject(this);
        iv_back.setOnClickListener(this);

        code = getIntent().getStringExtra("code");

        adapter = new ReadnameWorkInfoAdapter(this);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        LoadingManager.getManager().showLoadingDialog(ReadnameWorkInfoActivity.this);
        getMyZone(code, "0", dates, pageNum, 10);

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
     * 停止刷新
     */
    private void onLoad(){
        // Called after every response so a pull-to-refresh or load-more spinner never stays
        // active, even when parsing fails.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // Emptying the list before the request means the page-1 response rebuilds it from scratch
        // instead of adding to it.
        myAllZoneBeans.clear() ;
        pageNum = 1;
        getMyZone(code, "0", dates, pageNum, 10);
    }

    @Override
    public void onLoadMore() {
        // The counter advances before the request; if the response brings no items, handler moves
        // it back so the next pull asks for the same page again.
        pageNum += 1 ;
        getMyZone(code, "0", dates, pageNum, 10);
    }

    /**
     * The pageNum parameter hides the field, so the value captured here is the page actually
     * requested; it returns in message.arg1 so handler can compare it with the field.
     */
    private void getMyZone(final String codes, final String qycodes, final String dates , final int pageNum , final int reqCount) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams baseRequestParams = new BaseRequestParams("mydyna", "yq_driver.php");
                baseRequestParams.addBodyParameter("code",codes);
                baseRequestParams.addBodyParameter("qycode",qycodes);
                baseRequestParams.addBodyParameter("types","2");
                baseRequestParams.addBodyParameter("page", String.valueOf(pageNum));//从1开始
                baseRequestParams.addBodyParameter("pnum", String.valueOf(reqCount));//每页数据
                baseRequestParams.addBodyParameter("dates", dates);
                com.zalsavex.yiqi.protocol.LoginProtocol loginProtocol = new com.zalsavex.yiqi.protocol.LoginProtocol();
                // Blocking network call, which is why it runs off the main thread; the returned
                // string goes to handler unparsed, and all JSON handling happens on the main
                // thread.
                String load = loginProtocol.load(baseRequestParams);
                Message message = new Message();
                message.what = 1;
                message.arg1 = pageNum;
                message.obj = load;
                handler.sendMessage(message);
                Log.i("readname","全部-->"+load);
            }
        });
    }

    /**
     * Built while the Activity is constructed on the main thread, so handleMessage runs there and
     * may touch views and the adapter.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    myZoneBeans = new ArrayList<MyZoneBean>();
                    boolean loaded = false;
                    String json = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // errcode 0 carries the item array serialized as a string inside errmsg,
                        // and 100 means this page has no items; any other code changes nothing but
                        // still stops the spinners below.
                        int errcode = jsonObject.getInt("errcode");
                        String errmsg = jsonObject.getString("errmsg");
                        if (errcode == 0) {

                            JSONArray array = new JSONArray(errmsg);
                            for (int i = 0; i < array.length(); i++) {
                                MyZoneBean myZoneBean = new MyZoneBean();
                                String itemJson = array.get(i).toString();
                                JSONObject itemObject = new JSONObject(itemJson);
                                // Key "a" holds an array whose first element is the post itself;
                                // if the key is missing or its array is empty, the item stays a
                                // default MyZoneBean and still gets the b, c and d lists.
                                if (itemObject.has("a")) {
                                    String zoneListJson = itemObject.getString("a");
                                    JSONArray zoneArray = new JSONArray(zoneListJson);
                                    if (zoneArray.length() > 0) {
                                        String zoneJson = zoneArray.get(0).toString();
                                        myZoneBean = new Gson().fromJson(zoneJson, MyZoneBean.class);
                                    }
                                }
                                // Each element of "b" is a comment object, appended in order to
                                // commentBeans.
                                if (itemObject.has("b")) {
                                    String bString = itemObject.getString("b");
                                    JSONArray commentArray = new JSONArray(bString);
                                    for (int j = 0; j < commentArray.length(); j++) {
                                        CommentBean commentBean = new Gson().fromJson(commentArray.get(j).toString(), CommentBean.class);
                                        myZoneBean.commentBeans.add(commentBean);
                                    }
                                }
                                // "c" and "d" have the same shape and both parse as TuzanBean,
                                // filling praisenames and vomitnames respectively.
                                if (itemObject.has("c")) {
                                    String cString = itemObject.getString("c");
                                    JSONArray praiseArray = new JSONArray(cString);
                                    for (int n = 0; n < praiseArray.length(); n++) {
                                        TuzanBean tuzanBean = new Gson().fromJson(praiseArray.get(n).toString(), TuzanBean.class);
                                        myZoneBean.praisenames.add(tuzanBean);
                                    }
                                }
                                if (itemObject.has("d")) {
                                    String dString = itemObject.getString("d");
                                    JSONArray vomitArray = new JSONArray(dString);
                                    for (int k = 0; k < vomitArray.length(); k++) {
                                        TuzanBean tuzanBean = new Gson().fromJson(vomitArray.get(k).toString(), TuzanBean.class);
                                        myZoneBean.vomitnames.add(tuzanBean);
                                    }
                                }
                                myZoneBeans.add(myZoneBean);
                            }
                            // Items are appended only after the whole array has parsed, so a
                            // JSONException partway through adds none of that page's items.
                            for (int i = 0;i < myZoneBeans.size(); i++){
                                myAllZoneBeans.add(myZoneBeans.get(i));
                            }
                            // The adapter always receives the full accumulated list, not just the
                            // new page.
                            adapter.notifayList(ReadnameWorkInfoActivity.this.myAllZoneBeans);
                            adapter.notifyDataSetChanged();

                            listView.setVisibility(View.VISIBLE);
                            ll_notdata.setVisibility(View.GONE);
                            loaded = true;

                        } else if (errcode == 100) {
                            // With items already shown, 100 means a load-more ran past the end, so
                            // only a toast appears; with none, the empty view takes the list's
                            // place.
                            if (myAllZoneBeans != null && myAllZoneBeans.size() > 0) {
                                new ToastView(ReadnameWorkInfoActivity.this,inflater).creatToast("没有更多动态了","#000000","#ffffff").show();
                            }else if (myAllZoneBeans.size() == 0){
                                listView.setVisibility(View.GONE);
                                ll_notdata.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Moves the counter back when a later page yielded nothing. For example,
                    // load-more sets pageNum to 3, errcode 100 arrives with arg1 3, pageNum
                    // becomes 2, and the next pull requests 3 again. The pageNum == arg1 check
                    // skips this if a refresh has already reset pageNum to 1, and page 1 is never
                    // moved back.
                    if (!loaded && msg.arg1 > 1 && pageNum == msg.arg1) {
                        pageNum = msg.arg1 - 1;
                    }
                    //刷新停止、加载取消
                    onLoad() ;
                    // Dismissed on every response, failed parses included, so the dialog shown in
                    // onCreate cannot outlive the first reply.
                    LoadingManager.getManager().dismissLoadingDialog();
                    break;

                default:
                    break;
            }
        };
    };

}
