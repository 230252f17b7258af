package com.zalsavex.yiqi.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalsavex.yiqi.R;

/**
 * Shown when the make-a-wish screen opens: how a wish is made and paid for. Shown on construction; the close icon dismisses it.
 */
public class MakeAWishDialog {
	AlertDialog ad;
	public MakeAWishDialog(Context context){
		ad = new AlertDialog.Builder(context).create();
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_fitness_tishi);
		((TextView) window.findViewById(R.id.tv_message)).setText(R.string.p2_tishi_make_wish);
		window.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
	}
}
