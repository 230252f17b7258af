/*
 * Lists the user's bank cards and lets a long press unbind one after the withdrawal password is
 * checked. Each server call runs on a worker thread through LoginProtocol against yq_money.php and
 * posts its raw JSON to the handler with a code: 2 for the card list, 3 for the password check and
 * 4 for deletion. Unbinding is a chain: the long press stores position and bankId, PayView
 * collects a password, setCardPWD verifies its MD5 value, and only errcode 0 starts delBankCard,
 * whose success removes that row. A broadcast with ACTION_ADDBANKCARD clears the list and reloads
 * it.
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
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.callback.OnPasswordInputFinish;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.my.MyBankCardSelectBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.MD5Utils;
import com.zalsavex.yiqi.view.PayView;
import com.zalsavex.yiqi.view.adapter.MyAddBankCardSelectAdapter;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBankCardListActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Broadcast action that MyReceiver answers by clearing and reloading the card list; it is
	 * registered in onCreate and unregistered in onDestroy.
	 */
	private static final String ACTION_ADDBANKCARD = "com.addBankCardSuccess";

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.iv_add_backcard)
	private ImageView iv_add_backcard;

	@ViewInject(R.id.lv_bank_card)
	private ListView lv_bank_card;

	@ViewInject(R.id.ll_notdata)
	private LinearLayout ll_notdata;

	/**
	 * Backing list shared by the adapter and the handler; case 2 only appends to it, so it must be
	 * empty before a reload, and case 4 removes from it by the stored position.
	 */
	private List<MyBankCardSelectBean> selectBeans = new ArrayList<MyBankCardSelectBean>();

	private MyAddBankCardSelectAdapter adapter;

	@ViewInject(R.id.ll_content)
	private LinearLayout ll_content;

	/**
	 * Flag from the launching intent; "0" means no withdrawal password is set, which sends a long
	 * press to the password setup screen instead of unbinding.
	 */
	private String ispwd;

	private PayView payView;

	/**
	 * Index of the long-pressed row, kept so that the delete response in case 4 removes the same
	 * entry from selectBeans.
	 */
	private int position;

	/**
	 * Id of the card chosen for unbinding; delBankCard reads it later on the worker thread.
	 */
	private String bankId;

	/**
	 * MD5 value of the entered password; set in inputFinish and sent to setCardPWD and then, after
	 * a successful check, to delBankCard.
	 */
	private String cardPWD;

	private String yqbNum;
	private MyReceiver myReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bankcard);
		ViewUtils.inject(this);

		// The receiver lives until onDestroy unregisters it, so a card-added broadcast that
		// arrives while this screen exists triggers a reload.
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction(ACTION_ADDBANKCARD);
		myReceiver = new MyReceiver();
		registerReceiver(myReceiver, intentFilter2);

		iv_back.setOnClickListener(this);
		iv_add_backcard.setOnClickListener(this);

		// 获取是否已经设置过提现密码
		ispwd = getIntent().getStringExtra("ispwd");

		adapter = new MyAddBankCardSelectAdapter(MyBankCardListActivity.this);
		lv_bank_card.setAdapter(adapter);

		lv_bank_card
				.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, final int arg2, long arg3) {
						if (ispwd.equals("0")) { // 未设置提现密码
							final TwoBtnDialog ad = new TwoBtnDialog(
									MyBankCardListActivity.this);
							ad.setTitle("温馨提示");
							ad.setMessage("您还没有设置提现密码，是否进行设置？");
							// The positive button carries the cancel label and only dismisses; the
							// negative button is the confirming action, both here and in the other
							// dialogs of this class.
							ad.setPositiveButton("取消", new OnClickListener() {

								@Override
								public void onClick(View v) {
									ad.dismiss();
								}
							});
							ad.setImagevisibility();
							ad.setNegativeButton("确定", new OnClickListener() {

								@Override
								public void onClick(View v) {
									ad.dismiss();
									Intent intent = new Intent(
											MyBankCardListActivity.this,
											MySettingWithdrawalsPasswordActivity.class);
									intent.putExtra("types", "1");
									intent.putExtra("checkCode", "");
									startActivity(intent);
								}
							});
							// Returning true marks the long press as handled.
							return true;

						} else { // 已设置提现密码
							// Kept in fields because the outcome arrives asynchronously: the
							// delete request reads bankId and the delete response removes this
							// position.
							position = arg2;

							MyBankCardSelectBean bean = selectBeans.get(arg2);

							bankId = bean.ids;

							final TwoBtnDialog ad = new TwoBtnDialog(
									MyBankCardListActivity.this);
							ad.setTitle("温馨提示");
							ad.setMessage("是否解绑次银行卡？");
							ad.setPositiveButton("取消", new OnClickListener() {

								@Override
								public void onClick(View v) {
									ad.dismiss();
								}
							});
							ad.setImagevisibility();
							ad.setNegativeButton("确定", new OnClickListener() {

								@Override
								public void onClick(View v) {
									ad.dismiss();
									// Shows the password pad at the bottom centre over ll_content.
									payView.showAtLocation(ll_content,
											Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

									// When the password entry completes, the loading dialog
									// appears and verification starts; the dialog stays up until a
									// failed check or the delete response dismisses it.
									payView.setOnFinishInput(new OnPasswordInputFinish() {
										@Override
										public void inputFinish() {
											LoadingManager.getManager()
													.showLoadingDialog(
															MyBankCardListActivity.this);
											// Only the MD5 value of the typed password is sent,
											// and the same value is reused for the delete request.
											cardPWD = MD5Utils.getMd5Value(payView.getStrPassword());

											setCardPWD(cardPWD);// 检验提现密码
										}
									});
								}
							});
							return false;
						}
					}
				});

		// Created after the long-click listener is set; the listener uses payView only on a later
		// user action, after onCreate has finished.
		payView = new PayView(MyBankCardListActivity.this);
		payView.getCancelImageView().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				payView.dismiss();
			}
		});
		// Initial load; selectBeans starts empty, so the appending in case 2 yields the full list.
		bankCardList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.iv_add_backcard:
			// isreal "1" marks a verified real name, and only then may a card be added; otherwise
			// a dialog offers the authentication screen.
			if (CacheManager.instance().getUserBean().getIsreal().equals("1")) { // 已经实名验证
				Intent intent = new Intent(MyBankCardListActivity.this,
						MyAddBankCardActivity.class);
				startActivity(intent);
			} else { // 没有进行实名认证
				final TwoBtnDialog ad = new TwoBtnDialog(
						MyBankCardListActivity.this);
				ad.setTitle("温馨提示");
				ad.setMessage("您还没有进行实名验证，是否进行实名验证？");
				ad.setPositiveButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						ad.dismiss();
					}
				});
				ad.setImagevisibility();
				ad.setNegativeButton("确定", new OnClickListener() {

					@Override
					public void onClick(View v) {
						ad.dismiss();
						Intent intent = new Intent();
						intent.setClass(MyBankCardListActivity.this,
								MyAuthenticationInfoActivity.class);
						// 是否进行认证
						intent.putExtra("isreal", CacheManager.instance()
								.getUserBean().getIsreal());
						startActivity(intent);
					}
				});
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 银行卡列表
	 */
	private void bankCardList() {
		// LoginProtocol.load returns the response string directly, so it runs off the main thread
		// and the result goes back through handler with what 2.
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"bankcardlist", "yq_money.php");
				baseRequestParams.addBodyParameter("code", CacheManager
						.instance().getUserBean().getCode());
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 2;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("tbt", "银行卡---->" + load);
			}
		});
	}

	/**
	 * 删除银行卡
	 */
	private void delBankCard() {
		// Sends code, bankId and cardPWD; it is called only from case 3 after the password check
		// returns errcode 0, by which time both fields are set.
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"delbankcard", "yq_money.php");
				baseRequestParams.addBodyParameter("code", CacheManager
						.instance().getUserBean().getCode());
				baseRequestParams.addBodyParameter("bankid", bankId);
				baseRequestParams.addBodyParameter("cardpwd", cardPWD);
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 4;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("tbt", "银行卡---->" + load);
			}
		});
	}

	/**
	 * Verifies the withdrawal password by sending it to setcardpwd with types "4" and an empty
	 * oldpwd; when called from inputFinish, the parameter holds the same value as the field it
	 * shadows.
	 */
	private void setCardPWD(final String cardPWD) {

		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"setcardpwd", "yq_money.php");
				baseRequestParams.addBodyParameter("code", CacheManager
						.instance().getUserBean().getCode());
				baseRequestParams.addBodyParameter("cardpwd", cardPWD);
				baseRequestParams.addBodyParameter("types", "4");
				baseRequestParams.addBodyParameter("oldpwd", "");
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 3;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("tbt", "验证提现密码---->" + load);
			}
		});
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may update
	 * views, while the workers only post messages.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2: // 银行卡
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int err = jsonObject.getInt("errcode");

					if (err == 0) { // 可以正常解析
						try {
							ll_notdata.setVisibility(View.GONE);
							lv_bank_card.setVisibility(View.VISIBLE);

							// On success errmsg holds an array of card objects; each one is
							// re-serialized and mapped by Gson to MyBankCardSelectBean, then
							// appended.
							JSONArray array = jsonObject.getJSONArray("errmsg");
							for (int i = 0; i < array.length(); i++) {
								String string = array.getJSONObject(i)
										.toString();
								Gson g = new Gson();
								MyBankCardSelectBean selectBean = g.fromJson(
										string, MyBankCardSelectBean.class);
								selectBeans.add(selectBean);

							}
							adapter.notifyList(selectBeans);
							adapter.notifyDataSetChanged();
							setListViewHeightBasedOnChildren(lv_bank_card);

						} catch (Exception e) { // 出现异常
							if (selectBeans.size() == 0) {
								ll_notdata.setVisibility(View.VISIBLE);
								lv_bank_card.setVisibility(View.GONE);
							}
						}

					} else if (err == 100) {
						// errcode 100 is handled like a parse failure: the empty view appears only
						// when the list holds nothing.
						if (selectBeans.size() == 0) {
							ll_notdata.setVisibility(View.VISIBLE);
							lv_bank_card.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Dismissed for every outcome of the list request, including a JSONException.
				LoadingManager.getManager().dismissLoadingDialog();
				break;

			case 3: // 验证提现密码
				String json2 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json2);
					int err = jsonObject.getInt("errcode");
					// errmsg is read before branching; if it is absent, getString throws
					// JSONException and the catch dismisses the loader.
					String errmsg = jsonObject.getString("errmsg");

					if (err == 0) { // 可以正常解析
						// On success the pad's error text and entry are reset and the pad closes,
						// while the loading dialog stays up for delBankCard, whose response
						// dismisses it.
						payView.setErrorPrompt("");
						payView.setPayView();
						payView.dismiss();
						delBankCard();

					} else if (err == 101) { // 密码错误
						// Wrong password (101) keeps the pad open with an error prompt so the user
						// can try again.
						payView.setErrorPrompt("密码错误，请重新输入！");
						payView.setPayView();
						LoadingManager.getManager().dismissLoadingDialog();
					} else {
						// Any other errcode shows the server's errmsg text.
						Toast.makeText(MyBankCardListActivity.this, errmsg,
								Toast.LENGTH_LONG).show();
						LoadingManager.getManager().dismissLoadingDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LoadingManager.getManager().dismissLoadingDialog();
				}
				break;

			case 4: // 删除银行卡
				String json3 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json3);
					int err = jsonObject.getInt("errcode");
					String errmsg = jsonObject.getString("errmsg");

					if (err == 0) { // 可以正常解析
						// Removes by the index stored at the long press; pressing the third row
						// stores 2, so the third bean is removed and the list is measured again.
						selectBeans.remove(position);
						adapter.notifyList(selectBeans);
						adapter.notifyDataSetChanged();
						setListViewHeightBasedOnChildren(lv_bank_card);
					} else {
						Toast.makeText(MyBankCardListActivity.this, "删除失败!",
								Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Dismissed whether the delete succeeded, failed or could not be parsed.
				LoadingManager.getManager().dismissLoadingDialog();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 计算Listview中所有子Item的高度
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter there is nothing to measure, so the height stays unchanged.
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			// Each row is built fresh, with a null convertView, and measured with unspecified
			// specs (0, 0) to get its natural height.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();

		// The height is the sum of the rows, plus a fixed 100, plus one divider between each pair
		// of rows; for example, 3 rows of 80 with a divider of 2 give 240 + 100 + 4 = 344.
		params.height = totalHeight
				+ 100
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
		Log.i("height", totalHeight + "");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(myReceiver);
	}

	/**
	 * Inner class, so it can reach selectBeans and bankCardList of the enclosing activity.
	 */
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (ACTION_ADDBANKCARD.equals(action)) {
				// Cleared first because case 2 appends to whatever the list already holds.
				selectBeans.clear();
				bankCardList();
			}
		}
	}
}
