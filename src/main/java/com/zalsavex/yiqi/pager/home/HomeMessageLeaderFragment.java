/*
 * Hosts three HomeMessageFragment pages in a NoScrollViewPager, one per notice type, and switches
 * between them with three header labels. Each label click selects its page, colours its strip and
 * text green (141, 195, 0), and resets the other two strips to white and their text to black. The
 * back label finishes the hosting activity.
 */
package com.zalsavex.yiqi.pager.home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.view.NoScrollViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 消息fragment 包括消息,待审批,已批准
 */
public class HomeMessageLeaderFragment extends BaseFragment implements View.OnClickListener {

	private ArrayList<Fragment> list;
	@ViewInject(R.id.vp_home_msg_leader)
	private NoScrollViewPager vp_home_msg_leader;

	@ViewInject(R.id.tv_home_msg_back)
	private TextView tv_home_msg_back;

	@ViewInject(R.id.tv_msg_msg)
	private TextView tv_msg_msg;
	@ViewInject(R.id.tv_msg_need_approval)
	private TextView tv_msg_need_approval;
	@ViewInject(R.id.iv_msg_need_approval)
	private ImageView iv_msg_need_approval;

	@ViewInject(R.id.tv_msg_approval)
	private TextView tv_msg_approval;

	@ViewInject(R.id.tv_msg_1)
	private TextView tv_msg_1;
	@ViewInject(R.id.tv_msg_2)
	private TextView tv_msg_2;
	@ViewInject(R.id.tv_msg_3)
	private TextView tv_msg_3;

	@ViewInject(R.id.fl_msg_need_approval)
	private FrameLayout fl_msg_need_approval;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_home_message_leader, null);
		ViewUtils.inject(this, view);

		// 得到用户的身份
		CacheManager.instance().getUserBean().getLevelid();

		list = new ArrayList<Fragment>();

		// 消息
		HomeMessageFragment msgFragment = new HomeMessageFragment();
		Bundle b1 = new Bundle();
		b1.putString("type", "2");
		msgFragment.setArguments(b1);

		// 待审核
		HomeMessageFragment needAcceptFragment = new HomeMessageFragment();
		Bundle b2 = new Bundle();
		b2.putString("type", "3");
		needAcceptFragment.setArguments(b2);

		// 已审批
		HomeMessageFragment acceptFragment = new HomeMessageFragment();
		Bundle b3 = new Bundle();
		b3.putString("type", "1");
		acceptFragment.setArguments(b3);

		// Index 0 shows type "2" notices, index 1 shows type "3" and index 2 shows type "1".
		list.add(msgFragment);
		list.add(needAcceptFragment);
		list.add(acceptFragment);

		PagerAdapter pagerAdapter = new PagerAdapter(getFragmentManager(), list);
		vp_home_msg_leader.setAdapter(pagerAdapter);
		// With three pages, a limit of 2 keeps the pages on either side of the current one, so all
		// three fragments stay alive while switching tabs.
		vp_home_msg_leader.setOffscreenPageLimit(2);

		tv_home_msg_back.setOnClickListener(this);
		tv_msg_msg.setOnClickListener(this);
		tv_msg_need_approval.setOnClickListener(this);
		tv_msg_approval.setOnClickListener(this);

		
		return view;
	}

	@Override
	public void initData() {

	}

	/**
	 * ViewPager适配器
	 */
	class PagerAdapter extends FragmentPagerAdapter {
		/**
		 * Refers to the same list built in initView, not a copy.
		 */
		private ArrayList<Fragment> mList = null;

		public PagerAdapter(FragmentManager fm, ArrayList<Fragment> mFragmentList) {
			super(fm);
			mList = mFragmentList;
		}

		@Override
		public Fragment getItem(int arg0) {
			return mList.get(arg0);
		}

		@Override
		public int getCount() {
			// Gives the number of fragments in the list, three as built in initView.
			return mList.size() != 0 && mList != null ? mList.size() : 0;
		}

	}

	@Override
	public void onClick(View v) {
		// Every tab case follows the same pattern: set the pager index, then give the matching
		// tv_msg_N strip the green background and white to the other two, and colour the chosen
		// label's text green and the others black.
		switch (v.getId()) {
		case R.id.tv_home_msg_back:
			// Closes the whole hosting activity rather than just this fragment.
			getActivity().finish();
			break;

		case R.id.tv_msg_msg:
			vp_home_msg_leader.setCurrentItem(0);

			tv_msg_1.setBackgroundColor(Color.rgb(141, 195, 0));
			tv_msg_2.setBackgroundColor(Color.WHITE);
			tv_msg_3.setBackgroundColor(Color.WHITE);

			tv_msg_msg.setTextColor(Color.rgb(141, 195, 0));
			tv_msg_need_approval.setTextColor(Color.BLACK);
			tv_msg_approval.setTextColor(Color.BLACK);
			break;
		case R.id.tv_msg_need_approval:
			// The image beside the second tab is hidden when that tab is opened, and nothing in
			// this class shows it again.
			if (iv_msg_need_approval.getVisibility() == View.VISIBLE) {
				iv_msg_need_approval.setVisibility(View.GONE);
			}
			
			vp_home_msg_leader.setCurrentItem(1);

			tv_msg_1.setBackgroundColor(Color.WHITE);
			tv_msg_2.setBackgroundColor(Color.rgb(141, 195, 0));
			tv_msg_3.setBackgroundColor(Color.WHITE);

			tv_msg_msg.setTextColor(Color.BLACK);
			tv_msg_need_approval.setTextColor(Color.rgb(141, 195, 0));
			tv_msg_approval.setTextColor(Color.BLACK);
			break;

		case R.id.tv_msg_approval:
			vp_home_msg_leader.setCurrentItem(2);

			tv_msg_1.setBackgroundColor(Color.WHITE);
			tv_msg_2.setBackgroundColor(Color.WHITE);
			tv_msg_3.setBackgroundColor(Color.rgb(141, 195, 0));

			tv_msg_msg.setTextColor(Color.BLACK);
			tv_msg_need_approval.setTextColor(Color.BLACK);
			tv_msg_approval.setTextColor(Color.rgb(141, 195, 0));
			break;

		default:
			break;
		}
	}
}
