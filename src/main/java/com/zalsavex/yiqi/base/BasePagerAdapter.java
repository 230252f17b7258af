package com.zalsavex.yiqi.base;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Shows the pages of a BasePagerFragment: each page's view is added when the pager builds it, and
 * the page then fills itself with initData.
 */
public class BasePagerAdapter extends PagerAdapter {

	private final ArrayList<BasePager> pagers;

	public BasePagerAdapter(ArrayList<BasePager> pagers) {
		this.pagers = pagers;
	}

	@Override
	public int getCount() {
		return pagers.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		BasePager pager = pagers.get(position);
		container.addView(pager.getRootView());
		pager.initData();
		return pager.getRootView();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
