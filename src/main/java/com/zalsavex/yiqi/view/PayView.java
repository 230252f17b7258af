/*
 * A popup window holding the pay password field, an error line, a forget-password text and a
 * cancel image. A TextWatcher on the field calls the OnPasswordInputFinish whenever the text
 * reaches PASSWORD_LENGTH characters. The caller then reads getStrPassword, and for a retry may
 * show setErrorPrompt and clear the field with setPayView. The cancel and forget views are handed
 * out for the caller to wire up.
 */
package com.zalsavex.yiqi.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.callback.OnPasswordInputFinish;

/**
 * A bottom sheet asking for the six-digit pay password. When the sixth digit is typed the
 * OnPasswordInputFinish is told; getStrPassword() then gives the digits and setPayView() clears
 * them for another try.
 */
public class PayView extends PopupWindow {
	public static final int PASSWORD_LENGTH = 6;
	private final EditText etPassword;
	private final TextView tvError, tvForget;
	private final ImageView ivCancel;
	/**
	 * Null until setOnFinishInput is called, so a full password typed before then goes unreported.
	 */
	private OnPasswordInputFinish onFinishInput;

	public PayView(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.pay_view, null);
		etPassword = (EditText) view.findViewById(R.id.et_pay_password);
		tvError = (TextView) view.findViewById(R.id.tv_pay_error);
		tvForget = (TextView) view.findViewById(R.id.tv_pay_forget);
		ivCancel = (ImageView) view.findViewById(R.id.iv_pay_cancel);
		etPassword.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Checks after every change, so the callback fires each time the length is exactly
				// 6, for example on the sixth digit. It does not fire when setPayView empties the
				// field to 0.
				if (s.length() == PASSWORD_LENGTH && onFinishInput != null) onFinishInput.inputFinish();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.PopupAnimation);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
	}

	public void setOnFinishInput(OnPasswordInputFinish onFinishInput) {
		this.onFinishInput = onFinishInput;
	}

	public String getStrPassword() {
		return etPassword.getText().toString();
	}

	/** Clears the typed digits. */
	public void setPayView() {
		etPassword.setText("");
	}

	public void setErrorPrompt(String text) {
		tvError.setText(text);
		// Null or empty text hides the error line entirely instead of leaving a blank row.
		tvError.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public ImageView getCancelImageView() {
		return ivCancel;
	}

	public TextView getForgetTextView() {
		return tvForget;
	}
}
