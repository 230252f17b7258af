/*
 * Builds the "together" home page, choosing its layout by the cached login status. A logged-out
 * user gets a placeholder layout and LoginActivity is started. A logged-in user gets the main
 * layout: a shared ImageLoader, rounded-avatar display options and a NoScrollViewPager with one or
 * two zone fragments, depending on whether the user's qycode is "0". The title's more icon opens a
 * PopMenu, and the sliding-menu rows route to activities through onClick. initMenuView starts a
 * background request whose JSON reply comes back through the Handler to fill the notice and talk
 * count badges.
 */
package com.zalsavex.yiqi.fragment.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.InformationSummary;
import com.zalsavex.yiqi.LoginActivity;
import com.zalsavex.yiqi.MineWebViewAcitvity;
import com.zalsavex.yiqi.MyCareerActivity;
import com.zalsavex.yiqi.MyFriendDimpActivity;
import com.zalsavex.yiqi.MySettingActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.TogtherActivity;
import com.zalsavex.yiqi.TogtherCommentActivity;
import com.zalsavex.yiqi.TogtherCommentDetailActivity;
import com.zalsavex.yiqi.WebViewActivity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.bean.CustomDate;
import com.zalsavex.yiqi.callback.ObjectCallBack;
import com.zalsavex.yiqi.fragment.togther.MyZoneFragment;
import com.zalsavex.yiqi.fragment.togther.MyZoneFragment2;
import com.zalsavex.yiqi.imageshow.ImagePagerActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.togther.TogtherBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.CalendarSelectPicPopupWindow;
import com.zalsavex.yiqi.view.LoginTipCustomDialog;
import com.zalsavex.yiqi.view.NoScrollViewPager;
import com.zalsavex.yiqi.view.PopMenu;
import com.zalsavex.yiqi.view.dialog.CustomDialog;
import com.zalsavex.yiqi.view.dialog.ThreeBtnDialog;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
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
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在一起
 */
public class TogtherFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Filled by ViewUtils.inject in initView; the logged-in branch of initData uses all six, so
	 * the layouts must contain these ids.
	 */
	@ViewInject(R.id.iv_slidingmenu)
	private ImageView ivSlidingMenu;
	@ViewInject(R.id.ll_togther_title)
	private LinearLayout ll_togther_title;
	@ViewInject(R.id.tv_togther_title)
	private TextView tv_togther_title;
	@ViewInject(R.id.vp_togther)
	private NoScrollViewPager vpTogther;
	@ViewInject(R.id.rb_left)
	private RadioButton rbLeft;
	@ViewInject(R.id.rb_right)
	private RadioButton rbRight;
	/**
	 * Sliding-menu views are looked up from the SlidingMenu in initMenuView, not injected, so they
	 * stay null until that method has run; the Handler writes to two of them.
	 */
	private ImageView iv_menu_photo;
	private TextView tv_menu_username;
	private TextView tv_menu_position;
	private TextView tv_menu_company;
	private LinearLayout ll_menu_bdp;
	private LinearLayout ll_menu_wdp;
	private LinearLayout ll_menu_wo;
	private TextView tv_menu_wo_number;
	private LinearLayout ll_menu_hyyx;
	private LinearLayout ll_menu_gwzc;
	private LinearLayout ll_menu_wdzy;
	private LinearLayout ll_menu_qygg;
	private LinearLayout ll_menu_tj;
	private LinearLayout ll_menu_sz;
	private TextView tv_menu_qygg_number;
	private ImageView iv_togther_more;
	private SlidingMenu menu;
	/**
	 * Head picture path from the cached user bean, appended to the host's base URL; if getHeadpic
	 * throws, the field keeps whatever value it held before.
	 */
	private String icon;
	private BitmapUtils bitmapUtil;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ArrayList<Fragment> mFragmentList;
	private ArrayList<TogtherBean> mDatas;
	/**
	 * Same value as Activity.RESULT_OK; onActivityResult compares resultCode against it.
	 */
	public static final int RESULT_OK = -1;
	/**
	 * Request code that onActivityResult matches before it reads the scan result.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	/**
	 * Host activity cast in onCreate; the cast throws ClassCastException if the host does not
	 * implement MyImpression.
	 */
	private MyImpression myImpression;
	private PopMenu popMenu;
	/**
	 * True until the worker started by initLoad has posted its reply; initMenuView starts a
	 * request only while this is true, so a second call after that point does not reload the
	 * counts.
	 */
	private boolean loading = true;
	int index = 0;
	/**
	 * Created with no Looper argument, so it binds to the thread that builds the fragment; the
	 * worker in initLoad sends here so the badge TextViews are touched on that thread, not the
	 * worker.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					// Expects a reply shaped like {"errmsg":{"noticenum":"3","talknum":"0"}}; that
					// example shows the notice badge with 3 and leaves the talk badge as it was. A
					// missing key or bad JSON throws JSONException, which leaves both badges
					// unchanged.
					JSONObject jsonObject2 = new JSONObject(json).getJSONObject("errmsg");
					String noticenum = jsonObject2.getString("noticenum");
					String talknum = jsonObject2.getString("talknum");
					Log.i("0000", "noticenum----" + noticenum + "talknum----"
							+ talknum);

					// Exact string comparison with "0"; a badge is made visible here but no branch
					// hides it again.
					if (!noticenum.equals("0")) {
						tv_menu_qygg_number.setVisibility(View.VISIBLE);
						tv_menu_qygg_number.setText(noticenum);
					}

					if (!talknum.equals("0")) {
						tv_menu_wo_number.setVisibility(View.VISIBLE);
						tv_menu_wo_number.setText(talknum);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Inflates the placeholder layout and starts LoginActivity when logged out; imageLoader and
	 * options then stay null, which is fine only because initData tests the same status before
	 * using them. When logged in, it inflates the main layout, wires the more icon, configures the
	 * ImageLoader singleton and builds the avatar options.
	 */
	@Override
	public View initView() {
		if (cacheManager.getLoginStatus() == CacheManager.UnLogin) {
			view = View.inflate(context, R.layout.page_home_togther_nologin,
					null);
			ViewUtils.inject(this, view);

			Intent intent = new Intent();
			intent.setClass(getActivity(), LoginActivity.class);
			startActivity(intent);

		} else {
			view = View.inflate(context, R.layout.page_home_togther, null);
			ViewUtils.inject(this, view);
			iv_togther_more =
					(ImageView) view.findViewById(R.id.iv_togther_more);
			iv_togther_more.setOnClickListener(this);
			// The singleton must be initialised before displayImage is called in initData.
			initImageLoader(getActivity());
			// The builder keeps a single displayer, so the later RoundedBitmapDisplayer(180) call
			// is the one these options end up with; avatars are drawn rounded.
			options =
					new DisplayImageOptions.Builder()
							// 在加载数据时显示的图片
							.showImageOnLoading(R.drawable.img_discovery_default)
							// 加载的图片显示为空时显示的图片
							.showImageForEmptyUri(R.drawable.img_discovery_default)
							.showImageOnFail(R.drawable.img_discovery_default)
							.cacheInMemory(false)// 不在内存中缓存图片
							.cacheOnDisc(true)// 设置为true可以在本地缓存ImageView显示的图片
							.considerExifParams(true)// 设置为true表示要考虑JPEG图片的EXIF参数
							.displayer(new FadeInBitmapDisplayer(500))// 设置图片的渐显时间
							.bitmapConfig(Bitmap.Config.ALPHA_8)// 设置图片的解码格式
							.displayer(new RoundedBitmapDisplayer(180)) // 设置图片圆角，180指定半径
							.build();
			// 获取ImageLoader单例
			imageLoader = ImageLoader.getInstance();
			bitmapUtil = new BitmapUtils(getActivity());
		}
		return view;
	}

	/**
	 * Does nothing when logged out. With qycode "0", the pager gets a single MyZoneFragment2 page.
	 * Otherwise MyZoneFragment is page 0 and MyZoneFragment2 is page 1. The radio buttons then
	 * move the pager to those two positions.
	 */
	@Override
	public void initData() {
		if (cacheManager.getLoginStatus() != CacheManager.UnLogin) {
			// 判断是否加入公司
			if (CacheManager.instance().getUserBean().getQycode().equals("0")) {
				// Only one page is added in this branch, so the plain title TextView is shown and
				// the title layout is hidden.
				ll_togther_title.setVisibility(LinearLayout.GONE);
				tv_togther_title.setVisibility(TextView.VISIBLE);

				mFragmentList = new ArrayList<Fragment>();
				Bundle bundle = new Bundle();

				// 创建碎片传递code和qycode参数
				bundle.putString("code", cacheManager.getCode());
				// This page gets qycode "0" and ids "2" whatever the user's company; the other
				// branch's second page gets the same values.
				bundle.putString("qycode", "0");
				bundle.putString("ids", "2");
				// 创建第二个碎片
				MyZoneFragment2 myZoneFragment2 = new MyZoneFragment2();
				myZoneFragment2.setArguments(bundle);
				mFragmentList.add(myZoneFragment2);
			} else {
				mFragmentList = new ArrayList<Fragment>();
				Bundle bundle = new Bundle();
				// 创建碎片传递code和qycode参数
				bundle.putString("code", cacheManager.getCode());
				bundle.putString("qycode", "0");
				bundle.putString("ids", "2");
				MyZoneFragment2 myZoneFragment2 = new MyZoneFragment2();
				myZoneFragment2.setArguments(bundle);

				// A fresh Bundle is needed because setArguments holds on to the bundle it is
				// given; overwriting the first one would change MyZoneFragment2's arguments as
				// well.
				bundle = new Bundle();
				bundle.putString("code", cacheManager.getCode());
				bundle.putString("qycode", cacheManager.getUserBean().getQycode());
				bundle.putString("ids", "0");
				MyZoneFragment myZoneFragment = new MyZoneFragment();
				myZoneFragment.setArguments(bundle);
				// The add order sets the pager positions: MyZoneFragment is position 0 (rbLeft)
				// and MyZoneFragment2 is position 1 (rbRight).
				mFragmentList.add(myZoneFragment);

				mFragmentList.add(myZoneFragment2);
			}
			// 获取头像url
			try {
				// Any exception is swallowed, and the URL below is still built from the current
				// icon value.
				icon = cacheManager.getUserBean().getHeadpic();
			} catch (Exception e2) {

			}

			String iconHead = "http://www.app-host.example/" + icon;
			imageLoader.displayImage(iconHead, ivSlidingMenu, options);
			ivSlidingMenu.setOnClickListener(this);
			// The adapter keeps this same list object, so page positions follow mFragmentList's
			// order.
			PagerAdapter adapter =
					new PagerAdapter(getFragmentManager(), mFragmentList);
			vpTogther.setAdapter(adapter);
			rbLeft.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Only the newly checked button acts; the uncheck event of the other button in
					// the pair is ignored.
					if (isChecked) {
						vpTogther.setCurrentItem(0);
					}
				}
			});
			rbRight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						vpTogther.setCurrentItem(1);
					}
				}
			});
		}
	}

	/**
	 * Attaches a sliding menu to the host activity and sizes it to three quarters of the screen
	 * width, then fills its views. On a 1080 px wide screen, 1080 * 3 = 3240 and 3240 / 4 = 810
	 * px; multiplying first keeps integer division from truncating to 0.75 early.
	 */
	private void initMenu() {
		menu = new SlidingMenu(getActivity());
		// 设置滑动方向
		menu.setMode(0);
		// 设置滑动的屏幕范围
		menu.setTouchModeAbove(2);
		// 设置淡入淡出的比例，页面的褪色程度
		menu.setFadeDegree((float) 0.5);
		// 将菜单依附到界面
		menu.attachToActivity(getActivity(), 1);
		// 设置菜单布局
		menu.setMenu(R.layout.item_menu_togther);
		// 获取手机屏幕宽度
		int screen_width = getResources().getDisplayMetrics().widthPixels;
		menu.setBehindWidth(screen_width * 3 / 4);
		// Must follow setMenu, because initMenuView looks its views up inside the menu layout.
		initMenuView();
	}

	/**
	 * Fills the avatar, name, duty and company from the cached user bean and routes every row
	 * click to onClick. It then requests badge counts while loading is still true.
	 */
	private void initMenuView() {
		iv_menu_photo = (ImageView) menu.findViewById(R.id.iv_menu_photo);
		try {
			icon = cacheManager.getUserBean().getHeadpic();
		} catch (Exception e) {
		}
		String iconHead = "http://www.app-host.example/" + icon;
		// Same URL scheme and options as the title avatar in initData.
		imageLoader.displayImage(iconHead, iv_menu_photo, options);

		tv_menu_username =
				(TextView) menu.findViewById(R.id.tv_menu_username);
		tv_menu_username.setText(cacheManager.getUserBean().getUsername());
		tv_menu_position =
				(TextView) menu.findViewById(R.id.tv_menu_position);
		tv_menu_position.setText(cacheManager.getUserBean().getDuty());
		tv_menu_company = (TextView) menu.findViewById(R.id.tv_menu_company);
		tv_menu_company.setText(cacheManager.getUserBean().getCompanyname());
		ll_menu_bdp = (LinearLayout) menu.findViewById(R.id.ll_menu_bdp);
		ll_menu_wdp = (LinearLayout) menu.findViewById(R.id.ll_menu_wdp);
		ll_menu_wo = (LinearLayout) menu.findViewById(R.id.ll_menu_wo);
		tv_menu_wo_number =
				(TextView) menu.findViewById(R.id.tv_menu_wo_number);
		ll_menu_hyyx = (LinearLayout) menu.findViewById(R.id.ll_menu_hyyx);
		ll_menu_gwzc = (LinearLayout) menu.findViewById(R.id.ll_menu_gwzc);
		ll_menu_wdzy = (LinearLayout) menu.findViewById(R.id.ll_menu_wdzy);
		ll_menu_qygg = (LinearLayout) menu.findViewById(R.id.ll_menu_qygg);
		tv_menu_qygg_number =
				(TextView) menu.findViewById(R.id.tv_menu_qygg_number);
		ll_menu_sz = (LinearLayout) menu.findViewById(R.id.ll_menu_sz);
		ll_menu_tj = (LinearLayout) menu.findViewById(R.id.ll_menu_tj);

		ll_menu_bdp.setOnClickListener(this);
		ll_menu_wdp.setOnClickListener(this);
		ll_menu_wo.setOnClickListener(this);
		ll_menu_hyyx.setOnClickListener(this);
		ll_menu_gwzc.setOnClickListener(this);
		ll_menu_wdzy.setOnClickListener(this);
		ll_menu_qygg.setOnClickListener(this);
		ll_menu_sz.setOnClickListener(this);

		ll_menu_tj.setOnClickListener(this);

		// initLoad's reply fills tv_menu_qygg_number and tv_menu_wo_number, which are looked up
		// just above, so this call must stay after those lookups.
		if (loading) {
			initLoad();
		}
	}

	/**
	 * The positive button casts context to Activity, so this needs an Activity context. The
	 * negative button and the close image only dismiss.
	 */
	public void loginDialogShow() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("请登录，登陆后才可查看基本信息");
		builder.setTitle("请登录");
		builder.setPositiveButton("登录",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass((Activity) context, LoginActivity.class);
						context.startActivity(intent);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setOffImg(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create(CustomDialog.two_btn).show();
	}

	/**
	 * Positions follow the order the maps are added in onClick: 0 date, 1 friend impressions, 2
	 * comrades, 3 notices, 4 statistics. Reordering that list changes which branch runs here.
	 */
	AdapterView.OnItemClickListener popmenuItemClickListener =
			new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					popMenu.dismiss();
					switch (position) {
						case 0 :
							// Anchored on the pager view found through the activity; the chosen
							// date is delivered to birDateCallBack.
							CalendarSelectPicPopupWindow menuWindow =
									new CalendarSelectPicPopupWindow(
											getActivity(),
											new birDateCallBack());
							// 显示窗口
							menuWindow.showAtLocation(
									(View) getActivity().findViewById(
											R.id.vp_togther),
									Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
							break;
						case 1 :
							// Cases 1 to 3 share one rule: logged out shows the login tip, qycode
							// "0" builds the not-in-company dialog with a single button, and
							// anything else opens the target activity.
							if (cacheManager.getLoginStatus() == CacheManager.UnLogin) {
								LoginTipCustomDialog.loginDialogShow(context);
							} else {
								// 判断是否加入公司
								if (CacheManager.instance().getUserBean().getQycode()
										.equals("0")) {
									final ThreeBtnDialog ad =
											new ThreeBtnDialog(getActivity());
									ad.setTitle("提示");
									ad.setMessage("HR还没有把您加入公司！");
									ad.setNegativeButton("我知道了",
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													ad.dismiss();
												}
											});
								} else {
									Intent intent =
											new Intent(getActivity(),
													MyFriendDimpActivity.class);
									startActivity(intent);
								}
							}

							break;
						case 2 :
							if (cacheManager.getLoginStatus() == CacheManager.UnLogin) {
								LoginTipCustomDialog.loginDialogShow(context);
							} else {
								// 判断是否加入公司
								if (CacheManager.instance().getUserBean().getQycode()
										.equals("0")) {
									final ThreeBtnDialog ad =
											new ThreeBtnDialog(getActivity());
									ad.setTitle("提示");
									ad.setMessage("HR还没有把您加入公司！");
									ad.setNegativeButton("我知道了",
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													ad.dismiss();
												}
											});
								} else {
									Intent intent =
											new Intent(getActivity(),
													TogtherActivity.class);
									// Passed as strings, the same extras the ll_menu_wdzy row
									// sends, so the receiver must read them as strings.
									intent.putExtra("index", "1");
									intent.putExtra("impression", "2");
									getActivity().startActivity(intent);
								}
							}

							break;
						case 3 :
							if (cacheManager.getLoginStatus() == CacheManager.UnLogin) {
								LoginTipCustomDialog.loginDialogShow(context);
							} else {
								// 判断是否加入公司
								if (CacheManager.instance().getUserBean().getQycode()
										.equals("0")) {
									final ThreeBtnDialog ad =
											new ThreeBtnDialog(getActivity());
									ad.setTitle("提示");
									ad.setMessage("HR还没有把您加入公司！");
									ad.setNegativeButton("我知道了",
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													ad.dismiss();
												}
											});
								} else {
									Intent intent =
											new Intent(getActivity(),
													InformationSummary.class);
									getActivity().startActivity(intent);
								}
							}

							break;
						case 4 :
							// 统计
							Intent intent =
									new Intent(getActivity(),
											MineWebViewAcitvity.class);
							// Case 4 has no login or company check; the query's code comes from
							// the cached user bean, the same URL the ll_menu_tj row builds.
							intent.putExtra("url",
									"http://www.app-host.example/fawentongji.php?code="
											+ CacheManager.instance()
													.getUserBean().getCode());
							intent.putExtra("title", "发文统计");
							startActivity(intent);
							break;

						default :
							break;
					}

				}
			};

	/**
	 * Dispatches on the clicked view id. The more icon builds and shows the PopMenu, each
	 * sliding-menu row starts its activity, and the title avatar opens the image viewer. One
	 * Bundle serves the whole call, and only the rows that put the "id" int use it.
	 */
	@Override
	@SuppressLint("ResourceAsColor")
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		Intent intent = null;
		switch (v.getId()) {
		// 右上角三个点
			case R.id.iv_togther_more :
				// 实例化标题栏弹出菜单并设置监听
				popMenu = new PopMenu(getActivity(), popmenuItemClickListener);
				// 自定义弹出菜单条目集合
				List<HashMap<String, Object>> hashMaps =
						new ArrayList<HashMap<String, Object>>();
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("text", "切换日期");
				hashMap.put("img", R.drawable.zaiyiqi_qhrq);
				hashMaps.add(hashMap);
				HashMap<String, Object> hashMap1 = new HashMap<String, Object>();
				hashMap1.put("text", "好友印象");
				hashMap1.put("img", R.drawable.zaiyiqi_hyyx);
				hashMaps.add(hashMap1);
				HashMap<String, Object> hashMap2 = new HashMap<String, Object>();
				hashMap2.put("text", "我的战友");
				hashMap2.put("img", R.drawable.zaiyiqi_wdzy);
				hashMaps.add(hashMap2);
				HashMap<String, Object> hashMap3 = new HashMap<String, Object>();
				hashMap3.put("text", "企业公告");
				hashMap3.put("img", R.drawable.zaiyiqi_qygg);
				hashMaps.add(hashMap3);
				HashMap<String, Object> hashMap4 = new HashMap<String, Object>();
				hashMap4.put("text", "统计");
				hashMap4.put("img", R.drawable.zaiyiqi_tj);
				hashMaps.add(hashMap4);
				popMenu.addHashItems(hashMaps);
				// 显示标题栏弹出菜单
				popMenu.showAtLocation(iv_togther_more, Gravity.TOP
						| Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			// 侧边栏条目
			case R.id.ll_menu_bdp :
				// 被点评
				intent =
						new Intent(getActivity(), TogtherCommentActivity.class);
				// The int "id" extra tells apart the three rows that open TogtherCommentActivity:
				// 0 here, 1 for ll_menu_wdp and 2 for ll_menu_wo.
				bundle.putInt("id", 0);
				intent.putExtras(bundle);
				startActivity(intent);
				// Called after starting the activity so the open menu is toggled shut.
				menu.toggle();
				break;
			case R.id.ll_menu_wdp :
				// 我点评
				intent =
						new Intent(getActivity(), TogtherCommentActivity.class);
				bundle.putInt("id", 1);
				intent.putExtras(bundle);
				startActivity(intent);
				menu.toggle();
				break;
			case R.id.ll_menu_wo :
				intent =
						new Intent(getActivity(), TogtherCommentActivity.class);
				bundle.putInt("id", 2);
				intent.putExtras(bundle);
				startActivity(intent);
				menu.toggle();
				break;
			case R.id.ll_menu_hyyx :
				// 好友印象
				intent = new Intent(getActivity(), MyFriendDimpActivity.class);
				startActivity(intent);
				menu.toggle();
				break;
			case R.id.ll_menu_gwzc :
				// 岗位职称
				Intent intentGW = new Intent();
				intentGW.setClass((Activity) context, MyCareerActivity.class);
				context.startActivity(intentGW);
				menu.toggle();
				break;
			case R.id.ll_menu_wdzy :
				// 我的战友
				intent = new Intent(getActivity(), TogtherActivity.class);
				intent.putExtra("index", "1");
				intent.putExtra("impression", "2");
				getActivity().startActivity(intent);
				menu.toggle();
				break;
			case R.id.ll_menu_qygg :
				// 查询企业公告
				intent = new Intent(getActivity(), InformationSummary.class);
				getActivity().startActivity(intent);
				menu.toggle();
				break;
			case R.id.ll_menu_tj :
				// 统计
				intent =
						new Intent(getActivity(), MineWebViewAcitvity.class);
				intent.putExtra(
						"url",
						"http://www.app-host.example/fawentongji.php?code="
								+ CacheManager.instance().getUserBean().getCode());
				intent.putExtra("title", "发文统计");
				startActivity(intent);
				break;
			case R.id.ll_menu_sz :
				// 我的设置
				Intent intentSZ = new Intent();
				intentSZ.setClass((Activity) context, MySettingActivity.class);
				context.startActivity(intentSZ);
				menu.toggle();

				break;
			// Reads the head picture fresh from the CacheManager singleton instead of the icon
			// field, wraps the single URL in a list and opens the pager with index 100.
			case R.id.iv_slidingmenu :
				String iconHead =
						"http://www.app-host.example/"
								+ CacheManager.instance().getUserBean().getHeadpic();
				ArrayList<String> urls2 = new ArrayList<String>();
				urls2.add(iconHead);
				imageBrower(100, urls2, "");
				break;
			default :
				break;
		}
	}

	/**
	 * Puts the URL list, start index and caption under the keys ImagePagerActivity reads, and
	 * starts it from the fragment's context.
	 */
	protected void imageBrower(int position, ArrayList<String> urls2,
			String instruct) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		intent.putExtra("txt_instruct", instruct);
		context.startActivity(intent);
	}

	/**
	 * Runs the blocking protocol load on a worker thread, then hands the reply to the Handler as
	 * message 1 so the JSON is parsed and shown on the Handler's thread. loading is cleared only
	 * after the message is sent.
	 */
	private void initLoad() {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params =
						new BaseRequestParams(RequstYQLH.SWIP);
				params.addBodyParameter("code", CacheManager.instance().getCode());
				params.addBodyParameter("qycode", CacheManager.instance().getUserBean()
						.getQycode());

				LoginProtocol loginProtocol = new LoginProtocol();
				// The returned string is the response body that the handler parses as JSON.
				String reply = loginProtocol.load(params);
				Log.i("0000", reply);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = reply;
				handler.sendMessage(msg);

				loading = false;
			}
		});
	}

	class PagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> mList = null;

		/**
		 * Stores the caller's list, so getItem and getCount read it directly.
		 */
		public PagerAdapter(FragmentManager fm, ArrayList<Fragment> mFragmentList) {
			super(fm);
			this.mList = mFragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			return mList.get(position);
		}

		@Override
		public int getCount() {
			return (mList.size() == 0 || mList == null) ? 0 : mList.size();
		}
	}

	/**
	 * Handles only SCANNIN_GREQUEST_CODE with RESULT_OK. The "result" string is put back into the
	 * same extras bundle and sent to WebViewActivity.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case SCANNIN_GREQUEST_CODE :
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					// 显示扫描到的内容
					String quest = bundle.getString("result");
					data.getParcelableExtra("bitmap");
					// 显示 请求 扫描得到结果
					Intent intentSM =
							new Intent(getActivity(), WebViewActivity.class);
					bundle.putString("result", quest);
					intentSM.putExtras(bundle);
					startActivity(intentSM);

				}
				break;

		}
	}

	/**
	 * Turns the picked CustomDate into year + two-digit month + two-digit day. For example, month
	 * 3 and day 12 give "03" and "12" after the unpadded year. The string is sent with id 1 to
	 * TogtherCommentDetailActivity.
	 */
	class birDateCallBack implements ObjectCallBack {

		@Override
		public void onBtnClick(RecyclerView.ViewHolder myViewHolder, Object object,
				int position) {
			CustomDate selectedDate = (CustomDate) object;
			String dateYear = String.valueOf(selectedDate.year);
			String dateMonth = null;
			String dateDay = null;
			// Values below 10 get a leading "0" so every month and day takes two characters; 10
			// and above are used as they are.
			if (selectedDate.month < 10) {
				dateMonth = "0" + String.valueOf(selectedDate.month);
			} else {
				dateMonth = String.valueOf(selectedDate.month);
			}
			if (selectedDate.day < 10) {
				dateDay = "0" + String.valueOf(selectedDate.day);
			} else {
				dateDay = String.valueOf(selectedDate.day);
			}
			String dates = dateYear + (dateMonth) + dateDay;

			Intent intent =
					new Intent(getActivity(), TogtherCommentDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("dates", dates);
			bundle.putInt("id", 1);
			intent.putExtras(bundle);
			startActivity(intent);

		}
	}

	/**
	 * The cast runs before super.onCreate, so a host that does not implement MyImpression fails as
	 * the fragment is created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		myImpression = (MyImpression) getActivity();
		super.onCreate(savedInstanceState);

	}

	/**
	 * Configures the ImageLoader singleton. Memory cache is 4 * 1024 * 1024 = 4,194,304 bytes,
	 * disk cache is 50 MiB capped at 100 files, and there are 3 loader threads at NORM_PRIORITY -
	 * 2 = 3. Connect and read timeouts are 5 s and 30 s. LIFO ordering loads the most recent
	 * requests first.
	 */
	private void initImageLoader(Context context) {
		context.getExternalCacheDir();
		ImageLoaderConfiguration config;

		config =
				new ImageLoaderConfiguration.Builder(getActivity())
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
						.defaultDisplayImageOptions(DisplayImageOptions
								.createSimple()).imageDownloader(
								new BaseImageDownloader(context, 5 * 1000,
										30 * 1000)).build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Contract the host activity must implement, since onCreate casts getActivity() to it.
	 */
	public interface MyImpression {
		public void sendcount2(int arg);
	}
}
