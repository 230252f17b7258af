/*
 * Shows the detail of one fitness wish loaded from the server and lets its owner mark it complete.
 * onCreate reads the wish id from the Intent, sets up the image loader and calls wishDetail, which
 * runs the request on a worker thread and posts the raw response to the handler as message 1. The
 * handler parses the response into the String fields and then calls initData, which reads those
 * fields, so initData only works after a successful parse. Pressing btn_next calls finishWish,
 * whose response comes back as message 2 and sets the button's final state. The task buttons, the
 * new-wish link and the contact link each start another screen or dialog.
 */
package com.zalsavex.yiqi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.DateUtil;
import com.zalsavex.yiqi.view.CircleProgress;
import com.zalsavex.yiqi.view.dialog.MyFitnessWishDetailDialog;
import com.zalsavex.yiqi.view.dialog.ThreeBtnDialog;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心愿详情
 * 
 */
public class MyFitnessWishDetailActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.circle_progress)
	private CircleProgress circle_progress;
	@ViewInject(R.id.iv_fitness_wish_headpic)
	private ImageView iv_fitness_wish_headpic;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.iv_fitness_wish_detail_pic)
	private ImageView iv_fitness_wish_detail_pic;
	@ViewInject(R.id.iv_fitness_wish_detail_content)
	private ImageView iv_fitness_wish_detail_content;
	@ViewInject(R.id.tv_fitness_wish_detail_title)
	private TextView tv_fitness_wish_detail_title;
	@ViewInject(R.id.tv_fitness_wish_detail_moeny)
	private TextView tv_fitness_wish_detail_moeny;
	@ViewInject(R.id.tv_fitness_wish_detail_endtime)
	private TextView tv_fitness_wish_detail_endtime;
	@ViewInject(R.id.tv_fitness_wish_detail_person)
	private TextView tv_fitness_wish_detail_person;
	@ViewInject(R.id.tv_fitness_wish_detail_person2)
	private TextView tv_fitness_wish_detail_person2;
	@ViewInject(R.id.tv_fitness_wish_detail_spread)
	private TextView tv_fitness_wish_detail_spread;
	@ViewInject(R.id.tv_fitness_wish_detail_spread2)
	private TextView tv_fitness_wish_detail_spread2;
	@ViewInject(R.id.tv_fitness_wish_detail_jsb)
	private TextView tv_fitness_wish_detail_jsb;
	@ViewInject(R.id.tv_fitness_wish_detail_jsb2)
	private TextView tv_fitness_wish_detail_jsb2;
	@ViewInject(R.id.tv_fitness_wish_detail_person_text)
	private TextView tv_fitness_wish_detail_person_text;
	@ViewInject(R.id.tv_fitness_wish_detail_intro)
	private TextView tv_fitness_wish_detail_intro;
	@ViewInject(R.id.tv_fitness_wish_detail_content)
	private TextView tv_fitness_wish_detail_content;
	@ViewInject(R.id.tv_fitness_wish_username)
	private TextView tv_fitness_wish_username;
	@ViewInject(R.id.tv_fitness_wish_zhiyuan)
	private TextView tv_fitness_wish_zhiyuan;
	@ViewInject(R.id.btn_next)
	private Button btn_next;
	@ViewInject(R.id.rl_fitness_wish_detail_person)
	private RelativeLayout rl_fitness_wish_detail_person;
	@ViewInject(R.id.rl_fitness_wish_detail_spread)
	private RelativeLayout rl_fitness_wish_detail_spread;
	@ViewInject(R.id.rl_fitness_wish_detail_jsb)
	private RelativeLayout rl_fitness_wish_detail_jsb;
	@ViewInject(R.id.tv_next)
	private TextView tv_next;
	@ViewInject(R.id.tv_next2)
	private TextView tv_next2;
	@ViewInject(R.id.tv_next3)
	private TextView tv_next3;
	@ViewInject(R.id.ll_fitness_wish_detail_intro)
	private LinearLayout ll_fitness_wish_detail_intro;
	@ViewInject(R.id.ll_fitness_wish_detail_content)
	private LinearLayout ll_fitness_wish_detail_content;
	@ViewInject(R.id.ll_fitness_wish_task)
	private LinearLayout ll_fitness_wish_task;
	@ViewInject(R.id.view_line)
	private View view_line;
	@ViewInject(R.id.ll_new_wish)
	private LinearLayout ll_new_wish;
	/**
	 * Starts as the "ids" Intent extra and is sent with both requests; a successful detail load
	 * overwrites it with the server's value.
	 */
	private String ids;
	/**
	 * Not used here except to pass it on unchanged when a task button opens the next screen.
	 */
	private String jsfid;
	private ImageLoader imageLoader;//异步加载图片
	private DisplayImageOptions options;//图片属性
	/**
	 * Used only for the publisher's avatar.
	 */
	private DisplayImageOptions options2;//图片属性
	private String pic;
	private String title;
	private String money;//价值
	private String endtime;//结束时间
	/**
	 * Target count; person2 holds the count reached so far, and initData parses both as integers
	 * to compare them.
	 */
	private String person;//推荐人数
	private String person2;//推荐人数
	private String spreadnum;//分享传播
	private String spreadnum2;//成功分享传播
	private String jsbnum;//健身币数量 
	private String jsbnum2;//成功健身币数量 
	private String percent;//完成百分比
	private String status;//状态 1进行中 2已被会所拒绝 3已完成 4已结束
	private String content;//被会所拒绝原由
	/**
	 * A non-empty value switches the labels to the promotion-task wording, hides every action
	 * button and makes a new wish carry type "2".
	 */
	private String type;
	private String headpic;//发布心愿人员头像
	private String linkman;//发布心愿人员名字
	private String tel;//发布心愿人员手机
	private String weixin;//发布心愿人员微信
	/**
	 * Optional text; its section is hidden when this is empty.
	 */
	private String intro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fitness_wish_detail);
		// Must come before the listener calls below, which use the injected fields.
		ViewUtils.inject(this);
		iv_back.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		tv_next2.setOnClickListener(this);
		tv_next3.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		tv_fitness_wish_zhiyuan.setOnClickListener(this);
		ll_new_wish.setOnClickListener(this);
		ids = getIntent().getStringExtra("ids");
		jsfid = getIntent().getStringExtra("jsfid");
		type = getIntent().getStringExtra("type");
		// Configures the shared ImageLoader before getInstance is used further down.
		initImageLoader(this);
		// Main wish picture: cached on disk but not in memory, decoded as ALPHA_8 and faded in
		// over 500 ms.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.picture_default)
				.showImageForEmptyUri(R.drawable.picture_default).showImageOnFail(R.drawable.picture_default)
				.cacheInMemory(false).cacheOnDisc(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500)).bitmapConfig(Bitmap.Config.ALPHA_8).build();
		// The second displayer call replaces the fade in the builder, so avatars get rounded
		// corners of radius 180 instead.
		options2 = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.picture_default)
				.showImageForEmptyUri(R.drawable.picture_default).showImageOnFail(R.drawable.picture_default)
				.cacheInMemory(false).cacheOnDisc(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500)).bitmapConfig(Bitmap.Config.ALPHA_8)
				.displayer(new RoundedBitmapDisplayer(180)).build();
		imageLoader = ImageLoader.getInstance();
		// Dismissed by the handler after message 1, whether or not the response parses.
		LoadingManager.getManager().showLoadingDialog(this);
		wishDetail();
	}
	
	/**
	 * Precondition: the handler has filled every String field; person, person2, spreadnum and
	 * spreadnum2 must parse as integers or the parse throws out of this method.
	 */
	public void initData() {
		tv_fitness_wish_detail_title.setText(title);
		tv_fitness_wish_detail_moeny.setText("心愿价值： ¥" + money);
		// Status 2 is a wish the club rejected: progress, end date and tasks are hidden, and only
		// the club's reply is shown.
		if(status.equals("2")){
			ll_fitness_wish_detail_intro.setVisibility(View.GONE);
			btn_next.setVisibility(View.GONE);
			circle_progress.setVisibility(View.GONE);
			tv_fitness_wish_detail_endtime.setVisibility(View.GONE);
			view_line.setVisibility(View.GONE);
			ll_fitness_wish_task.setVisibility(View.GONE);
			ll_fitness_wish_detail_content.setVisibility(View.VISIBLE);
			tv_fitness_wish_detail_content.setText("会所回复："+content);
		}else{
			// For statuses 1 and 3 the button is forced visible; for other statuses it keeps
			// whatever visibility the layout gives it.
			if(status.equals("1") || status.equals("3")){
				btn_next.setVisibility(View.VISIBLE);
			}
			// The button is disabled while any target is above what has been reached. Example:
			// person "5", person2 "3" gives 5 > 3, so it stays disabled.
			if(Integer.parseInt(person) > Integer.parseInt(person2) || Integer.parseInt(spreadnum) > Integer.parseInt(spreadnum2) || coinsShort()){
				btn_next.setBackgroundResource(R.drawable.shape_93cc56_soild_5);
				btn_next.setText("完成心愿");
				btn_next.setClickable(false);
				btn_next.setEnabled(false);
			}
			// Runs after the target check, so a finished or ended wish shows its status label even
			// when targets are unmet.
			if(status.equals("3")){
				btn_next.setBackgroundResource(R.drawable.shape_93cc56_soild_5);
				btn_next.setText("已完成");
				btn_next.setClickable(false);
				btn_next.setEnabled(false);
			}
			if(status.equals("4")){
				btn_next.setBackgroundResource(R.drawable.shape_93cc56_soild_5);
				btn_next.setText("已结束");
				btn_next.setClickable(false);
				btn_next.setEnabled(false);
			}
			// Each task button is greyed out once its achieved count reaches the target. Example:
			// spreadnum "10", spreadnum2 "10" gives 10 <= 10, so it is marked done.
			if(Integer.parseInt(person) <= Integer.parseInt(person2)){
				tv_next.setBackgroundResource(R.drawable.shape_828282_solid_90);
				tv_next.setText("已完成");
				tv_next.setClickable(false);
				tv_next.setEnabled(false);
			}
			if(Integer.parseInt(spreadnum) <= Integer.parseInt(spreadnum2)){
				tv_next2.setBackgroundResource(R.drawable.shape_828282_solid_90);
				tv_next2.setText("已完成");
				tv_next2.setClickable(false);
				tv_next2.setEnabled(false);
			}
			// If either coin count does not parse, the exception is swallowed and tv_next3 keeps
			// its default state.
			try{
				if(Integer.parseInt(jsbnum) <= Integer.parseInt(jsbnum2)){
					tv_next3.setBackgroundResource(R.drawable.shape_828282_solid_90);
					tv_next3.setText("已完成");
					tv_next3.setClickable(false);
					tv_next3.setEnabled(false);
				}
			}catch(Exception e){
				
			}
			
			ll_fitness_wish_detail_content.setVisibility(View.GONE);
			circle_progress.setVisibility(View.VISIBLE);
			tv_fitness_wish_detail_endtime.setVisibility(View.VISIBLE);
			view_line.setVisibility(View.VISIBLE);
			ll_fitness_wish_task.setVisibility(View.VISIBLE);
			// If percent does not parse, the progress circle keeps its previous value.
			try{
				circle_progress.setValue(Float.parseFloat(percent));
			}catch(Exception e){
				
			}
			// endtime is a timestamp that DateUtil formats as a day, for example "yyyy-MM-dd".
			tv_fitness_wish_detail_endtime.setText("有效期至 "+DateUtil.TimeStamp2Date(endtime, "yyyy-MM-dd"));
			// A target of exactly "0" means the task is not part of this wish, so its row is
			// hidden.
			if(person.equals("0")){
				rl_fitness_wish_detail_person.setVisibility(View.GONE);
			}else{
				rl_fitness_wish_detail_person.setVisibility(View.VISIBLE);
				// With no type the row reads as an invite-to-join task counted in people;
				// otherwise it reads as a promotion task counted in items.
				if(TextUtils.isEmpty(type)){
					tv_fitness_wish_detail_person.setText("邀请"+person+"人入会");
					tv_fitness_wish_detail_person2.setText(person2+"人");
				}else{
					tv_fitness_wish_detail_person.setText("健身宝推广任务"+person+"个");
					tv_fitness_wish_detail_person2.setText(person2+"个");
					tv_fitness_wish_detail_person_text.setText("已推广");
				}
			}
			if(spreadnum.equals("0")){
				rl_fitness_wish_detail_spread.setVisibility(View.GONE);
			}else{
				rl_fitness_wish_detail_spread.setVisibility(View.VISIBLE);
				tv_fitness_wish_detail_spread.setText("分享传播"+spreadnum+"次");
				tv_fitness_wish_detail_spread2.setText(spreadnum2+"次");
			}
			if(jsbnum.equals("0")){
				rl_fitness_wish_detail_jsb.setVisibility(View.GONE);
			}else{
				rl_fitness_wish_detail_jsb.setVisibility(View.VISIBLE);
				tv_fitness_wish_detail_jsb.setText("心愿币"+jsbnum+"个");
				tv_fitness_wish_detail_jsb2.setText(jsbnum2+"个");
			}
			
			tv_fitness_wish_username.setText(linkman);
			// headpic is a path relative to the server, so it is appended to the host; with no
			// path the avatar keeps its default image.
			if(!TextUtils.isEmpty(headpic)){
				imageLoader.displayImage("http://www.app-host.example/" + headpic, iv_fitness_wish_headpic, options2);
			}
			
			// Applied last so it hides the buttons no matter what the status checks above set.
			if(!TextUtils.isEmpty(type)){
				tv_next.setVisibility(View.GONE);
				tv_next2.setVisibility(View.GONE);
				tv_next3.setVisibility(View.GONE);
				btn_next.setVisibility(View.GONE);
			}
			if(TextUtils.isEmpty(intro)){
				ll_fitness_wish_detail_intro.setVisibility(View.GONE);
			}else{
				ll_fitness_wish_detail_intro.setVisibility(View.VISIBLE);
				tv_fitness_wish_detail_intro.setText(intro);
			}
		}
		// The main picture loads in both branches, so rejected wishes still show it.
		imageLoader.displayImage("http://www.app-host.example/" + pic, iv_fitness_wish_detail_pic, options);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// The button is disabled before the request so it cannot be tapped twice; message 2
		// enables it again only when the server returns an error.
		case R.id.btn_next:
			LoadingManager.getManager().showLoadingDialog(this);
			btn_next.setClickable(false);
			btn_next.setEnabled(false);
			finishWish();
			break;
		// All three task buttons open the same screen with the same jsfid.
		case R.id.tv_next:
		case R.id.tv_next2:
		case R.id.tv_next3:
			Intent intent = new Intent(this, MyFitnessRedBagXYBActivity.class);
			intent.putExtra("jsfid", jsfid);
			startActivity(intent);
			break;
		// Opens the make-a-wish screen with jsfid "0", adding type "2" when this wish has a type,
		// and closes this screen.
		case R.id.ll_new_wish:
			Intent intent2 = new Intent(this, MyFitnessMakeAWishActivity.class);
			intent2.putExtra("jsfid", "0");
			if(!TextUtils.isEmpty(type)){
				intent2.putExtra("type", "2");
			}
			startActivity(intent2);
			finish();
			break;
		case R.id.tv_fitness_wish_zhiyuan:
			// Acts only when at least one contact channel is present.
			if(!TextUtils.isEmpty(weixin) || !TextUtils.isEmpty(tel)){
				MyFitnessWishDetailDialog dialog = new MyFitnessWishDetailDialog(this);
				dialog.setContent(linkman, headpic, weixin, tel);
				dialog.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The first dialog button copies the WeChat id to the clipboard.
						ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);   
					    cm.setText(weixin);
					    Toast.makeText(MyFitnessWishDetailActivity.this, "复制成功!", Toast.LENGTH_LONG).show();
					}
				});
				dialog.setOnClickListener2(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The second dialog button dials tel directly with ACTION_CALL, which
						// needs the CALL_PHONE permission.
						Intent intent = new Intent();  
				        intent.setAction(Intent.ACTION_CALL);    
				        intent.setData(Uri.parse("tel:"+tel));    
				        startActivity(intent);   
					}
				});
			}
			break;

		default:
			break;
		}
		
	}

	/**
	 * Network I/O runs off the main thread; the result reaches the UI only through the handler as
	 * what = 1.
	 */
	private void wishDetail() {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams entity = new BaseRequestParams("wishdetail", "yq_smallsoft.php");
				// The user's code comes from the cached user bean and identifies the caller to the
				// server.
				entity.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
				entity.addBodyParameter("ids", ids);
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(entity);

				Message message = new Message();
				message.what = 1;
				message.obj = load;
				handler.sendMessage(message);

				Log.i("wish", "心愿详情---->" + load);
			}

		});
	}
	
	/**
	 * Same pattern as wishDetail, but for the "finishwish" action, and the result returns as what
	 * = 2.
	 */
	private void finishWish() {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams entity = new BaseRequestParams("finishwish", "yq_smallsoft.php");
				entity.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
				entity.addBodyParameter("ids", ids);
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(entity);

				Message message = new Message();
				message.what = 2;
				message.obj = load;
				handler.sendMessage(message);

				Log.i("wish", "完成心愿---->" + load);
			}

		});
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Expects {"errcode":0,"errmsg":[{...}]} and reads only the first array element. A
			// missing key throws JSONException, which skips initData and leaves the fields unset.
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						JSONObject jsonObject2 = jsonObject.getJSONArray("errmsg").getJSONObject(0);
						ids = jsonObject2.getString("ids");
						pic = jsonObject2.getString("pic");
						title = jsonObject2.getString("title");
						money = jsonObject2.getString("money");
						endtime = jsonObject2.getString("endtime");
						person = jsonObject2.getString("person");
						person2 = jsonObject2.getString("person2");
						spreadnum = jsonObject2.getString("spreadnum");
						spreadnum2 = jsonObject2.getString("spreadnum2");
						jsbnum = jsonObject2.getString("jsbnum");
						jsbnum2 = jsonObject2.getString("jsbnum2");
						percent = jsonObject2.getString("percent");
						status = jsonObject2.getString("status");
						content = jsonObject2.getString("content");
						headpic = jsonObject2.getString("headpic");
						linkman = jsonObject2.getString("linkman");
						tel = jsonObject2.getString("tel");
						weixin = jsonObject2.getString("weixin");
						intro = jsonObject2.getString("intro");
						initData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			// On success the button is set to its "done" state for good; on failure the server's
			// message is shown and the button is enabled again so the user can retry.
			case 2:
				final String json2 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json2);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						final ThreeBtnDialog ad1 = new ThreeBtnDialog(MyFitnessWishDetailActivity.this);
						ad1.setTitle("恭喜您！完成心愿");
						ad1.setMessage("您的支援团会与您联系！");
						ad1.setNegativeButton("我知道了", new OnClickListener() {

							@Override
							public void onClick(View v) {
								ad1.dismiss();
							}
						});
						btn_next.setBackgroundResource(R.drawable.shape_93cc56_soild_5);
						btn_next.setText("已完成");
						btn_next.setClickable(false);
						btn_next.setEnabled(false);
					}else{
						// In this response errmsg is a string, unlike the array returned by the
						// detail request.
						Toast.makeText(MyFitnessWishDetailActivity.this, jsonObject.getString("errmsg"), Toast.LENGTH_SHORT).show();
						btn_next.setClickable(true);
						btn_next.setEnabled(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * True when the coin target is above the coins reached. Example: jsbnum "20", jsbnum2 "15"
	 * gives true. A null or non-numeric value makes parseInt throw NumberFormatException, so it
	 * returns false and missing coin data never blocks the button.
	 */
	private boolean coinsShort() {
		try {
			return Integer.parseInt(jsbnum) > Integer.parseInt(jsbnum2);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Sets up the process-wide ImageLoader: a 4 MB frequency-limited memory cache, a disk cache of
	 * 50 MB or 100 files, 3 low-priority threads serving the newest request first, and 5 s connect
	 * and 30 s read timeouts.
	 */
	private void initImageLoader(Context context) {
		context.getExternalCacheDir();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(480, 800).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
				.memoryCacheSize(4 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout
				.build();
		ImageLoader.getInstance().init(config);
	}

}
