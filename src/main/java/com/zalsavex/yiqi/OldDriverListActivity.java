/*
 * Shows a paged list of search results fetched from the soso action of yq_sosoall.php, optionally
 * narrowed by an industry chosen on a filter screen, and opens a detail screen when a row is
 * tapped. Each fetch runs sosoAll on a background thread, which posts the raw JSON to the
 * main-thread handler as message 1. The handler parses it, appends the beans to searchBeans and
 * hands that list to the adapter. Pull-to-refresh and the filter broadcast reset pageNum to 1 and
 * clear searchBeans before fetching, while load-more only increments pageNum, so rows build up
 * across pages. addfans and delfans follow the same thread-then-handler path as messages 2 and 3:
 * they update the bean at selectPosition and broadcast the change.
 */
package com.zalsavex.yiqi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.home.SearchBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.adapter.SearchChildAdapter;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 职场老司机页面
 */
public class OldDriverListActivity extends BaseActivity implements
        View.OnClickListener, XListView.IXListViewListener {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;// 返回
    @ViewInject(R.id.xlv_search_duty)
    private XListView xlv_search_duty;
    @ViewInject(R.id.ll_nodata)
    private LinearLayout ll_nodata;// 无数据
    @ViewInject(R.id.tv_search_olddriver)
    private TextView tv_search_olddriver;
    @ViewInject(R.id.rl_search_olddriver)
    private RelativeLayout rl_search_olddriver;
    /**
     * Sent unchanged as the keyword parameter on every fetch; nothing in this class assigns it, so
     * it stays empty.
     */
    private String keyword = "";
    /**
     * One-based page number sent with each fetch. It is reset to 1 whenever searchBeans is
     * cleared, so the page number and the list contents stay in step.
     */
    private int pageNum = 1;
    /**
     * Holds every page loaded since the last reset. The handler appends to it, and the adapter is
     * given this same list each time.
     */
    private List<SearchBean> searchBeans = new ArrayList<SearchBean>();
    private SearchChildAdapter adapter;
    /**
     * Sent as the industry parameter; it stays empty until a filter broadcast of type "6" replaces
     * it.
     */
    private String industry = ""; // 行业ids
    /**
     * The only action MyReceiver is registered for, and the only one its onReceive acts on.
     */
    private static final String ACTION_DISCOVERYSEARCH2 = "com.discoverySearchSelect2";
    private MyReceiver myReceiver = new MyReceiver();
    /**
     * Index straight into searchBeans, with no header offset. It is set from the row index that
     * the item callback passes as position.
     */
    private int selectPosition;// 选中的position
    private String selectCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_driver_list);
        ViewUtils.inject(this);
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_DISCOVERYSEARCH2);
        // Must stay paired with the unregisterReceiver call in onDestroy, or the receiver outlives
        // the activity.
        registerReceiver(myReceiver, intentFilter);
        rl_search_olddriver.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        xlv_search_duty.setXListViewListener(this);
        xlv_search_duty.setPullLoadEnable(true);
        // With both pull directions enabled, the list calls back into onRefresh and onLoadMore
        // through the listener set above.
        xlv_search_duty.setPullRefreshEnable(true);
        // ItemViewClick receives taps on views inside a row and records that row's index for the
        // follow handlers.
        adapter = new SearchChildAdapter(this, new ItemViewClick());
        xlv_search_duty.setAdapter(adapter);
        xlv_search_duty.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                try {
                    // 跳转
                    SearchBean bean = searchBeans.get(position - 1);
                    Intent intent = new Intent(OldDriverListActivity.this,
                            ReadNameInfoAcitivity.class);
                    // The detail screen receives the bean's lcode as its code extra.
                    intent.putExtra("code", bean.lcode);
                    startActivity(intent);
                } catch (Exception e) {
                }

            }
        });
        // The first page of 10 rows is requested as soon as the screen is built, with an empty
        // keyword and industry.
        sosoAll(pageNum, 10);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:// 返回
            finish();
            break;
       // Opens the filter picker with type "6". MyReceiver only acts on a broadcast whose type
       // extra is also "6".
       case R.id.rl_search_olddriver:
	    Intent intent = new Intent(this,DiscoverySearchSelectActivity.class);
		intent.putExtra("type", "6");
		intent.putExtra("gotoStr", "2");
		startActivity(intent);
		break;
        default:
            break;
        }

    }

    /**
     * 搜索全部
     *
     * @param page
     * @param pnum
     */
    private void sosoAll(final int page, final int pnum) {
        // The blocking network call runs off the main thread. Its result reaches the views and
        // searchBeans only through handler, so both are changed on the UI thread.
        AppCommonUtil.runOnSubThread(new Runnable() {

            @Override
            public void run() {
                // Each request carries the user's code and qycode from the cache, a fixed type of
                // "2", the current keyword and industry, and the page and page size. Salary, years
                // and city are always sent empty.
                BaseRequestParams params = new BaseRequestParams("soso",
                        "yq_sosoall.php");
                params.addBodyParameter("code", cacheManager.getUserBean()
                        .getCode());
                params.addBodyParameter("qycode", cacheManager.getUserBean()
                        .getQycode());
                params.addBodyParameter("type", "2");
                params.addBodyParameter("keyword", keyword);
                params.addBodyParameter("salary", "");
                params.addBodyParameter("years", "");
                params.addBodyParameter("city", "");
                params.addBodyParameter("industry", industry);
                params.addBodyParameter("page", String.valueOf(page));
                params.addBodyParameter("pnum", String.valueOf(pnum));
                LoginProtocol loginProtocol = new LoginProtocol();
                // load returns the response text on this worker thread, and message 1 carries it
                // to the handler unparsed.
                String json = loginProtocol.load(params);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = json;
                handler.sendMessage(msg);
                Log.i("driver", "职场老司机---->" + json);

            }
        });

    }

    /**
     * Created as an activity field, so it binds to the main thread's looper and handleMessage runs
     * on the UI thread. Message 1 is a search page, 2 a follow result and 3 an unfollow result.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1:
                String json = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // If errcode is missing, getInt throws. Both branches are then skipped, but
                    // the code still reaches the dialog dismiss and onLoad below.
                    int errcode = jsonObject.getInt("errcode");
                    if (errcode == 0) {
                        ll_nodata.setVisibility(View.GONE);
                        xlv_search_duty.setVisibility(View.VISIBLE);
                        try {
                            JSONArray array = jsonObject.getJSONArray("errmsg");
                            // Each element is turned back into text, mapped by Gson into a
                            // SearchBean and tagged with itemtype "2" before it is appended. If
                            // one element fails, the loop stops there, but the beans already added
                            // are kept and shown.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                String object2 = object.toString();
                                Gson gson = new Gson();
                                SearchBean dutyBean = gson.fromJson(object2,
                                        SearchBean.class);
                                dutyBean.itemtype = "2";
                                searchBeans.add(dutyBean);
                            }
                        } catch (Exception e) {
                        }
                        // The whole list so far is handed over. With 10 rows per page, the adapter
                        // holds rows 1 to 20 after the second page.
                        adapter.notifyList(searchBeans);
                        adapter.notifyDataSetChanged();
                    } else if (errcode == 100) {
                        if (searchBeans.size() == 0) {
                            ll_nodata.setVisibility(View.VISIBLE);
                            xlv_search_duty.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs for every search reply, whether it succeeded or failed, so the pull
                // header and footer always stop.
                LoadingManager.getManager().dismissLoadingDialog();
                onLoad();
                break;
            case 2:// 关注
            {
                String json1 = (String) msg.obj;
                try {
                    JSONObject json2 = new JSONObject(json1);
                    int errcode = json2.getInt("errcode");
                    if (errcode == 0) {// 成功
                        // After a successful follow the bean's isfans becomes "0", and after an
                        // unfollow it becomes "2". The adapter is then refreshed from the same
                        // list.
                        SearchBean bean = searchBeans.get(selectPosition);
                        bean.isfans = "0";
                        searchBeans.set(selectPosition, bean);
                        adapter.notifyList(searchBeans);
                        adapter.notifyDataSetChanged();
                        // 发送广播
                        Intent mIntent = new Intent();
                        // Listeners for com.addfollow receive type "1" for a follow or "2" for an
                        // unfollow, together with the affected code.
                        mIntent.setAction("com.addfollow");
                        mIntent.putExtra("type", "1");
                        mIntent.putExtra("code", selectCode);
                        sendBroadcast(mIntent);
                    } else {// 失败
                        // On any non-zero code, the server's errmsg text is shown as a long toast.
                        String errmsg = json2.getString("errmsg");
                        Toast.makeText(OldDriverListActivity.this, errmsg,
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LoadingManager.getManager().dismissLoadingDialog();
            }
                break;
            case 3:
            	//取消关注
            {
                String json1 = (String) msg.obj;
                try {
                    JSONObject json2 = new JSONObject(json1);
                    int errcode = json2.getInt("errcode");
                    if (errcode == 0) {// 成功

                        SearchBean bean = searchBeans.get(selectPosition);
                        bean.isfans = "2";
                        searchBeans.set(selectPosition, bean);
                        adapter.notifyList(searchBeans);
                        adapter.notifyDataSetChanged();
                        // 发送广播
                        Intent mIntent = new Intent();
                        mIntent.setAction("com.addfollow");
                        mIntent.putExtra("type", "2");
                        mIntent.putExtra("code", selectCode);
                        sendBroadcast(mIntent);
                    } else {// 失败
                        String errmsg = json2.getString("errmsg");
                        Toast.makeText(OldDriverListActivity.this, errmsg,
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LoadingManager.getManager().dismissLoadingDialog();
            }
            	break;
            }
        };
    };

    @Override
    public void onRefresh() {
        // The page is reset and the list cleared before the fetch, so the handler appends page 1
        // to an empty list.
        pageNum = 1;
        searchBeans.clear();
        sosoAll(pageNum, 10);

    }

    @Override
    public void onLoadMore() {
        // Only the page number moves here. The handler appends the new rows, so after pages 1 and
        // 2 the next call asks for page 3.
        pageNum += 1;
        sosoAll(pageNum, 10);
    }

    /**
     * 数据加载完成
     */
    private void onLoad() {
        // Both indicators are stopped because the reply may belong to either a refresh or a
        // load-more.
        xlv_search_duty.stopRefresh();
        xlv_search_duty.stopLoadMore();
        xlv_search_duty.setRefreshTime("刚刚");
    }

    /**
     * 关注
     *
     * @param code
     *            被关注的人
     */
    public void addfans(final String code) {
        AppCommonUtil.runOnSubThread(new Runnable() {

            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams("addfans",
                        "yq_driver.php");
                params.addBodyParameter("code", CacheManager.instance()
                        .getCode());
                params.addBodyParameter("code2", code);
                LoginProtocol loginProtocol = new LoginProtocol();
                String json = loginProtocol.load(params);
                Message msg = new Message();
                msg.what = 2;
                msg.obj = json;
                handler.sendMessage(msg);
                Log.i("readname", "关注----" + json);
            }
        });
    }
    
    
    /**
     * 取消关注
     *
     * @param code
     *            被关注的人
     */
    public void delfans(final String code) {
        AppCommonUtil.runOnSubThread(new Runnable() {

            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams("delfans",
                        "yq_driver.php");
                params.addBodyParameter("code", CacheManager.instance()
                        .getCode());
                params.addBodyParameter("code2", code);
                LoginProtocol loginProtocol = new LoginProtocol();
                String json = loginProtocol.load(params);
                Message msg = new Message();
                msg.what = 3;
                msg.obj = json;
                handler.sendMessage(msg);
                Log.i("readname", "取消关注----" + json);
            }
        });
    }

    /**
     * The switch matches no view id, so a tap only records the position.
     */
    class ItemViewClick implements ViewCallBack {

        @Override
        public void onBtnClick(View view, View rootView, Object obj, int position) {
            SearchBean bean = (SearchBean) obj;
            // The row index is kept for the follow and unfollow handlers.
            selectPosition = position;
            switch (view.getId()) {

            default:
                break;
            }
        }
    }

    class MyReceiver extends BroadcastReceiver {// 广播接收者

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_DISCOVERYSEARCH2.equals(action)) {
                // A type "6" selection replaces the industry ids and the label, clears the list
                // and reloads from page 1.
                if (intent.getStringExtra("type").equals("6")) {
                    industry = intent.getStringExtra("ids");
                    String typename = intent.getStringExtra("typename");
                    tv_search_olddriver.setText(typename);
                    searchBeans.clear();
                    pageNum = 1;
                    sosoAll(pageNum, 10);
                }
            }
        }
    }
}
