/*
 * Runs the first step of password recovery: the user enters a phone number, asks the server to
 * text a verification code, then submits the number and code for checking. Each tap builds a
 * request on a background thread through AppCommonUtil.runOnSubThread and LoginProtocol.load. The
 * raw response string comes back as a Message to phoneHandler, whose what value picks the branch.
 * A verified number is stored in the recovery fragment's phoneStr, and the fragment's view pager
 * moves to page 1. A successful send starts a 60-second TimeCount that keeps the resend label
 * unclickable until it finishes.
 */
package com.zalsavex.yiqi.pager.forget_pwd;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.LoginActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BasePager;
import com.zalsavex.yiqi.fragment.login.ForgetPwdFragment;
import com.zalsavex.yiqi.manager.FragmentFactory;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.ToastView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPage extends BasePager implements View.OnClickListener {
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_code)
    private TextView et_code;
    @ViewInject(R.id.tv_count_down)
    private TextView tv_count_down;
    @ViewInject(R.id.btn_next)
    Button btnNext;
    @ViewInject(R.id.tv_cancel)
    private TextView tv_cacel;
    private String phoneStr;
    private String checkCode;
    private ForgetPwdFragment forgetPwdFragment;
    /**
     * Set only when the hosting context is a LoginActivity; the cancel button calls it to return
     * to the login fragment.
     */
    private LoginActivity activity;
    /**
     * The countdown started by the latest successful send; the finish message cancels it and
     * re-enables the label.
     */
    private TimeCount time;
    public ForgetPage(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        view = View.inflate(context, R.layout.page_forget_pwd,null);
        ViewUtils.inject(this,view);
        return view;
    }

    @Override
    public void initData() {
        // ResetPage fetches a fragment under the same key and reads its phoneStr, so the verified
        // number reaches the next step through this fragment.
        forgetPwdFragment = (ForgetPwdFragment) FragmentFactory.getFactory().
                createFragment("FORGET_PWD");
        if (context instanceof LoginActivity){
            activity = (LoginActivity) context;
        }
        btnNext.setOnClickListener(this);
        tv_cacel.setOnClickListener(this);
        tv_count_down.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_next:
                // The runnable reads these fields when it runs, so the input is taken here on the
                // UI thread before the request is built.
                phoneStr = et_phone.getText().toString().trim();
                checkCode = et_code.getText().toString().trim();
                AppCommonUtil.runOnSubThread(new Runnable() {
                    @Override
                    public void run() {
                        BaseRequestParams params = new BaseRequestParams(
                                "msg", "sendmsg.php");
                        params.addBodyParameter("mobile",phoneStr);
                        params.addBodyParameter("code",checkCode);
                        LoginProtocol protocol = new LoginProtocol();
                        String result = protocol.load(params);
                        Message msg= new Message();
                        msg.what = 0;
                        msg.obj = result;
                        // The result is posted rather than handled here, so the views and fragment
                        // are touched only on the thread that owns phoneHandler, not on the
                        // worker.
                        phoneHandler.sendMessage(msg);
                    }
                });


                break;
            case R.id.tv_cancel:
                activity.gotoFragment(LoginActivity.LOGIN_FRAG);
                break;
            case R.id.tv_count_down:
                // Only the phone number is needed to request a code; action "send" on the same
                // script sends a code, while "msg" checks one.
                phoneStr = et_phone.getText().toString().trim();
                AppCommonUtil.runOnSubThread(new Runnable() {
                    @Override
                    public void run() {
                        BaseRequestParams params = new BaseRequestParams(
                                "send", "sendmsg.php");
                        params.addBodyParameter("mobile",phoneStr);
                        LoginProtocol protocol = new LoginProtocol();
                        String result = protocol.load(params);
                        Message msg= new Message();
                        msg.what = 1;
                        msg.obj = result;
                        phoneHandler.sendMessage(msg);
                    }
                });
                break;
        }

    }
    // 0: code check result, 1: code send result, 2: countdown finished
    private Handler phoneHandler = new Handler(){
        // The no-argument Handler constructor binds this handler to the Looper of the thread that
        // creates the page, so every branch runs on that thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0){
                String jsonStr = (String) msg.obj;
                // errcode starts at -1, so an unparsable reply falls to the failure branch; it is
                // read before errmsg, so a reply with errcode 0 but no errmsg still counts as
                // success.
                int errcode = -1;
                String errmsg = "";
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    errcode = jsonObject.getInt("errcode");
                    errmsg = jsonObject.getString("errmsg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (errcode == 0){
                    forgetPwdFragment.phoneStr = phoneStr;
                    // Page 1 of the recovery pager is the reset step, which sends phoneStr as the
                    // username.
                    forgetPwdFragment.getContentViewPager().setCurrentItem(1);
                }else {
                    Toast.makeText(context, errmsg, Toast.LENGTH_LONG).show();
                }
            }else if (msg.what == 1){
                String jsonStr = (String) msg.obj;
                int errcode = -1;
                String errmsg = "";
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    errcode = jsonObject.getInt("errcode");
                    errmsg = jsonObject.getString("errmsg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (errcode == 0){

                    // Blocks further code requests until the countdown posts its finish message.
                    tv_count_down.setClickable(false);
                    Toast toast = new ToastView(context,inflater).creatToast("验证码已发送","#7fffffff","#6ec844");
                    toast.show();
                    // Runs for 60000 ms and ticks every 1000 ms; onTick shows the whole seconds
                    // left by integer division, e.g. 59400 ms shows 59.
                    time = new TimeCount(60000, 1000, tv_count_down);
                    time.start();
                }else {
                    Toast toast = new ToastView(context,inflater).creatToast(errmsg,"#7fffffff","#6ec844");
                    toast.show();

                }
            }else if (msg.what == 2){
                if (time != null){
                    time.cancel();
                }
                // Makes the resend label clickable again once the 60 seconds have elapsed.
                tv_count_down.setClickable(true);
            }
        }
    };
    /**
     * Writes the remaining seconds into the given label; when it finishes, it restores the resend
     * text and sends phoneHandler message 2.
     */
    class TimeCount extends CountDownTimer {
        private TextView timeCountTextView = null;

        public TimeCount(long millisInFuture, long countDownInterval,
                         TextView tv) {
            super(millisInFuture, countDownInterval);
            this.timeCountTextView = tv;
        }

        @Override
        public void onFinish() {
            timeCountTextView.setText("重新发送");
            // Re-enabling goes through the handler as message 2, the same path the other UI
            // updates take.
            Message phonemsg = phoneHandler.obtainMessage();
            phonemsg.what = 2;
            phoneHandler.sendMessage(phonemsg);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            timeCountTextView.setText("倒计时(" + millisUntilFinished / 1000 + ")");
        }
    }
}
