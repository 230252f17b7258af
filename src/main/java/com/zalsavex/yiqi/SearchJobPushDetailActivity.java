/*
 * Shows the detail screen for one job posting, whose id arrives in the "dutyid" intent extra.
 * onCreate wires the views and starts a background fetch of the detail. Each network action
 * (detail, favorite, unfavorite, apply) runs off the main thread and posts its raw reply string to
 * the shared handler with a distinct what code (1 to 4). The handler parses the JSON on the main
 * thread and updates the views and the isCollection flag. The person-card link depends on ucode,
 * which is only filled once the detail reply has been applied through setData.
 */
package com.zalsavex.yiqi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.discovery.JobDetailBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.DateUtil;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every clickable view itself through the single onClick switch, so each listener
 * registered in onCreate must have a matching case there.
 */
public class SearchJobPushDetailActivity extends BaseActivity implements
		OnClickListener {

	@ViewInject(value = R.id.iv_pushduty_detail_pic)
	private ImageView iv_pushduty_detail_pic;
	@ViewInject(value = R.id.tv_pushduty_detail_dutyname)
	private TextView tv_pushduty_detail_dutyname;
	@ViewInject(value = R.id.tv_recruit_companyname)
	private TextView tv_recruit_companyname;
	// 薪资
	@ViewInject(value = R.id.tv_pushduty_detail_salary)
	private TextView tv_pushduty_detail_salary;
	// 地址
	@ViewInject(value = R.id.tv_pushduty_detail_address)
	private TextView tv_pushduty_detail_address;
	// 学历
	@ViewInject(value = R.id.tv_pushduty_detail_education)
	private TextView tv_pushduty_detail_education;
	// 年限
	@ViewInject(value = R.id.tv_pushduty_detail_years)
	private TextView tv_pushduty_detail_years;
	// 福利
	@ViewInject(value = R.id.tv_pushduty_detail_weal)
	private TextView tv_pushduty_detail_weal;
	// 牛人姓名
	@ViewInject(value = R.id.tv_pushduty_detail_nickname)
	private TextView tv_pushduty_detail_nickname;
	// 头衔
	@ViewInject(value = R.id.tv_pushduty_detail_myduty)
	private TextView tv_pushduty_detail_myduty;

	// 发布日期
	@ViewInject(value = R.id.tv_pushduty_detail_date)
	private TextView tv_pushduty_detail_date;
	// 职位描述图片
	@ViewInject(value = R.id.iv_pushduty_detail_content)
	private ImageView iv_pushduty_detail_content;
	// 公司描述的textview
	@ViewInject(value = R.id.tv_pushduty_detail_content)
	private TextView tv_pushduty_detail_content;
	// 是否展开
	private boolean isOpen = false;

	/**
	 * Label next to the favorite icon, switched between the favorited and unfavorited texts
	 * together with iv_collection.
	 */
	@ViewInject(value = R.id.tv_pushduty_detail_collection)
	private TextView tv_pushduty_detail_collection;
	// 是否收藏
	private boolean isCollection = false;
	// 收藏图标
	@ViewInject(value = R.id.iv_pushduty_detail_collection)
	private ImageView iv_collection;

	@ViewInject(value = R.id.iv_back)
	private ImageView iv_back;

	// 展开、收起描述
	@ViewInject(value = R.id.ll_pushduty_detail_content)
	private LinearLayout ll_pushduty_detail_content;

	// 牛人名片的跳转
	@ViewInject(value = R.id.ll_cattle_person_detail)
	private LinearLayout ll_cattle_person_detail;

	@ViewInject(value = R.id.ll_pushduty_detail_collection)
	private LinearLayout ll_pushduty_detail_collection;

	@ViewInject(value = R.id.btn_next)
	private Button btn_next;

	/**
	 * Set from the detail reply in setData and used to build the person-card URL; it is null until
	 * that reply has been handled.
	 */
	private String ucode;

	/**
	 * Built once in onCreate and reused for every displayImage call on this screen.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	/**
	 * dutyid comes from the intent; status, money and ybnum are copied from the detail reply in
	 * handler case 1, and only status affects the UI.
	 */
	private String dutyid, status, money, ybnum;

	private String dutyName;// 职位名字

	// 去榜首按钮
	@ViewInject(R.id.tv_goto_rule)
	private TextView tv_goto_rule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, or Android throws when the window feature is
		// requested.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_searchjob_push_detail);
		// Fills the @ViewInject fields from the layout just set; the setOnClickListener calls
		// below rely on this, since the fields are null before it.
		ViewUtils.inject(this);
		iv_back.setOnClickListener(this);
		ll_pushduty_detail_content.setOnClickListener(this);
		ll_pushduty_detail_collection.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		tv_goto_rule.setOnClickListener(this);
		ll_cattle_person_detail.setOnClickListener(this);

		// Configures the shared ImageLoader singleton before getInstance() is used for displaying
		// images.
		initImageLoader(SearchJobPushDetailActivity.this);
		// Loading, empty-URI and failed images all fall back to the same default drawable; results
		// are cached on disk but not in memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_discovery_default)
				.showImageForEmptyUri(R.drawable.img_discovery_default)
				.showImageOnFail(R.drawable.img_discovery_default)
				.cacheInMemory(false).cacheOnDisc(true).considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new FadeInBitmapDisplayer(500))// 是否图像加载后渐显的imageView
				.displayer(new RoundedBitmapDisplayer(180)).bitmapConfig(Bitmap.Config.ALPHA_8)
				.build();

		imageLoader = ImageLoader.getInstance();

		// May be null if the caller did not pass the extra; the detail request is still sent,
		// while the apply button checks for emptiness.
		dutyid = getIntent().getStringExtra("dutyid");
		// Closed again in handler case 1 after the detail reply is processed.
		LoadingManager.getManager().showLoadingDialog(this);
		getRecruitDetail(dutyid);

	}

	/**
	 * Called on the main thread from handler case 1 with the bean parsed from the reply's errmsg
	 * object. It also stores dutyName and ucode for later clicks. isfavor must be non-null,
	 * because equals is called on it.
	 */
	public void setData(JobDetailBean data) {

		dutyName = data.dutyname;
		ucode = data.ucode;
		tv_pushduty_detail_dutyname.setText(data.dutyname);
		tv_recruit_companyname.setText(data.compname2);
		try {
			// Shortens salary ranges, for example "8000-12000元" becomes "8K - 12000元" after the
			// first replace and "8K - 12K" after the second; if salary is null the replace throws
			// and the catch falls back to the raw value.
			tv_pushduty_detail_salary.setText(data.salary.replace("000-", "K - ")
					.replace("000元", "K"));
		} catch (Exception e) {
			tv_pushduty_detail_salary.setText(data.salary);
		}
		tv_pushduty_detail_address.setText(data.address);
		tv_pushduty_detail_years.setText(data.years);
		tv_pushduty_detail_education.setText(data.education);
		// Hides the benefits line entirely when the text is null or empty instead of showing a
		// blank row.
		if (!TextUtils.isEmpty(data.weal)){
			tv_pushduty_detail_weal.setText(data.weal);
		}else {
			tv_pushduty_detail_weal.setVisibility(View.GONE);
		}
		
		tv_pushduty_detail_nickname.setText(data.nickname);
		tv_pushduty_detail_myduty.setText(data.myduty);
		tv_pushduty_detail_date.setText(DateUtil.TimeStamp2Date(data.addtime,
				"yyyy-MM-dd HH:mm"));
		// logo holds a path relative to the site root, so it is appended to the fixed host prefix.
		imageLoader.displayImage("http://www.jobsite.example/"+ data.logo,
				iv_pushduty_detail_pic, options);
		// intro is HTML, so it is rendered as styled text rather than shown with its tags.
		tv_pushduty_detail_content.setText(Html.fromHtml(data.intro));
		// Only the "1" value switches the UI to favorited; any other value leaves the layout's
		// default unfavorited state.
		if (data.isfavor.equals("1")) {
			isCollection = true;
			iv_collection.setImageResource(R.drawable.img_collection_red);
			tv_pushduty_detail_collection.setText("已收藏");
		}

	}
	
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		// 返回
		case R.id.iv_back:
			finish();
			break;

		case R.id.btn_next:
			// An empty or null dutyid makes the button do nothing, so no apply request is sent
			// without a job id.
			if (TextUtils.isEmpty(dutyid)) {
			} else {
				LoadingManager.getManager().showLoadingDialog(this);
				// The loading dialog shown here is closed by handler case 4 once the apply reply
				// arrives.
				applyjob2(dutyid);

			}
			break;
		// 牛人名片
		case R.id.ll_cattle_person_detail:
			// The URL carries the poster's ucode and the current user's code; if tapped before the
			// detail loads, ucode is still null.
			Intent intent = new Intent(this, ReadNameTopWebView.class);
			intent.putExtra("url", "http://www.jobsite.example/jintie/niu.php?code="
					+ ucode + "&code2=" + CacheManager.instance().getUserBean().getCode());
			intent.putExtra("title", "牛人详情");
			intent.putExtra("isshow", "");
			startActivity(intent);

			break;
		// 收藏
		case R.id.ll_pushduty_detail_collection:
			// isCollection is not changed here; it flips only when the reply is handled in case 2
			// or 3.
			if (isCollection)
				delFriend2(dutyid);
			else
				addFriend2(dutyid);
			break;
		// 公司描述
		case R.id.ll_pushduty_detail_content:
			// Toggles the description between a 5-line preview and up to 100 lines, swapping the
			// arrow icon to match.
			if (isOpen) {
				isOpen = false;
				tv_pushduty_detail_content.setMaxLines(5);
				iv_pushduty_detail_content.setImageResource(R.drawable.img_text_down);
			} else {
				isOpen = true;
				tv_pushduty_detail_content.setMaxLines(100);
				iv_pushduty_detail_content.setImageResource(R.drawable.img_text_up);
			}
			break;
			
			//去榜首
		case R.id.tv_goto_rule:
			Intent intent_rule = new Intent(this ,PushJobRuleActivity.class);
			startActivity(intent_rule);
			break;
		}
	}

	// 分享
	private void showShare() {
		// The share SDK is initialized before the OnekeyShare dialog is built; image, link, text
		// and title are all fixed values, independent of the loaded job.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setImageUrl("http://www.jobsite.example/wx_fx2.png");
		oks.setUrl("http://www.jobsite.example/zhiweifx/?id=");
		oks.setText("在这里有最真实的“员工说”公司！【竹迹】让一切变得更透明、更直接、更有效！");
		oks.setTitle("【竹迹】推荐！"+"正在招聘");

		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * 职位
	 */
	private void getRecruitDetail(final String dutyid) {

		// protocol.load blocks on the network, so it runs on a worker thread; the reply reaches
		// the main thread through handler with what = 1.
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				// 请求职位详情
				BaseRequestParams params = new BaseRequestParams(
						RequstYQLH.JOB_DETAIL);
				// Uses the cacheManager inherited from BaseActivity, whereas applyjob2 reads the
				// code through CacheManager.instance().getUserBean().
				params.addBodyParameter("code", cacheManager.getCode());
				params.addBodyParameter("dutyid", dutyid);
				params.addBodyParameter("iscomp", "2");

				LoginProtocol protocol = new LoginProtocol();
				String result = protocol.load(params);
				// The Message carries the reply string unparsed; all JSON handling happens in
				// handleMessage.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);

				Log.i("hgh", "职位详情" + result);
			}

		});

	}

	// 职位申请
	private void applyjob2(final String dutyid) {

		// Same worker-thread pattern as the detail request, replying with what = 4.
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {

				BaseRequestParams params = new BaseRequestParams(
						RequstYQLH.APPIYJOB2);
				params.addBodyParameter("code", CacheManager.instance()
						.getUserBean().getCode());
				params.addBodyParameter("dutyid", dutyid);
				// Fixed request value sent with every apply from this screen.
				params.addBodyParameter("types", "9");
				LoginProtocol protocol = new LoginProtocol();
				String result = protocol.load(params);
				Message msg = new Message();
				msg.what = 4;
				msg.obj = result;
				handler.sendMessage(msg);
				Log.i("hgh", "职位申请" + result);
			}

		});

	}

	// 添加收藏
	private void addFriend2(final String did) {
		// Sends the favorite request on a worker thread, replying with what = 2.
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams(
						RequstYQLH.ADDFRIEND2);

				params.addBodyParameter("code", cacheManager.getCode());

				params.addBodyParameter("did", did);

				LoginProtocol protocol = new LoginProtocol();
				String result = protocol.load(params);
				Message msg = new Message();
				msg.what = 2;
				msg.obj = result;
				handler.sendMessage(msg);

				Log.i("hgh", "收藏" + result);
			}

		});
	}

	// 取消收藏
	private void delFriend2(final String did) {
		// Sends the unfavorite request on a worker thread, replying with what = 3.
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams(
						RequstYQLH.DELFRIEND2);
				params.addBodyParameter("code", cacheManager.getCode());
				params.addBodyParameter("did", did);
				LoginProtocol protocol = new LoginProtocol();
				String result = protocol.load(params);
				Message msg = new Message();
				msg.what = 3;
				msg.obj = result;
				handler.sendMessage(msg);

				Log.i("hgh", "删除收藏" + result);
			}
		});
	}

	// 处理请求结果
	private Handler handler = new Handler() {
		// Runs on the thread that created the handler, the main thread here, so it may touch
		// views; msg.what selects which request the string in msg.obj answers.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 职位详情
			case 1:
				JSONObject jsonObject;
				String string = (String) msg.obj;
				try {
					// The detail is applied only when errcode is 0; the job object sits under
					// errmsg, with status, money and ybnum as siblings.
					jsonObject = new JSONObject(string);
					int errCode = jsonObject.getInt("errcode");
					if (errCode == 0) {

						String objString = jsonObject.getJSONObject("errmsg")
								.toString();
						 status = jsonObject.getString("status");
						
						// Status "1" means this user has already applied, so the button is greyed,
						// relabelled and disabled before the bean is shown.
						if (status.equals("1")){
							btn_next.setBackgroundColor(Color.parseColor("#828282"));
							btn_next.setText("已申请");
							btn_next.setClickable(false);
							btn_next.setEnabled(false);
						}
						
						 money = jsonObject.getString("money");
						 ybnum = jsonObject.getString("ybnum");
						 
						// Gson maps the errmsg JSON object onto JobDetailBean fields by name, and
						// setData then fills the views.
						Gson gson = new Gson();
						JobDetailBean data = gson.fromJson(objString,
								JobDetailBean.class);
						setData(data);
						

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Placed after the try/catch, so the loading dialog also closes when the reply is
				// not valid JSON.
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			// 添加、已经收藏
			case 2:

				JSONObject jsonObject3;
				String string3 = (String) msg.obj;

				try {
					// The favorited state is applied whenever the reply parses and contains both
					// errcode and errmsg; their values are read but not compared.
					jsonObject3 = new JSONObject(string3);
					int errCode = jsonObject3.getInt("errcode");
					String errMsg = jsonObject3.getString("errmsg");
					isCollection = true;
					iv_collection.setImageResource(R.drawable.img_collection_red);
					tv_pushduty_detail_collection.setText("已收藏");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			// 取消收藏
			case 3:
				JSONObject jsonObject4;
				String string4 = (String) msg.obj;

				try {
					// Mirrors case 2: the unfavorited icon and label are set once errcode and
					// errmsg are present, whatever their values.
					jsonObject4 = new JSONObject(string4);
					int errCode = jsonObject4.getInt("errcode");
					String errMsg = jsonObject4.getString("errmsg");
					isCollection = false;
					iv_collection.setImageResource(R.drawable.img_collection_white);
					tv_pushduty_detail_collection.setText("收藏职位");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			 	// 职位申请
				case 4:
					JSONObject jsonObject6;
					String string6 = (String) msg.obj;
	
					try {
						// Three outcomes: errcode 0 marks the job as applied, 100 reports an
						// incomplete resume, and any other code reports failure.
						jsonObject6 = new JSONObject(string6);
						int errCode3 = jsonObject6.getInt("errcode");
						// On success the button is disabled the same way as in case 1, but with a
						// lighter grey.
						if (errCode3 == 0){
									btn_next.setBackgroundColor(Color.parseColor("#ececec"));
									btn_next.setText("已申请");
									btn_next.setClickable(false);
									btn_next.setEnabled(false);
									// Each branch builds its own dialog whose single button
									// dismisses it; the final local lets the click listener reach
									// the dialog.
									final ThreeBtnDialog ad = new ThreeBtnDialog(SearchJobPushDetailActivity.this);
									ad.setTitle("温馨提示");
									ad.setMessage("提交成功，请等待牛人反馈。");
									ad.setNegativeButton("我知道了", new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											ad.dismiss();
										}
									});
		
						}
						else if (errCode3 == 100){
							final ThreeBtnDialog ad = new ThreeBtnDialog(SearchJobPushDetailActivity.this);
							ad.setTitle("提示");
							ad.setMessage("简历还未完善！");
							ad.setNegativeButton("我知道了", new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									ad.dismiss();
								}
							});
		    
						}
						else { 
							final ThreeBtnDialog ad = new ThreeBtnDialog(SearchJobPushDetailActivity.this);
							ad.setTitle("提示");
							ad.setMessage("提交失败！");
							ad.setNegativeButton("我知道了", new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									ad.dismiss();
								}
							});
						}
	
						} catch (JSONException e) {
							e.printStackTrace();
						}
					// Runs after any branch or a parse error, closing the dialog opened in the
					// btn_next click.
					LoadingManager.getManager().dismissLoadingDialog();
				break;
			}

		};

	};

	// 初始化imageloader
	private void initImageLoader(Context context) {
		context.getExternalCacheDir();

		// Memory cache is 4 * 1024 * 1024 = 4194304 bytes and disk cache 50 * 1024 * 1024 =
		// 52428800 bytes or 100 files; three loader threads run at NORM_PRIORITY - 2 = 3, and LIFO
		// order loads the most recently requested image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
				.memoryCacheSize(4 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100) // 缓存的文件数量
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				// connectTimeout (5 s), readTimeout (30 s)超时时间
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

}
