package com.zalsavex.yiqi.view.dialog;

import android.content.Context;

/**
 * The text-input form of CustomDialog: its builder's create(CustomDialog.one_btn_edt) shows a
 * field (Builder.editText) under the title, with one button and the close image.
 */
public class EditTextDialog extends CustomDialog {

	public EditTextDialog(Context context) {
		super(context);
	}

	public static class Builder extends CustomDialog.Builder {
		public Builder(Context context) {
			super(context);
		}
	}
}
