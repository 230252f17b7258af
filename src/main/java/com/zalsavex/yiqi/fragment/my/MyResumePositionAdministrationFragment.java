/*
 * Shows the job intentions for the code held by CacheManager in a list, together with a job-search
 * status label, and lets the user reload, edit, delete or add intentions and change the status.
 * Each server call (getDuty, delDuty, addStatus) runs on a worker thread through
 * AppCommonUtil.runOnSubThread and posts its JSON reply to the shared handler with its own what
 * code, so view updates happen in handleMessage. allPositionIntentBeans is the one list shared by
 * the fetch, the item clicks, the delete and the adapter. Editing and adding hand off to the first
 * fragment of MyPositionIntentionActivity and then switch it to tab 0.
 */
package com.zalsavex.yiqi.fragment.my;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MyPositionIntentionActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.my.MyExpectMoneyBean;
import com.zalsavex.yiqi.modul.my.MyPositionIntentBean;
import com.zalsavex.yiqi.modul.my.MyResumeExpectBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.SelectPicPopupWindow;
import com.zalsavex.yiqi.view.adapter.MyPositionIntentionAdapter;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**简历及求职意向Fragment
 */
public class MyResumePositionAdministrationFragment extends BaseFragment
        implements OnClickListener {

    @ViewInject(R.id.tv_my_back)
    private TextView tv_my_back;

    @ViewInject(R.id.tv_position_intent)
    private TextView tv_position_intent;

    @ViewInject(R.id.ll_progress)
    private LinearLayout ll_progress;

    @ViewInject(R.id.lv_position)
    private ListView lv_position;

    @ViewInject(R.id.ll_add_intent)
    private LinearLayout ll_add_intent;

    @ViewInject(R.id.ll_position_intent)
    private LinearLayout ll_position_intent;

    /**
     * Job-search status taken from the first intention of the last fetch. The parameter of the
     * same name in addStatus shadows it, so choosing a new status in the popup does not change
     * this field.
     */
    private String status = "";

    /**
     * Backing list for the adapter and the list that click positions index into. Fetch results are
     * appended to it, which is why setData clears it before refetching.
     */
    private List<MyPositionIntentBean> allPositionIntentBeans = new ArrayList<MyPositionIntentBean>();

    private SelectPicPopupWindow menuWindow;   // 自定义的弹出框类
    /**
     * Read once from the fragment arguments in initView. When it is non-empty, a successful delete
     * also sends the com.resume broadcast.
     */
    private String intention;

    private MyPositionIntentionAdapter adapter;
    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates the fragment. The worker threads only post Messages here. what 1, 2 and 3 are the
     * replies of addStatus, getDuty and delDuty.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Only a failure is reported. The label was already changed in stateitemsOnClick
                // before the request was sent, and it is not rolled back here.
                case 1:
                    String json1 = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(json1);
                        int errcode = jsonObject.getInt("errcode");
                        if (errcode != 0) {
                            Toast.makeText(getActivity(), "修改失败！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Fetch reply. With errcode 0, Gson parses each element of the errmsg array into a
                // bean and appends it to the list. Any other errcode leaves the list and the label
                // as they were.
                case 2:
                    String json3 = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(json3);
                        int errcode = jsonObject.getInt("errcode");
                        if (errcode == 0) {
                            JSONArray jsonArray = jsonObject.getJSONArray("errmsg");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String itemJson = jsonArray.getJSONObject(i).toString();
                                Gson gson = new Gson();
                                MyPositionIntentBean myPositionIntentBean = gson.fromJson(itemJson, MyPositionIntentBean.class);
                                allPositionIntentBeans.add(myPositionIntentBean);
                            }
                            // On an empty array the label keeps its current text. Otherwise the
                            // status of element 0 fills both the field and the label; with three
                            // intentions, for example, only the first one's status is shown.
                            if(allPositionIntentBeans.size() !=0){
                                MyPositionIntentBean myPositionIntentBean1 = allPositionIntentBeans.get(0);
                                status = myPositionIntentBean1.status;
                                tv_position_intent.setText(status);
                            }
                            adapter.notifyList(allPositionIntentBeans);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Outside the try, so the progress bar is also hidden after a non-zero errcode
                    // or a JSON parse error.
                    ll_progress.setVisibility(View.GONE);
                    break;
                // Delete reply. The row was already removed locally in the long-click handler, so
                // only success is acted on here, and nothing is restored on a non-zero errcode.
                case 3:
                    String json2 = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(json2);
                        int errcode = jsonObject.getInt("errcode");
                        if (errcode == 0) {
                            // com.resume is sent only when the fragment was created with a
                            // non-empty intention argument, while the com.position broadcast below
                            // is sent on every successful delete.
                            if(!TextUtils.isEmpty(intention)){
                                Intent intent = new Intent();
                                intent.setAction("com.resume");
                                intent.putExtra("addResume", "load");
                                context.sendBroadcast(intent);
                                Log.i("trt", "执行发送！");
                            }
                            Intent intent = new Intent();
                            intent.setAction("com.position");
                            intent.putExtra("position", "load");
                            context.sendBroadcast(intent);
                            Log.i("trt", "执行发送！");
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

    @Override
    public View initView() {
        // The layout must be inflated and injected before any @ViewInject field is read, because
        // every listener call below depends on ViewUtils.inject having filled them.
        view = View.inflate(context, R.layout.frag_myresume_position_administration, null);
        ViewUtils.inject(this, view);

        tv_my_back.setOnClickListener(this);
        ll_position_intent.setOnClickListener(this);
        ll_add_intent.setOnClickListener(this);
        // getArguments() must return a Bundle here, so the fragment has to be created with
        // arguments.
        intention = getArguments().getString("intention");

        adapter = new MyPositionIntentionAdapter(getActivity());
        lv_position.setAdapter(adapter);

        lv_position.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Any exception in this block, such as a failed cast or an out-of-range
                    // position, is caught and ignored, so the click then does nothing.
                    try {
                    MyPositionIntentionActivity myPositionIntentionActivity = (MyPositionIntentionActivity) getActivity();
                    // Editing is done by the first fragment registered in the hosting activity,
                    // which is brought forward with showTab(0) once its data is set.
                    MyResumePositionIntentionFragment myResumePositionIntentionFragment = (MyResumePositionIntentionFragment)myPositionIntentionActivity.getFragment().get(0);

                    List<MyResumeExpectBean> industryData = new ArrayList<MyResumeExpectBean>();
                    List<MyResumeExpectBean> addressData = new ArrayList<MyResumeExpectBean>();
                    List<MyResumeExpectBean> resumeData = new ArrayList<MyResumeExpectBean>();
                    List<MyExpectMoneyBean> moneyBeenData = new ArrayList<MyExpectMoneyBean>();

                    MyResumeExpectBean industrybBean = new MyResumeExpectBean();
                    MyResumeExpectBean addressBean = new MyResumeExpectBean();
                    MyResumeExpectBean resumeBean = new MyResumeExpectBean();
                    MyExpectMoneyBean moneyBean = new MyExpectMoneyBean();
                    // The selected intention is split into four one-element lists, each pairing an
                    // id with its display name, for industry, work city, duty and salary, and its
                    // did is passed along with them.
                    MyPositionIntentBean positionBean = allPositionIntentBeans.get(position);

                    industrybBean.ids = positionBean.industry;
                    industrybBean.typenames = positionBean.industryname;
                    Log.i("tbt", positionBean.industry);
                    industryData.add(industrybBean);

                    addressBean.ids = positionBean.workcityid;
                    addressBean.typenames = positionBean.workcityname;
                    addressData.add(addressBean);

                    resumeBean.ids = positionBean.dutyid;
                    resumeBean.typenames = positionBean.dutyname;
                    resumeData.add(resumeBean);

                    moneyBean.ids = positionBean.salary;
                    moneyBean.typenames = positionBean.salaryname;
                    moneyBeenData.add(moneyBean);
                    myResumePositionIntentionFragment.setData(industryData, resumeData, addressData, moneyBeenData, positionBean.did, 1);
                    myPositionIntentionActivity.showTab(0);
                } catch (Exception e) {

                }
            }
        });

        // A long press asks for confirmation before deleting the row at position.
        lv_position.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                final TwoBtnDialog ad = new TwoBtnDialog(context);
                // 设置弹窗标题
                ad.setTitle("友情提示");
                // 设置弹窗内容
                ad.setMessage("确定要删除吗？");
                // 设置取消功能
                ad.setPositiveButton("取消", new OnClickListener() {
                    public void onClick(View v) {
                        ad.dismiss();
                    }
                });
                // 设置确定功能
                ad.setImagevisibility();
                // The confirm action is wired through setNegativeButton and the cancel action
                // through setPositiveButton. The labels, not the method names, show which action
                // is which.
                ad.setNegativeButton("确定", new OnClickListener() {
                    public void onClick(View v) {
                        ad.dismiss();
                        // The last intention cannot be deleted: with one item, only a toast is
                        // shown and no request is sent. With three items, confirming on index 1
                        // sends that bean's did and leaves two rows.
                        if(allPositionIntentBeans.size() == 1){
                            Toast.makeText(getActivity(), "至少有一个职位意向！", Toast.LENGTH_SHORT).show();
                        }else{
                            MyPositionIntentBean myPositionIntentBean3 = allPositionIntentBeans.get(position);
                            delDuty(myPositionIntentBean3.did);
                            // The row is removed as soon as the request is queued, before its
                            // reply arrives, so it disappears even if the server later refuses the
                            // delete.
                            allPositionIntentBeans.remove(position);
                            adapter.notifyList(allPositionIntentBeans);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                // Returning true consumes the long press, so the item click listener does not also
                // fire and open the editor.
                return true;
            }
        });
        return view;

    }

    @Override
    public void initData() {
        getDuty();
    }

    /**
     * Public refresh. Clearing first is needed because the fetch reply appends; without it, each
     * reload would duplicate every row.
     */
    public void setData() {
        allPositionIntentBeans.clear();
        getDuty();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_my_back:
                getActivity().finish();
                break;

            case R.id.ll_position_intent:
                // The five labels map to btn_one through btn_five in order. The third one, "取消",
                // has no case in stateitemsOnClick.
                menuWindow = new SelectPicPopupWindow(getActivity(),
                        stateitemsOnClick, "离职-随时到岗", "在职-暂不考虑", "取消", "在职-考虑机会", "在职-月内到岗", null, "求职状态");
                menuWindow.showAtLocation(this.view, Gravity.BOTTOM
                        | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            case R.id.ll_add_intent:
                // Adding a new intention uses the same first fragment as editing, prepared through
                // setData2 before tab 0 is shown.
                MyPositionIntentionActivity myPositionIntentionActivity = (MyPositionIntentionActivity) getActivity();
                MyResumePositionIntentionFragment myResumePositionIntentionFragment = (MyResumePositionIntentionFragment)myPositionIntentionActivity.getFragment().get(0);
                myResumePositionIntentionFragment.setData2();
                myPositionIntentionActivity.showTab(0);
                break;
            default:
                break;
        }
    }

    // 为弹出窗口实现监听类
    private OnClickListener stateitemsOnClick = new OnClickListener() {

        public void onClick(View v) {
            // The popup is dismissed for every button, so the third button, which has no case,
            // only closes it.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_one:
                    // Each handled button sets the label at once and then sends the same text to
                    // the server, with no wait for the reply.
                    tv_position_intent.setText("离职-随时到岗");
                    addStatus("离职-随时到岗");
                    break;
                case R.id.btn_two:
                    tv_position_intent.setText("在职-暂不考虑");
                    addStatus("在职-暂不考虑");
                    break;
                case R.id.btn_four:
                    tv_position_intent.setText("在职-考虑机会");
                    addStatus("在职-考虑机会");
                    break;
                case R.id.btn_five:
                    tv_position_intent.setText("在职-月内到岗");
                    addStatus("在职-月内到岗");
                    break;
                default:
                    break;
            }
        }

    };

    // 获取意向
    private void getDuty() {
        AppCommonUtil.runOnSubThread(new Runnable() {

            @Override
            public void run() {
                // Runs on the worker thread. load blocks until the reply string is returned, and
                // the request carries only the code cached by CacheManager.
                BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.GETDUTY);
                baseRequestParams.addBodyParameter("code", CacheManager.instance().getCode());
                LoginProtocol loginProtocol = new LoginProtocol();
                String json = loginProtocol.load(baseRequestParams);
                Message msg = new Message();
                msg.what = 2;
                msg.obj = json;
                // Hands the reply to the handler with what 2, which keeps the list and adapter
                // changes on the handler's thread.
                handler.sendMessage(msg);
                Log.i("tbt", "求职意向---->" + json);
            }
        });
    }

    // 删除求职意向
    private void delDuty(final String did) {
        AppCommonUtil.runOnSubThread(new Runnable() {

            @Override
            public void run() {

                BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.DELDUTY);
                baseRequestParams.addBodyParameter("code", CacheManager.instance().getCode());
                // did selects the intention to delete. It is declared final so the Runnable can
                // capture it.
                baseRequestParams.addBodyParameter("did", did);
                LoginProtocol loginProtocol = new LoginProtocol();
                String json = loginProtocol.load(baseRequestParams);
                Message msg = new Message();
                msg.what = 3;
                msg.obj = json;
                handler.sendMessage(msg);
                Log.i("tbt", "删除求职意向---->" + json);
            }
        });
    }

    // 修改求职状态
    private void addStatus(final String status) {
        AppCommonUtil.runOnSubThread(new Runnable() {

            @Override
            public void run() {
                // Sends the chosen status text itself, not a button index, with the cached code.
                // The reply is posted as what 1.
                BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.ADDSTATUS);
                baseRequestParams.addBodyParameter("code", CacheManager.instance().getCode());
                baseRequestParams.addBodyParameter("status", status);
                LoginProtocol loginProtocol = new LoginProtocol();
                String json = loginProtocol.load(baseRequestParams);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = json;
                handler.sendMessage(msg);
                Log.i("tbt", "修改求职状态---->" + json);
            }
        });
    }

}
