/*
 * Edits an existing task: it loads the task's detail and its labels, lets the user add or delete
 * labels, push the end date later and, in cycle mode, change the reminder cycle. Each server call
 * runs on a worker thread through AppCommonUtil.runOnSubThread and hands its raw reply to the
 * main-thread handler as a Message whose what code (1, 2 or 3) selects the parsing branch.
 * labelBeans is the shared list behind the tag adapter; the handler and the delete icons change it
 * and then call notifyDataChanged. The compile extra picks the mode: "0" shows the cycle row, and
 * the accept button then saves title and cycle through editTask, while any other value only
 * broadcasts com.compile and closes. A broadcast receiver, registered in onCreate and unregistered
 * in onDestroy, takes new cycle values from the cycle chooser.
 */
package com.zalsavex.yiqi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.datewheel.timewheel.DatePopupWindow;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.home.HomeSalaryDetailBean;
import com.zalsavex.yiqi.modul.home.HomeSalaryLabelBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.dialog.EdittextTwoButtonDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改任务
 *
 */
public class HomeSalaryCompileActivity extends BaseActivity implements View.OnClickListener {
    private static final String ACTION_DATE2 = "com.date2";
    private static final String ACTION_COMPILE = "com.compile";
    private BroadcastReceiver broadcastReceiver;
    @ViewInject(R.id.tv_home_back)
    private TextView tv_home_back;
    @ViewInject(R.id.tv_home_acc)
    private TextView tv_home_acc;
    @ViewInject(R.id.iv_salary_add)
    private ImageView iv_salary_add;
    @ViewInject(R.id.id_flowlayout)
    private TagFlowLayout id_flowlayout;
    @ViewInject(R.id.tv_home_detail_title)
    private TextView tv_home_detail_title;//标题
    @ViewInject(R.id.tv_home_detail_date)
    private TextView tv_home_detail_date;//标签日期
    private String tid;//工作汇报的id
    /**
     * Filled from the loaded detail in setText and sent back by editTask, so accepting before the
     * detail reply arrives sends a null title.
     */
    private String title;
    private int index;
    private HomeSalaryDetailBean detailBean;//任务详情
    private List<HomeSalaryLabelBean> labelBeans = new ArrayList<>();//待编辑的标签
    private TagAdapter<HomeSalaryLabelBean> tagAdapter;
    private HomeSalaryLabelBean creatLabelBean;//新建的标签
    @ViewInject(R.id.tv_salary_start)
    private TextView tv_salary_start;//标签起始日期
    @ViewInject(R.id.tv_salary_end)
    private TextView tv_salary_end;//标签结束日期
    private DatePopupWindow window;
    private String tipdates;//标签周期
    @ViewInject(R.id.rl_home_template_date)
    private RelativeLayout rl_home_template_date;
    @ViewInject(R.id.tv_home_template_text)
    private TextView tv_home_template_text;//标签起周期
    private String istips;
    /**
     * The compile intent extra; "0" selects cycle-editing mode, and any other value makes accept a
     * plain close-with-broadcast.
     */
    private String compile;
    /**
     * Created on the main thread with no explicit Looper, so every branch runs on the UI thread
     * and may touch views and labelBeans directly; worker threads only post replies here. JSON
     * errors are printed and dropped, and a non-zero errcode changes nothing.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            String obj;
            switch (msg.what) {
                case 1://查看任务
                    obj = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(obj);
                        int errcode = jsonObject.getInt("errcode");
                        JSONObject errmsg = jsonObject.getJSONObject("errmsg");
                        if (errcode == 0) {
                            // Array "a" holds the task detail as its first element; array "b"
                            // holds the existing labels.
                            JSONArray jsonArray1 = errmsg.getJSONArray("a");
                            Object o = jsonArray1.get(0);
                            String s = o.toString();
                            detailBean = new Gson().fromJson(s, HomeSalaryDetailBean.class);
                            setText(detailBean);
                            JSONArray jsonArray2 = errmsg.getJSONArray("b");
                            for (int i = 0; i < jsonArray2.length(); i++) {
                                Object o1 = jsonArray2.get(i);
                                String ss = o1.toString();
                                HomeSalaryLabelBean labelBean = new Gson().fromJson(ss, HomeSalaryLabelBean.class);
                                // Labels loaded from the server are marked "0", while labels the
                                // user creates are marked "1" in the add dialog.
                                labelBean.isVisbilty = "0";
                                labelBeans.add(labelBean);
                            }
                            // Loaded labels are appended, not swapped in, so each reply routed to
                            // this branch adds the list from "b" to whatever is already shown.
                            tagAdapter.notifyDataChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2://编辑标签
                    obj = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(obj);
                        int errcode = jsonObject.getInt("errcode");
                        if (errcode == 0) {
                            // The server returns the new label's id as menuid; storing it in ids
                            // lets a later delete from this screen send that id as mid.
                            String menuid = jsonObject.getString("menuid");
                            creatLabelBean.ids = menuid;
                            // creatLabelBean is always set by this point: the add dialog assigns
                            // it on the main thread in the same click that starts the request, and
                            // this handler cannot run until that click handler has returned.
                            labelBeans.add(creatLabelBean);
                            tagAdapter.notifyDataChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3://更改为周期
                    obj = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(obj);
                        int errcode = jsonObject.getInt("errcode");
                        if (errcode == 0) {
                            // Tells other screens through the com.salaryedittask broadcast that
                            // the task changed, then closes; on a non-zero errcode the screen
                            // stays open with no message.
                            Intent intnet = new Intent();
                            intnet.setAction("com.salaryedittask");
                            sendBroadcast(intnet);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_salary_compile);
        ViewUtils.inject(HomeSalaryCompileActivity.this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_DATE2);
        broadcastReceiver = new MyReceiver();
        registerReceiver(broadcastReceiver, intentFilter);
        Intent intent = getIntent();
        tid = intent.getStringExtra("tid");
        compile = intent.getStringExtra("compile");
        // The intent must carry a compile extra; a missing one throws here. In mode "0" the cycle
        // row replaces the plain date line.
        if (compile.equals("0")) {
            rl_home_template_date.setVisibility(View.VISIBLE);
            tv_home_detail_date.setVisibility(View.GONE);
            istips = intent.getStringExtra("istips");
            tipdates = intent.getStringExtra("tipdates");
            // Three exact strings get a summary word: "1,2,3,4,5" shows workdays, "1,2,3,4,5,6,7"
            // shows every day, and ",6,7" (with its leading comma) shows rest days. Any other
            // value falls through to listing day names.
            if (tipdates.equals("1,2,3,4,5")) {
                tv_home_template_text.setText("工作日");
            } else if (tipdates.equals("1,2,3,4,5,6,7")) {
                tv_home_template_text.setText("每天");
            } else if (tipdates.equals(",6,7")) {
                tv_home_template_text.setText("休息日");
            } else {
                // d stays true until the first day name is written, so commas go only between
                // names. For tipdates "1,3,6" the text becomes 星期一,星期三,星期六. Each digit is found by
                // indexOf anywhere in the string, in Monday-to-Sunday order, whatever order the
                // input uses.
                boolean d = true;
                StringBuffer buffer = new StringBuffer();
                if (tipdates.indexOf("1") != -1) {
                    buffer.append("星期一");
                    d = false;
                }
                if (tipdates.indexOf("2") != -1) {
                    if (d) {
                        buffer.append("星期二");
                        d = false;
                    } else {
                        buffer.append(",星期二");
                    }
                }
                if (tipdates.indexOf("3") != -1) {
                    if (d) {
                        buffer.append("星期三");
                        d = false;
                    } else {
                        buffer.append(",星期三");
                    }
                }
                if (tipdates.indexOf("4") != -1) {
                    if (d) {
                        buffer.append("星期四");
                        d = false;
                    } else {
                        buffer.append(",星期四");
                    }

                }
                if (tipdates.indexOf("5") != -1) {
                    if (d) {
                        buffer.append("星期五");
                        d = false;
                    } else {
                        buffer.append(",星期五");
                    }
                }
                if (tipdates.indexOf("6") != -1) {
                    if (d) {
                        buffer.append("星期六");
                        d = false;
                    } else {
                        buffer.append(",星期六");
                    }
                }
                if (tipdates.indexOf("7") != -1) {
                    if (d) {
                        buffer.append("星期日");
                    } else {
                        buffer.append(",星期日");
                    }
                }
                tv_home_template_text.setText(buffer.toString());
            }
        }
        iv_salary_add.setOnClickListener(this);
        tv_salary_end.setOnClickListener(this);
        tv_home_acc.setOnClickListener(this);
        tv_home_back.setOnClickListener(this);
        tv_salary_start.setOnClickListener(this);
        rl_home_template_date.setOnClickListener(this);
        // Builds one tag view per label from item_salary_compile, showing typename. The adapter
        // wraps labelBeans itself, so list changes show after notifyDataChanged.
        tagAdapter = new TagAdapter<HomeSalaryLabelBean>(labelBeans) {
            @Override
            public View getView(FlowLayout parent, final int position, final HomeSalaryLabelBean bean) {
                View view = LayoutInflater.from(HomeSalaryCompileActivity.this).inflate(R.layout.item_salary_compile,
                        id_flowlayout, false);
                TextView tv = (TextView) view.findViewById(R.id.tv_salary_text);
                ImageView iv = (ImageView) view.findViewById(R.id.iv_salary_text);
                tv.setText(bean.typename);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete request sends the label's server id; editmenu posts no reply
                        // for "del", so the tag is removed locally at once, whatever the server
                        // answers.
                        editmenu("del", bean.ids, "", "");
                        labelBeans.remove(position);
                        tagAdapter.notifyDataChanged();
                    }
                });
                return view;
            }
        };
        id_flowlayout.setAdapter(tagAdapter);
        // Starts the detail load; its reply arrives as what 1 and fills the title, dates and
        // labels.
        getDatils(tid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; without it the activity's receiver
        // would outlive the screen.
        unregisterReceiver(broadcastReceiver);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back also broadcasts com.compile with compile=yes, the same signal the accept button
            // sends outside cycle mode.
            case R.id.tv_home_back:
                Intent backIntent = new Intent();
                backIntent.setAction("com.compile");
                backIntent.putExtra("compile", "yes");
                sendBroadcast(backIntent);
                finish();
                break;
            case R.id.tv_home_acc:
                if (compile.equals("0")) {
                    // Saves the current title and cycle; the screen closes only when the what 3
                    // reply reports errcode 0.
                    editTask(title, tipdates);
                } else {
                    Intent compileIntent = new Intent();
                    compileIntent.setAction(ACTION_COMPILE);
                    compileIntent.putExtra("compile", "yes");
                    sendBroadcast(compileIntent);
                    finish();
                }

                break;
            case R.id.iv_salary_add://加号
                final EdittextTwoButtonDialog dialog = new EdittextTwoButtonDialog(HomeSalaryCompileActivity.this);
                dialog.setTitle("填写详细工作内容");
                dialog.setHint("请填写");
                // The positive slot carries the cancel label and only dismisses; the negative
                // slot, labelled confirm, does the add.
                dialog.setPositiveButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setNegativeButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String content = dialog.getText();
                        if (TextUtils.isEmpty(content)) {
                            Toast.makeText(HomeSalaryCompileActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                        } else {
                            // The request is started before creatLabelBean is built, which is
                            // sound because its reply is handled on the main thread only after
                            // this click handler finishes. Empty input shows a toast and keeps the
                            // dialog open.
                            editmenu("add", "", content, "");
                            creatLabelBean = new HomeSalaryLabelBean();
                            creatLabelBean.isVisbilty = "1";
                            creatLabelBean.typename = content;
                            dialog.dismiss();
                        }
                    }
                });
                break;
            case R.id.rl_home_template_date://周期
                Intent intent = new Intent(HomeSalaryCompileActivity.this, HomeSalaryTemplateDateActivity.class);
                // The chosen cycle comes back through the com.date2 broadcast that MyReceiver
                // handles.
                intent.putExtra("send", "0");
                startActivity(intent);
                break;
            case R.id.tv_salary_start:
                Toast.makeText(HomeSalaryCompileActivity.this, "开始时间不可以修改", Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_salary_end://结束时间
                window = new DatePopupWindow(HomeSalaryCompileActivity.this, "结束时间", new DatePopupWindow.OnDateSelectListener() {
                    @Override
                    public void onDateSelect(String date) {
                        // date is expected as yyyyMMdd, at least 8 characters; substring throws on
                        // anything shorter.
                        String yy = date.substring(0, 4);//年
                        String mm = date.substring(4, 6);//月
                        String dd = date.substring(6, 8);//日
                        // Both dates become eight-digit yyyyMMdd integers; because year, month and
                        // day run from most to least significant, integer order matches calendar
                        // order. The shown end date must parse, so this relies on setText having
                        // run.
                        int oldDate = Integer.parseInt(tv_salary_end.getText().toString().replaceAll("-", ""));
                        int newDate = Integer.parseInt(yy + mm + dd);
                        // Only a strictly later date is accepted; the same date or an earlier one
                        // gets the toast and changes nothing.
                        if (oldDate < newDate) {
                            tv_salary_end.setText(yy + "-" + mm + "-" + dd);
                            delaydate(yy + mm + dd);
                        } else {
                            Toast.makeText(HomeSalaryCompileActivity.this, "请选择今日之后的日期", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                window.showWindow(tv_salary_end);
                break;

        }
    }

    /**
     * starttime and endtime arrive as seconds since the epoch in strings; multiplying by 1000
     * gives the milliseconds Date expects, and SimpleDateFormat renders them in the device's
     * default time zone. A task that starts and ends on the same day shows one date instead of a
     * range.
     */
    public void setText(HomeSalaryDetailBean bean) {
        title = bean.title;
        tv_home_detail_title.setText(bean.title);
        String start = bean.starttime;
        String end = bean.endtime;
        String pattern = "yyyy-MM-dd";
        Long timestamp = Long.parseLong(start) * 1000;
        String startdata = new SimpleDateFormat(pattern).format(new java.util.Date(timestamp));
        Long timestamp2 = Long.parseLong(end) * 1000;
        String enddata = new SimpleDateFormat(pattern).format(new java.util.Date(timestamp2));
        if (startdata.equals(enddata)) {
            tv_home_detail_date.setText(enddata);
        } else {
            tv_home_detail_date.setText(startdata + " - " + enddata);
        }
        // These two fields feed the end-date picker, which parses tv_salary_end's text back into
        // yyyyMMdd for its comparison.
        tv_salary_start.setText(startdata);
        tv_salary_end.setText(enddata);
        String pattern1 = "yyyy-MM-dd";
        Long end1 = Long.parseLong(end) * 1000;
        String endata2 = new SimpleDateFormat(pattern1).format(new java.util.Date(end1));
        long current = System.currentTimeMillis() / 1000;//获取当前系统时间
        long time = Long.parseLong(end);
    }

    /**
     * Sends the new end date as yyyyMMdd for the task tid.
     */
    private void delaydate(final String day) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams(RequstYQLH.DELAYDATE);
                params.addBodyParameter("code", CacheManager.instance().getCode());
                params.addBodyParameter("qycode", CacheManager.instance().getUserBean().getQycode());
                params.addBodyParameter("tid", tid);
                params.addBodyParameter("endtime", day);
                LoginProtocol protocol = new LoginProtocol();
                String load = protocol.load(params);
                Message msg = new Message();
                // The reply is posted under what 1, so it goes through the same branch that parses
                // a detail load.
                msg.what = 1;
                msg.obj = load;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * One endpoint serves both adding and deleting labels: types selects the action, mid names the
     * label to delete, and title carries the new label's text. moneys is passed through as the
     * money field.
     */
    private void editmenu(final String types, final String mid, final String title, final String moneys) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams(RequstYQLH.EDITMENU);
                params.addBodyParameter("code", CacheManager.instance().getCode());
                params.addBodyParameter("qycode", CacheManager.instance().getUserBean().getQycode());
                params.addBodyParameter("tid", tid);
                params.addBodyParameter("types", types);
                params.addBodyParameter("mid", mid);
                params.addBodyParameter("title", title);
                params.addBodyParameter("money", moneys);
                LoginProtocol protocol = new LoginProtocol();
                String load = protocol.load(params);
                Message msg = new Message();
                msg.what = 2;
                msg.obj = load;
                // Only "add" replies reach the handler, since only an add needs the server's new
                // id; "del" replies are only logged.
                if (types.equals("add")) {
                    handler.sendMessage(msg);
                }

                Log.i("047", "load-->" + load
                        + "types--->" + types + "tid-->" + index);
            }
        });
    }

    /**
     * Loads the task by id; the parameter shadows the field, though onCreate passes the field's
     * value.
     */
    private void getDatils(final String tid) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams(RequstYQLH.TASKDETAIL);
                params.addBodyParameter("code", CacheManager.instance().getCode());
                params.addBodyParameter("qycode", CacheManager.instance().getUserBean().getQycode());
                params.addBodyParameter("taskid", tid);
                LoginProtocol protocol = new LoginProtocol();
                String load = protocol.load(params);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = load;
                handler.sendMessage(msg);
                Log.i("333", "load---->" + load);
            }
        });
    }

    /**
     * istips is always sent as "1", whatever istips value the intent carried.
     */
    private void editTask(final String title, final String tipdates) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams(RequstYQLH.EDITTASK);
                params.addBodyParameter("code", CacheManager.instance().getCode());
                params.addBodyParameter("qycode", CacheManager.instance().getUserBean().getQycode());
                params.addBodyParameter("tid", tid);
                params.addBodyParameter("title", title);
                params.addBodyParameter("istips", "1");
                params.addBodyParameter("tipdates", tipdates);
                LoginProtocol protocol = new LoginProtocol();
                String load = protocol.load(params);
                Message msg = new Message();
                msg.what = 3;
                msg.obj = load;
                handler.sendMessage(msg);
                Log.i("salary", "edittask-->" + load);
            }
        });
    }

    /**
     * Stores the received date string unchanged in tipdates for the next save and shows it as-is,
     * without the day-name mapping that onCreate applies.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_DATE2.equals(action)) {
                String date = intent.getStringExtra("date");
                tipdates = date;
                tv_home_template_text.setText(date);
            }
        }
    }
}
