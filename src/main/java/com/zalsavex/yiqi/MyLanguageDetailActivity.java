/*
 * Lists the detail entries for one language. onCreate reads the "ids" and "language" extras,
 * attaches an adapter built with the language, shows the progress view and calls getLangList.
 * getLangList sends a LANGLIST request with the user's code and the language id on a background
 * thread and posts the raw text to the handler as message 1. The handler turns each element of the
 * "errmsg" array into a MyLanguageDetailBean, passes the list to the adapter and then hides the
 * progress view whatever the outcome.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.my.MyLanguageDetailBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.MyLanguageDetailAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLanguageDetailActivity extends BaseActivity {

	@ViewInject(R.id.ll_progress)
	private LinearLayout ll_progress;
	@ViewInject(R.id.lv_mylanguage_detail)
	private ListView lv_mylanguage_detail;
	@ViewInject(R.id.tv_my_back)
	private TextView tv_my_back;

	private MyLanguageDetailAdapter adapter;
	/**
	 * Only ever appended to; it is not cleared, and onCreate runs a single request.
	 */
	private List<MyLanguageDetailBean> allLanguageDetailBeans = new ArrayList<MyLanguageDetailBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_language_detail);

		ViewUtils.inject(this);

		tv_my_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				MyLanguageDetailActivity.this.finish();

			}
		});
		// "ids" becomes the langid request parameter, and "language" goes to the adapter.
		Intent intent = getIntent();
		final String ids = intent.getStringExtra("ids");
		String language = intent.getStringExtra("language");
		adapter = new MyLanguageDetailAdapter(MyLanguageDetailActivity.this,
				language);
		lv_mylanguage_detail.setAdapter(adapter);
		// Stays visible until the handler processes the response.
		ll_progress.setVisibility(View.VISIBLE);
		getLangList(ids);

	}

	/**
	 * 语言详细列表
	 */
	private void getLangList(final String lid) {

		// 发送请求
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {

				// The cached user's code and the language id are the body parameters.
				BaseRequestParams params = new BaseRequestParams(
						RequstYQLH.LANGLIST);
				params.addBodyParameter("code", CacheManager.instance()
						.getCode());
				params.addBodyParameter("langid", lid);
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(params);
				Message msg = new Message();
				// Matches the handler's only active case.
				msg.what = 1;
				msg.obj = load;
				handler.sendMessage(msg);
				Log.i("333", "语言种类---->" + load);
			}
		});

	}

	/**
	 * Built during construction, so it binds to the main thread's looper and may update the list
	 * and the progress view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String languageDetail = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(languageDetail);
					int errcode = jsonObject.getInt("errcode");
					// A nonzero errcode leaves the list unchanged; only the progress view is
					// hidden.
					if (errcode == 0) {
						JSONArray array = jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < array.length(); i++) {
							String string = array.getJSONObject(i).toString();
							MyLanguageDetailBean detailBean = new Gson()
									.fromJson(string,
											MyLanguageDetailBean.class);
							allLanguageDetailBeans.add(detailBean);
						}
						// The adapter gets the whole accumulated list before it is told to
						// refresh.
						adapter.notifyList(allLanguageDetailBeans);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Outside the try, so the progress view hides even after a parse error.
				ll_progress.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};
}
