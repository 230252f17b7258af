/*
 * Plain screen with no title bar that shows the rules layout and closes when the back image is
 * tapped.
 */
package com.zalsavex.yiqi;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavex.yiqi.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PushJobRuleActivity extends BaseActivity {
	
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
		
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_push_job_rule);
		ViewUtils.inject(this);


		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}



}
