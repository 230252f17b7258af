/*
 * A registration page that lists job-profile rows and sends the user's choices to the server.
 * initView builds the row list by reading each public field of a MyJob as a KeyValue. initHolder
 * labels each row and shows the current choice from the register fragment's user bean. A row tap
 * records the index, reports it through the callback and sends the fragment to page 3. The next
 * button posts the chosen ids from a worker thread, and the handler shows the reply and opens
 * MainActivity on success.
 */
package com.zalsavex.yiqi.pager.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MainActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BasePager;
import com.zalsavex.yiqi.bean.TypeClass;
import com.zalsavex.yiqi.callback.ObjectCallBack;
import com.zalsavex.yiqi.callback.RegistItemSelectCallBack;
import com.zalsavex.yiqi.fragment.login.RegisterFragment;
import com.zalsavex.yiqi.manager.FragmentFactory;
import com.zalsavex.yiqi.modul.register.MyJob;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.ToastView;
import com.zalsavex.yiqi.view.recycleview.DefaultAdapter;
import com.zalsavex.yiqi.view.recycleview.DefaultViewHolder;
import com.zalsavex.yiqi.view.recycleview.DividerItemDecoration;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.table.KeyValue;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDetailJob extends BasePager implements View.OnClickListener, ObjectCallBack {

	@ViewInject(R.id.rv_my_job)
	RecyclerView rvMyJob;
	@ViewInject(R.id.btn_next)
	Button btnNext;

	/**
	 * Static, so the last tapped row index is shared by every instance; -1 means no row has been
	 * tapped yet.
	 */
	private static int selectIndex = -1;
	private RegisterDetailAdapter mAdapter;
	private ArrayList<KeyValue> mDatas;
	private RegistItemSelectCallBack callBack;
	private RegisterFragment registerFragment;

	/**
	 * Built with no looper argument, so it binds to the thread that constructs the page; the
	 * worker thread in onClick hands the reply here so the toast and activity change run on that
	 * thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String json = (String) msg.obj;
			switch (msg.what) {
			// Only what 0 is handled; any other message is ignored.
			case 0:
				try {
					JSONObject jsonObject = new JSONObject(json);
					// A reply that is not JSON or lacks errmsg or errcode throws JSONException,
					// which is only logged, so no toast is shown.
					String errmsg = jsonObject.getString("errmsg");
					int errcode = jsonObject.getInt("errcode");
					Toast toast = new ToastView(context, inflater).creatToast(
							errmsg, "#000000", "#ffffff");
					toast.show();
					// An errcode of 0 counts as success; the context must be an Activity so it can
					// start MainActivity and finish itself.
					if (errcode == 0 && context instanceof Activity) {
						Activity activity = (Activity) context;
						activity.startActivity(new Intent(context,
								MainActivity.class));
						activity.overridePendingTransition(
								android.R.anim.fade_in, android.R.anim.fade_out);
						activity.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	public RegisterDetailJob(Context context, RegistItemSelectCallBack callBack) {
		super(context);
		this.callBack = callBack;
	}

	@Override
	public View initView() {
		// initData, the adapter and onClick all read and write the user bean through this fragment
		// reference.
		registerFragment = (RegisterFragment) FragmentFactory.getFactory()
				.createFragment("REGISTER");
		view = View.inflate(context, R.layout.page_register_paperwork, null);
		ViewUtils.inject(this, view);
		rvMyJob.setLayoutManager(new LinearLayoutManager(AppCommonUtil
				.getContext()));
		rvMyJob.addItemDecoration(new DividerItemDecoration(AppCommonUtil
				.getContext(), 1));
		MyJob myJob = new MyJob();
		mDatas = new ArrayList<KeyValue>();
		// getFields returns public fields only, and Java does not fix their order, yet initHolder
		// maps rows to choices by position.
		Field[] fields = myJob.getClass().getFields();
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			KeyValue value = null;
			try {
				value = (KeyValue) field.get(myJob);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The value is added even when the read failed, so the list has one entry per field.
			mDatas.add(value);
		}
		return view;
	}

	@Override
	public void initData() {
		// The back arrow is hidden, and the subtitle becomes the skip control handled by onClick.
		super.initTitleBar(R.drawable.img_util_back, "我的职场轨迹", null);
		sub_title.setOnClickListener(this);
		imgbtn_left.setVisibility(View.GONE);
		sub_title.setVisibility(View.VISIBLE);
		sub_title.setText("跳过");
		mAdapter = new RegisterDetailAdapter(mDatas);
		// A row tap passes its position to the callback under this page's constant, then moves the
		// fragment to page 3.
		mAdapter.setOnItemClickListener(new DefaultAdapter.OnItemClickListener() {
			@Override
			public void onClick(View v, int index) {
				selectIndex = index;
				callBack.onBtnClick(RegisterFragment.PAGE_REGISTER_DETAIL_PAPER_WORK, index);
				registerFragment.gotoPager(3);
			}
		});
		rvMyJob.setAdapter(mAdapter);
		btnNext.setOnClickListener(this);
	}

	/**
	 * Binds each row's subject text from mDatas and its button text from the matching choice in
	 * the user bean.
	 */
	class RegisterDetailAdapter extends DefaultAdapter {

		public RegisterDetailAdapter(List<KeyValue> mDatas) {
			super(mDatas);
		}

		@Override
		protected DefaultViewHolder getHolder(View view) {
			return new RegisterDetailHolder(view);
		}

		@Override
		protected int getResource() {
			return R.layout.holder_register_paperwork;
		}

		@Override
		protected void initHolder(DefaultViewHolder holder, int index) {
			RegisterDetailHolder registerDetailHolder = (RegisterDetailHolder) holder;
			// Reads the outer mDatas, the same list handed to the base adapter, so positions
			// match.
			KeyValue keyValue = RegisterDetailJob.this.mDatas.get(index);
			registerDetailHolder.tvSubject.setText(keyValue.key);
			TypeClass typeClass = null;
			// Positions map to fixed choices: 0 education, 1 address, 2 city, 3 duty, 4 salary, 5
			// years; any other position leaves typeClass null and the button text unchanged.
			switch (index) {
			case 0:
				typeClass = registerFragment.getUserBean().getEducationClass();
				break;
			case 1:
				typeClass = registerFragment.getUserBean()
						.getAddressTypeClass();
				break;
			case 2:
				typeClass = registerFragment.getUserBean().getCityTypeClass();
				break;
			case 3:
				typeClass = registerFragment.getUserBean().getDutyTypeClass();
				break;
			case 4:
				typeClass = registerFragment.getUserBean().getSalaryTypeClass();
				break;
			case 5:
				typeClass = registerFragment.getUserBean().getYearsTypeClass();
				break;
			}
			if (null != typeClass) {
				// When allname is "0" the button shows typenames; for example allname "0" with
				// typenames "Beijing" shows "Beijing", otherwise allname itself is shown.
				if (typeClass.allname.equals("0")) {
					registerDetailHolder.btnSelection.setText(typeClass.typenames);
				} else {
					registerDetailHolder.btnSelection.setText(typeClass.allname);
				}
			}
		}

	}

	/**
	 * Holds the subject label and the selection button, found by id in the holder layout.
	 */
	class RegisterDetailHolder extends DefaultViewHolder {

		TextView tvSubject;
		Button btnSelection;

		public RegisterDetailHolder(View view) {
			super(view);
			tvSubject = (TextView) view.findViewById(R.id.tv_subject);
			btnSelection = (Button) view.findViewById(R.id.btn_selection);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The skip control leaves registration without sending anything.
		case R.id.txt_sub:
			if (context instanceof Activity) {
				Activity activity = (Activity) context;
				activity.startActivity(new Intent(context, MainActivity.class));
				activity.overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				activity.finish();
			}
			break;
		case R.id.btn_next:
			// The request is sent only when at least one of the six choices is set; with none set
			// the tap does nothing.
			if (registerFragment.getUserBean().getAddressTypeClass() != null
					|| registerFragment.getUserBean().getCityTypeClass() != null
					|| registerFragment.getUserBean().getDutyTypeClass() != null
					|| registerFragment.getUserBean().getEducationClass() != null
					|| registerFragment.getUserBean().getSalaryTypeClass() != null
					|| registerFragment.getUserBean().getYearsTypeClass() != null) {
				// The network call runs off the calling thread, and its result goes back through
				// the handler.
				AppCommonUtil.runOnSubThread(new Runnable() {
					@Override
					public void run() {
						BaseRequestParams baseRequestParams = new BaseRequestParams(
								"reg2", "user.php");
						// Each parameter is added only when its choice is set, and it carries the
						// choice's ids.
						if (registerFragment.getUserBean().getDutyTypeClass() != null) {
							baseRequestParams.addBodyParameter("duty",
									registerFragment.getUserBean()
											.getDutyTypeClass().ids);
						}
						if (registerFragment.getUserBean()
								.getSalaryTypeClass() != null) {
							baseRequestParams.addBodyParameter("salary",
									registerFragment.getUserBean()
											.getSalaryTypeClass().ids);
						}
						if (registerFragment.getUserBean().getCityTypeClass() != null) {
							baseRequestParams.addBodyParameter("city",
									registerFragment.getUserBean()
											.getCityTypeClass().ids);
						}
						if (registerFragment.getUserBean().getEducationClass() != null) {
							baseRequestParams.addBodyParameter("education",
									registerFragment.getUserBean()
											.getEducationClass().ids);
						}
						if (registerFragment.getUserBean().getYearsTypeClass() != null) {
							baseRequestParams.addBodyParameter("years",
									registerFragment.getUserBean()
											.getYearsTypeClass().ids);
						}
						if (registerFragment.getUserBean().getAddressTypeClass() != null) {
							baseRequestParams.addBodyParameter("address",
									registerFragment.getUserBean()
											.getAddressTypeClass().ids);
						}
						// The cached code is added to every request.
						baseRequestParams.addBodyParameter("code",
								cacheManager.getCode());
						LoginProtocol loginProtocol = new LoginProtocol();
						String load = loginProtocol.load(baseRequestParams);
						// what 0 selects the only case the handler handles.
						Message message = new Message();
						message.what = 0;
						message.obj = load;
						handler.sendMessage(message);
					}
				});

			}
			break;
		}
	}

	/**
	 * Required by ObjectCallBack; this page does nothing with it.
	 */
	@Override
	public void onBtnClick(RecyclerView.ViewHolder holder, Object object,
			int position) {
	}
}
