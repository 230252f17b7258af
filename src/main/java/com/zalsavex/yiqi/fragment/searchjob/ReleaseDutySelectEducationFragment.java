/*
 * Single-level education picker that loads its options from GETTYPE with type "5" and root fid
 * "0". The worker-thread reply is parsed in the handler into allaAddressBeans and shown through
 * InfoSelectSchoolAdapter. Tapping a row sends its typenames and ids to setEducate on the first
 * fragment of ReleasePushDutyActivity and switches back to tab 0.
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
import com.zalsavex.yiqi.modul.my.MyEducationAddressBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.InfoSelectSchoolAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseDutySelectEducationFragment extends BaseFragment {

    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_info_school)
    private ListView lv_info_school;

    private String addressId;
    private InfoSelectSchoolAdapter adapter;

    /**
     * Parsed options; a tapped list position indexes into this list.
     */
    private List<MyEducationAddressBean> allaAddressBeans = new ArrayList<MyEducationAddressBean>();

    /**
     * Bound to the thread that constructed the fragment, so adapter updates from a worker-thread
     * reply happen there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    String json = (String)(msg.obj);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int errcode = jsonObject.getInt("errcode");
                        // Only errcode 0 adds rows, and any other code passes silently. The dialog
                        // is dismissed on every path, including a JSONException.
                        if(errcode == 0){
                            JSONArray array = jsonObject.getJSONArray("errmsg");
                            // Rows are appended to whatever the list already holds, since neither
                            // this handler nor initData clears it.
                            for(int i = 0; i < array.length(); i++){
                                String string = array.getJSONObject(i).toString();
                                MyEducationAddressBean gradeBean = new Gson().fromJson(string, MyEducationAddressBean.class);
                                allaAddressBeans.add(gradeBean);
                            }
                            // The adapter receives the shared list and then redraws.
                            adapter.notifyList(allaAddressBeans);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LoadingManager.getManager().dismissLoadingDialog();
                    break;
            }
        }
    };

    @Override
    public View initView() {
        view = View.inflate(context, R.layout.frag_info_select_school, null);
        ViewUtils.inject(this, view);

        tv_title.setText("学历");

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ReleasePushDutyActivity) getActivity()).showTab(0);
            }
        });

        // The adapter must exist before any reply arrives, because the handler calls notifyList on
        // it.
        adapter = new InfoSelectSchoolAdapter(getActivity());
        lv_info_school.setAdapter(adapter);
        lv_info_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                try{
                    // An exception here, such as a position past the list end or a first fragment
                    // of another type, is swallowed by the empty catch.
                    MyEducationAddressBean bean = allaAddressBeans.get(arg2);
                    ReleasePushDutyActivity activity = (ReleasePushDutyActivity) getActivity();
                    ReleasePushDutyFragment fragment = (ReleasePushDutyFragment)activity.getFragment().get(0);
                    // The parent form receives the display name and the ids of the chosen row.
                    fragment.setEducate(bean.typenames,bean.ids);
                    activity.showTab(0);
                }catch (Exception e){}

            }
        });
        return view;
    }

    @Override
    public void initData() {
        // The dialog shown here is dismissed by the handler once the reply is processed.
        LoadingManager.getManager().showLoadingDialog(getActivity());
        getType("0");
    }

    /**
     * Uses the same endpoint as the other pickers and differs only in the "type" value it sends.
     */
    private void getType(String fid){

        // A final local copy lets the anonymous Runnable capture the parameter.
        final String ids = fid;

        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.GETTYPE);
                baseRequestParams.addBodyParameter("code","");
                baseRequestParams.addBodyParameter("fid",ids);
                // The city picker uses "1" here and the industry picker uses "6"; everything else
                // in the request is the same.
                baseRequestParams.addBodyParameter("type","5");
                LoginProtocol loginProtocol = new LoginProtocol();
                String s = loginProtocol.load(baseRequestParams);
                Message message = new Message();
                message.what = 1;
                message.obj = s;
                handler.sendMessage(message);
                Log.i("333", "学历---->" + s);
            }
        });
    }
}
