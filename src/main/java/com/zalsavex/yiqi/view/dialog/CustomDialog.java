/*
 * A dialog built through its Builder. The setters only store texts and listeners, and create
 * inflates the layout, fills it and wires each clickable view through bind. The type passed to
 * create decides whether the text field or the negative button shows, while the positive button
 * and close image are always wired. A tapped view with no listener closes the dialog. A view with
 * a listener passes it the dialog and a DialogInterface.BUTTON_* value, and that listener must
 * dismiss the dialog itself.
 */
package com.zalsavex.yiqi.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavex.yiqi.R;

/**
 * A dialog with a title, a message, a close image and either two buttons (two_btn) or one button
 * under a text field (one_btn_edt, the field is Builder.editText). Each button hands the dialog
 * and its DialogInterface.BUTTON_* value to its listener; the dialog stays open until a listener
 * dismisses it.
 */
public class CustomDialog extends Dialog {
	public static final int two_btn = 0;
	public static final int one_btn_edt = 1;

	public CustomDialog(Context context) {
		super(context, R.style.Dialog);
	}

	public static class Builder {
		private final Context context;
		private String title, message, positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener, offImgListener;
		/**
		 * Null until create runs and replaced by each later create, so this field and img_off
		 * belong to the most recently built dialog.
		 */
		public EditText editText;
		/** The close image, there once create has run. */
		public ImageView img_off;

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

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public Builder setOffImg(DialogInterface.OnClickListener listener) {
			offImgListener = listener;
			return this;
		}

		/**
		 * Each call builds a new dialog from the stored values, so one Builder can create several
		 * dialogs.
		 */
		public CustomDialog create(int type) {
			final CustomDialog dialog = new CustomDialog(context);
			// Must come before setContentView, since window features cannot be requested after
			// content is set.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
			((TextView) layout.findViewById(R.id.tv_dialog_title)).setText(title);
			((TextView) layout.findViewById(R.id.tv_dialog_message)).setText(message);
			editText = (EditText) layout.findViewById(R.id.et_dialog);
			editText.setVisibility(type == one_btn_edt ? View.VISIBLE : View.GONE);
			img_off = (ImageView) layout.findViewById(R.id.iv_dialog_off);
			// The close image reports BUTTON_NEUTRAL to its listener.
			bind(dialog, img_off, offImgListener, DialogInterface.BUTTON_NEUTRAL);
			Button positive = (Button) layout.findViewById(R.id.btn_dialog_positive);
			positive.setText(positiveText);
			bind(dialog, positive, positiveListener, DialogInterface.BUTTON_POSITIVE);
			Button negative = (Button) layout.findViewById(R.id.btn_dialog_negative);
			negative.setText(negativeText);
			// Shown only for two_btn with a label, so one_btn_edt always hides it.
			negative.setVisibility(type == two_btn && negativeText != null ? View.VISIBLE : View.GONE);
			bind(dialog, negative, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private static void bind(final CustomDialog dialog, View view, final DialogInterface.OnClickListener l, final int which) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener replaces the default dismiss rather than running alongside it.
					if (l != null) l.onClick(dialog, which);
					else dialog.dismiss();
				}
			});
		}
	}
}
