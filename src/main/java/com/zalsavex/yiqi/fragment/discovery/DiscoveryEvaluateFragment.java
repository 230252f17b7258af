/*
 * Hosts the company evaluation page, where three radio tabs swap child list fragments in
 * layout_content and a summary request fills in the tab counts, a company figure and the evaluate
 * button. initView reads "comCode" and "qyid" from its arguments and hands them on as "qycode" and
 * "qyid" to each child it creates lazily. It adds the all-evaluations child first, which makes it
 * currentFragment. initData and the evaluate-company broadcast call getRemarkList for one item of
 * page 1 with type "1", and the worker thread posts the reply to the handler. The handler stores
 * isremark, goodnum, badnum and companyname and updates the button and the tab labels.
 */
package com.zalsavex.yiqi.fragment.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.DiscoveryEvaluateCompanyActivity;
import com.zalsavex.yiqi.DiscoveryMyEvaluateActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.discovery.DiscoveryCompanyBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.LoginTipCustomDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryEvaluateFragment extends BaseFragment implements View.OnClickListener {


    @ViewInject(R.id.rb_all)
    private RadioButton rb_all;
    @ViewInject(R.id.rb_good)
    private RadioButton rb_good;
    @ViewInject(R.id.rb_bad)
    private RadioButton rb_bad;
    @ViewInject(R.id.layout_content)
    private LinearLayout layout_content;

    /**
     * The child now visible in layout_content; addOrShowFragment hides it before showing another,
     * so it must be set before any tab is clicked.
     */
    private Fragment currentFragment;
    // 全部
    private Fragment allFragment;
    // 好评
    private Fragment goodFragment;
    // 差评
    private Fragment badFragment;
    /**
     * Indicator views beside the radio tabs: a click sets the chosen tab's one to green and the
     * other two to white.
     */
    @ViewInject(R.id.tv_all)
    private TextView tv_all;
    @ViewInject(R.id.tv_good)
    private TextView tv_good;
    @ViewInject(R.id.tv_bad)
    private TextView tv_bad;

    @ViewInject(R.id.tv_discovery_num)
    private TextView tv_discovery_num;
    @ViewInject(R.id.iv_jilu)
    private ImageView iv_jilu;
    @ViewInject(R.id.tv_evaluate)
    private TextView tv_evaluate;

    private String qycode;
    private String qyid;
    private String isremark = "";
    private String goodnum = "0";
    private String badnum = "0";
    /**
     * Stays empty until a reply fills it, and that empty value is what the evaluation screen
     * receives if the button is clicked first.
     */
    private String companyname = "";

    @Override
    public View initView() {
        view = View.inflate(context, R.layout.page_discovery_evaluate, null);
        ViewUtils.inject(this, view);
        rb_all.setOnClickListener(this);
        rb_good.setOnClickListener(this);
        rb_bad.setOnClickListener(this);
        tv_evaluate.setOnClickListener(this);
        iv_jilu.setOnClickListener(this);
        Bundle bundle = getArguments();
        // The incoming key is "comCode", but children get the same value under "qycode", the key
        // they read.
        qycode = bundle.getString("comCode");
        qyid = bundle.getString("qyid");
        // allFragment is a field, so it is created once; the isAdded check below keeps that
        // instance from being added to the container twice.
        if (allFragment == null) {
            allFragment = new DiscoveryEvaluateAllFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putString("qycode", qycode);
            bundle1.putString("qyid", qyid);
            allFragment.setArguments(bundle1);
        }
        // 添加fragment
        if (!allFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().add(R.id.layout_content, allFragment).commit();
            // This is the only place currentFragment is first set, and if allFragment is already
            // added the previous value is kept.
            currentFragment = allFragment;
        }
        return view;
    }

    @Override
    public void initData() {
        // Page 1 with one item, because the handler reads only the summary fields (counts,
        // isremark, data1) from the reply.
        getRemarkList(1, 1);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_evaluate:
                // Only logged-in users reach the evaluation screen and others see the login prompt
                // dialog. The extras are companyname from the last reply, qyid under the key
                // "qyId", and goback "0".
                if (cacheManager.isLogin()) {
                    Intent intent = new Intent(getActivity(), DiscoveryEvaluateCompanyActivity.class);
                    intent.putExtra("companyname", companyname);
                    intent.putExtra("qyId", qyid);
                    intent.putExtra("goback", "0");
                    startActivity(intent);
                } else {
                    LoginTipCustomDialog.loginDialogShow(context);
                }
                break;
            case R.id.rb_all:
                tv_all.setBackgroundColor(Color.parseColor("#8dc300"));
                tv_good.setBackgroundColor(Color.parseColor("#FFFFFF"));
                tv_bad.setBackgroundColor(Color.parseColor("#FFFFFF"));
                // Each tab creates its child on the first click with the same two keys and reuses
                // it afterwards, so switching back shows the existing instance instead of adding a
                // new one.
                if (allFragment == null) {
                    allFragment = new DiscoveryEvaluateAllFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("qycode", qycode);
                    bundle.putString("qyid", qyid);
                    allFragment.setArguments(bundle);
                }
                // For the tab that is already current this returns at once, and the transaction it
                // was given is never committed.
                addOrShowFragment(getChildFragmentManager().beginTransaction(), allFragment);
                break;
            case R.id.rb_good:
                tv_all.setBackgroundColor(Color.parseColor("#FFFFFF"));
                tv_good.setBackgroundColor(Color.parseColor("#8dc300"));
                tv_bad.setBackgroundColor(Color.parseColor("#FFFFFF"));
                if (goodFragment == null) {
                    goodFragment = new DiscoveryEvaluateGoodFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("qycode", qycode);
                    bundle.putString("qyid", qyid);
                    goodFragment.setArguments(bundle);
                }
                addOrShowFragment(getChildFragmentManager().beginTransaction(), goodFragment);
                break;
            case R.id.rb_bad:
                tv_all.setBackgroundColor(Color.parseColor("#FFFFFF"));
                tv_good.setBackgroundColor(Color.parseColor("#FFFFFF"));
                tv_bad.setBackgroundColor(Color.parseColor("#8dc300"));
                if (badFragment == null) {
                    badFragment = new DiscoveryEvaluateBadFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("qycode", qycode);
                    bundle.putString("qyid", qyid);
                    badFragment.setArguments(bundle);
                }
                addOrShowFragment(getChildFragmentManager().beginTransaction(), badFragment);
                break;
            case R.id.iv_jilu:
                // Opens DiscoveryMyEvaluateActivity with no extras and, unlike tv_evaluate, with
                // no login check.
                Intent intent = new Intent(getActivity(), DiscoveryMyEvaluateActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    /**
     * 切换界面
     *
     * @param transaction
     * @param fragment
     */
    private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {
        // Reference comparison: clicking the visible tab again returns before the transaction is
        // used.
        if (currentFragment == fragment)
            return;
        // Both branches hide the current child first so only the newly chosen one stays visible.
        // commit is asynchronous, so the swap applies after this method returns.
        if (!fragment.isAdded()) { // 如果当前fragment未被添加，则添加到FragmentTransaction,隐藏当前fragment，显示新的fragment
            transaction.hide(currentFragment).add(R.id.layout_content, fragment).commit();
        } else {
            transaction.hide(currentFragment).show(fragment).commit();
        }
        // Updated after the commit so the next switch hides this child.
        currentFragment = fragment;
    }

    /**
     * The bad-list child listens for the same action, so one broadcast refreshes both.
     */
    private static final String ACTION_EVALUATECOMPANY = "com.evaluateCompany";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //评价企业广播接收者
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_EVALUATECOMPANY);
        // Registered through the base class each time onCreateView runs, ahead of building the
        // base view.
        registerViewReceiver(new MyReceiver(), intentFilter);
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * The no-argument Handler delivers on the looper of the thread that created the fragment,
     * where the labels and button can be changed.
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
                        // A nonzero errcode leaves every label, the button and the stored fields
                        // as they were.
                        if (errcode == 0) {
                            // getString throws if any of these three keys is missing, which jumps
                            // to the outer catch before the button or counts change.
                            isremark = jsonObject.getString("isremark");
                            goodnum = jsonObject.getString("goodnum");
                            badnum = jsonObject.getString("badnum");
                            // data1 is optional: a missing object or a Gson failure is swallowed,
                            // companyname and tv_discovery_num keep their old values, and the
                            // button and counts are still updated.
                            try {
                                String data1 = jsonObject.getJSONObject("data1").toString();
                                DiscoveryCompanyBean companyBean = new Gson().fromJson(data1, DiscoveryCompanyBean.class);
                                companyname = companyBean.companyname;
                                tv_discovery_num.setText(companyBean.num3);
                            } catch (Exception e) {

                            }

                            // isremark "1" greys the button, shows the already-evaluated text and
                            // makes it unclickable. Any other value restores the orange, clickable
                            // evaluate button, so a later reply can switch it either way.
                            if (isremark.equals("1")) {
                                tv_evaluate.setBackgroundColor(Color.parseColor("#828282"));
                                tv_evaluate.setText("已评价");
                                tv_evaluate.setClickable(false);
                            } else {
                                tv_evaluate.setBackgroundColor(Color.parseColor("#F77705"));
                                tv_evaluate.setText("我要评价");
                                tv_evaluate.setClickable(true);
                            }
                            // The all tab shows the sum of both counts: goodnum "3" and badnum "2"
                            // give 全部(5), 满意(3) and 不满意(2). Both values must parse as decimal
                            // integers for this line to complete.
                            rb_all.setText("全部(" + (Integer.parseInt(goodnum) + Integer.parseInt(badnum)) + ")");
                            rb_good.setText("满意(" + goodnum + ")");
                            rb_bad.setText("不满意(" + badnum + ")");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;

            }
        }

        ;
    };

    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //企业评价广播接收者
            if (ACTION_EVALUATECOMPANY.equals(action)) {
                // Re-reads the summary after the broadcast so the counts and the button reflect
                // the new evaluation; the tab children are not touched here.
                getRemarkList(1, 1);
            }
        }
    }

    /**
     * Same worker-thread pattern as the bad-list child, differing only in types "1" here versus
     * "2" there and in the page values its callers pass, which are always 1 and 1.
     */
    private void getRemarkList(final int pageNum, final int reqCount) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.REMARKLIST);
                baseRequestParams.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
                baseRequestParams.addBodyParameter("qycode", qycode);
                baseRequestParams.addBodyParameter("qyid", qyid);
                baseRequestParams.addBodyParameter("types", "1");
                baseRequestParams.addBodyParameter("page", String.valueOf(pageNum));
                baseRequestParams.addBodyParameter("pnum", String.valueOf(reqCount));
                LoginProtocol loginProtocol = new LoginProtocol();
                // load waits on the network, which is why this runs off the handler's thread; the
                // reply string is then sent to the handler with what set to 1.
                String load = loginProtocol.load(baseRequestParams);
                Message message = new Message();
                message.what = 1;
                message.obj = load;
                handler.sendMessage(message);
                Log.i("lnl", "企业评价详情" + load);
            }
        });
    }
}
