/*
 * Fragment showing a two-page flow inside a MyViewPager, with a ForgetPage followed by a
 * ResetPage. initView inflates the layout, injects the pager view and builds the page list.
 * initData then attaches the adapter and a listener that initialises each page as it is selected.
 * gotoPager lets outside callers move between the two pages by index.
 */
package com.zalsavex.yiqi.fragment;

import android.view.View;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.base.BasePager;
import com.zalsavex.yiqi.pager.forget_pwd.ForgetPage;
import com.zalsavex.yiqi.pager.forget_pwd.ResetPage;
import com.zalsavex.yiqi.subView.DefaultPagerAdapter;
import com.zalsavex.yiqi.view.LazyViewPager;
import com.zalsavex.yiqi.view.MyViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class ForgetPwdFragment extends BaseFragment
{
	@ViewInject(R.id.layout_content)
	private MyViewPager layout_content;
	private ArrayList<BasePager> pagerList;
	public String phoneStr;

	@Override
	public View initView()
	{
		view = View.inflate(getActivity(), R.layout.frag_forget_pwd, null);
		// Fills the @ViewInject field from the inflated view, and initData depends on
		// layout_content being set here.
		ViewUtils.inject(this, view);
		initPager();

		return view;
	}

	@Override
	public void initData()
	{
		// initView must have run first, because both the injected pager and pagerList are created
		// there.
		layout_content.setAdapter(new DefaultPagerAdapter(pagerList));
		layout_content.setCurrentItem(0);
		layout_content.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener()
		{
			// Pages initialise lazily, so moving to index 1 calls ResetPage.initData. This
			// listener is attached after setCurrentItem(0), so that first selection never reaches
			// it.
			@Override
			public void onPageSelected(int position)
			{
				((BasePager) pagerList.get(position)).initData();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}

		});
	}

	/**
	 * Index 0 is ForgetPage and index 1 is ResetPage, following the order in initPager.
	 */
	public void gotoPager(int pagerIndex)
	{
		layout_content.setCurrentItem(pagerIndex);
	}

	private void initPager()
	{
		// The order of adds fixes the page indices that gotoPager and onPageSelected rely on.
		pagerList = new ArrayList<BasePager>();
		pagerList.add(new ForgetPage(getActivity()));
		pagerList.add(new ResetPage(getActivity()));
	}
	
	public MyViewPager getContentViewPager()
	{
		return layout_content;
	}
}
