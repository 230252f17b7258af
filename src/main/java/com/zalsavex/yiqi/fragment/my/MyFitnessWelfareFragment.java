/*
 * Hosts three tabs of the welfare list, each a MyFitnessWelfareChildrenFragment that is created on
 * first use with childrenTypes "4", "1" or "3". The first tab is created and added in initView.
 * Each radio button click recolours the three indicator views so that only the chosen one is
 * green, then calls addOrShowFragment. addOrShowFragment hides the current child and either adds
 * or shows the chosen one, so each tab keeps its loaded list and scroll state.
 */
package com.zalsavex.yiqi.fragment.my;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我的-健身房福利页面
 * 
 */
public class MyFitnessWelfareFragment extends BaseFragment implements View.OnClickListener {
	@ViewInject(R.id.view1)
	private View view1;
	@ViewInject(R.id.view2)
	private View view2;
	@ViewInject(R.id.view3)
	private View view3;
	@ViewInject(R.id.rb_fitness_wel1)
	private RadioButton rb_fitness_wel1;
	@ViewInject(R.id.rb_fitness_wel2)
	private RadioButton rb_fitness_wel2;
	@ViewInject(R.id.rb_fitness_wel3)
	private RadioButton rb_fitness_wel3;
	private Fragment fragment1;
	private Fragment fragment2;
	private Fragment fragment3;
	/**
	 * types is passed unchanged to every child; only childrenTypes differs per tab ("4", then "1",
	 * then "3").
	 */
	private String types;
	private String jsfpic;
	/**
	 * The child now visible; addOrShowFragment hides it before switching.
	 */
	private Fragment currentFragment;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_fitness_welfare, null);
		ViewUtils.inject(this, view);
		rb_fitness_wel1.setOnClickListener(this);
		rb_fitness_wel2.setOnClickListener(this);
		rb_fitness_wel3.setOnClickListener(this);
		types = getArguments().getString("types");
		jsfpic = getArguments().getString("jsfpic");
		// fragment1 is created here with childrenTypes "4". The bundle built for it in onClick is
		// applied only while fragment1 is still null.
		if(fragment1 == null){
			Bundle bundle = new Bundle();
			bundle.putString("types", types);
			bundle.putString("childrenTypes", "4");
			bundle.putString("jsfpic", jsfpic);
			fragment1 = new MyFitnessWelfareChildrenFragment();
			fragment1.setArguments(bundle);
		}
		if (!fragment1.isAdded()) {
			// This first add sets currentFragment, which addOrShowFragment needs to be non-null
			// before it can hide it.
			getChildFragmentManager().beginTransaction().add(R.id.layout_content, fragment1).commit();
			currentFragment = fragment1;
		}
		return view;
	}

	@Override
	public void initData() {}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_fitness_wel1:
			// #8dc300 marks the selected tab's indicator, and the other two are reset to white.
			view1.setBackgroundColor(Color.parseColor("#8dc300"));
			view2.setBackgroundColor(Color.parseColor("#FFFFFF"));
			view3.setBackgroundColor(Color.parseColor("#FFFFFF"));
			// A new bundle is built on every click, but it is only attached when the child is
			// created.
			Bundle bundle = new Bundle();
			bundle.putString("types", types);
			bundle.putString("childrenTypes", "4");
			bundle.putString("jsfpic", jsfpic);
			if(fragment1 == null){
				fragment1 = new MyFitnessWelfareChildrenFragment();
				fragment1.setArguments(bundle);
			}
			addOrShowFragment(getChildFragmentManager().beginTransaction(), fragment1);
			break;
		case R.id.rb_fitness_wel2:
			view1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			view2.setBackgroundColor(Color.parseColor("#8dc300"));
			view3.setBackgroundColor(Color.parseColor("#FFFFFF"));
			Bundle bundle2 = new Bundle();
			bundle2.putString("types", types);
			bundle2.putString("childrenTypes", "1");
			bundle2.putString("jsfpic", jsfpic);
			if(fragment2 == null){
				fragment2 = new MyFitnessWelfareChildrenFragment();
				fragment2.setArguments(bundle2);
			}
			addOrShowFragment(getChildFragmentManager().beginTransaction(), fragment2);
			break;
		case R.id.rb_fitness_wel3:
			view1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			view2.setBackgroundColor(Color.parseColor("#FFFFFF"));
			view3.setBackgroundColor(Color.parseColor("#8dc300"));
			Bundle bundle3 = new Bundle();
			bundle3.putString("types", types);
			bundle3.putString("childrenTypes", "3");
			bundle3.putString("jsfpic", jsfpic);
			if(fragment3 == null){
				fragment3 = new MyFitnessWelfareChildrenFragment();
				fragment3.setArguments(bundle3);
			}
			addOrShowFragment(getChildFragmentManager().beginTransaction(), fragment3);
			break;
		}
	}

	FragmentManager mFragmentManager;
	/***按需加载*/
	private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {
		if (currentFragment == fragment)
			return;
		if (!fragment.isAdded()) {
			// 隐藏当前的fragment，add下一个到Activity中
			transaction.hide(currentFragment).add(R.id.layout_content, fragment).commit();
		} else {
			// 隐藏当前的fragment，显示下一个
			transaction.hide(currentFragment).show(fragment).commit();
		}
		// Recorded after commit so that the next switch hides this child.
		currentFragment = fragment;
	}

}
