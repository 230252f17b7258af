/*
 * Profile screen that pages through five information fragments in a MyViewPager. The "type" extra
 * picks the starting page, gotoFragment lets other code move to any page, and the back key is
 * disabled.
 */
package com.zalsavex.yiqi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.fragment.information.CreditRecordFragment;
import com.zalsavex.yiqi.fragment.information.InfoEducationExperienceFragment;
import com.zalsavex.yiqi.fragment.information.InfoPositionIntentFragment;
import com.zalsavex.yiqi.fragment.information.InformationJumpFragment;
import com.zalsavex.yiqi.fragment.information.PersonalInformationFragment;
import com.zalsavex.yiqi.view.MyViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class SettingMyInformationAcitvity extends BaseActivity {

	@ViewInject(R.id.mvp_content)
	private MyViewPager mvp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_information);
		ViewUtils.inject(this);
		// type.equals is called directly below, so the launching intent must carry a "type" extra.
		String type = getIntent().getStringExtra("type");

		PersonalInformationFragment personalInformationFragment = new PersonalInformationFragment();
		CreditRecordFragment creditRecordFragment = new CreditRecordFragment();
		InformationJumpFragment informationJumpFragment = new InformationJumpFragment();
		InfoEducationExperienceFragment infoEducationExperienceFragment = new InfoEducationExperienceFragment();
		InfoPositionIntentFragment infoPositionIntentFragment = new InfoPositionIntentFragment();
		pagerList.add(personalInformationFragment);
		pagerList.add(creditRecordFragment);
		pagerList.add(informationJumpFragment);
		pagerList.add(infoEducationExperienceFragment);
		pagerList.add(infoPositionIntentFragment);

		FragmentManager spFragmentManager = getSupportFragmentManager();
		// The adapter serves pages straight from pagerList, so the list is filled before it is
		// set.
		mvp.setAdapter(new FragmentPagerAdapter(spFragmentManager) {

			@Override
			public int getCount() {
				return pagerList.size();
			}

			@Override
			public Fragment getItem(int position) {
				return pagerList.get(position);
			}
		});
		
		
		// "1" opens page 0, "2" page 1, "3" page 3 and "4" page 4. In this file only gotoFragment
		// reaches page 2, InformationJumpFragment. Other values stay on page 0.
		if (type.equals("1")) {//个人
			mvp.setCurrentItem(0);
		}else if (type.equals("2")) {//信用
			mvp.setCurrentItem(1);
		}else if (type.equals("3")) {//学历
			mvp.setCurrentItem(3);
		}else if (type.equals("4")) {//意向
			mvp.setCurrentItem(4);
		}
	}

	public void gotoFragment(int position) {
		mvp.setCurrentItem(position);
	}

	/**
	 * Field initializers run before onCreate, so the list already exists when onCreate fills it.
	 */
	ArrayList<Fragment> pagerList = new ArrayList<Fragment>();

	public ArrayList<Fragment> getFragment() {
		return pagerList;
	}
	
	/**
	 * Because super is not called, pressing back neither finishes the activity nor moves the
	 * pager.
	 */
	@Override
	public void onBackPressed() {
		// 禁止返回键
	}
}
