/*
 * Shows a paged list of company evaluations (request type "1") in a pull-to-refresh XListView. A
 * worker thread fetches one page and posts the raw JSON to the handler as message 1. The handler
 * parses the "data3" entries into beans, appends them to the shared list, hands the whole list to
 * the adapter and stops the spinners. onRefresh and the "com.evaluateCompany" broadcast both reset
 * to page 1 and clear the list before refetching, while onLoadMore asks for the next page. The
 * arguments bundle must carry "qycode" and "qyid" before initView runs.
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

public class DiscoveryEvaluateGoodFragment extends BaseFragment implements XListView.IXListViewListener{

    @ViewInject(R.id.xlv_discovery)
    private XListView xlv_discovery;
    private  String qycode;
    /**
     * Holds every page received since the last reset, because the handler only appends to it. The
     * adapter therefore always gets the full joined list, not just the newest page.
     */
    private List<DiscoveryCompanyEvaluateBean> allCompanyEvaluateBeans=new ArrayList<>();
    private DiscoveryCompanyDetailAdapter adapter;
    private String qyid;
    private String isremark;
    private static final String ACTION_EVALUATECOMPANY="com.evaluateCompany";
    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * fragment, so parsing and adapter updates happen there instead of on the worker thread.
     */
    private Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){
                case 1:
                    String json=(String) msg.obj;
                    try {
                        JSONObject jsonObject=new JSONObject(json);
                        int errcode=jsonObject.getInt("errcode");
                        // Only errcode 0 changes the list; any other code, or a JSON error, falls
                        // through to onLoad so the spinners still stop.
                        if(errcode==0){
                            isremark=jsonObject.getString("isremark")  ;
                            // If "data3" is missing or one entry fails to parse, the catch still
                            // shows what was appended before the failure. For example, if the
                            // third of ten entries breaks, the first two stay in the list.
                            try {
                                JSONArray jsonArray2=jsonObject.getJSONArray("data3");
                                for (int i=0;i<jsonArray2.length();i++){
                                    String str3=jsonArray2.getJSONObject(i).toString();
                                    DiscoveryCompanyEvaluateBean companyEvaluateBean=new Gson().fromJson(str3,DiscoveryCompanyEvaluateBean.class);
                                    allCompanyEvaluateBeans.add(companyEvaluateBean);
                                }
                                adapter.notifyList(allCompanyEvaluateBeans);
                                adapter.notifyDataSetChanged();
                            }catch (Exception e){
                                adapter.notifyList(allCompanyEvaluateBeans);
                                adapter.notifyDataSetChanged();
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after success and after errors alike, so a refresh or load-more never
                    // stays spinning once a response arrives.
                    onLoad();

                    break;
            }

        }
    };
    /**
     * The current page; getRemarkList's parameter shadows it. After two load-mores it is 3, and
     * page 3 is requested.
     */
    private int pageNum=1;
    @Override
    public View initView() {
        view = View.inflate(context, R.layout.frag_discovery_evaluate,null);
        ViewUtils.inject(this,view);
        Bundle bundle=getArguments();
        qycode=bundle.getString("qycode");
        qyid=bundle.getString("qyid");
        xlv_discovery.setXListViewListener(this);
        xlv_discovery.setPullLoadEnable(true);
        xlv_discovery.setPullRefreshEnable(true);
        adapter=new DiscoveryCompanyDetailAdapter(getActivity());
        xlv_discovery.setAdapter(adapter);
        return  view;
    }

    @Override
    public void initData() {
        getRemarkList(1,10);
    }
    /**
     * pro.load blocks, which is why the call runs on a sub thread. The user code comes from
     * CacheManager, and "pnum" is the page size, always 10 in the shown callers.
     */
    private void getRemarkList(final int pageNum, final int reqCount){
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams param = new BaseRequestParams(RequstYQLH.REMARKLIST);
                param.addBodyParameter("code", CacheManager.instance().getUserBean().getCode() );
                param.addBodyParameter("qycode", qycode);
                param.addBodyParameter("qyid", qyid);
                param.addBodyParameter("types", "1");
                param.addBodyParameter("page",String.valueOf(pageNum));
                param.addBodyParameter("pnum",String.valueOf(reqCount));

                LoginProtocol pro = new LoginProtocol();
                final String json = pro.load(param);//调用协议去做连接
                Message msg=new Message();
                msg.what=1;
                msg.obj=json;
                handler.sendMessage(msg);
                Log.i("lnl","企业评价详情"+json);
            }
        });
    }
    @Override
    public void onRefresh() {
        // The list is cleared before the request is sent, so until the reply arrives the old rows
        // stay on screen while the backing list is already empty.
        pageNum=1;
        allCompanyEvaluateBeans.clear();
        getRemarkList(pageNum,10);
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request and is not lowered on failure, so a failed
        // load-more skips that page on the next try.
        pageNum=pageNum+1;
        getRemarkList(pageNum,10);
    }

    private void onLoad() {
        xlv_discovery.stopRefresh();
        xlv_discovery.stopLoadMore();
        xlv_discovery.setRefreshTime("刚刚");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(ACTION_EVALUATECOMPANY);
        MyReceiver receiver=new MyReceiver();
        // The receiver is registered each time the view is created, through BaseFragment's helper.
        registerViewReceiver(receiver,intentFilter);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Reacts to the evaluate-company broadcast with the same reset-and-reload as a
     * pull-to-refresh.
     */
    class MyReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if(ACTION_EVALUATECOMPANY.equals(action)){
                pageNum=1;
                allCompanyEvaluateBeans.clear();
                getRemarkList(pageNum,10);
            }
        }
    }
}
