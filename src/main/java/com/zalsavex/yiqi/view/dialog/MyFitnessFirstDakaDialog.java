package com.zalsavex.yiqi.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalsavex.yiqi.R;

/**
 * Shown on the first visit to the check-in calendar: how daily check-ins and their red bags work. Shown on construction; the close icon dismisses it.
 */
public class MyFitnessFirstDakaDialog {
	AlertDialog ad;
	public MyFitnessFirstDakaDialog(Context context){
		ad = new AlertDialog.Builder(context).create();
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_fitness_tishi);
		((TextView) window.findViewById(R.id.tv_message)).setText(R.string.p2_tishi_first_daka);
		window.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
	}
}
