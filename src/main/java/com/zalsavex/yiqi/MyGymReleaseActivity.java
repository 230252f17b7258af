/*
 * Lets the user write a post with text and photos and publish it, in one of two modes picked by
 * the "types" extra. Mode "1" needs text or the first photo and offers a sync toggle; mode "2"
 * needs both photos. Photos come from the album picker (request 100) or the camera (request 521);
 * a worker thread decodes, shrinks and rotates each one, and saveBitmap then stores it on the UI
 * thread in the slot chosen by clickedNum. Sending writes the bitmaps to files, uploads them one
 * after another through chained callbacks while building smallpic, then sendMsg posts the form and
 * the handler reacts to the reply.
 */
package com.zalsavex.yiqi;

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
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.example.hakulamatata.utils.BitmapCompressUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.ImageUploadManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.FileSizeUtils;
import com.zalsavex.yiqi.util.KeyBoard;
import com.zalsavex.yiqi.util.RadomUtil;
import com.zalsavex.yiqi.util.ToastUtil;
import com.zalsavex.yiqi.view.SelectPicPopupWindow;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.view.imagepicker.ImagePicker;
import com.view.imagepicker.bean.ImageItem;
import com.view.imagepicker.loader.GlideImageLoader;
import com.view.imagepicker.ui.ImageGridActivity;
import com.view.imagepicker.view.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的健身馆,发布健身秀,校友圈
 */
public class MyGymReleaseActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Camera request code; it differs from the 100 used for the album picker, so onActivityResult
	 * can tell the two apart.
	 */
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 521;
	/**
	 * Uploaded picture names joined by "|", e.g. "a.png|b.png" in mode "2"; it stays null when a
	 * mode "1" post has no photo.
	 */
	private String smallpic;
	/**
	 * Which slot (1 or 2) the next chosen photo fills; it is set before the popup opens and read
	 * later in saveBitmap.
	 */
	private int clickedNum;
	@ViewInject(R.id.ll_text)
	private LinearLayout ll_text;
	@ViewInject(R.id.ll_tongbu)
	private LinearLayout ll_tongbu;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.tv_send)
	private TextView tv_send;
	@ViewInject(R.id.iv_pic)
	private ImageView iv_pic;
	@ViewInject(R.id.iv_pic2)
	private ImageView iv_pic2;
	@ViewInject(R.id.et_content)
	private EditText et_content;
	@ViewInject(R.id.ll_content)
	private LinearLayout ll_content;
	@ViewInject(R.id.iv_select)
	private ImageView iv_select;
	private String content;
	private String channel;
	private String types;
	/**
	 * Toggled between "2" and "1" by iv_select and sent as "isopen".
	 */
	private String isOpen = "2";//是否同步
	/**
	 * Slot 1 photo; when it is non-null, sending goes through the file write and upload path
	 * instead of posting directly.
	 */
	private Bitmap imageBitmap;
	private Bitmap imageBitmap2;
	/**
	 * Written by SavePicInLocal, uploaded by sendPic and sendPic2, and set back to null in their
	 * callbacks.
	 */
	private File file1 = null;
	private File file2 = null;
	/**
	 * A no-argument Handler binds to the looper of the thread that creates it, here the main
	 * thread, so the reply posted from sendMsg's worker is handled where views can be touched.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(json);	
					int errcode = object.getInt("errcode");
					// On errcode 0 the broadcast carries types so listeners know which mode was
					// published; any other code re-enables the send button for another try.
					if(errcode == 0){
						Intent intent = new Intent();
						intent.setAction("com.releaseFitness");
						intent.putExtra("types", types);
						sendBroadcast(intent);
						
						MyGymReleaseActivity.this.finish();
					}else{
						tv_send.setClickable(true);
						tv_send.setEnabled(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after both branches and after a parse failure, so the loading dialog never
				// stays open.
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			}
		};
	};
	private SelectPicPopupWindow menuWindow;
	private ImagePicker imagePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_gym_release);
		ViewUtils.inject(this);
		
		iv_back.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		iv_pic.setOnClickListener(this);
		iv_pic2.setOnClickListener(this);
		iv_select.setOnClickListener(this);
		// The caller must pass this extra, because equals is called on it directly; a value other
		// than "1" or "2" leaves channel null and the layout at its defaults.
		types = getIntent().getStringExtra("types");
		if(types.equals("1")){//校友圈
			et_content.setHint("分享您的心得和经验");
			channel = "15273";
			ll_tongbu.setVisibility(View.VISIBLE);
		}else if(types.equals("2")){
			channel = "15274";
			et_content.setHint("分享您的日常");
			iv_pic2.setVisibility(View.VISIBLE);
			ll_text.setVisibility(View.VISIBLE);
		}
		
		getImagePicker();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			MyGymReleaseActivity.this.finish();
			break;
		case R.id.tv_send:
			// Only surrounding whitespace is trimmed, so a post of spaces counts as empty.
			content = et_content.getText().toString().trim();
			if(types.equals("1")){
				// Mode "1" accepts text alone or the first photo alone. Every other mode needs
				// both photos and allows empty text.
				if(TextUtils.isEmpty(content) && imageBitmap == null){
					Toast.makeText(this, "请填写发送内容！", Toast.LENGTH_SHORT).show();
					return;
				}
			}else{
				if(imageBitmap2 == null || imageBitmap == null){
					Toast.makeText(this, "请上传照片！", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Disabled so a second tap cannot start a parallel upload; the failure paths below
			// turn it back on.
			tv_send.setClickable(false);
			tv_send.setEnabled(false);
			// In mode "2" the check above guarantees a bitmap here, so only a mode "1" text-only
			// post skips the upload.
			if(imageBitmap != null){
				Log.i("gym", "执行有bitmap");
				SavePicInLocal(imageBitmap,imageBitmap2);
			}else{
				Log.i("gym", "执行没有bitmap");
				sendMsg();
			}
			break;
		case R.id.iv_pic://选择拍照 或者 相册
			KeyBoard.hideSystemKeyBoard(this, et_content);
			// The slot is recorded before the popup opens because the image comes back later
			// through onActivityResult.
			clickedNum = 1;
			showWindow();
			break;
		case R.id.iv_pic2://选择拍照 或者 相册
			KeyBoard.hideSystemKeyBoard(this, et_content);
			clickedNum = 2;
			showWindow();
			break;
		case R.id.iv_select:
			if(isOpen.equals("2")){
				isOpen = "1";
				iv_select.setImageResource(R.drawable.zaiyiqi_ydj);
			}else{
				isOpen = "2";
				iv_select.setImageResource(R.drawable.zaiyiqi_wdj);
			}
			break;
		}
	}
	
	public void showWindow(){
		// The first button opens the album and the second opens the camera, as headitemsOnClick
		// maps them.
		menuWindow = new SelectPicPopupWindow(this, headitemsOnClick, "从相册选择", "拍照", "取消", null);
		menuWindow.showAtLocation(ll_content, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	protected void getImageFromCamera() {
		String state = Environment.getExternalStorageState();
		if(state.equals(Environment.MEDIA_MOUNTED)) {
			// Every capture reuses this one path and overwrites the previous photo;
			// onActivityResult reads it back from mFilePath.
			mFilePath = Environment.getExternalStorageDirectory().getPath()+"/photo.png";
			Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
			Uri uri = Uri.fromFile(new File(mFilePath));
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);
		} else {
			Toast.makeText(this, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}
	}
	
	private View.OnClickListener headitemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_one:
				Intent intent = new Intent(MyGymReleaseActivity.this,ImageGridActivity.class);
				// This request code is matched in onActivityResult together with the picker's
				// result code.
				startActivityForResult(intent, 100);
				break;
			case R.id.btn_two:
				getImageFromCamera();
				break;
			default:
				break;
			}
		}
	};
	String mFilePath = "";
	
	private void sendMsg() {
		// The request runs on a worker thread; its result reaches the UI only through the handler
		// message with what = 1.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"publics", "infos.php");
				// User codes come from the cached user bean, which must be loaded before posting.
				baseRequestParams.addBodyParameter("code", CacheManager.instance().getUserBean()
						.getCode());
				baseRequestParams.addBodyParameter("qycode", cacheManager
						.getUserBean().getQycode());
				baseRequestParams.addBodyParameter("content", content);
				baseRequestParams.addBodyParameter("isopen", isOpen);
				baseRequestParams.addBodyParameter("channel", channel);
				baseRequestParams.addBodyParameter("type", "");
				baseRequestParams.setParams("position", "");
				baseRequestParams.addBodyParameter("reviewids", "");
				baseRequestParams.addBodyParameter("pic", smallpic);
				LoginProtocol loginProtocol = new LoginProtocol();
				String result = loginProtocol.load(baseRequestParams);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
				Log.i("trt", "发布健身秀-->" + result);
			}
		});
	}
	
	public void getImagePicker(){
		imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
		// With a limit of one, each album pick returns at most one image for the slot in
		// clickedNum.
		imagePicker.setSelectLimit(1);                       //选中数量限制
		imagePicker.setMultiMode(true);                   //是否是多选模式
		imagePicker.setCrop(false);//是否剪切
		imagePicker.setFocusWidth(1000);
		imagePicker.setFocusHeight(1000);
		imagePicker.setStyle(CropImageView.Style.RECTANGLE);
		imagePicker.setShowCamera(true);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_CODE_ITEMS marks a finished album pick. It is tested before
		// the request code, so the camera branch only sees other result codes.
		if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {  //打开回调
			Log.i("ccc", "执行照片操作");
			if (data != null && requestCode == 100) {
				ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
				// Each selected image gets its own worker task, which finishes by handing its
				// bitmap to saveBitmap.
				for(int i =0;i<images.size();i++)
				{
					final String path = images.get(i).path;
					try {
						AppCommonUtil.runOnSubThread(new Runnable() {
							private Bitmap bitmap;
							@Override
							public void run() {
								// A size of 0.8 or more for unit 3 decodes with inSampleSize 2,
								// halving each side, e.g. 4000x3000 becomes 2000x1500.
								Double imageSize = FileSizeUtils.getFileOrFilesSize(path, 3);
								if(imageSize >= 0.8 ){
									BitmapFactory.Options opts1=new BitmapFactory.Options();  
						            opts1.inSampleSize=2;
									bitmap = BitmapFactory.decodeFile(path, opts1);
								}else{
									BitmapFactory.Options opts=new BitmapFactory.Options();  
							        bitmap = BitmapFactory.decodeFile(path, opts);
								}
								// If decoding fails the task ends quietly and the slot keeps its
								// previous image.
								if(bitmap == null){
									return;
								}
								// Above 150 KB of pixel memory the bitmap is compressed first;
								// e.g. 2000x1500 at 4 bytes per pixel is 12,000,000 bytes, which
								// gives 11718 KB and goes to comp.
								int size2 = getBitmapSize(bitmap);
								if((size2 / 1024) >= 150){
									Bitmap bm = BitmapCompressUtil.comp(bitmap);
									try {
										ExifInterface exif = new ExifInterface(path);
										// Only ROTATE_90 is turned, using -1 when the tag is
										// missing; every other orientation keeps the decoded
										// bitmap as it is.
										int attribute = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
										switch (attribute) {
										case ExifInterface.ORIENTATION_NORMAL:
											break;
										case ExifInterface.ORIENTATION_ROTATE_90:
											bm = BitmapCompressUtil.adjustPhotoRotation(bm, 90);
											break;
										case ExifInterface.ORIENTATION_ROTATE_180:
											break;
										case ExifInterface.ORIENTATION_ROTATE_270:
											break;
										case ExifInterface.ORIENTATION_UNDEFINED:
											break;
										case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
											break;
										case ExifInterface.ORIENTATION_FLIP_VERTICAL:
											break;
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									saveBitmap(bm);
								}else{
									try {
										ExifInterface exif = new ExifInterface(path);
										int attribute = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
										switch (attribute) {
										case ExifInterface.ORIENTATION_NORMAL:
											break;
										case ExifInterface.ORIENTATION_ROTATE_90:
											bitmap = BitmapCompressUtil.adjustPhotoRotation(bitmap, 90);
											break;
										case ExifInterface.ORIENTATION_ROTATE_180:
											break;
										case ExifInterface.ORIENTATION_ROTATE_270:
											break;
										case ExifInterface.ORIENTATION_UNDEFINED:
											break;
										case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
											break;
										case ExifInterface.ORIENTATION_FLIP_VERTICAL:
											break;
										}
										
									} catch (Exception e) {
										e.printStackTrace();
									}
									saveBitmap(bitmap);
								}
								// This only drops the field's reference; the bitmap is not
								// recycled, so the one handed to saveBitmap stays usable for
								// display.
								try {
									if(null != bitmap && !bitmap.isRecycled()){
										bitmap = null;
									}
								} catch (Exception e) {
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
		} else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {//拍照后回调
			// Camera results always compress the photo, whatever its size, unlike the album
			// branch.
			if(resultCode == RESULT_CANCELED) {
				Log.i("ccc", "执行相机取消操作");
				ToastUtil.showToast(this, "取消操作");
				return;
			} else if(resultCode == RESULT_OK) {
				
				AppCommonUtil.runOnSubThread(new Runnable() {
					@Override
					public void run() {
						FileInputStream fis = null;
						try {
							// Reads back the file the camera wrote to mFilePath in
							// getImageFromCamera.
							fis = new FileInputStream(mFilePath);
							Bitmap bitmap = BitmapFactory.decodeStream(fis);
							
							Bitmap bm = BitmapCompressUtil.comp(bitmap);
							try {
								ExifInterface exif = new ExifInterface(mFilePath);
								int attribute = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
								switch (attribute) {
								case ExifInterface.ORIENTATION_NORMAL:
									break;
								case ExifInterface.ORIENTATION_ROTATE_90:
									bm = BitmapCompressUtil.adjustPhotoRotation(bm, 90);
									break;
								case ExifInterface.ORIENTATION_ROTATE_180:
									break;
								case ExifInterface.ORIENTATION_ROTATE_270:
									break;
								case ExifInterface.ORIENTATION_UNDEFINED:
									break;
								case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
									break;
								case ExifInterface.ORIENTATION_FLIP_VERTICAL:
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// A null result from compression leaves the slot unchanged.
							if(null != bm){
								saveBitmap(bm);
							}
							
						
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} finally {
							try {
								if(fis != null){
									fis.close();
								}
							} catch (IOException e) {
								e.printStackTrace();	
							}
						}
						
						
					}
				});
			}
		}
		else if(resultCode == RESULT_CANCELED){
			Toast.makeText(this, "取消", Toast.LENGTH_LONG).show();
			return;
		};
		// The return statements above skip this super call.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
    public void saveBitmap(final Bitmap bitmap){
 	   
    	try {
    		// Callers run on worker threads, so view updates are posted to the UI thread;
    		// clickedNum is read when this runs, not when decoding started.
    		AppCommonUtil.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(clickedNum == 1){
						imageBitmap = bitmap;
						iv_pic.setImageBitmap(bitmap);
					}else if(clickedNum == 2){
						imageBitmap2 = bitmap;
						iv_pic2.setImageBitmap(bitmap);
					}
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
	 * 不同系统版本用不同的方法获取位图大小
	 */
	public int getBitmapSize(Bitmap bitmap) {
		// Both forms give the same count for a plain bitmap, e.g. width 2000 at ARGB_8888 gives
		// 8000 row bytes, times 1500 rows equals 12,000,000.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getByteCount();
		}
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
    private void SavePicInLocal(Bitmap bitmap,Bitmap bitmap2) {
		try {
			// The target folder is created first because FileOutputStream fails if the parent
			// directory is missing.
			String sdcardPath = Environment.getExternalStorageDirectory().getPath();
			isExist(sdcardPath+"/zhuji");
			String picname = RadomUtil.getPicName("temp.png");
			String picname2 = RadomUtil.getPicName("temp.png");
			file1 = new File(Environment.getExternalStorageDirectory().getPath()+"/zhuji", picname); //create file
			FileOutputStream fos = new FileOutputStream(file1); //open output stream
			// The first image is always written as JPEG; the second is written only in mode "2"
			// and as PNG.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos); //write bitmap to your file
			
			if(types.equals("2")){
				file2 = new File(Environment.getExternalStorageDirectory().getPath()+"/zhuji", picname2); //create file
				FileOutputStream fos2 = new FileOutputStream(file2); //open output stream
				bitmap2.compress(Bitmap.CompressFormat.PNG, 100, fos2); //write bitmap to your file
			}			
				fos.flush();
				fos.close();
			
		} catch (Exception e) {
			tv_send.setClickable(true);
			tv_send.setEnabled(true);//说明执行继续执行发布不成功
			e.printStackTrace();
			return;
		}
		// The upload starts only after the local files exist.
		sendPic();
	}
    
    public void sendPic(){
		Log.i("gym", "执行上传图片");
		ImageUploadManager imgloader = ImageUploadManager.getManager();
		ArrayList<File> list = new ArrayList<File>();
		list.add(file1);
		// This generated name is sent to the uploader and becomes the first entry of smallpic.
		final String picname1 = RadomUtil.getPicName(file1.getName());
		imgloader.uploadPic(list, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				file1 = null;
				String json = responseInfo.result; 
				try {
					Log.i("gym", "上传图片成功");
					// The reply is parsed only to confirm it is JSON; its fields are not read, and
					// a parse failure re-enables sending.
					JSONObject object = new JSONObject(json);	
					smallpic = picname1;//校友圈只有一张图
					Log.i("gym", "执行发布");
					// Mode "1" posts now; otherwise the second upload is chained so that the names
					// in smallpic keep slot order.
					if(types.equals("1")){//校友圈
						sendMsg();
					}else{//健身秀，有两张图片
						sendPic2();
					}
				} catch (JSONException e) {
					tv_send.setClickable(true);
					tv_send.setEnabled(true);//说明执行继续执行发布不成功
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed upload clears the file and lets the user tap send again.
				file1 = null;
				tv_send.setClickable(true);
				tv_send.setEnabled(true);
				System.out.println("error==>" + error);
				System.out.println("msg==>" + msg);

			}
		}, picname1);
	}
    public void sendPic2(){
    	Log.i("gym", "执行上传图片");
		ImageUploadManager imgloader = ImageUploadManager.getManager();
		ArrayList<File> list = new ArrayList<File>();
		list.add(file2);
		final String picname2 = RadomUtil.getPicName(file2.getName());
		imgloader.uploadPic(list, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				file2 = null;
				String json = responseInfo.result; 
				try {
					Log.i("gym", "上传图片成功");
					JSONObject object = new JSONObject(json);	
					// Appends the second name, e.g. "p1.png" becomes "p1.png|p2.png".
					smallpic = smallpic+"|"+picname2;
					sendMsg();
				} catch (JSONException e) {
					tv_send.setClickable(true);
					tv_send.setEnabled(true);//说明执行继续执行发布不成功
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				file2 = null;
				tv_send.setClickable(true);
				tv_send.setEnabled(true);
				System.out.println("error==>" + error);
				System.out.println("msg==>" + msg);

			}
		}, picname2);
	}
    /**
     * mkdir creates only the last folder level, which is enough here because its parent is the
     * external storage root.
     */
    public static void isExist(String picPath){//判断是否存在文件夹
		File file = new File(picPath);
		if (!file.exists()) {
			file.mkdir();
		}
    }
}
