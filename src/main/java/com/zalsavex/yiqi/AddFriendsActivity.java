/*
 * Lets the user write a short friend request to the user whose identifier arrives in the "code1"
 * intent extra, and sends it to the server. onCreate fills the editor with a greeting built from
 * the cached user's name and keeps a live character count beside it. The send button checks the
 * length, shows a loading dialog and calls addFriend, which posts the request on a background
 * thread and hands the raw response to the handler as message 1. On errcode 0 the handler
 * broadcasts "com.addFriend" with the target code and builds a confirmation dialog; otherwise it
 * toasts the server's errmsg.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.dialog.ThreeBtnDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendsActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.et_text)
	private EditText et_text;
	@ViewInject(R.id.btn_next)
	private Button btn_next;
	@ViewInject(R.id.tv_text_num)
	private TextView tv_text_num;
	/**
	 * Identifier of the user being added, read once in onCreate and sent as "code1"; it is null if
	 * the extra was not supplied.
	 */
	private String code1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friends);
		ViewUtils.inject(this);

		iv_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);

		code1 = getIntent().getStringExtra("code1");

		et_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Counts the untrimmed text, so 51 characters turn the counter red and show "51".
				// The send check trims first, so trailing spaces can redden the counter without
				// blocking the send.
				if (s.length() > 50) {
					tv_text_num.setTextColor(Color.RED);
				} else {
					tv_text_num.setTextColor(Color.parseColor("#8dc300"));
				}
				tv_text_num.setText(s.length() + "");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// setText fires the watcher above, so the counter shows the prefilled length at once;
		// setSelection puts the cursor after the greeting.
		String string = "我是"+cacheManager.getUserBean().getUsername()+"，请求加你为好友！";
		et_text.setText(string);
		et_text.setSelection(string.length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_next:
			final String text = et_text.getText().toString().trim();
			if (text.length() > 50) {
				Toast.makeText(AddFriendsActivity.this, "最多可填写50个字！", Toast.LENGTH_LONG)
						.show();
			} else {
				// The dialog stays up until the handler dismisses it after the response arrives.
				LoadingManager.getManager().showLoadingDialog(this);
				// Text that is empty after trimming is replaced by a fixed default message.
				if (TextUtils.isEmpty(text)) {
					addFriend(code1, "请求加你为好友！");
				} else {
					addFriend(code1, text);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * update views with results from the background request.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					// A missing errcode or a body that is not JSON throws JSONException, which
					// skips both branches but still reaches the dismiss below.
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						Intent intent = new Intent();
						intent.setAction("com.addFriend");
						intent.putExtra("code", code1);
						sendBroadcast(intent);
						
						final ThreeBtnDialog ad1 = new ThreeBtnDialog(
								AddFriendsActivity.this);
						ad1.setTitle("提示");
						ad1.setMessage("发送成功，等待对方回复");
						// The dialog's only button both dismisses it and closes this screen.
						ad1.setNegativeButton("知道了", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ad1.dismiss();
								finish();
							}
						});
					} else {
						String errmsg = jsonObject.getString("errmsg");
						Toast.makeText(AddFriendsActivity.this, errmsg, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after success, server error and parse failure alike, so the loading dialog
				// never stays open.
				LoadingManager.getManager().dismissLoadingDialog();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * The code1 parameter shadows the field; the body carries the sender's cached code, the target
	 * code1 and the message as "title".
	 */
	public void addFriend(final String code1, final String title) {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						RequstYQLH.ADD_CELLECTION);
				baseRequestParams.addBodyParameter("code",
						CacheManager.instance().getCode());
				baseRequestParams.addBodyParameter("code1", code1);
				baseRequestParams.addBodyParameter("title", title);
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = load;
				handler.sendMessage(msg);
				Log.i("friend", "加好友---" + load);
			}
		});
	}
}
