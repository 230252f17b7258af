/*
 * Hosts a single withdrawal-password fragment. The activity copies the "types" and "checkCode"
 * extras from its launching intent into the fragment's arguments, then hands the one-element
 * fragment list to FragSwitch. FragSwitch shows the fragment in R.id.content, starting at index 0.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.example.hakulamatata.base.FragSwitch;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.fragment.my.MySettingWithdrawalsPasswordFragment;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;

public class MySettingWithdrawalsPasswordActivity extends BaseActivity{
	private String checkCode;
	private String types;
	ArrayList<Fragment> pagerList = new ArrayList<Fragment>();
	private FragSwitch fragSwitch;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_withdrawals_password);
		ViewUtils.inject(this);
		Intent intent=getIntent();
		types=intent.getStringExtra("types");
		checkCode=intent.getStringExtra("checkCode");
		initFragment();
	}

	/**
	 * Must run after the extras are read in onCreate; otherwise the fragment receives null
	 * arguments.
	 */
	private void initFragment(){
		Bundle bundle1=new Bundle();
		bundle1.putString("types", types);
		bundle1.putString("checkCode", checkCode);
		MySettingWithdrawalsPasswordFragment fragment=new MySettingWithdrawalsPasswordFragment();
		fragment.setArguments(bundle1);
		pagerList.add(fragment);
		fragSwitch=new FragSwitch(this, pagerList, R.id.content, 0);
	
	}
	/**
	 * Forwards the index to FragSwitch; the list holds one fragment, so 0 is the only entry it
	 * contains.
	 */
	public void showTab(int type) {
		fragSwitch.onCheckedChanged(type);
	}

	public ArrayList<Fragment> getFragment() {
		return pagerList;
	}
}
