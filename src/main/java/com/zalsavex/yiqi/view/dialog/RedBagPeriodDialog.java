/*
 * Shows a non-cancelable notice dialog that closes when either of two views is tapped, or from
 * code through dismiss().
 */
package com.zalsavex.yiqi.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.zalsavex.yiqi.R;

public class RedBagPeriodDialog {
	private AlertDialog ad;
	Context context;
	private ImageView iv_close;
	public RedBagPeriodDialog(Context context){
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		// Because the back key is ignored, the two views below are the only ways out inside the
		// dialog.
		ad.setCancelable(false);
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_redbag_period);
		iv_close = (ImageView) window.findViewById(R.id.iv_close);
		// A second tap target that closes the dialog, kept as a plain View since only its click is
		// used.
		View view_close = window.findViewById(R.id.view_close);
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
		view_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
	}
	public void dismiss() {
		ad.dismiss();
	}
}
