/*
 * Lets the user pick one of three fixed education states, each a row with its own check mark.
 * Clicking a row shows only that row's mark and passes a fixed label and code pair to the form
 * fragment. The form fragment is taken as item 0 of the host MyEducationAddActivity's
 * getFragment() list. The click then returns to tab 0. The back link returns to tab 0 without
 * making a choice.
 */
package com.zalsavex.yiqi.fragment.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.MyEducationAddActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @ClassName: MyEducationStateFragment
 * @Description: 我的界面-》教育经历-》添加教育经历-》学籍状态
 */
public class MyEducationStateFragment extends BaseFragment implements
		View.OnClickListener {
	@ViewInject(R.id.tv_my_back)
	private TextView tv_my_back;
	@ViewInject(R.id.iv_myeducation_ZD)
	private ImageView iv_myeducation_ZD;
	@ViewInject(R.id.iv_myeducation_BY)
	private ImageView iv_myeducation_BY;
	@ViewInject(R.id.iv_myeducation_JY)
	private ImageView iv_myeducation_JY;
	@ViewInject(R.id.rl_myeducation_ZD)
	private RelativeLayout rl_myeducation_ZD;
	@ViewInject(R.id.rl_myeducation_BY)
	private RelativeLayout rl_myeducation_BY;
	@ViewInject(R.id.rl_myeducation_JY)
	private RelativeLayout rl_myeducation_JY;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_myeducation_state, null);
		ViewUtils.inject(this, view);
		// Back leaves the current selection and the form untouched.
		tv_my_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyEducationAddActivity activity = (MyEducationAddActivity) getActivity();
				activity.showTab(0);
			}
		});
		// All three rows share this fragment's onClick, which dispatches by view id.
		rl_myeducation_ZD.setOnClickListener(this);
		rl_myeducation_BY.setOnClickListener(this);
		rl_myeducation_JY.setOnClickListener(this);
		return view;
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		// Assumes the host is MyEducationAddActivity and that item 0 of its fragment list is
		// MyEducationAddFragment, otherwise a cast throws ClassCastException.
		MyEducationAddActivity activity = (MyEducationAddActivity) getActivity();
		MyEducationAddFragment fragment = (MyEducationAddFragment) activity
				.getFragment().get(0);
		switch (v.getId()) {
		case R.id.rl_myeducation_ZD:
			// Exactly one mark stays visible after any row click, so the marks act as a single
			// choice.
			iv_myeducation_ZD.setVisibility(View.VISIBLE);
			iv_myeducation_BY.setVisibility(View.GONE);
			iv_myeducation_JY.setVisibility(View.GONE);
			// The form receives the label with code "3"; BY sends "1" and JY sends "2". showTab(0)
			// then switches back to the form.
			fragment.setEducationState("在读", "3");
			activity.showTab(0);
			break;
		case R.id.rl_myeducation_BY:
			iv_myeducation_ZD.setVisibility(View.GONE);
			iv_myeducation_BY.setVisibility(View.VISIBLE);
			iv_myeducation_JY.setVisibility(View.GONE);
			fragment.setEducationState("毕业", "1");
			activity.showTab(0);
			break;
		case R.id.rl_myeducation_JY:
			iv_myeducation_ZD.setVisibility(View.GONE);
			iv_myeducation_BY.setVisibility(View.GONE);
			iv_myeducation_JY.setVisibility(View.VISIBLE);
			fragment.setEducationState("结业", "2");
			activity.showTab(0);
			break;

		// Clicks from any other view change nothing.
		default:
			break;
		}
	}
}
