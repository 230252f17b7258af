/*
 * Displays one user's monthly gym check-in calendar, lets them check in for today, and walks them
 * through red-bag rewards and sharing. onCreate starts a one-shot location request, and its
 * callback reaches mHandler, which stores the coordinates and then loads the current month's sign
 * list. Every server call runs on a worker thread and posts its raw JSON string to `handler`,
 * where the message `what` selects the step: 1 is the sign list, 2 the check-in, 3 the first gift,
 * 4 the share report and 5 the second gift. The reward chain goes check-in, red bag, getGift,
 * share, WeChat broadcast, shared("10"), second red bag, getGift2. The calendar fields year,
 * month, dates and monthofYearsToday are only changed on the main thread.
 */
package com.selravan.signview;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MyFitnessRedBagDetailActivity;
import com.zalsavex.yiqi.MyGymActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReadNameTopWebView;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.DateUtil;
import com.zalsavex.yiqi.util.SharedPreferencesUtil;
import com.zalsavex.yiqi.util.Utils;
import com.zalsavex.yiqi.view.ViewConvertBitMap;
import com.zalsavex.yiqi.view.dialog.FitnessDakaDialog;
import com.zalsavex.yiqi.view.dialog.MyFitnessFirstDakaDialog;
import com.zalsavex.yiqi.view.dialog.RedBagDialog;
import com.zalsavex.yiqi.view.dialog.RemoveRedBagDialog;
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

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FitnessDakaActivity extends BaseActivity implements OnClickListener,AMapLocationListener{
    @ViewInject(R.id.iv_back) private ImageView iv_back;
    @ViewInject(R.id.iv_fitness_date_add) private ImageView iv_fitness_date_add;
    @ViewInject(R.id.iv_fitness_date_minus) private ImageView iv_fitness_date_minus;
    @ViewInject(R.id.tv_fitness_date)private TextView tv_fitness_date;
    @ViewInject(R.id.iv_honor) private ImageView iv_honor;
    @ViewInject(R.id.iv_jsf_qrcode) private ImageView iv_jsf_qrcode;
    @ViewInject(R.id.tv_hname)private TextView tv_hname;
    @ViewInject(R.id.iv_fitness_daka)private ImageView iv_fitness_daka;
    @ViewInject(R.id.signview)
    private SignView signView;
    private List<SignEntity> data;
    private SignAdapter mAdapter;
    private List<String> signList=new ArrayList<String>();
	/**
	 * The current month packed as an int year*100+month, computed in mHandler; it is the upper
	 * bound for browsing forward and decides which branch onReady takes.
	 */
	private int monthofYearsToday;
	/**
	 * The displayed month in the same year*100+month form; it is sent as the "dates" parameter of
	 * the sign-list request.
	 */
	private int dates;
	private int year;
	private int month;
	private int daysOfFirstWeek;
	private String jsfid;
	private String shopname;
	private String honor;
	private String hname;
	private String tnum;
	private String lng,lat;
	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;
	/**
	 * True until the first onReady call creates the adapter; later calls reuse it through
	 * notifyData.
	 */
	private boolean firstLoad =true;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	@ViewInject(R.id.tv_fitness_daka_day) private TextView tv_fitness_daka_day;
	@ViewInject(R.id.tv_fitness_daka_allday) private TextView tv_fitness_daka_allday;
	@ViewInject(R.id.ll_fitness_daka_tishi) private LinearLayout ll_fitness_daka_tishi;
	private MyReceiver myReceiver;
	/**
	 * Broadcast action that MyReceiver listens for; a sender elsewhere must use this exact string.
	 */
	private static final String ACTION_SHAREWECHATSUCCESS="com.shareWeChatSuccess";
	private RedBagDialog redBagDialog;
	private RedBagDialog redBagDialog2;
	private RemoveRedBagDialog removeRedBagDialog;
	@ViewInject(R.id.rl_fitness_fenx) private RelativeLayout rl_fitness_fenx;
	@ViewInject(R.id.tv_fitness_fenx_date)private TextView tv_fitness_fenx_date;
	@ViewInject(R.id.tv_fitness_fenx_day) private TextView tv_fitness_fenx_day;
	@ViewInject(R.id.tv_fitness_fenx_name) private TextView tv_fitness_fenx_name;
	@ViewInject(R.id.iv_share) private ImageView iv_share;
	private String redTitle;
	private String redNum;
	/**
	 * Server flag read from the sign-list response; "0" lets onReady show the share button once
	 * today is checked in, and case 4 sets it to "1".
	 */
	private String isshare;
	private  int startTime;

   
    /**
     * Injects views, registers the share receiver, sets up image loading, then starts location.
     * The calendar is not requested here; it is requested only after the location callback reaches
     * mHandler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fitness_daka);
        ViewUtils.inject(this);
        locationClient=new AMapLocationClient(AppCommonUtil.getContext());
    	locationOption = new AMapLocationClientOption();
    	myReceiver = new MyReceiver();
    	IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction(ACTION_SHAREWECHATSUCCESS);
    	registerAppReceiver(this, myReceiver, intentFilter);
    	
    	initImageLoader(this);
    	options = new DisplayImageOptions.Builder()
 				.showImageOnLoading(R.drawable.picture_default) // 设置图片下载期间显示的图片
 				.showImageForEmptyUri(R.drawable.picture_default) // 设置图片Uri为空或是错误的时候显示的图片
 				.showImageOnFail(R.drawable.picture_default) // 设置图片加载或解码过程中发生错误显示的图片
 				.cacheInMemory(false) // 不使用内存缓存
 				.cacheOnDisc(true) // 启用外存缓存 默认false
 				 .considerExifParams(true) // 考虑JPEG图像EXIF参数（旋转，翻转）
 				 .displayer(new FadeInBitmapDisplayer(500)) // 设置图片渐显效果
 				 .bitmapConfig(Bitmap.Config.ARGB_8888) // 设置图片的解码类型
 				.build();
 		imageLoader = ImageLoader.getInstance();
        jsfid = getIntent().getStringExtra("jsfid");
        shopname = getIntent().getStringExtra("shopname");
        honor = getIntent().getStringExtra("honor");
        hname = getIntent().getStringExtra("hname");
        tv_hname.setText(hname);
        // The QR image URL is built from jsfid and the logged-in user's code, so the user bean
        // must already be cached when this activity opens.
        imageLoader.displayImage("http://www.gymapp.example//Uploads/Userqrcode/jsf_"+jsfid+"_"+CacheManager.instance().getUserBean().getCode()+".png", iv_jsf_qrcode, options);
        imageLoader.displayImage("http://www.gymapp.example/"+honor, iv_honor, options);
        iv_back.setOnClickListener(this);
        iv_fitness_daka.setOnClickListener(this);
        iv_fitness_date_add.setOnClickListener(this);
        iv_fitness_date_minus.setOnClickListener(this);
        ll_fitness_daka_tishi.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        // Stays visible until handler case 1 dismisses it, which happens only after location has
        // reported and the sign list has returned.
        LoadingManager.getManager().showLoadingDialog(this);
        initView();
        startOnceLocation();
        // The preference key is empty only before the first visit; storing "1" first makes the
        // first-check-in dialog appear once, not on every visit.
        if (TextUtils.isEmpty(SharedPreferencesUtil.getString(FitnessDakaActivity.this,cacheManager.isDaka,""))) {
        	SharedPreferencesUtil.saveString(FitnessDakaActivity.this,cacheManager.isDaka,"1");
		  	MyFitnessFirstDakaDialog dakaDialog=new MyFitnessFirstDakaDialog(this);
		}
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: //返回
               finish();
                break;
            case R.id.ll_fitness_daka_tishi:
           	   Intent intent=new Intent(FitnessDakaActivity.this,ReadNameTopWebView.class);
           	   intent.putExtra("url","http://www.gymapp.example/xieyi/daka.html" );
           	   intent.putExtra("title","打卡解读" );
           	  startActivity(intent);
           	break;
            case R.id.iv_fitness_daka: //打卡
            	LoadingManager.getManager().showLoadingDialog(this);
            	// The button is disabled before the request so repeated taps cannot send several
            	// check-ins; handler case 2 re-enables it only when the check-in fails.
            	iv_fitness_daka.setClickable(false);
            	iv_fitness_daka.setEnabled(false);
            	jsfSign();
           break;
            case R.id.iv_fitness_date_minus: //上个月
              // Stepping back from month 1 wraps to month 12 of the previous year; the value is
              // then rebuilt as year*100+month.
              month--;
                if(month<1){
                    month=12;
                    year--;
                }				
                if(month<10){
                    // Padding single-digit months with "0" keeps the result equal to
                    // year*100+month, e.g. month 3 gives year followed by 03.
                    dates=Integer.parseInt(year+"0"+String.valueOf(month));
                }else {
                    dates=Integer.parseInt(year+String.valueOf(month));
                }
                LoadingManager.getManager().showLoadingDialog(this);
                tv_fitness_date.setText(year+"年"+month+"月");
            	signList(dates+"");
             break;
            case R.id.iv_fitness_date_add: //下个月
                month++;
                if (month>12) {
                    month=1;
                    year++;
                }
                if(month<10){
                    dates=Integer.parseInt(year+"0"+String.valueOf(month));
                }else {
                    dates=Integer.parseInt(year+String.valueOf(month));
                }
                // When the next month would pass the current one, month and year are rolled back
                // and dates is reset to the current month. No request is sent, so the calendar
                // stays as it was.
                if (dates>monthofYearsToday) {
                    month--;
                    if (month<1) {
                        month=12;
                        year--;
                    }
                    dates=monthofYearsToday;
                    Toast.makeText(FitnessDakaActivity.this, "无法查看本月之后的打卡信息！", Toast.LENGTH_SHORT).show();
                }else {
                LoadingManager.getManager().showLoadingDialog(this);
                tv_fitness_date.setText(year+"年"+month+"月");
                signList(dates+""); 
           	  }
            break;
            case R.id.iv_share:
            	// Share type "5" is what MyReceiver checks before reporting a WeChat share through
            	// shared("10").
            	CacheManager.instance().getUserBean().setShareTypes("5");
			    @SuppressWarnings("unused")
				ViewConvertBitMap convertBitMap=new ViewConvertBitMap(rl_fitness_fenx, "zhuji_fitness_dk.png");
            	showShare();
            break;
            default:
                break;
        }
    }
    private void initView() {
        ResolutionUtil.getInstance().init(this);//适配器
        LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        signView.setLayoutParams(params);
      
    }
    /**
     * 根据签到列表生成当前显示月份的日历数据
     * 日期类型：0 已签到，1 未签到，2 今天未签到
     */
    private void onReady(){
	        // The calendar is left on day 1 of the displayed month; the day-of-week lookup after
	        // the loop depends on that.
	        Calendar calendar = Calendar.getInstance();
	        calendar.set(Calendar.YEAR,year);
	        calendar.set(Calendar.MONTH,month-1);
	        calendar.set(Calendar.DATE,1);
	        int daysCountOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	        // Today's day of month comes from a fresh Calendar, independent of the displayed
	        // month; it only matters when dates equals monthofYearsToday.
	        int dayOfMonthToday = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	        data = new ArrayList<SignEntity>();
	        for (int i = 0; i < daysCountOfMonth; i++) {
                SignEntity signEntity = new SignEntity();
                // In the current month each day is 0 if it appears in signList, 2 if it is today
                // and not signed, and 1 otherwise. In other months only 0 and 1 are used.
                if (dates==monthofYearsToday) {
                	if (signList.size()!=0) {
                		  for (int j = 0; j < signList.size(); j++) {
	                     // Server entries are day-of-month strings, so "05" and "5" both match day
	                     // 5.
	                     if((i+1)==Integer.parseInt(signList.get(j))){
	                            signEntity.setDayType(0);
	                            if (dayOfMonthToday==i+1) {
		                        	iv_fitness_daka.setImageResource(R.drawable.img_daka_press);
		        					iv_fitness_daka.setEnabled(false);
		        					// When today is already signed, the check-in button is shown
		        					// pressed and disabled, and the share button appears only if
		        					// the server reported isshare "0".
		        					if (isshare.equals("0")) {
		        						iv_share.setVisibility(View.VISIBLE);
									}	
	                        	}    
	                            break;
	                       }else if (dayOfMonthToday==i+1) {
	                    	   signEntity.setDayType(2);
	                    }else{
	                    	 signEntity.setDayType(1);
	                    } 
                	  }
				}else{
                    // With an empty list every day, today included, is type 1, so today is not
                    // marked as pending.
                    signEntity.setDayType(1);
				}
                data.add(signEntity);
			}else{
				if (signList.size()==0) {
					 signEntity.setDayType(1);
				}else {
					  for (int j = 0; j < signList.size(); j++) {
						  if((i+1)==Integer.parseInt(signList.get(j))){
	                            signEntity.setDayType(0);
	                            break;
	                       }else{
	                      	 signEntity.setDayType(1);
	                      } 
					}
				}
            data.add(signEntity);
		   }
        }
	        // Calendar numbers Sunday as 1 through Saturday as 7; this remaps it to Monday 1
	        // through Sunday 7.
	        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
	        if (dayOfWeek == 1) {  
	            dayOfWeek = 7;  
	        } else {  
	            dayOfWeek = dayOfWeek - 1;  
	        }
	        // The number of days in the first calendar row: a month starting on Wednesday has
	        // remapped day 3, giving 7-3+1 = 5 days, Wednesday to Sunday.
	        daysOfFirstWeek = 7-dayOfWeek+1;
	        // For the current month the first argument is today's day of month; for any other
	        // month it is the month length.
	        if (dates==monthofYearsToday) {
	        	signView.setData(dayOfMonthToday, daysCountOfMonth, daysOfFirstWeek,year,month);
			}else {
				signView.setData(daysCountOfMonth, daysCountOfMonth, daysOfFirstWeek,year,month);
			}
	        // The adapter is created once; afterwards only its data list is replaced before the
	        // view refreshes.
	        if (firstLoad) {
	        	 mAdapter = new SignAdapter(data);
	 	        signView.setAdapter(mAdapter);
	 	        firstLoad = false;
			}else {
	 	        mAdapter.notifyData(data);
			}
	        signView.notifyDataSetChanged();
	       
    }
    /**
     * It overrides dispatchMessage, so every message lands here; it is only fed by
     * onLocationChanged with what 1.
     */
    @SuppressLint("HandlerLeak") Handler mHandler = new Handler(){
	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 0://开始定位
			System.out.println("正在定位...");
			Log.i("123321","正在定位。。。");
			break;
		case 1://定位成功
			// The AMapLocation object travels in msg.obj from onLocationChanged.
			AMapLocation loc = (AMapLocation)msg.obj;
			Utils.getLocationStr(loc);
			// A failed fix leaves lng and lat unchanged, but the break only leaves the switch, so
			// the calendar load below still runs.
			if (loc.getErrorCode() != 0) {
				break;
			}
			double jd = loc.getLongitude();//获取当前经度 
			double wd = loc.getLatitude();//获取当前纬度 		
			
			Log.i("123321","jd-->"+jd+"wd-->"+wd);
			// Rounds to four decimals with a US decimal point so Double.valueOf can parse it
			// whatever the device locale; for example 116.397128 formats as "0116.3971" and
			// becomes 116.3971.
			DecimalFormat decimalFormat=new DecimalFormat("0000.0000", new DecimalFormatSymbols(Locale.US));
			double jed = Double.valueOf(decimalFormat.format(jd));
			double wed = Double.valueOf(decimalFormat.format(wd));
			lng = jed + "";
			lat = wed + "";
			
			// Exceptions while storing the coordinates in the cached user bean are swallowed, so a
			// missing bean does not stop the calendar load.
			try {
				cacheManager.getUserBean().setLng(lng);
				cacheManager.getUserBean().setLat(lat);				
			} catch (Exception e) {
			}
			
			break;
		case 2://定位停止
			System.out.println("定位停止");
			Log.i("123321","定位停止。。。");
			break;
		default:
			break;
		}
		// After any message, year and month are reset to the current month, monthofYearsToday and
		// dates are recomputed as year*100+month, and the sign list is requested.
		try {
			Calendar cal=Calendar.getInstance();
	         year=cal.get(Calendar.YEAR);
	         month=cal.get(Calendar.MONTH) + 1;
             if (month<10) {
            	 monthofYearsToday=Integer.parseInt(String.valueOf(year)+"0"+String.valueOf(month));
			}else {
				monthofYearsToday=Integer.parseInt(String.valueOf(year)+String.valueOf(month));
			}     
            dates=monthofYearsToday;
            tv_fitness_date.setText(year+"年"+month+"月");
			signList(dates+"");
		} catch (Exception e) {
		}
	}
	};
	/**
	 * Created on the main thread, so the JSON from the worker threads is parsed and applied to
	 * views on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
	    		//初始化日历
	    		String json = (String)msg.obj;
	    		try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
				    // Read before errcode is checked, so the response must carry isshare even on
				    // error.
				    isshare=jsonObject.getString("isshare");
					// The list is cleared first, so an error response makes onReady draw the month
					// with no signed days.
					signList.clear();
					String starttime = jsonObject.getString("starttime");
					String nowtime = jsonObject.getString("nowtime");
                    tv_fitness_fenx_date.setText("-"+DateUtil.TimeStamp2Date(nowtime,"yyyy.MM.dd")+"-");
					// The start timestamp is formatted as yyyyMM and parsed into the same
					// year*100+month form as dates.
					startTime=Integer.parseInt(DateUtil.TimeStamp2Date(starttime,"yyyyMM"));
					Log.i("fitness","startTime--"+startTime);
						// Both branches call onReady; only a zero errcode fills signList from the
						// "errmsg" array's "dates" fields first.
						if (errcode==0) {
				    		JSONArray array = jsonObject.getJSONArray("errmsg");
				    		for (int i = 0; i < array.length(); i++) {
								String str=array.getJSONObject(i).getString("dates");
								signList.add(str);
					        }
				    		onReady();
				    	}else {
						onReady();
						}
					// Any key read in this try block that is missing throws JSONException, which
					// skips onReady and the counters. The loading dialog is still dismissed after
					// the catch.
					tnum = jsonObject.getString("tnum");
 					tv_fitness_daka_allday.setText(tnum);
 					tv_fitness_fenx_day.setText("打卡第"+(Integer.parseInt(tnum)+1)+"天");
 					tv_fitness_fenx_name.setText("来自【"+shopname+"】会员"+CacheManager.instance().getUserBean().getUsername()+"的邀请");
	                // This counter is the number of signed days in the displayed month, while
	                // tv_fitness_daka_allday shows the server's tnum total.
	                tv_fitness_daka_day.setText(signList.size()+"");
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    		// Outside the try, so the loading dialog closes even when parsing fails.
	    		LoadingManager.getManager().dismissLoadingDialog();
				break;
			case 2:
				String data1 = (String)msg.obj;
				try {
					JSONObject  jsonObject = new JSONObject(data1);
					int errcode = jsonObject.getInt("errcode");
					
					// A successful check-in replaces shopname with the server value, which later
					// feeds the invitation line in case 1.
					if (errcode==0) {
						shopname = jsonObject.getString("shopname");
						String address=jsonObject.getString("address");
						String money=jsonObject.getString("money");
						// A missing "errmsg2" object is swallowed here. The check-in still counts,
						// but no red bag is built and the counters and button are left for the
						// refetch below to update.
						try {
							JSONObject object = jsonObject.getJSONObject("errmsg2");
							final String ids = object.getString("ids");
							String logo = object.getString("logo");
							String name = object.getString("name");
							redTitle = object.getString("title");
							redNum = object.getString("num");
							
							redBagDialog = new RedBagDialog(FitnessDakaActivity.this);
							redBagDialog.setName("");
							redBagDialog.setTitle(redTitle);
							redBagDialog.setPic(logo);
							redBagDialog.setShopname(shopname);
							redBagDialog.setAddress(address);
							redBagDialog.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									redBagDialog.platAnim();
									@SuppressWarnings("unused")
									ViewConvertBitMap convertBitMap=new ViewConvertBitMap(rl_fitness_fenx, "zhuji_fitness_dk.png");
									getGift(ids);
								}
							});
						iv_fitness_daka.setImageResource(R.drawable.img_daka_press);
						iv_fitness_daka.setEnabled(false);
					    // The counters are bumped locally for immediate feedback; the sign-list
					    // refetch that follows overwrites both with server values.
					    tv_fitness_daka_day.setText((Integer.parseInt(tv_fitness_daka_day.getText().toString())+1)+"");
					    tv_fitness_daka_allday.setText((Integer.parseInt(tv_fitness_daka_allday.getText().toString())+1)+"");
						} catch (Exception e) {
						}
						// The current month is refetched so the calendar shows today as signed,
						// and MyGymActivity is told about the success.
						dates=monthofYearsToday;
						signList(dates+"");
						MyGymActivity.dakaSuccess();
			    			String errmsg = jsonObject.getString("errmsg");
			    			Toast.makeText(FitnessDakaActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					} else {
						String errmsg = jsonObject.getString("errmsg");
						FitnessDakaDialog dakaDialog=new FitnessDakaDialog(FitnessDakaActivity.this);
						dakaDialog.setData(R.drawable.img_accept_not, "打卡失败", "", "", errmsg);
						// Undoes the disabling done in onClick so the user can try again after a
						// failed check-in.
						iv_fitness_daka.setClickable(true);
						iv_fitness_daka.setEnabled(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			case 3:
				
				String data2 = (String)msg.obj;
				try {
					JSONObject  jsonObject = new JSONObject(data2);
					
					int errcode = jsonObject.getInt("errcode");
					
					// The first gift was claimed: the red bag closes and a result dialog shows
					// redNum and redTitle, whose share button starts the share flow with type "5".
					if (errcode==0) {
						if (redBagDialog!=null) {
							redBagDialog.dismiss();
						}
						
						removeRedBagDialog = new RemoveRedBagDialog(FitnessDakaActivity.this);
						removeRedBagDialog.setNum(redNum);
						removeRedBagDialog.setText(redTitle);
						removeRedBagDialog.setoOnClicklistener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent =new Intent(FitnessDakaActivity.this, MyFitnessRedBagDetailActivity.class);
								startActivity(intent);
							}
						});
						removeRedBagDialog.setOnfenxListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Type "5" lets MyReceiver turn the WeChat success broadcast into
								// shared("10").
								CacheManager.instance().getUserBean().setShareTypes("5");
				    			showShare();
							}
						});
						removeRedBagDialog.setOnCloseClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								removeRedBagDialog.dismiss();
							}
						});
					}else {
						String errmsg = jsonObject.getString("errmsg");
						Toast.makeText(FitnessDakaActivity.this, errmsg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			case 4:
				String data4 = (String)msg.obj;
				try {
					JSONObject  jsonObject = new JSONObject(data4);
					
					int errcode = jsonObject.getInt("errcode");
					
					if (errcode==0) {
						if (removeRedBagDialog!=null) {
							removeRedBagDialog.dismiss();
						}
						try {
							// The share was reported: isshare becomes "1" and the share button is
							// hidden before the optional second red bag is built from "errmsg2".
							isshare="1";
							iv_share.setVisibility(View.GONE);
							JSONObject object = jsonObject.getJSONObject("errmsg2");
							final String ids = object.getString("ids");
							String logo = object.getString("logo");
							String name = object.getString("name");
							String title = object.getString("title");
							// Overwrites the first bag's amount; case 5 shows this value for the
							// share reward.
							redNum = object.getString("num");
							redBagDialog2 = new RedBagDialog(FitnessDakaActivity.this);
							redBagDialog2.setName(name);
							redBagDialog2.setTitle(title);
							redBagDialog2.setPic(logo);
							redBagDialog2.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									redBagDialog2.platAnim();
									getGift2(ids);
								}
							});
						} catch (Exception e) {
						
						}
						
					}else {
						String errmsg = jsonObject.getString("errmsg");
						Toast.makeText(FitnessDakaActivity.this, errmsg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			case 5:
				String data5 = (String)msg.obj;
				try {
					JSONObject  jsonObject = new JSONObject(data5);
					
					int errcode = jsonObject.getInt("errcode");
					
					if (errcode==0) {
						if (redBagDialog2!=null) {
							redBagDialog2.dismiss();
						}
						// This local dialog shadows the field, so its close button dismisses only
						// this instance and leaves the case 3 dialog in the field untouched.
						final RemoveRedBagDialog removeRedBagDialog = new RemoveRedBagDialog(FitnessDakaActivity.this);
						removeRedBagDialog.setNum(redNum);
						removeRedBagDialog.setText("获得打卡分享红包");
						removeRedBagDialog.setoOnClicklistener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent =new Intent(FitnessDakaActivity.this, MyFitnessRedBagDetailActivity.class);
								startActivity(intent);
							}
						});
						removeRedBagDialog.setOnCloseClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								removeRedBagDialog.dismiss();
							}
						});
					}else {
						String errmsg = jsonObject.getString("errmsg");
						Toast.makeText(FitnessDakaActivity.this, errmsg, Toast.LENGTH_LONG).show();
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
	public void onLocationChanged(AMapLocation loc) {
		if(null != loc){
			// Called by the location client; the fix is forwarded to mHandler as what 1, and a
			// null fix is dropped.
			Message msg = mHandler.obtainMessage();
			msg.obj = loc;
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 激活定位
	 * */
	public void startOnceLocation() {
	    // One-shot, battery-saving mode, so onLocationChanged is expected once per call and the
	    // client stops by itself.
	    locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
    	locationClient.setLocationListener(FitnessDakaActivity.this);
		locationOption.setOnceLocation(true);
		locationOption.setNeedAddress(true);
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
	}
	
	/**
	 * Sends a check-in with the last stored coordinates; the reply goes to handler as what 2.
	 */
	private void jsfSign(){
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("jsfsign", "yq_note.php");
				params.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
				// lng and lat are only set by a successful fix in mHandler; before one they are
				// still null.
				params.addBodyParameter("lng", lng);
				params.addBodyParameter("lat", lat);
				LoginProtocol protocol = new LoginProtocol();
				String load = protocol.load(params);
				Message msg = new Message();
				msg.what = 2;
				msg.obj = load;
				handler.sendMessage(msg);
				Log.i("fitness", "打卡---->"+load);
			}
		});
	}
	/**
	 * The parameter shadows the field of the same name, so the worker uses the value captured at
	 * call time even if dates changes before it runs.
	 */
	private void signList(final String dates){
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("signlist", "yq_note.php");
				params.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
				params.addBodyParameter("dates", dates);
				LoginProtocol protocol = new LoginProtocol();
				String load = protocol.load(params);
				//初始化日历
				Message msg = new Message();
				msg.what = 1;
				msg.obj = load;
				handler.sendMessage(msg);
				Log.i("fitness", "签到列表---->"+load);
			}
		});
		
	}
	
	/**
	 * Claims the check-in red bag by its ids, identifying the user through CacheManager's code;
	 * the reply is handled as what 3.
	 */
	public void getGift(final String ids){
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("getgift", "yq_note.php");
				params.addBodyParameter("code", CacheManager.instance().getCode());
				params.addBodyParameter("ids", ids);
				LoginProtocol protocol = new LoginProtocol();
				String load = protocol.load(params);
				Message msg = new Message();
				msg.what = 3;
				msg.obj = load;
				handler.sendMessage(msg);
				Log.i("redbag", "领取红包----"+load);
			}
		});
	}
	/**
	 * Same request as getGift, but its reply goes to what 5, the path for the share reward.
	 */
	public void getGift2(final String ids){
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("getgift", "yq_note.php");
				params.addBodyParameter("code", CacheManager.instance().getCode());
				params.addBodyParameter("ids", ids);
				LoginProtocol protocol = new LoginProtocol();
				String load = protocol.load(params);
				Message msg = new Message();
				msg.what = 5;
				msg.obj = load;
				handler.sendMessage(msg);
				Log.i("redbag", "领取红包----"+load);
			}
		});
	}
	/**
	 * Reports a completed share of the given type; the reply goes to what 4, which may offer a
	 * second red bag.
	 */
	private void shared(final String type){
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("shared", "yq_note.php");
				params.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
				params.addBodyParameter("types",type);
				LoginProtocol protocol = new LoginProtocol();
				String load = protocol.load(params);
				Message msg = new Message();
				msg.what = 4;
				msg.obj = load;
				handler.sendMessage(msg);
				Log.i("gym", "分享---->"+load);
			}
		});
	}
	private void showShare() {
		 // ShareSDK is initialised on every call before the one-key share panel is built.
		 ShareSDK.initSDK(this);
		 OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		 // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		 oks.setTitle("健身打卡得红包");
		 // text是分享文本，所有平台都需要这个字段
		 oks.setText("会员【"+CacheManager.instance().getUserBean().getUsername()+"】已坚持健身"+tnum+"天");
		 // The image is the file named in the ViewConvertBitMap calls; the share text uses tnum,
		 // which stays null until a sign-list response has been parsed.
		 oks.setImagePath("/sdcard/zhuji_fitness_dk.png");
		 oks.show(this);
		}
	/**
	 * The receiver was registered through registerAppReceiver; any exception from unregistering it
	 * is swallowed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (myReceiver!=null) {
				unregisterReceiver(myReceiver);
			}
		} catch (Exception e) {
		}
	}
	/**
	 * 网络图片缓存
	 * 
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	private void initImageLoader(Context context) {
		@SuppressWarnings("unused")
		File cacheDir = context.getExternalCacheDir();// 获取系统缓存目录
		// Global loader settings: a 4 MB frequency-limited memory cache, a 50 MB or 100-file disk
		// cache, three low-priority threads, and LIFO order so the most recently requested images
		// load first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(480, 800) // max width, max height，即保存的每个缓存文件的最大长宽
				.threadPoolSize(3)// 线程池内线程数量
				.threadPriority(Thread.NORM_PRIORITY - 2) // 设置当前线程的优先级
				.denyCacheImageMultipleSizesInMemory().memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024)) // 你可以通过自己的内存缓存实现
				.memoryCacheSize(4 * 1024 * 1024)// 可以缓存的内存大小
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator()) // 设置缓存的文件名
				.tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100) // 可以缓存的文件数量
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5s), readTimeout (30s)超时时间
				.build();
		// Configures the shared ImageLoader singleton that onCreate then fetches with getInstance.
		ImageLoader.getInstance().init(config);
	}
	/**
	 * Inner class so it can call shared on this activity; it reacts only to the WeChat
	 * share-success action.
	 */
	class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_SHAREWECHATSUCCESS.equals(action)) {
				// The extra "type" must be present, and a report is sent only for type "1" when
				// the pending share type is "5", the value set by both share buttons.
				if (intent.getStringExtra("type").equals("1")) {
					if (CacheManager.instance().getUserBean().getShareTypes().equals("5")) {
		    			shared("10");
					}
				}
			}
		}
	}
}
