/*
 * Shows a form dialog with name and phone inputs and two action views, and opens the soft
 * keyboard. The caller wires the left and right listeners, reads the trimmed input through the
 * getters, and calls dismiss(). The dialog is not cancelable, so it closes only from code.
 */
package com.zalsavex.yiqi.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsavex.yiqi.R;

public class MyWelfareReleaseDialog {
	AlertDialog ad;
	private EditText et_name,et_phone;
	private TextView tv_close,tv_ok;
	Context context;
	public MyWelfareReleaseDialog(Context context){
		this.context=context;
		ad = new AlertDialog.Builder(context).create();
		// The back key and outside touches do nothing, so a listener has to call dismiss().
		ad.setCancelable(false);
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_mywelfare_release);
        // AlertDialog blocks the soft keyboard for its window, and clearing these flags lets the
        // inputs in the custom layout raise it.
        ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);  
        // Asks for the keyboard to be shown as soon as the window gets focus.
        ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);  
        et_name=(EditText) window.findViewById(R.id.et_name);
        et_phone=(EditText) window.findViewById(R.id.et_phone);
        tv_close=(TextView) window.findViewById(R.id.tv_close);
        tv_ok=(TextView) window.findViewById(R.id.tv_ok);
	}
	public void setLeftListener(View.OnClickListener listener){
		tv_close.setOnClickListener(listener);
	}
	public void setRightListener(View.OnClickListener listener){
		tv_ok.setOnClickListener(listener);
	}
	/**
	 * Trimming means input made only of whitespace comes back as an empty string.
	 */
	public String getName() {
		return et_name.getText().toString().trim();
	}
	public String getPhone() {
		return et_phone.getText().toString().trim();
	}
	public void dismiss(){
		ad.dismiss();
	}

}
