/*
 * Shows the details of one task, whose id arrives as the "tid" intent extra, and lets the user
 * copy it when its value fits a daily limit. onCreate starts a background TASKDETAIL request. The
 * handler parses the reply, fills the title, date and user views, and lays the labels out as
 * wrapped rows of tiles. It then starts GETMONEY, whose reply fills daynum and existnum. The
 * compile button compares money, set in setText, against those two values, so it only acts once
 * both replies have been handled.
 */
package com.zalsavex.yiqi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.home.HomeSalaryDetailBean;
import com.zalsavex.yiqi.modul.home.HomeSalaryDetailUserBean;
import com.zalsavex.yiqi.modul.home.HomeSalaryLabelBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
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
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeSalaryParticipationDetailActivity extends BaseActivity{
	@ViewInject(R.id.tv_home_back)
	private TextView tv_home_back;
	@ViewInject(R.id.tv_home_compile)
	private TextView tv_home_compile;
	@ViewInject(R.id.tv_home_detail_title)
	private TextView tv_home_detail_title;
	@ViewInject(R.id.tv_home_detail_score)
	private TextView tv_home_detail_score;
	@ViewInject(R.id.tv_home_detail_date)
	private TextView tv_home_detail_date;
	@ViewInject(R.id.iv_home_detail_pic)
	private ImageView iv_home_detail_pic;
	@ViewInject(R.id.tv_home_detail_name)
	private TextView tv_home_detail_name;
	@ViewInject(R.id.tv_home_detail_duty)
	private TextView tv_home_detail_duty;
	@ViewInject(R.id.salary_words)
	private LinearLayout salary_words;
	/**
	 * Built from the first element of the "a" array in the detail reply.
	 */
	private HomeSalaryDetailBean detailBean;
	private HomeSalaryDetailUserBean detailUserBean;
	/**
	 * Filled by handler case 1 and laid out by putTextView; entries are appended, not replaced.
	 */
	private List<HomeSalaryLabelBean> labelBeans = new ArrayList<HomeSalaryLabelBean>();
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private String tid;
	/**
	 * Integer value of the task's score1, parsed in setText; it stays 0 until the detail reply
	 * arrives.
	 */
	private int money;
	/**
	 * daynum and existnum come from the GETMONEY reply as strings; while either is null the
	 * compile button does nothing.
	 */
	private String daynum;
	private String existnum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_salary_detail);
		// Must follow setContentView so the @ViewInject fields can be found in the inflated
		// layout; before it they are null.
		ViewUtils.inject(this);
		tid = getIntent().getStringExtra("tid");
		// The reply reaches the handler through the main thread's queue, so it is handled after
		// onCreate returns; by then imageLoader and options below are assigned for setUser.
		getDatils(tid);
		tv_home_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_home_compile.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(daynum == null || existnum == null){
					return;
				}
				// Both strings must parse as numbers, or parseDouble throws.
				double ri = Double.parseDouble(daynum);
				double yi = Double.parseDouble(existnum);
				// The limit is 1.2 times daynum minus existnum, for example about 1.2×100−30 = 90;
				// a score1 of 95 shows the warning dialog, while 80 goes on to participation.
				if(money>1.2*ri-yi){
					final ThreeBtnDialog ad = new ThreeBtnDialog(HomeSalaryParticipationDetailActivity.this); 
					ad.setTitle("提示");
					ad.setMessage("你今日创建的目标价值的总和已经超出当日目标限定的最大值，请查看并进行调整！");
					ad.setNegativeButton("确定", new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Confirming only closes the dialog; nothing is sent.
							ad.dismiss();
						}
					});
				}else{
					// Sends COPYTASK; the reply is only logged and the screen does not change.
					participation(tid);
				}
			}
		});
		initImageLoader(HomeSalaryParticipationDetailActivity.this);
		// One placeholder stands in while loading, for an empty URI and on failure; images are
		// cached on disk only, fade in over 500 ms and are decoded as ALPHA_8.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_discovery_default)
				.showImageForEmptyUri(R.drawable.img_discovery_default)
				.showImageOnFail(R.drawable.img_discovery_default)
				.cacheInMemory(false)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500))
				.bitmapConfig(Bitmap.Config.ALPHA_8)
				.build();
		imageLoader = ImageLoader.getInstance();
	}
	/**
	 * Shows the user's name and "dept-duty", and loads the head picture from a URL made by
	 * appending headpic to a fixed base.
	 */
	public void setUser(HomeSalaryDetailUserBean userBean){
		tv_home_detail_name.setText(userBean.username);
		tv_home_detail_duty.setText(userBean.dept+"-"+userBean.duty);
		imageLoader.displayImage("http://www.app-images.example/"+userBean.headpic, iv_home_detail_pic, options);
	}
	/**
	 * starttime and endtime are second timestamps, multiplied by 1000 for Date and shown as MM/dd
	 * in the default time zone; one value is shown when both format alike, otherwise "start -
	 * end".
	 */
	public void setText(HomeSalaryDetailBean detailBean){
		tv_home_detail_title.setText(detailBean.title);
		tv_home_detail_score.setText("¥ "+detailBean.score1);
		// score1 must be an integer string, since parseInt accepts nothing else.
		money = Integer.parseInt(detailBean.score1);
		String starttime = detailBean.starttime;
		String endtime = detailBean.endtime;
		String format = "MM/dd";
		Long timestamp = Long.parseLong(starttime) * 1000;
		String format_start = new SimpleDateFormat(format).format(new java.util.Date(timestamp));
		Long timestamp1 = Long.parseLong(endtime) * 1000;
		String format_end = new SimpleDateFormat(format).format(new java.util.Date(timestamp1));
		// Only month and day are compared, so ends in different years with the same MM/dd also
		// show as one value.
		if(format_start.equals(format_end)){
			tv_home_detail_date.setText(format_end);
		}else{
			tv_home_detail_date.setText(format_start+" - "+format_end);
		}
	}
	/**
	 * A row with the default horizontal orientation, holding tiles left-aligned.
	 */
	private LinearLayout createNewLine(ViewGroup.LayoutParams lp) {
		LinearLayout ll = new LinearLayout(getApplicationContext());
		ll.setLayoutParams(lp);
		ll.setGravity(Gravity.LEFT);
		return ll;
	}
	/**
	 * Counts built tiles whose isend is "1"; it adds up across calls and is never reset here.
	 */
	int zScore = 0;
	/**
	 * A tile is a vertical box with its background, holding the label name above "¥" plus its
	 * score, both single-line white text.
	 */
	private LinearLayout createNewOne(HomeSalaryLabelBean beans,int i) {
		LayoutParams lp = null;
		lp = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 5;
		lp.rightMargin = 5;
		lp.topMargin = 5;
		lp.bottomMargin = 0;
		String content = beans.typename;
		int salry = beans.score1;
		if("1".equals(beans.isend)){
			zScore++;
		}
		LinearLayout ll_commint = new LinearLayout(getApplicationContext());
		ll_commint.setLayoutParams(lp);
		ll_commint.setOrientation(LinearLayout.VERTICAL);
		ll_commint.setBackgroundResource(R.drawable.shape_btn_home);
		ll_commint.setGravity(Gravity.CENTER);
		TextView tv_content = createTextView(content);
		tv_content.setSingleLine(true);
		tv_content.setTextColor(Color.WHITE);
		//salry
		TextView tv_salry = createTextView("¥"+salry);
		tv_salry.setSingleLine(true);
		tv_salry.setTextColor(Color.WHITE);
		
		//add view
		ll_commint.addView(tv_content);
		ll_commint.addView(tv_salry);
		
		return ll_commint;
	}

	/**
	 * Text size is scaled by screen width at 26 px per 720 px, in integer math: a 1080 px wide
	 * screen gives 39 px.
	 */
	private TextView createTextView(String word) {
		LayoutParams lp = null;
		lp = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 5;
		lp.rightMargin = 5;
		lp.topMargin = 5;
		lp.bottomMargin = 0;
		TextView tv_word = null;
		tv_word = new TextView(getApplicationContext());
		tv_word.setText(word);
		tv_word.setLayoutParams(lp);
		tv_word.setFocusableInTouchMode(false);
		tv_word.setGravity(Gravity.CENTER);
		tv_word.setTextColor(Color.parseColor("#FF000000"));
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		float DENSITY = dm.density;
		int screenWidth = dm.widthPixels;
		int textSize = screenWidth * 26 / 720;
		tv_word.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	    Random random = new Random();
		tv_word.setClickable(false);
		
		return tv_word;
	}

	// 设置关键词
	private void putTextView(List<HomeSalaryLabelBean> labelBeans) {
		// 清空已有标签
		salary_words.removeAllViews();
		int screen_width;
		// wrap_content,标签宽度为内容的宽度
		LayoutParams lp = new LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screen_width = wm.getDefaultDisplay().getWidth() - 70;
		int screen_heigth = wm.getDefaultDisplay().getHeight();
		float countWidth = 0;
		LinearLayout ll_now = null;
		int length = labelBeans.size();
		for (int i = 0; i < length ; i++) {
			HomeSalaryLabelBean bean = labelBeans.get(i);
			LinearLayout ll_commint = createNewOne(bean,i);
			// Used only to measure the text; it gets the same text size as the tile text from
			// createTextView, so the measurement matches the tile.
			TextView tv_word = createTextView(bean.typename);
			// 判断宽度
			float width = tv_word.getPaint().measureText(bean.typename)+30+30;
			countWidth += width;
			// A null ll_now creates the first row; on a wrap the total restarts at this tile's
			// width, because the tile opens the new row.
			if (ll_now == null || countWidth > screen_width) {
				countWidth = width;
				ll_now = createNewLine(lp);
				salary_words.addView(ll_now);
			}
			ll_now.addView(ll_commint);
		}
	}
	/**
	 * The network load runs off the main thread; the raw reply goes to the handler as message 1.
	 */
	private void getDatils(final String id){
		AppCommonUtil.runOnSubThread(new Runnable() {
			
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams(RequstYQLH.TASKDETAIL);
				params.addBodyParameter("code", CacheManager.instance().getCode());
				// Needs a cached user bean; code and qycode come from CacheManager.
				params.addBodyParameter("qycode", CacheManager.instance().getUserBean().getQycode());
				params.addBodyParameter("taskid", id);
				LoginProtocol loginp = new LoginProtocol();
				String load = loginp.load(params);
				Message message = new Message();
				message.what = 1;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("333", "load---->"+load);
			}
		});
	}
	private void participation(final String tid){
		AppCommonUtil.runOnSubThread(new Runnable() {
			
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams(RequstYQLH.COPYTASK);
				params.addBodyParameter("code", CacheManager.instance().getCode());
				params.addBodyParameter("qycode", CacheManager.instance().getUserBean().getQycode());
				params.addBodyParameter("tid", tid);
				LoginProtocol loginp = new LoginProtocol();
				String load = loginp.load(params);
				Log.i("999", "load---->"+load);
			}
		});
	}
	/**
	 * Started only from handler case 1; its reply goes back as message 2.
	 */
	private void getMoney(){
		AppCommonUtil.runOnSubThread(new Runnable() {
			
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams(RequstYQLH.GETMONEY);
				params.addBodyParameter("code", CacheManager.instance().getCode());
				params.addBodyParameter("qycode", CacheManager.instance().getUserBean().getQycode());
				LoginProtocol loginp = new LoginProtocol();
				String load = loginp.load(params);
				Message message = new Message();
				message.what = 2;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("money", "load2-->"+load);
			}
		});
	}
	 /**
	  * Created while the activity is built on the main thread, so handleMessage runs there and can
	  * change views.
	  */
	 private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				try {
					JSONObject jo = new JSONObject(result);
					int errcode = jo.getInt("errcode");
					JSONObject errmsg = jo.getJSONObject("errmsg");
					// The reply's errmsg holds three arrays: "a" with the task detail, "c" with
					// the user, and "b" with the labels. Only the first element of "a" and "c" is
					// read.
					if(errcode==0){
						String content1 = errmsg.getJSONArray("a").get(0).toString();
						detailBean = new Gson().fromJson(content1, HomeSalaryDetailBean.class);
						setText(detailBean);
						String content2 = errmsg.getJSONArray("c").get(0).toString();
						detailUserBean = new Gson().fromJson(content2, HomeSalaryDetailUserBean.class);
						setUser(detailUserBean);
						String content = null;
						JSONArray b = errmsg.getJSONArray("b");
						for (int i = 0; i < b.length(); i++) {
							content = b.get(i).toString();
							HomeSalaryLabelBean labelBean = new Gson().fromJson(content, HomeSalaryLabelBean.class);
							labelBeans.add(labelBean);
						}
						putTextView(labelBeans);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Placed after the try, so the daily figures are requested whether parsing
				// succeeded, errcode was non-zero or a JSONException was thrown.
				getMoney();
				break;
			case 2:
				String result2 = (String) msg.obj;
				try {
					JSONObject jo = new JSONObject(result2);
					int errcode = jo.getInt("errcode");
					// On any other errcode daynum and existnum keep their earlier values, null at
					// first, which keeps the compile button inactive.
					if(errcode==0){
						daynum = jo.getString("daynum");
						existnum = jo.getString("existnum");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Configures the shared ImageLoader singleton, with a 4 MB frequency-limited memory cache, a
	 * disk cache of up to 50 MB or 100 files, and LIFO order so the newest requests load first.
	 */
	private void initImageLoader(Context context) {
	    context.getExternalCacheDir();
	    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
	            this)
	            .memoryCacheExtraOptions(480, 800) // default = device screen dimensions
	            .threadPoolSize(3) // default
	            .threadPriority(Thread.NORM_PRIORITY - 2) // default
	            .denyCacheImageMultipleSizesInMemory()
	            .memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
	            .memoryCacheSize(4 * 1024 * 1024) //内存缓存的最大值
	            .discCacheSize(50 * 1024 * 1024) // SD卡缓存的最大值
	            .discCacheFileNameGenerator(new HashCodeFileNameGenerator()) // 用URI的hashCode作为缓存文件名
	            .tasksProcessingOrder(QueueProcessingType.LIFO)
	            .discCacheFileCount(100) //可以缓存的文件数量
	            .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
	            .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
	            .build();
	    // Each call to onCreate initialises the singleton again with this configuration.
	    ImageLoader.getInstance().init(config);
	}
}
