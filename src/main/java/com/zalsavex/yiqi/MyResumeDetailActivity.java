/*
 * Builds the resume detail screen. onCreate sets the layout, injects views with xUtils, then
 * creates nine resume fragments in a fixed order and hands them to a FragSwitch bound to the
 * R.id.content container with start index 0. Other code changes page through showTab and can reach
 * the same fragment instances through getFragment.
 */
package com.zalsavex.yiqi;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.example.hakulamatata.base.FragSwitch;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.fragment.my.MyResumeDetailFragment;
import com.zalsavex.yiqi.fragment.my.MyResumeEvaluateMeFragment;
import com.zalsavex.yiqi.fragment.my.MyResumeInfoAddressFragment;
import com.zalsavex.yiqi.fragment.my.MyResumeInfoEdcationFragment;
import com.zalsavex.yiqi.fragment.my.MyResumeInfoYearsFragment;
import com.zalsavex.yiqi.fragment.my.MyResumeInformationFragment;
import com.zalsavex.yiqi.fragment.my.MyResumeOtherSkillFragment;
import com.zalsavex.yiqi.fragment.my.MyResumeProjectExperienceFragment;
import com.zalsavex.yiqi.fragment.my.MyResumeWorkExperienceFragment;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;

/**
 * 我的简历详情页面
 */
public class MyResumeDetailActivity extends BaseActivity {

    private FragSwitch fragSwitch;
    private String percent;
    private String resume;
    /**
     * Each fragment's position here is the index showTab later uses. The list is filled in
     * onCreate, so another initFragment call would append a second set after the first nine.
     */
    ArrayList<Fragment> pagerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myresume_detail);
        ViewUtils.inject(this);
        initFragment();
    }

    /**
     * Creates fresh fragment instances on each call, so state from an earlier activity instance is
     * not reused.
     */
    private void initFragment() {
        MyResumeDetailFragment myResumeDetailFragment = new MyResumeDetailFragment();
        MyResumeWorkExperienceFragment workExperienceFragment = new MyResumeWorkExperienceFragment();
        MyResumeProjectExperienceFragment myresumeProjectExperienceFragment = new MyResumeProjectExperienceFragment();
        MyResumeEvaluateMeFragment myresumeEvaluateMeFragment = new MyResumeEvaluateMeFragment();
        MyResumeOtherSkillFragment myResumeOtherSkillFragment = new MyResumeOtherSkillFragment();
        MyResumeInformationFragment resumeInformationFragment = new MyResumeInformationFragment();
        MyResumeInfoAddressFragment myResumeInfoAddressFragment = new MyResumeInfoAddressFragment();
        MyResumeInfoEdcationFragment myResumeInfoEdcationFragment = new MyResumeInfoEdcationFragment();
        MyResumeInfoYearsFragment myResumeInfoYearsFragment = new MyResumeInfoYearsFragment();

        pagerList.add(myResumeDetailFragment);
        pagerList.add(workExperienceFragment);
        pagerList.add(myresumeProjectExperienceFragment);
        pagerList.add(myresumeEvaluateMeFragment);
        pagerList.add(myResumeOtherSkillFragment);
        pagerList.add(resumeInformationFragment);
        pagerList.add(myResumeInfoAddressFragment);
        pagerList.add(myResumeInfoEdcationFragment);
        pagerList.add(myResumeInfoYearsFragment);

        // Runs only after all nine fragments are added, so FragSwitch receives the complete list.
        fragSwitch = new FragSwitch(this, pagerList, R.id.content, 0);
    }

    /**
     * Forwards the index to FragSwitch. Valid values are 0 to 8, matching pagerList positions; for
     * example, 1 is the work experience fragment. Calling this before onCreate meets a null
     * fragSwitch.
     */
    public void showTab(int index) {
        fragSwitch.onCheckedChanged(index);
    }

    /**
     * Returns the list object itself rather than a copy, so a caller's change reaches the list
     * that FragSwitch was given.
     */
    public ArrayList<Fragment> getFragment() {
        return pagerList;
    }

}
