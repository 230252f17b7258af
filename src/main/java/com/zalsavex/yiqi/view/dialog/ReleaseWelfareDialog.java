/*
 * Builds and shows the release-welfare chooser in its constructor. It wires each of three option
 * views to a fixed type code and the close text to a plain dismiss. A chosen option dismisses the
 * dialog before starting the activity, so the dialog does not stay open over the new screen.
 */
package com.zalsavex.yiqi.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReleaseWelfareActivity;

/**
 * Shown as soon as it is made: asks which kind of welfare to release (1 cash, 2 product, 3 course)
 * and opens ReleaseWelfareActivity with that "types".
 */
public class ReleaseWelfareDialog {
	AlertDialog ad;
	Context context;
	public ReleaseWelfareDialog(final Context context){
		this.context=context;
		ad = new AlertDialog.Builder(context).create();
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_release_welfare);
		// Order matters here: the view at position i sends type code i + 1, so money sends "1",
		// product sends "2" and course sends "3".
		int[] ids = {R.id.tv_release_welfare_money, R.id.tv_release_welfare_product, R.id.tv_release_welfare_course};
		for (int i = 0; i < ids.length; i++) {
			final String types = String.valueOf(i + 1);
			window.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.dismiss();
					Intent intent = new Intent(context, ReleaseWelfareActivity.class);
					intent.putExtra("types", types);
					context.startActivity(intent);
				}
			});
		}
		((TextView) window.findViewById(R.id.tv_close)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
	}
	public void dismiss(){
		ad.dismiss();
	}
}
