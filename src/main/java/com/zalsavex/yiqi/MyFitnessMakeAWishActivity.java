/*
 * Lets the user write a wish, give it a value from 1 to 10000, and optionally attach a photo and a
 * recipient, then submits it and walks through the follow-up dialogs. A picked photo is decoded,
 * downsampled and rotated on a worker thread, then stored in bitmap1 on the UI thread. On
 * btn_next, the input is validated and either sent straight to addWish, or first written to a PNG
 * (SavePicInLocal) and uploaded (sendPic1), whose success callback then calls addWish. addWish,
 * shared and getGift each run a request on a worker thread and post the reply to handler with what
 * 1, 2 and 3. The handler then shows the success, share and red bag dialogs and finally opens the
 * wish detail screen. Request values are passed between these steps through shared fields such as
 * title, money, pic, fenxpic, wishid and the static jsfid.
 */
package com.zalsavex.yiqi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.example.hakulamatata.utils.BitmapCompressUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.ImageUploadManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.FileSizeUtils;
import com.zalsavex.yiqi.util.RadomUtil;
import com.zalsavex.yiqi.view.dialog.MakeAWishDialog;
import com.zalsavex.yiqi.view.dialog.MakeAWishSuccessDialog;
import com.zalsavex.yiqi.view.dialog.RedBagDialog;
import com.zalsavex.yiqi.view.dialog.RemoveRedBagDialog;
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
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健身积分许心愿界面(待定)
 * @className MyFitnessMakeAWishActivity
 * @packageName com.zalsavex.yiqi
 */
@SuppressLint("HandlerLeak")
public class MyFitnessMakeAWishActivity extends BaseActivity implements OnClickListener {
	/**
	 * Fields marked with ViewInject are filled by ViewUtils.inject in onCreate, so they are null
	 * until that call has run.
	 */
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.iv_fitness_wish_pic)
	private ImageView iv_fitness_wish_pic;
	@ViewInject(R.id.et_fitness_wish_text)
	private EditText et_fitness_wish_text;
	@ViewInject(R.id.et_fitness_wish_money)
	private EditText et_fitness_wish_money;//心愿金额
	@ViewInject(R.id.rl_fitness_wish_jieshou)
	private RelativeLayout rl_fitness_wish_jieshou;//接收方布局
	@ViewInject(R.id.btn_next)
	private Button btn_next;//下一步
	/**
	 * PNG written by SavePicInLocal and uploaded by sendPic1; both upload callbacks set it back to
	 * null.
	 */
	private File file1;
	/**
	 * Assigned only on the UI thread by saveBitmap; while it is null, btn_next skips the upload
	 * and calls addWish directly.
	 */
	private Bitmap bitmap1;
	private MakeAWishSuccessDialog successDialog;
	/**
	 * title and money are captured on btn_next and read later by addWish on a worker thread and by
	 * showShare; pic and fenxpic come from the upload reply, wishid from the addwish reply, redIds
	 * from the share reply.
	 */
	private String title, money, pic,  wishid, redIds,fenxpic;
	/**
	 * Static so that the static setData can replace it; addWish sends it as the jsfid parameter.
	 */
	private static String jsfid;
	@ViewInject(R.id.tv_fitness_wish_jieshou)
	private static TextView tv_fitness_wish_jieshou;
	private ImagePicker imagePicker;
	private String redLogo;//红包logo
	private String redName;//红包名称
	private String redTitle;//礼品名称
	private String redNum;//积分数量
	/**
	 * Created in handler case 2 after a share and dismissed in case 3 once the gift is claimed.
	 */
	private RedBagDialog redBagDialog;
	/**
	 * Inflates the layout without a title bar, injects the views, wires the click targets and
	 * works out the recipient from the intent extras.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fitness_makewish);
		ViewUtils.inject(this);
		MakeAWishDialog makeAWishDialog = new MakeAWishDialog(this);
		iv_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		iv_fitness_wish_pic.setOnClickListener(this);
		rl_fitness_wish_jieshou.setOnClickListener(this);
		et_fitness_wish_money.setHintTextColor(Color.parseColor("#C4C4C4"));//设置可编辑控件的默认字体颜色
		et_fitness_wish_text.setHintTextColor(Color.parseColor("#C4C4C4"));
		
		String isjsf = getIntent().getStringExtra("jsfid");
		String jsfname = getIntent().getStringExtra("jsfname");
		// Three cases: jsfid "12" with no name fixes the recipient and hides the row; jsfid "0"
		// with no name leaves jsfid "" so the user can pick one; any jsfid with a name keeps the
		// id and shows the name.
		if(!isjsf.equals("0")&& TextUtils.isEmpty(jsfname)){ 
			jsfid = isjsf;
			rl_fitness_wish_jieshou.setVisibility(View.GONE);
		}else{
			if(TextUtils.isEmpty(jsfname)){
				jsfid = "";
			}else{
				jsfid = isjsf;
				tv_fitness_wish_jieshou.setText(jsfname);
			}
		}
		
		// Configures the picker before iv_fitness_wish_pic can launch it.
		getImagePicker();
		et_fitness_wish_money.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 金额最多保留8位
				if(s.length() > 8){
					// Typing a ninth character, e.g. "123456789", resets the text to "12345678"
					// with the cursor at 8; the setText fires this callback again with length 8,
					// so it does not loop. Eight digits are at most 99999999, which fits in an int
					// for the later parseInt.
					et_fitness_wish_money.setText(s.toString().substring(0, 8));
					et_fitness_wish_money.setSelection(s.toString().subSequence(0, 8).length());
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	/**
	 * Sets up the library's shared picker for one image in single mode, with the camera shown and
	 * cropping off; the focus size and style only matter when cropping is on.
	 */
	public void getImagePicker(){
		imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());
		imagePicker.setSelectLimit(1);    //选中数量限制
		imagePicker.setMultiMode(false);
		imagePicker.setCrop(false);        //不进行裁剪
		imagePicker.setFocusWidth(1000);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
		imagePicker.setFocusHeight(1000);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
		imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
		imagePicker.setShowCamera(true);  //显示拍照按钮
	}
	

	/**
	 * Lets other code set the recipient id and name without holding an instance; addWish sends the
	 * new id on the next submit.
	 */
	public static void setData(String jsfids, String jsfname) {
		jsfid = jsfids;
		tv_fitness_wish_jieshou.setText(jsfname);
	}

	/**
	 * Handles the back, next, photo and recipient clicks.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_next:
			// Stored in fields rather than locals because addWish reads them later on a worker
			// thread and showShare reads money.
			title = et_fitness_wish_text.getText().toString().trim();
			money = et_fitness_wish_money.getText().toString().trim();
			if(TextUtils.isEmpty(title)){
				Toast.makeText(MyFitnessMakeAWishActivity.this, "请填写心愿！", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(money)){
				Toast.makeText(MyFitnessMakeAWishActivity.this, "请填写心愿价值！", Toast.LENGTH_SHORT).show();
			}else if(Integer.parseInt(money) < 1 || Integer.parseInt(money) > 10000){
				Toast.makeText(MyFitnessMakeAWishActivity.this, "心愿价值不能为0元且不得大于10000元！", Toast.LENGTH_SHORT).show();
			}else{
				// 调出加载框
				LoadingManager.getManager().showLoadingDialog(this);
				// 把图片信息提交到服务器
				Log.i("makewish", "jsfid-----"+jsfid);
			
			
			// With no photo the wish is sent at once; otherwise the bitmap is saved and uploaded
			// first, and addWish runs from the upload's success callback.
			if (bitmap1 == null) {
				addWish();
			} else {
				SavePicInLocal(bitmap1);
			}
			}
			break;
		case R.id.iv_fitness_wish_pic:
			// Request code 100 is the value onActivityResult checks before reading the picked
			// items.
			Intent intent3 = new Intent(this, ImageGridActivity.class);
			startActivityForResult(intent3,100);
			break;
			
		case R.id.rl_fitness_wish_jieshou:
			// Started without a request code, so the chosen recipient does not come back through
			// onActivityResult.
			Intent intent = new Intent(this, WishSelectSupportCorpsActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Picked images arrive only with RESULT_CODE_ITEMS and requestCode 100, matching the picker
		// started on iv_fitness_wish_pic. A resultCode of 0 returns early, so super is skipped.
		if(resultCode==ImagePicker.RESULT_CODE_ITEMS){
			if (data != null && requestCode == 100) {
				ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
				// Each item is decoded on its own worker thread; the select limit is 1, and if
				// several arrived, the last saveBitmap to run would set bitmap1.
				for(int i = 0 ; i < images.size() ; i++){
					final String path = images.get(i).path;
					try {
						AppCommonUtil.runOnSubThread(new Runnable() {
							Bitmap bitmap;
							FileInputStream fis;
							
							@Override
							public void run() {
								try {
									fis = new FileInputStream(path);
								} catch (FileNotFoundException e1) {
									e1.printStackTrace();
								}

								// At or above 0.8, in the unit chosen by the argument 3,
								// inSampleSize 2 halves both sides, so a 4000x3000 photo decodes
								// as 2000x1500, a quarter of the pixels.
								Double imageSize = FileSizeUtils.getFileOrFilesSize(path,3);
								Log.i("rrr", "size-->" + imageSize);
								if (imageSize >= 0.8) {
									BitmapFactory.Options options = new BitmapFactory.Options();
									options.inSampleSize = 2;
									bitmap = BitmapFactory.decodeFile(path, options);
								} else {
									BitmapFactory.Options options = new BitmapFactory.Options();
									bitmap = BitmapFactory.decodeFile(path,options);
								}

								// decodeFile gives null for a file it cannot decode; the preview
								// and bitmap1 then stay as they were.
								if (bitmap == null) {
									return;
								}
								// A 2000x1500 bitmap in the default ARGB_8888 format is 12,000,000
								// bytes, about 11718 KB, which is at least 150 and so takes the
								// compression branch.
								int size2 = getBitmapSize(bitmap);
								Log.i("eee", "size-->" + size2 / 1024);
								if (size2 / 1024 >= 150) {
									Log.i("eee", "执行压缩方法");
									Bitmap temp = BitmapCompressUtil.comp(bitmap);
									try {
										ExifInterface exif = new ExifInterface(path);
										// EXIF orientation 6 means the image must be turned 90
										// degrees clockwise to display upright; only that value
										// triggers a rotation here.
										int tag = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
										if (tag == 6) {
											temp = BitmapCompressUtil.adjustPhotoRotation(temp, 90);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									// Hands the result to the UI thread through saveBitmap.
									saveBitmap(temp);
								} else {
									Log.i("eee", "执行没有压缩的方法");
									try {
										ExifInterface exif = new ExifInterface(path);
										int tag = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
										if (tag == 6) {
											bitmap = BitmapCompressUtil.adjustPhotoRotation(bitmap, 90);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									saveBitmap(bitmap);
								}
								
								try {
									if (bitmap != null && !bitmap.isRecycled()) {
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
				Toast.makeText(MyFitnessMakeAWishActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
			}
		}else if(resultCode==RESULT_CANCELED){
			Toast.makeText(this, "取消", Toast.LENGTH_LONG).show();
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Posts to the UI thread so that bitmap1 and the preview are set on the main thread, where
	 * btn_next later reads bitmap1.
	 */
	public void saveBitmap(final Bitmap bitmap) {
		try {
			AppCommonUtil.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					bitmap1 = bitmap;
					iv_fitness_wish_pic.setImageBitmap(bitmap);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 计算图片大小
	 * 
	 * @return
	 */
	public int getBitmapSize(Bitmap bitmap) {
		// For a plain 100x50 ARGB_8888 bitmap, both branches give 400 row bytes times 50 rows,
		// 20000 bytes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getByteCount();
		}
		// Pre HC-MR1
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	/**
	 * 把图片保存到本地
	 */
	private void SavePicInLocal(Bitmap bitmap) {
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		ByteArrayOutputStream baos = null;
		try {
			// Creates the folder before the FileOutputStream opens a file inside it.
			isExist(Environment.getExternalStorageDirectory().getPath() + "/zhuji");
			String picName1 = RadomUtil.getPicName("temp.png");
			RadomUtil.getPicName("temp.png");

			file1 = new File(Environment.getExternalStorageDirectory().getPath() + "/zhuji", picName1);
			FileOutputStream out1 = new FileOutputStream(file1);
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out1);
			out1.flush();
			out1.close();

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
		sendPic1();
	}

	/**
	 * mkdir creates only the last path element and its result is not checked.
	 */
	public static void isExist(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}
	}

	/**
	 * 第一张图缩略图
	 */
	public void sendPic1() {
		Log.i("trt", "执行上传图片1");
		ImageUploadManager imgloader = ImageUploadManager.getManager();
		ArrayList<File> list = new ArrayList<File>();
		list.add(file1);
		final String picname1 = RadomUtil.getPicName(file1.getName());
		imgloader.uploadPic(list, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				file1 = null;
				String json = responseInfo.result;
				try {
					Log.i("trt", "上传图片1成功");
					JSONObject jsobject = new JSONObject(json);// 创建JSON对象
					String smallpic = jsobject.getString("fileparth");
					// fenxpic joins the server path with the name and later serves as the share
					// image; pic is just the name that addWish sends.
					fenxpic = smallpic + picname1;
					pic = picname1;
					addWish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				file1 = null;
				System.out.println("error==>" + error);
				System.out.println("msg==>" + msg);
				// addWish is never reached on this path, so the loading dialog opened by btn_next
				// has to be closed here.
				LoadingManager.getManager().dismissLoadingDialog();
				Toast.makeText(MyFitnessMakeAWishActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
			}
		}, picname1);
	}

	/**
	 * 添加许心愿
	 */
	public void addWish() {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams("addwish","yq_smallsoft.php");
				baseRequestParams.addBodyParameter("code", CacheManager.instance().getCode());
				baseRequestParams.addBodyParameter("title", title);
				baseRequestParams.addBodyParameter("money", money);
				baseRequestParams.addBodyParameter("pic", pic);
				baseRequestParams.addBodyParameter("jsfid", jsfid);
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("wish", "许愿----" + load);
			}
		});
	}

	/**
	 * Built during construction on the main thread, so a Handler created without a looper argument
	 * delivers these messages there. Each case dismisses the loading dialog at its end, including
	 * after a JSONException, because the catch falls through.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					// On errcode 0 it keeps wishid, broadcasts the com.wishpoolfragment action
					// with type "1", and wires the success dialog: share opens showShare, close
					// opens the wish detail and finishes.
					if (errcode == 0) {
						wishid = jsonObject.getString("wishid");
						Toast.makeText(MyFitnessMakeAWishActivity.this, "许愿成功！", Toast.LENGTH_LONG).show();
						Intent intent = new Intent();
						intent.setAction("com.wishpoolfragment");
						intent.putExtra("type", "1");
						sendBroadcast(intent);
						successDialog = new MakeAWishSuccessDialog(MyFitnessMakeAWishActivity.this);
						successDialog.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								showShare();
							}
						});
						successDialog.setCloseClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								successDialog.dismiss();
								Intent intent = new Intent(MyFitnessMakeAWishActivity.this, MyWishTaskDetailActivity.class);
								intent.putExtra("ids", wishid);
								startActivity(intent);
								finish();
							}
						});
					} else {
						String errmsg = jsonObject.getString("errmsg");
						Toast.makeText(MyFitnessMakeAWishActivity.this, errmsg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			case 2:
				String json1 = (String) msg.obj;
				JSONObject jsonObject1;
				try {
					jsonObject1 = new JSONObject(json1);
					int errcode = jsonObject1.getInt("errcode");
					// Reply to shared: the red bag fields come from the errmsg2 object. If that
					// object or one of its keys is missing, the inner catch sends the user
					// straight to the wish detail instead.
					if (errcode == 0) {
						try {
							JSONObject jsonObject2 = jsonObject1.getJSONObject("errmsg2");
							redIds = jsonObject2.getString("ids");
							redLogo = jsonObject2.getString("logo");
							redName = jsonObject2.getString("name");
							redTitle = jsonObject2.getString("title");
							redNum = jsonObject2.getString("num");
							redBagDialog = new RedBagDialog(MyFitnessMakeAWishActivity.this);
							redBagDialog.setName(redName);
							redBagDialog.setTitle(redTitle);
							redBagDialog.setPic(redLogo);
							redBagDialog.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// Plays the dialog animation, then claims the gift with the
									// ids taken from the same reply.
									redBagDialog.platAnim();
									getGift(redIds);
								}
							});
						} catch (Exception e) {
							// 没有红包数据时直接进入心愿详情
							if (successDialog != null) {
								successDialog.dismiss();
							}
							Intent intent1 = new Intent(MyFitnessMakeAWishActivity.this, MyWishTaskDetailActivity.class);
							intent1.putExtra("ids", wishid);
							startActivity(intent1);
							finish();
						}
					} else {
						String errmsg = jsonObject1.getString("errmsg");
						Toast.makeText(MyFitnessMakeAWishActivity.this, errmsg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			case 3:
				String json2 = (String) msg.obj;
				JSONObject jsonObject2;
				try {
					jsonObject2 = new JSONObject(json2);
					int errcode = jsonObject2.getInt("errcode");
					// Gift claimed: replaces the red bag dialog with one showing redNum and
					// redTitle. Its main button opens the red bag detail, and close opens the wish
					// detail and finishes.
					if (errcode == 0) {
						if (redBagDialog != null) {
							redBagDialog.dismiss();
						}
						final RemoveRedBagDialog dialog = new RemoveRedBagDialog(MyFitnessMakeAWishActivity.this);
						dialog.setNum(redNum);
						dialog.setText("获得" + redTitle + "红包");
						dialog.setoOnClicklistener(new OnClickListener() {
							public void onClick(View v) {
								Intent intent = new Intent(MyFitnessMakeAWishActivity.this, MyFitnessRedBagDetailActivity.class);
								startActivity(intent);
							}
						});
						dialog.setOnCloseClickListener(new OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
								Intent intent = new Intent(MyFitnessMakeAWishActivity.this, MyWishTaskDetailActivity.class);
								intent.putExtra("ids", wishid);
								startActivity(intent);
								finish();
							}
						});
					} else {
						String errmsg = jsonObject2.getString("errmsg");
						Toast.makeText(MyFitnessMakeAWishActivity.this, errmsg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 领取红包
	 */
	public void getGift(final String ids) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams("getgift","yq_note.php");
				baseRequestParams.addBodyParameter("code", CacheManager.instance().getCode());
				baseRequestParams.addBodyParameter("ids", ids);
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 3;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("wish", "领取红包----" + load);
			}
		});
	}

	/**
	 * 分享之后的统计
	 */
	private void shared(final String type) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams("shared","yq_note.php");
				baseRequestParams.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
				baseRequestParams.addBodyParameter("types", type);
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 2;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("wish", "分享---->" + load);
			}
		});
	}

	// 分享作判断
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-in支持此字段
		if (TextUtils.isEmpty(fenxpic)) {
			oks.setImageUrl("http://www.wish-share.example//Uploads/Sysimg/xy_small.png");
		} else {
			oks.setImageUrl("http://www.wish-share.example/" + fenxpic);
		}

		// money is the trimmed text from btn_next, so a value of 500 shows as "500" in the
		// message.
		oks.setText("我已经在[竹迹APP]许下价值" + money + "元的心愿，天灵灵地灵灵，你也来试试~");

		oks.setTitle("许个心愿，帮你完成");

		oks.setUrl("http://www.wish-share.example/newhtml/youhq/xin_fx.php?wishid=" + wishid);

		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
			}

			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				if (successDialog != null) {
					successDialog.dismiss();
				}
				shared("12");
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
			}
		});

		// 启动分享GUI
		oks.show(this);
	}
}
