/*
 * Two-button dialog that the back key cannot cancel, shown as soon as it is constructed, with a
 * title, message and close icon taken from layout_twodialog. Buttons are created in code and added
 * to buttonLayout, so their order depends on the order of the setPositiveButton and
 * setNegativeButton calls. Nothing here closes the dialog on a click, so the caller's listeners
 * are where dismiss gets called.
 */
package com.zalsavex.yiqi.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.R;

/**
 * 常用的两个按钮的样式dialog
 * 
 */
public class TwoBtnDialog{
	AlertDialog ad;
	Context context;
	TextView titleView;
	TextView messageView;
	LinearLayout buttonLayout;
	ImageView close;
	private RelativeLayout rl_close;

	public TwoBtnDialog(Context context) {
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		ad.setCancelable(false);// 不能通过返回键取消
		// Shown before the content view is set, so the window's layout replaces the AlertDialog
		// default before the views are looked up.
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.layout_twodialog);
		titleView = (TextView) window.findViewById(R.id.title);
		messageView = (TextView) window.findViewById(R.id.message);
		buttonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);
		close = (ImageView) window.findViewById(R.id.close);
		rl_close = (RelativeLayout) window.findViewById(R.id.rl_close);
	}

	public void setTitle(String title) {
		// An empty title hides the title view, and nothing here makes it visible again.
		if (TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
		}
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}
	
	public void setClose(View.OnClickListener listener) {
		close.setOnClickListener(listener);
	}
	
	/**
	 * Hides the whole close area, not just the icon.
	 */
	public void setImagevisibility() {
		rl_close.setVisibility(View.GONE);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		Button button = new Button(context);

		// Zero width with weight 1 makes every button take an equal share of the row.
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.weight = 1;
		button.setLayoutParams(buttonParams);
		button.setBackgroundResource(R.drawable.shape_dialog_left_btn);
		button.setText(text);
		button.setTextColor(Color.rgb(23, 134, 254));
		button.setTextSize(16);
		button.setOnClickListener(listener);
		buttonLayout.addView(button);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		Button button = new Button(context);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.weight = 1;
		button.setLayoutParams(buttonParams);
		button.setBackgroundResource(R.drawable.shape_dialog_right_btn);
		button.setText(text);
		button.setTextColor(Color.rgb(23, 134, 254));
		button.setTextSize(16);
		button.setOnClickListener(listener);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(1,
				LinearLayout.LayoutParams.MATCH_PARENT);
		View view = new View(context);
		view.setLayoutParams(params2);
		view.setBackgroundColor(Color.rgb(220, 220, 220));
		// If a button is already present, normally the positive one at index 0, a 1-pixel grey
		// divider goes to index 1 and this button to index 2. If this is called first, the button
		// is added alone with no divider, and a later positive button lands after it.
		if (buttonLayout.getChildCount() > 0) {
			button.setLayoutParams(buttonParams);
			buttonLayout.addView(view, 1);
			buttonLayout.addView(button, 2);
		} else {
			button.setLayoutParams(buttonParams);
			buttonLayout.addView(button);
		}
	}
	public void dismiss(){
		ad.dismiss();
	}
}
