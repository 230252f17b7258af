/*
 * Hosts three tabs, each a WishTaskFragment whose "types" argument ("0", "1" or "2") also serves
 * as its fragment tag. A tab click recolors the labels and underline bars, creates that tab's
 * fragment on first use and passes it to addFragment. addFragment hides currentFragment and adds
 * or shows the target in one transaction, so currentFragment must always be the visible fragment.
 * After recreation, onCreate finds the existing fragments by tag and restores whichever tab was
 * visible.
 */
package com.zalsavex.yiqi;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.fragment.discovery.WishTaskFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class WishTaskActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.tv_left)
	private TextView tv_left;
	@ViewInject(R.id.tv_us)
	private TextView tv_us;
	@ViewInject(R.id.tv_right)
	private TextView tv_right;
	@ViewInject(R.id.view1)
	private View view1;
	@ViewInject(R.id.view2)
	private View view2;
	@ViewInject(R.id.view3)
	private View view3;
	
	
	/**
	 * Assigned lazily: onCreate sets it only when restoring state, and otherwise addFragment
	 * fetches it on the first switch.
	 */
	FragmentManager mFragmentManager;
	
	private Fragment fragment1;
	private Fragment fragment2;
	private Fragment fragment3;
	private Fragment currentFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wish_tash);
		ViewUtils.inject(this);
		
		iv_back.setOnClickListener(this);
		tv_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		tv_us.setOnClickListener(this);
		
		// The tags "0", "1" and "2" match the types strings that addFragment uses as tags, so
		// fragments the system recreated are found here instead of being added a second time.
		if (savedInstanceState != null) {
			mFragmentManager = getSupportFragmentManager();
			fragment1 = mFragmentManager.findFragmentByTag("0");
			fragment2 = mFragmentManager.findFragmentByTag("1");
			fragment3 = mFragmentManager.findFragmentByTag("2");
		}
		if (fragment1 == null) {
			
			Bundle bundle = new Bundle();
			bundle.putString("types", "0");
			
			fragment1=new WishTaskFragment();
			fragment1.setArguments(bundle);
		}
		
		// The first tab is added without hiding anything; after a restore it is already added, so
		// this step is skipped.
		if (!fragment1.isAdded()) {
			getSupportFragmentManager().beginTransaction().add(R.id.layout_content,fragment1,"0").commitAllowingStateLoss();
		}
		currentFragment = fragment1;
		// Example: if tab two was visible before recreation, currentFragment becomes fragment2, so
		// onClick(tv_us) only recolors the tabs because addFragment sees that the target is
		// already current.
		if (fragment2 != null && fragment2.isAdded() && !fragment2.isHidden()) {
			currentFragment = fragment2;
			onClick(tv_us);
		} else if (fragment3 != null && fragment3.isAdded() && !fragment3.isHidden()) {
			currentFragment = fragment3;
			onClick(tv_right);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
			
		case R.id.tv_left:
			// The selected tab gets #93cc56 text and underline, and the other two get black text
			// and a white underline; the other tab cases follow the same pattern.
			tv_left.setTextColor(Color.parseColor("#93cc56"));
			tv_us.setTextColor(Color.parseColor("#000000"));
			tv_right.setTextColor(Color.parseColor("#000000"));
			view1.setBackgroundColor(Color.parseColor("#93cc56"));
			view2.setBackgroundColor(Color.parseColor("#FFFFFF"));
			view3.setBackgroundColor(Color.parseColor("#FFFFFF"));
			if (fragment1 == null) {
				bundle = new Bundle();
				bundle.putString("types", "0");
				
				fragment1 = new WishTaskFragment();
				fragment1.setArguments(bundle);
				
			}
			addFragment(fragment1);
			break;
			
		case R.id.tv_us:
			tv_us.setTextColor(Color.parseColor("#93cc56"));
			tv_left.setTextColor(Color.parseColor("#000000"));
			tv_right.setTextColor(Color.parseColor("#000000"));
			view2.setBackgroundColor(Color.parseColor("#93cc56"));
			view1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			view3.setBackgroundColor(Color.parseColor("#FFFFFF"));
			if (fragment2 == null) {
				bundle = new Bundle();
				bundle.putString("types", "1");
				
				fragment2 = new WishTaskFragment();
				fragment2.setArguments(bundle);
				
			}			
			addFragment(fragment2);
			break;
			
		case R.id.tv_right:
			tv_right.setTextColor(Color.parseColor("#93cc56"));
			tv_us.setTextColor(Color.parseColor("#000000"));
			tv_left.setTextColor(Color.parseColor("#000000"));
			view3.setBackgroundColor(Color.parseColor("#93cc56"));
			view2.setBackgroundColor(Color.parseColor("#FFFFFF"));
			view1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			if (fragment3 == null) {
				bundle = new Bundle();
				bundle.putString("types", "2");
				
				fragment3 = new WishTaskFragment();
				fragment3.setArguments(bundle);
				
			}
			addFragment(fragment3);
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Does nothing when the target is already current. A fragment added here is tagged with its
	 * "types" argument, which is set on every creation path in this class.
	 */
	private void addFragment(Fragment baseFragment) {
		if (currentFragment != baseFragment) {
			if (mFragmentManager == null) {
				mFragmentManager = getSupportFragmentManager();
			}
			FragmentTransaction mTransaction = mFragmentManager
					.beginTransaction();
			mTransaction.setCustomAnimations(R.anim.enteralpha,
					R.anim.exitalpha, R.anim.enteralpha, R.anim.exitalpha);
			if (!baseFragment.isAdded()) { // 先判断是否被add过
				mTransaction.hide(currentFragment).add(R.id.layout_content, baseFragment, baseFragment.getArguments().getString("types")).commitAllowingStateLoss();// 隐藏当前的fragment，add下一个到Activity中
			} else {
				mTransaction.hide(currentFragment).show(baseFragment).commitAllowingStateLoss();// 隐藏当前的fragment，显示下一个
			}
			// Updated after the commit so that the next switch hides this fragment.
			currentFragment = baseFragment;
		}
	}
	
}
