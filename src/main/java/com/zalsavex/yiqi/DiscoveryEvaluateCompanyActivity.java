/*
 * Screen for writing a review of a company: the user gives a company name, chooses a good or bad
 * rating, picks tags fetched from the server, attaches photos from the gallery or camera, and
 * sends. onCreate registers a broadcast receiver and starts a worker thread that loads the tag
 * lists. The handler then parses the reply on the main thread and fills the tag adapter. Picked
 * photos are decoded, and sometimes shrunk and rotated, on worker threads, then added to the front
 * of the shared bitmaps list on the UI thread. Sending writes each photo to a JPEG file, passes
 * the files and form fields to ReleaseManager, and MyReceiver closes the screen once a com.image
 * broadcast reports success.
 */
package com.zalsavex.yiqi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.example.hakulamatata.utils.BitmapCompressUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.callback.OnTagSelectListener;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.manager.ReleaseManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.KeyBoard;
import com.zalsavex.yiqi.util.RadomUtil;
import com.zalsavex.yiqi.util.ToastUtil;
import com.zalsavex.yiqi.view.FlowTagLayout;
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
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back button, the send button and the two rating buttons.
 * UI code and worker runnables share the bitmaps, filesList, selectStr and isok fields.
 */
public class DiscoveryEvaluateCompanyActivity extends BaseActivity implements
		OnClickListener {
	@ViewInject(R.id.tv_discovery_back)
	private TextView tv_discovery_back;
	@ViewInject(R.id.tv_evaluate_send)
	private TextView tv_evaluate_send;// 发布
	@ViewInject(R.id.et_evaluate_companyname)
	private EditText et_evaluate_companyname;// 公司名称
	@ViewInject(R.id.et_evaluate)
	private EditText et_evaluate;// 评价
	@ViewInject(R.id.ll_content)
	private LinearLayout ll_content;
	@ViewInject(R.id.mgv_pic_msg)
	private GridView myGridView;
	@ViewInject(R.id.rb_evaluate_bad)
	private RadioButton rb_evaluate_bad;
	@ViewInject(R.id.rb_evaluate_good)
	private RadioButton rb_evaluate_good;
	@ViewInject(R.id.flow_layout)
	private FlowTagLayout flow_layout;// 标签
	@ViewInject(R.id.ll_progress)
	private LinearLayout ll_progress;

	/**
	 * Company id from the launching intent; when empty, the name field stays editable and the
	 * typed name is sent; when present, the field is disabled.
	 */
	private String qyId;
	/**
	 * Request codes that onActivityResult uses to tell gallery results from camera results.
	 */
	private static final int REQUEST_CODE_PICK_IMAGE = 0x208;
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 0X209;
	private SelectPicPopupWindow menuWindow;
	/**
	 * Action MyReceiver listens for; its isAddImage extra carries "success" or "defeat".
	 */
	private static final String ACTION_IMAGE = "com.image";
	/**
	 * File path of the gallery image found through the media store; it is used only to read the
	 * EXIF orientation.
	 */
	private String path;
	/**
	 * Rating sent to the server: "1" for good (the default, matching the good button checked in
	 * onCreate) and "2" for bad.
	 */
	private String isok = "1";
	/**
	 * Fixed camera output path, so each capture writes to the same photo.png in the external
	 * storage root.
	 */
	private String mFilePath;
	private TagAdapter tagAdapter;
	/**
	 * Tag texts parsed from the server reply; the tag adapter switches between the two lists when
	 * the rating changes.
	 */
	private List<String> goodList = new ArrayList<String>();
	private List<String> badList = new ArrayList<String>();
	private String qyCode;
	/**
	 * Compared with "0" in MyReceiver: "0" sends the com.evaluateCompany broadcast, any other
	 * value opens DiscoverySearchActivity.
	 */
	private String goback;// 判断是否是直接进入评价页
	/**
	 * Selected tag texts joined by "|"; reset to empty whenever the rating changes, because the
	 * tag list is replaced.
	 */
	private String selectStr = "";
	private String companyname;
	/**
	 * Created with the activity so that the same instance is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private MyReceiver myReceiver = new MyReceiver();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_evaluate_company);
		// Fills the @ViewInject fields; every later line that touches a view relies on this
		// running after setContentView.
		ViewUtils.inject(this);

		// 注册广播接收者
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_IMAGE);
		registerReceiver(myReceiver, intentFilter);

		tv_evaluate_send.setOnClickListener(this);
		tv_discovery_back.setOnClickListener(this);
		rb_evaluate_bad.setOnClickListener(this);
		rb_evaluate_good.setOnClickListener(this);

		// 获取评论标签
		getRemarktags();
		Intent intent = getIntent();
		companyname=intent.getStringExtra("companyname");
		et_evaluate_companyname.setText(companyname);
		qyId = intent.getStringExtra("qyId");
		Log.i("frf", String.valueOf(qyId));
		// An empty or missing company id means the user must type the name; otherwise the passed
		// name is shown read-only.
		if(TextUtils.isEmpty(qyId)){
			et_evaluate_companyname.setClickable(true);
			et_evaluate_companyname.setEnabled(true);
		}else{
			et_evaluate_companyname.setClickable(false);
			et_evaluate_companyname.setEnabled(false);
		}
		goback = intent.getStringExtra("goback");
		try {
			qyCode = intent.getStringExtra("qyCode");
		} catch (Exception e) {
		}
		// Starts on the good rating, matching isok "1" and the good tag list that initData shows
		// first.
		rb_evaluate_good.setChecked(true);
		// 初始化发帖图片
		myAdapter = new GridAdapter();
		myGridView.setAdapter(myAdapter);
		// 找到加号图片
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.img_release_send_pic_default);
		// The plus icon is the first element added, and picked photos go in with addFirst, so it
		// stays last. The adapter and the send code both treat the last element as the
		// placeholder, which is why bitmaps.size() == 1 means no photos.
		bitmaps.add(bitmap);

		// Any cell, including a photo already added, hides the keyboard and opens the picker
		// popup.
		myGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				KeyBoard.hideSystemKeyBoard(DiscoveryEvaluateCompanyActivity.this,et_evaluate);
				showWindow();
			}
		});

		tagAdapter = new TagAdapter(this);
		flow_layout.setAdapter(tagAdapter);
		// Multi-select mode, so the listener receives every selected position at once.
		flow_layout.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_MULTI);
		flow_layout.setOnTagSelectListener(new OnTagSelectListener() {
			/**
			 * 拼接选择的 标签
			 */
			@Override
			public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
				// Joins the items at the selected positions; for tags ["A","B","C"] with positions
				// [0,2], the first pass appends "A" and the second appends "|C", giving "A|C".
				if(selectedList != null && selectedList.size()>0){  
				     StringBuilder sb = new StringBuilder();  
				     for(int i :selectedList){  
				          if(sb.length() == 0) sb.append(parent.getAdapter().getItem(i));  
				          else{  
				              sb.append("|");  
				              sb.append(parent.getAdapter().getItem(i));  
				          }  
				     }  
				     selectStr = sb.toString();
				 }else{
					 selectStr = "";
				 }
				
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(myReceiver);
	}

	/**
	 * Splits the server's pipe-separated tag strings. The pattern [|] is needed because a bare "|"
	 * is an empty alternation and would split between every character. The lists are appended to,
	 * not replaced, and an empty string yields one empty tag. The good tags are shown to match the
	 * default rating.
	 */
	public void initData(String goodtags, String badtags) {
		String[] arrGood = goodtags.split("[|]");
		String[] arrBad = badtags.split("[|]");
		for (int i = 0; i < arrGood.length; i++) {
			goodList.add(arrGood[i]);
		}
		for (int i = 0; i < arrBad.length; i++) {
			badList.add(arrBad[i]);
		}

		tagAdapter.clearAndAddAll(goodList,R.layout.tag_item_evaluate);
	}

	// 为弹出窗口实现监听类
	private OnClickListener headitemsOnClick = new OnClickListener() {

		// Dismisses the popup before acting: btn_one opens the gallery, btn_two the camera, and
		// any other id only closes the popup.
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_one:
				// 从相册中选择

				getImageFromAlbum();

				break;
			case R.id.btn_two:
				// 拍照

				getImageFromCamera();
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Builds a new popup on each call, replacing menuWindow, and anchors it at the bottom centre
	 * of ll_content.
	 */
	public void showWindow() {
		menuWindow = new SelectPicPopupWindow(DiscoveryEvaluateCompanyActivity.this,
				headitemsOnClick, "从相册选择", "拍照", "取消", null);
		menuWindow.showAtLocation(ll_content, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	protected void getImageFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
	}

	// 从相机中获取图片

	protected void getImageFromCamera() {

		// The camera output goes to external storage, so capture is offered only when that storage
		// is mounted.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {

			mFilePath = Environment.getExternalStorageDirectory().getPath()
					+ "/photo" + ".png";
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			Uri uri = Uri.fromFile(new File(mFilePath));
			// EXTRA_OUTPUT makes the camera write the image to mFilePath, which the RESULT_OK
			// branch of onActivityResult then reads back.
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);

			startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);
		} else {
			Toast.makeText(this, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {

		// For the gallery, a null result intent is treated as a cancel.
		if (requestCode == REQUEST_CODE_PICK_IMAGE) {
			if (data == null) {
				// 这里处理数据为空的逻辑
				ToastUtil.showToast(DiscoveryEvaluateCompanyActivity.this, "取消操作");
				return;
			}
			final Uri uri = data.getData();
			try {
				// Looks up the file path through the DATA column of the content uri; any exception
				// is ignored, so path keeps its previous value.
				String[] proj = { MediaStore.Images.Media.DATA };

				// 查询所选图片在媒体库中的路径
				Cursor cursor = getContentResolver().query(uri, proj, null,
						null, null);
				if (cursor.moveToFirst()) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

					// 最后根据索引值获取图片路径
					path = cursor.getString(column_index);
				}
				cursor.close();
			} catch (Exception e) {
			}

			try {

				// Decoding and compression run off the main thread; saveBitmap posts the finished
				// bitmap back to the UI thread.
				AppCommonUtil.runOnSubThread(new Runnable() {

					@Override
					public void run() {
						Bitmap bitmap = BitmapCompressUtil
								.getBitmapFromUri(DiscoveryEvaluateCompanyActivity.this, uri);
						if (bitmap == null) {
							return;
						}
						int bitmapSize = getBitmapSize(bitmap);
						Log.i("eee", "size-->" + bitmapSize / 1024);
						// Compresses once the pixel memory reaches 7,680,000 bytes (150*50*1024).
						// For example, a 2000x1000 ARGB_8888 bitmap is 8,000,000 bytes, giving
						// 7812 KB and 156, so it is compressed. A 1500x1000 one is 6,000,000
						// bytes, giving 5859 KB and 117, so it is kept as is.
						if ((bitmapSize / 1024 / 50) >= 150) {
							Bitmap compressBitmap = BitmapCompressUtil
									.comp(bitmap);

							try {
								// Reads EXIF orientation from the gallery file path; only a
								// 90-degree tag is corrected, and a read failure is only logged.
								ExifInterface exifInterface = new ExifInterface(
										path);
								int orientation = exifInterface
										.getAttributeInt(
												ExifInterface.TAG_ORIENTATION,
												-1);

								if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
									compressBitmap = BitmapCompressUtil
											.adjustPhotoRotation(
													compressBitmap, 90);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							saveBitmap(compressBitmap);
							Log.i("eee", "执行压缩方法");
						} else {
							Log.i("eee", "执行没有压缩的方法");
							try {
								ExifInterface exifInterface = new ExifInterface(
										path);
								int orientation = exifInterface
										.getAttributeInt(
												ExifInterface.TAG_ORIENTATION,
												-1);

								if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
									bitmap = BitmapCompressUtil
											.adjustPhotoRotation(bitmap, 90);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							saveBitmap(bitmap);
						}

					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
			// The camera reports cancel through the result code, while the gallery branch checks
			// for a null intent.
			if (resultCode == RESULT_CANCELED) {
				Log.i("ccc", "执行相机取消操作");
				ToastUtil.showToast(DiscoveryEvaluateCompanyActivity.this, "取消操作");
				return;
			} else if (resultCode == RESULT_OK) {

				AppCommonUtil.runOnSubThread(new Runnable() {

					@Override
					public void run() {
						FileInputStream is = null;
						try {
							is = new FileInputStream(mFilePath);
							// Camera images always go through comp, unlike gallery images, which
							// are compressed only above the size threshold.
							Bitmap bitmap = BitmapFactory.decodeStream(is);
							Bitmap compressBitmap = BitmapCompressUtil
									.comp(bitmap);

							try {
								ExifInterface exifInterface = new ExifInterface(
										mFilePath);
								int orientation = exifInterface
										.getAttributeInt(
												ExifInterface.TAG_ORIENTATION,
												-1);

								if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
									compressBitmap = BitmapCompressUtil
											.adjustPhotoRotation(
													compressBitmap, 90);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							// Only a non-null result is added to the grid.
							if (compressBitmap != null) {
								saveBitmap(compressBitmap);
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} finally {
							if (is != null) {
								try {
									is.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}

					}
				});

			}
		} else if (resultCode == RESULT_CANCELED) {
			// Cancelled results for any other request code show a toast and skip the superclass
			// call.
			Toast.makeText(this, "取消", Toast.LENGTH_LONG).show();
			return;
		}
		// Reached after a gallery or camera worker has started, and for other request codes that
		// were not cancelled.
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Pixel memory in bytes: getByteCount from API 12, otherwise row bytes times height. For
	 * example, 1000 px of ARGB_8888 is 4000 row bytes, and times 500 rows gives 2,000,000.
	 */
	public int getBitmapSize(Bitmap bitmap) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			Log.i("eee", "执行if里面的方法");
			return bitmap.getByteCount();

		}
		// Pre HC-MR1
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	/**
	 * Writes nothing to disk. It posts to the UI thread so that the list and the adapter change
	 * only on the main thread, and addFirst keeps the plus icon last.
	 */
	public void saveBitmap(final Bitmap bitmap) {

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

	/**
	 * Fetches the tag lists on a worker thread and hands the raw reply to handler with what = 1,
	 * so JSON parsing and view changes happen on the main thread.
	 */
	private void getRemarktags() {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				// 获取标签
				BaseRequestParams remarktagsParams = new BaseRequestParams(
						RequstYQLH.REMARKTAGS);
				remarktagsParams.addBodyParameter("code",
						cacheManager.getCode());
				LoginProtocol remarktagsProtocol = new LoginProtocol();
				String remarktags = remarktagsProtocol
						.load(remarktagsParams);

				Message message = new Message();
				message.what = 1;
				message.obj = remarktags;
				handler.sendMessage(message);
				Log.i("lnl", "标签" + remarktags);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_discovery_back:
			finish();
			break;
		case R.id.tv_evaluate_send:
			// Without a company id, a non-empty trimmed name is required, and it is stored in
			// companyname for the request.
			if (TextUtils.isEmpty(qyId)) {
				if (TextUtils.isEmpty(et_evaluate_companyname.getText()
						.toString().trim())) {
					ToastUtil.showToast(DiscoveryEvaluateCompanyActivity.this,
							"请填写公司名称");
					return;
				} else {
					companyname=et_evaluate_companyname.getText().toString().trim();
				}
			}
			// A review is refused only when the text, the photos (size 1 means the plus icon only)
			// and the tags are all empty.
			if (TextUtils.isEmpty(et_evaluate.getEditableText().toString()
					.trim())
					&& bitmaps.size() == 1 && selectStr.equals("")) {
				ToastUtil.showToast(DiscoveryEvaluateCompanyActivity.this,
						"不能评论空信息!");
			} else {
				LoadingManager.getManager().showLoadingDialog(
						DiscoveryEvaluateCompanyActivity.this);
				AppCommonUtil.runOnSubThread(new Runnable() {

					@Override
					public void run() {
						if (bitmaps != null) {
							// 加号不上传

							for (int i = 0; i < bitmaps.size() - 1; i++) {
								SavePicInLocal(bitmaps.get(i));
							}
						}

						String content = et_evaluate.getText().toString()
								.trim();

						// The request carries the rating, the joined tags, the trimmed text, the
						// company id and the name, together with the files written just above.
						BaseRequestParams reportParams = new BaseRequestParams(
								RequstYQLH.REMARK);
						reportParams.addBodyParameter("code",
								cacheManager.getCode());
						reportParams.addBodyParameter("isok", isok);
						reportParams.addBodyParameter("tags", selectStr);
						reportParams.addBodyParameter("content", content);
						reportParams.addBodyParameter("qyid", qyId);
						reportParams.addBodyParameter("companyname", companyname);
						ReleaseManager.getManager().relaseMsg(filesList,
								reportParams);

						setResult(101);
						// Send stays disabled after a request; MyReceiver turns it back on only
						// when it receives "defeat".
						tv_evaluate_send.setClickable(false);
					}

				});

			}
			break;
		case R.id.rb_evaluate_good:
			// Switching the rating clears the tag selection, because the tag list is swapped; bad
			// tags use the red item layout.
			rb_evaluate_good.setChecked(true);
			rb_evaluate_bad.setChecked(false);
			selectStr = "";
			isok = "1";
			tagAdapter.clearAndAddAll(goodList,R.layout.tag_item_evaluate);
			break;
		case R.id.rb_evaluate_bad:
			rb_evaluate_good.setChecked(false);
			rb_evaluate_bad.setChecked(true);
			selectStr = "";
			isok = "2";
			Log.i("lpl", badList.size()+"");
			tagAdapter.clearAndAddAll(badList,R.layout.tag_item_evaluate_red);
			break;
		}
	}

	/**
	 * 将图片保存到存储卡根目录并加入上传文件列表
	 * 
	 * @param bt
	 */
	private void SavePicInLocal(Bitmap bt) {
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		ByteArrayOutputStream baos = null;
		File file;
		try {
			String fileName = RadomUtil.getPicName("temp.jpg");
			file = new File(Environment.getExternalStorageDirectory(), fileName);
			FileOutputStream out = new FileOutputStream(file);
			bt.compress(Bitmap.CompressFormat.JPEG, 100, out);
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
	 * Shows bitmaps in list order; the last cell, the plus icon, is drawn centred, while photos
	 * are centre-cropped.
	 */
	public class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// 最后一项为加号图片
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
			// Reuses the recycled cell when one is given and inflates a new one only otherwise.
			if (convertView == null) {
				convertView = View.inflate(DiscoveryEvaluateCompanyActivity.this,
						R.layout.holder_release_pic, null);
			}

			ImageView iv_holder = (ImageView) convertView
					.findViewById(R.id.iv_pic);
			Bitmap bitmap = bitmaps.get(position);
			// 找到加号图片
			if (bitmaps.size() - 1 == position) {
				iv_holder.setScaleType(ScaleType.CENTER);
			} else {
				iv_holder.setScaleType(ScaleType.CENTER_CROP);
			}

			if (bitmap != null) {
				iv_holder.setImageBitmap(bitmap);
			}
			return convertView;
		}

	}

	private GridAdapter myAdapter;
	// 封装文件
	LinkedList<Bitmap> bitmaps = new LinkedList<Bitmap>();
	/**
	 * Files written by SavePicInLocal for a send, in the same order as the photos.
	 */
	LinkedList<File> filesList = new LinkedList<File>();

	/**
	 * 监听是否上传成功
	 * 
	 */
	class MyReceiver extends BroadcastReceiver {

		/**
		 * On "success" it closes the loading dialog and this screen, then either sends
		 * com.evaluateCompany (goback "0") or opens the search screen with the company's id, code
		 * and name. On "defeat" it only makes send clickable again.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_IMAGE.equals(action)) {

				String isAddImage = intent.getStringExtra("isAddImage");

				if (isAddImage.equals("success")) {
					LoadingManager.getManager().dismissLoadingDialog();
					finish();
					if (goback.equals("0")) {
						Intent intent2 = new Intent();
						intent2.setAction("com.evaluateCompany");
						AppCommonUtil.getContext().sendBroadcast(intent2);
					} else {
						Intent intent2 = new Intent(
								DiscoveryEvaluateCompanyActivity.this,
								DiscoverySearchActivity.class);
						intent2.putExtra("qyId", qyId);
						intent2.putExtra("qyCode", qyCode);
						intent2.putExtra("companyname", companyname);
						startActivity(intent2);
					}
				} else if (isAddImage.equals("defeat")) {
					tv_evaluate_send.setClickable(true);
				}
			}

		}

	}

	/**
	 * Holds the current tag texts and item layout; clearAndAddAll swaps both so that one
	 * FlowTagLayout can show either the good or the bad tags.
	 */
	class TagAdapter extends BaseAdapter {
		private final List<String> mDataList = new ArrayList<String>();
		private final Context mContext;
		private int resource;

		public TagAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new view each time with the current resource, so a layout change applies
			// to every tag on the next refresh.
			View view = LayoutInflater.from(mContext).inflate(resource, null);
			TextView tv_tag = (TextView) view.findViewById(R.id.tv_tag);
			String text = mDataList.get(position);
			tv_tag.setText(text);
			return view;
		}

		public void onlyAddAll(List<String> datas) {
			mDataList.addAll(datas);
			notifyDataSetChanged();
		}

		/**
		 * The resource is set before notifyDataSetChanged runs, so redrawn items use the new
		 * layout.
		 */
		public void clearAndAddAll(List<String> datas,int resource) {
			this.resource=resource;
			mDataList.clear();
			onlyAddAll(datas);
		}
	}

	/**
	 * Created while the activity is being built, so it is bound to the main thread's looper and
	 * may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					// errcode 0 shows the tag area and fills it, and 100 hides it; other codes
					// leave it unchanged. The progress bar is hidden after parsing in every case,
					// including a JSONException.
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						flow_layout.setVisibility(View.VISIBLE);
						String goodtags = jsonObject.getString("goodtags");
						String badtags = jsonObject.getString("badtags");
						initData(goodtags, badtags);
						Log.i("lpl", goodtags);
						Log.i("lpl", badtags);
					}else if(errcode == 100){
						flow_layout.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				ll_progress.setVisibility(View.GONE);
				break;
			}
		}
	};
}
