/*
 * Hosts five discovery fragments in one container and picks the one shown first from the launching
 * intent's extras. onCreate copies the extras into fields and then calls initFragment, which
 * builds the fragment list in a fixed order and hands it to FragSwitch with a starting index.
 * showTab and getFragment let callers switch pages or reach the list, so both rely on onCreate
 * having run first.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Window;

import com.example.hakulamatata.base.FragSwitch;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.fragment.discovery.DiscoveryCompanyDetailFragment;
import com.zalsavex.yiqi.fragment.discovery.DiscoveryJobDetailFragment;
import com.zalsavex.yiqi.fragment.discovery.DiscoverySearchDutyFragment;
import com.zalsavex.yiqi.fragment.discovery.DiscoverySearchGuideFragment;
import com.zalsavex.yiqi.fragment.discovery.DiscoverySearchPositionFragment;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;

/**
 * Ex:发现搜索界面
 */
public class DiscoverySearchActivity extends BaseActivity {
	private String dutyid;
	private String companyname;
	ArrayList<Fragment> pagerList = new ArrayList<Fragment>();
	private FragSwitch fragSwitch;
	private String distance;
	private String qyId;
	private String qyCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myeducation_add);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		dutyid = intent.getStringExtra("dutyid");
		distance = intent.getStringExtra("distance");
		qyId = intent.getStringExtra("qyId");
		qyCode = intent.getStringExtra("qyCode");
		companyname = intent.getStringExtra("companyname");
		initFragment();
	}

	private void initFragment() {
		Bundle bundle = new Bundle();
		// The job-detail fragment gets dutyid and distance only when dutyid is non-empty;
		// otherwise its arguments bundle stays empty.
		if (!TextUtils.isEmpty(dutyid)) {
			bundle.putString("dutyid", dutyid);
			bundle.putString("distance", distance);
		}

		DiscoveryJobDetailFragment discoveryJobDetailFragment = new DiscoveryJobDetailFragment();
		discoveryJobDetailFragment.setArguments(bundle);
		DiscoverySearchGuideFragment discoverySearchGuideFragment = new DiscoverySearchGuideFragment();
		DiscoverySearchDutyFragment discoverySearchDutyFragment = new DiscoverySearchDutyFragment();
		DiscoverySearchPositionFragment discoverySearchPositionFragment = new DiscoverySearchPositionFragment();
		DiscoveryCompanyDetailFragment discoveryCompanyDetailFragment = new DiscoveryCompanyDetailFragment();
		// The order of these adds fixes the page indexes used below and by showTab: 0 job detail,
		// 1 guide, 2 duty, 3 position, 4 company detail.
		pagerList.add(discoveryJobDetailFragment);
		pagerList.add(discoverySearchGuideFragment);
		pagerList.add(discoverySearchDutyFragment);
		pagerList.add(discoverySearchPositionFragment);
		pagerList.add(discoveryCompanyDetailFragment);
		// dutyid wins over qyId, so when both are present page 0 opens and the company fragment
		// never receives setData.
		if (!TextUtils.isEmpty(dutyid)) {
			fragSwitch = new FragSwitch(this, pagerList, R.id.content, 0);
		} else if (!TextUtils.isEmpty(qyId)) {
			// The company fragment is filled with qyCode, qyId, companyname and the fixed values
			// "1" and 1 before it is handed to FragSwitch.
			discoveryCompanyDetailFragment.setData(qyCode, qyId, companyname, "1", 1);
			fragSwitch = new FragSwitch(this, pagerList, R.id.content, 4);
		} else {
			// With neither dutyid nor qyId set, the guide page at index 1 opens.
			fragSwitch = new FragSwitch(this, pagerList, R.id.content, 1);
		}
	}

	// 切换到指定页面
	public void showTab(int index) {
		// index is a position in pagerList, and fragSwitch is only set once initFragment has run.
		fragSwitch.onCheckedChanged(index);
	}

	/**
	 * Returns the activity's own list, so changes made by callers affect this activity.
	 */
	public ArrayList<Fragment> getFragment() {
		return pagerList;
	}
}
