/*
 * Shows the user's own gym page: a header with gym details and check-in state, above a paged,
 * pull-to-refresh list of posts with comments, praises and follows, plus a comment bar with a
 * five-page emoji picker and sharing. Every server call runs on a worker thread through
 * AppCommonUtil.runOnSubThread and posts raw JSON to the handler under a fixed what code, so
 * parsing and UI changes happen on the main thread. myJsf loads first, and its success builds the
 * header and only then fetches page one of posts. Item callbacks record the tapped post, which
 * handler cases 3 to 6 update in place.
 */
package com.zalsavex.yiqi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.bean.CommentBean;
import com.zalsavex.yiqi.bean.MyZoneBean;
import com.zalsavex.yiqi.bean.TuzanBean;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.callback.ViewCallBack2;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.KeyBoard;
import com.zalsavex.yiqi.view.ToastView;
import com.zalsavex.yiqi.view.adapter.MyGymAdapter;
import com.zalsavex.yiqi.view.dialog.FitnessReleaseTishiDialog;
import com.zalsavex.yiqi.view.dialog.RedBagDialog;
import com.zalsavex.yiqi.view.dialog.RemoveRedBagDialog;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.zalsavex.yiqi.xlist.view.XListView.IXListViewListener;
import com.selravan.signview.FitnessDakaActivity;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the top bar, comment bar and header entries, and as the XListView
 * pull listener: pull-down reruns the whole load and pull-up fetches the next page.
 */
public class MyGymActivity extends BaseActivity implements OnClickListener,IXListViewListener{
	@ViewInject(R.id.iv_back)private ImageView iv_back;									// 返回
	@ViewInject(R.id.iv_fenx)private ImageView iv_fenx;									// 分享
	@ViewInject(R.id.xlv_gym)private XListView xlv_gym;									// 列表
	/**
	 * Comment bar holding edt_comment and the send button; shown when a comment or reply is
	 * started, hidden on any scroll and after a confirmed comment.
	 */
	@ViewInject(R.id.rl_comment)private RelativeLayout rl_comment;

	@ViewInject(R.id.iv_biaoqing)private ImageView iv_biaoqing;		// 表情
	@ViewInject(R.id.vp_biaoqing)private ViewPager vp_biaoqing;		// 表情容器
	@ViewInject(R.id.ll_gym_send)private LinearLayout ll_gym_send;		// 发帖
	@ViewInject(R.id.btn_sure)private Button btnSendComment;		// 发送
	@ViewInject(R.id.edt_comment)private EditText edt_comment;		// 评论
	/**
	 * Its background is switched by the list's scroll listener as the header moves up and out of
	 * view.
	 */
	@ViewInject(R.id.rl_title)private RelativeLayout rl_title;		// 标题

	private ImageView iv_my_gym_pic;									// 场馆图标
	private ImageView iv_my_gym_honor;									// 场馆等级图标
	private ImageView iv_my_gym_headpic;								// 场馆负责人头像
	private ImageView iv_my_gym_icon;									// 场馆负责人头像背景
	private TextView tv_my_gym_shopname;								// 场馆名称
	private TextView tv_my_gym_intro;									// 场馆简介
	private TextView tv_my_gym_username;								// 场馆负责人用户名
	/**
	 * Static so that the static dakaSuccess can update the count label and the check-in button;
	 * both point at the views of the most recently inflated header.
	 */
	private static TextView tv_my_gym_nums;								// "已打卡xx天"
	private static TextView tv_gym_daka;									// 打卡按钮
	@ViewInject(R.id.iv_my_gym_bg)private ImageView iv_my_gym_bg;		// 背景图片
	private RelativeLayout rl_gym_detail;							// 场馆详情
	private LinearLayout ll_gym_welfare,							// 会员福利
						ll_gym_fitness,								// 健身服务
						ll_gym_broadcast,							// 运动广播
						ll_my_gym_b;								// 红包行业榜
	/**
	 * Current list header, replaced on each initHeadView; its top position drives the title bar
	 * color.
	 */
	private View headView,view_message;
	private MyGymAdapter adapter;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions options2;
	private String jsfid,jsfpic,shopname,issign;
	/**
	 * Check-in day count as a decimal string from the gym info reply; dakaSuccess adds one to it.
	 */
	private static String nums;
	private String intro;
	private String artnums;
	private String msgnums;
	private String flnums;
	private String topnum;
	private String isnew;
	private String jsb;
	private String yqbNum;
	private String issafe;
	private String honor;
	private String hname;
	/**
	 * Filled from an errmsg2 object in the gym info or share reply; redIds is what getGift sends,
	 * while redTitle and redNum label the dialog shown after a successful claim.
	 */
	private String redIds;
	private String redLogo;
	private String redName;
	private String redTitle;
	private String redNum;
	private RedBagDialog redBagDialog;
	/**
	 * Set in onCreate so the static showDialog has a context; it holds the latest instance of this
	 * activity.
	 */
	private static Context dialogContext;
	/**
	 * Accumulates posts across pages; cleared on refresh and on a new-post broadcast before page
	 * one is fetched again, and passed whole to the adapter after every change.
	 */
	private List<MyZoneBean> myZoneBeans = new ArrayList<MyZoneBean>();
	/**
	 * The post last tapped in the list, set by the item callbacks and changed by handler cases 3
	 * and 4 when the server confirms a praise or a comment.
	 */
	private MyZoneBean myZoneBean;
	/**
	 * Drawable ids for the five emoji pages, 21 cells each: twenty emoji followed by the delete
	 * key at index 20; filled by the createGridView methods and read by the grid click listeners.
	 */
	int[] imageIds1 = new int[21];
	int[] imageIds2 = new int[21];
	int[] imageIds3 = new int[21];
	int[] imageIds4 = new int[21];
	int[] imageIds5 = new int[21];
	/**
	 * List position of myZoneBean, used to write the changed post back into myZoneBeans and, for
	 * follow changes, to find the author code to match.
	 */
	private int zoneBeanSelect;
	/**
	 * Post id the comment bar sends to; set whenever the comment or reply box is opened.
	 */
	private String ids;
	/**
	 * One-based page of posts; reset to 1 on refresh and incremented before each load-more
	 * request.
	 */
	private int pageNum = 1;
	/**
	 * Code of the user being replied to, sent as codes with a comment; empty for a plain comment.
	 */
	private String mycodes = "";
	private MyReceiver myReceiver;
	/**
	 * Broadcast actions this screen listens for; MyReceiver checks each intent's extras before
	 * acting.
	 */
	private static final String ACTION_RELEASEFITNESS = "com.releaseFitness";
	private static final String ACTION_SHAREWECHATSUCCESS = "com.shareWeChatSuccess";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features can only be requested before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_gym);
		// Binds the @ViewInject fields from the layout just set; the header views are not in it
		// and are looked up in initHeadView.
		ViewUtils.inject(this);
		// Both filters go to one receiver, so MyReceiver tells the two events apart by the intent
		// action.
		myReceiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_RELEASEFITNESS);// 发帖成功返回刷新
		registerAppReceiver(this, myReceiver, intentFilter);
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction(ACTION_SHAREWECHATSUCCESS);// 微信分享成功
		registerAppReceiver(this, myReceiver, intentFilter2);
		// Configures the shared ImageLoader before any displayImage call is made.
		initImageLoader(this);
		// Used for the manager's avatar: the later RoundedBitmapDisplayer call replaces the
		// fade-in displayer on the builder, so these images appear rounded with no fade; they are
		// cached on disk only.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.picture_default)//设置表示图片在加载时显示的图片
		.showImageForEmptyUri(R.drawable.picture_default) //设置表示网络图片 URI 或缓存 key 为空时显示的图片
		.showImageOnFail(R.drawable.picture_default)//设置表示图片加载失败时显示的图片
		.cacheInMemory(false)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(500))
		.bitmapConfig(Bitmap.Config.ALPHA_8)
		.displayer(new RoundedBitmapDisplayer(180))
		.build();//创建图片显示配置
		// Same settings as options but square, with a 500 ms fade-in; used for the gym picture and
		// the honor badge.
		options2 = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.picture_default)//设置表示图片在加载时显示的图片
		.showImageForEmptyUri(R.drawable.picture_default) //设置表示网络图片 URI 或缓存 key 为空时显示的图片
		.showImageOnFail(R.drawable.picture_default)//设置表示图片加载失败时显示的图片
		.cacheInMemory(false)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(500))
		.bitmapConfig(Bitmap.Config.ALPHA_8)
		.build();//创建图片显示配置
		imageLoader = ImageLoader.getInstance();
		
		dialogContext = MyGymActivity.this;
		iv_back.setOnClickListener(this);
		iv_fenx.setOnClickListener(this);
		ll_gym_send.setOnClickListener(this);
		btnSendComment.setOnClickListener(this);
		// ItemViewClick receives button taps on a post row and ItemViewClick2 the reply link on a
		// comment; the adapter hands each the row's bean and position.
		adapter = new MyGymAdapter(this,new ItemViewClick(),
				new ItemViewClick2());
		xlv_gym.setAdapter(adapter);
		xlv_gym.setXListViewListener(this);
		xlv_gym.setPullLoadEnable(true);
		xlv_gym.setPullRefreshEnable(true);
		// Any change of scroll state hides the comment bar, the keyboard and the emoji pager, so
		// typing state is closed whenever the user scrolls.
		xlv_gym.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				rl_comment.setVisibility(View.GONE);
				KeyBoard.hideSystemKeyBoard(MyGymActivity.this, edt_comment);
				if(vp_biaoqing.getVisibility()==View.VISIBLE){
					vp_biaoqing.setVisibility(View.GONE);
				}
			}
			
			// The header's top goes negative as it scrolls up; the title bar stays transparent
			// while the top is -99 pixels or higher and takes the solid title color once it is
			// below -100, so a top of -150 gives the solid color.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if(headView != null){
					int distance = headView.getTop();
					Math.abs(distance); 
					if(distance >= -99){
						rl_title.setBackgroundColor(Color.parseColor("#00000000"));
					}else if(distance < -100){
						rl_title.setBackgroundColor(Color.parseColor("#8dc300"));
					}
				}
			}
		});
		// Only wires the emoji button; the emoji pages are built when it is tapped.
		afterViewInitList();
		// Dismissed in handler case 1 once the gym info reply arrives, whether it parses or not.
		LoadingManager.getManager().showLoadingDialog(MyGymActivity.this);
		myJsf();
		// Any non-empty isShowDialog extra shows the release hint dialog as the screen opens.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("isShowDialog"))){
			showDialog();
		}
	}
	
	/**
	 * Rebuilds the list header from the fields parsed in handler case 1, so it must run after
	 * them; the old header is removed first so repeated refreshes do not stack headers. The static
	 * count label and check-in button are repointed at the new header, and every header entry is
	 * wired to onClick.
	 */
	public void initHeadView(){
		if(headView != null){
    	   xlv_gym.removeHeaderView(headView);
		}
		headView = inflater.inflate(R.layout.head_my_gym, null);
		iv_my_gym_pic = (ImageView)headView.findViewById(R.id.iv_my_gym_pic);							// 场馆图标
		iv_my_gym_headpic = (ImageView)headView.findViewById(R.id.iv_my_gym_headpic);					// 场馆负责人头像
		iv_my_gym_honor = (ImageView)headView.findViewById(R.id.iv_my_gym_honor);						// 等级
		iv_my_gym_icon = (ImageView)headView.findViewById(R.id.iv_my_gym_icon);							// 背景
		tv_my_gym_shopname = (TextView)headView.findViewById(R.id.tv_my_gym_shopname);					// 场馆名称
		tv_my_gym_intro = (TextView)headView.findViewById(R.id.tv_my_gym_intro);						// 场馆简介
		tv_my_gym_username = (TextView)headView.findViewById(R.id.tv_my_gym_username);					// 场馆负责人姓名
		tv_my_gym_nums = (TextView)headView.findViewById(R.id.tv_my_gym_nums);
		tv_gym_daka = (TextView)headView.findViewById(R.id.tv_gym_daka);
		
		ll_gym_welfare = (LinearLayout)headView.findViewById(R.id.ll_gym_welfare);
		LinearLayout ll_luckypan = (LinearLayout)headView.findViewById(R.id.ll_luckypan);
		ll_gym_fitness = (LinearLayout)headView.findViewById(R.id.ll_gym_fitness);
		rl_gym_detail = (RelativeLayout)headView.findViewById(R.id.rl_gym_detail);
		LinearLayout ll_gym_wytj= (LinearLayout)headView.findViewById(R.id.ll_gym_wytj);
		LinearLayout ll_gym_wyxk= (LinearLayout)headView.findViewById(R.id.ll_gym_wyxk);
		LinearLayout ll_my_gym_wish = (LinearLayout)headView.findViewById(R.id.ll_my_gym_wish);
		ll_my_gym_b = (LinearLayout)headView.findViewById(R.id.ll_my_gym_b);
		ll_gym_broadcast = (LinearLayout)headView.findViewById(R.id.ll_gym_broadcast);
		view_message = headView.findViewById(R.id.view_message);
		// An empty name keeps the layout's default text, while the intro always shows its label,
		// with or without text.
		if(!TextUtils.isEmpty(shopname)){
			tv_my_gym_shopname.setText(shopname);
		}
		if(!TextUtils.isEmpty(intro)){
			tv_my_gym_intro.setText("简介："+intro);
		} else
			tv_my_gym_intro.setText("简介：");
		tv_my_gym_username.setText(CacheManager.instance().
						getUserBean().getUsername());
		// The unread dot appears only when msgnums parses to a positive number; a non-numeric
		// value is ignored and leaves the dot as the layout set it.
		try {
			if(!TextUtils.isEmpty(msgnums) && Integer.parseInt(msgnums)>0){
				view_message.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
		if(!TextUtils.isEmpty(nums)){
			tv_my_gym_nums.setText("已打卡"+nums+"天");
		}
		// When the reply says issign is yes, the button shows the done text on a grey background,
		// the same state dakaSuccess sets.
		if(!TextUtils.isEmpty(issign) && issign.equals("yes")){
			tv_gym_daka.setText("已打卡");
			tv_gym_daka.setBackgroundResource(R.drawable.shape_828282_solid_90);
		}
		// Server picture paths are relative and are appended to the site root; options2 gives
		// square pictures and options the rounded avatar.
		imageLoader.displayImage("http://www.app.example/"+jsfpic,iv_my_gym_pic,options2);
		imageLoader.displayImage("http://www.app.example/"+CacheManager.instance().
				getUserBean().getHeadpic(),iv_my_gym_headpic,options);
		imageLoader.displayImage("http://www.app.example/"+honor,
				iv_my_gym_honor,options2);
		// Starts the badge background animation each time the header is rebuilt.
		Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_gym_b);
		iv_my_gym_icon.startAnimation(mAnimation);
		rl_gym_detail.setOnClickListener(this);
		tv_gym_daka.setOnClickListener(this);
		ll_gym_welfare.setOnClickListener(this);
		ll_gym_fitness.setOnClickListener(this);
		ll_gym_broadcast.setOnClickListener(this);
		ll_gym_wytj.setOnClickListener(this);
		ll_gym_wyxk.setOnClickListener(this);
		ll_my_gym_b.setOnClickListener(this);
		ll_luckypan.setOnClickListener(this);
		ll_my_gym_wish.setOnClickListener(this);
		iv_my_gym_honor.setOnClickListener(this);
		// Attached only after its views are filled and their listeners set.
		xlv_gym.addHeaderView(headView);
	}
	
	/**
	 * Called after a successful check-in; it needs initHeadView to have run and nums to hold a
	 * whole number, e.g. "12" becomes "13" and the label shows the new count.
	 */
	public static void dakaSuccess(){
		nums = String.valueOf(Integer.parseInt(nums)+1);
		tv_my_gym_nums.setText("已打卡 "+nums+"天");
		tv_gym_daka.setText("已打卡");
		tv_gym_daka.setBackgroundResource(R.drawable.shape_828282_solid_90);
	}
	
	/**
	 * Static so it can be triggered without an instance reference; it uses the context saved in
	 * onCreate, so an instance must have been created first. Nothing is called on the dialog after
	 * construction.
	 */
	public static void showDialog(){
		new FitnessReleaseTishiDialog(dialogContext);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.btn_sure:						// 发送
			// Disabled to block a second send; re-enabled after the reply in handler case 4, or
			// right away when the text is empty.
			btnSendComment.setEnabled(false);
			String strhit =  edt_comment.getHint().toString();
			edt_comment.getEditableText().toString().trim();
			if(((edt_comment.getText().toString().trim())!= null && !"".equals(edt_comment.getText().toString().trim()))){
				KeyBoard.hideSystemKeyBoard(this, edt_comment);
				// The hint tells a plain comment from a reply: with the default hint the text is
				// sent alone, otherwise the hint, such as 回复name：, is prepended, so replying ok
				// sends 回复name：ok.
				if(strhit.equals("评论")){
					talks(ids,edt_comment.getText().toString());
				}
				else{
					talks(ids,strhit+edt_comment.getText().toString().trim());
				}
			}else{
				Toast toast = new ToastView(MyGymActivity.this, inflater).creatToast("评论不能为空", "#000000", "#ffffff");
				toast.show();
				btnSendComment.setEnabled(true);
			}
			if(vp_biaoqing.getVisibility()==View.VISIBLE){
				   vp_biaoqing.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_fenx:						// 分享
			// Share type 3 marks a whole-gym share; when the WeChat success broadcast arrives,
			// MyReceiver turns it into a shared("9") reward request.
			CacheManager.instance().getUserBean().setShareTypes("3");
			showShare2(jsfid);
			break;
		case R.id.ll_gym_send:					// 发布帖子
			Intent intent = new Intent(this,MyGymReleaseActivity.class);
			intent.putExtra("types", "1");
			startActivity(intent);
			break;
		case R.id.rl_gym_detail:				// 场馆简介
			Intent intent1 = new Intent(this,ZhujiIousDetailActivity.class);
			intent1.putExtra("ids", jsfid);
			startActivity(intent1);
			break;
		case R.id.iv_my_gym_honor:				// 场馆等级
			Intent intent2 = new Intent(this,MyFitnessHonorActivity.class);
			startActivity(intent2);
			break;
		case R.id.ll_luckypan:					// 幸运拉转盘
			Intent intent3 = new Intent(this,MyFitnessLuckpanActivity.class);
			startActivity(intent3);
			break;
		case R.id.ll_gym_broadcast:				// 运动广播
			Intent intent4 = new Intent(this,MyFitemessBroadcastActivity.class);
			startActivity(intent4);
			// Hides the unread dot as soon as broadcasts are opened, without waiting for the
			// server.
			view_message.setVisibility(View.GONE);
			break;
		case R.id.tv_gym_daka:					// 打卡
			Intent intent5 = new Intent(this,FitnessDakaActivity.class);
			intent5.putExtra("jsfid", jsfid);
			intent5.putExtra("shopname", shopname);
			intent5.putExtra("honor", honor);
			intent5.putExtra("hname", hname);
			startActivity(intent5);
			break;
		case R.id.ll_my_gym_wish:				// 心愿广场
			Intent intent6 = new Intent(this,MyFitnessWishListActivity.class);
			intent6.putExtra("types", "4");
			intent6.putExtra("title", "心愿广场");
			intent6.putExtra("jsfpic",jsfpic);
			startActivity(intent6);
			break;
		case R.id.ll_gym_wytj:					// 我要推荐
			Intent intent7 = new Intent(this,MyFitnessRecommendActivity.class);
			startActivity(intent7);
			break;
		case R.id.ll_my_gym_b:					// 本馆行业榜
			Intent intent8 = new Intent(this,MyFitnessRedBagXYBActivity.class);
			intent8.putExtra("jsfid", jsfid);
			startActivity(intent8);
			break;
		case R.id.ll_gym_welfare:				// 会员福利
			Intent intent9 = new Intent(this,MyFitnessWelfareActivity.class);
			intent9.putExtra("jsfpic",jsfpic);
			startActivity(intent9);
			break;
		case R.id.ll_gym_wyxk:					// 我要续卡
			Intent intent10 = new Intent(this,MyFitnessRenewalActivity.class);
			startActivity(intent10);
			break;
		case R.id.ll_gym_fitness:				// 健身服务
			// Users whose isvip is 1 open the service screen with issafe; others go to the deposit
			// screen only if the xyb value was received, and otherwise the tap does nothing.
			if(CacheManager.instance().getUserBean().getIsvip().equals("1")){
				Intent intent11 = new Intent();
				intent11.setClass(this, FitnessServiceActivity.class);
				intent11.putExtra("issafe", issafe);
				startActivity(intent11);
			}else{
				if(!TextUtils.isEmpty(yqbNum)){
					Intent intent13 = new Intent();
					intent13.setClass(this, MyVipYajinbaoActivity.class);
					intent13.putExtra("yqbNum", yqbNum);
					startActivity(intent13);
				}
			}
			break;
		}
	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		myZoneBeans.clear();
		myJsf();
	}

	@Override
	public void onLoadMore() {
		pageNum++;
		jsXiu(pageNum,10);
	}
	
	/**
	 * Ends both pull indicators; called after every posts reply, successful or not.
	 */
	private void onLoad() {
		xlv_gym.stopRefresh();
		xlv_gym.stopLoadMore();
		xlv_gym.setRefreshTime("刚刚");
	}
	
	/**
	 * Runs on the main thread and parses each reply by its what code; each case wraps parsing in a
	 * try, so a malformed reply is logged and the rest of that case's parsing is skipped, while
	 * any reset placed after the try still runs.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:						// 我的健身房
				// nums, issign, issafe, honor and hname sit at the top level and are read before
				// errcode is checked, so if any of them is missing the reply is dropped, gym
				// fields included.
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					nums = jsonObject.getString("nums");
					issign = jsonObject.getString("issign");
					issafe = jsonObject.getString("issafe");
					honor = jsonObject.getString("honor");
					hname = jsonObject.getString("hname");
					// Only a successful reply rebuilds the header and starts the posts request
					// with the current pageNum.
					if(errcode==0){
						JSONObject jsonObject2 = jsonObject.getJSONObject("errmsg");
						jsfid = jsonObject2.getString("jsfid");
						jsfpic = jsonObject2.getString("jsfpic");
						shopname = jsonObject2.getString("shopname");
						intro = jsonObject2.getString("intro");
						artnums = jsonObject2.getString("artnums");
						msgnums = jsonObject2.getString("msgnums");
						flnums = jsonObject2.getString("flnums");
						topnum = jsonObject2.getString("topnum");
						jsb = jsonObject2.getString("jsb");
						isnew = jsonObject2.getString("isnew");
						yqbNum = jsonObject2.getString("xyb");
						initHeadView();
						jsXiu(pageNum,10);
					}
					// The red bag offer is optional: a missing errmsg2 or field throws and is
					// swallowed here without touching the header. Tapping the bag plays its
					// animation and claims it through getGift, answered in case 7.
					try {
						JSONObject jsonObject3 = jsonObject.getJSONObject("errmsg2");
						redIds = jsonObject3.getString("ids");
						redLogo = jsonObject3.getString("logo");
						redName = jsonObject3.getString("name");
						redTitle = jsonObject3.getString("title");
						redNum = jsonObject3.getString("num");
						redBagDialog = new RedBagDialog(MyGymActivity.this);
						redBagDialog.setName(redName);
						redBagDialog.setTitle(redTitle);
						redBagDialog.setPic(redLogo);
						redBagDialog.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								redBagDialog.platAnim();
								getGift(redIds);	
							}
						});
					} catch (Exception e) {
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			case 2:					// 特定馆健身秀吧
				// Each array element is an object whose a array holds the post itself, of which
				// only the first entry is used; b holds its comments, c the users who praised it
				// and d the users kept in vomitnames.
				String json1 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json1);
					int errcode = jsonObject.getInt("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if(errcode==0){
						JSONArray jsonArray = new JSONArray(errmsg);
						for(int i = 0;i<jsonArray.length();i++){
							MyZoneBean myZoneBean = new MyZoneBean();
							String strjso = jsonArray.get(i).toString();
							JSONObject jsonObject22 = new JSONObject(strjso);
							// Without a, or with an empty a, the element still yields a fresh bean
							// that gets the lists below and is added.
							if(jsonObject22.has("a")){
								String  a = jsonObject22.getString("a");
								JSONArray jsonArray2 = new JSONArray(a);
								if(jsonArray2.length()>0){
									String zoneJson = jsonArray2.get(0).toString();
									Gson gson = new Gson();  
									myZoneBean = gson.fromJson(zoneJson, MyZoneBean.class);  
								}
							}
							// Each key is optional; an absent one leaves that list as the bean was
							// created, and a present one is appended item by item in server order.
							if(jsonObject22.has("b")){
								String  b = jsonObject22.getString("b");
								JSONArray jsonArray3 = new JSONArray(b);
								for(int j = 0;j<jsonArray3.length();j++){
									String itemJson = jsonArray3.get(j).toString();
									Gson gson = new Gson();  
									CommentBean commentBean = gson.fromJson(itemJson, CommentBean.class);  
									myZoneBean.commentBeans.add(commentBean);
								}
							}
							if(jsonObject22.has("c")){
								String  b = jsonObject22.getString("c");
								JSONArray jsonArray3 = new JSONArray(b);
								for(int j = 0;j<jsonArray3.length();j++){
									String itemJson = jsonArray3.get(j).toString();
									Gson gson1 = new Gson();  
									TuzanBean tuzanBean = gson1.fromJson(itemJson, TuzanBean.class);  
									myZoneBean.praisenames.add(tuzanBean);
								}
							}
							if(jsonObject22.has("d")){
								String  b = jsonObject22.getString("d");
								JSONArray jsonArray3 = new JSONArray(b);
								for(int j = 0;j<jsonArray3.length();j++){
									String itemJson = jsonArray3.get(j).toString();
									Gson gson2 = new Gson();  
									TuzanBean tuzanBean = gson2.fromJson(itemJson, TuzanBean.class);  
									myZoneBean.vomitnames.add(tuzanBean);
								}
							}
							// Appended, never replaced, so callers must clear myZoneBeans before
							// asking for page one again.
							myZoneBeans.add(myZoneBean);
						}
						adapter.notifyList(myZoneBeans);
						adapter.notifyDataSetChanged();
					}else if(errcode == 100){
						if(myZoneBeans.size()>0){
							Toast.makeText(MyGymActivity.this, "没有更多健身秀了！", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				onLoad();
				break;
			// A confirmed praise updates the selected post locally instead of reloading: a praise
			// count of "4" becomes "5", an empty or null count becomes 1, iszan is set to 1 and
			// the current user is put first in praisenames.
			case 3:
				String  tuzanjson = (String)msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(tuzanjson);
					int errcode = jsonObject.getInt("errcode");
					jsonObject.getString("errmsg");
					if(errcode==0){
						TuzanBean tuzanBean = new TuzanBean();
						tuzanBean.username = CacheManager.instance().
								getUserBean().getUsername();
						tuzanBean.headpic = CacheManager.instance().
								getUserBean().getHeadpic();
						String hitszan = myZoneBean.praise;
						int num = 1;
						if(hitszan != null&&!"".equals(hitszan))
							num = Integer.parseInt(hitszan)+1;
						myZoneBean.iszan ="1";
						myZoneBean.praise = String.valueOf(num);
						myZoneBean.praisenames.add(0, tuzanBean);
						myZoneBeans.set(zoneBeanSelect, myZoneBean);
						adapter.notifyList(myZoneBeans);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
				break;
			// The shown comment is rebuilt from the hint and box text the same way onClick built
			// what was sent, which is why the box is cleared only further down. The discuss count
			// rises by one like the praise count, e.g. "2" becomes "3".
			case 4:
				String  pinglunjson = (String)msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(pinglunjson);
					int errcode = jsonObject.getInt("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if(errcode==0){
						CommentBean commentBean = new CommentBean();
						commentBean.username = CacheManager.instance().getUserBean().getUsername();
						String strhit =  edt_comment.getHint().toString();		
						if(strhit.equals("评论")){
							commentBean.content = edt_comment.getText().toString().trim();
						}else
							commentBean.content = strhit + edt_comment.getText().toString();
						Log.i("111",commentBean.content.toString());
						String hitsPinglun = myZoneBean.discuss;
						int num = 1;
						if(hitsPinglun != null&&!"".equals(hitsPinglun))
							num = Integer.parseInt(hitsPinglun)+1;
						if(rl_comment.getVisibility()==View.VISIBLE){
							rl_comment.setVisibility(View.GONE);
						}
						myZoneBean.discuss = String.valueOf(num);
						myZoneBean.commentBeans.add(commentBean);
						// Cleared only after the content was read above.
						edt_comment.setText("");
						myZoneBeans.set(zoneBeanSelect, myZoneBean);
						adapter.notifyList(myZoneBeans);
						adapter.notifyDataSetChanged();
					}else{
						// Server errors show errmsg and leave the typed text in place for another
						// try.
						Toast toast = new ToastView(MyGymActivity.this, inflater).creatToast(errmsg, "#000000", "#ffffff");
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sits after the try, so the send button is re-enabled once any reply arrives,
				// even one that fails to parse.
				btnSendComment.setEnabled(true);
				break;
			// Marks every listed post whose author code matches the selected post's author as
			// followed, so all of that author's rows switch together; posts at 0, 3 and 7 by one
			// author all get isfans 1.
			case 5:
				String strguanzhu = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(strguanzhu);
					int errcode=jsonObject.getInt("errcode");
					if(errcode == 0){
						for(int i=0;i<myZoneBeans.size();i++){
							if(myZoneBeans.get(zoneBeanSelect).code.equals(myZoneBeans.get(i).code)){
								MyZoneBean myZoneBean = myZoneBeans.get(i);
								myZoneBean.isfans="1";
								myZoneBeans.set(i, myZoneBean);
							}
						}
						adapter.notifyList(myZoneBeans);
						adapter.notifyDataSetChanged();
					}else{
						String errmsg = jsonObject.getString("errmsg");
						Toast.makeText(MyGymActivity.this, errmsg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			// Mirror of case 5, setting isfans back to 0 for every listed post by that author.
			case 6:
				String strguanzhu1 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(strguanzhu1);
					int errcode=jsonObject.getInt("errcode");
					if(errcode == 0){
						for(int i=0;i<myZoneBeans.size();i++){
							if(myZoneBeans.get(zoneBeanSelect).code.equals(myZoneBeans.get(i).code)){
								MyZoneBean myZoneBean = myZoneBeans.get(i);
								myZoneBean.isfans="0";
								myZoneBeans.set(i, myZoneBean);
							}
						}
						adapter.notifyList(myZoneBeans);
						adapter.notifyDataSetChanged();
					}else{
						String errmsg = jsonObject.getString("errmsg");
						Toast.makeText(MyGymActivity.this, errmsg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			// A successful claim closes the offer dialog and opens a result dialog showing redNum
			// and the bag title; its main button opens the red bag detail screen and its close
			// button only dismisses it.
			case 7:
				String getgiftjson = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(getgiftjson);
					int errcode = jsonObject.getInt("errcode");
					if(errcode == 0){
						if(redBagDialog!=null)
							redBagDialog.dismiss();
						final RemoveRedBagDialog dialog = new RemoveRedBagDialog(MyGymActivity.this);
						dialog.setNum(redNum);
						dialog.setText("获得"+redTitle+"红包");
						dialog.setoOnClicklistener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(MyGymActivity.this,
													MyFitnessRedBagDetailActivity.class);
								startActivity(intent);
							}
						});
						dialog.setOnCloseClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
					}else{
						String errmsg = jsonObject.getString("errmsg");
						Toast.makeText(MyGymActivity.this, errmsg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			// The share reward reply can carry a new red bag offer in errmsg2, set up exactly as
			// in case 1; without one, nothing more happens.
			case 8:		// 分享
				String shareJson = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(shareJson);
					int errcode = jsonObject.getInt("errcode");
					if(errcode ==0 ){
						try {
							JSONObject jsonObject2 = jsonObject.getJSONObject("errmsg2");
							redIds = jsonObject2.getString("ids");
							redLogo = jsonObject2.getString("logo");
							redName = jsonObject2.getString("name");
							redTitle = jsonObject2.getString("title");
							redNum = jsonObject2.getString("num");
							
							redBagDialog = new RedBagDialog(MyGymActivity.this);
							redBagDialog.setName(redName);
							redBagDialog.setTitle(redTitle);
							redBagDialog.setPic(redLogo);
							redBagDialog.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									redBagDialog.platAnim();
									getGift(redIds);
								}
							});
						} catch (Exception e) {
						}
					}else{
						String errmsg = jsonObject.getString("errmsg");
						Toast.makeText(MyGymActivity.this, errmsg, Toast.LENGTH_LONG).show();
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
	 * Loads the gym info for the current user's code through the myjsf action; the reply goes to
	 * case 1.
	 */
	private void myJsf(){
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"myjsf", "yq_note.php");
				baseRequestParams.addBodyParameter("code", CacheManager.
							instance().getUserBean().getCode());
				LoginProtocol loginProtocol = new LoginProtocol();
				String string = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = string;
				handler.sendMessage(message);
				Log.i("gym", "我的健身房---->"+string);
			}
		});
	}

	/**
	 * Reports a finished share; type is 9 for the gym page or 6 for a single post, as chosen in
	 * MyReceiver. The reply goes to case 8.
	 */
	private void shared(final String type){
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"shared", "yq_note.php");
				baseRequestParams.addBodyParameter("code",CacheManager.
							instance().getUserBean().getCode());
				baseRequestParams.addBodyParameter("types",type);
				LoginProtocol loginProtocol = new LoginProtocol();
				String string = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 8;
				message.obj = string;
				handler.sendMessage(message);
				Log.i("gym", "分享---->"+string);
			}
		});
	}
	
	/**
	 * Fetches one page of posts; the parameters are captured copies, so later changes to the
	 * pageNum field do not affect a request in flight. page is one-based and pnum is the page
	 * size, 10 at every call here.
	 */
	private void jsXiu(final int pageNum,final int reqCount){
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"jsxiu", "yq_note.php");
				baseRequestParams.addBodyParameter("code",CacheManager.
							instance().getUserBean().getCode());
				baseRequestParams.addBodyParameter("page",String.valueOf(pageNum));
				baseRequestParams.addBodyParameter("pnum",String.valueOf(reqCount));
				LoginProtocol loginProtocol = new LoginProtocol();
				String string = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 2;
				message.obj = string;
				handler.sendMessage(message);
				Log.i("gym", "健身房秀吧---->"+string);
			}
		});
	}
	
	/**
	 * Sends a praise for a post; this screen only passes opinion 1. opinion must be an integer
	 * string, since it is parsed into arg1. The reply goes to case 3.
	 */
	public void updown(final String msgid,final String opinion){
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"updown", "infos.php");
				baseRequestParams.addBodyParameter("code",
						CacheManager.instance().getCode());
				baseRequestParams.addBodyParameter("msgid",msgid);
				baseRequestParams.addBodyParameter("opinion",opinion);
				LoginProtocol loginProtocol = new LoginProtocol();
				String string = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 3;
				message.obj = string;
				message.arg1 = Integer.parseInt(opinion);
				handler.sendMessage(message);
				Log.i("gym", "健身房点赞---->"+string);
			}
		});
	}
	
	/**
	 * Posts a comment on msgid; mycodes is read when the worker runs, carrying the reply target
	 * set when the box was opened, or empty for a plain comment. The reply goes to case 4.
	 */
	public void talks(final String msgid,final String content){
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"talks", "infos.php");
				baseRequestParams.addBodyParameter("code",
						CacheManager.instance().getCode());
				baseRequestParams.addBodyParameter("msgid",msgid);
				baseRequestParams.addBodyParameter("content",content);
				baseRequestParams.addBodyParameter("codes",mycodes);
				LoginProtocol loginProtocol = new LoginProtocol();
				String string = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 4;
				message.obj = string;
				handler.sendMessage(message);
				Log.i("readname","评论---"+string);
			}
		});
	}
	
	// 关注用户
	public void addfans(final String code){
		// Sends the current user's code with code2, the author to follow; the reply goes to case
		// 5, which dismisses the loading dialog the caller showed.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"addfans", "yq_driver.php");
				baseRequestParams.addBodyParameter("code",
						CacheManager.instance().getCode());
				baseRequestParams.addBodyParameter("code2",code);
				LoginProtocol loginProtocol = new LoginProtocol();
				String string = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 5;
				message.obj = string;
				handler.sendMessage(message);
				Log.i("readname","关注----"+string);
			}
		});
	}
	
	// 取消关注用户
	public void delfans(final String code){
		// Same request shape as addfans with the delfans action; the reply goes to case 6, which
		// dismisses the caller's loading dialog.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"delfans", "yq_driver.php");
				baseRequestParams.addBodyParameter("code",
						CacheManager.instance().getCode());
				baseRequestParams.addBodyParameter("code2",code);
				LoginProtocol loginProtocol = new LoginProtocol();
				String string = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 6;
				message.obj = string;
				handler.sendMessage(message);
				Log.i("readname","取消关注----"+string);
			}
		});
	}
	
	public void getGift(final String ids){		// 领取红包
		// Claims the red bag whose ids came from errmsg2; the reply goes to case 7.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"getgift", "yq_note.php");
				baseRequestParams.addBodyParameter("code",
						CacheManager.instance().getCode());
				baseRequestParams.addBodyParameter("ids",ids);
				LoginProtocol loginProtocol = new LoginProtocol();
				String string = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 7;
				message.obj = string;
				handler.sendMessage(message);
				Log.i("redbag","领取红包----"+string);
			}
		});
	}
	
	/**
	 * The emoji button toggles the pager and always hides the keyboard; initFace rebuilds all five
	 * pages on every tap, including the tap that hides them.
	 */
	public void afterViewInitList() {
		iv_biaoqing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vp_biaoqing.getVisibility() == View.VISIBLE) {
					vp_biaoqing.setVisibility(View.GONE);
				} else {
					vp_biaoqing.setVisibility(View.VISIBLE);
				}
				KeyBoard.hideSystemKeyBoard(MyGymActivity.this, edt_comment);
				initFace();
			}
		});
	}
	
	/**
	 * Builds five emoji pages of 21 cells and installs a new pager adapter. Each page's listener
	 * turns a tapped cell into a six-character token covered by an ImageSpan of the same picture,
	 * so the box shows the image while the sent text carries the token; cell 20 is the delete key.
	 */
	protected void initFace() {
		ArrayList<GridView> grids = new ArrayList<GridView>();
		GridView gView1 = createGridView();
		gView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bitmap bitmap = null;
				bitmap = BitmapFactory.decodeResource(getResources(),
						imageIds1[arg2 % imageIds1.length]);
				ImageSpan imageSpan = new ImageSpan(MyGymActivity.this, bitmap);
				String str = null;
				// Page one tokens run from (#100) to (#119): cell 3 gives (#103) and cell 12 gives
				// (#112), matching drawables f100 to f119. The span covers all six characters of
				// the token.
				if (arg2 < 10) {
					str = "(#10" + arg2 + ")";
					SpannableString spannableString = new SpannableString(str);
					spannableString.setSpan(imageSpan, 0, 6,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					edt_comment.append(spannableString);
				} else if (arg2 < 20) {
					str = "(#1" + arg2 + ")";
					SpannableString spannableString = new SpannableString(str);
					spannableString.setSpan(imageSpan, 0, 6,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					edt_comment.append(spannableString);
				} else {
					deleOneString();
				}
			}

		});
		GridView gView2 = createGridView2();
		gView2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bitmap bitmap = null;
				bitmap = BitmapFactory.decodeResource(getResources(),
						imageIds2[arg2 % imageIds2.length]);
				ImageSpan imageSpan = new ImageSpan(MyGymActivity.this, bitmap);
				String str = null;
				if (arg2 < 10) {
					// Page two adds 120 to the cell, e.g. cell 5 gives (#125); both branches build
					// the same token.
					str = "(#" + (arg2 + 120) + ")";
					SpannableString spannableString = new SpannableString(str);
					spannableString.setSpan(imageSpan, 0, 6,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					edt_comment.append(spannableString);
				} else if (arg2 < 20) {
					str = "(#" + (arg2 + 120) + ")";
					SpannableString spannableString = new SpannableString(str);
					spannableString.setSpan(imageSpan, 0, 6,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					edt_comment.append(spannableString);
				} else {
					deleOneString();
				}
			}
		});
		GridView gView3 = createGridView3();
		gView3.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bitmap bitmap = null;
				bitmap = BitmapFactory.decodeResource(getResources(),
						imageIds3[arg2 % imageIds3.length]);
				ImageSpan imageSpan = new ImageSpan(MyGymActivity.this, bitmap);
				String str = null;
				if (arg2 < 10) {
					// Page three adds 140, e.g. cell 0 gives (#140).
					str = "(#" + (arg2 + 140) + ")";
					SpannableString spannableString = new SpannableString(str);
					spannableString.setSpan(imageSpan, 0, 6,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					edt_comment.append(spannableString);
				} else if (arg2 < 20) {
					str = "(#" + (arg2 + 140) + ")";
					SpannableString spannableString = new SpannableString(str);
					spannableString.setSpan(imageSpan, 0, 6,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					edt_comment.append(spannableString);
				} else {
					deleOneString();
				}
			}
		});
		GridView gView4 = createGridView4();
		gView4.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bitmap bitmap = null;
				bitmap = BitmapFactory.decodeResource(getResources(),
						imageIds4[arg2 % imageIds4.length]);
				ImageSpan imageSpan = new ImageSpan(MyGymActivity.this, bitmap);
				String str = null;
				if (arg2 < 10) {
					// Page four adds 160, e.g. cell 7 gives (#167).
					str = "(#" + (arg2 + 160) + ")";
					SpannableString spannableString = new SpannableString(str);
					spannableString.setSpan(imageSpan, 0, 6,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					edt_comment.append(spannableString);
				} else if (arg2 < 20) {
					str = "(#" + (arg2 + 160) + ")";
					SpannableString spannableString = new SpannableString(str);
					spannableString.setSpan(imageSpan, 0, 6,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					edt_comment.append(spannableString);
				} else {
					deleOneString();
				}
			}
		});
		GridView gView5 = createGridView5();
		gView5.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bitmap bitmap = null;
				bitmap = BitmapFactory.decodeResource(getResources(),
						imageIds5[arg2 % imageIds5.length]);
				ImageSpan imageSpan = new ImageSpan(MyGymActivity.this, bitmap);
				String str = null;
				if (arg2 < 10) {
					// Page five adds 180, e.g. cell 19 gives (#199).
					str = "(#" + (arg2 + 180) + ")";
					SpannableString spannableString = new SpannableString(str);
					spannableString.setSpan(imageSpan, 0, 6,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					edt_comment.append(spannableString);
				} else if (arg2 < 20) {
					str = "(#" + (arg2 + 180) + ")";
					SpannableString spannableString = new SpannableString(str);
					spannableString.setSpan(imageSpan, 0, 6,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					edt_comment.append(spannableString);
				} else {
					deleOneString();
				}
			}
		});
		grids.add(gView1);
		grids.add(gView2);
		grids.add(gView3);
		grids.add(gView4);
		grids.add(gView5);
		FacePagerAdapter facePagerAdapter = new FacePagerAdapter(grids);
		vp_biaoqing.setAdapter(facePagerAdapter);
	}

	/**
	 * Fills imageIds1 with twenty emoji drawables looked up by name through reflection on
	 * R.drawable, f100 to f119, and puts the delete drawable at index 20. A name that is not found
	 * is logged and its slot keeps 0.
	 */
	private GridView createGridView() {
		GridView gridView = new GridView(this);
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;
		for (int i = 0; i < 21; i++) {
			if (i == 20) {
				Field field;
				try {
					field = R.drawable.class.getDeclaredField("img_delete");
					int resourceId = Integer.parseInt(
							field.get(null).toString());
					imageIds1[i] = resourceId;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Field field;
				try {
					field = R.drawable.class.getDeclaredField("f" + (i + 100));
					int resourceId = Integer.parseInt(field.get(null)
							.toString());
					imageIds1[i] = resourceId;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			map = new HashMap<String, Object>();
			map.put("image", imageIds1[i]);
			data.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, data,
				R.layout.team_layout_single_expression_cell,
				new String[] { "image" }, new int[] { R.id.image });

		gridView.setAdapter(adapter);
		// 21 cells in 7 columns give three full rows.
		gridView.setNumColumns(7);
		gridView.setBackgroundColor(Color.rgb(255, 255, 255));
		gridView.setHorizontalSpacing(1);
		gridView.setVerticalSpacing(1);
		gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		gridView.setGravity(Gravity.CENTER);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		return gridView;
	}

	/**
	 * Same as createGridView for page two, using f120 to f139 in imageIds2.
	 */
	private GridView createGridView2() {
		GridView gridView = new GridView(this);
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;
		for (int i = 0; i < 21; i++) {
			if (i == 20) {
				Field field;
				try {
					field = R.drawable.class.getDeclaredField("img_delete");
					int resourceId = Integer.parseInt(
							field.get(null).toString());
					imageIds2[i] = resourceId;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Field field;
				try {
					field = R.drawable.class.getDeclaredField("f" + (i + 120));
					int resourceId = Integer.parseInt(field.get(null)
							.toString());
					imageIds2[i] = resourceId;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			map = new HashMap<String, Object>();
			map.put("image", imageIds2[i]);
			data.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, data,
				R.layout.team_layout_single_expression_cell,
				new String[] { "image" }, new int[] { R.id.image });

		gridView.setAdapter(adapter);
		gridView.setNumColumns(7);
		gridView.setBackgroundColor(Color.rgb(255, 255, 255));
		gridView.setHorizontalSpacing(1);
		gridView.setVerticalSpacing(1);
		gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		gridView.setGravity(Gravity.CENTER);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		return gridView;
	}

	/**
	 * Same as createGridView for page three, using f140 to f159 in imageIds3.
	 */
	private GridView createGridView3() {
		GridView gridView = new GridView(this);
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;
		for (int i = 0; i < 21; i++) {
			if (i == 20) {
				Field field;
				try {
					field = R.drawable.class.getDeclaredField("img_delete");
					int resourceId = Integer.parseInt(
							field.get(null).toString());
					imageIds3[i] = resourceId;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Field field;
				try {
					field = R.drawable.class.getDeclaredField("f" + (i + 140));
					int resourceId = Integer.parseInt(field.get(null)
							.toString());
					imageIds3[i] = resourceId;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			map = new HashMap<String, Object>();
			map.put("image", imageIds3[i]);
			data.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, data,
				R.layout.team_layout_single_expression_cell,
				new String[] { "image" }, new int[] { R.id.image });

		gridView.setAdapter(adapter);
		gridView.setNumColumns(7);
		gridView.setBackgroundColor(Color.rgb(255, 255, 255));
		gridView.setHorizontalSpacing(1);
		gridView.setVerticalSpacing(1);
		gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		gridView.setGravity(Gravity.CENTER);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		return gridView;
	}

	/**
	 * Same as createGridView for page four, using f160 to f179 in imageIds4.
	 */
	private GridView createGridView4() {
		GridView gridView = new GridView(this);
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;
		for (int i = 0; i < 21; i++) {
			if (i == 20) {
				Field field;
				try {
					field = R.drawable.class.getDeclaredField("img_delete");
					int resourceId = Integer.parseInt(
							field.get(null).toString());
					imageIds4[i] = resourceId;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Field field;
				try {
					field = R.drawable.class.getDeclaredField("f" + (i + 160));
					int resourceId = Integer.parseInt(field.get(null)
							.toString());
					imageIds4[i] = resourceId;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			map = new HashMap<String, Object>();
			map.put("image", imageIds4[i]);
			data.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, data,
				R.layout.team_layout_single_expression_cell,
				new String[] { "image" }, new int[] { R.id.image });

		gridView.setAdapter(adapter);
		gridView.setNumColumns(7);
		gridView.setBackgroundColor(Color.rgb(255, 255, 255));
		gridView.setHorizontalSpacing(1);
		gridView.setVerticalSpacing(1);
		gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		gridView.setGravity(Gravity.CENTER);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		return gridView;
	}

	/**
	 * Same as createGridView for page five, using f180 to f199 in imageIds5.
	 */
	private GridView createGridView5() {
		GridView gridView = new GridView(this);
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;
		for (int i = 0; i < 21; i++) {
			if (i == 20) {
				Field field;
				try {
					field = R.drawable.class.getDeclaredField("img_delete");
					int resourceId = Integer.parseInt(
							field.get(null).toString());
					imageIds5[i] = resourceId;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Field field;
				try {
					field = R.drawable.class.getDeclaredField("f" + (i + 180));
					int resourceId = Integer.parseInt(field.get(null)
							.toString());
					imageIds5[i] = resourceId;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			map = new HashMap<String, Object>();
			map.put("image", imageIds5[i]);
			data.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, data,
				R.layout.team_layout_single_expression_cell,
				new String[] { "image" }, new int[] { R.id.image });

		gridView.setAdapter(adapter);
		gridView.setNumColumns(7);
		gridView.setBackgroundColor(Color.rgb(255, 255, 255));
		gridView.setHorizontalSpacing(1);
		gridView.setVerticalSpacing(1);
		gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		gridView.setGravity(Gravity.CENTER);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		return gridView;
	}
	
	/**
	 * Pages are the prebuilt grids themselves: instantiateItem adds the grid and returns it as the
	 * page key, which is why isViewFromObject is a plain identity check.
	 */
	class FacePagerAdapter extends PagerAdapter {
		List<GridView> list;

		public FacePagerAdapter(List<GridView> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same grid instance so it can be added again when the page comes back.
			container.removeView(list.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position));
			return list.get(position);
		}
	}

	/**
	 * Deletes backwards from the cursor: if the character before it is ) and some (# comes
	 * earlier, it removes from that last (# to the cursor, one whole emoji token; otherwise it
	 * removes one character, or nothing at position 0. With hi(#103) and the cursor at 8, ) is at
	 * 7 and (# at 2, so characters 2 to 8 go, leaving hi.
	 */
	private void deleOneString() { // 当点击的时候删除前一个
		int edittextCursor = edt_comment.getSelectionStart();
		Editable editable = edt_comment.getText();
		String str = edt_comment.getText().toString()
				.substring(0, edittextCursor);
		int lastindex = str.lastIndexOf(")");
		if (lastindex == edittextCursor - 1) {
			int firstindex = str.lastIndexOf("(#");
			// A ) with no (# before it falls back to a single-character delete.
			if (firstindex != -1) {
				editable.delete(firstindex, edittextCursor);
			} else {
				if (edittextCursor != 0)
					editable.delete(edittextCursor - 1, edittextCursor);
			}
		} else {
			if (edittextCursor != 0)
				editable.delete(edittextCursor - 1, edittextCursor);
		}
	}

	/**
	 * Records which post was tapped before acting, so the handler cases for praise, comment and
	 * follow know which row to update.
	 */
	class ItemViewClick implements ViewCallBack {
		@Override
		public void onBtnClick(View v, View rootView, Object object, int position) {
			myZoneBean = (MyZoneBean) object;
			zoneBeanSelect = position;
			switch (v.getId()) {
				case R.id.tv_gym_follow:				// 关注
					// isfans 0 follows at once; 1 asks first, and only the 确定 button unfollows.
					if(myZoneBean.isfans.equals("0")){
						LoadingManager.getManager().showLoadingDialog(MyGymActivity.this);
						addfans(myZoneBean.code);
					}else if(myZoneBean.isfans.equals("1")){
						final TwoBtnDialog dialog = new TwoBtnDialog(MyGymActivity.this);
						dialog.setTitle("提示");
						dialog.setMessage("是否取消关注？");
						dialog.setPositiveButton("返回", new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.setImagevisibility();
						dialog.setNegativeButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								LoadingManager.getManager().showLoadingDialog(MyGymActivity.this);
								delfans(myZoneBean.code);
							}
						});
					}
					break;
				case R.id.iv_gym_praise:				// 点赞
					// Always sends a praise; the reply in case 3 sets iszan and raises the count.
					updown(myZoneBean.ids,"1");
					break;
				case R.id.iv_gym_comment:				// 评论
					xlv_gym.setSelection(position+2);
					// Clears any reply target left from ItemViewClick2 and resets the hint to the
					// default, which makes the send build a plain comment.
					mycodes = "";
					ids = myZoneBean.ids;
					rl_comment.setVisibility(View.VISIBLE);
					edt_comment.setHint("评论");
					edt_comment.requestFocus();
					KeyBoard.closeBoard(MyGymActivity.this);
					break;
				case R.id.iv_gym_fx:					// 分享
					// Share type 4 marks a single-post share; MyReceiver maps it to shared("6")
					// after a WeChat success.
					CacheManager.instance().getUserBean().setShareTypes("4");
					showShare(myZoneBean.ids,myZoneBean.content);
					break;
			}
		}
	}
	
	/**
	 * Opens the reply box for a comment, storing the post and position in the same fields
	 * ItemViewClick uses so case 4 updates the right post.
	 */
	class ItemViewClick2 implements ViewCallBack2{
		@Override
		public void onBtnClick(View v, View rootView, Object object1,
				Object object2, int position) {
			CommentBean commentBean = (CommentBean)object1;
			myZoneBean = (MyZoneBean) object2;
			zoneBeanSelect = position;
			switch (v.getId()) {
				case R.id.tv_comment:			// 回复
					// Replying to one's own comment is refused by comparing the current user's
					// code with the commenter's.
					if(!CacheManager.instance().getUserBean().getCode().equals(commentBean.code)){
						mycodes = commentBean.code;
						ids = myZoneBean.ids;
						rl_comment.setVisibility(View.VISIBLE);
						edt_comment.requestFocus();
						KeyBoard.closeBoard(MyGymActivity.this);
						// The hint becomes the reply prefix that onClick and case 4 prepend to the
						// typed text.
						edt_comment.setHint("回复"+commentBean.username+"：");
					}else{
						Toast.makeText(MyGymActivity.this, "不可回复自己！", Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}
	}
	
	/** 分享 **/
	private void showShare(String id,String content) {
		// Shares one post: the link carries the post ids and the current user's code, the
		// thumbnail is the gym picture, and an empty post text falls back to a fixed title.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 缩略图
		oks.setImageUrl("http://www.app.example/"+jsfpic);

		oks.setUrl("http://www.app.example/newhtml/paihang/fabu.php?ids="+id+
				"&code="+CacheManager.instance().getUserBean().getCode());
		// 标题
		if(TextUtils.isEmpty(content)){
			oks.setTitle("我的美靠汗水");
		}else
			oks.setTitle(content);
		oks.setText("填平与达人差距的鸿沟，为每一次自己的进步欣喜");
		oks.show(this);
	}
	
	/** 分享 **/
	private void showShare2(String id) {
		// Shares the gym page itself with the gym name as title; id is the jsfid from the gym info
		// reply.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 缩略图
		oks.setImageUrl("http://www.app.example/"+jsfpic);

		oks.setUrl("http://www.app.example/newhtml/paihang/hsxq.php?ids="+id+
				"&code="+CacheManager.instance().getUserBean().getCode());
		// 标题
		oks.setTitle(shopname);
		oks.setText("戳开链接，了解详情。");
		oks.show(this);
	}
	
	/**
	 * Sets up up to 3 loading threads below normal priority, a 4 MB frequency-limited memory cache
	 * that keeps one size per image, a 50 MB disk cache of at most 100 files, and LIFO order so
	 * the most recently requested images load first.
	 */
	private void initImageLoader(Context context) {
	    context.getExternalCacheDir();
	    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
	            .memoryCacheExtraOptions(480, 800) // maxwidth, max height，即保存的每个缓存文件的最大长宽
	            .threadPoolSize(3)//线程池内加载的数量
	            .threadPriority(Thread.NORM_PRIORITY-2) //设置当前线程的优先级

	            .denyCacheImageMultipleSizesInMemory()
	            .memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
	            .memoryCacheSize(4 * 1024 * 1024)//缓存大小
	            .discCacheSize(50 * 1024 * 1024)//硬盘缓存（50MB）
	            .discCacheFileNameGenerator(new HashCodeFileNameGenerator())//用URI的hashCode命名缓存文件
	            .tasksProcessingOrder(QueueProcessingType.LIFO)
	            .discCacheFileCount(100) //缓存的文件数量
	            .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
	            .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
	            .build();//开始构建
	    ImageLoader.getInstance().init(config);
	}
	
	/**
	 * A released post with types 1 reloads only the posts, from page one, leaving the header as it
	 * is. A WeChat share success with type 1 reports a reward based on the last share started
	 * here: type 3, the gym page, sends 9; type 4, a single post, sends 6; any other sends
	 * nothing.
	 */
	class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(ACTION_RELEASEFITNESS.equals(action)){
				if(intent.getStringExtra("types").equals("1")){
					pageNum = 1;
					myZoneBeans.clear();
					jsXiu(pageNum,10);
				}
			}else if(ACTION_SHAREWECHATSUCCESS.equals(action)){
				if(intent.getStringExtra("type").equals("1")){
					if(CacheManager.instance().getUserBean().getShareTypes().equals("3")){
						shared("9");
					}else if(CacheManager.instance().getUserBean().getShareTypes().equals("4")){
						shared("6");
					}
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any exception from unregistering, such as IllegalArgumentException when the receiver is
		// not registered with this context, is swallowed so destruction completes.
		try {
			if(myReceiver != null)
				unregisterReceiver(myReceiver);
		} catch (Exception e) {
		}
	}
}
