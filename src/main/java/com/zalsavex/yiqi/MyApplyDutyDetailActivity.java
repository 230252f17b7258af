/*
 * Shows the detail and progress of one job application, identified by the "ids" extra. It first
 * asks the server for the current stage on a worker thread. The Handler parses the reply on the
 * main thread, and setData draws a four-stage progress track whose buttons change meaning with the
 * step string. The confirm, reject and broadcast paths send operation requests whose replies come
 * back as message 2 and redraw the same views without a reload; payment-order replies come back as
 * message 3 and open the payment screen. Fields such as step, money, dutyid and ybnum are shared
 * by setData, the click handlers and the Handler, so they only hold real values once the first
 * stage load has returned.
 */
package com.zalsavex.yiqi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.message.MessageReceiveRusumDetailBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.DateUtil;
import com.zalsavex.yiqi.view.TextPopupWindow;
import com.zalsavex.yiqi.view.dialog.ThreeBtnDialog;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the back, intro toggle, person detail, confirm and reject
 * views; the submit button inside the reject popup goes to headitemsOnClick instead.
 */
public class MyApplyDutyDetailActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.iv_back)private ImageView iv_back;

	@ViewInject(R.id.layout_content)private RelativeLayout layout_content;

	//接收请求展开
	@ViewInject(R.id.iv_applyduty_detail_pic)private ImageView iv_applyduty_detail_pic;
	@ViewInject(R.id.tv_applyduty_detail_nickname)private TextView tv_applyduty_detail_nickname;
	@ViewInject(R.id.tv_applyduty_detail_myduty)private TextView tv_applyduty_detail_myduty;
	@ViewInject(R.id.tv_applyduty_detail_company)private TextView tv_applyduty_detail_company;
	@ViewInject(R.id.tv_applyduty_detail_intro)private TextView tv_applyduty_detail_intro;
	@ViewInject(R.id.iv_applyduty_detail_intro)private ImageView iv_applyduty_detail_intro;
	@ViewInject(R.id.ll_applyduty_detail_intro)private LinearLayout ll_applyduty_detail_intro;
	@ViewInject(R.id.ll_cattle_person_detail)private LinearLayout ll_cattle_person_detail;
	/**
	 * True while the intro text is expanded to 100 lines; false means the 5-line state with the
	 * down arrow, and each tap on the intro row flips it.
	 */
	private boolean isOpen=false;

	//流程
	@ViewInject(R.id.tv_received_resume1)private TextView tv_received_resume1;
	@ViewInject(R.id.tv_received_resume2)private TextView tv_received_resume2;
	@ViewInject(R.id.tv_received_resume3)private TextView tv_received_resume3;
	@ViewInject(R.id.tv_received_resume4)private TextView tv_received_resume4;
	@ViewInject(R.id.iv_received_resume1)private ImageView iv_received_resume1;
	@ViewInject(R.id.iv_received_resume2)private ImageView iv_received_resume2;
	@ViewInject(R.id.iv_received_resume3)private ImageView iv_received_resume3;
	@ViewInject(R.id.iv_received_resume4)private ImageView iv_received_resume4;
	/**
	 * Connectors of the track, coloured green as stages complete: step 1 colours view_1 to view_2,
	 * step 2 up to view_4, step 3 up to view_6, and step 4 (or a successful evaluation) all seven.
	 */
	@ViewInject(R.id.view_1)private View view_1;
	@ViewInject(R.id.view_2)private View view_2;
	@ViewInject(R.id.view_3)private View view_3;
	@ViewInject(R.id.view_4)private View view_4;
	@ViewInject(R.id.view_5)private View view_5;
	@ViewInject(R.id.view_6)private View view_6;
	@ViewInject(R.id.view_7)private View view_7;

	//流程1
	@ViewInject(R.id.ll_received_resume_step1)private LinearLayout ll_received_resume_step1;
	@ViewInject(R.id.tv_ok)private TextView tv_ok;
	@ViewInject(R.id.tv_no)private TextView tv_no;
	@ViewInject(R.id.tv_applyduty_detail_content)private TextView tv_applyduty_detail_content;
	@ViewInject(R.id.tv_applyduty_detail_viewtime3)private TextView tv_applyduty_detail_viewtime3;
	@ViewInject(R.id.tv_applyduty_detail_address3)private TextView tv_applyduty_detail_address3;
	@ViewInject(R.id.tv_applyduty_detail_tel3)private TextView tv_applyduty_detail_tel3;
	@ViewInject(R.id.tv_applyduty_detail_money)private TextView tv_applyduty_detail_money;
	@ViewInject(R.id.tv_applyduty_detail_tradenum)private TextView tv_applyduty_detail_tradenum;
	@ViewInject(R.id.tv_applyduty_detail_tradetime)private TextView tv_applyduty_detail_tradetime;
	@ViewInject(R.id.ll_data3)private LinearLayout ll_data3;
	@ViewInject(R.id.ll_data3_trade)private LinearLayout ll_data3_trade;

	//流程2
	@ViewInject(R.id.ll_data1)private LinearLayout ll_data1;
	@ViewInject(R.id.ll_received_resume_step2)private LinearLayout ll_received_resume_step2;
	@ViewInject(R.id.ll_data2)private LinearLayout ll_data2;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private String ids,headpic,nickname,myduty,companyname,intro,dutyid;
	/**
	 * Stage string from the server, "0" to "5", or a value set locally just before an operation
	 * request so the reply takes the matching branch: "5" before a cancel and "6" before a
	 * reminder.
	 */
	private String step;
	private String money;
	private String ybnum;
	private String tradenum;
	private String tradetime;
	private String isorder;
	/**
	 * Filled only by the evaluation broadcast and read by Handler case 2 when the evaluation reply
	 * arrives.
	 */
	private String isok;
	private String talk;
	private TextPopupWindow menuWindow;
	private String years,salary,address,education,dutyName;

	/**
	 * Created on the main thread, so the worker threads' replies are parsed and drawn here: what 1
	 * is the stage load, what 2 an operation result and what 3 a payment-order result. For cases 1
	 * and 2, a non-zero errcode leaves the views as they were, and JSON errors are only printed.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String string = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(string);
					int errcode = jsonObject.getInt("errcode");
					if(errcode==0){
						JSONArray arr = jsonObject.getJSONArray("errmsg");
						// Only the first element of the errmsg array is used; an empty array
						// throws a JSONException, which is caught below, so nothing is drawn.
						String sarr = arr.getJSONObject(0).toString();
						MessageReceiveRusumDetailBean messageReceiveRusumDetailBean = new Gson().
								fromJson(sarr, MessageReceiveRusumDetailBean.class);
						setData(messageReceiveRusumDetailBean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				String string2 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(string2);
					int errcode = jsonObject.getInt("errcode");
					if(errcode==0){
						// The branch follows the local step, not a fresh load. After an evaluation
						// is sent, step is still "3" from the last load, so a successful reply
						// redraws the finished state with all seven connectors green.
						if(step.equals("3")){//对接作好了，去评价
							view_1.setBackgroundColor(Color.parseColor("#8dc300"));
							view_2.setBackgroundColor(Color.parseColor("#8dc300"));
							view_3.setBackgroundColor(Color.parseColor("#8dc300"));
							view_4.setBackgroundColor(Color.parseColor("#8dc300"));
							view_5.setBackgroundColor(Color.parseColor("#8dc300"));
							view_6.setBackgroundColor(Color.parseColor("#8dc300"));
							view_7.setBackgroundColor(Color.parseColor("#8dc300"));
							iv_received_resume1.setImageResource(R.drawable.bjjl_btn_right);
							iv_received_resume2.setImageResource(R.drawable.bjjl_btn_right);
							iv_received_resume3.setImageResource(R.drawable.bjjl_btn_right);
							iv_received_resume4.setImageResource(R.drawable.bjjl_btn_right);
							tv_received_resume1.setTextColor(Color.parseColor("#8dc300"));
							tv_received_resume2.setTextColor(Color.parseColor("#8dc300"));
							tv_received_resume3.setTextColor(Color.parseColor("#8dc300"));
							tv_received_resume4.setTextColor(Color.parseColor("#8dc300"));
							tv_ok.setVisibility(View.GONE);
							tv_no.setVisibility(View.GONE);
							ll_received_resume_step1.setVisibility(View.VISIBLE);
							// An isok of "1" gets the good-review label; any other value gets the
							// bad-review label.
							if(!isok.equals("1")){
								tv_applyduty_detail_content.setText("坏评："+talk);
							}else {
								tv_applyduty_detail_content.setText("好评："+talk);
							}
							tv_applyduty_detail_viewtime3.setVisibility(View.GONE);
							tv_applyduty_detail_address3.setVisibility(View.GONE);
							tv_applyduty_detail_tel3.setVisibility(View.GONE);

							tv_applyduty_detail_money.setText(money);
							tv_applyduty_detail_tradenum.setText(tradenum);
							tv_applyduty_detail_tradetime.setText(DateUtil.TimeStamp2Date(tradetime, "yyyy-MM-dd HH:mm"));
							ll_data3_trade.setVisibility(View.VISIBLE);
							ll_data3.setVisibility(View.VISIBLE);
						}else if(step.equals("5")){//取消了
							ll_received_resume_step1.setVisibility(View.GONE);
							ll_received_resume_step2.setVisibility(View.VISIBLE);
							ll_data1.setVisibility(View.GONE);
							tv_ok.setVisibility(View.GONE);
							tv_no.setVisibility(View.GONE);
							tv_applyduty_detail_content.setText(textContent);
							tv_applyduty_detail_viewtime3.setVisibility(View.GONE);
							tv_applyduty_detail_address3.setVisibility(View.GONE);
							tv_applyduty_detail_tel3.setVisibility(View.GONE);
							ll_data3_trade.setVisibility(View.GONE);
							ll_data3.setVisibility(View.VISIBLE);
						}else if (step.equals("6")) {//提醒

							final ThreeBtnDialog ad = new ThreeBtnDialog(MyApplyDutyDetailActivity.this);
							ad.setTitle("提示");
							ad.setMessage("竹迹已经帮您给牛人发送了消息，提醒其回应您的申请，请耐心等待。每天只能提醒一次");
							ad.setNegativeButton("我知道了", new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									ad.dismiss();
								}
							});
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				// Reply to saveapply, handled whatever the current step is.
				case 3:
					String  response= (String) msg.obj;
					try {
						// 去掉开头的BOM
						if (response.startsWith("\ufeff")) {
							response = response.substring(1);
						}
						JSONObject jsonObject = new JSONObject(response);
						int errcode = jsonObject.getInt("errcode");
						if(errcode==0){
							// Paytype "2" carries orders as a plain string, and "3" carries an
							// object whose app_response is forwarded as JSON text; any other
							// paytype opens nothing. Both intents match the step 1 payment intent
							// in onClick, except that they also carry paytype and the order data
							// in isorder.
							String paytype=jsonObject.getString("paytype");
							if(paytype.equals("2")){
								String orderIds = jsonObject.getString("orders");
								Intent payRedPacketIntent = new Intent(MyApplyDutyDetailActivity.this, ApplyPayDividendActivity.class);
								payRedPacketIntent.putExtra("money", money);
								payRedPacketIntent.putExtra("date", dutyName);
								payRedPacketIntent.putExtra("ybnum", ybnum);
								payRedPacketIntent.putExtra("type", "9");
								payRedPacketIntent.putExtra("channel", "内推职位");
								payRedPacketIntent.putExtra("dutyid", dutyid);
								payRedPacketIntent.putExtra("isorder", orderIds);
								payRedPacketIntent.putExtra("paytype", paytype);
								startActivity(payRedPacketIntent);
							}else if (paytype.equals("3")) {
								JSONObject json=jsonObject.getJSONObject("orders");
								String orderIds = json.getJSONObject("app_response").toString();
								Intent payRedPacketIntent = new Intent(MyApplyDutyDetailActivity.this, ApplyPayDividendActivity.class);
								payRedPacketIntent.putExtra("money", money);
								payRedPacketIntent.putExtra("date", dutyName);
								payRedPacketIntent.putExtra("ybnum", ybnum);
								payRedPacketIntent.putExtra("type", "9");
								payRedPacketIntent.putExtra("channel", "内推职位");
								payRedPacketIntent.putExtra("dutyid", dutyid);
								payRedPacketIntent.putExtra("isorder", orderIds);
								payRedPacketIntent.putExtra("paytype", paytype);
								startActivity(payRedPacketIntent);
							}
						}else {
							// On a server error, the loading dialog is closed and the server's
							// errmsg text is shown as a toast.
							LoadingManager.getManager().dismissLoadingDialog();
							String errmsg=jsonObject.getString("errmsg");
							Toast.makeText(MyApplyDutyDetailActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						Log.i("rrrr", "出错了-->"+e.toString());
						e.printStackTrace();

					}
					// Runs after success, server error and JSON parse failure alike, so the
					// loading dialog is closed once a reply has been handled.
					LoadingManager.getManager().dismissLoadingDialog();
					break;
			}
		};
	};
	/**
	 * Code of the other party, copied from the stage load and placed in the person-detail page
	 * address.
	 */
	private String ucode;
	/**
	 * Cancel reason typed into the popup; it is kept here because the cancel reply, which arrives
	 * later, displays it.
	 */
	private String textContent;
	/**
	 * Two instances of the same receiver class, one registered per action and both removed in
	 * onDestroy.
	 */
	private MyReceiver myReceiver;
	private MyReceiver myReceiver1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the window's features are fixed once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏功能
		setContentView(R.layout.activity_apply_duty_detail);
		// Fills every @ViewInject field, so it has to run before any of those views is used below.
		ViewUtils.inject(this);
		
		//注册接受者（支付成功回调广播）
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_DUTYPAYSUCCESS);
		myReceiver = new MyReceiver();
		registerAppReceiver(myReceiver, filter);
		//注册接受者（评价成功回调广播）
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction(ACTION_DUTYEVALUESUCCESS);
		myReceiver1 = new MyReceiver();
		registerAppReceiver(myReceiver1, filter1);

		// Sets up the global ImageLoader before getInstance and displayImage are used. Head
		// pictures are cached on disk only, not in memory.
		initImageLoader(this);
		// The builder keeps only the last displayer set, so images are drawn with the 180
		// rounded-corner displayer.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.picture_default)
		.showImageForEmptyUri(R.drawable.picture_default)
		.showImageOnFail(R.drawable.picture_default)
		.cacheInMemory(false)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(500))
		.displayer(new RoundedBitmapDisplayer(180))
		.bitmapConfig(Bitmap.Config.ALPHA_8)
		.build();
		imageLoader = ImageLoader.getInstance();
		// The ids value identifies the application and is sent with every stage and operation
		// request. The other extras are only displayed or passed on to the evaluation screen.
		ids = getIntent().getStringExtra("ids");
		headpic = getIntent().getStringExtra("headpic");
		nickname = getIntent().getStringExtra("nickname");
		myduty = getIntent().getStringExtra("myduty");
		companyname = getIntent().getStringExtra("companyname");
		intro = getIntent().getStringExtra("intro");
		dutyName = getIntent().getStringExtra("dutyName");
		salary = getIntent().getStringExtra("salary");
		address = getIntent().getStringExtra("address");
		years = getIntent().getStringExtra("years");
		education = getIntent().getStringExtra("education");
		iv_back.setOnClickListener(this);
		ll_applyduty_detail_intro.setOnClickListener(this);
		tv_no.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		ll_cattle_person_detail.setOnClickListener(this);
		// The flow views are filled only when this load returns. Until then, step is null and
		// tapping the confirm button does nothing.
		viewstage();
	}
	/**
	 * Copies the bean fields that the click handlers and the Handler need later, fills the header,
	 * then draws the track for the step. A step outside "0" to "5" leaves the track as the layout
	 * defines it. For example, at step "1" only the first stage is green, and confirm leads to
	 * payment.
	 */
	public void setData(MessageReceiveRusumDetailBean messageReceiveRusumDetailBean) {
		step = messageReceiveRusumDetailBean.step;
		dutyid = messageReceiveRusumDetailBean.dutyid;
		money = messageReceiveRusumDetailBean.money;
		ybnum = messageReceiveRusumDetailBean.validyb;
		tradenum = messageReceiveRusumDetailBean.tradenum;
		tradetime = messageReceiveRusumDetailBean.tradetime;
		ucode = messageReceiveRusumDetailBean.ucode;
		isorder = messageReceiveRusumDetailBean.isorder;
		tv_applyduty_detail_nickname.setText(nickname);
		tv_applyduty_detail_myduty.setText(myduty);
		tv_applyduty_detail_company.setText(companyname);
		tv_applyduty_detail_intro.setText(intro);
		// The stored head picture path is appended to the server base address.
		imageLoader.displayImage("http://www.app.example/"+headpic, iv_applyduty_detail_pic, options);
		// At step 0 no stage is marked, and the buttons keep their layout text; a confirm tap at
		// this step sends a reminder.
		if (messageReceiveRusumDetailBean.step.equals("0")) {
			ll_received_resume_step1.setVisibility(View.VISIBLE);
			ll_data1.setVisibility(View.VISIBLE);
		}else if (messageReceiveRusumDetailBean.step.equals("1")) {
			view_1.setBackgroundColor(Color.parseColor("#8dc300"));
			view_2.setBackgroundColor(Color.parseColor("#8dc300"));
			iv_received_resume1.setImageResource(R.drawable.bjjl_btn_right);
			ll_received_resume_step1.setVisibility(View.VISIBLE);
			tv_received_resume1.setTextColor(Color.parseColor("#8dc300"));
			tv_no.setText("拒绝");
			tv_ok.setText("确认");
			tv_applyduty_detail_content.setText("已确认，待求职者确认并付款");
			// Formatting failures are ignored, so the view keeps whatever text it had before.
			try {
				tv_applyduty_detail_viewtime3.setText("沟通时间："+DateUtil.TimeStamp2Date(messageReceiveRusumDetailBean.viewtime, "yyyy-MM-dd HH:mm"));
			} catch (Exception e) {}
			tv_applyduty_detail_tel3.setVisibility(View.GONE);
			tv_applyduty_detail_address3.setText("见面地点："+messageReceiveRusumDetailBean.address);
			ll_data3_trade.setVisibility(View.GONE);
			ll_data3.setVisibility(View.VISIBLE);
		}else if (messageReceiveRusumDetailBean.step.equals("2")) {
			view_1.setBackgroundColor(Color.parseColor("#8dc300"));
			view_2.setBackgroundColor(Color.parseColor("#8dc300"));
			view_3.setBackgroundColor(Color.parseColor("#8dc300"));
			view_4.setBackgroundColor(Color.parseColor("#8dc300"));
			iv_received_resume1.setImageResource(R.drawable.bjjl_btn_right);
			iv_received_resume2.setImageResource(R.drawable.bjjl_btn_right);
			tv_received_resume1.setTextColor(Color.parseColor("#8dc300"));
			tv_received_resume2.setTextColor(Color.parseColor("#8dc300"));
			ll_received_resume_step1.setVisibility(View.VISIBLE);
			tv_ok.setVisibility(View.GONE);
			tv_no.setVisibility(View.GONE);
			tv_applyduty_detail_content.setText("牛人沟通邀请已确认，待沟通");
			try {
				tv_applyduty_detail_viewtime3.setText("沟通时间："+DateUtil.TimeStamp2Date(messageReceiveRusumDetailBean.viewtime, "yyyy-MM-dd HH:mm"));
			} catch (Exception e) {}
			tv_applyduty_detail_address3.setText("见面地点："+messageReceiveRusumDetailBean.address);
			tv_applyduty_detail_tel3.setText("联系方式："+messageReceiveRusumDetailBean.tel);
			tv_applyduty_detail_money.setText(messageReceiveRusumDetailBean.money);
			tv_applyduty_detail_tradenum.setText(messageReceiveRusumDetailBean.tradenum);
			try {
				tv_applyduty_detail_tradetime.setText(DateUtil.TimeStamp2Date(messageReceiveRusumDetailBean.tradetime, "yyyy-MM-dd HH:mm"));
			} catch (Exception e) {}
			ll_data3_trade.setVisibility(View.VISIBLE);
			ll_data3.setVisibility(View.VISIBLE);
		}else if (messageReceiveRusumDetailBean.step.equals("3")) {
			view_1.setBackgroundColor(Color.parseColor("#8dc300"));
			view_2.setBackgroundColor(Color.parseColor("#8dc300"));
			view_3.setBackgroundColor(Color.parseColor("#8dc300"));
			view_4.setBackgroundColor(Color.parseColor("#8dc300"));
			view_5.setBackgroundColor(Color.parseColor("#8dc300"));
			view_6.setBackgroundColor(Color.parseColor("#8dc300"));
			iv_received_resume1.setImageResource(R.drawable.bjjl_btn_right);
			iv_received_resume2.setImageResource(R.drawable.bjjl_btn_right);
			iv_received_resume3.setImageResource(R.drawable.bjjl_btn_right);
			tv_received_resume1.setTextColor(Color.parseColor("#8dc300"));
			tv_received_resume2.setTextColor(Color.parseColor("#8dc300"));
			tv_received_resume3.setTextColor(Color.parseColor("#8dc300"));
			tv_ok.setText("沟通完成，去评价");
			tv_no.setVisibility(View.GONE);
			ll_received_resume_step1.setVisibility(View.VISIBLE);
			tv_applyduty_detail_content.setText("沟通完成，对您对本次内推作出评价");
			tv_applyduty_detail_viewtime3.setVisibility(View.GONE);
			tv_applyduty_detail_address3.setVisibility(View.GONE);
			tv_applyduty_detail_tel3.setVisibility(View.GONE);

			tv_applyduty_detail_money.setText(messageReceiveRusumDetailBean.money);
			tv_applyduty_detail_tradenum.setText(messageReceiveRusumDetailBean.tradenum);
			try {
				tv_applyduty_detail_tradetime.setText(DateUtil.TimeStamp2Date(messageReceiveRusumDetailBean.tradetime, "yyyy-MM-dd HH:mm"));
			} catch (Exception e) {}
			ll_data3_trade.setVisibility(View.VISIBLE);
			ll_data3.setVisibility(View.VISIBLE);
		}else if (messageReceiveRusumDetailBean.step.equals("4")) {//完成
			view_1.setBackgroundColor(Color.parseColor("#8dc300"));
			view_2.setBackgroundColor(Color.parseColor("#8dc300"));
			view_3.setBackgroundColor(Color.parseColor("#8dc300"));
			view_4.setBackgroundColor(Color.parseColor("#8dc300"));
			view_5.setBackgroundColor(Color.parseColor("#8dc300"));
			view_6.setBackgroundColor(Color.parseColor("#8dc300"));
			view_7.setBackgroundColor(Color.parseColor("#8dc300"));
			iv_received_resume1.setImageResource(R.drawable.bjjl_btn_right);
			iv_received_resume2.setImageResource(R.drawable.bjjl_btn_right);
			iv_received_resume3.setImageResource(R.drawable.bjjl_btn_right);
			iv_received_resume4.setImageResource(R.drawable.bjjl_btn_right);
			tv_received_resume1.setTextColor(Color.parseColor("#8dc300"));
			tv_received_resume2.setTextColor(Color.parseColor("#8dc300"));
			tv_received_resume3.setTextColor(Color.parseColor("#8dc300"));
			tv_received_resume4.setTextColor(Color.parseColor("#8dc300"));
			ll_received_resume_step1.setVisibility(View.VISIBLE);
			// The isok value from the server is shown as received before the colon; the Handler
			// instead turns "1" into a label.
			tv_applyduty_detail_content.setText(messageReceiveRusumDetailBean.isok+"："+messageReceiveRusumDetailBean.content);
			tv_ok.setVisibility(View.GONE);
			tv_no.setVisibility(View.GONE);
			tv_applyduty_detail_viewtime3.setVisibility(View.GONE);
			tv_applyduty_detail_address3.setVisibility(View.GONE);
			tv_applyduty_detail_tel3.setVisibility(View.GONE);

			tv_applyduty_detail_money.setText(messageReceiveRusumDetailBean.money);
			tv_applyduty_detail_tradenum.setText(messageReceiveRusumDetailBean.tradenum);
			try {
				tv_applyduty_detail_tradetime.setText(DateUtil.TimeStamp2Date(messageReceiveRusumDetailBean.tradetime, "yyyy-MM-dd HH:mm"));
			} catch (Exception e) {}
			ll_data3_trade.setVisibility(View.VISIBLE);
			ll_data3.setVisibility(View.VISIBLE);
		}else if (messageReceiveRusumDetailBean.step.equals("5")) {//取消了
			ll_received_resume_step1.setVisibility(View.GONE);
			ll_received_resume_step2.setVisibility(View.VISIBLE);
			tv_ok.setVisibility(View.GONE);
			tv_no.setVisibility(View.GONE);
			tv_applyduty_detail_content.setText(messageReceiveRusumDetailBean.content);
			tv_applyduty_detail_viewtime3.setVisibility(View.GONE);
			tv_applyduty_detail_address3.setVisibility(View.GONE);
			tv_applyduty_detail_tel3.setVisibility(View.GONE);
			ll_data3_trade.setVisibility(View.GONE);
			ll_data1.setVisibility(View.GONE);
			ll_data3.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_cattle_person_detail://牛人详情
			Intent niuIntent = new Intent(MyApplyDutyDetailActivity.this, ReadNameTopWebView.class);
			// The page address combines the other party's ucode from the last load with the
			// current user's code.
			niuIntent.putExtra("url", "http://www.app.example/jintie/niu.php?code="+ucode+"&code2="+CacheManager.instance().getUserBean().getCode());
			niuIntent.putExtra("title", "牛人详情");
			niuIntent.putExtra("isshow", "");
			startActivity(niuIntent);
			break;
		case R.id.ll_applyduty_detail_intro://展开
			// Toggles between 5 visible lines and 100 lines, swapping the arrow icon to match.
			if(isOpen){
				isOpen = false;
				tv_applyduty_detail_intro.setMaxLines(5);
				iv_applyduty_detail_intro.setImageResource(R.drawable.img_text_down);
			}else {
				isOpen = true;
				tv_applyduty_detail_intro.setMaxLines(100);
				iv_applyduty_detail_intro.setImageResource(R.drawable.img_text_up);
			}
			break;
		case R.id.tv_no://拒绝或取消
			// Opens a text popup at the bottom of the content layout; its submit button is handled
			// by headitemsOnClick.
			menuWindow = new TextPopupWindow(MyApplyDutyDetailActivity.this, headitemsOnClick,"","");
			menuWindow.showAtLocation(layout_content,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.tv_ok://确定或支付或评价或提醒
			if(step == null) break;
			// At step 1 the payment screen opens with an empty isorder and no paytype, unlike the
			// two launches in Handler case 3.
			if(step.equals("1")){
				Intent payRedPacketIntent = new Intent(MyApplyDutyDetailActivity.this, ApplyPayDividendActivity.class);
				payRedPacketIntent.putExtra("money", money);
				payRedPacketIntent.putExtra("date", dutyName);
				payRedPacketIntent.putExtra("ybnum", ybnum);
				payRedPacketIntent.putExtra("type", "9");
				payRedPacketIntent.putExtra("channel", "内推职位");
				payRedPacketIntent.putExtra("dutyid", dutyid);
				payRedPacketIntent.putExtra("isorder", "");
				startActivity(payRedPacketIntent);
			} else if(step.equals("3")){//去评价
				Intent evaluatel = new Intent(MyApplyDutyDetailActivity.this, MyApplyDutyEvaluateActivity.class);
				evaluatel.putExtra("nickname", nickname);
				evaluatel.putExtra("myduty", myduty);
				evaluatel.putExtra("dutyname", dutyName);
				evaluatel.putExtra("salary", salary);
				evaluatel.putExtra("companyname", companyname);
				evaluatel.putExtra("address", address);
				evaluatel.putExtra("years", years);
				evaluatel.putExtra("education", education);
				evaluatel.putExtra("headpic", headpic);
				startActivity(evaluatel);
			}else if(step.equals("0")){//提醒
				// Step has to change before the request starts, because the reply branch in the
				// Handler reads it; here "6" picks the reminder dialog.
				step = "6";
				operateview("5", "", "", "","");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Refuses an empty reason. Otherwise it sets step to "5" before sending the cancel, so the
	 * reply draws the cancelled panel with that text.
	 */
	private View.OnClickListener headitemsOnClick=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pop_ok://送出
				textContent = menuWindow.getText();
				if(TextUtils.isEmpty(textContent)){
					Toast.makeText(MyApplyDutyDetailActivity.this, "请填写取消原因！", Toast.LENGTH_SHORT).show();
					return;
				}
				step = "5";
				operateview("1", textContent, "", "","");
				menuWindow.dismiss();
				break;
			default:
				break;
			}
		}

	};
	/**
	 * 获得职位流程
	 */
	private void viewstage() {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.VIEWSTAGE);
				baseRequestParams.addBodyParameter("ids", ids);
				baseRequestParams.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("tbt", "申请职位详情---->"+load);
			}
		});
	}
	/**
	 * The shown callers send types "1" for a cancel with a reason, "4" for an evaluation with talk
	 * and isok, and "5" for a reminder, always with empty viewtime and address. The reply comes
	 * back as what 2.
	 */
	private void operateview(final String types,final String talks,final String viewtime,final String address,final String isok) {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.OPERATEVIEW);
				baseRequestParams.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
				baseRequestParams.addBodyParameter("types", types);
				baseRequestParams.addBodyParameter("ids", ids);
				baseRequestParams.addBodyParameter("talks", talks);
				baseRequestParams.addBodyParameter("viewtime", viewtime);
				baseRequestParams.addBodyParameter("address", address);
				baseRequestParams.addBodyParameter("isok", isok);
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 2;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("tbt", "投递人操作---->"+load);
			}
		});
	}

	/**
	 * Creates a payment order of type "9" for dutyid with the given payment value, reading the
	 * user code from CacheManager.getCode rather than from the user bean; the reply comes back as
	 * what 3.
	 */
	public void saveapply(final String payment){
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.SAVEAPPLY);//支付订单
				baseRequestParams.addBodyParameter("code", CacheManager.instance().getCode());
				String typs = "9";
				baseRequestParams.addBodyParameter("types", typs);
				baseRequestParams.addBodyParameter("payment", payment);
				baseRequestParams.addBodyParameter("dutyid", dutyid);
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 3;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("pay", "创建订单————》"+load);
			}
		});
	}
	/**
	 * On API 33 and later, registers with RECEIVER_NOT_EXPORTED so only broadcasts from inside
	 * this app are delivered; earlier releases use the two-argument form.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	/**
	 * Configures the shared ImageLoader: a 4 MB memory cache limited by use frequency, a 50 MB
	 * disk cache capped at 100 files, three loading threads taking the newest task first, and 5 s
	 * connect and 30 s read timeouts.
	 */
	private void initImageLoader(Context context) {
		context.getExternalCacheDir();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.memoryCacheExtraOptions(480, 800) // 即保存的每个缓存文件的最大长宽
		.threadPoolSize(3) // 线程池内加载的数量
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024)) // 你可以通过自己的内存缓存实现
		.memoryCacheSize(4 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
		.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
		// 用URI的hashCode作为缓存文件名
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.discCacheFileCount(100) // 缓存的文件数量
		.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
		.imageDownloader(
				new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout, readTimeout
		.build();// 开始构建
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Removes the two receivers registered in onCreate; each was registered once, so each is
	 * removed once.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
		unregisterReceiver(myReceiver1);
	}

	/**
	 * 监听广播
	 */
	class MyReceiver extends BroadcastReceiver {

		/**
		 * One class serves both registrations and tells the two cases apart by action.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_DUTYPAYSUCCESS.equals(action)) {//接收支付成功回调广播
				// After a payment succeeds, the stage is reloaded from the server, and a broadcast
				// with action "com.ApplyDutyAllFragment" is sent out.
				viewstage();
				Intent intent21 = new Intent();
				intent21.setAction("com.ApplyDutyAllFragment");
				sendBroadcast(intent21);
			}else if (ACTION_DUTYEVALUESUCCESS.equals(action)) {//发布评价回调
				// Stored in fields so Handler case 2 can label the review once the server accepts
				// it.
				isok = intent.getStringExtra("isok");
				talk = intent.getStringExtra("talk");
				Log.i("tbt", "isok-->"+isok+"---talk--->"+talk);
				operateview("4", talk, "", "", isok);
			}

		}
	}
	/**
	 * These action strings must match the ones broadcast by the payment and evaluation screens, or
	 * the receivers never fire.
	 */
	private static final String ACTION_DUTYPAYSUCCESS = "com.dutyPaySuccess";
	private static final String ACTION_DUTYEVALUESUCCESS = "com.dutyEvaluateSuccess";
}
