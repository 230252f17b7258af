/*
 * Shows the current user's interaction messages in a list and opens the full comment screen for a
 * tapped message. onCreate sets up the adapter, shows a loading dialog and calls getMessage, which
 * runs the "newmsg" request on a worker thread and posts the raw response to handler with what =
 * 1. The handler parses it on the main thread, appends each entry of the "errmsg" array to
 * messageBeans, passes that list to the adapter and closes the loading dialog. messageBeans is
 * shared: the handler fills it and the item click listener reads it by list position.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.togther.TogtherMessageBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.adapter.TogtherMessageAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 互动消息页面
 */
public class TogtherMessageActivity extends BaseActivity {
	@ViewInject(R.id.lv_togther_message)
	private ListView lv_togther_message;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.ll_nodata)
	private LinearLayout ll_nodata;

	private TogtherMessageAdapter adapter;
	/**
	 * Filled only by the handler; the click listener looks rows up here by position, so the
	 * adapter's rows must keep the same order as this list.
	 */
	private List<TogtherMessageBean> messageBeans = new ArrayList<>();// 消息数据集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_togther_message);
		ViewUtils.inject(this);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new TogtherMessageAdapter(TogtherMessageActivity.this);
		lv_togther_message.setAdapter(adapter);
		// Dismissed at the end of the handler's case 1, once the response has been handled.
		LoadingManager.getManager().showLoadingDialog(this);
		getMessage();
		lv_togther_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A position with no matching bean makes get throw, and the catch ends the click
				// without starting the activity.
				try {
					TogtherMessageBean bean = messageBeans.get(arg2);
					Intent intent = new Intent(TogtherMessageActivity.this,
							TogtherCommentAllActovity.class);
					// The comment screen gets the message's ids and the user's code; qycode and
					// dianp are passed as the fixed string "0".
					intent.putExtra("ids", bean.ids);
					intent.putExtra("code", CacheManager.instance().getUserBean()
							.getCode());
					intent.putExtra("qycode", "0");
					intent.putExtra("dianp", "0");
					startActivity(intent);

				} catch (Exception e) {

				}

			}
		});

	}

	/**
	 * 获取消息列表
	 */
	public void getMessage() {
		// The request runs off the main thread; its result reaches the views only through handler,
		// because views must be changed on the main thread.
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"newmsg", "infos.php");
				baseRequestParams.addBodyParameter("code", CacheManager.instance()
						.getUserBean().getCode());
				LoginProtocol loginProtocol = new LoginProtocol();
				String str = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = str;
				handler.sendMessage(message);
				Log.i("tbt", "消息列表" + str);
			}
		});
	}

	private Handler handler = new Handler() {
		// what = 1 is the only message getMessage sends.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					// On a JSONException the trace is printed, the list is left unchanged and
					// execution continues to the dialog dismissal below.
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					// errcode 0 hides the empty placeholder and loads rows; any other code shows
					// ll_nodata instead.
					if (errcode == 0) {
						ll_nodata.setVisibility(View.GONE);
						JSONArray array = jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < array.length(); i++) {
							String string = array.getJSONObject(i).toString();
							TogtherMessageBean bean = new Gson().fromJson(
									string, TogtherMessageBean.class);
							// Beans are appended, so every call to getMessage adds to the rows
							// already in messageBeans.
							messageBeans.add(bean);
						}
						adapter.notifyList(messageBeans);
						adapter.notifyDataSetChanged();
					} else {
						ll_nodata.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after both errcode branches and after a JSONException, closing the
				// dialog opened in onCreate.
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			default:
				break;
			}
		};
	};
}
