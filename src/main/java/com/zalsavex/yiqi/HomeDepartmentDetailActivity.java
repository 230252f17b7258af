/*
 * Shows one department's details under four tabs, each a fragment that gets the same "subcode"
 * taken from the launching intent, with "subname" as the page title. onCreate injects the views,
 * wires the clicks, reads the extras and then builds the fragments, so the extras are set before
 * they are bundled. Tapping a radio button recolours the four indicator bars and switches
 * fragments through FragSwitch. Back returns to the first tab before it leaves the screen.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.hakulamatata.base.FragSwitch;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.pager.home.HomeDepartmentDetailHaveFragment;
import com.zalsavex.yiqi.pager.home.HomeDepartmentDetailNotFragment;
import com.zalsavex.yiqi.pager.home.HomeDepartmentDetailTodayFragment;
import com.zalsavex.yiqi.pager.home.HomeDepartmentDetailWaitFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class HomeDepartmentDetailActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.tv_back)
	private TextView tv_back;

	/**
	 * Each radio button pairs by number with the indicator TextView of the same number and with
	 * fragment index number minus one.
	 */
	@ViewInject(R.id.rb_salary_detail_1)
	private RadioButton rb_salary_detail_1;
	@ViewInject(R.id.rb_salary_detail_2)
	private RadioButton rb_salary_detail_2;
	@ViewInject(R.id.rb_salary_detail_3)
	private RadioButton rb_salary_detail_3;
	@ViewInject(R.id.rb_salary_detail_4)
	private RadioButton rb_salary_detail_4;
	@ViewInject(R.id.tv_salary_detail_1)
	private TextView tv_salary_detail_1;
	@ViewInject(R.id.tv_salary_detail_2)
	private TextView tv_salary_detail_2;
	@ViewInject(R.id.tv_salary_detail_3)
	private TextView tv_salary_detail_3;
	@ViewInject(R.id.tv_salary_detail_4)
	private TextView tv_salary_detail_4;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	private FragSwitch fragSwitch;

	/**
	 * The order of this list is the tab order: index 0 to 3 matches radio buttons 1 to 4 and the
	 * indices passed to showTab.
	 */
	ArrayList<Fragment> pagerList = new ArrayList<Fragment>();

	private String subcode;
	private String subname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salary_department_detail);
		// Must run before any injected field is used, or every @ViewInject field below is still
		// null.
		ViewUtils.inject(this);

		tv_back.setOnClickListener(this);

		rb_salary_detail_1.setOnClickListener(this);
		rb_salary_detail_2.setOnClickListener(this);
		rb_salary_detail_3.setOnClickListener(this);
		rb_salary_detail_4.setOnClickListener(this);
		Intent intent = getIntent();
		// Either extra is null if the intent lacks it; subcode goes to every fragment and subname
		// only to the title.
		subcode = intent.getStringExtra("subcode");
		subname = intent.getStringExtra("subname");
		tv_title.setText(subname);

		initFragment();
	}

	public void initFragment() {
		// One Bundle instance is set as the arguments of all four fragments.
		Bundle bundle = new Bundle();
		bundle.putString("subcode", subcode);
		HomeDepartmentDetailTodayFragment f1 = new HomeDepartmentDetailTodayFragment();
		f1.setArguments(bundle);
		HomeDepartmentDetailWaitFragment f2 = new HomeDepartmentDetailWaitFragment();
		f2.setArguments(bundle);
		HomeDepartmentDetailHaveFragment f3 = new HomeDepartmentDetailHaveFragment();
		f3.setArguments(bundle);
		HomeDepartmentDetailNotFragment f4 = new HomeDepartmentDetailNotFragment();
		f4.setArguments(bundle);
		pagerList.add(f1);
		pagerList.add(f2);
		pagerList.add(f3);
		pagerList.add(f4);

		// The starting index 0 matches radio button 1 as the default tab.
		fragSwitch = new FragSwitch(this, pagerList, R.id.layout_content, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.rb_salary_detail_1:
			// Each tab case paints its own bar green and the other three grey, then shows the
			// fragment one below its number; for example, rb_salary_detail_3 greens
			// tv_salary_detail_3 and calls showTab(2).
			tv_salary_detail_1.setBackgroundColor(Color.parseColor("#8dc300"));
			tv_salary_detail_2.setBackgroundColor(Color.parseColor("#ffececec"));
			tv_salary_detail_3.setBackgroundColor(Color.parseColor("#ffececec"));
			tv_salary_detail_4.setBackgroundColor(Color.parseColor("#ffececec"));
			showTab(0);
			break;
		case R.id.rb_salary_detail_2:
			tv_salary_detail_1.setBackgroundColor(Color.parseColor("#ffececec"));
			tv_salary_detail_2.setBackgroundColor(Color.parseColor("#8dc300"));
			tv_salary_detail_3.setBackgroundColor(Color.parseColor("#ffececec"));
			tv_salary_detail_4.setBackgroundColor(Color.parseColor("#ffececec"));
			showTab(1);
			break;
		case R.id.rb_salary_detail_3:
			tv_salary_detail_1.setBackgroundColor(Color.parseColor("#ffececec"));
			tv_salary_detail_2.setBackgroundColor(Color.parseColor("#ffececec"));
			tv_salary_detail_3.setBackgroundColor(Color.parseColor("#8dc300"));
			tv_salary_detail_4.setBackgroundColor(Color.parseColor("#ffececec"));
			showTab(2);
			break;
		case R.id.rb_salary_detail_4:
			tv_salary_detail_1.setBackgroundColor(Color.parseColor("#ffececec"));
			tv_salary_detail_2.setBackgroundColor(Color.parseColor("#ffececec"));
			tv_salary_detail_3.setBackgroundColor(Color.parseColor("#ffececec"));
			tv_salary_detail_4.setBackgroundColor(Color.parseColor("#8dc300"));
			showTab(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Needs fragSwitch, which exists only after initFragment has run from onCreate.
	 */
	public void showTab(int index) {

		fragSwitch.onCheckedChanged(index);
	}

	/**
	 * Returns the activity's own list, so callers that change it change the tabs.
	 */
	public ArrayList<Fragment> getFragment() {
		return pagerList;
	}

	@Override
	public void onBackPressed() {
		int i = fragSwitch.getCurrentTab();
		// On tabs 2 to 4, back goes to tab 1 instead of closing; setChecked does not fire the
		// click listener, so onClick is called directly to recolour the bars and switch the
		// fragment.
		if (i != 0) {
			rb_salary_detail_1.setChecked(true);
			onClick(rb_salary_detail_1);
		} else {
			super.onBackPressed();
		}

	}
}
