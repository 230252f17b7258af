/*
 * Application screen where the user picks an industry and submits an application built from the
 * cached user profile. The industry is chosen in DiscoverySearchSelectActivity, started with type
 * "6", and comes back as an ACTION_DISCOVERYSEARCH2 broadcast that MyReceiver turns into the
 * industry field and a restyled row. Submitting requires a chosen industry; applsj sends code,
 * name, mobile and industry on a background thread and passes the response to the handler as
 * message 2. On success the handler toasts, broadcasts "com.olddriverapply" and finishes; on error
 * it toasts errmsg. The receiver is registered in onCreate and unregistered in onDestroy, so the
 * two must stay paired.
 */
package com.zalsavex.yiqi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyOldDriverActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Must match the action the selection screen broadcasts, or the chosen industry never arrives
	 * here.
	 */
	private static final String ACTION_DISCOVERYSEARCH2 = "com.discoverySearchSelect2";
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.ll_apply_driver_industry)
	private LinearLayout ll_apply_driver_industry;
	@ViewInject(R.id.iv_apply_driver_industry)
	private ImageView iv_apply_driver_industry;
	@ViewInject(R.id.tv_apply_driver_industry)
	private TextView tv_apply_driver_industry;
	@ViewInject(R.id.btn_next)
	private Button btn_next;
	@ViewInject(R.id.tv_apply_driver_guize)
	private TextView tv_apply_driver_guize;

	/**
	 * The "ids" value from the selection broadcast; null until a choice is made, which keeps the
	 * submit button from sending.
	 */
	private String industry;
	private MyReceiver myReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_apply_old_driver);
		ViewUtils.inject(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_DISCOVERYSEARCH2);
		myReceiver = new MyReceiver();
		// Registered for the whole life of the activity so the broadcast is caught while the
		// selection screen is in front.
		registerReceiver(myReceiver, intentFilter);

		iv_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		ll_apply_driver_industry.setOnClickListener(this);
		tv_apply_driver_guize.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this the registered receiver would outlive the activity and Android reports it
		// as leaked.
		unregisterReceiver(myReceiver);
	}

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_DISCOVERYSEARCH2.equals(action)) {
				// Only results tagged "6", the type this screen sends when opening the selection,
				// are accepted; other selections are ignored.
				if (intent.getStringExtra("type").equals("6")) {
					String typename = intent.getStringExtra("typename");
					// The ids are what gets submitted; typename is only shown to the user.
					industry = intent.getStringExtra("ids");
					ll_apply_driver_industry
							.setBackgroundResource(R.drawable.shape_driver_apply);
					iv_apply_driver_industry
							.setImageResource(R.drawable.img_accept);
					tv_apply_driver_industry.setText(typename);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_next:
			// isEmpty treats both null and "" as no choice.
			if (TextUtils.isEmpty(industry)) {
				Toast.makeText(ApplyOldDriverActivity.this, "请选择所在行业！", Toast.LENGTH_LONG)
						.show();
			} else {
				// Dismissed by the handler once the response is handled.
				LoadingManager.getManager().showLoadingDialog(ApplyOldDriverActivity.this);
				applsj();
			}
			break;
		case R.id.tv_apply_driver_guize:
			// Opens the rules page in a web view with the given title.
			Intent intent = new Intent(this, ReadNameTopWebView.class);
			intent.putExtra("url", "http://www.jobapp.example/job/gerenxinxi/fuwu.html");
			intent.putExtra("title", "职场老司机规则");
			startActivity(intent);
			break;
		case R.id.ll_apply_driver_industry:
			// Starts the selection; its answer comes back through MyReceiver, not as an activity
			// result.
			Intent intent1 = new Intent(this, DiscoverySearchSelectActivity.class);
			intent1.putExtra("type", "6");
			intent1.putExtra("gotoStr", "2");
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Matches the what value set in applsj.
			case 2:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						Toast.makeText(ApplyOldDriverActivity.this, "申请成功！", Toast.LENGTH_SHORT)
								.show();
						// Lets any receiver listening for this action react to the successful
						// application.
						Intent intent = new Intent();
						intent.setAction("com.olddriverapply");
						sendBroadcast(intent);
						finish();
					} else {
						String string = jsonObject.getString("errmsg");
						Toast.makeText(ApplyOldDriverActivity.this, string, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after success, server error and parse failure, so the dialog always
				// closes.
				LoadingManager.getManager().dismissLoadingDialog();
				break;

			default:
				break;
			}
		};
	};

	private void applsj() {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						RequstYQLH.APPLSJ);
				baseRequestParams.addBodyParameter("code", cacheManager.getUserBean().getCode());
				baseRequestParams.addBodyParameter("name", cacheManager.getUserBean().getUsername());
				baseRequestParams.addBodyParameter("tel", cacheManager.getUserBean().getMobile());
				// industry is read when the background task runs, using whatever the receiver last
				// stored.
				baseRequestParams.addBodyParameter("industry", industry);
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message msg = new Message();
				msg.what = 2;
				msg.obj = load;
				handler.sendMessage(msg);
				Log.i("driver", "申请老司机---->" + load);
			}
		});
	}
}
