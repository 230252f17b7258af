/*
 * Entry screen for withdrawing the balance, which arrives as the string arguments yqbNum and
 * ispwd. Choosing Alipay or bank card first checks ispwd and then a minimum balance. On success it
 * writes the chosen method into this fragment's arguments as "types" and switches
 * MyWithdrawalsActivity to tab 1. The record link opens the withdrawal history, and back closes
 * the activity.
 */
package com.zalsavex.yiqi.fragment.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsavex.yiqi.MyWithdrawalsActivity;
import com.zalsavex.yiqi.MyWithdrawalsRecordActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.view.dialog.ThreeBtnDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MyWithdrawalsBalanceFragment extends BaseFragment implements
		View.OnClickListener {
	@ViewInject(R.id.img_back)
	private ImageView img_back;
	@ViewInject(R.id.tv_withdrawal_record)
	private TextView tv_withdrawal_record;
	@ViewInject(R.id.lv_withdrawal_record)
	private ListView lv_withdrawal_record;
	@ViewInject(R.id.ll_withdrawal_alipay)
	private LinearLayout ll_withdrawal_alipay;
	@ViewInject(R.id.ll_withdrawal_bankcard)
	private LinearLayout ll_withdrawal_bankcard;

	private String yqbNum;
	private String ispwd;
	/**
	 * Cleared after the first successful switch to tab 1; on later visits the target fragment's
	 * setData is called before it is shown again.
	 */
	private boolean isFirst=true;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_withdrawal_balance, null);
		ViewUtils.inject(this, view);

		tv_withdrawal_record.setOnClickListener(this);
		img_back.setOnClickListener(this);
		ll_withdrawal_bankcard.setOnClickListener(this);
		ll_withdrawal_alipay.setOnClickListener(this);
		// 获取传递过来的余额
		Bundle bundle = getArguments();
		yqbNum = bundle.getString("yqbNum");
		// ispwd "0" routes either option to tab 3 and "1" to the balance checks; any other value
		// makes both options do nothing.
		ispwd = bundle.getString("ispwd");
		return view;
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_withdrawal_record: // 跳转至提现记录
			Intent intent = new Intent(getActivity(),
					MyWithdrawalsRecordActivity.class);
			startActivity(intent);
			break;
		case R.id.img_back: // 关闭当前页面
			getActivity().finish();
			break;
		case R.id.ll_withdrawal_alipay: // 跳转至支付宝提现界面
			if (ispwd.equals("0")) {
				MyWithdrawalsActivity activity = (MyWithdrawalsActivity) getActivity();
				activity.showTab(3);
			} else if (ispwd.equals("1")) {
				// yqbNum is parsed on each tap. For example, "25.5" fails this 30 minimum but
				// passes the 10 minimum for bank card, and a non-numeric value throws
				// NumberFormatException.
				if (Double.parseDouble(yqbNum) >= 30) {
					// Stored in this fragment's own arguments bundle: "1" for Alipay, "2" for bank
					// card.
					getArguments().putString("types", "1");
					
					MyWithdrawalsActivity activity = (MyWithdrawalsActivity) getActivity();
					if(!isFirst){
						MyWithdrawalsFragment withdrawalsFragment = (MyWithdrawalsFragment) activity.getFragment().get(1);
						withdrawalsFragment.setData();
					}
					activity.showTab(1);
					isFirst=false;
				}else{
					// Below the minimum, a ThreeBtnDialog is built with a title, a message and a
					// confirm button that dismisses it.
					final ThreeBtnDialog ad = new ThreeBtnDialog(context);
					ad.setTitle("友情提示");
					ad.setMessage("余额低于30元，不能进行提现！");
					ad.setNegativeButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ad.dismiss();
						}
					});
				}
			}
			break;

		case R.id.ll_withdrawal_bankcard: // 跳转至银行卡提现界面
			if (ispwd.equals("0")) {
				MyWithdrawalsActivity activity = (MyWithdrawalsActivity) getActivity();
				activity.showTab(3);
			} else if (ispwd.equals("1")) {
				// Bank card needs only 10, against 30 for Alipay.
				if(Double.parseDouble(yqbNum)>=10){
					getArguments().putString("types", "2");
					MyWithdrawalsActivity activity = (MyWithdrawalsActivity) getActivity();
					if(!isFirst){
						MyWithdrawalsFragment withdrawalsFragment = (MyWithdrawalsFragment) activity.getFragment().get(1);
						withdrawalsFragment.setData();
					}
					activity.showTab(1);
					isFirst=false;
				}else{
					final ThreeBtnDialog ad = new ThreeBtnDialog(context);
					ad.setTitle("友情提示");
					ad.setMessage("余额低于10元，不能进行提现！");
					ad.setNegativeButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ad.dismiss();
						}
					});
				}
			}
		}
	}
}
