/*
 * Lets the user submit a remark and, when accept is "1", a seek-bar score for the record given by
 * tid. Tapping submit reads the text box and the score label and calls checks, which posts the
 * request on a background thread. The raw response is passed as message 3 to handler on the main
 * thread. There errcode 0 sends two broadcasts and closes the screen; any other code shows a
 * toast. Going back sends com.getAccept with types "1" and closes.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录取评论界面
 */
public class HomeAcceptCommentActivity extends BaseActivity implements OnClickListener {
	/**
	 * Action of the reload broadcast sent only after a successful submit.
	 */
	private static final String ACTION_ACCEPT = "com.accept";
	@ViewInject(R.id.ed_home_accept)
	private EditText ed_home_accept;
	@ViewInject(R.id.tv_number)
	private TextView tv_number;
	@ViewInject(R.id.seekbar)
	private SeekBar seekbar;
	@ViewInject(R.id.tv_home_set_accpet)
	private TextView tv_home_set;
	@ViewInject(R.id.ll_accept_number)
	private LinearLayout ll_accept_number;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	private String advice;
	private String score;
	private String accept;
	private String tid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_acceot_comment);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		tid = intent.getStringExtra("tid");
		accept = intent.getStringExtra("accept");
		// accept must be present in the intent, since equals on a null extra throws
		// NullPointerException; "2" hides the score row.
		if (accept.equals("2")) {
			ll_accept_number.setVisibility(View.GONE);
		}
		tv_home_set.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The label mirrors the bar, and onClick reads the score from this label rather
				// than from the bar.
				tv_number.setText(progress + "");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_home_set_accpet:
			advice = ed_home_accept.getText().toString().trim();
			score = tv_number.getText().toString().trim();
			// Only accept "1" sends the score; any other value, "2" included, sends an empty
			// score, and mid is always empty.
			if (accept.equals("1")) {
				checks(tid, "", score, advice, accept);
			} else {
				checks(tid, "", "", advice, accept);
			}
			break;
		case R.id.iv_back:
			// types "1" marks leaving without submitting, while a success sends types "2".
			Intent intent = new Intent();
			intent.setAction("com.getAccept");
			intent.putExtra("types", "1");
			sendBroadcast(intent);
			finish();
			break;
		}
	}

	private void checks(final String tid, final String mid,
			final String score, final String advice, final String accept) {
		// The network call runs off the UI thread, and its result returns through handler because
		// the toast, the broadcasts and finish run on the main thread.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams(
						RequstYQLH.CKECKS);
				params.addBodyParameter("code",
						CacheManager.instance().getCode());
				// Requires CacheManager to hold a user bean, or getQycode throws
				// NullPointerException.
				params.addBodyParameter("qycode", CacheManager.instance()
						.getUserBean().getQycode());
				params.addBodyParameter("tid", tid);
				params.addBodyParameter("mid", mid);
				params.addBodyParameter("score", score);
				params.addBodyParameter("advice", advice);
				params.addBodyParameter("accept", accept);
				LoginProtocol loginProtocol = new LoginProtocol();
				String result = loginProtocol.load(params);
				Message mes = new Message();
				// 3 is the only message code that handler acts on.
				mes.what = 3;
				mes.obj = result;
				handler.sendMessage(mes);
				Log.i("356", result);
			}
		});
	}

	/**
	 * Created while the activity is built, so this Handler is bound to the main thread's looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A missing errcode or a body that is not JSON throws JSONException, which is
					// only printed, so the screen stays open with no message.
					int errCode = jsonObject.getInt("errcode");
					if (errCode == 0) {
						Intent intent = new Intent();
						intent.setAction(ACTION_ACCEPT);
						intent.putExtra("isload", "load");
						sendBroadcast(intent);
						Intent intents = new Intent();
						intents.setAction("com.getAccept");
						intents.putExtra("types", "2");
						sendBroadcast(intents);
						finish();
					} else {
						Toast.makeText(HomeAcceptCommentActivity.this, "认可失败！",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

}
