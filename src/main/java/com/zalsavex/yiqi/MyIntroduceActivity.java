/*
 * Shows a self-introduction passed in through the "text" extra and, unless the "type" extra is
 * "0", lets the user edit and submit it. On submit, a loading dialog is shown and addMyIntro posts
 * the text on a background thread. The handler then reads the reply on the main thread. When
 * errcode is 0 it broadcasts "com.addIntroduce" with the text and closes the screen.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class MyIntroduceActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.btn_next)
	private Button btn_next;
	@ViewInject(R.id.et_text)
	private EditText et_text;
	private String introText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_introduce);
		ViewUtils.inject(this);
		iv_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		// The caller must always supply the "type" extra, since equals is called on it directly.
		// The value "0" opens the screen read-only: the submit button is hidden and the text field
		// cannot be edited.
		if(getIntent().getStringExtra("type").equals("0")){
			btn_next.setVisibility(View.GONE);
			et_text.setEnabled(false);
			et_text.setClickable(false);
		}
		String text = getIntent().getStringExtra("text");
		et_text.setText(text);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_back:
				finish();
				break;
			case R.id.btn_next:
				// The trimmed text is kept in a field because the handler puts it into the success
				// broadcast after the reply arrives.
				introText = et_text.getText().toString().trim();
				LoadingManager.getManager().showLoadingDialog(this);
				addMyIntro(introText);
				break;
		}
	}

	/**
	 * Created as a field initializer while the activity is constructed on the main thread, so
	 * handleMessage runs on the UI thread. That allows it to call finish and dismiss the dialog.
	 * Message 1 carries the raw reply of addMyIntro.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					String json = (String) msg.obj;
					try {
						JSONObject jObject = new JSONObject(json);
						int code = jObject.getInt("errcode");
						// With a nonzero errcode the screen stays open with the user's text, so
						// they can submit again.
						if (code == 0) {
							Intent intent = new Intent();
							intent.setAction("com.addIntroduce");
							intent.putExtra("text",introText);
							sendBroadcast(intent);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs after both a success and a JSON parse failure, so the loading dialog
					// shown in onClick is closed either way.
					LoadingManager.getManager().dismissLoadingDialog();
					break;
			}
		}
	};
	/**
	 * Sends the cached user's code and the intro as body parameters of action "addmyintro" on
	 * "yq_driver.php". The raw response string is passed back to the handler as message 1.
	 */
	public void addMyIntro(final String intro) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams brp = new BaseRequestParams("addmyintro","yq_driver.php");
				brp.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
				brp.addBodyParameter("intro", intro);
				LoginProtocol pro = new LoginProtocol();
				String json = pro.load(brp);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = json;
				handler.sendMessage(msg);
				Log.i("tbt", "添加自我介绍" + json);
			}
		});
	}
}
