/*
 * Shows the current user's verification status on two tabs, real-name (tab 1) and identity (tab
 * 2), and links each tab to the screen that submits or edits it. onCreate registers three
 * broadcast receivers, sets up the global ImageLoader, reads the starting status strings from the
 * launching intent, selects tab 2 and starts the identity request. Each request runs on a worker
 * thread and posts its raw reply to the handler, which parses it on the main thread and fills the
 * panels through setSfrz or setSmrz. Later broadcasts can change the status strings or trigger a
 * fresh fetch for the selected tab, and onDestroy unregisters the receivers.
 */
package com.zalsavex.yiqi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.imageshow.ImagePagerActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.my.MyAutoBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the single click listener for the back arrow, both tab headers and the four action
 * buttons, and onClick dispatches on the view id.
 */
public class MyAuthenticationJumActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Every injected view stays null until ViewUtils.inject(this) runs in onCreate, so nothing may
	 * touch these fields before that call.
	 */
	@ViewInject(R.id.iv_back)// 返回
	private ImageView iv_back;
	@ViewInject(R.id.ll_auth_smrz)// 实名
	private LinearLayout ll_auth_smrz;
	@ViewInject(R.id.ll_auth_sfrz)// 身份
	private LinearLayout ll_auth_sfrz;
	@ViewInject(R.id.iv_auth_smrz)
	private ImageView iv_auth_smrz;
	@ViewInject(R.id.tv_auth_smrz)
	private TextView tv_auth_smrz;
	@ViewInject(R.id.iv_auth_smrz_down)
	private ImageView iv_auth_smrz_down;
	@ViewInject(R.id.iv_auth_sfrz)
	private ImageView iv_auth_sfrz;
	@ViewInject(R.id.tv_auth_sfrz)
	private TextView tv_auth_sfrz;
	@ViewInject(R.id.iv_auth_sfrz_down)
	private ImageView iv_auth_sfrz_down;
	@ViewInject(R.id.ll_auth_not_smrz)// 未进行实名认证
	private LinearLayout ll_auth_not_smrz;
	@ViewInject(R.id.btn_smrz)
	private Button btn_smrz;
	@ViewInject(R.id.btn_sfrz)
	private Button btn_sfrz;
	@ViewInject(R.id.ll_auth_not_sfrz)// 未进行身份认证
	private LinearLayout ll_auth_not_sfrz;
	@ViewInject(R.id.ll_auth_ok_smrz)// 已进行实名认证
	private LinearLayout ll_auth_ok_smrz;
	@ViewInject(R.id.btn_smrz_ok)
	private Button btn_smrz_ok;
	@ViewInject(R.id.tv_auth_ok_smrz)
	private TextView tv_auth_ok_smrz;
	@ViewInject(R.id.tv_auth_ok_smrz_name)
	private TextView tv_auth_ok_smrz_name;
	@ViewInject(R.id.tv_auth_ok_smrz_card)
	private TextView tv_auth_ok_smrz_card;
	@ViewInject(R.id.iv_auth_smrz_pic)
	private ImageView iv_auth_smrz_pic;
	@ViewInject(R.id.iv_auth_smrz_pic2)
	private ImageView iv_auth_smrz_pic2;
	@ViewInject(R.id.ll_auth_ok_sfrz)// 已进行身份认证
	private LinearLayout ll_auth_ok_sfrz;
	@ViewInject(R.id.btn_sfrz_ok)
	private Button btn_sfrz_ok;
	@ViewInject(R.id.tv_auth_sf_type)
	private TextView tv_auth_sf_type;
	@ViewInject(R.id.tv_auth_sf_companyname)
	private TextView tv_auth_sf_companyname;
	@ViewInject(R.id.tv_auth_sf_dytyname)
	private TextView tv_auth_sf_dytyname;
	@ViewInject(R.id.iv_auth_sf_pic)
	private ImageView iv_auth_sf_pic;
	@ViewInject(R.id.ll_auth_ok_smrz_reason)//原因
	private LinearLayout ll_auth_ok_smrz_reason;
	@ViewInject(R.id.tv_auth_ok_smrz_reason)
	private TextView tv_auth_ok_smrz_reason;
	@ViewInject(R.id.ll_auth_sf_reason)//原因
	private LinearLayout ll_auth_sf_reason;
	@ViewInject(R.id.tv_auth_sf_reason)
	private TextView tv_auth_sf_reason;
	
	/**
	 * Real-name status; "0" shows the not-yet-verified panel on tab 1 and any other value shows
	 * the status panel. It is seeded from the intent and set to "3" by the types "1" broadcast.
	 */
	private String isreal;//实名认证状态
	/**
	 * Identity status; "3" shows the not-yet-verified panel on tab 2 and any other value shows the
	 * status panel. The types "2" broadcast sets it to "0".
	 */
	private String isAuth;//身份认证状态
	/**
	 * Built once in onCreate and shared by every displayImage call in this screen.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader; 
	/**
	 * Action strings matched in MyReceiver.onReceive; onCreate registers each with its own
	 * receiver instance.
	 */
	private static final String ACTION_RESUME = "com.resume";
	private static final String ACTION_MYAUTHENTICATIONJUMP = "com.myAuthenticationJump";
	private static final String ACTION_IMAGE = "com.image";
	/**
	 * Tab the user last chose, 1 for real-name and 2 for identity. It starts at 2 to match
	 * selectTable(2) in onCreate, and the image broadcast reads it to choose which request to
	 * repeat.
	 */
	private int position=2;
	/**
	 * Kept as fields so onDestroy can unregister exactly the instances registered in onCreate.
	 */
	private MyReceiver myReceiver;
	private MyReceiver myReceiver2;
	private MyReceiver myReceiver3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_authentication_jump);
		
		// Runs after setContentView because it looks the annotated ids up in the inflated layout.
		ViewUtils.inject(this);
		// Each of the three filters gets its own MyReceiver. Because onReceive branches on the
		// action string, the split only matters for pairing with unregisterReceiver.
		final IntentFilter myIntentFilter = new IntentFilter();
		// 添加接收广播的地址
		myIntentFilter.addAction(ACTION_MYAUTHENTICATIONJUMP);
		// 注册
		myReceiver = new MyReceiver();
		registerReceiver(myReceiver, myIntentFilter);
		
		final IntentFilter myIntentFilter2 = new IntentFilter();
		// 添加接收广播的地址
		myIntentFilter2.addAction(ACTION_RESUME);
		// 注册
		myReceiver2 = new MyReceiver();
		registerReceiver(myReceiver2, myIntentFilter2);
		
		final IntentFilter myIntentFilter3 = new IntentFilter();
		// 添加接收广播的地址
		myIntentFilter3.addAction(ACTION_IMAGE);
		// 注册
		myReceiver3 = new MyReceiver();
		registerReceiver(myReceiver3, myIntentFilter3);
		

		
		// The singleton must be initialised before any displayImage call, which can happen as soon
		// as the identity reply arrives.
		initImageLoader(MyAuthenticationJumActivity.this);
		
		imageLoader=ImageLoader.getInstance();
        // Loading, empty-URI and failure states all show the same placeholder. Images are cached
        // on disk only and fade in over 500 ms.
        options=new DisplayImageOptions.Builder() 
		          .showImageOnLoading(R.drawable.picture_default)
		          .showImageForEmptyUri(R.drawable.picture_default) 
		          .showImageOnFail(R.drawable.picture_default)
		          .cacheInMemory(false)
		          .cacheOnDisc(true)
		          .considerExifParams(true) 
		          .displayer(new FadeInBitmapDisplayer(500))
		          .bitmapConfig(Bitmap.Config.ALPHA_8)
		          .build();
        
		iv_back.setOnClickListener(this);
		ll_auth_smrz.setOnClickListener(this);
		ll_auth_sfrz.setOnClickListener(this);
		btn_smrz.setOnClickListener(this);
		btn_sfrz.setOnClickListener(this);
		btn_sfrz_ok.setOnClickListener(this);
		btn_smrz_ok.setOnClickListener(this);
		
		// Both extras are compared with equals in selectTable, so the caller must supply them.
		// isAuth is read at once by selectTable(2), and isreal is read on the first switch to tab
		// 1.
		Intent intent = getIntent();
		isreal = intent.getStringExtra("isreal");
		isAuth = intent.getStringExtra("isAuth");
		// Opens on the identity tab. The loading dialog stays up until handler case 6 dismisses it
		// after getIdentity's reply.
		selectTable(2);
		LoadingManager.getManager().showLoadingDialog(MyAuthenticationJumActivity.this);
		getIdentity();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the three registerReceiver calls in onCreate; each is unregistered once.
		unregisterReceiver(myReceiver);
		unregisterReceiver(myReceiver2);
		unregisterReceiver(myReceiver3);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Sends the com.headpic broadcast with isheadpic="load" before closing; no result is set
		// for the caller.
		case R.id.iv_back://返回
			Intent intent2 = new Intent();
			intent2.setAction("com.headpic");
			intent2.putExtra("isheadpic", "load");
			sendBroadcast(intent2);
			finish();
			break;
		case R.id.ll_auth_smrz://实名认证
			position=1;
			selectTable(1);
			// isSm makes the ID-card request run only on the first tap of this tab. Later taps
			// just switch panels and reuse the views already filled, though broadcasts can still
			// call getIdCard.
			if (isSm) {
				isSm=false;
				LoadingManager.getManager().showLoadingDialog(MyAuthenticationJumActivity.this);
				getIdCard();
			}
			break;
		case R.id.ll_auth_sfrz://身份认证
			position=2;
			selectTable(2);
			break;
		case R.id.btn_smrz://未进行实名认证
		// The not-verified and already-verified buttons open the same screen and pass the current
		// isreal.
		case R.id.btn_smrz_ok://已进行实名认证
			Intent intent = new Intent();
			intent.setClass(MyAuthenticationJumActivity.this, MyAuthenticationInfoActivity.class);
			intent.putExtra("isreal", isreal);
			startActivity(intent);
			break;
		case R.id.btn_sfrz://未进行身份认证
		// Both identity buttons open MyIdentityAuthActivity with the current isAuth; types is
		// always "1" from here.
		case R.id.btn_sfrz_ok://已进行身份认证
			Intent intent3 = new Intent();
			intent3.setClass(MyAuthenticationJumActivity.this, MyIdentityAuthActivity.class);
			intent3.putExtra("isAuth", isAuth);
			intent3.putExtra("types", "1");
			startActivity(intent3);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Fills the identity panel from one errmsg entry. getString throws on any missing key, and the
	 * catch only logs, so the text and image after that point are skipped. For ischeck, "0" means
	 * pending with the button hidden, "1" means verified, and "2" means failed with the reason row
	 * shown. Any other value leaves the status views as they were.
	 */
	public void setSfrz(JSONObject jsonObject) {
		try {
			String companyname=jsonObject.getString("companyname");//公司名称
			String myduty=jsonObject.getString("myduty");//岗位
			final String pic=jsonObject.getString("pic");//图片
			String ischeck=jsonObject.getString("ischeck");
			jsonObject.getString("ids");
			String reason=jsonObject.getString("reason");
			if (ischeck.equals("0")) {//认证中
				tv_auth_sf_type.setText("认证中");
				tv_auth_sf_type.setTextColor(Color.parseColor("#F77705"));
				btn_sfrz_ok.setVisibility(View.GONE);
				btn_sfrz_ok.setText("修改");
				ll_auth_sf_reason.setVisibility(View.GONE);
			}else if (ischeck.equals("1")) {//已认证
				tv_auth_sf_type.setText("已认证");
				tv_auth_sf_type.setTextColor(Color.parseColor("#8dc300"));
				btn_sfrz_ok.setVisibility(View.VISIBLE);
				btn_sfrz_ok.setText("修改");
				ll_auth_sf_reason.setVisibility(View.GONE);
			}else if (ischeck.equals("2")) {//认证失败
				tv_auth_sf_type.setText("认证失败");
				tv_auth_sf_type.setTextColor(Color.RED);
				btn_sfrz_ok.setVisibility(View.VISIBLE);
				btn_sfrz_ok.setText("重新认证");
				ll_auth_sf_reason.setVisibility(View.VISIBLE);
				// If the reason is empty, the row is still shown, but it keeps whatever text it
				// had before.
				if (!TextUtils.isEmpty(reason)) {
					tv_auth_sf_reason.setText(reason);
				}
			}
			tv_auth_sf_companyname.setText(companyname);
			tv_auth_sf_dytyname.setText(myduty);
			// pic is appended to the fixed server base URL, so an empty pic requests the bare base
			// URL and ends on the placeholder or failure image.
			imageLoader.displayImage("http://www.app-server.example/"+pic, iv_auth_sf_pic, options);
			// pic is final so this listener can capture it. Each call replaces the listener, and a
			// tap opens the pager with this single URL.
			iv_auth_sf_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> picList=new ArrayList<String>();
					picList.add("http://www.app-server.example/"+pic);
					imageBrower(100, picList, "");
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills the real-name panel. For ischeck, "0" leaves the panel untouched, "1" means verified,
	 * "2" means failed with the reason and a retry button, and "3" means pending. autoBean and its
	 * ischeck must be non-null.
	 */
	public void setSmrz(MyAutoBean autoBean) {
		if (!autoBean.ischeck.equals("0")) {
			if (autoBean.ischeck.equals("1")) {//已认证
				tv_auth_ok_smrz.setText("已认证");
				tv_auth_ok_smrz.setTextColor(Color.parseColor("#8dc300"));
				btn_smrz_ok.setVisibility(View.GONE);
				ll_auth_ok_smrz_reason.setVisibility(View.GONE);//认证失败原因父布局
			}else if (autoBean.ischeck.equals("2")) {//认证失败
				tv_auth_ok_smrz.setText("认证失败");
				tv_auth_ok_smrz.setTextColor(Color.RED);
				btn_smrz_ok.setVisibility(View.VISIBLE);
				btn_smrz_ok.setText("重新验证");
				ll_auth_ok_smrz_reason.setVisibility(View.VISIBLE);//认证失败原因父布局
				tv_auth_ok_smrz_reason.setText(autoBean.reason);
			}else if (autoBean.ischeck.equals("3")) {//认证中
				tv_auth_ok_smrz.setText("认证中");
				tv_auth_ok_smrz.setTextColor(Color.parseColor("#F77705"));
				btn_smrz_ok.setVisibility(View.GONE);
				ll_auth_ok_smrz_reason.setVisibility(View.GONE);//认证失败原因父布局
			}
			tv_auth_ok_smrz_name.setText(autoBean.realname);
			tv_auth_ok_smrz_card.setText(autoBean.idcard);
			// pic holds one path, or two joined by '|'. For example, "a.jpg|b.jpg" splits into
			// ["a.jpg","b.jpg"] for pic and pic2, while "a.jpg" fills only the first image. A null
			// or empty value leaves both images unchanged.
			String[] strs=null;
			String imgPath = autoBean.pic;
			//按分隔符拆分图片路径
	        if(imgPath!=null&&imgPath.contains("|")){  
	        	 strs = imgPath.split("\\|");
	        }else if(imgPath!=null&&!"".equals(imgPath)){
	        	//如果没有分隔符，那么整个路径就是图像路径
	        	strs=new String[]{imgPath};
	        }
	        if (strs != null) {
	        	imageLoader.displayImage("http://www.app-server.example/"+strs[0], iv_auth_smrz_pic, options);
	        	if (strs.length > 1) {
	        		imageLoader.displayImage("http://www.app-server.example/"+strs[1], iv_auth_smrz_pic2, options);
	        	}
	        }
			}
	}
	
	/**
	 * Moves the header highlight (green icon and text plus the down marker) and shows only the
	 * chosen tab's panel. Types 3 and 4 both clear the highlight and hide all four panels, and any
	 * other value changes nothing.
	 */
	public void selectTable(int type) {//1实名认证2身份认证
		if (type==1) {
			iv_auth_smrz.setImageResource(R.drawable.img_auth_sm_press);
			tv_auth_smrz.setTextColor(Color.parseColor("#8dc300"));
			iv_auth_smrz_down.setVisibility(View.VISIBLE);
			iv_auth_sfrz.setImageResource(R.drawable.img_auth_sf);
			tv_auth_sfrz.setTextColor(Color.parseColor("#828282"));
			iv_auth_sfrz_down.setVisibility(View.GONE);
			// isreal is dereferenced here, so it must be non-null whenever tab 1 is selected.
			if (isreal.equals("0")) {//未进行实名认证
				ll_auth_not_smrz.setVisibility(View.VISIBLE);
				ll_auth_ok_smrz.setVisibility(View.GONE);
			}else {//已进行实名认证
				ll_auth_ok_smrz.setVisibility(View.VISIBLE);
				ll_auth_not_smrz.setVisibility(View.GONE);
			}
			ll_auth_not_sfrz.setVisibility(View.GONE);
			ll_auth_ok_sfrz.setVisibility(View.GONE);
		}else if(type==2){
			iv_auth_smrz.setImageResource(R.drawable.img_auth_sm);
			tv_auth_smrz.setTextColor(Color.parseColor("#828282"));
			iv_auth_smrz_down.setVisibility(View.GONE);
			iv_auth_sfrz.setImageResource(R.drawable.img_auth_sf_press);
			tv_auth_sfrz.setTextColor(Color.parseColor("#8dc300"));
			iv_auth_sfrz_down.setVisibility(View.VISIBLE);
			// Hides the real-name panels first so that only one tab's content is visible at a
			// time.
			ll_auth_not_smrz.setVisibility(View.GONE);
			ll_auth_ok_smrz.setVisibility(View.GONE);
			if (isAuth.equals("3")) {//未进行身份认证
				ll_auth_not_sfrz.setVisibility(View.VISIBLE);
				ll_auth_ok_sfrz.setVisibility(View.GONE);
			}else {//已进行身份认证
				ll_auth_ok_sfrz.setVisibility(View.VISIBLE);
				ll_auth_not_sfrz.setVisibility(View.GONE);
			}
		}else if (type==3) {
			iv_auth_smrz.setImageResource(R.drawable.img_auth_sm);
			tv_auth_smrz.setTextColor(Color.parseColor("#828282"));
			iv_auth_smrz_down.setVisibility(View.GONE);
			iv_auth_sfrz.setImageResource(R.drawable.img_auth_sf);
			tv_auth_sfrz.setTextColor(Color.parseColor("#828282"));
			iv_auth_sfrz_down.setVisibility(View.GONE);
			ll_auth_not_smrz.setVisibility(View.GONE);
			ll_auth_ok_smrz.setVisibility(View.GONE);
			ll_auth_not_sfrz.setVisibility(View.GONE);
			ll_auth_ok_sfrz.setVisibility(View.GONE);
		}else if (type==4) {
			iv_auth_smrz.setImageResource(R.drawable.img_auth_sm);
			tv_auth_smrz.setTextColor(Color.parseColor("#828282"));
			iv_auth_smrz_down.setVisibility(View.GONE);
			iv_auth_sfrz.setImageResource(R.drawable.img_auth_sf);
			tv_auth_sfrz.setTextColor(Color.parseColor("#828282"));
			iv_auth_sfrz_down.setVisibility(View.GONE);
			ll_auth_not_smrz.setVisibility(View.GONE);
			ll_auth_ok_smrz.setVisibility(View.GONE);
			ll_auth_not_sfrz.setVisibility(View.GONE);
			ll_auth_ok_sfrz.setVisibility(View.GONE);
		}
	}
	
	private void getIndexs() {//获取实名认证信息
		AppCommonUtil.runOnSubThread(new Runnable() {
			
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("indexs", "yqmine.php");
				params.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
				params.addBodyParameter("qycode", CacheManager.instance().getUserBean().getQycode());
				LoginProtocol protocol = new LoginProtocol();
				String json = protocol.load(params);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = json;
				handler.sendMessage(msg);
				Log.i("598", "indexs---->"+json);
			}
		});
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may update views. what 1, 2 and 6 carry the replies of indexs, getidcard and
	 * getidentity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String json;
			switch (msg.what) {
			case 1://实名认证信息
				json = (String) msg.obj;
				try {
					// Drops a leading byte-order mark, which JSONObject would not parse. Only this
					// case strips it.
					if(json.startsWith("\uFEFF")){
						json = json.substring(1);
					}
					JSONObject jsonObject = new JSONObject(json);
					// errcode 0 means success. Any other code leaves both status strings as they
					// were.
					int errcode = jsonObject.getInt("errcode");
					if (errcode==0) {
						isreal = jsonObject.getString("isreal");//实名认证状态
						isAuth = jsonObject.getString("status");//身份认证状态
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sits outside the try, so the dialog is dismissed after success, an error code or
				// a JSON parse failure.
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			case 2://实名认证信息
				json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					MyAutoBean autoBean=null;
					if (errcode==0) {
						// On success, errmsg holds the records. The loop keeps only the last
						// parsed entry, so with ["x","y"] only "y" reaches setSmrz.
						JSONArray jsonArray = jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < jsonArray.length(); i++) {
							String jsonString = jsonArray.getJSONObject(i).toString();
							autoBean = new Gson().fromJson(jsonString, MyAutoBean.class);
						}
						//设置数据
						setSmrz(autoBean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i("147", "出异常");
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			case 6://身份认证信息
				json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					// On errcode 0, the first errmsg entry fills the identity panel. On errcode
					// 100, the not-verified panel is shown. Other codes change no views.
					if (errcode==0) {
						JSONArray jsonArray = jsonObject.getJSONArray("errmsg");
						JSONObject jsonObject2 = jsonArray.getJSONObject(0);
						setSfrz(jsonObject2);
					}else if (errcode==100) {
						ll_auth_not_sfrz.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				// Called after every identity reply, whatever its errcode, because it follows the
				// try block.
				getDynaNum();
				break;
			default:
				break;
			}
		};
	};
	
	private boolean isEdu=true;
	private boolean isLag=true;
	/**
	 * Stays true until the first tap on the real-name tab consumes it.
	 */
	private boolean isSm=true;
	/**
	 * The network call runs on a worker thread. The reply string is handed to the handler as what
	 * 2, so parsing and view updates happen on the main thread. Callers show the loading dialog
	 * first, and case 2 dismisses it.
	 */
	private void getIdCard() {//实名认证信息
		AppCommonUtil.runOnSubThread(new Runnable() {
			
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("getidcard", "yqmine.php");
				params.addBodyParameter("code", CacheManager.instance().getCode());
				LoginProtocol protocol = new LoginProtocol();
				String str = protocol.load(params);
				Message msg = new Message();
				msg.what = 2;
				msg.obj = str;
				handler.sendMessage(msg);
				Log.i("333", "实名验证---->"+str);
			}
		});
	}
	
	/**
	 * Sends getdynanum to yq_driver.php with the user's code and posts the reply string as what 5.
	 */
	private void getDynaNum() {//动态信息个数
		AppCommonUtil.runOnSubThread(new Runnable() {
			
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("getdynanum", "yq_driver.php");
				params.addBodyParameter("code", cacheManager.getUserBean().getCode());
				LoginProtocol protocol = new LoginProtocol();
				String str = protocol.load(params);
				Message msg = new Message();
				msg.what = 5;
				msg.obj = str;//是否是老司机
				handler.sendMessage(msg);
				Log.i("driver", "是否是老司机---->"+str);
			}
		});
	}
	
	/**
	 * Sends getidentity to yqmine.php and posts the reply as what 6. Case 6 dismisses the dialog
	 * the caller opened and then chains getDynaNum.
	 */
	private void getIdentity() {
		AppCommonUtil.runOnSubThread(new Runnable() {
			
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("getidentity", "yqmine.php");
				params.addBodyParameter("code", cacheManager.getUserBean().getCode());
				LoginProtocol protocol = new LoginProtocol();
				String str = protocol.load(params);
				Message msg = new Message();
				msg.what = 6;
				msg.obj = str;
				handler.sendMessage(msg);
				Log.i("driver", "身份认证---->"+str);
			}
		});
	}
	
	/**
	 * Registered without a handler, so onReceive runs on the main thread and can change views
	 * directly.
	 */
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if (ACTION_MYAUTHENTICATIONJUMP.equals(action)) {
				String type = intent.getStringExtra("types");
				// types must be non-null for this action. "1" forces isreal to "3" so tab 1 shows
				// its status panel, then refetches the ID-card data. "2" sets isAuth to "0" so tab
				// 2 shows its panel, without a refetch.
				if (type.equals("1")) {
					isreal = "3";
					selectTable(1);//已进行实名认证
					LoadingManager.getManager().showLoadingDialog(MyAuthenticationJumActivity.this);
					getIdCard();
				}else if (type.equals("2")) {
					isAuth = "0";
					selectTable(2);//已进行身份认证
				}
			}else if (ACTION_IMAGE.equals(action)) {
				// Repeats the request for whichever tab the user last picked. A position other
				// than 1 or 2 does nothing.
				if (position==1) {
					LoadingManager.getManager().showLoadingDialog(MyAuthenticationJumActivity.this);
					getIdCard();
				}else if (position==2) {
					LoadingManager.getManager().showLoadingDialog(MyAuthenticationJumActivity.this);
					getIdentity();
				}
			}
		}
	
	}
	
	/**
	 * Configures the process-wide ImageLoader with 3 threads at below-normal priority, a 4 MB
	 * frequency-limited memory cache, and a 50 MB, 100-file disk cache named by hash code.
	 * Requests run newest first, with a 5 s connect timeout and a 30 s read timeout.
	 */
	private void initImageLoader(Context context) { 
		context.getExternalCacheDir();
		ImageLoaderConfiguration config=new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3) 
				.threadPriority(Thread.NORM_PRIORITY-2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(4*1024*1024)) 
				.memoryCacheSize(4*1024*1024)
				.discCacheSize(50*1024*1024) 
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100)
	            .defaultDisplayImageOptions(DisplayImageOptions.createSimple()) 
				.imageDownloader(new BaseImageDownloader(context, 5*1000, 30*1000))
				.build();
		ImageLoader.getInstance().init(config);
	} 
	
	/**
	 * Starts ImagePagerActivity with the URL list, start index and caption in the extras
	 * image_urls, image_index and txt_instruct.
	 */
	protected void imageBrower(int position, ArrayList<String> urls,String txt_instruct) {  
		Intent intent = new Intent(MyAuthenticationJumActivity.this, ImagePagerActivity.class);  
		intent.putExtra("image_urls", urls);  
		intent.putExtra("image_index", position);  
		intent.putExtra("txt_instruct", txt_instruct);  
		startActivity(intent);  
	} 
	
}
