/*
 * Builds a centered, short-duration Toast whose view is inflated from toast_textview with the
 * given tip; creatToast only returns it, and the caller must call show().
 */
package com.zalsavex.yiqi.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsavex.yiqi.R;

public class ToastView {
	
	private Context context;
	private LayoutInflater inflater;
	public ToastView(Context context, LayoutInflater inflater) {
		this.context = context;
		this.inflater = inflater;
	}
	public Toast creatToast(String tip,String colorStr, String textColor) {
		Toast mToast;
		// The Toast is created on the application context, while inflation uses the inflater
		// passed to the constructor.
		mToast = new Toast(context.getApplicationContext());
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.toast_textview, null);
		RelativeLayout relativeLayout = (RelativeLayout) layout.findViewById(R.id.rlyt_toast);
		TextView tvToastmsg = (TextView) layout.findViewById(R.id.toast_text);
		tvToastmsg.setText(tip);
		mToast.setView(layout);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.setDuration(Toast.LENGTH_SHORT);
		return mToast;
	}
	
}
