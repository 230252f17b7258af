/*
 * Drill-down location picker that walks three levels of a hierarchy loaded from the server through
 * GETTYPE. A tap on the first or second level does four things: it stores the row's code, appends
 * its name to addressName, clears the rows and requests that row's children. A tap on the third
 * level hands the joined name and the row's ids to setCity on the first fragment of
 * ReleasePushDutyActivity and switches back to tab 0. index tracks the level, and setData resets
 * it to start again from root "0". Requests run on a worker thread, and the handler parses each
 * reply into allaAddressBeans on the thread that built the fragment.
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
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReleasePushDutyActivity;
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

public class ReleaseDutySelectCityFragment extends BaseFragment {

    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_info_school)
    private ListView lv_info_school;

    private MyExpectAddressAdapter adapter;

    private String ids;

    /**
     * Rows of the level now shown; list positions index into it, and it is cleared before each new
     * request so replies fill it from empty.
     */
    private List<MyResumeExpectBean> allaAddressBeans = new ArrayList<MyResumeExpectBean>();

    /**
     * Created without a looper argument, so it runs on the thread that constructed the fragment;
     * getType's worker thread posts replies here to update the adapter.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    String json = (String)(msg.obj);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // errcode 0 carries rows in the "errmsg" array, while 100 only shows a
                        // no-data toast. Any other code adds nothing, and the dialog is dismissed
                        // on every path, including a JSONException.
                        int errcode = jsonObject.getInt("errcode");
                        if(errcode == 0){
                            JSONArray array = jsonObject.getJSONArray("errmsg");
                            // Each array element is turned back into a string and parsed by Gson,
                            // then appended, so rows add to whatever the list already holds.
                            for(int i = 0; i < array.length(); i++){
                                String string = array.getJSONObject(i).toString();
                                MyResumeExpectBean gradeBean = new Gson().fromJson(string, MyResumeExpectBean.class);
                                allaAddressBeans.add(gradeBean);
                            }
                            // The adapter gets the shared list and is told to redraw.
                            adapter.notifyList(allaAddressBeans);
                            adapter.notifyDataSetChanged();
                        }else if(errcode == 100){
                            Toast.makeText(getActivity(),"没有数据！",Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LoadingManager.getManager().dismissLoadingDialog();
                    break;
            }
        }
    };

    /**
     * 0 means the root level is shown, 1 after the first pick and 2 after the second; a tap while
     * at 2 completes the selection.
     */
    private int index = 0;
    /**
     * Built up across taps. For example, picking A, then B, then C gives "A", then "A-B", then
     * "A-B-C".
     */
    private String addressName = "";

    @Override
    public View initView() {
        view = View.inflate(context, R.layout.frag_info_select_school, null);
        ViewUtils.inject(this, view);

        tv_title.setText("地区");

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ReleasePushDutyActivity) getActivity()).showTab(0);
            }
        });

        adapter = new MyExpectAddressAdapter(getActivity());
        lv_info_school.setAdapter(adapter);
        lv_info_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    // At the last level the full name is also written back into the tapped bean,
                    // and setCity receives bean.ids rather than the code used for requests.
                    if(index == 2){
                        MyResumeExpectBean bean = allaAddressBeans.get(position);
                        addressName = addressName +"-"+bean.typenames;
                        bean.typenames = addressName;
                        ReleasePushDutyActivity activity = (ReleasePushDutyActivity) getActivity();
                        // Casts the activity's first fragment; a failed cast or a bad position is
                        // swallowed by the empty catch below.
                        ReleasePushDutyFragment fragment = (ReleasePushDutyFragment)activity.getFragment().get(0);
                        fragment.setCity(addressName, bean.ids);
                        activity.showTab(0);
                    }else{
                        MyResumeExpectBean bean = allaAddressBeans.get(position);
                        // The picked row's code becomes the fid of the next request.
                        ids = bean.code;
                        // The first pick is added without a separator, and the second is joined
                        // with "-".
                        if(index == 0){
                            addressName  = addressName + bean.typenames;
                        }else if(index == 1){
                            addressName = addressName +"-"+bean.typenames;
                        }
                        // Clearing before the request lets the handler fill the list from empty,
                        // and a tap before the reply arrives makes get throw, which the catch
                        // ignores.
                        allaAddressBeans.clear();
                        LoadingManager.getManager().showLoadingDialog(getActivity());
                        getType(ids);
                        Log.i("333","ids -- >"+ids);
                        // index moves to the next level at once, while the rows for that level
                        // arrive later through the handler.
                        index++;
                    }
                }catch (Exception e){}
            }
        });

        return view;
    }

    @Override
    public void initData() {
        // Loads the root level with fid "0", showing the loading dialog that the handler later
        // dismisses.
        allaAddressBeans.clear();
        LoadingManager.getManager().showLoadingDialog(getActivity());
        getType("0");
    }

    /**
     * Resets the level and the accumulated name so a new pick starts from the root; any exception
     * is ignored.
     */
    public void setData(){
        try{
            index = 0;
            addressName = "";
            initData();
        }catch (Exception e){

        }

    }

    /**
     * Runs the request off the main thread: it sends an empty "code", the given id as "fid", and
     * "type" "1", then passes the raw reply to the handler.
     */
    private void getType(final String id){

        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.GETTYPE);
                baseRequestParams.addBodyParameter("code","");
                baseRequestParams.addBodyParameter("fid",id);
                baseRequestParams.addBodyParameter("type","1");
                LoginProtocol loginProtocol = new LoginProtocol();
                String s = loginProtocol.load(baseRequestParams);
                // what = 1 matches the handler's only case.
                Message message = new Message();
                message.what = 1;
                message.obj = s;
                handler.sendMessage(message);
                Log.i("333", "地区---->" + s);
            }
        });
    }
}
