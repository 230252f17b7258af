/*
 * Runs a checkout screen where the user picks how to pay an amount: the ybnum option, Alipay,
 * WeChat, or ybnum combined with one external method. The order then moves through server calls
 * and the chosen payment library. Each server call runs on a worker thread through
 * AppCommonUtil.runOnSubThread and hands its raw JSON to the handler field as a Message. The
 * Message's what code names the step: 1 for saveapply, 2 for delorders, 4 for getYQB, 5 for
 * setCardPWD; the Alipay result goes to mHandler with code 10. When isqyb is set and ybnum covers
 * money, the path is getYQB, then password entry in payView, then setCardPWD, then saveapply;
 * otherwise saveapply returns an order that Alipay or WeChat pays. On success, the type argument
 * picks the follow-up: a web page, a broadcast, a tab switch or finishing the activity.
 */
package com.zalsavex.yiqi.fragment.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.ApplyPayDividendActivity;
import com.zalsavex.yiqi.MySettingWithdrawalsPasswordActivity;
import com.zalsavex.yiqi.MyWithdrawalsActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReadNameTopWebView;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.callback.OnPasswordInputFinish;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.MD5Utils;
import com.zalsavex.yiqi.view.PayView;
import com.zalsavex.yiqi.view.dialog.ThreeBtnDialog;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyPayDividendFragment extends BaseFragment implements
        OnClickListener {
    @ViewInject(R.id.ll_pay_vip)
    private LinearLayout ll_pay_vip;
    @ViewInject(R.id.iv_pay_yqb)
    private ImageView iv_pay_yqb;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.iv_pay_alipay)
    private ImageView iv_pay_alipay;
    @ViewInject(R.id.iv_pay_wechat)
    private ImageView iv_pay_wechat;
    @ViewInject(R.id.tv_pay_num)
    private TextView tv_pay_num;
    @ViewInject(R.id.iv_pay_tequanfuwu)
    private ImageView iv_pay_tequanfuwu;
    @ViewInject(R.id.tv_pay_tequanfuwu)
    private TextView tv_pay_tequanfuwu;
    @ViewInject(R.id.tv_yqb_num)
    private TextView tv_yqb_num;
    @ViewInject(R.id.btn_next)
    private Button btn_next;
    @ViewInject(R.id.rl_content)
    private RelativeLayout rl_content;
    /**
     * Selection flags. isqyb starts checked and the two external methods start unchecked. istequan
     * is the agreement checkbox, whose text opens the agreement page; it starts checked, so Next
     * works without touching it.
     */
    private boolean isqyb = true;
    /**
     * isalipay and iswechat are kept mutually exclusive by their click handlers, so at most one
     * external method is chosen at a time.
     */
    private boolean isalipay = false;
    private boolean iswechat = false;
    private boolean istequan = true;
    /**
     * Both hold decimal numbers as text taken from the arguments. money may carry a trailing .00,
     * which is stripped before most parses; ybnum is parsed as is.
     */
    private String money, ybnum;
    /**
     * Dismissed by the handler when the delorders reply (code 2) reports success.
     */
    private com.zalsavex.yiqi.view.dialog.ThreeBtnDialog dialog;
    /**
     * Order type from the arguments. It is sent with saveapply and delorders, and compared against
     * "4", "9", "15" and "25" to choose what happens after a successful payment.
     */
    private String type;

    /**
     * WeChat API handle, created and registered in initView; gotoWeChatPay sends its PayReq
     * through it.
     */
    IWXAPI api;
    /**
     * Formats the amount still to pay with exactly two decimals, so 20 becomes "20.00".
     */
    private DecimalFormat df;
    /**
     * Last ispwd value from the getyb reply: "0" leads to the set-password prompt and "1" to the
     * password panel.
     */
    private String ispwd = "";
    /**
     * Password entry panel. Completing the input triggers setCardPWD; the cancel and forget
     * buttons close the panel.
     */
    private PayView payView;
    /**
     * Payment code built on Next: 1 for isqyb, 2 for Alipay, 3 for WeChat, comma-joined when isqyb
     * is combined with one of them. saveapply sends it, and it is copied into the arguments after
     * a success.
     */
    private String payStr = "";

    @Override
    public View initView() {
        // Inflates the layout and lets ViewUtils fill the @ViewInject fields; every later view
        // access in this method depends on that order.
        view = View.inflate(context, R.layout.frag_apply_pay_dividend, null);
        ViewUtils.inject(this, view);
        // The same app id string goes to createWXAPI and registerApp. The PayReq built in
        // gotoWeChatPay takes its own appid from the server reply.
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID",
                true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        df = new DecimalFormat("0.00");
        // The arguments must hold money, type and ybnum; a missing ybnum makes the equals call
        // below throw.
        money = getArguments().getString("money");
        type = getArguments().getString("type");
        ybnum = getArguments().getString("ybnum");
        // With ybnum "0", the ybnum icon is shown unchecked and made unclickable, and Alipay is
        // preselected so a method is already chosen.
        if (ybnum.equals("0")) {
            iv_pay_yqb.setImageResource(R.drawable.jl_icon_right_pre);
            iv_pay_yqb.setClickable(false);
            iv_pay_yqb.setEnabled(false);
            iv_pay_alipay.setImageResource(R.drawable.jl_icon_right);
            isalipay = true;
        }
        // Amount left to pay is money minus ybnum, clamped at zero. Money "30.00" and ybnum "10"
        // give 30 - 10 = 20, shown as "20.00"; ybnum "50" gives -20, shown as "0". A parse failure
        // is swallowed and leaves the text as it was.
        try {
            if (Double.parseDouble(money.replace(".00", ""))
                    - Double.parseDouble(ybnum) < 0) {
                tv_pay_num.setText("0");
            } else {
                tv_pay_num.setText(df.format(Double.parseDouble(money
                        .replace(".00", ""))
                        - Double.parseDouble(ybnum)));
            }
        } catch (Exception e) {
        }

        // Shows ybnum followed by a currency suffix and a space.
        tv_yqb_num.setText(new StringBuilder(String.valueOf(ybnum)).append("元 ")
                .toString());
        // The three method icons, back, Next, the agreement icon and the agreement text all route
        // to onClick below.
        iv_pay_yqb.setOnClickListener(this);
        iv_pay_alipay.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        iv_pay_wechat.setOnClickListener(this);
        tv_pay_tequanfuwu.setOnClickListener(this);
        iv_pay_tequanfuwu.setOnClickListener(this);
        // Builds the password panel once per view and attaches its listeners here, before handler
        // case 4 can show it.
        payView = new PayView(getActivity());
        // Cancel calls setPayView and then dismisses the panel; the forget link below does the
        // same before leaving the screen.
        payView.getCancelImageView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payView.setPayView();
                payView.dismiss();
            }
        });
        // When the password is complete, its MD5 hash is sent for checking by setCardPWD. The
        // loading dialog shown here is closed by handler case 5 on error codes, or by case 1 after
        // the order is created.
        payView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                LoadingManager.getManager().showLoadingDialog(getActivity());
                Log.i("pay", "执行回调密码");
                setCardPWD(MD5Utils.getMd5Value(payView.getStrPassword()));
            }
        });
        // Forgot password closes the panel and opens MyWithdrawalsActivity with the extra
        // setting=1.
        payView.getForgetTextView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payView.setPayView();
                payView.dismiss();
                Intent intent = new Intent(getActivity(),
                        MyWithdrawalsActivity.class);
                intent.putExtra("setting", "1");
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
    }

    /**
     * Click dispatcher. Next validates and starts payment, the three method icons toggle their
     * flags and check images, the agreement icon toggles istequan, and the agreement text opens
     * the agreement page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            // Back closes the whole hosting activity, not just this fragment.
            getActivity().finish();
            break;
        case R.id.btn_next:
            // Next refuses to continue while the agreement box is unchecked; this check comes
            // before any loading dialog is shown.
            if (!istequan) {
                Toast.makeText(getActivity(), "请阅读特权服务协议并选择！",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // The loading dialog is shown first, so each early exit below must dismiss it; the
            // server paths dismiss it later in the handlers.
            LoadingManager.getManager().showLoadingDialog(getActivity());
            if (!isalipay && !isqyb && !iswechat) {
                LoadingManager.getManager().dismissLoadingDialog();
                Toast.makeText(getActivity(), "请选择支付方式！", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // Worked cases: isqyb with Alipay gives "1,2", isqyb with WeChat "1,3", isqyb alone
            // "1", Alipay alone "2", WeChat alone "3".
            if (isqyb) {
                payStr = "1";
                if (isalipay) {
                    payStr = "1,2";
                } else if (iswechat) {
                    payStr = "1,3";
                }
            } else {// 未勾选余额支付
                if (isalipay) {
                    payStr = "2";
                } else if (iswechat) {
                    payStr = "3";
                }
            }
            // isqyb alone: if ybnum covers money (ybnum 50 and money "30.00" give 50 >= 30), the
            // password check starts through getYQB. Otherwise the loading dialog is closed and a
            // notice dialog is built asking for another method.
            if (isqyb && !isalipay && !iswechat) {
                if (Double.parseDouble(ybnum) >= Double.parseDouble(money
                        .replace(".00", ""))) {
                    getYQB();
                } else {
                    LoadingManager.getManager().dismissLoadingDialog();
                    final com.zalsavex.yiqi.view.dialog.ThreeBtnDialog ad = new com.zalsavex.yiqi.view.dialog.ThreeBtnDialog(
                            getActivity());
                    ad.setTitle("提示");
                    ad.setMessage("余额不足，请选择其他方式支付。");
                    ad.setNegativeButton("我知道了", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ad.dismiss();
                        }
                    });
                }

            } else {
                // With an external method also chosen, a ybnum that covers all of money still goes
                // through getYQB and the password. Otherwise the order is created right away;
                // ybnum 10, money "30.00" and Alipay lead to saveapply("1,2").
                if (isqyb
                        && Double.parseDouble(ybnum) >= Double
                                .parseDouble(money.replace(".00", ""))) {
                    getYQB();
                } else {
                    saveapply(payStr);
                }
            }
            break;
        // Unchecking shows the full money as the amount to pay. Rechecking recomputes money minus
        // ybnum clamped at zero, as in initView, and a parse failure leaves the text unchanged.
        case R.id.iv_pay_yqb:
            if (isqyb) {
                isqyb = false;
                iv_pay_yqb.setImageResource(R.drawable.jl_icon_right_pre);
                tv_pay_num.setText(money);
            } else {
                isqyb = true;
                iv_pay_yqb.setImageResource(R.drawable.jl_icon_right);
                try {
                    if (Double.parseDouble(money.replace(".00", ""))
                            - Double.parseDouble(ybnum) < 0) {
                        tv_pay_num.setText("0");
                    } else {
                        tv_pay_num.setText(df.format(Double.parseDouble(money)
                                - Double.parseDouble(ybnum)));
                    }
                } catch (Exception e) {
                }
            }
            break;
        // Checking Alipay unchecks WeChat, and checking WeChat unchecks Alipay; unchecking either
        // leaves the other as it was.
        case R.id.iv_pay_alipay:
            if (isalipay) {
                isalipay = false;
                iv_pay_alipay.setImageResource(R.drawable.jl_icon_right_pre);
            } else {
                isalipay = true;
                iv_pay_alipay.setImageResource(R.drawable.jl_icon_right);
                if (iswechat) {// 防止二者同时勾选
                    iswechat = false;
                    iv_pay_wechat.setImageResource(R.drawable.jl_icon_right_pre);
                }
            }

            break;
        case R.id.iv_pay_wechat:
            if (iswechat) {
                iswechat = false;
                iv_pay_wechat.setImageResource(R.drawable.jl_icon_right_pre);
            } else {
                iswechat = true;
                iv_pay_wechat.setImageResource(R.drawable.jl_icon_right);
                if (isalipay) {// 防止二者同时勾选
                    isalipay = false;
                    iv_pay_alipay.setImageResource(R.drawable.jl_icon_right_pre);
                }
            }

            break;
        // Toggles the agreement flag that Next requires, together with its check image.
        case R.id.iv_pay_tequanfuwu:
            if (istequan) {
                istequan = false;
                iv_pay_tequanfuwu.setImageResource(R.drawable.jl_icon_right_pre);
            } else {
                istequan = true;
                iv_pay_tequanfuwu.setImageResource(R.drawable.jl_icon_right);
            }
            break;
        // Opens the agreement page in ReadNameTopWebView with a fixed url and title.
        case R.id.tv_pay_tequanfuwu:
            Intent intent;
            intent = new Intent(getActivity(), ReadNameTopWebView.class);
            intent.putExtra("url", "http://www.agreement-host.example/zhitongche/tequan.html");
            intent.putExtra("title", "特权服务协议");
            startActivity(intent);
            break;
        }
    }

    /**
     * Registers the two WeChat result receivers before the base class builds the view. They need
     * getActivity, which is already attached by the time onCreateView runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Both receivers are MyReceiver instances with one action each; onReceive tells them apart
        // by the intent's action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_WECHATPAYSUCCESS);
        payReceiver = new MyReceiver();
        // registerAppReceiver picks the registration call that matches the API level.
        registerAppReceiver(payReceiver, intentFilter);

        IntentFilter intentFilter3 = new IntentFilter();
        intentFilter3.addAction(ACTION_WECHATPAYFAIL);
        payFailReceiver = new MyReceiver();
        registerAppReceiver(payFailReceiver, intentFilter3);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private MyReceiver payReceiver;
    private MyReceiver payFailReceiver;

    /**
     * Unregisters both receivers and nulls the fields, so a later onCreateView registers fresh
     * ones and a repeated onDestroyView skips the calls.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (payReceiver != null) {
            getActivity().unregisterReceiver(payReceiver);
            payReceiver = null;
        }
        if (payFailReceiver != null) {
            getActivity().unregisterReceiver(payFailReceiver);
            payFailReceiver = null;
        }
    }

    /**
     * On API 33 and above, the overload with RECEIVER_NOT_EXPORTED is used, so only broadcasts
     * from this app are delivered. Older levels have only the two-argument call.
     */
    private void registerAppReceiver(BroadcastReceiver receiver,
            IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(receiver, filter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    /**
     * Actions of the WeChat outcome broadcasts that the receivers listen for.
     */
    private static final String ACTION_WECHATPAYSUCCESS = "com.wechatpaysuccess";
    private static final String ACTION_WECHATPAYFAIL = "com.wechatpayfail";

    /**
     * Reads server replies posted from worker threads. It is built with the no-argument Handler
     * constructor, so it runs on the looper of the thread that constructed the fragment, and its
     * UI work happens there.
     */
    private Handler handler = new Handler() {
        // Alipay order string kept from the last successful code 1 reply.
        private String orders;

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            // Code 1, the reply to saveapply.
            case 1:
                String json = (String) msg.obj;
                try {
                    // Drops a leading Unicode byte order mark, which JSONObject would not parse as
                    // the start of an object.
                    if (json.startsWith("\uFEFF")) {
                        json = json.substring(1);
                    }
                    JSONObject jsonObject = new JSONObject(json);
                    int errcode = jsonObject.getInt("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    // errcode 0 means the order was accepted. The same ybnum-covers-money test as
                    // in onClick decides whether payment is already complete or an external method
                    // must still pay.
                    if (errcode == 0) {
                        if (isqyb
                                && Double.parseDouble(ybnum) >= Double
                                        .parseDouble(money.replace(".00", ""))) {// 余额足够，直接用余额支付
                            LoadingManager.getManager().dismissLoadingDialog();
                            // Type "4" Base64-encodes the prefix joined with the user's mobile,
                            // Base64-encodes that result a second time, and passes it as the param
                            // query value of the assessment page before finishing the activity.
                            if (type.equals("4")) {
                                String str = "PARTNER_KEY_PLACEHOLDER&"
                                        + CacheManager.instance().getUserBean()
                                                .getMobile();

                                final String encryp = Base64.encodeToString(
                                        str.getBytes(), Base64.DEFAULT);
                                String json1 = Base64.encodeToString(
                                        encryp.getBytes(), Base64.DEFAULT);

                                Intent intent = new Intent(getActivity(),
                                        ReadNameTopWebView.class);
                                intent.putExtra(
                                        "url",
                                        "http://www.assessment-host.example/foreigninterface/gotoPhoneCollect.do?param="
                                                + json1);
                                intent.putExtra("title", "能力测评");
                                intent.putExtra("isshow", "");
                                intent.putExtra("isshow2", "1");
                                startActivity(intent);
                                getActivity().finish();
                            } else if (type.equals("9")) {
                                Intent intent = new Intent();
                                intent.setAction("com.dutyPaySuccess");
                                getActivity().sendBroadcast(intent);
                                getActivity().finish();
                            } else if (type.equals("15")) {// 会员支付
                                CacheManager.instance().getUserBean()
                                        .setIsvip("1");
                                Intent intent = new Intent();
                                intent.setAction("com.isvipwechatsuccess");
                                getActivity().sendBroadcast(intent);
                                // Stores payStr in the arguments before showTab(1), so the
                                // arguments carry it when tab 1 is shown.
                                getArguments()
                                        .putString("payStr", payStr);
                                ApplyPayDividendActivity activity = (ApplyPayDividendActivity) getActivity();
                                activity.showTab(1);
                            } else if (type.equals("25")) {
                                Intent intent = new Intent();
                                intent.setAction("com.driverPaySuccess");
                                getActivity().sendBroadcast(intent);
                                getActivity().finish();
                            } else {// 分红支付
                                Intent intent = new Intent();
                                intent.setAction("com.dividendPaySuccess");
                                getActivity().sendBroadcast(intent);
                                ApplyPayDividendActivity activity = (ApplyPayDividendActivity) getActivity();
                                activity.showTab(1);
                            }
                            // The success toast follows every type branch, including those that
                            // just finished the activity.
                            Toast.makeText(getActivity(), "支付成功！",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // Payment still owed. Alipay takes the orders field as a string;
                            // WeChat takes orders.app_response as an object turned back into JSON
                            // text. With neither flag set, nothing further happens.
                            LoadingManager.getManager().dismissLoadingDialog();
                            Log.i("pay", "进行支付");
                            if (isalipay) {
                                orders = jsonObject.getString("orders");
                                gotoPay(orders);
                            } else if (iswechat) {
                                JSONObject jsonObject2 = jsonObject
                                        .getJSONObject("orders");
                                String app_response = jsonObject2.getJSONObject(
                                        "app_response").toString();
                                gotoWeChatPay(app_response);
                            }
                        }
                    } else {
                        // Server refusal shows errmsg; the toast is wrapped so that any exception
                        // it throws is ignored.
                        LoadingManager.getManager().dismissLoadingDialog();
                        try {
                            Toast.makeText(getActivity(), errmsg,
                                    Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {

                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, and the loading dialog is closed.
                    Log.i("rrrr", "出错了-->" + e.toString());
                    LoadingManager.getManager().dismissLoadingDialog();
                    e.printStackTrace();
                }
                break;
            // Code 2, the reply to delorders. Success dismisses the dialog field; failure shows a
            // cancel-failed toast.
            case 2:
                String json2 = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(json2);
                    int errcode = jsonObject.getInt("errcode");
                    if (errcode == 0) {
                        dialog.dismiss();
                    } else {
                        Toast.makeText(getActivity(), "订单取消失败！",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Code 4, the reply to getYQB. ispwd "0" opens a two-button prompt and "1" shows the
            // password panel at the bottom of rl_content. Any other value, or a nonzero errcode,
            // shows nothing.
            case 4:
                String json4 = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(json4);
                    int errcode = jsonObject.getInt("errcode");
                    if (errcode == 0) {
                        ispwd = jsonObject.getString("ispwd");
                        if (ispwd.equals("0")) {
                            final TwoBtnDialog dialog = new TwoBtnDialog(
                                    getActivity());
                            dialog.setTitle("提示");
                            dialog.setMessage("您还没有设置提现密码，是否马上设置？");
                            dialog.setImagevisibility();
                            // The positive slot is labelled cancel and only closes the prompt. The
                            // negative slot opens MySettingWithdrawalsPasswordActivity with
                            // types=1 and an empty checkCode.
                            dialog.setPositiveButton("取消", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.setNegativeButton("设置", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(getActivity(),
                                            MySettingWithdrawalsPasswordActivity.class);
                                    intent.putExtra("types", "1");
                                    intent.putExtra("checkCode", "");
                                    startActivity(intent);
                                }
                            });
                        } else if (ispwd.equals("1")) {
                            payView.showAtLocation(rl_content,
                                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                                    0, 0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Closes the loading dialog in every outcome of this case, including a JSON error.
                LoadingManager.getManager().dismissLoadingDialog();
                break;
            // Code 5, the reply to setCardPWD. 0 clears the panel error, closes the panel and
            // creates the order with the saved payStr. 101 is a wrong password: errnum "0" shows
            // the daily-limit message, and errnum "2" says two more tries remain. Any other code
            // shows errmsg as a toast.
            case 5:
                String json5 = (String) msg.obj;
                try {
                    JSONObject object = new JSONObject(json5);
                    int errcode = object.getInt("errcode");
                    String errmsg = object.getString("errmsg");
                    if (errcode == 0) {
                        // Clears the error text before dismissing, so the panel holds no stale
                        // error the next time it opens.
                        payView.setErrorPrompt("");
                        payView.dismiss();
                        saveapply(payStr);
                    } else if (errcode == 101) {
                        LoadingManager.getManager().dismissLoadingDialog();
                        String errnum = object.getString("errnum");
                        if (errnum.equals("0")) {
                            payView.setErrorPrompt("你今日密码错误次数已达上限，请明日再试！");
                        } else {
                            payView.setErrorPrompt("密码错误，你今日还可以输错"
                                    + errnum + "次");
                        }
                        // Calls setPayView after the error text is set; the panel is not
                        // dismissed, so the user can try again.
                        payView.setPayView();
                        LoadingManager.getManager().dismissLoadingDialog();
                    } else {
                        LoadingManager.getManager().dismissLoadingDialog();
                        Toast.makeText(getActivity(), errmsg, Toast.LENGTH_LONG)
                                .show();
                        LoadingManager.getManager().dismissLoadingDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
            }
        };
    };

    /**
     * 接收广播
     */
    class MyReceiver extends BroadcastReceiver {
        /**
         * Copies payStr into the arguments for either action. On success, only type "15" acts: it
         * marks the cached user as VIP, broadcasts com.isvipwechatsuccess and finishes. A failure
         * shows a toast.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            getArguments().putString("payStr", payStr);
            if (ACTION_WECHATPAYSUCCESS.equals(action)) {
                ApplyPayDividendActivity activity = (ApplyPayDividendActivity) getActivity();
                if (type.equals("15")) {
                    CacheManager.instance().getUserBean().setIsvip("1");
                    Intent intent2 = new Intent();
                    intent2.setAction("com.isvipwechatsuccess");
                    getActivity().sendBroadcast(intent2);
                    getActivity().finish();
                }
            } else if (ACTION_WECHATPAYFAIL.equals(action)) {
                Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Creates the order with saveapply on job_benefit.php, sending the user code, type and payment
     * codes, with dutyid and lcode sent empty. Handler case 1 reads the reply and either completes
     * the flow or starts Alipay or WeChat.
     */
    public void saveapply(final String payment) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams("saveapply",
                        "job_benefit.php");
                params.addBodyParameter("code", CacheManager.instance()
                        .getCode());
                params.addBodyParameter("types", type);
                params.addBodyParameter("payment", payment);
                params.addBodyParameter("dutyid", "");
                params.addBodyParameter("lcode", "");

                LoginProtocol protocol = new LoginProtocol();
                String json = protocol.load(params);
                // load runs here on the worker thread; posting the result through handler moves it
                // to the handler's thread for UI work.
                android.os.Message message = new android.os.Message();
                message.what = 1;
                message.obj = json;
                handler.sendMessage(message);
                Log.i("pay", "创建订单————》" + json);
            }
        });
    }

    /**
     * Asks the server to cancel the order for this type; handler case 2 reads the reply.
     */
    public void delorders() {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams("delorders",
                        "job_benefit.php");
                params.addBodyParameter("code", CacheManager.instance()
                        .getCode());
                params.addBodyParameter("types", type);
                LoginProtocol protocol = new LoginProtocol();
                String json = protocol.load(params);
                android.os.Message message = new android.os.Message();
                message.what = 2;
                message.obj = json;
                handler.sendMessage(message);
                Log.i("pay", "取消订单————》" + json);
            }
        });
    }

    /**
     * Runs Alipay's PayTask.payV2 on a new thread, because that call waits until the payment ends.
     */
    public void gotoPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                // The returned map is read by PayResult for its resultStatus, result and memo
                // keys.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                android.os.Message msg = new android.os.Message();
                msg.what = 10;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }

        };
        // A plain Thread is used here rather than runOnSubThread; mHandler is the only path back
        // to the UI.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Maps the fields of orders.app_response onto a PayReq and sends it through api; the outcome
     * arrives later as one of the two broadcasts. A missing field throws JSONException, which is
     * only printed, so no request is sent.
     */
    public void gotoWeChatPay(String orders) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(orders);
            PayReq req = new PayReq();
            req.appId = jsonObject.getString("appid");
            req.partnerId = jsonObject.getString("partnerid");
            req.prepayId = jsonObject.getString("prepayid");
            req.packageValue = jsonObject.getString("package");
            req.nonceStr = jsonObject.getString("noncestr");
            req.timeStamp = jsonObject.getString("timestamp");
            req.sign = jsonObject.getString("sign");
            api.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a finished Alipay trade with status 1 to the server. The reply is only logged and no
     * message is posted.
     */
    public void finishpay(final String tradenum) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams("finishpay",
                        "job_benefit.php");
                params.addBodyParameter("code", CacheManager.instance()
                        .getCode());
                params.addBodyParameter("tradenum", tradenum);
                params.addBodyParameter("status", "1");

                LoginProtocol protocol = new LoginProtocol();
                String json = protocol.load(params);
                Log.i("pay", "支付完成-->" + json);
            }
        });
    }

    /**
     * Calls getyb on resumone.php with the user code. Handler case 4 reads the ispwd field of the
     * reply to decide whether the password panel can open.
     */
    public void getYQB() {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams("getyb",
                        "resumone.php");
                params.addBodyParameter("code", CacheManager.instance()
                        .getUserBean().getCode());
                LoginProtocol protocol = new LoginProtocol();
                String json = protocol.load(params);
                android.os.Message message = new android.os.Message();
                message.what = 4;
                message.obj = json;
                handler.sendMessage(message);
                Log.i("tbt", "获取是否有支付密码" + json);
            }
        });
    }

    /**
     * Holds the three keys read from payV2's result map. Any other key is ignored, and a null map
     * leaves all three fields null.
     */
    class PayResult {

        private String resultStatus;

        private String result;

        private String memo;

        public PayResult(Map<String, String> rawResult) {

            if (rawResult != null) {
                for (String key : rawResult.keySet()) {
                    if (TextUtils.equals(key, "resultStatus")) {
                        resultStatus = rawResult.get(key);
                    } else if (TextUtils.equals(key, "result")) {
                        result = rawResult.get(key);
                    } else if (TextUtils.equals(key, "memo")) {
                        memo = rawResult.get(key);
                    }
                }
            }
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo
                    + "};result={" + result + "}";
        }

        /**
         * @return the resultStatus
         */
        public String getResultStatus() {
            return resultStatus;
        }

        /**
         * @return the memo
         */
        public String getMemo() {
            return memo;
        }

        /**
         * @return the result
         */
        public String getResult() {
            return result;
        }

    }

    /**
     * Reads the Alipay result that gotoPay posts.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 10:
                // The unchecked cast holds because gotoPay is the only sender of code 10 to
                // mHandler.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();
                // A status of "9000" counts as success. Anything else, including a null status,
                // shows a failure toast.
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Log.i("paysuccess", resultInfo
                            );
                    JSONObject jsonObject;
                    try {
                        // On success, out_trade_no is read from
                        // result.alipay_trade_app_pay_response and reported with finishpay before
                        // the type-specific follow-up. A JSON error skips both and is only
                        // printed.
                        jsonObject = new JSONObject(resultInfo
                                );
                        JSONObject alipay_trade_app_pay_response = jsonObject
                                .getJSONObject("alipay_trade_app_pay_response");
                        String out_trade_no = alipay_trade_app_pay_response
                                .getString("out_trade_no");

                        finishpay(out_trade_no);
                        Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT)
                                .show();

                        // Same follow-up as handler case 1, but type "15" is tested first, payStr
                        // is stored for every type, and the success toast comes before the
                        // branches.
                        ApplyPayDividendActivity activity = (ApplyPayDividendActivity) getActivity();
                        getArguments().putString("payStr",
                                payStr);
                        if (type.equals("15")) {
                            CacheManager.instance().getUserBean().setIsvip("1");
                            Intent intent = new Intent();
                            intent.setAction("com.isvipwechatsuccess");
                            getActivity().sendBroadcast(intent);
                            activity.showTab(1);
                        } else if (type.equals("4")) {
                            String str = "PARTNER_KEY_PLACEHOLDER&"
                                    + CacheManager.instance().getUserBean()
                                            .getMobile();

                            final String encryp = Base64.encodeToString(
                                    str.getBytes(), Base64.DEFAULT);
                            String json1 = Base64.encodeToString(
                                    encryp.getBytes(), Base64.DEFAULT);

                            Intent intent = new Intent(getActivity(),
                                    ReadNameTopWebView.class);
                            intent.putExtra(
                                    "url",
                                    "http://www.assessment-host.example/foreigninterface/gotoPhoneCollect.do?param="
                                            + json1);
                            intent.putExtra("title", "能力测评");
                            intent.putExtra("isshow", "");
                            intent.putExtra("isshow2", "1");
                            startActivity(intent);
                            getActivity().finish();
                        } else if (type.equals("9")) {
                            Intent intent = new Intent();
                            intent.setAction("com.dutyPaySuccess");
                            getActivity().sendBroadcast(intent);
                            getActivity().finish();
                        } else if (type.equals("25")) {
                            Intent intent = new Intent();
                            intent.setAction("com.driverPaySuccess");
                            getActivity().sendBroadcast(intent);
                            getActivity().finish();
                        } else {// 分红支付
                            Intent intent = new Intent();
                            intent.setAction("com.dividendPaySuccess");
                            getActivity().sendBroadcast(intent);
                            activity.showTab(1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // 判断resultStatus 为非“9000”则代表可能支付失败
                    Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            }
        }
    };

    /**
     * Sends the MD5 hash of the entered password to setcardpwd on yq_money.php with types 4 and an
     * empty oldpwd; handler case 5 reads the reply.
     */
    private void setCardPWD(final String cardPWD) {// 验证提现密码
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams("setcardpwd",
                        "yq_money.php");
                params.addBodyParameter("code", CacheManager.instance()
                        .getUserBean().getCode());
                params.addBodyParameter("cardpwd", cardPWD);
                params.addBodyParameter("types", "4");
                params.addBodyParameter("oldpwd", "");

                LoginProtocol protocol = new LoginProtocol();
                String json = protocol.load(params);
                android.os.Message message = new android.os.Message();
                message.what = 5;
                message.obj = json;
                handler.sendMessage(message);
                Log.i("tbt", "验证提现密码---->" + json);
            }
        });
    }
}
