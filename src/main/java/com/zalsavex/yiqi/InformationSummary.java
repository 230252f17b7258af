/*
 * Hosts the company information screen as a single CompanyPublicInfoPager fragment, shown through
 * FragSwitch.
 */
package com.zalsavex.yiqi;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.example.hakulamatata.base.FragSwitch;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.pager.togther.CompanyPublicInfoPager;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;

/**
 * 公司资讯
 */
public class InformationSummary extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_togther);
        ViewUtils.inject(this);
        initFragment();
    }

    /**
     * FragSwitch gets the one-fragment list, the fl_cotent container and start index 0, so the
     * pager is displayed at once.
     */
    public void initFragment() {
        ArrayList<Fragment> pagers = new ArrayList<Fragment>();
        CompanyPublicInfoPager fCPIP = new CompanyPublicInfoPager();

        // 添加Fragment
        pagers.add(fCPIP);
        // 初始化时显示第一个
        new FragSwitch(this, pagers, R.id.fl_cotent, 0);
    }
}
