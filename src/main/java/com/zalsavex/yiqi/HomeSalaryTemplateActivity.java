/*
 * Shows the salary template list: tpllist posts the cached code and qycode to the TPLLIST endpoint
 * on a worker thread, then passes the raw reply to handler on the main thread. The handler parses
 * each "errmsg" entry with Gson into myTemplateBeans and pushes that list into the adapter. Two
 * receivers, registered in onCreate and unregistered in onDestroy, listen for "com.template" and
 * "com.salaryedittask". On either broadcast they clear myTemplateBeans and call tpllist again, so
 * a reload rebuilds the list instead of appending to old rows. The compile button opens
 * HomeSalaryBayCreatActivity with the extra "template" set to "1".
 */
package com.zalsavex.yiqi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.home.HomeSalaryTemplateBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.HomeSalaryTemplateAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 工资条模板
 */
public class HomeSalaryTemplateActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tv_home_compile)
	private TextView tv_home_compile;
	private HomeSalaryTemplateAdapter adapter;
	@ViewInject(R.id.tv_home_back)
	private TextView tv_home_back;
	@ViewInject(R.id.xlv_home_template)
	private ListView xlv_home_template;
	/**
	 * The handler appends to this list and the receiver clears it before each reload, so a reload
	 * starts from an empty list.
	 */
	private List<HomeSalaryTemplateBean> myTemplateBeans = new ArrayList<HomeSalaryTemplateBean>();
	private final static String ACTION_TEMP = "com.template";
	private final static String ACTION_SALARYEDITTASK = "com.salaryedittask";
	/**
	 * Two instances of the same receiver class, one for each filter, so onDestroy can unregister
	 * each through its own reference.
	 */
	private MyReceiver myReceiver = new MyReceiver();
	private MyReceiver myReceiver1 = new MyReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView and throws otherwise, so the
		// order of these two calls matters.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_salary_template);
		// Fills the @ViewInject fields from the layout set above; before this call they are null.
		ViewUtils.inject(this);
		// 创建广播,接收消息，刷新界面
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_TEMP);
		registerReceiver(myReceiver, intentFilter);

		IntentFilter intentFilter1 = new IntentFilter();
		intentFilter1.addAction(ACTION_SALARYEDITTASK);
		registerReceiver(myReceiver1, intentFilter1);

		// 点击事件
		tv_home_back.setOnClickListener(this);
		tv_home_compile.setOnClickListener(this);
		// The adapter is created before the request starts, so handleMessage finds it set when the
		// reply arrives.
		initView();
		tpllist();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
		unregisterReceiver(myReceiver1);
	}

	private void initView() {
		adapter = new HomeSalaryTemplateAdapter(this, this);
		xlv_home_template.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_home_back:
			finish();
			break;
		case R.id.tv_home_compile:
			// 编辑
			Intent intent = new Intent(HomeSalaryTemplateActivity.this, HomeSalaryBayCreatActivity.class);
			intent.putExtra("template", "1");
			startActivity(intent);
			break;
		}
	}

	/**
	 * 工资模板列表
	 */
	private void tpllist() {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				// If load returns an empty string, new JSONObject fails with JSONException, which
				// handleMessage catches, leaving the list unchanged.
				String load1 = "";
				BaseRequestParams params = new BaseRequestParams(RequstYQLH.TPLLIST);
				params.addBodyParameter("code", CacheManager.instance().getCode());
				params.addBodyParameter("qycode", CacheManager.instance().getUserBean().getQycode());
				LoginProtocol protocol = new LoginProtocol();
				// load runs here, off the main thread, and its result reaches the views only
				// through handler.
				load1 = protocol.load(params);
				// *****刷新*****
				Message msg = new Message();
				msg.what = 1;
				msg.obj = load1;
				handler.sendMessage(msg);
				Log.i("000", "leibiaoload---->" + load1);
			}
		});

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String load = (String) msg.obj;
				JSONObject jb;
				try {
					jb = new JSONObject(load);
					int errcode = jb.getInt("errcode");
					// Only errcode 0 carries data; any other code leaves the list and the adapter
					// as they were.
					if (errcode == 0) {
						// On success, "errmsg" holds the array of template objects, not an error
						// text.
						JSONArray jarray = jb.getJSONArray("errmsg");
						for (int i = 0; i < jarray.length(); i++) {
							String string = jarray.getJSONObject(i).toString();
							Gson gson = new Gson();
							HomeSalaryTemplateBean myTemplateBean = gson.fromJson(string, HomeSalaryTemplateBean.class);
							myTemplateBeans.add(myTemplateBean);
							// The adapter gets the whole list after each entry, so with three
							// entries it is refreshed three times, the last time with all three.
							adapter.nofityList(myTemplateBeans);
							adapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	// 广播
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only a "template" extra of "yes" triggers a reload; any other value is ignored.
			if (ACTION_TEMP.equals(action)) {
				String template = intent.getStringExtra("template");
				if (template.equals("yes")) {
					myTemplateBeans.clear();
					tpllist();
				}
			} else if (ACTION_SALARYEDITTASK.equals(action)) {
				myTemplateBeans.clear();
				tpllist();
			}
		}
	}
}
