/*
 * Hosts two discovery fragments, a recommendation list and a selection list, in one container, and
 * starts on the first. Both get the same arguments: an empty "index" and isLocation set to true.
 * Callers switch between them with showTab(0 or 1), and getFragment returns the same list.
 */
package com.zalsavex.yiqi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.example.hakulamatata.base.FragSwitch;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.pager.home.HomeDiscoverChildFragment;
import com.zalsavex.yiqi.pager.home.HomeDiscoverySelectionFragment;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;

public class DiscoveryEnterpriseActivity extends BaseActivity {

	private FragSwitch fragSwitch;
	ArrayList<Fragment> pagerList =new ArrayList<Fragment>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to come before setContentView, because Android rejects window features
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
		setContentView(R.layout.activity_discovery_enterprise);
		
		ViewUtils.inject(this);
		
		initFragment();
	}
	
	private void initFragment() {
		Bundle bundle=new Bundle();
		bundle.putString("index", "");
		bundle.putBoolean("isLocation", true);
		
		HomeDiscoverChildFragment discoverFragmentRecommend=new HomeDiscoverChildFragment();
		HomeDiscoverySelectionFragment discoverFragmentJob=new HomeDiscoverySelectionFragment();
		discoverFragmentJob.setArguments(bundle);
		discoverFragmentRecommend.setArguments(bundle);
		
		pagerList.add(discoverFragmentRecommend);
		pagerList.add(discoverFragmentJob);
		fragSwitch=new FragSwitch(this, pagerList,R.id.content , 0);
	}
	
	public ArrayList<Fragment> getFragment() {
		return pagerList;
	}

	/**
	 * Unlike DiscoveryActivity2, there is no null check here; fragSwitch is always set in
	 * onCreate.
	 */
	public void showTab(int i) {
		fragSwitch.onCheckedChanged(i);
	}
}
