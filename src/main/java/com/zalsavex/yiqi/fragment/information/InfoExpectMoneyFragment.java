/*
 * Lists salary ranges fetched from the server and reports the tapped one by broadcast before
 * closing the activity. initData shows the loading dialog and starts getType, whose response comes
 * back to handler as message 1. The handler parses the response into allMoneyBeans and pushes that
 * list to MyExpectMoneyAdapter. A row tap sends the bean's ids and typenames with type "3" on
 * "com.infoSelectIntentJump".
 */
package com.zalsavex.yiqi.fragment.information;

import android.content.Intent;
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

public class InfoExpectMoneyFragment extends BaseFragment {
    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_info_school)
    private ListView lv_info_school;
    private MyExpectMoneyAdapter adapter;
    /**
     * Filled only by the handler, which appends; initData does not clear it before loading.
     */
    List<MyExpectMoneyBean> allMoneyBeans = new ArrayList<MyExpectMoneyBean>();
    /**
     * With errcode 0, each object in the errmsg array becomes a MyExpectMoneyBean. The loading
     * dialog is dismissed after parsing, whether or not parsing succeeded.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String json = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int errcode = jsonObject.getInt("errcode");
                        if(errcode == 0){
                            JSONArray array = jsonObject.getJSONArray("errmsg");
                            for(int i = 0;i<array.length();i++){
                                String string = array.getJSONObject(i).toString();
                                MyExpectMoneyBean moneyBean = new Gson().fromJson(string, MyExpectMoneyBean.class);
                                allMoneyBeans.add(moneyBean);
                            }
                            // The adapter receives this list, so row n in the ListView is index n
                            // here, which the click listener relies on.
                            adapter.notifyList(allMoneyBeans);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LoadingManager.getManager().dismissLoadingDialog();
                    break;
            }
        };
    };
    @Override
    public View initView() {
        view=View.inflate(context, R.layout.frag_info_select_school, null);
        ViewUtils.inject(this, view);
        tv_title.setText("薪资");
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        adapter = new MyExpectMoneyAdapter(getActivity());
        lv_info_school.setAdapter(adapter);
        lv_info_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Looks up the tapped bean by row position in allMoneyBeans.
                MyExpectMoneyBean bean = allMoneyBeans.get(position);
                Intent intent = new Intent();
                intent.setAction("com.infoSelectIntentJump");
                intent.putExtra("type", "3");
                intent.putExtra("moneyId", bean.ids);
                intent.putExtra("moneyStr", bean.typenames);
                context.sendBroadcast(intent);
                getActivity().finish();
            }
        });
        return view;
    }

    @Override
    public void initData() {
        LoadingManager.getManager().showLoadingDialog(getActivity());
        getType();
    }

    private void getType() {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                // No fid is sent, unlike the area and industry requests; the salary list has a
                // single level, selected by type "8".
                BaseRequestParams params = new BaseRequestParams(RequstYQLH.GETTYPE);
                params.addBodyParameter("code", "");
                params.addBodyParameter("type", "8");
                LoginProtocol protocol = new LoginProtocol();
                String load = protocol.load(params);
                Message message=new Message();
                message.what=1;
                message.obj=load;
                handler.sendMessage(message);
                Log.i("333", "薪资---->" + load+"");
            }
        });
    }
}
