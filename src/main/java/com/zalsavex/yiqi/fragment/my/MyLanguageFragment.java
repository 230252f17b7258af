/*
 * Shows the resume's language-ability entries in a list. Each load sends the BOOKLIST request with
 * the cached code and type "1" on a worker thread, and the response comes back to a main-thread
 * Handler that parses it. Three broadcast receivers listen for add, image-upload and delete
 * signals. The add and image signals reload the list only after both a "load" flag and a "success"
 * flag have arrived, in either order. After any reload started by a broadcast, a "com.resume"
 * broadcast with types "2" is sent if a "resume" argument was supplied.
 */
package com.zalsavex.yiqi.fragment.my;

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
import android.widget.ListView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.my.MyLanguageBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.MyLanguageListviewAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的简历--语言能力
 */
public class MyLanguageFragment extends BaseFragment{
    private static final String ACTION_ADDLANGUAGE = "com.language";
    private static final String ACTION_IMAGE = "com.image";
    private static final String ACTION_DELETE = "com.languagedelete";
    @ViewInject(R.id.lv_myeducation)
    private ListView lv_myeducation;
    /**
     * Shared between the receiver and the handler: the handler only appends to it, so every reload
     * path clears it first to avoid duplicate rows.
     */
    private List<MyLanguageBean> alLanguageBeans = new ArrayList<MyLanguageBean>();
    private MyLanguageListviewAdapter adapter;
    /**
     * The add and image signals each set one of these two fields, and a reload fires only once
     * both hold their expected values. Both are then reset to "" so the next pair has to arrive
     * again.
     */
    private String isload = "";
    private String isAddImage = "";
    /**
     * Read from the fragment arguments; a non-empty value is what makes each broadcast-driven
     * reload also notify "com.resume".
     */
    private String resume;

    @Override
    public View initView() {
        view = View.inflate(context, R.layout.frag_myeducation, null);
        ViewUtils.inject(this, view);
        adapter = new MyLanguageListviewAdapter(getActivity());
        lv_myeducation.setAdapter(adapter);
        //获取activity传来数据
        resume = getArguments().getString("resume");
        return view;
    }
    @Override
    public void initData() {
        // The first load has no clear before it, so it relies on the list still being empty when
        // the fragment starts.
        getBookList();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //广播，接收刷新信号
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_ADDLANGUAGE);
        // Each action gets its own MyReceiver instance, but all three are inner-class instances
        // that read and write the same fragment fields.
        registerViewReceiver(new MyReceiver(), filter);

        //接收图片上传成功信号
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(ACTION_IMAGE);
        registerViewReceiver(new MyReceiver(), filter2);
        //删除成功发送信号
        IntentFilter filter3 = new IntentFilter();
        filter3.addAction(ACTION_DELETE);
        registerViewReceiver(new MyReceiver(), filter3);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    //我的简历--语言--刷新
    class MyReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(ACTION_ADDLANGUAGE.equals(action)){
                // The sender must include the "islanguage" extra, because its value is compared
                // with "load" just below.
                isload = intent.getStringExtra("islanguage");
                Log.i("xxx","language执行了");
                // Example: the add signal arrives with "load" while isAddImage is still "", so
                // nothing happens. Later the image signal brings "success", the test passes there,
                // and the list reloads once.
                if(isload.equals("load") && isAddImage.equals("success")){
                    isload = "";
                    isAddImage = "";
                    alLanguageBeans.clear();
                    getBookList();
                    if(!TextUtils.isEmpty(resume)){
                        Intent intent2 = new Intent();
                        intent2.setAction("com.resume");
                        intent2.putExtra("addResume", "load");
                        intent2.putExtra("types", "2");
                        context.sendBroadcast(intent2);
                        Log.i("language", "执行发送1！");
                    }
                }
            }else if(ACTION_IMAGE.equals(action)){
                // Same join as the add branch, seen from the other side: this branch records the
                // image result and fires when "load" is already stored.
                isAddImage = intent.getStringExtra("isAddImage");
                Log.i("xxx","addimage执行了");
                if(isload.equals("load") && isAddImage.equals("success")){
                    isload = "";
                    isAddImage = "";
                    alLanguageBeans.clear();
                    getBookList();
                    if(!TextUtils.isEmpty(resume)){
                        Intent intent2 = new Intent();
                        intent2.setAction("com.resume");
                        intent2.putExtra("addResume", "load");
                        intent2.putExtra("types", "2");
                        context.sendBroadcast(intent2);
                        Log.i("language", "执行发送2！");
                    }
                }
            }else if(ACTION_DELETE.equals(action)){
                //删除完成刷新列表发送信号
                String delete = intent.getStringExtra("delete");
                // Deletion reloads at once, without waiting for the image flag, and it leaves
                // isload and isAddImage untouched.
                if(delete.equals("load")){
                    alLanguageBeans.clear();
                    getBookList();
                    if(!TextUtils.isEmpty(resume)){
                        Intent intent2 = new Intent();
                        intent2.setAction("com.resume");
                        intent2.putExtra("addResume", "load");
                        intent2.putExtra("types", "2");
                        context.sendBroadcast(intent2);
                        Log.i("trt", "执行发送！");
                    }
                }
            }

        }

    }
    /**
     * 语言能力列表
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // what 1 is the only message type posted, by getBookList, and its obj carries the raw
            // response string.
            switch (msg.what) {
                case 1:
                    String json = (String) msg.obj;
                    //解析数据
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int errcode = jsonObject.getInt("errcode");
                        // errcode 0 fills the list from the "errmsg" array, and errcode 100 (no
                        // entries left) empties it. Any other code leaves the list unchanged, and
                        // a parse failure is only printed.
                        if(errcode == 0){
                            JSONArray array = jsonObject.getJSONArray("errmsg");
                            for (int i = 0; i < array.length(); i++) {
                                // Each array element is turned back into a JSON string and then
                                // mapped by Gson onto MyLanguageBean.
                                String string = array.getJSONObject(i).toString();
                                MyLanguageBean languageBean = new Gson().fromJson(string, MyLanguageBean.class);
                                alLanguageBeans.add(languageBean);
                            }
                            adapter.notifyList(alLanguageBeans);
                            adapter.notifyDataSetChanged();

                        }else if(errcode == 100){
                            adapter.notifyList(alLanguageBeans);
                            adapter.notifyDataSetChanged();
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

    private void getBookList() {
        // protocol.load blocks until the response returns, so it runs off the main thread. The
        // result is then posted to the handler so the adapter is only touched on the handler's
        // thread.
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams(RequstYQLH.BOOKLIST);
                params.addBodyParameter("code", CacheManager.instance().getCode());
                // Type "1" is the same value the grade and type fragments send with their GETTYPE2
                // requests.
                params.addBodyParameter("type", "1");
                LoginProtocol protocol = new LoginProtocol();
                String json = protocol.load(params);
                Message message = new Message();
                message.what = 1;
                message.obj = json;
                handler.sendMessage(message);
                Log.i("333","语言列表---->"+json);
            }
        });
    }
}
