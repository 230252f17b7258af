/*
 * Runs a three-screen flow for adding a language entry inside one activity. It reads six string
 * extras from the launching intent and passes them as arguments to the first fragment only. All
 * three fragments go into one list, which is handed to a FragSwitch with R.id.content and 0. Other
 * code changes the visible screen through showTab and reaches the fragment instances through
 * getFragment.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.example.hakulamatata.base.FragSwitch;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.fragment.my.MyLanguageAddFragment;
import com.zalsavex.yiqi.fragment.my.MyLanguageGradeFragment;
import com.zalsavex.yiqi.fragment.my.MyLanguageTypeFragment;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;

public class MyLanguageTalentAddActivity extends BaseActivity {

	private FragSwitch fragSwitch;
	private String language,level,ids,type,pic,types;
	ArrayList<Fragment> pagerList = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android rejects window feature requests once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myeducation_add);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		language = intent.getStringExtra("language");
		level = intent.getStringExtra("level");
		ids = intent.getStringExtra("ids");
		type = intent.getStringExtra("type");
		pic = intent.getStringExtra("pic");
		types = intent.getStringExtra("types");
		// Runs after every extra is read, because the Bundle takes the field values as they are at
		// this moment.
		initFragment();
	}

	private void initFragment() {
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putString("language", language);
		bundle.putString("level", level);
		bundle.putString("ids", ids);
		bundle.putString("pic", pic);
		bundle.putString("types", types);
		// Only this fragment gets the intent data; the type and grade fragments are built with no
		// arguments.
		MyLanguageAddFragment fragment1 = new MyLanguageAddFragment();
		fragment1.setArguments(bundle);
		MyLanguageTypeFragment fragment2 = new MyLanguageTypeFragment();
		MyLanguageGradeFragment fragment3 = new MyLanguageGradeFragment();
		// Add order fixes the positions that showTab uses: 0 is the add screen, 1 the type screen,
		// 2 the grade screen.
		pagerList.add(fragment1);
		pagerList.add(fragment2);
		pagerList.add(fragment3);
		fragSwitch = new FragSwitch(MyLanguageTalentAddActivity.this, pagerList, R.id.content, 0);
	}

	/**
	 * fragSwitch is only set in onCreate, so this must not be called before onCreate has run.
	 */
	public void showTab(int position) {
		fragSwitch.onCheckedChanged(position);
	}
	
	/**
	 * Returns the same list instance that was passed to FragSwitch, not a copy.
	 */
	public ArrayList<Fragment> getFragment(){
		return pagerList;
	}
}
