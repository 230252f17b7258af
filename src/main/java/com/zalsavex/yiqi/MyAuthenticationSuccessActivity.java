/*
 * Shows a screen after authentication succeeds, whose only control is a back text view that closes
 * the activity.
 */
package com.zalsavex.yiqi;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.zalsavex.yiqi.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MyAuthenticationSuccessActivity extends BaseActivity {

	@ViewInject(R.id.tv_my_back)
	private TextView tv_my_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myauth_success);
		ViewUtils.inject(this);
		tv_my_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
