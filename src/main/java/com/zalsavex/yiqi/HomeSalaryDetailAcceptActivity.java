/*
 * Shows a leader's verdict on a submission from intent extras alone: ischeck "1" shows approval
 * text, image and advice, "2" shows the rejection set, and updatetime, in seconds since the epoch,
 * becomes a date label. Both steps sit in empty catch blocks, so a missing or malformed extra just
 * leaves that part of the layout as it is. The back icon only closes the screen.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavex.yiqi.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;

public class HomeSalaryDetailAcceptActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_home_accept_text)
    private TextView tv_home_accept_text;//是否认可
    @ViewInject(R.id.iv_home_accept_pic)
    private ImageView iv_home_accept_pic;//认可的图片
    @ViewInject(R.id.tv_home_accept_advice)
    private TextView tv_home_accept_advice;//领导给出的意见
    @ViewInject(R.id.tv_home_accept_date)
    private TextView tv_home_accept_date;//哪一天确认的日期

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_salary_detail_accept);
        ViewUtils.inject(HomeSalaryDetailAcceptActivity.this);
        iv_back.setOnClickListener(this);
        Intent intent = getIntent();
        String isviewer = intent.getStringExtra("ischeck");
        String viewremark = intent.getStringExtra("advice");
        String viewdatetime = intent.getStringExtra("updatetime");
        try {
            // A null ischeck throws here and is swallowed; any value other than "1" or "2" also
            // leaves the text, image and advice unset.
            if (isviewer.equals("1")) {
                tv_home_accept_text.setText("领导认可");
                iv_home_accept_pic.setImageResource(R.drawable.img_accept_yes);
                tv_home_accept_advice.setText(viewremark);
            } else if (isviewer.equals("2")) {
                tv_home_accept_text.setText("领导不认可");
                iv_home_accept_pic.setImageResource(R.drawable.img_accept_not);
                tv_home_accept_advice.setText(viewremark);
            }

        } catch (Exception e) {

        }
        // The pattern mixes a dash and a slash, so dates render as year-month/day.
        String Pattern = "yyyy-MM/dd";
        try {
            // Seconds are turned into the milliseconds Date expects; a null or non-numeric
            // updatetime throws inside parseLong and the date view stays unchanged.
            Long timestamp = Long.parseLong(viewdatetime) * 1000;
            String dd = new SimpleDateFormat(Pattern).format(new java.util.Date(timestamp));
            tv_home_accept_date.setText(dd);
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
