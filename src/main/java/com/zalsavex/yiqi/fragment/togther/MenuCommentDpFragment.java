/*
 * Shows a swipeable panel of three MenuCommentAllDpFragment pages, and each page learns its place
 * from an "id" argument of 1, 2 or 3. initView inflates the layout, binds the annotated view
 * fields, builds the three children and hands them to a pager adapter. Clicking one of three tab
 * text views moves the pager to a page. A page-change listener then turns one of three indicator
 * views green and the other two white. Pager positions count from 0 while the child "id" counts
 * from 1, so page 0 shows id 1.
 */
package com.zalsavex.yiqi.fragment.togther;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class MenuCommentDpFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.tv_togther_all)
	private TextView tv_togther_all;
	@ViewInject(R.id.tv_togther_jt)
	private TextView tv_togther_jt;
	@ViewInject(R.id.tv_togther_rw)
	private TextView tv_togther_rw;
	@ViewInject(R.id.tv_left)
	private TextView tv_left;
	@ViewInject(R.id.tv_right)
	private TextView tv_right;
	@ViewInject(R.id.vp_togther_menu)
	private ViewPager vp_togther_menu;
	@ViewInject(R.id.tv_nor)
	private TextView tv_nor;
	
	/**
	 * Holds the three child pages in display order, so a list index equals the pager position.
	 */
	private ArrayList<Fragment> mFragmentList;

	@Override
	public View initView() {
		view = View.inflate(getActivity(), R.layout.frag_togther_menu_comment,
				null);
		// Fills every @ViewInject field from the inflated view. It must run before any of those
		// fields is used below, or they are still null.
		ViewUtils.inject(this, view);
		mFragmentList = new ArrayList<>();
		// Each child gets its own Bundle under the key "id". The child class reads that key, so
		// the key and the values 1 to 3 must stay in step with it.
		MenuCommentAllDpFragment fragment1 = new MenuCommentAllDpFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("id", 1);
		fragment1.setArguments(bundle);
		
		MenuCommentAllDpFragment fragment2 = new MenuCommentAllDpFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putInt("id", 2);
		fragment2.setArguments(bundle2);
		
		MenuCommentAllDpFragment fragment3 = new MenuCommentAllDpFragment();
		Bundle bundle3 = new Bundle();
		bundle3.putInt("id", 3);
		fragment3.setArguments(bundle3);
		mFragmentList.add(fragment1);
		mFragmentList.add(fragment2);
		mFragmentList.add(fragment3);
		// The child fragment manager nests the pages inside this fragment, so they follow its
		// lifecycle.
		PagerAdapter adapter = new PagerAdapter(getChildFragmentManager(),
				mFragmentList);
		vp_togther_menu.setAdapter(adapter);
		vp_togther_menu
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						if (position == 0) {
							tv_left.setBackgroundColor(getResources().getColor(R.color.green_color));
							tv_nor.setBackgroundColor(Color.WHITE);
                            tv_right.setBackgroundColor(Color.WHITE);
						}else if (position == 1) {
							tv_left.setBackgroundColor(Color.WHITE);
							tv_nor.setBackgroundColor(getResources().getColor(R.color.green_color));
                            tv_right.setBackgroundColor(Color.WHITE);
						}else if (position == 2) {
							tv_left.setBackgroundColor(Color.WHITE);
							tv_nor.setBackgroundColor(Color.WHITE);
                            tv_right.setBackgroundColor(getResources().getColor(R.color.green_color));
						}
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}

				});

		tv_togther_all.setOnClickListener(this);
		tv_togther_jt.setOnClickListener(this);
		tv_togther_rw.setOnClickListener(this);

		return view;
	}

	@Override
	public void initData() {

	}

	/**
	 * Serves pages from the list it was given. It keeps that same list reference and does not copy
	 * it.
	 */
	class PagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> mList = null;

		public PagerAdapter(FragmentManager fm,
				ArrayList<Fragment> mFragmentList) {
			super(fm);
			this.mList = mFragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			return mList.get(position);
		}

		@Override
		public int getCount() {
			// Returns the list size, which is 3 here.
			return mList.size() != 0 && mList != null ? mList.size() : 0;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_togther_all:
			vp_togther_menu.setCurrentItem(0);
			break;
		case R.id.tv_togther_jt:
			vp_togther_menu.setCurrentItem(1);
			break;
		case R.id.tv_togther_rw:
			vp_togther_menu.setCurrentItem(2);
			break;
		default:
			break;
		}

	}

}
