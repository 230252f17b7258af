/*
 * Shows the user's saved companies and saved positions as two tabs, with FragSwitch swapping the
 * two fragments in R.id.content. Tab clicks update the underline colours and call showTab. The
 * back key first returns to the company tab and leaves the screen only when that tab is already
 * shown.
 */
package com.zalsavex.yiqi;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.hakulamatata.base.FragSwitch;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.fragment.my.MyCollectionCompanyFragment;
import com.zalsavex.yiqi.fragment.my.MyCollectionPositionFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Built in initFragment, which onCreate calls; showTab and onBackPressed depend on it, so they
	 * must not run before onCreate.
	 */
	private FragSwitch fragSwitch;
	/**
	 * The list order fixes the tab indexes: 0 is companies and 1 is positions, the values showTab
	 * and onBackPressed pass.
	 */
	ArrayList<Fragment> pagerList = new ArrayList<Fragment>();

	@ViewInject(R.id.img_back)
	private ImageView img_back;

	@ViewInject(R.id.rb_collection_company)
	private RadioButton rb_collection_company;
	@ViewInject(R.id.rb_collection_position)
	private RadioButton rb_collection_position;

	@ViewInject(R.id.tv_collection_company)
	private TextView tv_collection_company;
	@ViewInject(R.id.tv_collection_position)
	private TextView tv_collection_position;
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mycollection);
		ViewUtils.inject(this);

		img_back.setOnClickListener(this);		//返回
		
		rb_collection_company.setOnClickListener(this);	
		rb_collection_position.setOnClickListener(this);
		
		initFragment();
	}

	public void initFragment() {
		MyCollectionCompanyFragment myCollectionCompanyFragment = new MyCollectionCompanyFragment();
		MyCollectionPositionFragment myCollectionPositionFragment = new MyCollectionPositionFragment();

		pagerList.add(myCollectionCompanyFragment);
		pagerList.add(myCollectionPositionFragment);

		// The list, container id and starting index 0 are handed over, so the company tab opens
		// first.
		fragSwitch = new FragSwitch(this, pagerList, R.id.content, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.img_back:	finish();			break;
		
		case R.id.rb_collection_company:		
			tv_collection_company.setBackgroundColor(Color.parseColor("#8dc300"));
			tv_collection_position.setBackgroundColor(Color.parseColor("#FFFFFF"));
			showTab(0);			break;
		
		case R.id.rb_collection_position:		
			tv_collection_company.setBackgroundColor(Color.parseColor("#FFFFFF"));
			tv_collection_position.setBackgroundColor(Color.parseColor("#8dc300"));
			showTab(1);			break;
		}
	}

	public void showTab(int i) {
		fragSwitch.onCheckedChanged(i);

	}

	/**
	 * Returns the activity's own list rather than a copy, so changes made by a caller also change
	 * what fragSwitch holds.
	 */
	public ArrayList<Fragment> getFragment() {
		return pagerList;
	}

	@Override
	public void onBackPressed() {
		int index = fragSwitch.getCurrentTab();
		if (index != 0) {
			// setChecked does not fire the click listener, so the underline colours and the tab
			// switch are set here by hand to match a click on the company tab.
			rb_collection_company.setChecked(true);
			tv_collection_company.setBackgroundColor(Color.parseColor("#8dc300"));
			tv_collection_position.setBackgroundColor(Color.parseColor("#FFFFFF"));
			fragSwitch.onCheckedChanged(0);
		} else {
			super.onBackPressed();
		}
	}
}
