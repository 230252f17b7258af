/*
 * Shows a prompt page that looks different for VIP and non-VIP users and leads into payment for a
 * VIP feature. onCreate reads the yqbNum extra and uses the cached user's isvip flag to show
 * either the ll_tishi block or the iv_vip_kt button. Tapping the button opens
 * ApplyPayDividendActivity with fixed amount, type, channel and isvip extras, plus yqbNum with
 * ".00" removed, then closes this page. saveapply is a second route: it creates an order on the
 * server from a worker thread, and handler turns the reply into the same launch with the order
 * data and paytype added.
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
import android.widget.LinearLayout;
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
 * 我的-提示页面
 */
public class MyTiShiActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.iv_vip_kt)
    private ImageView iv_vip_kt;
    @ViewInject(R.id.ll_tishi)
    private LinearLayout ll_tishi;

    /**
     * Raw value from the launching intent. It must be present, because every launch path calls
     * replace on it.
     */
    private String yqbNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_salary);
        ViewUtils.inject(this);
        iv_back.setOnClickListener(this);
        iv_vip_kt.setOnClickListener(this);
        yqbNum = getIntent().getStringExtra("yqbNum");
        // Only the exact string "1" counts as VIP and shows the tip block. Any other value hides
        // it and shows the purchase button instead.
        if(CacheManager.instance().getUserBean().getIsvip().equals("1")){
            ll_tishi.setVisibility(View.VISIBLE);
            iv_vip_kt.setVisibility(View.GONE);
        }else {
            ll_tishi.setVisibility(View.GONE);
            iv_vip_kt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_vip_kt:
                Intent intent = new Intent(this,ApplyPayDividendActivity.class);
                intent.putExtra("money", "18");
                // String.replace removes every ".00" occurrence: for example, "36.00" becomes
                // "36", while "36.50" stays unchanged.
                intent.putExtra("ybnum", yqbNum.replace(".00", ""));
                intent.putExtra("type", "15");
                intent.putExtra("channel", "竹迹特权");
                intent.putExtra("isorder", "");
                intent.putExtra("isvip", "1");
                startActivity(intent);
                // Finishing here means that returning from the payment page skips this prompt.
                finish();
                break;
        }
    }

    /**
     * Builds the order request from the cached code, the fixed type "15", the given payment and an
     * empty dutyid. The reply is posted to handler as what 2 and parsed there on the main thread.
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
                handler.sendMessage(msg);
                Log.i("pay", "创建订单——————》" + result);
            }
        });
    }

    /**
     * Created on the main thread, so the activity launch and the toast run there. Only what 2 is
     * handled; any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    String resultString1 = (String) msg.obj;
                    try {
                        // Drops a leading byte order mark so the JSON parse begins at the brace.
                        if (resultString1.startsWith("\ufeff")) {
                            resultString1 = resultString1.substring(1);
                        }
                        JSONObject resJson = new JSONObject(resultString1);
                        int errcode = resJson.getInt("errcode");
                        if (errcode == 0) {
                            String paytype = resJson.getString("paytype");
                            // For paytype "2", the orders field is read as a plain string and
                            // passed on as isorder together with paytype.
                            if (paytype.equals("2")) {
                                String orders = resJson.getString("orders");
                                Intent intent2 = new Intent(MyTiShiActivity.this, ApplyPayDividendActivity.class);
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
                                Intent intent2 = new Intent(MyTiShiActivity.this, ApplyPayDividendActivity.class);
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
                            Intent intent2 = new Intent(MyTiShiActivity.this, ApplyPayDividendActivity.class);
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
                            Toast.makeText(MyTiShiActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Log.i("rrrr", "出错了-->" + e.toString());
                        e.printStackTrace();
                    }
                    // Runs after every branch and after a JSONException, so the loading dialog is
                    // closed even when the reply cannot be parsed.
                    LoadingManager.getManager().dismissLoadingDialog();
                    break;
            }
        }
    };
}
