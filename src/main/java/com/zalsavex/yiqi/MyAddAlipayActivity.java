/*
 * Shows, edits and saves a single Alipay payout account (account number, holder name, ID card
 * number). onCreate shows a loading dialog and starts bankCardList on a background thread; its
 * JSON reply comes back to handler as message 2, which either fills and locks the fields or leaves
 * them open for entry. The button label doubles as the mode flag: "编辑支付宝账号" unlocks the fields,
 * any other label validates the input and starts addBankCard, whose reply arrives as message 1.
 * Each handler branch dismisses the loading dialog shown before its request.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.IdCard;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAddAlipayActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.btn_next)
	private Button btn_next;

	@ViewInject(R.id.et_alipay_num)
	private EditText et_alipay_num;
	@ViewInject(R.id.et_alipay_name)
	private EditText et_alipay_name;
	@ViewInject(R.id.et_alipay_numID)
	private EditText et_alipay_numID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_alipay);
		// Fills the @ViewInject fields from the layout just set, so it has to come after
		// setContentView and before the listeners below use those fields.
		ViewUtils.inject(this);
		iv_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		
		// 显示正在加载
		LoadingManager.getManager().showLoadingDialog(this);
		//获取银行卡列表
		bankCardList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		// Because the label is compared as a string, any change to the texts set in handler must
		// also be made here.
		case R.id.btn_next:
			if (btn_next.getText().toString().trim().equals("编辑支付宝账号")) {
				et_alipay_num.setEnabled(true);
				et_alipay_name.setEnabled(true);
				et_alipay_numID.setEnabled(true);
				btn_next.setText("完成");
			}else {
				String bankCardNum = et_alipay_num.getText().toString().trim();
				String username = et_alipay_name.getText().toString().trim();
				// This holds the ID card number field, which is sent as "tel".
				String idCardNum = et_alipay_numID.getText().toString().trim();
				
				// Checks run in order and only the first empty field is reported, e.g. with both
				// account and name blank only the account toast appears.
				if (TextUtils.isEmpty(bankCardNum)) {
					Toast.makeText(this, "请填写支付宝账号！", Toast.LENGTH_SHORT).show();
				}else if (TextUtils.isEmpty(username)) {
					Toast.makeText(this, "请填写姓名！", Toast.LENGTH_SHORT).show();
				}else if (TextUtils.isEmpty(idCardNum)) {
					Toast.makeText(this, "请填写身份证号码！", Toast.LENGTH_SHORT).show();
				}else {
					String validateResult = null ;
					try {
						validateResult = IdCard.IDCardValidate(idCardNum);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// An empty result means the ID passed validation; any other text is the
					// message shown to the user.
					if (validateResult.equals("")) {
						LoadingManager.getManager().showLoadingDialog(this);
						// Argument order matches the signature (username, bankCardNum, idCardNum), not
						// the Javadoc order.
						addBankCard(username, bankCardNum, idCardNum);
					}else {
						Toast.makeText(this, validateResult, Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		}
	}

	/**
	 * 添加银行卡
	 * 
	 * @param bankCardNum
	 * @param username
	 * @param idCardNum
	 */
	private void addBankCard(final String username, final String bankCardNum, final String idCardNum) {
		// The request runs off the UI thread and hands the raw JSON to handler, since views may
		// only be touched on the main thread.
		AppCommonUtil.runOnSubThread(new Runnable() {
			public void run() {
				BaseRequestParams params = new BaseRequestParams(
						"addbankcard", 
						"yq_money.php");
				params.addBodyParameter("code", CacheManager.instance().getCode());
				params.addBodyParameter("types", "2"); 
				params.addBodyParameter("classes", "支付宝");
				params.addBodyParameter("username", username);
				params.addBodyParameter("banknum", bankCardNum);
				params.addBodyParameter("tel", idCardNum);
				params.addBodyParameter("msgcode", "");

				LoginProtocol protocol = new LoginProtocol();
				String json = protocol.load(params);

				Message message = new Message();
				// Code 1 routes the reply to the add-result branch of handler.
				message.what = 1;
				message.obj = json;
				handler.sendMessage(message);

				Log.i("tbt", "添加银行卡---->" + json);
			}
		});
	}

	/**
	 * 获取支付宝账号
	 */
	private void bankCardList() {
		AppCommonUtil.runOnSubThread(new Runnable() {
			public void run() {
				BaseRequestParams params = new BaseRequestParams(
						"bankcardlist", 
						"yq_money.php");
				params.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());

				LoginProtocol protocol = new LoginProtocol();
				String json = protocol.load(params);

				Message message = new Message();
				// Code 2 routes the reply to the account-list branch of handler.
				message.what = 2;
				message.obj = json;
				handler.sendMessage(message);

				Log.i("tbt", "银行卡---->" + json);
			}
		});
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * update views directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String json = null;
			JSONObject jsonObject = null;
			switch (msg.what) {
			case 1:
				json = (String) msg.obj;
				try {
					jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// On success the fields are locked and a "com.addBankCardSuccess" broadcast
					// lets other receivers react; errcode 103 locks them without a toast, and any
					// other code shows errmsg and leaves the form editable.
					if (errcode == 0) {
						Toast.makeText(MyAddAlipayActivity.this, "添加成功", Toast.LENGTH_LONG).show();
						
						et_alipay_num.setEnabled(false);
						et_alipay_name.setEnabled(false);
						et_alipay_numID.setEnabled(false);
						btn_next.setText("编辑支付宝账号");
						
						Intent intent = new Intent();
						intent.setAction("com.addBankCardSuccess");
						sendBroadcast(intent);
					}else if (errcode == 103) {
						et_alipay_num.setEnabled(false);
						et_alipay_name.setEnabled(false);
						et_alipay_numID.setEnabled(false);
						btn_next.setText("编辑支付宝账号");
					}else {
						Toast.makeText(MyAddAlipayActivity.this, errmsg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Outside the try, so the dialog closes even when the reply is not valid JSON.
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			case 2:
				json = (String) msg.obj;
				try {
					jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						try {
							// Only the first entry is read; a missing or empty array, or a missing
							// key, throws and falls to the catch below, which leaves the form in
							// entry mode.
							JSONArray jsonArray = jsonObject.getJSONArray("errmsg2");
							JSONObject jObject = jsonArray.getJSONObject(0);

							String banknum = jObject.getString("banknum");
							String username = jObject.getString("username");
							String tel = jObject.getString("tel");
							String bankname = jObject.getString("bankname");
							String ids = jObject.getString("ids");
							String classes = jObject.getString("classes");
							String cardpic = jObject.getString("cardpic");
							
							// The account counts as absent only when all three values are empty;
							// if any one is present, all three are shown and locked.
							if (TextUtils.isEmpty(username) && TextUtils.isEmpty(banknum) && TextUtils.isEmpty(tel)) {
								btn_next.setText("完成"); 
							}else {
								et_alipay_name.setText(username);
								et_alipay_num.setText(banknum);
								et_alipay_numID.setText(tel);
								
								et_alipay_num.setEnabled(false);
								et_alipay_name.setEnabled(false);
								et_alipay_numID.setEnabled(false);
								btn_next.setText("编辑支付宝账号");
							}
						} catch (Exception e) {
							btn_next.setText("完成"); 
						}
					}else {
						btn_next.setText("完成"); 
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Closes the dialog opened in onCreate, whichever path the reply took.
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			}
		};
	};
}
