/*
 * Reads five string extras and hands them to the first fragment of a two-page flow, the apply
 * form, and to the success page after it. Both live in a FragSwitch bound to the R.id.content
 * container. The fragments can move between pages through showTab and reach each other through
 * getFragment.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.example.hakulamatata.base.FragSwitch;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.fragment.pay.ApplyPayDividendFragment;
import com.zalsavex.yiqi.fragment.pay.ApplyPaySuccessFragment;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;

/**
 * 申请提现界面
 * 
 */
public class ApplyPayDividendActivity extends BaseActivity {
	/**
	 * Set only in initFragment; showTab fails if called before onCreate has run it.
	 */
	private FragSwitch fragSwitch;
	/**
	 * The order of this list is the index space that showTab and FragSwitch use.
	 */
	ArrayList<Fragment> pagerList = new ArrayList<Fragment>();
	private String money;
	private String ybnum;
	private String type;
	private String isvip;
	private String channel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_apply_pay_dividend);
		ViewUtils.inject(this);
		
		Intent intent = this.getIntent();
		// Missing extras come back as null and are passed to the fragments unchanged.
		money = intent.getStringExtra("money");
		ybnum = intent.getStringExtra("ybnum");
		type = intent.getStringExtra("type");
		isvip = intent.getStringExtra("isvip");
		channel = intent.getStringExtra("channel");
		
		initFragment();
	}

	/**
	 * Both fragments get the same arguments: money, ybnum, type, isvip and channel from the
	 * launching intent. FragSwitch starts at index 0, the apply form; index 1 is the success page.
	 */
	public void initFragment() {
		// The same Bundle object is given to both fragments as their arguments.
		Bundle b=new Bundle();
		b.putString("money", money);
		b.putString("ybnum", ybnum);
		b.putString("type", type);
		b.putString("isvip", isvip);
		b.putString("channel", channel);
		ApplyPayDividendFragment fragment1=new ApplyPayDividendFragment();
		fragment1.setArguments(b);
		ApplyPaySuccessFragment fragment2=new ApplyPaySuccessFragment();
		fragment2.setArguments(b);
		pagerList.add(fragment1);
		pagerList.add(fragment2);
		fragSwitch = new FragSwitch(ApplyPayDividendActivity.this, pagerList, R.id.content, 0);
	}
	/**
	 * Passes a pagerList index straight to FragSwitch; showTab(1) moves to the success page.
	 */
	public void showTab(int checkedId) {
		fragSwitch.onCheckedChanged(checkedId);
	}
	public ArrayList<Fragment> getFragment(){
		return pagerList;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
