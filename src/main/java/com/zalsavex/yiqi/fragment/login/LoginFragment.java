/*
 * Provides the login screen: a phone and password form, links to the register and forgot-password
 * screens, a close button and a password visibility toggle. A login click disables the button and
 * sends the credentials to the "login" action of user.php on a background thread. The raw JSON
 * comes back to a main-thread Handler. When errcode is 0, the handler builds a UserBean from the
 * first element of the errmsg array plus top-level flags. It stores the bean and the login status
 * in CacheManager and SharedPreferences, posts a LoginEvent and restarts MainActivity. Any other
 * code, or any parse failure, re-enables the button.
 */
package com.zalsavex.yiqi.fragment.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.bean.LoginUserBean;
import com.zalsavex.yiqi.bean.UserBean;
import com.zalsavex.yiqi.eventbus.LoginEvent;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.SharedPreferencesUtil;
import com.zalsavex.yiqi.util.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Captured on the main thread when login is clicked, then read by the background request.
     * passStr is also copied into the saved UserBean.
     */
    private String phoneStr;
    private String passStr;

    @ViewInject(R.id.et_phone)
    EditText etPhone;
    @ViewInject(R.id.et_pwd)
    EditText etPwd;
    @ViewInject(R.id.btn_login)
    Button btnLogin;
    @ViewInject(R.id.tv_forget_pwd)
    TextView tvForgetPwd;
    @ViewInject(R.id.btn_reg)
    Button btnReg;

    /**
     * True while the password is shown as plain text; the field starts masked.
     */
    private boolean show=false;

    /** 上下文对象 */
    private LoginActivity activity;

    /**
     * Reused to turn the first errmsg array element into a LoginUserBean.
     */
    private Gson gson=new Gson();
    private LoginUserBean loginUserBean;
    private UserBean userBean;

    @ViewInject(R.id.btn_off)
    private ImageView btn_off;

    @ViewInject(R.id.password_show)
    private ImageView password_show;

    @Override
    public View initView() {
        view = View.inflate(getActivity(), R.layout.frag_login, null);
        ViewUtils.inject(this, view);

        try{
            // If the host is not a LoginActivity, the cast fails and activity stays null, so
            // onClick then shows a generic error and ignores every button.
            activity = (LoginActivity) getActivity();
        }catch (Exception e){
            e.printStackTrace();
        }
        //在有缓存数据的情况下把手机号填写上
        try{
            // With no cached user, or no cache manager yet, the exception is swallowed and the
            // phone field stays empty; the watcher is added after this, so the prefill does not
            // clear the password.
            etPhone.setText(cacheManager.getUserBean().getMobile());
        }catch (Exception e){

        }

        etPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps input at 11 characters. The setText call re-enters this method with length
                // 11, so the branch does not repeat; the cursor is then moved to the end of the 11
                // characters.
                if (s.length() > 11) {
                    etPhone.setText(s.toString().subSequence(0, 11));
                    etPhone.setSelection(s.toString().subSequence(0, 11).length());
                }
                // Every change to the phone number also clears the password field.
                etPwd.setText("");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return view;
    }

    @Override
    public void initData() {
        // The Handler's success and failure paths both use this manager, so initData must run
        // before any login response arrives.
        cacheManager = CacheManager.instance();

        tvForgetPwd.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnReg.setOnClickListener(this);
        btn_off.setOnClickListener(this);
        password_show.setOnClickListener(this);

    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Every action below needs the LoginActivity, to switch fragments or to finish it, so all
        // clicks stop here when the cast in initView failed.
        if (activity == null) {
            Toast.makeText(getActivity(), "出现未知错误", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()) {
            case R.id.btn_reg: // 注册
                registerUser();
                break;
            case R.id.tv_forget_pwd: // 忘记密码
                forgetPwd();
                break;

            case R.id.btn_login:// 登录
                // The phone number is trimmed but the password is taken as typed, spaces included.
                phoneStr = etPhone.getText().toString().trim();
                passStr = etPwd.getText().toString().toString();
                Pattern patternPhone=Pattern.compile("^(1)\\d{10}$");
                patternPhone.matcher(phoneStr);
                // Only a length over 11 is rejected here; shorter numbers go on to the server,
                // which decides through errcode.
                if (phoneStr.length() > 11) {
                    Toast.makeText(context, "手机号不规范", Toast.LENGTH_LONG).show();
                    break;
                }
                if(AppCommonUtil.isNetworkConnected()){
                    // The button stays disabled until the Handler re-enables it on an error code
                    // or exception; on success the activity finishes instead.
                    btnLogin.setEnabled(false); // 阻止用户多次点击
                    btnLogin.setClickable(false);
                    loginUser();
                }else{
                    ToastUtil.showToast(getActivity(),"未发现网络!");
                }

                break;

            case R.id.btn_off:
                // Closes both the existing MainActivity, through its static reference, and this
                // login activity, then starts a fresh MainActivity with "noload" set to false.
                MainActivity.mainActivityA.finish();
                activity.finish();
                Intent intent=new Intent(getActivity(),MainActivity.class);
                Bundle bundle=new Bundle();
                bundle.putBoolean("noload",false);
                intent.putExtras(bundle);
                startActivity(intent);

                break;
            case R.id.password_show:
                // Flips between masked and plain-text display and swaps the eye icon to match.
                if (show) {
                    password_show.setImageResource(R.drawable.img_biyan);
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Puts the cursor back at the end of the text after the transformation
                    // changes.
                    etPwd.setSelection(etPwd.getText().length());
                    show = false;
                } else {
                    password_show.setImageResource(R.drawable.image_eye);
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etPwd.setSelection(etPwd.getText().length());
                    show = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 注册用户
     */
    private void registerUser() {
        // 跳转到注册界面
        activity.gotoFragment(LoginActivity.REGIST_FRAG);
    }

    /**
     * 忘记密码
     */
    private void forgetPwd() {
        // 跳转到忘记密码界面
        activity.gotoFragment(LoginActivity.FORGET_FRAG);
    }

    /**
     * 登录用户
     */
    private void loginUser() {

        // The network call runs off the main thread; its result returns to the main thread through
        // the Handler as message 0 carrying the JSON string.
        AppCommonUtil.runOnSubThread(new Runnable(){
            @Override
            public void run() {

                BaseRequestParams params = new BaseRequestParams("login", "user.php");
                params.addBodyParameter("username", phoneStr);
                params.addBodyParameter("userpwd", passStr);
                LoginProtocol loginProtocol = new LoginProtocol();
                // A null or malformed response fails parsing in the Handler and ends in one of its
                // catch blocks, which re-enable the button.
                String json = loginProtocol.load(params);

                Message message = new Message();
                message.what = 0;
                message.obj = json;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Created at field initialization without an explicit Looper, so it binds to the thread that
     * builds the fragment, and UI work in handleMessage runs there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String json = (String) msg.obj;
            switch (msg.what) {
                case 0:
                    try {
                        // The response must carry errcode (int) and errmsg (string); missing
                        // either throws JSONException. On failure errmsg is the text to show; on
                        // success it holds a JSON array of user records.
                        JSONObject jsonObject = new JSONObject(json);
                        String errmsg = jsonObject.getString("errmsg");
                        int errcode = jsonObject.getInt("errcode");
                        if (errcode != 0) {
                            // A rejected login records UnLogin both in memory and in preferences,
                            // so a previous logged-in flag does not survive.
                            cacheManager.setLoginStatus(CacheManager.UnLogin);
                            // 保存登录状态
                            SharedPreferencesUtil.saveInt(context, cacheManager.loginStr, cacheManager.getLoginStatus());
                            Toast.makeText(context, errmsg, Toast.LENGTH_LONG).show();
                            btnLogin.setEnabled(true);
                            btnLogin.setClickable(true);
                        } else {
                            // isvip, isopen and isjsf are required on success; if one is absent
                            // getString throws and the user sees the generic error.
                            String isvip=jsonObject.getString("isvip"); //是否是vip
                            String isopen=jsonObject.getString("isopen");//是否个人信息公开
                            String isjsf=jsonObject.getString("isjsf");
                            // For example, errmsg "[{\"mobile\":...}]" parses to a one-element
                            // array, and element 0 is mapped by Gson onto LoginUserBean.
                            JSONArray jsonArray=new JSONArray(errmsg);

                            loginUserBean=gson.fromJson(jsonArray.getString(0).toString(),LoginUserBean.class) ;
                            // The token is optional at the top level; when absent, whatever Gson
                            // read from the record is kept.
                            if(jsonObject.has("token")){
                                loginUserBean.token=jsonObject.getString("token");
                            }

                            // Field-by-field copy from the server record, except the password,
                            // which comes from the local input, and the three flags read from the
                            // top-level object above.
                            userBean=new UserBean();
                            userBean.setCode(loginUserBean.code);
                            userBean.setUsername(loginUserBean.username);
                            userBean.setHeadpic(loginUserBean.headpic);
                            userBean.setInfos(loginUserBean.infos);
                            userBean.setIsreal(loginUserBean.isreal);
                            userBean.setMobile(loginUserBean.mobile);
                            userBean.setPassword(passStr);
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

                            // Order here: set the status and the bean in memory, then persist the
                            // status int under loginStr and the bean as JSON under userStr.
                            cacheManager.setLoginStatus(CacheManager.IsLogin);

                            cacheManager.setUserBean(userBean);
                            // 保存登录状态
                            SharedPreferencesUtil.saveInt(context, cacheManager.loginStr, cacheManager.getLoginStatus());
                            SharedPreferencesUtil.saveString(context, cacheManager.userStr, new Gson().toJson(userBean));
                            //记录登录状态，选择更新ui
                            EventBus.getDefault().post(new LoginEvent(cacheManager.loginIn));
                            //登陆响应的界面加载动画
                            if(context instanceof Activity){
                                Activity at=(Activity)context;
                                // Applies a fade animation to the activity switch that follows.
                                at.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                try{
                                    // If finishing the existing MainActivity through its static
                                    // reference throws, the fallback below still starts
                                    // MainActivity and closes this activity.
                                    MainActivity.mainActivityA.finish();
                                    Intent intent = new Intent(getActivity(),MainActivity.class);
                                    startActivity(intent);
                                    at.finish();
                                }catch (Exception e){
                                    try{
                                        Intent intent = new Intent(getActivity(), MainActivity.class);
                                        startActivity(intent);
                                        at.finish();
                                    }catch (Exception ce){
                                    }
                                }
                            }

                        }
                    } catch (JSONException e) {
                        // Reached when a required key is missing or has the wrong type.
                        e.printStackTrace();
                        btnLogin.setEnabled(true);
                        btnLogin.setClickable(true);
                        Toast.makeText(context, "出现未知错误", Toast.LENGTH_LONG).show();
                    } catch (Exception ce) {
                        // Catches everything else, such as a null response string or an error in
                        // the success path, and restores the button the same way.
                        btnLogin.setEnabled(true);
                        btnLogin.setClickable(true);
                        Toast.makeText(context, "出现未知错误", Toast.LENGTH_LONG).show();
                    }

                    break;
            }
        }
    };

}
