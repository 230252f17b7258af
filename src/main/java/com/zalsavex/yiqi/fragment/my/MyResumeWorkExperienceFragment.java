/*
 * Edits one work-experience entry of a resume, either an existing entry or a blank new one.
 * setData or setData2 loads the entry into plain string fields and, on later calls, into the input
 * views; initData fills the views when they are built. Date pickers write into kaishi and jieshu,
 * and saving copies those into starttime and endtime. addResume and delResume post to the server
 * on a worker thread and send the raw reply to the handler. The handler then updates the list
 * fragment held at index 0 of MyResumeDetailActivity and switches back to tab 0.
 */
package com.zalsavex.yiqi.fragment.my;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MyResumeDetailActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.datewheel.timewheel.DatePopupWindow;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.my.MyResumeWorkBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.KeyBoard;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简历工作经验
 */
public class MyResumeWorkExperienceFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.tv_my_back)
    private TextView tv_my_back;
    @ViewInject(R.id.tv_my_success)
    private TextView tv_my_success;
    @ViewInject(R.id.et_work_companyname)
    private EditText et_work_companyname;
    @ViewInject(R.id.et_work_industry)
    private EditText et_work_industry;
    @ViewInject(R.id.et_work_positionname)
    private EditText et_work_positionname;
    @ViewInject(R.id.tv_work_starttime)
    private TextView tv_work_starttime;
    @ViewInject(R.id.ll_work_starttime)
    private LinearLayout ll_work_starttime;
    @ViewInject(R.id.tv_work_endtime)
    private TextView tv_work_endtime;
    @ViewInject(R.id.ll_work_endtime)
    private LinearLayout ll_work_endtime;
    @ViewInject(R.id.et_work_person)
    private EditText et_work_person;
    @ViewInject(R.id.et_work_money)
    private EditText et_work_money;
    @ViewInject(R.id.ll_work_delete)
    private LinearLayout ll_work_delete;

    @ViewInject(R.id.tv_work_duty)
    private TextView tv_work_duty;
    @ViewInject(R.id.tv_work_achievement)
    private TextView tv_work_achievement;
    @ViewInject(R.id.et_work_duty)
    private EditText et_work_duty;
    @ViewInject(R.id.et_work_achievement)
    private EditText et_work_achievement;
    private DatePopupWindow window;//日期选择器
    /**
     * Id of the entry being edited; empty means a new entry. It is sent as "ids" when saving and
     * as "did" when deleting, and its emptiness chooses between the add and update paths after a
     * save.
     */
    private String ids = "";
    private String companyname = "";
    private String industry = "";
    private String dutyname = "";
    private String person = "";
    private String salary = "";
    /**
     * Committed start date as a yyyyMMdd string. starttime and endtime are the values saved and
     * sent, while kaishi and jieshu hold what the pickers chose until the user saves.
     */
    private String starttime = "";
    /**
     * Committed end date as yyyyMMdd, or the literal "0" for a job that is still ongoing.
     */
    private String endtime = "";
    private String introa = "";
    private String introb = "";
    /**
     * Start date picked in the date window, as yyyyMMdd. Both date checks read this value, and the
     * save step copies it into starttime.
     */
    private String kaishi = "";
    /**
     * End date picked in the date window, either yyyyMMdd or "0", which the end-date picker
     * accepts as the ongoing value.
     */
    private String jieshu = "";
    /**
     * Index of this entry in the list fragment's data, passed back to setWork or delWork after a
     * successful server call.
     */
    private int pos;
    /**
     * Becomes true once either date row is tapped, and nothing shown sets it back. From then on
     * the back button asks for confirmation even if no text field changed, because date edits are
     * not part of its comparison.
     */
    private  boolean  isclick=false;
    private MyResumeWorkBean resumeWorkBean = new MyResumeWorkBean();

    @Override
    public View initView() {
        view = View.inflate(context, R.layout.frag_myresume_work_experience, null);
        // Injection must run before the listener calls below, since the annotated view fields stay
        // null until then.
        ViewUtils.inject(this, view);
        tv_my_back.setOnClickListener(this);
        ll_work_starttime.setOnClickListener(this);
        tv_my_success.setOnClickListener(this);
        ll_work_endtime.setOnClickListener(this);
        ll_work_delete.setOnClickListener(this);
        et_work_duty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the full untrimmed length against 1600; for example, 25 typed
                // characters show "25/1600".
                String content = et_work_duty.getText().toString();
                tv_work_duty.setText(content.length() + "/" + "1600");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_work_achievement.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = et_work_achievement.getText().toString();
                tv_work_achievement.setText(content.length() + "/" + "1600");

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // let the multi-line fields scroll themselves instead of the parent
        et_work_duty.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false still lets the EditText handle the touch itself, so the cursor
                // and selection keep working.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        et_work_achievement.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        return view;
    }

    @Override
    public void initData() {
        // del == 1 marks an entry that can be deleted, so the delete row is shown only in that
        // case.
        if (del == 1) {
            ll_work_delete.setVisibility(View.VISIBLE);
        } else {
            ll_work_delete.setVisibility(View.GONE);
        }
        et_work_companyname.setText(companyname);
        et_work_industry.setText(industry);
        et_work_positionname.setText(dutyname);
        et_work_person.setText(person);
        if (!TextUtils.isEmpty(starttime)) {
            kaishi = starttime;
            // Only the first six characters, the year and month, are displayed. The full yyyyMMdd
            // value stays in kaishi for the date comparisons.
            tv_work_starttime.setText(starttime.substring(0, 6));
        }
        if (!TextUtils.isEmpty(endtime)) {
            jieshu = endtime;
            // "0" is the marker for an ongoing job; it gets a fixed label instead of a date,
            // because substring on a one-character string would throw.
            if (endtime.equals("0")) {
                tv_work_endtime.setText("至今");
            } else {
                tv_work_endtime.setText(endtime.substring(0, 6));
            }
        }
        et_work_money.setText(salary);
        et_work_duty.setText(introa);
        et_work_achievement.setText(introb);

    }

    /**
     * Counts setData or setData2 calls made with num == 1. The first such call leaves the views
     * alone, and initData fills them from the fields later.
     */
    int number = 0;
    int del = 0;

    /**
     * Loads an existing entry whose dates arrive as epoch seconds and turns them into yyyyMMdd
     * strings. It then either fills the views now or leaves that to initData, depending on the
     * number counter.
     */
    public void setData(MyResumeWorkBean workBean, int num, int pos, int del) {
        Log.i("484", "kais" + workBean.starttime);
        if (!TextUtils.isEmpty(workBean.starttime)) {
            // Seconds are scaled to milliseconds for Date, and the result is formatted in the
            // device's default time zone. A value that formats to "20150301" is later shown as
            // "201503".
            long time = Long.parseLong(workBean.starttime) * 1000L;
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            starttime = format.format(new Date(time));


        }
        if (!TextUtils.isEmpty(workBean.endtime)) {
            // The ongoing marker "0" is kept as-is rather than parsed as a timestamp, so it
            // survives the round trip back to the server.
            if (workBean.endtime.equals("0")) {
                endtime = workBean.endtime;
            } else {
                long time2 = Long.parseLong(workBean.endtime) * 1000L;
                SimpleDateFormat format2 = new SimpleDateFormat("yyyyMMdd");
                endtime = format2.format(new Date(time2));
            }

        }
        if (!TextUtils.isEmpty(workBean.ids)) {
            ids = workBean.ids;
        } else {
            ids = "";
        }
        this.del = del;
        this.pos = pos;
        companyname = workBean.companyname;
        industry = workBean.industry;
        dutyname = workBean.dutyname;
        person = workBean.person;
        salary = workBean.salary;
        // Empty descriptions do not overwrite introa and introb, so these two fields keep whatever
        // an earlier call left in them.
        if (!TextUtils.isEmpty(workBean.introa)) {
            introa = workBean.introa;
        }
        if (!TextUtils.isEmpty(workBean.introb)) {
            introb = workBean.introb;
        }
        if (num == 1) {
            number++;
        }
        // With num == 1, only the first call skips this block. Every later call writes straight
        // into the views, and so does any call with num != 1 while number is still 0.
        if (number != 1) {
            if (del == 1) {
                ll_work_delete.setVisibility(View.VISIBLE);
            } else {
                ll_work_delete.setVisibility(View.GONE);
            }
            et_work_companyname.setText(workBean.companyname);
            et_work_industry.setText(workBean.industry);
            et_work_positionname.setText(workBean.dutyname);
            et_work_person.setText(workBean.person);
            // The date views are filled from the converted starttime and endtime fields, not from
            // the bean, and are left unchanged when the bean has no date.
            if (!TextUtils.isEmpty(starttime)) {
                kaishi = starttime;
                tv_work_starttime.setText(starttime.substring(0, 6));
            }
            if (!TextUtils.isEmpty(endtime)) {
                jieshu = endtime;
                if (endtime.equals("0")) {
                    tv_work_endtime.setText("至今");
                } else {
                    tv_work_endtime.setText(endtime.substring(0, 6));
                }

            }
            et_work_money.setText(workBean.salary);
            et_work_duty.setText(workBean.introa);
            et_work_achievement.setText(workBean.introb);

        }

    }  public void setData2(int num,  int del) {
        // Prepares the screen for a new entry. It applies the same counter rule as setData but
        // clears every field, including ids, so the next save takes the add path. It does not
        // change pos.
        this.del = del;
        if (num == 1) {
            number++;
        }
        if (number != 1) {
            if (del == 1) {
                ll_work_delete.setVisibility(View.VISIBLE);
            } else {
                ll_work_delete.setVisibility(View.GONE);
            }
            ids = "";
                companyname = "";
                industry = "";
                dutyname ="";

                person = "";
                salary = "";
                starttime = "";

                endtime = "";
                kaishi = "";
                jieshu = "";
                introa = "";

                introb = "";


            et_work_companyname.setText(companyname);
            et_work_industry.setText(industry);
            et_work_positionname.setText(dutyname);
            et_work_person.setText(person);
                // Setting the date labels to the now-empty strings clears any earlier month text.
                tv_work_starttime.setText(starttime);


                tv_work_endtime.setText(endtime);

            et_work_money.setText(salary);
            et_work_duty.setText(introa);
            et_work_achievement.setText(introb);

        }

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_my_back:
                KeyBoard.hideSystemKeyBoard(getActivity(), et_work_companyname);
                // Trimmed current values are compared with the fields last loaded or saved. An
                // unchanged form with no date picker opened returns to tab 0 directly, and
                // anything else goes through the confirmation dialog.
                String companyname1 = et_work_companyname.getText().toString().trim();
                String industry1 = et_work_industry.getText().toString().trim();
                String dutyname1 = et_work_positionname.getText().toString().trim();

                String person1 = et_work_person.getText().toString().trim();
                String salary1 = et_work_money.getText().toString().trim();
                String introa1 = et_work_duty.getText().toString().trim();
                String introb1 = et_work_achievement.getText().toString().trim();
                if (companyname1.equals(companyname) && industry1.equals(industry) && dutyname1.equals(dutyname)
                        && person1.equals(person) && salary1.equals(salary)
                        && introa1.equals(introa)
                        && introb1.equals(introb)&&!isclick) {
                    ((MyResumeDetailActivity) getActivity()).showTab(0);
                } else {
                    final TwoBtnDialog dialog = new TwoBtnDialog(context);
                    dialog.setTitle("提示");
                    dialog.setMessage("是否要退出编辑？");
                    // The positive button discards the edits and returns to tab 0; the negative
                    // button only closes the dialog so editing can continue.
                    dialog.setPositiveButton("返回", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            ((MyResumeDetailActivity) getActivity()).showTab(0);
                        }
                    });
                    dialog.setImagevisibility();
                    dialog.setNegativeButton("继续完善", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }

                break;
            case R.id.tv_my_success:
                KeyBoard.hideSystemKeyBoard(getActivity(), et_work_companyname);
                    // The fields are overwritten before validation, so a failed check still leaves
                    // them holding the new input. A later back press then sees them as unchanged.
                    companyname = et_work_companyname.getText().toString().trim();
                industry = et_work_industry.getText().toString().trim();
                dutyname = et_work_positionname.getText().toString().trim();

                person = et_work_person.getText().toString().trim();
                starttime = kaishi;

                endtime = jieshu;
                salary = et_work_money.getText().toString().trim();
                introa = et_work_duty.getText().toString().trim();
                introb = et_work_achievement.getText().toString().trim();
                // Checks run in a fixed order: company, industry, position, start date, end date.
                // Only the first missing value gets a toast, and none of the checks sends a
                // request.
                if (TextUtils.isEmpty(companyname)) {
                    Toast.makeText(getActivity(), "请填写公司名称", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(industry)) {
                    Toast.makeText(getActivity(), "请填写公司行业", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(dutyname)) {
                    Toast.makeText(getActivity(), "请填写职位名称", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(starttime)) {
                    Toast.makeText(getActivity(), "请填写开始时间", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(endtime)) {
                    Toast.makeText(getActivity(), "请填写结束时间", Toast.LENGTH_SHORT).show();
                } else {
                    // An empty headcount is sent as "0", while the two description fields may stay
                    // empty.
                    if (TextUtils.isEmpty(person)) {
                        person = "0";
                    }
                    if (TextUtils.isEmpty(introa)) {
                        introa = "";

                    }
                    if (TextUtils.isEmpty(introb)) {
                        introb = "";
                    }

                    // The loading dialog opened here is dismissed by the handler's case 1 once the
                    // reply arrives.
                    LoadingManager.getManager().showLoadingDialog(getActivity());
                    addResume();
                }


                break;
            case R.id.ll_work_starttime:
                isclick=true;
                KeyBoard.hideSystemKeyBoard(getActivity(), et_work_companyname);
                window = new DatePopupWindow(getActivity(), "开始时间", new DatePopupWindow.OnDateSelectListener() {
                    @Override
                    public void onDateSelect(String value) {
                        if (!TextUtils.isEmpty(value)) {
                            // "0" is the ongoing marker, which makes sense only as an end date, so
                            // the start picker rejects it.
                            if (value.equals("0")) {
                                Toast.makeText(getActivity(), "开始时间不可选择至今！", Toast.LENGTH_SHORT).show();
                            } else {
                                // The order check applies only when a real end date exists. With
                                // no end date, or an ongoing one, any start date is accepted.
                                if (!TextUtils.isEmpty(jieshu)) {
                                    if (jieshu.equals("0")) {
                                        kaishi = value;
                                        tv_work_starttime.setText(value.substring(0, 6));
                                    } else {
                                        try {
                                            // yyyyMMdd strings compare correctly as integers. For
                                            // example, 20150301 < 20180601 is accepted, while an
                                            // equal date is rejected because the comparison is
                                            // strict. A value that fails to parse is ignored
                                            // without a message.
                                            if (Integer.parseInt(value) < Integer.parseInt(jieshu)) {
                                                kaishi = value;
                                                tv_work_starttime.setText(value.substring(0, 6));
                                            } else {
                                                Toast.makeText(getActivity(), "开始时间应小于结束时间！", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {

                                        }
                                    }

                                } else {
                                    if (!TextUtils.isEmpty(value)) {
                                        kaishi = value;
                                        tv_work_starttime.setText(value.substring(0, 6));
                                    }

                                }

                            }
                        }

                    }
                }, true);
                window.showWindow(tv_work_starttime);
                break;
            case R.id.ll_work_endtime:
                isclick=true;
                KeyBoard.hideSystemKeyBoard(getActivity(), et_work_companyname);
                window = new DatePopupWindow(getActivity(), "结束时间", new DatePopupWindow.OnDateSelectListener() {
                    @Override
                    public void onDateSelect(String value) {
                        if (!TextUtils.isEmpty(value)) {
                            // With a start date present, "0" is accepted at once, and any other
                            // value must be strictly later. For example, 20150301 as the start
                            // rejects 20150301 and accepts 20150302.
                            if (!TextUtils.isEmpty(kaishi)) {
                                if (value.equals("0")) {
                                    jieshu = value;
                                    tv_work_endtime.setText("至今");
                                } else {
                                    try {
                                        if (Integer.parseInt(value) > Integer.parseInt(kaishi)) {
                                            jieshu = value;
                                            tv_work_endtime.setText(value.substring(0, 6));
                                        } else {
                                            Toast.makeText(getActivity(), "结束时间应大于开始时间！", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {

                                    }

                                }

                            } else {
                                // With no start date yet, any end value is taken, including "0",
                                // and it is checked against the start only when the start is
                                // picked.
                                jieshu = value;
                                if (value.equals("0")) {
                                    tv_work_endtime.setText("至今");
                                } else {
                                    tv_work_endtime.setText(value.substring(0, 6));
                                }

                            }

                        }

                    }
                }, true);
                window.showWindow(tv_work_endtime);
                break;
            case R.id.ll_work_delete:
                final TwoBtnDialog dialog2 = new TwoBtnDialog(context);
                dialog2.setTitle("提示");
                dialog2.setMessage("是否删除？");
                // Only the confirm button sends the delete request; the result arrives in the
                // handler's case 2.
                dialog2.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog2.dismiss();
                        delResume();

                    }
                });
                dialog2.setImagevisibility();
                dialog2.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog2.dismiss();
                    }
                });
                break;
        }

    }

    private void addResume() {
        // The request blocks in LoginProtocol.load, so it runs off the main thread. The reply goes
        // to the handler, which runs on the thread that created this fragment.
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams requestParams = new BaseRequestParams(RequstYQLH.ADDRESUM2);
                requestParams.addBodyParameter("code", CacheManager.instance().getCode());
                // type "1" is sent with every save from this screen. mypics is always sent empty.
                requestParams.addBodyParameter("type", "1");
                // An empty ids asks the server to create a new entry, and a filled one names the
                // entry to update. The reply's errid is read as the entry's id either way.
                requestParams.addBodyParameter("ids", ids);
                requestParams.addBodyParameter("companyname", companyname);
                requestParams.addBodyParameter("industry", industry);
                requestParams.addBodyParameter("dutyname", dutyname);
                requestParams.addBodyParameter("person", person);
                requestParams.addBodyParameter("starttime", starttime);
                requestParams.addBodyParameter("endtime", endtime);
                requestParams.addBodyParameter("salary", salary);
                requestParams.addBodyParameter("introa", introa);
                requestParams.addBodyParameter("introb", introb);
                requestParams.addBodyParameter("mypics", "");
                LoginProtocol loginProtocol = new LoginProtocol();
                String load = loginProtocol.load(requestParams);
                Message message = new Message();
                // what 1 marks a save reply and what 2 marks a delete reply; handleMessage
                // switches on these codes.
                message.what = 1;
                message.obj = load;
                handler.sendMessage(message);
                Log.i("000", "招聘" + load);
            }
        });
    }

    private void delResume() {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams requestParams = new BaseRequestParams(RequstYQLH.DELRESUM2);
                requestParams.addBodyParameter("code", CacheManager.instance().getCode());
                // The delete uses the same id held in ids, under the parameter name did.
                requestParams.addBodyParameter("did", ids);
                LoginProtocol loginProtocol = new LoginProtocol();
                String load = loginProtocol.load(requestParams);
                Message message = new Message();
                message.what = 2;
                message.obj = load;
                handler.sendMessage(message);
                Log.i("tbt", "删除" + load);
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // If the fragment is no longer attached there is no activity to update, so
                    // only the loading dialog is closed.
                    if (getActivity() == null) {
                        LoadingManager.getManager().dismissLoadingDialog();
                        break;
                    }
                    String str = (String) msg.obj;
                    try {
                        JSONObject jsobj = new JSONObject(str);
                        // errcode 0 means success; any other value shows the save-failed toast and
                        // keeps the form open.
                        int errcode = jsobj.getInt("errcode");

                        if (errcode==0){
                            MyResumeDetailActivity myResumeDetailActivity = (MyResumeDetailActivity) getActivity();
                            MyResumeDetailFragment myResumeDetailFragment = (MyResumeDetailFragment) myResumeDetailActivity.getFragment().get(0);

                            MyResumeWorkBean myResumeWorkBean=new MyResumeWorkBean();
                            myResumeWorkBean.companyname = companyname;
                            myResumeWorkBean.industry = industry;
                            myResumeWorkBean.dutyname = dutyname;
                            myResumeWorkBean.person = person;
                            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                            // The yyyyMMdd strings are turned back into epoch seconds, matching
                            // the format setData reads. For example, a date whose midnight falls
                            // at 1425168000000 ms local time is stored as "1425168000".
                            Date ParseTimes = format.parse(starttime);

                            myResumeWorkBean.starttime = "" + ParseTimes.getTime() / 1000;

                            if (endtime.equals("0")) {
                                myResumeWorkBean.endtime = endtime;

                            } else {
                                Date ParseTimes2 = format.parse(endtime);
                                myResumeWorkBean.endtime = "" + ParseTimes2.getTime() / 1000;
                            }
                            myResumeWorkBean.salary = salary;
                            myResumeWorkBean.introa = introa;
                            myResumeWorkBean.introb = introb;
                            // A new entry is handed to setWork with flag 0 and position 0, and an
                            // edited one with flag 1 and its stored pos. Both take their id from
                            // the server's errid.
                            if (TextUtils.isEmpty(ids)){
                                myResumeWorkBean.ids=jsobj.getString("errid");
                                myResumeDetailFragment.setWork(myResumeWorkBean, 0, 0);

                            }else {
                                myResumeWorkBean.ids=jsobj.getString("errid");
                                myResumeDetailFragment.setWork(myResumeWorkBean, 1, pos);

                            }

                            myResumeDetailActivity.showTab(0);

                        }else {
                            Toast.makeText(getActivity(), "保存失败!", Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Reached after success, a non-zero errcode, or a JSON or date-parse failure,
                    // so the loading dialog closes in each of these cases.
                    LoadingManager.getManager().dismissLoadingDialog();
                    break;
                case 2:
                    String str2 = (String) msg.obj;
                    try {
                        JSONObject jsobj = new JSONObject(str2);
                       int errcode = jsobj.getInt("errcode");
                        // On success the entry at pos is removed from the list fragment and tab 0
                        // is shown. Any exception, including malformed JSON, is dropped without a
                        // message.
                        if (errcode==0){
                            MyResumeDetailActivity myResumeDetailActivity = (MyResumeDetailActivity) getActivity();
                            MyResumeDetailFragment myResumeDetailFragment = (MyResumeDetailFragment) myResumeDetailActivity.getFragment().get(0);
                            myResumeDetailFragment.delWork(pos);
                            myResumeDetailActivity.showTab(0);
                        }else {
                            Toast.makeText(getActivity(), "删除失败!", Toast.LENGTH_SHORT).show();

                        }

                    } catch (Exception e) {

                    }


                    break;
            }
        }
    };
}
