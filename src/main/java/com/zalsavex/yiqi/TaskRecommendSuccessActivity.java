/*
 * Shows the text passed in the "slogo" intent extra in a scrollable view, and the tv_copy button
 * copies that text to the system clipboard.
 */
package com.zalsavex.yiqi;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsavex.yiqi.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TaskRecommendSuccessActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.tv_copy)
	private TextView tv_copy;
	
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.activity_task_recommend_success);
		ViewUtils.inject(this);
		
		iv_back.setOnClickListener(this);
		tv_copy.setOnClickListener(this);
		
		String slogo=getIntent().getStringExtra("slogo");
		tv_content.setText(slogo);
		// Lets long text scroll inside the TextView itself.
		tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_copy:
			onClickCopy();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 复制内容
	 */
	public void onClickCopy() {
		// Uses the android.content ClipboardManager, whose setText takes plain text.
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// 将文本内容放到系统剪贴板里。
		cm.setText(tv_content.getText());
		// Copies whatever the view shows now, which is the "slogo" text set in onCreate.
		Toast.makeText(this, "复制成功，可以发给朋友们了。", Toast.LENGTH_LONG).show();
	}
}
