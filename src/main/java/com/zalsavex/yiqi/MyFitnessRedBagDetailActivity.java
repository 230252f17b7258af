/*
 * Shows the user's fitness red-packet entries as a paged, pull-to-refresh list, with the total
 * amount and the user's avatar in the header and an optional year filter. myGift sends each page
 * request off the UI thread and posts the raw JSON back to the handler, which appends the parsed
 * entries to redbagBeans for MyAdapter to render. Refresh and a new date choice both reset to page
 * 1, clear the list and advance requestSeq, while load-more only advances pageNum. Each response
 * carries the requestSeq value from when it was sent, so replies to superseded requests are
 * dropped.
 */
package com.zalsavex.yiqi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.datewheel.timewheel.DatePopupWindow;
import com.zalsavex.yiqi.datewheel.timewheel.DatePopupWindow.OnDateSelectListener;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.my.MyFitnessRedbagBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.zalsavex.yiqi.xlist.view.XListView.IXListViewListener;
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
 * 
 * 健身红包明细
 */
public class MyFitnessRedBagDetailActivity extends BaseActivity implements OnClickListener ,IXListViewListener{
	
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.ll_select_date)
	private LinearLayout ll_select_date;
	@ViewInject(R.id.tv_fitness_redbag_date)
	private TextView tv_fitness_redbag_date;
	@ViewInject(R.id.tv_fitness_redbag_num)
	private TextView tv_fitness_redbag_num;
	@ViewInject(R.id.iv_fitness_redbag_headpic)
	private ImageView iv_fitness_redbag_headpic;
	@ViewInject(R.id.ll_content)
	private LinearLayout ll_content;
	@ViewInject(R.id.xlv_redbag)
	private XListView xlv_redbag;
	
	/**
	 * Shares redbagBeans with the handler; notifyDataSetChanged must follow every change to that
	 * list.
	 */
	private MyAdapter adapter;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * 1-based page index sent as "page"; reset to 1 on refresh or filter change, incremented on
	 * load-more.
	 */
	private int pageNum=1;
	/**
	 * Year filter sent as "dates"; an empty string means no filter, shown as 全部.
	 */
	private String date="";
	private String tmoney;
	/**
	 * Backing list for MyAdapter. It is cleared and appended to only from main-thread callbacks
	 * and the handler, so the adapter never sees a change from another thread.
	 */
	private List<MyFitnessRedbagBean> redbagBeans=new ArrayList<MyFitnessRedbagBean>();
	private DatePopupWindow window;
	/**
	 * Generation counter for the current list contents. Refresh and date changes bump it so that
	 * responses still in flight for the old list are ignored.
	 */
	private int requestSeq=0;
	
	
	/**
	 * Created without an explicit Looper, so it runs on the thread that builds the activity (the
	 * main thread), which lets it touch views and redbagBeans directly.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// A stale response exits here before onLoad and the dialog dismissal; the newer
				// request's reply does both when it arrives.
				if (msg.arg1!=requestSeq) break;
				String json=(String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					// errcode 0 appends this page's entries and updates the total; errcode 100
					// only redraws the current list; any other code changes no data.
					if (errcode==0) {
						JSONArray array = jsonObject.getJSONArray("errmsg");
						tmoney = jsonObject.getString("tmoney");
						tv_fitness_redbag_num.setText(tmoney);
						for (int i = 0; i < array.length(); i++) {
							String string2 = array.getJSONObject(i).toString();
							MyFitnessRedbagBean msBean=new Gson().fromJson(string2, MyFitnessRedbagBean.class);
							redbagBeans.add(msBean);
						}
						adapter.notifyDataSetChanged();					
					}else if (errcode==100) {
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after success, any other errcode and a JSON parse failure, so the pull
				// indicators and loading dialog always stop for a current response.
				onLoad();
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
		setContentView(R.layout.activity_fitness_redbag_detail);
		ViewUtils.inject(this);
		iv_back.setOnClickListener(this);
		ll_select_date.setOnClickListener(this);
		// Must run before imageLoader.displayImage below, since it initializes the shared
		// ImageLoader singleton that call uses.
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
	      		.displayer(new RoundedBitmapDisplayer(180))//圆角的半径
	      		.build();
	      imageLoader=ImageLoader.getInstance();
	      adapter=new MyAdapter(this);
	      xlv_redbag.setAdapter(adapter);
	      xlv_redbag.setXListViewListener(this);
	      xlv_redbag.setPullLoadEnable(true);
				xlv_redbag.setPullRefreshEnable(true);
				// The stored headpic value is a relative path appended to a fixed server base URL.
				imageLoader.displayImage("http://www.app-server.example/"+CacheManager.instance().getUserBean().getHeadpic(),
						iv_fitness_redbag_headpic, options);
		LoadingManager.getManager().showLoadingDialog(this);
		// First page of 10 items, with requestSeq still 0 and no year filter.
		myGift(pageNum, 10);
	}
	//配置image-loader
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
 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_select_date:
			window = new DatePopupWindow(this, "选择时间", new OnDateSelectListener() {
				@Override
				public void onDateSelect(String value) {
					// An empty selection clears the filter. Otherwise the value must have at least
					// four characters, and only its first four (the year) are kept.
					if (TextUtils.isEmpty(value)) {
						date="";
						tv_fitness_redbag_date.setText("全部");
					} else {
						date = value.substring(0, 4);
						tv_fitness_redbag_date.setText(date+"年");
					}
					// Same reset as onRefresh, plus a visible loading dialog, so the filtered list
					// replaces the old one rather than extending it.
					pageNum=1;
					redbagBeans.clear();
					requestSeq++;
					LoadingManager.getManager().showLoadingDialog(MyFitnessRedBagDetailActivity.this);
					myGift(pageNum, 10);
				}
			}, null);
			window.showWindow(ll_content);
			break;
		default:
			break;
		}
	}


	@Override
	public void onRefresh() {
		// Clearing and bumping requestSeq before the request means a late reply to an earlier
		// load-more cannot append old-page items to the fresh list.
		pageNum=1;
		redbagBeans.clear();
		requestSeq++;
		myGift(pageNum, 10);
	}


	@Override
	public void onLoadMore() {
		// Reuses the current requestSeq, so its response counts as current and appends to the
		// existing list.
		pageNum++;
		myGift(pageNum, 10);
	}
	private void onLoad(){
		xlv_redbag.stopRefresh();
		xlv_redbag.stopLoadMore();
		xlv_redbag.setRefreshTime("刚刚");
	}
	
	/**
	 * Snapshots requestSeq on the calling thread. The background task then posts the server reply
	 * as what=1 with that snapshot in arg1. The request filters by the date field's value when the
	 * task runs.
	 */
	private void  myGift(final int pageNum,final int reqCount){
		final int seq=requestSeq;
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params=new BaseRequestParams("mygift", "yq_note.php");
				params.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
				params.addBodyParameter("types", "1");
				params.addBodyParameter("dates", date);
				params.addBodyParameter("page", String.valueOf(pageNum));
				params.addBodyParameter("pnum", String.valueOf(reqCount));
				LoginProtocol loginProtocol=new LoginProtocol();
				String load = loginProtocol.load(params);
				Message message=new Message();
				message.what=1;
				message.arg1=seq;
				message.obj=load;
				handler.sendMessage(message);
				Log.i("redbag", "领取的红包列表---->"+load);
			}
		});
	}
	
	
	class MyAdapter extends BaseAdapter{
		
		private Context context;
		
		public MyAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public int getCount() {
			return redbagBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return redbagBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Re-inflates when there is no recycled row or the recycled row carries no holder,
			// then caches the child views in the tag.
			if (convertView==null||convertView.getTag()==null) {
				holder=new ViewHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.item_fitness_money, null);
				holder.tv_fitness_money_text=(TextView) convertView.findViewById(R.id.tv_fitness_money_text);
				holder.tv_fitness_money_date=(TextView) convertView.findViewById(R.id.tv_fitness_money_date);
				holder.tv_fitness_money_moeny=(TextView) convertView.findViewById(R.id.tv_fitness_money_moeny);
				holder.view1=convertView.findViewById(R.id.view1);
				holder.view2=convertView.findViewById(R.id.view2);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			MyFitnessRedbagBean bean=redbagBeans.get(position);
			holder.tv_fitness_money_text.setText(bean.title);
			holder.tv_fitness_money_date.setText(bean.endtime);
			holder.tv_fitness_money_moeny.setText(bean.num+"元");
			// Set on every bind because recycled rows keep their previous visibility.
			holder.view1.setVisibility(View.GONE);
			holder.view2.setVisibility(View.VISIBLE);
			return convertView;
		}
		
		class ViewHolder{
			TextView tv_fitness_money_text;
			TextView tv_fitness_money_date;
			TextView tv_fitness_money_moeny;
			View view1;
			View view2;
		}
		
		
	}
	
	
	
	
}
