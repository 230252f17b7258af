/*
 * Inflates the reward layout, fills in the amount and the message, and shows it in a PopupWindow
 * centred over the parent view. dissmiss closes the last popup shown.
 */
package com.zalsavex.yiqi.view.gifview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalsavex.yiqi.R;

/**
 * The reward popup: the amount won, a message and a button that runs the caller's listener.
 */
public class PopGifView {
	/**
	 * Holds only the latest popup. A second showPopWindows call replaces it, and dissmiss then
	 * closes only that one.
	 */
	private PopupWindow popupWindow;

	public void showPopWindows(Context context, View parent, String money, boolean outsideTouchable, String message,
			View.OnClickListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.pop_gif_view, null);
		((TextView) view.findViewById(R.id.tv_money)).setText(money);
		((TextView) view.findViewById(R.id.tv_message)).setText(message);
		view.findViewById(R.id.btn_ok).setOnClickListener(listener);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(outsideTouchable);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public void dissmiss() {
		// This is null before the first showPopWindows call, so calling dissmiss first does
		// nothing.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
}
