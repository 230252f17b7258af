/*
 * Empty placeholder fragment: initView returns no view, and initData and main do nothing.
 */
package com.zalsavex.yiqi.fragment.togther.information;

import android.view.View;

import com.zalsavex.yiqi.base.BaseFragment;

public class InformationSummaryFragment extends BaseFragment {
	@Override
	public View initView() {
		return null;
	}
	@Override
	public void initData() {
	}

	public static void main(String[] args) {
	}
}
