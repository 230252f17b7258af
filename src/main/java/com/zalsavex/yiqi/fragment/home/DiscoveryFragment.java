/*
 * Hosts three child fragments in one content container and switches among them on request.
 * initData first rebuilds the child list through initPager. It then reads an optional "index"
 * argument and builds a SubFragSwitch over that list and the layout_content container, passing 0
 * when the argument is non-empty and 1 otherwise. gotoPager forwards a selection to that switcher
 * and re-runs initData on the newly current child when it is a BaseFragment.
 */
package com.zalsavex.yiqi.fragment.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.example.hakulamatata.base.SubFragSwitch;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.pager.home.HomeDiscoverChildFragment;
import com.zalsavex.yiqi.pager.home.HomeDiscoverySearchChildFragment;
import com.zalsavex.yiqi.pager.home.HomeDiscoverySelectionFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 主页发现页面
 */
public class DiscoveryFragment extends BaseFragment {

	@ViewInject(R.id.layout_content)
	FrameLayout flContent;// 添加内容的地方

	/**
	 * Filled by initPager in the order search, discover, selection, and handed as a whole to the
	 * switcher.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private SubFragSwitch childFragmentTabAdapter;

	private String index;

	@Override
	public void initData() {
		// Runs before the switcher is built, so the switcher receives the already-filled list.
		initPager();
		try {
			// getArguments() is null when no arguments were set, so the call throws, the catch
			// runs and index becomes the empty string.
			index = getArguments().getString("index");
		} catch (Exception e) {
			index = "";
		}
		
		if (!TextUtils.isEmpty(index)) {
			childFragmentTabAdapter = new SubFragSwitch(this,
					fragments, R.id.layout_content,0);
		}else
			childFragmentTabAdapter = new SubFragSwitch(this,
					fragments, R.id.layout_content,1);
	}

	/**
	 * 初始化页签
	 */
	public void initPager() {
		// Cleared first so a repeated initData call does not append a second set of the three
		// children.
		fragments.clear();

		// A single Bundle instance carrying isLocation=true is set on all three children.
		Bundle bundle = new Bundle();
		bundle.putBoolean("isLocation", true);

		HomeDiscoverChildFragment discoverPager = new HomeDiscoverChildFragment();
		HomeDiscoverySearchChildFragment searchPager = new HomeDiscoverySearchChildFragment();
		HomeDiscoverySelectionFragment homeDiscoverySelectionFragment = new HomeDiscoverySelectionFragment();

		searchPager.setArguments(bundle);
		discoverPager.setArguments(bundle);
		
		homeDiscoverySelectionFragment.setArguments(bundle);
		
		fragments.add(searchPager);
		fragments.add(discoverPager);
		fragments.add(homeDiscoverySelectionFragment);
	}

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_base_pager, null);
		ViewUtils.inject(this, view);
		return view;
	}

	/**
	 * 选择selectionPager
	 * 
	 * @param selectId
	 */
	public void gotoPager(int selectId) {
		// The switcher exists only after initData has run; calls made earlier do nothing.
		if (childFragmentTabAdapter!=null) {
			childFragmentTabAdapter.onCheckedChanged(selectId);
			// After switching, the current child's initData is run again, so a child reloads its
			// data each time it is selected.
			Fragment currentFragment = childFragmentTabAdapter.getCurrentFragment();
			if (currentFragment instanceof BaseFragment){
				BaseFragment baseFragment = (BaseFragment) currentFragment;
				baseFragment.initData();
			}
		}
	}
}
