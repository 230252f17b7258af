/*
 * Final step of adding a bank card: its button broadcasts the action "com.addBankCardSuccess"
 * through the fragment's context and then finishes the host activity.
 */
package com.zalsavex.yiqi.fragment.my;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MyAddBankCardSuccessFragment extends BaseFragment {
	@ViewInject(value = R.id.tv_bank_card_next)
	private TextView tv_bank_card_next;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_add_bank_card_success, null);
		ViewUtils.inject(this, view);

		tv_bank_card_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			// The broadcast carries no extras and is sent before finish(), so listeners learn of
			// the new card.
			Intent intent = new Intent();
			intent.setAction("com.addBankCardSuccess");
			//发送广播
			context.sendBroadcast(intent);
				getActivity().finish();
			}
		});

		return view;
	}

	@Override
	public void initData() {

	}

}
