/*
 * Salary picker shown inside ReleasePushDutyActivity. initData shows a loading dialog and starts
 * getType, which builds a GETTYPE request with type "8" inside a Runnable given to
 * AppCommonUtil.runOnSubThread and sends the raw response string to handler as message 1. The
 * handler parses the JSON on its own thread, fills allMoneyBeans, drops the first five entries,
 * hands the list to the adapter and then dismisses the dialog. Tapping a row passes that bean's
 * typenames and ids to the fragment at index 0 of the activity and asks the activity to show tab
 * 0. The back image switches to tab 0 without choosing.
 */
package com.zalsavex.yiqi.fragment.searchjob;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReleasePushDutyActivity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.my.MyExpectMoneyBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.MyExpectMoneyAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 薪资选择
 *
 */
public class ReleaseDutySelectSalaryFragment extends BaseFragment {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;


    @ViewInject(R.id.lv_info_school)
    private ListView lv_info_school;

    @ViewInject(R.id.img_back)
    private ImageView img_back;

    private MyExpectMoneyAdapter adapter;

    /**
     * The handler fills this list and the item click listener reads it by list position.
     */
    List<MyExpectMoneyBean> allMoneyBeans = new ArrayList<MyExpectMoneyBean>();

    @Override
    public View initView() {
        view = View.inflate(context, R.layout.frag_info_select_school, null);
        ViewUtils.inject(this, view);
        tv_title.setText("薪资");

        img_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ReleasePushDutyActivity activity = (ReleasePushDutyActivity) getActivity();
                activity.showTab(0);
            }
        });

        adapter = new MyExpectMoneyAdapter(getActivity());
        lv_info_school.setAdapter(adapter);

        lv_info_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes allMoneyBeans directly, so it matches the tapped row only while
                // the adapter shows this same list in the same order.
                MyExpectMoneyBean myExpectMoneyBean = allMoneyBeans.get(position);
                ReleasePushDutyActivity activity = (ReleasePushDutyActivity) getActivity();
                ReleasePushDutyFragment fragment = (ReleasePushDutyFragment) activity.getFragment().get(0);
                fragment.setSalary(myExpectMoneyBean.typenames, myExpectMoneyBean.ids);
                activity.showTab(0);
            }
        });

        return view;

    }

    @Override
    public void initData() {
        LoadingManager.getManager().showLoadingDialog(getActivity());
        getType();
    }

    /**
     * 网络请求结果处理
     */

    private Handler handler = new Handler() {

        // The no-argument constructor binds the handler to the Looper of the thread that
        // constructs the fragment, so the parsing, list changes and adapter updates below run on
        // that thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String json = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // A non-zero errcode leaves the list and adapter untouched but still
                        // reaches the dialog dismissal below.
                        int errcode = jsonObject.getInt("errcode");
                        if (errcode == 0) {
                            // 数据请求成功
                            JSONArray array = jsonObject.getJSONArray("errmsg");
                            for (int i = 0; i < array.length(); i++) {
                                String string = array.getJSONObject(i).toString();
                                Gson gson = new Gson();
                                MyExpectMoneyBean moneyBean = gson.fromJson(string, MyExpectMoneyBean.class);
                                allMoneyBeans.add(moneyBean);
                            }
                            // 去掉前五项
                            allMoneyBeans.remove(0);
                            // Each remove(0) shifts the remaining entries down, so this call and
                            // the four around it drop indices 0 to 4 of the parsed order. With
                            // fewer than five entries remove throws IndexOutOfBoundsException,
                            // which the JSONException catch does not handle, so the dialog is not
                            // dismissed.
                            allMoneyBeans.remove(0);
                            allMoneyBeans.remove(0);
                            allMoneyBeans.remove(0);
                            allMoneyBeans.remove(0);

                            // 传递数据
                            adapter.notifyList(allMoneyBeans);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This sits outside the try, so it runs after success, a non-zero errcode or a
                    // JSONException alike.
                    LoadingManager.getManager().dismissLoadingDialog();
                    break;
            }
        }
    };


    /**
     * 薪资类型请求
     */
    private void getType() {
        AppCommonUtil.runOnSubThread(new Runnable() {

            @Override
            public void run() {

                // The request carries an empty code and type "8"; the year picker sends "4" to the
                // same GETTYPE endpoint. load returns the response as a string.
                BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.GETTYPE);
                baseRequestParams.addBodyParameter("code", "");
                baseRequestParams.addBodyParameter("type", "8");
                LoginProtocol loginProtocol = new LoginProtocol();
                String load = loginProtocol.load(baseRequestParams);
                Message message = new Message();
                message.what = 1;
                message.obj = load;
                // Sending through the handler moves the parsing and UI updates off this worker
                // thread onto the handler's thread.
                handler.sendMessage(message);
                Log.i("333", "薪资---->" + load);
            }
        });
    }

}
