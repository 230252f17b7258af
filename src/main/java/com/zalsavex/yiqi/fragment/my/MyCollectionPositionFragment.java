/*
 * Shows the user's saved job positions in a paged, pull-to-refresh list and lets them open an
 * entry or remove it from their saved items. Page fetches (myFavo) and deletions (delFriend2) run
 * on a background thread and post the raw server response to the single handler. The handler tells
 * them apart by what: 0 is a list page and 1 is a deletion result. It parses the JSON, then
 * updates the shared collectionBeans list and the adapter. Refresh clears the list and resets
 * pagnum to 1, while load-more increments pagnum so the next page is appended. A separate one-shot
 * location request reports through onLocationChanged to mHandler, which stores rounded lng/lat
 * pairs in the list field.
 */
package com.zalsavex.yiqi.fragment.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.DiscoverySearchActivity;
import com.zalsavex.yiqi.LoginActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.SearchJobPushDetailActivity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.bean.CollectionBean;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.NameValuePairImpl;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.Utils;
import com.zalsavex.yiqi.view.ToastView;
import com.zalsavex.yiqi.view.adapter.MyCollecetionPositionAdapter;
import com.zalsavex.yiqi.view.dialog.CustomDialog;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionPositionFragment extends BaseFragment implements
		XListView.IXListViewListener,AMapLocationListener {
	private MyCollecetionPositionAdapter adapter;
	@ViewInject(R.id.xlv_collection)
	private XListView xlv_collection;

	@ViewInject(R.id.ll_nodata)
	private LinearLayout ll_nodata;
	@ViewInject(R.id.tv_notdata)
	private TextView tv_notdata;

	/**
	 * Backing data for the adapter, shared by the click listeners and the response handler; click
	 * positions are one ahead of indices here, so position p maps to index p-1.
	 */
	private List<CollectionBean> collectionBeans = new ArrayList<CollectionBean>();

	/**
	 * 1-based page number sent as "page"; set back to 1 on refresh and incremented on load-more.
	 */
	private int pagnum = 1;

	private ArrayList<NameValuePair> list;
	private String lng = "";
	private String lat = "";
	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;
	/**
	 * Index into collectionBeans of the row last long-pressed; the handler reads it when a
	 * deletion succeeds to know which bean to drop.
	 */
	private int selectPostion;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_collection_company, null);
		ViewUtils.inject(this, view);
		locationClient = new AMapLocationClient(AppCommonUtil.getContext());
		locationOption = new AMapLocationClientOption();
		adapter = new MyCollecetionPositionAdapter(getActivity());
		xlv_collection.setAdapter(adapter);
		xlv_collection.setXListViewListener(this);
		xlv_collection.setPullLoadEnable(true);
		xlv_collection.setPullRefreshEnable(true);
		xlv_collection.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				try {
					// 是否登录过
					if (cacheManager.getLoginStatus() == CacheManager.UnLogin) {
						loginDialogShow();
					} else {
						// Positions are offset by one, so the first bean arrives as position 1 and
						// maps to index 0; any exception here, including an out-of-range index, is
						// swallowed by the empty catch below.
						CollectionBean bean = collectionBeans.get(position - 1);

						// An iscomp value of "2" opens the push-detail screen with only the id;
						// any other value opens the search screen and also passes the distance.
						if (bean.iscomp.equals("2")) {
							Intent intent = new Intent(getActivity(),
									SearchJobPushDetailActivity.class);
							intent.putExtra("dutyid", bean.ids);
							startActivity(intent);
						}

						else {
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
		xlv_collection.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Recorded before the dialog opens because the delete response arrives later; a
				// second long press before that response overwrites it.
				selectPostion = position - 1;
				final TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
				dialog.setTitle("提示");
				dialog.setMessage("是否取消收藏？");
				// The button labelled cancel only closes the dialog; the one labelled confirm
				// (setNegativeButton below) performs the removal.
				dialog.setPositiveButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setImagevisibility();
				dialog.setNegativeButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// This loading dialog is closed by the handler's what-1 branch once the
						// server answers, whether the deletion succeeded or not.
						LoadingManager.getManager().showLoadingDialog(
								getActivity());
						CollectionBean bean = collectionBeans.get(position - 1);
						delFriend2(bean.ids);
					}
				});
				return true;
			}
		});
		return view;
	}

	@Override
	public void initData() {
		// Loads the first page of 10 entries.
		myFavo(pagnum, 10);
	}

	@Override
	public void onRefresh() {
		// Clearing before the request makes the response replace the list instead of appending to
		// it.
		collectionBeans.clear();
		pagnum = 1;
		myFavo(pagnum, 10);
	}

	@Override
	public void onLoadMore() {
		// The handler appends the new page to the beans already loaded.
		pagnum++;
		myFavo(pagnum, 10);
	}

	/**
	 * Stops both the refresh and load-more indicators, whichever one was active.
	 */
	private void onLoad() {
		xlv_collection.stopRefresh();
		xlv_collection.stopLoadMore();
		xlv_collection.setRefreshTime("刚刚");
	}
	
	/**
	 * Requests a single battery-saving fix with address details; the result arrives in
	 * onLocationChanged.
	 */
	public void startOnceLocation() {
		/*
		 * 获取位置
		 */
		Log.i("trt", "执行定位设置");
		locationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		locationClient.setLocationListener(this);

		// 设置定位一次
		locationOption.setOnceLocation(true);
		// 是否返回地址信息
		locationOption.setNeedAddress(true);
		// 设置定位配置
		locationClient.setLocationOption(locationOption);
		// 启动定位
		locationClient.startLocation();
	}

	/**
	 * Receives location results forwarded by onLocationChanged; only what 1 carries data, an
	 * AMapLocation in obj.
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
			// 完成定位
			case 1:
				AMapLocation location = (AMapLocation) msg.obj;
				Utils.getLocationStr(location);
				// 经度
				double jd = location.getLongitude();
				// 纬度
				double wd = location.getLatitude();

				Log.i("123321", "jd-->" + jd + "wd-->" + wd);

				// The pattern rounds to four decimals with US symbols, so the separator is always
				// a dot and Double.valueOf can parse it. For example, 116.397428 formats as
				// "0116.3974" and parses back to 116.3974.
				DecimalFormat decimal = new DecimalFormat("0000.0000", new DecimalFormatSymbols(Locale.US));
				double format_jd = Double.valueOf(decimal.format(jd));
				double format_wd = Double.valueOf(decimal.format(wd));

				/*
				 * 设置请求体对应参数
				 */
				list = new ArrayList<NameValuePair>();
				NameValuePairImpl pair_jd = new NameValuePairImpl("lng",
						String.valueOf(format_jd));
				NameValuePairImpl pair_wd = new NameValuePairImpl("lat",
						String.valueOf(format_wd));
				list.add(pair_jd);
				list.add(pair_wd);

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
	/**
	 * Null results are dropped; the others are forwarded as what 1 so they are processed on
	 * mHandler's thread.
	 */
	@Override
	public void onLocationChanged(AMapLocation locaton) {

		if (locaton != null) {
			/*
			 * 发送消息:定位成功
			 */
			Message message = mHandler.obtainMessage();
			message.obj = locaton;
			message.what = 1;
			mHandler.sendMessage(message);
		}
	}

	/*
	 * 收藏职位
	 */
	public void myFavo(final int pageNum, final int reqCount) {
		// The network call runs off the main thread and returns its raw response to handler as
		// what 0. Both pageNum and reqCount are captured as final for use inside the Runnable.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						RequstYQLH.MYFAVO);
				baseRequestParams.addBodyParameter("code",
						cacheManager.getCode());
				baseRequestParams.addBodyParameter("type", "2");
				baseRequestParams.addBodyParameter("page",
						String.valueOf(pageNum));
				baseRequestParams.addBodyParameter("pnum",
						String.valueOf(reqCount));
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 0;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("tbt", "收藏列表-职位-->" + load);
			}
		});
	}

	/**
	 * Handles both request paths. errcode starts at -1, so a response that cannot be parsed falls
	 * through to the else branches.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int errcode = -1;
			String errmsg = null;
			switch (msg.what) {
			case 0:
				String string = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(string);
					errcode = jsonObject.getInt("errcode");
					errmsg = jsonObject.getString("errmsg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (errcode == 0) {
					ll_nodata.setVisibility(View.GONE);
					try {
						// On success, errmsg holds a JSON array of entries as a string. Each
						// element is mapped to a CollectionBean and appended, and the adapter is
						// re-notified after every element rather than once at the end.
						JSONArray cacheArray = new JSONArray(errmsg);
						for (int i = 0; i < cacheArray.length(); i++) {
							String cacheString = cacheArray.get(i).toString();
							if (cacheString != null) {
								CollectionBean collectionBean = new Gson()
										.fromJson(cacheString,
												CollectionBean.class);
								collectionBeans.add(collectionBean);
							}
							adapter.notifyList(collectionBeans);
							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (errcode == 100) {
					if (collectionBeans.size() == 0) {
						tv_notdata.setText("没有收藏职位信息");
						ll_nodata.setVisibility(View.VISIBLE);
						xlv_collection.setVisibility(View.GONE);
					}
				} else {
					adapter.notifyList(collectionBeans);
					adapter.notifyDataSetChanged();
				}
				// Runs for every page response, so the pull indicators stop whatever the outcome.
				onLoad();
				break;
			case 1:
				String string2 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(string2);
					errcode = jsonObject.getInt("errcode");
					errmsg = jsonObject.getString("errmsg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (errcode == 0) {
					ToastView toastView = new ToastView(getActivity(),
							inflater);
					Toast creatToast = toastView.creatToast("删除成功",
							"#000000", "#ffffff");
					creatToast.show();
					// Removes by the index saved at long press, so the list must not have been
					// refreshed or reordered between the press and this response.
					collectionBeans.remove(selectPostion);
					adapter.notifyList(collectionBeans);
					adapter.notifyDataSetChanged();
					if (collectionBeans.size() == 0) {
						ll_nodata.setVisibility(View.VISIBLE);
						xlv_collection.setVisibility(View.GONE);
					}

				} else {
					ToastView toastView = new ToastView(getActivity(),
							inflater);
					Toast creatToast = toastView.creatToast(errmsg, "#000000",
							"#ffffff");
					creatToast.show();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			default:
				break;
			}
		}
	};

	// 删除收藏
	private void delFriend2(final String did) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						RequstYQLH.DELFRIEND2);
				baseRequestParams.addBodyParameter("code",
						cacheManager.getCode());
				baseRequestParams.addBodyParameter("did", did);
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("hgh", "删除收藏" + load);
			}
		});
	}

	/*
	 * 弹出是否登录弹框
	 */
	public void loginDialogShow() {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessage("请登录，登陆后才可查看基本信息");
		builder.setTitle("请登录");
		builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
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
