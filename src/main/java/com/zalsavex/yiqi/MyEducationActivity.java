/*
 * Shows the user's education entries as a list fetched from the server and reloads that list when
 * other screens report changes. onCreate registers three receivers, reads the "type" and "resume"
 * extras, shows the progress bar and starts getSchoolList, which loads on a background thread and
 * posts the raw response to the handler. The handler parses the response on the main thread, fills
 * allEducationBeans and hands the list to the adapter. Each receiver branch clears
 * allEducationBeans before calling getSchoolList again, so the list is replaced rather than
 * appended to. The isload and isAddImage flags are shared across broadcasts.
 */
package com.zalsavex.yiqi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.my.MyEducationBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.MyEducationListviewAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 类的作用：我的教育经历/的学历学籍
 * */
public class MyEducationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Action strings for the three receivers; a sender must use exactly the same string, or the
     * broadcast never reaches this screen.
     */
    private static final String ACTION_ADDEDUCATION = "com.education";
    private static final String ACTION_IMAGE = "com.image";
    private static final String ACTION_DELETE = "com.educationdelete";
    /**
     * The handler uses this what-code to pick out the list response.
     */
    private static final int MESS_SCHOOLLIST = 1;
    @ViewInject(R.id.tv_my_back)
    private TextView tv_my_back;
    @ViewInject(R.id.tv_my_add)
    private TextView tv_my_add;
    @ViewInject(R.id.tv_my_title)
    private TextView tv_my_title;
    @ViewInject(R.id.lv_myeducation)
    private ListView lv_myeducation;
    @ViewInject(R.id.ll_progress)
    private LinearLayout ll_progress;
    @ViewInject(R.id.ll_not_data)
    private LinearLayout ll_not_data;
    /**
     * type is sent to the server, passed on to the add screen, and when it is "2" it switches the
     * title. A non-empty resume makes every reload also send a "com.resume" broadcast.
     */
    private String type, resume;
    private MyEducationListviewAdapter adapter;
    /**
     * Holds the parsed entries. The handler only appends to it, so every reload path clears it
     * first.
     */
    private List<MyEducationBean> allEducationBeans = new ArrayList<MyEducationBean>();
    /**
     * Both start as "" so the equals checks in the receiver can run before either broadcast has
     * arrived.
     */
    private String  isload="",isAddImage="";
    /**
     * Three separate instances, each registered for one action; all three are unregistered in
     * onDestroy.
     */
    private MyReceiver myReceiver1, myReceiver2, myReceiver3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_myeducation);
        ViewUtils.inject(this);
        // 添加了广播接收者
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction(ACTION_ADDEDUCATION);
        myReceiver1 = new MyReceiver();
        registerReceiver(myReceiver1, intentFilter1);
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction(ACTION_IMAGE);
        myReceiver2 = new MyReceiver();
        registerReceiver(myReceiver2, intentFilter2);
        IntentFilter intentFilter3 = new IntentFilter();
        intentFilter3.addAction(ACTION_DELETE);
        myReceiver3 = new MyReceiver();
        registerReceiver(myReceiver3, intentFilter3);
        tv_my_back.setOnClickListener(this);
        tv_my_add.setOnClickListener(this);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        // Callers must supply the "type" extra, because equals is called on it directly.
        if (type.equals("2")) {
            tv_my_title.setText("学历学籍");
        }
        resume = intent.getStringExtra("resume");
        // The progress bar stays visible until the handler hides it after the response.
        ll_progress.setVisibility(View.VISIBLE);
        adapter = new MyEducationListviewAdapter(this);
        lv_myeducation.setAdapter(adapter);
        getSchoolList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the three registerReceiver calls in onCreate, so no receiver stays registered
        // after the activity is destroyed.
        unregisterReceiver(myReceiver1);
        unregisterReceiver(myReceiver2);
        unregisterReceiver(myReceiver3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_my_back:
                finish();
                break;
            case R.id.tv_my_add:
                // The add screen receives the same type this list was loaded with.
                Intent intent = new Intent(this, MyEducationAddActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
                break;
        }
    }

    // 获取学校列表
    private void getSchoolList() {
        // protocol.load is a blocking network call, so it runs off the main thread, and the result
        // comes back through the handler because views may only be touched on the main thread.
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams(RequstYQLH.SCHOOLLIST);
                // Every request carries the code cached in CacheManager, together with the current
                // type.
                params.addBodyParameter("code", CacheManager.instance().getCode());
                params.addBodyParameter("type", type);
                LoginProtocol protocol = new LoginProtocol();
                String response = protocol.load(params);
                Message message = new Message();
                message.what = MESS_SCHOOLLIST;
                message.obj = response;
                handler.sendMessage(message);
                Log.i("333", "学籍学历列表---->" + response);
            }
        });
    }

    /**
     * This Handler takes no Looper argument, so it binds to the thread that builds it; field
     * initialisers run during activity construction on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESS_SCHOOLLIST:
                    // errcode 0 means errmsg holds the array of entries, and 100 (no entries left)
                    // empties the list and shows the no-data view. Any other code leaves both views
                    // unchanged. The progress bar hides in every case, including a JSON parse
                    // failure.
                    String response = (String) msg.obj;
                    try {
                        JSONObject object = new JSONObject(response);
                        int errcode = object.getInt("errcode");
                        if (errcode == 0) {
                            // Each array element is converted back to a JSON string and mapped by
                            // Gson onto a MyEducationBean.
                            JSONArray educts = object.getJSONArray("errmsg");
                            for (int i = 0; i < educts.length(); i++) {
                                String itemJson = educts.getJSONObject(i).toString();
                                MyEducationBean bean = new Gson().fromJson(itemJson, MyEducationBean.class);
                                allEducationBeans.add(bean);
                            }
                            adapter.notifyList(allEducationBeans);
                            adapter.notifyDataSetChanged();
                            ll_not_data.setVisibility(View.GONE);
                        } else if (errcode == 100) {
                            adapter.notifyList(allEducationBeans);
                            adapter.notifyDataSetChanged();
                            ll_not_data.setVisibility(View.VISIBLE);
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
    /**
     * The class is inner, not static, so each instance reads and writes the activity's fields and
     * views directly.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_ADDEDUCATION.equals(action)) {
                Log.i("xxx", "language执行了");
                isload=intent.getStringExtra("iseducation");
                // A reload needs both flags. For example, if "iseducation"="load" arrives while
                // isAddImage is still "", nothing happens; a later "com.image" with "success" then
                // triggers the reload. The flags are never reset, so after that, any further
                // "load" on either action reloads at once.
                if (isload.equals("load")&& isAddImage.equals("success")) {
                    ll_progress.setVisibility(View.VISIBLE);
                    // Cleared before the request so the handler's appends rebuild the list instead
                    // of duplicating entries.
                    allEducationBeans.clear();
                    getSchoolList();
                    // Only when the screen was opened with a resume extra does it tell other
                    // listeners, through "com.resume" with addResume=load, to refresh as well.
                    if (!TextUtils.isEmpty(resume)) {
                        Intent intent1 = new Intent();
                        intent1.setAction("com.resume");
                        intent1.putExtra("addResume", "load");
                        context.sendBroadcast(intent1);
                        Log.i("ere","执行发送！");
                    }
                }
            } else if(ACTION_IMAGE.equals(action)){
                Log.i("xxx", "addimage执行了");
                isAddImage =intent.getStringExtra("isAddImage");
                if (isload.equals("load") && isAddImage.equals("success")) {
                    ll_progress.setVisibility(View.VISIBLE);
                    allEducationBeans.clear();
                    getSchoolList();
                    if (!TextUtils.isEmpty(resume)) {
                        Intent intent1 = new Intent();
                        intent1.setAction("com.resume");
                        intent1.putExtra("addResume", "load");
                        context.sendBroadcast(intent1);
                        Log.i("trt","执行发送！");
                    }
                }
            }else if(ACTION_DELETE.equals(action)){
                String delete=intent.getStringExtra("delete");
                // Unlike the add path, a delete needs only this one broadcast with "load" to
                // reload.
                if(delete.equals("load")){
                    ll_progress.setVisibility(View.VISIBLE);
                    allEducationBeans.clear();
                    getSchoolList();
                    if (!TextUtils.isEmpty(resume)) {
                        Intent intent1 = new Intent();
                        intent1.setAction("com.resume");
                        intent1.putExtra("addResume", "load");
                        context.sendBroadcast(intent1);
                        Log.i("trt","执行发送！");
                    }
                }

            }
        }
    }
}
