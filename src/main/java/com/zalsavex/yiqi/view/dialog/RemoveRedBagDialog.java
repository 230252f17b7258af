/*
 * Shows a non-cancelable reveal dialog whose background image rotates from the moment it opens.
 * The caller sets two text lines and attaches listeners to two action images and the close icon.
 * The close icon has no listener of its own, so closing depends on the caller's listener or on
 * dismiss().
 */
package com.zalsavex.yiqi.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavex.yiqi.R;

public class RemoveRedBagDialog {
	AlertDialog ad;
	Context context;
	private TextView text3,text2;
	private ImageView iv_see,iv_see2,iv_close;
	public RemoveRedBagDialog(Context context){
		this.context=context;
		ad = new AlertDialog.Builder(context).create();
		// With cancelling off and no built-in close handler, the dialog cannot be closed by the
		// user unless setOnCloseClickListener gets a listener that calls dismiss().
		ad.setCancelable(false);
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_remove_red_bag);
        iv_close=(ImageView) window.findViewById(R.id.iv_close);
        ImageView iv_bg=(ImageView) window.findViewById(R.id.iv_bg);
        iv_see=(ImageView) window.findViewById(R.id.iv_see);
        iv_see2=(ImageView) window.findViewById(R.id.iv_see2);
        text3=(TextView) window.findViewById(R.id.text3);
        text2=(TextView) window.findViewById(R.id.text2);
		// 背景以匀速播放旋转动画
		Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_redbag);
		// Setting the interpolator in code overrides any interpolator given in the animation
		// resource.
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		iv_bg.startAnimation(operatingAnim);
	}
	public void setNum(String str){
		text3.setText(str);
	}
	public void setText(String str){
		text2.setText(str);
	}
	public void setoOnClicklistener(View.OnClickListener listener){
		iv_see.setOnClickListener(listener);
	}
	/**
	 * Also makes the second image visible, so it appears only once a listener is attached.
	 */
	public void setOnfenxListener(View.OnClickListener listener){
		iv_see2.setVisibility(View.VISIBLE);
		iv_see2.setOnClickListener(listener);
	}
	public void dismiss(){
		ad.dismiss();
	}
	/**
	 * The close icon does nothing until this is called, and it closes the dialog only if the
	 * listener calls dismiss().
	 */
	public void setOnCloseClickListener(View.OnClickListener listener) {
		iv_close.setOnClickListener(listener);
	}
	
}
