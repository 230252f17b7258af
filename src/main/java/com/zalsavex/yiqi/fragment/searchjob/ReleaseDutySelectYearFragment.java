/*
 * Work-experience picker shown inside ReleasePushDutyActivity. initData empties allaAddressBeans
 * and calls getType with fid "0". That builds a GETTYPE request with type "4" inside a Runnable
 * given to AppCommonUtil.runOnSubThread and hands the raw response to handler as message 1. The
 * handler parses the JSON, appends one MyEducationAddressBean per array element and passes the
 * list to the adapter. Tapping a row sends that bean's typenames and ids to the fragment at index
 * 0 of the activity and asks the activity to show tab 0. The back text view switches tab without
 * choosing.
 */
package com.zalsavex.yiqi.fragment.searchjob;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReleasePushDutyActivity;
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
 * 工作年限选择
 *
 */
public class ReleaseDutySelectYearFragment extends BaseFragment {


    @ViewInject(R.id.lv_myeducation_select)
    private ListView lv_myeducation_select;

    @ViewInject(R.id.tv_my_back)
    private TextView tv_my_back;

    private MyResumeInfoEduAdapter adapter;

    // 获取数据
    private List<MyEducationAddressBean> allaAddressBeans = new ArrayList<MyEducationAddressBean>();

    @Override
    public View initView() {
        view = View.inflate(context, R.layout.frag_myeducation_select, null);
        ViewUtils.inject(this, view);

        tv_my_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ReleasePushDutyActivity activity = (ReleasePushDutyActivity) getActivity();
                activity.showTab(0);
            }
        });
        adapter = new MyResumeInfoEduAdapter(getActivity());
        lv_myeducation_select.setAdapter(adapter);

        lv_myeducation_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes allaAddressBeans directly, so it matches the tapped row only
                // while the adapter shows this same list in the same order.
                MyEducationAddressBean gradeBean = allaAddressBeans.get(position);
                ReleasePushDutyActivity activity = (ReleasePushDutyActivity) getActivity();
                ReleasePushDutyFragment fragment = (ReleasePushDutyFragment) activity.getFragment().get(0);
                fragment.setYears(gradeBean.typenames, gradeBean.ids);
                activity.showTab(0);
            }
        });

        return view;

    }

    @Override
    public void initData() {
        // Each initData starts from an empty list, and the handler appends the new response to it
        // later.
        allaAddressBeans.clear();
        getType("0");
    }


    /**
     * 网络请求结果处理
     */

    private Handler handler = new Handler() {

        // The no-argument constructor binds the handler to the Looper of the thread that
        // constructs the fragment, so parsing and adapter updates run there. Unlike the salary
        // picker, no loading dialog is shown or dismissed, and every parsed entry is kept.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String json = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int errcode = jsonObject.getInt("errcode");
                        // A non-zero errcode or a JSONException leaves the list and adapter as
                        // they were.
                        if (errcode == 0) {

                            // 数据请求成功
                            JSONArray array = jsonObject.getJSONArray("errmsg");
                            for (int i = 0; i < array.length(); i++) {
                                String string = array.getJSONObject(i).toString();
                                Gson gson = new Gson();
                                MyEducationAddressBean gradeBean = gson.fromJson(string, MyEducationAddressBean.class);
                                allaAddressBeans.add(gradeBean);
                            }
                            // 传递数据
                            adapter.notifyList(allaAddressBeans);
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

    /**
     * 年限类型请求
     */
    private void getType(final String id) {
        // id is sent as the fid body field, and the only caller here passes "0". code goes out
        // empty and type is "4".
        AppCommonUtil.runOnSubThread(new Runnable() {

            @Override
            public void run() {

                BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.GETTYPE);
                baseRequestParams.addBodyParameter("code", "");
                baseRequestParams.addBodyParameter("fid", id);
                baseRequestParams.addBodyParameter("type", "4");
                LoginProtocol loginProtocol = new LoginProtocol();
                String load = loginProtocol.load(baseRequestParams);
                Message message = new Message();
                message.what = 1;
                message.obj = load;
                // Posting the result moves JSON parsing and list changes off this worker thread
                // onto the handler's thread.
                handler.sendMessage(message);
                Log.i("333", "年限---->" + load);
            }
        });
    }
}
