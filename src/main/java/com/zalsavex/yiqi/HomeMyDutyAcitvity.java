/*
 * Shows the current user's duty details. myDdtys fetches the data on a background thread and posts
 * the raw response to the main-thread handler. The handler parses the first record into a
 * HomeMyDutyBean and passes it to setText. setText fills the name, department and intro views,
 * then putTextView lays the pipe-separated tags out as chips that wrap onto new rows. onCreate
 * injects the views before starting the request, so they exist by the time the handler writes to
 * them.
 */
package com.zalsavex.yiqi;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.home.HomeMyDutyBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeMyDutyAcitvity extends BaseActivity {

    @ViewInject(R.id.tv_home_dutyname)
    private TextView tv_home_dutyname;
    @ViewInject(R.id.tv_home_deptname)
    private TextView tv_home_deptname;
    @ViewInject(R.id.salary_words)
    private LinearLayout salary_words;
    @ViewInject(R.id.tv_home_intro)
    private TextView tv_home_intro;
    @ViewInject(R.id.tv_home_back)
    private TextView tv_home_back;
    /**
     * Holds the raw tag string from the last bean that was shown, before it is split.
     */
    private String tags;
    private List<String> list = new ArrayList<>();
    private String[] arr;

    /**
     * Built during activity construction on the main thread, so handleMessage runs on the UI
     * thread and may update views directly.
     */
    private Handler handler = new Handler() {
        private HomeMyDutyBean bean;

        @Override
        public void handleMessage(Message msg) {
            // Only what == 1, the value myDdtys sends, is handled; other messages are ignored.
            switch (msg.what) {
                case 1:
                    String duty = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(duty);
                        int errcode = jsonObject.getInt("errcode");
                        // A nonzero errcode leaves the screen unchanged, as does a parse error,
                        // which is only printed.
                        if (errcode == 0) {
                            JSONArray errmsg = jsonObject.getJSONArray("errmsg");
                            // Only the first element of the errmsg array is read, even if the
                            // array has more.
                            String s = errmsg.getJSONObject(0).toString();

                            bean = new Gson().fromJson(s, HomeMyDutyBean.class);
                            setText(bean);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_my_duty);
        ViewUtils.inject(this);
        myDdtys();
        tv_home_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The intro and the tags each sit in their own try block, so a failure in one, such as a null
     * field, still lets the other parts display. dutyname and deptname are set without a guard.
     */
    public void setText(HomeMyDutyBean bean) {
        tv_home_dutyname.setText(bean.dutyname);
        tv_home_deptname.setText(bean.deptname);
        try {
            tv_home_intro.setText(Html.fromHtml(bean.intro));
        } catch (Exception e) {

        }
        try {
            tags = bean.tags;
            // The pipe is escaped because split takes a regex; "a|b|c" gives three chips.
            String[] split = tags.split("\\|");
            putTextView(split);
        } catch (Exception e) {
        }

    }


    /**
     * Returns a row container with LinearLayout's default horizontal orientation, so chips added
     * to it sit side by side.
     */
    private LinearLayout createNewLine(ViewGroup.LayoutParams params) {
        LinearLayout layout = new LinearLayout(getApplicationContext());
        layout.setLayoutParams(params);
        layout.setGravity(Gravity.LEFT);
        return layout;
    }

    /**
     * Wraps the keyword's TextView in a centred vertical container with the chip background,
     * spaced 5px from its neighbours.
     */
    private LinearLayout createNewOne(final String keyword, int margin) {
        final String textString = keyword;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 5;
        params.rightMargin = 5;
        params.topMargin = 5;
        params.bottomMargin = 0;

        LinearLayout layout = new LinearLayout(getApplicationContext());
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(R.drawable.shape_btn_home);
        layout.setGravity(Gravity.CENTER);
        TextView keywordView = createTextView(textString);
        keywordView.setSingleLine(true);
        layout.addView(keywordView);

        return layout;
    }

    private TextView createTextView(String keyword) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 5;
        params.rightMargin = 5;
        params.topMargin = 5;
        params.bottomMargin = 0;

        TextView view = new TextView(getApplicationContext());
        view.setText(keyword);
        view.setLayoutParams(params);
        view.setFocusableInTouchMode(false);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.parseColor("#ffffff"));
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int width = dm.widthPixels;
        // The text size scales with screen width: 26px at 720px wide. A 1080px-wide screen gives
        // 1080*26/720 = 39px; the division is on integers.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 26 / 720);
        Random random = new Random();
        view.setClickable(false);
        return view;
    }

    private void putTextView(String[] strings) {
        // Clears the chips from any earlier call so that tags are never duplicated.
        salary_words.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        /**
         * 屏幕的宽度
         */
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Each row may use the screen width minus 70px.
        int width = wm.getDefaultDisplay().getWidth() - 70;
        int height = wm.getDefaultDisplay().getHeight();
        float used_width = 0;
        LinearLayout currentLine = null;

        int i = 0;
        for (String item : strings) {
            LinearLayout child = createNewOne(item, i++);
            // This second TextView is built only for measuring, so the width comes from the same
            // text size the chip uses.
            TextView tView = createTextView(item);
            float textwidth = tView.getPaint().measureText(item);

            // Adds 60px to the measured text width to allow for the chip's margins and background.
            float new_width = textwidth + 30 + 30;

            used_width += new_width;

            // A chip starts a new row when there is no row yet or when it would overflow the
            // current one. With width 650 and chips 300, 300 and 100 wide, the first opens a row
            // and the second fits (600). The third would reach 700, so it opens a new row and the
            // counter resets to 100.
            if (currentLine == null || used_width > width) {
                used_width = new_width;
                currentLine = createNewLine(params);
                salary_words.addView(currentLine);
            }
            currentLine.addView(child);
        }
    }


    /**
     * Runs the request off the main thread and hands the result to the handler, which parses it
     * and updates the UI.
     */
    private void myDdtys() {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.MYDUTYS);
                // The request body carries the code and the qycode, both read from the
                // CacheManager singleton.
                baseRequestParams.addBodyParameter("code", CacheManager.instance().getCode());
                baseRequestParams.addBodyParameter("qycode", CacheManager.instance().getUserBean().getQycode());
                LoginProtocol queryProtocol = new LoginProtocol();
                // load returns the response text, which is posted as msg.obj with what = 1.
                String queryData = queryProtocol.load(baseRequestParams);
                Message message = new Message();
                message.what = 1;
                message.obj = queryData;
                handler.sendMessage(message);
                Log.i("duty","duty---->"+queryData);
            }
        });
    }
}
