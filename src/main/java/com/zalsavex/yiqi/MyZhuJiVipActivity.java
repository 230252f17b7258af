/*
 * Shows the signed-in user's VIP page: name, round avatar, a diamond badge and an upgrade button
 * whose state follows the cached isvip flag, plus tiles that open other screens or web pages. Each
 * network call runs on a worker thread through AppCommonUtil.runOnSubThread and posts its raw JSON
 * to one Handler, keyed by msg.what: 1 for the evaluation apply, 2 for the balance, 3 for order
 * creation, 4 for yball. The balance reply sets yqbNum, which later clicks pass on as an extra,
 * and then chains the yball request. A receiver registered in onCreate flips the cached flag and
 * the badge when the VIP-success broadcast arrives.
 */
package com.zalsavex.yiqi;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.dialog.MyVipPicShowDialog;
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

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MyZhuJiVipActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	
	@ViewInject(R.id.iv_vip_headpic)
	private ImageView iv_vip_headpic;
	
	@ViewInject(R.id.tv_vip_username)
	private TextView tv_vip_username;
	
	@ViewInject(R.id.iv_vip_diamond)
	private ImageView iv_vip_diamond;
	
	@ViewInject(R.id.iv_vip_kaitong)
	private ImageView iv_vip_kaitong;
	
	/**
	 * Action the receiver listens for; when it arrives, the page switches to the VIP look without
	 * reloading.
	 */
	private static final String ACTION_ISVIPWECHATSUCCESS = "com.isvipwechatsuccess";
	
	
	@ViewInject(R.id.ll_resumeMoney)
	private LinearLayout ll_resumeMoney;
	
	@ViewInject(R.id.ll_my_risemoney)
	private LinearLayout ll_my_risemoney;
	
	//竹币
	@ViewInject(R.id.ll_my_yjb)
	private LinearLayout ll_my_yjb;
	
	@ViewInject(R.id.ll_my_zbj)
	private LinearLayout ll_my_zbj;
	
	@ViewInject(R.id.ll_my_employment)
	private LinearLayout ll_my_employment;
	
	@ViewInject(R.id.ll_my_gjj)
	private LinearLayout ll_my_gjj;
	
	@ViewInject(R.id.ll_my_finance)
	private LinearLayout ll_my_finance;
	
	@ViewInject(R.id.ll_my_evaluation)
	private LinearLayout ll_my_evaluation;
	
	@ViewInject(R.id.iv_fenx)
	private ImageView iv_fenx;
	
	
	/**
	 * Shared singleton loader, fetched only after initImageLoader has configured it.
	 */
	private ImageLoader imageLoader;

	/**
	 * Avatar options, built once in onCreate and reused for every displayImage call.
	 */
	private DisplayImageOptions options; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_zhuji_vip);
		ViewUtils.inject(this);
		// Non-VIP users get the promotional dialog at once; getIsvip() must not return null here,
		// or equals throws.
		if(!CacheManager.instance().getUserBean().getIsvip().equals("1")){
			new MyVipPicShowDialog(MyZhuJiVipActivity.this, R.drawable.img_vip_dialog_pic);
		}
		/*
		 * 动态注册一个广播接受者,微信那边弹出小窗口是开通成功后 ，本页面就收到广播了，刷新显示已开通
		 */
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_ISVIPWECHATSUCCESS);  
		MyReceiver receiver = new MyReceiver();
		// Registered after ViewUtils.inject, so the receiver's callback always finds the badge and
		// button views set.
		this.registerReceiver(receiver, intentFilter);
		
		
		initImageLoader(this);
		// Two displayer calls are chained; the builder keeps the last one, so the rounded
		// displayer with radius 180 replaces the 500 ms fade-in.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_discovery_default) 		//设置图片正在加载时显示图片
				.showImageForEmptyUri(R.drawable.img_discovery_default) 	//设置url为空时显示的图片
				.showImageOnFail(R.drawable.img_discovery_default) 	//设置图片错误时显示的图片
				//设置图片缓存
				.cacheInMemory(false) 
				.cacheOnDisc(true)
				//设置图片的解码配置
				.considerExifParams(true) 
				.displayer(new FadeInBitmapDisplayer(500))
				.bitmapConfig(Bitmap.Config.ALPHA_8) 
				.displayer(new RoundedBitmapDisplayer(180))
				.build();
		imageLoader = ImageLoader.getInstance();
		
		
		iv_back.setOnClickListener(this);
		
		ll_resumeMoney.setOnClickListener(this);
		ll_my_risemoney.setOnClickListener(this);
		ll_my_yjb.setOnClickListener(this);
		ll_my_zbj.setOnClickListener(this);
		ll_my_employment.setOnClickListener(this);
		ll_my_gjj.setOnClickListener(this);
		ll_my_finance.setOnClickListener(this);
		ll_my_evaluation.setOnClickListener(this);
		
		iv_vip_kaitong.setOnClickListener(this);
		iv_fenx.setOnClickListener(this);
		
		
		// The same two view changes are made by MyReceiver when the status turns to VIP later.
		if(CacheManager.instance().getUserBean().getIsvip().equals("1"))
		{
			iv_vip_diamond.setImageResource(R.drawable.img_diamond_press);
			iv_vip_kaitong.setVisibility(View.GONE);
		}
		else
		{
			iv_vip_diamond.setImageResource(R.drawable.img_diamond);
		}
		
		
		
		tv_vip_username.setText(CacheManager.instance().getUserBean().getRealname());
		Log.i("realname", CacheManager.instance().getUserBean().getRealname());
		
		// The avatar URL is the server base plus the relative headpic path of the cached user.
		imageLoader.displayImage("http://www.jobapp.example/" + cacheManager.getUserBean().getHeadpic(), iv_vip_headpic, options);
		
		// Starts the balance fetch; until its reply (message 2) sets yqbNum, the upgrade button
		// does nothing.
		getYQB();
		
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Broadcasts the withdrawal action before closing, so a screen listening for it can
		// refresh.
		case R.id.iv_back:
			Intent intent = new Intent();
			intent.setAction("com.withdrawalsSuccess");
			sendBroadcast(intent);
			finish();
			break;
		case R.id.iv_fenx://分享
			showShare();
			break;
		case R.id.iv_vip_kaitong:
			//去支付
			if (yqbNum == null) {
				break;
			}
			Intent intent3 = new Intent(MyZhuJiVipActivity.this,ApplyPayDividendActivity.class);
			intent3.putExtra("money", "18");
			// The price is fixed at 18 and the type at 15; replace strips ".00", so a balance of
			// 25.00 is sent as 25, while 25.50 stays as it is.
			intent3.putExtra("ybnum", yqbNum.replace(".00", ""));
			intent3.putExtra(
					"type",
					"15");
			intent3.putExtra("channel",
					"竹迹特权");
			intent3.putExtra("isorder", "");
			intent3.putExtra("isvip", "1");
			startActivity(intent3);
			break;
		case R.id.ll_resumeMoney://简历红包
			Intent intent1 = new Intent();
			intent1.setClass(this, MyVipResumeRedBagActivity.class);
			// yqbNum is null here if the balance reply has not arrived yet; the extra then carries
			// null.
			intent1.putExtra("yqbNum", yqbNum);
			startActivity(intent1);
			break;
		case R.id.ll_my_risemoney://升职加薪
				// The flag is read at click time, so a VIP status set by MyReceiver takes effect
				// here without reopening the page.
				if (cacheManager.getUserBean().getIsvip().equals("1")) {
					Intent intent2 = new Intent(this,ReadNameTopWebView.class);
					// VIP users go straight to the web page with their code and tps=2; others get
					// the upsell screen with their balance.
					intent2.putExtra("url", "http://www.jobapp.example/zhitongche/first.php?code=" +CacheManager.instance().getUserBean().getCode() + "&tps=2");
					intent2.putExtra("title", "加工资");
					intent2.putExtra("isshow3", "1");
					startActivity(intent2);
				}else {
					Intent intent8 = new Intent();
					intent8.setClass(this, MyVipAddMoneyActivity.class);
					intent8.putExtra("yqbNum", yqbNum);
					startActivity(intent8);
				}
			break;
		case R.id.ll_my_yjb://猪币基金
			// VIP users open the fitness service; others open the deposit screen with their
			// balance.
			if (CacheManager.instance().getUserBean().getIsvip().equals("1")) {
				Intent intent2 = new Intent();
				intent2.setClass(this,FitnessServiceActivity.class);
				startActivity(intent2);
			}else {
				//猪押金宝
				Intent intent2 = new Intent();
				intent2.setClass(this,MyVipYajinbaoActivity.class);
				intent2.putExtra("yqbNum", yqbNum);
				startActivity(intent2);
			}
			
			
			
			break;
		case R.id.ll_my_zbj://猪保镖
			Intent intent7 = new Intent(this,MyTiShiActivity.class);
			intent7.putExtra("yqbNum", yqbNum);
			
			startActivity(intent7);
			break;
		case R.id.ll_my_employment://就业津贴
			Intent intent4 = new Intent(this,ReadNameDividendDetailActivity.class);
			intent4.putExtra("type", "1");
			intent4.putExtra("channel", "就业津贴");
			startActivity(intent4);
			
			break;
		case R.id.ll_my_gjj://社保/公积金
			Intent intent5 = new Intent(this,ReadNameTopWebView.class);
			intent5.putExtra("url", "http://www.jobapp.example/gongjijin/?code=" + CacheManager.instance().getUserBean().getCode());
			intent5.putExtra("title", "社保/公积金");
			intent5.putExtra("isshow", "");
			startActivity(intent5);
			break;
		case R.id.ll_my_finance://金融
			Intent intent6 = new Intent(this,ReadNameTopWebView.class);
			intent6.putExtra("url", "http://www.jobapp.example/jintie/jiuye_xq.php?channel=yes&type=3");
			intent6.putExtra("title", "金融");
			intent6.putExtra("isshow", "");
			startActivity(intent6);
			break;
		case R.id.ll_my_evaluation://能力测评
		
			// The dialog shown here is dismissed by handler case 1 after the reply, whether or not
			// parsing succeeds.
			LoadingManager.getManager().showLoadingDialog(this);
			apply("4");
			
			break;
		default:
			break;
		}
	}


	/**
	 * Sends an apply request for the given type with the cached code, then hands the raw reply to
	 * the handler as message 1.
	 */
	public void apply(final String type){
		
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseParams = new BaseRequestParams(RequstYQLH.APPLY);
				
				baseParams.addBodyParameter("code", CacheManager.instance().getCode());
				baseParams.addBodyParameter("types", type);
				LoginProtocol loginProtocol = new LoginProtocol();
				String loadJson = loginProtocol.load(baseParams);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = loadJson;
				handler.sendMessage(msg);
				Log.i("dividend", loadJson);
			}
		});
	}
	/**
	 * Balance with two decimals, set by handler case 2: "12.5" becomes "12.50". It is null until
	 * that reply parses.
	 */
	private String yqbNum;
	/**
	 * Fetches the balance for the cached user's code; message 2 formats it and then starts
	 * getyball.
	 */
	public void getYQB(){

		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseParams = new BaseRequestParams(RequstYQLH.GETYB);
				baseParams.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
				LoginProtocol loginProtocol = new LoginProtocol();
				String loadJson = loginProtocol.load(baseParams);
				Message msg = new Message();
				msg.what = 2;
				msg.obj = loadJson;
				handler.sendMessage(msg);
				Log.i("tbt", "获取竹钱" + loadJson);
			}
		});

	}
	/**
	 * Fetches the figure kept as yball on the cached user; message 4 stores it, and showShare
	 * quotes it in the share text.
	 */
	public void getyball(){

		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseParams = new BaseRequestParams(RequstYQLH.GETYBALL);
				baseParams.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
				LoginProtocol loginProtocol = new LoginProtocol();
				String loadJson = loginProtocol.load(baseParams);
				Message msg = new Message();
				msg.what = 4;
				msg.obj = loadJson;
				handler.sendMessage(msg);
				Log.i("tbt", "获取竹钱" + loadJson);
			}
		});

	}
	/**
	 * Creates a type 15 order with the chosen payment and an empty dutyid; the reply goes to
	 * message 3.
	 */
	public void saveapply(final String payment){

		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseParams = new BaseRequestParams(RequstYQLH.SAVEAPPLY);
				baseParams.addBodyParameter("code", CacheManager.instance().getCode());
				baseParams.addBodyParameter("types", "15");
				baseParams.addBodyParameter("payment", payment);
				baseParams.addBodyParameter("dutyid", "");
				LoginProtocol loginProtocol = new LoginProtocol();
				String loadJson = loginProtocol.load(baseParams);
				Message msg = new Message();
				msg.what = 3;
				msg.obj = loadJson;
				handler.sendMessage(msg);
				Log.i("pay", "创建订单————》" + loadJson);
			}
		});

	}
	/**
	 * Created with no explicit Looper, so it binds to the thread that builds the activity, the
	 * main thread. Every branch below therefore runs where views and startActivity can be used.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://能力测评
				String json = (String) msg.obj;
				try {
					// Expects errmsg as an array whose first element holds daytime, with money,
					// ybnum and status at the top level; a missing key throws JSONException and is
					// logged below.
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					if(errcode == 0){
						JSONArray array = jsonObject.getJSONArray("errmsg");
						JSONObject object = array.getJSONObject(0);
						String daytime = object.getString("daytime");
						String money = jsonObject.getString("money");
						String ybnum = jsonObject.getString("ybnum");
						String isreal = jsonObject.getString("isreal");
						String status = jsonObject.getString("status");
						
						String mobile = CacheManager.instance().getUserBean().getMobile();
						// The mobile number is appended to a fixed prefix and Base64-encoded
						// twice, the second pass encoding the text of the first; the result goes
						// into the evaluation URL.
						String string ="PARTNER_KEY_PLACEHOLDER&"+mobile;
						String param = Base64.encodeToString(string.getBytes(),Base64.DEFAULT);
						String param2 = Base64.encodeToString(param.getBytes(),Base64.DEFAULT);

				// Status 1 opens the evaluation page; any other value opens payment, using the
				// amount, date and ybnum from the server.
				if (status.equals("1")) {
					Intent intent = new Intent(MyZhuJiVipActivity.this,ReadNameTopWebView.class);
					intent.putExtra("url", "http://www.assess-partner.example/foreigninterface/gotoPhoneCollect.do?param=" + param2);
					intent.putExtra("title", "能力测评");
					intent.putExtra("isshow", "");
					intent.putExtra("isshow2", "1");
					startActivity(intent);
				}else {
					Intent intent = new Intent(MyZhuJiVipActivity.this,ApplyPayDividendActivity.class);
					intent.putExtra("money", money);
					intent.putExtra("date", daytime);
					intent.putExtra("ybnum", ybnum);
					intent.putExtra("type", "4");
					intent.putExtra("channel", "能力测评");
					intent.putExtra("isorder", "");
					startActivity(intent);
				}
					}
				} catch (JSONException e) {
					Log.i("wqw", "出错了-->"+e.toString());
					e.printStackTrace();
				}
				// Reached after success, a non-zero errcode or a parse error alike, so the loading
				// dialog never stays open.
				LoadingManager.getManager().dismissLoadingDialog();
				break;
					
			case 2:
				String json2 = (String) msg.obj;
				
				try {
					JSONObject jsonObject = new JSONObject(json2);
					
					int errcode2 = jsonObject.getInt("errcode");
					DecimalFormat decimalFormat = new DecimalFormat("#0.00");
					// errmsg carries the balance as a number string: "7" becomes "7.00". Any
					// failure, such as a non-numeric errmsg, is swallowed, yqbNum keeps its old
					// value, and getyball is then not called.
					yqbNum = decimalFormat.format(Double.parseDouble(jsonObject.getString("errmsg")));
					
					getyball();
				} catch (Exception e) {
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			case 3://创建订单    去提交订单_支付
				String pay = (String) msg.obj;
				try {
					// Drops a leading byte-order mark so that parsing starts at the opening brace.
					if (pay.startsWith("\ufeff")) {
						pay = pay.substring(1);
					}
					JSONObject jsonObject = new JSONObject(pay);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						
						String paytype = jsonObject.getString("paytype");
						// Paytype 2 passes orders as a plain string; paytype 3 passes the
						// app_response object inside orders as JSON text. Any other paytype opens
						// nothing.
						if (paytype.equals("2")) {
							String string = jsonObject.getString("orders");
							Intent intent3 = new Intent(MyZhuJiVipActivity.this,ApplyPayDividendActivity.class);
							intent3.putExtra("money", "18");
							intent3.putExtra("ybnum", yqbNum.replace(".00", ""));
							intent3.putExtra(
									"type",
									"15");
							intent3.putExtra("channel",
									"竹迹特权");
							intent3.putExtra("isorder", string);
							intent3.putExtra("paytype", paytype);
							intent3.putExtra("isvip", "1");
							startActivity(intent3);
						}else if (paytype.equals("3")) {
							JSONObject orders = jsonObject.getJSONObject("orders");
							String string = orders.getJSONObject("app_response").toString();
							Intent intent3 = new Intent(MyZhuJiVipActivity.this,ApplyPayDividendActivity.class);
							intent3.putExtra("money", "18");
							intent3.putExtra("ybnum", yqbNum.replace(".00", ""));
							intent3.putExtra(
									"type",
									"15");
							intent3.putExtra("channel",
									"竹迹特权");
							intent3.putExtra("isorder", string);
							intent3.putExtra("paytype", paytype);
							intent3.putExtra("isvip", "1");
							startActivity(intent3);
						}
					}else if (errcode == 100) {
						// Errcode 100 still opens payment, with an empty order; the try lets a
						// null yqbNum leave ybnum unset instead of aborting.
						Intent intent3 = new Intent(MyZhuJiVipActivity.this,ApplyPayDividendActivity.class);
						intent3.putExtra("money", "18");
						try {
							intent3.putExtra("ybnum", yqbNum.replace(".00", ""));
						} catch (Exception e) {
						}
						intent3.putExtra(
								"type",
								"15");
						intent3.putExtra("channel",
								"竹迹特权");
						intent3.putExtra("isorder", "");
						intent3.putExtra("isvip", "1");
						startActivity(intent3);
					}else {
						LoadingManager.getManager().dismissLoadingDialog();
						String string = jsonObject.getString("errmsg");
						// Any other errcode shows the server's errmsg; duration 0 is
						// Toast.LENGTH_SHORT.
						Toast.makeText(MyZhuJiVipActivity.this, string, 0).show();
					}
					
				} catch (JSONException e) {
					Log.i("rrrr", "出错了-->"+e.toString());
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			case 4://保存余额

				String json4 = (String) msg.obj;
				
				try {
					JSONObject jsonObject = new JSONObject(json4);
					
					int errcode2 = jsonObject.getInt("errcode");
					
					// Errcode 0 stores errmsg as yball; any other code resets it to "0", and a
					// parse failure leaves it unchanged.
					if(errcode2 ==0){
						String errmsg = jsonObject.getString("errmsg");
						cacheManager.getUserBean().setYball(errmsg);
						
					}else {
						cacheManager.getUserBean().setYball("0");
					}
				} catch (Exception e) {
				}
				LoadingManager.getManager().dismissLoadingDialog();
				
				
				break;
			}
		}
	};
	
	
	
	/**
	 * Builds a one-key share with a link that carries the user's code and text that quotes the
	 * cached yball, so the amount is whatever message 4 last stored.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 

		oks.setImageUrl("http://www.jobapp.example/wx_fx2.png");
		oks.setUrl("http://www.jobapp.example/zhiweifx/index_yiqi.php?code=" + CacheManager.instance().getUserBean().getCode());
		oks.setText("我已经拿到了"+cacheManager.getUserBean().getYball()+"元红包！简历红包拿到手软");
		oks.setTitle("在【竹迹】找工作，靠谱还赚钱！简历红包拿到手软！");
		oks.show(this);
	}
	
	/**
	 * 图片
	 * @param context
	 */
	private void initImageLoader(Context context) {  
		context.getExternalCacheDir();  
		// Memory cache 4 MB, disc cache 50 MB capped at 100 files, 3 loader threads. LIFO loads
		// the most recently requested image first. The downloader waits 5 s to connect and 30 s to
		// read.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)  
		.memoryCacheExtraOptions(480, 800) // 设置默认加载的尺寸,在保存到文件之前的缓存策略
		.threadPoolSize(3) // 设置图片加载和显示的线程池数量
		.threadPriority(3)// 降低线程优先级可以减少UI阻塞
		.denyCacheImageMultipleSizesInMemory() // 禁止同一个url对应多个尺寸的bitmap缓存
		.memoryCache(new UsingFreqLimitedMemoryCache(4*1024*1024)) // 设置自己的内存缓存
		.memoryCacheSize(4*1024*1024) // 内存缓存的大小
		.discCacheSize(50 * 1024 * 1024) // 设置缓存空间大小
		.discCacheFileNameGenerator(new HashCodeFileNameGenerator())// 设置缓存文件的名字（把url给改名了）  
		.tasksProcessingOrder(QueueProcessingType.LIFO) // 设置图片下载和显示的工作队列排序
		.discCacheFileCount(100) //缓存的文件数量
		.defaultDisplayImageOptions(DisplayImageOptions.createSimple()) // 设置默认显示图片配置
		.imageDownloader(new BaseImageDownloader(context,5000,30000)).build();
		// ImageLoader keeps its first configuration, so when a later instance of this page calls
		// init again, the call is ignored.
		ImageLoader.getInstance().init(config);//初始化imageLoader  
	}
	
	
	/*
	 * 接收广播显示已开通
	 */
	class MyReceiver extends BroadcastReceiver{

		/**
		 * Runs on the main thread. For the success action it marks the cached user as VIP and
		 * makes the same badge and button change that onCreate makes for VIP users.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (ACTION_ISVIPWECHATSUCCESS.equals(action)) {
				CacheManager.instance().getUserBean().setIsvip("1");
				iv_vip_diamond.setImageResource(R.drawable.img_diamond_press);
				iv_vip_kaitong.setVisibility(View.GONE);
			}
			
		}
		
	}
	
	
	
}
