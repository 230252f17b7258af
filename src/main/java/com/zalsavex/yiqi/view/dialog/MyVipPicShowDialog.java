package com.zalsavex.yiqi.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/** Shows one picture at once; a tap on it closes the dialog. */
public class MyVipPicShowDialog extends Dialog {

	public MyVipPicShowDialog(Context context, int picRes) {
		super(context);
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(picRes);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(imageView);
		show();
	}
}
