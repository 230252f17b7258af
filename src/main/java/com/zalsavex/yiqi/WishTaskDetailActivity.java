/*
 * Loads one task's details from the server using the "ids" intent extra, fills the screen with
 * them, and lets the user share the task and then claim a red bag. Every request runs on a worker
 * thread through AppCommonUtil.runOnSubThread, and its raw JSON reply is posted to the handler
 * with a code: 1 for the details, 4 for the share report and 5 for the gift claim. The handler
 * parses each reply on the activity's thread, updates views or dialogs, and then dismisses the
 * loading dialog. The calls form a chain: a successful share triggers shared("11"), whose reply
 * builds the red bag dialog, and clicking that dialog calls getGift. taskBean stays null until the
 * details reply is parsed, and the share and goto clicks do nothing until then.
 */
package com.zalsavex.yiqi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.discovery.WishDetailTaskBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.dialog.RedBagDialog;
import com.zalsavex.yiqi.view.dialog.RedBagPeriodDialog;
import com.zalsavex.yiqi.view.dialog.RemoveRedBagDialog;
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for its own back, share and goto views, and onClick switches
 * on the view id.
 */
public class WishTaskDetailActivity extends BaseActivity implements OnClickListener{
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.iv_fenx)
	private ImageView iv_fenx;
	@ViewInject(R.id.iv_task_detail_logo)
	private ImageView iv_task_detail_logo;
	@ViewInject(R.id.tv_task_detail_title)
	private TextView tv_task_detail_title;
	@ViewInject(R.id.tv_task_detail_slogo)
	private TextView tv_task_detail_slogo;
	@ViewInject(R.id.tv_task_detail_city)
	private TextView tv_task_detail_city;
	@ViewInject(R.id.tv_task_detail_sex)
	private TextView tv_task_detail_sex;
	@ViewInject(R.id.tv_task_detail_circle)
	private TextView tv_task_detail_circle;
	@ViewInject(R.id.tv_task_detail_money)
	private TextView tv_task_detail_money;
	@ViewInject(R.id.tv_task_detail_explain)
	private TextView tv_task_detail_explain;
	@ViewInject(R.id.tv_task_detail_shopname)
	private TextView tv_task_detail_shopname;
	@ViewInject(R.id.web_task_detail_intro)
	private WebView web_task_detail_intro;
	@ViewInject(R.id.tv_wish_detail_goto)
	private TextView tv_wish_detail_goto;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * ids is sent as the request's tid, put into the share link and forwarded to the info screen.
	 * canyu is only displayed and forwarded, never parsed.
	 */
	private String ids,canyu;
	/**
	 * taskBean is null until the first element of the details reply has been parsed, and the share
	 * and goto actions check it first.
	 */
	private WishDetailTaskBean taskBean;
	private RedBagDialog redBagDialog;
	/**
	 * These values are taken from "errmsg2" in the share reply. redIds is later passed to getGift,
	 * and redNum and redTitle are read again when the gift reply arrives.
	 */
	private String redIds,redLogo,redName,redTitle,redNum;
	/**
	 * Created with the no-argument constructor while the activity is constructed, so it runs on
	 * that thread's looper. Worker threads send replies here so that views are touched only on
	 * that thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 1:
				String json = (String)msg.obj;
				try {
					// If the reply is not valid JSON or has no errcode, a JSONException skips
					// straight to the catch, and the loading dialog is still dismissed below.
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					if(errcode == 0){
						JSONArray jsonArray = jsonObject.getJSONArray("errmsg");
						// Only index 0 of the "errmsg" array is used. An empty array throws
						// JSONException, and the screen then keeps its placeholders.
						JSONObject object = jsonArray.getJSONObject(0);
						String str = object.toString();
						Gson gson = new Gson();
						taskBean = gson.fromJson(str, WishDetailTaskBean.class);
						initData(taskBean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			case 4:
				String json4 = (String)msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json4);
					int errcode = jsonObject.getInt("errcode");
					if(errcode == 0){
						try{
							JSONObject jsonObject2 = jsonObject.getJSONObject("errmsg2");
							redIds = jsonObject2.getString("ids");
							redLogo = jsonObject2.getString("logo");
							redName = jsonObject2.getString("name");
							redTitle = jsonObject2.getString("title");
							redNum = jsonObject2.getString("num");
							// The dialog is built only after all five strings have been read. If
							// any field is missing, getString throws and the fallback dialog is
							// created instead.
							redBagDialog = new RedBagDialog(WishTaskDetailActivity.this);
							redBagDialog.setName(redName);
							redBagDialog.setTitle(redTitle);
							redBagDialog.setPic(redLogo);
							// A click plays the dialog's animation and claims the gift by redIds.
							// The claim's reply comes back as message 5.
							redBagDialog.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									redBagDialog.platAnim();
									getGift(redIds);
								}
							});
						}catch(Exception e){
							// no red bag data in the response
							new RedBagPeriodDialog(WishTaskDetailActivity.this);
						}
					}else{
						// When errcode is non-zero, the server's errmsg text is shown as a toast.
						// If errmsg is absent, the JSONException is only logged.
						String errmsg = jsonObject.getString("errmsg");
						Toast.makeText(WishTaskDetailActivity.this, errmsg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			case 5:
				String json5 = (String)msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json5);
					int errcode = jsonObject.getInt("errcode");
					if(errcode == 0){
						// redBagDialog is assigned only in case 4, hence the null check before
						// dismissing it.
						if(redBagDialog!=null){
							redBagDialog.dismiss();
						}
						// The result dialog shows the amount and title saved from the share reply.
						// Its main button opens the red bag detail screen with no extras, and its
						// close button only dismisses it.
						final RemoveRedBagDialog dialog = new RemoveRedBagDialog(WishTaskDetailActivity.this);
						dialog.setNum(redNum);
						dialog.setText("获得"+redTitle+"红包");
						dialog.setoOnClicklistener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(WishTaskDetailActivity.this,MyFitnessRedBagDetailActivity.class);
								startActivity(intent);
							}
						});
						dialog.setOnCloseClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
					}else{
						String errmsg = jsonObject.getString("errmsg");
						Toast.makeText(WishTaskDetailActivity.this, errmsg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wish_task_detail);
		// Injection must follow setContentView so that the annotated ids resolve to views in the
		// inflated layout.
		ViewUtils.inject(this);
		ids = getIntent().getStringExtra("ids");
		canyu = getIntent().getStringExtra("canyu");
		// The global loader is configured here before ImageLoader.getInstance is used below and in
		// initData.
		initImageLoader(this);
		// The default picture is used while loading, for an empty URI and on failure. Images are
		// cached on disc only, not in memory.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.picture_default) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.picture_default) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.picture_default) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.displayer(new FadeInBitmapDisplayer(500))
		.bitmapConfig(Bitmap.Config.ALPHA_8)
		.displayer(new RoundedBitmapDisplayer(180))
		.build();
		imageLoader = ImageLoader.getInstance();
		iv_back.setOnClickListener(this);
		tv_wish_detail_goto.setOnClickListener(this);
		iv_fenx.setOnClickListener(this);
		// The dialog opened here is closed by the handler when the details reply arrives, whatever
		// its errcode.
		LoadingManager.getManager().showLoadingDialog(WishTaskDetailActivity.this);
		kingTaskDetail();
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_fenx:
			showShare();
			break;
		case R.id.tv_wish_detail_goto:
			if(taskBean == null){
				break;
			}
			// Forwards the parsed task fields, the original ids and canyu extras, and a fixed
			// "types" value of "1".
			Intent intent = new Intent(WishTaskDetailActivity.this,WishTaskInfoAcitivity.class);
			intent.putExtra("city", taskBean.city);
			intent.putExtra("sex", taskBean.sex);
			intent.putExtra("circle", taskBean.circle);
			intent.putExtra("title", taskBean.title);
			intent.putExtra("slogo", taskBean.slogo);
			intent.putExtra("ids", ids);
			intent.putExtra("canyu", canyu);
			intent.putExtra("types", "1");
			startActivity(intent);
			break;
		}
	}
	public void initData(WishDetailTaskBean bean){
		tv_task_detail_title.setText(bean.title);
		// canyu is shown exactly as it was received, followed by a fixed suffix.
		tv_task_detail_slogo.setText(canyu+"人参与");
		tv_task_detail_city.setText(bean.city);
		// TextUtils.isEmpty treats both null and "" as empty, so the sex label is hidden in either
		// case.
		if(TextUtils.isEmpty(bean.sex)){
			tv_task_detail_sex.setVisibility(View.GONE);
			tv_task_detail_sex.setText("");
		}else{
			tv_task_detail_sex.setVisibility(View.VISIBLE);
			tv_task_detail_sex.setText(bean.sex);
		}
		// The value "0" shows a fixed label. Any other value is appended to a prefix, for example
		// "7" gives the prefix followed by 7.
		if(bean.circle.equals("0")){
			tv_task_detail_circle.setText("长期有效");
		}else{
			tv_task_detail_circle.setText("任务周期为："+bean.circle);
		}
		tv_task_detail_money.setText(bean.money);
		tv_task_detail_explain.setText(bean.explain);
		tv_task_detail_shopname.setText(bean.shopname);
		// The intro is rendered as UTF-8 HTML with no base URL. When the intro is empty, the web
		// view is left untouched.
		if(!TextUtils.isEmpty(bean.intro)){
			web_task_detail_intro.loadDataWithBaseURL(null, bean.intro, "text/html", "utf-8", null);
		}
		// bean.logo is a relative path joined onto the fixed server base, and the image is drawn
		// with the options built in onCreate.
		imageLoader.displayImage("http://www.app-server.example/"+bean.logo, iv_task_detail_logo, options);
	}
	private void kingTaskDetail(){
		AppCommonUtil.runOnSubThread(new Runnable() {
			
			@Override
			public void run() {
				// Requests the action "kingtaskdetail" from yq_king.php, using the cached user's
				// code and the task id.
				BaseRequestParams params = new BaseRequestParams("kingtaskdetail", "yq_king.php");
				params.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
				params.addBodyParameter("tid", ids);
				LoginProtocol protocol = new LoginProtocol();
				String json = protocol.load(params);
				Message message = new Message();
				message.what = 1;
				message.obj = json;
				// sendMessage hands the reply to the handler's thread. The log line below runs on
				// the worker thread.
				handler.sendMessage(message);
				Log.i("king", "任务详情---->"+json);
			}
		});
	}
	/**
	 * 分享
	 */
	private void showShare() {
		 if(taskBean == null){
			 return;
		 }
		 // The SDK is initialised before each OnekeyShare panel is built and shown.
		 ShareSDK.initSDK(this);
		 OnekeyShare oks = new OnekeyShare();
		 //关闭sso授权
		 oks.disableSSOWhenAuthorize(); 
		 
		 oks.setImageUrl("http://www.app-server.example/" + taskBean.logo);
		 oks.setTitle("用你的人脉来赚钱吧>>>");
		 oks.setText(taskBean.title);
		 oks.setUrl("http://www.app-server.example/newhtml/renwu/renwu2.php?ids="+ids);
		 
		 // Only onComplete acts. An error or a cancel does nothing, so no share report is sent and
		 // no red bag appears.
		 oks.setCallback(new PlatformActionListener() {
			
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				
			}
			
			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				// Reports the share with type "11". The reply arrives as message 4 and may produce
				// the red bag dialog.
				shared("11");
			}
		});
		 oks.show(this);
	}
	/**
	 * 分享
	 * @param type
	 */
	private void shared(final String type){
		AppCommonUtil.runOnSubThread(new Runnable() {
			
			@Override
			public void run() {
				// Posts the "shared" action to yq_note.php with the user's code and the given
				// type.
				BaseRequestParams params = new BaseRequestParams("shared","yq_note.php");
				params.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
				params.addBodyParameter("types", type);
				LoginProtocol protocol = new LoginProtocol();
				String json = protocol.load(params);
				Message message = new Message();
				message.what = 4;
				message.obj = json;
				handler.sendMessage(message);
				Log.i("wish", "分享---->"+json);
			}
		});
	}
	/**
	 * 领取红包
	 * @param ids
	 */
	public void getGift(final String ids){
		// The parameter ids shadows the field ids. Here it carries redIds from the red bag dialog,
		// not the task id.
		AppCommonUtil.runOnSubThread(new Runnable() {
			
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("getgift","yq_note.php");
				// Unlike the other two requests, this one reads the code from CacheManager.getCode
				// rather than from the user bean.
				params.addBodyParameter("code", CacheManager.instance().getCode());
				params.addBodyParameter("ids", ids);
				LoginProtocol protocol = new LoginProtocol();
				String json = protocol.load(params);
				Message message = new Message();
				message.what = 5;
				message.obj = json;
				handler.sendMessage(message);
				Log.i("wish", "领取红包----"+json);
			}
		});
	}
	private void initImageLoader(Context context) {
		context.getExternalCacheDir(); // 获取到缓存的目录地址
		// 创建配置ImageLoader(所有的选项都是可选的,只使用那些你真的想定制)，这个可以设定在APPLACATION里面，设置为全局的配置参数
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context)
					.memoryCacheExtraOptions(480, 800)
					.threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2) // 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
					.denyCacheImageMultipleSizesInMemory().memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
					.memoryCacheSize(4 * 1024* 1024).discCacheSize( 50 * 1024 * 1024)
					.discCacheFileNameGenerator(new HashCodeFileNameGenerator())// 将保存的时候的URI名称用HASHCODE加密
					.tasksProcessingOrder(QueueProcessingType.LIFO) // LIFO后进先出
					.discCacheFileCount(100) // 缓存的文件数量
					.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
					.imageDownloader( 
							new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout(5s),readTimeout(30s)超时时间
					.build();
					// The configuration caps the memory cache at 4 * 1024 * 1024 = 4,194,304 bytes
					// and the disc cache at 50 * 1024 * 1024 = 52,428,800 bytes or 100 files.
					// Downloads use 3 threads, served last-in-first-out, with a 5000 ms connect
					// timeout and a 30000 ms read timeout.
					ImageLoader.getInstance().init(config);
	}
}
