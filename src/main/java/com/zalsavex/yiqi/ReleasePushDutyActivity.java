/*
 * Hosts eight fragments in one container and switches among them through FragSwitch, which
 * receives the fragment list and the container id R.id.content. The isAuth and isreal intent
 * extras decide which position is shown first, and they are passed on only to the
 * not-authenticated fragment. Positions 1 to 6 hold picker fragments, and the back key returns
 * from any of them to position 0 instead of closing the activity.
 */
package com.zalsavex.yiqi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Window;

import com.example.hakulamatata.base.FragSwitch;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.fragment.searchjob.ReleaseDutyNotAuthFragment;
import com.zalsavex.yiqi.fragment.searchjob.ReleaseDutySelectCityFragment;
import com.zalsavex.yiqi.fragment.searchjob.ReleaseDutySelectEducationFragment;
import com.zalsavex.yiqi.fragment.searchjob.ReleaseDutySelectIndustryFragment;
import com.zalsavex.yiqi.fragment.searchjob.ReleaseDutySelectJumpFragment;
import com.zalsavex.yiqi.fragment.searchjob.ReleaseDutySelectSalaryFragment;
import com.zalsavex.yiqi.fragment.searchjob.ReleaseDutySelectYearFragment;
import com.zalsavex.yiqi.fragment.searchjob.ReleasePushDutyFragment;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;

public class ReleasePushDutyActivity extends BaseActivity{
	
	private String isreal;
	private String isAuth;

	ArrayList<Fragment> pagerList = new ArrayList<Fragment>();
	private FragSwitch fragSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; Android throws if a window feature
		// is requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_release_push_duty);
		ViewUtils.inject(this);
		// Either extra may be missing, in which case getStringExtra returns null and initFragment
		// treats the user as not authenticated.
		isAuth = getIntent().getStringExtra("isAuth");
		isreal = getIntent().getStringExtra("isreal");
		initFragment();
	}

	/***
	 * 显示某一页
	 * 
	 * @param index
	 */
	public void showTab(int index) {
		// Valid indexes are 0 to 7, the positions in pagerList; fragSwitch is created in
		// initFragment, so this works only after onCreate has run.
		fragSwitch.onCheckedChanged(index);
	}
	
	public void initFragment() {

		Bundle bundle = new Bundle();
		bundle.putString("isAuth", isAuth);
		bundle.putString("isreal", isreal);
		
		ReleasePushDutyFragment fg_main = new ReleasePushDutyFragment();
		ReleaseDutySelectIndustryFragment fg_select_incustry = new ReleaseDutySelectIndustryFragment();
		ReleaseDutySelectJumpFragment fg_select_jump = new ReleaseDutySelectJumpFragment();
		ReleaseDutySelectEducationFragment fg_select_edu = new ReleaseDutySelectEducationFragment();
		ReleaseDutySelectYearFragment fg_select_years = new ReleaseDutySelectYearFragment();
		ReleaseDutySelectSalaryFragment fg_select_salary = new ReleaseDutySelectSalaryFragment();
		ReleaseDutySelectCityFragment fg_select_city = new ReleaseDutySelectCityFragment();
		ReleaseDutyNotAuthFragment not_fg_main = new ReleaseDutyNotAuthFragment();
		not_fg_main.setArguments(bundle);
		// The add order fixes each fragment's index: 0 main, 1 industry, 2 jump, 3 education, 4
		// years, 5 salary, 6 city, 7 not-authenticated; the numbers passed to FragSwitch and
		// checked in onBackPressed depend on this order.
		pagerList.add(fg_main);
		pagerList.add(fg_select_incustry);
		pagerList.add(fg_select_jump);
		pagerList.add(fg_select_edu);
		pagerList.add(fg_select_years);
		pagerList.add(fg_select_salary);
		pagerList.add(fg_select_city);
		pagerList.add(not_fg_main);
		
		// isAuth 为 "1" 时显示发布页，否则显示未认证页
		if (!TextUtils.isEmpty(isAuth) ) {
			if (isAuth.equals("1")) {
				fragSwitch = new FragSwitch(ReleasePushDutyActivity.this, pagerList, R.id.content, 0);
			}else {
				fragSwitch = new FragSwitch(ReleasePushDutyActivity.this, pagerList, R.id.content, 7);
			}
		}else {
			fragSwitch = new FragSwitch(ReleasePushDutyActivity.this, pagerList, R.id.content, 7);
		}
	}
	
	public ArrayList<Fragment> getFragment(){
		// Returns the field itself, not a copy.
		return pagerList;
	}
	
	@Override  
	public void onBackPressed() {
		int type = fragSwitch.getCurrentTab();
		// Tabs 0 and 7 are the two starting pages, so back leaves the activity from there; from
		// any picker tab it returns to tab 0 instead.
		if (type == 0 || type == 7) {
			super.onBackPressed();
		}else {
			fragSwitch.onCheckedChanged(0);
		}
		return;
	}
}
