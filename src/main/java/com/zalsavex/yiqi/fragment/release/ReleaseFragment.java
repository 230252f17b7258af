/*
 * Builds the screen for composing a post: a text box, a picture grid, and location, visibility and
 * album options. The post is sent through ReleaseManager, and then the activity closes. The
 * bitmaps list feeds GridAdapter and always ends with a placeholder tile that opens the
 * album/camera menu. Pictures from either source are decoded, shrunk and rotated on worker
 * threads, then inserted before that tile by saveBitmap on the UI thread. Sending writes each real
 * picture to a file in filesList and builds the request from fields set by setLocation,
 * setWhoCanSee, setWhoCanComment and the album popup. It then broadcasts the new content and
 * finishes. Album lists and album creation are requested through HttpManager; the two
 * onEventMainThread overloads handle their parsed results.
 */
package com.zalsavex.yiqi.fragment.release;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.example.hakulamatata.utils.BitmapCompressUtil;
import com.zalsavex.yiqi.AMapPoiSearchActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReleaseActivity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.bean.PictureBean;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.HttpManager;
import com.zalsavex.yiqi.manager.ReleaseManager;
import com.zalsavex.yiqi.protocol.BaseProtocol;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.util.FileSizeUtils;
import com.zalsavex.yiqi.util.GridViewUtils;
import com.zalsavex.yiqi.util.GsonUtil;
import com.zalsavex.yiqi.util.KeyBoard;
import com.zalsavex.yiqi.util.RadomUtil;
import com.zalsavex.yiqi.util.ToastUtil;
import com.zalsavex.yiqi.view.SelectPicPopupWindow;
import com.zalsavex.yiqi.view.dialog.CustomDialog;
import com.zalsavex.yiqi.view.dialog.PicPopupWindow;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseFragment extends BaseFragment implements
		OnClickListener, OnCheckedChangeListener{

	private static final int REQUEST_CODE_PICK_IMAGE = 520; // 图片选择请求码
	/**
	 * Request code for the camera intent; onActivityResult recognises the camera result by it and
	 * then reads the photo back from mFilePath.
	 */
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 521; // 相机拍照请求码
	/**
	 * isTxt and isCamera come from the arguments; when isTxt is false, initData opens the camera
	 * or the album at once, chosen by isCamera.
	 */
	private boolean isTxt;
	private boolean isCamera;
	/**
	 * Channel string from the arguments. It picks the title and visible rows in initView and is
	 * sent as the channel parameter; for 7782 and 7784 it also picks the isload extra of the
	 * success broadcast.
	 */
	private String channel;
	private GridView gv_release;
	
	@ViewInject(R.id.cb_synchronous)CheckBox cbSynchronous;
	
	@ViewInject(R.id.tv_snd_msg)TextView tvSndMsg;
	@ViewInject(R.id.et_txt_msg)EditText etTxtMsg;
	@ViewInject(R.id.mgv_pic_msg)GridView myGridView;
	@ViewInject(R.id.iv_back)ImageView iv_back;
	@ViewInject(R.id.rl_location) LinearLayout rlLocation;
	@ViewInject(R.id.rl_who_can_see) LinearLayout rlWhoCanSee;
	@ViewInject(R.id.tv_location)TextView tvLocation;
	@ViewInject(R.id.tv_who_can_see)TextView tvWhoCanSee;
	@ViewInject(R.id.ll_remind_comment)LinearLayout llRemindComment;
	@ViewInject(R.id.remind_comment)TextView tvRemindComment;
	@ViewInject(R.id.textView6)TextView tView6;
	
	@ViewInject(R.id.ll_found_stamp)LinearLayout llFoundStamp;
	@ViewInject(R.id.ll_content)LinearLayout llContent;
	@ViewInject(R.id.textView3)TextView tvCreatePic;
	@ViewInject(R.id.textView2)TextView tvChoosePic;
	private SelectPicPopupWindow menuWindow; 
	
	private ImagePicker imagePicker;
	
	private GridAdapter myAdapter;
	
	private Bitmap bitmap_bg;
	/**
	 * Files written by SavePicInLocal during sending, in grid order; this is the list handed to
	 * ReleaseManager with the request.
	 */
	LinkedList<File> filesList = new LinkedList<File>();
	
	HttpUtils utils = new HttpUtils();
	String uploadUrl = "http://www.app-server.example/upfile.php";
	ArrayList<String> fileNameList = new ArrayList<String>();
	/**
	 * Grid model: real pictures first, then bitmap_bg as the final add tile. Every reader relies
	 * on this, so index size-1 is never a picture and the picture count is size-1.
	 */
	LinkedList<Bitmap> bitmaps = new LinkedList<Bitmap>();

	private String msg;
	/**
	 * Kept in step with whoCanSee by setWhoCanSee; the value 3 makes sending add the codes
	 * argument.
	 */
	private String isOpen = "1";//1公开,2私有,3其他
	@ViewInject(R.id.ll_xiaoheiwu)LinearLayout llxiaoheiwu;//小黑屋布局
	
	/**
	 * Album id picked in the album popup. While it is empty, sending is blocked if the sync box is
	 * checked, and no type parameter is sent.
	 */
	private String type = "";//相册id
	//花名
	@ViewInject(R.id.rl_huaming)private RelativeLayout rl_huaming;
	@ViewInject(R.id.tv_huaming)private TextView tv_huaming;
	@ViewInject(R.id.tv_huaming_show)private TextView tv_huaming_show;
	@ViewInject(R.id.ll_huaming_show)private LinearLayout ll_huaming_show;
	
	@Override
	public android.view.View initView() {
		// The view must be inflated and injected before anything touches the annotated fields,
		// which stay null until ViewUtils.inject runs.
		view = View.inflate(getActivity(), R.layout.activity_release, null);
		ViewUtils.inject(this, view);
		
		// Each known channel sets its own title, and 7787 and 7784 also hide rows. An unknown
		// channel keeps the layout defaults. A missing channel makes equals throw inside the try,
		// which likewise leaves the defaults.
		channel = getArguments().getString("channel");
		try{
			if(channel.equals("7782")){
				tView6.setText("晒足迹");
			}else if(channel.equals("7781")){
				tView6.setText("话题讨论");
			}else if(channel.equals("7787")){
				tView6.setText("小黑屋");
				etTxtMsg.setHint("阐述点什么....");
				rlLocation.setVisibility(View.GONE);
				rlWhoCanSee.setVisibility(View.GONE);
				llRemindComment.setVisibility(View.GONE);
				llFoundStamp.setVisibility(View.GONE);
				llxiaoheiwu.setVisibility(View.VISIBLE);
			}else if(channel.equals("8888")){
				tView6.setText("发布照片");
			}else if(channel.equals("7784")){
				tView6.setText("聊八卦");
				tv_huaming.setText("花名："+CacheManager.instance().getUserBean().getNickname());
				rl_huaming.setVisibility(View.VISIBLE);
				llFoundStamp.setVisibility(View.GONE);
				rlWhoCanSee.setVisibility(View.GONE);
				rlLocation.setVisibility(View.GONE);
			}
		}catch(Exception e){}
		
		myAdapter = new GridAdapter();
		myGridView.setAdapter(myAdapter);
		llContent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KeyBoard.hideSystemKeyBoard(getActivity(), etTxtMsg);
			}
		});
		// The placeholder is added here as the only element, so a fresh grid shows just the add
		// tile.
		bitmap_bg = BitmapFactory.decodeResource(getResources(),
				R.drawable.img_release_send_pic_default);
		bitmaps.add(bitmap_bg);
		myGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				KeyBoard.hideSystemKeyBoard(getActivity(), etTxtMsg);
				// The last tile is the placeholder and opens the picture menu, but only when the
				// host is ReleaseActivity. Any other tile asks whether to delete that picture.
				if (bitmaps.size() - 1 == position) {
					Activity instance = getActivity();
					if(instance instanceof ReleaseActivity){
						showWindow();
					}
				} else {
					final TwoBtnDialog ad = new TwoBtnDialog(getActivity());
					ad.setTitle("提示");
					ad.setMessage("是否删除此张图片？");
					// The button labelled 取消 only closes the dialog; the one labelled 确定 below
					// does the removal.
					ad.setPositiveButton("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
							ad.dismiss();
						}
					});
					ad.setImagevisibility();

					ad.setNegativeButton("确定", new OnClickListener() {
						@Override
						public void onClick(View v) {
							ad.dismiss();
							// Here position is below size-1, so only a real picture is removed and
							// the placeholder stays last. The grid height is recomputed before the
							// adapter refreshes.
							bitmaps.remove(position);
							GridViewUtils.setListViewHeightBasedOnChildren(myGridView);
							myAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		});
		tvCreatePic.setOnClickListener(this);
		tvSndMsg.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		rlLocation.setOnClickListener(this);
		rlWhoCanSee.setOnClickListener(this);
		tvChoosePic.setOnClickListener(this);
		cbSynchronous.setOnCheckedChangeListener(this);
		tvRemindComment.setOnClickListener(this);
		
		// Sets the ImagePicker defaults; getImageFromAlbum later lowers the select limit to the
		// free slots.
		getImagePicker();
		
		// The checked-change listener is already set. So if the box starts unchecked, this call
		// fires onCheckedChanged and requests the album list straight away.
		cbSynchronous.setChecked(true);
		tv_huaming_show.setOnClickListener(this);
		return view;
	}

	/**
	 * Lets the host open the picture menu. It does nothing unless the host is ReleaseActivity, and
	 * errors from showing the popup are only printed.
	 */
	public void addPic(Activity instance) {
		if(instance instanceof ReleaseActivity){
			try {
				showWindow();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void initData() {
		// For a picture post, opens the camera or the album immediately. It then writes isTxt=true
		// back into the same arguments, so a later initData with those arguments does not launch
		// the picker again.
		isTxt = getArguments().getBoolean("isTxt");
		isCamera = getArguments().getBoolean("isCamera");
		if (!isTxt) {
			if (isCamera) {
				getImageFromCamera();
			} else {
				getImageFromAlbum();
			}
			isTxt = true;
			Bundle arguments = getArguments();
			arguments.putBoolean("isTxt", isTxt);
		}
	}
	
	public void getImagePicker() {

		// Multi-select with at most nine pictures, no cropping, and no camera button inside the
		// picker.
		imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());    //设置图片加载器
		imagePicker.setSelectLimit(9);              //选中数量限制
		imagePicker.setMultiMode(true);                      //是否是多选
		imagePicker.setCrop(false);                      //是否裁剪
		imagePicker.setFocusWidth(1000);                    //裁剪时的宽度
		imagePicker.setFocusHeight(1000);                   //裁剪时的高度
		imagePicker.setStyle(CropImageView.Style.RECTANGLE); //裁剪框的形状
		imagePicker.setShowCamera(false);                     //显示拍照按钮

	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		// Sending is refused when the text is blank and bitmaps holds only the placeholder (size
		// 1). It is also refused when album sync is on but no album id was picked. Otherwise the
		// button is disabled so a second tap cannot send twice, and the work moves to a worker
		// thread.
		if (v.getId() == R.id.tv_snd_msg) {
			if (TextUtils.isEmpty(etTxtMsg.getEditableText().toString().trim()) && bitmaps!=null && bitmaps.size()==1) {
				ToastUtil.showToast(getActivity(), "不能发布空信息!");
			} else if(cbSynchronous.isChecked() && TextUtils.isEmpty(type)){
				ToastUtil.showToast(getActivity(), "亲,还没有选择相册!");
			}else{
				ToastUtil.showToast(getActivity(), "正在发布...");
				tvSndMsg.setEnabled(false);
				// The activity is captured here because the runnable later calls sendBroadcast,
				// setResult and finish on it.
				final Activity activity = getActivity();
				AppCommonUtil.runOnSubThread(new Runnable() {
					@Override
					public void run() {
						if(bitmaps!=null){
							// Stops at size-1 to skip the placeholder, so each real picture
							// becomes a file appended to filesList in grid order. With three
							// pictures, size is 4 and indices 0 to 2 are saved.
							for (int i = 0; i < bitmaps.size() - 1; i++) {
								SavePicInLocal(bitmaps.get(i));
							}
						}

						msg = etTxtMsg.getEditableText().toString().trim();

						BaseRequestParams baseRequestParams = new BaseRequestParams("publics","infos.php");
						baseRequestParams.addBodyParameter("code",cacheManager.getCode());
						baseRequestParams.addBodyParameter("qycode",cacheManager.getUserBean().getQycode());
						baseRequestParams.addBodyParameter("content",TextUtils.isEmpty(msg)?"":msg);//信息内容
						baseRequestParams.addBodyParameter("isopen",isOpen);
						// type is sent only when syncing is on and an album was picked, the same
						// pair the click guard checks.
						if(cbSynchronous.isChecked() && (!TextUtils.isEmpty(type))){//同步到相册
							baseRequestParams.addBodyParameter("type",type);
						}
						baseRequestParams.addBodyParameter("channel",channel);
						// locaion stays null until setLocation or the location broadcast sets it.
						baseRequestParams.setParams("position", locaion);
						// Visibility 3, which setWhoCanSee gives any label other than 公开 or 私有,
						// also sends the codes string from the fragment arguments.
						if(isOpen.equals("3")){
							String codes = getArguments().getString("codes");
							baseRequestParams.setParams("codes", codes);
						}

						// reviewids is added only when setWhoCanComment stored a non-empty string.
						if(!whoCanComment.equals("")){
							baseRequestParams.addBodyParameter("reviewids", whoCanComment);
						}
						// The broadcast goes out before relaseMsg is called and carries the
						// trimmed text; only channels 7782 and 7784 add an isload extra.
						Intent intent = new Intent();
						intent.setAction("com.releasSuccess1");
						if(channel.equals("7782")){//晒足迹 
							intent.putExtra("isload", "load1");
						}else if(channel.equals("7784")){//聊八卦
							intent.putExtra("isload", "load2");
						}
						intent.putExtra("content", TextUtils.isEmpty(msg)?"":msg);
						activity.sendBroadcast(intent);

						// Passes the saved files and the parameters to ReleaseManager, then sets
						// result 101 and closes the activity.
						ReleaseManager.getManager().relaseMsg(filesList,baseRequestParams);
						try {
							activity.setResult(101);
						} catch (Exception e) {
						}
						activity.finish();

					}
				});

			}
		} else if (v.getId() == R.id.iv_back) {
			getActivity().finish();
		} else if (v.getId() == R.id.rl_location) {
			getLocation();
		} else if (v.getId() == R.id.rl_who_can_see) {
			// 暂不处理
		}else if(v.getId() == R.id.textView3){
			createPics();
		}else if(v.getId() == R.id.textView2){
			choosePics();
		}else if(v.getId() == R.id.remind_comment){
			// 暂不处理
		}else if(v.getId()==R.id.tv_huaming_show){
			// Each tap flips ll_huaming_show between shown and gone.
			if(ll_huaming_show.getVisibility()==View.VISIBLE){
				ll_huaming_show.setVisibility(View.GONE);
			}else{
				ll_huaming_show.setVisibility(View.VISIBLE);
			}
		}
	}

	private void getRemindComment() {
		// Switches the host ReleaseActivity to tab 4; any other host is ignored.
		Activity instance = getActivity();
		if(instance instanceof ReleaseActivity){
			((ReleaseActivity)instance).showTab(4);
		}
	}

	private void choosePics() {
		initPics();
	}

	private void getLocation() {
		// Opens the POI search with types 2. The chosen place returns as a com.amappoisearch
		// broadcast, which MyReceiver accepts only for types 2.
		Intent intent = new Intent(getActivity(),AMapPoiSearchActivity.class);
		intent.putExtra("title", "所在位置");
		intent.putExtra("types", "2");
		startActivity(intent);
	}

	private void getWhoCanSee() {
		Activity instance = getActivity();
		if(instance instanceof ReleaseActivity){
			((ReleaseActivity)instance).showTab(2);
		}
	}

	/**
	 * Can be called from worker threads, because the list change runs on the UI thread alongside
	 * the adapter. Removing the last element drops the placeholder; the new picture and then the
	 * placeholder are appended, so the add tile stays last. For example, [p1, bg] becomes [p1, p2,
	 * bg].
	 */
	public void saveBitmap(final Bitmap bitmap) {
		try {
			AppCommonUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						bitmaps.removeLast();
					} catch (Exception e1) {
					}
					bitmaps.add(bitmap);
					bitmaps.add(bitmap_bg);
					try {
						GridViewUtils.setListViewHeightBasedOnChildren(myGridView);
					} catch (Exception e) {
					}
					myAdapter.notifyDataSetChanged();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the folder when absent; mkdir makes only the last path level, so the parent must
	 * already exist.
	 */
	public static void isExist(String path) {
		File cameraFolder = new File(path);
		if (!cameraFolder.exists()) {
			cameraFolder.mkdir();
		}
	}

	/**
	 * 将图片存放于本地SD卡中
	 * **/
	private void SavePicInLocal(Bitmap bitmap) {
		// Writes the bitmap as a JPEG at quality 100 into the zhuji folder on external storage,
		// named by RadomUtil.getPicName, and appends the file to filesList. If any step throws,
		// the exception is printed and no file is appended, so that picture is left out of the
		// request.
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		ByteArrayOutputStream baos = null;
		try {

			isExist(Environment.getExternalStorageDirectory().getPath() + "/zhuji");
			String fileName = RadomUtil.getPicName("temp.png");
			File file = new File(Environment.getExternalStorageDirectory().getPath() + "/zhuji", fileName);
			FileOutputStream out = null;
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			filesList.addLast(file);//把文件加到队列里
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

	@Override
	public void onResume() {
		// Refreshes the location and visibility labels on every resume. Values set through
		// setLocation or setWhoCanSee while another screen was in front therefore show on return.
		initOtherData();
		super.onResume();
	}
	
	
	public void initOtherData() {
		if(!TextUtils.isEmpty(locaion)){
			tvLocation.setText(locaion);
		}
		if(!TextUtils.isEmpty(isOpen)){
			tvWhoCanSee.setText(whoCanSee);
		}
	}

	/**
	 * Shows bitmaps one per cell. The last cell is the placeholder and is drawn centred rather
	 * than cropped, so the add icon keeps its size.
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
			// Recycled cells are reused, so the scale type is set on every bind; a recycled cell
			// may have held the placeholder before, or a picture.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.holder_release_pic, null);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_pic);
			Bitmap bitmap = bitmaps.get(position);
			if (bitmaps.size() - 1 == position) {
				imageView.setScaleType(ScaleType.CENTER);
			} else {
				imageView.setScaleType(ScaleType.CENTER_CROP);
			}
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
			return convertView;
		}
	}

	/**
	 * True only when external storage is mounted for reading and writing.
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Handles the picture menu: the menu closes first, then btn_one opens the album and btn_two
	 * the camera.
	 */
	private OnClickListener headitemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_one:
				// 从相册选择
                getImageFromAlbum();
				break;
			case R.id.btn_two:
				// 照相
				getImageFromCamera();
				break;
			default:
				break;
			}
		}
	};

	/** 我的地址 */
	private String locaion;
	// 谁可以看 isOpen 1公开,2私有,3其他
	private String whoCanSee = "公开";
	// 谁可以评论/提醒谁看 
	private String whoCanComment = "";

	/**
	 * A new menu is built on each call and shown at the bottom centre over llContent;
	 * headitemsOnClick handles its buttons.
	 */
	public void showWindow() {
		menuWindow = new SelectPicPopupWindow(getActivity(),
				headitemsOnClick, "从相册选择", "拍照", "取消",null);
		menuWindow.showAtLocation(llContent, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	/** 我的地址 */
	public void setLocation(String location) {
		// Stores the location only. The label updates in initOtherData on the next resume, and the
		// value is sent as position.
		this.locaion = location;
	}


	/**
	 * Maps the label to isOpen: 公开 gives 1, 私有 gives 2, and any other text gives 3, which makes
	 * sending include the codes argument. A null label throws.
	 */
	public void setWhoCanSee(String whoCanSee) {
		this.whoCanSee = whoCanSee;
		if (whoCanSee.equals("公开")){
			isOpen = "1";
		}else if (whoCanSee.equals("私有")){
			isOpen = "2";
		}else{
			isOpen = "3";
		}
	}
	
	/**
	 * Stores the reviewids value and shows list in the gv_release grid through a new MyAdapter. It
	 * reads from view, so it must be called after initView has inflated it.
	 */
	public void setWhoCanComment(String whoCanComment, ArrayList<String> list){
		this.whoCanComment = whoCanComment;
		
		gv_release = (GridView)view.findViewById(R.id.gv_release);
		MyAdapter adapter = new MyAdapter(getActivity(),list);
		gv_release.setAdapter(adapter);
	}
	
	/**
	 * 我的相册
	 * */
	public void initPics() {
		// Requests the user's albums under key MY_PIC. paserJson reads the errmsg array into
		// PictureBean objects. If that array is missing or the JSON is malformed, it returns an
		// empty list, which onEventMainThread treats as having no album.
		BaseRequestParams baseRequestParams = new BaseRequestParams("mypics",	"user.php");
		baseRequestParams.addBodyParameter("code",CacheManager.instance().getUserBean().getCode());
		BaseProtocol<ArrayList<PictureBean>> baseProtocol = new BaseProtocol<ArrayList<PictureBean>>() {
			@Override
			public ArrayList<PictureBean> paserJson(String json) {
				ArrayList<PictureBean> list = null;
				try {
					JSONObject jsonObject = new JSONObject(json);
					JSONArray jsonArray = jsonObject.getJSONArray("errmsg");
					list = GsonUtil.jsonArrayToList(jsonArray,PictureBean.class);
				} catch (JSONException e) {
					list = new ArrayList<PictureBean>();
					e.printStackTrace();
				}
				return list;
			}

			@Override
			public String getKey() {
				return "MY_PIC";
			}
		};
		HttpManager.getInstance().requestData(baseRequestParams, baseProtocol);
	}
	
	/**
	 * An empty list turns syncing off with a toast, because sending needs an album while sync is
	 * on. Otherwise the first album becomes the default type, and a drop-down under tvChoosePic
	 * lets the user pick another.
	 */
	public void onEventMainThread(ArrayList<PictureBean> arrayList){
		if(arrayList.size()==0){
			ToastUtil.showToast(getActivity(), "您还没有相册!");
			if(cbSynchronous.isChecked()){
				cbSynchronous.setChecked(false);
			}
		}else{
			type = arrayList.get(0).ids;
			tvChoosePic.setText(arrayList.get(0).name);
			
			final PicPopupWindow picPopupWindow = new PicPopupWindow(getActivity());
			// The popup's name width follows the label's measured width, which is 0 if the label
			// has not been measured yet.
			int width = tvChoosePic.getMeasuredWidth();
			picPopupWindow.setNameWidth(width);
			picPopupWindow.initData(getActivity(),arrayList);//把相册数据给popupwindow
			Drawable drawable = AppCommonUtil.getDrawable(R.drawable.shape_popup_window);
			picPopupWindow.setBackgroundDrawable(drawable);
			picPopupWindow.setOutsideTouchable(true);
			picPopupWindow.setFocusable(true);
			ListView listView = picPopupWindow.getListView();
			if(listView != null){
				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
						// Reads from the popup's own data, so the clicked index matches the list
						// shown.
						ArrayList<PictureBean> data = picPopupWindow.getData();
						
						tvChoosePic.setText(data.get(position).name);
						type = data.get(position).ids;
						picPopupWindow.dismiss();
					}
				});
			}

			picPopupWindow.showAsDropDown(tvChoosePic,0,30);
		}
	}
	protected void getImageFromAlbum() {

		// Limits the picker to the free slots. bitmaps includes the placeholder, so with 3
		// pictures size is 4 and the limit is 9-4+1 = 6; a negative result is clamped to 0. The
		// result arrives under request code 100.
		int size = 9-bitmaps.size()+1;
		if(size<0){
			size = 0;
		}
		imagePicker.setSelectLimit(size);

		Intent intent = new Intent(getActivity(), ImageGridActivity.class);
		startActivityForResult(intent, 100);


	}
	String mFilePath = "";
	String path = "";

	/**
	 * The camera writes its photo to photo.png at the storage root through EXTRA_OUTPUT. mFilePath
	 * keeps that path so onActivityResult can read it back. Without mounted storage, only a toast
	 * is shown.
	 */
	protected void getImageFromCamera() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			mFilePath = Environment.getExternalStorageDirectory().getPath()+ "/photo.png";
			Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri file = Uri.fromFile(new File(mFilePath));
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,file);
			startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);
		} else {
			Toast.makeText(getActivity(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Pixel memory of the bitmap. getByteCount exists from API 12; before that, row bytes times
	 * height gives the same figure.
	 */
	public int getBitmapSize(Bitmap bitmap) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) { // API
			// 12（3.1）
			return bitmap.getByteCount();
		}
		// Pre HC-MR1
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
	/**
	 * 选择图片后，获取图片的路径
	 *
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Album results are recognised by the picker's result code together with request 100, and
		// camera results by their request code. Any other cancellation only shows a toast and
		// returns without calling super.
		if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {//添加图片返回
			if (data != null && requestCode == 100) {
				ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
				for (int j = 0; j < images.size(); j++) {
					final String path = images.get(j).path;
					try {
						// Each picked image is handed to runOnSubThread in its own runnable, which
						// decodes it and passes the result to saveBitmap.
						AppCommonUtil.runOnSubThread(new Runnable() {
							private Bitmap bitmap;
							FileInputStream fis;

							@Override
							public void run() {
								try {
									fis = new FileInputStream(path);
								} catch (FileNotFoundException e1) {
									e1.printStackTrace();
								}
								// A file whose FileSizeUtils value for unit 3 is at least 0.8 is
								// decoded at half width and height: inSampleSize 2 turns 4000x3000
								// into 2000x1500, a quarter of the pixels.
								Double size = FileSizeUtils.getFileOrFilesSize(path, 3);
								Log.i("rrr", "size-->"+size);
								if (size >= 0.8) {
									BitmapFactory.Options options2 = new BitmapFactory.Options();
									options2.inSampleSize = 2;
									bitmap = BitmapFactory.decodeFile(path, options2);
								} else {
									BitmapFactory.Options options = new BitmapFactory.Options();
									bitmap = BitmapFactory.decodeFile(path, options);
								}
								// A file that cannot be decoded is skipped, and nothing is added
								// to the grid.
								if (bitmap == null) {
									return;
								}
								int imageByte = getBitmapSize(bitmap);
								// A bitmap with 150 KB or more of pixel memory goes through
								// BitmapCompressUtil.comp. For example, 2000x1500 at 4 bytes per
								// pixel is 12,000,000 bytes, about 11,718 KB, so it is compressed.
								// 100x100 is about 39 KB and is kept as decoded.
								if ((imageByte / 1024) >= 150) {
									Bitmap comp = BitmapCompressUtil.comp(bitmap);
									try {
										// Only the EXIF ROTATE_90 orientation is turned by 90
										// degrees. Other orientations and a missing tag (-1) leave
										// the bitmap as decoded, and errors reading EXIF are only
										// printed.
										ExifInterface e = new ExifInterface(path);
										int orientation = e.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
										if(orientation == ExifInterface.ORIENTATION_ROTATE_90){
											comp = BitmapCompressUtil.adjustPhotoRotation(comp,90);
										}
									}catch(Exception ex) {
										ex.printStackTrace();
									}
									saveBitmap(comp);
								} else {

									try {
										ExifInterface e = new ExifInterface(path);
										int orientation = e.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
										if(orientation == ExifInterface.ORIENTATION_ROTATE_90){
											bitmap = BitmapCompressUtil.adjustPhotoRotation(bitmap,90);
										}
									}catch(Exception ex) {
										ex.printStackTrace();
									}

									saveBitmap(bitmap);
								}
								try {
									if (bitmap != null) {
										if (!bitmap.isRecycled()) {
											bitmap = null;
										}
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
				Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
			}
		}else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {//照相返回
			if (resultCode == Activity.RESULT_CANCELED) {
				Log.i("ccc", "执行相机取消操作");
				ToastUtil.showToast(getActivity(), "取消操作");
				return;
			} else if (resultCode == Activity.RESULT_OK) {//-1表示拍照成功
				AppCommonUtil.runOnSubThread(new Runnable() {
					@Override
					public void run() {
						FileInputStream fs = null;
						try {
							fs = new FileInputStream(mFilePath);
							Bitmap bitmap = BitmapFactory.decodeStream(fs);
							Bitmap comp = BitmapCompressUtil.comp(bitmap);

							try {
								ExifInterface e = new ExifInterface(mFilePath);
								int orientation = e.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
								if(orientation == ExifInterface.ORIENTATION_ROTATE_90){
									comp = BitmapCompressUtil.adjustPhotoRotation(comp,90);
								}
							}catch(Exception e){
								e.printStackTrace();
							}

							if (comp != null) {
								saveBitmap(comp);
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}finally{
							try {
								if (fs != null) {
									fs.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		}else if (resultCode == Activity.RESULT_CANCELED) {
			Toast.makeText(getActivity(), "取消", Toast.LENGTH_LONG).show();
			return;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 新建相册
	 * */
	public void createPics() {
		// Asks for an album name in a dialog with an edit field. Confirming with an empty name
		// leaves the dialog open; a non-empty name sends the create request and closes the dialog.
		final CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessage("请为此相册输入名称");
		builder.setTitle("新建图集");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				String pictureName = builder.editText.getText().toString();
				if(pictureName != null && !"".equals(pictureName)){
					creatPicture(pictureName);
					dialog.dismiss();
				}
			}
		});
		builder.setOffImg(new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create(CustomDialog.one_btn_edt).show();
	}
	public void creatPicture(String pName) {
		// Sends the new name under key ADD_PIC. A body that is not JSON parses to an empty object,
		// which onEventMainThread reports as a server error because it has no errcode.
		BaseRequestParams baseRequestParams = new BaseRequestParams("addpics","user.php");
		baseRequestParams.addBodyParameter("code",cacheManager.getCode());
		baseRequestParams.addBodyParameter("name",pName);
		BaseProtocol<JSONObject> baseProtocol = new BaseProtocol<JSONObject>() {
			@Override
			public JSONObject paserJson(String json) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(json);
				} catch (Exception e) {
					jsonObject = new JSONObject();
					e.printStackTrace();
				}
				return jsonObject;
			}

			@Override
			public String getKey() {
				return "ADD_PIC";
			}
		};
		HttpManager.getInstance().requestData(baseRequestParams, baseProtocol);
	}
	/**
	 * errcode 0 means success. Any other code, or a missing errcode that makes getInt throw, falls
	 * through to the server-error toast.
	 */
	public void onEventMainThread(JSONObject jObject){
		try {
			if(jObject.getInt("errcode")==0){
				ToastUtil.showToast(getActivity(), "相册创建成功!");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ToastUtil.showToast(getActivity(), "服务器异常");
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only checking the box triggers an album fetch; unchecking it just stops type from being
		// sent.
		if(buttonView.getId() == R.id.cb_synchronous){
			if(cbSynchronous.isChecked()){
				choosePics();
			}
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		// MyReceiver is registered for the location broadcast here, before the superclass builds
		// the view.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_AMAPPOISEARCH);
		MyReceiver myReceiver = new MyReceiver();
		registerViewReceiver(myReceiver, intentFilter);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	private static final String ACTION_AMAPPOISEARCH = "com.amappoisearch";
	/**
	 * Accepts the POI search result; only types 2 updates locaion and its label. A broadcast
	 * without a types extra makes equals throw.
	 */
	class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(ACTION_AMAPPOISEARCH.equals(action)){
				String types = intent.getStringExtra("types");
				if(types.equals("2")){
					locaion  = intent.getStringExtra("title");
					tvLocation.setText(locaion);
				}
			}
		}
	}
	
	/**
	 * Shows the list given to setWhoCanComment. Each string is a server-relative image path,
	 * loaded with Universal Image Loader into a ViewHolder-cached ImageView.
	 */
	class MyAdapter extends BaseAdapter{

		private Context mContext;
		private LayoutInflater mInflater;
		private List<String> mDatas;
		BitmapUtils utils;
		public MyAdapter(Context context,ArrayList<String> list){
			mContext = context;
			mInflater = LayoutInflater.from(context);
			mDatas = list;
			utils = new BitmapUtils(context);
		}
		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.i("123", mDatas.get(0).toString()+"");
			initImageLoader(getActivity());
			// Options skip the memory cache and use the disk cache. They respect EXIF orientation,
			// decode as ALPHA_8 and round corners with radius 180.
			options = new DisplayImageOptions.Builder()
					.cacheInMemory(false)
					.cacheOnDisc(true)
					.considerExifParams(true)
					.displayer(new FadeInBitmapDisplayer(500))// 淡入
					.bitmapConfig(Bitmap.Config.ALPHA_8)
					.displayer(new RoundedBitmapDisplayer(180))
					.build();
			imageLoader = ImageLoader.getInstance();
			bitmapUtil = new BitmapUtils(getActivity());
			ViewHolder viewHolder;
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_release_gridview, parent,false);
				viewHolder.mImg = (ImageView) convertView.findViewById(R.id.iv_release_icon);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			String icon = mDatas.get(position);
			// The stored string is appended to the server base address, so each entry must be a
			// relative path.
			imageLoader.displayImage("http://www.app-server.example/" + icon,viewHolder.mImg, options);
			return convertView;
		}
		private class ViewHolder{
			ImageView mImg;
		}

		private DisplayImageOptions options;
		private ImageLoader imageLoader;
		private BitmapUtils bitmapUtil;
		/**
		 * Loader settings: at most 480x800 in memory, three threads below normal priority, and a 4
		 * MB frequency-limited memory cache. The disk cache holds 50 MB or 100 files with
		 * hash-code names. The newest task runs first, with a 5 s connect and 30 s read timeout.
		 */
		private void initImageLoader(Context context) {
			File cacheDir = context.getExternalCacheDir();

			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					getActivity()).memoryCacheExtraOptions(480, 800)
					.threadPoolSize(3)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
					.memoryCacheSize(4 * 1024 * 1024)

					.discCacheSize(50 * 1024 * 1024).discCacheFileNameGenerator(new HashCodeFileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.discCacheFileCount(100).defaultDisplayImageOptions(DisplayImageOptions.createSimple())
					.imageDownloader(new BaseImageDownloader(context,5000,30000))
					.build();

			ImageLoader.getInstance().init(config);
		}
	}
	
}
