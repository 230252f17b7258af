/*
 * Shows the detail of one service application: onCreate reads the types extra, shows a loading
 * dialog and calls applyweal, which fetches the record on a background thread and posts the raw
 * response string to handler. The handler parses it on the UI thread, switches between the data
 * scroll view and the no-data panel, passes the first record to setData and dismisses the dialog.
 * setData fills the text fields and colours a three-step progress timeline from the record's
 * status. When types is "15", setDataType15 then overrides the timeline. The types field is shared
 * by the request and that final check.
 */
package com.zalsavex.yiqi;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.message.MessageServiceApplicationBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.DateUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务申请明细
 * 
 * @typename MessageServiceApplication
 */
public class MessageServiceApplication extends BaseActivity {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.tv_message_service_title)
    private TextView tv_message_service_title; // 服务项目

    @ViewInject(R.id.tv_message_service_money)
    private TextView tv_message_service_money; // 申请金额

    @ViewInject(R.id.tv_message_service_paytype)
    private TextView tv_message_service_paytype; // 支付方式

    @ViewInject(R.id.tv_message_service_tradetime)
    private TextView tv_message_service_tradetime;

    @ViewInject(R.id.tv_message_service_time1)
    private TextView tv_message_service_time1;

    @ViewInject(R.id.tv_message_service_time2)
    private TextView tv_message_service_time2;

    @ViewInject(R.id.tv_message_service_time3)
    private TextView tv_message_service_time3;

    @ViewInject(R.id.tv_message_service_addtime)
    private TextView tv_message_service_addtime;

    @ViewInject(R.id.tv_message_service_tradenum)
    private TextView tv_message_service_tradenum; // 交易单号

    @ViewInject(R.id.tv_message_service_content1)
    private TextView tv_message_service_content1;

    @ViewInject(R.id.tv_message_service_content2)
    private TextView tv_message_service_content2;

    @ViewInject(R.id.tv_message_service_content3)
    private TextView tv_message_service_content3;

    @ViewInject(R.id.iv_message_service_time1)
    private ImageView iv_message_service_time1;

    @ViewInject(R.id.iv_message_service_time2)
    private ImageView iv_message_service_time2;

    @ViewInject(R.id.iv_message_service_time3)
    private ImageView iv_message_service_time3;

    @ViewInject(R.id.view_time1_1)
    private View view_time1_1;

    @ViewInject(R.id.view_time1_2)
    private View view_time1_2;

    @ViewInject(R.id.view_time2_1)
    private View view_time2_1;

    @ViewInject(R.id.view_time2_2)
    private View view_time2_2;

    @ViewInject(R.id.view_time3_1)
    private View view_time3_1;

    @ViewInject(R.id.ll_notdata)
    private LinearLayout ll_notdata;

    @ViewInject(R.id.scrollView_data)
    private ScrollView scrollView_data;

    /**
     * Set once in onCreate from the launching intent; sent as the request's types parameter and
     * compared with "15" at the end of setData.
     */
    private String types;

    /**
     * Created while the activity is constructed on the UI thread, so handleMessage runs there and
     * may touch views; only what == 1, posted by applyweal, is handled.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:

                    String result = (String) msg.obj;
                    try {
                        JSONObject obj = new JSONObject(result);
                        // errcode 0 shows the record and 100 shows the no-data panel; any other
                        // code changes neither view and only closes the dialog below.
                        int errcode = obj.getInt("errcode");
                        if (errcode == 0) {
                            ll_notdata.setVisibility(View.GONE);
                            scrollView_data.setVisibility(View.VISIBLE);
                            JSONArray array = obj.getJSONArray("errmsg");
                            // Only the first element of errmsg is used, even when the array holds
                            // several records.
                            String json = array.getJSONObject(0).toString();
                            Gson gson = new Gson();
                            MessageServiceApplicationBean applicationBean = gson.fromJson(json, MessageServiceApplicationBean.class);
                            setData(applicationBean);
                        } else if (errcode == 100) {
                            ll_notdata.setVisibility(View.VISIBLE);
                            scrollView_data.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sits outside the try so the loading dialog is also closed when parsing
                    // throws JSONException.
                    LoadingManager.getManager().dismissLoadingDialog();
                    break;
            }

        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_service_application);
        // Binds the @ViewInject fields; every view reference used below is null until this runs.
        ViewUtils.inject(this);

        types = getIntent().getStringExtra("types");

        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Shown before the request starts; handler dismisses it once the response arrives.
        LoadingManager.getManager().showLoadingDialog(this);
        applyweal();
    }

    public void setData(MessageServiceApplicationBean applicationBean) {

        tv_message_service_title.setText(applicationBean.title);
        // Shown as a deduction, e.g. money "200" is displayed as "-200".
        tv_message_service_money.setText("-" + applicationBean.money);

        // Each status lights a growing prefix of the three-step timeline: "1" keeps the layout
        // defaults, "2" marks step one, "3" steps one and two, and "4" all three. Any value not
        // listed here also keeps the defaults.
        if (applicationBean.status.equals("1")) {

        } else if (applicationBean.status.equals("2")) {
            view_time1_1.setBackgroundColor(Color.parseColor("#8dc300"));
            view_time1_2.setBackgroundColor(Color.parseColor("#8dc300"));
            iv_message_service_time1.setBackgroundResource(R.drawable.bjjl_btn_right);
            tv_message_service_content1.setTextColor(Color.parseColor("#8dc300"));
        } else if (applicationBean.status.equals("3")) {
            view_time1_1.setBackgroundColor(Color.parseColor("#8dc300"));
            view_time1_2.setBackgroundColor(Color.parseColor("#8dc300"));
            iv_message_service_time1.setImageResource(R.drawable.bjjl_btn_right);

            view_time2_1.setBackgroundColor(Color.parseColor("#8dc300"));
            view_time2_2.setBackgroundColor(Color.parseColor("#8dc300"));
            iv_message_service_time2.setImageResource(R.drawable.bjjl_btn_right);

            tv_message_service_content1.setTextColor(Color.parseColor("#8dc300"));
            tv_message_service_content2.setTextColor(Color.parseColor("#8dc300"));
        } else if (applicationBean.status.equals("4")) {
            view_time1_1.setBackgroundColor(Color.parseColor("#8dc300"));
            view_time1_2.setBackgroundColor(Color.parseColor("#8dc300"));
            iv_message_service_time1.setImageResource(R.drawable.bjjl_btn_right);

            view_time2_1.setBackgroundColor(Color.parseColor("#8dc300"));
            view_time2_2.setBackgroundColor(Color.parseColor("#8dc300"));
            iv_message_service_time2.setImageResource(R.drawable.bjjl_btn_right);

            view_time3_1.setBackgroundColor(Color.parseColor("#8dc300"));
            iv_message_service_time3.setImageResource(R.drawable.bjjl_btn_right);

            tv_message_service_content1.setTextColor(Color.parseColor("#8dc300"));
            tv_message_service_content2.setTextColor(Color.parseColor("#8dc300"));
            tv_message_service_content3.setTextColor(Color.parseColor("#8dc300"));
        } else if (applicationBean.status.equals("5")) { // 失败
            view_time1_1.setBackgroundColor(Color.parseColor("#8dc300"));
            view_time1_2.setBackgroundColor(Color.parseColor("#8dc300"));
            iv_message_service_time1.setImageResource(R.drawable.bjjl_btn_right);

            view_time2_1.setBackgroundColor(Color.parseColor("#8dc300"));
            view_time2_2.setBackgroundColor(Color.parseColor("#8dc300"));
            iv_message_service_time2.setImageResource(R.drawable.bjjl_btn_right);

            view_time3_1.setBackgroundColor(Color.parseColor("#8dc300"));
            iv_message_service_time3.setImageResource(R.drawable.gzdtc_02);

            tv_message_service_content3.setText("申请失败");

            tv_message_service_content1.setTextColor(Color.parseColor("#8dc300"));
            tv_message_service_content2.setTextColor(Color.parseColor("#8dc300"));
            tv_message_service_content3.setTextColor(Color.RED);
        }

        tv_message_service_paytype.setText(applicationBean.paytype);

        // Each timestamp is converted only when non-empty (TextUtils.isEmpty also covers null);
        // otherwise its view keeps whatever text the layout gave it.
        String formats = "yyyy-MM-dd HH:mm";
        if (!TextUtils.isEmpty(applicationBean.tradetime))
            tv_message_service_tradetime.setText(DateUtil.TimeStamp2Date(applicationBean.tradetime, formats));

        if (!TextUtils.isEmpty(applicationBean.time1))
            tv_message_service_time1.setText(DateUtil.TimeStamp2Date(applicationBean.time1, formats));

        if (!TextUtils.isEmpty(applicationBean.time2))
            tv_message_service_time2.setText(DateUtil.TimeStamp2Date(applicationBean.time2, formats));

        if (!TextUtils.isEmpty(applicationBean.time3))
            tv_message_service_time3.setText(DateUtil.TimeStamp2Date(applicationBean.time3, formats));

        if (!TextUtils.isEmpty(applicationBean.addtime))
            tv_message_service_addtime.setText(DateUtil.TimeStamp2Date(applicationBean.addtime, formats));

        tv_message_service_tradenum.setText(applicationBean.tradenum);

        // Runs after the status branch, so it wins. With types "15" and status "5", for example,
        // step three gets the normal icon and highlight colour back, but the failure text set
        // above stays.
        if (types.equals("15")) {
            setDataType15();
        }
    }

    // Types 为15的情况
    public void setDataType15() {
        // Highlights all three steps and their labels regardless of status; it changes only
        // colours and icons, never any text.
        view_time1_1.setBackgroundColor(Color.parseColor("#8dc300"));
        view_time1_2.setBackgroundColor(Color.parseColor("#8dc300"));
        iv_message_service_time1.setImageResource(R.drawable.bjjl_btn_right);

        view_time2_1.setBackgroundColor(Color.parseColor("#8dc300"));
        view_time2_2.setBackgroundColor(Color.parseColor("#8dc300"));
        iv_message_service_time2.setImageResource(R.drawable.bjjl_btn_right);

        view_time3_1.setBackgroundColor(Color.parseColor("#8dc300"));
        iv_message_service_time3.setImageResource(R.drawable.bjjl_btn_right);

        tv_message_service_content1.setTextColor(Color.parseColor("#8dc300"));
        tv_message_service_content2.setTextColor(Color.parseColor("#8dc300"));
        tv_message_service_content3.setTextColor(Color.parseColor("#8dc300"));
    }

    /*
     * 福利明细
     */
    private void applyweal() {

        // The network call runs off the UI thread, and its result reaches the views only through
        // handler.
        AppCommonUtil.runOnSubThread(new Runnable() {

            @Override
            public void run() {

                BaseRequestParams entity = new BaseRequestParams(RequstYQLH.APPLYWEAL);
                // Sends the cached user's code together with the types extra; both are read on the
                // background thread when the request is built.
                entity.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
                entity.addBodyParameter("types", types);
                LoginProtocol loginprotocol = new LoginProtocol();
                String result = loginprotocol.load(entity);

                // what = 1 is the only case handleMessage handles; the raw result string is parsed
                // there, not here.
                Message mg = new Message();
                mg.what = 1;
                mg.obj = result;
                handler.sendMessage(mg);
                Log.i("tbt", "服务申请---->" + result);
            }
        });
    }

}
