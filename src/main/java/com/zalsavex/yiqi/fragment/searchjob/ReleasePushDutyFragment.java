/*
 * Collects the fields of an urgent job posting, checks them and submits them to the server.
 * Tapping a row opens a sibling picker fragment that ReleasePushDutyActivity holds at a fixed
 * index in its fragment list. The pickers send their choices back through the set* methods, which
 * keep an id or text in the fields below and show the label. btn_next checks the fields in a fixed
 * order, disables itself and calls jobPublish, which sends the request on a worker thread. The
 * reply goes to handler, which either broadcasts success and shows a dialog, or turns the button
 * back on.
 */
package com.zalsavex.yiqi.fragment.searchjob;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReleasePushDutyActivity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.dialog.ThreeBtnDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 急聘发布
 */
public class ReleasePushDutyFragment extends BaseFragment implements View.OnClickListener {
	@ViewInject(R.id.iv_back)private ImageView iv_back;
	@ViewInject(R.id.rl_release_duty_industry)private RelativeLayout rl_release_duty_industry;
	@ViewInject(R.id.tv_release_duty_industry)private TextView tv_release_duty_industry;
	@ViewInject(R.id.rl_release_duty_dutyname)private RelativeLayout rl_release_duty_dutyname;
	@ViewInject(R.id.tv_release_duty_dutyname)private TextView tv_release_duty_dutyname;
	@ViewInject(R.id.rl_release_duty_educate)private RelativeLayout rl_release_duty_educate;
	@ViewInject(R.id.tv_release_duty_educate)private TextView tv_release_duty_educate;
	@ViewInject(R.id.rl_release_duty_years)private RelativeLayout rl_release_duty_years;
	@ViewInject(R.id.tv_release_duty_years)private TextView tv_release_duty_years;
	@ViewInject(R.id.rl_release_duty_salary)private RelativeLayout rl_release_duty_salary;
	@ViewInject(R.id.tv_release_duty_salary)private TextView tv_release_duty_salary;
	@ViewInject(R.id.rl_release_duty_companyname)private RelativeLayout rl_release_duty_companyname;
	@ViewInject(R.id.tv_release_duty_companyname)private TextView tv_release_duty_companyname;
	@ViewInject(R.id.rl_release_duty_city)private RelativeLayout rl_release_duty_city;
	@ViewInject(R.id.tv_release_duty_city)private TextView tv_release_duty_city;
	@ViewInject(R.id.rl_release_duty_address)private RelativeLayout rl_release_duty_address;
	@ViewInject(R.id.tv_release_duty_address)private TextView tv_release_duty_address;
	@ViewInject(R.id.et_release_duty_intro)private EditText et_release_duty_intro;
	@ViewInject(R.id.et_release_duty_weal)private EditText et_release_duty_weal;
	@ViewInject(R.id.tv_num)private TextView tv_num;
	@ViewInject(R.id.btn_next)private Button btn_next;
	/**
	 * Each of these stays null until its setter runs. The request sends the ids rather than the
	 * labels shown on screen, and the btn_next checks look only at these fields, not at the
	 * TextViews.
	 */
	private String industryId,dutyName,eduId,yearsId,salaryId,companyStr,cityId,addressStr,cycleStr;
	@Override
	public View initView() {
		// The view must be inflated and injected before any listener is attached, because the
		// @ViewInject fields are null until ViewUtils.inject fills them from this view.
		view = View.inflate(context, R.layout.frag_release_push_duty, null);
		ViewUtils.inject(this, view);
		iv_back.setOnClickListener(this);
		rl_release_duty_industry.setOnClickListener(this);
		rl_release_duty_dutyname.setOnClickListener(this);
		rl_release_duty_educate.setOnClickListener(this);
		rl_release_duty_years.setOnClickListener(this);
		rl_release_duty_salary.setOnClickListener(this);
		rl_release_duty_companyname.setOnClickListener(this);
		rl_release_duty_city.setOnClickListener(this);
		rl_release_duty_address.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		// Keeps tv_num showing the live length of the benefits text and sets isText, which the
		// submit check reads. For example, 100 characters stays green and allowed, while 101 turns
		// red and blocks submitting. The count uses the untrimmed text, but the request sends the
		// trimmed text.
		et_release_duty_weal.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				tv_num.setText(s.length()+"");
				if(s.length()>100){
					tv_num.setTextColor(Color.RED);
					isText=false;
				}else{
					tv_num.setTextColor(Color.parseColor("#8dc300"));
					isText=true;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		return view;
	}
	@Override
	public void initData() {
	}
	////////发布职位//////////
	public void setIndustry(String indusStr,String indusId){
		this.industryId = indusId;
		tv_release_duty_industry.setText(indusStr);
	}
	/**
	 * The entered title is both the value sent as duty and the text shown in the row.
	 */
	public void setDutyName(String dutyName){
		this.dutyName = dutyName;
		tv_release_duty_dutyname.setText(dutyName);
	}
	public void setEducate(String eduStr,String eduId){
		this.eduId = eduId;
		tv_release_duty_educate.setText(eduStr);
	}
	public void setYears(String yearStr,String yearsId){
		this.yearsId = yearsId;
		tv_release_duty_years.setText(yearStr);
	}
	public void setSalary(String salaryStr,String salaryId){
		this.salaryId = salaryId;
		tv_release_duty_salary.setText(salaryStr);
	}
	public void setCompany(String companyStr){
		this.companyStr = companyStr;
		tv_release_duty_companyname.setText(companyStr);
	}
	public void setCity(String cityStr,String cityId){
		this.cityId =cityId;
		tv_release_duty_city.setText(cityStr);
	}
	public void setAddress(String addressStr){
		this.addressStr = addressStr;
		tv_release_duty_address.setText(addressStr);
	}
	
	@Override
	public void onClick(View v) {
		String weal,intro;
		// The host must be a ReleasePushDutyActivity, because the cast runs before the switch for
		// every click, back included.
		ReleasePushDutyActivity activity = (ReleasePushDutyActivity) getActivity();
		switch (v.getId()) {
		case R.id.iv_back:
			getActivity().finish();
			break;
		case R.id.btn_next:
			intro=et_release_duty_intro.getText().toString().trim();
			weal = et_release_duty_weal.getText().toString().trim();
			// Only the first missing field, in this order, is reported. The benefits text is never
			// required; only its length is checked through isText.
			if(TextUtils.isEmpty(industryId)){
				Toast.makeText(getActivity(), "请选择行业方向！", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(dutyName)){
				Toast.makeText(getActivity(), "请填写招聘职位！", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(eduId)){
				Toast.makeText(getActivity(), "请选择学历要求！", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(yearsId)){
				Toast.makeText(getActivity(), "请选择工作经验！", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(salaryId)){
				Toast.makeText(getActivity(), "请选择薪资范围！", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(companyStr)){
				Toast.makeText(getActivity(), "请填写招聘公司！", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(cityId)){
				Toast.makeText(getActivity(), "请选择工作地区！", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(addressStr)){
				Toast.makeText(getActivity(), "请填写详细地址！", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(intro)){
				Toast.makeText(getActivity(), "请填写职位描述！", Toast.LENGTH_SHORT).show();
			}else if(!isText){
				Toast.makeText(getActivity(), "职位卖点字数不得大于100字！", Toast.LENGTH_SHORT).show();
			}else{
				LoadingManager.getManager().showLoadingDialog(getActivity());
				// The button stays disabled until the handler gets a reply, so repeated taps
				// cannot send the same posting twice; a non-zero errcode or an unreadable reply
				// turns it back on.
				btn_next.setClickable(false);
				btn_next.setEnabled(false);
				// The last argument becomes the myway parameter, which is always sent empty from
				// here.
				jobPublish(intro, weal, "");
			}
			
			break;
		case R.id.rl_release_duty_industry:
			// Index 1 is the industry picker. It receives the current id so it can show the
			// selection already made.
			ReleaseDutySelectIndustryFragment fragment4 = (ReleaseDutySelectIndustryFragment) activity.getFragment().get(1);
			fragment4.setData(industryId);
			activity.showTab(1);
			break;
		case R.id.rl_release_duty_dutyname:
			ReleaseDutySelectJumpFragment fragment = (ReleaseDutySelectJumpFragment) activity.getFragment().get(2);
			// The fragment at index 2 serves three rows. The first argument tells it which one:
			// "1" is the job title here, "2" the company and "3" the address. It also gets the
			// row's current text, the input hint and the title.
			fragment.setData("1", tv_release_duty_dutyname.getText().toString().trim(),"请输入职位名称" , "职位");
			activity.showTab(2);
			break;
		case R.id.rl_release_duty_educate:
			// The education, experience and salary pickers at indexes 3 to 5 are shown without any
			// data passed in first.
			activity.showTab(3);
			break;
		case R.id.rl_release_duty_years:
			activity.showTab(4);
			break;
		case R.id.rl_release_duty_salary:
			activity.showTab(5);
			break;
		case R.id.rl_release_duty_companyname:
			ReleaseDutySelectJumpFragment fragment2 = (ReleaseDutySelectJumpFragment) activity.getFragment().get(2);
			fragment2.setData("2", tv_release_duty_companyname.getText().toString().trim(), "请输入公司名称", "公司");
			activity.showTab(2);
			break;
		case R.id.rl_release_duty_city:
			// Index 6 is the city picker. setData() is called before the tab is shown.
			ReleaseDutySelectCityFragment fragment5 = (ReleaseDutySelectCityFragment) activity.getFragment().get(6);
			fragment5.setData();
			activity.showTab(6);
			break;
		case R.id.rl_release_duty_address:
			ReleaseDutySelectJumpFragment fragment3 = (ReleaseDutySelectJumpFragment) activity.getFragment().get(2);
			fragment3.setData("3", tv_release_duty_address.getText().toString().trim(), "请输详细地址", "详细地址");
			activity.showTab(2);
			break;
		}
	}
	/**
	 * Only replies marked what == 1 are handled, and jobPublish posts exactly that.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			String result;
			int errcode;
			switch (msg.what) {
			
			case 1:
				result = (String) msg.obj;
				try {
					// The dialog is dismissed before parsing and again after the try block, so it
					// closes whichever branch runs.
					LoadingManager.getManager().dismissLoadingDialog();
					JSONObject jsonObject = new JSONObject(result);
					// If the reply has no errcode, getInt throws a JSONException, which lands in
					// the failure branch below.
					errcode = jsonObject.getInt("errcode");
					if(errcode == 0){
						Intent intent = new Intent();   
						// Success is announced with this action string so that receivers
						// registered for it can react.
						intent.setAction("com.releasePushDutySuccess");   
						getActivity().sendBroadcast(intent);
						// On success the button stays disabled. The dialog's only button closes
						// the dialog and then the whole activity.
						final ThreeBtnDialog ad1 = new ThreeBtnDialog(getActivity());
						ad1.setTitle("职位发布成功");
						ad1.setMessage("您发布的职位需要审核，青禾工作人员会在1个工作日内完成对该职位的审核。");
						ad1.setNegativeButton("知道了", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ad1.dismiss();
								getActivity().finish();
							}
						});
					}else{
						Toast.makeText(getActivity(), "发布失败！", Toast.LENGTH_SHORT).show();
						// The button is turned back on only when the server rejects the posting or
						// the reply can't be parsed, so the user can try again.
						btn_next.setClickable(true);
						btn_next.setEnabled(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "发布失败！", Toast.LENGTH_SHORT).show();
					btn_next.setClickable(true);
					btn_next.setEnabled(true);
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			}
		};
	};
	/**
	 * Starts as true so that an empty benefits field passes the length check before the watcher
	 * has ever run.
	 */
	private boolean isText=true;
	/**
	 * 发布职位
	 */
	private void jobPublish(final String intro,final String weal,final String myway){
		// The network call runs off the calling thread. The fields are read when the runnable
		// runs, not when jobPublish is called.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams(RequstYQLH.JOB_PUBLISH);
				// code comes from CacheManager and is sent with the posting on every request.
				params.addBodyParameter("code", (CacheManager.instance().getCode()));
				params.addBodyParameter("industry", industryId);
				params.addBodyParameter("duty", dutyName);
				params.addBodyParameter("educate", eduId);
				params.addBodyParameter("years", yearsId);
				params.addBodyParameter("salary", salaryId);
				params.addBodyParameter("compname", companyStr);
				params.addBodyParameter("city", cityId);
				params.addBodyParameter("address", addressStr);
				params.addBodyParameter("cycle", cycleStr);
				params.addBodyParameter("intro", intro);
				params.addBodyParameter("weal", weal);
				params.addBodyParameter("myway", myway);
				LoginProtocol protocol = new LoginProtocol();
				// load blocks this worker thread until the server replies. The result string is
				// handed to handler as is.
				String result = protocol.load(params);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
				// The result is logged after it has already been posted to the handler.
				Log.i("124", "发布职位---->"+result);
			}
		});
	}

}
