/*
 * Shows a page-driven list of company evaluations, fetched with request type "2", inside a
 * pull-to-refresh list. initView reads qycode and qyid from the arguments. After that, initData, a
 * pull-down, a pull-up or an evaluate-company broadcast calls getRemarkList, which loads on a
 * worker thread and posts the raw reply to the handler. The handler parses the reply, appends each
 * decoded item to allCompanyEvaluateBeans, pushes that list to the adapter and then ends the
 * list's refresh and load-more states. Refresh paths clear the list and reset pageNum before
 * requesting; load-more keeps the list and advances pageNum, so pages accumulate.
 */
package com.zalsavex.yiqi.fragment.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.discovery.DiscoveryCompanyEvaluateBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.DiscoveryCompanyDetailAdapter;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryEvaluateBadFragment extends BaseFragment implements XListView.IXListViewListener {
    /**
     * Company keys read from the "qycode" and "qyid" arguments and sent with every list request.
     */
    private String qycode;
    private String qyid;
    private String isremark;

    @ViewInject(R.id.xlv_discovery)
    private XListView xlv_discovery;
    private DiscoveryCompanyDetailAdapter adapter;
    /**
     * Holds every page received since the last reset, and the adapter is handed this list after
     * each reply.
     */
    private List<DiscoveryCompanyEvaluateBean> allCompanyEvaluateBeans = new ArrayList<>();
    /**
     * Last page requested, starting at 1, so the first load-more asks for page 2 and its items are
     * appended after the first ten.
     */
    private int pageNum = 1;


    @Override
    public View initView() {
        view = View.inflate(context, R.layout.frag_discovery_evaluate, null);
        ViewUtils.inject(this,view);
        // The parent fragment in this package puts both keys into this bundle before adding the
        // fragment.
        Bundle bundle = getArguments();
        qycode = bundle.getString("qycode");
        qyid = bundle.getString("qyid");
        xlv_discovery.setXListViewListener(this);
        // With both enabled, pull-up calls onLoadMore and pull-down calls onRefresh through the
        // listener set above.
        xlv_discovery.setPullLoadEnable(true);
        xlv_discovery.setPullRefreshEnable(true);
        adapter = new DiscoveryCompanyDetailAdapter(getActivity());
        xlv_discovery.setAdapter(adapter);
        return view;
    }

    @Override
    public void initData() {
        // Page 1 with ten items, matching the field's initial value of 1, so a later load-more
        // asks for page 2.
        getRemarkList(1, 10);
    }

    /**
     * The parameter pageNum shadows the field, so the request sends the value passed in and
     * callers keep the field in step. The work runs on a worker thread because load waits on the
     * network, and the result goes to the handler instead of touching views here.
     */
    private void getRemarkList(final int pageNum, final int reqCount) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.REMARKLIST);
                baseRequestParams.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
                baseRequestParams.addBodyParameter("qycode", qycode);
                baseRequestParams.addBodyParameter("qyid", qyid);
                // The parent fragment builds the same request but sends types "1".
                baseRequestParams.addBodyParameter("types", "2");
                baseRequestParams.addBodyParameter("page", String.valueOf(pageNum));
                baseRequestParams.addBodyParameter("pnum", String.valueOf(reqCount));
                LoginProtocol loginProtocol = new LoginProtocol();
                String load = loginProtocol.load(baseRequestParams);
                Message message = new Message();
                message.what = 1;
                message.obj = load;
                handler.sendMessage(message);
                Log.i("lnl", "企业评价详情" + load);
            }
        });
    }

    /**
     * Built with the no-argument constructor, so it delivers on the looper of the thread that
     * constructs the fragment, where the adapter and list are updated.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String json = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int errcode = jsonObject.getInt("errcode");
                        // A nonzero errcode leaves the list and adapter untouched, but the pull
                        // indicators are still stopped below.
                        if (errcode == 0) {
                            isremark = jsonObject.getString("isremark");
                            // The inner catch covers a missing or malformed data3 array or a Gson
                            // failure: items decoded before the failure stay in the list and the
                            // adapter is still refreshed with them.
                            try {
                                JSONArray data3 = jsonObject.getJSONArray("data3");
                                for (int i = 0; i < data3.length(); i++) {
                                    String str3 = data3.getJSONObject(i).toString();
                                    DiscoveryCompanyEvaluateBean companyEvaluateBean = new Gson().fromJson(str3, DiscoveryCompanyEvaluateBean.class);
                                    allCompanyEvaluateBeans.add(companyEvaluateBean);
                                }
                                adapter.notifyList(allCompanyEvaluateBeans);
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                adapter.notifyList(allCompanyEvaluateBeans);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Placed after both try blocks so the pull indicators stop whether the reply
                    // succeeded or failed.
                    onLoad();
                    break;
                default:
                    break;

            }
        }

        ;
    };

    @Override
    public void onRefresh() {
        pageNum = 1;
        // Cleared before the request is sent; the reply then refills the list starting from page
        // 1.
        allCompanyEvaluateBeans.clear();
        getRemarkList(pageNum, 10);
    }

    @Override
    public void onLoadMore() {
        // The field is advanced before the request and is not rolled back if the reply fails, so
        // the next load-more asks for the page after it.
        pageNum = pageNum+1;
        getRemarkList(pageNum, 10);
    }

    /**
     * One handler serves both refresh and load-more replies, so both indicators are stopped and
     * the refresh time label is set to the fixed text "刚刚".
     */
    private void onLoad() {
        xlv_discovery.stopRefresh();
        xlv_discovery.stopLoadMore();
        xlv_discovery.setRefreshTime("刚刚");
    }

    /**
     * The parent fragment listens for the same action string, so one broadcast reloads both its
     * counts and this list.
     */
    private static final String ACTION_EVALUATECOMPANY = "com.evaluateCompany";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //评价企业广播接收者
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_EVALUATECOMPANY);
        // A new receiver is passed to the base class's registerViewReceiver each time onCreateView
        // runs, before the base view is built.
        registerViewReceiver(new MyReceiver(), intentFilter);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //企业评价广播接收者
            if (ACTION_EVALUATECOMPANY.equals(action)) {
                // Same reset as onRefresh: page 1, an emptied list and ten items.
                pageNum = 1;
                allCompanyEvaluateBeans.clear();
                getRemarkList(pageNum, 10);
            }
        }
    }
}
