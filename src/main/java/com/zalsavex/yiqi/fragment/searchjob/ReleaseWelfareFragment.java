/*
 * Collects the fields of a welfare offer on one form, checks them, and publishes the offer by
 * uploading two images and then posting every field to the server. Text fields are edited on a
 * second tab: a row tap passes the row's current text to the activity's fragment at index 1 under
 * a code from 1 to 9 and switches to that tab. setData here takes the same codes, stores the value
 * and shows it. A map location and an industry arrive through broadcasts caught by MyReceiver,
 * dates through popups, and images through the picker result handled in onActivityResult.
 * Submitting runs SavePicInLocal, sendPic1, sendPic2 and addFL in that order, each started by the
 * step before, and the handler reports the result.
 */
package com.zalsavex.yiqi.fragment.searchjob;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.example.hakulamatata.utils.BitmapCompressUtil;
import com.zalsavex.yiqi.AMapPoiSearchActivity;
import com.zalsavex.yiqi.DiscoverySearchSelectActivity;
import com.zalsavex.yiqi.MyReleaseWelfareListActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReleaseWelfareActivity;
import com.zalsavex.yiqi.WelfareDatailPreviewActivity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.datewheel.timewheel.DatePopupWindow;
import com.zalsavex.yiqi.manager.ImageUploadManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.discovery.ResumeBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.FileSizeUtils;
import com.zalsavex.yiqi.util.RadomUtil;
import com.zalsavex.yiqi.util.ToastUtil;
import com.zalsavex.yiqi.view.SelectPicPopupWindow;
import com.zalsavex.yiqi.view.dialog.ResumeIntentDialog;
import com.zalsavex.yiqi.view.dialog.ThreeBtnDialog;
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
 * 发布福利Fragment
 * 1.活动名称 title
 * 2.广告语   slogo
 * 3.商户名称 shopname
 * 4.福利规则 content
 * 5.福利分类 classes
 * 6.所属行业 industry
 * 7.福利金额 money
 * 8.福利人数 person
 * 9.定位地址 lng lat
 * 10.详细地址 address
 * 11.联系电话 tel
 * 12.开始时间 starttime
 * 13.结束时间 endtime
 * 14.list头像 smallpic
 * 15.详情头像 pic
 */
public class ReleaseWelfareFragment extends BaseFragment implements OnClickListener{
	
	//上传第一张图片
	private File file1;
	//上传第二张图片
	private File file2;
	
	/**
	 * Shared singleton picker. Both image slots use this one instance with different crop boxes,
	 * so onClick resets the crop width and height before each launch.
	 */
	private ImagePicker imagePicker;
	
	/**
	 * Decoded images for the list thumbnail (slot 1) and the detail header (slot 2). saveBitmap
	 * sets them, submit needs both to be non-null, and only bitmap2 goes to the preview.
	 */
	private Bitmap bitmap1;
	private Bitmap bitmap2;
	
	//判断选择的是哪一张
	private String selectPic;
	/**
	 * Request code for the camera branch of onActivityResult; picker launches use 100 instead.
	 */
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 521;
	/**
	 * Broadcast actions MyReceiver listens for: a chosen map location and a chosen industry.
	 */
	private static final String ACTION_AMAPPOISEARCH = "com.amappoisearch";
	private static final String ACTION_DISCOVERYSEARCH4 = "com.discoverySearchSelect4";

	/**
	 * 1.标题
	 */
	@ViewInject(R.id.rl_release_wel_title) private RelativeLayout rl_release_wel_title;
	@ViewInject(R.id.tv_release_wel_title) private TextView tv_release_wel_title;
	/**
	 * 2.广告语
	 */
	@ViewInject(R.id.rl_release_wel_advertisement) private RelativeLayout rl_release_wel_advertisement;
	@ViewInject(R.id.tv_release_wel_advertisement) private TextView tv_release_wel_advertisement;
	/**
	 * 3.商户名称
	 */
	@ViewInject(R.id.rl_release_wel_companyname) private RelativeLayout rl_release_wel_companyname;
	@ViewInject(R.id.tv_release_wel_companyname) private TextView tv_release_wel_companyname;
	/**
	 * 4.福利规则
	 */
	@ViewInject(R.id.rl_release_wel_intro) private RelativeLayout rl_release_wel_intro;
	@ViewInject(R.id.tv_release_wel_intro) private TextView tv_release_wel_intro;
	/**
	 * 5.福利分类
	 */
	@ViewInject(R.id.rl_release_wel_type) private RelativeLayout rl_release_wel_type;
	@ViewInject(R.id.tv_release_wel_type) private TextView tv_release_wel_type;
	/**
	 * 6.所属行业
	 */
	@ViewInject(R.id.rl_release_wel_industry) private RelativeLayout rl_release_wel_industry;
	@ViewInject(R.id.tv_release_wel_industry) private TextView tv_release_wel_industry;
	/**
	 * 7.福利金额
	 */
	@ViewInject(R.id.rl_release_wel_money) private RelativeLayout rl_release_wel_money;
	@ViewInject(R.id.tv_release_wel_money) private TextView tv_release_wel_money;
	/**
	 * 8.福利人数
	 */
	@ViewInject(R.id.rl_release_wel_person) private RelativeLayout rl_release_wel_person;
	@ViewInject(R.id.tv_release_wel_person) private TextView tv_release_wel_person;
	/**
	 * Row for the per-person limit. It is hidden for cash offers, and setData code 7 stores its
	 * value in the money field.
	 */
	@ViewInject(R.id.rl_release_wel_lnum) private RelativeLayout rl_release_wel_lnum;
	@ViewInject(R.id.tv_release_wel_lnum) private TextView tv_release_wel_lnum;
	/**
	 * 9.定位地址
	 */
	@ViewInject(R.id.rl_release_wel_address) private RelativeLayout rl_release_wel_address;
	@ViewInject(R.id.tv_release_wel_address) private TextView tv_release_wel_address;
	/**
	 * 10.详细地址
	 */
	@ViewInject(R.id.rl_release_wel_address2) private RelativeLayout rl_release_wel_address2;
	@ViewInject(R.id.tv_release_wel_address2) private TextView tv_release_wel_address2;
	/**
	 * 11.联系电话
	 */
	@ViewInject(R.id.rl_release_wel_tel) private RelativeLayout rl_release_wel_tel;
	@ViewInject(R.id.tv_release_wel_tel) private TextView tv_release_wel_tel;
	/**
	 * 12.开始时间
	 */
	@ViewInject(R.id.rl_release_wel_addtime) private RelativeLayout rl_release_wel_addtime;
	@ViewInject(R.id.tv_release_wel_addtime) private TextView tv_release_wel_addtime;
	/**
	 * 13.结束时间
	 */
	@ViewInject(R.id.rl_release_wel_endtime) private RelativeLayout rl_release_wel_endtime;
	@ViewInject(R.id.tv_release_wel_endtime) private TextView tv_release_wel_endtime;
	
	@ViewInject(R.id.iv_back) private ImageView iv_back;
	@ViewInject(R.id.tv_title) private TextView tv_title;
	@ViewInject(R.id.tv_preview) private TextView tv_preview;
	@ViewInject(R.id.iv_release_wel_pic1) private ImageView iv_release_wel_pic1;
	@ViewInject(R.id.iv_release_wel_pic2) private ImageView iv_release_wel_pic2;
	@ViewInject(R.id.btn_send) private Button btn_send;
	
	//详情头部图
	private String pic;
	//列表缩略图
	private String smallpic;
	
	//所有信息
	private String title;
	/**
	 * Form values sent by addFL. Each stays null until it is set, and the submit branch rejects
	 * any that are empty.
	 */
	private String slogo;
	private String shopname;
	private String content;
	private String classes;
	private String industry;
	/**
	 * Offer type taken from the fragment arguments. It decides which of the money and limit rows
	 * is shown, picks the wording of the empty-money toast, and is posted as types.
	 */
	private String types;
	/**
	 * Holds either the cash amount (code 5) or the per-person limit (code 7), so only one of the
	 * two rows is shown for a given type.
	 */
	private String money;
	private String person;
	/**
	 * Set both by setData code 8 and by a map selection in MyReceiver; whichever comes last wins.
	 */
	private String address;
	private String tel;
	private String starttime;
	private String endtime;
	/**
	 * Filled only by MyReceiver from a map selection. Submit checks poiLat alone to tell whether a
	 * location was chosen.
	 */
	private String poiLat;
	private String poiLng;
	
	/**
	 * Replaced by a new popup on each tap of a date row.
	 */
	private DatePopupWindow window;
	
	private SelectPicPopupWindow menuWindow;
	@ViewInject(R.id.ll_content) private LinearLayout ll_content;

	//选择分类的集合
	ArrayList<ResumeBean> beans = new ArrayList<>();
	
	/**
	 * Inflates the form, lets xUtils inject the annotated views, and sends every clickable row to
	 * onClick. The arguments must carry a types string, because a missing one throws on equals.
	 * Cash hides the limit row, product and course hide the money row, and any other value keeps
	 * both rows.
	 */
	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_release_welfare, null);
		ViewUtils.inject(this, view);
		
		iv_back.setOnClickListener(this);
		tv_preview.setOnClickListener(this);
		rl_release_wel_title.setOnClickListener(this);
		rl_release_wel_advertisement.setOnClickListener(this);
		rl_release_wel_companyname.setOnClickListener(this);
		rl_release_wel_type.setOnClickListener(this);
		rl_release_wel_intro.setOnClickListener(this);
		rl_release_wel_money.setOnClickListener(this);
		rl_release_wel_person.setOnClickListener(this);
		rl_release_wel_lnum.setOnClickListener(this);
		rl_release_wel_address.setOnClickListener(this);
		rl_release_wel_addtime.setOnClickListener(this);
		rl_release_wel_endtime.setOnClickListener(this);
		iv_release_wel_pic1.setOnClickListener(this);
		iv_release_wel_pic2.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		rl_release_wel_industry.setOnClickListener(this);
		rl_release_wel_address2.setOnClickListener(this);
		rl_release_wel_tel.setOnClickListener(this);
		
		types = getArguments().getString("types");
		if(types.equals("1")){  //现金
			rl_release_wel_lnum.setVisibility(View.GONE);
			tv_title.setText("发布现金福利");
		}else if(types.equals("2")){  //产品
			rl_release_wel_money.setVisibility(View.GONE);
			tv_title.setText("发布产品福利");
		}else if(types.equals("3")){  //课程
			rl_release_wel_money.setVisibility(View.GONE);
			tv_title.setText("发布课程福利");
		}
		
		// Configured here so the picker is ready before either image slot is tapped.
		getImagePicker();
		
		return view;
	}
	
	/**
	 * Sets the picker to single select with a rectangular crop and a camera entry. The 1000 by
	 * 1000 crop set here matches slot 1.
	 */
	public void getImagePicker() {
		imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());//设置图片加载器
        imagePicker.setSelectLimit(1);
        imagePicker.setMultiMode(false);
        imagePicker.setCrop(true); //设置是否允许裁剪
        imagePicker.setFocusWidth(1000); //裁剪的宽度
        imagePicker.setFocusHeight(1000); //裁剪的高度
        imagePicker.setStyle(CropImageView.Style.RECTANGLE); //设置裁剪框形状
        imagePicker.setShowCamera(true);
	}

	/**
	 * Builds the five fixed categories for the category dialog. A picked item's rid becomes
	 * classes and its title is shown in the row.
	 */
	@Override
	public void initData() {
		ResumeBean resumeBean = new ResumeBean();
		resumeBean.title = "吃";
		resumeBean.rid = "1";
		ResumeBean resumeBean2 = new ResumeBean();
		resumeBean2.title = "喝";
		resumeBean2.rid = "2";
		ResumeBean resumeBean3 = new ResumeBean();
		resumeBean3.title = "玩";
		resumeBean3.rid = "3";
		ResumeBean resumeBean4 = new ResumeBean();
		resumeBean4.title = "乐";
		resumeBean4.rid = "4";
		ResumeBean resumeBean5 = new ResumeBean();
		resumeBean5.title = "学";
		resumeBean5.rid = "5";
		
		beans.add(resumeBean);
		beans.add(resumeBean2);
		beans.add(resumeBean3);
		beans.add(resumeBean4);
		beans.add(resumeBean5);
		
	}
	
	/**
	 * Stores a value edited on the other tab and shows it in its row, keyed by the codes onClick
	 * sends: 1 title, 2 slogan, 3 shop name, 4 rules, 5 money, 6 person count, 7 limit, 8 detail
	 * address, 9 phone. Codes 5 and 7 both write money, and any other code is ignored.
	 */
	public void setData(String type,String content){
		if(type.equals("1")){
			title = content;
			tv_release_wel_title.setText(content);
		}else if(type.equals("2")){
			slogo = content;
			tv_release_wel_advertisement.setText(content);
		}else if(type.equals("3")){
			shopname = content;
			tv_release_wel_companyname.setText(content);
		}else if(type.equals("4")){
			this.content = content;
			tv_release_wel_intro.setText(content);
		}else if(type.equals("5")){
			money = content;
			tv_release_wel_money.setText(content);
		}else if(type.equals("6")){
			person = content;
			tv_release_wel_person.setText(content);
		}else if(type.equals("7")){
			money = content;
			tv_release_wel_lnum.setText(content);
		}else if(type.equals("8")){
			address = content;
			tv_release_wel_address2.setText(content);
		}else if(type.equals("9")){
			tel = content;
			tv_release_wel_tel.setText(content);
		}
	}
	
	/**
	 * Handles every row tap. It casts the host to ReleaseWelfareActivity and takes its fragment at
	 * index 1 as the editor tab before the switch, so the host must be that activity with that
	 * fragment in place, even for taps that never use it.
	 */
	@Override
	public void onClick(View v) {
		ReleaseWelfareActivity activity = (ReleaseWelfareActivity)getActivity();
		final ReleaseWelfareJumpFragment fragment = (ReleaseWelfareJumpFragment) activity.getFragment().get(1);
		
		switch (v.getId()) {
			case R.id.iv_back:
				activity.finish();
				break;
			case R.id.tv_preview:
				// The preview gets the header image as PNG bytes, or a null extra when none is
				// picked yet, along with the other fields as they stand now.
				byte[] bitmapByte = null;
				if(bitmap2 != null){
					ByteArrayOutputStream baos = new ByteArrayOutputStream();  
					bitmap2.compress(Bitmap.CompressFormat.PNG, 100, baos);  
					bitmapByte = baos.toByteArray();
				}
				
				Intent intent = new Intent(getActivity(),WelfareDatailPreviewActivity.class);
				intent.putExtra("logo", bitmapByte);
				intent.putExtra("title", title);
				intent.putExtra("slogo", slogo);
				intent.putExtra("person", person);
				intent.putExtra("starttime", starttime);
				intent.putExtra("endtime", endtime);
				intent.putExtra("companyname", shopname);
				intent.putExtra("address", address);
				intent.putExtra("mapLat", poiLat);
				intent.putExtra("mapLng", poiLng);
				intent.putExtra("tel", tel);
				// The rules text is wrapped in a grey 14px paragraph with a leading bullet so that
				// the preview can render it as HTML.
				intent.putExtra("intro", "<p><span style=\"font-size: 14px; color: rgb(127, 127, 127);\">▪&nbsp;"+content+"</span></p>");
				startActivity(intent);
				break;
			case R.id.rl_release_wel_title:
				// Passes the row's current text so the editor opens with it filled in, then
				// switches to the editor. setData accepts the edited value under the same code.
				fragment.setData("1", tv_release_wel_title.getText().toString().trim());
				activity.showTab(1);
				break;
			case R.id.rl_release_wel_advertisement:
				fragment.setData("2", tv_release_wel_advertisement.getText().toString().trim());
				activity.showTab(1);
				break;
			case R.id.rl_release_wel_companyname:
				fragment.setData("3", tv_release_wel_companyname.getText().toString().trim());
				activity.showTab(1);
				break;
			case R.id.rl_release_wel_intro:
				fragment.setData("4", tv_release_wel_intro.getText().toString().trim());
				activity.showTab(1);
				break;
			case R.id.iv_release_wel_pic1:
				// Tells saveBitmap which slot to fill. Slot 1 uses a square 1000 by 1000 crop.
				selectPic = "1";
				imagePicker.setFocusWidth(1000);
		        imagePicker.setFocusHeight(1000);
		        Intent intent2 = new Intent(getActivity(), ImageGridActivity.class);
		        startActivityForResult(intent2,100);
				break;
			case R.id.iv_release_wel_pic2:
				selectPic = "2";
				imagePicker.setFocusWidth(1000);
		        // Slot 2 uses a 1000 by 562 crop, about 16:9 (1000 / 562 ≈ 1.78), for the detail
		        // header.
		        imagePicker.setFocusHeight(562);
		        Intent intent3 = new Intent(getActivity(), ImageGridActivity.class);
		        startActivityForResult(intent3,100);
				break;
			case R.id.rl_release_wel_type:
				// Picking an item closes the dialog, stores its rid in classes and shows its
				// title. The position indexes beans in the order initData built it.
				final ResumeIntentDialog dialog = new ResumeIntentDialog(getActivity(),beans);
				dialog.setTitle("选择分类");
				dialog.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						dialog.dismiss();
						classes = beans.get(position).rid;
						tv_release_wel_type.setText(beans.get(position).title);
					}
				});
				break;
			case R.id.rl_release_wel_industry:
				// No result is read for this launch. The fragment sets industry only from the
				// ACTION_DISCOVERYSEARCH4 broadcast in MyReceiver.
				Intent intent4 = new Intent(getActivity(),DiscoverySearchSelectActivity.class);
				intent4.putExtra("type", "6");
				intent4.putExtra("gotoStr", "4");
				startActivity(intent4);
				break;
			case R.id.rl_release_wel_money:
				fragment.setData("5", tv_release_wel_money.getText().toString().trim());
				activity.showTab(1);
				break;
			case R.id.rl_release_wel_person:
				fragment.setData("6", tv_release_wel_person.getText().toString().trim());
				activity.showTab(1);
				break;
			case R.id.rl_release_wel_lnum:
				fragment.setData("7", tv_release_wel_lnum.getText().toString().trim());
				activity.showTab(1);
				break;
			case R.id.rl_release_wel_address:
				// MyReceiver accepts a location broadcast only when its types is 1, the same value
				// passed here.
				Intent intent5 = new Intent(getActivity(),AMapPoiSearchActivity.class);
				intent5.putExtra("title", "选择地址");
				intent5.putExtra("types", "1");
				startActivity(intent5);
				break;
			case R.id.rl_release_wel_address2:
				fragment.setData("8", tv_release_wel_address2.getText().toString().trim());
				activity.showTab(1);
				break;
			case R.id.rl_release_wel_tel:
				fragment.setData("9", tv_release_wel_tel.getText().toString().trim());
				activity.showTab(1);
				break;
			case R.id.rl_release_wel_addtime:
				// Each tap builds a fresh popup. The selected string is stored unchanged as
				// starttime and posted as is.
				window = new DatePopupWindow(getActivity(), "开始时间",new DatePopupWindow.OnDateSelectListener()
				{
					@Override
					public void onDateSelect(String value) {
						starttime = value;
						tv_release_wel_addtime.setText(value);
					}
				});
				window.showWindow(rl_release_wel_addtime);
				break;
			case R.id.rl_release_wel_endtime:
				window = new DatePopupWindow(getActivity(), "结束时间",new DatePopupWindow.OnDateSelectListener()
				{
					@Override
					public void onDateSelect(String value) {
						endtime = value;
						tv_release_wel_endtime.setText(value);
					}
				});
				window.showWindow(rl_release_wel_endtime);
				break;
			case R.id.btn_send:
				// Checks run in form order and stop at the first empty value with a toast, so each
				// tap reports only one problem. Money covers both the amount and the limit.
				if(TextUtils.isEmpty(title)){
					Toast.makeText(getActivity(), "请填写福利名称！", Toast.LENGTH_SHORT).show();
					break;
				}
				if(TextUtils.isEmpty(slogo)){
					Toast.makeText(getActivity(), "请填写广告语！", Toast.LENGTH_SHORT).show();
					break;
				}
				if(TextUtils.isEmpty(shopname)){
					Toast.makeText(getActivity(), "请填写商户名称！", Toast.LENGTH_SHORT).show();
					break;
				}
				if(TextUtils.isEmpty(content)){
					Toast.makeText(getActivity(), "请填写福利规则！", Toast.LENGTH_SHORT).show();
					break;
				}
				if(TextUtils.isEmpty(classes)){
					Toast.makeText(getActivity(), "请选择福利分类！", Toast.LENGTH_SHORT).show();
					break;
				}
				if(TextUtils.isEmpty(industry)){
					Toast.makeText(getActivity(), "请选择所属行业！", Toast.LENGTH_SHORT).show();
					break;
				}
				if(TextUtils.isEmpty(money)){
					// The message names the row that is visible for this type: the amount for
					// cash, the per-person limit otherwise.
					if(types.equals("1")){
						Toast.makeText(getActivity(), "请填写福利金额！", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getActivity(), "请填写每人限领！", Toast.LENGTH_SHORT).show();
					}
					break;
				}
				if(TextUtils.isEmpty(person)){
					Toast.makeText(getActivity(), "请填写福利人数！", Toast.LENGTH_SHORT).show();
					break;
				}
				if(TextUtils.isEmpty(poiLat)){
					Toast.makeText(getActivity(), "请选择定位地址！", Toast.LENGTH_SHORT).show();
					break;
				}
				if(TextUtils.isEmpty(address)){
					Toast.makeText(getActivity(), "请填写详细地址！", Toast.LENGTH_SHORT).show();
					break;
				}
				if(TextUtils.isEmpty(tel)){
					Toast.makeText(getActivity(), "请填写联系电话！", Toast.LENGTH_SHORT).show();
					break;
				}
				if(TextUtils.isEmpty(starttime)){
					Toast.makeText(getActivity(), "请选择开始时间！", Toast.LENGTH_SHORT).show();
					break;
				}
				if(TextUtils.isEmpty(endtime)){
					Toast.makeText(getActivity(), "请选择结束时间！", Toast.LENGTH_SHORT).show();
					break;
				}
				if(bitmap1 == null){
					Toast.makeText(getActivity(), "请选择列表缩略图！", Toast.LENGTH_SHORT).show();
					break;
				}
				if(bitmap2 == null){
					Toast.makeText(getActivity(), "请选择详情头部图！", Toast.LENGTH_SHORT).show();
					break;
				}
				// The loading dialog stays up through the upload chain; the upload failure
				// callbacks and the handler dismiss it.
				LoadingManager.getManager().showLoadingDialog(getActivity());
				SavePicInLocal(bitmap1, bitmap2);
				
				break;
		}
	}
	
	/**
	 * Uploads the slot 1 file written by SavePicInLocal under a name that RadomUtil builds from
	 * the file name. On success, that generated name, not anything read from the response, becomes
	 * smallpic, and the slot 2 upload starts. The response is only parsed, and a parse failure
	 * lands in the catch, so sendPic2 is not reached. On failure the loading dialog is dismissed
	 * and a toast is shown, and both callbacks drop the file reference.
	 */
	public void sendPic1(){
		Log.i("trt", "执行上传图片1");
		ImageUploadManager  imgloader = ImageUploadManager.getManager();
		final ArrayList<File> list = new ArrayList<>();
		list.add(file1);
		// Computed once and used both as the upload name and as smallpic, so the two always match.
		final String picname1 = RadomUtil.getPicName(file1.getName());
		imgloader.uploadPic(list, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				file1 = null;
				String json = responseInfo.result;
				try {
					Log.i("trt", "上传图片1成功");
					JSONObject object = new JSONObject(json);
					smallpic = picname1;
					sendPic2();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				file1 = null;
				LoadingManager.getManager().dismissLoadingDialog();
				Toast.makeText(getActivity(), "发布失败！", Toast.LENGTH_SHORT).show();
				System.out.println("error==>" + error);
				System.out.println("msg==>" + msg);
			}
		}, picname1);
	}
	
	/**
	 * Works like sendPic1 for slot 2. The generated name becomes pic, and success goes on to
	 * addFL, the last step.
	 */
	public void sendPic2(){
		Log.i("trt", "执行上传图片2");
		ImageUploadManager  imgloader = ImageUploadManager.getManager();
		final ArrayList<File> list = new ArrayList<>();
		list.add(file2);
		final String picname2 = RadomUtil.getPicName(file2.getName());
		imgloader.uploadPic(list, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				file2 = null;
				String json = responseInfo.result;
				try {
					Log.i("trt", "上传图片2成功");
					JSONObject object = new JSONObject(json);
					pic = picname2;
					addFL();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				file2 = null;
				LoadingManager.getManager().dismissLoadingDialog();
				Toast.makeText(getActivity(), "发布失败！", Toast.LENGTH_SHORT).show();
				System.out.println("error==>" + error);
				System.out.println("msg==>" + msg);
			}
		}, picname2);
	}
	
	//弹出选择图片窗口
	public void showWindow() {
		// Offers album, camera or cancel at the bottom of the content; headitemsOnClick handles
		// the first two.
		menuWindow = new SelectPicPopupWindow(getActivity(), headitemsOnClick,"从相册选择", "拍照", "取消",null);
		menuWindow.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	/**
	 * Where the camera writes its photo. getImageFromCamera sets it and the camera branch of
	 * onActivityResult reads it back.
	 */
	String mFilePath = "";
	
	/**
	 * 拍照
	 */
	protected void getImageFromCamera() {
		// Without mounted external storage there is nowhere for the capture to go, so only a toast
		// is shown.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// A fixed photo.png at the storage root, so each capture overwrites the previous one.
			mFilePath = Environment.getExternalStorageDirectory().getPath() + "/photo.png";
			Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
			Uri uri = Uri.fromFile(new File(mFilePath));
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);
		} else {
			Toast.makeText(getActivity(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * 从相册选择
	 */
	protected void getImageFromAlbum() {
		// Single-image album launch with request 100, handled by the picker branch of
		// onActivityResult.
		imagePicker.setSelectLimit(1);
        Intent intent2 = new Intent(getActivity(), ImageGridActivity.class);
        startActivityForResult(intent2,100);
		
	}
	
	/**
	 * Turns a picker or camera result into a bitmap on a background thread, then passes it to
	 * saveBitmap for the slot in selectPic. Picker results are matched by the picker's result code
	 * plus request 100; a null intent or another request code only shows a no-data toast. Camera
	 * results are matched by request code 521. A cancel shows a toast and returns before the
	 * superclass call.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,final Intent data) {
		if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {//选择单张图
			if (data != null && requestCode == 100) {
				// Each item is processed on its own thread; with the select limit of 1 there is
				// one item.
				ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
				Log.i("cdcdcd", images.size() + "");
				for (int index = 0; index < images.size(); index++) {
					final String path = images.get(index).path;
					try {
							AppCommonUtil.runOnSubThread(new Runnable() {
							private Bitmap bitmap;
							FileInputStream fis;
							public void run() {
								try {
									fis = new FileInputStream(path);
								} catch (FileNotFoundException e1) {
									e1.printStackTrace();
								}
								// Files of 0.8 MB or more decode at half width and half height, a
								// quarter of the pixels: a 4000 by 3000 photo loads as 2000 by
								// 1500.
								Double imageSize = FileSizeUtils.getFileOrFilesSize(path, FileSizeUtils.SIZETYPE_MB); //压缩成M
								Log.i("rrr", "size-->" + imageSize);
								if (imageSize >= 0.8) {
									BitmapFactory.Options options = new BitmapFactory.Options();
									options.inSampleSize = 2;
									bitmap = BitmapFactory.decodeFile(path, options);
								} else {
									BitmapFactory.Options options = new BitmapFactory.Options();
									bitmap = BitmapFactory.decodeFile(path, options);
								}
								// A file that fails to decode ends the work without a message, and
								// the slot keeps its old image.
								if (bitmap == null) {
									return;
								}
								// Counts bytes of decoded pixels, not of the file. A 1000 by 1000
								// image at the default 4 bytes per pixel is 4,000,000 bytes, about
								// 3906 KB, well over 150 KB, so it takes the compress path.
								int size2 = getBitmapSize(bitmap); //得到一个值  size/1024得到的是K
								Log.i("eee", "size-->" + size2/1024);
								if (size2/1024 >= 150) {
									Log.i("eee", "执行压缩方法");
									Bitmap temp = BitmapCompressUtil.comp(bitmap);
									try {
										ExifInterface exif = new ExifInterface(path);
										// Only a 90 degree EXIF rotation is corrected; other
										// orientations stay as decoded. A failed EXIF read keeps
										// the unrotated image.
										int tag = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
										if (tag == ExifInterface.ORIENTATION_ROTATE_90) {
											temp = BitmapCompressUtil.adjustPhotoRotation(temp, 90);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									saveBitmap(temp);
								} else {
									Log.i("eee", "执行没有压缩的方法");
									try {
										ExifInterface exif = new ExifInterface(path);
										int tag = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
										if (tag == ExifInterface.ORIENTATION_ROTATE_90) {
											bitmap = BitmapCompressUtil.adjustPhotoRotation(bitmap, 90);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									saveBitmap(bitmap);
								}
								try {
									// Drops this runnable's reference after the handoff;
									// saveBitmap has already captured the bitmap it posts.
									if (bitmap == null || bitmap.isRecycled()) {} else {bitmap = null;}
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
			}else{
				Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {// 拍照是否成功
			
			// Cancelling the camera returns before the superclass call.
			if (resultCode == Activity.RESULT_CANCELED) {
				Log.i("ccc", "执行相机取消操作");
				ToastUtil.showToast(getActivity(), "取消操作");
				return;
			} else if (resultCode == Activity.RESULT_OK) {
				AppCommonUtil.runOnSubThread(new Runnable() {
					@Override
					public void run() {
						// Decodes the full photo and always compresses it, whatever its size. It
						// corrects a 90 degree EXIF rotation, shows the result only when
						// compression returned a bitmap, and closes the stream in finally.
						FileInputStream fis = null;
						try {
							fis = new FileInputStream(mFilePath);
							Bitmap bitmap = BitmapFactory.decodeStream(fis);
							Bitmap temp = BitmapCompressUtil.comp(bitmap);
							try {
								ExifInterface exif = new ExifInterface(mFilePath);
								int tag = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
								if (tag == ExifInterface.ORIENTATION_ROTATE_90) {
									temp = BitmapCompressUtil.adjustPhotoRotation(temp,90);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							if(temp != null){
								saveBitmap(temp);
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}finally{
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
		} else if (resultCode == Activity.RESULT_CANCELED) {
			// A cancel for any other request code ends here, also before the superclass call.
			Toast.makeText(getActivity(), "取消", Toast.LENGTH_LONG).show();
			return;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 显示选中的图片
	 */
	public void saveBitmap(final Bitmap bitmap){
		try {
			// Posted to the UI thread because callers run on worker threads and ImageView updates
			// belong on the main thread. selectPic must be 1 or 2 by then; any other non-null
			// value leaves both slots unchanged.
			AppCommonUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(selectPic.equals("1")){
						bitmap1 = bitmap;
						iv_release_wel_pic1.setImageBitmap(bitmap);
					}else if(selectPic.equals("2")){
						bitmap2 = bitmap;
						iv_release_wel_pic2.setImageBitmap(bitmap);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Returns the byte count of the decoded pixels. Before API 12 it is row bytes times height:
	 * 1000 pixels wide at 4 bytes gives 4000 row bytes, times 1000 rows, 4,000,000.
	 */
	public int getBitmapSize(Bitmap bitmap) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getByteCount(); // API 12
		}
		return bitmap.getRowBytes() * bitmap.getHeight(); // 早期版本
	}
	
	
	/**
	 * Writes both chosen bitmaps as PNG files under zhuji on external storage, keeps them in file1
	 * and file2 for the uploads, then starts the upload chain with sendPic1. PNG is lossless, so
	 * the quality of 100 does not change the output.
	 */
	private void SavePicInLocal(Bitmap bitmap1,Bitmap bitmap2) {
		FileOutputStream fos = null;
		boolean fosFlag = false;
        BufferedOutputStream bos = null;
        boolean bosFlag = false;
        ByteArrayOutputStream baos = null;
        boolean baosFlag = false;
		try {
			String basePath = Environment.getExternalStorageDirectory().getPath() + "/zhuji";
			isExist(basePath);
			
			// Both names come from the same template, so the two files are distinct only if
			// RadomUtil returns different names.
			String picName1 = RadomUtil.getPicName("temp.png");
			String picName2 = RadomUtil.getPicName("temp.png");
			
			file1 = new File(Environment.getExternalStorageDirectory().getPath() + "/zhuji", picName1);
			FileOutputStream out1 = new FileOutputStream(file1);
			bitmap1.compress(Bitmap.CompressFormat.PNG, 100, out1);
			
			file2 = new File(Environment.getExternalStorageDirectory().getPath() + "/zhuji", picName2);
			FileOutputStream out2 = new FileOutputStream(file2);
			bitmap2.compress(Bitmap.CompressFormat.PNG, 100, out2);
			
			out1.flush();
			out1.close();
			out2.flush();
			out2.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (baosFlag)
                try {
                    baos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (bosFlag)
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (fosFlag)
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
		}
		sendPic1();
	}
	
	/**
	 * Creates the directory when it is missing. mkdir makes only the last path segment, so the
	 * parent must already exist.
	 */
	public static void isExist(String path){
		File file = new File(path);
		if(!file.exists()){
			file.mkdir();
		}
	}
	/**
	 * 选择图片
	 */
	private OnClickListener headitemsOnClick = new OnClickListener() {
		// Closes the menu first, then launches the chosen source; cancel and any other button only
		// close it.
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_one:// 从相冊选择
				//调用相冊
				getImageFromAlbum();
				break;
			case R.id.btn_two:// 拍照
				getImageFromCamera();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Posts the collected form to the addfl action of yq_coupon.php with the user's code from
	 * cacheManager and the two uploaded image names. load runs synchronously, so it runs off the
	 * main thread, and its raw response string is passed to the handler as message 1.
	 */
	public void addFL(){
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams("addfl", "yq_coupon.php");
				baseRequestParams.addBodyParameter("code",cacheManager.getUserBean().getCode());
				
				baseRequestParams.addBodyParameter("industry",industry);  //行业
				baseRequestParams.addBodyParameter("types",types);		//类型1:现金 2:产品 3课程
				baseRequestParams.addBodyParameter("classes",classes);	//分类1:吃 2:喝 3:玩 4:乐 5:学
				baseRequestParams.addBodyParameter("title",title);
				baseRequestParams.addBodyParameter("slogo",slogo);
				baseRequestParams.addBodyParameter("content",content);
				baseRequestParams.addBodyParameter("smallpic",smallpic);
				baseRequestParams.addBodyParameter("pic",pic);
				baseRequestParams.addBodyParameter("money",money);
				baseRequestParams.addBodyParameter("person",person);
				baseRequestParams.addBodyParameter("address",address);
				baseRequestParams.addBodyParameter("tel",tel);
				baseRequestParams.addBodyParameter("starttime",starttime);
				baseRequestParams.addBodyParameter("endtime",endtime);
				baseRequestParams.addBodyParameter("shopname",shopname);
				baseRequestParams.addBodyParameter("lng",poiLng);
				baseRequestParams.addBodyParameter("lat",poiLat);
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = load;
				handler.sendMessage(message);
				
				Log.i("trt", "发布福利-->" + load);
			}
		});
	}
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the fragment. Message 1 carries the publish response. errcode 0 builds a dialog
	 * whose button opens the published list on table 2 and finishes the activity, and any other
	 * code shows a toast. The loading dialog is dismissed after the parse, even when parsing
	 * throws.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(json);
					int errcode = object.getInt("errcode");
					if(errcode == 0){
						final ThreeBtnDialog dialog = new ThreeBtnDialog(getActivity());
						dialog.setTitle("发布成功");
						dialog.setMessage("您的产品兑换福利活动已经成功提交，竹迹管理员会在1个工作日内审核您的活动，请耐心等待。");
						dialog.setNegativeButton("我知道了", new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								Intent intent = new Intent(getActivity(),MyReleaseWelfareListActivity.class);
								intent.putExtra("table", "2");
								startActivity(intent);
								getActivity().finish();
							}
						});
					}else{
						Toast.makeText(getActivity(), "发布失败！", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			}
		}
	};
	
	
	/**
	 * Registers one receiver per action, for the location and industry broadcasts, through the
	 * base helper before the base class builds the view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_AMAPPOISEARCH);
		registerViewReceiver(new MyReceiver(), intentFilter);
		
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction(ACTION_DISCOVERYSEARCH4);
		registerViewReceiver(new MyReceiver(), intentFilter2);
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Applies results from the map and industry pickers. A location with types 1 sets the address,
	 * longitude and latitude and fills both address rows, replacing any detail address typed
	 * earlier. The industry broadcast stores its ids as industry and shows its typename.
	 */
	class MyReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_AMAPPOISEARCH.equals(action)) {
				String types = intent.getStringExtra("types");
				if(types.equals("1")){
					address = intent.getStringExtra("title");
					poiLng = intent.getStringExtra("lng");
					poiLat = intent.getStringExtra("lat");
					tv_release_wel_address.setText(address);
					tv_release_wel_address2.setText(address);
					
				}
			}else if(ACTION_DISCOVERYSEARCH4.equals(action)){
				industry = intent.getStringExtra("ids");
				String typename = intent.getStringExtra("typename");
				tv_release_wel_industry.setText(typename);
			}
		}
	}
	
}
