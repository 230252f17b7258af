package com.zalsavex.yiqi;

import android.os.Bundle;

import com.zalsavex.yiqi.base.BaseActivity;

/**
 * The real-name verification screen: MyInfoActivity opened on its verification panel
 * (ResourceValue AuthenticationInfo), which closes after a successful check.
 */
public class MyAuthenticationInfoActivity extends MyInfoActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("ResourceValue", BaseActivity.AuthenticationInfo);
		super.onCreate(savedInstanceState);
	}
}
