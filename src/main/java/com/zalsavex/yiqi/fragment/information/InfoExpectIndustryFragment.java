/*
 * Shows industry categories as tappable tags in a FlowTagLayout and reports the tapped one by
 * broadcast before closing the activity. initData clears allResumeExpectBeans, shows the loading
 * dialog and calls getType with parent id "0". The request runs via AppCommonUtil.runOnSubThread
 * and posts its response to handler, which parses it and hands the beans to TagAdapter. A tag tap
 * reads the bean back from the adapter and sends its ids and typenames with type "1" on the action
 * "com.infoSelectIntentJump".
 */
package com.zalsavex.yiqi.fragment.information;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.callback.OnTagClickListener;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.my.MyResumeExpectBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.FlowTagLayout;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoExpectIndustryFragment extends BaseFragment {
    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.flow_layout)
    private FlowTagLayout flow_layout;
    private TagAdapter adapter;

    /**
     * Beans parsed from the latest response; TagAdapter copies them into its own list, so later
     * changes here do not reach the tags until clearAndAddAll is called again.
     */
    private List<MyResumeExpectBean> allResumeExpectBeans = new ArrayList<MyResumeExpectBean>();

    /**
     * Parses message 1. With errcode 0, each object in errmsg becomes a bean marked isselect "0",
     * and the whole list replaces the adapter's data. The loading dialog is dismissed after
     * parsing whatever the outcome.
     */
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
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
                                MyResumeExpectBean bean = new Gson().fromJson(string, MyResumeExpectBean.class);
                                bean.isselect = "0";
                                allResumeExpectBeans.add(bean);
                            }
                            adapter.clearAndAddAll(allResumeExpectBeans);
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
        view = View.inflate(context, R.layout.frag_info_expect_industry, null);
        ViewUtils.inject(this, view);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        adapter = new TagAdapter(getActivity());
        flow_layout.setAdapter(adapter);
        flow_layout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // Takes the bean from the adapter rather than from allResumeExpectBeans, so the
                // tag position always maps to the data the adapter is showing.
                MyResumeExpectBean bean = (MyResumeExpectBean) parent.getAdapter().getItem(position);
                Intent intent = new Intent();
                intent.setAction("com.infoSelectIntentJump");
                intent.putExtra("type", "1");
                intent.putExtra("industryId", bean.ids);
                intent.putExtra("industryStr", bean.typenames);
                context.sendBroadcast(intent);
                getActivity().finish();
            }
        });
        return view;
    }

    @Override
    public void initData() {
        allResumeExpectBeans.clear();
        LoadingManager.getManager().showLoadingDialog(getActivity());
        getType("0");
    }

    /**网络请求**/
    private void getType(final String id) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                // Same GETTYPE request as the area picker, with type "6" selecting this category
                // list and fid carrying the parent id.
                BaseRequestParams params = new BaseRequestParams(RequstYQLH.GETTYPE);
                params.addBodyParameter("code", "");
                params.addBodyParameter("fid", id);
                params.addBodyParameter("type", "6");
                LoginProtocol protocol = new LoginProtocol();
                String load = protocol.load(params);
                Message message=new Message();
                message.what=1;
                message.obj=load;
                handler.sendMessage(message);
                Log.i("resume", "行业类别---->" + load +"");
            }
        });
    }
    /**
     * Adapter for FlowTagLayout that holds its own copy of the beans; each tag shows only the
     * bean's typenames.
     */
    class TagAdapter extends BaseAdapter {

        private final List<MyResumeExpectBean> mDataList = new ArrayList<>();
        private final Context mContext;

        public TagAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position; rows carry no stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh tag view on every call and does not reuse convertView.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_tag_company, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_tag);
            MyResumeExpectBean bean = mDataList.get(position);
            tv.setText(bean.typenames);
            return view;
        }

        /**
         * Appends to the current data and then refreshes the layout.
         */
        public void onlyAddAll(List<MyResumeExpectBean> datas) {
            mDataList.addAll(datas);
            notifyDataSetChanged();
        }

        /**
         * Replaces the data; with an empty input the layout ends up with no tags.
         */
        public void clearAndAddAll(List<MyResumeExpectBean> datas) {
            mDataList.clear();
            onlyAddAll(datas);
        }
    }
}
