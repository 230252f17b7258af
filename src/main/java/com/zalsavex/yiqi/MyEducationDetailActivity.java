/*
 * Loads and lists the details of one education entry, given by the "sid" extra. onCreate sets up
 * the adapter with the "type" extra, shows the progress bar and calls getSchoolDetail.
 * getSchoolDetail posts the server response back through the handler. On errcode 0 the handler
 * maps each element of the "errmsg" array to a MyEducationDetailBean and hands the list to the
 * adapter. The progress bar is hidden in every outcome.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.my.MyEducationDetailBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.MyEducationDetailAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 类的作用：学籍学历详情
 * */
public class MyEducationDetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * The handler uses this what-code to pick out the detail response.
     */
    private static final int MESS_SCHOOLDETAIL = 1;
    @ViewInject(R.id.ll_progress)
    private LinearLayout ll_progress;
    @ViewInject(R.id.tv_my_back)
    private TextView tv_my_back;
    @ViewInject(R.id.lv_myeducation_detail)
    private ListView lv_myeducation_detail;
    @ViewInject(R.id.tv_my_title)
    private TextView tv_my_title;
    /**
     * The "type" extra must be present, because equals is called on it directly; it also goes to
     * the adapter.
     */
    private String type;
    private List<MyEducationDetailBean> allDetailBeans = new ArrayList<MyEducationDetailBean>();
    private MyEducationDetailAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_myeducation_detail);
        ViewUtils.inject(this);
        tv_my_back.setOnClickListener(this);
        Intent intent = getIntent();
        // sid is sent to the server unchanged as the "sid" body parameter.
        String sid = intent.getStringExtra("sid");
        type = intent.getStringExtra("type");
        if(type.equals("2")){
            tv_my_title.setText("学历学籍");
        }
        adapter = new MyEducationDetailAdapter(this,type);
        lv_myeducation_detail.setAdapter(adapter);
        ll_progress.setVisibility(View.VISIBLE);
        getSchoolDetail(sid);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_my_back:
                finish();
                break;
        }
    }

    /**
     * sid is final so the anonymous Runnable can capture it.
     */
    private void getSchoolDetail(final String sid) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                // The request is sent with the cached code and the sid, and protocol.load blocks
                // on the network call, so it runs on a background thread.
                BaseRequestParams params = new BaseRequestParams(RequstYQLH.SCHOOLDETAIL);
                params.addBodyParameter("code", CacheManager.instance().getCode());
                params.addBodyParameter("sid", sid);
                LoginProtocol protocol = new LoginProtocol();
                String response = protocol.load(params);
                Message message = new Message();
                message.what = MESS_SCHOOLDETAIL;
                message.obj = response;
                // The response goes back to the main thread through the handler, since views may
                // only be updated there.
                handler.sendMessage(message);
                Log.i("333", "学历列表---->" + response);
            }
        });
    }
    /**
     * Built during activity construction, so this Handler runs its messages on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESS_SCHOOLDETAIL:
                    String response = (String) msg.obj;
                    try {
                        JSONObject object = new JSONObject(response);
                        int errcode = object.getInt("errcode");
                        // Only errcode 0 fills the list. Any other code, or a JSON parse failure,
                        // leaves the list empty, and this screen has no separate no-data view.
                        if (errcode == 0) {
                            JSONArray details = object.getJSONArray("errmsg");
                            for (int i = 0; i < details.length(); i++) {
                                String itemJson = details.getJSONObject(i).toString();
                                MyEducationDetailBean bean = new Gson().fromJson(itemJson, MyEducationDetailBean.class);
                                // allDetailBeans is never cleared because the details are loaded
                                // once per activity instance.
                                allDetailBeans.add(bean);
                            }
                            adapter.notifyList(allDetailBeans);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //隐藏进度条
                    ll_progress.setVisibility(View.GONE);
                    break;
            }
        }
    };
}
