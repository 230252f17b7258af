/*
 * Shows the detail screen for one task. The task id comes from the "tid" extra and is fetched on a
 * background thread. The JSON reply is parsed on the main thread through a Handler, which fills
 * views for the task, its worker, its labels, its score and any existing approval verdict. Two
 * buttons open HomeAcceptCommentActivity with accept "1" or "2", and a receiver registered in
 * onCreate and released in onDestroy restyles those buttons when a verdict broadcast arrives. Task
 * pictures arrive as one "|"-separated string, shown by the inner GVAdapter, and tapping one opens
 * ImagePagerActivity.
 */
package com.zalsavex.yiqi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.imageshow.ImagePagerActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.home.HomeSalaryDetailBean;
import com.zalsavex.yiqi.modul.home.HomeSalaryDetailUserBean;
import com.zalsavex.yiqi.modul.home.HomeSalaryLabelBean;
import com.zalsavex.yiqi.modul.home.HomeSalaryRecordBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.xUtilsImageLoader;
import com.zalsavex.yiqi.view.NoScrollGridView;
import com.zalsavex.yiqi.view.adapter.HomeSalaryRecordAdapter;
import com.google.gson.Gson;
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
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：   领导批阅
 */
public class HomeAcceptDetailActivity extends BaseActivity implements View.OnClickListener
{
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	
	@ViewInject(R.id.iv_home_detail_pic)
	private ImageView iv_home_detail_pic;
	@ViewInject(R.id.id_flowlayout)
	private TagFlowLayout id_flowlayout;
	@ViewInject(R.id.gv_photos)
	private NoScrollGridView gv_photos;
	@ViewInject(R.id.seekbar)
	private SeekBar seekbar;
	@ViewInject(R.id.tv_number)
	private TextView tv_number;
	
	@ViewInject(R.id.tv_home_detail_name)
	private TextView tv_home_detail_name;
	@ViewInject(R.id.tv_home_detail_title)
	private TextView tv_home_detail_title;
	@ViewInject(R.id.tv_home_detail_duty)
	private TextView tv_home_detail_duty;
	@ViewInject(R.id.tv_home_detail_summary)
	private TextView tv_home_detail_summary;
	
	@ViewInject(R.id.tv_home_accept_date)
	private TextView tv_home_accept_date;
	@ViewInject(R.id.tv_home_accept_text)
	private TextView tv_home_accept_text;
	@ViewInject(R.id.tv_home_accept_advice)
	private TextView tv_home_accept_advice;
	@ViewInject(R.id.iv_home_accept_pic)
	private ImageView iv_home_accept_pic;
	
	@ViewInject(R.id.ll_home_accept_title)
	private LinearLayout ll_home_accept_title;
	@ViewInject(R.id.ll_home_accept_content)
	private LinearLayout ll_home_accept_content;
	@ViewInject(R.id.ll_home_accept_advice)
	private LinearLayout ll_home_accept_advice;
	@ViewInject(R.id.ll_home_detail_accept)
	private LinearLayout ll_home_detail_accept;
	@ViewInject(R.id.ll_home_detail_not_accept)
	private LinearLayout ll_home_detail_not_accept;
	
	/**
	 * Task id from the launching intent; it is sent to the server and passed on to the comment
	 * screen.
	 */
	private String tid;
	private BitmapUtils bitmapUtil;
	/**
	 * Backing list handed to tagAdapter. The handler appends to it and then calls
	 * notifyDataChanged, so this instance must not be replaced.
	 */
	private List<HomeSalaryLabelBean> labelBeans = new ArrayList<HomeSalaryLabelBean>();
	private HomeSalaryDetailBean detailBean;
	private HomeSalaryDetailUserBean detailUserBean;
    private TagAdapter<HomeSalaryLabelBean> tagAdapter;
    private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private static final String ACTION_LOAD = "com.load";	//是否需要刷新首页未批阅列表的广播
	private static final String ACTION_GETACCEPT = "com.getAccept";	//获取领导批阅状态的广播
	private MyReceiver myReceiver = new MyReceiver();
	private HomeSalaryRecordAdapter adapter;
	List<HomeSalaryRecordBean> myRecordBeans;
	List<HomeSalaryRecordBean> allRecordBeans = new ArrayList<HomeSalaryRecordBean>();
	List<HomeSalaryLabelBean>success = new ArrayList<HomeSalaryLabelBean>();
	List<HomeSalaryLabelBean> not_success = new ArrayList<HomeSalaryLabelBean>();
	List<HomeSalaryLabelBean> acceptList = new ArrayList<HomeSalaryLabelBean>();
	/**
	 * When true, the back button sends the ACTION_LOAD broadcast with isload "load" before
	 * finishing.
	 */
	private boolean isload = false;
	
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views; message what 1
	 * carries the raw reply string posted by getDatils.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			String result;
			switch (msg.what)
			{
				case 1:
					result=(String) msg.obj;
					try {
						JSONObject jo=new JSONObject(result);
						// Only errcode 0 fills the screen; any other code leaves the views as laid
						// out. A missing "errcode" or "errmsg" key throws JSONException, which the
						// catch below absorbs.
						int errcode=jo.getInt("errcode");
						JSONObject errmsg = jo.getJSONObject("errmsg");
						if(errcode==0){
							
							JSONArray adetail_array = errmsg.getJSONArray("a");	//任务详情
							// Only the first element of "a" (and later of "c") is read. An empty
							// array makes get(0) throw JSONException, so everything after that
							// point in the block is skipped.
							String str = adetail_array.get(0).toString();
							detailBean = new Gson().fromJson(str, HomeSalaryDetailBean.class);
							setText(detailBean);
							
							JSONArray cuser_array = errmsg.getJSONArray("c");	//工作人员详情
						    str = cuser_array.get(0).toString();
						    detailUserBean = new Gson().fromJson(str,HomeSalaryDetailUserBean.class);
						    setUser(detailUserBean);
					
						    // Labels are appended, never cleared, so each successful reply adds to
						    // whatever labelBeans already holds.
						    JSONArray list_array = errmsg.getJSONArray("b");	//所有标签
							for(int i=0;i<list_array.length();i++)
							{
								str = list_array.get(i).toString();
								HomeSalaryLabelBean bean = new Gson().fromJson(str, HomeSalaryLabelBean.class);
								labelBeans.add(bean);
							}
							tagAdapter.notifyDataChanged();
						
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, otherwise Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_accept_detail);
		// Fills the @ViewInject fields from the layout just set, so every use of those views must
		// follow this call.
		ViewUtils.inject(this);
		IntentFilter intentFilter = new IntentFilter();/**动态注册广播*/
		intentFilter.addAction(ACTION_GETACCEPT);
		registerReceiver(myReceiver, intentFilter);
	
		Intent intent = getIntent();
		tid = intent.getStringExtra("tid");
		String tipnum = intent.getStringExtra("tipnum");
		// A tipnum of "0" sends the com.homeMessageNum broadcast. If the extra is absent, tipnum
		// is null, the NullPointerException lands in the empty catch, and no broadcast is sent.
		try {
			if(tipnum.equals("0"))
			{
				 Intent i = new Intent();
				 i.setAction("com.homeMessageNum");
				 sendBroadcast(i);
			}
		} catch (Exception e) {
		}
		
		// Configures the ImageLoader singleton before ImageLoader.getInstance is used below. The
		// options show the default drawable while loading and for empty or failed URIs, cache on
		// disk but not in memory, and decode with ALPHA_8.
		initImageLoader(this);
		//初始化imageLoader
		options = new DisplayImageOptions.Builder()
								.showImageOnLoading(R.drawable.img_discovery_default) // resource or drawable
								.showImageForEmptyUri(R.drawable.img_discovery_default) // resource or drawable
								.showImageOnFail(R.drawable.img_discovery_default) // resource or drawable
							    .cacheInMemory(false)
								.cacheOnDisc(true)
								.considerExifParams(true)
								.displayer(new FadeInBitmapDisplayer(500))
								.displayer(new RoundedBitmapDisplayer(180))
								.bitmapConfig(Bitmap.Config.ALPHA_8)
								.build();
		imageLoader = ImageLoader.getInstance();
		bitmapUtil = new BitmapUtils(this);
		
		iv_back.setOnClickListener(this);
		ll_home_detail_accept.setOnClickListener(this);
		ll_home_detail_not_accept.setOnClickListener(this);
		
		// Each label becomes an inflated chip showing typename in white on the shape_btn_home
		// background. The adapter reads labelBeans directly, so later additions appear after
		// notifyDataChanged.
		tagAdapter = new TagAdapter<HomeSalaryLabelBean>(labelBeans) {

            @Override
            public View getView(FlowLayout parent, int position, HomeSalaryLabelBean t)
            {
				View view = LayoutInflater.from(HomeAcceptDetailActivity.this).inflate(R.layout.item_salary_detail, id_flowlayout, false);
				TextView tv_salary_text = (TextView) view.findViewById(R.id.tv_salary_text);
				LinearLayout ll_salary_content = (LinearLayout) view.findViewById(R.id.ll_salary_content);
				// 设置内容
				tv_salary_text.setText(t.typename);
				tv_salary_text.setTextColor(Color.WHITE);
				ll_salary_content.setBackgroundResource(R.drawable.shape_btn_home);
				return view;
            }
        };
        id_flowlayout.setAdapter(tagAdapter);

		// Called last because the reply handler calls tagAdapter.notifyDataChanged, which needs
		// the adapter created above.
		getDatils(tid);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(myReceiver);
	}
	
	class MyReceiver extends BroadcastReceiver	//广播接收者
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action=intent.getAction();
			if (ACTION_GETACCEPT.equals(action))
			{
				// "1" keeps both buttons clickable and highlights accept in yellow. "2" greys both
				// buttons and disables them. Any other non-null value changes nothing.
				String types = intent.getStringExtra("types");	//点击按钮的类型  1- 认可：  2- 不认可
				if(types.equals("1"))
				{
					 ll_home_detail_accept.setBackgroundResource(R.drawable.shape_btn_right_yellow);
					 ll_home_detail_not_accept.setBackgroundResource(R.drawable.shape_btn_left_gray);
					 ll_home_detail_accept.setClickable(true);
					 ll_home_detail_not_accept.setClickable(true);
				}
				else if(types.equals("2"))
				{
					ll_home_detail_accept.setBackgroundResource(R.drawable.shape_btn_left_gray);
					ll_home_detail_not_accept.setBackgroundResource(R.drawable.shape_btn_left_gray);
					ll_home_detail_accept.setClickable(false);
					ll_home_detail_not_accept.setClickable(false);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both verdict cases start the same comment screen with the same tid; they differ only in
		// the "accept" extra, "1" or "2".
		case R.id.ll_home_detail_accept:	//审核认可

			Intent i = new Intent(this,HomeAcceptCommentActivity.class);	//评论页面
			i.putExtra("tid", tid);
			i.putExtra("accept", "1");	//认可
			startActivity(i);
			
			break;
		case R.id.ll_home_detail_not_accept://审核不认可
			
			Intent intent = new Intent(this,HomeAcceptCommentActivity.class);	//评论页面
			intent.putExtra("tid", tid);
			intent.putExtra("accept", "2");	//不认可
			startActivity(intent);

			break;
		case R.id.iv_back://返回按钮
			// Lets the previous screen know it should reload its list before this screen closes.
			if(isload)
			{
				Intent intent2 = new Intent();
		        intent2.setAction(ACTION_LOAD);
		        intent2.putExtra("isload", "load");
		        sendBroadcast(intent2);
			}
			finish();
			break;
		default:
			break;
		}
	}

	/** 用户信息
	 * @param detailUserBean2
	 */
	public void setUser(HomeSalaryDetailUserBean detailUserBean2) {
		// The name line joins username and duty with " | ", so username X and duty Y show as "X |
		// Y".
		tv_home_detail_name.setText(detailUserBean2.username+" | "+detailUserBean2.duty);
		// headpic is a relative path appended to a fixed image-host prefix; the rounded,
		// placeholder-backed options from onCreate apply.
		imageLoader.displayImage("http://www.images.example/"+detailUserBean2.headpic , iv_home_detail_pic, options);
	}

	/** 任务详情
	 * @param detailBean2
	 */
	public void setText(HomeSalaryDetailBean detailBean2)
	{
		tv_home_detail_title.setText(detailBean2.title);
		tv_home_detail_summary.setText(detailBean2.summary);
		// score2 is a numeric string, and values above 100 are clamped for both bar and text. For
		// example, "150" shows progress 100 and text "100", while "42" shows progress 42 and text
		// "42".
		int score2 = Integer.parseInt(detailBean2.score2);
		// Disabled so the score is display-only and the user cannot drag it.
		seekbar.setEnabled(false);
		if(score2>100)
		{
			seekbar.setProgress(100);
			tv_number.setText("100");
		}
		else
		{
			seekbar.setProgress(score2);
			tv_number.setText(detailBean2.score2);
		}
		
		try {
			String time = detailBean2.updatetime;
			String pattern = "yyyy-MM/dd";
			SimpleDateFormat formatter = new SimpleDateFormat(pattern);
			// updatetime is read as seconds since the epoch and multiplied by 1000 because Date
			// takes milliseconds. A null or non-numeric value throws, and the date text keeps its
			// layout value.
			Long longTime = Long.parseLong(time) * 1000;
			String date = formatter.format(new Date(longTime));
			tv_home_accept_date.setText(date);
		} catch (Exception e) {
		}
       
		//接收到的领导批阅
		try {
			// ischeck "1" and "2" are the two verdicts; each shows the title row and hides
			// ll_home_accept_content. Any other value, or a null caught below, leaves the verdict
			// views as laid out.
			if(detailBean2.ischeck.equals("1"))	//领导认可
			{
				ll_home_accept_title.setVisibility(View.VISIBLE);
				tv_home_accept_text.setText("领导认可");
				iv_home_accept_pic.setImageResource(R.drawable.img_accept_yes);
				// Empty advice hides the advice row; otherwise the row keeps its layout visibility
				// and shows the advice text.
				if(detailBean2.advice.equals("")||detailBean2.advice.length()==0)
				{
					ll_home_accept_advice.setVisibility(View.GONE);
				}
				else
				{
					tv_home_accept_advice.setText(detailBean2.advice);
				}
				ll_home_accept_content.setVisibility(View.GONE);
			}
			else if(detailBean2.ischeck.equals("2"))//领导不认可
			{
				ll_home_accept_title.setVisibility(View.VISIBLE);
				tv_home_accept_text.setText("领导不认可");
				iv_home_accept_pic.setImageResource(R.drawable.img_accept_not);
				if(detailBean2.advice.equals("")||detailBean2.advice.length()==0)
				{
					ll_home_accept_advice.setVisibility(View.GONE);
				}
				else
				{
					tv_home_accept_advice.setText(detailBean2.advice);
				}
				ll_home_accept_content.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
		// With no picture string, gv_photos is left with its layout visibility and no adapter.
		if(TextUtils.isEmpty(detailBean2.pic))	//没有图片时不展示
		{
		
		}
		else
		{
			GVAdapter gvadapter=new GVAdapter(this);	//展示图片
			gv_photos.setAdapter(gvadapter);
			String imgPath  = detailBean2.pic;
			String[] strs = null;
			// "[|]" is a character class, so the pipe is matched literally: "a.jpg|b.jpg" gives
			// two entries. Because split drops trailing empty strings, "|" alone gives an empty
			// array and the grid is hidden.
			if (null!=imgPath && imgPath.contains("|"))
			{
				strs = imgPath.split("[|]");
			}
			else if (null!=imgPath && !"".equals(imgPath))
			{
				strs = new String[1];
				strs[0] = imgPath;
			}
			if(strs==null || strs.length==0){
				gv_photos.setVisibility(View.GONE);
			}
			else
			{
				gv_photos.setVisibility(View.VISIBLE);
				// An empty strContent means the image pager receives an empty txt_instruct.
				gvadapter.setData(strs,"");
				gvadapter.notifyDataSetChanged();
			}
		
		 }
	}
	
	/** 获取任务详情
	 * @param taskid 任务id
	 */
	private void getDatils(final String taskid)
	{
		// The blocking network call runs off the main thread; its result returns to the main
		// thread through handler as message what 1.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run()
			{
				BaseRequestParams baseParam = new BaseRequestParams(RequstYQLH.TASKDETAIL);	//任务详情
				// The request carries the cached login code, the company code from the cached user
				// bean, and the task id.
				baseParam.addBodyParameter("code", CacheManager.instance().getCode());
				baseParam.addBodyParameter("qycode", CacheManager.instance().getUserBean().getQycode());
				baseParam.addBodyParameter("taskid", taskid);
			
				LoginProtocol pro = new LoginProtocol();
				String load = pro.load(baseParam);
				Message hm = new Message();
				hm.what = 1;
				hm.obj = load;
				handler.sendMessage(hm);
				Log.i("333", "load---->"+load);
			}
		});
	}
	
	/** 主要用于来加载imageLoader的缓存目录等基本参数
	 * @param context
	 */
	private void initImageLoader(Context context)
	{
		context.getExternalCacheDir();

		// Uses 3 loader threads below normal priority and LIFO order, so the newest request is
		// served first. Limits are a 4 MB memory cache, a disk cache of 50 MB and 100 files, and 5
		// s connect and 30 s read timeouts.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.memoryCacheExtraOptions(480, 800) // maxwidth, max height，即保存的每个缓存文件的最大长宽
				.threadPoolSize(3)//线程池线程数量
				.threadPriority(Thread.NORM_PRIORITY - 2)//线程优先级
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024)) // You can pass your own memory cache implementation/你可以通过自己的内存缓存实现
				.memoryCacheSize(4 * 1024 * 1024)//内存缓存大小4MB
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())//将保存的时候的URI名称用HASHCODE加密
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100) //缓存的文件数量
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) //连接超时、读取超时
				.build();
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * Opens the full-screen pager positioned at the tapped index over the full list of image URLs.
	 */
	protected void imageBrower(int position, ArrayList<String> urls2,String txt_instruct)
	{
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		intent.putExtra("txt_instruct", txt_instruct);
		startActivity(intent);
	}
	
	/**
	 * Holds the path array given by setData; getCount returns 0 until setData has been called.
	 */
	class GVAdapter extends BaseAdapter implements View.OnClickListener {

		private String[] strs;
		private xUtilsImageLoader loader;
		private Context context;
		private String strContent;

		public GVAdapter(Context context) {
			this.context = context;
			loader = new xUtilsImageLoader(context,
					R.drawable.picture_default, R.drawable.picture_default);
		}

		public void setData(String[] strs, String strContent) {
			this.strs = strs;
			this.strContent = strContent;
		}

		@Override
		public int getCount() {
			return strs == null ? 0 : strs.length;
		}

		@Override
		public Object getItem(int position) {
			return strs[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			MViewHolder holder;
			if (null == convertView) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_my_photos, null);
				holder = new MViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (MViewHolder) convertView.getTag();
			}
			// Thumbnails come from replacing every "." with "_s.", so "img/a.jpg" becomes
			// "img/a_s.jpg", and "a.b.jpg" becomes "a_s.b_s.jpg".
			if (strs[position] != null) {
				loader.display(holder.imageView,
						strs[position].replace(".", "_s."));
			}
			// The listener is set on every getView call so it captures the current position, even
			// when the view is reused. It builds full-size URLs from the original paths without
			// "_s".
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> urls = new ArrayList<String>();
					for (int i = 0; i < strs.length; i++) {
						urls.add("http://www.images.example/" + strs[i]);
					}
					imageBrower(position, urls,strContent);
				}
			});

			return convertView;
		}

		@Override
		public void onClick(View v) {

		}

		/**
		 * Used only to hold the photo ImageView; it is stored as the convertView tag so reused
		 * rows skip findViewById.
		 */
		private class MViewHolder extends RecyclerView.ViewHolder {

			ImageView imageView;

			public MViewHolder(View itemView) {
				super(itemView);
				imageView = (ImageView) itemView.findViewById(R.id.photo);
			}
		}
	}
}
