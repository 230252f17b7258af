/*
 * Shows an about screen whose back button closes it and whose four entries open either the
 * feedback screen or a titled web page. All clicks go through one onClick, which switches on the
 * view id.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AboutZhuJiActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.rl_about)
	private RelativeLayout rl_about;
	@ViewInject(R.id.rl_feedback)
	private RelativeLayout rl_feedback;
	@ViewInject(R.id.rl_version)
	private RelativeLayout rl_version;
	@ViewInject(R.id.tv_agreement)
	private TextView tv_agreement;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_zhuji);
		ViewUtils.inject(this);
		iv_back.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		rl_feedback.setOnClickListener(this);
		rl_version.setOnClickListener(this);
		tv_agreement.setOnClickListener(this);

	}

	/**
	 * Three entries reuse ReadNameTopWebView and pass the page address and a title as extras; only
	 * the about entry also passes an empty "isshow" extra. Feedback opens its own screen with no
	 * extras, and unmatched ids do nothing.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_version:
			intent = new Intent(this, ReadNameTopWebView.class);
			intent.putExtra("url", "http://www.docs.example/guanyu/bbgx.html");
			intent.putExtra("title", "版本说明");
			startActivity(intent);
			break;
		case R.id.rl_feedback:
			intent = new Intent(this,FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_about:
			intent = new Intent(this, ReadNameTopWebView.class);
			intent.putExtra("url", "http://www.company.example");
			intent.putExtra("title", "关于我们");
			intent.putExtra("isshow", "");
			startActivity(intent);
			break;
		case R.id.tv_agreement:
			intent = new Intent(this, ReadNameTopWebView.class);
			intent.putExtra("url", "http://www.docs.example/guanyu/zjfw.html");
			intent.putExtra("title", "竹迹服务使用协议");
			startActivity(intent);
			break;
		}
		
	}

}
