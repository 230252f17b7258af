/*
 * Shows a paged list of companies near the device in a pull-to-refresh list, and opens a company's
 * detail page on tap once the user is logged in. A load from initData or a pull first takes a
 * one-shot location fix. onLocationChanged passes the fix to mHandler, which builds lng/lat/near
 * pairs and calls loadingData to send the search request. setType skips the fix and reuses the
 * last pair list. Results arrive in onEventMainThread, which replaces mDatas when reload is true
 * and appends a page otherwise. The inner adapter renders mDatas, while pageIndex, reload, typeIds
 * and the cached pair list carry state between these steps.
 */
package com.zalsavex.yiqi.pager.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.DiscoveryActivity;
import com.zalsavex.yiqi.DiscoveryEnterpriseActivity;
import com.zalsavex.yiqi.LoginActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.HttpManager;
import com.zalsavex.yiqi.modul.NameValuePairImpl;
import com.zalsavex.yiqi.modul.discovery.DiscoveryBaseBean;
import com.zalsavex.yiqi.modul.discovery.DiscoveryCompanyBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.DiscoveryProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.ToastUtil;
import com.zalsavex.yiqi.util.Utils;
import com.zalsavex.yiqi.view.dialog.CustomDialog;
import com.handmark.pulltorefresh.library.PtrRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;

/**
 * Handles clicks on the filter icon and acts as the location listener that startOnceLocation
 * registers on the client.
 */
public class HomeDiscoverChildFragment extends BaseFragment implements
		View.OnClickListener, AMapLocationListener {

	@ViewInject(R.id.iv_search)
	ImageView ivSearch;

	@ViewInject(R.id.iv_selection)
	ImageView ivSelection;
	@ViewInject(R.id.tv_discovery_back)
	private TextView tv_discovery_back;

	@ViewInject(R.id.ll_progress)
	private LinearLayout ll_progress;

	private List<DiscoveryCompanyBean> mDatas;

	@ViewInject(R.id.pull_refresh_recycler_view)
	PtrRecyclerView mRecyclerView;

	/**
	 * 1-based page number sent as "page"; it is reset to 1 on pull-down or whenever reload is
	 * true, and incremented on pull-up.
	 */
	private int pageIndex = 1;
	/**
	 * Sent as "pnum", the number of companies requested per page.
	 */
	private int pageSize = 10;
	/**
	 * Industry ids chosen on the selection tab; they are sent as "industry" only when not empty.
	 */
	private String typeIds = "";
	/**
	 * True when the next result should replace mDatas rather than be appended; it also forces
	 * pageIndex back to 1 in loadingData.
	 */
	private boolean reload = true;
	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;

	/**
	 * Last lng/lat/near pairs built in mHandler; it stays null until the first location message,
	 * so setType sends nothing before then.
	 */
	private List<NameValuePair> list;

	private HomeAdapter mAdapter;

	private ProgressDialog progressDialog;

	/**
	 * Rebuilt on every loadingData call, so no parameter from an earlier request carries over into
	 * the next one.
	 */
	private BaseRequestParams baseRequestParams;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.page_discovery, null);
		ViewUtils.inject(this, view);
		LinearLayoutManager llm = new LinearLayoutManager(
				AppCommonUtil.getContext());
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(llm);
		mAdapter = new HomeAdapter();
		mRecyclerView.setAdapter(mAdapter);
		ivSearch.setOnClickListener(this);
		ivSelection.setOnClickListener(this);
		locationClient = new AMapLocationClient(AppCommonUtil.getContext());
		locationOption = new AMapLocationClientOption();
		// BOTH enables pull-down to reload from page 1 and pull-up to fetch the next page.
		mRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
		mRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				// The spinner is dismissed at once; the rows update later, when the result arrives
				// in onEventMainThread.
				refreshView.onRefreshComplete();
				pageIndex = 1;
				reload = true;
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				refreshView.onRefreshComplete();
				reload = false;
				// For example, after pages 1 and 2 are shown, pageIndex becomes 3 and reload is
				// false, so the reply is appended below the existing rows.
				pageIndex++;
				initData();
			}
		});
		tv_discovery_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});

		return view;
	}

	// 消息回调
	public void onEventMainThread(DiscoveryBaseBean discover) {
		try {
			// The company list sits in the result map under "comp"; a missing map or a wrong type
			// lands in the catch and leaves the rows untouched.
			ArrayList<DiscoveryCompanyBean> arrayList = (ArrayList<DiscoveryCompanyBean>) discover.map
					.get("comp");
			if (mDatas == null) {
				mDatas = new ArrayList<>();
			}
			// An empty page keeps the rows already shown, so pulling past the last page only shows
			// the toast.
			if (arrayList == null || arrayList.size() == 0) {
				ToastUtil.showToast(getActivity(), "没有更多数据!");
			} else {
				// A fresh search clears the old rows first; a next-page result is appended to
				// them.
				if (reload) {
					mDatas.clear();
				}
				mDatas.addAll(arrayList);
				mAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
		// Runs whether the page was filled, empty or failed to parse, so the progress view is
		// hidden after each reply that reaches this method.
		ll_progress.setVisibility(View.GONE);

	}

	/**
	 * Sends one company search ("type" = "comp", empty keyword) with page/pnum paging, the
	 * optional "yqlh" and "industry" filters, and the location from list. list must hold lng at
	 * index 0 and lat at index 1, the order mHandler builds it in. The whole list, including
	 * "near", is also added as body parameters.
	 */
	public void loadingData(List<NameValuePair> list) {

		this.baseRequestParams = new BaseRequestParams(RequstYQLH.SEARCH);
		
		// Reads this fragment's own arguments, so the fragment must have been given an arguments
		// bundle.
		boolean isSuggest = getArguments().getBoolean("isSuggest");

		if (isSuggest) {
			this.baseRequestParams.setParams("yqlh", "1");
		}

		if (!TextUtils.isEmpty(typeIds)) {
			this.baseRequestParams.setParams("industry", typeIds);
		}

		// 设置参数
		this.baseRequestParams.setParams("type", "comp");
		this.baseRequestParams.setParams("keyword", "");
		// A reload always asks for page 1, even if an earlier pull-up had raised pageIndex.
		if (reload) {
			pageIndex = 1;
		}
		this.baseRequestParams.setParams("page", pageIndex + "");
		this.baseRequestParams.setParams("pnum", pageSize + "");
		String lng = list.get(0).getValue();
		String lat = list.get(1).getValue();
		this.baseRequestParams.setParams("lng", lng);
		this.baseRequestParams.setParams("lat", lat);

		DiscoveryProtocol discoveryProtocol = new DiscoveryProtocol();

		if (list != null) {
			baseRequestParams.addBodyParameter(list);
		}
		HttpManager.getInstance().requestData(this.baseRequestParams,
				discoveryProtocol);

	}

	@Override
	public void initData() {
		// Each load starts with a fresh location fix, and the request is sent from mHandler once
		// the fix arrives.
		startOnceLocation();
	}

	// 分类回调
	public void setType(String typeIds, boolean reload) {
		// Stores the chosen filter and reload flag, then requests again with the last pair list.
		// Before any location message has arrived, only the stored values change, and the next
		// location-driven load picks them up.
		this.typeIds = typeIds;
		this.reload = reload;
		if (list != null) {
			loadingData(list);
		}
	}

	@Override
	public void onClick(View v) {
		// The parent must be a DiscoveryEnterpriseActivity whose fragment list holds the selection
		// fragment at index 1.
		DiscoveryEnterpriseActivity parent = (DiscoveryEnterpriseActivity) getActivity();
		if (v.getId() == R.id.iv_selection) {
			HomeDiscoverySelectionFragment fragment = (HomeDiscoverySelectionFragment) parent
					.getFragment().get(1);
			parent.showTab(1);
			// Switches to the selection tab first, then has it request the category list.
			fragment.initData();
		}
	}

	/**
	 * Sets up the client for a single low-power fix with an address lookup and starts it; the
	 * result comes back through onLocationChanged.
	 */
	public void startOnceLocation() {
		locationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		locationClient.setLocationListener(this);
		locationOption.setOnceLocation(true);
		locationOption.setNeedAddress(true);
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();

	}

	@Override
	public void onLocationChanged(AMapLocation loc) {
		// A null fix is dropped; a non-null one is posted as message 1, so the request is built in
		// mHandler rather than inside the listener callback.
		if (loc != null) {
			Message msg = mHandler.obtainMessage();
			msg.obj = loc;
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Message 1 carries a fix and leads to loadingData; messages 0 and 2 only log.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			// 开始定位
			case 0:
				System.out.println("正在定位...");
				Log.i("123321", "正在定位。。。");
				break;
			// 定位完成
			case 1:
				AMapLocation loc = (AMapLocation) msg.obj;
				Utils.getLocationStr(loc);
				// A non-zero error code means there is no usable position. On the first such case
				// empty lng and lat are sent; otherwise the existing pair list, possibly holding
				// an earlier fix, is reused unchanged.
				if (loc.getErrorCode() != 0) {
					if (list == null) {
						list = new ArrayList<NameValuePair>();
						list.add(new NameValuePairImpl("lng", ""));
						list.add(new NameValuePairImpl("lat", ""));
						list.add(new NameValuePairImpl("near", "1"));
					}
					loadingData(list);
					break;
				}
				double jd = loc.getLongitude();
				double wd = loc.getLatitude();
				Log.i("123321", "jd-->" + jd + "wd-->" + wd);
				// Rounds to four decimals with a US '.' separator so Double.valueOf can parse the
				// text back. For example, 116.397428 formats as "0116.3974" and becomes 116.3974.
				DecimalFormat df = new DecimalFormat("0000.0000", new DecimalFormatSymbols(Locale.US));
				double tmpjd = Double.valueOf(df.format(jd));
				double tmpwd = Double.valueOf(df.format(wd));
				// A new list replaces the old one, so a later setType reuses this latest fix.
				list = new ArrayList<NameValuePair>();
				NameValuePair lngPair = new NameValuePairImpl("lng", tmpjd + "");
				NameValuePair latPair = new NameValuePairImpl("lat", tmpwd + "");
				NameValuePair nearPair = new NameValuePairImpl("near", "1");
				list.add(lngPair);
				list.add(latPair);
				list.add(nearPair);
				loadingData(list);
				break;
			// 定位停止
			case 2:
				System.out.println("定位停止");
				Log.i("123321", "定位停止。。。");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the location client and drops both references when the fragment is destroyed.
		if (locationClient != null) {
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}

	/**
	 * Binds each DiscoveryCompanyBean in mDatas to an item_discovery_company row; it reads mDatas
	 * directly, so every change to that list must be followed by notifyDataSetChanged.
	 */
	class HomeAdapter extends
			RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

		class MyViewHolder extends RecyclerView.ViewHolder {

			ImageView ivCompanyIcon;
			ImageButton btnRecruit;
			TextView tvCompanyName;
			TextView tvSubect;
			TextView tvPerproty;
			TextView tvScale;
			TextView tvLocation;
			TextView tvCity;

			public MyViewHolder(View view) {
				super(view);
				ivCompanyIcon = (ImageView) view
						.findViewById(R.id.iv_company_icon);
				btnRecruit = (ImageButton) view.findViewById(R.id.btn_recruit);
				tvCompanyName = (TextView) view
						.findViewById(R.id.tv_company_name);
				tvSubect = (TextView) view.findViewById(R.id.tv_subject);
				tvPerproty = (TextView) view.findViewById(R.id.tv_property);
				tvScale = (TextView) view.findViewById(R.id.tv_scale);
				tvLocation = (TextView) view.findViewById(R.id.tv_location);
				tvCity = (TextView) view.findViewById(R.id.tv_city);
			}

		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			MyViewHolder holder = new MyViewHolder(LayoutInflater.from(
					AppCommonUtil.getContext()).inflate(
					R.layout.item_discovery_company, parent, false));
			return holder;
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, int position) {
			if (mDatas != null) {
				final DiscoveryCompanyBean cp = mDatas.get(position);
				if (cp != null) {
					// Rows are recycled, so the no-icon branch clears any previous image before
					// setting the default background.
					if (!TextUtils.isEmpty(cp.ico)) {
						bitmapUtils.display(holder.ivCompanyIcon, AppCommonUtil.getIconUrl(cp.ico));
					} else {
						holder.ivCompanyIcon.setImageDrawable(null);
						holder.ivCompanyIcon
								.setBackgroundResource(R.drawable.img_discovery_default);
					}
					String companyName = cp.companyname;
					if (TextUtils.isEmpty(companyName)) {
						companyName = "无数据";
					}
					holder.tvCompanyName.setText(cp.companyname);
					String industry = cp.industry;
					if (TextUtils.isEmpty(industry)) {
						industry = "无数据";
					}
					holder.tvSubect.setText(cp.industry);
					String property = cp.property;
					if (TextUtils.isEmpty(property)) {
						property = "无数据";
					}
					holder.tvPerproty.setText(property);
					String person = cp.person;
					if (TextUtils.isEmpty(person)) {
						person = "无数据";
					}
					holder.tvScale.setText(cp.person);
					// The recruit button is shown only when num is a non-zero number. For example,
					// "" or "0" hide it while keeping its space (INVISIBLE), and "3" shows it.
					if (TextUtils.isEmpty(cp.num)
							|| Integer.valueOf(cp.num) == 0) {
						holder.btnRecruit.setVisibility(View.INVISIBLE);
					} else {
						holder.btnRecruit.setVisibility(View.VISIBLE);
					}
					// distance is shown as given with a "km" suffix; for example, 2.5 becomes
					// "2.5km".
					holder.tvLocation.setText(cp.distance + "km");
					holder.tvCity.setText(cp.city);
					holder.itemView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Only logged-in users reach the detail page; everyone else gets the
							// login prompt.
							if (cacheManager.getLoginStatus() == CacheManager.UnLogin) {
								loginDialogShow();
							} else {
								// 启动详情页面
								Intent intent = new Intent(context,
										DiscoveryActivity.class);
								// The detail page receives the company code, icon and name as
								// extras.
								intent.putExtra("code", cp.code);
								intent.putExtra("icon", cp.ico);
								intent.putExtra("name", cp.companyname);
								context.startActivity(intent);
							}

						}
					});
				}
			}
		}

		@Override
		public int getItemCount() {
			// Reports zero rows until the first non-empty result creates mDatas.
			return mDatas == null ? 0 : mDatas.size();
		}

	}

	/**
	 * Shows a two-button dialog: the positive button opens LoginActivity, and the negative button
	 * and the close image only dismiss it. context must be an Activity for the cast in the
	 * positive handler.
	 */
	public void loginDialogShow() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("请登录，登陆后才可查看基本信息");
		builder.setTitle("请登录");
		builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setClass((Activity) context, LoginActivity.class);
				context.startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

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

}
