/*
 * Shows a paged, pull-to-refresh list of achievement records fetched from the server, filtered by
 * a spinner choice and an optional month. getSalary sends a request on a worker thread and posts
 * the raw JSON to handler as a message with what 1. The handler parses the JSON on the thread that
 * created the activity, appends the page to allachBeans, hands the whole list to the adapter and
 * then stops the list's loading indicators. The state they share (allachBeans, pageNum, date,
 * isok, msgNum) must be reset in the same order by every path that starts again: clear the list,
 * set the page to 1, then call getSalary. Three broadcast receivers registered in onCreate and
 * unregistered in onDestroy trigger reloads and move the message badge, while click handlers check
 * login status and the company code before opening other screens.
 */
package com.zalsavex.yiqi;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.home.AchievementBean;
import com.zalsavex.yiqi.modul.home.HomePageSalaryBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.LoginTipCustomDialog;
import com.zalsavex.yiqi.view.PopMenu;
import com.zalsavex.yiqi.view.ToastView;
import com.zalsavex.yiqi.view.adapter.HomeSalaryAdapter;
import com.zalsavex.yiqi.view.dialog.ThreeBtnDialog;
import com.zalsavex.yiqi.xlist.view.XListView;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的业绩界面
 */
public class MyAchievementsActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener{
	/**
	 * Spinner with two entries: position 0 sends an empty isok filter and position 1 sends "0".
	 */
	@ViewInject(R.id.spinner_home)
	private Spinner spinner_home;
	private ArrayList<String> data_list;
	/**
	 * Broadcast actions that MyReceiver handles: a reload request, a badge increment and a badge
	 * decrement.
	 */
	private static final String ACTION_GETUIMESSAGEHOME="com.getuiMessageHome";
	private static final String ACTION_HOMEMESSAGENUM="com.homeMessageNum";
	private static final String ACTION_LOAD="com.load";
	
	@ViewInject(R.id.xlv_home)
	private XListView xlv_home;				//listview
	@ViewInject(R.id.iv_salary_select_date)
	private ImageView iv_salary_select_date;				//选择当前日期
	@ViewInject(R.id.ll_home_salary_nothave)
	private LinearLayout ll_home_salary_nothave;				//还没有红包
	@ViewInject(R.id.ll_home_gzk)
	private LinearLayout ll_home_gzk;				//工资卡
	@ViewInject(R.id.ll_home_template)
	private LinearLayout ll_home_template;			//工资模板
	@ViewInject(R.id.tv_home_tishi)
	private TextView tv_home_tishi;					//当月无红包提示
	@ViewInject(R.id.tv_salary_month)
	private TextView tv_salary_month;				//查看红包详情
	@ViewInject(R.id.fl_home_duty)
	private FrameLayout fl_home_duty;				//职务
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;						//退出当前界面
	@ViewInject(R.id.iv_home_add)
	private ImageView iv_home_add;					//添加
	@ViewInject(R.id.iv_home_tishi)
	private ImageView iv_home_tishi;				//提示
	@ViewInject(R.id.tv_home_msgnmb)
	private TextView tv_home_msgnmb;				//消息条目
	
	/**
	 * Receives the full accumulated list after every response, not just the latest page.
	 */
	private HomeSalaryAdapter adapter;
	private List<HomePageSalaryBean> salaryBeans;	//封装当前详情
	/**
	 * Records parsed from the latest response only; rebuilt on each successful response before
	 * being appended to allachBeans.
	 */
	private List<AchievementBean> achBeans;			//封装当前月的各个发出人
	/**
	 * Rows shown across all loaded pages; responses append to it, so every restart from page 1
	 * must clear it first or rows would repeat.
	 */
	private List<AchievementBean> allachBeans=new ArrayList<AchievementBean>();		//所有打包
	/**
	 * Page number of the most recent request; onLoadMore raises it before requesting, and restarts
	 * set it back to 1.
	 */
	private int pageNum=1;
	/**
	 * Taken from the latest response and read by the popup's create option; it stays null until a
	 * response has been parsed.
	 */
	private String isexist;
	/**
	 * Filter sent as the "isok" body parameter: "" for all records, "0" for in-progress ones; it
	 * also picks the empty-list tip text.
	 */
	private String isok="";
	/**
	 * Month filter set by the date picker; an empty string sends no month, and refresh and reload
	 * broadcasts reset it to empty.
	 */
	private String date="";
	
	/**
	 * Unread message count behind the badge, set from each errcode 0 response and moved up or down
	 * by one by broadcasts.
	 */
	private int msgNum=0;
	/**
	 * One receiver instance per action, each registered with its own filter, so all three must be
	 * unregistered in onDestroy.
	 */
	private MyReceiver myReceiver;
	private MyReceiver myReceiver1;
	private MyReceiver myReceiver2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frag_home_salary_bag_have);
		ViewUtils.inject(this);
		
		 // Receivers are registered in onCreate so broadcasts are handled for as long as the
		 // activity exists.
		 IntentFilter filter = new IntentFilter();
	     filter.addAction(ACTION_LOAD) ;
	     myReceiver = new MyReceiver();
	     registerReceiver(myReceiver, filter);
		
	     IntentFilter filter1 = new IntentFilter();
	     filter1.addAction(ACTION_GETUIMESSAGEHOME) ;
	     myReceiver1 = new MyReceiver();
	     registerReceiver(myReceiver1, filter1);
	     
	     IntentFilter filter2 = new IntentFilter();
	     filter2.addAction(ACTION_HOMEMESSAGENUM) ;
	     myReceiver2 = new MyReceiver();
	     registerReceiver(myReceiver2, filter2);
	     
		// Configures the ImageLoader singleton before getInstance is used below.
		initImageLoader(this);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_discovery_default) //加载图片时的图片
		.showImageForEmptyUri(R.drawable.img_discovery_default) //没有图片资源时的默认图片
		.showImageOnFail(R.drawable.img_discovery_default) //加载失败时的图片
		.cacheInMemory(false) //不使用内存缓存

		.cacheOnDisc(true) //启用外存缓存

		.considerExifParams(true) //启用EXIF和JPEG图像格式

		.displayer(new FadeInBitmapDisplayer(500)) //设置显示风格这里是渐显效果

		.bitmapConfig(Bitmap.Config.ALPHA_8) //设置图片的解码类型

		.displayer(new RoundedBitmapDisplayer(180)) // 设置成圆角图片
		.build();
		imageLoader = ImageLoader.getInstance();
		iv_home_add.setOnClickListener(this);
		iv_salary_select_date.setOnClickListener(this);			//查看当前月份的工资
		tv_salary_month.setOnClickListener(this);				//查看自动分成统计
		
		ll_home_gzk.setOnClickListener(this);
		ll_home_template.setOnClickListener(this);
		fl_home_duty.setOnClickListener(this);
		
		
		iv_back.setOnClickListener(this);
		iv_home_tishi.setOnClickListener(this);
		
		// The adapter must be attached before any load can finish, because the handler calls
		// notifyList on it.
		initAdapter();
		
		

		// The spinner is only set up when logged in; its initial selection of position 0 normally
		// fires onItemSelected, which makes the first request.
		if (CacheManager.instance().isLogin()) {
			data_list = new ArrayList<String>();

			data_list.add("全部");
			data_list.add("进行中");

			ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(this,
					R.layout.item_home_spinner, data_list);
			
			spinner_home.setAdapter(arr_adapter);
			spinner_home
			.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent,
						View view, int position, long id) {

					// Both cases clear the accumulated rows and restart at page 1 with the current
					// month, since the handler appends.
					switch (position) {
					case 0:
						isok = "";
						allachBeans.clear();
						pageNum = 1;
						getSalary(date, 1, 10, isok);
						
						Log.i("321", "全部执行了 isok="+isok);
						break;
						

					case 1:
						// The in-progress filter checks login status again through the inherited
						// cacheManager before loading.
						if (MyAchievementsActivity.this.cacheManager.getLoginStatus() == CacheManager.UnLogin) {
							LoginTipCustomDialog.loginDialogShow(MyAchievementsActivity.this);
						}else{
							isok = "0";
							allachBeans.clear();
							pageNum = 1;
							getSalary(date, 1, 10, isok);
							
							Log.i("321", "未完成执行了 isok="+isok);
						}
						break;
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}
		

		
	}

	@Override
	protected void onDestroy() {
		// Each receiver registered in onCreate is released here; unregistering one that is not
		// registered would throw.
		super.onDestroy();
		unregisterReceiver(myReceiver);
		unregisterReceiver(myReceiver1);
		unregisterReceiver(myReceiver2);
	}
	
	/**
	 * 初始化adapter
	 */
	private void initAdapter(){
		
		// Enables both pull to refresh and pull to load more, which call back into onRefresh and
		// onLoadMore.
		xlv_home.setXListViewListener(this);
		xlv_home.setPullLoadEnable(true);
		xlv_home.setPullRefreshEnable(true);
		adapter=new HomeSalaryAdapter(this);
		
		xlv_home.setAdapter(adapter);
	}

	//获取当前红包
	private void getSalary(final String dates,final int page,final int count,final String iseok) {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams(
						RequstYQLH.MYSALARY);
				params.addBodyParameter("code", CacheManager.instance()
						.getCode());
				params.addBodyParameter("qycode", CacheManager.instance().getUserBean().getQycode());
				params.addBodyParameter("page",String.valueOf(page));
				params.addBodyParameter("pnum", String.valueOf(count));
				params.addBodyParameter("dates", dates);
				params.addBodyParameter("isok", iseok);
				LoginProtocol loginP = new LoginProtocol();
				String result = loginP.load(params);
				
				// Views may not be touched from the worker thread, so the result goes to the
				// handler rather than being parsed here.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
				Log.i("000", "是否完成load---->"+result);
			}
		});
	}
	

	/**
	 * Created as a field, so it is tied to the thread that builds the activity, which is where
	 * handleMessage runs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 1:
				// A new list on each response; only errcode 0 with havedata fills it.
				salaryBeans = new ArrayList<HomePageSalaryBean>();
				String json = (String) msg.obj;
				JSONObject jsonObject1;
				try {
					jsonObject1 = new JSONObject(json);
					// getString and getInt throw JSONException when a key is missing; it is caught
					// below and onLoad still runs afterwards.
					isexist=jsonObject1.getString("isexist");
					int errcode = jsonObject1.getInt("errcode");
					//有数据
					if (errcode == 0) {
						JSONObject jsonObject2 = jsonObject1
								.getJSONObject("errmsg");
						ll_home_salary_nothave.setVisibility(View.GONE);
						HomePageSalaryBean salaryBean=new HomePageSalaryBean();
						achBeans = new ArrayList<AchievementBean>();
						
						//总额信息
						JSONObject jsonObjectA=jsonObject2.getJSONObject("a");
						String lastscore=jsonObjectA.getString("lastscore");
						// The server can send the text "null", which is stored as "0".
						if ("null".equals(lastscore)) {
							salaryBean.lastscore="0";
						}else{
							salaryBean.lastscore=lastscore;
							float float_lasetscore=Float.parseFloat(lastscore);
							if (String.valueOf(float_lasetscore).length()>8) {
								DecimalFormat df=new DecimalFormat("0.0");
								df.format(float_lasetscore/10000.0f);
							}
						}
						
						//消息条目
						msgNum=jsonObject1.getInt("msgnum");
						if (msgNum>0) {
							
							if (msgNum>=10) {
								tv_home_msgnmb.setTextSize((float) 8.0);
							}else{
								tv_home_msgnmb.setTextSize((float) 10.0);
							}
							tv_home_msgnmb.setText(String.valueOf(msgNum));
							tv_home_msgnmb.setVisibility(View.VISIBLE);
						}else{
							tv_home_msgnmb.setVisibility(View.GONE);
						}
							
						
						
						//总数信息
						JSONObject jsonObjectB=jsonObject2.getJSONObject("b");
						String nowscore=jsonObjectB.getString("nowscore");
						// Same "null" to "0" mapping as lastscore.
						if ("null".equals(nowscore)) {
							salaryBean.nowscore="0";
						}else{
							salaryBean.nowscore=nowscore;
						}
						
						
						
						// havedata is read from the top level, not from errmsg, and decides
						// whether array c is read.
						boolean havedata=jsonObject1.getBoolean("havedata");
						if (havedata) {
							//工资条目
							JSONArray jsonArrayC=jsonObject2.getJSONArray("c");
							for (int i = 0; i < jsonArrayC.length(); i++) {
								JSONObject object1 = jsonArrayC.getJSONObject(i);
								// Each array element is converted to an AchievementBean by Gson
								// from its JSON text.
								AchievementBean achievementBean=new Gson().fromJson(object1.toString(), AchievementBean.class);
								achBeans.add(achievementBean);
							}
							salaryBeans.add(salaryBean);
							// Appending makes pages add up: a first page of 10 rows and a second
							// of 4 leave 14 rows in allachBeans.
							for (int i = 0; i < achBeans.size(); i++) {
								allachBeans.add(achBeans.get(i));
							}
							
							

							adapter.notifyList(allachBeans);
							adapter.notifyDataSetChanged();
						}else{
							// A list started again from page 1 (allachBeans cleared) is shown empty.
							adapter.notifyList(allachBeans);
							adapter.notifyDataSetChanged();
							// The tip text depends on the filter; with the empty "all" filter it
							// is left unchanged.
							if ("0".equals(isok)) {
								tv_home_tishi.setText("没有进行中的绩效，赶紧去创建吧！");
							}else if("1".equals(isok)){
								tv_home_tishi.setText("没有完成的绩效，赶紧去创建吧！");
							}
							
							ll_home_salary_nothave.setVisibility(View.VISIBLE);
						}
						
					}else if (errcode==100) {
						if (allachBeans.size()==0) {
							adapter.notifyList(allachBeans);
							adapter.notifyDataSetChanged();
							ll_home_salary_nothave.setVisibility(View.VISIBLE);
							Toast toast = new ToastView(
									MyAchievementsActivity.this, inflater)
							.creatToast("没有更多数据", "#000000",
									"#ffffff");
							toast.show();
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after every response, including parse failures, so the refresh and
				// load-more indicators always stop.
				onLoad();
				break;
			
			}
		}
	};
	
	/**
	 * Positions match the order of the two entries built in onClick: 0 creates a record and 1
	 * opens messages.
	 */
	AdapterView.OnItemClickListener popmenuItemClickListener =new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			popMenu.dismiss();
			switch (position) {
			case 0:
				try{
				// "yes" means a record was already created today, so the create screen is not
				// opened.
				if (isexist.equals("yes")) {
					final ThreeBtnDialog ad1 = new ThreeBtnDialog(MyAchievementsActivity.this);
					ad1.setTitle("提示");
					ad1.setMessage("今日您已创建绩效，请继续完成内容编辑并提交给领导。\n当日不可重复创建多个绩效");
					ad1.setNegativeButton("我知道了", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ad1.dismiss();
						}
					});
				}else{
					Intent intent=new Intent(MyAchievementsActivity.this, HomeSalaryBayCreatActivity.class);
					// Opens the create screen with the "template" extra set to "0".
					intent.putExtra("template", "0");
					startActivity(intent);
				}
				}catch(Exception e){
					
				}
				
				
				break;
			case 1:
				
				Intent intent1=new Intent(MyAchievementsActivity.this, HomeSalaryMessageAcitvity.class);
				// The "message" extra is added only when the badge count is positive.
				if (msgNum>0) {
					intent1.putExtra("message", "1");
				}
				startActivity(intent1);
				break;
			default:
				break;
			}
			
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
			
		case R.id.iv_home_add:
			if (cacheManager.getLoginStatus() == CacheManager.UnLogin) {
				LoginTipCustomDialog.loginDialogShow(MyAchievementsActivity.this);
			}else{
				if (CacheManager.instance().getUserBean().getQycode().equals("0")) {
					final ThreeBtnDialog ad1 = new ThreeBtnDialog(this);
					ad1.setTitle("提示");
					ad1.setMessage("HR还没有把您加入公司！");
					ad1.setNegativeButton("我知道了", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ad1.dismiss();
						}
					});
				}else{					
					// The popup is rebuilt on each click; its item order must match the positions
					// handled in popmenuItemClickListener.
					popMenu=new PopMenu(this, popmenuItemClickListener);
					List<HashMap<String, Object>> hashMaps = new ArrayList<HashMap<String,Object>>();
					
					HashMap<String, Object> hashMap=new HashMap<String, Object>();
					hashMap.put("text", "创建绩效");
					hashMap.put("img", R.drawable.img_home_addsalary);
					hashMaps.add(hashMap);
					
					HashMap<String, Object> hashMap1=new HashMap<String, Object>();
					hashMap1.put("text", "我的绩效");
					hashMap1.put("img", R.drawable.img_home_mysalary);
					hashMaps.add(hashMap1);
					
					popMenu.addHashItems(hashMaps);
					
					// Anchored to the add button at the top, centred horizontally, with no offset.
					popMenu.showAtLocation(iv_home_add, Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
			break;
		
		case R.id.iv_home_tishi:
			final ThreeBtnDialog ad = new ThreeBtnDialog(this);
			ad.setTitle("友情提示");
			ad.setMessage("您的工作成就的记录的目标薪资的达成让您的职场信用实现累积；3-6个月后，竹迹将计算出您的职场信用分值（不断积累，分值会增加）；使用这个信用分值，您可以获得相对应的竹迹金融服务。");
			ad.setNegativeButton("我知道了", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ad.dismiss();
				}
			});
			break;
		
		case R.id.fl_home_duty:
			if (cacheManager.getLoginStatus() == CacheManager.UnLogin) {
				LoginTipCustomDialog.loginDialogShow(MyAchievementsActivity.this);
			}else{
				if (CacheManager.instance().getUserBean().getQycode().equals("0")) {
					final ThreeBtnDialog ad1 = new ThreeBtnDialog(this);
					ad1.setTitle("提示");
					ad1.setMessage("HR还没有把您加入公司！");
					ad1.setNegativeButton("我知道了", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ad1.dismiss();
						}
					});
				}else{
					Intent intent=new Intent(MyAchievementsActivity.this, HomeDepartmentActivity.class);
					startActivity(intent);
				}
			}
			break;
		
		case R.id.ll_home_gzk:
			if (cacheManager.getLoginStatus() == CacheManager.UnLogin) {
				LoginTipCustomDialog.loginDialogShow(MyAchievementsActivity.this);
			}else{
				if (CacheManager.instance().getUserBean().getQycode().equals("0")) {
					final ThreeBtnDialog ad1 = new ThreeBtnDialog(this);
					ad1.setTitle("提示");
					ad1.setMessage("HR还没有把您加入公司！");
					ad1.setNegativeButton("我知道了", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ad1.dismiss();
						}
					});
				}else{
					Intent intent=new Intent(MyAchievementsActivity.this, MyTiShiActivity.class);
					startActivity(intent);
				}
			}
			break;

		case R.id.ll_home_template:
			if (cacheManager.getLoginStatus() == CacheManager.UnLogin) {
				LoginTipCustomDialog.loginDialogShow(MyAchievementsActivity.this);
			}else{
				if (CacheManager.instance().getUserBean().getQycode().equals("0")) {
					final ThreeBtnDialog ad1 = new ThreeBtnDialog(this);
					ad1.setTitle("提示");
					ad1.setMessage("HR还没有把您加入公司！");
					ad1.setNegativeButton("我知道了", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ad1.dismiss();
						}
					});
				}else{
					Intent intent=new Intent(MyAchievementsActivity.this, HomeSalaryTemplateActivity.class);
					startActivity(intent);
				}
				
			}
			break;
			
		case R.id.tv_salary_month:
			if (cacheManager.getLoginStatus() == CacheManager.UnLogin) {
				LoginTipCustomDialog.loginDialogShow(MyAchievementsActivity.this);
			}else{
				if (CacheManager.instance().getUserBean().getQycode().equals("0")) {
					final ThreeBtnDialog ad1 = new ThreeBtnDialog(this);
					ad1.setTitle("提示");
					ad1.setMessage("HR还没有把您加入公司！");
					ad1.setNegativeButton("我知道了", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ad1.dismiss();
						}
					});
				}else{
					Intent intent=new Intent(MyAchievementsActivity.this, HomeSalaryMonthStaActivity.class);
					startActivity(intent);
				}
			}
			break;
			
		case R.id.iv_salary_select_date:
			if (cacheManager.getLoginStatus() == CacheManager.UnLogin) {
				LoginTipCustomDialog.loginDialogShow(MyAchievementsActivity.this);
			}else{
				// The picker opens on today's date; the chosen day is written into the same
				// Calendar and formatted as year and month for the request.
				final Calendar c = Calendar.getInstance();
				DatePickerDialog dialog = new DatePickerDialog(MyAchievementsActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view,
									int year, int monthOfYear,
									int dayOfMonth) {
								c.set(year, monthOfYear, dayOfMonth);
								date = (DateFormat
										.format("yyyMM", c)) + "";
								// Picking a month restarts from page 1 with the current filter,
								// after clearing the rows.
								allachBeans.clear();
								pageNum = 1;
								getSalary(date, 1, 10, isok);
							}
						}, c.get(Calendar.YEAR), // 传入年份
						c.get(Calendar.MONTH), // 传入月份
						c.get(Calendar.DAY_OF_MONTH) // 传入天数
						);
				dialog.show();
			}
			break;
			

		}
	}
	
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Refresh starts over at page 1 with an empty date, which later pages keep, and the current filter.
		allachBeans.clear();
		// Refresh always drops the month filter, so later load-more pages also ask for no month.
		pageNum = 1;
		date = "";
		getSalary("", pageNum, 10, isok);
		
	}

	@Override
	public void onLoadMore() {
		pageNum++;
		getSalary(date, pageNum, 10, isok);
	}
	
	/**
	 * Called after every response; it stops both indicators because either a refresh or a
	 * load-more may have started the request.
	 */
	private void onLoad() {
		xlv_home.stopRefresh();
		xlv_home.stopLoadMore();
		xlv_home.setRefreshTime("刚刚");
	}
	
	private DisplayImageOptions options;
	private PopMenu popMenu;
	/**
	 * One receiver class serves all three actions and dispatches on the intent's action string.
	 */
	class MyReceiver extends BroadcastReceiver{  
	  
	      @Override  
	      public void onReceive(Context context, Intent intent) {  
	    	  String action = intent.getAction() ;  
		      if (ACTION_LOAD.equals(action)) {
		    	  // Reloads only when the "isload" extra is "load". The list is cleared first,
		    	  // since results are appended, and starts again from page 1.
		    	  if (intent.getStringExtra("isload").equals("load")) {
		    		  allachBeans.clear();
		    		  pageNum = 1;
		    		  date = "";
			    	  getSalary("", pageNum, 10, isok);
				}
			}else if (ACTION_GETUIMESSAGEHOME.equals(action)) {
				// A new message raises the badge by one; going from 9 to 10 switches the text to
				// size 8.
				msgNum=msgNum+1;
				if (msgNum>0) {
					if (msgNum>=10) {
						tv_home_msgnmb.setTextSize((float) 8.0);
					}else{
						tv_home_msgnmb.setTextSize((float) 10.0);
					}
					tv_home_msgnmb.setText(String.valueOf(msgNum));
					tv_home_msgnmb.setVisibility(View.VISIBLE);
				}else{
					tv_home_msgnmb.setVisibility(View.GONE);
				}
				
			}else if (ACTION_HOMEMESSAGENUM.equals(action)) {
				// A read message lowers the badge by one; at 0 or below the badge is hidden.
				msgNum=msgNum-1;
				if (msgNum>0) {
					if (msgNum>=10) {
						tv_home_msgnmb.setTextSize((float) 8.0);
					}else{
						tv_home_msgnmb.setTextSize((float) 10.0);
					}
					tv_home_msgnmb.setText(String.valueOf(msgNum));
					tv_home_msgnmb.setVisibility(View.VISIBLE);
				}else{
					tv_home_msgnmb.setVisibility(View.GONE);
				}
				
			} 
	      }  
	        
	}  
	
	/**
	 * Sets up the shared image loader: 480x800 maximum size for memory-cached images, a 4 MB
	 * frequency-limited memory cache, a 50 MB disk cache capped at 100 files with hash-based
	 * names, three threads, and LIFO order so the most recently requested images load first.
	 */
	private void initImageLoader(Context context) {
		 context.getExternalCacheDir();
	    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
	            this)
	            .memoryCacheExtraOptions(480, 800)
	            .threadPoolSize(3)
	            .threadPriority(3)
	            .denyCacheImageMultipleSizesInMemory()
	            .memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
	            .memoryCacheSize(4 * 1024 * 1024)
	            .discCacheSize(50 * 1024 * 1024)
	            .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
	            .tasksProcessingOrder(QueueProcessingType.LIFO)
	            .discCacheFileCount(100)
	            .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
	    		.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
	            .build();
	    // ImageLoader is a singleton, so this configuration applies to every screen that uses
	    // getInstance.
	    ImageLoader.getInstance().init(config);
	}
	
	/**
	 * Holds the singleton fetched in onCreate after initImageLoader has configured it.
	 */
	private ImageLoader imageLoader;
	
}
