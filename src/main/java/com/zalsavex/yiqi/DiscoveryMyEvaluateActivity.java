/*
 * Hosts the user's evaluation list and an evaluation detail fragment in one container, starting on
 * the list. Neither fragment gets arguments. Moving between them goes through showTab, with 0 for
 * the list and 1 for the detail, and getFragment exposes the list.
 */
package com.zalsavex.yiqi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.example.hakulamatata.base.FragSwitch;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.fragment.discovery.DiscoveryMyEvaluateDetailFragment;
import com.zalsavex.yiqi.fragment.discovery.DiscoveryMyEvaluateFragment;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;

public class DiscoveryMyEvaluateActivity extends BaseActivity {

	private FragSwitch fragSwitch;
	ArrayList<Fragment> pagerList =new ArrayList<Fragment>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, or Android throws when the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
		setContentView(R.layout.activity_my_evaluate);
		
		ViewUtils.inject(this);
		
		initFragment();
	}
	private void initFragment() {
		DiscoveryMyEvaluateFragment myEvaluateFragment = new DiscoveryMyEvaluateFragment();
		DiscoveryMyEvaluateDetailFragment myEvaluateDetailFragment = new DiscoveryMyEvaluateDetailFragment();
		
		pagerList.add(myEvaluateFragment);
		pagerList.add(myEvaluateDetailFragment);
		fragSwitch=new FragSwitch(this, pagerList,R.id.content , 0);
	}

	/**
	 * Indexes follow pagerList order, so 1 opens the detail fragment.
	 */
	public void showTab(int i) {
		fragSwitch.onCheckedChanged(i);
	}
	public ArrayList<Fragment> getFragment() {
		return pagerList;
	}
}
