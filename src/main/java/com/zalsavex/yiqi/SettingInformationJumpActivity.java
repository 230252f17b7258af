/*
 * Screen that hosts one of seven profile-editing fragments in R.id.content, choosing the first one
 * from the "type" extra. pagerList fixes the order of the fragments, and FragSwitch uses indices
 * into that order. showTab changes the visible fragment, and getFragment hands out the same list.
 */
package com.zalsavex.yiqi;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.example.hakulamatata.base.FragSwitch;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.fragment.information.InfoEducationSelectFragment;
import com.zalsavex.yiqi.fragment.information.InfoExpectAddressFragment;
import com.zalsavex.yiqi.fragment.information.InfoExpectIndustryFragment;
import com.zalsavex.yiqi.fragment.information.InfoExpectMoneyFragment;
import com.zalsavex.yiqi.fragment.information.InfoExpectPositionFragment;
import com.zalsavex.yiqi.fragment.information.InfoSchoolSeclectFragment;
import com.zalsavex.yiqi.fragment.information.InfoSkillLabelFragment;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;

public class SettingInformationJumpActivity extends BaseActivity {
	private String type;
	private FragSwitch fragSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_information_jump);
		ViewUtils.inject(this);

		type = getIntent().getStringExtra("type");
		initFragment();
	}
	
	/**
	 * The order here is the index space used by FragSwitch and showTab, so inserting an entry
	 * shifts every index after it.
	 */
	ArrayList<Fragment> pagerList = new ArrayList<Fragment>();

	@SuppressWarnings("unused")
	private void initFragment() {

		InfoSchoolSeclectFragment infoSchoolSeclectFragment = new InfoSchoolSeclectFragment();
		InfoEducationSelectFragment infoEducationSelectFragment = new InfoEducationSelectFragment();
		InfoExpectIndustryFragment infoExpectIndustryFragment = new InfoExpectIndustryFragment();
		InfoExpectAddressFragment infoExpectAddressFragment = new InfoExpectAddressFragment();
		InfoExpectMoneyFragment infoExpectMoneyFragment = new InfoExpectMoneyFragment();
		InfoExpectPositionFragment infoExpectPositionFragment = new InfoExpectPositionFragment();
		InfoSkillLabelFragment infoSkillLabelFragment = new InfoSkillLabelFragment();
		
		pagerList.add(infoSchoolSeclectFragment);//学校
		pagerList.add(infoEducationSelectFragment);
		pagerList.add(infoExpectIndustryFragment);
		pagerList.add(infoExpectAddressFragment);
		pagerList.add(infoExpectMoneyFragment);
		pagerList.add(infoExpectPositionFragment);
		pagerList.add(infoSkillLabelFragment);//技能标签
		// A missing extra opens index 6, the skill-label fragment. "1" to "6" open index n - 1, so
		// "4" opens index 3, InfoExpectAddressFragment. Any other value leaves fragSwitch unset.
		if (type == null) {// 技能标签
			fragSwitch = new FragSwitch(this, pagerList, R.id.content, 6);
		} else if (type.equals("1")) {// 学校
			fragSwitch = new FragSwitch(this, pagerList, R.id.content, 0);
		} else if (type.equals("2")) {// 学历
			fragSwitch = new FragSwitch(this, pagerList, R.id.content, 1);
		} else if (type.equals("3")) {// 行业
			fragSwitch = new FragSwitch(this, pagerList, R.id.content, 2);
		} else if (type.equals("4")) {// 地点
			fragSwitch = new FragSwitch(this, pagerList, R.id.content, 3);
		} else if (type.equals("5")) {// 薪资
			fragSwitch = new FragSwitch(this, pagerList, R.id.content, 4);
		} else if (type.equals("6")) {// 职位
			fragSwitch = new FragSwitch(this, pagerList, R.id.content, 5);
		}
	}

	/**
	 * Needs fragSwitch to have been set by initFragment; index follows the pagerList order.
	 */
	public void showTab(int index) {
		fragSwitch.onCheckedChanged(index);
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<Fragment> getFragment() {
		return pagerList;
	}
}
