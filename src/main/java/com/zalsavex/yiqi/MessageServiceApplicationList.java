/*
 * Lists the current user's service applications and opens the detail screen for the chosen one.
 * onCreate binds the views, installs the adapter and item-click listener, shows a loading dialog
 * and calls serverlist. serverlist fetches on a background thread and posts the response to
 * handler. On the UI thread, the handler appends every record to applicationListBeans, hands that
 * list to the adapter and switches between the list and the no-data panel.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.message.MessageServiceApplicationListBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.MessageServiceApplicationAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务申请列表
 * 
 * @typename MessageServiceApplicationList
 */
public class MessageServiceApplicationList extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.lv_service_application)
    private ListView lv_service_application; // 申请列表

    @ViewInject(R.id.ll_notdata)
    private LinearLayout ll_notdata;

    private MessageServiceApplicationAdapter adapter;

    /**
     * Feeds both the adapter and the click handler, so a row position is used as an index into
     * this list; each successful response appends to it rather than replacing it.
     */
    private List<MessageServiceApplicationListBean> applicationListBeans = new ArrayList<MessageServiceApplicationListBean>();

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:

                    String result = (String) msg.obj;
                    try {
                        JSONObject obj = new JSONObject(result);
                        int errcode = obj.getInt("errcode");
                        if (errcode == 0) {
                            ll_notdata.setVisibility(View.GONE);
                            lv_service_application.setVisibility(View.VISIBLE);
                            JSONArray array = obj.getJSONArray("errmsg");
                            // Every element of errmsg becomes one row, in server order; an empty
                            // array still shows the list view, just with no rows.
                            for (int i = 0; i < array.length(); i++) {
                                String json = array.getJSONObject(i).toString();
                                Gson gson = new Gson();
                                MessageServiceApplicationListBean applicationBean = gson.fromJson(json, MessageServiceApplicationListBean.class);
                                applicationListBeans.add(applicationBean);
                            }

                            // notifyList passes the accumulated list to the adapter, then
                            // notifyDataSetChanged redraws the rows.
                            adapter.notifyList(applicationListBeans);
                            adapter.notifyDataSetChanged();
                        } else if (errcode == 100) {
                            ll_notdata.setVisibility(View.VISIBLE);
                            lv_service_application.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sits after the try so it also runs when parsing throws JSONException.
                    LoadingManager.getManager().dismissLoadingDialog();
                    break;
            }

        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_service_application_list);
        ViewUtils.inject(this);

        iv_back.setOnClickListener(this);

        adapter = new MessageServiceApplicationAdapter(this);
        lv_service_application.setAdapter(adapter);

        lv_service_application.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent intent = new Intent(MessageServiceApplicationList.this, MessageServiceApplication.class);
                    // Forwards only the row's types; the detail screen fetches the full record
                    // itself using that value.
                    intent.putExtra("types", applicationListBeans.get(position).types);
                    startActivity(intent);

                } catch (Exception e) {
                }
            }
        });

        // Must be shown before serverlist starts, because the response handler closes it.
        LoadingManager.getManager().showLoadingDialog(this);
        serverlist();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /*
     * 服务申请列表
     */
    private void serverlist() {
        AppCommonUtil.runOnSubThread(new Runnable() {

            @Override
            public void run() {

                BaseRequestParams entity = new BaseRequestParams(RequstYQLH.SERVERLIST);
                // No filter besides the cached user's code is sent with this request.
                entity.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
                LoginProtocol loginprotocol = new LoginProtocol();
                String result = loginprotocol.load(entity);

                Message mg = new Message();
                mg.what = 1;
                mg.obj = result;
                handler.sendMessage(mg);

                Log.i("tbt", "服务申请列表---->" + result);
            }
        });
    }
}
