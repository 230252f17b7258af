package com.zalsavex.yiqi.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.zalsavex.yiqi.R;

/**
 * Shows one picture (a drawable resource) in a dialog as soon as it is made; the close button or
 * a tap outside dismisses it.
 */
public class MyVipPicShowDialog extends Dialog {

	public MyVipPicShowDialog(Context context, int picRes) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_vip_pic_show);
		setCanceledOnTouchOutside(true);
		((ImageView) findViewById(R.id.iv_dialog_pic)).setImageResource(picRes);
		findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		show();
	}
}
