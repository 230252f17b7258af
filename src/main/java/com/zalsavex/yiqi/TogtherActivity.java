/*
 * Friends screen with four fragments shown one at a time in R.id.fl_cotent: the friend list,
 * friend detail, friend impression and viewing an impression. All four get the same Bundle, built
 * from the intent's "impression" and "code" extras. The screen starts on the detail fragment when
 * "code" is present and on the list otherwise. gotoPager switches fragments and reloads their
 * data. Back steps one index down unless a "types" extra was given.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.example.hakulamatata.base.FragSwitch;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.fragment.togther.CheckFriendImpressionFragment;
import com.zalsavex.yiqi.fragment.togther.FriendImpressionFragment;
import com.zalsavex.yiqi.fragment.togther.MyFriendsDetailFragment;
import com.zalsavex.yiqi.fragment.togther.MyFriendsFragment;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;

public class TogtherActivity extends BaseActivity {
	private FragSwitch fragSwitch;
	private ArrayList<Fragment> pagerList;
	private Bundle bundle;
	/**
	 * Only checked for emptiness, in onBackPressed.
	 */
	private String types;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_togther);
		ViewUtils.inject(this);
		types = getIntent().getStringExtra("types");
		initFragments();
	}

	@SuppressWarnings("unused")
	public void initFragments() {

		// These null checks skip re-creating the bundle and list, but each call still appends four
		// new fragments to pagerList.
		if (bundle == null) {
			bundle = new Bundle();
		}
		if (pagerList == null) {
			pagerList = new ArrayList<Fragment>();
		}
		Intent intent = getIntent();

		if (intent.hasExtra("impression")) {
			String impression = intent.getStringExtra("impression");
			bundle.putString("impression", impression);
			bundle.putString("onback", "0");
		}

		// This runs after the "impression" block, so when both extras are present "onback" ends up
		// as "1".
		if (intent.hasExtra("code")) {
			String code = intent.getStringExtra("code");
			bundle.putString("code1", code);
			bundle.putString("onback", "1");
		}

		MyFriendsFragment myFriendsFragment = new MyFriendsFragment();// 好友列表
		myFriendsFragment.setArguments(bundle);
		MyFriendsDetailFragment myFriendsDetailFragment = new MyFriendsDetailFragment();// 好友详情
		myFriendsDetailFragment.setArguments(bundle);
		FriendImpressionFragment friendImpressionFragment = new FriendImpressionFragment();// 好友印象
		friendImpressionFragment.setArguments(bundle);
		CheckFriendImpressionFragment checkFriendImpressionFragment = new CheckFriendImpressionFragment();// 查看好友印象
		checkFriendImpressionFragment.setArguments(bundle);

		pagerList.add(myFriendsFragment);
		pagerList.add(myFriendsDetailFragment);
		pagerList.add(friendImpressionFragment);
		pagerList.add(checkFriendImpressionFragment);

		// Index 1 is MyFriendsDetailFragment, which reads the friend code from "code1".
		if (intent.hasExtra("code")) {
			fragSwitch = new FragSwitch(this, pagerList, R.id.fl_cotent, 1);
		} else {
			fragSwitch = new FragSwitch(this, pagerList, R.id.fl_cotent, 0);
		}

	}

	/**
	 * 跳fragment
	 */
	public void gotoPager(int index) {
		try {
			fragSwitch.onCheckedChanged(index);
			// Every entry must be a BaseFragment. initData runs only once the fragment is added,
			// so a fragment that is not attached is not asked to load.
			BaseFragment baeseFragment = (BaseFragment) pagerList.get(index);
			if (baeseFragment.isAdded()) {
				baeseFragment.initData();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("qsq", e.toString());
		}
	}

	@Override
	public void onBackPressed() {
		// With no "types", back from tab 2 shows tab 1 and calls its initData; from tab 0 the
		// activity closes normally.
		if (TextUtils.isEmpty(types)) {// 未传types时逐页返回
			if (fragSwitch.getCurrentTab() != 0) {
				fragSwitch.onCheckedChanged(fragSwitch.getCurrentTab() - 1);
				BaseFragment baeseFragment = (BaseFragment) pagerList
						.get(fragSwitch.getCurrentTab());
				baeseFragment.initData();
			}else {
				super.onBackPressed();
			}
		}else {
			super.onBackPressed();
		}
	}
}
