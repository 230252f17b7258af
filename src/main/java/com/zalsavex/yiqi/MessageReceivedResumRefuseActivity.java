/*
 * Takes a reason for refusing a resume and sends it as a broadcast. A blank reason only shows a
 * toast and keeps the screen open. The back arrow closes without sending anything.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Writes why a received resume is refused. The reason goes back to the resume's detail screen as
 * the "com.resumRefuseText" broadcast with the "text" extra; that screen sends the refusal.
 */
public class MessageReceivedResumRefuseActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.et_refuse_text)
	private EditText et_refuse_text;
	@ViewInject(R.id.btn_refuse_send)
	private Button btn_refuse_send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_received_resum_refuse);
		// This fills the @ViewInject fields from the layout set just above. It must run before the
		// listeners are attached, since those fields are null until then.
		ViewUtils.inject(this);
		iv_back.setOnClickListener(this);
		btn_refuse_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_refuse_send:
			// Trimming makes a reason of only spaces count as empty.
			String text = et_refuse_text.getText().toString().trim();
			if (TextUtils.isEmpty(text)) {
				ToastUtil.showToast(this, "请填写拒绝理由");
				// Returning here skips finish(), so the user can still type a reason.
				return;
			}
			Intent intent = new Intent("com.resumRefuseText");
			intent.putExtra("text", text);
			sendBroadcast(intent);
			finish();
			break;
		}
	}
}
