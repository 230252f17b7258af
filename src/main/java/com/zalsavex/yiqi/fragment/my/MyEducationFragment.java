/*
 * Shows the signed-in user's education records in a list and reloads them when other screens
 * broadcast a change. initView binds the list and adapter and reads the optional "resume"
 * argument, and initData starts the first fetch. getSchoolList requests the records on a worker
 * thread and posts the raw response to the handler, which parses it on the main thread, appends to
 * allEducationBeans and refreshes the adapter. MyReceiver reloads after a delete, or after both an
 * add and an image broadcast have arrived. When a resume argument is present, it also broadcasts
 * "com.resume" after each reload.
 */
package com.zalsavex.yiqi.fragment.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.my.MyEducationBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.MyEducationListviewAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MyEducationFragment
 * @Description: 我的界面-》编辑我的-》教育经历
 */
public class MyEducationFragment extends BaseFragment {
	/**
	 * Records shown by the adapter; the handler only appends, so every reload path in MyReceiver
	 * clears this first, otherwise a second fetch would list each record twice.
	 */
	private List<MyEducationBean> allEducationBeans = new ArrayList<MyEducationBean>();
	private MyEducationListviewAdapter adapter;
	/**
	 * isload and isAddImage latch the latest extras of the add and image broadcasts, so the reload
	 * waits for both in either order: image "success" alone does nothing, and a later add "load"
	 * then makes both match and triggers the reload.
	 */
	private String isload = "";
	private String isAddImage = "";
	/**
	 * Taken from the fragment arguments; non-empty means each reload must also notify "com.resume"
	 * listeners.
	 */
	private String resume;
	
	@ViewInject(R.id.lv_myeducation)
	private ListView lv_myeducation;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_myeducation, null);
		ViewUtils.inject(this, view);
		// Requires the fragment to be created with an arguments Bundle, because getArguments()
		// returns null otherwise.
		resume = getArguments().getString("resume");
		adapter = new MyEducationListviewAdapter(getActivity());
		lv_myeducation.setAdapter(adapter);

		return view;
	}

	@Override
	public void initData() {
		getSchoolList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Each action gets its own filter and MyReceiver instance; every instance dispatches on
		// the action, so any of them handles any of the three.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_ADDEDUCATION);
		registerViewReceiver(new MyReceiver(), filter);
		
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction(ACTION_IMAGE);
		registerViewReceiver(new MyReceiver(), filter1);
		
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction(ACTION_DELETE);
		registerViewReceiver(new MyReceiver(), filter2);

		
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * @ClassName: MyReceiver
	 * @Description: 广播 用来接收是否添加了教育经历
	 */
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_ADDEDUCATION.equals(action)) {
				Log.i("xxx", "language执行了");
				isload = intent.getStringExtra("iseducation");
				// Reload only once the add side reported "load" and the image side "success";
				// whichever broadcast arrives second completes the pair.
				if (isload.equals("load") && isAddImage.equals("success")) {
					// Reset both latches so the next add needs a fresh pair of broadcasts before
					// reloading again.
					isload = "";
					isAddImage = "";
					allEducationBeans.clear();
					getSchoolList();
					if (!TextUtils.isEmpty(resume)) {
						Intent sendintent = new Intent();
						// Tells resume screens to refresh, with extras addResume "load" and types
						// "1".
						sendintent.setAction("com.resume");
						sendintent.putExtra("addResume", "load");
						sendintent.putExtra("types", "1");
						context.sendBroadcast(sendintent);
						Log.i("ere", "执行发送！");
					}
				}
			} else if (ACTION_IMAGE.equals(action)) {
				Log.i("xxx", "addimage执行了");
				isAddImage = intent.getStringExtra("isAddImage");
				if (isload.equals("load") && isAddImage.equals("success")) {
					isload = "";
					isAddImage = "";
					allEducationBeans.clear();
					getSchoolList();
					if (!TextUtils.isEmpty(resume)) {
						Intent sendintent = new Intent();
						sendintent.setAction("com.resume");
						sendintent.putExtra("addResume", "load");
						sendintent.putExtra("types", "1");
						context.sendBroadcast(sendintent);
						Log.i("trt", "执行发送！");
					}
				}
			}else if(ACTION_DELETE.equals(action)){
				// A delete needs no pairing; only the value "load" triggers a reload.
				String delete = intent.getStringExtra("delete");
				if(delete.equals("load")){
					allEducationBeans.clear();
					getSchoolList();
					if (!TextUtils.isEmpty(resume)) {
						Intent sendintent = new Intent();
						sendintent.setAction("com.resume");
						sendintent.putExtra("addResume", "load");
						sendintent.putExtra("types", "1");
						context.sendBroadcast(sendintent);
						Log.i("trt", "执行发送！");
					}
				}
			}
		}
	}

	/**
	 * @Description: 获取学历列表
	 */
	private void getSchoolList() {
		// The network call runs off the main thread, and the result returns through the handler so
		// the list and adapter are touched only on the main thread.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams urlMethod = new BaseRequestParams(
						RequstYQLH.SCHOOLLIST);
				// Sends the cached user code with type "2".
				urlMethod.addBodyParameter("code", CacheManager.instance()
						.getCode());
				urlMethod.addBodyParameter("type", "2");
				LoginProtocol loginProtocol = new LoginProtocol();
				String result = loginProtocol.load(urlMethod);
				Message msg = new Message();
				// what 1 is the only message kind the handler acts on.
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
				Log.i("333", "学籍学历列表---->" + result);
			}
		});

	}

	/**
	 * Expects {"errcode":0,"errmsg":[...]}, where errmsg carries the array of records. errcode 100
	 * (no records left) empties the list. Any other errcode leaves the list as it was. A parse
	 * failure is only printed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						JSONArray errmsg = jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < errmsg.length(); i++) {
							JSONObject object = errmsg.getJSONObject(i);
							// Each array element is re-serialised and mapped by Gson onto
							// MyEducationBean's fields.
							String itemJson = object.toString();
							Gson gson = new Gson();
							MyEducationBean educationBean = gson.fromJson(
									itemJson, MyEducationBean.class);
							allEducationBeans.add(educationBean);
						}
						adapter.notifyList(allEducationBeans);
						adapter.notifyDataSetChanged();
					} else if (errcode == 100) {
						adapter.notifyList(allEducationBeans);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};

	};
	/**
	 * The same strings serve the intent filters and the onReceive dispatch, so senders must
	 * broadcast exactly these actions.
	 */
	private static final String ACTION_ADDEDUCATION = "com.education";
	private static final String ACTION_IMAGE = "com.image";
	private static final String ACTION_DELETE = "com.educationdelete";

}
