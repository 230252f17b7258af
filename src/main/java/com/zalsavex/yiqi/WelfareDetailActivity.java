/*
 * Shows one welfare item fetched from the server by id, and lets the user claim or redeem it, call
 * the provider, navigate to its location, open its comments and share it. onCreate reads intent
 * extras into fields, and flDetail then posts a request on a worker thread. Each network method
 * hands its raw reply to the handler with a what code: 1 for detail, 2 for claim/redeem, 3 for the
 * share report and 4 for the red bag. The handler parses the JSON on the main thread and updates
 * views. initData stores server values that onClick, showShare and the handler read later, so
 * those actions depend on the detail reply having arrived.
 */
package com.zalsavex.yiqi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.discovery.WelFareDetailBean;
import com.zalsavex.yiqi.modul.discovery.WelfareDetailCommentBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.AMapUtil;
import com.zalsavex.yiqi.util.DateUtil;
import com.zalsavex.yiqi.view.SelectPicPopupWindow;
import com.zalsavex.yiqi.view.adapter.WelfareDetailCommentAdapter;
import com.zalsavex.yiqi.view.dialog.RedBagDialog;
import com.zalsavex.yiqi.view.dialog.RemoveRedBagDialog;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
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

public class WelfareDetailActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;// 返回

	@ViewInject(R.id.iv_fenx)
	private ImageView iv_fenx;// 分享

	// 福利头布局
	@ViewInject(R.id.iv_welfare_detail_headpic)
	private ImageView iv_welfare_detail_headpic;
	@ViewInject(R.id.tv_welfare_detail_title)
	private TextView tv_welfare_detail_title;
	@ViewInject(R.id.tv_welfare_detail_title2)
	private TextView tv_welfare_detail_title2;
	@ViewInject(R.id.tv_welfare_detail_fitnessDate)
	private TextView tv_welfare_detail_fitnessDate;// 截止日期
	@ViewInject(R.id.tv_welfare_detail_lnum)
	private TextView tv_welfare_detail_lnum;
	@ViewInject(R.id.tv_welfare_detail_money)
	private TextView tv_welfare_detail_money;
	@ViewInject(R.id.ll_welfare_detail_money)
	private LinearLayout ll_welfare_detail_money;

	// 详情
	@ViewInject(R.id.tv_welfare_detail_aictance)
	private TextView tv_welfare_detail_aictance;
	@ViewInject(R.id.iv_welfare_detail_logo)
	private ImageView iv_welfare_detail_logo;
	@ViewInject(R.id.tv_welfare_detail_companyname)
	private TextView tv_welfare_detail_companyname;
	@ViewInject(R.id.tv_welfare_detail_username)
	private TextView tv_welfare_detail_username;
	@ViewInject(R.id.tv_welfare_detail_myduty)
	private TextView tv_welfare_detail_myduty;
	@ViewInject(R.id.iv_welfare_detail_call)
	private ImageView iv_welfare_detail_call;

	@ViewInject(R.id.rl_welfare_detail_gotomap)
	private RelativeLayout rl_welfare_detail_gotomap;
	@ViewInject(R.id.tv_welfare_detail_address)
	private TextView tv_welfare_detail_address;

	@ViewInject(R.id.tv_welfare_detail_date)
	private TextView tv_welfare_detail_date;
	@ViewInject(R.id.tv_welfare_detail_starttime)
	private TextView tv_welfare_detail_starttime;
	@ViewInject(R.id.wv_welfare_detail_intro)
	private WebView wv_welfare_detail_intro;

	@ViewInject(R.id.rl_welfare_detail_allcomment)
	private RelativeLayout rl_welfare_detail_allcomment;
	@ViewInject(R.id.tv_welfare_detail_tnum)
	private TextView tv_welfare_detail_tnum;
	@ViewInject(R.id.tv_welfare_detail_tscore)
	private TextView tv_welfare_detail_tscore;
	@ViewInject(R.id.lv_welfare_detail)
	private ListView lv_welfare_detail;

	@ViewInject(R.id.btn_next)
	private Button btn_next;

	@ViewInject(R.id.rl_content)
	private RelativeLayout rl_content;

	@ViewInject(R.id.ll_next)
	private LinearLayout ll_next;

	@ViewInject(R.id.ll_tv_welfare_detail_info)
	private LinearLayout ll_tv_welfare_detail_info;
	@ViewInject(R.id.ll_welfare_detail_comment)
	private LinearLayout ll_welfare_detail_comment;
	@ViewInject(R.id.rl_welfare_detail_info)
	private RelativeLayout rl_welfare_detail_info;

	private SelectPicPopupWindow menuWindow;

	/**
	 * Comments from the detail reply are appended to this list and it is never cleared here; the
	 * whole list is handed to the adapter after each parse.
	 */
	private List<WelfareDetailCommentBean> allCommentBeans = new ArrayList<WelfareDetailCommentBean>();
	/**
	 * The receiver listens for this action; only a broadcast carrying extra "type" equal to "1"
	 * triggers the share report.
	 */
	private static final String ACTION_SHAREWECHATSUCCESS = "com.shareWeChatSuccess";
	/**
	 * ids, lng, lat, visibility, fitness, shangcheng and jsfpic come from the launching intent.
	 * jsb comes from the detail reply, redtitle and redNum from the share reply, and initData sets
	 * the rest. person, lnum, isget and jsb are read with Integer.parseInt, so each must hold a
	 * decimal integer string when used.
	 */
	private String redtitle, title, redNum, title2, ids, lng, lat, shangcheng,
			visibility, code, mobilePhone, mapLat, mapLng, address, person,
			isget, lnum, fitness, jsb, jsb_moeny, jsb_name, jsfpic;
	/**
	 * Bound to the comment list in onCreate; handler case 1 pushes allCommentBeans into it.
	 */
	private WelfareDetailCommentAdapter adaper;
	/**
	 * Options for the company logo; options2 is used for the head picture.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions options2;
	private ImageLoader imageLoader;
	private MyReceiver myReceiver;
	/**
	 * Created in handler case 3 and dismissed in case 4; getGift is only called from this dialog's
	 * click listener, so case 4 runs after the dialog exists.
	 */
	private RedBagDialog redBagDialog;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, because Android rejects
		// feature requests once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welfare_detail);
		// Injection must follow setContentView so the @ViewInject fields resolve against the
		// inflated layout; before this every annotated view field is null.
		ViewUtils.inject(this); // 注入view和事件

		// Registered here so share-success broadcasts reach shared while the screen exists; it is
		// unregistered in onDestroy.
		myReceiver = new MyReceiver();
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction(ACTION_SHAREWECHATSUCCESS);
		registerAppReceiver(this, myReceiver, intentFilter2);

		// Configures the global ImageLoader singleton before getInstance is used below.
		initImageLoader(this);
		// Every load state falls back to the same default picture, images are cached on disk only,
		// and they are decoded as ALPHA_8.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.picture_default)
				.showImageForEmptyUri(R.drawable.picture_default)
				.showImageOnFail(R.drawable.picture_default)
				.cacheInMemory(false).cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500))
				.bitmapConfig(Bitmap.Config.ALPHA_8).build();
		// Same settings as options but with RoundedBitmapDisplayer(180); the builder keeps a
		// single displayer, so the later rounded one is the one used.
		options2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.picture_default)
				.showImageForEmptyUri(R.drawable.picture_default)
				.showImageOnFail(R.drawable.picture_default)
				.cacheInMemory(false).cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500))
				.displayer(new RoundedBitmapDisplayer(180))
				.bitmapConfig(Bitmap.Config.ALPHA_8).build();
		imageLoader = ImageLoader.getInstance();

		iv_back.setOnClickListener(this);
		iv_welfare_detail_call.setOnClickListener(this);
		rl_welfare_detail_gotomap.setOnClickListener(this);
		rl_welfare_detail_allcomment.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		rl_welfare_detail_info.setOnClickListener(this);
		iv_fenx.setOnClickListener(this);

		// An empty ids leaves the claim and comment-list actions inert, because both check it
		// before doing anything.
		ids = getIntent().getStringExtra("ids");
		lng = getIntent().getStringExtra("lng");
		lat = getIntent().getStringExtra("lat");
		visibility = getIntent().getStringExtra("visibility");
		fitness = getIntent().getStringExtra("fitness");
		shangcheng = getIntent().getStringExtra("shangcheng");

		jsfpic = getIntent().getStringExtra("jsfpic");

		// Only emptiness of visibility matters: any non-empty value hides the bottom action bar
		// and the share icon.
		if (!TextUtils.isEmpty(visibility)) {
			ll_next.setVisibility(View.GONE);
			iv_fenx.setVisibility(View.GONE);
		}

		adaper = new WelfareDetailCommentAdapter(this);
		lv_welfare_detail.setAdapter(adaper);

		// The loading dialog is dismissed at the end of handler case 1, once the detail reply has
		// been processed.
		LoadingManager.getManager().showLoadingDialog(this);
		flDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
	}

	/**
	 * Caches server values for later clicks and replies, then chooses the layout and the button
	 * state. A non-empty fitness hides the money, info and comment blocks and shows a deadline
	 * instead. An empty shangcheng selects welfare-claim mode and a non-empty one selects
	 * coin-redeem mode.
	 */
	@SuppressWarnings("deprecation")
	public void initData(WelFareDetailBean bean) {
		mobilePhone = bean.mobile;
		mapLat = bean.lat;
		mapLng = bean.lng;
		address = bean.address;
		code = bean.code;
		person = bean.person;
		isget = bean.isget;
		lnum = bean.lnum;

		title = bean.title;
		title2 = bean.slogo;

		jsb_moeny = bean.money;
		jsb_name = bean.title;

		tv_welfare_detail_title.setText(bean.title);
		tv_welfare_detail_title2.setText(bean.slogo);

		if (!TextUtils.isEmpty(fitness)) {
			tv_welfare_detail_title2.setVisibility(View.GONE);
			ll_welfare_detail_money.setVisibility(View.GONE);
			ll_tv_welfare_detail_info.setVisibility(View.GONE);
			ll_welfare_detail_comment.setVisibility(View.GONE);
			tv_welfare_detail_fitnessDate.setVisibility(View.VISIBLE);
			tv_welfare_detail_fitnessDate.setText("截止日期："
					+ DateUtil.TimeStamp2Date(bean.endtime, "yyyy-MM-dd"));
			// In the fitness layout the count line shows the number claimed in claim mode, and the
			// price in coins in redeem mode.
			if (TextUtils.isEmpty(shangcheng)) {
				tv_welfare_detail_lnum.setText("已领" + bean.lnum + "人");
			} else {
				tv_welfare_detail_lnum.setText(bean.money + "个心愿币");
			}
		} else {
			tv_welfare_detail_lnum.setText("已领" + bean.lnum + "人");
			tv_welfare_detail_money.setText("共计赠送" + bean.person + "人");

			tv_welfare_detail_aictance.setText("距您  " + bean.distance + "km");
			tv_welfare_detail_address.setText(bean.address);

			tv_welfare_detail_companyname.setText(bean.companyname);
			tv_welfare_detail_username.setText(bean.username);
			tv_welfare_detail_myduty.setText(bean.myduty);

			// A timestamp that fails to convert is swallowed, leaving the view's previous text, so
			// one bad date does not stop the rest of the screen from filling.
			try {
				tv_welfare_detail_date.setText(DateUtil.TimeStamp2Date(
						bean.starttime, "yyyy-MM-dd")
						+ " 至 "
						+ DateUtil.TimeStamp2Date(bean.endtime, "yyyy-MM-dd"));
			} catch (Exception e) {
			}
			try {
				if (!TextUtils.isEmpty(bean.addtime)) {
					tv_welfare_detail_starttime.setText(DateUtil
							.TimeStamp2Date(bean.addtime, "yyyy-MM-dd HH:mm"));
				}
			} catch (Exception e) {
			}
			// The head picture is loaded only in the non-fitness layout, using the rounded
			// options2.
			imageLoader.displayImage("http://www.welfare-app.example/"
					+ bean.headpic, iv_welfare_detail_headpic, options2);
		}

		// The intro is server HTML rendered with a null base URL; an empty intro leaves the
		// WebView untouched.
		if (!TextUtils.isEmpty(bean.intro)) {
			wv_welfare_detail_intro.loadDataWithBaseURL(null, bean.intro,
					"text/html", "utf-8", null);
		}

		// Claim mode, traced: with person=10 and lnum=10, 10-10=0 ≤ 0 and person≠0, so the button
		// shows the sold-out label and is disabled. person=0 never takes that branch whatever lnum
		// is. Otherwise isget>0 enables the green claim label "领取福利". isget 0 shows the abandoned
		// label when isdrop is "1", and the claimed label otherwise.
		if (TextUtils.isEmpty(shangcheng)) {
			if (Integer.parseInt(bean.person) - Integer.parseInt(bean.lnum) <= 0
					&& Integer.parseInt(bean.person) != 0) {
				btn_next.setText("已抢完");
				btn_next.setBackgroundResource(R.drawable.shape_welfare_gary);
				btn_next.setClickable(false);
				btn_next.setEnabled(false);
			} else {

				if (Integer.parseInt(bean.isget) > 0) {
					btn_next.setText("领取福利");
					btn_next.setBackgroundResource(R.drawable.shape_welfare_green);
					btn_next.setClickable(true);
					btn_next.setEnabled(true);
				} else {

					if (bean.isdrop.equals("1")) {
						btn_next.setText("已放弃");
						btn_next.setBackgroundResource(R.drawable.shape_93cc56_soild_5_50);
						btn_next.setClickable(false);
						btn_next.setEnabled(false);
					} else {
						btn_next.setText("已领取");
						btn_next.setBackgroundResource(R.drawable.shape_93cc56_soild_5_50);
						btn_next.setClickable(false);
						btn_next.setEnabled(false);
					}

				}

			}
		} else {
			// Redeem mode: isget "1" allows redemption if the balance covers the price. With
			// jsb=50 and money=30, 50≥30 and the green "立即兑换" button is enabled; with jsb=20 the
			// not-enough-coins label is shown disabled. Any other isget shows the redeemed label.
			if (bean.isget.equals("1")) {
				if (Integer.parseInt(jsb) >= Integer.parseInt(bean.money)) {
					btn_next.setText("立即兑换");
					btn_next.setBackgroundResource(R.drawable.shape_welfare_green);
					btn_next.setClickable(true);
					btn_next.setEnabled(true);
				} else {
					btn_next.setText("心愿币不足无法兑换");
					btn_next.setBackgroundResource(R.drawable.shape_welfare_green);
					btn_next.setClickable(false);
					btn_next.setEnabled(false);
				}
			} else {
				btn_next.setText("已兑换");
				btn_next.setBackgroundResource(R.drawable.shape_welfare_gary);
				btn_next.setClickable(false);
				btn_next.setEnabled(false);
			}
		}

		// The logo is loaded in both layouts with the rectangular options.
		imageLoader.displayImage("http://www.welfare-app.example/"
				+ bean.logo, iv_welfare_detail_logo, options);
	}

	// 按所有子项的高度设置ListView的总高度
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Sums the measured height of every row plus the dividers between them and writes the
		// total into the list's layout params. Traced: 3 rows of 100 px with a 2 px divider give
		// 300 + 2×(3−1) = 304. With a null adapter nothing changes.
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
				// Passing a null convertView makes the adapter build a fresh row on each pass, so
				// the measurement does not depend on recycled views.
				View listItem = listAdapter.getView(i, null, listView);
				// measure(0, 0) passes an UNSPECIFIED spec with size 0 in both directions, so each
				// row reports its natural height.
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_back:

			finish();

			break;

		case R.id.btn_next:
			// Dispatch is by the button's current text, which initData and handler case 2 set.
			// These label strings must match those assignments exactly, or a tap does nothing.
			if (btn_next.getText().toString().equals("领取福利")) {

				if (!TextUtils.isEmpty(ids)) {
					LoadingManager.getManager().showLoadingDialog(this);
					// Disabling before the request blocks repeated taps; handler case 2 resets the
					// button only when errcode is 0.
					btn_next.setEnabled(false);
					btn_next.setClickable(false);
					usefl(ids);
				}
			} else if (btn_next.getText().toString().equals("立即兑换")) {

				// Redeem path: asks for confirmation showing the price jsb_moeny. Confirming runs
				// the same usefl request as a claim, and handler case 2 then tells the two apart
				// by shangcheng.
				final TwoBtnDialog dialog2 = new TwoBtnDialog(this);
				dialog2.setMessage("消耗" + jsb_moeny + "个心愿币兑换此福利");
				dialog2.setPositiveButton("确认", new OnClickListener() {
					@Override
					public void onClick(View v) {

						dialog2.dismiss();
						LoadingManager.getManager().showLoadingDialog(
								WelfareDetailActivity.this);
						btn_next.setEnabled(false);
						btn_next.setClickable(false);
						usefl(ids);

					}
				});

				dialog2.setImagevisibility();
				dialog2.setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog2.dismiss();
					}
				});
			}
			break;

		case R.id.iv_fenx:

			showShare();
			break;

		case R.id.iv_welfare_detail_call:

			// mobilePhone is set by initData, so before the detail reply arrives the tap is
			// ignored. ACTION_CALL dials directly and needs the phone-call permission.
			if (!TextUtils.isEmpty(mobilePhone)) {
				final TwoBtnDialog dialog = new TwoBtnDialog(this);

				dialog.setTitle("提示");
				dialog.setMessage("是否拨打" + mobilePhone + "？");
				dialog.setPositiveButton("拨打", new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();

						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + mobilePhone));
						startActivity(intent);
					}
				});
				dialog.setImagevisibility();
				dialog.setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}

			break;

		case R.id.rl_welfare_detail_gotomap:

			// The gate checks lat from the launching intent, but navigation uses mapLat and mapLng
			// from the detail reply.
			if (!TextUtils.isEmpty(lat)) {
				// 实例化SelectPicPopupWindow
				menuWindow = new SelectPicPopupWindow(WelfareDetailActivity.this, itemsOnClick, "高德地图", "百度地图", "取消", null);
				// 显示窗口
				menuWindow.showAtLocation(rl_content, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			}

			break;

		case R.id.rl_welfare_detail_info:
			// code comes from the detail reply and is passed on with info "1".
			if (!TextUtils.isEmpty(code)) {
				Intent infoIntent = new Intent(WelfareDetailActivity.this,
						ReadNameInfoAcitivity.class);
				infoIntent.putExtra("code", code);
				infoIntent.putExtra("info", "1");
				startActivity(infoIntent);
			}
			break;

		case R.id.rl_welfare_detail_allcomment:
			if (!TextUtils.isEmpty(ids)) {
				Intent commentIntent = new Intent(WelfareDetailActivity.this,
						WelfareDetailCommentListActivity.class);
				commentIntent.putExtra("ids", ids);
				startActivity(commentIntent);
			}
			break;

		}
	}

	/**
	 * Handles the two navigation choices from the popup and dismisses it first. The third button
	 * has no case and only closes the popup.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();

			switch (v.getId()) {
			case R.id.btn_one:
				// 判断高德地图是否安装
				boolean con = AMapUtil.isInstallByRead("com.autonavi.minimap");
				if (con) {
					AMapUtil.goToNaviActivity(WelfareDetailActivity.this, "test", null, mapLat, mapLng, "1", "2");
				} else {
					Toast.makeText(WelfareDetailActivity.this, "抱歉，你还没有安装高德地图！", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.btn_two:
				// startActivity throws when no app handles the URI scheme; the catch turns that
				// into a toast.
				try {
					Intent i1 = new Intent();
					i1.setData(Uri.parse("baidumap://map/direction?destination=" + mapLat + "," + mapLng + "&mode=driving"));
					startActivity(i1);
				} catch (Exception e) {
					Toast.makeText(WelfareDetailActivity.this, "抱歉，你还没有安装百度地图！", Toast.LENGTH_LONG).show();
				}
				break;

			default:
				break;
			}
		}

	};

	// 分享成功后上报
	private void shared(final String type) {
		// Runs the share report off the main thread with the cached user's code and the given
		// type; the reply goes to handler case 3.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("shared",
						"yq_note.php");
				params.addBodyParameter("code",
						CacheManager.instance().getUserBean().getCode());

				params.addBodyParameter("types", type);

				LoginProtocol protocol = new LoginProtocol();
				String result = protocol.load(params);
				Message message = new Message();
				message.what = 3;
				message.obj = result;
				handler.sendMessage(message);

				Log.i("gym", "分享---->" + result);
			}

		});

	}

	// 领取红包
	public void getGift(final String ids) {
		// Requests the red bag named by ids, which comes from the share reply rather than the
		// screen's own item; the reply goes to handler case 4.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("getgift",
						"yq_note.php");
				params.addBodyParameter("code", CacheManager.instance()
						.getCode());
				params.addBodyParameter("ids", ids);
				LoginProtocol protocol = new LoginProtocol();
				String result = protocol.load(params);
				Message message = new Message();
				message.what = 4;
				message.obj = result;
				handler.sendMessage(message);

				Log.i("redbag", "领取红包----" + result);
			}

		});

	}

	// 福利详情
	public void flDetail() {
		// Fetches the item by ids with the user's position from the intent; the reply goes to
		// handler case 1.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("fldetail",
						"yq_coupon.php");
				params.addBodyParameter("code", cacheManager.getUserBean()
						.getCode());
				params.addBodyParameter("id", ids);
				params.addBodyParameter("lng", lng);
				params.addBodyParameter("lat", lat);

				LoginProtocol protocol = new LoginProtocol();
				String result = protocol.load(params);
				Message message = new Message();
				message.what = 1;
				message.obj = result;
				handler.sendMessage(message);

				Log.i("trt", "福利详情-->" + result);
			}

		});

	}

	// 领取福利
	public void usefl(final String ids) {
		// Serves both claim and redeem with the same parameters (types "1", empty lid); the reply
		// goes to handler case 2.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams("usefl",
						"yq_coupon.php");
				params.addBodyParameter("code", cacheManager.getUserBean()
						.getCode());
				params.addBodyParameter("id", ids);
				params.addBodyParameter("lid", "");
				params.addBodyParameter("types", "1");
				LoginProtocol protocol = new LoginProtocol();
				String result = protocol.load(params);
				Message message = new Message();
				message.what = 2;
				message.obj = result;
				handler.sendMessage(message);

				Log.i("trt", "领取福利-->" + result);
			}

		});

	}

	/**
	 * Created during activity construction on the main thread, so every handleMessage call runs
	 * there and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				String result = (String) msg.obj;
				try {
					// Expected reply: errcode, the item object under errmsg, counts tnum and
					// tscore, the balance jsb and the comment array errmsg2. A non-zero errcode
					// leaves the screen unfilled.
					JSONObject jsonObject = new JSONObject(result);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						// 福利详情
						String errmsg = jsonObject.getJSONObject("errmsg")
								.toString();
						WelFareDetailBean welFareInfoBean = new Gson().fromJson(
								errmsg, WelFareDetailBean.class);

						String tnum = jsonObject.getString("tnum");
						String tscore = jsonObject.getString("tscore");
						// jsb is stored before initData is called because redeem mode compares it
						// with the item's price.
						jsb = jsonObject.getString("jsb");
						tv_welfare_detail_tnum.setText("评论数（" + tnum + "）");

						tv_welfare_detail_tscore.setText("综合：" + tscore + "分");

						// 对控件赋值
						initData(welFareInfoBean);

						// 福利评论
						try {
							// Comments are parsed in their own try, so a missing or malformed
							// errmsg2 still leaves the details shown.
							JSONArray errmsg2 = jsonObject
									.getJSONArray("errmsg2");
							for (int i = 0; i < errmsg2.length(); i++) {
								String errmsg3 = errmsg2.getJSONObject(i)
										.toString();
								WelfareDetailCommentBean commentBean = new Gson()
										.fromJson(errmsg3,
												WelfareDetailCommentBean.class);
								allCommentBeans.add(commentBean);
							}
							adaper.notifyList(allCommentBeans);
							adaper.notifyDataSetInvalidated();
							// Resizing must come after the adapter has the new rows, because the
							// height is measured from them.
							setListViewHeightBasedOnChildren(lv_welfare_detail);
						} catch (Exception e) {
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs on both success and JSON failure, closing the dialog opened in onCreate.
				LoadingManager.getManager().dismissLoadingDialog();
				break;

			case 2:
				String result2 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result2);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {

						// Claim mode updates local counters instead of refetching. Traced:
						// person=5 with lnum 4→5 gives 5-5=0, so the finished label is shown. With
						// person=5, lnum 2→3 and isget 2→1, the claim label stays enabled.
						if (TextUtils.isEmpty(shangcheng)) {
							isget = (Integer.parseInt(isget) - 1) + "";
							lnum = (Integer.parseInt(lnum) + 1) + "";
							if (Integer.parseInt(person)
									- Integer.parseInt(lnum) <= 0
									&& Integer.parseInt(person) != 0) {
								btn_next.setText("发放完毕");
								btn_next.setBackgroundResource(R.drawable.shape_welfare_gary);
								btn_next.setClickable(false);
								btn_next.setEnabled(false);
							} else {

								if (Integer.parseInt(isget) > 0) {
									btn_next.setText("领取福利");
									btn_next.setBackgroundResource(R.drawable.shape_welfare_green);
									btn_next.setClickable(true);
									btn_next.setEnabled(true);
								} else {
									btn_next.setText("已领取");
									btn_next.setBackgroundResource(R.drawable.shape_welfare_gary);
									btn_next.setClickable(false);
									btn_next.setEnabled(false);
								}

							}
							// Tells other screens that the claim happened; the action and extras
							// depend on whether fitness is set.
							if (TextUtils.isEmpty(fitness)) {
								Intent intent = new Intent();
								intent.setAction("com.useflmessage");
								intent.putExtra("types", "1");
								intent.putExtra("ids", ids);
								sendBroadcast(intent);
							} else {
								Intent intent10 = new Intent();
								intent10.setAction("com.useflmessage2");
								intent10.putExtra("ids", ids);
								sendBroadcast(intent10);
							}

						} else {
							// Redeem mode goes straight to the redeemed state.
							btn_next.setText("已兑换");
							btn_next.setBackgroundResource(R.drawable.shape_welfare_gary);
							btn_next.setClickable(false);
							btn_next.setEnabled(false);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;

			case 3:

				String sharedresult = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(sharedresult);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						try {
							JSONObject errmsg2 = jsonObject
									.getJSONObject("errmsg2");
							// This local ids shadows the activity field; the red bag click passes
							// the reply's ids to getGift.
							final String ids = errmsg2.getString("ids");
							String logo = errmsg2.getString("logo");
							String name = errmsg2.getString("name");
							redtitle = errmsg2.getString("title");
							redNum = errmsg2.getString("num");

							// The dialog is built and given its click behaviour here; the click
							// plays the animation and requests the gift.
							redBagDialog = new RedBagDialog(
									WelfareDetailActivity.this);
							redBagDialog.setName(name);
							redBagDialog.setTitle(redtitle);
							redBagDialog.setPic(logo);
							redBagDialog.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									redBagDialog.platAnim();
									getGift(ids);
								}
							});
						} catch (Exception e) {
						}

					} else {
						// A non-zero errcode shows the server's errmsg text as a toast.
						String errmsg = jsonObject.getString("errmsg");
						Toast.makeText(WelfareDetailActivity.this, errmsg,
								Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				LoadingManager.getManager().dismissLoadingDialog();

				break;

			case 4:

				String redbag = (String) msg.obj;

				try {
					JSONObject jsonObject = new JSONObject(redbag);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) { // 领取红包成功
						// Uses redNum and redtitle saved in case 3 to fill the opened red bag
						// dialog. Its main click opens the red bag detail screen and its close
						// click dismisses it.
						redBagDialog.dismiss();
						final RemoveRedBagDialog removeRedBagDialog = new RemoveRedBagDialog(
								WelfareDetailActivity.this);
						removeRedBagDialog.setNum(redNum);
						removeRedBagDialog.setText(redtitle);
						removeRedBagDialog.setoOnClicklistener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										WelfareDetailActivity.this,
										MyFitnessRedBagDetailActivity.class);
								startActivity(intent);
							}
						});
						removeRedBagDialog.setOnCloseClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								removeRedBagDialog.dismiss();

							}
						});

					} else {

						// A failed gift request shows the server's errmsg text as a toast.
						String errmsg = jsonObject.getString("errmsg");
						Toast.makeText(WelfareDetailActivity.this, errmsg,
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				LoadingManager.getManager().dismissLoadingDialog();

				break;

			}
		};
	};

	/**
	 * Builds the share payload. Without fitness it uses title and title2 from initData, so sharing
	 * before the detail reply sends null text. With fitness it uses jsfpic from the intent and
	 * puts the user's code into the shared link.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		if (TextUtils.isEmpty(fitness)) {
			oks.setImageUrl("http://www.welfare-app.example/wx_fx2.png");
			oks.setUrl("http://www.welfare-app.example/liuyan/app/jianshen.php?id=" + ids);
			oks.setText(title2);
			oks.setTitle(title);
		} else {
			oks.setImageUrl("http://www.welfare-app.example/" + jsfpic);
			oks.setUrl("http://www.welfare-app.example/newhtml/paihang/flxq.php?ids="
					+ ids + "&code="
					+ CacheManager.instance().getUserBean().getCode());
			oks.setText("戳开链接，领取福利礼包");
			oks.setTitle("快来拯救“月球”吧~");
		}
		oks.show(this);
	}

	/**
	 * Sets up the global loader: 3 threads at below-normal priority and LIFO order, so the most
	 * recently requested images load first. It uses a 4 MB frequency-limited memory cache, a disk
	 * cache capped at 50 MB and 100 hashed file names, and 5 s connect and 30 s read timeouts.
	 */
	private void initImageLoader(Context context) {
		context.getExternalCacheDir();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
				.memoryCacheSize(4 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				// connectTimeout (5 s), readTimeout (30 s)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Turns a share-success broadcast with type "1" into a share report of type "5" through
	 * shared.
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (ACTION_SHAREWECHATSUCCESS.equals(action)) {
				String types = intent.getStringExtra("type");
				if (types.equals("1")) {
					shared("5");
				}

			}
		}
	}

}
