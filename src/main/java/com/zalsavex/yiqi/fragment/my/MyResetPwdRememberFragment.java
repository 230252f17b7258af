/*
 * A click on next validates the six digits, hashes them into oldPwd, shows the loading dialog and
 * sends the check on a worker thread. The handler closes the dialog. On success it returns the
 * wallet to tab 0 and opens the password screen; on failure it only shows a toast. Back returns to
 * tab 5 of MyWithdrawalsActivity.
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
import com.zalsavex.yiqi.MySettingWithdrawalsPasswordActivity;
import com.zalsavex.yiqi.MyWithdrawalsActivity;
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
 * Resetting the withdrawal password with the old one: the old password is checked (setcardpwd,
 * types 4), then the password screen opens with types 2 and the old password as checkCode.
 */
public class MyResetPwdRememberFragment extends BaseFragment implements View.OnClickListener {
	@ViewInject(R.id.img_back)
	private ImageView img_back;
	@ViewInject(R.id.et_pwd_old)
	private EditText et_pwd_old;
	@ViewInject(R.id.tv_pwd_next)
	private TextView tv_pwd_next;

	/**
	 * MD5 of the last typed old password, kept so the handler can pass it on as checkCode.
	 */
	private String oldPwd;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_reset_pwd_remember, null);
		ViewUtils.inject(this, view);
		img_back.setOnClickListener(this);
		tv_pwd_next.setOnClickListener(this);
		return view;
	}

	@Override
	public void initData() {
		// The field is emptied each time initData runs, so an earlier entry does not linger.
		et_pwd_old.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			((MyWithdrawalsActivity) getActivity()).showTab(5);
			break;
		case R.id.tv_pwd_next:
			String pwd = et_pwd_old.getText().toString().trim();
			// The trimmed text must be exactly six digits; five digits or any letters stop here
			// without a request.
			if (!pwd.matches("\\d{6}")) {
				Toast.makeText(context, "请输入6位数字原密码", Toast.LENGTH_SHORT).show();
				break;
			}
			oldPwd = MD5Utils.getMd5Value(pwd);
			LoadingManager.getManager().showLoadingDialog(getActivity());
			AppCommonUtil.runOnSubThread(new Runnable() {
				@Override
				public void run() {
					BaseRequestParams requestParams = new BaseRequestParams("setcardpwd", "yq_money.php");
					requestParams.addBodyParameter("code", cacheManager.getUserBean().getCode());
					requestParams.addBodyParameter("cardpwd", oldPwd);
					requestParams.addBodyParameter("types", "4");
					// The check sends an empty oldpwd, and the password itself travels as cardpwd.
					requestParams.addBodyParameter("oldpwd", "");
					String json = new LoginProtocol().load(requestParams);
					handler.sendMessage(handler.obtainMessage(0, json));
				}
			});
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog is dismissed before parsing, so it closes whatever the reply is.
			LoadingManager.getManager().dismissLoadingDialog();
			try {
				JSONObject jsonObject = new JSONObject((String) msg.obj);
				// Tab 0 is set first, so this page is gone when the user comes back from the
				// password screen.
				if (jsonObject.getInt("errcode") == 0) {
					((MyWithdrawalsActivity) getActivity()).showTab(0);
					Intent intent = new Intent(getActivity(), MySettingWithdrawalsPasswordActivity.class);
					intent.putExtra("checkCode", oldPwd);
					intent.putExtra("types", "2");
					startActivity(intent);
				} else if (jsonObject.getInt("errcode") == 101) {
					// Code 101 means a wrong password, and errnum gives the tries left today.
					Toast.makeText(context, "密码错误，你今日还可以输错" + jsonObject.getString("errnum") + "次", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, jsonObject.getString("errmsg"), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
