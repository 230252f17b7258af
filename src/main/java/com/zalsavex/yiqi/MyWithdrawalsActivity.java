/*
 * Runs the withdrawal flow by swapping eight fragments inside the single R.id.content container
 * through a FragSwitch, where each fragment's tab index is its position in pagerList (0 balance, 1
 * withdrawals, 2 success, 3 no password, 4 bank card select, 5 password setting, 6 forgotten
 * password, 7 remembered password). onCreate copies the intent extras into fields and then calls
 * initFragment, which builds the fragments, gives them their argument bundles and picks the
 * starting tab from "setting". Hosted fragments move between steps through showTab, and
 * onBackPressed maps each tab to its previous step or closes the activity.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.example.hakulamatata.base.FragSwitch;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.fragment.my.MyResetPwdForgetFragment;
import com.zalsavex.yiqi.fragment.my.MyResetPwdRememberFragment;
import com.zalsavex.yiqi.fragment.my.MyWithBankCardSelectFragment;
import com.zalsavex.yiqi.fragment.my.MyWithdrawalsBalanceFragment;
import com.zalsavex.yiqi.fragment.my.MyWithdrawalsFragment;
import com.zalsavex.yiqi.fragment.my.MyWithdrawalsNotPasswordFragment;
import com.zalsavex.yiqi.fragment.my.MyWithdrawalsPwdResetFragment;
import com.zalsavex.yiqi.fragment.my.MyWithdrawalsSuccessFragment;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;

public class MyWithdrawalsActivity extends BaseActivity {
	private String yqbNum;
	private String ispwd;
	private String setting;
	private String types;
	private FragSwitch fragSwitch;
	ArrayList<Fragment> pagerList = new ArrayList<Fragment>();

	@Override
	public void onBackPressed() {
		// Each index matches the pagerList order, so reordering the list in initFragment requires
		// updating these branches and any showTab caller.
		int currentTab = fragSwitch.getCurrentTab();
		if (currentTab==0) {
			super.onBackPressed();
		} else if (currentTab==1) {
			fragSwitch.onCheckedChanged(0);
		} else if (currentTab==2) {
			super.onBackPressed();
		} else if (currentTab==3) {
			// Tab 3 is the starting tab when the activity was opened with setting "0", so back
			// closes the activity in that case; otherwise tab 3 was reached from tab 0 and back
			// returns there.
			if (TextUtils.isEmpty(setting)) {
				fragSwitch.onCheckedChanged(0);
			} else {
				super.onBackPressed();
			}
		} else if (currentTab==4) {
			fragSwitch.onCheckedChanged(1);
		} else if (currentTab==5) {
			// back is ignored on the password setting tab
		}else if (currentTab==6) {
			// Both password reset screens (6 and 7) are entered from the password setting tab, so
			// back returns to tab 5.
			fragSwitch.onCheckedChanged(5);
		}else if (currentTab==7) {
			fragSwitch.onCheckedChanged(5);
		} 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawals);
		ViewUtils.inject(MyWithdrawalsActivity.this);
		Intent intent=getIntent();
		yqbNum=intent.getStringExtra("yqbNum");
		ispwd=intent.getStringExtra("ispwd");
		setting=intent.getStringExtra("setting");
		types=intent.getStringExtra("types");
		initFragment();
	}

	private void initFragment() {
		Bundle bundle=new Bundle();
		bundle.putString("yqbNum", yqbNum);
		bundle.putString("ispwd", ispwd);
		// Both withdrawal fragments receive types "1" no matter what "types" extra the intent
		// carried.
		bundle.putString("types", "1");
		Log.i("qqqqqq", "提现ispwd--->"+ispwd);
		
		MyWithdrawalsBalanceFragment myWithdrawalBalanceFragment=new MyWithdrawalsBalanceFragment();// 我的钱包（账户余额提现）
		myWithdrawalBalanceFragment.setArguments(bundle);
		MyWithdrawalsFragment myWithdrawalsFragment=new MyWithdrawalsFragment();// 我的钱包（账户提现）
		myWithdrawalsFragment.setArguments(bundle);
		MyWithdrawalsSuccessFragment myWithdrawalsSuccessFragment=new MyWithdrawalsSuccessFragment();// 申请提现成功
		// One bundle is shared by the no-password and password-setting fragments so both see the
		// same setting value.
		Bundle bundle2=new Bundle();
		bundle2.putString("setting", setting);
		MyWithdrawalsNotPasswordFragment myWithdrawalsNotPasswordFragment=new MyWithdrawalsNotPasswordFragment();// 没有密码
		myWithdrawalsNotPasswordFragment.setArguments(bundle2);
		MyWithBankCardSelectFragment myWithBankCardSelectFragment=new MyWithBankCardSelectFragment();// 我的钱包（选择银行卡提现）
		MyWithdrawalsPwdResetFragment myWithdrawalsPwdResetFragment=new MyWithdrawalsPwdResetFragment();// 设置提现密码
		myWithdrawalsPwdResetFragment.setArguments(bundle2);
		MyResetPwdForgetFragment myResetPwdForgetFragment=new MyResetPwdForgetFragment();// 忘记密码（提现密码）
		MyResetPwdRememberFragment myResetPwdRememberFragment=new MyResetPwdRememberFragment();// 记得密码（提现密码）
		
		pagerList.add(myWithdrawalBalanceFragment);
		pagerList.add(myWithdrawalsFragment);
		pagerList.add(myWithdrawalsSuccessFragment);
		pagerList.add(myWithdrawalsNotPasswordFragment);
		pagerList.add(myWithBankCardSelectFragment);
		pagerList.add(myWithdrawalsPwdResetFragment);
		pagerList.add(myResetPwdForgetFragment);
		pagerList.add(myResetPwdRememberFragment);
		
		// Starting tab: null or empty setting opens tab 0, "0" opens tab 3 (no password) and "1"
		// opens tab 5 (password setting).
		if (TextUtils.isEmpty(setting)) {
			fragSwitch=new FragSwitch(MyWithdrawalsActivity.this, pagerList, R.id.content, 0);
		} else {
			if (setting.equals("0")) {
				fragSwitch=new FragSwitch(MyWithdrawalsActivity.this, pagerList, R.id.content, 3);
			} else if (setting.equals("1")) {
				fragSwitch=new FragSwitch(MyWithdrawalsActivity.this, pagerList, R.id.content, 5);
			}
		}
	}
	

	/**
	 * num must be a pagerList index from 0 to 7.
	 */
	public void showTab(int num) {
		fragSwitch.onCheckedChanged(num);
	}

	/**
	 * Returns the live list rather than a copy, so callers can reach sibling fragment instances.
	 */
	public ArrayList<Fragment> getFragment() {
		return pagerList;
	}
}
