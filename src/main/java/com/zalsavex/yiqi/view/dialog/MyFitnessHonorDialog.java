/*
 * Shows a dialog with a single image and a close icon that dismisses it. The caller picks the
 * picture afterwards with setImage, passing a drawable resource id.
 */
package com.zalsavex.yiqi.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.zalsavex.yiqi.R;

public class MyFitnessHonorDialog {
	AlertDialog ad;
	Context context;
	private ImageView iv_close,image;
	public MyFitnessHonorDialog(Context context){
		this.context=context;
		ad = new AlertDialog.Builder(context).create();
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_fitness_honor);
        iv_close=(ImageView) window.findViewById(R.id.iv_close);
        image=(ImageView) window.findViewById(R.id.image);
        // The dialog stays cancelable, so the back key also closes it, besides this icon.
        iv_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
	}
	public void setImage(int drawableId){
		image.setImageResource(drawableId);
	}
	
	
}
