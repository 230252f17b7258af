/*
 * Runs the second step of password recovery: the user types a new password, and it is sent with
 * action editpwd to user.php. The username sent is the phone number that the first step left in
 * phoneStr of the FORGET_PWD fragment. The request runs on a background thread, and its response
 * string returns to phoneHandler as message 0. On success the server's errmsg is shown and
 * LoginActivity switches back to the login fragment; on failure only errmsg is shown.
 */
package com.zalsavex.yiqi.pager.forget_pwd;

import android.content.Context;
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

public class ResetPage extends BasePager implements View.OnClickListener {
    @ViewInject(R.id.et_resetpwd)
    private EditText et_resetpwd;
    @ViewInject(R.id.btn_next)
    private Button btn_next;
    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;
    private String resetpwd;
    private ForgetPwdFragment forgetPwdFragment;
    /**
     * Set only when the context is a LoginActivity; the success path calls it to return to login.
     */
    private LoginActivity activity;
    public ResetPage(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        view = View.inflate(context, R.layout.page_reset_pwd,null);
        ViewUtils.inject(this,view);
        return view;
    }

    @Override
    public void initData() {
        if (context instanceof LoginActivity){
            activity = (LoginActivity) context;
        }
        forgetPwdFragment = (ForgetPwdFragment) FragmentFactory.getFactory().
                createFragment("FORGET_PWD");
        tv_cancel.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_next:
                // The password is trimmed but not otherwise checked before it is sent.
                resetpwd = et_resetpwd.getText().toString().trim();
                AppCommonUtil.runOnSubThread(new Runnable() {
                    @Override
                    public void run() {
                        BaseRequestParams params = new BaseRequestParams(
                                "editpwd", "user.php");
                        // Read on the worker thread when the request is built, so this is the
                        // number the first step stored on the fragment.
                        params.addBodyParameter("username",forgetPwdFragment.phoneStr);
                        params.addBodyParameter("userpwd",resetpwd);
                        LoginProtocol protocol = new LoginProtocol();
                        String result = protocol.load(params);
                        Message msg= new Message();
                        msg.what = 0;
                        msg.obj = result;
                        phoneHandler.sendMessage(msg);
                    }
                });

                break;
            case R.id.tv_cancel:
                // Item 0 of the recovery pager is the phone and code step.
                forgetPwdFragment.getContentViewPager().setCurrentItem(0);
                break;
        }
    }
    /**
     * The no-argument constructor binds the handler to the creating thread's Looper, so the toast
     * and fragment switch run there rather than on the worker.
     */
    private Handler phoneHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0){
                String jsonStr = (String) msg.obj;
                // A parse failure keeps errcode at -1 and errmsg empty, so the failure toast has
                // no text; errcode is read first, so errcode 0 without an errmsg still succeeds.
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
                    // On success the server's errmsg text serves as the confirmation message.
                    Toast toast = new ToastView(context,inflater).creatToast(errmsg,"#7fffffff","#6ec844");
                    toast.show();
                    activity.gotoFragment(LoginActivity.LOGIN_FRAG);
                }else {
                    Toast toast = new ToastView(context,inflater).creatToast(errmsg,"#7fffffff","#6ec844");
                    toast.show();
                }
            }
        }
    };
}
