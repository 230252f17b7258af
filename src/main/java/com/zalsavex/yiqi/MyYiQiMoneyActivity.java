/*
 * Shows the user's coin balance, split into a withdrawable part and a part recorded this week, and
 * leads to withdrawal, password setting, detail, bank card, Alipay, help and unclaimed red-bag
 * screens. onCreate registers three broadcast receivers, shows a loading dialog and fetches the
 * balance on a background thread; the Handler parses the reply, fills the views and stores ispwd
 * and isgift. Clicks on settings, withdrawal and bank card do nothing until ispwd has arrived, and
 * withdrawal, Alipay and bank card first require real-name status "1", otherwise offering the
 * authentication screen. The receivers later change the withdrawable amount, ispwd and isreal
 * without fetching again.
 */
package com.zalsavex.yiqi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.my.MyBankCardSelectBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.PayView;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class MyYiQiMoneyActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.rl_withdrawals)
	private RelativeLayout rl_withdrawals;// 提现
	@ViewInject(R.id.tv_setting)
	private TextView tv_setting;// 提现设置
	@ViewInject(R.id.tv_detail)
	private TextView tv_detail;// 明细
	@ViewInject(R.id.rl_myBackCard)
	private RelativeLayout rl_myBackCard;
	@ViewInject(R.id.rl_myAlipay)
	private RelativeLayout rl_myAlipay;
	@ViewInject(R.id.iv_not_redbag)
	private ImageView iv_not_redbag;// 未领红包图标
	@ViewInject(R.id.tv_yqb_get)
	private TextView tv_yqb_get;// 获取益气币
	@ViewInject(R.id.tv_yqb_num)
	private TextView tv_yqb_num;// 能提现的益气币总额
	@ViewInject(R.id.tv_yqb_tishi)
	private TextView tv_yqb_tishi;// 红包提示
	@ViewInject(R.id.img_back)
	private ImageView img_back;// 返回
	/**
	 * Sent with the balance request; stays null if reading it from the cache throws.
	 */
	private String code;
	/* 记录提现的钱数 刷新页面使用 */
	private String yqbNum;
	private String yqbNum2;// 周记录益气币
	/**
	 * Null until the reply arrives, then whatever the server sent; the password-change broadcast
	 * sets it to "1".
	 */
	private String ispwd;// 是否设置提现密码
	private String isgift;// 是否有未领取的红包
	/**
	 * Taken from the launching intent and may be null; the bank-card click falls back to the
	 * cached user's value, and the authentication broadcast sets it to "3".
	 */
	private String isreal;
	@ViewInject(R.id.ll_content)
	private LinearLayout ll_content;
	private PayView payView;
	private List<MyBankCardSelectBean> selectBeans = new ArrayList<MyBankCardSelectBean>();

	private static final String ACTION_WITHDRAWALS = "com.withdrawalsSuccess";
	private static final String ACTION_MYAUTHENTICATIONJUMP = "com.myAuthenticationJump";
	private static final String ACTION_MODIFYPWD = "com.modifyPWDSuccess";

	/**
	 * Built on the first successful reply with US symbols, so its output uses '.' and can be fed
	 * back to Double.parseDouble.
	 */
	private DecimalFormat df;
	/**
	 * Three instances of the same receiver class, each registered for one action in onCreate and
	 * unregistered in onDestroy.
	 */
	private MyReceiver myReceiver, myReceiver2, myReceiver3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_yiqi_money);
		ViewUtils.inject(this);
		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_WITHDRAWALS);
		myReceiver = new MyReceiver();
		MyYiQiMoneyActivity.this.registerReceiver(myReceiver, intentFilter);
		// 注册广播
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction(ACTION_MYAUTHENTICATIONJUMP);
		myReceiver2 = new MyReceiver();
		MyYiQiMoneyActivity.this.registerReceiver(myReceiver2, intentFilter2);
		//修改提现密码
		IntentFilter intentFilter3 = new IntentFilter();
		intentFilter3.addAction(ACTION_MODIFYPWD);
		myReceiver3 = new MyReceiver();
		MyYiQiMoneyActivity.this.registerReceiver(myReceiver3, intentFilter3);
		try {
			// Any exception is swallowed here, which leaves code null for the request.
			code = CacheManager.instance().getUserBean().getCode();
		} catch (Exception e) {
		}

		tv_yqb_get.setOnClickListener(this);
		img_back.setOnClickListener(this);// 返回
		rl_withdrawals.setOnClickListener(this);// 提现
		tv_setting.setOnClickListener(this);// 提现设置
		tv_detail.setOnClickListener(this);// 明细
		rl_myBackCard.setOnClickListener(this);
		rl_myAlipay.setOnClickListener(this);
		iv_not_redbag.setOnClickListener(this);// 跳转未领取的红包

		payView = new PayView(MyYiQiMoneyActivity.this);
		payView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payView.dismiss();
			}
		});
		isreal = getIntent().getStringExtra("isreal");
		// The handler dismisses this on both the error path and the success path.
		LoadingManager.getManager().showLoadingDialog(MyYiQiMoneyActivity.this);
		getYQB();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
		unregisterReceiver(myReceiver2);
		unregisterReceiver(myReceiver3);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:// 返回
			// 发送广播，刷新头像
			Intent intent3 = new Intent();
			intent3.setAction("com.headpic");
			intent3.putExtra("isheadpic", "load");
			MyYiQiMoneyActivity.this.sendBroadcast(intent3);
			finish();
			break;
		case R.id.tv_setting:// 提现设置
			// Ignored until the balance reply has set ispwd.
			if (ispwd == null) {
				break;
			}
			Intent intent = new Intent(MyYiQiMoneyActivity.this, MyWithdrawalsActivity.class);
			// A value other than "0" or "1" opens the screen with no "setting" extra.
			if (ispwd.equals("0")) {
				intent.putExtra("setting", "0");// 跳转到设置密码界面
			} else if (ispwd.equals("1")) {
				intent.putExtra("setting", "1");// 跳转到修改密码界面
			}
			startActivity(intent);
			break;
		case R.id.tv_detail:// 明细
			Intent intent2 = new Intent(MyYiQiMoneyActivity.this, MyWithdrawalsDetailedActivity.class);
			startActivity(intent2);
			break;
		// 提现
		case R.id.rl_withdrawals:
			// Checks the cached user's status directly, not the isreal field that the bank-card
			// branch uses.
			if (CacheManager.instance().getUserBean().getIsreal().equals("1")) {
				if (ispwd == null) {
					break;
				}
				Intent withdrawalsIntent = new Intent(MyYiQiMoneyActivity.this, MyWithdrawalsActivity.class);
				// Passes the current withdrawable amount, which a withdrawal broadcast may already
				// have lowered.
				withdrawalsIntent.putExtra("yqbNum", yqbNum);
				withdrawalsIntent.putExtra("ispwd", ispwd);
				withdrawalsIntent.putExtra("types", "1");
				startActivity(withdrawalsIntent);
			} else {
				// The positive button, labelled cancel, only closes; the negative one, labelled
				// confirm, opens authentication with the current isreal.
				final TwoBtnDialog ad = new TwoBtnDialog(this);
				ad.setTitle("温馨提示");
				ad.setMessage("您还没有进行实名验证，是否进行实名验证？");
				ad.setPositiveButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ad.dismiss();
					}
				});
				ad.setImagevisibility();
				ad.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ad.dismiss();

						Intent intent = new Intent();
						intent.setClass(MyYiQiMoneyActivity.this, MyAuthenticationInfoActivity.class);
						intent.putExtra("isreal", isreal);
						startActivity(intent);
					}
				});
			}
			break;
		case R.id.rl_myAlipay:
			if (CacheManager.instance().getUserBean().getIsreal().equals("1")) {
				Intent intent4 = new Intent(MyYiQiMoneyActivity.this,
						MyAddAlipayActivity.class);
				startActivity(intent4);
			} else {
				final TwoBtnDialog ad = new TwoBtnDialog(this);
				ad.setTitle("温馨提示");
				ad.setMessage("您还没有进行实名验证，是否进行实名验证？");
				ad.setPositiveButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ad.dismiss();
					}
				});
				ad.setImagevisibility();
				ad.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ad.dismiss();
						Intent intent = new Intent();
						intent.setClass(MyYiQiMoneyActivity.this, MyAuthenticationInfoActivity.class);
						intent.putExtra("isreal", isreal);
						startActivity(intent);
					}
				});
			}
			break;
		case R.id.rl_myBackCard:
			// Falls back to the cached status when the intent gave none.
			if(TextUtils.isEmpty(isreal)){
				isreal=cacheManager.getUserBean().getIsreal();
			}
			if (isreal.equals("1")) {
				if (ispwd == null) {
					break;
				}
				Intent bankCardIntent = new Intent(MyYiQiMoneyActivity.this,MyBankCardListActivity.class);
				bankCardIntent.putExtra("ispwd", ispwd);//0未设置密码，1已设置密码
				startActivity(bankCardIntent);
			} else {
				final TwoBtnDialog ad = new TwoBtnDialog(this);
				ad.setTitle("温馨提示");
				ad.setMessage("您还没有进行实名验证，是否进行实名验证？");
				ad.setPositiveButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ad.dismiss();
					}
				});
				ad.setImagevisibility();
				ad.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ad.dismiss();
						Intent intent = new Intent();
						intent.setClass(MyYiQiMoneyActivity.this, MyAuthenticationInfoActivity.class);
						intent.putExtra("isreal", isreal);
						startActivity(intent);
					}
				});
			}
			break;
		case R.id.tv_yqb_get://帮助说明
			// Opens the help page in a web view with a fixed address and title.
			Intent helpIntent = new Intent(MyYiQiMoneyActivity.this,ReadNameTopWebView.class);
			helpIntent.putExtra("url", "http://www.yiqi-help.example/yiqibi/");
			helpIntent.putExtra("title", "红包秘籍");
			startActivity(helpIntent);
			break;
		// 未领取的红包
		case R.id.iv_not_redbag:
			Intent intent5=new Intent(MyYiQiMoneyActivity.this,
					MyFitnessNotReceivedRedbagActivity.class);
			startActivity(intent5);
			break;
		default:
			break;
		}
	}

	// 获取益气币
	public void getYQB() {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {

				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"getyb", "resumone.php");
				baseRequestParams.addBodyParameter("code", code);
				LoginProtocol loginProtocol = new LoginProtocol();
				String msg = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = msg;
				handler.sendMessage(message);
				Log.i("zhuqian", "竹钱---" + msg);
			}

		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					// On a nonzero errcode only the server message is shown, so yqbNum, ispwd and
					// isgift keep their earlier values.
					if (jsonObject.getInt("errcode") != 0) {
						Toast.makeText(MyYiQiMoneyActivity.this, jsonObject.getString("errmsg"), Toast.LENGTH_LONG).show();
						LoadingManager.getManager().dismissLoadingDialog();
						break;
					}
					// Both amounts are rounded to two decimals: errmsg "12.5" gives yqbNum
					// "12.50", errmsg2 "3" gives "3.00", and the total label shows 12.5 + 3.0 as
					// "15.5".
					df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
					yqbNum = df.format(Double.parseDouble(jsonObject
							.getString("errmsg")));// 可提现益气币
					yqbNum2 = df.format(Double.parseDouble(jsonObject
							.getString("errmsg2")));// 本周记录益气币
					tv_yqb_num.setText(Double.parseDouble(yqbNum)
							+ Double.parseDouble(yqbNum2) + "");
					// Parsing yqbNum again drops the trailing zero, so "12.50" appears in the tip
					// as 12.5.
					tv_yqb_tishi.setText("满30元可提现。您可提现部分为"
							+ Double.parseDouble(yqbNum) + "元，在冻结中的心愿奖励金无法提现，您可通过完成任务解冻现金。");
					// These are read after the amounts, so a parse failure above leaves ispwd null
					// and keeps the gated clicks inert.
					ispwd = jsonObject.getString("ispwd");
					isgift = jsonObject.getString("isgift");
					// Only "1" shows the icon; any other value leaves its visibility unchanged.
					if (isgift.equals("1")) {
						iv_not_redbag.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;

			default:
				break;
			}

		}
	};

	/*
	 * 广播
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The yqbNum check also guarantees df exists, since both are set on the same
			// successful reply.
			if (ACTION_WITHDRAWALS.equals(action) && yqbNum != null) {
				String money = intent.getStringExtra("money");
				double moneys = Double.parseDouble(money);
				// Subtracts the withdrawn amount and shows the result without a ".00" ending:
				// "50.00" minus "30" gives "20.00", shown as "20", while "20.50" would stay as it
				// is.
				yqbNum = df.format(Double.parseDouble(yqbNum) - moneys);
				tv_yqb_num.setText(yqbNum.replace(".00", "") + "");
			} else if (ACTION_MODIFYPWD.equals(action)) {
				// Marks the withdrawal password as set, so the settings click now sends "setting"
				// as "1".
				ispwd="1";
				Log.i("qqqqqq", "返回ispwd--->" + ispwd);
			} else if (ACTION_MYAUTHENTICATIONJUMP.equals(action)) {
				// Because this is not "1", the bank-card click still shows the authentication
				// dialog afterwards.
				isreal = "3";
			}

		}
	}

}
