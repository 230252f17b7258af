/*
 * Shows three tabs of job-application lists, each a MyApplyDutyAllFragment told which list to show
 * by a different "types" argument ("0", "1", "2"). onCreate adds the first tab's fragment straight
 * away and records it in currentFragment. Tab clicks create the other fragments on first use and
 * swap them in through addOrShowFragment, which hides the current fragment instead of replacing
 * it. getmsgnum fetches per-tab counts off the main thread and posts the raw response to handler,
 * which shows a badge image on each tab with a nonzero count. Tapping a tab hides its badge again.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.fragment.message.MyApplyDutyAllFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的应聘
 */

public class MyApplyDutyActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Clicking this sends the com.messageFragmentNum broadcast before finishing, not just
	 * finishing.
	 */
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	
	@ViewInject(R.id.rb_applyduty1)
	private RadioButton rb_applyduty1;
	
	@ViewInject(R.id.rb_applyduty2)
	private RadioButton rb_applyduty2;
	
	@ViewInject(R.id.rb_applyduty3)
	private RadioButton rb_applyduty3;
	
	@ViewInject(R.id.tv_applyduty1)
	private TextView tv_applyduty1;
	
	@ViewInject(R.id.tv_applyduty2)
	private TextView tv_applyduty2;
	
	@ViewInject(R.id.tv_applyduty3)
	private TextView tv_applyduty3;
	
	/**
	 * Badge images, one per tab: handler makes them visible when that tab's count is not "0", and
	 * onClick hides them when the tab is opened.
	 */
	@ViewInject(R.id.iv_applyduty1)
	private ImageView iv_applyduty1;
	
	@ViewInject(R.id.iv_applyduty2)
	private ImageView iv_applyduty2;
	
	@ViewInject(R.id.iv_applyduty3)
	private ImageView iv_applyduty3;
	
	
	/**
	 * The fragment now visible in layout_content; addOrShowFragment hides it on every switch, so
	 * it must be set (done in onCreate) before any tab click.
	 */
	private Fragment currentFragment;
	/**
	 * Created lazily, each at most once, so a fragment and its loaded state are reused on every
	 * later visit to its tab.
	 */
	private Fragment myApplyDutyFragment1,myApplyDutyFragment2,myApplyDutyFragment3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_apply_duty);
		ViewUtils.inject(this);
		iv_back.setOnClickListener(this);
		
		rb_applyduty1.setOnClickListener(this);
		rb_applyduty2.setOnClickListener(this);
		rb_applyduty3.setOnClickListener(this);
		
		
		//默认显示第一个Fragment
		if (myApplyDutyFragment1 == null) {
			myApplyDutyFragment1 = new MyApplyDutyAllFragment();
			Bundle bundle = new Bundle();
			bundle.putString("types", "0");
			myApplyDutyFragment1.setArguments(bundle);
		}
		if (!myApplyDutyFragment1.isAdded()) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.layout_content, myApplyDutyFragment1).commit();
			currentFragment = myApplyDutyFragment1;
		}

		//获得消息数目
		getmsgnum();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Any receiver registered for com.messageFragmentNum is told types "2" before this
			// screen closes.
			Intent intent = new Intent();
			intent.setAction("com.messageFragmentNum");
			intent.putExtra("types", "2");
			sendBroadcast(intent);// 发送广播
			finish();
			break;
			
		case R.id.rb_applyduty1:
			// Opening a tab clears its badge, even if handler later sets it visible again for an
			// older count.
			iv_applyduty1.setVisibility(View.GONE);
			
			if (myApplyDutyFragment1 == null) {
				myApplyDutyFragment1 = new MyApplyDutyAllFragment();
				Bundle bundle = new Bundle();
				bundle.putString("types", "0");
				myApplyDutyFragment1.setArguments(bundle);
			}
			// An exception from the transaction is caught with no action, so the tab colours below
			// change even if the fragment was not switched.
			try {
				addOrShowFragment(
						getSupportFragmentManager().beginTransaction(),
						myApplyDutyFragment1);
			} catch (Exception e) {
			}
			// The chosen tab's text and underline get #8dc300, while the other two get #828282
			// text and #FFFFFF underlines; the other two cases mirror this for their own tab.
			rb_applyduty1.setTextColor(Color.parseColor("#8dc300"));
			rb_applyduty2.setTextColor(Color.parseColor("#828282"));
			rb_applyduty3.setTextColor(Color.parseColor("#828282"));

			tv_applyduty1.setBackgroundColor(Color.parseColor("#8dc300"));
			tv_applyduty2.setBackgroundColor(Color.parseColor("#FFFFFF"));
			tv_applyduty3.setBackgroundColor(Color.parseColor("#FFFFFF"));

			break;

		case R.id.rb_applyduty2:
			iv_applyduty2.setVisibility(View.GONE);
			
			if (myApplyDutyFragment2 == null) {
				myApplyDutyFragment2 = new MyApplyDutyAllFragment();
				Bundle bundle = new Bundle();
				bundle.putString("types", "1");
				myApplyDutyFragment2.setArguments(bundle);
			}
			try {
				addOrShowFragment(
						getSupportFragmentManager().beginTransaction(),
						myApplyDutyFragment2);
			} catch (Exception e) {
			}
			rb_applyduty1.setTextColor(Color.parseColor("#828282"));
			rb_applyduty2.setTextColor(Color.parseColor("#8dc300"));
			rb_applyduty3.setTextColor(Color.parseColor("#828282"));

			tv_applyduty1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			tv_applyduty2.setBackgroundColor(Color.parseColor("#8dc300"));
			tv_applyduty3.setBackgroundColor(Color.parseColor("#FFFFFF"));
			
			break;
			
		case R.id.rb_applyduty3:
			iv_applyduty3.setVisibility(View.GONE);
			
			if (myApplyDutyFragment3 == null) {
				myApplyDutyFragment3 = new MyApplyDutyAllFragment();
				Bundle bundle = new Bundle();
				bundle.putString("types", "2");
				myApplyDutyFragment3.setArguments(bundle);
			}
			try {
				addOrShowFragment(
						getSupportFragmentManager().beginTransaction(),
						myApplyDutyFragment3);
			} catch (Exception e) {
			}
			rb_applyduty1.setTextColor(Color.parseColor("#828282"));
			rb_applyduty2.setTextColor(Color.parseColor("#828282"));
			rb_applyduty3.setTextColor(Color.parseColor("#8dc300"));

			tv_applyduty1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			tv_applyduty2.setBackgroundColor(Color.parseColor("#FFFFFF"));
			tv_applyduty3.setBackgroundColor(Color.parseColor("#8dc300"));
			
			break;
		}

	}
	
	/**
	 * Switches layout_content to the given fragment in the caller's transaction and commits it,
	 * then makes that fragment currentFragment.
	 */
	private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {

		// Re-tapping the tab already shown returns here, leaving the caller's transaction
		// uncommitted and the screen unchanged.
		if (currentFragment == fragment) {
			return;
		}
		// The first visit adds the fragment to the container. Later visits only show it, so its
		// views and data survive tab switches.
		if (!fragment.isAdded()) { // 如果当前fragment未被添加，则添加到Fragment管理器中
			transaction.hide(currentFragment).add(R.id.layout_content, fragment)
					.commit();
		} else {
			transaction.hide(currentFragment).show(fragment).commit();
		}
		// Updated after the commit so the next switch hides this fragment.
		currentFragment = fragment;
	} 
	
	
	//获取数目
	private void getmsgnum()
	{
		// The request runs in the Runnable handed to runOnSubThread. Its result reaches the views
		// only through handler.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {

				// 访问网络
				BaseRequestParams params = new BaseRequestParams(
						RequstYQLH.GETMSGNUM);
				// Needs a user bean in CacheManager; the user's code and types "2" make up the
				// request body.
				params.addBodyParameter("code", CacheManager.instance()
						.getUserBean().getCode());
				params.addBodyParameter("types", "2");
				LoginProtocol loginProtocol = new LoginProtocol();
				String response = loginProtocol.load(params);

				// what = 1 is the only case handler acts on.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = response;
				handler.sendMessage(msg);
				Log.i("tbt", "消息条数---->"+response);
			}
		});
	}
	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the main
	 * looper and may touch views.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) {
			case 1:
				String json = (String)msg.obj;	
				try {
					JSONObject jsonObject = new JSONObject(json);
					// Badges are changed only when errcode is 0; any other code leaves them as
					// they are.
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {// 获取成功
						String data0 = jsonObject.getString("data0");
						String data1 = jsonObject.getString("data1");
						String data2 = jsonObject.getString("data2");
						// data0, data1 and data2 map to tabs 1, 2 and 3; for example data1 = "4"
						// shows iv_applyduty2. A "0" never hides a badge, it only leaves it alone.
						if (!data0.equals("0")) {
							iv_applyduty1.setVisibility(View.VISIBLE);
						}
						if (!data1.equals("0")) {
							iv_applyduty2.setVisibility(View.VISIBLE);
						}
						if (!data2.equals("0")) {
							iv_applyduty3.setVisibility(View.VISIBLE);
						}

					}
				} catch (JSONException e) {
					// A malformed response only prints a stack trace; execution still falls
					// through to dismissing the loading dialog.
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;

			default:
				break;
			}
		}
	};

}
