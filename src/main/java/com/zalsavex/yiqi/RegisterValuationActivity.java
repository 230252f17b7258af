/*
 * Collects the profile data that finishes a registration: an avatar, real name, salary, company
 * name, industry and job title. It sends them in two network steps. The avatar comes from the
 * ImagePicker grid or a camera result. It is decoded and downsized on a worker thread, then handed
 * to the UI thread, which stores and shows it. Industry and job title come back from
 * DiscoverySearchSelectActivity as broadcasts that MyReceiver writes into the industry and duty
 * fields. Pressing next checks the inputs, writes the avatar to a PNG, uploads it, and sends the
 * registration request only after the upload reply parses; handler then processes the registration
 * reply on the main thread.
 */
package com.zalsavex.yiqi;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.FileSizeUtils;
import com.zalsavex.yiqi.util.RadomUtil;
import com.zalsavex.yiqi.util.SharedPreferencesUtil;
import com.zalsavex.yiqi.util.ToastUtil;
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

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick switch serves the back arrow, the avatar image, the industry and job-title rows and
 * the next button, because the activity registers itself as the listener of each.
 */
public class RegisterValuationActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.iv_register_valuation_pic)
	private ImageView iv_register_valuation_pic;
	@ViewInject(R.id.btn_next)
	private Button btn_next;
	@ViewInject(R.id.et_register_valuation_name)
	private EditText et_register_valuation_name;
	
	@ViewInject(R.id.et_register_valuation_company)
	private EditText et_register_valuation_company;
	
	@ViewInject(R.id.tv_register_valuation_industry)
	private TextView tv_register_valuation_industry;
	@ViewInject(R.id.tv_register_valuation_duty)
	private TextView tv_register_valuation_duty;
	@ViewInject(R.id.rl_register_valuation_industry)
	private RelativeLayout rl_register_valuation_industry;
	@ViewInject(R.id.rl_register_valuation_duty)
	private RelativeLayout rl_register_valuation_duty;
	@ViewInject(R.id.et_register_valuation_salary)
	private EditText et_register_valuation_salary;
	
	
	private ImagePicker imagePicker;// 建立ImagePicker类对象
	/**
	 * Written only through saveBitmap on the UI thread; next refuses to proceed while it is null,
	 * and SavePicInLocal writes this bitmap to disk.
	 */
	private Bitmap bitmap;//压缩后的图片信息
	private String username;//姓名
	private String money;//薪资
	private String companyname;//公司名称
	/**
	 * Industry and duty hold the "ids" extra of a selection broadcast, not the display name, and
	 * are sent to the server as they are.
	 */
	private String industry;//行业
	private String duty;//职务
	/**
	 * A result with this request code and RESULT_OK makes onActivityResult decode the image at
	 * mFilePath.
	 */
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 521;//调用系统相机拍照二次确认
	/**
	 * MyReceiver tells the two selections apart by action: the ...4 action carries the industry,
	 * the ...1 action carries the job title.
	 */
	private static final String ACTION_DISCOVERYSEARCH4 = "com.discoverySearchSelect4";
	private static final String ACTION_DISCOVERYSEARCH1 = "com.discoverySearchSelect1";
	/**
	 * Two instances of the same receiver class, each registered for one action in onCreate and
	 * unregistered in onDestroy.
	 */
	private MyReceiver myReceiver2;
	private MyReceiver myReceiver;
	/**
	 * headpic becomes the name the avatar was uploaded under, and smallpic the "fileparth" value
	 * from the upload reply; the cached avatar is smallpic followed directly by headpic.
	 */
	private String headpic;//头像文件
	private String smallpic;//头像小图地址
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_valuation);
		// Must run before the listeners below are set, since the injected views are null until
		// then.
		ViewUtils.inject(this);
		
		// Receivers stay registered for the whole life of the activity, so selections made on
		// DiscoverySearchSelectActivity reach this screen while it waits in the back stack.
		IntentFilter filter4 = new IntentFilter();
		filter4.addAction(ACTION_DISCOVERYSEARCH4);
		myReceiver2 = new MyReceiver();
		registerReceiver(myReceiver2, filter4);
		
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction(ACTION_DISCOVERYSEARCH1);
		myReceiver = new MyReceiver();
		registerReceiver(myReceiver, filter1);
		
		iv_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		iv_register_valuation_pic.setOnClickListener(this);
		rl_register_valuation_industry.setOnClickListener(this);
		rl_register_valuation_duty.setOnClickListener(this);
		
		// The picker is configured here so that its settings are in place before the avatar click
		// opens the grid.
		getImagePicker();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each call undoes a registerReceiver from onCreate.
		unregisterReceiver(myReceiver2);
		unregisterReceiver(myReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// The checks are nested, so only the first missing item is reported, in this order:
		// avatar, name, salary, company, job title.
		case R.id.btn_next:
			//检验各个输入框信息是否填写满格，然后上传图片，接着注册
			username = et_register_valuation_name.getText().toString().trim();
			money = et_register_valuation_salary.getText().toString().trim();
			companyname = et_register_valuation_company.getText().toString().trim();
			if(bitmap == null){
				Toast.makeText(this, "请上传头像！", Toast.LENGTH_SHORT).show();
			}else{
				if(TextUtils.isEmpty(username)){
					Toast.makeText(this, "请填写真实姓名！", Toast.LENGTH_SHORT).show();
				}else{
					if(TextUtils.isEmpty(money)){
						Toast.makeText(this, "请填写当前薪资！", Toast.LENGTH_SHORT).show();
					}else{
						if(TextUtils.isEmpty(companyname)){
							Toast.makeText(this, "请填写公司名称！", Toast.LENGTH_SHORT).show();
						}else{
							if(TextUtils.isEmpty(duty)){
								Toast.makeText(this, "请填职位名称！", Toast.LENGTH_SHORT).show();
							}else{
								//保存图片，准备上传
								Log.i("register", "执行保存图片");
								// The loading dialog is shown and the button disabled before the
								// save starts, so a second tap cannot start a second upload; each
								// failure path below turns the button back on.
								LoadingManager.getManager().showLoadingDialog(this);
								btn_next.setClickable(false);
								btn_next.setEnabled(false);
								// Runs synchronously on the UI thread: it writes the PNG, then
								// calls sendPic1 only if the write succeeded.
								SavePicInLocal(bitmap);
							}
						}
					}
				}
			}
			break;
		// Request code 100 is the one onActivityResult expects together with
		// ImagePicker.RESULT_CODE_ITEMS.
		case R.id.iv_register_valuation_pic:
			Intent gridintent = new Intent(RegisterValuationActivity.this, ImageGridActivity.class);
			startActivityForResult(gridintent, 100);
			break;
		case R.id.rl_register_valuation_industry:
			Intent intent4 = new Intent(this, DiscoverySearchSelectActivity.class);
			// The choice does not come back through onActivityResult but as a broadcast to
			// MyReceiver. The industry row passes type "6", the job-title row passes "1", and both
			// pass gotoStr "4".
			intent4.putExtra("type", "6");
			intent4.putExtra("gotoStr", "4");
			startActivity(intent4);
			break;
		case R.id.rl_register_valuation_duty:
			Intent intent1 = new Intent(this, DiscoverySearchSelectActivity.class);
			intent1.putExtra("type", "1");
			intent1.putExtra("gotoStr", "4");
			startActivity(intent1);
			break;
		default:
			break;
		}
	}
	
	//配置头像的图片选择器
	public void getImagePicker() {
		// Sets up a single cropped picture, at most 1000 by 1000, with a camera entry in the grid;
		// the settings go onto the instance that ImagePicker.getInstance returns.
		imagePicker = ImagePicker.getInstance(); // 获取ImagePicker单例
		imagePicker.setImageLoader(new GlideImageLoader()); // 设置图片加载器
		imagePicker.setSelectLimit(1); // 最大选择图片数量
		imagePicker.setMultiMode(false); // 设置否可多选
		imagePicker.setCrop(true); // 是否需要进行裁剪操作
		imagePicker.setFocusWidth(1000); // 裁剪框的宽度
		imagePicker.setFocusHeight(1000); // 裁剪框的高度
		imagePicker.setStyle(CropImageView.Style.RECTANGLE);// 裁剪框的形状
		imagePicker.setShowCamera(true); // 是否显示拍照按钮
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Picker results are recognised by their result code first; the camera branch is tried
		// only when the result code is something else.
		if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
			if (data != null && requestCode == 100) {
				// The loop starts one worker task per returned item; with the select limit of 1
				// that is normally a single picture.
				ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
				Log.i("cdcdcd", images.size() + "");

				for (int i = 0; i < images.size(); i++) {
					String path = images.get(i).path;
					try {
						AppCommonUtil.runOnSubThread(new Runnable() {
							// This Runnable's own bitmap field shadows the activity's, so the
							// activity field changes only through saveBitmap.
							private Bitmap bitmap;
							FileInputStream fis;
	
							@Override
							public void run() {
								try {
									fis = new FileInputStream(path);
								} catch (FileNotFoundException e1) {
									e1.printStackTrace();
								}
								Double imageSize = FileSizeUtils.getFileOrFilesSize(path, FileSizeUtils.SIZETYPE_MB);
								Log.i("rrr", "size-->" + imageSize);
								// Files of 0.8 MB or more are decoded at half width and half
								// height: a 4000x3000 photo becomes 2000x1500, a quarter of the
								// pixels.
								if (imageSize >= 0.8) {
									BitmapFactory.Options newOpts = new BitmapFactory.Options();
									newOpts.inSampleSize = 2;// 设置缩放比例
									bitmap = BitmapFactory.decodeFile(path, newOpts);
								} else {
									BitmapFactory.Options newOpts = new BitmapFactory.Options();
								
									bitmap = BitmapFactory.decodeFile(path, newOpts);
								}
								// A 2000x1500 bitmap in the default ARGB_8888 format takes
								// 12,000,000 bytes, which is 11718 KB after the integer division.
								// That is over 150, so it goes through BitmapCompressUtil.comp.
								int bps = getBitmapSize(bitmap);
								Log.i("eee", "size-->" + bps / 1024);
								if (bps / 1024 >= 150) {
									Log.i("eee","执行压缩方法");
									bitmap = BitmapCompressUtil.comp(bitmap);
									try {
										ExifInterface mExifInterface = new ExifInterface(
												path);
										// The tag defaults to -1 when it is missing. Only
										// ORIENTATION_ROTATE_90 leads to a turn, of 90 degrees,
										// and any read error leaves the bitmap as it is.
										int orientation = mExifInterface
												.getAttributeInt(
														ExifInterface.TAG_ORIENTATION,
														-1);
										if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
											bitmap = BitmapCompressUtil
													.adjustPhotoRotation(
															bitmap, 90);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									// saveBitmap posts to the UI thread, so the picture appears
									// only after this worker has finished decoding.
									saveBitmap(bitmap);
								} else {
									Log.i("eee", "执行没有压缩的方法");
									// Bitmaps under 150 KB skip compression but get the same
									// orientation check.
									try {
										ExifInterface mExifInterface = new ExifInterface(
												path);
										int orientation = mExifInterface
												.getAttributeInt(
														ExifInterface.TAG_ORIENTATION,
														-1);
										if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
											bitmap = BitmapCompressUtil
													.adjustPhotoRotation(
															bitmap, 90);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									saveBitmap(bitmap);
								}
								try {
									// Clearing this reference affects only the Runnable; the
									// bitmap passed to saveBitmap is still held by the posted task
									// and then by the activity field.
									if (bitmap != null) {
										if (!bitmap.isRecycled()) {
											bitmap = null;
										}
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
			//返回结果说明是从相机返回
		} else if(requestCode == REQUEST_CODE_CAPTURE_CAMEIA){
			//判断相片是选取还是取消
			if(resultCode == RESULT_CANCELED){
				Log.i("ccc", "执行相机取消操作");
				ToastUtil.showToast(this, "取消操作");
				return;
			}else if(resultCode == RESULT_OK){
				//二次确认获取图片信息
				AppCommonUtil.runOnSubThread(new Runnable() {
					
					@Override
					public void run() {
						// Decodes the whole file at mFilePath, compresses it, applies the same 90
						// degree EXIF turn and passes a non-null result to saveBitmap. The stream
						// is closed in finally whether or not decoding worked.
						FileInputStream is = null;
						try {
							is = new FileInputStream(mFilePath);
							Bitmap mBitmap = BitmapFactory.decodeStream(is);
							mBitmap = BitmapCompressUtil.comp(mBitmap);
							try {
								ExifInterface mExifInterface = new ExifInterface(
										mFilePath);
								int orientation = mExifInterface.getAttributeInt(
										ExifInterface.TAG_ORIENTATION,
										-1);
								if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
									mBitmap = BitmapCompressUtil
											.adjustPhotoRotation(mBitmap,
													90);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (mBitmap != null) {
								saveBitmap(mBitmap);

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
		}else{
			// For any other request code, a cancel shows a toast and returns before the base class
			// sees the result.
			if(resultCode == RESULT_CANCELED){
				Toast.makeText(this, "取消", Toast.LENGTH_LONG).show();
				return;
			}
		}
		// Picker results and camera results other than a cancel end up here.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//返回键失效
	@Override
	public void onBackPressed() {
		//重写返回键方法，使其无效
	}
	/**
	 * Source file that the camera branch of onActivityResult decodes.
	 */
	String mFilePath = "";
	//保存给的bitmap，然后显示图片
	public void saveBitmap(final Bitmap bitmap) {
		try {
			// It is called from worker threads, so both the field write and setImageBitmap are
			// posted to the UI thread. onClick, which also runs there, then reads the new bitmap
			// without a race.
			AppCommonUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
						RegisterValuationActivity.this.bitmap = bitmap;
						iv_register_valuation_pic.setImageBitmap(bitmap);
					}
			});
		} catch (Exception e) {
			e.printStackTrace();
		} 

	}
	
	@SuppressLint("NewApi")
	public int getBitmapSize(Bitmap bitmap) {
		//Android3.1版本及之后，调用Bitmap.getByteCount() 获取实际占用内存空间
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getByteCount();
		}
		// Android3.1版本之前 Bitmap.getRowBytes() * Bitmap.getHeight()估算占用的空间
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
	
	// 保存头像的临时文件
	private File file1;

	private void SavePicInLocal(Bitmap bitmap) {
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		ByteArrayOutputStream baos = null;
		try {
			// The avatar goes into a "zhuji" folder at the root of external storage; isExist
			// creates it when it is absent.
			String saveDir = Environment.getExternalStorageDirectory().getPath() + "/zhuji";
			isExist(saveDir);
			String picName1 = RadomUtil.getPicName("temp.png");
				file1 = new File(Environment.getExternalStorageDirectory().getPath() + "/zhuji", picName1);
				FileOutputStream out1 = new FileOutputStream(file1);
				// PNG is lossless, so the quality argument of 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out1);
				out1.flush();
				out1.close();
			
		} catch (Exception e) {
			e.printStackTrace();
			// On a write error, the loading dialog and the button are restored and the method
			// returns, so no upload is attempted.
			LoadingManager.getManager().dismissLoadingDialog();
			btn_next.setClickable(true);
			btn_next.setEnabled(true);
			Toast.makeText(this, "头像保存失败！请稍后再试！", Toast.LENGTH_SHORT).show();
			return;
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
		Log.i("register", "执行上传图片");
		// The upload starts only once the PNG has been flushed and closed.
		sendPic1();
	}

	// 如果目录不存在，那么久创建一个目录
		public static void isExist(String saveDir) {
			File destDir = new File(saveDir);
			// An existing directory is left alone. mkdir creates only the last path element.
			if (!destDir.exists()) {
				destDir.mkdir();
			}
		}
		
		public void sendPic1() {
			Log.i("trt", "执行上传图片1");
			ImageUploadManager imgloader = ImageUploadManager.getManager();
			ArrayList<File> list = new ArrayList<File>();
			list.add(file1);
			// Final so the callbacks can read it: it names the upload and, on success, becomes
			// headpic.
			final String picname1 = RadomUtil.getPicName(file1.getName());

			// Success parses the reply and goes on to registration. Failure, or a reply that is
			// not JSON, restores the dialog and button and stops there.
			imgloader.uploadPic(list, null, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// Both callbacks drop file1, so a later attempt must run SavePicInLocal again
					// to set it.
					file1 = null;
					String json1 = responseInfo.result;
					try {
						Log.i("register", "上传图片成功");
						JSONObject jObject = new JSONObject(json1);
						//获取返回小图文件地址
						smallpic = jObject.getString("fileparth");
						Log.i("register", "fileparth ------ "+smallpic);
						//获取大图储存网名
						headpic = picname1;
						Log.i("register", "执行注册");
						// 最后注册登录
						RegNemw();
					} catch (JSONException e) {
						// A reply without a readable "fileparth" counts as a failed upload.
						Toast.makeText(RegisterValuationActivity.this, "头像上传失败！请稍后再试！", Toast.LENGTH_SHORT).show();
						LoadingManager.getManager().dismissLoadingDialog();
						btn_next.setClickable(true);
						btn_next.setEnabled(true);
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					file1 = null;
					System.out.println("error==>" + error);
					System.out.println("msg==>" + msg);
					LoadingManager.getManager().dismissLoadingDialog();
					btn_next.setClickable(true);
					btn_next.setEnabled(true);
					Toast.makeText(RegisterValuationActivity.this, "头像上传失败！请稍后再试！", Toast.LENGTH_SHORT).show();
				}
			}, picname1);
		}
		
		
		//最终注册
		private void RegNemw() {
			// LoginProtocol.load returns the reply directly, so it is run on a worker thread, and
			// the result is passed to handler instead of touching views here.
			AppCommonUtil.runOnSubThread(new Runnable() {
				@Override
				public void run() {
					BaseRequestParams params = new BaseRequestParams(
							RequstYQLH.REGNEW);
					// The code comes from the user bean held by cacheManager; the remaining fields
					// are what the next click stored, plus the two selection ids.
					params.addBodyParameter("code", cacheManager.getUserBean().getCode());
					params.addBodyParameter("username", username);
					params.addBodyParameter("headpic", headpic);
					params.addBodyParameter("industry", industry);
					params.addBodyParameter("companyname", companyname);
					params.addBodyParameter("duty", duty);
					params.addBodyParameter("money", money);
					LoginProtocol loginProtocol = new LoginProtocol();
					String json = loginProtocol.load(params);
						// what = 1 is the only case handler acts on, and message.obj carries the
						// raw JSON reply.
						Message message = new Message();
						message.what = 1;
						message.obj = json;
						handler.sendMessage(message);
					Log.i("register", "注册2---->"+json);
				}
			});
		}
		
		
		/**
		 * Created without an explicit Looper while the activity is being built on the main thread,
		 * so handleMessage runs there and may update views.
		 */
		private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					String json = (String) msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(json);
						int errcode = jsonObject.getInt("errcode");
						// errcode 0 means registration succeeded. The cached user gets step "0"
						// and an avatar made by joining smallpic and headpic with no separator, so
						// smallpic must supply any separator.
						if(errcode == 0){
							CacheManager.instance().getUserBean().setStep("0");
							CacheManager.instance().getUserBean().setHeadpic(smallpic+headpic);
							CacheManager.instance().getUserBean().setUsername(username);
							try {
								// Finishes the MainActivity reached through a static reference.
								// Any exception is swallowed, so a new MainActivity still starts
								// below.
								MainActivity.mainActivityA.finish();
							} catch(Exception e) {
							}
							// Stores an empty string under the key cacheManager.isValuation before
							// leaving for MainActivity.
							SharedPreferencesUtil.saveString(
									RegisterValuationActivity.this, cacheManager.isValuation, "");
							Intent intent = new Intent(RegisterValuationActivity.this, MainActivity.class);
							startActivity(intent);
							finish();
						}else{
							// A non-zero errcode shows the server's errmsg and turns the button
							// back on for another try.
							btn_next.setClickable(true);
							btn_next.setEnabled(true);
							String errmsg = jsonObject.getString("errmsg");
							Toast.makeText(RegisterValuationActivity.this, errmsg, Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						btn_next.setClickable(true);
						btn_next.setEnabled(true);
						Toast.makeText(RegisterValuationActivity.this, "注册失败！请稍后再试！", Toast.LENGTH_SHORT).show();
					}
					// Runs for success, server error and unparsable replies alike, so the dialog
					// shown at submit time is always closed here.
					LoadingManager.getManager().dismissLoadingDialog();
					break;
				default:
					break;
				}
			}
		};
	
		/**
		 * As an inner class, it writes straight into the activity's industry and duty fields.
		 * onReceive runs on the main thread, so it can set the TextViews directly.
		 */
		class MyReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (ACTION_DISCOVERYSEARCH4.equals(action)) {
					// The id is kept for the request and only the "typename" is shown to the user.
					industry = intent.getStringExtra("ids");
					String typename1 = intent.getStringExtra("typename");
					tv_register_valuation_industry.setText(typename1);
				}else if(ACTION_DISCOVERYSEARCH1.equals(action)){
					duty = intent.getStringExtra("ids");
					String typename1 = intent.getStringExtra("typename");
					tv_register_valuation_duty.setText(typename1);
				}
			}
		}

}
