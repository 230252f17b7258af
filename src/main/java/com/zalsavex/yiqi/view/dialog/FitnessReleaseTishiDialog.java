package com.zalsavex.yiqi.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalsavex.yiqi.R;

/**
 * Shown after a post to the gym's wall: what a post earns. Shown on construction; the close icon dismisses it.
 */
public class FitnessReleaseTishiDialog {
	AlertDialog ad;
	public FitnessReleaseTishiDialog(Context context){
		ad = new AlertDialog.Builder(context).create();
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_fitness_tishi);
		((TextView) window.findViewById(R.id.tv_message)).setText(R.string.p2_tishi_release);
		window.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
	}
}
