/*
 * Confirmation screen for a submitted payment application. initView reads "money", "channel" and
 * "payStr" from the fragment arguments, fills the title and amount, and maps payStr to a
 * payment-method label; the next button finishes the host activity.
 */
package com.zalsavex.yiqi.fragment.pay;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ApplyPaySuccessFragment extends BaseFragment {
	
	@ViewInject(R.id.btn_next)
	private Button btn_next;
	@ViewInject(R.id.tv_pay_success_title)
	private TextView tv_pay_success_title;
	@ViewInject(R.id.tv_pay_success_money)
	private TextView tv_pay_success_money;
	@ViewInject(R.id.tv_pay_success_way)
	private TextView tv_pay_success_way;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_apply_pay_success, null);
		ViewUtils.inject(this, view);
		
		btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// A missing arguments bundle or a null payStr throws and is silently ignored, leaving any
		// later labels as the layout set them.
		try {
			tv_pay_success_money.setText("¥ "+getArguments().getString("money"));
			tv_pay_success_title.setText(getArguments().getString("channel")+"申请已提交");
			String payStr = getArguments().getString("payStr");
			// "1" is balance and "2" and "3" are single external channels; "1,2" and "1,3" combine
			// balance with one of them. Any other code leaves the label unchanged.
			if(payStr.equals("1")){
				tv_pay_success_way.setText("余额");
			}else if(payStr.equals("2")){
				tv_pay_success_way.setText("支付宝");
			}else if(payStr.equals("3")){
				tv_pay_success_way.setText("微信");
			}else if(payStr.equals("1,2")){
				tv_pay_success_way.setText("余额+支付宝");
			}else if(payStr.equals("1,3")){
				tv_pay_success_way.setText("余额+微信");
			}
		} catch (Exception e) {
			
		}
		return view;
	}

	@Override
	public void initData() {
		
	}

}
