/*
 * Each click on next runs a two-step entry: a null firstPwd means the first entry, and a set
 * firstPwd means confirmation. Matching entries are hashed with MD5 and sent on a worker thread.
 * The types and checkCode values are read from getArguments, so the fragment needs those arguments
 * before setCardPwd runs. The handler closes the loading dialog, shows errmsg, and then either
 * broadcasts and finishes or restarts the entry.
 */
package com.zalsavex.yiqi.fragment.my;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.MD5Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the 6-digit withdrawal password: typed twice, then sent as setcardpwd with the "types"
 * argument (1 first password, 2 change after the old one was checked, 3 reset after a texted code)
 * and the "checkCode" argument as oldpwd. On success it tells the wallet and closes.
 */
public class MySettingWithdrawalsPasswordFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * The action broadcast on success, for any receiver registered for it.
	 */
	private static final String ACTION_MODIFYPWD = "com.modifyPWDSuccess";

	@ViewInject(R.id.img_back)
	private ImageView img_back;
	@ViewInject(R.id.tv_pwd_tishi)
	private TextView tv_pwd_tishi;
	@ViewInject(R.id.et_pwd)
	private EditText et_pwd;
	@ViewInject(R.id.tv_pwd_next)
	private TextView tv_pwd_next;

	private String firstPwd;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_setting_withdrawals_password, null);
		ViewUtils.inject(this, view);
		img_back.setOnClickListener(this);
		tv_pwd_next.setOnClickListener(this);
		return view;
	}

	@Override
	public void initData() {
		// Resets to the first entry; it also runs after a mismatch and after a failed request.
		firstPwd = null;
		et_pwd.setText("");
		tv_pwd_tishi.setText("请设置6位数字提现密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			getActivity().finish();
			break;
		case R.id.tv_pwd_next:
			String pwd = et_pwd.getText().toString().trim();
			// Example: 123456 then 123456 sends the hash of 123456. 123456 then 654321 shows a
			// toast and starts over. A five-digit entry is refused at either step and keeps the
			// current stage.
			if (!pwd.matches("\\d{6}")) {
				Toast.makeText(context, "请输入6位数字密码", Toast.LENGTH_SHORT).show();
			} else if (firstPwd == null) {
				firstPwd = pwd;
				et_pwd.setText("");
				tv_pwd_tishi.setText("请再次输入提现密码");
			} else if (!firstPwd.equals(pwd)) {
				Toast.makeText(context, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
				initData();
			} else {
				setCardPwd(MD5Utils.getMd5Value(pwd));
			}
			break;
		}
	}

	private void setCardPwd(final String cardpwd) {
		LoadingManager.getManager().showLoadingDialog(getActivity());
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams requestParams = new BaseRequestParams("setcardpwd", "yq_money.php");
				requestParams.addBodyParameter("code", cacheManager.getUserBean().getCode());
				requestParams.addBodyParameter("cardpwd", cardpwd);
				// Arguments are read on the worker thread, and a missing key yields null here.
				requestParams.addBodyParameter("types", getArguments().getString("types"));
				requestParams.addBodyParameter("oldpwd", getArguments().getString("checkCode"));
				String json = new LoginProtocol().load(requestParams);
				handler.sendMessage(handler.obtainMessage(0, json));
			}
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			LoadingManager.getManager().dismissLoadingDialog();
			try {
				JSONObject jsonObject = new JSONObject((String) msg.obj);
				// errmsg is shown for success and failure alike.
				Toast.makeText(context, jsonObject.getString("errmsg"), Toast.LENGTH_SHORT).show();
				if (jsonObject.getInt("errcode") == 0) {
					context.sendBroadcast(new Intent(ACTION_MODIFYPWD));
					getActivity().finish();
				} else {
					// A rejected password sends the user back to the first entry with an empty
					// field.
					initData();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
