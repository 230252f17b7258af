/*
 * Form for adding or editing one education record, hosted by MyEducationAddActivity. In edit mode
 * the fields are filled from the fragment arguments. Region, school, level, type and status are
 * picked in sibling fragments the activity shows by index, and those fragments report back through
 * the set* methods. Photos from the album or camera are decoded on a worker thread and put at the
 * front of a bitmap list whose last entry is a placeholder that the grid shows. On submit, every
 * real bitmap is written to a JPEG file and sent with the collected IDs through ReleaseManager,
 * and a refresh broadcast goes out.
 */
package com.zalsavex.yiqi.fragment.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.example.hakulamatata.utils.BitmapCompressUtil;
import com.zalsavex.yiqi.MyEducationAddActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.datewheel.timewheel.DatePopupWindow;
import com.zalsavex.yiqi.manager.ReleaseManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.KeyBoard;
import com.zalsavex.yiqi.util.RadomUtil;
import com.zalsavex.yiqi.util.ToastUtil;
import com.zalsavex.yiqi.view.SelectPicPopupWindow;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

/**
 * onClick casts the host to MyEducationAddActivity and reaches its fragments by index: 1 level, 2
 * type, 3 status, 4 region, 5 school.
 */
public class MyEducationAddFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.tv_my_back)
	private TextView tv_my_back;
	@ViewInject(R.id.tv_my_title)
	private TextView tv_my_title;
	@ViewInject(R.id.mgv_pic_msg)
	private GridView mgv_pic_msg;

	@ViewInject(R.id.rl_myeducation_region)
	private RelativeLayout rl_myeducation_region;
	@ViewInject(R.id.rl_myeducation_school)
	private RelativeLayout rl_myeducation_school;
	@ViewInject(R.id.rl_myeducation_specialty)
	private RelativeLayout rl_myeducation_specialty;
	@ViewInject(R.id.rl_myeducation_xueli)
	private RelativeLayout rl_myeducation_xueli;
	@ViewInject(R.id.rl_myeducation_xueli_type)
	private RelativeLayout rl_myeducation_xueli_type;
	@ViewInject(R.id.rl_myeducation_now)
	private RelativeLayout rl_myeducation_now;
	@ViewInject(R.id.rl_myeducation_date)
	private RelativeLayout rl_myeducation_date;

	@ViewInject(R.id.tv_myeducation_region)
	private TextView tv_myeducation_region;
	@ViewInject(R.id.tv_myeducation_schoolname)
	private TextView tv_myeducation_schoolname;
	@ViewInject(R.id.tv_myeducation_xueli)
	private TextView tv_myeducation_xueli;
	@ViewInject(R.id.tv_myeducation_xueli_type)
	private TextView tv_myeducation_xueli_type;
	@ViewInject(R.id.tv_myeducation_now)
	private TextView tv_myeducation_now;
	@ViewInject(R.id.tv_myeducation_date)
	private TextView tv_myeducation_date;
	@ViewInject(R.id.ed_myeducation_specialty)
	private EditText ed_myeducation_specialty;

	@ViewInject(R.id.btn_myeducation_submit)
	private Button btn_myeducation_submit;

	@ViewInject(R.id.ll_myeducation_content)
	private LinearLayout ll_myeducation_content;

	@ViewInject(R.id.ll_myeducation_now_visibility)
	private LinearLayout ll_myeducation_now_visibility;

	@ViewInject(R.id.tv_myeducation_addtime)
	private TextView tv_myeducation_addtime;

	@ViewInject(R.id.tv_myeducation_endtime)
	private TextView tv_myeducation_endtime;

	/**
	 * Holds the latest date popup; each tap on the start or end time builds a new one.
	 */
	private DatePopupWindow window;

	/**
	 * Index last chosen in the region list, passed back to the region fragment when it reopens; -1
	 * means nothing chosen yet. position2 to position4 do the same for school, level and type.
	 */
	private int position = -1;
	private int position2 = -1;
	private int position3 = -1;
	private int position4 = -1;
	/**
	 * IDs sent in the request body, filled by the set* callbacks or by getInitData.
	 */
	private String schoolIds = "";
	private String edIds = "";

	private String addressIds;

	private String typeIds = "";

	/**
	 * Start date as a digit string, compared numerically with endtime. getInitData builds it as
	 * yyyyMM plus "01", so September 2015 becomes 20150901.
	 */
	private String addtime = "";

	private String endtime = "";

	/**
	 * Status code as mapped in getInitData: "1", "2" or "3"; setEducationState replaces it.
	 */
	private String status = "";

	/**
	 * Read from the "type" argument; "3" sets the add title, and it is sent with every request.
	 */
	private String type;

	/**
	 * Existing record id from the arguments, sent as "sid" only in edit mode.
	 */
	private String ids = "";

	private GridAdapter myAdapter;

	/**
	 * Distinct request codes let onActivityResult tell a camera result from an album pick.
	 */
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 0x209;
	private static final int REQUEST_CODE_PICK_IMAGE = 0x208;
	/**
	 * Camera output path, set before the capture intent starts and read back when the result
	 * arrives.
	 */
	private String mFilePath;
	private SelectPicPopupWindow menuWindow;

	/**
	 * JPEG files written by SavePicInLocal, in the same order as bitmaps, and handed to
	 * ReleaseManager.
	 */
	LinkedList<File> filesList = new LinkedList<File>();

	/**
	 * Chosen photos, newest first, followed by one placeholder that always stays last.
	 */
	LinkedList<Bitmap> bitmaps = new LinkedList<Bitmap>();

	/**
	 * "0" sends ADDEDU, "1" sends EDITEDU; only getInitData sets "1".
	 */
	private String isEdit = "0";

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_myeducation_add, null);
		ViewUtils.inject(this, view);

		// Calling equals on type throws if the argument is missing, so every caller must pass
		// "type".
		type = getArguments().getString("type");

		if (type.equals("3")) {
			tv_my_title.setText("添加教育背景");
		}

		tv_my_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		// Any cell, the placeholder included, opens the album/camera chooser.
		mgv_pic_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showWindow();
			}
		});

		rl_myeducation_region.setOnClickListener(this);// 地区
		rl_myeducation_school.setOnClickListener(this);// 学校
		rl_myeducation_specialty.setOnClickListener(this);// 专业
		rl_myeducation_xueli.setOnClickListener(this);// 学历
		rl_myeducation_xueli_type.setOnClickListener(this);// 学历类型
		rl_myeducation_now.setOnClickListener(this); // 状态
		rl_myeducation_date.setOnClickListener(this); // 时间
		btn_myeducation_submit.setOnClickListener(this);// 提交
		ll_myeducation_content.setOnClickListener(this);// 收起软键盘
		tv_myeducation_addtime.setOnClickListener(this);// 开始时间
		tv_myeducation_endtime.setOnClickListener(this);// 结束时间

		return view;
	}

	@Override
	public void initData() {
		// In add mode the arguments lack the record fields, so getInitData throws before isEdit
		// becomes "1". The exception is swallowed here, which leaves the form in add mode.
		try {
			getInitData();
		} catch (Exception e) {
		}
		myAdapter = new GridAdapter();
		mgv_pic_msg.setAdapter(myAdapter);

		// Appended after the adapter is set; getView reads the list on each call, so the
		// placeholder still shows.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_release_send_pic_default);
		bitmaps.add(bitmap);

	}

	/**
	 * Copies an existing record from the arguments into the fields and views. A missing status
	 * throws a NullPointerException, and a missing or non-numeric time throws a
	 * NumberFormatException.
	 */
	private void getInitData() {
		Bundle bundle = getArguments();
		String province = bundle.getString("province");
		String university = bundle.getString("university");
		String major = bundle.getString("major");
		String educate = bundle.getString("educate");
		String edutype = bundle.getString("edutype");
		String status = bundle.getString("status");
		String starttime = bundle.getString("starttime");
		String endtime = bundle.getString("endtime");
		String pid = bundle.getString("pid");
		String uid = bundle.getString("uid");
		String eid = bundle.getString("eid");
		String tid = bundle.getString("tid");
		String ids = bundle.getString("ids");

		addressIds = pid;
		schoolIds = uid;
		edIds = eid;
		typeIds = tid;
		this.status = status;
		this.ids = ids;

		tv_myeducation_region.setText(province);
		tv_myeducation_schoolname.setText(university);
		ed_myeducation_specialty.setText(major);
		tv_myeducation_xueli.setText(educate);
		tv_myeducation_xueli_type.setText(edutype);

		// Maps the status code to its label; any other code leaves the text unchanged.
		if (status.equals("1")) {
			tv_myeducation_now.setText("毕业");
		} else if (status.equals("2")) {
			tv_myeducation_now.setText("结业");
		} else if (status.equals("3")) {
			tv_myeducation_now.setText("在读");
		}

		ll_myeducation_now_visibility.setVisibility(ViewGroup.VISIBLE);

		String format = "yyyyMM";

		// The arguments hold seconds; multiplying by 1000 gives the milliseconds that Date
		// expects.
		Long timestamp = Long.parseLong(starttime) * 1000;

		Long timestamp2 = Long.parseLong(endtime) * 1000;

		String stime = new SimpleDateFormat(format).format(new Date(timestamp));

		String etime = new SimpleDateFormat(format).format(new Date(timestamp2));

		// The stored values gain a day part, while the views show only yyyyMM.
		addtime = stime + "01";
		this.endtime = etime + "01";

		tv_myeducation_addtime.setText(stime);
		tv_myeducation_endtime.setText(etime);

		// Reached only when every parse above succeeded.
		isEdit = "1";

	}

	/**
	 * Callback from the region list. The index is kept for reselection, and addressIds later
	 * filters the school list.
	 */
	public void setEducationAddress(String name, String ids, int position) {
		this.position = position;
		tv_myeducation_region.setText(name);
		this.addressIds = ids;
	}

	public void setEducationSchool(String name, String ids, int position2) {
		this.position2 = position2;
		tv_myeducation_schoolname.setText(name);
		this.schoolIds = ids;
	}

	public void setEducation(String name, String ids, int position3) {
		this.position3 = position3;
		this.edIds = ids;
		tv_myeducation_xueli.setText(name);
	}

	public void setEducationType(String name, String ids, int position4) {
		this.position4 = position4;
		this.typeIds = ids;
		tv_myeducation_xueli_type.setText(name);
	}

	/**
	 * Reveals the status row, which may be hidden until a status is picked.
	 */
	public void setEducationState(String name, String ids) {
		ll_myeducation_now_visibility.setVisibility(ViewGroup.VISIBLE);
		tv_myeducation_now.setText(name);
		this.status = ids;
	}

	@Override
	public void onClick(View v) {
		MyEducationAddActivity activity = (MyEducationAddActivity) getActivity();
		switch (v.getId()) {

		case R.id.ll_myeducation_content:// 收起软键盘
			KeyBoard.hideSystemKeyBoard(getActivity(), ed_myeducation_specialty);
			break;
		case R.id.rl_myeducation_region:// 地区
			KeyBoard.hideSystemKeyBoard(getActivity(), ed_myeducation_specialty);
			// Tells the region fragment which row was chosen before switching to it.
			MyEducationAddressFragment addressFragment = (MyEducationAddressFragment) activity.getFragment().get(4);
			addressFragment.setIds(position);
			activity.showTab(4);
			break;
		case R.id.rl_myeducation_school:// 学校
			KeyBoard.hideSystemKeyBoard(getActivity(), ed_myeducation_specialty);
			String name = tv_myeducation_region.getText().toString().trim();

			// A school can only be chosen after a region, because the school fragment is given
			// addressIds.
			if (name == null || name.equals("")) {
				Toast.makeText(getActivity(), "请先选择地区！", Toast.LENGTH_SHORT).show();
			} else {
				MyEducationSchoolFragment schoolFragment = (MyEducationSchoolFragment) activity.getFragment().get(5);
				schoolFragment.setIds(addressIds, position2);
				activity.showTab(5);
			}

			break;
		case R.id.rl_myeducation_xueli:// 学历
			KeyBoard.hideSystemKeyBoard(getActivity(), ed_myeducation_specialty);
			MyEducationSelectFragment selectFragment = (MyEducationSelectFragment) activity.getFragment().get(1);
			selectFragment.setIds(position3);
			activity.showTab(1);
			break;
		case R.id.rl_myeducation_xueli_type:// 学历类型
			KeyBoard.hideSystemKeyBoard(getActivity(), ed_myeducation_specialty);
			MyEducationTypeFragment typeFragment = (MyEducationTypeFragment) activity.getFragment().get(2);
			typeFragment.setIds(position4);
			activity.showTab(2);
			break;
		case R.id.rl_myeducation_now:// 状态
			KeyBoard.hideSystemKeyBoard(getActivity(), ed_myeducation_specialty);
			// The status tab gets no previous selection, unlike the other pickers.
			activity.showTab(3);
			break;
		case R.id.tv_myeducation_addtime:// 开始时间

			window = new DatePopupWindow(getActivity(), "开始时间", new DatePopupWindow.OnDateSelectListener() {

				@Override
				public void onDateSelect(String selectTime) {
					if (!TextUtils.isEmpty(endtime)) {
						// The numeric comparison rejects equal dates, so the start must be
						// strictly earlier. With an endtime of 20160601, a selection of 20150901
						// is accepted.
						if (Integer.parseInt(selectTime) < Integer.parseInt(endtime)) {
							addtime = selectTime;
							tv_myeducation_addtime.setText(selectTime);
						} else {
							Toast.makeText(getActivity(), "开始时间应小于结束时间！", Toast.LENGTH_SHORT).show();
						}
					} else {
						addtime = selectTime;
						tv_myeducation_addtime.setText(selectTime);
					}

				}
			});
			window.showWindow(tv_myeducation_addtime);

			break;
		case R.id.tv_myeducation_endtime:// 结束时间
			window = new DatePopupWindow(getActivity(), "结束时间", new DatePopupWindow.OnDateSelectListener() {

				@Override
				public void onDateSelect(String selectTime) {
					if (!TextUtils.isEmpty(addtime)) {
						// Mirrors the start check: the end must be strictly later than addtime
						// when one is set.
						if (Integer.parseInt(selectTime) > Integer.parseInt(addtime)) {
							endtime = selectTime;
							tv_myeducation_endtime.setText(selectTime);
						} else {
							Toast.makeText(getActivity(), "结束时间应大于开始时间！", Toast.LENGTH_SHORT).show();
						}
					} else {
						endtime = selectTime;
						tv_myeducation_endtime.setText(selectTime);
					}
				}
			});
			window.showWindow(tv_myeducation_endtime);

			break;
		case R.id.btn_myeducation_submit:// 提交

			String majors = ed_myeducation_specialty.getText().toString().trim();
			String region = tv_myeducation_region.getText().toString().trim();
			String schoolname = tv_myeducation_schoolname.getText().toString().trim();
			String xueli = tv_myeducation_xueli.getText().toString().trim();
			String xuelitype = tv_myeducation_xueli_type.getText().toString().trim();
			String now = tv_myeducation_now.getText().toString().trim();

			// A list size of 1 means only the placeholder is present, so at least one photo is
			// required.
			if (majors.equals("") || region.equals("") || schoolname.equals("") || xueli.equals("") || xuelitype.equals("") || now.equals("")
					|| TextUtils.isEmpty(addtime) || TextUtils.isEmpty(endtime) || bitmaps.size()==1) {
				Toast.makeText(getActivity(), "请填写完整信息", Toast.LENGTH_SHORT).show();
			} else {
				// Stops a second tap from starting another upload while this one is queued.
				btn_myeducation_submit.setEnabled(false);
				if (isEdit.equals("0")) {
					Runnable runnable = new Runnable() {

						@Override
						public void run() {
							// Runs on a worker thread. The placeholder at the end is not written
							// out; the list stays as the grid adapter reads it.
							if (bitmaps != null) {
								for (int i = 0; i < bitmaps.size() - 1; i++) {
									Log.i("aaa", "bitmap添加执行了");
									// Each successful call appends one file to filesList, newest
									// photo first.
									SavePicInLocal(bitmaps.get(i));
								}
							}
							if (bitmaps.size() != 0 && bitmaps != null) {
								// Add request; the values are read from the fields at the moment
								// the worker runs.
								BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.ADDEDU);
								baseRequestParams.addBodyParameter("code", cacheManager.getCode());
								baseRequestParams.addBodyParameter("schoolid", schoolIds);
								baseRequestParams.addBodyParameter("type", type);
								baseRequestParams.addBodyParameter("majors", majors);
								baseRequestParams.addBodyParameter("educate", edIds);
								baseRequestParams.addBodyParameter("edutype", typeIds);
								baseRequestParams.addBodyParameter("status", status);
								baseRequestParams.addBodyParameter("addtime", addtime);
								baseRequestParams.addBodyParameter("endtime", endtime);
								Log.i("sss", "type---->" + type);
								// The files and parameters go to ReleaseManager, then the host
								// finishes with result code 101.
								ReleaseManager.getManager().relaseMsg(filesList, baseRequestParams);
								activity.setResult(101);
								activity.finish();
							}
						}
					};
					AppCommonUtil.runOnSubThread(runnable);
				} else if (isEdit.equals("1")) {
					Runnable runnable = new Runnable() {

						@Override
						public void run() {
							if (bitmaps != null) {
								for (int i = 0; i < bitmaps.size() - 1; i++) {
									Log.i("aaa", "bitmap添加执行了");
									SavePicInLocal(bitmaps.get(i));
								}
							}
							if (bitmaps.size() != 0 && bitmaps != null) {
								// Edit mode reads the specialty text again inside the worker
								// instead of reusing the outer value.
								String majors = ed_myeducation_specialty.getText().toString().trim();
								BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.EDITEDU);
								baseRequestParams.addBodyParameter("code", cacheManager.getCode());
								baseRequestParams.addBodyParameter("schoolid", schoolIds);
								// sid identifies which stored record the edit replaces.
								baseRequestParams.addBodyParameter("sid", ids);
								baseRequestParams.addBodyParameter("type", type);
								baseRequestParams.addBodyParameter("majors", majors);
								baseRequestParams.addBodyParameter("educate", edIds);
								baseRequestParams.addBodyParameter("edutype", typeIds);
								baseRequestParams.addBodyParameter("status", status);
								baseRequestParams.addBodyParameter("addtime", addtime);
								baseRequestParams.addBodyParameter("endtime", endtime);
								Log.i("sss", "type---->" + type);
								ReleaseManager.getManager().relaseMsg(filesList, baseRequestParams);
								activity.setResult(101);
								activity.finish();
							} else {
								Log.i("aaa", "bitmap为空执行了");
							}
						}
					};

					AppCommonUtil.runOnSubThread(runnable);
				}

				// Sent on the calling thread right after the runnable is handed over, so it does
				// not wait for the upload.
				Intent intent = new Intent();
				intent.setAction("com.education");
				intent.putExtra("iseducation", "load");
				intent.putExtra("types", "1");
				context.sendBroadcast(intent);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 初始化弹窗的按钮点击事件
	 */
	private View.OnClickListener headitemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup is dismissed before the chosen action starts another activity.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_one:
				getImageFromAlbum();
				break;
			// 照相
			case R.id.btn_two:
				getImageFromCamera();
				break;

			default:
				break;
			}
		}
	};

	public void showWindow() {
		menuWindow = new SelectPicPopupWindow(getActivity(), headitemsOnClick, "从相册选择", "拍照", "取消", null);
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	protected void getImageFromAlbum() {
		Intent pickIntent = new Intent(Intent.ACTION_PICK);
		pickIntent.setType("image/*");
		startActivityForResult(pickIntent, REQUEST_CODE_PICK_IMAGE);
	}

	protected void getImageFromCamera() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// A fixed file name, so each new capture overwrites the previous photo.
			mFilePath = Environment.getExternalStorageDirectory().getPath() + "/photo.png";
			Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri uri = Uri.fromFile(new File(mFilePath));
			// With EXTRA_OUTPUT, the camera writes the full image to mFilePath, which
			// onActivityResult then reads.
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);
		} else {
			Toast.makeText(getActivity(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Reads the outer bitmaps list directly, so notifyDataSetChanged after any list change is
	 * enough to redraw.
	 */
	public class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return bitmaps.size();
		}

		@Override
		public Object getItem(int position) {
			return bitmaps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled cells; only the image and scale type are reset below.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.holder_release_pic, null);
			}
			ImageView picIv = (ImageView) convertView.findViewById(R.id.iv_pic);
			Bitmap bitmap = bitmaps.get(position);

			// The last cell is the placeholder, shown centred and unscaled; photos are cropped to
			// fill their cell.
			if (bitmaps.size() - 1 == position) {
				picIv.setScaleType(ImageView.ScaleType.CENTER);
			} else {
				picIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}

			if (bitmap != null) {
				picIv.setImageBitmap(bitmap);
			}

			return convertView;
		}
	}

	/**
	 * 把本地pic缓存到本地目录下
	 * 
	 * @param mBitmap
	 */
	private void SavePicInLocal(Bitmap mBitmap) {
		// Writes the bitmap as a JPEG at quality 100 to the external storage root, under a name
		// from RadomUtil. On an exception the trace is printed and no file is added, so filesList
		// can end up shorter than the photo list.
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		ByteArrayOutputStream baos = null;
		try {

			String fileName = RadomUtil.getPicName("temp.jpg");
			File file = new File(Environment.getExternalStorageDirectory(), fileName);
			FileOutputStream out = new FileOutputStream(file);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			filesList.addLast(file);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 获取位图大小
	 * 
	 * @param value
	 * @return
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public int getBitmapSize(Bitmap value) {
		// API 12 and above report getByteCount; older versions use rowBytes × height. A 1000×1000
		// ARGB_8888 bitmap gives 4,000,000 bytes either way.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
			return value.getByteCount();
		}
		return value.getRowBytes() * value.getHeight();
	}

	@SuppressWarnings("unused")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_PICK_IMAGE) {
			if (data == null) {
				ToastUtil.showToast(getActivity(), "取消操作");
				return;
			}

			final Uri uri = data.getData();
			try {
				AppCommonUtil.runOnSubThread(new Runnable() {

					@Override
					public void run() {
						// Decoding runs on a worker thread; the result reaches the list only
						// through saveBitmap.
						Bitmap bm = BitmapCompressUtil.getBitmapFromUri(getActivity(), uri);

						int kb = getBitmapSize(bm);
						// Despite its name, kb ends up in units of 50 KB, so compression starts at
						// 150 × 50 × 1024 = 7,680,000 bytes. 4,000,000 bytes gives 78 and is kept
						// as is; 8,000,000 gives 156 and is compressed.
						kb = kb / 1024 / 50;
						if (kb >= 150) {
							Bitmap compressBitmap = BitmapCompressUtil.comp(bm);
							saveBitmap(compressBitmap);
						} else {
							saveBitmap(bm);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
			// On cancel, the earlier file at mFilePath is ignored.
			if (resultCode == Activity.RESULT_CANCELED) {
				Log.i("ccc", "执行相机取消操作");
				ToastUtil.showToast(getActivity(), "取消操作");
				return;
			} else if (resultCode == Activity.RESULT_OK) {
				AppCommonUtil.runOnSubThread(new Runnable() {

					@Override
					public void run() {
						FileInputStream fis = null;
						try {
							fis = new FileInputStream(mFilePath);
							// The whole file is decoded, and comp then shrinks it before anything
							// enters the list.
							Bitmap bitmap = BitmapFactory.decodeStream(fis);
							Bitmap compressBitmap = BitmapCompressUtil.comp(bitmap);

							try {
								ExifInterface ei = new ExifInterface(mFilePath);
								// Only ORIENTATION_ROTATE_90 is turned; other orientation values
								// leave the bitmap as decoded.
								int orientation = ei
										.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
								if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
									compressBitmap = BitmapCompressUtil.adjustPhotoRotation(compressBitmap, 90);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							// Only a non-null bitmap is added, so no empty cell is created.
							if (compressBitmap != null) {
								saveBitmap(compressBitmap);
							}

						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} finally {
							if (fis != null) {
								try {
									fis.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
			}
		} else {
			// Other request codes that were cancelled just show a toast.
			if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(getActivity(), "取消", Toast.LENGTH_LONG).show();
				return;
			}
		}
		// Reached only by paths that did not return early above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 将压缩后的Bitmap缓存起来刷新界面
	 * 
	 * @param bitmap
	 */
	public void saveBitmap(final Bitmap bitmap) {
		// The list and adapter are changed on the UI thread, because callers run on worker
		// threads. addFirst keeps the placeholder last, which getView and the submit loop both
		// depend on.
		try {
			AppCommonUtil.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					bitmaps.addFirst(bitmap);
					myAdapter.notifyDataSetChanged();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
