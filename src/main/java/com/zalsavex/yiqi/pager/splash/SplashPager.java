/*
 * Shows one splash image, taken from the resource id given to the constructor, with an enter
 * button that passes clicks on to an optional listener. initView inflates the layout, injects the
 * views and wires the button, and initData then sets the image. Setting a listener also makes the
 * button visible, so it needs the injected views from initView.
 */
package com.zalsavex.yiqi.pager.splash;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BasePager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SplashPager extends BasePager implements View.OnClickListener {
	@ViewInject(R.id.iv_splash)
	ImageView ivSplash;
	@ViewInject(R.id.btn_enter)
	Button btnEnter;
	OnSplashPagerClickListener mOnSplashPagerClickListener = null;
	private int resId;

	public SplashPager(Context context, int resId) {
		super(context);
		this.resId=resId;
	}

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.image_view_splash, null);
		ViewUtils.inject(this, view);
		btnEnter.setOnClickListener(this);
		return view;
	}

	@Override
	public void initData() {
		ivSplash.setImageResource(resId);
	}
	public void setOnSplashPagerClickListener(
			OnSplashPagerClickListener mOnSplashPagerClickListener) {
       // btnEnter is null until initView has injected it, so calling this setter before initView
       // throws a NullPointerException.
       if(btnEnter.getVisibility()!=View.VISIBLE){
    	   btnEnter.setVisibility(View.VISIBLE);
       }	
		this.mOnSplashPagerClickListener = mOnSplashPagerClickListener;
	}
	public interface OnSplashPagerClickListener {
		public void onClick();
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_enter){
			// Clicks made before any listener is set are ignored.
			if (mOnSplashPagerClickListener != null) {
				mOnSplashPagerClickListener.onClick();
			}		
		}		
	}

}
