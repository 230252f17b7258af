/*
 * Runs the final registration step: the user picks a sex and enters a username and password. After
 * local checks, the data is merged into the RegisterFragment's UserBean and sent to user.php with
 * action reg. Responses come back to one handler, keyed by message code. A successful registration
 * immediately triggers a login with the stored mobile and password, and the login reply fills a
 * fresh UserBean. The login state and the user as JSON are written to CacheManager and
 * SharedPreferences, a LoginEvent is posted on EventBus, and MainActivity is restarted in place of
 * the current screen.
 */
package com.zalsavex.yiqi.pager.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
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

public class RegisterDetail extends BasePager implements View.OnClickListener {
    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;
    @ViewInject(R.id.et_name)
    private EditText et_username;
    @ViewInject(R.id.et_pwd)
    private EditText et_pwd;
    @ViewInject(R.id.btn_next)
    Button btnNext;
    @ViewInject(R.id.rl_man)
    private RelativeLayout rl_man;
    @ViewInject(R.id.rl_woman)
    private RelativeLayout rl_woman;
    /**
     * Holds the UserBean built across the registration pages, including the mobile number sent
     * with reg and used again as the login name.
     */
    private RegisterFragment registerFragment;
    private UserBean userBean;
    /**
     * "1" for the man option and "2" for the woman option; it stays "1" until the woman layout is
     * tapped.
     */
    private String sex = "1";
    private String pwdStr;
    private String nameStr;

    /**
     * Parsed from the first element of the login reply, then copied field by field into a new
     * UserBean.
     */
    private LoginUserBean loginUserBean;
    /**
     * Used only to parse the login record; the JSON saved to preferences is written by new Gson
     * instances.
     */
    private Gson gson = new Gson();

    public RegisterDetail(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        // Fetched before inflation so that initData can read the user bean from it.
        registerFragment = (RegisterFragment) FragmentFactory.getFactory().
                createFragment("REGISTER");
        view = View.inflate(context, R.layout.page_register_detail, null);
        ViewUtils.inject(this, view);

        return view;
    }

    @Override
    public void initData() {
        // May be null; the submit path then creates a new UserBean before filling it.
        userBean = registerFragment.getUserBean();
        et_username.requestFocus();
        rl_man.setOnClickListener(this);
        rl_woman.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_man:
                // Both backgrounds are swapped so that only one option shows as selected.
                rl_man.setBackgroundResource(R.drawable.img_splash_register_detail_man_checked);
                rl_woman.setBackgroundResource(R.drawable.img_splash_register_detail_woman);
                sex = "1";
                break;
            case R.id.rl_woman:
                rl_woman.setBackgroundResource(R.drawable.img_splash_register_detail_woman_checked);
                rl_man.setBackgroundResource(R.drawable.img_splash_register_detail_man);
                sex = "2";
                break;
            case R.id.tv_cancel:
                // Page 0 of the registration pager is the earlier step.
                registerFragment.gotoPager(0);
                break;
            case R.id.btn_next:
                pwdStr = et_pwd.getText().toString().trim();
                nameStr = et_username.getText().toString().trim();
                // password: 6-16 chars without '&' or '|', and no Chinese characters
                Pattern p = Pattern.compile("[^&|]{6,16}$");
                // Any length, including empty, passes unless some character falls in this CJK
                // range; this check runs first, so a password containing a Chinese character gets
                // that message rather than the length message.
                Pattern p1 = Pattern.compile("^[^\u4e00-\u9fa5]{0,}$");
                Matcher m = p.matcher(pwdStr);
                Matcher m1 = p1.matcher(pwdStr);
                if (m1.matches()){
                    if (m.matches()){
                        // Checked only after both password patterns pass; because of trim, a name
                        // made only of spaces counts as empty.
                        if (nameStr == null || nameStr.isEmpty()){
                            new ToastView(context,inflater).creatToast("用户名不能为空","#7fffffff","#6ec844").show();
                        }else {
                            if (userBean == null){
                                userBean = new UserBean();
                            }
                            userBean.setUsername(nameStr);
                            userBean.setUserpwd(pwdStr);
                            userBean.setSex(sex);
                            // The bean is written back before the request, so the worker thread
                            // and the later login read the same values through registerFragment.
                            registerFragment.setUserBean(userBean);

                            AppCommonUtil.runOnSubThread(new Runnable() {
                                @Override
                                public void run() {
                                    BaseRequestParams params = new BaseRequestParams(
                                            "reg", "user.php");
                                    // All values are read from the fragment's bean on the worker
                                    // thread; this page never sets mobile, so it must already be
                                    // on the bean.
                                    params.addBodyParameter("username",registerFragment.getUserBean().getUsername());
                                    params.addBodyParameter("userpwd",registerFragment.getUserBean().getUserpwd());
                                    params.addBodyParameter("mobile",registerFragment.getUserBean().getMobile());
                                    params.addBodyParameter("sex",String.valueOf(registerFragment.getUserBean().getSex()));
                                    LoginProtocol protocol = new LoginProtocol();
                                    String result = protocol.load(params);
                                    Message msg= new Message();
                                    msg.what = 0;
                                    msg.obj = result;
                                    handler.sendMessage(msg);
                                }
                            });
                        }
                    }else {
                        new ToastView(context,inflater).creatToast("密码为6-16位(不能输入&或|)","#7fffffff","#6ec844").show();
                    }
                }else {
                    new ToastView(context,inflater).creatToast("不能输入汉字","#7fffffff","#6ec844").show();
                }
                break;
        }
    }
    // 0: registration result, 1: login result
    private Handler handler = new Handler(){
        // The no-argument constructor binds the handler to the creating thread's Looper, and
        // messages run one at a time, so the login reply (1) is handled only after case 0 returns.
        @Override
        public void handleMessage(Message msg) {
            // Both cases parse this string; a parse failure in either case is only logged and
            // leaves the login state and preferences unchanged.
            String json = (String) msg.obj;
            switch (msg.what) {
                case 0:
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String errmsg = jsonObject.getString("errmsg");
                        int errcode = jsonObject.getInt("errcode");
                        if (errcode == 0) {
                            // Logs in with the mobile number as the username; the reply arrives
                            // later as message 1.
                            loginUser(registerFragment.getUserBean().getMobile(),
                                    registerFragment.getUserBean().getUserpwd());
                            cacheManager.setLoginStatus(CacheManager.IsLogin);
                            // On success the server's errmsg is stored as the bean's code.
                            registerFragment.getUserBean().setCode(errmsg);
                            cacheManager.setUserBean(registerFragment.getUserBean());
                            // This 0 is replaced once the branch ends, when getLoginStatus() is
                            // saved under the same key.
                            SharedPreferencesUtil.saveInt(context,cacheManager.loginStr,0);
                            SharedPreferencesUtil.saveString(context,cacheManager.userStr,
                                    new Gson().toJson(registerFragment.getUserBean()));
                        } else {
                            cacheManager.setLoginStatus(CacheManager.UnLogin);
                            Toast.makeText(context, errmsg, Toast.LENGTH_LONG).show();
                        }
                        // Runs after either branch and saves whichever status that branch set.
                        SharedPreferencesUtil.saveInt(context,cacheManager.loginStr,cacheManager.getLoginStatus());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String errmsg = jsonObject.getString("errmsg");
                        int errcode = jsonObject.getInt("errcode");
                        if (errcode == 0) {

                            // On login success errmsg is itself a JSON array, and only its first
                            // element is used as the user record.
                            JSONArray newJsonObject = new JSONArray(errmsg);
                            loginUserBean = gson.fromJson(newJsonObject.getString(0).
                                    toString(),LoginUserBean.class);
                            // The token sits at the top level of the reply, outside the record,
                            // and is copied only when present.
                            if (jsonObject.has("token")) {
                                loginUserBean.token = jsonObject.getString("token");
                            }
                            userBean = new UserBean();
                            userBean.setCode(loginUserBean.code);
                            userBean.setUsername(loginUserBean.username);
                            userBean.setHeadpic(loginUserBean.headpic);
                            userBean.setInfos(loginUserBean.infos);
                            userBean.setIsreal(loginUserBean.isreal);
                            userBean.setMobile(loginUserBean.mobile);
                            // The password comes from the registration bean, not from the reply.
                            userBean.setPassword(registerFragment.getUserBean().getUserpwd());
                            userBean.setQycode(loginUserBean.qycode);
                            userBean.setToken(loginUserBean.token);
                            userBean.setDuty(loginUserBean.duty);
                            userBean.setQrcode(loginUserBean.qrcode);
                            userBean.setCompanyname(loginUserBean.companyname);
                            userBean.setLevelid(loginUserBean.levelid);
                            userBean.setRealname(loginUserBean.realname);
                            cacheManager.setLoginStatus(CacheManager.IsLogin);

                            cacheManager.setUserBean(userBean);
                            SharedPreferencesUtil.saveInt(context,cacheManager.loginStr,cacheManager.getLoginStatus());
                            SharedPreferencesUtil.saveString(context,cacheManager.userStr, new Gson().toJson(userBean));
                            // Posted only after the cache and preferences already hold the new
                            // user.
                            EventBus.getDefault().post(new LoginEvent((cacheManager.loginIn)));
                            // The screen switch happens only when the page was built with an
                            // Activity context.
                            if (context instanceof Activity) {
                                Activity activity = (Activity) context;
                                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                try {
                                    // Closes the existing main screen through its static
                                    // reference, opens a new MainActivity with resume=1, and
                                    // finishes this screen. An exception at any step, such as a
                                    // null static reference, is swallowed and the remaining steps
                                    // are skipped.
                                    MainActivity.mainActivityA.finish();
                                    Intent intent = new Intent(context,
                                            MainActivity.class);
                                    intent.putExtra("resume","1");
                                    activity.startActivity(intent);
                                    activity.finish();

                                } catch (Exception e) {
                                }
                            }
                        } else {
                            // A failed login after a successful registration leaves the user
                            // logged out and shows the server message.
                            cacheManager.setLoginStatus(CacheManager.UnLogin);
                            SharedPreferencesUtil.saveInt(context,cacheManager.loginStr, cacheManager.getLoginStatus());
                            Toast.makeText(context, errmsg, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Sends a login request on a background thread and posts the raw reply as message 1; the
     * parameters are final so the runnable can use them.
     */
    private void loginUser(final String username, final String userpwd) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams(
                        "login", "user.php");
                params.addBodyParameter("username",username);
                params.addBodyParameter("userpwd",userpwd);
                LoginProtocol protocol = new LoginProtocol();
                String result = protocol.load(params);
                Message msg= new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }
}
