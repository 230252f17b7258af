/*
 * Shows the result screen after a withdrawal. The bank label and amount are stored by setData and
 * drawn either right away or later by initData, so setData may be called before or after the views
 * are injected. Tapping the confirm view broadcasts the amount and finishes the host activity.
 */
package com.zalsavex.yiqi.fragment.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MyWithdrawalsSuccessFragment extends BaseFragment implements View.OnClickListener{

	@ViewInject(R.id.tv_withdrawals_success)
	private TextView tv_withdrawals_success;
	@ViewInject(R.id.tv_withdrawal_fee)
	private TextView tv_withdrawal_fee;
	@ViewInject(R.id.tv_bank_name)
	private TextView tv_bank_name;
	@ViewInject(R.id.tv_withdrawal_value)
	private TextView tv_withdrawal_value;
	private String bankName;
	private String bankNum;
	private String money;
	@Override
	public View initView() {
		view = View.inflate(context,R.layout.frag_withdrawals_success, null);
		ViewUtils.inject(this, view);
		tv_withdrawals_success.setOnClickListener(this);
		return view;
	}

	@Override
	public void initData() {
		try {
			// A bank label is built only when both parts are present, e.g. bankName "X" and
			// bankNum "1234" give "X（尾号1234）"; otherwise the fixed fallback label is shown.
			if(!TextUtils.isEmpty(bankName)&&!TextUtils.isEmpty(bankNum)){
				tv_bank_name.setText(bankName+"（尾号"+bankNum+"）");
			}else{
				tv_bank_name.setText("支付宝");
			}
			tv_withdrawal_value.setText(money);
		} catch (Exception e) {
			tv_bank_name.setText("支付宝");
		}
	}
	public void setData(String bankName,String money,String bankNum){
		this.bankName=bankName;
		this.money=money;
		this.bankNum=bankNum;
		// If setData runs before initView, the views are still null and setText throws; the
		// exception is swallowed but the fields are kept, so initData renders them later.
		try {
			tv_bank_name.setText(bankName+"（尾号"+bankNum+"）");
			tv_withdrawal_value.setText(money);
		} catch (Exception e1) {
			try {
				tv_bank_name.setText("支付宝");
			} catch (Exception e) {
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_withdrawals_success:
			Intent intent = new Intent();
			// Receivers registered for this action get the amount string in the "money" extra.
			intent.setAction("com.withdrawalsSuccess");
			intent.putExtra("money", money);
			context.sendBroadcast(intent);
			getActivity().finish();
			break;

		default:
			break;
		}
		
	}

}
