/*
 * Shows the signed-in user's salary-bag home screen: a header with name, duty, avatar, target and
 * achieved amounts and an unread-message badge, above a paged pull-to-refresh list of achievement
 * items. Every list load goes through getSalary, which sends the page, a page size of 10, the
 * month filter and the status filter from a worker thread and posts the raw reply to the handler.
 * The handler parses that reply on the main thread, fills the header and appends items to
 * allachBeans before handing the list to the adapter. The fields date, isok, pageNum and
 * allachBeans are shared state: the status spinner, date picker, broadcast receiver and
 * pull-to-refresh each clear the list and restart from page 1, while load-more only raises
 * pageNum. initData writes into views injected by initView, so initView has to run first.
 */
package com.zalsavex.yiqi.pager.home;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.HomeMyDutyAcitvity;
import com.zalsavex.yiqi.HomeSalaryBayCreatActivity;
import com.zalsavex.yiqi.HomeSalaryMessageAcitvity;
import com.zalsavex.yiqi.HomeSalaryMonthStaActivity;
import com.zalsavex.yiqi.HomeSalaryTemplateActivity;
import com.zalsavex.yiqi.HomeSearchSalaryActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.datewheel.timewheel.DatePopupWindow;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.home.AchievementBean;
import com.zalsavex.yiqi.modul.home.HomePageSalaryBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.LoginTipCustomDialog;
import com.zalsavex.yiqi.view.PopMenuCenter;
import com.zalsavex.yiqi.view.ToastView;
import com.zalsavex.yiqi.view.adapter.HomeSalaryAdapter;
import com.zalsavex.yiqi.view.dialog.ThreeBtnDialog;
import com.zalsavex.yiqi.xlist.view.XListView;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the salary-bag home tab; it is its own click listener for the header views and its
 * own refresh and load-more listener for the list.
 */
public class HomeSalaryBagHaveFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {
	@ViewInject(R.id.iv_home_tishi)
	private ImageView iv_home_tishi;
	@ViewInject(R.id.tv_home_accomplish)
	private TextView tv_home_accomplish;
	@ViewInject(R.id.tv_home_target)
	private TextView tv_home_target;
	@ViewInject(R.id.tv_home_msgnmb)
	private TextView tv_home_msgnmb;
	@ViewInject(R.id.ll_home_duty)
	private LinearLayout ll_home_duty;
	@ViewInject(R.id.tv_home_duty)
	private TextView tv_home_duty;
	@ViewInject(R.id.tv_home_tishi)
	private TextView tv_home_tishi;
	@ViewInject(R.id.iv_salary_select_date)
	private ImageView iv_salary_select_date;
	@ViewInject(R.id.tv_salary_month)
	private TextView tv_salary_month;
	@ViewInject(R.id.iv_home_msg)
	private ImageView iv_home_msg;
	@ViewInject(R.id.iv_home_add)
	private ImageView iv_home_add;
	@ViewInject(R.id.ll_home_gzk)
	private LinearLayout ll_home_gzk;
	@ViewInject(R.id.ll_home_template)
	private LinearLayout ll_home_template;
	@ViewInject(R.id.tv_home_salarybag)
	private TextView tv_home_salarybag;
	@ViewInject(R.id.spinner_home)
	private Spinner spinner_home;
	/**
	 * Global image loader instance, configured by initImageLoader and used only for the avatar.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	@ViewInject(R.id.iv_home_headpic)
	private ImageView iv_home_headpic;
	@ViewInject(R.id.tv_home_username)
	private TextView tv_home_username;
	@ViewInject(R.id.ll_home_salary_nothave)
	private LinearLayout ll_home_salary_nothave;
	@ViewInject(R.id.xlv_home)
	private XListView xlv_home;
	private List<HomePageSalaryBean> salaryBeans;
	/**
	 * Items parsed from the latest reply alone; they are copied into allachBeans, which is what
	 * the adapter shows.
	 */
	private List<AchievementBean> achBeans;
	private BitmapUtils bitmapUtil;

	private ArrayList<String> data_list;

	private DatePopupWindow window;
	private ArrayList<Fragment> mFragmentList;
	private PopMenuCenter popMenu;
	private HomeSalaryAdapter adapter;// 主页列表的数据
	/**
	 * Grows by one page per reply and is cleared whenever a load restarts from page 1, so it
	 * always holds every page fetched since the last restart.
	 */
	private List<AchievementBean> allachBeans = new ArrayList<AchievementBean>();// 存放加载数据的list集合
	/**
	 * Last page number requested; onLoadMore raises it, and every restart sets it back to 1.
	 */
	private int pageNum = 1;
	/**
	 * Status filter sent as isok: "0" for in progress, "1" for finished, and empty for all,
	 * matching the spinner entries.
	 */
	private String isok = "0";
	/**
	 * Month filter chosen in the date picker. It is empty until a date is picked, and a
	 * pull-to-refresh empties it again.
	 */
	private String date = "";

	@Override
	public View initView() {
		// ViewUtils.inject fills every @ViewInject field from this inflated view, so none of them
		// can be used before this point.
		view = View.inflate(context, R.layout.frag_home_salary_bag_have, null);
		ViewUtils.inject(this, view);

		iv_home_add.setOnClickListener(this);
		tv_home_salarybag.setOnClickListener(this);
		iv_salary_select_date.setOnClickListener(this);
		iv_home_msg.setOnClickListener(this);
		tv_salary_month.setOnClickListener(this);
		ll_home_gzk.setOnClickListener(this);
		ll_home_template.setOnClickListener(this);
		ll_home_duty.setOnClickListener(this);
		// A failure while attaching this listener is swallowed, so the rest of the setup still
		// runs.
		try {
			iv_home_tishi.setOnClickListener(this);		
		} catch (Exception e) {
		}
		initAdapter();
		return view;
	}

	private void initAdapter() {
		// Enables pull-to-refresh and pull-to-load-more, which call back into onRefresh and
		// onLoadMore.
		xlv_home.setXListViewListener(this);
		xlv_home.setPullLoadEnable(true);
		xlv_home.setPullRefreshEnable(true);

		adapter = new HomeSalaryAdapter(getActivity());
		xlv_home.setAdapter(adapter);
	}

	@Override
	public void initData() {
		initImageLoader(getActivity());
		// The second displayer call replaces the first, so the avatar is drawn rounded with radius
		// 180 and without the fade-in; memory caching is off and only the disk cache is used.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_discovery_default)// 提前加载中图片
				.showImageForEmptyUri(R.drawable.img_discovery_default)// 地址为空时的图片
				.showImageOnFail(R.drawable.img_discovery_default)// 加载失败图片
				.cacheInMemory(false)// 关闭内存缓存
				.cacheOnDisc(true).considerExifParams(true).displayer(new FadeInBitmapDisplayer(500))
				.bitmapConfig(Bitmap.Config.ALPHA_8).displayer(new RoundedBitmapDisplayer(180)).build();
		imageLoader = ImageLoader.getInstance();
		bitmapUtil = new BitmapUtils(getActivity());
		// The header and the status spinner are set up only when logged in, so a logged-out user
		// gets neither the spinner nor the first list load it triggers.
		if (CacheManager.instance().isLogin()) {
			tv_home_username.setText(CacheManager.instance().getUserBean().getUsername());
			tv_home_duty.setText(CacheManager.instance().getUserBean().getDuty());

			String icon = CacheManager.instance().getUserBean().getHeadpic();
			// The stored head-picture value is a path that is appended to the server host to form
			// the image URL.
			imageLoader.displayImage("http://app-server.example/" + icon, iv_home_headpic, options);
			data_list = new ArrayList<String>();
			data_list.add("进行中");
			data_list.add("完成");
			data_list.add("全部");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_home_spinner, data_list);
			spinner_home.setAdapter(adapter);
			// Android also reports the spinner's initial selection here, so case 0 also performs
			// the first list load.
			spinner_home.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Each position sets isok, empties the accumulated list and asks again for
					// page 1 with the current month filter.
					switch (position) {
					case 0:
						if (cacheManager.getLoginStatus() == CacheManager.UnLogin) {
							LoginTipCustomDialog.loginDialogShow(context);
							return;
						}
						isok = "0";
						allachBeans.clear();
						pageNum = 1;
						getSalary(date, 1, 10, isok);
						Log.i("321", "未完成执行了 isok=" + isok);
						break;
					case 1:
						isok = "1";
						allachBeans.clear();
						pageNum = 1;
						getSalary(date, 1, 10, isok);
						Log.i("321", "完成执行了 isok=" + isok);
						break;
					case 2:
						// An empty status asks the server for both in-progress and finished bags.
						isok = "";
						allachBeans.clear();
						pageNum = 1;
						getSalary(date, 1, 10, isok);
						Log.i("321", "全部执行了 isok=" + isok);
						break;

					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}
	}

	/**
	 * Unlike the spinner, position 0 selects finished and position 1 selects in progress; it
	 * clears the list but leaves pageNum unchanged.
	 */
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			popMenu.dismiss();
			switch (position) {
			case 0:
				isok = "1";
				allachBeans.clear();
				getSalary(date, 1, 10, isok);
				Log.i("321", "完成执行了 isok=" + isok);
				break;
			case 1:
				isok = "0";
				allachBeans.clear();
				getSalary(date, 1, 10, isok);
				Log.i("321", "未完成执行了 isok=" + isok);
				break;
			}
		}
	};

	/**
	 * Runs on the thread that created the fragment, so the view updates below happen on the UI
	 * thread even though getSalary loads on a worker.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Rebuilt for every reply; it receives one bean only when the reply has data.
				salaryBeans = new ArrayList<HomePageSalaryBean>();
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					// errmsg is read as an object before errcode is checked, so a reply whose
					// errmsg is not an object goes to the catch block and only the list's loading
					// indicators are reset.
					int errcode = jsonObject.getInt("errcode");
					JSONObject errmsg = jsonObject.getJSONObject("errmsg");
					if (errcode == 0) {
						ll_home_salary_nothave.setVisibility(View.GONE);
						HomePageSalaryBean salaryBean = new HomePageSalaryBean();
						achBeans = new ArrayList<AchievementBean>();

						JSONObject jsonObjectA = errmsg.getJSONObject("a");
						String lastscore = jsonObjectA.getString("lastscore");
						// org.json returns the text "null" for a JSON null, which is shown as zero
						// here.
						if ("null".equals(lastscore)) {
							salaryBean.lastscore = "0";
							tv_home_target.setText("¥ 0");
						} else {
							salaryBean.lastscore = lastscore;
							// The float's text form decides the unit: "123456.78" has 9
							// characters, more than 8, so it is divided by 10000 and formatted as
							// "12.3", shown as "¥ 12.3万"; "5000.0" has 6 characters and the raw
							// string is shown.
							float float_lasetscore = Float.parseFloat(lastscore);
							// 数字过长时以“万”为单位显示
							if (("" + float_lasetscore).length() > 8) {
								DecimalFormat decimalFormat = new DecimalFormat("0.0");
								String formatted = decimalFormat.format(float_lasetscore / 10000);
								tv_home_target.setText("¥ " + formatted + "万");
							} else {
								tv_home_target.setText("¥ " + lastscore);
							}
						}
						// The unread count sits at the top level of the reply, not inside errmsg.
						int msgnum = jsonObject.getInt("msgnum");
						Log.i("789", "" + msgnum);
						// Two-digit counts use a smaller font so they fit the badge; zero or a
						// negative count hides it.
						if (msgnum > 0) {
							if (msgnum >= 10) {
								tv_home_msgnmb.setTextSize(8);
							} else {
								tv_home_msgnmb.setTextSize(10);
							}
							tv_home_msgnmb.setText(msgnum + "");
							tv_home_msgnmb.setVisibility(View.VISIBLE);
						} else {
							tv_home_msgnmb.setVisibility(View.GONE);
						}

						JSONObject jsonObjectB = errmsg.getJSONObject("b");
						String nowscore = jsonObjectB.getString("nowscore");
						// Same handling as the target amount: null shows zero, and a long float
						// text switches to units of ten thousand.
						if ("null".equals(nowscore)) {
							salaryBean.nowscore = "0";
							tv_home_accomplish.setText("0");
						} else {
							salaryBean.nowscore = nowscore;
							float float_nowscore = Float.parseFloat(nowscore);
							if (("" + float_nowscore).length() > 8) {
								DecimalFormat decimalFormat = new DecimalFormat("0.0");
								String formatted = decimalFormat.format(float_nowscore / 10000);
								tv_home_accomplish.setText("¥ " + formatted + "万");
							} else {
								tv_home_accomplish.setText("¥ " + nowscore);
							}
						}
						// havedata, also at the top level, decides whether array c is read; when
						// false, c is never touched.
						boolean havedata = jsonObject.getBoolean("havedata");
						if (havedata) {

							JSONArray jsonObjectC = errmsg.getJSONArray("c");
							for (int i = 0; i < jsonObjectC.length(); i++) {
								JSONObject jsonObject2 = jsonObjectC.getJSONObject(i);

								// Each array element is re-serialised and mapped to
								// AchievementBean by Gson, so field names in the reply must match
								// the bean's fields.
								AchievementBean achievementBean = new Gson().fromJson(jsonObject2.toString(), AchievementBean.class);
								achBeans.add(achievementBean);
							}

							salaryBeans.add(salaryBean);
							// Appending instead of replacing is what lets load-more pages stack
							// after earlier pages.
							for (int i2 = 0; i2 < achBeans.size(); i2++) {
								allachBeans.add(achBeans.get(i2));
							}
							adapter.notifyList(allachBeans);
							adapter.notifyDataSetChanged();
						} else {
							// A list started again from page 1 (allachBeans cleared) is shown empty.
							adapter.notifyList(allachBeans);
							adapter.notifyDataSetChanged();
							// The hint text is changed only for the in-progress and finished
							// filters; with the all filter it keeps whatever text it had.
							if ("0".equals(isok)) {
								tv_home_tishi.setText("没有进行中的工资袋，赶紧去创建吧！");
							} else if ("1".equals(isok)) {
								tv_home_tishi.setText("没有完成的工资袋，赶紧去创建吧！");
							}
							ll_home_salary_nothave.setVisibility(View.VISIBLE);

						}
					} else if (errcode == 100) {
						// Code 100 is handled as no more data: the list keeps its items, the empty
						// panel is shown and a toast tells the user.
						adapter.notifyList(allachBeans);
						adapter.notifyDataSetChanged();
						ll_home_salary_nothave.setVisibility(View.VISIBLE);
						Toast toast = new ToastView(getActivity(), inflater).creatToast("没有更多数据", "#000000", "#ffffff");
						toast.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after every reply, including parse failures and unhandled error codes, so
				// the pull indicators never stay spinning.
				onLoad();
				break;

			default:
				break;
			}

		};

	};

	/**
	 * The pageNum parameter shadows the field, so the page sent is the argument given, not
	 * necessarily the field's value.
	 */
	private void getSalary(final String dates, final int pageNum, final int reqCount, final String isok) {
		// The network call blocks, so it runs off the main thread and only the result is handed
		// back through the handler.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {

				BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.MYSALARY);
				baseRequestParams.addBodyParameter("code", CacheManager.instance().getCode());
				baseRequestParams.addBodyParameter("qycode", CacheManager.instance().getUserBean().getQycode());
				// The body carries the session code and company code from the cache, the page,
				// page size, month and status.
				baseRequestParams.addBodyParameter("page", String.valueOf(pageNum));
				baseRequestParams.addBodyParameter("pnum", String.valueOf(reqCount));
				baseRequestParams.addBodyParameter("dates", dates);
				baseRequestParams.addBodyParameter("isok", isok);
				LoginProtocol loginProtocol = new LoginProtocol();
				// load returns the response body as a string; that string is posted as the message
				// object for what = 1.
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("000", "是否完成load---->" + load);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Most targets first check the login state and show the login dialog instead of acting
		// when logged out.
		switch (v.getId()) {
		case R.id.ll_home_template:
			if (cacheManager.getLoginStatus() == CacheManager.UnLogin) {
				LoginTipCustomDialog.loginDialogShow(context);
				return;
			}
			Intent intent1 = new Intent(getActivity(), HomeSalaryTemplateActivity.class);
			startActivity(intent1);

			break;
		case R.id.iv_home_add:
			if (cacheManager.getLoginStatus() == CacheManager.UnLogin) {
				LoginTipCustomDialog.loginDialogShow(context);
				return;
			}
			Intent intent = new Intent(getActivity(), HomeSalaryBayCreatActivity.class);
			intent.putExtra("template", "0");
			startActivity(intent);
			break;
		case R.id.iv_home_tishi:
			// The dialog gets its title, text and a dismiss button here.
			final ThreeBtnDialog ad = new ThreeBtnDialog(context);
			ad.setTitle("友情提示");
			ad.setMessage("您的工作成就的记录的目标薪资的达成让您的职场信用实现累积；3-6个月后，益企将计算出您的职场信用分值（不断积累，分值会增加）；使用这个信用分值，您可以获得相对应的益企金融服务。");

			ad.setNegativeButton("我知道了", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.dismiss();
				}
			});
			break;
		case R.id.iv_home_msg:
			if (cacheManager.getLoginStatus() == CacheManager.UnLogin) {
				LoginTipCustomDialog.loginDialogShow(context);
				return;
			}
			Intent intent2 = new Intent(getActivity(), HomeSalaryMessageAcitvity.class);
			startActivity(intent2);

			break;
		case R.id.ll_home_duty:
			if (cacheManager.getLoginStatus() == CacheManager.UnLogin) {
				LoginTipCustomDialog.loginDialogShow(context);
				return;
			}
		  // A company code of "0" means the user has not joined a company; a dialog says so and
		  // the duty screen is not opened.
		  if (CacheManager.instance().getUserBean().getQycode().equals("0")) {
                final ThreeBtnDialog ad2 = new ThreeBtnDialog(getActivity());
				
				ad2.setTitle("提示");
				ad2.setMessage("您还未加入公司，请加入后查看！");
				ad2.setNegativeButton("我知道了", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ad2.dismiss();
					}
				});
				return;
			}
			Intent intent3 = new Intent(getActivity(), HomeMyDutyAcitvity.class);
			startActivity(intent3);
			break;
		case R.id.ll_home_gzk:
			if (cacheManager.getLoginStatus() == CacheManager.UnLogin) {
				LoginTipCustomDialog.loginDialogShow(context);
				return;
			}
			// Same company check as the duty entry, guarding the salary search screen.
			if (CacheManager.instance().getUserBean().getQycode().equals("0")) {
				final ThreeBtnDialog ad2 = new ThreeBtnDialog(getActivity());

				ad2.setTitle("提示");
				ad2.setMessage("您还未加入公司，请加入后查看！");
				ad2.setNegativeButton("我知道了", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ad2.dismiss();
					}
				});
				return;
			}
			Intent intent4 = new Intent(getActivity(), HomeSearchSalaryActivity.class);
			startActivity(intent4);
			break;
		case R.id.tv_salary_month:
			if (cacheManager.getLoginStatus() == CacheManager.UnLogin) {
				LoginTipCustomDialog.loginDialogShow(context);
				return;
			}
			Intent intent5 = new Intent(getActivity(), HomeSalaryMonthStaActivity.class);
			startActivity(intent5);
			break;
		
		//日历
		case R.id.iv_salary_select_date:
			if (cacheManager.getLoginStatus() == CacheManager.UnLogin) {
				LoginTipCustomDialog.loginDialogShow(context);
				return;
			}
			// The picker opens on today, and the same Calendar is reused to format the picked
			// date.
			final Calendar c = Calendar.getInstance();
			DatePickerDialog dialog = new DatePickerDialog(getActivity(),new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear from the picker is zero-based, which matches what
						// Calendar.set expects.
						c.set(year, monthOfYear, dayOfMonth);
						// Android's DateFormat writes the full year for three y's, followed by the
						// two-digit month and no day, so the filter is a whole month.
						date = DateFormat.format("yyyMM", c) + "";
						allachBeans.clear();
						pageNum = 1;
						// A new month keeps the current status filter and restarts the list from
						// page 1.
						getSalary(date, 1, 10, isok);
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			dialog.show();
			break;

		default:
			break;
		}
	}

	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The receiver is registered for ACTION_LOAD before the base class builds the view, so
		// other screens can ask this list to reload.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_LOAD);
		registerViewReceiver(new MyReceiver(), intentFilter);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Broadcast action that MyReceiver listens for.
	 */
	private static final String ACTION_LOAD = "com.load";
	private static final String ACTION_LOAD2 = "com.load2";

	/**
	 * Inner class, so it reads and resets the fragment's filters and list directly.
	 */
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Reloads only for ACTION_LOAD with extra isload = "load". It keeps the current status
			// and month filters and restarts from page 1.
			if (ACTION_LOAD.equals(action)) {
				// Any other value of the isload extra, or a missing one, leaves the list alone.
				if ("load".equals(intent.getStringExtra("isload"))) {

					allachBeans.clear();
					pageNum = 1;
					getSalary(date, pageNum, 10, isok);

				}
			}
		}
	}

	/**
	 * 下拉刷新，上拉读取
	 */
	@Override
	public void onRefresh() {
		// Refresh resets to page 1 and clears the month filter, so load-more then sends the same
		// empty month.
		allachBeans.clear();
		pageNum=1;
		date = "";
		getSalary(date, pageNum, 10, isok);
	}

	@Override
	public void onLoadMore() {
		// No reset here: the next page uses the same month and status, and the handler appends it
		// to what is already shown.
		pageNum++;
		getSalary(date, pageNum, 10, isok);
	}

	private void onLoad() {
		// Both indicators are stopped, because a reply may answer either a refresh or a load-more.
		xlv_home.stopRefresh();
		xlv_home.stopLoadMore();
		xlv_home.setRefreshTime("刚刚");
	}

	private void initImageLoader(Context context) {
		context.getExternalCacheDir();

		// Memory cache entries are capped at 480x800 and 4 MB with frequency-based eviction; the
		// disk cache holds up to 50 MB or 100 files named by URI hash code; three threads load the
		// newest requests first (LIFO); connect and read timeouts are 5 s and 30 s.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity()).memoryCacheExtraOptions(480, 800)// 即保存的每个缓存文件的最大长宽
				.threadPoolSize(3)// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024)) // 内存缓存的最大值
				.memoryCacheSize(4 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)// 缓存到文件的最大值
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())// 将保存的时候的URI名称用HASHCODE加密
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100) // 缓存的文件数量
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple()).imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
				.build();// 开始构建

		// Initialises the process-wide singleton that initData then fetches with getInstance.
		ImageLoader.getInstance().init(config);
	}

}
