/*
 * Collects a bank card number and phone number as the first step of adding a card, asks the server
 * to check the card, and hands the details to the next step. initView wires the views, regroups
 * the card number into blocks of four as it is typed, and lets the checkbox enable or disable the
 * next button. onClick validates the input and starts checkCard on a worker thread. The reply
 * comes back to handler as message 1; on success handler passes the raw card number and phone to
 * the fragment at index 1 of the host activity and shows that tab.
 */
package com.zalsavex.yiqi.fragment.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MyAddBankCardActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReadNameTopWebView;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.BankCardUtils;
import com.zalsavex.yiqi.util.KeyBoard;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAddBankCardFragment extends BaseFragment implements View.OnClickListener {
	@ViewInject(value = R.id.ll_select_bank_type)
	private LinearLayout ll_select_bank_type;

	@ViewInject(value = R.id.tv_bank_card_username)
	private TextView tv_bank_card_username;

	@ViewInject(value = R.id.img_back)
	private ImageView img_back;

	@ViewInject(value = R.id.et_bank_card_number)
	private EditText et_bank_card_number;

	@ViewInject(value = R.id.et_bank_card_phone)
	private EditText et_bank_card_phone;

	@ViewInject(value = R.id.tv_bank_card_agreement)
	private TextView tv_bank_card_agreement;

	@ViewInject(value = R.id.tv_bank_card_next)
	private TextView tv_bank_card_next;

	@ViewInject(value = R.id.checkBox)
	private CheckBox checkBox;

	/**
	 * Set by onClick just before checkCard runs, and read again by handler when the server reply
	 * arrives.
	 */
	private String bankCardNum;
	private String phone;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_add_bank_card, null);
		ViewUtils.inject(this, view);
		img_back.setOnClickListener(this);
		tv_bank_card_next.setOnClickListener(this);
		ll_select_bank_type.setOnClickListener(this);
		tv_bank_card_agreement.setOnClickListener(this);
		tv_bank_card_username.setText(cacheManager.getUserBean().getRealname());
		et_bank_card_number.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

				// The setText call below runs this method again; the equality check further down
				// ends that second pass because the text is already grouped by then.
				if (s == null || s.length() == 0) return;

				// Reformat the card number into groups of four digits separated by spaces
				StringBuilder sb = new StringBuilder();
				// Rebuilds the text character by character, dropping stray spaces and adding a
				// space after each group of four digits.
				for (int i = 0; i < s.length(); i++) {
					// A space is kept only at index 4, 9, 14 or 19, where a grouped number already
					// has one; a space at any other position is dropped.
					if (i != 4 && i != 9 && i != 14 && i != 19 && s.charAt(i) == ' ') {
						continue;
					} else {
						sb.append(s.charAt(i));
						// When the builder reaches 5, 10, 15 or 20 characters and does not end in
						// a space, a space goes in before the last digit, e.g. typing a fifth
						// digit turns "12345" into "1234 5".
						if ((sb.length() == 5 || sb.length() == 10 || sb.length() == 15 || sb.length() == 20)
								&& sb.charAt(sb.length() - 1) != ' ') {
							sb.insert(sb.length() - 1, ' ');
						}
					}
				}
				// The field is rewritten only when grouping changed something, which stops the
				// re-entrant call from looping.
				if (!sb.toString().equals(s.toString())) {
					// The caret starts one past the edit start; for "12345" typed with start 4 and
					// before 0, sb has a space at index 4, so the index becomes 6, just after the
					// 5.
					int index = start + 1;
					if (sb.charAt(start) == ' ') {
						if (before == 0) {
							index++;
						} else {
							index--;
						}
					} else {
						// When a character was replaced or removed and no space sits at the edit
						// position, the caret steps back by one.
						if (before == 1) {
							index--;
						}
					}

					et_bank_card_number.setText(sb.toString());
					et_bank_card_number.setSelection(index);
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
		// The next button is clickable and green only while the box is checked; unchecking turns
		// it grey and unclickable again.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked == true) {
					tv_bank_card_next.setClickable(true);
					tv_bank_card_next.setTextColor(Color.WHITE);
					tv_bank_card_next.setBackgroundResource(R.drawable.shape_ll_bank_card_next_green);
				} else {
					tv_bank_card_next.setClickable(false);
					tv_bank_card_next.setTextColor(Color.parseColor("#828282"));
					tv_bank_card_next.setBackgroundResource(R.drawable.shape_ll_bank_card_next);
				}

			}
		});
		return view;
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v)
	{
		// The keyboard is hidden before any action, whichever view was clicked.
		KeyBoard.hideSystemKeyBoard(getActivity(), et_bank_card_number);
		MyAddBankCardActivity activity = (MyAddBankCardActivity) getActivity();

		switch (v.getId()) {
		case R.id.img_back:
			activity.finish();
			break;
		case R.id.tv_bank_card_next:

			// Removes the display spaces so that only digits are validated and sent.
			bankCardNum = et_bank_card_number.getText().toString().trim().replace(" ", "");
			phone = et_bank_card_phone.getText().toString().trim();
			if (bankCardNum.length() != 0 && phone.length() != 0) {
				// The phone must be exactly 11 characters long; the next step masks it with
				// substring(7, 11), which depends on that length.
				if (phone.length() != 11) {
					Toast.makeText(getActivity(), "请填写正确手机号！", Toast.LENGTH_SHORT).show();
				} else {
					// Only the encrypted number is sent to checkCard, while the bankCardNum field
					// keeps the plain digits for the next step.
					String strBanknum = BankCardUtils.encryptionBankCard(bankCardNum);
					Log.i("tbt", "返回加密--->" + strBanknum);
					// The dialog opened here is closed by handler after the reply arrives,
					// whatever the outcome.
					LoadingManager.getManager().showLoadingDialog(getActivity());
					checkCard(strBanknum);
					Log.i("tbt", "checkCard requested");
				}
			} else {
				Toast.makeText(getActivity(), "请将信息填写完整！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_bank_card_agreement:
			Intent intent = new Intent(getActivity(), ReadNameTopWebView.class);
			intent.putExtra("url", "http://www.app-host.example/protocol/agree.html");
			intent.putExtra("title", "示例提现协议");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 检测银行卡是否可用
	private void checkCard(final String banknum)
	{
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run()
			{
				// Sends the checkcard request with the cached code and the encrypted number, then
				// posts the reply string to handler as message 1.
				BaseRequestParams baseRequestParams = new BaseRequestParams("checkcard", "yq_money.php");
				baseRequestParams.addBodyParameter("code", cacheManager.getCode());
				baseRequestParams.addBodyParameter("banknum", banknum);
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				// The network call runs on a worker thread, so its result is passed through
				// handler rather than touching views here.
				Message message = new Message();
				message.what = 1;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("tbt", "indexs---->" + load);
			}
		});
	}

	/**
	 * Created without a Looper argument, so the handler runs on the thread that constructs the
	 * fragment.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						// Assumes the activity's fragment list holds a MyBankCardSendCodeFragment
						// at index 1; the details are handed over before that tab is shown.
						MyAddBankCardActivity activity = (MyAddBankCardActivity) getActivity();
						MyBankCardSendCodeFragment fragment = (MyBankCardSendCodeFragment) activity.getFragment().get(
								1);
						fragment.setData(bankCardNum, phone, cacheManager.getUserBean().getUsername());
						activity.showTab(1);
					} else {
						String string = jsonObject.getString("errmsg");
						Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Placed after the try block so the dialog also closes on a server error or when
				// the JSON cannot be parsed.
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			}
		};

	};
}
