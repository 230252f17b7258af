/*
 * Shows a non-cancelable dialog for entering an address and choosing a time, with ok and not
 * buttons. Nothing is built until showDialog, which creates the dialog, opens the keyboard and
 * wires three caller listeners. After that, the getters, setTime and dissmiss work on the views it
 * found.
 */
package com.zalsavex.yiqi.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zalsavex.yiqi.R;

public class ReceivedResumAddDialog {
	private AlertDialog ad;
	Context context;
	private TextView tv_select,et_address;

	/**
	 * Only stores the context. The views stay null until showDialog runs, so every other method
	 * needs showDialog called first.
	 */
	public ReceivedResumAddDialog(Context context) {
		this.context = context;
	}

	/**
	 * listener1 goes to the time view, listener2 to ok and listener3 to not. Each call creates a
	 * new dialog and replaces ad, so dissmiss reaches only the latest one.
	 */
	public void showDialog(View.OnClickListener listener1,View.OnClickListener listener2,View.OnClickListener listener3) {
		ad = new AlertDialog.Builder(context).create();
		ad.setCancelable(false);
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_received_resum_add);
		// Lets the keyboard open for the address field; otherwise AlertDialog would keep it
		// hidden.
		ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);  
        ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);  
		tv_select = (TextView) window.findViewById(R.id.tv_select);
		et_address = (TextView) window.findViewById(R.id.et_address);
		Button btn_ok = (Button) window.findViewById(R.id.btn_ok);
		Button btn_not = (Button) window.findViewById(R.id.btn_not);
		
		tv_select.setOnClickListener(listener1);
		btn_ok.setOnClickListener(listener2);
		btn_not.setOnClickListener(listener3);
	}
	public String getAddress() {
		return et_address.getText().toString().trim();
	}
	public String getTime() {
		return tv_select.getText().toString().trim();
	}
	/**
	 * Lets the caller write the chosen time into the view, which getTime later reads back trimmed.
	 */
	public void setTime(String str) {
		tv_select.setText(str);
	}
	public void dissmiss() {
		ad.dismiss();
	}
}
