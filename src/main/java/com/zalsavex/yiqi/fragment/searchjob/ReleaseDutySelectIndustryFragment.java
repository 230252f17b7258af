/*
 * Shows industry categories as clickable tags in a FlowTagLayout, loaded from GETTYPE with type
 * "6" and root fid "0". Each reply is parsed in the handler and replaces both allResumeExpectBeans
 * and the TagAdapter's contents. Tapping a tag sends its typenames and ids to setIndustry on the
 * first fragment of ReleasePushDutyActivity and switches back to tab 0. setData records the ids of
 * the current choice before reloading, so TagAdapter draws that tag in bold black.
 */
package com.zalsavex.yiqi.fragment.searchjob;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReleasePushDutyActivity;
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

public class ReleaseDutySelectIndustryFragment extends BaseFragment {

    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.tv_industry)
    private TextView tv_industry;

    /**
     * Parsed rows of the latest successful reply; the adapter copies them into its own list
     * through clearAndAddAll.
     */
    private List<MyResumeExpectBean> allResumeExpectBeans = new ArrayList<MyResumeExpectBean>();
    @ViewInject(R.id.flow_layout)
    private FlowTagLayout flow_layout;

    /**
     * The TagAdapter inner class, whose getView reads the outer ids field.
     */
    private TagAdapter adapter;

    /**
     * Id of the currently chosen industry, set by setData and compared in TagAdapter.getView; the
     * local ids in getType shadows it.
     */
    private String ids;

    /**
     * Runs on the thread that constructed the fragment and receives the raw JSON posted from
     * getType's worker thread.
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
                        // Only errcode 0 changes anything; on other codes or a JSONException the
                        // previous tags stay, and the dialog is still dismissed.
                        if(errcode == 0){
                            JSONArray array = jsonObject.getJSONArray("errmsg");
                            // Cleared here, after a success is known, so a reload replaces the old
                            // rows rather than appending to them.
                            allResumeExpectBeans.clear();
                            for(int i = 0; i < array.length(); i++){
                                String string = array.getJSONObject(i).toString();
                                MyResumeExpectBean resumeExpectBean = new Gson().fromJson(string, MyResumeExpectBean.class);
                                // Every parsed bean starts with isselect "0"; this file never
                                // reads that field.
                                resumeExpectBean.isselect = "0";
                                allResumeExpectBeans.add(resumeExpectBean);
                            }

                            // Replaces the adapter's own list and triggers a redraw of the tags.
                            adapter.clearAndAddAll(allResumeExpectBeans);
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
        view = View.inflate(context, R.layout.frag_info_expect_industry, null);
        ViewUtils.inject(this, view);

        tv_industry.setText("");


        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ReleasePushDutyActivity) getActivity()).showTab(0);
            }
        });

        adapter = new TagAdapter(getActivity());
        flow_layout.setAdapter(adapter);
        //标签点击监听
        flow_layout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // The bean comes from the layout's adapter, meaning TagAdapter's list, so
                // positions follow the tags as drawn.
                MyResumeExpectBean bean = (MyResumeExpectBean) parent.getAdapter().getItem(position);
                ReleasePushDutyActivity activity = (ReleasePushDutyActivity) getActivity();
                // Casts the activity's first fragment; unlike the other pickers this handler has
                // no catch around it.
                ReleasePushDutyFragment fragment = (ReleasePushDutyFragment)activity.getFragment().get(0);
                fragment.setIndustry(bean.typenames,bean.ids);
                activity.showTab(0);
            }
        });

        return view;
    }

    @Override
    public void initData() {
        // Empties the rows and loads the root categories with the loading dialog shown.
        allResumeExpectBeans.clear();
        LoadingManager.getManager().showLoadingDialog(getActivity());
        getType("0");
    }

    /**
     * Stores the chosen ids before reloading so the rebuilt tag views compare against them. For
     * example, after setData("12") only the tag whose bean.ids is "12" is drawn bold black.
     * Exceptions are logged and otherwise ignored.
     */
    public void setData(String ids){
        this.ids = ids;
        try{
            Log.i("ccccc","执行");
            allResumeExpectBeans.clear();
            LoadingManager.getManager().showLoadingDialog(getActivity());
            getType("0");
        }catch (Exception e){
            Log.i("ccccc","出错-->"+e.toString());
        }

    }

    private void getType(String fid){

        // A final copy is needed for capture by the Runnable, and it shadows the ids field within
        // this method.
        final String ids = fid;

        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.GETTYPE);
                baseRequestParams.addBodyParameter("code","");
                baseRequestParams.addBodyParameter("fid",ids);
                // The only request value that differs from the city and education pickers, which
                // send "1" and "5".
                baseRequestParams.addBodyParameter("type","6");
                LoginProtocol loginProtocol = new LoginProtocol();
                String s = loginProtocol.load(baseRequestParams);
                Message message = new Message();
                message.what = 1;
                message.obj = s;
                handler.sendMessage(message);
                Log.i("resume", "行业类别---->" + s);
            }
        });
    }

    /**
     * Holds its own list separate from allResumeExpectBeans and is refilled only through
     * clearAndAddAll.
     */
    class TagAdapter extends BaseAdapter {
        private final Context mContext;
        private final List<MyResumeExpectBean> mDataList = new ArrayList<MyResumeExpectBean>();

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
            // The id is just the position, so it is only stable until the next reload.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh view is inflated on every call and convertView is ignored, so bold or black
            // styling from an earlier tag never carries over to one that does not match.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_tag_company, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_tag);
            MyResumeExpectBean bean = mDataList.get(position);

            // Highlighting happens only when ids is non-empty and equals the bean's ids; other
            // tags keep the layout's default style.
            if(!TextUtils.isEmpty(ids)){
                if(ids.equals(bean.ids)){
                    textView.getPaint().setFakeBoldText(true);
                    textView.setTextColor(Color.BLACK);
                }
            }

            textView.setText(bean.typenames);

            return view;
        }

        /**
         * Appends the given rows and redraws the tags.
         */
        public void onlyAddAll(List<MyResumeExpectBean> datas) {
            mDataList.addAll(datas);
            notifyDataSetChanged();
        }

        /**
         * Clears first so the tags show exactly the given rows.
         */
        public void clearAndAddAll(List<MyResumeExpectBean> datas) {
            mDataList.clear();
            onlyAddAll(datas);
        }
    }
}
