/*
 * Hosts the app's four bottom tabs and swaps their fragments in one content container, hiding the
 * current fragment rather than replacing it so each tab keeps its state. On creation it may send
 * the user to login or to registration completion, then builds the fragment list and shows index 0
 * under the message tab. Tab taps, presses of the back key and broadcasts from elsewhere all go
 * through addFragment, which tracks the shown fragment in currentFragment. Broadcasts can queue a
 * tab switch that onStart applies, force a re-login, or toggle the message badge, and two quick
 * presses on the workplace or message tab send broadcasts of their own.
 */
package com.zalsavex.yiqi;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.fragment.discovery.WishPoolFragment;
import com.zalsavex.yiqi.fragment.searchjob.WelfareFragment;
import com.zalsavex.yiqi.fragment.workplace.WorkPlaceReadnameFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.FragmentFactory;
import com.zalsavex.yiqi.util.KeyboardChangeListener;
import com.zalsavex.yiqi.util.SharedPreferencesUtil;
import com.zalsavex.yiqi.view.ToastView;
import com.zalsavex.yiqi.view.dialog.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.main_radio)
	private RadioGroup main_radio; // 主标签组
	@ViewInject(R.id.rb_workplace)
	private RadioButton rb_workplace;// 工作标签
	@ViewInject(R.id.rb_welfare)
	private RadioButton rb_welfare;// 福利标签
	@ViewInject(R.id.rb_message)
	private RadioButton rb_message;// 消息标签
	@ViewInject(R.id.rb_me)
	private RadioButton rbMe;// 我的标签
	@ViewInject(R.id.layout_content)
	private FrameLayout flContent;// 内容容器

	@ViewInject(R.id.fl_down)
	private FrameLayout fl_down;

	@ViewInject(R.id.tv_company_num)
	private TextView tv_company_num;// 消息标签上的数量显示红包形式
	@ViewInject(R.id.tv_message_num)
	private TextView tv_message_num;
	@ViewInject(R.id.tv_workplace_num)
	private TextView tv_workplace_num;// 打工圈标签上数字显示

	/**
	 * Fixed order that every index elsewhere relies on: 0 wish pool (message tab), 1 workplace, 2
	 * welfare, 3 mine.
	 */
	private ArrayList<Fragment> pagerList;

	/**
	 * Fragment now shown in layout_content; addFragment hides it before showing the next one and
	 * compares against it to skip re-selecting the same tab.
	 */
	private Fragment currentFragment;
	FragmentManager mFragmentManager;// fragment管理
	private static final String ACTION_MAINACTIVITY = "com.mainactivity";
	private MyReceiver myReceiver;
	/**
	 * Login redirect on creation happens only while this is true; it defaults to true when the
	 * launching intent has no extras.
	 */
	boolean noload = true;
	/**
	 * Static handle to the latest instance, assigned at the start of onCreate.
	 */
	public static MainActivity mainActivityA;
	/**
	 * Tap counters and timestamps for the two double-tap listeners, count/firClick/secClick for
	 * workplace and count2/firClick2/secClick2 for message.
	 */
	private int count;
	private int count2;
	private long firClick;
	private long secClick;
	private long firClick2;
	private long secClick2;
	/**
	 * 判断用户的注册信息走到哪个位置 String类型
	 */
	String step;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mainActivityA=this;

		try {
			Intent intent = getIntent();
		
			// getExtras() returns null when the intent has no extras, which throws here, so the
			// catch sets noload back to true.
			noload = intent.getExtras().getBoolean("noload");

		} catch (Exception e) {
			noload = true;
		}
		// The login screen is only started on top, and this activity still goes on to build its
		// tabs underneath it.
		if (CacheManager.instance().getLoginStatus() == CacheManager.UnLogin && noload) {// 用户登陆状态为1 代表请登录
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, LoginActivity.class);
			startActivity(intent);
		}
		ViewUtils.inject(this);
		myReceiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_MAINACTIVITY);
		// MyReceiver reacts only to ACTION_MAINACTIVITY broadcasts, and onDestroy unregisters it.
		registerAppReceiver(this, myReceiver, intentFilter);

		// 判断用户的注册信息走到哪一步，为空或不等于0的时候，跳转到注册信息完善
		if (CacheManager.instance().getLoginStatus() != CacheManager.UnLogin) {
			try {
				// If the user bean cannot be read, the exception is swallowed and step stays null,
				// which the next check treats as empty.
				step = CacheManager.instance().getUserBean().getStep();
			} catch (Exception e) {
			}
			// A null or empty step, or any value other than "0" such as "2", opens
			// RegisterInfoActivity; only "0" stays here.
			if (TextUtils.isEmpty(step)) {
				Intent intent = new Intent(MainActivity.this,
						RegisterInfoActivity.class);
				startActivity(intent);
			} else if (!step.equals("0")) {
				Intent intent = new Intent(MainActivity.this,
						RegisterInfoActivity.class);
				startActivity(intent);

			}
		}
		// Must run before the listeners and the first transaction below, since both index into
		// pagerList.
		initPager();
		// 给模块标签添加监听器
		rbMe.setOnClickListener(this);
		rb_welfare.setOnClickListener(this);
		// The workplace and message tabs get touch listeners instead of the click listener, so
		// their taps are handled in onDoubleClick and onDoubleClick2.
		rb_message.setOnTouchListener(new onDoubleClick2());
		rb_workplace.setOnTouchListener(new onDoubleClick());
		try {
			// The first fragment is added directly without hiding anything, since no fragment is
			// shown yet and currentFragment is still null.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.layout_content, pagerList.get(0))
					.commitAllowingStateLoss();
			currentFragment = pagerList.get(0);
			rb_message.setChecked(true);
		} catch (Exception e) {

		}

		// 键盘弹出时隐藏下方导航栏，收起时显示
		KeyboardChangeListener helper = new KeyboardChangeListener(this);
		// Hiding fl_down while the keyboard is open keeps the bottom bar from being pushed up
		// above it.
		helper.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
			@Override
			public void onKeyboardChange(boolean isShow, int keyboardHeight) {
				if (isShow) {
					Log.i("main", "键盘弹出执行--"+"keyboardHeight--"+keyboardHeight);
					fl_down.setVisibility(View.GONE);
				} else {
					Log.i("main", "键盘收起执行--"+"keyboardHeight--"+keyboardHeight);
					fl_down.setVisibility(View.VISIBLE);
				}
			}
		});
		try {
			// Shows the message badge on start if the stored count under the MsgNum key is above
			// zero; it is never hidden here, only by a type "4" broadcast.
			int intdata = SharedPreferencesUtil.getInt(this,
					CacheManager.instance().MsgNum, 0);
			if (intdata > 0) {
				tv_company_num.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}

	}

	private void initPager() {
		// Recreated on each call, so calling it again would lose the fragments already added to
		// the manager.
		pagerList = new ArrayList<Fragment>();

		BaseFragment mindFragment = FragmentFactory.getFactory().createFragment(
				"TAG_MINE");

		WelfareFragment welfareFragment = new WelfareFragment();

		WorkPlaceReadnameFragment workPlaceFragment = new WorkPlaceReadnameFragment();
		WishPoolFragment wishPoolFragment = new WishPoolFragment();
		pagerList.add(wishPoolFragment);
		pagerList.add(workPlaceFragment);
		pagerList.add(welfareFragment);
		pagerList.add(mindFragment);
	}

	/**
	 * @方法说明:切换fragment
	 */
	private void addFragment(Fragment baseFragment) {
		// Selecting the tab already shown does nothing, so no transaction or animation runs.
		if (currentFragment != baseFragment) {
			if (mFragmentManager == null) {
				mFragmentManager = getSupportFragmentManager();
			}
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			// The same fade pair serves enter/exit and the pop directions.
			ft.setCustomAnimations(R.anim.enteralpha, R.anim.exitalpha,
					R.anim.enteralpha, R.anim.exitalpha);
			// The first visit adds the fragment; later visits only show it, so its views and state
			// survive tab switches.
			if (!baseFragment.isAdded()) {
				ft.hide(currentFragment)
						.add(R.id.layout_content, baseFragment)
						.commitAllowingStateLoss();
			} else {
				ft.hide(currentFragment).show(baseFragment)
						.commitAllowingStateLoss();
			}
			// Updated after commit is queued, so the next switch hides this fragment.
			currentFragment = baseFragment;
		}
	}

	@Override
	public void onClick(View v) {
		// Of the tab IDs here, only rb_me and rb_welfare are registered with this click listener
		// in onCreate.
		switch (v.getId()) {
		case R.id.rb_workplace:// 打工圈
			// Login is required only once the fragment is already added, so a logged-out user can
			// open a tab for the first time but is sent to login on later taps.
			if (pagerList.get(1).isAdded()
					&& cacheManager.getLoginStatus() == CacheManager.UnLogin) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, LoginActivity.class);
				startActivity(intent);
			} else {
				addFragment(pagerList.get(1));
			}
			break;
		case R.id.rb_welfare:// 福利
			if (pagerList.get(2).isAdded()
					&& cacheManager.getLoginStatus() == CacheManager.UnLogin) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, LoginActivity.class);
				startActivity(intent);
			} else {
				// The cast holds because initPager puts a WelfareFragment at index 2.
				WelfareFragment welfareFragment = (WelfareFragment) pagerList
						.get(2);
				try {
					Bundle bundle = new Bundle();
					// Arguments are reset to an empty type on every tap; setArguments throws once
					// the fragment is added and its state saved, which the catch swallows.
					bundle.putString("type", "");
					welfareFragment.setArguments(bundle);
				} catch (Exception e) {
				}
				addFragment(pagerList.get(2));
			}
			break;
		case R.id.rb_message:// 消息
			if (pagerList.get(0).isAdded()
					&& cacheManager.getLoginStatus() == CacheManager.UnLogin) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, LoginActivity.class);
				startActivity(intent);
			} else {
				addFragment(pagerList.get(0));
			}

			break;
		case R.id.rb_me:// 我
			if (pagerList.get(3).isAdded()
					&& cacheManager.getLoginStatus() == CacheManager.UnLogin) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, LoginActivity.class);
				startActivity(intent);
			} else {
				addFragment(pagerList.get(3));
			}
			break;
		}
	}

	/**
	 * 登录对话框
	 */
	public void loginDialogShow() {
		// Two-button dialog whose positive button opens LoginActivity; the negative button and the
		// close image only dismiss it.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("请登录，登陆后才可查看基本信息");
		builder.setTitle("请登录");
		builder.setPositiveButton("登录",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, LoginActivity.class);
						startActivity(intent);
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setOffImg(new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create(CustomDialog.two_btn).show();
	}

	@Override
	public void onBackPressed() {
		// Back from any other tab returns to index 0 and checks the message tab; only back from
		// index 0 closes the activity.
		if (currentFragment != pagerList.get(0)) {
			addFragment(pagerList.get(0));
			rb_message.setChecked(true);
		} else {
			finish();
		}
	}

	/**
	 * 加载本地图片
	 * 
	 * @param url
	 * @return bitmap
	 */
	public static Bitmap getLoacalBitmap(String url) {
		// Returns null when the file is missing, and BitmapFactory also returns null when the file
		// cannot be decoded as an image.
		try {
			FileInputStream fis = new FileInputStream(url);
			return BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Ensures only the first type "2" broadcast shows the toast and opens login; later ones are
	 * ignored for this instance.
	 */
	private boolean isFirst = true;
	/**
	 * Set by a type "1" broadcast and cleared in onStart once the tab switch is applied, so the
	 * switch is deferred until the activity is next started.
	 */
	private boolean isLoad = false;
	/**
	 * Tab to open on the deferred switch: "1" selects workplace (index 1) and "2" welfare (index
	 * 2); any other value clears isLoad without switching.
	 */
	private String type = "";

	@Override
	protected void onStart() {

		try {
			if (isLoad) {
				if (type.equals("1")) {
					rb_workplace.setChecked(true);
					addFragment(pagerList.get(1));
				} else if (type.equals("2")) {
					rb_welfare.setChecked(true);
					addFragment(pagerList.get(2));
				}
				isLoad = false;
			}
		} catch (Exception e) {
		}

		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Guarded and wrapped so that a receiver that was never registered does not make
			// teardown throw.
			if (myReceiver != null) {
				unregisterReceiver(myReceiver);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Dispatches on the "types" extra: "1" queues a tab switch, "2" forces re-login, "3" with type
	 * "yes" shows the message badge, "4" hides it.
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_MAINACTIVITY.equals(action)) {
				String types = intent.getStringExtra("types");
				if (types.equals("1")) {// 记录要切换的标签，在onStart中切换

					isLoad = true;
					type = intent.getStringExtra("type");

				} else if (types.equals("2")) {// 密码失效，跳转到登陆界面
					if (isFirst) {
						isFirst = false;
						new ToastView(MainActivity.this, inflater).creatToast(
								"密码失效，请重新登录", null, null).show();
						Intent intent2 = new Intent();
						intent2.setClass(MainActivity.this, LoginActivity.class);
						startActivity(intent2);
					}
				} else if (types.equals("3")) {// 有消息 消息标签右上角出现数字
					// This local type shadows the field type, so it changes only the badge and
					// never the queued tab.
					String type = intent.getExtras().getString("type");
					if (type.equals("yes")) {
						tv_company_num.setVisibility(View.VISIBLE);
					}

				} else if (types.equals("4")) {// 没消息 消息标签右上角不再显示数字
					tv_company_num.setVisibility(View.GONE);
				}

			}
		}
	}

	// 双击监听--打工圈界面
	class onDoubleClick implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Both branches return true, so the event is consumed and the RadioButton does not
			// check itself; setChecked on the next line does it instead.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				rb_workplace.setChecked(true);
				if (pagerList.get(1).isAdded()
						&& cacheManager.getLoginStatus() == CacheManager.UnLogin) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					addFragment(pagerList.get(1));
				}
				// Example: taps at 5000 ms and 5600 ms give 600 < 1000 and send the broadcast;
				// taps at 5000 and 6200 give 1200 and do not, and either way the counter resets,
				// so the next tap starts a new pair.
				count++;
				if (count == 1) {
					firClick = System.currentTimeMillis();
				} else if (count == 2) {
					secClick = System.currentTimeMillis();
					if (secClick - firClick < 1000) {
						Intent intent = new Intent();
						// The action string is sent as is; any receiver for it lives outside this
						// class.
						intent.setAction("com.getuiIsreal");
						sendBroadcast(intent);
					}
					count = 0;
					firClick = 0;
					secClick = 0;
				}

				return true;

			} else {

				return true;

			}
		}
	}

	// 双击监听--消息界面
	class onDoubleClick2 implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Same pattern as onDoubleClick, but for index 0 and its own counters, so taps on the
			// two tabs never combine into one double tap.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				rb_message.setChecked(true);
				if (pagerList.get(0).isAdded()
						&& cacheManager.getLoginStatus() == CacheManager.UnLogin) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					addFragment(pagerList.get(0));
				}
				count2++;
				if (count2 == 1) {
					firClick2 = System.currentTimeMillis();
				} else if (count2 == 2) {
					secClick2 = System.currentTimeMillis();
					// A quick second tap broadcasts com.wishpoolfragment with type "3".
					if (secClick2 - firClick2 < 1000) {
						Intent intent = new Intent();
						intent.setAction("com.wishpoolfragment");
						intent.putExtra("type", "3");
						sendBroadcast(intent);
					}
					count2 = 0;
					firClick2 = 0;
					secClick2 = 0;
				}

				return true;

			} else {

				return true;

			}
		}
	}
}
