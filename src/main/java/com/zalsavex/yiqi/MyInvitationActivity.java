/*
 * Shows the user's own invitation code, who invited them and how many people they invited, and
 * shares the app's download page to WeChat. onCreate starts getInviter on a background thread; its
 * reply (message 1) fills the views and then chains getyball, whose reply (message 3) stores the
 * balance in the cached user bean. If no inviter is on record, tapping the inviter field opens a
 * dialog whose confirm button calls invites (message 2). Every request runs off the main thread
 * and returns through the one handler, keyed by message code, so all view updates happen on the UI
 * thread.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.dialog.InvitationDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInvitationActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.tv_invitation_person)
    private TextView tv_invitation_person;
    @ViewInject(R.id.tv_invitation_code)
    private TextView tv_invitation_code;
    @ViewInject(R.id.tv_invitation_guize)
    private TextView tv_invitation_guize;
    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.ll_invitation_friend)
    private LinearLayout ll_invitation_friend;
    @ViewInject(R.id.ll_invitation_friend_o)
    private LinearLayout ll_invitation_friend_o;
    @ViewInject(R.id.tv_invitation_sussess)
    private TextView tv_invitation_sussess;
    /**
     * Becomes true only when the server reports an empty inviter; it decides whether tapping the
     * inviter field opens the entry dialog. It is cleared once an invite succeeds, so an inviter
     * can be entered only once per screen visit.
     */
    private boolean isInvitation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_invitation);
        ViewUtils.inject(this);
        img_back.setOnClickListener(this);
        tv_invitation_guize.setOnClickListener(this);
        ll_invitation_friend_o.setOnClickListener(this);
        ll_invitation_friend.setOnClickListener(this);
        tv_invitation_person.setOnClickListener(this);
        getInviter();
    }

    /**
     * Posts the user's code to action "getinviter" on "myfriend.php". The raw reply is handed back
     * as message 1.
     */
    private void getInviter() {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams brp = new BaseRequestParams("getinviter","myfriend.php");
                brp.addBodyParameter("code",cacheManager.getCode());
                LoginProtocol pro = new LoginProtocol();
                String str = pro.load(brp);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = str;
                handler.sendMessage(msg);
                Log.i("333","邀请码---->"+str);
            }
        });
    }

    /**
     * Message codes: 1 is the inviter info, 2 the result of entering an inviter, 3 the balance
     * reply. Each branch parses errcode first and reads errmsg only when errcode is 0.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    String json = (String) msg.obj;
                    try {
                        JSONObject jObject = new JSONObject(json);
                        int code = jObject.getInt("errcode");
                        if(code == 0){
                            // Only the first element of the errmsg array is read. An empty array
                            // throws JSONException, which is caught below, so the views keep their
                            // layout defaults.
                            JSONArray array = jObject.getJSONArray("errmsg");
                            JSONObject object = array.getJSONObject(0);
                            String invitenum = object.getString("invitenum");
                            String inviteperson = object.getString("inviteperson");
                            String ybnum = object.getString("ybnum");
                            tv_invitation_code.setText(invitenum);
                            // An empty inviter shows the "未填写" placeholder and enables the entry
                            // dialog. Any other value is shown as is and leaves the dialog
                            // disabled.
                            if(TextUtils.isEmpty(inviteperson)){
                                isInvitation = true;
                                tv_invitation_person.setText("未填写");
                            }else{
                                tv_invitation_person.setText(inviteperson);
                            }
                            // The same ybnum fills both the people count and the yuan amount, so
                            // each invitation counts as one yuan. For example, ybnum "3" gives
                            // "您已成功邀请3人，累计获得3元".
                            tv_invitation_sussess.setText("您已成功邀请"+Integer.parseInt(ybnum)+"人，累计获得"+Integer.parseInt(ybnum)+"元");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after the inviter reply whether or not it parsed, so the balance
                    // request always follows the first one.
                    getyball();
                    LoadingManager.getManager().dismissLoadingDialog();
                    break;
                // On success errmsg holds the inviter's name, which replaces the placeholder and
                // closes the entry path by clearing isInvitation. Otherwise a retry toast appears
                // and the dialog can be opened again.
                case 2://邀请
                    String response = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int errorcode = jsonObject.getInt("errcode");
                        if (errorcode == 0) {
                            String name = jsonObject.getString("errmsg");
                            tv_invitation_person.setText(name);
                            isInvitation = false;
                        } else {
                            Toast.makeText(MyInvitationActivity.this, "邀请失败，请重试！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // errmsg is the balance string written to the cached user bean. Any nonzero
                // errcode stores "0" instead, while a parse failure is swallowed and leaves the
                // cached value as it was.
                case 3:
                    String s = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int errorcode = jsonObject.getInt("errcode");
                        if (errorcode == 0) {
                            String num = jsonObject.getString("errmsg");
                            cacheManager.getUserBean().setYball(num);
                        }else{
                        	cacheManager.getUserBean().setYball("0");
                        }
                    } catch (Exception e) {
                        
                    }
            }
        }
    };
    /**
     * Sends the cached user's code to action "getyball" on "yq_money.php". The reply comes back as
     * message 3.
     */
    public void getyball(){
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams brp = new BaseRequestParams("getyball","yq_money.php");
                brp.addBodyParameter("code",CacheManager.instance().getUserBean().getCode());
                LoginProtocol pro = new LoginProtocol();
                String str = pro.load(brp);
                Message msg = new Message();
                msg.what = 3;
                msg.obj = str;
                handler.sendMessage(msg);
            }
        });

    }

    @Override
    public void onClick(View v) {
        final Intent intent;
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            // When isInvitation is false the tap does nothing. Otherwise the dialog's left button
            // only dismisses it, and the right button validates the entered code before sending
            // it.
            case R.id.tv_invitation_person:
                if(isInvitation){
                    final InvitationDialog dialog = new InvitationDialog(MyInvitationActivity.this);
                    dialog.setLeftButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setRightButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String string = dialog.getText();
                            // An empty code shows a toast and returns early, so the dialog stays
                            // open for another try.
                            if(TextUtils.isEmpty(string)){
                                Toast.makeText(MyInvitationActivity.this,"请填写邀请码！",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The request is started before the dialog is dismissed. The result
                            // reaches the screen later through handler message 2.
                            invites(string);
                            dialog.dismiss();
                        }
                    });
                }
                break;
            case R.id.tv_invitation_guize:
                intent = new Intent(MyInvitationActivity.this, MyInvitationRuleActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_invitation_friend_o://微信朋友圈
                showShare();
                break;
            case R.id.ll_invitation_friend://微信好友
                showShare2();
                break;
        }
    }

    /**
     * Initializes ShareSDK and shares the app's download page to WeChat Moments, using share type
     * 4 as marked. The listener's callbacks are empty, so success, error and cancel all leave the
     * screen unchanged.
     */
    private void showShare() {
        ShareSDK.initSDK(MyInvitationActivity.this);
        final Platform.ShareParams sp = new Platform.ShareParams();
        // web page share
        sp.setShareType(4);
        sp.setImageUrl("http://www.app.example/wx_fx2.png");
        sp.setText("竹迹一个帮你实现愿望的APP");
        sp.setTitle("2018有什么心愿想实现？");
        sp.setUrl("http://www.app.example/home/gs/xiazai");


        Platform weChat1 = ShareSDK.getPlatform(WechatMoments.NAME);
        weChat1.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        weChat1.share(sp);
    }

    /**
     * Uses the same share parameters as showShare but targets WeChat friends instead of Moments.
     * Its result callbacks are likewise empty.
     */
    private void showShare2() {
        ShareSDK.initSDK(MyInvitationActivity.this);
        final Platform.ShareParams sp = new Platform.ShareParams();
        // web page share
        sp.setShareType(4);
        sp.setImageUrl("http://www.app.example/wx_fx2.png");
        sp.setText("竹迹一个帮你实现愿望的APP");
        sp.setTitle("2018有什么心愿想实现？");
        sp.setUrl("http://www.app.example/home/gs/xiazai");
        Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
        weChat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {
                
            }
        });
        weChat.share(sp);

    }
    /**
     * Posts the user's code and the entered invitation code to action "invites" on "user.php". The
     * reply comes back as message 2.
     */
    private void invites(final String invitenum){
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams brp = new BaseRequestParams("invites", "user.php");
                brp.addBodyParameter("code", CacheManager.instance().getCode());
                brp.addBodyParameter("invitenum", invitenum);
                LoginProtocol pro = new LoginProtocol();
                String str = pro.load(brp);
                Message msg = new Message();
                msg.what = 2;
                msg.obj = str;
                handler.sendMessage(msg);
                Log.i("tbt", "邀请---->" + str);
            }
        });

    }
}
