/*
 * Lets the user switch a pay-raise setting on or off with a toggle that mirrors a status kept on
 * the server. onCreate shows a loading dialog and calls getMsgStatus, which queries the server on
 * a worker thread and posts the raw reply to handler as what 1. On the main thread, handler
 * records whether the user has applied (isShenqing), stores the status and sets the toggle. A
 * later toggle click calls msgSet with the opposite status; its reply comes back as what 2 and, on
 * success, flips both status and the toggle. The server encodes the status as "1" for on and "2"
 * for off.
 */
package com.zalsavex.yiqi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.dialog.ThreeBtnDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的加薪－加薪设置
 */
public class MyRiseMoneySettingActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.toggleButton)
    private ToggleButton toggleButton;

    /**
     * Set only from the status reply: true when errcode is 0 and false otherwise. Until that reply
     * arrives it stays false, so an early click takes the not-applied path.
     */
    private boolean isShenqing;
    /**
     * Server status string, "1" on and "2" off. It is assigned only on the path that sets
     * isShenqing to true, and read only when isShenqing is true.
     */
    private String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_risemoney_setting);
        ViewUtils.inject(this);
        iv_back.setOnClickListener(this);
        toggleButton.setOnClickListener(this);
        //请求加薪状态
        LoadingManager.getManager().showLoadingDialog(this);
        getMsgStatus();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.toggleButton:
                // A ToggleButton flips its own checked state before this listener runs. The
                // not-applied branch resets it to unchecked; the applied branch leaves it until
                // the server replies.
                if(isShenqing){
                    //已经申请
                    LoadingManager.getManager().showLoadingDialog(this);
                    // Sends the opposite of the current status; for example, status "1" sends
                    // types "2". The local status changes only when the reply reports success.
                    if(status.equals("1")){
                        //已开启状态
                        msgSet("2");
                    }else if(status.equals("2")){
                        //未开启状态
                        msgSet("1");
                    }
                } else {
                    //未申请
                    toggleButton.setChecked(false);
                    // Sets up a ThreeBtnDialog saying that the service must be applied for first.
                    // Its only button dismisses it.
                    final ThreeBtnDialog ad1 = new ThreeBtnDialog(this);
                    ad1.setTitle("提示");
                    ad1.setMessage("您还没有申请过该服务，请申请通过后再进行设置！");
                    ad1.setNegativeButton("知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ad1.dismiss();
                        }
                    });
                }
                break;
        }
    }

    //获取当前加薪状态
    private void getMsgStatus(){
        // The network call runs off the main thread. Its result goes back through handler because
        // the toggle and the dialog may only be touched on the main thread.
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.GETMSGSTATUS);
                // Needs a user in CacheManager, because getUserBean() is dereferenced directly.
                baseRequestParams.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
                LoginProtocol loginProtocol = new LoginProtocol();
                final String result = loginProtocol.load(baseRequestParams);
                Message msg = new Message();
                msg.what=1;
                msg.obj = result;
                handler.sendMessage(msg);
                Log.i("message","加薪状态---->"+result);
            }
        });
    }

    //设置加薪状态
    private void msgSet(final String types){
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.MSGSET);
                baseRequestParams.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
                // types carries the requested new status, "1" or "2", as chosen in onClick.
                baseRequestParams.addBodyParameter("types",types);
                LoginProtocol loginProtocol = new LoginProtocol();
                final String result = loginProtocol.load(baseRequestParams);
                Message msg = new Message();
                msg.what=2;
                msg.obj = result;
                handler.sendMessage(msg);
                Log.i("message","加薪状态设置---->"+result);
            }
        });
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs there. what 1
     * carries the status reply and what 2 the set reply, each as the raw response string.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    String resultString2 = (String) msg.obj;
                    try {
                        // Drops a leading byte order mark so the JSON parse starts at the opening
                        // brace.
                        if (resultString2.startsWith("\ufeff")){
                            resultString2 = resultString2.substring(1);
                        }
                        JSONObject resJson2 = new JSONObject(resultString2);
                        int errcode = resJson2.getInt("errcode");
                        if (errcode==0){
                            isShenqing = true;
                            // On success the status value arrives in the errmsg field rather than
                            // in a separate key.
                            status = resJson2.getString("errmsg");
                            if(status.equals("1")){
                                //已开启状态
                                toggleButton.setChecked(true);
                            }else if(status.equals("2")){
                                //未开启状态
                                toggleButton.setChecked(false);
                            }
                        }else {
                            isShenqing = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Placed after the try/catch, so the loading dialog from onCreate closes
                    // whether parsing succeeds or throws JSONException.
                    LoadingManager.getManager().dismissLoadingDialog();
                    break;
                case 2:
                    String resultString3 = (String) msg.obj;
                    try {
                        if (resultString3.startsWith("\ufeff")){
                            resultString3 = resultString3.substring(1);
                        }
                        JSONObject resJson3 = new JSONObject(resultString3);
                        int errcode = resJson3.getInt("errcode");
                        // On errcode 0 the toggle and status flip together; for example, status
                        // "1" becomes "2" and the toggle is unchecked. For any other errcode
                        // neither one changes.
                        if (errcode==0){
                            if(status.equals("1")){
                                toggleButton.setChecked(false);
                                status = "2";
                            }else if(status.equals("2")){
                                toggleButton.setChecked(true);
                                status = "1";
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Closes the loading dialog opened in onClick, on both the success and the
                    // exception path.
                    LoadingManager.getManager().dismissLoadingDialog();
                    break;
            }
        }
    };
}
