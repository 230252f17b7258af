/*
 * Shows one company information item fetched by id: its title, date, picture and HTML body.
 * onCreate reads the "inforId" extra and, if it is non-empty, requests the item through
 * HttpManager with a protocol that returns the raw JSON unchanged. onEventMainThread parses a JSON
 * string. On errcode 0 it fills the views from the first element of the errmsg array and collects
 * every picture URL into picUrls. Otherwise it shows errmsg or the parse error as a toast.
 */
package com.zalsavex.yiqi;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.HttpManager;
import com.zalsavex.yiqi.modul.InfromationBean;
import com.zalsavex.yiqi.protocol.BaseProtocol;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.DateUtil;
import com.zalsavex.yiqi.util.GsonUtil;
import com.zalsavex.yiqi.util.ToastUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationActivity extends BaseActivity {


    @ViewInject(R.id.wv_content)
    WebView wbContent;//公司简介

    @ViewInject(R.id.tv_title)
    TextView tvTitle;//标题

    @ViewInject(R.id.tv_date)
    TextView tvDate;//日期

    @ViewInject(R.id.iv_pic)
    ImageView ivPic;//宣传图片
    @ViewInject(R.id.tv_back)
    private TextView tvback;
    /**
     * Full URLs of all of the item's pictures, rebuilt on each successful response.
     */
    ArrayList<String> picUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        ViewUtils.inject(this);
        Intent intent = getIntent();
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Instrumentation's synchronous key injection cannot be called from the main
                // thread, so the back key press is simulated from a background thread and then
                // goes through normal back handling.
                AppCommonUtil.runOnSubThread(new Runnable() {
                    @Override
                    public void run() {
                        Instrumentation inst = new Instrumentation();
                        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                    }
                });
            }
        });
        String inforId = intent
                .getStringExtra("inforId");
        // With an empty or missing id no request is made, and the views stay blank.
        if (!TextUtils.isEmpty(inforId)) {
            // paserJson returns the response string unchanged, and getKey names it "INFORMATION".
            BaseProtocol<String> baseProtocol = new BaseProtocol<String>() {

                @Override
                public String paserJson(String json) {
                    return json;
                }

                @Override
                public String getKey() {
                    return "INFORMATION";
                }
            };
            BaseRequestParams infomation = new BaseRequestParams(
                    RequstYQLH.INFOMATION);
            infomation.setParams("infoid", inforId);
            HttpManager.getInstance().requestData(
                    infomation, baseProtocol);
        }
    }

    @Override
    public void onEventMainThread(String event) {
        try {
            JSONObject js = new JSONObject(event);
            int code = js.getInt("errcode");
            String msg = js.getString("errmsg");

            // errcode 0 means success; for any other code errmsg holds a message rather than an
            // array, and that message is shown directly.
            if (code == Integer.valueOf("0")) {
                JSONArray jsarray = new JSONArray(msg);
                ArrayList<InfromationBean> infolist = GsonUtil.jsonArrayToList(jsarray,
                        InfromationBean.class);
                if (infolist != null && infolist.size() != 0) {
                    // Only the first item is displayed, even if several come back.
                    InfromationBean info = infolist.get(0);
                    BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext());
                    bitmapUtils.display(ivPic, AppCommonUtil.getIconUrl(info.pic));
                    tvTitle.setText(info.title);
                    // pic may list several images separated by "|"; "a.jpg|b.jpg" gives two URLs.
                    // The image view above receives the whole pic string through getIconUrl.
                    String[] pics = info.pic.split("\\|");
                    picUrls.clear();
                    for (String pic : pics) {
                        picUrls.add(AppCommonUtil.getIconUrl(pic));
                    }
                    // The body is HTML text, loaded with an empty base URL and UTF-8 encoding.
                    wbContent.loadDataWithBaseURL("", info.content, "text/html", "UTF-8", "");
                    tvDate.setText(DateUtil.TimeStamp2Date(info.addtime, null));
                } else {
                    ToastUtil.showToast(this, "服务器数据错误!");
                }
            } else {
                ToastUtil.showToast(this, msg);
            }
        } catch (JSONException e) {
            ToastUtil.showToast(this, e + "");
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
