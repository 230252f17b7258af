/*
 * Shows a discovery menu of two rows, each opening its own activity: the enterprise row starts
 * DiscoveryEnterpriseActivity and the position row starts DiscoveryPositionActivity. initView
 * inflates frag_discovery, injects the two rows and registers this fragment as their click
 * listener; initData loads nothing.
 */
package com.zalsavex.yiqi.fragment.home;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.zalsavex.yiqi.DiscoveryEnterpriseActivity;
import com.zalsavex.yiqi.DiscoveryPositionActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 首页--发现
 */
public class DiscoveryFragment2 extends BaseFragment implements View.OnClickListener{
	@ViewInject(R.id.ll_discovery_enterprise)
	private LinearLayout ll_discovery_enterprise;
	@ViewInject(R.id.ll_discovery_position)
	private LinearLayout ll_discovery_position;
	
	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_discovery, null);
		ViewUtils.inject(this, view);
		// Both rows share this fragment's onClick, which tells them apart by view id.
		ll_discovery_enterprise.setOnClickListener(this);
		ll_discovery_position.setOnClickListener(this);
		return view;
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		// Any id other than the two rows falls through to default and is ignored.
		switch (v.getId()) {
		case R.id.ll_discovery_enterprise://发现企业
			Intent intent_enterprise = new Intent(getActivity(), DiscoveryEnterpriseActivity.class);
			startActivity(intent_enterprise);
			break;
		case R.id.ll_discovery_position://发现职场
			Intent intent_position = new Intent(getActivity(), DiscoveryPositionActivity.class);
			startActivity(intent_position);
			break;	
		default:
			break;
		}
		
	}

}
