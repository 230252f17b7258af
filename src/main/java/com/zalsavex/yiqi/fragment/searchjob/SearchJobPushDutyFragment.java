/*
 * Shows a paged, pull-to-refresh list of job and company entries fetched from a remote search
 * request, filtered by salary, experience, city and industry. Each filter is picked in a separate
 * activity, and the choice comes back as a broadcast that MyReceiver handles: it stores the filter
 * value, clears the list, resets the page to 1 and calls getCompany. getCompany runs the request
 * on a worker thread and posts the raw response string to the handler, which parses it, appends
 * the entries to discoveryCompanyBeans and refreshes the adapter. Tapping an entry opens one of
 * two detail screens, chosen by its iscomp value, or shows a login prompt when the user is not
 * logged in.
 */
package com.zalsavex.yiqi.fragment.searchjob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.AddressSelectActivity;
import com.zalsavex.yiqi.DiscoverySearchActivity;
import com.zalsavex.yiqi.DiscoverySearchSelectActivity;
import com.zalsavex.yiqi.LoginActivity;
import com.zalsavex.yiqi.MyPositionIntentionActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.SearchJobPushDetailActivity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.discovery.DiscoveryCompanyBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.SearchJobPushDutyAdapter;
import com.zalsavex.yiqi.view.dialog.CustomDialog;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchJobPushDutyFragment extends BaseFragment implements
		View.OnClickListener, XListView.IXListViewListener {

	@ViewInject(R.id.xlv_discovery)
	private XListView xlv_discovery;

	@ViewInject(R.id.tv_discovery_select_years)
	private TextView tv_discovery_select_years;// 经验
	@ViewInject(R.id.tv_discovery_select_money)
	private TextView tv_discovery_select_money;// 我的工资
	@ViewInject(R.id.tv_discovery_select_address)
	private TextView tv_discovery_select_address;
	@ViewInject(R.id.tv_discovery_select_industry)
	private TextView tv_discovery_select_industry;
	@ViewInject(R.id.ll_discovery_select)
	private LinearLayout ll_discovery_select;
	@ViewInject(R.id.iv_position_intent)
	private ImageView iv_position_intent;

	@ViewInject(R.id.ll_progress)
	private LinearLayout ll_progress;

	@ViewInject(R.id.ll_nodata)
	private LinearLayout ll_nodata;

	private SearchJobPushDutyAdapter adapter;
	@ViewInject(R.id.iv_search)
	private ImageView iv_search;
	/**
	 * Backing list shared by the handler, which appends parsed entries, and by every refresh path,
	 * which clears it first. Page 1 therefore replaces the contents and later pages add to them.
	 */
	private List<DiscoveryCompanyBean> discoveryCompanyBeans = new ArrayList<DiscoveryCompanyBean>();

	/**
	 * One-based page number sent as "page". It goes back to 1 whenever the list is cleared and is
	 * incremented by onLoadMore.
	 */
	private int pageNum = 1;
	private String keyword = "";

	/**
	 * Stays null until an address broadcast arrives, and is sent as the "city" parameter in
	 * whatever state it is in.
	 */
	private String city;// 所选城市

	private String locProvince = "北京市";// 当前定位所在的省份
	private String locCity = "北京市";// 当前定位所在的城市
	private String locDistrict = "海淀区";// 当前定位所在的城镇

	/**
	 * Filter ids filled from picker broadcasts; each starts as an empty string and is sent exactly
	 * as stored.
	 */
	private String duty = ""; // 选择的工作类型
	private String salary = ""; // 薪资id
	private String years = ""; // 工作经验id
	private String industry = ""; // 行业

	@Override
	public View initView() {
		// The @ViewInject fields stay null until inject runs, so inflating and injecting must come
		// before any listener is attached below.
		view = View.inflate(context, R.layout.frag_searchjob_push_duty, null);
		ViewUtils.inject(this, view);
		// 监听
		tv_discovery_select_years.setOnClickListener(this);
		tv_discovery_select_money.setOnClickListener(this);
		tv_discovery_select_address.setOnClickListener(this);
		tv_discovery_select_industry.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		iv_position_intent.setOnClickListener(this);

		xlv_discovery.setXListViewListener(this);
		// Both pull directions are enabled, so the list view calls onRefresh and onLoadMore on
		// this fragment.
		xlv_discovery.setPullLoadEnable(true);
		xlv_discovery.setPullRefreshEnable(true);
		adapter = new SearchJobPushDutyAdapter(getActivity());
		xlv_discovery.setAdapter(adapter);

		xlv_discovery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// List-view positions run one ahead of this list, so tapping the first entry
					// gives position 1, which maps to index 0. A bad index or a null field throws,
					// and the empty catch turns that into a tap that does nothing.
					DiscoveryCompanyBean bean = discoveryCompanyBeans
							.get(position - 1);
					// The login check comes before any navigation, so a logged-out user only sees
					// the prompt.
					if (CacheManager.instance().getLoginStatus() == CacheManager.UnLogin) {
						loginDialogShow();
					} else {
						// iscomp "2" opens SearchJobPushDetailActivity with the id. iscomp "1"
						// opens DiscoverySearchActivity with the id and the distance. Any other
						// value does nothing.
						if (bean.iscomp.equals("2")) {
							Log.i("tbt", "执行2----下标--" + (position - 1));
							Intent intent = new Intent(getActivity(),
									SearchJobPushDetailActivity.class);
							intent.putExtra("dutyid", bean.ids);
							startActivity(intent);
						} else if (bean.iscomp.equals("1")) {
							Log.i("tbt", "执行1----下标--" + (position - 1));
							Intent intent = new Intent(getActivity(),
									DiscoverySearchActivity.class);
							intent.putExtra("dutyid", bean.ids);
							intent.putExtra("distance", bean.distance);
							startActivity(intent);
						}
					}

				} catch (Exception e) {
				}
			}
		});
		return view;
	}

	@Override
	public void initData() {
		// Clears any old entries and then fetches the current page of 10, but only when a user is
		// logged in; otherwise the list stays empty.
		discoveryCompanyBeans.clear();
		if (CacheManager.instance().getLoginStatus() != CacheManager.UnLogin) {
			getCompany(keyword, pageNum, 10);
		}
		
	}

	public void setData(String data) {

	}

	/**
	 * GETDUTY
	 */
	private void getDuty() {
		// Sends the logged-in user's code and posts the response with what = 2, a value the
		// handler's switch has no case for.
		AppCommonUtil.runOnSubThread(new Runnable() {
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						RequstYQLH.GETDUTY);
				baseRequestParams.addBodyParameter("code", CacheManager
						.instance().getUserBean().getCode());
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);

				Message message = new Message();
				message.what = 2;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("tbt", "求职意向---->" + load);
			}
		});
	}

	/**
	 * getCompany
	 */
	public void getCompany(final String keyword, final int pageNum,
			final int reqCount) {
		// The filter fields are read when the runnable executes on the worker thread, not when
		// getCompany is called, so a filter changed in between is the one sent.
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						RequstYQLH.SOSONEW);
				baseRequestParams.addBodyParameter("mycode", "");// code
				baseRequestParams.addBodyParameter("industry", industry);
				baseRequestParams.addBodyParameter("person", "");// duty为空
				baseRequestParams.addBodyParameter("salary", salary);// salary
				baseRequestParams.addBodyParameter("years", years);// years
				baseRequestParams.addBodyParameter("city", city);
				baseRequestParams.addBodyParameter("page", String.valueOf(pageNum));// page
				// reqCount is the page size; every caller in this class passes 10.
				baseRequestParams.addBodyParameter("pnum", String.valueOf(reqCount));// pnum 列表条数
				LoginProtocol loginProtocol = new LoginProtocol();
				// load blocks on the worker thread, and its string result is then handed to the
				// handler as message 1.
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = load;
				handler.sendMessage(message);

				Log.i("trt", "职位列表-->" + load);
			}
		});
	}

	/**
	 * Parses responses on the handler's thread. errcode 0 hides the no-data view and appends
	 * entries. errcode 100 shows the no-data view only when the list is empty, so an empty page 3
	 * keeps earlier pages on screen. Any other code leaves the list unchanged.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:// 职位列表接口
				String string = (String) msg.obj;

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(string);
					int errcode = jsonObject.getInt("errcode");

					if (errcode == 0) {
						ll_nodata.setVisibility(View.GONE);
						JSONArray jsonArray;
						try {
							// Each array element is turned back into a JSON string and mapped to a
							// bean by Gson. If one element fails, the loop stops, but the entries
							// already added stay and the adapter is still refreshed.
							jsonArray = jsonObject.getJSONArray("errmsg");
							for (int i = 0; i < jsonArray.length(); i++) {
								String string2 = jsonArray.getJSONObject(i)
										.toString();
								DiscoveryCompanyBean discoveryCompanyBean = new Gson()
										.fromJson(string2,
												DiscoveryCompanyBean.class);

								discoveryCompanyBeans
										.add(discoveryCompanyBean);
							}
						} catch (Exception e) {
						}

						adapter.notifyList(discoveryCompanyBeans);
						adapter.notifyDataSetChanged();
					} else if (errcode == 100) {
						if (discoveryCompanyBeans.size() == 0) {
							ll_nodata.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after every response, including a JSON parse failure, so the pull
				// indicators and the progress view never stay stuck.
				onLoad();
				ll_progress.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}

	};
	private ArrayList<NameValuePair> list;

	@Override
	public void onClick(View v) {
		// The "type" extra sent to each picker matches the type that MyReceiver checks when the
		// result comes back: "2" salary, "3" years, "6" industry.
		switch (v.getId()) {
		case R.id.tv_discovery_select_money:// 薪资
			Intent intent2 = new Intent(getActivity(),
					DiscoverySearchSelectActivity.class);
			intent2.putExtra("type", "2");
			intent2.putExtra("gotoStr", "1");
			startActivity(intent2);
			MobclickAgent.onEvent(getActivity(), "pushduty_select_salary"); // 友盟
			break;
		case R.id.tv_discovery_select_years:// 经验
			Intent intent3 = new Intent(getActivity(),
					DiscoverySearchSelectActivity.class);
			intent3.putExtra("type", "3");
			intent3.putExtra("gotoStr", "1");
			startActivity(intent3);
			MobclickAgent.onEvent(getActivity(), "pushduty_select_years");
			break;
		case R.id.tv_discovery_select_address:
			// 地址选择
			LoadingManager.getManager().showLoadingDialog(getActivity());
			Intent intent = new Intent(getActivity(),
					AddressSelectActivity.class);
			intent.putExtra("types", "2");
			startActivity(intent);
			MobclickAgent.onEvent(getActivity(), "pushduty_select_address");
			break;
		case R.id.tv_discovery_select_industry:// 行业
			Intent intent4 = new Intent(getActivity(),
					DiscoverySearchSelectActivity.class);
			intent4.putExtra("type", "6");
			intent4.putExtra("gotoStr", "1");
			startActivity(intent4);
			MobclickAgent.onEvent(getActivity(), "pushduty_select_industry");
			break;
		case R.id.iv_position_intent:// 求职意向
			// Changes made there come back as the ACTION_POSITION broadcast.
			Intent intent5 = new Intent(getActivity(),
					MyPositionIntentionActivity.class);
			startActivity(intent5);
			break;
		}
	}

	@Override
	public void onRefresh() {
		// The list is cleared before the request, because the handler only appends; without the
		// clear, page 1 would be added again.
		discoveryCompanyBeans.clear();
		pageNum = 1;
		getCompany(keyword, pageNum, 10);
	}

	@Override
	public void onLoadMore() {
		// The page is incremented before the request, so after the first load page 2 is fetched
		// and appended.
		pageNum++;
		getCompany(keyword, pageNum, 10);
	}

	private void onLoad() {
		xlv_discovery.stopRefresh();
		xlv_discovery.stopLoadMore();
		xlv_discovery.setRefreshTime("刚刚");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Each of the four actions gets its own MyReceiver and one-action filter through
		// registerViewReceiver, and then the base class builds the view.
		IntentFilter intentFilter = new IntentFilter();
		// 按项过滤
		intentFilter.addAction(ACTION_DISCOVERYSEARCH1);
		registerViewReceiver(new MyReceiver(), intentFilter);
		// 1.求职意向改变
		IntentFilter filter = new IntentFilter();
		// 按项过滤
		filter.addAction(ACTION_POSITION);
		registerViewReceiver(new MyReceiver(), filter);
		// 2.发布成功刷新
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction(ACTION_RELEASEPUSHDUTYSUCCESS);
		registerViewReceiver(new MyReceiver(), filter2);

		IntentFilter filter3 = new IntentFilter();
		filter3.addAction(ACTION_SELECTADDRESS);
		registerViewReceiver(new MyReceiver(), filter3);
		return super.onCreateView(inflater, container, savedInstanceState);

	}

	private static final String ACTION_DISCOVERYSEARCH1 = "com.discoverySearchSelect1";
	private static final String ACTION_POSITION = "com.position";
	private static final String ACTION_RELEASEPUSHDUTYSUCCESS = "com.releasePushDutySuccess";

	private static final String ACTION_SELECTADDRESS = "com.selectaddress";

	/**
	 * Every branch that changes a filter follows the same steps: store the value, update the label
	 * if there is one, clear the list, reset to page 1 and fetch.
	 */
	class MyReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (ACTION_DISCOVERYSEARCH1.equals(action)) {// 从DiscoverySearchSelectActivity回调
				String type = intent.getStringExtra("type");
				// These type codes mirror the extras sent by onClick; an unknown type is ignored.
				if (type.equals("1")) {
					duty = intent.getStringExtra("ids");
					String typeName = intent.getStringExtra("typename");

					discoveryCompanyBeans.clear();
					pageNum = 1;
					getCompany(keyword, pageNum, 10);

				} else if (type.equals("2")) {
					salary = intent.getStringExtra("ids");
					String typeName = intent.getStringExtra("typename");
					tv_discovery_select_money.setText(typeName);

					 discoveryCompanyBeans.clear();
					 pageNum = 1;
					 getCompany(keyword, pageNum, 10);
				} else if (type.equals("3")) {
					years = intent.getStringExtra("ids");
					String typeName = intent.getStringExtra("typename");
					tv_discovery_select_years.setText(typeName);

					// 刷新列表
					 discoveryCompanyBeans.clear();
					 pageNum = 1;
					 getCompany(keyword, pageNum, 10);
				} else if (type.equals("6")) {
					industry = intent.getStringExtra("ids");
					String typeName = intent.getStringExtra("typename");
					tv_discovery_select_industry.setText(typeName);

					discoveryCompanyBeans.clear();
					pageNum = 1;
					getCompany(keyword, pageNum, 10);
				}

			} else if (ACTION_POSITION.equals(action)) {// 求职意向改变
				// getDuty and getCompany each start their own worker thread, so their requests and
				// responses can finish in either order.
				discoveryCompanyBeans.clear();
				pageNum = 1;
				getDuty();
				getCompany(keyword, pageNum, 10);
			} else if (ACTION_RELEASEPUSHDUTYSUCCESS.equals(action)) {// 发布成功，刷新列表
				// 刷新列表
				discoveryCompanyBeans.clear();
				pageNum = 1;
				getCompany(keyword, pageNum, 10);
			} else if (ACTION_SELECTADDRESS.equals(action)) {
				String mtypes = intent.getStringExtra("types");
				// Only results tagged "2" are taken. The "typename" extra becomes the label, and
				// "ids" becomes the city sent with the next requests.
				if (mtypes.equals("2")) {
					String locProvince = intent.getStringExtra("typename");
					tv_discovery_select_address.setText(locProvince);

					city = intent.getStringExtra("ids");

					discoveryCompanyBeans.clear();
					pageNum = 1;
					getCompany(keyword, pageNum, 10);

				}
			}
		}
	}

	/**
	 * Opens the file at the given path and decodes it using none of the fragment's state. It
	 * returns null if the file is missing, and BitmapFactory also yields null for data it cannot
	 * decode.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		FileInputStream fis;
		Bitmap bitmap = null;
		try {
			fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/******************** 登录提示 ********************/
	public void loginDialogShow() {
		// Builds a two-button dialog. The positive button dismisses it and then opens
		// LoginActivity; the negative button and the close image only dismiss it.
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessage("请登录，登陆后才可查看基本信息");
		builder.setTitle("请登录");
		builder.setPositiveButton("登录",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// 跳转到登录页面
						Intent intent = new Intent();
						intent.setClass(getActivity(), LoginActivity.class);
						startActivity(intent);
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setOffImg(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create(CustomDialog.two_btn).show();
	}
}
