/*
 * Checks the typed number, gives it to page 1 with setIds, then switches to that page; back
 * returns to the profile on page 0.
 */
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
 * 更换手机号: takes the new number and hands it to MyPhoneNumberFragment (page 1), which sends and
 * checks the code.
 */
public class MyReplacePhoneFragment extends BaseFragment implements View.OnClickListener {
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.ed_replace_phone)
	private EditText ed_replace_phone;
	@ViewInject(R.id.btn_replace_phone_next)
	private Button btn_replace_phone_next;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_myinfo_replace_phone, null);
		ViewUtils.inject(this, view);
		iv_back.setOnClickListener(this);
		btn_replace_phone_next.setOnClickListener(this);
		return view;
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		MyInformationActivity activity = (MyInformationActivity) getActivity();
		switch (v.getId()) {
		case R.id.iv_back:
			activity.showTab(0);
			break;
		case R.id.btn_replace_phone_next:
			// The check below needs the whole trimmed text to be 1 followed by ten digits. Inner
			// spaces, a country prefix or only ten digits are rejected with the toast.
			String phone = ed_replace_phone.getText().toString().trim();
			// MyPhoneNumberFragment cuts the number into 3, 5 and 3 digits.
			if (!phone.matches("1\\d{10}")) {
				Toast.makeText(getActivity(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				// break leaves the switch, so page 1 is neither given the number nor shown.
				break;
			}
			MyPhoneNumberFragment fragment = (MyPhoneNumberFragment) activity.getFragment().get(1);
			// The number is handed over before the switch, so page 1 already has it when it
			// appears.
			fragment.setIds(phone);
			activity.showTab(1);
			break;
		}
	}
}
