/*
 * Collects one work-history entry (company, position, start and end date, and a work description)
 * and either posts it to the server or lets the user skip the step. Company and position are
 * edited on page 2 of the host activity, and setCompany/setDuty store what comes back. Dates come
 * from DatePopupWindow as strings, and "0" means up to now. The four string fields are shared
 * state: initData redraws them, the date listeners check start against end, and addResume's
 * background thread reads them. Both requests run on a sub-thread and hand their JSON reply to the
 * handler, which updates the screen.
 */
package com.zalsavex.yiqi.fragment.information;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MainActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.SettingMyInformationAcitvity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.datewheel.timewheel.DatePopupWindow;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.SharedPreferencesUtil;
import com.zalsavex.yiqi.view.dialog.ThreeBtnDialog;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditRecordFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.tv_tips2)
	private TextView tv_tips2;

	@ViewInject(R.id.rl_credit_record_company)
	private RelativeLayout rl_credit_record_company;

	@ViewInject(R.id.rl_credit_record_duty)
	private RelativeLayout rl_credit_record_duty;

	@ViewInject(R.id.tv_how_write)
	private TextView tv_how_write;

	@ViewInject(R.id.tv_credit_record_company)
	private TextView tv_credit_record_company;

	@ViewInject(R.id.tv_credit_record_addtime)
	private TextView tv_credit_record_addtime;

	@ViewInject(R.id.tv_credit_record_endtime)
	private TextView tv_credit_record_endtime;

	@ViewInject(R.id.btn_next)
	private Button btn_next;

	@ViewInject(R.id.ll_how_write)
	private LinearLayout ll_how_write;

	@ViewInject(R.id.tv_credit_record_try)
	private TextView tv_credit_record_try;

	@ViewInject(R.id.tv_credit_record_duty)
	private TextView tv_credit_record_duty;

	@ViewInject(R.id.iv_credit_record_pic)
	private ImageView iv_credit_record_pic;
	@ViewInject(R.id.tv_credit_record_name)
	private TextView tv_credit_record_name;
	@ViewInject(R.id.tv_credit_record_text)
	private TextView tv_credit_record_text;

	@ViewInject(R.id.et_credit_record)
	private EditText et_credit_record;
	@ViewInject(R.id.tv_goto_login)
	private TextView tv_goto_login;
	@ViewInject(R.id.tv_textsize)
	private TextView tv_textsize;

	/**
	 * An empty string means not yet chosen; btn_next checks each field for this before sending.
	 */
	private String comStr = "";
	private String dutyStr = "";
	/**
	 * kaishi and jieshu hold the raw picker values, compared as integers. Only their first six
	 * characters are shown, so any non-"0" value needs at least six characters.
	 */
	private String kaishi = "";
	private String jieshu = "";

	private DatePopupWindow window;
	
	/**
	 * str, str2 and img are parallel arrays: example i uses str[i], str2[i] and img[i]. img reuses
	 * head1 and head2 for its last two entries.
	 */
	String[] str = { "产品经理", "产品助理", "Android开发", "PHP工程师", "UI设计师", "销售经理", "旅游项目规划师", "薪酬管理", "财务经理", "运营管理" };
	String[] str2 = {
			"1、结合用户需求和产品技术架构，完成新产品/功能的概念设计和原型展示；2、产品需求管理工作，版本迭代管理；3、分析项目、用户需求，分析竞争对手动态。",
			"1、对竞品进行研究，发掘优秀产品的理念、功能、设计等；2、相关产品设计策划，原型绘制，交互设计；3、需求讲解、评审，跟踪项目开发进度，参与后期测试及bug修正。",
			"1、负责架构、管理Android客户端研发；2、分配组员具体的任务分工，解决疑难问题，优化系统，负责im模块的研发等",
			"1、负责公司管理后台、运营系统、服务后台的开发；2、参与系统的需求分析、设计、编码等开发工作；3、负责系统优化和重构工作，保证系统稳定可靠运行；4、负责公司平台前后端开发；5、负责公司移动端接口API开发。",
			"1、负责移动端Android、IOS的UI设计；2、制定APP界面的实现标准，输出设计规范及标准；3、负责版本界面的维护迭代，提高界面的用户体验。",
			"1、负责新员工的入职培训；2、制定分配员工每月的个人销售业绩；",
			"1、完成旅游规划、策划类项目的策划和文本编写并进行相应的回报工作；2、参加景区总体规划、控制性详细规划、修建性详细规划等项目工作。",
			"1、负责薪酬体系完善、根据市场情况进行薪酬调查、工资预算编制监控；2、根据国家政策法规调整和公司实际状况，协助人力资源经理定期对公司劳动工资及规章制度进行修订、补充、完善。",
			"1、负责每月合并报表的编制、分析及汇报；2、配合经营管理，完成各种财务指标报表；3、负责财务部门管理，监督、辅导财务人员工作，对财务核算结果负责；4、根据公司经营计划，编制财务预算并监督执行情况。",
			"1、负责标准化流程跟进实施、落地监控；2、负责客服电话及IM端服务质量监控。" };

	int[] img = { R.drawable.head1, R.drawable.head2, R.drawable.head3,
			R.drawable.head4, R.drawable.head5, R.drawable.head6,
			R.drawable.head7, R.drawable.head8, R.drawable.head1,
			R.drawable.head2 };
	/**
	 * Index of the next example to show. It is shared by the tv_how_write and tv_credit_record_try
	 * buttons, so both step through the same sequence.
	 */
	private int exampleIndex = 0;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_credit_record, null);
		// Fills every @ViewInject field from the inflated layout. It must run before any of those
		// views is used, including from setCompany and setDuty.
		ViewUtils.inject(this, view);

		// The tip text is read from preferences under the key held in cacheManager.tips2, and is
		// blank if nothing is stored.
		String text = SharedPreferencesUtil.getString(getActivity(), cacheManager.tips2, "");
		tv_tips2.setText(text);
		
		rl_credit_record_company.setOnClickListener(this);
		rl_credit_record_duty.setOnClickListener(this);
		tv_how_write.setOnClickListener(this);
		tv_credit_record_addtime.setOnClickListener(this);
		tv_credit_record_endtime.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		tv_credit_record_try.setOnClickListener(this);
		tv_goto_login.setOnClickListener(this);
		et_credit_record.addTextChangedListener(new TextWatcher() {
			

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// The counter only shows the current length against 200; no limit is applied here.
				tv_textsize.setText(s.length()+"/200");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		return view;
	}

	@Override
	public void initData() {

		// Redraws the stored values onto the views, so choices made earlier show again when the
		// data is loaded.
		tv_credit_record_company.setText(comStr);
		tv_credit_record_duty.setText(dutyStr);
		if (!TextUtils.isEmpty(kaishi)) {

			tv_credit_record_addtime.setText(kaishi.substring(0, 6));
		}
		if (!TextUtils.isEmpty(jieshu)) {
			// "0" stands for an end time of "up to now"
			if (jieshu.equals("0")) {
				tv_credit_record_endtime.setText("至今");
			} else {

				tv_credit_record_endtime.setText(jieshu.substring(0, 6));
			}
		}

	}

	/**
	 * Stores the company for validation and the request, and shows it. The view must already be
	 * injected.
	 */
	public void setCompany(String comStr) {
		this.comStr = comStr;
		tv_credit_record_company.setText(comStr);
	}

	public void setDuty(String dutyStr) {
		this.dutyStr = dutyStr;
		tv_credit_record_duty.setText(dutyStr);
	}

	@Override
	public void onClick(View v) {
		// The cast assumes the host is SettingMyInformationAcitvity, and the page at index 2 is
		// taken to be an InformationJumpFragment. Both lookups run on every click, although only
		// the company and position rows use the fragment.
		final SettingMyInformationAcitvity acitvity = (SettingMyInformationAcitvity) getActivity();
		InformationJumpFragment fragment = (InformationJumpFragment) acitvity
				.getFragment().get(2);
		
		switch (v.getId()) {
		case R.id.btn_next:
		
			// The checks run in order (company, start, end, position, description) and only the
			// first empty one shows a toast. The loading dialog appears only when all five are
			// filled.
			String  intro = et_credit_record.getText().toString().trim();
			if(TextUtils.isEmpty(comStr)){
				Toast.makeText(getActivity(), "请填写公司", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(kaishi)){
				Toast.makeText(getActivity(), "请填开始时间", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(jieshu)){
				Toast.makeText(getActivity(), "请填结束", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(dutyStr)){
				Toast.makeText(getActivity(), "请填写职位类型", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(intro)){
				Toast.makeText(getActivity(), "请填写工作内容", Toast.LENGTH_SHORT).show();
			}else{
				LoadingManager.getManager().showLoadingDialog(
						getActivity());
				addResume(intro);
			}
			
			break;
		case R.id.tv_goto_login:
			// Confirmation before skipping: the positive button shows the loading dialog and calls
			// jumpreg, while the negative one only closes the dialog.
			final	TwoBtnDialog ad = new TwoBtnDialog(getActivity());
			ad.setTitle("提示");
			ad.setMessage("跳过信用微履历,会损失1枚竹钱奖励哦（1元）!");
			ad.setPositiveButton("继续跳过", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ad.dismiss();
					LoadingManager.getManager().showLoadingDialog(
							getActivity());
					jumpreg();
				}
			});
			ad.setImagevisibility();
			ad.setNegativeButton("返回填写",  new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.dismiss();
				}
			});
			break;
		case R.id.rl_credit_record_company:

			// Switches to page 2 and hands it the code "3", the current text, a hint and a title.
			// The position row does the same with "4".
			acitvity.gotoFragment(2);
			fragment.setData("3", tv_credit_record_company.getText().toString()
					.trim(), "请输入公司", "公司");
			break;
		case R.id.tv_credit_record_addtime:

			Log.i("credit", "开始时间");
			// A new popup replaces the window field on each click, so only the most recent one is
			// referenced.
			window = new DatePopupWindow(getActivity(), "开始时间",
					new DatePopupWindow.OnDateSelectListener() {
						@Override
						public void onDateSelect(String value) {

							if (!TextUtils.isEmpty(value)) {
								// Start-date rules: "0" is refused; any start is accepted while
								// the end is "0" or unset; otherwise start must be strictly
								// smaller. For example, start 201503 against end 201601 is
								// accepted, and equal values are refused.
								if (value.equals("0")) {
									Toast.makeText(getActivity(), "开始时间不可选择至今！", Toast.LENGTH_SHORT)
											.show();
								} else if (!TextUtils.isEmpty(jieshu)) {
									if (jieshu.equals("0")) {
										kaishi = value;
										tv_credit_record_addtime.setText(value
												.substring(0, 6));
									} else {
										// If either value fails to parse, the exception is
										// swallowed, so nothing is stored and no toast appears.
										try {
											if (Integer.parseInt(value) < Integer
													.parseInt(jieshu)) {
												kaishi = value;
												tv_credit_record_addtime.setText(value
														.substring(0, 6));
											} else {
												Toast.makeText(getActivity(),
														"开始时间应小于结束时间！", Toast.LENGTH_SHORT).show();
											}
										} catch (Exception e) {
										}

									}

								} else {
									kaishi = value;
									tv_credit_record_addtime.setText(value
											.substring(0, 6));
								}
							}
						}
					}, true);
			window.showWindow(tv_credit_record_addtime);
			break;
		case R.id.tv_credit_record_endtime:

			Log.i("credit", "结束时间");
			window = new DatePopupWindow(getActivity(), "结束时间",
					new DatePopupWindow.OnDateSelectListener() {
						@Override
						public void onDateSelect(String value) {
							if (!TextUtils.isEmpty(value)) {
								// End-date rules mirror the start: with a start set, "0" is always
								// accepted and any other value must be strictly greater. With no
								// start, every value is accepted.
								if (!TextUtils.isEmpty(kaishi)) {
									if (value.equals("0")) {
										jieshu = value;
										tv_credit_record_endtime.setText("至今");
									} else {
										try {
											if (Integer.parseInt(value) > Integer
													.parseInt(kaishi)) {
												jieshu = value;
												tv_credit_record_endtime
														.setText(value
																.substring(0, 6));

											} else {
												Toast.makeText(getActivity(),
														"结束时间应大于开始时间！", Toast.LENGTH_SHORT)
														.show();
											}
										} catch (Exception e) {
										}
									}

								} else {
									// The value is stored before the substring call, so a value
									// shorter than six characters is kept even though the text is
									// left unchanged.
									jieshu = value;
									if (value.equals("0")) {
										tv_credit_record_endtime.setText("至今");
									} else {
										try {
											tv_credit_record_endtime
													.setText(value.substring(0,
															6));
										} catch (Exception e) {
										}
									}
								}
							}

						}
					}, true);
			window.showWindow(tv_credit_record_endtime);
			break;
		case R.id.rl_credit_record_duty:

			acitvity.gotoFragment(2);
			fragment.setData("4", tv_credit_record_duty.getText().toString()
					.trim(), "请输入职位", "职位");
			break;
		case R.id.tv_how_write:
			// Any exception while filling the example views is swallowed, leaving the panel as it
			// was.
			try {
				if (ll_how_write.getVisibility() == View.GONE) {
					// exampleIndex wraps after the tenth entry. str, str2 and img are parallel and
					// must all keep ten entries.
					if (exampleIndex > 9) {
						exampleIndex = 0;
					}
					tv_credit_record_name.setText(str[exampleIndex]);
					tv_credit_record_text.setText(str2[exampleIndex]);
					iv_credit_record_pic.setImageResource(img[exampleIndex]);
					// exampleIndex advances only when the panel opens, so each open shows the next
					// example and closing does not skip one.
					exampleIndex++;
					ll_how_write.setVisibility(View.VISIBLE);
				} else {
					ll_how_write.setVisibility(View.GONE);
				}

			} catch (Exception e) {
			}
			break;
		case R.id.tv_credit_record_try:
			// Moves to the next example without changing the panel's visibility, wrapping after
			// index 9 just like the toggle.
			try {
				if (exampleIndex > 9) {
					exampleIndex = 0;
				}
				tv_credit_record_name.setText(str[exampleIndex]);
				tv_credit_record_text.setText(str2[exampleIndex]);
				iv_credit_record_pic.setImageResource(img[exampleIndex]);
				exampleIndex++;
			} catch (Exception e) {

			}

			break;

		default:
			break;
			
		}
		
		
	}
	
	private void addResume(final String  introa) {

		// The fields are read when the thread runs, not when the button is pressed. Fields this
		// screen does not collect are sent empty, with type fixed at "1".
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams brp = new BaseRequestParams(RequstYQLH.ADDRESUM2);
				brp.addBodyParameter("code",
						CacheManager.instance().getCode());
				brp.addBodyParameter("type", "1");
				brp.addBodyParameter("ids", "");
				brp.addBodyParameter("companyname", comStr);
				brp.addBodyParameter("industry", "");
				brp.addBodyParameter("dutyname", dutyStr);
				brp.addBodyParameter("person", "");
				brp.addBodyParameter("starttime", kaishi);
				brp.addBodyParameter("endtime", jieshu);
				brp.addBodyParameter("salary", "");
				brp.addBodyParameter("introa", introa);
				brp.addBodyParameter("introb", "");
				brp.addBodyParameter("mypics", "");
				LoginProtocol loginProtocol = new LoginProtocol();
				// The reply string is passed to the handler with what = 1 so that parsing and UI
				// work happen on the handler's thread.
				String json = loginProtocol.load(brp);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = json;
				handler.sendMessage(msg);
				Log.i("credit", "第二步-->" + json);

			}
		});
	}

	  private void jumpreg() {
			
			AppCommonUtil.runOnSubThread(new Runnable() {
				
				@Override
				public void run() {
					BaseRequestParams brp = new BaseRequestParams(RequstYQLH.JUMPREG);
					// Unlike addResume, the code is taken from the cached user bean. The reply
					// goes to the handler with what = 2.
					brp.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
					LoginProtocol loginProtocol = new LoginProtocol();
					String json = loginProtocol.load(brp);
					Message msg = new Message();
					msg.what = 2;
					msg.obj = json;
					handler.sendMessage(msg);
					Log.i("333", "跳过---->"+json);
					
				}
			});
			
			
		}
	
	  /**
	   * A Handler built with no looper binds to the looper of the thread that constructs the
	   * fragment, and handleMessage runs there. That is why it may touch views and dialogs.
	   */
	  private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A reply that comes after the screen has gone has no screen to show it on.
			if (getActivity() == null) {
				LoadingManager.getManager().dismissLoadingDialog();
				return;
			}
			// what 1 is the resume reply and what 2 is the skip reply; any other value does
			// nothing and leaves the loading dialog open.
			switch (msg.what) {
			
			case 1:
				String json2 = (String) msg.obj;
				int errcode2;
				try {
					
					JSONObject jsonobject = new JSONObject(json2);
					errcode2 = jsonobject.getInt("errcode");
					// errcode 0 moves the activity on to page 3; any other code shows a generic
					// failure toast.
					if (errcode2 == 0) {
						
						final SettingMyInformationAcitvity acitvity = (SettingMyInformationAcitvity) getActivity();
						acitvity.gotoFragment(3);
						
						
					} else {
						Toast.makeText(getActivity(), "操作失败，请重试！", Toast.LENGTH_SHORT).show();
						
					}
			
					
				} catch (JSONException e) {
					// 解析失败
					e.printStackTrace();
					
				}
				// This sits outside the try, so the loading dialog closes on success, on a server
				// error and on a parse failure.
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			case 2:
				int errcode3;
				String errmsg ;
				String json3 = (String) msg.obj;
				try {
					
					JSONObject jsonobject = new JSONObject(json3);
					errcode3 = jsonobject.getInt("errcode");
					 // getString throws if errmsg is missing, so even a successful reply without
					 // it skips the dialog and only logs the error.
					 errmsg = jsonobject.getString("errmsg");
					if (errcode3 == 0) {
						
						final ThreeBtnDialog ad1 = new ThreeBtnDialog(getActivity());
						ad1.setTitle("提示");
						ad1.setMessage("偷偷告诉你，到我的-信用履历-中继续完善也会加竹钱的哦！");
						ad1.setNegativeButton("知道了",  new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								
								
								// Marks the step as "0" on the cached user, finishes the existing
								// MainActivity through its static reference and starts a new one.
								// getActivity() is used for the Intent before this activity is
								// finished, since after that it may be gone.
								CacheManager.instance().getUserBean().setStep("0");
								MainActivity.mainActivityA.finish();
								Intent intent = new Intent(getActivity(),MainActivity.class);
								startActivity(intent);
								getActivity().finish();
								ad1.dismiss();
							}
						});
						
						

					} else {
						Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT).show();
						
					}
					
					
				} catch (JSONException e) {
					// 解析失败
					e.printStackTrace();
				}
				
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			}
			
		};
	};
  
  
	
	
}
