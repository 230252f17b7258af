/*
 * Hosts the six choice pages of a discovery search and opens straight at the page picked by the
 * "type" extra. Each page is given the "gotoStr" extra in its arguments, and FragSwitch shows one
 * page at a time in R.id.content. The pages switch among themselves through showTab and can reach
 * each other through getFragment.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.example.hakulamatata.base.FragSwitch;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.fragment.discovery.DiscoverySelectIndustryFragment;
import com.zalsavex.yiqi.fragment.discovery.DiscoverySelectMoneyFragment;
import com.zalsavex.yiqi.fragment.discovery.DiscoverySelectPosLableFragment;
import com.zalsavex.yiqi.fragment.discovery.DiscoverySelectPositionFragment;
import com.zalsavex.yiqi.fragment.discovery.DiscoverySelectScaleFragment;
import com.zalsavex.yiqi.fragment.discovery.DiscoverySelectYearsFragment;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;

public class DiscoverySearchSelectActivity extends BaseActivity{
	private FragSwitch fragSwitch;
	ArrayList<Fragment> pagerList = new ArrayList<Fragment>();
	/**
	 * Must parse as an integer from 1 to 6; Integer.parseInt throws NumberFormatException on null
	 * or non-digit text.
	 */
	private String type;
	private String gotoStr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the activity_myeducation_add layout, which must provide the R.id.content
        // container.
        setContentView(R.layout.activity_myeducation_add);
        ViewUtils.inject(this);
        Intent intent = getIntent();
		type = intent.getStringExtra("type");
		gotoStr = intent.getStringExtra("gotoStr");
        initFragment();
    }

    /**
     * The pages are in type order: 1 position, 2 salary, 3 years, 4 the position's labels (which
     * the position page opens with showTab(3)), 5 scale, 6 industry. The page of type is shown.
     */
    private void initFragment(){
    	// Only gotoStr is passed on; every page gets this same Bundle object.
    	Bundle bundle = new Bundle();
    	bundle.putString("gotoStr", gotoStr);
    	// Created first but added last, so the industry page lands at index 5, which is type 6.
    	DiscoverySelectIndustryFragment discoverySearchFragment = new DiscoverySelectIndustryFragment();
    	Collections.addAll(pagerList, new DiscoverySelectPositionFragment(), new DiscoverySelectMoneyFragment(), new DiscoverySelectYearsFragment(),
    			new DiscoverySelectPosLableFragment(), new DiscoverySelectScaleFragment());
    	// Runs before the industry page is added, which is why that page gets its arguments
    	// separately on the next line.
    	for (Fragment fragment : pagerList) fragment.setArguments(bundle);
    	discoverySearchFragment.setArguments(bundle);
    	pagerList.add(discoverySearchFragment);
    	// Converts the one-based type to a list index: type "3" gives index 2, the years page.
    	fragSwitch = new FragSwitch(DiscoverySearchSelectActivity.this, pagerList, R.id.content, Integer.parseInt(type) - 1);
	}
    
	/**
	 * Takes a zero-based pagerList index, unlike the one-based type extra.
	 */
	public void showTab(int checkedId) {
		fragSwitch.onCheckedChanged(checkedId);
	}
	public ArrayList<Fragment> getFragment(){
		return pagerList;
	}
}
