package com.zalsavex.yiqi.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes: the activity's visible area shrinks by more than a
 * quarter of its content height while the keyboard is up.
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

	public interface KeyBoardListener {
		void onKeyboardChange(boolean isShow, int keyboardHeight);
	}

	private final View contentView;
	private KeyBoardListener keyBoardListener;
	private boolean showing;

	public KeyboardChangeListener(Activity activity) {
		contentView = activity.findViewById(android.R.id.content);
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
		this.keyBoardListener = keyBoardListener;
	}

	@Override
	public void onGlobalLayout() {
		Rect visible = new Rect();
		contentView.getWindowVisibleDisplayFrame(visible);
		int total = contentView.getRootView().getHeight();
		int keyboardHeight = total - visible.bottom;
		boolean show = keyboardHeight > total / 4;
		if (show != showing) {
			showing = show;
			if (keyBoardListener != null) {
				keyBoardListener.onKeyboardChange(show, show ? keyboardHeight : 0);
			}
		}
	}
}
