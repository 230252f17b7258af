/*
 * Shows the user's language entries and reloads them when broadcasts report a change. onCreate
 * registers three receivers, attaches the adapter, keeps the "resume" extra and starts a BOOKLIST
 * request of type "1". The request runs on a background thread and posts the raw text to the
 * handler, which fills the list on errcode 0, shows the empty view on errcode 100, and hides the
 * progress view. An add reloads only after both the language and image broadcasts have reported,
 * in either order, while a delete reloads at once. Each reload sends a "com.resume" broadcast if a
 * resume extra was given.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.my.MyLanguageBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.MyLanguageListviewAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLanguageTalentActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.tv_my_back)
	private TextView tv_my_back;
	@ViewInject(R.id.tv_my_add)
	private TextView tv_my_add;
	@ViewInject(R.id.ll_progress)
	private LinearLayout ll_progress;
	@ViewInject(R.id.lv_mylanguage)
	private ListView lv_mylanguage;
	@ViewInject(R.id.ll_not_data)
	private LinearLayout ll_not_data;
	private MyLanguageListviewAdapter adapter;

	private List<MyLanguageBean> alLanguageBeans = new ArrayList<MyLanguageBean>();

	/**
	 * A non-empty value makes every reload also send the "com.resume" broadcast.
	 */
	private String resume;

	/**
	 * These action strings must match what the sending screens broadcast, or the receivers never
	 * fire.
	 */
	private static final String ACTION_ADDLANGUAGE = "com.language";
	private static final String ACTION_IMAGE = "com.image";
	private static final String ACTION_DELETE = "com.languagedelete";
	/**
	 * One instance per filter, so each can be unregistered separately in onDestroy.
	 */
	private MyReceiver languageReceiver = new MyReceiver();
	private MyReceiver imageReceiver = new MyReceiver();
	private MyReceiver deleteReceiver = new MyReceiver();
	/**
	 * Both flags start empty, so the add-path reload stays off until each flag has been set by its
	 * own broadcast.
	 */
	private String isload = "";
	private String isAddImage = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_mylanguage);

		ViewUtils.inject(this);

		IntentFilter language = new IntentFilter();
		language.addAction(ACTION_ADDLANGUAGE);
		// Each registration here is paired with an unregister in onDestroy; unregistering a
		// receiver that was never registered throws IllegalArgumentException.
		registerReceiver(languageReceiver, language);
		IntentFilter image = new IntentFilter();
		image.addAction(ACTION_IMAGE);
		registerReceiver(imageReceiver, image);
		IntentFilter delete = new IntentFilter();
		delete.addAction(ACTION_DELETE);
		registerReceiver(deleteReceiver, delete);

		tv_my_back.setOnClickListener(this);
		tv_my_add.setOnClickListener(this);

		adapter = new MyLanguageListviewAdapter(MyLanguageTalentActivity.this);
		lv_mylanguage.setAdapter(adapter);

		ll_progress.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		resume = intent.getStringExtra("resume");
		getBookList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(languageReceiver);
		unregisterReceiver(imageReceiver);
		unregisterReceiver(deleteReceiver);
	}

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (ACTION_ADDLANGUAGE.equals(action)) {
				isload = intent.getStringExtra("islanguage");
				Log.i("xxx", "language执行了");
				// Worked case: the image broadcast arrives first with "success" while isload is
				// still "", so nothing reloads; a later language broadcast with "load" satisfies
				// both checks and triggers the reload.
				if (isload.equals("load") && isAddImage.equals("success")) {
					ll_progress.setVisibility(View.VISIBLE);
					// Cleared before reloading because the handler appends to this list.
					alLanguageBeans.clear();
					getBookList();
					if (!TextUtils.isEmpty(resume)) {
						Intent tuisong = new Intent();
						// Sent with addResume set to "load".
						tuisong.setAction("com.resume");
						tuisong.putExtra("addResume", "load");
						context.sendBroadcast(tuisong);
						Log.i("trt", "执行发送！");
					}
				}

			} else if (ACTION_IMAGE.equals(action)) {

				isAddImage = intent.getStringExtra("isAddImage");
				Log.i("xxx", "addimage执行了");
				// Same check as the language branch, so whichever broadcast arrives second
				// triggers the reload.
				if (isload.equals("load") && isAddImage.equals("success")) {
					ll_progress.setVisibility(View.VISIBLE);
					alLanguageBeans.clear();
					getBookList();
					if (!TextUtils.isEmpty(resume)) {
						Intent tuisong = new Intent();
						tuisong.setAction("com.resume");
						tuisong.putExtra("addResume", "load");
						context.sendBroadcast(tuisong);
						Log.i("trt", "执行发送！");
					}
				}
			} else if (ACTION_DELETE.equals(action)) {
				String delete = intent.getStringExtra("delete");
				// The delete path reloads on its own value and ignores both flags.
				if (delete.equals("load")) {
					ll_progress.setVisibility(View.VISIBLE);
					alLanguageBeans.clear();
					getBookList();
					if (!TextUtils.isEmpty(resume)) {
						Intent tuisong = new Intent();
						tuisong.setAction("com.resume");
						tuisong.putExtra("addResume", "load");
						context.sendBroadcast(tuisong);
						Log.i("trt", "执行发送！");
					}
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		// The activity is the click listener for both title-bar views and dispatches on the view
		// id.
		switch (v.getId()) {
		case R.id.tv_my_back:

			MyLanguageTalentActivity.this.finish();

			break;

		case R.id.tv_my_add:
			// Opens the add screen; this list then refreshes through the broadcasts, not through a
			// result.
			Intent intent = new Intent(MyLanguageTalentActivity.this,
					MyLanguageTalentAddActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * 语言种类列表
	 */
	private void getBookList() {

		// 发送请求
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {

				BaseRequestParams params = new BaseRequestParams(
						RequstYQLH.BOOKLIST);
				// The cached user's code and type "1" are the request body.
				params.addBodyParameter("code", CacheManager.instance()
						.getCode());
				params.addBodyParameter("type", "1");
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(params);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = load;
				handler.sendMessage(msg);
				Log.i("333", "语言列表---->" + load);
			}
		});

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String language = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(language);
					int errcode = jsonObject.getInt("errcode");
					// errcode 0 appends each parsed entry and hides the empty view.
					if (errcode == 0) {
						JSONArray array = jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < array.length(); i++) {
							String string = array.getJSONObject(i).toString();
							MyLanguageBean languageBean = new Gson().fromJson(
									string, MyLanguageBean.class);
							alLanguageBeans.add(languageBean);
						}
						adapter.notifyList(alLanguageBeans);
						adapter.notifyDataSetChanged();
						ll_not_data.setVisibility(View.GONE);
					} else if (errcode == 100) {
						adapter.notifyList(alLanguageBeans);
						adapter.notifyDataSetChanged();
						ll_not_data.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Outside the try, so the progress view hides after every response, parse errors
				// included.
				ll_progress.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};
}
