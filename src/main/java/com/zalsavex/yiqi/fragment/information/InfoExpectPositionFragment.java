/*
 * Lists job position categories and hands the tapped one to the skill label screen instead of
 * returning a result by broadcast. getType requests the ZHIWEI endpoint via
 * AppCommonUtil.runOnSubThread and posts the response to handler. The handler builds one
 * MyResumePositionBean per category, with its titles attached, and passes the list to the adapter.
 * A row tap switches the host SettingInformationJumpActivity to tab 6 and loads the bean into the
 * InfoSkillLabelFragment held there. No loading dialog is shown here, unlike the other pickers.
 */
package com.zalsavex.yiqi.fragment.information;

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
import com.zalsavex.yiqi.SettingInformationJumpActivity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.modul.my.MyPositionTitleBean;
import com.zalsavex.yiqi.modul.my.MyResumePositionBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.MyResumeEepectPositionAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoExpectPositionFragment extends BaseFragment {
    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_info_school)
    private ListView lv_info_school;
    private MyResumeEepectPositionAdapter adapter;

    /**
     * Categories in the order received; row positions in the list view index into this list.
     */
    private List<MyResumePositionBean> allrResumePositionBeans = new ArrayList<MyResumePositionBean>();
    List<MyPositionTitleBean> alltTitleBeans = new ArrayList<MyPositionTitleBean>();
    /**
     * Expects errmsg as an array of pairs, such as
     * [[{"ids":..,"code":..,"typenames":..},[{..},{..}]], ...]. Element 0 supplies the category
     * fields, and element 1 holds the titles, which Gson parses into bean.alltTitleBeans. A
     * missing key or a wrong element type throws JSONException, which is logged, and then the
     * adapter is not refreshed.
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
                                JSONArray array2 = array.getJSONArray(i);
                                MyResumePositionBean bean = new MyResumePositionBean();
                                JSONObject object3 = array2.getJSONObject(0);
                                bean.ids = object3.getString("ids");
                                bean.code = object3.getString("code");
                                bean.typenames = object3.getString("typenames");
                                // Titles belonging to this category; an empty array leaves the
                                // bean with no titles.
                                JSONArray array3 = array2.getJSONArray(1);
                                for(int y = 0;y<array3.length();y++){
                                    String string = array3.getJSONObject(y).toString();
                                    MyPositionTitleBean ositionTitleBean = new Gson().fromJson(string, MyPositionTitleBean.class);
                                    bean.alltTitleBeans.add(ositionTitleBean);
                                }
                                allrResumePositionBeans.add(bean);
                                Log.i("oo", "执行了7");
                            }
                            adapter.notifyList(allrResumePositionBeans);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        Log.i("oo", "出错了"+e.toString());
                        e.printStackTrace();
                    }
                    break;
            }
        };
    };

    @Override
    public View initView() {
        view = View.inflate(context, R.layout.frag_info_select_school, null);
        ViewUtils.inject(this, view);
        tv_title.setText("职位");
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        adapter = new MyResumeEepectPositionAdapter(getActivity());
        lv_info_school.setAdapter(adapter);
        lv_info_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Requires the host activity to be SettingInformationJumpActivity and the entry at
                // index 6 of getFragment() to be an InfoSkillLabelFragment; otherwise the casts
                // throw ClassCastException. The tab switch comes before loadData, this fragment
                // stays in place and nothing is broadcast.
                MyResumePositionBean bean = allrResumePositionBeans.get(position);
                SettingInformationJumpActivity activity = (SettingInformationJumpActivity) getActivity();
                activity.showTab(6);
                InfoSkillLabelFragment fragment = (InfoSkillLabelFragment) activity.getFragment().get(6);
                fragment.loadData(bean);
            }
        });
        return view;
    }

    @Override
    public void initData() {
        getType();
    }

    /**网络请求**/
    private void getType() {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                // Only the ZHIWEI endpoint is set, with no body parameters; the whole two-level
                // tree of categories and titles arrives in one response.
                BaseRequestParams params = new BaseRequestParams(RequstYQLH.ZHIWEI);
                LoginProtocol protocol = new LoginProtocol();
                String load = protocol.load(params);
                Message message=new Message();
                message.what=1;
                message.obj=load;
                handler.sendMessage(message);
                Log.i("position", "职位类别---->" + load +"");
            }
        });
    }

}
