/*
 * Lists the language kinds for MyLanguageTalentAddActivity. It uses the same GETTYPE2 request as
 * the grade list, but with fid fixed at "0". Nothing loads at start. Calling setIds(position)
 * clears the list, stores the position and starts the request on a worker thread. The main-thread
 * handler adds the errcode 0 entries and passes them with the position to the adapter.
 */
package com.zalsavex.yiqi.fragment.my;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MyLanguageTalentAddActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.my.MyLanguageTypeBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.MyLanguageTypeListviewAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLanguageTypeFragment extends BaseFragment implements
        OnClickListener {
    private MyLanguageTypeListviewAdapter adapter;
    @ViewInject(R.id.lv_mylanguage)
    private ListView lv_mylanguage;
    @ViewInject(R.id.tv_my_back)
    private TextView tv_my_back;
    private List<MyLanguageTypeBean> allTypeBeans = new ArrayList<MyLanguageTypeBean>();
    /**
     * Stays -1 until setIds runs, and it is passed to the adapter alongside the list.
     */
    private int position = -1;

    @Override
    public View initView() {
        view = View.inflate(context, R.layout.frag_mylanguage_type, null);
        // 注入view和事件
        ViewUtils.inject(this, view);
        tv_my_back.setOnClickListener(this);
        adapter = new MyLanguageTypeListviewAdapter(getActivity());
        lv_mylanguage.setAdapter(adapter);

        return view;
    }

    @Override
    public void initData() {

    }

    /**
     * Clearing comes first because the handler appends parsed entries to allTypeBeans instead of
     * replacing them.
     */
    public void setIds(int position) {
        allTypeBeans.clear();
        this.position = position;
        // 查询语言种类
        getType();
    }

    @Override
    public void onClick(View v) {
        MyLanguageTalentAddActivity activity = (MyLanguageTalentAddActivity) getActivity();
        // This cast runs on every click, before the switch, so fragment 0 of the activity must be
        // a MyLanguageAddFragment.
        MyLanguageAddFragment frag = (MyLanguageAddFragment) activity
                .getFragment().get(0);
        switch (v.getId()) {
            case R.id.tv_my_back:
                activity.showTab(0);
                break;

            default:
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String json = (String) msg.obj;
                    // 解析数据
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int errcode = jsonObject.getInt("errcode");
                        // Only errcode 0 refreshes the adapter. Other codes and parse errors leave
                        // it showing whatever it last received.
                        if (errcode == 0) {
                            JSONArray array = jsonObject.getJSONArray("errmsg");
                            for (int i = 0; i < array.length(); i++) {
                                String string = array.getJSONObject(i)
                                        .toString();
                                MyLanguageTypeBean languageTypeBean = new Gson()
                                        .fromJson(string,
                                                MyLanguageTypeBean.class);
                                allTypeBeans.add(languageTypeBean);
                            }
                            adapter.notifyList(allTypeBeans, position);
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

    private void getType() {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams(
                        RequstYQLH.GETTYPE2);
                params.addBodyParameter("code", CacheManager.instance()
                        .getCode());
                // fid "0" is the fixed value here, while MyLanguageGradeFragment sends a chosen id
                // in the same field.
                params.addBodyParameter("fid", "0");
                params.addBodyParameter("type", "1");

                LoginProtocol protocol = new LoginProtocol();
                String json = protocol.load(params);
                Message message = new Message();
                message.what = 1;
                message.obj = json;
                handler.sendMessage(message);
                Log.i("333", "语言种类---->" + json);
            }
        });
    }
}
