/*
 * Lets the user pick an address one level at a time from a server-fed list, then joins the picked
 * names with "-" and hands the result to the profile screen. setIds starts a pick: it clears the
 * list and requests the top level with fid "0". getType fetches on a worker thread and posts the
 * raw JSON to handler, which parses it into beans and refreshes the adapter. At levels 0 and 1, a
 * row click appends the name, clears the list and requests that row's children by its code. At
 * level 2 a click finishes: it calls setInfoAddress on the first fragment of MyInformationActivity
 * and switches to tab 0.
 */
package com.zalsavex.yiqi.fragment.my;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MyInformationActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.modul.my.MyEducationAddressBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.MyInfoHoneAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址,籍贯
 */
public class MyInfoHomeFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.lv_myeducation_address)
    private ListView lv_myeducation_address;
    @ViewInject(R.id.tv_my_back)
    private TextView tv_my_back;
    private MyInfoHoneAdapter adapter;
    /**
     * Rows shown by the adapter. The handler only appends to this list, so each caller clears it
     * before getType, or the previous level's rows would remain.
     */
    private List<MyEducationAddressBean> allaAddressBeans = new ArrayList<MyEducationAddressBean>();
    /**
     * Row index given to setIds and passed on to adapter.notifyList; stays -1 until setIds runs.
     */
    private int position = -1;
    private int index = 0;// 0代表省,1代表市,2代表区
    /**
     * Code of the last picked entry, sent as fid to fetch its children.
     */
    private String ids;

    /**
     * Created with no looper argument, so it binds to the looper of the thread that builds the
     * fragment; parsing and adapter updates run there rather than on getType's worker thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1:
                String json = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // A nonzero errcode skips the update, leaving the list as it was after the
                    // clear. A missing key throws JSONException, which is only printed.
                    int errcode = jsonObject.getInt("errcode");
                    if (errcode == 0) {
                        // On success "errmsg" carries the array of entries; each element is turned
                        // back into a string and mapped by Gson to a bean.
                        JSONArray jarray = jsonObject.getJSONArray("errmsg");
                        for (int i = 0; i < jarray.length(); i++) {
                            String string = jarray.getJSONObject(i).toString();
                            MyEducationAddressBean addressBean = new Gson().fromJson(string, MyEducationAddressBean.class);
                            allaAddressBeans.add(addressBean);
                        }
                        adapter.notifyList(allaAddressBeans, position);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
        };
    };
    
    @Override
    public View initView() {
        view = View.inflate(context, R.layout.frag_myeducation_address, null);
        ViewUtils.inject(this, view);

        tv_my_back.setOnClickListener(this);

        adapter = new MyInfoHoneAdapter(getActivity());
        lv_myeducation_address.setAdapter(adapter);
        lv_myeducation_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int positon, long id) {
                try {
                    // Two earlier picks have raised index to 2, so this click completes the
                    // address.
                    if (index == 2) {
                        
                        MyEducationAddressBean myEducationAddressBean = allaAddressBeans.get(positon);
                        // Example: picking A and then B leaves addressName as "A-B"; picking C
                        // here gives "A-B-C", and that full string also overwrites the clicked
                        // bean's typenames.
                        addressName += "-"+myEducationAddressBean.typenames;//地址的拼接
                        myEducationAddressBean.typenames = addressName;
                        MyInformationActivity activity = (MyInformationActivity) context;
                        // Assumes the activity's first fragment is a MyInformationFragment. The
                        // empty catch below swallows a failed cast or a bad index, so such a click
                        // does nothing visible.
                        MyInformationFragment fragment = (MyInformationFragment) activity.getFragment().get(0); 
                        fragment.setInfoAddress(addressName, myEducationAddressBean.ids, positon);
                        activity.showTab(0);

                    } else {
                        
                        MyEducationAddressBean myEducationAddressBean = allaAddressBeans.get(positon);
                        ids = myEducationAddressBean.code;//得到所选地区对应的code
                        // Level 0 appends with no dash, so the joined name never starts with "-".
                        if (index == 0) {
                            addressName += myEducationAddressBean.typenames;
                        }else if (index == 1) {
                            addressName += "-"+myEducationAddressBean.typenames;
                        }
                        allaAddressBeans.clear();
                        getType(ids);
                        Log.i("333", "ids -- >"+ids);
                        // index goes up as soon as the request is sent, not when the reply
                        // arrives.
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
    }

    /**
     * Starts a new pick. getType runs asynchronously and the handler never reads index or
     * addressName, so resetting them after the request is sent still takes effect.
     */
    public void setIds(int position) {
        this.position = position;
        allaAddressBeans.clear();
        getType("0");
        index = 0;
        addressName = "";
    }

    @Override
    public void onClick(View v) {
        MyInformationActivity activity = (MyInformationActivity) getActivity();
        switch (v.getId()) {
        // Goes back without reporting anything; addressName keeps its partial value until the next
        // setIds.
        case R.id.tv_my_back:
            activity.showTab(0);
            break;
        }
    }

    /**
     * Sends an empty code, the parent id as fid and type "1". The reply string, possibly whatever
     * load returns on failure, is posted as a what=1 message for the handler.
     */
    private void getType(final String id) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            public void run() {
                BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.GETTYPE);
                baseRequestParams.addBodyParameter("code", "");
                baseRequestParams.addBodyParameter("fid", id);
                baseRequestParams.addBodyParameter("type", "1");
                LoginProtocol loginProtocol = new LoginProtocol();
                String string = loginProtocol.load(baseRequestParams);
                Message message = new Message();
                message.what = 1;
                message.obj = string;
                handler.sendMessage(message);
                Log.i("333", "地区---->"+string);
            };
        });
    }
    
    /**
     * Grows with each level-0 or level-1 click; only setIds sets it back to empty.
     */
    private String addressName = "";//地址之间的拼接
}
