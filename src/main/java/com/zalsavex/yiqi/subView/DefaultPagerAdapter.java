/*
 * Each page is the root view of the BasePager at that list position. The view itself is the page's
 * key object, and it is moved into the pager's container on demand.
 */
package com.zalsavex.yiqi.subView;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zalsavex.yiqi.base.BasePager;

import java.util.List;

/** Shows each BasePager's root view as one page. */
public class DefaultPagerAdapter extends PagerAdapter {
	/**
	 * The list is stored by reference, so later changes to it count only after the pager is
	 * notified of them.
	 */
	private final List<? extends BasePager> pagerList;

	public DefaultPagerAdapter(List<? extends BasePager> pagerList) {
		this.pagerList = pagerList;
	}

	@Override
	public int getCount() {
		return pagerList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pagerList.get(position).getRootView();
		// A view can have only one parent, so it is detached from any earlier container first;
		// otherwise addView would throw.
		if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
