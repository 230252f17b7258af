/*
 * Hosts the four profile and phone-number fragments in R.id.content and lets other code switch
 * between them by index. The fragments are built once in onCreate and handed to FragSwitch
 * together with the container id and 0.
 */
package com.zalsavex.yiqi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.example.hakulamatata.base.FragSwitch;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.fragment.my.MyInformationFragment;
import com.zalsavex.yiqi.fragment.my.MyPhoneNumberFragment;
import com.zalsavex.yiqi.fragment.my.MyPhoneSuccessFragment;
import com.zalsavex.yiqi.fragment.my.MyReplacePhoneFragment;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;

public class MyInformationActivity extends BaseActivity {
	private FragSwitch fragSwitch;
	ArrayList<Fragment> pagerList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myinformation);
		ViewUtils.inject(this);
		initFragment();
	}


	/**
	 * The add order fixes the index each page has for showTab: 0 information, 1 phone number, 2
	 * phone success, 3 replace phone.
	 */
	private void initFragment() {
		MyInformationFragment fragment1 = new MyInformationFragment();
		MyPhoneNumberFragment fragment2 = new MyPhoneNumberFragment();
		MyPhoneSuccessFragment fragment3 = new MyPhoneSuccessFragment();
		MyReplacePhoneFragment fragment4 = new MyReplacePhoneFragment();
		pagerList.add(fragment1);
		pagerList.add(fragment2);
		pagerList.add(fragment3);
		pagerList.add(fragment4);
		fragSwitch = new FragSwitch(MyInformationActivity.this, pagerList, R.id.content, 0);

	}

	/**
	 * fragSwitch is assigned only in initFragment, which onCreate calls, so this must not be
	 * called before onCreate has run. The page index follows the order of pagerList.
	 */
	public void showTab(int page){
		fragSwitch.onCheckedChanged(page);
	}

	/**
	 * Returns the field itself, so changes made by a caller change the list that FragSwitch was
	 * built with.
	 */
	public ArrayList<Fragment> getFragment(){
		return pagerList;
	}


}
