/*
 * Registers a new account from a phone number, SMS verification code and password, then logs in
 * automatically with the same credentials. Each network call runs on a background thread and posts
 * its raw reply to phoneHandler, which branches on message.what: 1 for the send-code reply, 0 for
 * the registration reply, 3 for the follow-up login reply and 2 for the end of the resend
 * countdown. A successful registration calls loginUser, and a successful login reply builds the
 * full user, saves the login status and user JSON to SharedPreferences, posts a LoginEvent and
 * restarts MainActivity. The input fields are shared state: they are captured on click and later
 * read by the background runnables.
 */
package com.zalsavex.yiqi.pager.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.LoginActivity;
import com.zalsavex.yiqi.MainActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BasePager;
import com.zalsavex.yiqi.bean.LoginUserBean;
import com.zalsavex.yiqi.bean.UserBean;
import com.zalsavex.yiqi.eventbus.LoginEvent;
import com.zalsavex.yiqi.fragment.login.RegisterFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.FragmentFactory;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.KeyBoard;
import com.zalsavex.yiqi.util.SharedPreferencesUtil;
import com.zalsavex.yiqi.view.ToastView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterPage extends BasePager implements View.OnClickListener {
    /**
     * 按钮：下一步
     */
    @ViewInject(R.id.btn_next)
    private Button btnNext;
    /**
     * 输入框:手机号码
     */
    @ViewInject(R.id.et_phone)
    private EditText edt_phone;
    /**
     * 输入框:验证码
     */
    @ViewInject(R.id.et_code)
    private EditText edt_checkcode;
    /**
     * 输入框：密码
     */
    @ViewInject(R.id.et_pwd)
    private EditText et_pwd;
    /**
     * 按钮:倒计时
     */
    @ViewInject(R.id.tv_count_down)
    private TextView tv_count_down;
    /**
     * 图标:清空输入框
     */
    @ViewInject(R.id.iv_edtclean)
    private ImageView iv_edtclean;
    /**
     * 文本：取消
     */
    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;

    /**
     * Taken from the RegisterFragment in initData, created on the Next click if still null, and
     * replaced by a new bean built from the login reply.
     */
    private UserBean userBean;//用户
    private LoginUserBean loginUserBean;//登录用户
    private RegisterFragment registerFragment;//注册页面
    /**
     * Set only when the page's context is a LoginActivity; the cancel click uses it.
     */
    private LoginActivity activity;
    /**
     * Stays null until the first successful send-code reply, which is why every cancel checks for
     * null first.
     */
    private TimeCount time;
    /**
     * Parses the user object inside the login reply.
     */
    private Gson gson=new Gson();
    /**
     * Written on the UI thread at click time and read later by the background runnables, so a
     * newer click overwrites what a pending request will send.
     */
    private String phoneStr;
    private String checkCode;//验证码
    private String pwdStr;//密码

    public RegisterPage(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        // The layout is inflated before injection because ViewUtils.inject fills the @ViewInject
        // fields from this view. initData sets listeners on those fields, so initView has to run
        // first.
        view = View.inflate(context, R.layout.page_register, null);
        /*布局注入*/
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void initData() {
        if (context instanceof LoginActivity) {
            activity = (LoginActivity) context;
        }
        // The page and the "REGISTER" fragment share one UserBean. The register reply handler
        // reads the mobile and password back from the fragment's bean.
        registerFragment = (RegisterFragment) FragmentFactory.getFactory().createFragment("REGISTER");
        userBean = registerFragment.getUserBean();
        /*按钮*/
        btnNext.setOnClickListener(this);
        tv_count_down.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        iv_edtclean.setOnClickListener(this);
        /*输入框*/
        edt_phone.addTextChangedListener(new TextWatcher() {
            // Only temp is read: it holds the latest text from onTextChanged, and afterTextChanged
            // uses its length.
            private int editEnd;
            private int editStart;
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = edt_phone.getSelectionStart();
                editEnd = edt_phone.getSelectionEnd();
                // The clear icon tracks whether the field has text: typing one digit shows it, and
                // deleting the last character hides it.
                if (temp.length() > 0) {
                    iv_edtclean.setVisibility(View.VISIBLE);
                } else {
                    iv_edtclean.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next: {/*下一步*/
                // The fields are trimmed before they are stored, so the request sends exactly the
                // values that were checked, without surrounding spaces.
                phoneStr = edt_phone.getText().toString().trim();
                checkCode = edt_checkcode.getText().toString().trim();
                pwdStr = et_pwd.getText().toString().trim();
                if (userBean == null) {
                    userBean = new UserBean();
                }
                // The bean is updated before validation, but it is handed to the fragment only
                // after both checks pass.
                userBean.setMobile(phoneStr);
                userBean.setUserpwd(pwdStr);
                /*正则表达式限制手机号码*/
                Pattern patternPhone = Pattern.compile("^(1)\\d{10}$");
                Matcher matcherPhone = patternPhone.matcher(phoneStr);
                if (!matcherPhone.matches()) {
                    Toast.makeText(context, "手机号不规范", Toast.LENGTH_LONG).show();
                    return;
                }
                // After trim the value is never null, so in practice only the empty check applies.
                if (checkCode == null || checkCode.isEmpty()) {
                    Toast.makeText(context, "验证码不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                // Stored here so the success branch of the what==0 handler can log in with the
                // mobile and password entered now.
                registerFragment.setUserBean(userBean);
                // The blocking load runs off the UI thread. Its reply goes to phoneHandler as what
                // 0, so JSON parsing and view updates happen on the handler's thread.
                AppCommonUtil.runOnSubThread(new Runnable() {
                    @Override
                    public void run() {
                        // Action "reg" on user.php. The username and sex are sent as empty
                        // strings, and the code typed by the user goes in as vcode.
                        BaseRequestParams baseRequestParams = new BaseRequestParams("reg", "user.php");
                        baseRequestParams.addBodyParameter("username", "");
                        baseRequestParams.addBodyParameter("userpwd", pwdStr);
                        baseRequestParams.addBodyParameter("mobile", phoneStr);
                        baseRequestParams.addBodyParameter("sex", "");
                        baseRequestParams.addBodyParameter("vcode", checkCode);
                        LoginProtocol loginProtocol = new LoginProtocol();
                        String load = loginProtocol.load(baseRequestParams);
                        Message message = new Message();
                        message.what = 0;
                        message.obj = load;
                        phoneHandler.sendMessage(message);
                        Log.i("regist", "注册-->" + load);
                    }
                });


                break;
            }
            case R.id.tv_cancel: {/*取消*/
                // The keyboard is hidden before switching fragments, using the phone field's
                // window. This needs activity to be non-null, which holds only for a LoginActivity
                // context.
                KeyBoard.hideSystemKeyBoard(activity, edt_phone);
                activity.gotoFragment(LoginActivity.LOGIN_FRAG);
                break;
            }
            case R.id.tv_count_down: {/*发送验证码*/
                // The phone is read fresh here and sent without the pattern check that Next
                // applies.
                phoneStr = edt_phone.getText().toString().trim();
                AppCommonUtil.runOnSubThread(new Runnable() {
                    @Override
                    public void run() {
                        // Action "send_reg" on sendmsg.php. The reply comes back as what 1, and a
                        // success there starts the 60-second countdown.
                        BaseRequestParams baseRequestParams = new BaseRequestParams("send_reg", "sendmsg.php");
                        baseRequestParams.addBodyParameter("mobile", phoneStr);
                        LoginProtocol loginProtocol = new LoginProtocol();
                        String load = loginProtocol.load(baseRequestParams);
                        Message message = new Message();
                        message.what = 1;
                        message.obj = load;
                        phoneHandler.sendMessage(message);
                        Log.i("regist", "发送验证码-->" + load);
                    }
                });
                break;
            }
            case R.id.iv_edtclean: {/*点击清理输入框*/
                // Clearing the text also fires the watcher, which hides the icon too; the explicit
                // call hides it at once.
                edt_phone.setText("");
                iv_edtclean.setVisibility(View.GONE);
                break;
            }
            default:
                break;
        }
    }

    /**
     * A CountDownTimer that writes the remaining seconds into the given TextView. On finish it
     * relabels the view and posts what 2 so the handler makes it clickable again.
     */
    class TimeCount extends CountDownTimer {
        private TextView timeCountTextView = null;

        public TimeCount(long millisInFuture, long countDownInterval,
                         TextView timeCountTextView) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
            this.timeCountTextView = timeCountTextView;
        }

        @Override
        public void onFinish() { // 计时完毕时触发
            // Changes the label to the resend prompt; the what 2 message then restores
            // clickability.
            timeCountTextView.setText("重新发送");
            Message phonemsg = phoneHandler.obtainMessage();
            phonemsg.what = 2;
            try {
                phoneHandler.sendMessage(phonemsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) { // 计时过程显示
            // Integer division drops the fraction: 59,400 ms left shows 59, and the final tick
            // under 1,000 ms shows 0.
            timeCountTextView.setText("倒计时(" + millisUntilFinished / 1000 + ")");
        }
    }


    /**
     * Created with the no-argument constructor, so it handles messages on the thread that built
     * this page. All four result kinds are decoded here by message.what.
     */
    private Handler phoneHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //发送验证码结果
            if (msg.what == 1) {
                String jsonStr = (String) msg.obj;
                JSONObject jsonObject = null;
                try {
                    // If the reply lacks errcode or errmsg, or is not JSON, a JSONException is
                    // caught and only printed. The button then stays clickable and no toast
                    // appears.
                    jsonObject = new JSONObject(jsonStr);
                    int errcode = jsonObject.getInt("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    if (errcode == 0) {
                        // The button is disabled while counting so the code cannot be requested
                        // again. TimeCount(60000, 1000) ticks once per second for 60 seconds.
                        tv_count_down.setClickable(false);
                        Toast toast = new ToastView(context, inflater).creatToast("验证码已发送", "#7fffffff", "#6ec844");
                        toast.show();
                        /*倒计时开始*/
                        time = new TimeCount(60000, 1000, tv_count_down);//获取验证码
                        time.start();
                    } else {
                        Toast toast2 = new ToastView(context, inflater).creatToast(errmsg, "#7fffffff", "#6ec844");
                        toast2.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 0) {
                /*注册*/
                String jsonStr = (String) msg.obj;
                JSONObject jsonObject = null;
                try {
                    // A leading byte-order mark (U+FEFF) is stripped, because JSONObject cannot
                    // parse text that starts with it. Only the registration reply gets this
                    // treatment.
                    if (jsonStr.startsWith("\ufeff")) {
                        jsonStr = jsonStr.substring(1);
                    }
                    jsonObject = new JSONObject(jsonStr);
                    int errcode = jsonObject.getInt("errcode");
                    String errmsg = jsonObject.getString("errmsg");

                    if (errcode == 0) {
                        /*取消倒计时*/
                        if (time != null) {
                            time.cancel();
                            tv_count_down.setText("发送验证码");
                            tv_count_down.setClickable(true);
                        }

                        Log.i("register", "执行1");
                        // This is asynchronous: the steps below run right away, and the login
                        // result arrives later as what 3.
                        loginUser(registerFragment.getUserBean().getMobile(), registerFragment.getUserBean().getUserpwd());

                        Log.i("register", "执行2");
                        // Before the login reply arrives, the user is already marked logged in and
                        // the register errmsg is stored as the bean's code. Both the status and
                        // the bean are cached.
                        cacheManager.setLoginStatus(CacheManager.IsLogin);//设置为登录
                        Log.i("register", "执行3");
                        registerFragment.getUserBean().setCode(errmsg);
                        Log.i("register", "执行4");

                        cacheManager.setUserBean(registerFragment.getUserBean());
                        Log.i("register", "执行5");
                        // This value is overwritten a few lines later, when the current status
                        // from cacheManager is saved.
                        SharedPreferencesUtil.saveInt(context, cacheManager.loginStr, 0);//设置为登录
                        Log.i("register", "执行6");
                        SharedPreferencesUtil.saveString(context, cacheManager.userStr, new Gson().toJson(registerFragment.getUserBean()));//保存普通用户
                        Log.i("register", "执行7");
                    } else {
                        Log.i("register", "执行8");
                        // On failure the status drops to UnLogin and the server's errmsg is shown
                        // as a toast.
                        cacheManager.setLoginStatus(CacheManager.UnLogin);//设置为未登录
                        Toast.makeText(context,errmsg,Toast.LENGTH_LONG).show();
                    }
                    Log.i("register", "执行9");
                    // Runs after either branch and persists whatever login status cacheManager
                    // holds at this point.
                    SharedPreferencesUtil.saveInt(context, cacheManager.loginStr, cacheManager.getLoginStatus());//保存当前登录状态
                } catch (JSONException e) {
                    Log.i("register", "报错" + e.toString());
                    e.printStackTrace();
                }


            } else if (msg.what == 2) {
                // Fired by TimeCount.onFinish. It cancels the timer (a no-op once finished) and
                // lets the user request a new code.
                if (time != null) {
                    time.cancel();
                }
                tv_count_down.setClickable(true);
            } else if (msg.what == 3) {/*用在注册完成后进行自动登录*/
                /*登录*/
                String json = (String) msg.obj;
                try {
                    // When errcode is 0, errmsg holds a JSON array string whose first element is
                    // the user object; otherwise it is plain message text for the toast.
                    JSONObject obj = new JSONObject(json);
                    String errmsg = obj.getString("errmsg");

                    int errcode = obj.getInt("errcode");
                    if (errcode == 0) {
                        String isvip = obj.getString("isvip");
                        String isopen = obj.getString("isopen");
                        String isjsf = obj.getString("isjsf");

                        JSONArray array = new JSONArray(errmsg);
                        loginUserBean = gson.fromJson(array.getString(0).toString(), LoginUserBean.class);
                        // The token is optional at the top level of the reply. It overrides the
                        // bean's field only when present.
                        if(obj.has("token")){
                            loginUserBean.token = obj.getString("token");
                        }
                        // A fresh bean is filled field by field from the login reply. The password
                        // is taken from the registration input held by the fragment, and isvip,
                        // isopen and isjsf come from the top-level reply.
                        userBean = new UserBean();
                        userBean.setCode(loginUserBean.code);
                        userBean.setUsername(loginUserBean.username);
                        userBean.setHeadpic(loginUserBean.headpic);
                        userBean.setInfos(loginUserBean.infos);
                        userBean.setIsreal(loginUserBean.isreal);
                        userBean.setMobile(loginUserBean.mobile);
                        userBean.setPassword(registerFragment.getUserBean().getUserpwd());
                        userBean.setQycode(loginUserBean.qycode);
                        userBean.setToken(loginUserBean.token);
                        userBean.setDuty(loginUserBean.duty);
                        userBean.setQrcode(loginUserBean.qrcode);
                        userBean.setCompanyname(loginUserBean.companyname);
                        userBean.setLevelid(loginUserBean.levelid);
                        userBean.setRealname(loginUserBean.realname);
                        userBean.setStep(loginUserBean.step);
                        userBean.setNickpic(loginUserBean.nickpic);
                        userBean.setNickname(loginUserBean.nickname);

                        userBean.setIsvip(isvip);
                        userBean.setIsopen(isopen);
                        userBean.setIsjsf(isjsf);

                        //保存登录状态
                        cacheManager.setLoginStatus(CacheManager.IsLogin);
                        cacheManager.setUserBean(userBean);
                        //更新登录状态
                        SharedPreferencesUtil.saveInt(context, cacheManager.loginStr, cacheManager.getLoginStatus());
                        //保存用户json
                        SharedPreferencesUtil.saveString(context, cacheManager.userStr, new Gson().toJson(userBean));
                        EventBus.getDefault().post(new LoginEvent(cacheManager.loginIn));

                        // The existing MainActivity is finished through its static reference, then
                        // a new one starts with resume=1. If that finish call throws, for example
                        // when the reference is null, the catch still starts MainActivity and
                        // finishes this activity.
                        if (context instanceof Activity) {
                            Activity activity = (Activity) context;
                            activity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                            try {
                                MainActivity.mainActivityA.finish();
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.putExtra("resume", "1");
                                activity.startActivity(intent);
                                activity.finish();
                            } catch (Exception exception) {
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.putExtra("resume", "1");
                                activity.startActivity(intent);
                                activity.finish();
                            }
                        }
                    } else {
                        // A failed auto-login leaves the account registered but persists UnLogin,
                        // replacing the IsLogin set after registration, and shows the server
                        // message.
                        cacheManager.setLoginStatus(CacheManager.UnLogin);//登录失败
                        SharedPreferencesUtil.saveInt(context, cacheManager.loginStr, cacheManager.getLoginStatus());
                        Toast.makeText(context,errmsg,Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Logs in with the given credentials on a background thread and posts the raw reply to
     * phoneHandler as what 3. Registration passes the mobile number as the username.
     */
    private void loginUser(final String username, final String userpwd) {
        /*登录*/
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                // Action "login" on user.php; only username and userpwd are sent.
                BaseRequestParams baseRequestParams = new BaseRequestParams("login", "user.php");
                baseRequestParams.addBodyParameter("username", username);
                baseRequestParams.addBodyParameter("userpwd", userpwd);
                LoginProtocol loginProtocol = new LoginProtocol();
                String load = loginProtocol.load(baseRequestParams);
                Message message = new Message();
                message.what = 3;
                message.obj = load;
                phoneHandler.sendMessage(message);
                Log.i("regist", "登录");
            }
        });
    }
}
