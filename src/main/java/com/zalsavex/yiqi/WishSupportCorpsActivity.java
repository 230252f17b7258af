/*
 * Shows one venue's header (logo, name and task count) and its task list, fetched for the "jsfid"
 * passed in the Intent. onCreate sets up the views and the shared image loader, shows a loading
 * dialog and calls jsfTaskList. That method runs the request on a worker thread and sends the raw
 * JSON back through handler as message 1. The handler fills the header fields, appends parsed
 * beans to detailBeans, refreshes the adapter and dismisses the dialog. Tapping a row opens
 * WishTaskDetailActivity with that row's ids and num.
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.discovery.ShopDetailBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.adapter.WishShopDetailAdapter;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  会所脉任务列表
 */
public class WishSupportCorpsActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.lv_wish_shop_detail)
	private ListView lv_wish_shop_detail;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.ll_notdata)
	private LinearLayout ll_notdata;
	
	@ViewInject(R.id.iv_shop_detail_logo)
	private ImageView iv_shop_detail_logo;
	@ViewInject(R.id.tv_shop_detail_shopname)
	private TextView tv_shop_detail_shopname;
	@ViewInject(R.id.tv_shop_detail_num)
	private TextView tv_shop_detail_num;
	private WishShopDetailAdapter adapter;
	/**
	 * Shares its positions with the adapter, so a list position indexes straight into it; beans
	 * are only ever appended here, never cleared.
	 */
	private List<ShopDetailBean> detailBeans = new ArrayList<ShopDetailBean>();
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	/**
	 * The header values logo, shopname and num are written by the handler from the response and
	 * then read by initData.
	 */
	private String logo;
	private String shopname;
	private String num;
	private String jsfid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_support_corps);
		ViewUtils.inject(this);
		
		initImageLoader(this);
		// The builder keeps only the last displayer passed to it, so images are drawn by
		// RoundedBitmapDisplayer with radius 180 rather than faded in; the same placeholder
		// drawable covers loading, an empty URI and a failed load.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_my_headpic)
				.showImageForEmptyUri(R.drawable.img_my_headpic)
				.showImageOnFail(R.drawable.img_my_headpic) 
				.cacheInMemory(false) 
				.cacheOnDisc(true) 
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500))
				.bitmapConfig(Bitmap.Config.ALPHA_8)  
				.displayer(new RoundedBitmapDisplayer(180))
				.build(); 
		imageLoader = ImageLoader.getInstance();
		iv_back.setOnClickListener(this);
		
		jsfid = getIntent().getStringExtra("jsfid");
		adapter = new WishShopDetailAdapter(this);
		lv_wish_shop_detail.setAdapter(adapter);
		lv_wish_shop_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Any exception here, such as a position outside detailBeans, is swallowed and the
				// tap does nothing.
				try {
					ShopDetailBean bean = detailBeans.get(position);
					Intent it = new Intent(WishSupportCorpsActivity.this,
							WishTaskDetailActivity.class);
					it.putExtra("ids", bean.ids);
					it.putExtra("canyu", bean.num);
					startActivity(it);
				} catch (Exception e) {
				}
			}
		});
		
		// The dialog stays up until the handler has processed the response, and it is dismissed
		// whether parsing succeeds or throws.
		LoadingManager.getManager().showLoadingDialog(this);
		jsfTaskList();
		
	}
	
	/**
	 * Must run on the UI thread after the handler has set the three header fields; for example,
	 * num "3" shows "3个人脉任务", and logo is a relative path appended to the image server base URL.
	 */
	public void initData() {
		tv_shop_detail_shopname.setText(shopname);
		tv_shop_detail_num.setText(num+"个人脉任务");
		imageLoader.displayImage("http://www.imgserver.example/" + logo, iv_shop_detail_logo, options);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
		
	}
	
	public void jsfTaskList(){
		// The request runs off the UI thread, so the result can reach the views only through
		// handler; code is read from the cached user bean, which therefore must already exist.
		AppCommonUtil.runOnSubThread(new Runnable() {
			
			@Override
			public void run() {
				BaseRequestParams requestParams = new BaseRequestParams("jsftasklist","yq_king.php");
				requestParams.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
				requestParams.addBodyParameter("jsfid", jsfid);
				
				LoginProtocol loginProtocol = new LoginProtocol();
				String json = loginProtocol.load(requestParams);
				
				Message message = new Message();
				// what = 1 is the only case handleMessage acts on.
				message.what = 1;
				message.obj = json;
				handler.sendMessage(message);
				Log.i("king", "会所任务-->" + json);
			}
		});
	}
	
	/**
	 * Created in a field initializer while the activity is constructed on the main thread, so
	 * handleMessage runs there and may touch views.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					
					// getInt and getString throw when a key is missing; a throw on any of the four
					// keys skips initData and the list update, but the dialog below is still
					// dismissed.
					int errcode = jsonObject.getInt("errcode");
					logo = jsonObject.getString("logo");
					shopname = jsonObject.getString("shopname");
					num = jsonObject.getString("num");
					initData();
					if (errcode == 0) {
						
						// With errcode 0 the task list is in "errmsg"; each element is turned back
						// into a string and parsed by Gson into a ShopDetailBean.
						JSONArray array = jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < array.length(); i++) {
							String str = array.get(i).toString();
							ShopDetailBean bean = new Gson().fromJson(str, ShopDetailBean.class);
							detailBeans.add(bean);
						}
						adapter.notifyList(detailBeans);
						adapter.notifyDataSetChanged();
						
						ll_notdata.setVisibility(View.GONE);
						lv_wish_shop_detail.setVisibility(View.VISIBLE);
						
					}else if (errcode == 100) {
						// errcode 100 shows the empty view only while nothing has been loaded; any
						// other code leaves the list area unchanged and updates only the header.
						if (detailBeans.size() == 0) {
							ll_notdata.setVisibility(View.VISIBLE);
							lv_wish_shop_detail.setVisibility(View.GONE);
						}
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
	
	/**
	 * Configures the process-wide ImageLoader singleton, which must happen before displayImage is
	 * used. The memory cache is capped at 4 × 1024 × 1024 = 4,194,304 bytes, and the disk cache at
	 * 50 MB or 100 files with hashed names. LIFO means the most recently requested images load
	 * first.
	 */
	private void initImageLoader(Context context) {
		context.getExternalCacheDir();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(
						new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
				.memoryCacheSize(4 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)
			.build();
		ImageLoader.getInstance().init(config);
	}
}
