/*
 * Fragment that shows a company's profile as a list header above a paged list of posts. initView
 * reads the "comCode" and "ispublic" arguments and wires up the list. initData starts a background
 * company request, and its reply reaches the handler as message 1. That handler fills the header,
 * and only when ispublic is "0" does it request a page of posts. Post replies come back as message
 * 2, are parsed into MyZoneBean objects and appended to myAllZoneBeans, which the adapter
 * displays. Pull-to-refresh and load-more change pageNum and refetch, while the header's links
 * open a browser, a call dialog or a share sheet.
 */
package com.zalsavex.yiqi.fragment.discovery;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.bean.CommentBean;
import com.zalsavex.yiqi.bean.MyZoneBean;
import com.zalsavex.yiqi.bean.TuzanBean;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.discovery.ComIndexBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.ToastView;
import com.zalsavex.yiqi.view.adapter.DiscoveryGrowingXlistAdapter;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverSummaryFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {
	@ViewInject(R.id.xlv_discovery)
	private XListView xlv_discovery;
	@ViewInject(R.id.ll_progress)
	private LinearLayout ll_progress;
	/**
	 * Company code from the "comCode" argument, empty by default; it is sent as qycode, put into
	 * the share link, and sharing is skipped while it is empty.
	 */
	String code = "";
	private View headView;
	private DiscoveryGrowingXlistAdapter adapter;
	private List<MyZoneBean> myZoneBeans;
	/**
	 * Holds every page loaded so far; only onRefresh clears it, so load-more keeps appending to
	 * it.
	 */
	private List<MyZoneBean> myAllZoneBeans = new ArrayList<MyZoneBean>();
	private TextView website, telView;
	private String tel = "";
	private LinearLayout ll_dis_head_say;
	private String url = "";
	private String date = "";
	private ImageView iv_fenxiang;
	private ComIndexBean cib;// 存放公司简介；
	/**
	 * Only "0" enables loading posts; any other value, including the default empty string, hides
	 * the post section and lets refresh and load-more only stop their indicators.
	 */
	private String ispublic = "";
	@ViewInject(R.id.ll_notdata)
	private LinearLayout ll_notdata;
	/**
	 * Page index sent to the server, starting at 1.
	 */
	private int pageNum = 1;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.page_discovery_summary, null);
		ViewUtils.inject(this, view);
		Bundle args = getArguments();
		if (args != null && args.getString("comCode") != null) {
			code = args.getString("comCode");
		}
		if (args != null && !TextUtils.isEmpty(args.getString("ispublic"))) {
			ispublic = args.getString("ispublic");
		}
		// The header is inflated here but joins the list only in setData, after the company reply
		// arrives.
		headView = inflater.inflate(R.layout.discovery_head, null);
		ll_dis_head_say = (LinearLayout) headView
				.findViewById(R.id.ll_dis_head_say);
		adapter = new DiscoveryGrowingXlistAdapter(getActivity(),
				R.layout.item_discovery_growing);
		xlv_discovery.setAdapter(adapter);
		xlv_discovery.setXListViewListener(this);
		xlv_discovery.setPullLoadEnable(true);
		xlv_discovery.setPullRefreshEnable(true);
		return view;
	}
	/**
	 * A Handler built with no Looper binds to the creating thread's looper, so both replies from
	 * the worker threads are handled on that thread, where the views can be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					// Only errcode 0 fills the header; otherwise no header is added, but the
					// ispublic check below still runs.
					if (jsonObject.getInt("errcode") == 0) {
						JSONObject errsmg = jsonObject.getJSONObject("errmsg");
						JSONArray array = errsmg.getJSONArray("a");
						// Only the first element of "a" is used as the company profile.
						cib = new Gson().fromJson(array.getJSONObject(0)
								.toString(), ComIndexBean.class);
						setData(cib);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached even after a parse failure, because the exception above is swallowed.
				if (ispublic.equals("0")) {
					getMyZone(code, date, pageNum);
				}else {
					ll_dis_head_say.setVisibility(View.GONE);
					ll_progress.setVisibility(View.GONE);
				}
				break;
			case 2:
				// A fresh list for this page only; its items are copied into myAllZoneBeans below.
				myZoneBeans = new ArrayList<MyZoneBean>();
				String json2 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json2);
					int errcode = jsonObject.getInt("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if (errcode == 0) {
						ll_notdata.setVisibility(View.GONE);
						// On success errmsg holds a JSON array of post entries, and each entry may
						// carry "a" (the post), "b" (comments), "c" and "d" (two lists of
						// TuzanBean names).
						JSONArray array = new JSONArray(errmsg);
						for (int i = 0; i < array.length(); i++) {
							// Starts as an empty bean, so comments and names still attach when "a"
							// is missing or empty.
							MyZoneBean myZoneBean = new MyZoneBean();
							String strString = array.get(i).toString();
							JSONObject jsonObject2 = new JSONObject(strString);
							if (jsonObject2.has("a")) {
								String aString = jsonObject2.getString("a");
								JSONArray array2 = new JSONArray(aString);

								if (array2.length() > 0) {
									String str = array2.get(0).toString();
									myZoneBean = new Gson().fromJson(str,
											MyZoneBean.class);
								}
							}
							if (jsonObject2.has("b")) {
								String bString = jsonObject2.getString("b");
								JSONArray array2 = new JSONArray(bString);
								for (int j = 0; j < array2.length(); j++) {
									CommentBean commentBean = new Gson()
											.fromJson(array2.get(j).toString(),
													CommentBean.class);
									myZoneBean.commentBeans.add(commentBean);
								}

							}
							if (jsonObject2.has("c")) {
								String cString = jsonObject2.getString("c");
								JSONArray array3 = new JSONArray(cString);
								for (int n = 0; n < array3.length(); n++) {
									TuzanBean tuzanBean = new Gson().fromJson(
											array3.get(n).toString(),
											TuzanBean.class);
									myZoneBean.praisenames.add(tuzanBean);
								}
							}
							if (jsonObject2.has("d")) {
								String dString = jsonObject2.getString("d");
								JSONArray array4 = new JSONArray(dString);
								for (int k = 0; k < array4.length(); k++) {
									TuzanBean tuzanBean = new Gson().fromJson(
											array4.get(k).toString(),
											TuzanBean.class);
									myZoneBean.vomitnames.add(tuzanBean);
								}
							}
							// Each loop pass adds exactly one item, so inserting at i is the same
							// as appending.
							myZoneBeans.add(i, myZoneBean);
						}
						for (int i = 0; i < myZoneBeans.size(); i++) {
							myAllZoneBeans.add(myZoneBeans.get(i));
						}
						adapter.notifyList(myAllZoneBeans, true, "1");
						adapter.notifyDataSetChanged();

					} else if (errcode == 100) {
						if (myAllZoneBeans != null
								&& myAllZoneBeans.size() > 0) {
							new ToastView(getActivity(), inflater).creatToast(
									"没有更多数据", "#000000", "#ffffff").show();
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs on success and failure alike, so the list's refresh and load-more
				// indicators always stop.
				onLoad();
				ll_progress.setVisibility(View.GONE);
				break;
			}
		}

	};

	@Override
	public void initData() {
		getCompanyIndex();

	}

	public void setData(final ComIndexBean cibData) {
		TextView companyname = (TextView) headView
				.findViewById(R.id.tv_comp_name);// 标题
		TextView address = (TextView) headView.findViewById(R.id.tv_address);// 地址
		website = (TextView) headView.findViewById(R.id.tv_Website);// 网址
		telView = (TextView) headView.findViewById(R.id.tv_con);// 电话
		iv_fenxiang = (ImageView) headView.findViewById(R.id.iv_fenxiang);// 分享；

		TextView intro = (TextView) headView.findViewById(R.id.tv_company);// 公司简介；
		companyname.setText(cibData.companyname);
		address.setText(cibData.address);
		String str = "http://";
		if (!TextUtils.isEmpty(cibData.website)) {
			str = cibData.website.trim();
		}
		url = cibData.website;
		website.setText(str);
		telView.setText(cibData.tel);
		tel = cibData.tel;
		intro.setText(cibData.intro);
		// Until this line the list has no header; the share button is also bound only here, so cib
		// is already set whenever showShare runs.
		xlv_discovery.addHeaderView(headView);
		telView.setOnClickListener(this);
		website.setOnClickListener(this);
		iv_fenxiang.setOnClickListener(this);

	}

	/**
	 * Builds a one-key share whose link carries the company code and whose title starts with the
	 * company name from cib.
	 */
	private void showShare() {
		ShareSDK.initSDK(getActivity());
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		oks.setImageUrl("http://www.share-host.example/wx_fx2.png");
		oks.setUrl("http://www.share-host.example/yuangong/?qycode="+code);
		oks.setText("在这里有最真实的“员工说”公司！【竹迹】让一切变得更透明、更直接、更有效！");
		oks.setTitle(cib.companyname+"我们是个快乐的大家庭！");
		// 启动分享GUI
		oks.show(getActivity());
	}

	@Override
	public void onRefresh() {
		Log.i("tjj", "ispublic->>" + ispublic);
	    // Refresh restarts from page 1, clearing the accumulated posts so the new first page is
	    // not appended after the old ones.
	    if (ispublic.equals("0")) {
	    	myAllZoneBeans.clear();
	    	pageNum=1;
	    	getMyZone(code, date, pageNum);
		}else {
			onLoad();
		}
		
	}

	@Override
	public void onLoadMore() {
		if (ispublic.equals("0")) {
			// pageNum is advanced before the request and is not rolled back on errcode 100.
			// Example: if page 3 returns 100, the next load-more asks for page 4.
			pageNum++;
			getMyZone(code, date, pageNum);
		}else {
			onLoad();
		}
		
	}

	private void onLoad() {
		xlv_discovery.stopRefresh();
		xlv_discovery.stopLoadMore();
		xlv_discovery.setRefreshTime("刚刚");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_fenxiang:

			// Exceptions from sharing are ignored, so a failed share leaves the screen unchanged.
			if (!TextUtils.isEmpty(code)) {
				try {
					showShare();
				} catch (Exception e) {
				}
			}
			break;
		case R.id.tv_Website:
			try {
				// url is the raw website value; an unset url or a missing browser throws inside
				// the try, and the click is then ignored.
				if (!url.equals("http://")) {
					Uri uri = Uri.parse(url);
					Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent2);
				}
			} catch (Exception e) {
			}
			break;
		case R.id.tv_con:
			// The call dialog is built only for a non-empty number; its confirm button starts
			// ACTION_CALL with a "tel:" URI, and cancel dismisses it.
			if (!TextUtils.isEmpty(tel)) {
				final TwoBtnDialog ad = new TwoBtnDialog(context);
				ad.setTitle("是否拨打电话");
				ad.setMessage(tel);
				ad.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						Intent intent = new Intent();

						intent.setAction("android.intent.action.CALL");

						intent.setData(Uri.parse("tel:" + tel));

						startActivity(intent);

					}
				});
				ad.setImagevisibility();
				ad.setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ad.dismiss();
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches one page of posts on a worker thread and posts the raw reply to the handler as
	 * message 2. The parameter pageNum shadows the field and is captured as a final value, so the
	 * page current at call time is sent.
	 */
	private void getMyZone(final String qycodes, final String dates, final int pageNum) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams rep = new BaseRequestParams(RequstYQLH.MYDYNA);
				rep.addBodyParameter("code", CacheManager.instance().getUserBean()
						.getCode());
				rep.addBodyParameter("qycode", qycodes);
				rep.addBodyParameter("page", String.valueOf(pageNum));
				// pnum asks the server for 10 posts per page.
				rep.addBodyParameter("pnum", String.valueOf(10));//每页10条数据
				rep.addBodyParameter("dates", dates);//动态的时间，第一次为空
				rep.addBodyParameter("orders", "2");
				LoginProtocol loginProtocol = new LoginProtocol();
				String string = loginProtocol.load(rep);
				Message msg = new Message();
				msg.what = 2;
				msg.obj = string;
				handler.sendMessage(msg);
				Log.i("xzx", "全部-->" + string);
			}
		});

	}

	/**
	 * Fetches the company profile on a worker thread and posts the raw reply to the handler as
	 * message 1. The user's code goes through setParams, while the company code goes in the body
	 * under "code".
	 */
	public void getCompanyIndex() {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams rep = new BaseRequestParams(RequstYQLH.COMPANY_INDEX);
				rep.setParams("code", CacheManager.instance().getUserBean()
						.getCode());
				rep.addBodyParameter("code", code);
				rep.addBodyParameter("dates", "");//first:为空		
				LoginProtocol loginProtocol = new LoginProtocol();
				String string = loginProtocol.load(rep);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = string;
				handler.sendMessage(msg);
				Log.i("tbt", "公司简介-->" + string);
			}
		});

	}
}
