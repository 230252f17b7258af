/*
 * Shows one job's details inside DiscoveryActivity and lets a logged-in user apply to it with a
 * resume. initData asks for the job named by the activity's job id, and the handler taking a
 * JobDetailBean fills the views. Applying takes two requests: the apply button first asks for the
 * user's resume list, then the list handler posts the first resume's rid with the job id. Error
 * replies come in as a JSON string whose errmsg is shown in a toast. The back label either
 * finishes the activity or fakes a back key press, depending on the goback flag read when the view
 * is built.
 */
package com.zalsavex.yiqi.fragment.discovery;

import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.DiscoveryActivity;
import com.zalsavex.yiqi.MyResumeActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.HttpManager;
import com.zalsavex.yiqi.modul.discovery.JobDetailBean;
import com.zalsavex.yiqi.modul.discovery.ResumeBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.JobDetailProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.protocol.ResumeApplicationProtocol;
import com.zalsavex.yiqi.protocol.ResumeProtocol;
import com.zalsavex.yiqi.util.ToastUtil;
import com.zalsavex.yiqi.view.LoginTipCustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 职位详情页
 *
 */
public class JobDetailFragment extends BaseFragment implements View.OnClickListener{
	
	
	@ViewInject(R.id.tv_salary)
	TextView tvSalary;

	@ViewInject(R.id.tv_year)
	TextView tvYear;

	@ViewInject(R.id.tv_person)
	TextView tvPerson;

	@ViewInject(R.id.btn_application)
	Button btnApplication;

	@ViewInject(R.id.tv_intro)
	WebView tvIntro;

	private ArrayList<ResumeBean> arrayList;
	
	@ViewInject(R.id.tv_discovery_back)
	private TextView tv_discovery_back;

	@ViewInject(R.id.imageButton1)
	ImageButton ivBtn;
	/**
	 * Only the value "1" matters: it makes the back label finish the activity. The "0" default is
	 * replaced in initView by the activity's value.
	 */
	private String goback="0";
	
	@Override
	public View initView() {
		view = View.inflate(getActivity(), R.layout.frag_job_detail, null);
		ViewUtils.inject(this, view);

		btnApplication.setOnClickListener(this);
		ivBtn.setOnClickListener(this);
		tv_discovery_back.setOnClickListener(this);
		
		FragmentActivity activity = getActivity();
		DiscoveryActivity discoveryActivity = (DiscoveryActivity)activity;
		// Read once here, so later changes to the activity's flag are not seen by this fragment.
		goback = discoveryActivity.getGoback();
		
		return view;
	}
	

	@Override
	public void initData() {

		FragmentActivity activity = getActivity();
		if (activity instanceof DiscoveryActivity) {
			DiscoveryActivity discoveryActivity = (DiscoveryActivity) activity;
			// With no job id, no request is sent and the views keep their layout contents.
			if (!TextUtils.isEmpty(discoveryActivity.getJobId())) {
				String jobId = discoveryActivity.getJobId();
				 BaseRequestParams baseRequestParams = new BaseRequestParams(
						 RequstYQLH.JOB_DETAIL);
					// The server expects the job id under the key "dutyid".
					baseRequestParams.addBodyParameter("dutyid", jobId);
					JobDetailProtocol jobDetailProtocol = new JobDetailProtocol();
					HttpManager.getInstance().requestData(baseRequestParams, jobDetailProtocol);
			}
		}

		
	}

	public void onEventMainThread(JobDetailBean jobDetailBean) {
		tvPerson.setText(jobDetailBean.person);
		tvSalary.setText(jobDetailBean.salary);
		tvYear.setText(jobDetailBean.years);
		// The intro is HTML, so it is rendered as a UTF-8 page in the WebView instead of being set
		// as plain text.
		tvIntro.loadDataWithBaseURL("", jobDetailBean.intro, "text/html", "UTF-8", "");
	}

	public void onEventMainThread(String json) {
		System.out.println("==>" + json);
		try {
			// A reply without a top-level "errmsg" throws here; it is only logged, and no toast is
			// shown.
			String msg = new JSONObject(json).getString("errmsg");
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void onEventMainThread(ArrayList<ResumeBean> arrayList) {
		// An empty list means the user has no resume yet, so the user is sent to MyResumeActivity
		// with typeRes "home" instead of applying.
		if (arrayList.size() == 0) {
			ToastUtil.showToast(getActivity(), "您还没有创建简历");
			Intent intent = new Intent(getActivity(), MyResumeActivity.class);
			intent.putExtra("typeRes", "home");
			getActivity().startActivity(intent);
			
		} else {
			// Only the first resume is submitted. For example, with two resumes the first one's
			// rid is sent and the second is ignored.
			ResumeBean resumeBean = arrayList.get(0);
			String rid = resumeBean.rid;

			FragmentActivity activity = getActivity();
			if (activity instanceof DiscoveryActivity) {
				DiscoveryActivity discoveryActivity = (DiscoveryActivity) activity;
				if (!TextUtils.isEmpty(discoveryActivity.getJobId())) {
					String jobId = discoveryActivity.getJobId();
					 BaseRequestParams baseRequestParams = new BaseRequestParams(
							 RequstYQLH.JOB_RESUME_APPLICATION);
						// The job id is read from the activity again, under "jid" this time,
						// rather than "dutyid" as in the detail request.
						baseRequestParams.addBodyParameter("rid", rid);
						baseRequestParams.addBodyParameter("jid", jobId);
						ResumeApplicationProtocol resumeProtocol = new ResumeApplicationProtocol();
						HttpManager.getInstance().requestData(baseRequestParams, resumeProtocol);
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_application) {
			
			// Logged-out users only get the login prompt, and no request is made.
			if (cacheManager.getLoginStatus() == CacheManager.UnLogin) {
				//弹出对话框
				LoginTipCustomDialog.loginDialogShow(context);
			} else {
				
				//提交简历
				String code = cacheManager.getCode();
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						RequstYQLH.JOB_RESUME);
				 // The cached code asks for the user's resumes. The reply reaches the ArrayList
				 // handler, which sends the actual application.
				 baseRequestParams.addBodyParameter("code", code);
				 ResumeProtocol resumeProtocol = new ResumeProtocol();
				HttpManager.getInstance().requestData(baseRequestParams,
						resumeProtocol);
			}
		} else if (v.getId() == R.id.tv_discovery_back) {
			try {
				if (goback.equals("1")) {
					getActivity().finish();
				}else{
					// sendKeyDownUpSync blocks until the key is handled, and Instrumentation
					// rejects it on the main thread, so it runs on a worker thread.
					AppCommonUtil.runOnSubThread(new Runnable() {
						@Override
						public void run() {
							new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
						}
					});
				}
			} catch (Exception e) {
				// Any exception in the branch above falls back to the same simulated back press.
				AppCommonUtil.runOnSubThread(new Runnable() {
					@Override
					public void run() {
						new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
					}
				});
			}
		}
	}

}
