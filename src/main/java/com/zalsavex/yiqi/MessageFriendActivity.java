/*
 * Shows the user's contacts in an indexed ContactListViewImpl by merging two arrays from one
 * MY_FRIENDS reply: "errmsg" entries are counted as colleagues and "errmsg2" entries as friends.
 * myFriends fetches on a worker thread while a loading dialog shows. The handler strips a leading
 * BOM, builds contactList, installs a new adapter, sets both count labels and dismisses the
 * dialog. isRepeat stops a friend whose friendcode matches a listed display code from being added
 * again, though that friend is still counted. Tapping a row opens TogtherActivity with the row's
 * display code, and the two header rows open the colleague and friend screens.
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
import android.widget.TextView;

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
 * 我的好友
 */
public class MessageFriendActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.listview)
	private ContactListViewImpl listview;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	/**
	 * Rows the list shows, indexed by click position: colleague entries come first, then friend
	 * entries not already present.
	 */
	private List<ContactItemInterface> contactList = new ArrayList<ContactItemInterface>();
	@ViewInject(R.id.ll_my_workmate)
	private LinearLayout ll_my_workmate;
	@ViewInject(R.id.ll_my_friend)
	private LinearLayout ll_my_friend;
	@ViewInject(R.id.tv_my_workmate_num)
	private TextView tv_my_workmate_num;
	@ViewInject(R.id.tv_my_friend_num)
	private TextView tv_my_friend_num;
	/**
	 * Counts raw entries in each array, including skipped duplicates; for example, 3 colleagues
	 * and 2 friends with one match give compNum 3, friNum 2 and 4 rows.
	 */
	private int compNum = 0;
	private int friNum = 0;
	private MessageFriendsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_friend);
		ViewUtils.inject(this);
		iv_back.setOnClickListener(this);
		ll_my_workmate.setOnClickListener(this);
		ll_my_friend.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes contactList directly, which works because the adapter is built
				// over this same list.
				ContactItemInterface bean = contactList.get(position);
				// 跳入名片界面
				Intent intent = new Intent(MessageFriendActivity.this, TogtherActivity.class);
				intent.putExtra("code", bean.getDisplayCode());
				startActivity(intent);
			}
		});

		// Dismissed in handler once the reply is handled, whether parsing succeeded or threw
		// JSONException.
		LoadingManager.getManager().showLoadingDialog(MessageFriendActivity.this);
		myFriends();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击返回
		case R.id.iv_back:
			finish();
			break;
		// 点击我的同事
		case R.id.ll_my_workmate:
			Intent intent = new Intent(this, TogtherActivity.class);
			intent.putExtra("index", "1");
			intent.putExtra("impression", "2");
			startActivity(intent);
			break;
		// 点击我的好友
		case R.id.ll_my_friend:
			Intent intent2 = new Intent(MessageFriendActivity.this, MessageMyDutyFriendActivity.class);
			startActivity(intent2);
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
					if (errcode == 0) {
						// 同事
						try {
							JSONArray jarray1 = jb.getJSONArray("errmsg");
							for (int i = 0; i < jarray1.length(); i++) {
								compNum++;
								JSONObject j = jarray1.getJSONObject(i);
								String object = j.toString();
								Gson gson = new Gson();
								MessageFriendsBean bean = gson.fromJson(object, MessageFriendsBean.class);
								contactList.add(bean);
							}
						} catch (Exception e1) {
						}
						try {
							// 朋友
							JSONArray jarray2 = jb.getJSONArray("errmsg2");
							for (int i = 0; i < jarray2.length(); i++) {
								friNum++;
								JSONObject j2 = jarray2.getJSONObject(i);
								String object2 = j2.toString();
								Gson gson = new Gson();
								MessageFriendsBean bean = gson.fromJson(object2, MessageFriendsBean.class);
								// With an empty list there is nothing to compare against, so the
								// friend is added directly.
								if (contactList.size() == 0) {
									contactList.add(bean);
								} else {
									if (!isRepeat(bean)) {
										contactList.add(bean);
									}
								}

							}

						} catch (Exception e2) {
							Log.i("qqqq", "出错");
						}

						adapter = new MessageFriendsAdapter(MessageFriendActivity.this, R.layout.item_message_friends, contactList);

						// Fast scrolling is enabled only when there are more than 8 rows.
						if (contactList.size() > 8) {
							listview.setFastScrollEnabled(true);
						}
						listview.setAdapter(adapter);
						tv_my_workmate_num.setText(compNum + "位联系人");
						tv_my_friend_num.setText(friNum + "位联系人");
					} else {
						// With a nonzero errcode the labels still show the counters, which are
						// both 0 on the first load.
						tv_my_workmate_num.setText(compNum + "位联系人");
						tv_my_friend_num.setText(friNum + "位联系人");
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

	/**
	 * Scans contactList in order and returns true at the first row whose display code equals the
	 * friend's friendcode field; each friend added makes later checks one row longer.
	 */
	public boolean isRepeat(MessageFriendsBean friendsBean) {
		boolean repeat = false;
		for (int i = 0; i < contactList.size(); i++) {
			Log.i("qqqq", "执行返回true");
			if (contactList.get(i).getDisplayCode().equals(friendsBean.friendcode)) {
				repeat = true;
				break;
			}
		}
		return repeat;
	}
}
