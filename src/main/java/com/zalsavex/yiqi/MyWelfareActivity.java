/*
 * Hosts four tabs of MyWelfareFragment lists that share the layout_content container, with each
 * tab's fragment built lazily with a "types" argument from "1" to "4". Tab switches go through
 * addOrShowFragment, which hides the fragment in currentFragment and adds or shows the chosen one,
 * so only one tab is visible at a time. A broadcast receiver keeps the four counters num1 to num4
 * and rewrites the tab labels from them. The release dialog's submit button sends name and phone
 * through applyShops on a background thread, and the handler turns the JSON reply into a toast and
 * closes the loading dialog.
 */
package com.zalsavex.yiqi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.fragment.my.MyWelfareFragment;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.dialog.MyWelfareReleaseDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 我的福利
 */
public class MyWelfareActivity extends BaseActivity implements
		OnClickListener {
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.rb_mywelfare_notuse)
	private RadioButton rb_mywelfare_notuse;
	@ViewInject(R.id.rb_mywelfare_expire)
	private RadioButton rb_mywelfare_expire;
	@ViewInject(R.id.rb_mywelfare_abandon)
	private RadioButton rb_mywelfare_abandon;
	@ViewInject(R.id.rb_mywelfare_evaluate)
	private RadioButton rb_mywelfare_evaluate;
	@ViewInject(R.id.iv_mywelfare_release)
	private ImageView iv_mywelfare_release;
	@ViewInject(R.id.view1)
	private View view1;
	@ViewInject(R.id.view2)
	private View view2;
	@ViewInject(R.id.view3)
	private View view3;
	@ViewInject(R.id.view4)
	private View view4;

	/**
	 * Must be set before any tab click, because addOrShowFragment hides it unconditionally;
	 * onCreate sets it when the first tab is added.
	 */
	private Fragment currentFragment;// 当前被显示的fragment
	/**
	 * Each tab's fragment is created on its first click and then kept, so returning to a tab shows
	 * the same instance with its state instead of rebuilding it.
	 */
	private Fragment notUseFragment;
	private Fragment expireFragment;
	private Fragment abandonFragment;
	private Fragment commentFragment;

	private static final String ACTION_MYWELFAREMESSAGE = "com.mywelfaremessage";

	/**
	 * Tab counts are kept as decimal strings for direct use in labels; they start at "0" and
	 * change only through MyReceiver.
	 */
	private String num1 = "0";
	private String num2 = "0";
	private String num3 = "0";
	private String num4 = "0";
	private MyReceiver myReceiver;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywelfare);

		ViewUtils.inject(this);
		
		// Registered here and unregistered in onDestroy, so label updates arrive only while the
		// activity exists.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_MYWELFAREMESSAGE);
		myReceiver = new MyReceiver();
		registerReceiver(myReceiver,intentFilter);

		iv_back.setOnClickListener(this);
		rb_mywelfare_notuse.setOnClickListener(this);
		rb_mywelfare_expire.setOnClickListener(this);
		rb_mywelfare_abandon.setOnClickListener(this);
		rb_mywelfare_evaluate.setOnClickListener(this);
		iv_mywelfare_release.setOnClickListener(this);

		// The first tab (types "1") is shown on start, and currentFragment is recorded so the
		// first tab switch has a fragment to hide.
		if (notUseFragment == null) {
			notUseFragment = new MyWelfareFragment();
			Bundle bundle = new Bundle();
			bundle.putString("types", "1");
			notUseFragment.setArguments(bundle);
		}
		if (!notUseFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.layout_content, notUseFragment).commit();
			currentFragment = notUseFragment;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_mywelfare_release:
			// A new dialog is built on each click; the left button only dismisses it, and the
			// right one submits.
			final MyWelfareReleaseDialog dialog = new MyWelfareReleaseDialog(
					this);
			dialog.setLeftListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.setRightListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String name = dialog.getName();
					String phone = dialog.getPhone();
					// If either field is empty, a toast is shown and the dialog stays open.
					// Otherwise the dialog closes and the loading dialog opens; the handler closes
					// it when the request returns.
					if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
						Toast.makeText(MyWelfareActivity.this, "请将信息填写完整！",
								Toast.LENGTH_SHORT).show();
					} else {
						dialog.dismiss();
						LoadingManager.getManager().showLoadingDialog(
								MyWelfareActivity.this);
						applyShops(name, phone);
					}
				}
			});

			break;
		case R.id.rb_mywelfare_notuse:
			// The selected tab's underline view turns green and the other three turn white; each
			// tab case repeats this with its own view.
			view1.setBackgroundColor(Color.parseColor("#8dc300"));
			view2.setBackgroundColor(Color.parseColor("#ffffff"));
			view3.setBackgroundColor(Color.parseColor("#ffffff"));
			view4.setBackgroundColor(Color.parseColor("#ffffff"));

			if (notUseFragment == null) {
				notUseFragment = new MyWelfareFragment();
				Bundle bundle = new Bundle();
				bundle.putString("types", "1");
				notUseFragment.setArguments(bundle);
			}
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			addOrShowFragment(transaction, notUseFragment);
			break;
		case R.id.rb_mywelfare_expire:
			view2.setBackgroundColor(Color.parseColor("#8dc300"));
			view1.setBackgroundColor(Color.parseColor("#ffffff"));
			view3.setBackgroundColor(Color.parseColor("#ffffff"));
			view4.setBackgroundColor(Color.parseColor("#ffffff"));

			if (expireFragment == null) {
				expireFragment = new MyWelfareFragment();
				Bundle bundle = new Bundle();
				bundle.putString("types", "2");
				expireFragment.setArguments(bundle);
			}
			FragmentTransaction transaction1 = getSupportFragmentManager()
					.beginTransaction();
			addOrShowFragment(transaction1, expireFragment);

			break;
		case R.id.rb_mywelfare_abandon:

			Log.i("tbt","收到广播");
			view3.setBackgroundColor(Color.parseColor("#8dc300"));
			view2.setBackgroundColor(Color.parseColor("#ffffff"));
			view1.setBackgroundColor(Color.parseColor("#ffffff"));
			view4.setBackgroundColor(Color.parseColor("#ffffff"));

			if (abandonFragment == null) {
				abandonFragment = new MyWelfareFragment();
				Bundle bundle = new Bundle();
				bundle.putString("types", "3");
				abandonFragment.setArguments(bundle);
			}
			FragmentTransaction transaction2 = getSupportFragmentManager()
					.beginTransaction();
			addOrShowFragment(transaction2, abandonFragment);

			break;
		case R.id.rb_mywelfare_evaluate:
			view4.setBackgroundColor(Color.parseColor("#8dc300"));
			view2.setBackgroundColor(Color.parseColor("#ffffff"));
			view3.setBackgroundColor(Color.parseColor("#ffffff"));
			view1.setBackgroundColor(Color.parseColor("#ffffff"));

			if (commentFragment == null) {
				commentFragment = new MyWelfareFragment();
				Bundle bundle = new Bundle();
				bundle.putString("types", "4");
				commentFragment.setArguments(bundle);
			}
			FragmentTransaction transaction3 = getSupportFragmentManager()
					.beginTransaction();
			addOrShowFragment(transaction3, commentFragment);

			break;
		}
	}

	/**
	 * A click on the tab already shown returns before anything is committed. Otherwise the current
	 * fragment is hidden and the target is added the first time or shown afterwards. For example,
	 * with tab 1 showing, a first click on tab 2 hides tab 1 and adds tab 2. A later click on tab
	 * 1 hides tab 2 and shows tab 1 again.
	 */
	private void addOrShowFragment(FragmentTransaction transaction,
			Fragment fragment) {
		if (currentFragment == fragment)
			return;

		if (!fragment.isAdded()) {
			transaction.hide(currentFragment)
					.add(R.id.layout_content, fragment).commit();
		} else {
			transaction.hide(currentFragment).show(fragment).commit();
		}
		currentFragment = fragment;
	}
	
	/**
	 * The network call runs off the main thread; the user code comes from cacheManager, inherited
	 * from BaseActivity, and protocol.load blocks until the raw response string is returned.
	 */
	public void applyShops(final String name,final String tel){
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("applyshops", "yq_coupon.php");
				params.addBodyParameter("code", cacheManager.getUserBean().getCode());
				params.addBodyParameter("name", name);
				params.addBodyParameter("tel", tel);
				
				LoginProtocol protocol = new LoginProtocol();
				String json = protocol.load(params);
				
				// The response is handed to the handler with what = 1 so that toasts and dialog
				// changes run on the thread that owns the handler, not on the worker thread.
				Message msg = new Message();
				msg.what =1;
				msg.obj = json;
				handler.sendMessage(msg);
				
				Log.i("trt", "申请商户-->"+json);
			}
		});
	}
	/**
	 * Created with the default constructor while the activity is being constructed, so it is bound
	 * to that thread's looper and processes replies there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String)msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					// errcode 0 means success; any other code shows the server's errmsg text.
					if(errcode == 0){
						Toast.makeText(MyWelfareActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(MyWelfareActivity.this, jsonObject.getString("errmsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Placed after the try so the loading dialog closes even when the reply cannot be
				// parsed as JSON.
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			}
		}
	};
	/**
	 * Type "1" changes nothing, "2" and "3" add one to the evaluate and abandon counts, and "5"
	 * replaces all four counts at once. For example, num3 = "2" plus a type "3" broadcast gives
	 * "3" and the label 已放弃(3).
	 */
	class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(ACTION_MYWELFAREMESSAGE.equals(action)){
				
				String type = intent.getStringExtra("types");
				if("1".equals(type)){
					
				}else if("2".equals(type)){
					// parseInt succeeds here because num4 only ever holds "0", its own increments,
					// or a value accepted by isCount.
					num4 = (Integer.parseInt(num4)+1)+"";
					rb_mywelfare_evaluate.setText("评价("+num4+")");
				}else if("3".equals(type)){
					num3 = (Integer.parseInt(num3)+1)+"";
					rb_mywelfare_abandon.setText("已放弃("+num3+")");
				}else if("5".equals(type)){
					String n1 = intent.getStringExtra("num1");
					String n2 = intent.getStringExtra("num2");
					String n3 = intent.getStringExtra("num3");
					String n4 = intent.getStringExtra("num4");
					// If any one of the four values fails the check, the whole broadcast is
					// dropped, so the counts never end up partly updated.
					if (!isCount(n1) || !isCount(n2) || !isCount(n3) || !isCount(n4)) {
						return;
					}
					num1 = n1;
					num2 = n2;
					num3 = n3;
					num4 = n4;
					rb_mywelfare_notuse.setText("未使用("+num1+")");
					rb_mywelfare_expire.setText("已过期("+num2+")");
					rb_mywelfare_abandon.setText("已放弃("+num3+")");
					rb_mywelfare_evaluate.setText("评价("+num4+")");
				}
			}
		}

		/**
		 * Accepts only a non-negative int with no surrounding whitespace. For example, "3" gives
		 * true; " 3" gives false because trimming changes it; "-1" fails the sign check; "abc",
		 * null and values too large for an int all give false.
		 */
		private boolean isCount(String value) {
			if (value == null) {
				return false;
			}
			try {
				return Integer.parseInt(value.trim()) >= 0 && value.equals(value.trim());
			} catch (NumberFormatException e) {
				return false;
			}
		}
	}
}
