/*
 * Second step of adding a bank card: it sends an SMS code to the phone from the previous step,
 * verifies that code, and then submits the card. setData supplies the card number, phone and
 * username. Three worker-thread requests post their replies to handler: message 0 after sending
 * the code, 2 after verifying it and 3 after adding the card. Message 1 comes from the TimeCount
 * countdown when it finishes. A successful verification leads straight to addBankCard, and a
 * successful add shows tab 2, while the back button cancels the countdown and returns to tab 0.
 */
package com.zalsavex.yiqi.fragment.my;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MyAddBankCardActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.BankCardUtils;
import com.zalsavex.yiqi.util.KeyBoard;
import com.zalsavex.yiqi.view.ToastView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBankCardSendCodeFragment extends BaseFragment implements View.OnClickListener {
	@ViewInject(value = R.id.img_back)
	private ImageView img_back;

	@ViewInject(value = R.id.tv_bank_card_phone)
	private TextView tv_bank_card_phone;

	@ViewInject(value = R.id.tv_bank_card_next)
	private TextView tv_bank_card_next;

	@ViewInject(value = R.id.et_bank_card_code)
	private EditText et_bank_card_code;

	@ViewInject(value = R.id.tv_send_code)
	private TextView tv_send_code;

	// 计时器 60秒倒计时
	private TimeCount time;

	/**
	 * Filled by setData from the previous step; checkCode is captured when next is clicked and
	 * sent again as msgcode by addBankCard.
	 */
	private String bankCardNum;
	private String phone;
	private String checkCode;
	private String username;
	/**
	 * Counts setData calls, so the label is left to initData on the first call and rewritten
	 * directly on later ones.
	 */
	int num = 0;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_bank_card_send_code, null);
		ViewUtils.inject(this, view);
		tv_send_code.setOnClickListener(this);
		tv_bank_card_next.setOnClickListener(this);
		img_back.setOnClickListener(this);
		et_bank_card_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Next stays disabled until the code has at least six characters.
				if (s == null || s.length() < 6) {
					tv_bank_card_next.setClickable(false);
					tv_bank_card_next.setTextColor(Color.parseColor("#828282"));
					tv_bank_card_next.setBackgroundResource(R.drawable.shape_ll_bank_card_next);
				} else {
					if (s.length() >= 6) {
						tv_bank_card_next.setClickable(true);
						tv_bank_card_next.setTextColor(Color.WHITE);
						tv_bank_card_next.setBackgroundResource(R.drawable.shape_ll_bank_card_next_green);
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
		return view;
	}

	@Override
	public void initData() {
		// Masks the middle of the phone, e.g. "13812345678" shows as "138****5678"; phone must
		// already hold at least 11 characters, or substring throws.
		tv_bank_card_phone.setText("请输入手机" + phone.substring(0, 3) + "****" + phone.substring(7, 11) + "收到的短息验证");
	}

	public void setData(String bankCardNum, String phone, String username) {
		this.bankCardNum = bankCardNum;
		this.phone = phone;
		this.username = username;

		if (num != 0) {
			tv_bank_card_phone.setText("请输入手机" + phone.substring(0, 3) + "****" + phone.substring(7, 11)
					+ "收到的短息验证");
		}
		num++;
	}

	@Override
	public void onClick(View v)
	{
		MyAddBankCardActivity activity = (MyAddBankCardActivity) getActivity();
		KeyBoard.hideSystemKeyBoard(getActivity(), et_bank_card_code);
		switch (v.getId()) {
		case R.id.img_back:
			// Stops the countdown and restores the send button so that a fresh code can be
			// requested when the user comes back.
			if (time != null) {
				time.cancel();
				tv_send_code.setText("发送验证码");
				tv_send_code.setClickable(true);
			}
			et_bank_card_code.setText("");
			activity.showTab(0);
			break;
		case R.id.tv_bank_card_next:
			// Kept in a field because addBankCard sends the same code after verification succeeds.
			checkCode = et_bank_card_code.getText().toString().trim();
			// This dialog stays open through verification and, on success, through the add
			// request; handler closes it in case 2 on failure or in case 3.
			LoadingManager.getManager().showLoadingDialog(getActivity());
			AppCommonUtil.runOnSubThread(new Runnable() {

				@Override
				public void run() {
					// Verification request with the phone and the typed code; the reply goes to
					// handler as message 2.
					BaseRequestParams baseRequestParams = new BaseRequestParams("msg", "sendmsg.php");
					baseRequestParams.addBodyParameter("mobile", phone);
					baseRequestParams.addBodyParameter("code", checkCode);
					LoginProtocol loginProtocol = new LoginProtocol();
					String load = loginProtocol.load(baseRequestParams);
					Message message = new Message();
					message.what = 2;
					message.obj = load;
					handler.sendMessage(message);
					Log.i("tbt", "验证验证码---->" + load);
				}
			});
			break;
		case R.id.tv_send_code:
			// 加载
			LoadingManager.getManager().showLoadingDialog(getActivity());
			AppCommonUtil.runOnSubThread(new Runnable() {

				@Override
				public void run() {
					// Requests an SMS code for the stored phone; the reply goes to handler as
					// message 0.
					BaseRequestParams baseRequestParams = new BaseRequestParams("send", "sendmsg.php");
					baseRequestParams.addBodyParameter("mobile", phone);
					LoginProtocol loginProtocol = new LoginProtocol();
					String load = loginProtocol.load(baseRequestParams);
					Message message = new Message();
					message.what = 0;
					message.obj = load;
					handler.sendMessage(message);
					Log.i("tbt", "发送验证码---->" + load);
				}
			});

			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case 0:
				String json = (String) msg.obj;

				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if (errcode == 0) {
						// The send button stays unclickable until TimeCount finishes and message 1
						// re-enables it.
						tv_send_code.setClickable(false);
						Toast toast = new ToastView(context, inflater).creatToast("验证码已发送", "#7fffffff", "#6ec844");
						toast.show();
						// A 60000 ms countdown with 1000 ms ticks, so the label counts down about
						// once per second.
						time = new TimeCount(60000, 1000, tv_send_code);
						time.start();
					} else {
						new ToastView(context, inflater).creatToast(errmsg, "#7fffffff", "#6ec844").show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;

			case 1:
				// Sent by TimeCount.onFinish; it cancels the timer and makes the send button
				// clickable again.
				if (time != null) {
					time.cancel();
				}
				tv_send_code.setClickable(true);
				break;
			//检验验证码
			case 2:
				String json1 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json1);
					int errcode = jsonObject.getInt("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if (errcode == 0) {
						// The send button is reset only when a countdown was started.
						if (time != null) {
							time.cancel();
							tv_send_code.setText("发送验证码");
							tv_send_code.setClickable(true);
						}
						// The loading dialog is left open here; case 3 closes it after the add
						// request replies.
						addBankCard();
					} else {
						Toast.makeText(context, errmsg, Toast.LENGTH_LONG).show();
						// No add request follows a failed verification, so the dialog is closed
						// here.
						LoadingManager.getManager().dismissLoadingDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LoadingManager.getManager().dismissLoadingDialog();
				}
				break;
			case 3:
				String json2 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json2);
					int errcode = jsonObject.getInt("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if (errcode == 0) {
						MyAddBankCardActivity activity = (MyAddBankCardActivity) getActivity();
						// Tab 2 is the next step after a card is added successfully.
						activity.showTab(2);
					} else {
						Toast.makeText(context, errmsg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;

			}
		};
	};

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		/**
		 * The label that onTick and onFinish update; the fragment passes tv_send_code.
		 */
		private TextView timeCountTextView = null;

		public TimeCount(long millisInFuture, long countDownInterval, TextView timeCountTextView) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			this.timeCountTextView = timeCountTextView;
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			timeCountTextView.setText("重新发送");
			tv_send_code.setBackgroundResource(R.drawable.shape_ll_bank_card_next_green);

			// Routes the re-enable step through handler as message 1 instead of changing the
			// button here.
			Message phonemsg = handler.obtainMessage();
			phonemsg.what = 1;
			try {
				handler.sendMessage(phonemsg);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Shows the whole seconds left, e.g. 59999 ms / 1000 gives "59S后重发".
			timeCountTextView.setText(millisUntilFinished / 1000 + "S后重发");
		}
	};

	/**
	 * 添加银行卡
	 */
	private void addBankCard()
	{
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run()
			{
				// Adds the card with the cached code, a fixed card type, the username, the phone
				// and the verified SMS code; the reply goes to handler as message 3.
				BaseRequestParams baseRequestParams = new BaseRequestParams("addbankcard", "yq_money.php");
				baseRequestParams.addBodyParameter("code", CacheManager.instance().getCode());
				baseRequestParams.addBodyParameter("classes", "储蓄卡");
				baseRequestParams.addBodyParameter("username", username);
				// bankCardNum holds plain digits from setData, so it is encrypted here, as in the
				// card check step.
				baseRequestParams.addBodyParameter("banknum", BankCardUtils.encryptionBankCard(bankCardNum));
				baseRequestParams.addBodyParameter("tel", phone);
				baseRequestParams.addBodyParameter("msgcode", checkCode);
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 3;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("tbt", "添加银行卡---->" + load);
			}
		});
	}
}
