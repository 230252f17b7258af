/*
 * Shows a non-cancelable dialog with a close icon and one action image. The close icon dismisses
 * the dialog, and the caller attaches the action through setOnClickListener.
 */
package com.zalsavex.yiqi.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.zalsavex.yiqi.R;

public class ReleaseFenxDialog {
	AlertDialog ad;
	Context context;
	private ImageView iv_fenx;
	public ReleaseFenxDialog(Context context){
		this.context=context;
		ad = new AlertDialog.Builder(context).create();
        // Back-key and outside-touch cancelling are off, so the close icon and dismiss() are the
        // only exits.
        ad.setCancelable(false);
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_release_fenx);
        ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
		iv_fenx = (ImageView) window.findViewById(R.id.iv_fenx);
		iv_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
	}
	/**
	 * Only the action image gets this listener. The dialog stays open unless the listener calls
	 * dismiss().
	 */
	public void setOnClickListener(View.OnClickListener listener){
		iv_fenx.setOnClickListener(listener);
	}
	public void dismiss(){
		ad.dismiss();
	}

}
