/*
 * Edits a single field of the welfare release form. setData or initData maps a field code from "1"
 * to "9" to a title and an input type and fills in the current text. On confirm, the trimmed text
 * is handed back to the first fragment of ReleaseWelfareActivity through its setData, and tab 0 is
 * shown again. Back returns to tab 0 without handing anything back, and both buttons hide the
 * keyboard first.
 */
package com.zalsavex.yiqi.fragment.searchjob;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReleaseWelfareActivity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.util.KeyBoard;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ReleaseWelfareJumpFragment extends BaseFragment implements View.OnClickListener{

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_ok)
	private TextView tv_ok;
	@ViewInject(R.id.et_text)
	private EditText et_text;

	/**
	 * Field code "1" to "9". Any other value leaves the title and input type as they were, and the
	 * code is passed back unchanged on confirm.
	 */
	private String types;
	/**
	 * Text to pre-fill. setText with null simply shows an empty field.
	 */
	private String text;
	
	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_release_welfare_jump, null);
		ViewUtils.inject(this, view);
		
		iv_back.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		return view;
	}

	@Override
	public void initData() {
		// Applies the same mapping as setData, using the stored fields. types must already be set
		// by setData, or the equals call throws. Here codes "5" to "7" get TYPE_CLASS_NUMBER,
		// while setData gives them TYPE_CLASS_PHONE.
		et_text.setMinLines(5);
		if(types.equals("1")){
			tv_title.setText("福利名称");
			et_text.setInputType(InputType.TYPE_CLASS_TEXT);
		}else if(types.equals("2")){
			tv_title.setText("广告语");
			et_text.setInputType(InputType.TYPE_CLASS_TEXT);
		}else if(types.equals("3")){
			tv_title.setText("商户名称");
			et_text.setInputType(InputType.TYPE_CLASS_TEXT);
		}else if(types.equals("4")){
			tv_title.setText("福利规则");
			et_text.setInputType(InputType.TYPE_CLASS_TEXT);
		}else if(types.equals("5")){
			tv_title.setText("福利金额");
			et_text.setInputType(InputType.TYPE_CLASS_NUMBER);
		}else if(types.equals("6")){
			tv_title.setText("福利人数");
			et_text.setInputType(InputType.TYPE_CLASS_NUMBER);
		}else if(types.equals("7")){
			tv_title.setText("每人限领");
			et_text.setInputType(InputType.TYPE_CLASS_NUMBER);
		}else if(types.equals("8")){
			tv_title.setText("详细地址");
			et_text.setInputType(InputType.TYPE_CLASS_TEXT);
		}else if(types.equals("9")){
			tv_title.setText("联系电话");
			et_text.setInputType(InputType.TYPE_CLASS_PHONE);
		}
		et_text.setText(text);
	}

	/**
	 * Stores the values before touching any view. If the views are not injected yet, the exception
	 * is swallowed and initData later applies the stored values.
	 */
	public void setData(String types,String text) {
		this.types = types;
		this.text = text;
		try {
			et_text.setMinLines(5);
			if(types.equals("1")){
				tv_title.setText("福利名称");
				et_text.setInputType(InputType.TYPE_CLASS_TEXT);
			}else if(types.equals("2")){
				tv_title.setText("广告语");
				et_text.setInputType(InputType.TYPE_CLASS_TEXT);
			}else if(types.equals("3")){
				tv_title.setText("商户名称");
				et_text.setInputType(InputType.TYPE_CLASS_TEXT);
			}else if(types.equals("4")){
				tv_title.setText("福利规则");
				et_text.setInputType(InputType.TYPE_CLASS_TEXT);
			}else if(types.equals("5")){
				tv_title.setText("福利金额");
				et_text.setInputType(InputType.TYPE_CLASS_PHONE);
			}else if(types.equals("6")){
				tv_title.setText("福利人数");
				et_text.setInputType(InputType.TYPE_CLASS_PHONE);
			}else if(types.equals("7")){
				tv_title.setText("每人限领");
				et_text.setInputType(InputType.TYPE_CLASS_PHONE);
			}else if(types.equals("8")){
				tv_title.setText("详细地址");
				et_text.setInputType(InputType.TYPE_CLASS_TEXT);
			}else if(types.equals("9")){
				tv_title.setText("联系电话");
				et_text.setInputType(InputType.TYPE_CLASS_PHONE);
			}
			et_text.setText(text);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		// The host activity must be a ReleaseWelfareActivity whose fragment list has a
		// ReleaseWelfareFragment at index 0, otherwise the casts throw.
		ReleaseWelfareActivity re = (ReleaseWelfareActivity)getActivity();
		ReleaseWelfareFragment rwf = (ReleaseWelfareFragment)re.getFragment().get(0);
		
		// Runs before the switch, so the keyboard is hidden for both back and confirm.
		KeyBoard.hideSystemKeyBoard(getActivity(), et_text);
		
		switch (v.getId()) {
		case R.id.iv_back:
			re.showTab(0);
			break;
		case R.id.tv_ok:
			String te = et_text.getText().toString().trim();
			// Sends back the same field code, so the form knows which field the text belongs to.
			rwf.setData(types, te);
			re.showTab(0);
			break;
		}
	}
}
