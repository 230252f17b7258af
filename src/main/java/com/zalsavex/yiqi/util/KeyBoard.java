/*
 * Helpers that hide the system soft keyboard through the InputMethodManager system service, either
 * for the window holding a given view or by toggling its current state.
 */
package com.zalsavex.yiqi.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoard {
	/**
	 * 
	 * @Description 系统自带的软键盘
	 * @param mcontext
	 * @param v
	 *            例如EditText
	 */
	public static void hideSystemKeyBoard(Context mcontext,View v) {
		InputMethodManager imm = (InputMethodManager) mcontext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		/* 隐藏键盘 */
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * 
	 * @Description 自带小键盘处于开启状态时，将其切换至关闭状态
	 * @param mcontext
	 */
	public static void closeBoard(Context mcontext) {
		InputMethodManager imm = (InputMethodManager) mcontext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard rather than forcing it shut, so the isActive check
		// skips the call when no view is active in the input method.
		if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
