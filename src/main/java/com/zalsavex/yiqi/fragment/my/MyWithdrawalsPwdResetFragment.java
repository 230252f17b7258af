/*
 * Withdrawal-password menu with two states, told apart only by the title text: the first shows the
 * reset row, the second shows the remember and forget rows. The reset row moves to the second
 * state, and remember and forget switch MyWithdrawalsActivity to tab 7 and tab 6. Back steps from
 * the second state to the first before leaving.
 */
package com.zalsavex.yiqi.fragment.my;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.MyWithdrawalsActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MyWithdrawalsPwdResetFragment extends BaseFragment implements View.OnClickListener{

	@ViewInject(R.id.img_back)
	private ImageView img_back;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.rl_pwd_reset)
	private RelativeLayout rl_pwd_reset;
	@ViewInject(R.id.rl_pwd_remember)
	private RelativeLayout rl_pwd_remember;
	@ViewInject(R.id.rl_pwd_forget)
	private RelativeLayout rl_pwd_forget;

	private String setting;
	
	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_withdrawals_pwd_reset, null);
		ViewUtils.inject(this, view);
		
		img_back.setOnClickListener(this);
		rl_pwd_reset.setOnClickListener(this);
		rl_pwd_remember.setOnClickListener(this);
		rl_pwd_forget.setOnClickListener(this);
		// A non-empty setting makes back in the first state finish the activity instead of
		// returning to tab 0.
		setting = getArguments().getString("setting");
		return view;
	}

	@Override
	public void initData() {
		// Every initData resets the screen to the first state.
		tv_title.setText("提现密码");
		rl_pwd_reset.setVisibility(View.VISIBLE);
		rl_pwd_remember.setVisibility(View.GONE);
		rl_pwd_forget.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		MyWithdrawalsActivity activity = (MyWithdrawalsActivity) getActivity();
		switch (v.getId()) {
		case R.id.img_back:
			// The title string is the state flag, so the texts set in initData and in the reset
			// branch must match these comparisons exactly; any other title makes back do nothing.
			String title = tv_title.getText().toString();
			if (title.equals("提现密码")) {
				 if(TextUtils.isEmpty(setting)){
					 // 显示第一个界面
					 activity.showTab(0);
				 }else{
					 activity.finish();
				 }
			}else if(title.equals("密码设置")){
				tv_title.setText("提现密码");
				rl_pwd_reset.setVisibility(View.VISIBLE);
				rl_pwd_remember.setVisibility(View.GONE);
				rl_pwd_forget.setVisibility(View.GONE);
			}
			break;
		case R.id.rl_pwd_reset:
			tv_title.setText("密码设置");
			rl_pwd_reset.setVisibility(View.GONE);
			rl_pwd_remember.setVisibility(View.VISIBLE);;
			rl_pwd_forget.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_pwd_remember:
			activity.showTab(7);
			break;
		case R.id.rl_pwd_forget:
			activity.showTab(6);
			break;
		}
		
	}

}
