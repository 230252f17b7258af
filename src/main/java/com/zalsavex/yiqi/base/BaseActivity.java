/*
 * Shared base for activities: onCreate builds a progress dialog, initializes CacheManager,
 * registers with EventBus and starts the push SDK. onDestroy undoes the EventBus registration and
 * empties the push payload buffer. onResume and onPause pass through to analytics. initTitleBar
 * fills a title bar that a subclass must first assign to titleview. The LoginEvent handler deals
 * with an expired login: it stores a logged-out state, re-posts a LoginOut event and broadcasts
 * "com.mainactivity" with types "2".
 */
package com.zalsavex.yiqi.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.eventbus.LoginEvent;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.receiver.PushDemoReceiver;
import com.zalsavex.yiqi.util.SharedPreferencesUtil;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class BaseActivity extends FragmentActivity {
	/**
	 * Must be set by the subclass before initTitleBar; the bar's buttons and title are looked up
	 * inside it.
	 */
	public View titleview;
	public ImageButton riButton1;
	public ImageButton riButton2;
	public TextView txt_title;
	public TextView txt_sub;
	public LayoutInflater inflater;
	public ProgressDialog progressDialog;
	public static int DELETECLICK_CALLBACK=0;
	public static int SELECTCLICK_CALLBACK=1;
	public static int EDITCLICK_CALLBACK=1;
	public static int REFRESHCLICK_CALLBACK=1;

	public final static int CODE_CAMERA_REQUEST = 102;
	public final static int CODE_GALLERY_REQUEST = 101;
	public final static int CODE_RESULT_REQUEST = 103;
	
	public CacheManager cacheManager;
	private final String mPageName = "baseActivity";
	public static final int MSG_TEXT=0;
	public static final int MSG_IMAGE=1;
	
	public final static int PersonalInfo=0;
	public final static int AuthenticationInfo=1;
	public final static int MyFrienDimp=2;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		cacheManager = CacheManager.instance();
		cacheManager.firstInit(getApplicationContext());
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The check avoids registering twice if this instance is already subscribed.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		PushManager.getInstance().initialize(this.getApplicationContext());
		String cid = PushManager.getInstance().getClientid(this.getApplicationContext());

		// The client id is only logged when the push SDK has already issued one.
		if (!TextUtils.isEmpty(cid)) {
			System.out.println("==>" + cid);
		}
		if (PushDemoReceiver.payloadData != null) {
			System.out.println(PushDemoReceiver.payloadData);
		}
	}
	

	/**
	 * Registers a receiver of this app's own broadcasts on the context: from API 33 it is not
	 * exported (RECEIVER_NOT_EXPORTED), so other apps cannot reach it.
	 */
	public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		 Log.d("GetuiSdkDemo", "onDestroy()");

		 // payloadData is static, so destroying any derived activity empties the buffer shared by
		 // all of them.
		 PushDemoReceiver.payloadData.delete(0,
		 PushDemoReceiver.payloadData.length());
		 if (EventBus.getDefault().isRegistered(this)) {
		 	EventBus.getDefault().unregister(this);
		 }
		super.onDestroy();
	}

	/**
	 * Hides the text left button and shows the image button; the same listener serves both that
	 * button and txt_sub, so it must tell them apart by view id.
	 */
	public void initTitleBar(int resBtn, String msgInfo, String subInfo, View.OnClickListener itemsOnClick) {
		Button btn_left = (Button) titleview.findViewById(R.id.btn_left);
		btn_left.setVisibility(View.GONE);
		ImageButton imgbtn_left=(ImageButton)titleview.findViewById(R.id.imgbtn_left);
		imgbtn_left.setVisibility(View.VISIBLE);
		imgbtn_left.setOnClickListener(itemsOnClick);
		imgbtn_left.setImageResource(resBtn);
		txt_title = (TextView) titleview.findViewById(R.id.txt_title);
		txt_title.setText(msgInfo);
		// Looked up on the activity's content rather than inside titleview.
		txt_sub = (TextView) findViewById(R.id.txt_sub);
		txt_sub.setOnClickListener(itemsOnClick);
		// A null or empty subInfo hides the subtitle.
		if (subInfo != null && !"".equals(subInfo)) {
			txt_sub.setText(subInfo);
			txt_sub.setVisibility(View.VISIBLE);
		} else {
			txt_sub.setVisibility(View.GONE);
		}
		riButton1=(ImageButton) titleview.findViewById(R.id.iv_right1); 
		riButton2=(ImageButton) titleview.findViewById(R.id.iv_right2); 
	}
	

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	/**
	 * Receives String events on the main thread and ignores them; subclasses may override it.
	 */
	public void onEventMainThread(String event){
	}


	public void onEventMainThread(LoginEvent event){
		String msg=event.getMsg();
		// Calling equals on tokenOut keeps a null message from throwing; any other message is
		// ignored.
		if (cacheManager.tokenOut.equals(msg)) {
			cacheManager.setLoginStatus(CacheManager.UnLogin);

			// Stores the UnLogin status and blanks the saved user string, so a restart also begins
			// logged out.
			SharedPreferencesUtil.saveInt(this.getApplicationContext(), cacheManager.loginStr, cacheManager.getLoginStatus());
			SharedPreferencesUtil.saveString(this.getApplicationContext(), cacheManager.userStr,"");
			EventBus.getDefault().post(new LoginEvent(cacheManager.LoginOut));
			Log.i("qqqq", "密码失效执行了");
			Intent intent = new Intent();   
	        intent.setAction("com.mainactivity");   
	        // The receiver registered for "com.mainactivity" gets types "2" to mark this
	        // expired-login case.
	        intent.putExtra("types", "2");
	        BaseActivity.this.sendBroadcast(intent); 
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Must be paired with the onPause call so analytics can measure the session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
