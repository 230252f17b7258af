/*
 * Shows the VIP raise page, whose one action leads to payment for the VIP feature. onCreate reads
 * the yqbNum extra and sets two anonymous listeners: back finishes the page, and the open button
 * launches ApplyPayDividendActivity with fixed amount, type, channel and isvip extras plus yqbNum
 * with ".00" removed, then finishes. saveapply creates an order instead: it posts a request from a
 * worker thread, and handler parses the reply on the main thread and opens the same payment page
 * with the order data attached.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的-VIP加薪页面
 */
public class MyVipAddMoneyActivity extends BaseActivity {

    @ViewInject(R.id.iv_vip_kt)
    private ImageView iv_vip_kt;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    /**
     * Taken from the launching intent. Both the tap listener and handler call replace on it, so a
     * missing extra throws NullPointerException there.
     */
    private String yqbNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_vip_addmoeny);
        ViewUtils.inject(this);
        yqbNum = getIntent().getStringExtra("yqbNum");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        iv_vip_kt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyVipAddMoneyActivity.this,ApplyPayDividendActivity.class);
                intent.putExtra("money", "18");
                // Every ".00" occurrence is removed; for example, "36.00" becomes "36" and "36.50"
                // is unchanged.
                intent.putExtra("ybnum", yqbNum.replace(".00", ""));
                intent.putExtra("type", "15");
                intent.putExtra("channel", "竹迹特权");
                intent.putExtra("isorder", "");
                intent.putExtra("isvip", "1");
                startActivity(intent);
                // Finishing right after the launch takes this page off the back stack, so
                // returning from payment skips it.
                finish();
            }
        });
    }

    /**
     * Sends the same SAVEAPPLY request as MyTiShiActivity.saveapply: the cached code, type "15",
     * the payment argument and an empty dutyid. The raw reply goes to handler as what 2.
     */
    public void saveapply(final String payment) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.SAVEAPPLY);
                baseRequestParams.addBodyParameter("code", CacheManager.instance().getCode());
                baseRequestParams.addBodyParameter("types", "15");
                baseRequestParams.addBodyParameter("payment", payment);
                baseRequestParams.addBodyParameter("dutyid", "");
                LoginProtocol loginProtocol = new LoginProtocol();
                final String result = loginProtocol.load(baseRequestParams);
                Message msg = new Message();
                msg.what = 2;
                msg.obj = result;
                // sendMessage moves the result onto the main thread, where startActivity and the
                // toast in handler run.
                handler.sendMessage(msg);
                Log.i("pay", "创建订单——————》" + result);
            }
        });
    }

    /**
     * Initialised while the activity is built on the main thread, so handleMessage runs there.
     * Only what 2 is acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    String resultString1 = (String) msg.obj;
                    try {
                        // A leading byte order mark is stripped so the JSON parse starts at the
                        // brace.
                        if (resultString1.startsWith("\ufeff")) {
                            resultString1 = resultString1.substring(1);
                        }
                        JSONObject resJson = new JSONObject(resultString1);
                        int errcode = resJson.getInt("errcode");
                        if (errcode == 0) {
                            String paytype = resJson.getString("paytype");
                            // For paytype "2", orders is a plain string and is forwarded unchanged
                            // as isorder, together with paytype.
                            if (paytype.equals("2")) {
                                String orders = resJson.getString("orders");
                                Intent intent2 = new Intent(MyVipAddMoneyActivity.this, ApplyPayDividendActivity.class);
                                intent2.putExtra("money", "18");
                                intent2.putExtra("ybnum", yqbNum.replace(".00",""));
                                intent2.putExtra("type", "15");
                                intent2.putExtra("channel", "竹迹特权");
                                intent2.putExtra("isorder", orders);
                                intent2.putExtra("paytype", paytype);
                                intent2.putExtra("isvip", "1");
                                startActivity(intent2);
                                finish();
                            } else if (paytype.equals("3")) {
                                JSONObject objects = resJson.getJSONObject("orders");
                                String orders = objects.getJSONObject("app_response").toString();
                                Intent intent2 = new Intent(MyVipAddMoneyActivity.this, ApplyPayDividendActivity.class);
                                intent2.putExtra("money", "18");
                                intent2.putExtra("ybnum",  yqbNum.replace(".00",""));
                                intent2.putExtra("type", "15");
                                intent2.putExtra("channel", "竹迹特权");
                                intent2.putExtra("isorder", orders);
                                intent2.putExtra("paytype", paytype);
                                intent2.putExtra("isvip", "1");
                                startActivity(intent2);
                                finish();
                            }
                        }else if(errcode==100){
                            Intent intent2 = new Intent(MyVipAddMoneyActivity.this, ApplyPayDividendActivity.class);
                            intent2.putExtra("money", "18");
                            intent2.putExtra("ybnum",  yqbNum.replace(".00",""));
                            intent2.putExtra("type", "15");
                            intent2.putExtra("channel", "竹迹特权");
                            intent2.putExtra("isorder", "");
                            intent2.putExtra("isvip", "1");
                            startActivity(intent2);
                            finish();
                        }else {
                            LoadingManager.getManager().dismissLoadingDialog();
                            String errmsg = resJson.getString("errmsg");
                            Toast.makeText(MyVipAddMoneyActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Log.i("rrrr", "出错了-->" + e.toString());
                        e.printStackTrace();
                    }
                    // Reached after every branch and after a caught JSONException, so the loading
                    // dialog closes even on a parse failure.
                    LoadingManager.getManager().dismissLoadingDialog();
                    break;
            }
        }
    };

}
