/*
 * Keeps the name and email in nameStr and emailStr; setName and setEmail fill them, and initData
 * shows them again when the page is rebuilt. Each row click first fetches page 2 from the
 * activity, moves to it, then hands it a type, the current value, a hint and a title. The next
 * button checks name and sex and sends the request on a worker thread. The handler, on the
 * fragment's thread, then decides whether to move on.
 */
package com.zalsavex.yiqi.fragment.information;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.SettingMyInformationAcitvity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

/**
 * 个人信息: page 0 of SettingMyInformationAcitvity. Name and email are typed in
 * InformationJumpFragment (page 2, types "1" and "2"), which hands them back through setName and
 * setEmail; next saves them with the sex (savebaseinfo) and goes on to the credit record (page 1).
 */
public class PersonalInformationFragment extends BaseFragment implements View.OnClickListener {
	@ViewInject(R.id.rl_personal_name)
	private RelativeLayout rl_personal_name;
	@ViewInject(R.id.tv_personal_name)
	private TextView tv_personal_name;
	@ViewInject(R.id.rl_personal_email)
	private RelativeLayout rl_personal_email;
	@ViewInject(R.id.tv_personal_email)
	private TextView tv_personal_email;
	@ViewInject(R.id.rb_personal_man)
	private RadioButton rb_personal_man;
	@ViewInject(R.id.rb_personal_woman)
	private RadioButton rb_personal_woman;
	@ViewInject(R.id.btn_next)
	private Button btn_next;

	private String nameStr = "";
	private String emailStr = "";

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_personal_information, null);
		ViewUtils.inject(this, view);
		rl_personal_name.setOnClickListener(this);
		rl_personal_email.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		return view;
	}

	@Override
	public void initData() {
		tv_personal_name.setText(nameStr);
		tv_personal_email.setText(emailStr);
	}

	/**
	 * setName and setEmail write to the injected views, so initView must have run before either is
	 * called.
	 */
	public void setName(String name) {
		nameStr = name;
		tv_personal_name.setText(name);
	}

	public void setEmail(String email) {
		emailStr = email;
		tv_personal_email.setText(email);
	}

	@Override
	public void onClick(View v) {
		SettingMyInformationAcitvity acitvity = (SettingMyInformationAcitvity) getActivity();
		// Page 2 is cast before the clicked view is known. Every click, next included, therefore
		// needs page 2 of the activity's list to be an InformationJumpFragment.
		InformationJumpFragment fragment = (InformationJumpFragment) acitvity.getFragment().get(2);
		switch (v.getId()) {
		case R.id.rl_personal_name:
			acitvity.gotoFragment(2);
			fragment.setData("1", nameStr, "请输入真实姓名", "姓名");
			break;
		case R.id.rl_personal_email:
			acitvity.gotoFragment(2);
			fragment.setData("2", emailStr, "请输入邮箱", "邮箱");
			break;
		case R.id.btn_next:
			// Only the name is required; an empty email is sent as an empty string.
			if (TextUtils.isEmpty(nameStr)) {
				Toast.makeText(getActivity(), "请填写姓名", Toast.LENGTH_SHORT).show();
			} else if (!rb_personal_man.isChecked() && !rb_personal_woman.isChecked()) {
				Toast.makeText(getActivity(), "请选择性别", Toast.LENGTH_SHORT).show();
			} else {
				// The server's sex codes are "2" for woman and "1" for man; the checks above
				// ensure one button is ticked.
				save(rb_personal_woman.isChecked() ? "2" : "1");
			}
			break;
		}
	}

	private void save(final String sex) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams(RequstYQLH.SAVEBASEINFO);
				params.addBodyParameter("code", CacheManager.instance().getCode());
				params.addBodyParameter("username", nameStr);
				params.addBodyParameter("sex", sex);
				params.addBodyParameter("email", emailStr);
				// The reply goes back as message 1, so the views are touched on the handler's
				// thread and not on the worker.
				handler.obtainMessage(1, new LoginProtocol().load(params)).sendToTarget();
			}
		});
	}

	/**
	 * Created without a Looper argument, the handler posts to the thread that built the fragment.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				JSONObject json = new JSONObject((String) msg.obj);
				// errcode 0 moves to page 1, and any other code shows errmsg. A reply that is not
				// a JSON object only prints the stack trace and stays on this page.
				if (json.getInt("errcode") == 0) {
					((SettingMyInformationAcitvity) getActivity()).gotoFragment(1);
				} else {
					Toast.makeText(getActivity(), json.optString("errmsg"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
