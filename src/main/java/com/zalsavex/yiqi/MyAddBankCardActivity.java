/*
 * Hosts a three-step bank card flow (card entry, code sending, success) by switching fragments
 * inside R.id.content through FragSwitch, starting at step 0. The fragments move between steps by
 * calling showTab and can reach each other through getFragment. Back from any later step returns
 * straight to step 0, and only back from step 0 closes the activity.
 */
package com.zalsavex.yiqi;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.example.hakulamatata.base.FragSwitch;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.fragment.my.MyAddBankCardFragment;
import com.zalsavex.yiqi.fragment.my.MyAddBankCardSuccessFragment;
import com.zalsavex.yiqi.fragment.my.MyBankCardSendCodeFragment;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;

public class MyAddBankCardActivity extends BaseActivity {

	ArrayList<Fragment> pagerList = new ArrayList<Fragment>();
	private FragSwitch fragSwitch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bank_card);
		ViewUtils.inject(this);
		
		initFragment();
	}
	
	private void initFragment(){
		MyAddBankCardFragment fm1 = new MyAddBankCardFragment();
		MyBankCardSendCodeFragment fm2 = new MyBankCardSendCodeFragment();
		MyAddBankCardSuccessFragment fm3 = new MyAddBankCardSuccessFragment();

		// The order added here fixes the indices showTab uses: 0 entry, 1 code, 2 success.
		pagerList.add(fm1);
		pagerList.add(fm2);
		pagerList.add(fm3);
		fragSwitch = new FragSwitch(this, pagerList, R.id.content, 0);
	}
	
	/**
	 * 显示指定页面
	 * 
	 * @param index
	 */
	public void showTab(int index ){
		fragSwitch.onCheckedChanged(index);
	}
	
	/**
	 * 获取Fragment
	 * 
	 * @return
	 */
	public ArrayList<Fragment> getFragment(){
		return pagerList;
	}
	
	@Override
	public void onBackPressed() {
		int i = fragSwitch.getCurrentTab();
		// From step 2, for example, back jumps to step 0 rather than step 1.
		if (i != 0) {
			fragSwitch.onCheckedChanged(0);
		}else {
			super.onBackPressed();
		}
	}
}
