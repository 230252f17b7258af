/*
 * Lets a user prove ownership of the cached mobile number with an SMS code as a step in
 * MyWithdrawalsActivity. The send link asks the server for a code and the next button checks the
 * typed code; both requests run on a worker thread behind a loading dialog and return their JSON
 * to the handler as message 0 or 2. A successful send starts a 60-second TimeCount whose finish
 * posts message 1 to unlock the link again. A successful check resets the countdown, switches the
 * host to tab 0 and opens MySettingWithdrawalsPasswordActivity with the typed code.
 */
package com.zalsavex.yiqi.fragment.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MySettingWithdrawalsPasswordActivity;
import com.zalsavex.yiqi.MyWithdrawalsActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.ToastView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class MyResetPwdForgetFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.img_back)
    private ImageView img_back;

    @ViewInject(R.id.tv_pwd_phone)
    private TextView tv_pwd_phone;

    @ViewInject(R.id.tv_send_code)
    private TextView tv_send_code;

    @ViewInject(R.id.et_pwd_code)
    private EditText et_pwd_code;

    @ViewInject(R.id.tv_pwd_next)
    private TextView tv_pwd_next;

    /**
     * Read from the code box on the UI thread before the check request starts; the worker and the
     * later intent both use this value.
     */
    private String checkCode;
    /**
     * Current send countdown; null until the first successful send, and replaced on each later
     * one.
     */
    private TimeCount time;

    @Override
    public View initView() {
        view = View.inflate(context, R.layout.frag_reset_pwd_forget, null);
        ViewUtils.inject(this, view);
        img_back.setOnClickListener(this);
        tv_send_code.setOnClickListener(this);
        tv_pwd_next.setOnClickListener(this);

        et_pwd_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The next button turns green and clickable once the box holds 6 or more
                // characters, and goes back to grey and unclickable when the length falls below 6.
                if (s != null && s.length() >= 6) {
                    if (s.length() >= 6) {
                        tv_pwd_next.setClickable(true);
                        tv_pwd_next.setTextColor(Color.WHITE);
                        tv_pwd_next.setBackgroundResource(R.drawable.shape_ll_bank_card_next_green);
                    }
                } else {
                    tv_pwd_next.setClickable(false);
                    tv_pwd_next.setTextColor(Color.parseColor("#828282"));
                    tv_pwd_next.setBackgroundResource(R.drawable.shape_ll_bank_card_next);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }

    @Override
    public void initData() {
        // Masks the middle of the cached mobile, keeping characters 0-2 and 7-10, e.g. 12345678901
        // shows as 123****8901; needs a mobile of at least 11 characters.
        tv_pwd_phone.setText(cacheManager.getUserBean().getMobile().substring(0, 3) + "****" + cacheManager.getUserBean().getMobile().substring(7, 11));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back://返回
                //重新发送验证码时改变状态
                if (time != null) {
                    time.cancel();
                    tv_send_code.setText("发送验证码");
                    tv_send_code.setClickable(true);
                }
                ((MyWithdrawalsActivity) getActivity()).showTab(5);
                break;
            case R.id.tv_send_code://发送验证码
                // The dialog is dismissed in the handler after the reply is handled, whether or
                // not it parses.
                LoadingManager.getManager().showLoadingDialog(getActivity());
                AppCommonUtil.runOnSubThread(new Runnable() {
                    @Override
                    public void run() {
                        BaseRequestParams baseRequestParams = new BaseRequestParams("send", "sendmsg.php");
                        // The mobile comes from the cached user, not from any field on this
                        // screen.
                        baseRequestParams.addBodyParameter("mobile", cacheManager.getUserBean().getMobile());
                        LoginProtocol loginProtocol = new LoginProtocol();
                        String json = loginProtocol.load(baseRequestParams);

                        Message message = new Message();
                        message.what = 0;
                        message.obj = json;
                        handler.sendMessage(message);
                        Log.i("tbt", "发送验证码---->" + json);
                    }
                });
                break;
            case R.id.tv_pwd_next://验证验证码
                checkCode = et_pwd_code.getText().toString().trim();
                LoadingManager.getManager().showLoadingDialog(getActivity());
                AppCommonUtil.runOnSubThread(new Runnable() {
                    @Override
                    public void run() {
                        // Action msg checks the code: the typed code travels under code together
                        // with the cached mobile.
                        BaseRequestParams baseRequestParams = new BaseRequestParams("msg", "sendmsg.php");
                        baseRequestParams.addBodyParameter("mobile", cacheManager.getUserBean().getMobile());
                        baseRequestParams.addBodyParameter("code", checkCode);
                        LoginProtocol loginProtocol = new LoginProtocol();
                        String json = loginProtocol.load(baseRequestParams);

                        Message message = new Message();
                        message.what = 2;
                        message.obj = json;
                        handler.sendMessage(message);
                        Log.i("tbt", "验证验证码---->" + json);
                    }
                });
                break;
        }
    }

    /**
     * Handles worker replies on the looper of the thread that built the fragment: 0 is the send
     * reply, 1 the countdown's end, 2 the check reply.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    String json = (String) msg.obj;
                    int errcode;
                    String errmsg;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        errcode = jsonObject.getInt("errcode");
                        errmsg = jsonObject.getString("errmsg");
                        // errcode 0 locks the link for a 60000 ms countdown ticking every 1000 ms;
                        // any other code shows the server's errmsg and leaves the link usable. A
                        // reply that fails to parse skips both branches.
                        if (errcode == 0) {
                            tv_send_code.setClickable(false);
                            Toast toast = new ToastView(context, inflater).creatToast("验证码已发送", "#7fffffff", "#6ec844");
                            toast.show();
                            time = new TimeCount(60000, 1000, tv_send_code);
                            time.start();
                        } else {
                            new ToastView(context, inflater).creatToast(errmsg, "#7fffffff", "#6ec844").show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LoadingManager.getManager().dismissLoadingDialog();
                    break;
                case 1:
                    //重新发送验证码时改变状态
                    if (time != null) time.cancel();
                    tv_send_code.setClickable(true);
                    break;
                case 2:
                    String json1 = (String) msg.obj;
                    int errcode1;
                    String errmsg1;
                    try {
                        JSONObject jsonObject = new JSONObject(json1);
                        errcode1 = jsonObject.getInt("errcode");
                        errmsg1 = jsonObject.getString("errmsg");
                        if (errcode1 == 0) {
                            //重新发送验证码时改变状态
                            if (time != null) {
                                time.cancel();
                                tv_send_code.setText("发送验证码");
                                tv_send_code.setClickable(true);
                            }
                            ((MyWithdrawalsActivity) getActivity()).showTab(0);
                            Intent intent = new Intent(getActivity(), MySettingWithdrawalsPasswordActivity.class);
                            intent.putExtra("checkCode", checkCode);
                            // The target activity receives the verified code under checkCode and
                            // the literal 3 under types.
                            intent.putExtra("types", "3");
                            startActivity(intent);
                        } else {
                            // A rejected code only shows the server's errmsg; the user stays here
                            // and may retype or resend.
                            Toast.makeText(context, errmsg1, Toast.LENGTH_LONG).show();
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
     * Countdown bound to the send link; unlike the timer in MyPhoneNumberFragment, its finish also
     * turns the link green and leaves re-enabling to the handler's message 1.
     */
    class TimeCount extends CountDownTimer {

        private TextView timeCountTextView = null;

        public TimeCount(long millisInFuture, long countDownInterval, TextView timeCountTextView) {
            super(millisInFuture, countDownInterval);
            this.timeCountTextView = timeCountTextView;
        }

        public void onFinish() {//计时完毕时触发
            timeCountTextView.setText("重新发送");
            tv_send_code.setBackgroundResource(R.drawable.shape_ll_bank_card_next_green);
            // 开始给handle发送一条信息
            Message phonemsg = handler.obtainMessage();
            phonemsg.what = 1;
            try {
                handler.sendMessage(phonemsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division of the remaining ms, e.g. 45500 shows 45S后重发.
            timeCountTextView.setText(millisUntilFinished / 1000 + "S后重发");
        }
    }
}
