/*
 * Lists the levels available for one chosen language inside MyLanguageTalentAddActivity. Nothing
 * loads when the fragment starts. A call to setIds clears the list and requests GETTYPE2 on a
 * worker thread, passing the given id as fid. The main-thread handler parses an errcode 0 response
 * into beans and gives them to the adapter together with the stored position. The back button
 * returns the activity to tab 0.
 */
package com.zalsavex.yiqi.fragment.my;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MyLanguageTalentAddActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.my.MyLanguageGradeBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.MyLanguageGradeListviewAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLanguageGradeFragment extends BaseFragment implements
        OnClickListener {
    @ViewInject(R.id.lv_mylanguage_grade)
    private ListView lv_mylanguage_grade;
    private MyLanguageGradeListviewAdapter adapter;
    @ViewInject(R.id.tv_my_back)
    private TextView tv_my_back;
    private List<MyLanguageGradeBean> allLanguageGradeBeans = new ArrayList<MyLanguageGradeBean>();
    private String ids;
    /**
     * Stays -1 until setIds supplies a value, and it is handed to the adapter with every list
     * update.
     */
    private int position=-1;

    @Override
    public View initView() {
        view = View.inflate(context, R.layout.frag_mylanguage_grade, null);
        // 注入view和事件
        ViewUtils.inject(this, view);
        tv_my_back.setOnClickListener(this);
        adapter = new MyLanguageGradeListviewAdapter(getActivity());
        lv_mylanguage_grade.setAdapter(adapter);

        return view;
    }

    /**
     * This stays empty on purpose, since data only arrives through setIds.
     */
    @Override
    public void initData() {

    }

    /**
     * 请求级别
     *
     * @param ids
     * @param position
     */
    public void setIds(String ids,int position) {
        this.ids = ids;
        this.position = position;
        allLanguageGradeBeans.clear();
        // 查询语言级别
        getType(ids);
    }

    @Override
    public void onClick(View v) {
        // The host activity must be a MyLanguageTalentAddActivity, or this cast throws on any
        // click.
        MyLanguageTalentAddActivity activity = (MyLanguageTalentAddActivity) getActivity();
        switch (v.getId()) {
            case R.id.tv_my_back:
                activity.showTab(0);
                break;

            default:
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String json = (String) msg.obj;
                    // 解析数据
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int errcode = jsonObject.getInt("errcode");
                        // Only errcode 0 updates the adapter. Any other code, or a parse failure,
                        // leaves the list cleared by setIds but never passes it to the adapter.
                        if (errcode == 0) {
                            JSONArray array = jsonObject.getJSONArray("errmsg");
                            for (int i = 0; i < array.length(); i++) {
                                String string = array.getJSONObject(i)
                                        .toString();
                                MyLanguageGradeBean languageGradeBean = new Gson()
                                        .fromJson(string,
                                                MyLanguageGradeBean.class);
                                allLanguageGradeBeans.add(languageGradeBean);
                            }
                            adapter.notifyList(allLanguageGradeBeans,position);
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

    private void getType(final String id) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams(
                        RequstYQLH.GETTYPE2);
                params.addBodyParameter("code", CacheManager.instance()
                        .getCode());
                // fid carries the id given to setIds, while the language-type fragment sends "0"
                // in the same field.
                params.addBodyParameter("fid", id);
                params.addBodyParameter("type", "1");

                LoginProtocol protocol = new LoginProtocol();
                String json = protocol.load(params);
                Message message = new Message();
                message.what = 1;
                message.obj = json;
                handler.sendMessage(message);
                Log.i("333", "语言级别---->" + json);
            }
        });
    }
}
