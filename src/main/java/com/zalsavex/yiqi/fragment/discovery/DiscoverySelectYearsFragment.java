/*
 * Shows a list of year-range options loaded from the server and reports the user's pick by
 * broadcast before closing the hosting activity. initData clears allaAddressBeans and calls
 * getType("0"), which runs the request on a worker thread and posts the raw reply as message 1 to
 * handler. The handler parses the reply's "errmsg" array into beans, appends them to
 * allaAddressBeans and hands that list to the adapter. A row tap or the reset button sends a
 * broadcast whose action is chosen by the "gotoStr" argument, then finishes the activity.
 */
package com.zalsavex.yiqi.fragment.discovery;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.modul.my.MyEducationAddressBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.MyResumeInfoEduAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择年限Fragment
 *
 */
public class DiscoverySelectYearsFragment extends BaseFragment {

    /**
     * Filled by ViewUtils.inject in initView and null before it, like the other injected views.
     */
    @ViewInject(R.id.tv_my_back)
    private TextView tv_my_back;
    @ViewInject(R.id.lv_myeducation_select)
    private ListView lv_myeducation_select;

    @ViewInject(R.id.tv_success)
    private TextView tv_success;

    // 展示数据的Bean
    private List<MyEducationAddressBean> allaAddressBeans = new ArrayList<MyEducationAddressBean>();

    /**
     * Created in initView; handler calls it when a reply arrives, so initView must run before any
     * server reply is handled.
     */
    private MyResumeInfoEduAdapter adapter;


    @Override
    public View initView() {
        view = View.inflate(context, R.layout.frag_myeducation_select, null);
        // Injection must come before the listeners below, which dereference the injected fields.
        ViewUtils.inject(this, view);

        // 返回按钮
        tv_my_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Going back finishes without any broadcast, so no selection is reported.
                getActivity().finish();
            }
        });

        adapter = new MyResumeInfoEduAdapter(getActivity());
        lv_myeducation_select.setAdapter(adapter);
        lv_myeducation_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes allaAddressBeans directly; this matches the rows because
                // handler gives the adapter this same list.
                MyEducationAddressBean bean = allaAddressBeans.get(position);

                // Expects a "gotoStr" string argument: "1" sends com.discoverySearchSelect1, any
                // other value sends com.discoverySearchSelect2.
                if (getArguments().getString("gotoStr").equals("1")) {
                    Intent intent1 = new Intent();
                    intent1.setAction("com.discoverySearchSelect1");
                    intent1.putExtra("ids", bean.ids);
                    intent1.putExtra("typename", bean.typenames);
                    // Every broadcast from this screen, in both branches and on reset, carries
                    // type "3".
                    intent1.putExtra("type", "3");
                    getActivity().sendBroadcast(intent1);

                    getActivity().finish();

                } else {
                    Intent intent1 = new Intent();
                    intent1.setAction("com.discoverySearchSelect2");
                    intent1.putExtra("ids", bean.ids);
                    intent1.putExtra("type", "3");
                    intent1.putExtra("typename", bean.typenames);
                    getActivity().sendBroadcast(intent1);

                    getActivity().finish();

                }

            }
        });

        // 重选
        tv_success.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same routing as a row tap, but with empty ids and the fixed label 经验 instead of
                // a bean's values.
                if (getArguments().getString("gotoStr").equals("1")) {

                    Intent intent1 = new Intent();
                    intent1.setAction("com.discoverySearchSelect1");
                    intent1.putExtra("ids", "");
                    intent1.putExtra("typename", "经验");
                    intent1.putExtra("type", "3");
                    getActivity().sendBroadcast(intent1);

                    getActivity().finish();

                } else {
                    Intent intent1 = new Intent();
                    intent1.setAction("com.discoverySearchSelect2");
                    intent1.putExtra("ids", "");
                    intent1.putExtra("type", "3");
                    intent1.putExtra("typename", "经验");
                    getActivity().sendBroadcast(intent1);

                    getActivity().finish();

                }

            }
        });

        return view;
    }

    @Override
    public void initData() {

        // Clearing first keeps a repeated initData from appending a second copy of every row,
        // since handler only appends.
        allaAddressBeans.clear();
        getType("0");

    }

    /**
     * 获取展示列表
     *
     * @param id
     */
    private void getType(final String id) {
        // The blocking network load runs off the main thread; its result comes back only through
        // handler.
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams baseRequestParams = new BaseRequestParams(
                        RequstYQLH.GETTYPE);
                baseRequestParams.addBodyParameter("code", "");
                baseRequestParams.addBodyParameter("fid", id);
                // Body is code "", fid set to the given id ("0" from initData) and type "4".
                baseRequestParams.addBodyParameter("type", "4");
                LoginProtocol loginProtocol = new LoginProtocol();
                String load = loginProtocol.load(baseRequestParams);
                Message message = new Message();
                message.what = 1;
                message.obj = load;
                // handler was created with the no-argument Handler constructor during field setup,
                // so it is bound to that thread's looper and handleMessage runs there instead of
                // on this worker.
                handler.sendMessage(message);
                Log.i("333", "年限---->" + load);
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String json = (String) msg.obj;
                    try {
                        // A reply that is not valid JSON throws JSONException, which is printed,
                        // and the list stays unchanged.
                        JSONObject jsonObject = new JSONObject(json);
                        int errcode = jsonObject.getInt("errcode");
                        // Any nonzero errcode is ignored, so the list stays as it was.
                        if (errcode == 0) {
                            JSONArray array = jsonObject.getJSONArray("errmsg");
                            for (int a = 0; a < array.length(); a++) {
                                // Each array element is turned back into a JSON string and parsed
                                // by Gson into a MyEducationAddressBean.
                                JSONObject object = array.getJSONObject(a);
                                String string = object.toString();
                                Gson gson = new Gson();
                                MyEducationAddressBean gradeBean = gson.fromJson(
                                        string, MyEducationAddressBean.class);
                                allaAddressBeans.add(gradeBean);
                            }

                            // The adapter receives the whole accumulated list and then redraws.
                            adapter.notifyList(allaAddressBeans);
                            adapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

            }
        }
    };
}
