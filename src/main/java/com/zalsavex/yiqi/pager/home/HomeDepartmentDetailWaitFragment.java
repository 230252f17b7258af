/*
 * Shows a department's paged "wait" salary list (request types "2") with pull-to-refresh,
 * load-more, a month filter and a reload on the "com.accept" broadcast. Each trigger either resets
 * pageNum to 1 and clears waitBeans or advances pageNum, then calls getSubSalary, whose worker
 * thread posts the response to the handler. The handler appends the parsed beans, toggles the
 * placeholder, hides the progress layout and ends the XListView refresh and load-more states.
 * waitBeans, pageNum and dates are changed by these callbacks, and dates is read by the request
 * thread at the moment it runs.
 */
package com.zalsavex.yiqi.pager.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.datewheel.timewheel.DatePopupWindow;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.home.HomeDepartmentDetailWaitBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.HomeDepartmentDetailWaitAdapter;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDepartmentDetailWaitFragment extends BaseFragment implements XListView.IXListViewListener {


    private HomeDepartmentDetailWaitAdapter adapter;
    @ViewInject(R.id.xlv_home_salary)
    private XListView xlv_home_salary;
    @ViewInject(R.id.tv_salary_date)
    private TextView tv_salary_date;
    @ViewInject(R.id.ll_notData)
    private LinearLayout ll_notData;
    @ViewInject(R.id.ll_progress)
    private LinearLayout ll_progress;

    private List<HomeDepartmentDetailWaitBean> waitBeans = new ArrayList<>();
    private DatePopupWindow window;
    /**
     * Empty means no date filter; otherwise it holds the first six characters of the string chosen
     * in the picker.
     */
    private String dates = "";
    private String subcode;
    /**
     * One-based page index sent as "page"; reset to 1 on every full reload and raised by one on
     * each load-more.
     */
    private int pageNum = 1;

    @Override
    public View initView() {
        view = View.inflate(context, R.layout.frag_salary_department_datail_wait, null);
        ViewUtils.inject(this, view);

        subcode = getArguments().getString("subcode");
        xlv_home_salary.setXListViewListener(this);
        xlv_home_salary.setPullLoadEnable(true);
        xlv_home_salary.setPullRefreshEnable(true);
        adapter = new HomeDepartmentDetailWaitAdapter(getActivity(), "2");
        xlv_home_salary.setAdapter(adapter);

        tv_salary_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window = new DatePopupWindow(getActivity(), "选择日期", new DatePopupWindow.OnDateSelectListener() {
                    @Override
                    public void onDateSelect(String string) {
                        if (TextUtils.isEmpty(string)) {
                            dates = "";
                            tv_salary_date.setText("全部");
                        } else {
                            // The chosen string must have at least six characters or substring
                            // throws; for "12345678", dates becomes "123456" and the label shows
                            // "56月".
                            dates = string.substring(0, 6);
                            tv_salary_date.setText(string.substring(4, 6) + "月");
                        }
                        ll_progress.setVisibility(View.VISIBLE);
                        // Resetting the page and clearing the list before the request makes the
                        // handler append the filtered first page to an empty list instead of to
                        // rows from the old filter.
                        pageNum = 1;
                        waitBeans.clear();
                        getSubSalary(subcode, pageNum, 10);
                    }
                }, true);
                window.showWindow(tv_salary_date);
            }
        });
        return view;
    }

    @Override
    public void initData() {

        // The first request uses the initial pageNum of 1 and dates of "", so page one of ten rows
        // comes back with no date filter.
        getSubSalary(subcode, pageNum, 10);
    }


    /**
     * 刷新数据的回调
     */
    @Override
    public void onRefresh() {
        // Clearing before the request means the handler's append rebuilds the list from page one;
        // a failed refresh leaves it empty.
        waitBeans.clear();
        pageNum = 1;
        getSubSalary(subcode, pageNum, 10);
    }

    /**
     * 加载更多的回调
     */
    @Override
    public void onLoadMore() {
        // The first load-more moves pageNum from 1 to 2 and the ten returned rows are appended
        // after the existing ones.
        pageNum++;
        getSubSalary(subcode, pageNum, 10);
    }

    /**
     * Ends both pull states and resets the header time text; called after every handled response
     * so neither indicator keeps spinning.
     */
    private void onLoad() {
        xlv_home_salary.stopRefresh();
        xlv_home_salary.stopLoadMore();
        xlv_home_salary.setRefreshTime("刚刚");
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String json = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int errcode = jsonObject.getInt("errcode");
                        if (errcode == 0) {
                            ll_notData.setVisibility(View.GONE);
                            xlv_home_salary.setVisibility(View.VISIBLE);
                            // Here errmsg is an object whose "a" array holds the rows, unlike the
                            // today fragment, where errmsg is itself the array.
                            JSONObject errmsg = jsonObject.getJSONObject("errmsg");
                            JSONArray array = errmsg.getJSONArray("a");

                            for (int i = 0; i < array.length(); i++) {
                                String stringA = array.getJSONObject(i).toString();
                                HomeDepartmentDetailWaitBean tempWaitBean = new Gson().fromJson(stringA, HomeDepartmentDetailWaitBean.class);
                                waitBeans.add(tempWaitBean);
                            }
                            adapter.notifyList(waitBeans);
                            adapter.notifyDataSetChanged();
                        } else if(errcode == 100) {
                            if (waitBeans.size() == 0) {
                                ll_notData.setVisibility(View.VISIBLE);
                                xlv_home_salary.setVisibility(View.GONE);

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached after success, an error code or a JSONException, so the progress
                    // layout and pull indicators stop in each of those cases.
                    ll_progress.setVisibility(View.GONE);
                    onLoad();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The parameters shadow the fields, so the page number is fixed when the call is made, while
     * dates is read from the field only when the worker runs.
     */
    private void getSubSalary(final String subcode, final int pageNum, final int reqCount) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.SUBSALARY);
                baseRequestParams.addBodyParameter("code", CacheManager.instance().getCode());
                baseRequestParams.addBodyParameter("qycode", CacheManager.instance().getUserBean().getQycode());
                baseRequestParams.addBodyParameter("page", String.valueOf(pageNum));
                baseRequestParams.addBodyParameter("pnum", String.valueOf(reqCount));
                baseRequestParams.addBodyParameter("subcode", subcode);
                // types "2" selects this list, and page with pnum ask for reqCount rows of the
                // given page, 10 at every call site here.
                baseRequestParams.addBodyParameter("types", "2");
                baseRequestParams.addBodyParameter("dates", dates);
                LoginProtocol protocol = new LoginProtocol();
                String json = protocol.load(baseRequestParams);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = json;
                handler.sendMessage(msg);
                Log.i("tbt", "今日---->" + json);
            }
        });
    }

    /**
     * 注册广播
     */
    private static final String ACTION_ACCEPT = "com.accept";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        IntentFilter accecpFilter = new IntentFilter();
        accecpFilter.addAction(ACTION_ACCEPT);
        // Each call to onCreateView registers a receiver instance on the activity for
        // "com.accept"; onDestroyView unregisters it.
        registerViewReceiver(new MyReceiver(), accecpFilter);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * A matching broadcast whose "isload" extra equals "load" reloads page one with the progress
     * layout shown; any other value is ignored.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_ACCEPT.equals(action)) {
                String isUpdate = intent.getStringExtra("isload");
                if (isUpdate.equals("load")) {
                    ll_progress.setVisibility(View.VISIBLE);
                    waitBeans.clear();
                    pageNum = 1;
                    getSubSalary(subcode, pageNum, 10);
                }
            }
        }
    }


}
