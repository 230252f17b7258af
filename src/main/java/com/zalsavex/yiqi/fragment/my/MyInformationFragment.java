/*
 * initData asks for the profile on a worker thread, and the handler (message 0) replaces bean with
 * the reply and fills every field from it. After that, bean is the one record edited in place. The
 * address pickers and the phone page write into it through setInfoAddress, setInfoNow and
 * setPhone. save copies the typed name, sex and email into it before sending every field. The
 * handler tells load replies (0) from save replies (1) by message what.
 */
package com.zalsavex.yiqi.fragment.my;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MyInformationActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.bean.BaseInfoBean;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 个人资料: page 0 of MyInformationActivity. Loads the profile (baseinfo), lets the user change
 * name, sex and email, pick the home and the current address (MyInfoHomeFragment and
 * MyInfoNowFraegment, added to the activity's list as pages 4 and 5), change the phone (page 3),
 * and saves it all with savebaseinfo.
 */
public class MyInformationFragment extends BaseFragment implements View.OnClickListener {
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.tv_info_save)
	private TextView tv_info_save;
	@ViewInject(R.id.et_info_name)
	private EditText et_info_name;
	@ViewInject(R.id.rb_info_man)
	private RadioButton rb_info_man;
	@ViewInject(R.id.rb_info_woman)
	private RadioButton rb_info_woman;
	@ViewInject(R.id.tv_info_phone)
	private TextView tv_info_phone;
	@ViewInject(R.id.tv_info_home)
	private TextView tv_info_home;
	@ViewInject(R.id.tv_info_now)
	private TextView tv_info_now;
	@ViewInject(R.id.et_info_email)
	private EditText et_info_email;

	/**
	 * Starts empty so the setters and save have a record to write into before the load reply comes
	 * in.
	 */
	private BaseInfoBean bean = new BaseInfoBean();
	/**
	 * The row last picked in each address list, -1 until a pick is made; it is handed back to the
	 * picker when that picker is reopened.
	 */
	private int homePosition = -1;
	private int nowPosition = -1;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_myinformation, null);
		ViewUtils.inject(this, view);
		iv_back.setOnClickListener(this);
		tv_info_save.setOnClickListener(this);
		tv_info_phone.setOnClickListener(this);
		tv_info_home.setOnClickListener(this);
		tv_info_now.setOnClickListener(this);
		return view;
	}

	@Override
	public void initData() {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams(RequstYQLH.BASEINFO);
				params.addBodyParameter("code", CacheManager.instance().getCode());
				handler.obtainMessage(0, new LoginProtocol().load(params)).sendToTarget();
			}
		});
	}

	/** The home address chosen in MyInfoHomeFragment: its full name, its id and its row. The name is what the profile keeps. */
	public void setInfoAddress(String name, String ids, int position) {
		bean.homeaddr = name;
		homePosition = position;
		tv_info_home.setText(name);
	}

	/** The current address chosen in MyInfoNowFraegment. */
	public void setInfoNow(String name, String ids, int position) {
		bean.nowaddr = name;
		nowPosition = position;
		tv_info_now.setText(name);
	}

	/** The phone number that MyPhoneNumberFragment has just bound. */
	public void setPhone(String phone) {
		bean.mobile = phone;
		tv_info_phone.setText(phone);
	}

	@Override
	public void onClick(View v) {
		MyInformationActivity activity = (MyInformationActivity) getActivity();
		switch (v.getId()) {
		case R.id.iv_back:
			activity.finish();
			break;
		case R.id.tv_info_phone:
			activity.showTab(3);
			break;
		case R.id.tv_info_home:
			// The pickers must be in the list before showTab(4) or showTab(5) runs and before
			// get(4) or get(5) is called.
			addPickers(activity);
			activity.showTab(4);
			((MyInfoHomeFragment) activity.getFragment().get(4)).setIds(homePosition);
			break;
		case R.id.tv_info_now:
			addPickers(activity);
			activity.showTab(5);
			((MyInfoNowFraegment) activity.getFragment().get(5)).setIds(nowPosition);
			break;
		case R.id.tv_info_save:
			save();
			break;
		}
	}

	/** The address pickers join the activity's pages on first use, after its four own pages. */
	private void addPickers(MyInformationActivity activity) {
		ArrayList<Fragment> list = activity.getFragment();
		// A size of exactly 4 means the pickers have not been added yet, so repeated clicks add
		// them only once. Any other size adds nothing.
		if (list.size() == 4) {
			list.add(new MyInfoHomeFragment());
			list.add(new MyInfoNowFraegment());
		}
	}

	private void save() {
		final String name = et_info_name.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(getActivity(), "请输入姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		bean.username = name;
		// Any state other than woman ticked saves as "1", even when neither button is checked.
		bean.sex = rb_info_woman.isChecked() ? "2" : "1";
		// Email is not checked and may be saved empty.
		bean.email = et_info_email.getText().toString().trim();
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams(RequstYQLH.SAVEBASEINFO);
				params.addBodyParameter("code", CacheManager.instance().getCode());
				params.addBodyParameter("username", bean.username);
				params.addBodyParameter("sex", bean.sex);
				// Phone and both addresses come from bean, so they hold whatever the profile load,
				// the pickers or the phone page last set.
				params.addBodyParameter("mobile", bean.mobile);
				params.addBodyParameter("email", bean.email);
				params.addBodyParameter("homeaddr", bean.homeaddr);
				params.addBodyParameter("nowaddr", bean.nowaddr);
				handler.obtainMessage(1, new LoginProtocol().load(params)).sendToTarget();
			}
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				JSONObject json = new JSONObject((String) msg.obj);
				int errcode = json.getInt("errcode");
				// A failed load (a nonzero errcode on message 0) shows nothing.
				if (msg.what == 0 && errcode == 0) {
					// The profile arrives inside errmsg as JSON text. Gson builds a fresh bean, so
					// picks made before this reply arrives are replaced by the server's values.
					bean = new Gson().fromJson(json.getString("errmsg"), BaseInfoBean.class);
					et_info_name.setText(bean.username);
					rb_info_woman.setChecked("2".equals(bean.sex));
					// Any sex other than "2", null included, ticks man.
					rb_info_man.setChecked(!"2".equals(bean.sex));
					tv_info_phone.setText(bean.mobile);
					tv_info_home.setText(bean.homeaddr);
					tv_info_now.setText(bean.nowaddr);
					et_info_email.setText(bean.email);
				} else if (msg.what == 1) {
					// Save replies toast either 保存成功 or the server's errmsg, and the page stays
					// open.
					Toast.makeText(getActivity(), errcode == 0 ? "保存成功" : json.optString("errmsg"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
