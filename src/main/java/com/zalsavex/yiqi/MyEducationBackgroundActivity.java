/*
 * Shows two tabs, one for education entries and one for language skills, in one container, and
 * opens the matching add screen. initFragment gives both fragments the same "resume" bundle and
 * uses the "select" extra to pick the first tab. Clicking a radio button recolours the two
 * indicator views, switches the tab and rewrites the add button's label. That label text is the
 * only state tv_goto_add reads to decide which add activity to start.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.hakulamatata.base.FragSwitch;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.fragment.my.MyEducationFragment;
import com.zalsavex.yiqi.fragment.my.MyLanguageFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/*
 * 类的作用：我的学籍学历/语言天赋
 * */
public class MyEducationBackgroundActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_my_back)
    private TextView tv_my_back;
    @ViewInject(R.id.tv_goto_add)
    private TextView tv_goto_add;
    private FragSwitch fragSwitch;
    @ViewInject(R.id.rb_educational_edu)
    private RadioButton rb_educational_edu;
    @ViewInject(R.id.rb_educational_language)
    private RadioButton rb_educational_language;
    @ViewInject(R.id.tv_educational_edu)
    private TextView tv_educational_edu;
    @ViewInject(R.id.tv_educational_language)
    private TextView tv_educational_language;
    /**
     * resume is passed to both fragments. select is "1" or empty for the education tab and "2" for
     * the language tab.
     */
    private String resume, select;
    ArrayList<Fragment> pagerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_educational_background);
        ViewUtils.inject(this);
        rb_educational_edu.setOnClickListener(this);
        rb_educational_language.setOnClickListener(this);
        tv_my_back.setOnClickListener(this);
        tv_goto_add.setOnClickListener(this);
        Intent intent = getIntent();
        resume = intent.getStringExtra("resume");
        select = intent.getStringExtra("select");
        initFragment();
    }

    public void initFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("resume", resume);
        MyEducationFragment educationFragment = new MyEducationFragment();
        // One Bundle instance serves as arguments for both fragments.
        educationFragment.setArguments(bundle);
        MyLanguageFragment languageFragment = new MyLanguageFragment();
        languageFragment.setArguments(bundle);
        pagerList.add(educationFragment);
        pagerList.add(languageFragment);
        // A null or empty select opens the education tab, index 0.
        if (TextUtils.isEmpty(select)) {
            fragSwitch = new FragSwitch(this, pagerList, R.id.content, 0);
        } else {
            if (select.equals("1")) {
                fragSwitch = new FragSwitch(this, pagerList, R.id.content, 0);
            } else if (select.equals("2")) {
                // For select "2" this sets the same colours, checked state and label that a click
                // on the language radio would, but directly rather than through onClick.
                tv_educational_edu.setBackgroundColor(Color.parseColor("#FFFFFF"));
                tv_educational_language.setBackgroundColor(Color.parseColor("#8dc300"));
                rb_educational_language.setChecked(true);
                tv_goto_add.setText("添加语言天赋");
                fragSwitch = new FragSwitch(this, pagerList, R.id.content, 1);
            }
        }
    }

    /**
     * index 0 is the education fragment and 1 is the language fragment, following the order they
     * were added to pagerList.
     */
    public void showTab(int index) {
        fragSwitch.onCheckedChanged(index);
    }

    public ArrayList<Fragment> getFragment() {
        return pagerList;
    }

    @Override
    public void onBackPressed() {//物理返回直接切换到上页面
        int tabIndex = fragSwitch.getCurrentTab();
        if (tabIndex != 0) {
            // performClick goes through onClick, so the colours and the button label change
            // together with the tab; calling showTab(0) alone would leave the language label in
            // place.
            rb_educational_edu.performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_my_back:
                finish();
                break;
            case R.id.rb_educational_edu:
                tv_educational_edu.setBackgroundColor(Color.parseColor("#8dc300"));
                tv_educational_language.setBackgroundColor(Color.parseColor("#FFFFFF"));
                showTab(0);
                tv_goto_add.setText("添加教育经历");
                break;
            case R.id.rb_educational_language:
                tv_educational_edu.setBackgroundColor(Color.parseColor("#FFFFFF"));
                tv_educational_language.setBackgroundColor(Color.parseColor("#8dc300"));
                showTab(1);
                tv_goto_add.setText("添加语言天赋");
                break;
            case R.id.tv_goto_add:
                // The label must match the exact strings set in initFragment and onClick; any
                // other text makes this click do nothing.
                String title = tv_goto_add.getText().toString().trim();
                if (title.equals("添加教育经历")) {
                    Intent intent = new Intent(this, MyEducationAddActivity.class);
                    // The add screen gets type "2", the same value MyEducationActivity checks to
                    // show the 学历学籍 title.
                    intent.putExtra("type", "2");
                    startActivity(intent);
                } else if (title.equals("添加语言天赋")) {
                    Intent intent = new Intent(this, MyLanguageTalentAddActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }
}
