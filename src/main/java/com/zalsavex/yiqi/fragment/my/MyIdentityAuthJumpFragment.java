/*
 * Provides one reusable text-edit screen for the position, company and email fields of the
 * authentication form. setData stores a type code, the current text, a hint and a title and
 * applies them to the views; initData applies them again when the view is set up. Confirming trims
 * the text, writes it into the form fragment at index 0 of the host activity's list, clears the
 * field and switches back to tab 0, and an email must pass EmailUtils validation first.
 */
package com.zalsavex.yiqi.fragment.my;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsavex.yiqi.MyIdentityAuthActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.util.EmailUtils;
import com.zalsavex.yiqi.util.KeyBoard;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MyIdentityAuthJumpFragment extends BaseFragment implements OnClickListener{

	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	@ViewInject(R.id.iv_right)
	private ImageView iv_right;
	@ViewInject(R.id.et_info)
	private EditText et_info;
	@ViewInject(R.id.iv_info_del)
	private ImageView iv_info_del;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	
	/**
	 * "1" means position, "2" company and "3" email; for any other code, confirming only clears
	 * the field and returns.
	 */
	private String type = "";
	private String etStr = "";
	private String hintStr = "";
	private String titleStr = "";
	
	@Override
	public View initView() {
		view = View.inflate(context,R.layout.frag_info_jump, null);
		ViewUtils.inject(this,view);
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		iv_info_del.setOnClickListener(this);
		return view;
	}

	@Override
	public void initData() {
		tv_title.setText(titleStr);
		et_info.setHint(hintStr);
		et_info.setText(etStr);
	}
	public void setData(String type,String etStr,String hintStr,String titleStr) {
		this.etStr=etStr;
		this.type=type;
		this.hintStr = hintStr;
		this.titleStr = titleStr;
		// The fields keep the values for initData; if the views are not injected yet, the
		// resulting exception is swallowed.
		try {
			tv_title.setText(titleStr);
			et_info.setHint(hintStr);
			et_info.setText(etStr);
		} catch (Exception e) {
		}
	}
	@Override
	public void onClick(View v) {
		KeyBoard.hideSystemKeyBoard(getActivity(), et_info);//隐藏键盘
		MyIdentityAuthActivity authActivity = (MyIdentityAuthActivity)getActivity();
		switch (v.getId()) {
		case 	R.id.iv_info_del:
			et_info.setText("");
			break;
		case R.id.iv_left:
			et_info.setText("");
			// Cancelling drops the text and returns without writing anything back to the form.
			etStr = "";
			authActivity.showTab(0);
			break;
		case R.id.iv_right:
			String saveStr = et_info.getText().toString().trim();
			if(type.equals("1")){//职位
				MyIdentityAuthFragment myIdentityAuthFragment = (MyIdentityAuthFragment)authActivity.getFragment().get(0);
				myIdentityAuthFragment.setDuty(saveStr);
			}else if (type.equals("2")) {//公司
				MyIdentityAuthFragment myIdentityAuthFragment = (MyIdentityAuthFragment)authActivity.getFragment().get(0);
				myIdentityAuthFragment.setCompany(saveStr);
			}else if(type.equals("3")){//邮箱
				if(!EmailUtils.emailValidation(saveStr)){
					Toast.makeText(getActivity(), "邮箱格式不正确！", Toast.LENGTH_SHORT).show();
					// An invalid email leaves this screen open with the typed text so it can be
					// corrected.
					break;
				}else{
					MyIdentityAuthFragment myIdentityAuthFragment = (MyIdentityAuthFragment)authActivity.getFragment().get(0);
					myIdentityAuthFragment.setEmail(saveStr);
				}
			}
			// The field is cleared after saving so the next setData starts from its own text.
			et_info.setText("");
			authActivity.showTab(0);
			break;
		}
	}
}
