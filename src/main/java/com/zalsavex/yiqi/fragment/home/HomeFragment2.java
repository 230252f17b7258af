/*
 * Turns an "add" broadcast into a salary request and, when that request succeeds, into a "load"
 * broadcast. onCreateView registers MyReceiver for com.add before the base class builds the view.
 * A com.add intent whose "isadd" extra is "add" sets reloadRequested and calls getSalary("", 1,
 * 10, ""), which posts the server reply to handler from a worker thread. The handler sends
 * com.load only if errcode is 0, the reply holds an "errmsg" object, reloadRequested is set and an
 * activity is attached. The pager is given an adapter over mFragmentList, which initFragment
 * creates empty and the shown code never fills.
 */
package com.zalsavex.yiqi.fragment.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.home.HomePageSalaryBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.NoScrollViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment2 extends BaseFragment {

    @ViewInject(R.id.vp_home)
    private NoScrollViewPager vp_home;

    // 装ViewPager的ArrayList
    private ArrayList<Fragment> mFragmentList;

    /**
     * ACTION_ADD is the only action this fragment listens for; ACTION_LOAD is only sent.
     */
    private static final String ACTION_ADD = "com.add";
    private static final String ACTION_LOAD = "com.load";

    private List<HomePageSalaryBean> salaryBeans;

    /**
     * Set to true by MyReceiver and never reset in this code, so after the first "add" every
     * successful reply triggers com.load.
     */
    private boolean reloadRequested = false;

    @Override
    public View initView() {

        // Must run before the adapter is built, because PagerAdapter keeps a reference to
        // mFragmentList.
        initFragment();

        view = View.inflate(context, R.layout.page_home_salary, null);
        ViewUtils.inject(this, view);

        // 适配器绑定数据
        PagerAdapter adapter = new PagerAdapter(getFragmentManager(), mFragmentList);
        // With the empty list, getCount is 0 and the pager shows no pages.
        vp_home.setAdapter(adapter);

        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 注册广播接收者
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_ADD);
        MyReceiver receiver = new MyReceiver();
        // A new receiver is registered on each onCreateView call through the BaseFragment helper.
        registerViewReceiver(receiver, intentFilter);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (ACTION_ADD.equals(action)) {
                String stringExtra = intent.getStringExtra("isadd");
                // The sender must include an "isadd" extra; only the exact value "add" starts a
                // reload.
                if (stringExtra.equals("add")) {

                    reloadRequested = true;
                    // Requests page 1 with 10 items, with empty dates and isok filters.
                    getSalary("", 1, 10, "");


                }
            }

        }

    }

    private void initFragment() {

        mFragmentList = new ArrayList<Fragment>();
    }

    @Override
    public void initData() {

    }

    /**
     * 获取工资
     *
     * @param dates
     * @param pageNum
     * @param reqCount
     */
    private void getSalary(final String dates, final int pageNum,
                           final int reqCount, final String isok) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams baseRequestParams = new BaseRequestParams(
                        RequstYQLH.MYSALARY);
                // Reads code and qycode from CacheManager, so a cached login and user bean must
                // exist before a reload is triggered.
                baseRequestParams.addBodyParameter("code", CacheManager
                        .instance().getCode());
                baseRequestParams.addBodyParameter("qycode", CacheManager
                        .instance().getUserBean().getQycode());
                baseRequestParams.addBodyParameter("page", String.valueOf(pageNum));
                baseRequestParams.addBodyParameter("pnum", String.valueOf(reqCount));
                baseRequestParams.addBodyParameter("dates", dates);
                baseRequestParams.addBodyParameter("isok", isok);

                LoginProtocol loginProtocol = new LoginProtocol();
                String load = loginProtocol.load(baseRequestParams);
                Message message = new Message();
                message.what = 1;
                message.obj = load;
                handler.sendMessage(message);
                Log.i("000", "fragment2_load---->" + load);
            }
        });
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // Replaced with a new empty list on every reply.
                    salaryBeans = new ArrayList<HomePageSalaryBean>();
                    String json = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int errcode = jsonObject.getInt("errcode");
                        // The result is unused, but a missing or non-object "errmsg" throws
                        // JSONException here and skips the broadcast even when errcode is 0.
                        jsonObject.getJSONObject("errmsg");

                        if (errcode == 0) {

                            // The reply can arrive after the fragment has detached, when
                            // getActivity() returns null.
                            if (reloadRequested && getActivity() != null) {
                                Intent intent = new Intent();
                                intent.setAction(ACTION_LOAD);
                                intent.putExtra("isload", "load");
                                getActivity().sendBroadcast(intent);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                default:
                    break;
            }
        }
    };

    class PagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> mList = null;

        public PagerAdapter(FragmentManager fm, ArrayList<Fragment> mFragmentList) {
            super(fm);
            // Stores the caller's list itself, not a copy, so the pager sees later changes made to
            // mFragmentList.
            this.mList = mFragmentList;
        }

        @Override
        public Fragment getItem(int arg0) {
            return this.mList.get(arg0);
        }

        /**
         * 获取viewpager中view的个数
         */
        @Override
        public int getCount() {
            // Gives the number of fragments in the list passed to the constructor; for the list
            // from initFragment this is 0.
            return mList.size() == 0 || mList == null ? 0 : mList.size();
        }

    }

}
