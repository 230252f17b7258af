/*
 * Hosts seven resume-intention screens in one activity. It reads an "intention" extra and puts it
 * in one Bundle. That Bundle is the argument set for both the intention fragment and the
 * administration fragment. The other five fragments get no arguments. The list goes to a
 * FragSwitch with R.id.content and 6, and callers change screens with showTab(index) and reach
 * sibling fragments through getFragment.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.example.hakulamatata.base.FragSwitch;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.fragment.my.MyResumeExpectAddressFragment;
import com.zalsavex.yiqi.fragment.my.MyResumeExpectIndustryFragment;
import com.zalsavex.yiqi.fragment.my.MyResumeExpectMoneyFragment;
import com.zalsavex.yiqi.fragment.my.MyResumeExpectPositionFragment;
import com.zalsavex.yiqi.fragment.my.MyResumePositionAdministrationFragment;
import com.zalsavex.yiqi.fragment.my.MyResumePositionIntentionFragment;
import com.zalsavex.yiqi.fragment.my.MyResumeSkillLabelFragment;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;

public class MyPositionIntentionActivity extends BaseActivity {

	private FragSwitch fragSwitch;
	private String intention;
	ArrayList<Fragment> pagerList = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike the language activity, this one does not request FEATURE_NO_TITLE before setting
		// its layout.
		setContentView(R.layout.activity_myresume_detail);
		ViewUtils.inject(MyPositionIntentionActivity.this);
		Intent intent = getIntent();
		intention = intent.getStringExtra("intention");
		initFragment();
	}

	private void initFragment() {
		Bundle bundle = new Bundle();
		// The value may be null if the launching intent did not supply it; it is stored unchanged
		// either way.
		bundle.putString("intention", intention);
		MyResumePositionIntentionFragment intentionFragment = new MyResumePositionIntentionFragment();
		intentionFragment.setArguments(bundle);
		MyResumeExpectIndustryFragment fragment1 = new MyResumeExpectIndustryFragment();
		MyResumeExpectPositionFragment fragment2 = new MyResumeExpectPositionFragment();
		MyResumeExpectAddressFragment fragment3 = new MyResumeExpectAddressFragment();
		MyResumeExpectMoneyFragment fragment4 = new MyResumeExpectMoneyFragment();
		MyResumeSkillLabelFragment fragment5 = new MyResumeSkillLabelFragment();
		MyResumePositionAdministrationFragment fragment6 = new MyResumePositionAdministrationFragment();
		// The same Bundle object goes to both fragment6 and intentionFragment, so both read the
		// same "intention" value.
		fragment6.setArguments(bundle);
		// Positions follow add order: 0 is intention, 1 to 5 are industry, position, address,
		// money and skill label, and 6 is administration.
		pagerList.add(intentionFragment);
		pagerList.add(fragment1);
		pagerList.add(fragment2);
		pagerList.add(fragment3);
		pagerList.add(fragment4);
		pagerList.add(fragment5);
		pagerList.add(fragment6);
		// The 6 passed here equals the index of the administration fragment in pagerList.
		fragSwitch = new FragSwitch(MyPositionIntentionActivity.this, pagerList, R.id.content, 6);
	}

	/**
	 * Delegates to fragSwitch, which exists only after onCreate has run initFragment.
	 */
	public void showTab(int position) {
		fragSwitch.onCheckedChanged(position);
	}
	
	public ArrayList<Fragment> getFragment(){
		return pagerList;
	}
}
