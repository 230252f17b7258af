package com.zalsavex.yiqi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.message.MessageReceiveRusumDetailBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.DateUtil;
import com.zalsavex.yiqi.view.dialog.DateTimePickerDialog;
import com.zalsavex.yiqi.view.dialog.ReceivedResumAddDialog;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收到简历的详情
 */
public class MessageReceivedResumDetailAcitivty extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.wb_received_resume)
    private WebView wb_received_resume;

    //icon状态
    @ViewInject(R.id.view_1)
    private View view_1;
    @ViewInject(R.id.iv_received_resume1)
    private ImageView iv_received_resume1;
    @ViewInject(R.id.tv_received_resume1)
    private TextView tv_received_resume1;

    @ViewInject(R.id.view_2)
    private View view_2;
    @ViewInject(R.id.iv_received_resume2)
    private ImageView iv_received_resume2;
    @ViewInject(R.id.tv_received_resume2)
    private TextView tv_received_resume2;

    @ViewInject(R.id.view_3)
    private View view_3;
    @ViewInject(R.id.iv_received_resume3)
    private ImageView iv_received_resume3;
    @ViewInject(R.id.tv_received_resume3)
    private TextView tv_received_resume3;

    @ViewInject(R.id.view_4)
    private View view_4;
    @ViewInject(R.id.iv_received_resume4)
    private ImageView iv_received_resume4;
    @ViewInject(R.id.tv_received_resume4)
    private TextView tv_received_resume4;
    @ViewInject(R.id.view_5)
    private View view_5;
    @ViewInject(R.id.view_6)
    private View view_6;
    @ViewInject(R.id.view_7)
    private View view_7;
    //底部状态
    @ViewInject(R.id.ll_data1)
    private LinearLayout ll_data1;
    @ViewInject(R.id.ll_data2)
    private LinearLayout ll_data2;
    @ViewInject(R.id.ll_data3)
    private LinearLayout ll_data3;

    @ViewInject(R.id.tv_no)
    private TextView tv_no;
    @ViewInject(R.id.tv_ok)
    private TextView tv_ok;

    @ViewInject(R.id.tv_received_resume_viewtime)
    private TextView tv_received_resume_viewtime;
    @ViewInject(R.id.tv_received_resume_address)
    private TextView tv_received_resume_address;

    @ViewInject(R.id.tv_received_resume_money)
    private TextView tv_received_resume_money;
    @ViewInject(R.id.tv_received_resume_tradenum)
    private TextView tv_received_resume_tradenum;
    @ViewInject(R.id.tv_received_resume_tradetime)
    private TextView tv_received_resume_tradetime;


    @ViewInject(R.id.ll_received_resume_step1)
    private LinearLayout ll_received_resume_step1;
    @ViewInject(R.id.ll_received_resume_step2)
    private LinearLayout ll_received_resume_step2;

    private String step;
    private String text;
    private String cycle;

    private String ids;
    private String rid;
    private String address;
    private String time;

    private String money;
    private String tradenum;
    private String tradetime;
    @ViewInject(R.id.ll_data3_trade)
    private LinearLayout ll_data3_trade;

    private static final String ACTION_RESUMREFUSETEXT="com.resumRefuseText";
    private MyReceiver myReceiver;
    @ViewInject(R.id.tv_received_resume_viewtime3)
    private TextView tv_received_resume_viewtime3;
    @ViewInject(R.id.tv_received_resume_address3)
    private TextView tv_received_resume_address3;
    @ViewInject(R.id.tv_received_resume_content)
    private TextView tv_received_resume_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_received_resume_detail);
        ViewUtils.inject(this);
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(ACTION_RESUMREFUSETEXT);
        myReceiver = new MyReceiver();
        registerAppReceiver(this, myReceiver, intentFilter);
        wb_received_resume.setWebViewClient(new WebViewClient());
        WebSettings settings = wb_received_resume.getSettings();
        settings.setJavaScriptEnabled(true);
        iv_back.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        tv_no.setOnClickListener(this);
        ids = getIntent().getStringExtra("ids");
        viewstage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
    }

    public void setData(MessageReceiveRusumDetailBean bean) throws Exception{
        Log.i("tbt", "rid-->" + bean.rid+"===code"+CacheManager.instance().getUserBean().getCode());
        step=bean.step;
        time = bean.viewtime;
        address = bean.address;
        tradenum = bean.tradenum;
        tradetime=bean.tradetime;
        money=bean.money;
        rid = bean.rid;
        step=bean.step;
        cycle=bean.cycle;
        if (bean.step.equals("0")){//未处理
            ll_received_resume_step1.setVisibility(View.VISIBLE);
            wb_received_resume.loadUrl("http://www.jobsite.example/home/gs/resum/id/" + bean.rid +"?ncode="+ CacheManager.instance().getUserBean().getCode());
            ll_data1.setVisibility(View.VISIBLE);
        }else if(bean.step.equals("1")){//见面时间和地址
            view_1.setBackgroundColor(Color.parseColor("#8dc300"));
            view_2.setBackgroundColor(Color.parseColor("#8dc300"));
            iv_received_resume1.setImageResource(R.drawable.bjjl_btn_right);
            tv_received_resume1.setTextColor(Color.parseColor("#8dc300"));
            tv_no.setVisibility(View.GONE);
            tv_ok.setText("沟通完成");
            tv_ok.setEnabled(false);
            tv_ok.setClickable(false);
            tv_ok.setBackgroundColor(Color.parseColor("#828282"));
            ll_received_resume_step1.setVisibility(View.VISIBLE);
            tv_received_resume_viewtime.setText("沟通时间：" + DateUtil.TimeStamp2Date(bean.viewtime, "yyyy-MM-dd HH:mm"));
            tv_received_resume_address.setText("见面地点：" + bean.address);

            wb_received_resume.loadUrl("http://www.jobsite.example/home/gs/resum/id/" + bean.rid +"?ncode="+ CacheManager.instance().getUserBean().getCode());
            ll_data2.setVisibility(View.VISIBLE);
        }else if(bean.step.equals("2")){
            view_1.setBackgroundColor(Color.parseColor("#8dc300"));
            view_2.setBackgroundColor(Color.parseColor("#8dc300"));
            view_3.setBackgroundColor(Color.parseColor("#8dc300"));
            view_4.setBackgroundColor(Color.parseColor("#8dc300"));
            iv_received_resume1.setImageResource(R.drawable.bjjl_btn_right);
            iv_received_resume2.setImageResource(R.drawable.bjjl_btn_right);
            tv_received_resume1.setTextColor(Color.parseColor("#8dc300"));
            tv_received_resume2.setTextColor(Color.parseColor("#8dc300"));

            ll_received_resume_step1.setVisibility(View.VISIBLE);
            tv_no.setVisibility(View.GONE);
            tv_ok.setText("沟通完成");
            tv_received_resume_viewtime3.setText("沟通时间：" + DateUtil.TimeStamp2Date(bean.viewtime, "yyyy-MM-dd HH:mm"));
            tv_received_resume_address3.setText("见面地点：" + bean.address);
            tv_received_resume_money.setText("¥" + bean.money);
            tv_received_resume_tradenum.setText(bean.tradenum);
            tv_received_resume_tradetime.setText(DateUtil.TimeStamp2Date(bean.tradetime, "yyyy-MM-dd HH:mm"));

            wb_received_resume.loadUrl("http://www.jobsite.example/home/gs/resum/id/" + bean.rid +"?ncode="+ CacheManager.instance().getUserBean().getCode());
            ll_data3.setVisibility(View.VISIBLE);

        }else if(bean.step.equals("3")){//3已经完成
            view_1.setBackgroundColor(Color.parseColor("#8dc300"));
            view_2.setBackgroundColor(Color.parseColor("#8dc300"));
            view_3.setBackgroundColor(Color.parseColor("#8dc300"));
            view_4.setBackgroundColor(Color.parseColor("#8dc300"));
            view_5.setBackgroundColor(Color.parseColor("#8dc300"));
            view_6.setBackgroundColor(Color.parseColor("#8dc300"));
            iv_received_resume1.setImageResource(R.drawable.bjjl_btn_right);
            iv_received_resume2.setImageResource(R.drawable.bjjl_btn_right);
            iv_received_resume3.setImageResource(R.drawable.bjjl_btn_right);
            tv_received_resume1.setTextColor(Color.parseColor("#8dc300"));
            tv_received_resume2.setTextColor(Color.parseColor("#8dc300"));
            tv_received_resume3.setTextColor(Color.parseColor("#8dc300"));

            tv_no.setVisibility(View.GONE);
            tv_ok.setVisibility(View.GONE);
            ll_received_resume_step1.setVisibility(View.VISIBLE);
            tv_received_resume_content.setText("沟通完成，待对方评价");
            tv_received_resume_viewtime3.setVisibility(View.GONE);
            tv_received_resume_address3.setVisibility(View.GONE);

            tv_received_resume_money.setText("¥" + bean.money);
            tv_received_resume_tradenum.setText(bean.tradenum);
            tv_received_resume_tradetime.setText(DateUtil.TimeStamp2Date(bean.tradetime, "yyyy-MM-dd HH:mm"));

            wb_received_resume.loadUrl("http://www.jobsite.example/home/gs/resum/id/" + bean.rid +"?ncode="+ CacheManager.instance().getUserBean().getCode());
            ll_data3.setVisibility(View.VISIBLE);
        }else if(bean.step.equals("4")){//4对方评价
            view_1.setBackgroundColor(Color.parseColor("#8dc300"));
            view_2.setBackgroundColor(Color.parseColor("#8dc300"));
            view_3.setBackgroundColor(Color.parseColor("#8dc300"));
            view_4.setBackgroundColor(Color.parseColor("#8dc300"));
            view_5.setBackgroundColor(Color.parseColor("#8dc300"));
            view_6.setBackgroundColor(Color.parseColor("#8dc300"));
            view_7.setBackgroundColor(Color.parseColor("#8dc300"));
            iv_received_resume1.setImageResource(R.drawable.bjjl_btn_right);
            iv_received_resume2.setImageResource(R.drawable.bjjl_btn_right);
            iv_received_resume3.setImageResource(R.drawable.bjjl_btn_right);
            iv_received_resume4.setImageResource(R.drawable.bjjl_btn_right);
            tv_received_resume1.setTextColor(Color.parseColor("#8dc300"));
            tv_received_resume2.setTextColor(Color.parseColor("#8dc300"));
            tv_received_resume3.setTextColor(Color.parseColor("#8dc300"));
            tv_received_resume4.setTextColor(Color.parseColor("#8dc300"));
            tv_no.setVisibility(View.GONE);
            tv_ok.setVisibility(View.GONE);
            ll_received_resume_step1.setVisibility(View.VISIBLE);
            tv_received_resume_content.setText(bean.content);
            tv_received_resume_viewtime3.setVisibility(View.GONE);
            tv_received_resume_address3.setVisibility(View.GONE);

            tv_received_resume_money.setText("¥" + bean.money);
            tv_received_resume_tradenum.setText(bean.tradenum);
            tv_received_resume_tradetime.setText(DateUtil.TimeStamp2Date(bean.tradetime, "yyyy-MM-dd HH:mm"));

            wb_received_resume.loadUrl("http://www.jobsite.example/home/gs/resum/id/" + bean.rid +"?ncode="+ CacheManager.instance().getUserBean().getCode());
            ll_data3.setVisibility(View.VISIBLE);

        }else if(bean.step.equals("5")){//5拒绝
            ll_received_resume_step1.setVisibility(View.GONE);
            ll_received_resume_step2.setVisibility(View.VISIBLE);
            tv_received_resume_content.setText(bean.content);
            tv_received_resume_viewtime3.setVisibility(View.GONE);
            tv_received_resume_address3.setVisibility(View.GONE);
            tv_no.setVisibility(View.GONE);
            tv_ok.setVisibility(View.GONE);
            if(TextUtils.isEmpty(bean.tradenum)){
                ll_data3_trade.setVisibility(View.GONE);
            }else {
                tv_received_resume_money.setText("¥" + bean.money);
                tv_received_resume_tradenum.setText(bean.tradenum);
                tv_received_resume_tradetime.setText(DateUtil.TimeStamp2Date(bean.tradetime, "yyyy-MM-dd HH:mm"));
            }

            wb_received_resume.loadUrl("http://www.jobsite.example/home/gs/resum/id/" + bean.rid +"?ncode="+ CacheManager.instance().getUserBean().getCode());
            ll_data3.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_no:
                Intent intent2 = new Intent(MessageReceivedResumDetailAcitivty.this, MessageReceivedResumRefuseActivity.class);
                startActivity(intent2);
                break;
            case R.id.tv_ok:
                if ("0".equals(step)){
                    Log.i("tbt", getResources().getConfiguration().locale.getCountry());
                    final ReceivedResumAddDialog dialog = new ReceivedResumAddDialog(this);
                    dialog.showDialog(new View.OnClickListener() {//选择日期
                                          @Override
                                          public void onClick(View v) {
                                              final DateTimePickerDialog dialog1 = new DateTimePickerDialog(MessageReceivedResumDetailAcitivty.this);
                                              dialog1.showTimeDialog(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      String date = dialog1.getPickedDateTime();
                                                      dialog.setTime(date);
                                                      dialog1.dismiss();
                                                  }
                                              });
                                          }
                                      }, new View.OnClickListener() {//提交
                                          @Override
                                          public void onClick(View v) {
                                              time = dialog.getTime();
                                              address = dialog.getAddress();

                                              if (time.equals("请选择") || TextUtils.isEmpty(address)) {
                                                  Toast.makeText(MessageReceivedResumDetailAcitivty.this, "请填写完整！", Toast.LENGTH_SHORT).show();
                                                  return;
                                              } else {
                                                  final TwoBtnDialog ad = new TwoBtnDialog(MessageReceivedResumDetailAcitivty.this);
                                                  ad.setTitle("提交后无法修改");
                                                  ad.setMessage("提交后时间地点若有变更，可通过电话或私信联系");
                                                  ad.setPositiveButton("取消", new View.OnClickListener() {//取消
                                                      @Override
                                                      public void onClick(View v) {
                                                          ad.dismiss();
                                                      }
                                                  });
                                                  ad.setImagevisibility();
                                                  ad.setNegativeButton("确定", new View.OnClickListener() {//确定
                                                      @Override
                                                      public void onClick(View v) {
                                                          Log.i("tbt", "时间-->" + time + ":00");
                                                          operateview("0", "", time + ":00", address);
                                                          dialog.dissmiss();
                                                          ad.dismiss();
                                                      }
                                                  });
                                              }
                                          }
                                      }
                            , new View.OnClickListener() {//取消
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dissmiss();
                                    }
                                }
                    );
                }else if ("2".equals(step)){
                    final TwoBtnDialog ad = new TwoBtnDialog(MessageReceivedResumDetailAcitivty.this);
                    ad.setTitle("已经完成？");
                    ad.setMessage("您点击“确认完成”后，如果对方在3天内未提出异议，收入将会自动转入您的钱包。");
                    ad.setPositiveButton("取消", new View.OnClickListener() {//取消
                        @Override
                        public void onClick(View v) {
                            ad.dismiss();
                        }
                    });
                    ad.setImagevisibility();
                    ad.setNegativeButton("确定", new View.OnClickListener() {//确定
                        @Override
                        public void onClick(View v) {
                            LoadingManager.getManager().showLoadingDialog(MessageReceivedResumDetailAcitivty.this);
                            tv_ok.setClickable(false);
                            tv_ok.setEnabled(false);
                            operateview("3", "", "", "");
                            ad.dismiss();
                        }
                    });

                }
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
                    try {
                        JSONObject jsonObject = new JSONObject(json == null ? "" : json);
                        int errcode = jsonObject.getInt("errcode");
                        if (errcode == 0) {
                            JSONArray jsonArray = jsonObject.getJSONArray("errmsg");
                            String datastr = jsonArray.getJSONObject(0).toString();
                            final Gson gson = new Gson();
                            MessageReceiveRusumDetailBean readTailResumBean = gson.fromJson(datastr, MessageReceiveRusumDetailBean.class);
                            try {
                                setData(readTailResumBean);
                            }catch (Exception e){}
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    String json2 = (String) msg.obj;
                    try {
                        JSONObject jsonObject2 = new JSONObject(json2 == null ? "" : json2);
                        int errcode2 = jsonObject2.getInt("errcode");
                        if (errcode2 == 0) {//修改后的状态
                            if (step.equals("0")){
                                step="1";
                                ll_received_resume_step1.setVisibility(View.VISIBLE);
                                ll_received_resume_step2.setVisibility(View.GONE);

                                ll_data1.setVisibility(View.GONE);
                                view_1.setBackgroundColor(Color.parseColor("#8dc300"));
                                view_2.setBackgroundColor(Color.parseColor("#8dc300"));
                                iv_received_resume1.setImageResource(R.drawable.bjjl_btn_right);
                                tv_received_resume1.setTextColor(Color.parseColor("#8dc300"));
                                tv_received_resume_viewtime.setText("沟通时间：" + time);
                                tv_received_resume_address.setText("见面地点：" + address);

                                tv_no.setVisibility(View.GONE);
                                tv_ok.setText("沟通完成");
                                tv_ok.setEnabled(false);
                                tv_ok.setClickable(false);
                                tv_ok.setBackgroundColor(Color.parseColor("#828282"));
                                wb_received_resume.loadUrl("http://www.jobsite.example/home/gs/resum/id/" + rid +"?ncode="+ CacheManager.instance().getUserBean().getCode());
                                ll_data2.setVisibility(View.VISIBLE);
                            }else if(step.equals("2")){//3已经完成
                                view_1.setBackgroundColor(Color.parseColor("#8dc300"));
                                view_2.setBackgroundColor(Color.parseColor("#8dc300"));
                                view_3.setBackgroundColor(Color.parseColor("#8dc300"));
                                view_4.setBackgroundColor(Color.parseColor("#8dc300"));
                                view_5.setBackgroundColor(Color.parseColor("#8dc300"));
                                view_6.setBackgroundColor(Color.parseColor("#8dc300"));
                                iv_received_resume1.setImageResource(R.drawable.bjjl_btn_right);
                                iv_received_resume2.setImageResource(R.drawable.bjjl_btn_right);
                                iv_received_resume3.setImageResource(R.drawable.bjjl_btn_right);
                                tv_received_resume1.setTextColor(Color.parseColor("#8dc300"));
                                tv_received_resume2.setTextColor(Color.parseColor("#8dc300"));
                                tv_received_resume3.setTextColor(Color.parseColor("#8dc300"));

                                tv_no.setVisibility(View.GONE);
                                tv_ok.setVisibility(View.GONE);
                                ll_received_resume_step1.setVisibility(View.VISIBLE);
                                tv_received_resume_content.setText("沟通完成，待对方评价");
                                tv_received_resume_viewtime3.setVisibility(View.GONE);
                                tv_received_resume_address3.setVisibility(View.GONE);

                                tv_received_resume_money.setText("¥" + money);
                                tv_received_resume_tradenum.setText(tradenum);
                                tv_received_resume_tradetime.setText(DateUtil.TimeStamp2Date(tradetime, "yyyy-MM-dd HH:mm"));

                                wb_received_resume.loadUrl("http://www.jobsite.example/home/gs/resum/id/" + rid +"?ncode="+ CacheManager.instance().getUserBean().getCode());
                                ll_data3.setVisibility(View.VISIBLE);
                            }else if(step.equals("5")){//5拒绝
                                ll_received_resume_step1.setVisibility(View.GONE);
                                ll_received_resume_step2.setVisibility(View.VISIBLE);
                                tv_received_resume_content.setText(text);
                                tv_received_resume_viewtime3.setVisibility(View.GONE);
                                tv_received_resume_address3.setVisibility(View.GONE);
                                tv_no.setVisibility(View.GONE);
                                tv_ok.setVisibility(View.GONE);
                                if(TextUtils.isEmpty(tradenum)){
                                    ll_data3_trade.setVisibility(View.GONE);
                                }else {
                                    tv_received_resume_money.setText("¥" + money);
                                    tv_received_resume_tradenum.setText(tradenum);
                                    tv_received_resume_tradetime.setText(DateUtil.TimeStamp2Date(tradetime, "yyyy-MM-dd HH:mm"));
                                }

                                wb_received_resume.loadUrl("http://www.jobsite.example/home/gs/resum/id/" + rid +"?ncode="+ CacheManager.instance().getUserBean().getCode());
                                ll_data3.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    tv_ok.setClickable(true);
                    tv_ok.setEnabled(true);
                    LoadingManager.getManager().dismissLoadingDialog();
                    break;
                default:
                    break;
            }

        }

    };

    private void viewstage() {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {

                BaseRequestParams baseRequestParams = new BaseRequestParams(
                        RequstYQLH.VIEWSTAGE);
                baseRequestParams.addBodyParameter("ids", ids);
                baseRequestParams.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
                LoginProtocol loginProtocol = new LoginProtocol();
                String load = loginProtocol.load(baseRequestParams);

                Message message = new Message();
                message.what = 1;
                message.obj = load;
                handler.sendMessage(message);
                Log.i("tbt", "履历详情---->" + load);
            }
        });
    }
    private void operateview(String types,String talks,String viewtime,String address) {
        final String types2=types;
        final String talks2=talks;
        final String viewtime2=viewtime;
        final String address2=address;
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {

                BaseRequestParams baseRequestParams = new BaseRequestParams(
                        RequstYQLH.OPERATEVIEW);

                baseRequestParams.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
                baseRequestParams.addBodyParameter("types", types2);
                baseRequestParams.addBodyParameter("ids",ids);
                baseRequestParams.addBodyParameter("talks",talks2);
                baseRequestParams.addBodyParameter("viewtime",viewtime2);
                baseRequestParams.addBodyParameter("address",address2);
                LoginProtocol loginProtocol = new LoginProtocol();
                String load = loginProtocol.load(baseRequestParams);

                Message message = new Message();
                message.what = 2;
                message.obj = load;
                handler.sendMessage(message);
                Log.i("tbt", "小b操作---->" + load);
            }
        });
    }

    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if (ACTION_RESUMREFUSETEXT.equals(action)){
                text=intent.getStringExtra("text");
                step="5";
                Log.i("tbt", "text" + text);
                operateview("1", text, "", "");
            }
        }
    }
}
