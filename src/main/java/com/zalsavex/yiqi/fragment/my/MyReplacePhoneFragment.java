package com.zalsavex.yiqi.fragment.my;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalsavex.yiqi.MyInformationActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * First step of changing the bound phone: the new number is typed here and handed to
 * MyPhoneNumberFragment (page 1), which texts it a code and submits it.
 */
public class MyReplacePhoneFragment extends BaseFragment implements View.OnClickListener {
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.ed_new_phone)
	private EditText ed_new_phone;
	@ViewInject(R.id.btn_replace_next)
	private Button btn_replace_next;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_myinfo_replace_phone, null);
		ViewUtils.inject(this, view);
		iv_back.setOnClickListener(this);
		btn_replace_next.setOnClickListener(this);
		return view;
	}

	@Override
	public void initData() {
		ed_new_phone.setText("");
	}

	@Override
	public void onClick(View v) {
		MyInformationActivity activity = (MyInformationActivity) getActivity();
		switch (v.getId()) {
		case R.id.iv_back:
			activity.showTab(0);
			break;
		case R.id.btn_replace_next:
			String phone = ed_new_phone.getText().toString().trim();
			if (!phone.matches("1\\d{10}")) {
				Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else if (phone.equals(cacheManager.getUserBean().getMobile())) {
				Toast.makeText(context, "新手机号与原手机号相同", Toast.LENGTH_SHORT).show();
			} else {
				((MyPhoneNumberFragment) activity.getFragment().get(1)).setIds(phone);
				activity.showTab(1);
			}
			break;
		}
	}
}
