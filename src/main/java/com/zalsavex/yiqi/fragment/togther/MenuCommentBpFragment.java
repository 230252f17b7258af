/*
 * Hosts three MenuCommentAllBpFragment pages in a ViewPager, given "id" arguments 1, 2 and 3 in
 * that order. Tapping tv_togther_all, tv_togther_jt or tv_togther_rw moves the pager to page 0, 1
 * or 2. Each page change recolors tv_left, tv_nor and tv_right so that only the one matching the
 * new page uses green_color.
 */
package com.zalsavex.yiqi.fragment.togther;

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

/**
 * 一起，团队圈  点评
 */
public class MenuCommentBpFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.tv_togther_all)
	private TextView tv_togther_all;
	@ViewInject(R.id.tv_nor)
	private TextView tv_nor;
	@ViewInject(R.id.tv_togther_jt)
	private TextView tv_togther_jt;
	@ViewInject(R.id.tv_right)
	private TextView tv_right;
	@ViewInject(R.id.tv_togther_rw)
	private TextView tv_togther_rw;
	@ViewInject(R.id.tv_left)
	private TextView tv_left;


	@ViewInject(R.id.vp_togther_menu)
	private ViewPager vp_togther_menu;

	private ArrayList<Fragment> mFragmentList;

	@Override
	public View initView() {
		view  = View.inflate(getActivity(), R.layout.frag_togther_menu_comment, null);
		ViewUtils.inject(this, view);
		
		// List order fixes the page index: id 1 is page 0, id 2 page 1, id 3 page 2. onClick and
		// onPageSelected both assume this.
		mFragmentList = new ArrayList<Fragment>();
		MenuCommentAllBpFragment shouye_frg6 = new MenuCommentAllBpFragment();
		Bundle b1 = new Bundle();
		b1.putInt("id", 1);
		shouye_frg6.setArguments(b1);
		MenuCommentAllBpFragment shouye_frg7 = new MenuCommentAllBpFragment();
		Bundle b2 = new Bundle();
		b2.putInt("id", 2);
		shouye_frg7.setArguments(b2);
		MenuCommentAllBpFragment shouye_frg8 = new MenuCommentAllBpFragment();
		Bundle b3 = new Bundle();
		b3.putInt("id", 3);
		shouye_frg8.setArguments(b3);
		mFragmentList.add(shouye_frg6);
		mFragmentList.add(shouye_frg7);
		mFragmentList.add(shouye_frg8);
		// The child fragment manager is used because the pages are nested inside this fragment.
		PagerAdapter adapter = new PagerAdapter(getChildFragmentManager(),mFragmentList);
		vp_togther_menu.setAdapter(adapter);

		vp_togther_menu.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Only positions 0 to 2 exist, so these branches cover every page; 0xffffffff is
				// opaque white for the two unselected labels.
				if(arg0==0){
					tv_left.setBackgroundColor(getResources().getColor(R.color.green_color));
					tv_nor.setBackgroundColor(0xffffffff);
					tv_right.setBackgroundColor(0xffffffff);
				}else if(arg0==1){
					tv_left.setBackgroundColor(0xffffffff);
					tv_nor.setBackgroundColor(getResources().getColor(R.color.green_color));
					tv_right.setBackgroundColor(0xffffffff);
				}else if(arg0==2){
					tv_left.setBackgroundColor(0xffffffff);
					tv_nor.setBackgroundColor(0xffffffff);
					tv_right.setBackgroundColor(getResources().getColor(R.color.green_color));
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// A tap goes to onClick, which sets the pager index; if the page changes, onPageSelected
		// then updates the highlight.
		tv_togther_all.setOnClickListener(this);
		tv_togther_jt.setOnClickListener(this);
		tv_togther_rw.setOnClickListener(this);

		return view;
	}

	@Override
	public void initData() {
		
	}

	
	/**
	 * Serves the fixed fragment list by position; getItem indexes it directly, and getCount
	 * returns its size, which is 0 for an empty list.
	 */
	class PagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> mList = null;
		public PagerAdapter(FragmentManager fm,ArrayList<Fragment> mFragmentList) {
			super(fm);
			this.mList = mFragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			return this.mList.get(position);
		}
		@Override
		public int getCount() {
			return (mList.size()!=0 && mList!=null)?mList.size():0;
		}
	}

	@Override
	public void onClick(View v) {
		// Ids other than the three tab labels fall to default and leave the pager where it is.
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
