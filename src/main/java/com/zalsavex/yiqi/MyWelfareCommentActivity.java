/*
 * Lets a user score a welfare item with one to five stars, write a comment, attach pictures and
 * publish them through ReleaseManager. Pictures come from the image picker's album grid or from
 * the camera. They are decoded and shrunk on worker threads, then added to bitmaps on the UI
 * thread. The last entry of bitmaps is always the add-picture placeholder, and GridAdapter draws
 * the whole list. On release, each real picture is written to a JPEG file, and the files go out
 * with the user code, lid, score and text.
 */
package com.zalsavex.yiqi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.example.hakulamatata.utils.BitmapCompressUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.manager.ReleaseManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.util.FileSizeUtils;
import com.zalsavex.yiqi.util.GridViewUtils;
import com.zalsavex.yiqi.util.KeyBoard;
import com.zalsavex.yiqi.util.RadomUtil;
import com.zalsavex.yiqi.util.ToastUtil;
import com.zalsavex.yiqi.view.SelectPicPopupWindow;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.view.imagepicker.ImagePicker;
import com.view.imagepicker.bean.ImageItem;
import com.view.imagepicker.loader.GlideImageLoader;
import com.view.imagepicker.ui.ImageGridActivity;
import com.view.imagepicker.view.CropImageView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 留言界面
 */
public class MyWelfareCommentActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;// 返回
	@ViewInject(R.id.tv_mywelfare_comment_title)
	private TextView tv_mywelfare_comment_title;// 福利名称
	@ViewInject(R.id.iv_mywelfare_commpany1)
	private ImageView iv_mywelfare_commpany1;// 第一颗星星
	@ViewInject(R.id.iv_mywelfare_commpany2)
	private ImageView iv_mywelfare_commpany2;// 第二颗星星
	@ViewInject(R.id.iv_mywelfare_commpany3)
	private ImageView iv_mywelfare_commpany3;// 第三颗星星
	@ViewInject(R.id.iv_mywelfare_commpany4)
	private ImageView iv_mywelfare_commpany4;// 第四颗星星
	@ViewInject(R.id.iv_mywelfare_commpany5)
	private ImageView iv_mywelfare_commpany5;// 第五颗星星
	@ViewInject(R.id.tv_mywelfare_commpany_num)
	private TextView tv_mywelfare_commpany_num;// **分
	@ViewInject(R.id.ed_mywelfare_commpany)
	private EditText ed_mywelfare_commpany;// 评论
	@ViewInject(R.id.tv_mywelfare_comment_release)
	private TextView tv_mywelfare_comment_release;// 发布
	@ViewInject(R.id.mgv_pic_msg)
	private GridView myGridView;
	private GridAdapter myAdapter;
	@ViewInject(R.id.ll_content)
	private LinearLayout ll_content;

	private static final String ACTION_IMAGE = "com.image";
	/**
	 * Chosen pictures in order, followed by bitmap_bg as the last entry. The grid click handler,
	 * GridAdapter, getImageFromAlbum and release all treat the last slot as the placeholder, so it
	 * must never be removed or moved.
	 */
	LinkedList<Bitmap> bitmaps = new LinkedList<Bitmap>();
	/**
	 * Decoded once in onCreate and reused as the trailing add-picture cell.
	 */
	private Bitmap bitmap_bg;
	/**
	 * Filled by SavePicInLocal during release and handed to ReleaseManager.relaseMsg as the
	 * pictures to send.
	 */
	LinkedList<File> filesList = new LinkedList<File>();
	
	private String ids;// 消息中心的id
	/**
	 * Sent to the server as the "id" body parameter.
	 */
	private String lid;// 福利商家的lid
	/**
	 * Stays "0" if no star is tapped, and is sent as this string unchanged.
	 */
	private String score = "0";// 分数
	
	private SelectPicPopupWindow menuWindow; // 弹出框
	private ImagePicker imagePicker;
	/**
	 * Distinguishes the camera result from the album result (request code 100) in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 521;
	/**
	 * Set by getImageFromCamera and read back when the camera returns RESULT_OK.
	 */
	private String mFilePath = ""; // 临时文件路径
	private MyReceiver myReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywelfare_comment);
		// Must follow setContentView so the @ViewInject fields are bound before the code below
		// uses them.
		ViewUtils.inject(this);
		
		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_IMAGE);
		// ACTION_IMAGE is what ends a release: the receiver closes the loading dialog shown on
		// release and, when the release succeeded, finishes this screen.
		myReceiver = new MyReceiver();
		registerReceiver(myReceiver, intentFilter);
		
		ids = getIntent().getStringExtra("ids");
		lid = getIntent().getStringExtra("lid");
		String title = getIntent().getStringExtra("title");
		tv_mywelfare_comment_title.setText(title);
		
		iv_back.setOnClickListener(this);
		iv_mywelfare_commpany1.setOnClickListener(this);
		iv_mywelfare_commpany2.setOnClickListener(this);
		iv_mywelfare_commpany3.setOnClickListener(this);
		iv_mywelfare_commpany4.setOnClickListener(this);
		iv_mywelfare_commpany5.setOnClickListener(this);
		tv_mywelfare_comment_release.setOnClickListener(this);
		
		myAdapter = new GridAdapter();
		myGridView.setAdapter(myAdapter);
		bitmap_bg = BitmapFactory.decodeResource(getResources(),
				R.drawable.img_release_send_pic_default);
		// Seeds the grid with only the placeholder, so the first cell the user sees is the add
		// cell.
		bitmaps.add(bitmap_bg);
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long arg3) {
				KeyBoard.hideSystemKeyBoard(MyWelfareCommentActivity.this, ed_mywelfare_commpany);
				// The last position is always the placeholder: tapping it opens the picture source
				// popup, while any other cell asks before deleting that picture.
				if (bitmaps.size() - 1 == position) {
					showWindow();
				} else {
					final TwoBtnDialog ad = new TwoBtnDialog(MyWelfareCommentActivity.this);
					ad.setTitle("提示");
					ad.setMessage("是否删除此张图片？");
					// The button labelled "取消" only closes the dialog; the deletion is wired to
					// the one labelled "确定".
					ad.setPositiveButton("取消", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ad.dismiss();
						}
					});
					ad.setImagevisibility();// 设置图标不可见
					ad.setNegativeButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ad.dismiss();
							// Uses the position captured at click time. The placeholder cannot be
							// reached here because its position takes the other branch.
							bitmaps.remove(position);
							GridViewUtils.setListViewHeightBasedOnChildren(myGridView);
							myAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		});
		
		// Configures the shared picker before any album launch can use it.
		getImagePicker();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(myReceiver);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_mywelfare_comment_release:
			String content = ed_mywelfare_commpany.getText().toString().trim();
			// Whitespace-only text counts as empty, so nothing is sent and no loading dialog
			// appears.
			if (content.length() == 0) {
				Toast.makeText(this, "请填写评论内容！", Toast.LENGTH_SHORT).show();
				return;
			}
			// The dialog stays up until the ACTION_IMAGE broadcast dismisses it in MyReceiver.
			LoadingManager.getManager().showLoadingDialog(this);
			// File writes and the request run off the UI thread.
			AppCommonUtil.runOnSubThread(new Runnable() {

				@Override
				public void run() {
					
					if(bitmaps != null){
						// Only real pictures are written out; the trailing placeholder stays in
						// the list that the grid reads, and the activity finishes once
						// ACTION_IMAGE arrives.
						for(int i = 0 ; i < bitmaps.size() - 1;i++){
							SavePicInLocal(bitmaps.get(i));
						}
					}
					//获得编辑的内容
					String msg = ed_mywelfare_commpany.getEditableText().toString().trim();
					//创建网络请求参数
					BaseRequestParams baseRequestParams = new BaseRequestParams("addtalks", "yq_coupon.php");
					//添加请求参数
					baseRequestParams.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
					baseRequestParams.addBodyParameter("id", lid);
					baseRequestParams.addBodyParameter("score", score);
					baseRequestParams.addBodyParameter("content", msg);
					//进行网络请求操作
					ReleaseManager.getManager().relaseMsg(filesList, baseRequestParams);
					
					// Result code 101 reaches the calling screen once this activity finishes.
					setResult(101);
				}
			});
			break;
		case R.id.iv_mywelfare_commpany1:
			// Each star case sets score to its number, shows the pressed image on stars 1 to n and
			// the plain image on the rest, then shows "n分". Tapping star 3 and then star 1 leaves
			// score "1" with only the first star lit.
			score = "1";
			iv_mywelfare_commpany1.setImageResource(R.drawable.img_xingxing_press);
			iv_mywelfare_commpany2.setImageResource(R.drawable.img_xingxing);
			iv_mywelfare_commpany3.setImageResource(R.drawable.img_xingxing);
			iv_mywelfare_commpany4.setImageResource(R.drawable.img_xingxing);
			iv_mywelfare_commpany5.setImageResource(R.drawable.img_xingxing);
			tv_mywelfare_commpany_num.setText("1分");
			break;
		case R.id.iv_mywelfare_commpany2:
			score = "2";
			iv_mywelfare_commpany1.setImageResource(R.drawable.img_xingxing_press);
			iv_mywelfare_commpany2.setImageResource(R.drawable.img_xingxing_press);
			iv_mywelfare_commpany3.setImageResource(R.drawable.img_xingxing);
			iv_mywelfare_commpany4.setImageResource(R.drawable.img_xingxing);
			iv_mywelfare_commpany5.setImageResource(R.drawable.img_xingxing);
			tv_mywelfare_commpany_num.setText("2分");
			break;
		case R.id.iv_mywelfare_commpany3:
			score = "3";
			iv_mywelfare_commpany1.setImageResource(R.drawable.img_xingxing_press);
			iv_mywelfare_commpany2.setImageResource(R.drawable.img_xingxing_press);
			iv_mywelfare_commpany3.setImageResource(R.drawable.img_xingxing_press);
			iv_mywelfare_commpany4.setImageResource(R.drawable.img_xingxing);
			iv_mywelfare_commpany5.setImageResource(R.drawable.img_xingxing);
			tv_mywelfare_commpany_num.setText("3分");
			break;
		case R.id.iv_mywelfare_commpany4:
			score = "4";
			iv_mywelfare_commpany1.setImageResource(R.drawable.img_xingxing_press);
			iv_mywelfare_commpany2.setImageResource(R.drawable.img_xingxing_press);
			iv_mywelfare_commpany3.setImageResource(R.drawable.img_xingxing_press);
			iv_mywelfare_commpany4.setImageResource(R.drawable.img_xingxing_press);
			iv_mywelfare_commpany5.setImageResource(R.drawable.img_xingxing);
			tv_mywelfare_commpany_num.setText("4分");
			break;
		case R.id.iv_mywelfare_commpany5:
			score = "5";
			iv_mywelfare_commpany1.setImageResource(R.drawable.img_xingxing_press);
			iv_mywelfare_commpany2.setImageResource(R.drawable.img_xingxing_press);
			iv_mywelfare_commpany3.setImageResource(R.drawable.img_xingxing_press);
			iv_mywelfare_commpany4.setImageResource(R.drawable.img_xingxing_press);
			iv_mywelfare_commpany5.setImageResource(R.drawable.img_xingxing_press);
			tv_mywelfare_commpany_num.setText("5分");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 保存图片到本地
	 */
	private void SavePicInLocal(Bitmap bitmap) {

		BufferedOutputStream bos = null;
		ByteArrayOutputStream baos = null;
		FileOutputStream fos = null;
		try {

			// The name comes from RadomUtil, and the file is placed at the root of external
			// storage.
			String fileNmae = RadomUtil.getPicName("temp.jpg");
			File file = new File(Environment.getExternalStorageDirectory(),
					fileNmae);

			FileOutputStream out = new FileOutputStream(file);
			// Full JPEG quality; any size reduction has already been done when the picture was
			// added.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			// Reached only if the write succeeded. On any exception the picture is left out of
			// filesList and only the stack trace is printed.
			filesList.addLast(file);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null)
					baos.close();
				if (bos != null)
					bos.close();
				if (fos != null)
					fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A new popup is built on every call and shown at the bottom centre of ll_content, with album,
	 * camera and cancel entries.
	 */
	public void showWindow() {
		menuWindow = new SelectPicPopupWindow(this, headitemsOnClick, "从相册选择", "拍照",
				"取消", null);
		menuWindow
				.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	// 为弹出窗口实现监听方法
	private View.OnClickListener headitemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup is closed first for every button; the cancel entry does nothing else.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_one:// 打开相册
				getImageFromAlbum();
				break;
			case R.id.btn_two:// 打开相机
				getImageFromCamera();
				break;
			default:
				break;
			}
		}

	};
	/**
	 * 从相册获取图片
	 */
	protected void getImageFromAlbum() {
		// bitmaps includes the placeholder, so this is 9 minus the pictures already chosen. With 3
		// pictures, size is 4 and num is 6.
		int num = 9 - bitmaps.size() + 1;
		if (num < 0) {
			num = 0;
		}
		imagePicker.setSelectLimit(num);

		Intent intent = new Intent(MyWelfareCommentActivity.this,
				ImageGridActivity.class);
		// Request code 100 is matched in onActivityResult together with
		// ImagePicker.RESULT_CODE_ITEMS.
		startActivityForResult(intent, 100);
	}

	/***
	 * 从相机获取图片
	 */
	protected void getImageFromCamera() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {

			// Fixed path, so each capture overwrites the previous photo.png.
			mFilePath = Environment.getExternalStorageDirectory().getPath()
					+ "/photo.png";

			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			Uri uri = Uri.fromFile(new File(mFilePath));
			// With EXTRA_OUTPUT the camera writes the full image to this file rather than
			// returning it in the result intent, which is why the result handler reads mFilePath.
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);
		} else {
			Toast.makeText(MyWelfareCommentActivity.this,
					"请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * 获得imagePicker对象
	 */
	public void getImagePicker() {
		// ImagePicker is a shared singleton, so these settings, and the limit later set by
		// getImageFromAlbum, apply to every use of it.
		imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());
		imagePicker.setSelectLimit(9);
		imagePicker.setMultiMode(true);
		imagePicker.setCrop(false);
		imagePicker.setFocusWidth(1000);
		imagePicker.setFocusHeight(1000);
		imagePicker.setStyle(CropImageView.Style.RECTANGLE);
		// The grid shows no camera cell, because the popup offers its own camera entry.
		imagePicker.setShowCamera(false);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 如果是直接从相册获取
		if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
			if (data != null && requestCode == 100) {
				@SuppressWarnings("unchecked")
				ArrayList<ImageItem> images = (ArrayList<ImageItem>) data
						.getSerializableExtra("extra_result_items");
				Log.i("cdcdcd", images.size() + "");
				// Each selected path gets its own Runnable, and each one ends by calling
				// saveBitmap or returns early without adding a cell.
				for (int i = 0; i < images.size(); i++) {
					final String path = images.get(i).path;
					try {

						AppCommonUtil.runOnSubThread(new Runnable() {
							FileInputStream fis;
							private Bitmap bitmap;

							@Override
							public void run() {

								try {
									fis = new FileInputStream(path);
								} catch (FileNotFoundException e1) {
									e1.printStackTrace();
								}
								Double imageSize = FileSizeUtils
										.getFileOrFilesSize(path, FileSizeUtils.SIZETYPE_MB);
								Log.i("rrr", "size-->" + imageSize);
								// The size is measured in MB. From 0.8 MB up, inSampleSize 2
								// halves each dimension while decoding, so a 4000x3000 file
								// decodes as 2000x1500.
								if (imageSize >= 0.8) {// 如果大于800KB就将其压缩至1/2
									BitmapFactory.Options options = new BitmapFactory.Options();
									options.inSampleSize = 2;
									bitmap = BitmapFactory
											.decodeFile(path, options);
								} else {
									BitmapFactory.Options options = new BitmapFactory.Options();
									bitmap = BitmapFactory
											.decodeFile(path, options);
								}
								// A file BitmapFactory cannot read adds no cell.
								if (bitmap == null) {
									return;
								}
								// Measures decoded memory, not file size. A 1000x800 ARGB_8888
								// bitmap is 3,200,000 bytes, which is 3125 KB, so it goes through
								// BitmapCompressUtil.comp.
								int byteCount = getBitmapSize(bitmap);
								Log.i("eee", "size-->" + byteCount / 1024);
								if (byteCount / 1024 >= 150) {
									// 150kb判断存储
									Log.i("eee", "执行压缩方法");
									Bitmap temp = BitmapCompressUtil.comp(bitmap);
									try {
										ExifInterface exif = new ExifInterface(
												path);
										int ori = exif.getAttributeInt(
												ExifInterface.TAG_ORIENTATION, -1);
										// Only ORIENTATION_ROTATE_90 turns the picture; any other
										// EXIF value, or a missing tag (-1), leaves it as decoded.
										if (ori == ExifInterface.ORIENTATION_ROTATE_90) {
											// 第一个参数图片源 第二个参数 旋转的角度
											temp = BitmapCompressUtil
													.adjustPhotoRotation(temp, 90);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									saveBitmap(temp);
								} else {
									Log.i("eee", "执行没有压缩的方法");
									try {
										ExifInterface exif = new ExifInterface(
												path);
										int ori = exif.getAttributeInt(
												ExifInterface.TAG_ORIENTATION, -1);
										if (ori == ExifInterface.ORIENTATION_ROTATE_90) {
											// 第一个参数图片源 第二个参数 旋转的角度
											bitmap = BitmapCompressUtil
													.adjustPhotoRotation(bitmap, 90);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									saveBitmap(bitmap);
								}
								// 添加完成后，释放bitmap的引用
								try {
									if (null != bitmap && !bitmap.isRecycled()) {
										Log.i("tbt", "进行回收1");
										Log.i("tbt", "进行回收2");
										bitmap = null;
										Log.i("tbt", "进行回收3");
									}
									Log.i("tbt", "回收完毕");
								} catch (Exception e) {
									Log.i("tbt", "回收出错--" + e.toString());
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
			if(resultCode == RESULT_CANCELED){
				Log.i("ccc", "执行相机取消操作");
				ToastUtil.showToast(this, "取消操作");
				return;
			}
			if(resultCode == RESULT_OK){
				AppCommonUtil.runOnSubThread(new Runnable() {

					@Override
					public void run() {

						FileInputStream fis = null;
						try {
							fis = new FileInputStream(mFilePath);
							if (fis != null) {
								// Unlike the album path, the camera photo is always passed through
								// comp, whatever its size.
								Bitmap bitmap = BitmapFactory
										.decodeStream(fis);
								Bitmap temp = BitmapCompressUtil
										.comp(bitmap);
								try {
									ExifInterface exif = new ExifInterface(
											mFilePath);
									int ori = exif
											.getAttributeInt(
													ExifInterface.TAG_ORIENTATION,
													-1);
									if (ori == ExifInterface.ORIENTATION_ROTATE_90) {
										// 第一个参数图片源 第二个参数 旋转的角度
										temp = BitmapCompressUtil
												.adjustPhotoRotation(
														temp, 90);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								// A null result from comp adds no cell.
								if (temp != null) {
									saveBitmap(temp);
								}
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} finally {
							try {
								if (fis != null) {
									fis.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		} else if (resultCode == RESULT_CANCELED) {
			Toast.makeText(MyWelfareCommentActivity.this,
					"取消", Toast.LENGTH_LONG).show();
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public int getBitmapSize(Bitmap bitmap) {

		// On API 12 and later the platform reports the byte count directly; earlier versions use
		// row bytes times height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getByteCount();
		} else {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
		// 在低版本中用一行的字节x高度
	}

	/**
	 * Draws bitmaps in order. The scale type is set on every bind because recycled views may have
	 * been used for the other kind of cell.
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
			if (convertView == null) {
				convertView = View.inflate(MyWelfareCommentActivity.this,
						R.layout.holder_release_pic, null);
			}
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.iv_pic);
			Bitmap bitmap = bitmaps.get(position);
			// The placeholder is shown unscaled and centred, while pictures are cropped to fill
			// their cell.
			if (bitmaps.size() - 1 == position) {
				imageView.setScaleType(ImageView.ScaleType.CENTER);
			} else {
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}

			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
			return convertView;
		}

	}

	/**
	 * Runs on the UI thread so the list the adapter reads changes only there. It takes the
	 * placeholder off, appends the picture and puts the placeholder back, turning [A, bg] into [A,
	 * B, bg].
	 */
	public void saveBitmap(final Bitmap bitmap) {
		try {
			AppCommonUtil.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					bitmaps.removeLast();
					bitmaps.add(bitmap);
					bitmaps.add(bitmap_bg);
					GridViewUtils
							.setListViewHeightBasedOnChildren(myGridView);
					myAdapter.notifyDataSetChanged();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Registered in onCreate for ACTION_IMAGE only.
	 */
	class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Closes the loading dialog and, when the release succeeded, passes ids on as
			// "com.mywelfaremessage" with types "4" and closes this screen.
			String action = intent.getAction();
			if(ACTION_IMAGE.equals(action)){
				LoadingManager.getManager().dismissLoadingDialog();
				// A missing or different isAddImage value only closes the dialog, so the screen
				// stays open with its text and pictures.
				if (!"success".equals(intent.getStringExtra("isAddImage"))) {
					return;
				}
				Intent intent2 = new Intent();
				intent2.setAction("com.mywelfaremessage");
				intent2.putExtra("types", "4");
				intent2.putExtra("ids", ids);
				sendBroadcast(intent2);
				MyWelfareCommentActivity.this.finish();
			}
		}
		
	}
}
