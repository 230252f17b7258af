/*
 * Lets the user pick an area by drilling down three levels of a region list fetched from the
 * server, then reports the choice to the rest of the app by broadcast. initData loads the top
 * level with parent id "0". Each tap on the first two levels clears the shared list, requests the
 * children of the tapped entry by its code and extends addressName. A tap on the third level sends
 * the result and closes the activity. Requests run through AppCommonUtil.runOnSubThread and come
 * back to handler as message 1, which parses the JSON into allaAddressBeans and refreshes the
 * adapter.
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
import com.zalsavex.yiqi.modul.my.MyResumeExpectBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.MyExpectAddressAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoExpectAddressFragment extends BaseFragment {
    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_info_school)
    private ListView lv_info_school;
    private MyExpectAddressAdapter adapter;

    /**
     * Code of the entry tapped last, sent as fid to fetch its children; it holds the bean's code
     * field, not its ids.
     */
    private String ids; //地区ID

    /**
     * Rows of the level now on screen; the handler only appends, so each request must be preceded
     * by clear() or entries from different levels would mix.
     */
    private List<MyResumeExpectBean> allaAddressBeans = new ArrayList<MyResumeExpectBean>();

    /**
     * Receives the raw response string from getType as message 1. Only errcode 0 fills the list:
     * every object in the errmsg array becomes a MyResumeExpectBean. The loading dialog is
     * dismissed after parsing, also when errcode is nonzero or the JSON cannot be parsed.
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
                                MyResumeExpectBean addressBean = new Gson().fromJson(string, MyResumeExpectBean.class);
                                allaAddressBeans.add(addressBean);
                            }
                            // Hands this same list to the adapter, so row positions match the
                            // allaAddressBeans indexes that the click listener uses.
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
        tv_title.setText("地区");
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        adapter = new MyExpectAddressAdapter(getActivity());
        lv_info_school.setAdapter(adapter);
        lv_info_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                // At the third level the tap completes the choice: after taps on A and B,
                // addressName is "A-B", and tapping C makes it "A-B-C". That name is written back
                // into the bean and broadcast with the bean's ids under type "2".
                if (index == 2){
                        MyResumeExpectBean bean = allaAddressBeans.get(position);
                        addressName=addressName+"-"+bean.typenames;
                        bean.typenames=addressName;
                        Intent intent = new Intent();
                        intent.setAction("com.infoSelectIntentJump");
                        intent.putExtra("type", "2");
                        intent.putExtra("addressId", bean.ids);
                        intent.putExtra("addressStr", addressName);
                        context.sendBroadcast(intent);
                        getActivity().finish();
                    }else{
                        // First and second levels: the first name is stored without a dash, and
                        // the second is added with a leading dash.
                        MyResumeExpectBean bean = allaAddressBeans.get(position);
                        ids = bean.code;
                        if(index == 0){
                            addressName = addressName +bean.typenames;
                        }else if(index == 1) {
                            addressName = addressName + "-" + bean.typenames;
                        }
                        // Cleared before the request so that the handler fills the list with only
                        // the children of the tapped entry.
                        allaAddressBeans.clear();
                        LoadingManager.getManager().showLoadingDialog(getActivity());
                        getType(ids);
                        Log.i("333", "ids -- >"+ids);
                        // Incremented right after starting the request; the response arrives later
                        // through the handler, so the next tap already sees the new depth.
                        index++;
                }
                } catch (Exception e) {
                }
            }
        });
        return view;
    }

    @Override
    public void initData() {
        allaAddressBeans.clear();
        LoadingManager.getManager().showLoadingDialog(getActivity());
        getType("0");
    }

    /**网络请求**/
    private void getType(final String id) {
        // Sends an empty code, fid as the parent id and type "1" to the GETTYPE endpoint; the
        // response is posted to handler instead of touching views from this runnable.
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams(RequstYQLH.GETTYPE);
                params.addBodyParameter("code", "");
                params.addBodyParameter("fid", id);
                params.addBodyParameter("type", "1");
                LoginProtocol protocol = new LoginProtocol();
                String load = protocol.load(params);
                Message message=new Message();
                message.what=1;
                message.obj=load;
                handler.sendMessage(message);
                Log.i("333", "地区---->" + load+"");
            }
        });
    }
    /**
     * Selection depth: 0 before any tap, then 1 and 2 after the first and second drill-down taps.
     */
    private int index = 0;
    /**
     * Names of the chosen levels joined by "-", built up across taps.
     */
    private String addressName = "";
}
