/*
 * Shows the identity-auth screen as two fragments switched inside R.id.content, starting on the
 * first. The isAuth and types extras go only to the first fragment; the fragments can switch tabs
 * through showTab or reach the list through getFragment. Pressing back returns to tab 0 before
 * leaving the screen.
 */
package com.zalsavex.yiqi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.example.hakulamatata.base.FragSwitch;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.fragment.my.MyIdentityAuthFragment;
import com.zalsavex.yiqi.fragment.my.MyIdentityAuthJumpFragment;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;

/**
 * 我的认证
 */
public class MyIdentityAuthActivity extends BaseActivity {

	private String isAuth;
	private String types;
	private FragSwitch fragSwitch;
	ArrayList<Fragment> pagerList = new ArrayList<Fragment>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_release_push_duty);
		ViewUtils.inject(this);
		isAuth = getIntent().getStringExtra("isAuth");
		types = getIntent().getStringExtra("types");
		initFragment();
	}
	
	public void initFragment(){
		Bundle bundle = new Bundle();
		// Both extras may be null if the caller leaves them out; they are passed on unchanged.
		bundle.putString("isAuth",isAuth );
		bundle.putString("types", types);
		MyIdentityAuthFragment authFragment = new MyIdentityAuthFragment();
		authFragment.setArguments(bundle);
		
		MyIdentityAuthJumpFragment authJumpFragment = new MyIdentityAuthJumpFragment();
	
		pagerList.add(authFragment);
		pagerList.add(authJumpFragment);
		
		// FragSwitch gets the shared list, so the positions given to showTab index into pagerList:
		// 0 is the auth fragment and 1 is the jump fragment.
		fragSwitch = new FragSwitch(this, pagerList, R.id.content, 0);
		
	}
	public void showTab(int position){
		fragSwitch.onCheckedChanged(position);
	}
	public ArrayList<Fragment> getFragment(){
		return pagerList;
	}
	@Override
	public void onBackPressed() {
		// Back from any tab other than 0 goes to tab 0 instead of closing the activity.
		int currentTab = fragSwitch.getCurrentTab();
		if (currentTab != 0) {
			fragSwitch.onCheckedChanged(0);
		}else{
			super.onBackPressed();
		}
	}
}
