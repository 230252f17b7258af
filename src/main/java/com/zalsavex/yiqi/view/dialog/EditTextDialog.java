package com.zalsavex.yiqi.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavex.yiqi.R;

/**
 * A dialog with a title, an optional message, one text field, one button and a close mark. The
 * caller reads the typed text from the builder's editText in the button's listener.
 */
public class EditTextDialog extends Dialog {

	public EditTextDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private String positiveText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener offListener;
		public EditText editText;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setOffImg(DialogInterface.OnClickListener listener) {
			offListener = listener;
			return this;
		}

		/** style is the CustomDialog form that the caller asks for; this dialog has the one-button form only. */
		public EditTextDialog create(int style) {
			final EditTextDialog dialog = new EditTextDialog(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_edit_text, null);
			((TextView) layout.findViewById(R.id.tv_edit_dialog_title)).setText(title);
			TextView tv_message = (TextView) layout.findViewById(R.id.tv_edit_dialog_message);
			tv_message.setText(message);
			tv_message.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
			editText = (EditText) layout.findViewById(R.id.et_edit_dialog);
			Button btn_ok = (Button) layout.findViewById(R.id.btn_edit_dialog_ok);
			btn_ok.setText(positiveText);
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (positiveListener != null) {
						positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				}
			});
			ImageView iv_off = (ImageView) layout.findViewById(R.id.iv_edit_dialog_off);
			iv_off.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (offListener != null) {
						offListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
