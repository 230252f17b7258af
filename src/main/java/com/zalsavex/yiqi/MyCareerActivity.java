/*
 * Shows the signed-in user's career history as a RecyclerView list and opens a dynamics screen
 * when an entry is tapped. onCreate sets up the title bar and list, then initData starts a request
 * on a worker thread. The response returns to the main thread through handler as message what 0.
 * There it is parsed from JSON into CareerBean objects in mDatas, and a new HomeAdapter is
 * attached. HomeAdapter reads mDatas by position and reports row taps back to the activity through
 * its ObjectCallBack, onBtnClick, which starts MyZoneActivity with bundle extras.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.bean.CareerBean;
import com.zalsavex.yiqi.callback.ObjectCallBack;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.DateUtil;
import com.zalsavex.yiqi.util.xUtilsImageLoader;
import com.zalsavex.yiqi.view.adapter.XBaseAdapter;
import com.zalsavex.yiqi.view.recycleview.DividerItemDecoration;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCareerActivity extends BaseActivity implements XListView.IXListViewListener, ObjectCallBack {

    private XListView listView;
    private EditText etComment;
    private Button btnSendComment;
    /**
     * 履历列表
     */
    private RecyclerView mRecyclerView;
    /**
     * Shared between handler and HomeAdapter: replaced with a new list on each career response and
     * read by position during binding; null until the first response arrives.
     */
    private List<CareerBean> mDatas;
    private HomeAdapter mAdapter;
    private XBaseAdapter xBaseAdapter;
    /**
     * Two panes swapped by the title bar back button; mycareer visible means the career list is
     * showing.
     */
    private RelativeLayout mycareer, myzone;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_xlist);
        titleview = findViewById(R.id.career_titlebar);
        initTitleBar(R.drawable.img_util_back, AppCommonUtil.getString(R.string.mine_mycareer), null, mycareercallbackOnClick);
        // The RecyclerView is configured before initData runs, because the handler attaches the
        // adapter to it when the response arrives.
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        initData();
        afterViewInitList();
        setListener();
    }

    /**
     * 初始化控件
     */
    public void afterViewInitList() {
        mycareer = (RelativeLayout) findViewById(R.id.mycareer);
        myzone = (RelativeLayout) findViewById(R.id.myzone);
        btnSendComment = (Button) findViewById(R.id.btnSendComment);
        etComment = (EditText) findViewById(R.id.etComment);
        listView = (XListView) findViewById(R.id.listView);

    }

    public void initData() {
        getCareerInfo();
    }

    // 我的履历
    private void getCareerInfo() {
        // The request runs off the main thread; its result is handed back through handler rather
        // than touching views here.
        AppCommonUtil.runOnSubThread(new Runnable() {

            @Override public void run() {
                BaseRequestParams baseparams = new BaseRequestParams(RequstYQLH.MYCAREE);
                // The request sends the code held by the inherited cacheManager.
                baseparams.addBodyParameter("code", cacheManager.getCode());
                LoginProtocol protocol = new LoginProtocol();
                String result = protocol.load(baseparams);
                Message msg = new Message();
                // what 0 routes the result to the career-parsing case in handleMessage.
                msg.what = 0;
                msg.obj = result;
                handler.sendMessage(msg);
                System.out.println("==>" + result);
            }
        });
    }

    // 我的履历动态
    private void getMyZone(final String code, final String qycode, final String dates) {
        AppCommonUtil.runOnSubThread(new Runnable() {

            @Override public void run() {
                // Same pattern as getCareerInfo but with the dynamics request and the given code,
                // qycode and dates, tagged as what 1.
                BaseRequestParams baseparams = new BaseRequestParams(RequstYQLH.MYDYNA);
                baseparams.addBodyParameter("code", code);
                baseparams.addBodyParameter("qycode", qycode);
                baseparams.addBodyParameter("dates", dates);
                LoginProtocol protocol = new LoginProtocol();
                String result = protocol.load(baseparams);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
                System.out.println("==>" + result);
            }
        });
    }

    /**
     * 绑定listview和发送按钮的点击事件
     */
    public void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("ItemClick", "pos=" + position);
                int headPostion = position - 1;
            }
        });
        btnSendComment.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                String content = etComment.getEditableText().toString();
            }
        });
    }

    @Override public void onRefresh() {
    }

    @Override public void onLoadMore() {
    }

    /**
     * Ends both the pull-to-refresh and load-more states of the XListView and sets the refresh
     * time label to "刚刚" (just now).
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    /**
     * Created as a field initializer, so it binds to the Looper of the thread that constructs the
     * activity; messages from the worker threads are therefore handled on that thread, where views
     * may be updated.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Starts at -1, so if the response cannot be parsed or lacks errcode, the success
            // branch below is skipped.
            int errcode = -1;
            String errmsg = null;
            switch (msg.what) {
                // 查看履历
                case 0:
                    // A fresh list per response keeps repeated loads from appending duplicate
                    // entries.
                    mDatas = new ArrayList<CareerBean>();
                    String obj = (String) msg.obj;
                    try {
                        JSONObject object = new JSONObject(obj);
                        errcode = object.getInt("errcode");
                        // On success errmsg carries the payload as a JSON array string, not a
                        // message; for example, errcode 0 with errmsg "[{…},{…}]" yields two
                        // CareerBean entries.
                        errmsg = object.getString("errmsg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (errcode == 0 && errmsg != null) {
                        try {
                            JSONArray jsonarr = new JSONArray(errmsg);
                            for (int i = 0; i < jsonarr.length(); i++) {
                                // Each array element is turned back into a JSON string and mapped
                                // onto CareerBean fields by Gson.
                                CareerBean bean = new Gson().fromJson(jsonarr.get(i).toString(), CareerBean.class);
                                mDatas.add(bean);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The activity itself is passed as the ObjectCallBack, so row taps arrive
                        // in onBtnClick.
                        mAdapter = new HomeAdapter(MyCareerActivity.this);
                        mRecyclerView.setAdapter(mAdapter);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Binds each CareerBean in mDatas to a row of item_my_caree, loading its picture through
     * xUtilsImageLoader.
     */
    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

        private ObjectCallBack callBack;
        private xUtilsImageLoader imageLoader;

        public HomeAdapter(ObjectCallBack callBack) {
            this.callBack = callBack;
            // The same default drawable is given for both image-loader placeholders.
            imageLoader =
                    new xUtilsImageLoader(AppCommonUtil.getContext(), R.drawable.img_discovery_default, R.drawable.img_discovery_default);
        }

        @Override public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(AppCommonUtil.getContext())
                    .inflate(R.layout.item_my_caree, parent, false));
        }

        @Override public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final CareerBean cp = mDatas.get(position);
            imageLoader.display(holder.ivCompanyIcon, cp.headpic);
            holder.tvCompanyName.setText(cp.username);
            holder.tvDuty.setText(cp.duty);
            // An endtime of 0 marks an ongoing position, so the label reads "start-至今" (until
            // now); otherwise both dates are formatted, giving "start-end".
            String stime = DateUtil.getStringDateShort(cp.starttime);
            if (cp.endtime == 0) {
                holder.tvTime.setText(stime + "-" + "至今");
            } else {
                String etime = DateUtil.getStringDateShort(cp.endtime);
                holder.tvTime.setText(stime + "-" + etime);
            }
            // A tap on the row layout forwards the holder, its bean and its position to the
            // callback.
            holder.my_adapter_joblinear1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    callBack.onBtnClick(holder, cp, position);
                }
            });
        }

        @Override public int getItemCount() {
            // Row count follows mDatas directly, so the list has to be filled before this adapter
            // is attached.
            return mDatas.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView ivCompanyIcon;
            Button btn_myzone;
            TextView tvCompanyName, tvDuty, tvTime;
            RelativeLayout my_adapter_joblinear1;

            public MyViewHolder(View view) {
                super(view);
                ivCompanyIcon = (ImageView) view.findViewById(R.id.ivcaree_company_icon);
                btn_myzone = (Button) view.findViewById(R.id.btn_myzone);
                tvCompanyName = (TextView) view.findViewById(R.id.tvcaree_company_name);
                tvDuty = (TextView) view.findViewById(R.id.tvcaree_company_duty);
                tvTime = (TextView) view.findViewById(R.id.tvcaree_company_time);
                my_adapter_joblinear1 = (RelativeLayout) view.findViewById(R.id.my_adapter_joblinear1);
            }
        }
    }

    /**
     * 标题栏的点击事件
     */
    private View.OnClickListener mycareercallbackOnClick = new View.OnClickListener() {
        // The back button steps from the zone pane back to the career pane and restores the career
        // title; it closes the activity only when the career pane is already showing.
        @Override public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_left:
                    if (mycareer.getVisibility() == View.VISIBLE) {
                        finish();
                    } else {
                        myzone.setVisibility(View.GONE);
                        mycareer.setVisibility(View.VISIBLE);
                        initTitleBar(R.drawable.img_util_back, AppCommonUtil.getString(R.string.mine_mycareer), null, mycareercallbackOnClick);
                    }
                    break;
            }
        }
    };

    /**
     * object is cast only when it is a CareerBean, so any other type leaves cp null.
     */
    @Override public void onBtnClick(RecyclerView.ViewHolder holder, Object object, int position) {
        CareerBean cp = null;
        if (object instanceof CareerBean) {
            cp = (CareerBean) object;
        }
        // 履历动态
        Intent intent = new Intent(MyCareerActivity.this, MyZoneActivity.class);
        Bundle bundle = new Bundle();
        // The extras are the same for every row: category "1", the cached code from CacheManager,
        // and qycode "0".
        String code = CacheManager.instance().getCode();
        bundle.putString("category", "1");
        bundle.putString("code", code);
        bundle.putString("qycode", "0");
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
