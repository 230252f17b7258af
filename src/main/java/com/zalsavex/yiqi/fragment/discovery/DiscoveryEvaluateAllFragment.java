/*
 * Shows a paged list of one company's evaluations in a pull-to-refresh XListView, using the qycode
 * and qyid arguments. getRemarkList loads one page on a worker thread and posts the raw JSON to a
 * main-thread Handler. The handler appends the parsed beans to allCompanyEvaluateBeans and passes
 * the whole list to the adapter. Pull-to-refresh and the "com.evaluateCompany" broadcast both
 * clear the list and reload page 1, while load-more requests the next page and appends it. onLoad
 * stops the list indicators after each reply.
 */
package com.zalsavex.yiqi.fragment.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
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

/**
 * 类简介：该类是管理评价标签下全部的类
 */
public class DiscoveryEvaluateAllFragment extends BaseFragment implements
        XListView.IXListViewListener {

    @ViewInject(R.id.xlv_discovery)
    private XListView xlv_discovery;
    private String qycode;
    private DiscoveryCompanyDetailAdapter adapter;
    /**
     * Accumulates every page loaded so far. It is cleared only by onRefresh and by MyReceiver.
     */
    private List<DiscoveryCompanyEvaluateBean> allCompanyEvaluateBeans = new ArrayList<>();
    private String isremark;
    private String qyid;

    @Override
    public View initView() {
        this.view = View.inflate(context, R.layout.frag_discovery_evaluate, null);
        ViewUtils.inject(this, view);

        // The arguments must be set before the view is created; a missing key leaves qycode or
        // qyid null.
        Bundle arguments = this.getArguments();
        qycode = arguments.getString("qycode");
        qyid = arguments.getString("qyid");

        xlv_discovery.setXListViewListener(this);
        xlv_discovery.setPullLoadEnable(true);
        xlv_discovery.setPullRefreshEnable(true);
        adapter = new DiscoveryCompanyDetailAdapter(getActivity());
        xlv_discovery.setAdapter(adapter);

        return view;
    }

    @Override
    public void initData() {
        // Loads page 1 with 10 items, matching pageNum's starting value.
        getRemarkList(1, 10);
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: //评价列表

                    String json = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(json);

                        int errcode = jsonObject.getInt("errcode");
                        // A nonzero errcode leaves the list unchanged, but onLoad still runs
                        // below.
                        if (errcode == 0) {
                            isremark = jsonObject.getString("isremark");
                            //集合
                            try {
                                // A missing "data3" array or a bad element lands in the catch
                                // below. Beans parsed before the failure stay in the list, which
                                // is still pushed to the adapter. Example: with three elements
                                // where the second fails, only the first is added.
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

                    // Runs after both success and JSONException, so the refresh and load-more
                    // indicators always stop.
                    onLoad();

                    break;
            }
        }

        ;
    };
    /**
     * Last page requested. It is reset to 1 by refresh or broadcast and raised by load-more.
     */
    private int pageNum = 1;

    /**
     * 获取企业评价列表
     */
    private void getRemarkList(final int pageNum, final int reqCount) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                // 开始获取数据
                BaseRequestParams entity = new BaseRequestParams(
                        RequstYQLH.REMARKLIST);
                entity.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
                entity.addBodyParameter("qycode", qycode);
                entity.addBodyParameter("qyid", qyid);
                entity.addBodyParameter("types", "");
                entity.addBodyParameter("page", String.valueOf(pageNum));
                entity.addBodyParameter("pnum", String.valueOf(reqCount));
                LoginProtocol loginProtocol = new LoginProtocol();
                String json = loginProtocol.load(entity);
                android.os.Message msg = new android.os.Message();
                msg.what = 1;
                msg.obj = json;
                handler.sendMessage(msg);
                Log.i("lnl", "企业评价详情"+json);
            }
        });
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        allCompanyEvaluateBeans.clear();
        getRemarkList(pageNum, 10);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request. For example, after the first page plus one load-more,
        // the next call asks for page 3 with 10 items.
        pageNum++;
        getRemarkList(pageNum, 10);
    }

    private void onLoad() {
        xlv_discovery.stopRefresh();
        xlv_discovery.stopLoadMore();
        xlv_discovery.setRefreshTime("刚刚");
    }


    /**
     * Repeats onRefresh's reset when the evaluation broadcast arrives: back to page 1, list
     * cleared, reload.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.evaluateCompany".equals(action)) {
                pageNum = 1;
                allCompanyEvaluateBeans.clear();
                getRemarkList(pageNum, 10);
            }
        }
    }

    private static final String ACTION_EVALUATECOMPANY = "com.evaluateCompany";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IntentFilter intentFilter = new IntentFilter();
        // Registered through registerViewReceiver each time the view is created, matching only the
        // ACTION_EVALUATECOMPANY action.
        intentFilter.addAction(ACTION_EVALUATECOMPANY);//只有持有相同的action的接受者才能接收此广播
        registerViewReceiver(new MyReceiver(), intentFilter);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
