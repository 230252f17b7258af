/*
 * Edits the basic part of a resume: name, sex, birth date, city, education, years of work, phone,
 * email, company and duty. Incoming data flows through setData into the string fields and, on most
 * calls, straight into the views, while initData later copies those fields into the views. City,
 * education and work-year values come back from picker tabs 6, 7 and 8 through setAddress,
 * setEducation and setYears. On confirm, the input is validated and addResume posts the fields
 * from a background thread. The handler then turns a zero errcode into a bean for the fragment at
 * index 0 and switches to tab 0.
 */
package com.zalsavex.yiqi.fragment.my;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MyResumeDetailActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.datewheel.timewheel.DatePopupWindow;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.my.MyResumeUserBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.EmailUtils;
import com.zalsavex.yiqi.view.SelectPicPopupWindow;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：基本信息
 */
public class MyResumeInformationFragment extends BaseFragment implements
		View.OnClickListener {
	@ViewInject(R.id.tv_muresume_info_sex)
	private TextView tv_muresume_info_sex;// 性别
	@ViewInject(R.id.tv_muresume_info_years)
	private TextView tv_muresume_info_years;// 出生年月
	@ViewInject(R.id.tv_muresume_info_city)
	private TextView tv_muresume_info_city;// 所在城市
	@ViewInject(R.id.tv_muresume_info_education)
	private TextView tv_muresume_info_education;// 学历
	@ViewInject(R.id.tv_muresume_info_workyear)
	private TextView tv_muresume_info_workyear;// 工作年限
	@ViewInject(R.id.ll_muresume_info_sex)
	private LinearLayout ll_muresume_info_sex;// 性别
	@ViewInject(R.id.ll_muresume_info_years)
	private LinearLayout ll_muresume_info_years;// 出生年月
	@ViewInject(R.id.ll_muresume_info_city)
	private LinearLayout ll_muresume_info_city;// 所在城市
	@ViewInject(R.id.ll_muresume_info_education)
	private LinearLayout ll_muresume_info_education;// 学历
	@ViewInject(R.id.ll_muresume_info_workyear)
	private LinearLayout ll_muresume_info_workyear;// 工作年限
	@ViewInject(R.id.et_muresume_info_name)
	private EditText et_muresume_info_name;// 姓名
	@ViewInject(R.id.et_muresume_info_company)
	private EditText et_muresume_info_company;// 公司名称
	@ViewInject(R.id.et_muresume_info_duty)
	private EditText et_muresume_info_duty;// 当前职位
	@ViewInject(R.id.et_muresume_info_tel)
	private EditText et_muresume_info_tel;// 联系电话
	@ViewInject(R.id.et_muresume_info_ema)
	private EditText et_muresume_info_ema;// 邮箱

	@ViewInject(R.id.tv_my_back)
	private TextView tv_my_back;
	@ViewInject(R.id.tv_myresume_success)
	private TextView tv_myresume_success;

	private SelectPicPopupWindow menuWindow; // 自定义的弹出框类
	private DatePopupWindow window;
	private String code = "";
	private String rid = "";
	private String realname = "";// 姓名
	private String cname = "";// 公司名字
	private String duty = "";// 职位
	private String sex = ""; // 性别：1男 2女
	private String birthday = "";// 生日
	private String workyears = "";// 年限id
	private String yearsname = "";// 年限名字
	private String education = "";// 学历id
	private String educatname = "";// 学历名字
	private String nowaddr = "";// 所在地id
	private String nowaddrname = "";// 所在地名字
	private String tel = "";// 电话
	private String email = "";// 邮箱
	/**
	 * These ids are what addResume sends as city, education and workyear. setData and the set*
	 * callbacks keep each one in step with its matching name field.
	 */
	private String addressID = "";
	private String educationId = "";
	private String yearsId = "";

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_myresume_infomation, null);
		// Fills every @ViewInject field from the inflated layout, so it must run before any
		// listener is attached below.
		ViewUtils.inject(this, view);
		tv_my_back.setOnClickListener(this);
		tv_myresume_success.setOnClickListener(this);
		ll_muresume_info_sex.setOnClickListener(this);
		ll_muresume_info_years.setOnClickListener(this);
		ll_muresume_info_city.setOnClickListener(this);
		ll_muresume_info_education.setOnClickListener(this);
		ll_muresume_info_workyear.setOnClickListener(this);
		return view;
	}

	@Override
	public void initData() {
		// A user whose isreal flag is "1" cannot edit the name.
		if (CacheManager.instance().getUserBean().getIsreal().equals("1")) {
			et_muresume_info_name.setClickable(false);
			et_muresume_info_name.setEnabled(false);
		}
		// Both an empty sex and "2" display 女. An empty sex stays "" in the field and is sent as
		// "" unless the user picks one.
		if (sex.equals("1")) {
			tv_muresume_info_sex.setText("男");
		} else {
			tv_muresume_info_sex.setText("女");
		}

		tv_muresume_info_years.setText(birthday);
		tv_muresume_info_city.setText(nowaddrname);
		tv_muresume_info_education.setText(educatname);
		tv_muresume_info_workyear.setText(yearsname);
		et_muresume_info_tel.setText(tel);
		et_muresume_info_ema.setText(email);
		et_muresume_info_name.setText(realname);
		et_muresume_info_company.setText(cname);
		et_muresume_info_duty.setText(duty);
	}

	/**
	 * Counts how many setData calls passed num == 1. setData uses it to decide whether to write
	 * the views.
	 */
	int number = 0;

	/**
	 * Copies the bean into the fields, turning empty or null strings into "", and may also write
	 * the views directly.
	 */
	public void setData(MyResumeUserBean resumeUserBean, int num) {
		if (num == 1) {
			number = number + 1;
		}
		// rid is only overwritten when the bean has one, so an rid from an earlier call survives a
		// bean without it.
		if (!TextUtils.isEmpty(resumeUserBean.rid)) {
			rid = resumeUserBean.rid;
		}
		if (TextUtils.isEmpty(resumeUserBean.realname)) {
			realname = "";
		} else {
			realname = resumeUserBean.realname;
		}
		if (TextUtils.isEmpty(resumeUserBean.sex)) {
			sex = "";
		} else {
			sex = resumeUserBean.sex;
		}
		if (TextUtils.isEmpty(resumeUserBean.birthday)) {
			birthday = "";
		} else {
			birthday = resumeUserBean.birthday;
		}
		// Whether nowaddr is taken depends on the display name. If that name is present, the id is
		// copied as is, even when the id itself is empty.
		if (TextUtils.isEmpty(resumeUserBean.nowaddrname)) {
			nowaddrname = "";
			addressID = "";
		} else {
			nowaddrname = resumeUserBean.nowaddrname;
			addressID = resumeUserBean.nowaddr;
		}
		// Education and work year test the id instead, and copy the name unchanged, so the name
		// field may end up null.
		if (TextUtils.isEmpty(resumeUserBean.education)) {
			Log.i("tbt", "学历空");
			educatname = "";
			educationId = "";
		} else {
			educationId = resumeUserBean.education;
			educatname = resumeUserBean.educatname;
		}
		if (TextUtils.isEmpty(resumeUserBean.workyear)) {
			yearsname = "";
			yearsId = "";
			Log.i("tbt", "年限空");
		} else {
			yearsname = resumeUserBean.yearsname;
			yearsId = resumeUserBean.workyear;
		}
		if (TextUtils.isEmpty(resumeUserBean.tel)) {
			tel = "";
		} else {
			tel = resumeUserBean.tel;
		}
		if (TextUtils.isEmpty(resumeUserBean.email)) {
			email = "";
		} else {
			email = resumeUserBean.email;
		}
		if (TextUtils.isEmpty(resumeUserBean.cname)) {
			cname = "";
		} else {
			cname = resumeUserBean.cname;
		}
		if (TextUtils.isEmpty(resumeUserBean.duty)) {
			duty = "";
		} else {
			duty = resumeUserBean.duty;
		}
		// Trace: with number 0, a first call with num 1 makes number 1 and skips the views,
		// leaving them to initData. A second call with num 1 makes number 2 and writes them. A
		// call with num 0 while number is still 0 also writes them.
		if (number != 1) {
			if ("1".equals(resumeUserBean.sex)) {
				tv_muresume_info_sex.setText("男");
			} else {
				tv_muresume_info_sex.setText("女");
			}
			// Unlike the fields, these views get the raw bean values, which may be null.
			tv_muresume_info_years.setText(resumeUserBean.birthday);
			tv_muresume_info_city.setText(resumeUserBean.nowaddrname);
			tv_muresume_info_education.setText(resumeUserBean.educatname);
			tv_muresume_info_workyear.setText(resumeUserBean.yearsname);
			et_muresume_info_tel.setText(resumeUserBean.tel);
			et_muresume_info_ema.setText(resumeUserBean.email);
			et_muresume_info_name.setText(realname);
			et_muresume_info_company.setText(cname);
			et_muresume_info_duty.setText(duty);

		}
	}

	/**
	 * Callback from the city picker. Storing both id and name keeps the submitted id and the bean
	 * rebuilt in the handler consistent.
	 */
	public void setAddress(String address, String addressId) {
		addressID = addressId;
		nowaddrname = address;
		tv_muresume_info_city.setText(address);
	}

	public void setEducation(String educatname, String educationId) {
		this.educationId = educationId;
		this.educatname = educatname;
		tv_muresume_info_education.setText(educatname);
	}

	public void setYears(String yearsname, String yearsId) {
		this.yearsId = yearsId;
		this.yearsname = yearsname;
		tv_muresume_info_workyear.setText(yearsname);
	}

	/**
	 * Receives the server reply on the thread that created the fragment. Message 1 comes from
	 * addResume.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					// The activity can be gone by the time the reply arrives, so nothing is cast
					// or updated without it.
					if (errcode == 0 && getActivity() != null) {
						MyResumeDetailActivity resumeDetailActivity = (MyResumeDetailActivity) getActivity();
						MyResumeDetailFragment resumeDetailFragment = (MyResumeDetailFragment) resumeDetailActivity
								.getFragment().get(0);
						// The bean is rebuilt from the submitted fields, not from the server
						// reply.
						MyResumeUserBean bean = new MyResumeUserBean();
						bean.realname = realname;// 姓名
						bean.sex = sex;
						bean.birthday = birthday;
						bean.nowaddr = addressID;
						bean.nowaddrname = nowaddrname;
						bean.education = educationId;
						bean.educatname = educatname;
						bean.workyear = yearsId;
						bean.yearsname = yearsname;
						bean.tel = tel;
						bean.email = email;
						bean.cname = cname;
						bean.duty = duty;
						resumeDetailFragment.setUserInfor(bean);
						resumeDetailActivity.showTab(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after success, after a nonzero errcode and after a JSON error alike, so
				// the loading dialog is closed in every case.
				LoadingManager.getManager().dismissLoadingDialog();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		MyResumeDetailActivity resumeDetailActivity = (MyResumeDetailActivity) getActivity();
		switch (v.getId()) {
		case R.id.tv_my_back:
			resumeDetailActivity.showTab(0);
			break;
		case R.id.tv_myresume_success:
			// The edit boxes are read into the fields before validation, so they are updated even
			// when a check below stops the submit.
			realname = et_muresume_info_name.getText().toString().trim();// 姓名
			duty = et_muresume_info_duty.getText().toString().trim();// 职位
			cname = et_muresume_info_company.getText().toString().trim();// 公司名字
			email = et_muresume_info_ema.getText().toString().trim();// 邮箱
			tel = et_muresume_info_tel.getText().toString().trim();// 电话

			// The date popup only writes the text view, so the birthday is read back from it here.
			birthday = tv_muresume_info_years.getText().toString().trim();// 生日

			// The checks run in order: sex, city, education, work years, then email. The first
			// failure shows its toast and leaves the switch without submitting.
			if (TextUtils.isEmpty(tv_muresume_info_sex.getText().toString()
					.trim())) {
				Toast.makeText(getActivity(), "请选择性别！", Toast.LENGTH_SHORT)
						.show();
				break;
			} else if (TextUtils.isEmpty(tv_muresume_info_city.getText()
					.toString().trim())) {
				Toast.makeText(getActivity(), "请选择当前城市！", Toast.LENGTH_SHORT)
						.show();
				break;
			} else if (TextUtils.isEmpty(tv_muresume_info_education.getText()
					.toString().trim())) {
				Toast.makeText(getActivity(), "请选择最高学历！", Toast.LENGTH_SHORT)
						.show();
				break;
			} else if (TextUtils.isEmpty(tv_muresume_info_workyear.getText()
					.toString().trim())) {
				Toast.makeText(getActivity(), "请工作年限！", Toast.LENGTH_SHORT)
						.show();
				break;
			} else if (!TextUtils.isEmpty(email)
					&& !EmailUtils.emailValidation(email)) {
				Toast.makeText(getActivity(), "请填写正确的邮箱！", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// The dialog shown here is closed by the handler once the reply arrives.
			LoadingManager.getManager().showLoadingDialog(getActivity());
			addResume();
			break;
		case R.id.ll_muresume_info_sex:
			// The two choices map to btn_one and btn_two in itemsOnClick.
			menuWindow = new SelectPicPopupWindow(getActivity(), itemsOnClick,
					"男", "女", "取消", null);
			menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;
		case R.id.ll_muresume_info_years:
			window = new DatePopupWindow(getActivity(), "出生日期",
					new DatePopupWindow.OnDateSelectListener() {
						@Override
						public void onDateSelect(String text) {
							tv_muresume_info_years.setText(text);
						}
					});
			window.showWindow(tv_muresume_info_years);
			break;
		case R.id.ll_muresume_info_city:
			// The picker tabs sit at fixed positions in the activity's fragment list: 6 for city,
			// 7 for education and 8 for work years. Each one is primed with setData before it is
			// shown.
			MyResumeInfoAddressFragment resumeInfoAddressFragment = (MyResumeInfoAddressFragment) resumeDetailActivity
					.getFragment().get(6);
			resumeInfoAddressFragment.setData();
			resumeDetailActivity.showTab(6);
			break;
		case R.id.ll_muresume_info_education:
			MyResumeInfoEdcationFragment resumeInfoEducationFragment = (MyResumeInfoEdcationFragment) resumeDetailActivity
					.getFragment().get(7);
			resumeInfoEducationFragment.setData();
			resumeDetailActivity.showTab(7);
			break;
		case R.id.ll_muresume_info_workyear:
			MyResumeInfoYearsFragment resumeInfoYearsFragment = (MyResumeInfoYearsFragment) resumeDetailActivity
					.getFragment().get(8);
			resumeInfoYearsFragment.setData();
			resumeDetailActivity.showTab(8);
			break;

		default:
			break;
		}
	}

	/**
	 * The fields are read when the background runnable runs, not when addResume is called. The
	 * session code comes from CacheManager, and load blocks until the reply comes back.
	 */
	private void addResume() {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						RequstYQLH.ADDRESUM3);
				baseRequestParams.addBodyParameter("code", CacheManager
						.instance().getCode());
				baseRequestParams.addBodyParameter("rid", rid);
				baseRequestParams.addBodyParameter("realname", realname);
				baseRequestParams.addBodyParameter("sex", sex);
				baseRequestParams.addBodyParameter("birthday", birthday);
				baseRequestParams.addBodyParameter("tel", tel);
				baseRequestParams.addBodyParameter("city", addressID);
				baseRequestParams.addBodyParameter("education", educationId);
				baseRequestParams.addBodyParameter("workyear", yearsId);
				baseRequestParams.addBodyParameter("email", email);
				baseRequestParams.addBodyParameter("dutyname", duty);
				baseRequestParams.addBodyParameter("companyname", cname);

				LoginProtocol loginProtocol = new LoginProtocol();
				String json = loginProtocol.load(baseRequestParams);
				// The reply string goes back through the handler as message 1, because the views
				// may only be touched on the thread that owns them.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = json;
				handler.sendMessage(msg);
				Log.i("tbt", "基本信息" + json);
			}
		});
	}

	/**
	 * The popup is dismissed first. btn_one sets sex to "1" and btn_two sets it to "2", and any
	 * other button leaves sex unchanged.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_one:
				tv_muresume_info_sex.setText("男");
				sex = "1";
				break;
			case R.id.btn_two:
				tv_muresume_info_sex.setText("女");
				sex = "2";
				break;
			default:
				break;
			}
		}
	};

}
