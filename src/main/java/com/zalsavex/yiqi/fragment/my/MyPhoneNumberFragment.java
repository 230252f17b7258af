/*
 * Drives a phone-number change step inside MyInformationActivity: it shows the number passed in
 * through setIds, asks the server to send an SMS code, and submits that code to change the number.
 * Both requests run on a worker thread through LoginProtocol and hand their JSON reply to the
 * fragment's Handler as message 3 (send) or 4 (submit), so view updates happen in handleMessage. A
 * successful send locks the send link behind a 60-second TimeCount. A successful submit hands the
 * phone to the fragment at index 2 and switches to tab 2.
 */
package com.zalsavex.yiqi.fragment.my;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MyInformationActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.bean.UserBean;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.ToastView;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPhoneNumberFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    // 这个是你的手机号码 由 setIds 传入
    private String phone="";

    // 显示你手机号码的输入框
    @ViewInject(R.id.ed_my_phone)
    private EditText ed_my_phone;

    // 输入你验证码的输入框
    @ViewInject(R.id.ed_checkcord)
    private EditText ed_checkcord;

    // 点击获取验证码
    @ViewInject(R.id.tv_myinfo_phone)
    private TextView tv_myinfo_phone;

    // 点击提交
    @ViewInject(R.id.btn_myinfo_smbit)
    private Button btn_myinfo_smbit;

    // 输入的验证码
    private String checkCode;

    /**
     * Countdown for the send link; stays null until a send reply reports errcode 0, and a new one
     * is made on each such reply.
     */
    private TimeCount time;

    private UserBean userBean;

    @Override
    public View initView(){
        view = View.inflate(context, R.layout.frag_myinfo_phone, null);
        // Fills every @ViewInject field from the inflated layout; the listeners below need these
        // fields set, so this must come first.
        ViewUtils.inject(this, view);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1. 点击返回 弹出一个确认窗口 确认后回到第一页
                final TwoBtnDialog dialog = new TwoBtnDialog(context);
                dialog.setTitle("友情提示");
                dialog.setMessage("确认返回，并重新开始？");
                // The button labelled 取消 only closes the dialog; the one labelled 确定 below is the
                // one that leaves.
                dialog.setPositiveButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setImagevisibility();
                dialog.setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 确定返回
                        dialog.dismiss();
                        // The cast holds only when the host is MyInformationActivity, otherwise a
                        // ClassCastException is thrown.
                        MyInformationActivity activity = (MyInformationActivity) getActivity();
                        activity.showTab(0);
                    }
                });
            }
        });

        // 2. 点击获取验证码
        tv_myinfo_phone.setOnClickListener(this);
        // 点击了提交的框
        btn_myinfo_smbit.setOnClickListener(this);

        return view;
    }

    /**
     * Must be called before initData with a number of at least 11 characters, since the default
     * empty string makes the substring calls there throw.
     */
    public void setIds(String phone){
        this.phone=phone;
    }


    @Override
    public void initData() {

        // 显示格式化后的手机号码
        String formattedPhone="+86"+" "+phone.substring(0,3)+" "+phone.substring(3,8)+" "+phone.substring(8,11);
        ed_my_phone.setText(formattedPhone);

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){
            // 点击获取验证码
            case R.id.tv_myinfo_phone:
                // The request blocks, so it runs off the UI thread; the reply goes back through
                // the handler as message 3 rather than touching views here.
                AppCommonUtil.runOnSubThread(new Runnable() {
                    @Override
                    public void run() {
                        BaseRequestParams baseRequestParams = new BaseRequestParams("send", "sendmsg.php");
                        baseRequestParams.addBodyParameter("mobile",phone);

                        LoginProtocol loginProtocol = new LoginProtocol();
                        String json = loginProtocol.load(baseRequestParams);

                        Message message = new Message();
                        message.what = 3;
                        message.obj = json;
                        handler.sendMessage(message);
                    }
                });
                break;
            // 点击提交
            case R.id.btn_myinfo_smbit:
                // toString never returns null here, so the check below only matters for an entry
                // that is empty or all whitespace before trim.
                checkCode=ed_checkcord.getText().toString().trim();
                if(userBean==null){
                    userBean=new UserBean();
                }
                userBean.setMobile(phone);

                // An empty code is rejected locally with a toast and no request is sent.
                if(checkCode!=null&&!checkCode.equals("")){
                    AppCommonUtil.runOnSubThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseRequestParams baseRequestParams = new BaseRequestParams("edittel", "sendmsg.php");
                            baseRequestParams.addBodyParameter("mobile", phone);

                            // code 从缓存的用户信息中获取
                            baseRequestParams.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());

                            // Unlike the send request, the submit carries the user's cached code
                            // under code and the typed SMS code under yzm.
                            baseRequestParams.addBodyParameter("yzm",checkCode);
                            LoginProtocol loginProtocol = new LoginProtocol();
                            String json = loginProtocol.load(baseRequestParams);

                            Message message = new Message();
                            message.what = 4;
                            message.obj = json;
                            handler.sendMessage(message);
                        }
                    });
                }
                else {
                     Toast.makeText(getActivity(), "验证码不能为空", Toast.LENGTH_LONG).show();
                }

                break;
        }

    }

    /**
     * Counts down on a given TextView, showing whole seconds left, and makes it clickable again
     * with the text 重新发送 when the time runs out.
     */
    class TimeCount extends CountDownTimer {

        private TextView timeCountTextView = null;

        public TimeCount(long millisInFuture, long countDownInterval, TextView timeCountTextView) {
            super(millisInFuture, countDownInterval);
            this.timeCountTextView = timeCountTextView;
        }

        public void onFinish() {//计时完毕时触发
            timeCountTextView.setText("重新发送");
            timeCountTextView.setClickable(true);
        }

        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division drops the fraction, e.g. 45500 ms left shows 倒计时(45).
            timeCountTextView.setText("倒计时(" + millisUntilFinished / 1000 + ")");
        }
    }

    /**
     * Receives the worker-thread replies; handleMessage runs on the looper of the thread that
     * built the fragment, keyed by what: 3 for send, 4 for submit.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                // 发送验证码的结果
                case 3:
                    String json = (String) msg.obj;
                    // Stays -1 if the reply cannot be parsed or lacks errcode, so a bad reply is
                    // treated as a failed send and nothing changes.
                    int errcode = -1;
                    String errmsg = null;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        errcode = jsonObject.getInt("errcode");
                        errmsg = jsonObject.getString("errmsg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (errcode == 0) {
                        // The link stays unclickable for the 60000 ms countdown, ticking every
                        // 1000 ms, until TimeCount.onFinish makes it clickable again.
                        tv_myinfo_phone.setClickable(false);
                        time = new TimeCount(60000, 1000,tv_myinfo_phone);
                        time.start();
                    }
                    break;

                case 4:
                    String jsons = (String) msg.obj;
                    // Same -1 fallback as above: an unparsable reply falls to the 提交失败 toast.
                    int errcodes = -1;
                    String errmsgs = null;
                    try {
                        JSONObject jsonObject = new JSONObject(jsons);
                        errcodes = jsonObject.getInt("errcode");
                        errmsgs = jsonObject.getString("errmsg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (errcodes == 0) {

                        //跳转到提交成功的界面
                        MyInformationActivity myInformationActivity=(MyInformationActivity) getActivity();
                        // Index 2 of the activity's fragment list must be a
                        // MyPhoneSuccessFragment; it gets the phone before tab 2 is shown.
                        MyPhoneSuccessFragment myPhoneSuccessFragment=(MyPhoneSuccessFragment)myInformationActivity.getFragment().get(2);
                        myPhoneSuccessFragment.setPhone(phone);
                        myInformationActivity.showTab(2);

                        // On success the toast shows the server's errmsg text.
                        Toast toast=new ToastView(getActivity(),inflater).creatToast(errmsgs, "#7fffffff", "#6ec844");
                        toast.show();
                    }
                    else {
                        Toast toast=new ToastView(getActivity(),inflater).creatToast("提交失败！", "#7fffffff", "#6ec844");
                        toast.show();
                    }
                    break;

                default:
                    break;
            }
        }
    };
}
