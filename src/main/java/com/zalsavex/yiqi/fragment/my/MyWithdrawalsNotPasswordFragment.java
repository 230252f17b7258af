/*
 * Screen for withdrawing without a password. Next opens MySettingWithdrawalsPasswordActivity with
 * types "1" and an empty checkCode, then closes the hosting MyWithdrawalsActivity. Back returns to
 * tab 0 unless a "setting" argument is present, in which case it closes the activity.
 */
package com.zalsavex.yiqi.fragment.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavex.yiqi.MySettingWithdrawalsPasswordActivity;
import com.zalsavex.yiqi.MyWithdrawalsActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MyWithdrawalsNotPasswordFragment extends BaseFragment {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	/** 下一步的按钮 */
	@ViewInject(R.id.tv_setting_password_next)
	private TextView tv_setting_password_next;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_withdrawals_not_password,
				null);
		ViewUtils.inject(this, view);
		tv_setting_password_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						MySettingWithdrawalsPasswordActivity.class);
				intent.putExtra("types", "1");
				intent.putExtra("checkCode", "");
				startActivity(intent);
				MyWithdrawalsActivity activity = (MyWithdrawalsActivity) getActivity();
				// Finishing the host removes the withdrawals activity from the back stack, so
				// leaving the password screen does not return to this tab.
				activity.finish();
			}
		});

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isEmpty treats a missing "setting" argument the same as an empty one.
				if (TextUtils
						.isEmpty(getArguments().getString("setting"))) {
					MyWithdrawalsActivity activity = (MyWithdrawalsActivity) getActivity();
					activity.showTab(0);
				} else {
					getActivity().finish();
				}
			}
		});

		return view;
	}

	@Override
	public void initData() {
	}

}
