/*
 * Shows the user's wish-coin reward details and links to related screens. onCreate reads jsfid
 * from the launching intent and starts getXYB, which fetches data off the UI thread and posts the
 * JSON to the handler. The handler stores the parsed values in fields and calls initData to fill
 * the views. The check-in buttons pass the stored pic and name along, so those extras stay null
 * until a successful response has arrived.
 */
package com.zalsavex.yiqi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.selravan.signview.FitnessDakaActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

public class MyFitnessRedBagXYBActivity extends BaseActivity implements OnClickListener{
	
	/**
	 * Read from the launching intent; nothing else in this class reads it.
	 */
	private String types;
	/**
	 * Fitness id from the launching intent, forwarded to the check-in screen.
	 */
	private String jsfid;
	/**
	 * Relative image path from the response, used both for the displayed picture and as the
	 * "honor" extra.
	 */
	private String pic;
	private String name;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	private String money;
	private String jsb;
	/**
	 * Wish-coin count shown after "心愿币+", taken from the top level of the response rather than
	 * from errmsg.
	 */
	private String tjxyb;
	
	
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.iv_fitness_redbag_xyb_pic)
	private ImageView iv_fitness_redbag_xyb_pic;
	@ViewInject(R.id.tv_fitness_redbag_xyb_picname)
	private TextView tv_fitness_redbag_xyb_picname;
	@ViewInject(R.id.tv_fitness_redbag_xyb_moeny)
	private TextView tv_fitness_redbag_xyb_moeny;
	@ViewInject(R.id.tv_fitness_redbag_xyb_jsb)
	private TextView tv_fitness_redbag_xyb_jsb;
	@ViewInject(R.id.tv_xyb_num)
	private TextView tv_xyb_num;
	
	@ViewInject(R.id.tv_next)
	private TextView tv_next;
	@ViewInject(R.id.tv_next2)
	private TextView tv_next2;
	@ViewInject(R.id.tv_next3)
	private TextView tv_next3;
	@ViewInject(R.id.tv_next4)
	private TextView tv_next4;
	
	/**
	 * Bound to the main thread, so initData can update views directly from here.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json= (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					// Read before the errcode check, so a response without tjxyb throws
					// JSONException and leaves every field unset.
					tjxyb = jsonObject.getString("tjxyb");
					// Only errcode 0 fills the fields and views; any other code just dismisses the
					// dialog.
					if (errcode==0) {
						JSONObject object = jsonObject.getJSONObject("errmsg");
						money = object.getString("money");
						jsb = object.getString("jsb");
						pic = object.getString("pic");
						name = object.getString("name");
						initData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fitness_redbag_xyb);
		ViewUtils.inject(this);
		iv_back.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		tv_next2.setOnClickListener(this);
		tv_next3.setOnClickListener(this);
		tv_next4.setOnClickListener(this);
		jsfid = getIntent().getStringExtra("jsfid");
		types = getIntent().getStringExtra("types");
		initImageLoader(this);
	      //显示图片的配置
	       options=new DisplayImageOptions.Builder()
	      		.showImageOnLoading(R.drawable.picture_default) //等待时显示的图片
	      		.showImageForEmptyUri(R.drawable.picture_default)//当url为空时
	      		.showImageOnFail(R.drawable.picture_default) //加载失败显示的图片
	      		.cacheInMemory(false)//设置下载的图片是否缓存在内存中
	      		.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
	      		.considerExifParams(true)//是否考虑JPEG图像EXIF参数（旋转，翻转）
	      		.displayer(new FadeInBitmapDisplayer(500))//是否图片加载好后渐入的动画时间
	      		.bitmapConfig(Bitmap.Config.ALPHA_8)
	      		.build();
	      imageLoader=ImageLoader.getInstance();
		getXYB();
	}
	
	/**
	 * Relies on the handler having set name, money, jsb, tjxyb and pic first; money is prefixed
	 * with ¥, jsb suffixed with 个, and pic is appended to the server base URL.
	 */
	public void initData() {
		tv_fitness_redbag_xyb_picname.setText(name);
		tv_fitness_redbag_xyb_moeny.setText("¥"+(money));
		tv_fitness_redbag_xyb_jsb.setText(jsb+"个");
		tv_xyb_num.setText("心愿币+"+tjxyb);
		imageLoader.displayImage("http://www.app-server.example/"+pic, iv_fitness_redbag_xyb_pic, options);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// tv_next and tv_next2 open the same check-in screen with identical extras.
		case R.id.tv_next:
			Intent intent=new Intent(this, FitnessDakaActivity.class);
			intent.putExtra("jsfid", jsfid);
			intent.putExtra("honor", pic);
			intent.putExtra("hname", name);
			startActivity(intent);
			break;
		case R.id.tv_next2:
			Intent intent1=new Intent(this, FitnessDakaActivity.class);
			intent1.putExtra("jsfid", jsfid);
			intent1.putExtra("honor", pic);
			intent1.putExtra("hname", name);
			startActivity(intent1);
			break;
		// Asks the gym screen to show its dialog via the string "1" and closes this screen, so
		// back navigation does not return here.
		case R.id.tv_next3:
			Intent intent2=new Intent(this, MyGymActivity.class);
			intent2.putExtra("isShowDialog", "1");
			startActivity(intent2);
			finish();
			break;
		case R.id.tv_next4:
			Intent intent3=new Intent(this, MyFitnessRecommendActivity.class);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}
	
	/**
	 * A single unpaged request identified by the user's code. Its reply reaches the handler as a
	 * what=1 message with the JSON string in obj.
	 */
	private void getXYB(){
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params=new BaseRequestParams("getxyb", "yq_smallsoft.php");
				params.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
				LoginProtocol loginProtocol=new LoginProtocol();
				String load = loginProtocol.load(params);
				Message message=new Message();
				message.what=1;
				message.obj=load;
				handler.sendMessage(message);
				Log.i("honor", "我的心愿币---->" + load);
			}
		});
	}
	
	
	/**
	 * Same process-wide ImageLoader setup as the red-packet detail screen; it has to run before
	 * initData displays the picture.
	 */
	private void initImageLoader(Context context){
	    context.getExternalCacheDir();
	    int cacheSize=4*1024*1024;
	    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
	        .memoryCacheExtraOptions(480, 800) // width, height, 配置缓存图片的最大尺寸
	        .threadPoolSize(3)//线程池内线程的数量
	        .threadPriority(Thread.NORM_PRIORITY - 2)//线程等级
	        .denyCacheImageMultipleSizesInMemory()//拒绝缓存多个图片。
	        .memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024)) //你可以通过自己的内存缓存实现，使用率有限的内存缓存
	        .memoryCacheSize(cacheSize)//缓存到内存的最大数据。
	        .discCacheSize(50 * 1024 * 1024)
	        .discCacheFileNameGenerator(new HashCodeFileNameGenerator())//给你的磁盘缓存图片设置名字
	        .tasksProcessingOrder(QueueProcessingType.LIFO)//设置图片的加载或显示的顺序
	        .discCacheFileCount(100) // 缓存的文件数量
	        .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
	        .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
	        .build();
	    //Initialize ImageLoader with configuration.
	    ImageLoader.getInstance()
	                    .init(config);
	}
	

}
