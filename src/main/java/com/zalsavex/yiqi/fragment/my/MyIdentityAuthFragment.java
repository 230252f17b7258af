/*
 * Collects the details for an identity-authentication request (company, position, email, an intro
 * and one picture) and sends them from a background thread. Company, position and email are edited
 * on the sibling fragment at index 1 of the host activity's fragment list, which writes them back
 * through setCompany, setDuty and setEmail. Pictures come from the album or the camera through
 * startActivityForResult; they are decoded and shrunk on a worker thread, then handed to
 * saveBitmap, which posts them to the UI thread. On submit, the newest picture is written to a
 * JPEG file and queued in filesList, and ReleaseManager receives the files with the form values.
 * The "isAuth" and "types" arguments decide whether the form or the under-review panel is shown.
 */
package com.zalsavex.yiqi.fragment.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.example.hakulamatata.utils.BitmapCompressUtil;
import com.zalsavex.yiqi.MyIdentityAuthActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.ReleaseManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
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
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyIdentityAuthFragment extends BaseFragment implements OnClickListener{

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.rl_sfrz_company)
	private RelativeLayout rl_sfrz_company;
	@ViewInject(R.id.rl_sfrz_duty)
	private RelativeLayout rl_sfrz_duty;
	@ViewInject(R.id.rl_sfrz_email)
	private RelativeLayout rl_sfrz_email;
	@ViewInject(R.id.et_sfrz_intro)
	private EditText et_sfrz_intro;
	@ViewInject(R.id.btn_next)
	private TextView btn_next;
	@ViewInject(R.id.tv_sfrz_company)
	private TextView tv_sfrz_company;
	@ViewInject(R.id.tv_sfrz_duty)
	private TextView tv_sfrz_duty;
	@ViewInject(R.id.tv_sfrz_email)
	private TextView tv_sfrz_email;
	@ViewInject(R.id.iv_pic)
	private ImageView iv_pic;
	@ViewInject(R.id.rb_auth1)
	private RadioButton rb_auth1;
	@ViewInject(R.id.rb_auth2)
	private RadioButton rb_auth2;
	@ViewInject(R.id.rb_auth3)
	private RadioButton rb_auth3;
	@ViewInject(R.id.scrollView)
	private ScrollView scrollView;
	@ViewInject(R.id.ll_sfrz_shenhe)
	private LinearLayout ll_sfrz_shenhe;
	@ViewInject(R.id.ll_next)
	private LinearLayout ll_next;
	/**
	 * companyStr and dutyStr stay null until the edit screen writes them back, and submission is
	 * refused while either is empty.
	 */
	private String companyStr;//公司
	private String dutyStr;//职位
	/**
	 * Starts as an empty string and is not checked on submit, so the email is sent as "" if it was
	 * never set.
	 */
	private String emailStr = "";//邮箱
	private SelectPicPopupWindow menuWindow;
	
	private String channel = "1";
	/**
	 * A value of "1" makes a successful submit close the activity with result 101 instead of
	 * showing the review panel.
	 */
	private String types;
	private static final int REQUEST_CODE_PICK_IMAGE = 520;// 返回图片代码
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 521;
	/**
	 * Holds the JPEG files written by SavePicInLocal and is passed whole to ReleaseManager;
	 * nothing in this class removes entries.
	 */
	LinkedList<File> filesList = new LinkedList<File>();
	/**
	 * saveBitmap inserts at the front, so index 0 is always the most recently picked picture.
	 */
	LinkedList<Bitmap> bitmaps = new LinkedList<Bitmap>();
	private String mFilePath;

	/**
	 * For message 1, msg.obj must be a JSON string: errcode 0 closes the activity, while any other
	 * code or a parse error leaves the screen open.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jsonOBj = null;
					jsonOBj =  new JSONObject(json);
					int errcode = jsonOBj.getInt("errcode");
					if(errcode == 0){
						getActivity().finish();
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
		view = View.inflate(context,R.layout.frag_identity_auth, null);
		ViewUtils.inject(this,view);
		rb_auth1.setChecked(true);
		iv_back.setOnClickListener(this);
		rl_sfrz_company.setOnClickListener(this);
		rl_sfrz_duty.setOnClickListener(this);
		rl_sfrz_email.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		iv_pic.setOnClickListener(this);
		rb_auth1.setOnClickListener(this);
		rb_auth2.setOnClickListener(this);
		rb_auth3.setOnClickListener(this);
		
		// isAuth is read with equals below whenever types is empty or not "1", so the arguments
		// must carry it in those cases.
		String isAuth = getArguments().getString("isAuth");
		types = getArguments().getString("types");
		//为0时显示正在审核的信息
		if(TextUtils.isEmpty(types)){
			if(isAuth.equals("0")){
				ll_sfrz_shenhe.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.GONE);
				ll_next.setVisibility(View.GONE);
			}else{
				ll_sfrz_shenhe.setVisibility(View.GONE);
				scrollView.setVisibility(View.VISIBLE);
				ll_next.setVisibility(View.VISIBLE);
			}
		}else{
			if(types.equals("1")){
				ll_sfrz_shenhe.setVisibility(View.GONE);
				scrollView.setVisibility(View.VISIBLE);
				ll_next.setVisibility(View.VISIBLE);
			}else{
				if(isAuth.equals("0")){
					ll_sfrz_shenhe.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.GONE);
					ll_next.setVisibility(View.GONE);
				}else{
					ll_sfrz_shenhe.setVisibility(View.GONE);
					scrollView.setVisibility(View.VISIBLE);
					ll_next.setVisibility(View.VISIBLE);
				}
			}
		}
		return view;
	}
	@Override
	public void initData() {
		
	}

	public void setCompany(String companyStr) {
		this.companyStr = companyStr;
		tv_sfrz_company.setText(companyStr);
	}
	public void setDuty(String dutyStr) {
		this.dutyStr = dutyStr;
		tv_sfrz_duty.setText(dutyStr);
	}
	public void setEmail(String emailStr) {
		this.emailStr = emailStr;
		tv_sfrz_email.setText(emailStr);
	}
	
	@Override
	public void onClick(View v) {
		KeyBoard.hideSystemKeyBoard(getActivity(), et_sfrz_intro);//隐藏键盘
		final MyIdentityAuthActivity authActivity = (MyIdentityAuthActivity)getActivity();
		switch (v.getId()) {
		case R.id.iv_back:
			getActivity().finish();
			break;
		case R.id.rl_sfrz_company://公司名称
			// Type code "2" tells the edit fragment to send its text back through setCompany ("1"
			// is position, "3" is email); showTab(1) then switches to that fragment.
			MyIdentityAuthJumpFragment myIdentityAuthJumpFragment = (MyIdentityAuthJumpFragment)authActivity.getFragment().get(1);
			myIdentityAuthJumpFragment.setData("2", tv_sfrz_company.getText().toString().trim(),"请填写公司名称","公司");
			authActivity.showTab(1);
			break;
		case R.id.rl_sfrz_duty://职位
			MyIdentityAuthJumpFragment myIdentityAuthJumpFragment1 = (MyIdentityAuthJumpFragment)authActivity.getFragment().get(1);
			myIdentityAuthJumpFragment1.setData("1", tv_sfrz_duty.getText().toString().trim(),"请填写职位名称","职位");
			authActivity.showTab(1);
			break;
		case R.id.rl_sfrz_email://邮箱
			MyIdentityAuthJumpFragment myIdentityAuthJumpFragment2 = (MyIdentityAuthJumpFragment)authActivity.getFragment().get(1);
			myIdentityAuthJumpFragment2.setData("3", tv_sfrz_email.getText().toString().trim(),"请填写邮箱","邮箱");
			authActivity.showTab(1);
			break;
		case R.id.btn_next://提交
			final String intro = et_sfrz_intro.getText().toString().trim();
			// Checks run in order (company, then position, then picture), and only the first
			// failure is toasted.
			if(TextUtils.isEmpty(companyStr)){
				Toast.makeText(getActivity(), "请填写公司！", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(dutyStr)){
				Toast.makeText(getActivity(), "请填写职位！", Toast.LENGTH_SHORT).show();
			}else if(bitmaps.size() == 0 || bitmaps == null){
				Toast.makeText(getActivity(), "请上传认证图片！", Toast.LENGTH_SHORT).show();
			}else{
				// The upload runs on a worker thread, so the visibility changes below take effect
				// at once, before the request has been sent.
				AppCommonUtil.runOnSubThread((new Runnable() {
					@Override
					public void run() {
						if(bitmaps != null && bitmaps.size() > 0){
							// Only the newest picture is written out and uploaded; older entries
							// in bitmaps are ignored.
							SavePicInLocal(bitmaps.get(0));//只上传第一张图片
						}
						if(bitmaps.size() == 0 ||bitmaps == null){
						}else{
							BaseRequestParams params = null;
							try {
								params = new BaseRequestParams("uppaper","job_benefit.php");
								params.addBodyParameter("code", cacheManager.getCode());//code
								params.addBodyParameter("type", "9");
								params.addBodyParameter("duty", dutyStr);//职位
								params.addBodyParameter("email", emailStr);//email
								params.addBodyParameter("channel", channel);//渠道
								params.addBodyParameter("compname", companyStr);//公司名称
								params.addBodyParameter("intro", intro);//内容
								// Any exception while building or sending the request is
								// swallowed, and in that case neither the result code nor the
								// broadcast is set.
								ReleaseManager.getManager().relaseMsg(filesList, params);
								authActivity.setResult(101);
								Intent intent = new Intent();
								// The broadcast carries types "2" to receivers of this action,
								// alongside result code 101 on the activity.
								intent.setAction("com.myAuthenticationJump");
								intent.putExtra("types", "2");
								authActivity.sendBroadcast(intent);
							} catch (Exception e) {
							}
						}
					}
				}));
				// Applies the same rule as initView after submit: types "1" finishes the activity
				// with result 101, and otherwise the review panel replaces the form.
				if(TextUtils.isEmpty(types)){
					ll_sfrz_shenhe.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.GONE);
					ll_next.setVisibility(View.GONE);
				}else{
					if(types.equals("1")){
						getActivity().setResult(101);
						getActivity().finish();
					}else{
						ll_sfrz_shenhe.setVisibility(View.VISIBLE);
						scrollView.setVisibility(View.GONE);
						ll_next.setVisibility(View.GONE);
					}
				}
			}
			break;
		case R.id.iv_pic:
			showWindow();
			break;
		}
	}
	public void showWindow() {
		// headitemsOnClick gets the three labels' clicks: btn_one opens the album, btn_two the
		// camera, and any other button only dismisses the popup.
		menuWindow = new SelectPicPopupWindow(getActivity(), headitemsOnClick,"从相册选择","拍照","取消",null);
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	private OnClickListener headitemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_one:// 本地相册获取
				getImageFromAlbum();
				break;
			case R.id.btn_two://照相获取
				getImageFromCamera();
				break;
			default:
				break;
			}
		}
	};
	/**
     * 从相册选择图片
     */
	protected void getImageFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
	}

	/**
     * 拍照
     */
	protected void getImageFromCamera() {
		// The camera writes to a fixed photo.png at the external storage root, so each capture
		// overwrites the last; mFilePath keeps that path for onActivityResult.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			mFilePath = Environment.getExternalStorageDirectory().getPath();
			mFilePath = mFilePath + "/" + "photo" + ".png";
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			Uri uri = Uri.fromFile(new File(mFilePath));
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);
		} else {
			Toast.makeText(getActivity(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Writes the bitmap as a quality-100 JPEG under a name from RadomUtil in the external storage
	 * root and appends the file to filesList only if writing succeeded.
	 */
	private void SavePicInLocal(Bitmap bmp) {
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		ByteArrayOutputStream baos = null;
		try {
			String name = RadomUtil.getPicName("temp.jpg");
			File file = new File(Environment.getExternalStorageDirectory(),name);
			try {
				fos = new FileOutputStream(file);
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			    fos.flush();
			    fos.close();
			    filesList.addLast(file);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(baos != null){
				try {
					baos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(bos != null){
				try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(fos != null){
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
    }
	/**
	 * 获取位图占用的字节数
	 * @param bitmap
	 * @return bitmap size
	 */
	@SuppressLint("NewApi")
	public int getBitmapSize(Bitmap bitmap){
	    // From API 12 getByteCount is used; earlier versions use row bytes times height, e.g.
	    // 1000x1000 ARGB_8888 gives 4000 * 1000 = 4,000,000 bytes.
	    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) return bitmap.getByteCount();
	    // Pre 12
	    return (bitmap.getRowBytes() * bitmap.getHeight());
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_PICK_IMAGE) {
			// A cancelled album pick returns null data; the method returns after the toast without
			// calling super.
			if (data == null) {
				ToastUtil.showToast(getActivity(), "取消操作");
				return;
			}
			if (data != null) {
				final Uri uri = data.getData();
				try {
					AppCommonUtil.runOnSubThread(new Runnable() {
						@Override
						public void run() {
							try {
								Bitmap bitmap =BitmapCompressUtil.getBitmapFromUri(getActivity(), uri);
								int size = getBitmapSize(bitmap);
								// With integer division this holds from 7,680,000 bytes: a
								// 2000x1000 ARGB_8888 image (8,000,000 bytes) gives 7812/50 = 156
								// and is compressed, while a 1000x1000 one gives 3906/50 = 78 and
								// is kept as is.
								if(size/1024/50 >= 150){
									final Bitmap temp = BitmapCompressUtil.comp(bitmap);
									saveBitmap(temp);
								}else{
									saveBitmap(bitmap);
								}
							} catch (Exception e) {
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {// 相机
			if (resultCode == Activity.RESULT_CANCELED) {
				Log.i("ccc","执行相机取消操作");
				ToastUtil.showToast(getActivity(), "取消操作");
				return;
			} else if (resultCode == Activity.RESULT_OK) {
				AppCommonUtil.runOnSubThread(new Runnable() {
					@Override
					public void run() {
						FileInputStream is = null;
						try {
							is = new FileInputStream(mFilePath);
							Bitmap bitmap = BitmapFactory.decodeStream(is);
							// Unlike album pictures, camera photos are always passed through comp,
							// whatever their size.
							Bitmap temp = BitmapCompressUtil.comp(bitmap);
							//如果转向翻转过来的话-进行图片转向操作
							try {
								ExifInterface exif = new ExifInterface(mFilePath);
								 int orientation = exif.getAttributeInt(
										ExifInterface.TAG_ORIENTATION, -1);
								// ORIENTATION_ROTATE_90 is corrected by rotating 90 degrees. If the
								// tag is missing it reads -1 and the image is left as is. Any EXIF
								// error keeps the unrotated image.
								if(orientation == ExifInterface.ORIENTATION_ROTATE_90){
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

		} else if (resultCode == Activity.RESULT_CANCELED) {
			Toast.makeText(getActivity(), "取消", Toast.LENGTH_LONG).show();
			return;
		}
		// Reached after a successful album pick, a camera result that is neither cancelled nor OK,
		// a camera OK, and any other request that was not cancelled.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 在主线程中加入位图并显示
	 * 
	 */
	public void saveBitmap(final Bitmap bitmap) {
		try {
			AppCommonUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					bitmaps.addFirst(bitmap);
					iv_pic.setImageBitmap(bitmap);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
