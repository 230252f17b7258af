/*
 * Placeholder fragment whose initView returns no view and whose initData does nothing.
 */
package com.zalsavex.yiqi.fragment.togther.sub;

import android.view.View;

import com.zalsavex.yiqi.base.BaseFragment;

/**
 * 我的好友 二级界面
 */
public class MyFriendsDetailPager extends BaseFragment {
	@Override
	public View initView() {
		return null;
	}
	@Override
	public void initData() {
	}
}
