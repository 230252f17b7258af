/*
 * Lets the user add or edit a language entry made of a type, a level and pictures, then uploads
 * it. The arguments read in initData choose the layout: a fixed type name, the free-text fields
 * used for the "其他" type, or edit mode when a "language" argument is present. The public setters
 * setLanguageType and setLanguageGrade take the values picked in sibling tabs of
 * MyLanguageTalentAddActivity. Pictures come from the gallery or the camera through
 * onActivityResult, are decoded on a worker thread, and are put at the front of the bitmaps list
 * by saveBitmap; the placeholder image stays last in that list and GridAdapter draws the list.
 * Pressing add checks the inputs, writes the pictures to JPEG files on a worker thread, hands
 * those files and the form fields to ReleaseManager, finishes the activity and broadcasts a
 * reload.
 */
package com.zalsavex.yiqi.fragment.my;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.example.hakulamatata.utils.BitmapCompressUtil;
import com.zalsavex.yiqi.MyLanguageTalentAddActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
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
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加语言
 */
public class MyLanguageAddFragment extends BaseFragment implements OnClickListener {
	/**
	 * Broadcast action sent after a save, always with the extra "islanguage" set to "load".
	 */
	private static final String ACTION_ADDLANGUAGE = "com.language";
	// 标记返回标志位 和 本地标志位
	private static final int REQUEST_CODE_PICK_IMAGE = 520;
	/**
	 * Request codes that onActivityResult uses to tell a gallery result from a camera result.
	 */
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 521;

	@ViewInject(R.id.tv_my_back)
	private TextView tv_my_back;

	// 选择语种
	@ViewInject(R.id.rl_mylanguage_type)
	private RelativeLayout rl_mylanguage_type;
	// 选择等级
	@ViewInject(R.id.rl_mylanguage_grade)
	private RelativeLayout rl_mylanguage_grade;
	// 其他内容
	@ViewInject(R.id.ll_mylanguage_other)
	private LinearLayout ll_mylanguage_other;

	// 语种类型
	@ViewInject(R.id.tv_mylanguage_type)
	private TextView tv_mylanguage_type;
	// 等级
	@ViewInject(R.id.tv_mylanguage_grade)
	private TextView tv_mylanguage_grade;
	// 语种名称
	@ViewInject(R.id.ed_mylanguage_name)
	private EditText ed_mylanguage_name;
	// 语种等级
	@ViewInject(R.id.ed_mylanguage_level)
	private EditText ed_mylanguage_level;

	// 图片
	@ViewInject(R.id.iv_mylangueage_add)
	private ImageView iv_mylangueage_add;
	// GridView
	@ViewInject(R.id.mgv_pic_msg)
	private GridView mgv_pic_msg;

	// 点击添加
	@ViewInject(R.id.tv_mylanguage_add)
	private TextView tv_mylanguage_add;

	// 新增的语种名称
	private String langname = "";
	private String pic;
	private String type;
	private String types;
	private String level;
	// 新增类型的ids
	private String typeIds;
	// 语种id
	private String ids;
	private String gradeIds;
	/**
	 * Last chosen list positions, with -1 meaning nothing chosen yet; they are handed to the type
	 * and grade tabs so those tabs can mark the current choice.
	 */
	private int position = -1;
	private int position2 = -1;

	private GridAdapter myAdapter;
	/**
	 * Path the camera writes its picture to; set in getImageFromCamera and read again when the
	 * camera result arrives.
	 */
	String mFilePath = "";
	/**
	 * A non-empty value puts the fragment in edit mode, which changes both the layout and the
	 * request sent on submit.
	 */
	private String language = "";
	private SelectPicPopupWindow menuWindow;

	/**
	 * 设置图片存本地的封装集合
	 */
	LinkedList<File> filesList = new LinkedList<File>();

	/**
	 * 图片的集合
	 */
	LinkedList<Bitmap> bitmaps = new LinkedList<Bitmap>();
	
	

	/**
	 * Message 1 carries a JSON string: an errcode of 0 sends a reload broadcast whose "types"
	 * extra is "2", and a JSON parse error is only printed; any other message is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 1:
				String strJson = (String) msg.obj;

				try {
					JSONObject jsonObject = new JSONObject(strJson);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						Intent intent = new Intent();
						intent.setAction(ACTION_ADDLANGUAGE);
						intent.putExtra("islanguage", "load");
						intent.putExtra("types", "2");
						context.sendBroadcast(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			}
		};
	};

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_mylanguage_add, null);

		// Binds every @ViewInject field to its view, so it has to run before any listener is set
		// on those fields.
		ViewUtils.inject(this, view);

		tv_my_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				getActivity().finish();
			}
		});
		rl_mylanguage_type.setOnClickListener(this);
		rl_mylanguage_grade.setOnClickListener(this);
		iv_mylangueage_add.setOnClickListener(this);
		tv_mylanguage_add.setOnClickListener(this);

		// Every cell, the placeholder included, opens the picture menu; both text fields drop the
		// soft keyboard first so the popup is not hidden behind it.
		mgv_pic_msg.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				KeyBoard.hideSystemKeyBoard(getActivity(), ed_mylanguage_name);
				KeyBoard.hideSystemKeyBoard(getActivity(), ed_mylanguage_level);
				showWindow();
			}
		});

		return view;
	}

	@Override
	public void initData() {
		Bundle bundle = getArguments();
		type = bundle.getString("type");
		types = bundle.getString("types");
		// With a preset type, types "1" hides both pickers and shows the free-text fields with the
		// name locked; any other types value only fixes the type label and stops it from being
		// clicked.
		if (!TextUtils.isEmpty(type)) {
			if (types.equals("1")) {

				rl_mylanguage_type.setVisibility(View.GONE);
				rl_mylanguage_grade.setVisibility(View.GONE);
				ll_mylanguage_other.setVisibility(View.VISIBLE);

				ed_mylanguage_name.setText(type);
				ed_mylanguage_name.setClickable(false);
				ed_mylanguage_name.setEnabled(false);
				typeIds = bundle.getString("ids");

			} else {

				tv_mylanguage_type.setText(type);
				rl_mylanguage_type.setClickable(false);
				typeIds = bundle.getString("ids");
			}
		}

		// 说明是修改语种 --修改地址不同
		try {
			// A "language" argument means an existing entry is being edited, so both pickers are
			// locked and ids holds that entry's id for the edit request.
			language = bundle.getString("language");

			if (language != null && !language.equals("")) {

				tv_mylanguage_type.setText(bundle.getString("language"));
				tv_mylanguage_grade.setText(bundle.getString("level"));

				rl_mylanguage_type.setClickable(false);
				rl_mylanguage_grade.setClickable(false);
				ids = bundle.getString("ids");
			}
		} catch (Exception e) {

			
		}

		myAdapter = new GridAdapter();
		mgv_pic_msg.setAdapter(myAdapter);

		// The placeholder starts as the only entry; saveBitmap puts every new picture in front of
		// it, so a size of 1 later means no picture was chosen.
		Bitmap bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.img_release_send_pic_default);
		
		// 加入第一张图片用来显示到界面
		bitmaps.add(bitmap);

	}

	/**
	 * Choosing "其他" swaps the grade picker for the free-text name and level fields; the position
	 * is kept so the type tab can show this choice when it is opened again.
	 */
	public void setLanguageType(String typeName, String typeIds, int position) {
		this.position = position;
		if (typeName.equals("其他")) {
			rl_mylanguage_grade.setVisibility(View.GONE);
			ll_mylanguage_other.setVisibility(View.VISIBLE);
		} else {
			rl_mylanguage_grade.setVisibility(View.VISIBLE);
			ll_mylanguage_other.setVisibility(View.GONE);

		}

		this.typeIds = typeIds;
		
		tv_mylanguage_type.setText(typeName);

	}

	public void setLanguageGrade(String gradeName, String gradeIds, int position2) {
		tv_mylanguage_grade.setText(gradeName);
		this.gradeIds = gradeIds;
		this.position2 = position2;

	}

	@Override
	public void onClick(View v) {
		// The cast needs the host to be MyLanguageTalentAddActivity, whose fragment list and tabs
		// both picker clicks use.
		final MyLanguageTalentAddActivity activity = (MyLanguageTalentAddActivity) getActivity();
		switch (v.getId()) {
		case R.id.tv_mylanguage_add:

			// 判断是否完成图片和语种的填写---非其他
			String type = tv_mylanguage_type.getText().toString().trim();
			String grade = tv_mylanguage_grade.getText().toString().trim();

			// The free-text fields are required when the shown type is "其他" or the fragment was
			// opened with types "1"; in the other cases the type label, the grade label and a
			// picture are required.
			if (type.equals("其他")) {
				if (ed_mylanguage_name.getText().toString().trim().equals("")
						|| ed_mylanguage_level.getText().toString().trim().equals("")) {

					Toast.makeText(getActivity(), "请将信息填写完整！", Toast.LENGTH_SHORT).show();
					return;
				}

			} else {
				if (!TextUtils.isEmpty(types)) {
					if (types.equals("1")) {
						// 其他
						if (ed_mylanguage_name.getText().toString().trim().equals("")
								|| ed_mylanguage_level.getText().toString().trim().equals("")) {

							Toast.makeText(getActivity(), "请将信息填写完整！1", Toast.LENGTH_SHORT).show();
							return;
						}

					} else {

						if (type.equals("") || grade.equals("") || bitmaps.size() == 1) {
							Toast.makeText(getActivity(), "请将信息填写完整！", Toast.LENGTH_SHORT).show();
							return;
						}
					}

				} else {
					if (type.equals("") || grade.equals("") || bitmaps.size() == 1) {
						Toast.makeText(getActivity(), "请将信息填写完整！", Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}

			// Applies to every branch, so even the free-text cases cannot submit without at least
			// one real picture (bitmaps larger than the lone placeholder).
			if (bitmaps.size() == 1) {
				Toast.makeText(getActivity(), "请将信息填写完整！", Toast.LENGTH_SHORT).show();
				return;
			}
			// A copy taken on the UI thread keeps the grid's list untouched by the worker thread.
			final LinkedList<Bitmap> picked = new LinkedList<Bitmap>(bitmaps);
			// Disabled before the worker starts so further presses cannot queue a second upload
			// while the files are written.
			tv_mylanguage_add.setEnabled(false);
			AppCommonUtil.runOnSubThread(new Runnable() {

				@Override
				public void run() {
					// The grid's default "add" image is always the last entry of the copy, so it is
					// removed here before saving and only picked or captured pictures are written
					// to files.
					if (picked != null) {

						// 因为最后一个是添加图片的默认照片 故去除
						picked.removeLast();

						for (int i = 0; i < picked.size(); i++) {
							SavePicInLocal(picked.get(i));

						}
					}

					if (picked.size() == 0 || picked == null) {
						return;
					}
					// 当是其他语种的时候

					try {
						// Each check sits in its own try block so a null types or typeIds skips
						// that override instead of stopping the upload; with types "1" the level
						// text becomes the level id and no language name is sent.
						if (types.equals("1")) {
							langname = "";
							gradeIds = ed_mylanguage_level.getText().toString().trim();

						}
					} catch (Exception e) {
					}
					try {
						// For this type id the typed name and the typed level replace the picked
						// values.
						if (typeIds.equals("25")) {
							langname = ed_mylanguage_name.getText().toString().trim();
							gradeIds = ed_mylanguage_level.getText().toString().trim();

						}
					} catch (Exception e) {
					}

					// 说明为修改地址不同
					try {

						// A new entry sends code, type "1", the name, the language id and the
						// level id; an edit sends only code and the entry id, together with the
						// same saved files.
						if (language == null || language.equals("")) {
							BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.SAVEBOOK);
							baseRequestParams.addBodyParameter("code", cacheManager.getCode());
							baseRequestParams.addBodyParameter("type", "1");
							baseRequestParams.addBodyParameter("langname", langname);
							baseRequestParams.addBodyParameter("langid", typeIds);
							baseRequestParams.addBodyParameter("levelid", gradeIds);
							ReleaseManager.getManager().relaseMsg(filesList, baseRequestParams);

							activity.setResult(101);
							activity.finish();

						} else {

							BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.EDITBOOK);
							baseRequestParams.addBodyParameter("code", cacheManager.getCode());
							baseRequestParams.addBodyParameter("bid", ids);
							ReleaseManager.getManager().relaseMsg(filesList, baseRequestParams);
							activity.setResult(101);
							activity.finish();

						}

					} catch (Exception e) {
						// If building or sending a new-entry request throws, the save request is
						// sent again with the same fields; a failed edit is not turned into a new entry.
						if (language != null && !language.equals("")) {
							e.printStackTrace();
							return;
						}
						BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.SAVEBOOK);
						baseRequestParams.addBodyParameter("code", cacheManager.getCode());
						baseRequestParams.addBodyParameter("type", "1");

						baseRequestParams.addBodyParameter("langid", typeIds);
						baseRequestParams.addBodyParameter("langname", langname);

						baseRequestParams.addBodyParameter("levelid", gradeIds);
						ReleaseManager.getManager().relaseMsg(filesList, baseRequestParams);
						activity.setResult(101);
						activity.finish();
					}

					// Reached after either request and after the retried save in the catch block;
					// a failed edit returns before this broadcast.
					Intent intent = new Intent();
					intent.setAction(ACTION_ADDLANGUAGE);
					intent.putExtra("islanguage", "load");
					context.sendBroadcast(intent);

				}
			});

			break;
		case R.id.rl_mylanguage_type:

			// Index 1 of the activity's fragment list must be the type picker; it receives the
			// last chosen position before its tab is shown.
			MyLanguageTypeFragment fragment1 = (MyLanguageTypeFragment) activity.getFragment().get(1);
			fragment1.setIds(position);
			activity.showTab(1);
			break;

		case R.id.rl_mylanguage_grade:
			// The grade tab receives typeIds, so a type has to be chosen first.
			if (tv_mylanguage_type.getText().toString().trim().equals("")) {

				Toast.makeText(getActivity(), "请先选择语种！", Toast.LENGTH_SHORT).show();
				return;
			}
			MyLanguageGradeFragment fragment2 = (MyLanguageGradeFragment) activity.getFragment().get(2);
			fragment2.setIds(typeIds, position2);
			activity.showTab(2);
			break;
		case R.id.iv_mylangueage_add:
			showWindow();
			break;
		}

	}

	/**
	 * 显示图片弹出框
	 */
	public void showWindow() {
		// The first two menu buttons (btn_one, btn_two) are handled by headitemsOnClick; the
		// window is anchored at the bottom of this fragment's root view.
		menuWindow = new SelectPicPopupWindow(getActivity(), headitemsOnClick, "从相册选择", "拍照", "取消", null);
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 删除文件
	 * 
	 * @param file
	 */
	public void deleteFile(File file) {
		// Deletes a file, or empties a directory depth first and then deletes the directory
		// itself; a path that does not exist is left alone.
		if (file.exists()) { // 判断文件是否存在
			if (file.isFile()) { // 判断是否是文件
				file.delete(); // 删除文件
			} else if (file.isDirectory()) { // 否则如果它是一个目录
				File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
				for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
					deleteFile(files[i]); // 把每个文件用这个方法进行迭代
				}
			}
			file.delete(); // 删除文件夹
		}
	}

	/**
	 * 图库获取照片
	 */
	protected void getImageFromAlbum() {
		Intent getImage = new Intent(Intent.ACTION_PICK);
		getImage.setType("image/*");
		startActivityForResult(getImage, REQUEST_CODE_PICK_IMAGE);
	}

	/**
	 * 相机获取照片
	 */
	protected void getImageFromCamera() {
		// 判断内存卡是否可用，可用的话就进行储存
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			// The camera always writes to the same fixed path in the external storage root, so
			// each capture replaces the previous one.
			mFilePath = Environment.getExternalStorageDirectory().getPath() + "/" + "photo" + ".png";

			Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mFilePath)));
			startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);
		} else {
			Toast.makeText(getActivity(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 设置头图标的监听器
	 */
	private android.view.View.OnClickListener headitemsOnClick = new android.view.View.OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			// 从相册选择
			case R.id.btn_one:

				getImageFromAlbum();
				break;

			// 拍照
			case R.id.btn_two:

				// Removes any picture left at the camera's fixed path before the camera is
				// started, so the result read later comes from this capture.
				String sdcard = Environment.getExternalStorageDirectory().getPath();

				String filePath = sdcard + "/" + "photo" + ".png";
				
				File file=new File(filePath);
				deleteFile(file);
				
				getImageFromCamera();
				break;		
			default:
				break;
			}

		}
	};

	/**
	 * 存入本地
	 * 
	 * @param bitmap
	 */
	private void SavePicInLocal(Bitmap bitmap) {

		FileOutputStream fos = null;

		BufferedOutputStream bos = null;

		ByteArrayOutputStream baos = null;
		try {

			// Each picture gets its own file in the external storage root, written as JPEG at
			// quality 100; it is added to filesList only when the write succeeds, and a failed
			// write only prints the error and drops that picture.
			String fileName = RadomUtil.getPicName("temp.jpg");
			File file = new File(Environment.getExternalStorageDirectory(), fileName);

			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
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
	 * 获取bitmap字节的兼容办法
	 * 
	 * @param bitmap
	 * @return
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public int getBitmapSize(Bitmap bitmap) {
		// getByteCount exists from API 12; before that the size is row bytes times height, for
		// example 4000 row bytes for a 1000-pixel-wide ARGB_8888 image times a height of 500 gives
		// 2,000,000 bytes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getByteCount();
		}
		// Pre HC-MR1
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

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
			// Rows reuse convertView when one is given; the last position is the placeholder and
			// is centred unscaled, while real pictures are cropped to fill the cell.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.holder_release_pic, null);
			}

			ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_pic);

			Bitmap bitmap = bitmaps.get(position);
			
			if(bitmaps.size()-1==position){
				imageView.setScaleType(ScaleType.CENTER);
			}else{
				imageView.setScaleType(ScaleType.CENTER_CROP);
			}

			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}

			return convertView;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A gallery result without data is treated as a cancel and only shows a toast; otherwise
		// the uri is decoded on a worker thread.
		if (requestCode == REQUEST_CODE_PICK_IMAGE) {
			// 说明为取消操作
			// 返回的数据为空

			if (data == null) {
				// 取消操作
				ToastUtil.showToast(getActivity(), "取消操作");
				return;
			}

			final Uri uri = data.getData();

			try {

				AppCommonUtil.runOnSubThread(new Runnable() {

					@Override
					public void run() {
						// 根据uri 返回的bitmap
						Bitmap bitmap = BitmapCompressUtil.getBitmapFromUri(getActivity(), uri);
						if (bitmap == null) {
							return;
						}

						int bitmapSize = getBitmapSize(bitmap);
						// Integer division: size counts 50 KB units, so compression starts at 150
						// units (7,680,000 bytes); a 2000x1000 ARGB_8888 image has 8,000,000
						// bytes, which gives 7812 / 50 = 156 and is compressed.
						int size = bitmapSize / 1024 / 50;
						if (size >= 150) {

							// 压缩
							Bitmap temp = BitmapCompressUtil.comp(bitmap);
							saveBitmap(temp);

						} else {

							saveBitmap(bitmap);
						}

					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
			if (resultCode == Activity.RESULT_CANCELED) {
				// 操作取消
				Log.i("ccc", "执行相机取消操作");
				Log.i("ccc", resultCode + "");
				ToastUtil.showToast(getActivity(), "取消操作");
				return;
			} else if (resultCode == Activity.RESULT_OK) {

				Log.i("ccc", "执行相机添加操作");
				AppCommonUtil.runOnSubThread(new Runnable() {
					@Override
					public void run() {
						FileInputStream bitmapStream = null;
						try {
							// The camera picture is read back from mFilePath, decoded and always
							// compressed before anything else is done with it.
							bitmapStream = new FileInputStream(mFilePath);
							Bitmap bitmap = BitmapFactory.decodeStream(bitmapStream);

							// 压缩
							Bitmap temp = BitmapCompressUtil.comp(bitmap);

							try {
								// 先拿到exif对象
								ExifInterface exifInterface = new ExifInterface(mFilePath);
								int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

								// The orientation comes from the EXIF data of the original file
								// and is applied to the compressed copy; only a 90-degree tag is
								// corrected, and an EXIF failure still saves the unrotated copy.
								if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {

									temp = BitmapCompressUtil.adjustPhotoRotation(temp, 90);

								}

							} catch (Exception e) {
								e.printStackTrace();
							}

							if (temp != null) {
								saveBitmap(temp);
							}

						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} finally {

							if (bitmapStream != null) {
								try {
									bitmapStream.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}

					}
				});

			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			// A cancel for any other request code shows a toast and returns before the superclass
			// sees the result.
			Log.i("ccc", "执行else if取消操作");
			Toast.makeText(getActivity(), "取消", Toast.LENGTH_LONG).show();

			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 保存图片
	 * 
	 * @param bitmap
	 */
	public void saveBitmap(final Bitmap bitmap) {
		try {
			// Always posts to the UI thread because the worker threads call it and the adapter
			// reads bitmaps on the UI thread; addFirst keeps the placeholder last.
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
