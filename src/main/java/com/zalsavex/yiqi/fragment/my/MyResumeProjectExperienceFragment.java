/*
 * Shows a form for adding or editing one project-experience entry of a resume and saves or deletes
 * it through background requests. The hosting detail fragment fills the form through setData for
 * an existing entry or clears it through setData2 for a new one, and initData copies the held
 * fields into the widgets. Save validates the input, posts it from a worker thread, and the
 * handler turns the JSON reply into a bean for the detail fragment before switching back to tab 0.
 * Dates are shown and sent as yyyyMMdd text, but the beans exchanged with the detail fragment hold
 * them as seconds since the epoch.
 */
package com.zalsavex.yiqi.fragment.my;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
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
import com.zalsavex.yiqi.modul.my.MyResumeProjectBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.KeyBoard;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String fields keep the last loaded or submitted values; the back button compares the widgets
 * against them to detect unsaved edits.
 */
public class MyResumeProjectExperienceFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.tv_my_back)
	private TextView tv_my_back;
	@ViewInject(R.id.ll_project_starttime)
	private LinearLayout ll_project_starttime;
	@ViewInject(R.id.ll_project_endtime)
	private LinearLayout ll_project_endtime;
	@ViewInject(R.id.tv_my_success)
	private TextView tv_my_success;
	@ViewInject(R.id.et_project_companyname)
	private EditText et_project_companyname;
	@ViewInject(R.id.et_project_industry)
	private EditText et_project_industry;
	@ViewInject(R.id.et_project_positionname)
	private EditText et_project_positionname;
	@ViewInject(R.id.tv_project_starttime)
	private TextView tv_project_starttime;// 开始时间
	@ViewInject(R.id.tv_project_endtime)
	private TextView tv_project_endtime;// 结束时间
	@ViewInject(R.id.et_project_duty)
	private EditText et_project_duty;// 项目职责
	@ViewInject(R.id.et_project_achievement)
	private EditText et_project_achievement;// 项目成就
	@ViewInject(R.id.ll_project_delete)
	private LinearLayout ll_project_delete;
	@ViewInject(R.id.tv_project_duty)
	private TextView tv_project_duty;// 项目职责文字个数
	@ViewInject(R.id.tv_project_achievement)
	private TextView tv_project_achievement;// 项目成就文字个数
	/**
	 * Replaced each time a date row is tapped, so it only refers to the most recent picker.
	 */
	private DatePopupWindow window;// 时间选择器
	/**
	 * Index of the edited entry in the detail fragment's list. It is set only by setData and is
	 * passed back on an update or delete.
	 */
	private int pos;
	private String companyname = "";// 公司名称
	private String industry = "";// 项目名称
	private String dutyname = "";// 项目职务
	private String starttime = "";// 开始时间
	private String endtime = "";// 结束时间
	private String introa = "";// 项目职责
	private String introb = "";// 项目成就
	/**
	 * Empty means the save request creates a new entry; otherwise it names the entry to update,
	 * and delResume sends it as the id to delete.
	 */
	private String ids = "";// 保存时返回ID
	MyResumeProjectBean projectBean = new MyResumeProjectBean();
	/**
	 * These hold the currently picked start and end dates, so each picker can check the new date
	 * against the other one before accepting it.
	 */
	private String kaishi = "";
	private String jieshu = "";
	/**
	 * Becomes true once either date row is tapped and is never reset here, so from then on the
	 * back button always asks for confirmation.
	 */
	private boolean isclick = false;
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the fragment. Worker-thread replies are therefore handled on that thread: what 1 is
	 * the save reply and what 2 is the delete reply.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// The reply can arrive after the fragment has left its activity, and the casts and
				// toasts below need a live activity.
				if (getActivity() == null) {
					break;
				}
				String jsonString = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(jsonString);
					int errcode = jsonObject.getInt("errcode");

					if (errcode == 0) {
						MyResumeDetailActivity mrd = (MyResumeDetailActivity) getActivity();
						MyResumeDetailFragment detailFragment = (MyResumeDetailFragment) mrd
								.getFragment().get(0);
						MyResumeProjectBean projectBeanA = new MyResumeProjectBean();
						projectBeanA.companyname = companyname;
						projectBeanA.industry = industry;
						projectBeanA.dutyname = dutyname;
						// The submitted dates are yyyyMMdd strings, so they are parsed back into
						// seconds for the bean, mirroring setData. For example, "19700102" in a
						// UTC zone gives 86400000 ms, and dividing by 1000 gives "86400". Text in
						// any other form throws ParseException, which shows the failure toast.
						String format = "yyyyMMdd";
						SimpleDateFormat sdf = new SimpleDateFormat(format);
						projectBeanA.starttime = sdf.parse(starttime).getTime()
								/ 1000 + "";
						projectBeanA.endtime = sdf.parse(endtime).getTime()
								/ 1000 + "";
						projectBeanA.introa = introa;
						projectBeanA.introb = introb;
						// Both branches take the id from "errid". A new entry (empty ids) is
						// passed with 0 and index 0, and an edited entry is passed with 1 and the
						// pos received in setData.
						if (TextUtils.isEmpty(ids)) {
							projectBeanA.ids = jsonObject.getString("errid");
							detailFragment.setProject(projectBeanA, 0, 0);
						} else {
							projectBeanA.ids = jsonObject.getString("errid");
							detailFragment.setProject(projectBeanA, 1, pos);
						}
						mrd.showTab(0);
						Toast.makeText(getActivity(), "保存成功!", Toast.LENGTH_SHORT).show();
					} else {
						// The save button was disabled before the request; it is enabled again
						// only when the save fails, so a successful save cannot be sent twice.
						tv_my_success.setClickable(true);
						Toast.makeText(getActivity(), "保存失败!", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					tv_my_success.setClickable(true);
					Toast.makeText(getActivity(), "保存失败!", Toast.LENGTH_SHORT).show();
				} catch (ParseException e) {
					e.printStackTrace();
					tv_my_success.setClickable(true);
					Toast.makeText(getActivity(), "保存失败!", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:

				String Jsons = (String) msg.obj;
				try {
					JSONObject jsonObjectd;
					jsonObjectd = new JSONObject(Jsons);

					int errcode = jsonObjectd.getInt("errcode");

					// On success the entry at pos is removed from the detail fragment's list and
					// the view returns to tab 0. A failed reply only shows a toast.
					if (errcode == 0) {
						MyResumeDetailActivity mrd = (MyResumeDetailActivity) getActivity();
						MyResumeDetailFragment detailFragment = (MyResumeDetailFragment) mrd
								.getFragment().get(0);
						detailFragment.delProject(pos);
						mrd.showTab(0);
					} else {
						Toast.makeText(getActivity(), "删除失败!", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {

				}
				break;
			}
		};
	};

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_myresume_project_experience,
				null);
		ViewUtils.inject(this, view);
		tv_my_back.setOnClickListener(this);
		ll_project_starttime.setOnClickListener(this);
		tv_my_success.setOnClickListener(this);
		ll_project_endtime.setOnClickListener(this);
		ll_project_delete.setOnClickListener(this);
		// Shows the live character count against the 1000-character limit that save enforces, e.g.
		// "37/1000".
		et_project_duty.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String Iduty = et_project_duty.getText().toString();
				tv_project_duty.setText(Iduty.length() + "/" + "1000");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_project_achievement.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String IAchievement = et_project_achievement.getText()
						.toString();
				tv_project_achievement.setText(IAchievement.length() + "/"
						+ "1000");

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Tells the parent not to intercept the gesture, so the multi-line field can scroll its
		// own text. Returning false lets the EditText still handle the touch normally.
		et_project_duty.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);

				return false;
			}
		});
		et_project_achievement.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);

				return false;
			}
		});
		return view;
	}

	@Override
	public void initData() {
		// Copies the fields set earlier by setData or setData2 into the widgets. The shadow dates
		// are filled only when a date is present, so an empty date leaves the pickers
		// unconstrained.
		if (del == 1) {
			ll_project_delete.setVisibility(View.VISIBLE);
		}else {
			ll_project_delete.setVisibility(View.GONE);
		}
		et_project_companyname.setText(companyname);
		et_project_industry.setText(industry);
		et_project_positionname.setText(dutyname);
		if (!TextUtils.isEmpty(starttime)) {
			kaishi = starttime;
			tv_project_starttime.setText(starttime);
		}
		if (!TextUtils.isEmpty(endtime)) {
			jieshu = endtime;
			tv_project_endtime.setText(endtime);
		}
		et_project_duty.setText(introa);
		et_project_achievement.setText(introb);
	}

	/**
	 * Counts the calls made with num == 1. The widgets are written directly only while this is not
	 * 1; on the call that makes it 1, only the fields change and initData applies them.
	 */
	int number = 0;
	int del = 0;

	/**
	 * Loads an existing entry, with bean times in seconds since the epoch. del == 1 shows the
	 * delete row, and pos identifies the entry for later updates or deletes.
	 */
	public void setData(MyResumeProjectBean bean, int num, int pos, int del) {
		String format = "yyyyMMdd";
		Log.i("484", "kais" + bean.starttime);
		if (!TextUtils.isEmpty(bean.starttime)) {
			// Seconds become milliseconds before formatting in the default time zone; e.g. "86400"
			// gives 86400000 ms, which is "19700102" under UTC.
			Long li = Long.parseLong(bean.starttime) * 1000;
			starttime = new SimpleDateFormat(format).format(new Date(li));
		}
		if (!TextUtils.isEmpty(bean.endtime)) {
			Long li = Long.parseLong(bean.endtime) * 1000;
			endtime = new SimpleDateFormat(format).format(new Date(li));
		}
		if (!TextUtils.isEmpty(bean.ids)) {
			ids = bean.ids;
		} else {
			ids = "";
		}
		this.del = del;
		this.pos = pos;
		companyname = bean.companyname;
		industry = bean.industry;
		dutyname = bean.dutyname;
		if (!TextUtils.isEmpty(bean.introa)) {
			introa = bean.introa;
		}
		if (!TextUtils.isEmpty(bean.introb)) {
			introb = bean.introb;
		}
		if (num == 1) {
			number++;
		}
		if (number != 1) {
			tv_my_success.setClickable(true);
			if (del == 1) {
				ll_project_delete.setVisibility(View.VISIBLE);
			}else {
				ll_project_delete.setVisibility(View.GONE);
			}
			et_project_companyname.setText(bean.companyname);
			et_project_industry.setText(bean.industry);
			et_project_positionname.setText(bean.dutyname);
			if (!TextUtils.isEmpty(starttime)) {
				kaishi = starttime;
				tv_project_starttime.setText(starttime);
			}
			if (!TextUtils.isEmpty(endtime)) {
				jieshu = endtime;
				tv_project_endtime.setText(endtime);
			}

			et_project_duty.setText(bean.introa);
			et_project_achievement.setText(bean.introb);
		}
	}

	/**
	 * Prepares the form for a new entry. All fields are cleared, including ids, so the next save
	 * creates an entry, while pos is kept unchanged.
	 */
	public void setData2(int num, int del) {
		this.del = del;
		if (num == 1) {
			number++;
		}
		if (number != 1) {
			tv_my_success.setClickable(true);
			if (del == 1) {
				ll_project_delete.setVisibility(View.VISIBLE);
			}else {
				ll_project_delete.setVisibility(View.GONE);
			}
			companyname = "";
			industry = "";
			dutyname = "";
			starttime = "";
			endtime = "";
			kaishi = "";
			jieshu = "";
			introa = "";
			introb = "";
			ids = "";
			et_project_companyname.setText(companyname);
			et_project_industry.setText(industry);
			et_project_positionname.setText(dutyname);
			tv_project_starttime.setText(starttime);
			tv_project_endtime.setText(endtime);
			et_project_duty.setText(introa);
			et_project_achievement.setText(introb);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_my_back:
			KeyBoard.hideSystemKeyBoard(getActivity(), et_project_companyname);
			// Only the text fields are compared; date changes are detected through isclick
			// instead. With no edits the view returns to tab 0 at once, and otherwise a two-button
			// dialog asks whether to leave.
			String companyName = et_project_companyname.getText().toString()
					.trim();
			String industrys = et_project_industry.getText().toString().trim();
			String dutyName = et_project_positionname.getText().toString()
					.trim();
			String detyName = et_project_duty.getText().toString().trim();
			String achievement = et_project_achievement.getText().toString()
					.trim();
			if (companyName.equals(companyname) && industrys.equals(industry)
					&& dutyName.equals(dutyname)
					&& detyName.equals(introa)
					&& achievement.equals(introb) && !isclick) {
				MyResumeDetailActivity mrd = (MyResumeDetailActivity) getActivity();
				mrd.showTab(0);
			} else {
				KeyBoard.hideSystemKeyBoard(getActivity(),
						et_project_companyname);
				final TwoBtnDialog dialog = new TwoBtnDialog(context);
				dialog.setTitle("提示");
				dialog.setMessage("是否要退出编辑？");
				
				dialog.setPositiveButton("返回", new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						MyResumeDetailActivity mrd = (MyResumeDetailActivity) getActivity();
						mrd.showTab(0);
					}
				});
				dialog.setImagevisibility();
				dialog.setNegativeButton("继续完善", new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
			break;

		case R.id.tv_my_success:
			KeyBoard.hideSystemKeyBoard(getActivity(), et_project_companyname);
			companyname = et_project_companyname.getText().toString().trim();
			industry = et_project_industry.getText().toString().trim();
			dutyname = et_project_positionname.getText().toString().trim();
			// The dates are read back from the labels, so they must still be in the picker's
			// yyyyMMdd form for the handler's parse to succeed.
			starttime = tv_project_starttime.getText().toString().trim();
			endtime = tv_project_endtime.getText().toString().trim();
			introa = et_project_duty.getText().toString().trim();
			introb = et_project_achievement.getText().toString().trim();
			if (TextUtils.isEmpty(companyname)) {
				Toast.makeText(getActivity(), "请填写公司名称", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(industry)) {
				Toast.makeText(getActivity(), "请填写项目名称", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(dutyname)) {
				Toast.makeText(getActivity(), "请填写项目职务", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(starttime)) {
				Toast.makeText(getActivity(), "请填写开始时间", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(endtime)) {
				Toast.makeText(getActivity(), "请填写结束时间", Toast.LENGTH_SHORT).show();
			} else {
				// Duty and achievement texts are optional, but a non-empty one must be 20 to 1000
				// characters after trimming. For example, 15 characters shows a toast, and the
				// break leaves the switch without sending anything.
				if (TextUtils.isEmpty(introa)) {
					introa = "";
				} else {
					if (introa.length() < 20) {
						Toast.makeText(getActivity(), "请填写字数大于20字", Toast.LENGTH_SHORT).show();
						break;
					} else if (introa.length() > 1000) {
						Toast.makeText(getActivity(), "请填写字数小于1000字", Toast.LENGTH_SHORT).show();
						break;
					}
				}

				if (TextUtils.isEmpty(introb)) {
					introb = "";
				} else {
					if (introb.length() < 20) {
						Toast.makeText(getActivity(), "请填写字数大于20字", Toast.LENGTH_SHORT).show();
						break;
					} else if (introb.length() > 1000) {
						Toast.makeText(getActivity(), "请填写字数小于1000字", Toast.LENGTH_SHORT).show();
						break;
					}
				}
				// The button stays disabled while the request is in flight.
				tv_my_success.setClickable(false);
				addResume();
			}
			break;

		case R.id.ll_project_starttime:
			isclick = true;
			KeyBoard.hideSystemKeyBoard(getActivity(), et_project_companyname);
			window = new DatePopupWindow(getActivity(), "开始时间",
					new DatePopupWindow.OnDateSelectListener() {

						@Override
						public void onDateSelect(String selectedTime) {
							// The dates compare as integers, which follows calendar order for
							// eight-digit yyyyMMdd values (20200115 < 20200201). The start must be
							// strictly earlier, so a start equal to the end is rejected.
							if (!TextUtils.isEmpty(jieshu)) {
								if (Integer.parseInt(selectedTime) < Integer
										.parseInt(jieshu)) {
									kaishi = selectedTime;
									tv_project_starttime.setText(selectedTime);
								} else {
									Toast.makeText(getActivity(), "开始时间应小于结束时间！",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								kaishi = selectedTime;
								tv_project_starttime.setText(selectedTime);
							}
						}
					});
			window.showWindow(tv_project_starttime);
			break;

		case R.id.ll_project_endtime:
			isclick = true;
			KeyBoard.hideSystemKeyBoard(getActivity(), et_project_companyname);
			window = new DatePopupWindow(getActivity(), "结束时间",
					new DatePopupWindow.OnDateSelectListener() {

						@Override
						public void onDateSelect(String selectedTime) {
							// The mirror check for the end date: it is accepted only when strictly
							// greater than the picked start, and it is accepted freely when no
							// start is set.
							if (!TextUtils.isEmpty(kaishi)) {
								if (Integer.parseInt(selectedTime) > Integer
										.parseInt(kaishi)) {
									jieshu = selectedTime;
									tv_project_endtime.setText(selectedTime);
								} else {
									Toast.makeText(getActivity(), "结束时间应大于开始时间！",
											Toast.LENGTH_SHORT).show();

								}
							} else {
								jieshu = selectedTime;
								tv_project_endtime.setText(selectedTime);
							}

						}
					});
			window.showWindow(tv_project_endtime);

			break;

		case R.id.ll_project_delete:
			delResume();
			break;

		default:
			break;
		}
	}

	/**
	 * 增加项目经历
	 */
	private void addResume() {
		// Sends the form fields, with the dates as yyyyMMdd text, in a blocking request on a
		// worker thread, then posts the raw reply to the handler as what 1. It must only run after
		// the save validation has refreshed the fields.
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						RequstYQLH.ADDRESUM2);
				baseRequestParams.addBodyParameter("code", CacheManager
						.instance().getCode());
				baseRequestParams.addBodyParameter("type", "2");
				baseRequestParams.addBodyParameter("ids", ids);// 空为增加，id为修改
				baseRequestParams.addBodyParameter("companyname", companyname);
				baseRequestParams.addBodyParameter("industry", industry);
				baseRequestParams.addBodyParameter("dutyname", dutyname);
				baseRequestParams.addBodyParameter("starttime", starttime);
				baseRequestParams.addBodyParameter("endtime", endtime);
				baseRequestParams.addBodyParameter("introa", introa);
				baseRequestParams.addBodyParameter("introb", introb);
				baseRequestParams.addBodyParameter("mypics", "");
				LoginProtocol loginProtocol = new LoginProtocol();
				String result = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = result;
				handler.sendMessage(message);
				Log.i("000", "招聘" + result);
			}
		});

	}

	/**
	 * 删除项目经历
	 */
	private void delResume() {

		// Sends the current ids as "did" on a worker thread and posts the raw reply to the handler
		// as what 2, where the entry at pos is removed on success.
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						RequstYQLH.DELRESUM2);
				baseRequestParams.addBodyParameter("code", CacheManager
						.instance().getCode());
				baseRequestParams.addBodyParameter("did", ids);
				LoginProtocol loginProtocol = new LoginProtocol();
				String result = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 2;
				message.obj = result;
				handler.sendMessage(message);
				Log.i("tbt", "删除" + result);

			}
		});

	}
}
