/*
 * Shows one company's profile: its name and round icon from the intent extras, a favourite toggle
 * with a count, and three tabs for summary, recruitment and evaluations. Each server call runs on
 * a worker thread and hands its raw reply to the main-thread handler under a `what` code. The
 * favourite query started in onCreate comes back as code 3. That reply sets the count and the
 * label, and only then are the tab fragments built, so they receive the server's `ispublic` value.
 * Adding or removing a favourite (codes 2 and 4) changes the count by one locally. The arc menu's
 * evaluate item asks the server about evaluations (code 1); on errcode 0 it opens
 * DiscoverySearchActivity and closes this screen.
 */
package com.zalsavex.yiqi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.hakulamatata.base.FragSwitch;
import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.fragment.discovery.DiscoverRecruitFragment;
import com.zalsavex.yiqi.fragment.discovery.DiscoverSummaryFragment;
import com.zalsavex.yiqi.fragment.discovery.DiscoveryEvaluateFragment;
import com.zalsavex.yiqi.imageshow.ImagePagerActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.ArcMenu;
import com.lidroid.xutils.BitmapUtils;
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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryActivity2 extends BaseActivity implements ArcMenu.ArcMenuListener, View.OnClickListener{
	
	@ViewInject(R.id.tv_back)
	private TextView tv_back;
	@ViewInject(R.id.iv_enterprise_photo)
	private ImageView iv_enterprise_photo;
	@ViewInject(R.id.id_menu)
	private ArcMenu id_menu;
	@ViewInject(R.id.rb_summary)
	private RadioButton rb_summary;
	@ViewInject(R.id.rb_recruit)
	private RadioButton rb_recruit;
	@ViewInject(R.id.rb_evaluate)
	private RadioButton rb_evaluate;
	@ViewInject(R.id.tv_summary)
	private TextView tv_summary;
	@ViewInject(R.id.tv_recruit)
	private TextView tv_recruit;
	@ViewInject(R.id.tv_evaluate)
	private TextView tv_evaluate;
	@ViewInject(R.id.tv_tnum)
	private TextView tv_tnum;//收藏数量
	@ViewInject(R.id.tv_companyname)
	private TextView tv_companyname;//公司名字
	@ViewInject(R.id.tv_collection)
	private TextView tv_collection;
	/**
	 * Stays null until initFragment runs after a successful favour reply, which is why showTab
	 * checks it before use.
	 */
	private FragSwitch fragSwitch;
	/**
	 * Filled only by initFragment after a successful favour reply. Until then fragSwitch is unset,
	 * so showTab does nothing before that.
	 */
	ArrayList<Fragment> pagerList =new ArrayList<Fragment>();
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private BitmapUtils bitmapUtil;
	private String icon;
	private String companyname;
	private String comCode;
	/**
	 * Starts at 0 and is set from the reply's "tnum" field. After that it only moves by one on
	 * each successful add or remove, with no new query, so 7 becomes 8 after an add.
	 */
	private int tnum;//收藏数量
	private String qyId;
	private String date="";
    /**
     * Stays "" unless the favour reply succeeds. initFragment runs after that assignment, so the
     * fragments always get the value from the server.
     */
    private String ispublic = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discovery2);
		
		ViewUtils.inject(this);
		tv_back.setOnClickListener(this);
		iv_enterprise_photo.setOnClickListener(this);
		tv_collection.setOnClickListener(this);
		id_menu.setOnArcMenuListener(this);
		rb_evaluate.setOnClickListener(this);
		rb_summary.setOnClickListener(this);
		rb_recruit.setOnClickListener(this);
		Intent intent = getIntent();
		comCode = intent.getStringExtra("code");
		icon = intent.getStringExtra("icon");
		companyname = intent.getStringExtra("name");
		qyId = intent.getStringExtra("qyId");
		
		// The reply arrives later through the handler, so the tabs stay empty until it is handled.
		// If the reply fails or cannot be parsed, the tabs never appear.
		getFavor();
		
		// Must run before the displayImage call below, because ImageLoader has to be configured
		// before it can display anything.
		initImageLoader(this);
		// The default drawable is shown while loading, for an empty URI and on failure. Images are
		// cached on disc but not in memory.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_discovery_default)
				.showImageForEmptyUri(R.drawable.img_discovery_default)
				.showImageOnFail(R.drawable.img_discovery_default).cacheInMemory(false).cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500))
				.bitmapConfig(Bitmap.Config.ALPHA_8)
				.displayer(new RoundedBitmapDisplayer(180)).build();
		
		imageLoader=ImageLoader.getInstance();
		bitmapUtil = new BitmapUtils(this);
		//填充头像
		tv_companyname.setText(companyname);
		// The icon extra is a path appended to a fixed host prefix; the same URL is passed to the
		// image viewer when the photo is tapped.
		imageLoader.displayImage("http://www.app-host.example/"+icon,iv_enterprise_photo,options);
		
	}
	/**
	 * All three fragments share one Bundle holding comCode, ispublic and qyId; note the key is
	 * spelled "qyid" here. Passing 0 to FragSwitch shows the summary tab first.
	 */
	private void initFragment() {
		Bundle bundle=new Bundle();
		bundle.putString("comCode", comCode);
		bundle.putString("ispublic", ispublic);
		bundle.putString("qyid", qyId);
        Log.i("tjj", "传ispublic--->"+ispublic);
		DiscoverSummaryFragment summaryFragment=new DiscoverSummaryFragment();
		summaryFragment.setArguments(bundle);
		DiscoverRecruitFragment recruitFragment=new DiscoverRecruitFragment();
		recruitFragment.setArguments(bundle);
		DiscoveryEvaluateFragment evaluateFragment=new DiscoveryEvaluateFragment();
		evaluateFragment.setArguments(bundle);
		pagerList.add(summaryFragment);
		pagerList.add(recruitFragment);
		pagerList.add(evaluateFragment);
		fragSwitch=new FragSwitch(this, pagerList,R.id.layout_content , 0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
			
		case R.id.iv_enterprise_photo:
			ArrayList<String> arrayList=new ArrayList<String>();
			arrayList.add("http://www.app-host.example/"+icon);
			imageBrower(100, arrayList, "");
			break;
		case R.id.tv_collection:
			// The label text decides the action. If it reads 已收藏, the company is already a
			// favourite and the tap removes it; any other text adds it. Handler cases 2, 3 and 4
			// keep that label in step with the server.
			if (tv_collection.getText().toString().trim().equals("已收藏")) {
				delCompany();
			}else {
				addCollection();
			}
			break;
		case R.id.rb_summary:
			// Each tab button switches the fragment and then colours its own indicator green
			// (#8dc300) and the other two grey.
			showTab(0);
			tv_evaluate.setBackgroundColor(Color.parseColor("#ffececec"));
			tv_summary.setBackgroundColor(Color.parseColor("#8dc300"));
			tv_recruit.setBackgroundColor(Color.parseColor("#ffececec"));
			break;
		case R.id.rb_recruit:
			showTab(1);
			tv_evaluate.setBackgroundColor(Color.parseColor("#ffececec"));
			tv_summary.setBackgroundColor(Color.parseColor("#ffececec"));
			tv_recruit.setBackgroundColor(Color.parseColor("#8dc300"));
			break;
		case R.id.rb_evaluate:
			showTab(2);
			tv_evaluate.setBackgroundColor(Color.parseColor("#8dc300"));
			tv_summary.setBackgroundColor(Color.parseColor("#ffececec"));
			tv_recruit.setBackgroundColor(Color.parseColor("#ffececec"));
			break;
		default:
			break;
		}
	}
	//切换frament
	public void showTab(int i) {
		// A tap that comes before the favour reply has built the fragments is ignored.
		if (fragSwitch == null) {
			return;
		}
		fragSwitch.onCheckedChanged(i);
	}
	public ArrayList<Fragment> getFragment() {
		return pagerList;
	}
	public void addCollection(){
		// The network call blocks, so it runs off the main thread. The UI changes only in the
		// handler, after the Message is posted.
		AppCommonUtil.runOnSubThread(new Runnable() {
			public void run() {
				RequstYQLH path = RequstYQLH.ADD_CELLECTION;
				BaseRequestParams params = new BaseRequestParams(path);
				// The server takes the logged-in user's cached code as "code" and the company as
				// "code1"; removing a favourite sends the same two keys.
				params.setParams("code", CacheManager.instance().getUserBean().getCode());
				params.setParams("code1", comCode);
				LoginProtocol protocol = new LoginProtocol();
				String data = protocol.load(params);
				Message msg = new Message();
				// Code 2 makes the handler add one to the count and show the favourited label.
				msg.what = 2;
				msg.obj = data;
				handler.sendMessage(msg);
				Log.i("tbt", "添加收藏-->"+data);
			}
		});
		
	}
	public void delCompany() {
		AppCommonUtil.runOnSubThread(new Runnable() {
					public void run() {
						RequstYQLH path = RequstYQLH.DELFRIEND;
						BaseRequestParams params = new BaseRequestParams(path);
						params.setParams("code", CacheManager.instance().getUserBean().getCode());
						params.setParams("code1", comCode);
						LoginProtocol protocol = new LoginProtocol();
						String data = protocol.load(params);
						Message msg = new Message();
						// Code 4 makes the handler subtract one from the count and restore the add
						// label.
						msg.what = 4;
						msg.obj = data;
						handler.sendMessage(msg);
						Log.i("tbt", "取消收藏-->" + data);
					}
				});

	}
	public void getFavor() {
		AppCommonUtil.runOnSubThread(new Runnable() {
					public void run() {
						RequstYQLH path = RequstYQLH.GETFAVOR;
						BaseRequestParams params = new BaseRequestParams(path);
						params.setParams("code", CacheManager.instance().getUserBean().getCode());
						// Unlike add and remove, this query sends the company under "qycode".
						params.setParams("qycode", comCode);
						LoginProtocol protocol = new LoginProtocol();
						String data = protocol.load(params);
						Message msg = new Message();
						msg.what = 3;
						msg.obj = data;
						handler.sendMessage(msg);
						Log.i("tbt", "获取收藏-->" + data);
					}
				});

	}
	
	
	/**
	 * The anonymous Handler is created when the field initialises, on the thread that builds the
	 * activity, so handleMessage runs on that thread's looper and can touch views.
	 */
	private Handler handler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Reply to getJspj. The loading dialog shown by dealMenuClick is dismissed before
			// parsing, so it closes even when the JSON is bad. Only errcode 0 navigates.
			case 1:
				String data = (String) msg.obj;
				JSONObject jsonObject;
				try {
			    LoadingManager.getManager().dismissLoadingDialog();
				jsonObject = new JSONObject(data);
				int errcode = jsonObject.getInt("errcode");
				if (errcode == 0) {
					// The server's "data1" replaces the qyId extra before it is passed on to the
					// search screen.
					qyId = jsonObject.getString("data1");
					try {
					Intent intent=new Intent( DiscoveryActivity2.this, DiscoverySearchActivity.class);
					intent.putExtra("qyId", qyId);
					intent.putExtra("qyCode",comCode);
					intent.putExtra("companyname", companyname);
					startActivity(intent);
					finish();
					}catch (Exception e) {
					}
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				String desc = (String) msg.obj;
				try {
					JSONObject jsonObject2=new JSONObject(desc);
					int errcode = jsonObject2.getInt("errcode");
					// For example, a count of 5 becomes 6, and the number plays the same animation
					// as on remove.
					if (errcode==0) {//收藏---
						tnum= tnum+1;
						tv_tnum.setText(tnum+"");
						//设置动画
						tv_tnum.startAnimation(AnimationUtils.loadAnimation(DiscoveryActivity2.this, R.anim.dianzan_anim));
						tv_collection.setTextColor(Color.parseColor("#8dc300"));
						tv_collection.setText("已收藏");
					}
				} catch (Exception e) {
				}
				break;

			case 3:
				String desc1 = (String) msg.obj;
				try {
					JSONObject jsonObject2=new JSONObject(desc1);
					int errcode = jsonObject2.getInt("errcode");
					if (errcode==0) {
						// "1" means already a favourite; any other value shows the add label.
						String isok = jsonObject2.getString("isok");//1：已经收藏，其他：未收藏
						ispublic = jsonObject2.getString("ispublic");
						String tnum2 = jsonObject2.getString("tnum");//收藏数量
						// A non-numeric "tnum" throws here; the catch below only logs it, so the
						// label stays as it was and initFragment is skipped.
						tnum= Integer.parseInt(tnum2);
						Log.i("ttt",tnum+"");
                        tv_tnum.setText(tnum+"");
						if (isok.equals("1")) {
							tv_collection.setTextColor(Color.parseColor("#8dc300"));
							tv_collection.setText("已收藏");
						}else {
							tv_collection.setTextColor(Color.parseColor("#828282"));
							tv_collection.setText("+ 收藏");
						}
						// This is the only call to initFragment. Each successful favour reply
						// appends three more fragments to pagerList.
						initFragment();
						
					}
				} catch (Exception e) {
					Log.i("tbt", "获取收藏报错"+e.toString());
				}
				break;
			case 4:
				String desc3 = (String) msg.obj;
				try {
					JSONObject jsonObject2=new JSONObject(desc3);
					int errcode = jsonObject2.getInt("errcode");
					if (errcode==0) {//取消收藏
						// For example, a count of 6 becomes 5. The count is not checked against
						// zero.
						tnum= tnum-1;
						tv_tnum.setText(tnum+"");
						tv_tnum.startAnimation(AnimationUtils.loadAnimation(DiscoveryActivity2.this, R.anim.dianzan_anim));
						tv_collection.setTextColor(Color.parseColor("#828282"));
						tv_collection.setText("+ 收藏");
					}
				} catch (Exception e) {
				}
				break;
			}
		};
	};
	private void getJspj() {
		AppCommonUtil.runOnSubThread(new Runnable() {
			public void run() {
				RequstYQLH path = RequstYQLH.ISPJ;
				BaseRequestParams params = new BaseRequestParams(path);
				// This request uses addBodyParameter and CacheManager.getCode(), where the
				// favourite calls use setParams and the user bean's code.
				params.addBodyParameter("code", CacheManager.instance().getCode());
				params.addBodyParameter("qycode", comCode);
				LoginProtocol protocol = new LoginProtocol();
				String data = protocol.load(params);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = data;
				handler.sendMessage(msg);
				Log.i("tbt", "是否评价---->" + data);
			}
		});

	}
	/**
	 * 初始化图片加载器
	 * 
	 */
	private void initImageLoader(Context context) {
		context.getExternalCacheDir();// 获取系统缓存文件夹
		// Three loader threads run with LIFO order, so the newest request is served first. The
		// caches are 4 MB frequency-limited in memory and 50 MB or 100 files on disc, named by
		// hash code. Connections time out after 5 s and reads after 30 s.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(480, 800) // max width, max height，即保存的每个缓存文件的最大长宽
                .threadPoolSize(3) // 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
                .memoryCacheSize(4 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100) // 缓存的文件数量
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
                .build();
        ImageLoader.getInstance().init(config);
	}
	
	@Override
	public void dealMenuClick(View view) {
		// Menu items are told apart by their view tag. "evaluate" shows the loading dialog before
		// the request, and handler case 1 closes it. "myEvaluate" opens
		// DiscoveryMyEvaluateActivity with no extras.
		if (view.getTag().toString().equals("evaluate")) {
			LoadingManager.getManager().showLoadingDialog(this);
			getJspj();

		}else if (view.getTag().toString().equals("myEvaluate")) {
			Intent intent=new Intent(this, DiscoveryMyEvaluateActivity.class);
			startActivity(intent);
		}
		
	}
	/**
	 * 打开图片查看器
	 * 
	 * @param position
	 * @param urls2
	 */
	protected void imageBrower(int position, ArrayList<String> urls2, String desc) {
		// ImagePagerActivity reads the URL list, the starting index and the caption text from
		// these three extras.
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		intent.putExtra("txt_instruct",desc);
		startActivity(intent);
	}
}
