/*
 * Shows only the friend entries ("errmsg2") of the MY_FRIENDS reply in an indexed contact list.
 * myFriends sends the request on a worker thread while a loading dialog shows. The handler strips
 * a leading BOM, parses each entry with Gson into contactList, installs a new adapter over that
 * list and dismisses the dialog. Tapping a row opens TogtherActivity with the row's display code.
 * Unlike the full friends screen, it adds no colleagues and makes no duplicate check.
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

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.message.MessageFriendsBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.MessageFriendsAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.view.citylist.widget.ContactItemInterface;
import com.view.citylist.widget.ContactListViewImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的组员好友
 */
public class MessageMyDutyFriendActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.listview)
	private ContactListViewImpl listview;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	private MessageFriendsAdapter adapter;
	/**
	 * Filled once from the reply and read by the item click listener, so a row position maps
	 * straight to an index here.
	 */
	List<ContactItemInterface> contactList = new ArrayList<ContactItemInterface>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_myduty_friend);
		ViewUtils.inject(this);
		iv_back.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ContactItemInterface bean = contactList.get(position);
				// 跳入名片界面
				Intent intent = new Intent(MessageMyDutyFriendActivity.this, TogtherActivity.class);
				intent.putExtra("code", bean.getDisplayCode());
				startActivity(intent);
			}
		});
		// Shown before the request starts and dismissed in handler after any outcome of JSON
		// parsing.
		LoadingManager.getManager().showLoadingDialog(MessageMyDutyFriendActivity.this);
		myFriends();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击返回
		case R.id.iv_back:
			finish();
			break;
		}
	}

	private void myFriends() {
		AppCommonUtil.runOnSubThread(new Runnable() {
			
			@Override
			public void run() {

				String load1 = "";
				BaseRequestParams params = new BaseRequestParams(RequstYQLH.MY_FRIENDS);
				params.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
				params.addBodyParameter("qycode", CacheManager.instance().getUserBean().getQycode());
				LoginProtocol protocol = new LoginProtocol();
				load1 = protocol.load(params);
				// *****刷新*****
				Message msg = new Message();
				msg.what = 1;
				msg.obj = load1;
				handler.sendMessage(msg);
				Log.i("friend", "好友列表---->" + load1);
			
				
			}
		});

	}
		
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				// 去掉开头的BOM
				if (result.startsWith("\uFEFF")) {
					result = result.substring(1);
				}
				try {
					JSONObject jb = new JSONObject(result);
					int errcode = jb.getInt("errcode");
					// With a nonzero errcode no adapter is installed, so the list view stays
					// empty.
					if (errcode == 0) {
						// 朋友
						JSONArray jarray2 = jb.getJSONArray("errmsg2");
						for (int i = 0; i < jarray2.length(); i++) {
							JSONObject j2 = jarray2.getJSONObject(i);
							String object2 = j2.toString();
							Gson gson = new Gson();
							MessageFriendsBean bean = gson.fromJson(object2, MessageFriendsBean.class);
							contactList.add(bean);
						}

						// The new adapter wraps contactList itself, so positions in the click
						// listener match this list.
						adapter = new MessageFriendsAdapter(MessageMyDutyFriendActivity.this, R.layout.item_message_friends, contactList);

						// Fast scrolling is enabled only when there are more than 8 rows.
						if (contactList.size() > 8) {
							listview.setFastScrollEnabled(true);
						}

						listview.setAdapter(adapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				LoadingManager.getManager().dismissLoadingDialog();

				break;

			default:
				break;
			}
		};
	};
}
