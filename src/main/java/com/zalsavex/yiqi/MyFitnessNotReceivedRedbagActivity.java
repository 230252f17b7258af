/*
 * Shows the user's unclaimed red bags as a paged, pull-to-refresh list and lets the user claim one
 * by tapping it. Every network call runs on a worker thread through AppCommonUtil.runOnSubThread
 * and hands its raw JSON string back through handler: message 1 carries a list page, message 2
 * carries a claim result. A tap stores selectPosition, redNum and redTitle, and the message-2
 * branch later reads them to label the result dialog and drop the claimed row. A claim reply
 * therefore only makes sense after a tap has set them. redbagBeans is the one list the adapter is
 * fed from.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.my.MyFitnessRedbagBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.adapter.MyFitnessNotRedbagAdapter;
import com.zalsavex.yiqi.view.dialog.RedBagDialog;
import com.zalsavex.yiqi.view.dialog.RemoveRedBagDialog;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFitnessNotReceivedRedbagActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.xlv_redbag)
	private XListView xlv_redbag;// 红包

	private MyFitnessNotRedbagAdapter adapter;
	

	/**
	 * Accumulates every page loaded since the last refresh; the handler appends to it and re-feeds
	 * the whole list to the adapter each time, and its indexes equal list-view positions minus
	 * one.
	 */
	private List<MyFitnessRedbagBean> redbagBeans = new ArrayList<MyFitnessRedbagBean>();
	/**
	 * Next page to request, starting at 1; onRefresh resets it and onLoadMore advances it.
	 */
	private int pageNum = 1;
	private int selectPosition;// 点击的红包项
	private String redNum;// 点击红包的红包码
	private String redTitle;// 点击的红包名称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fitness_not_redbag);
		ViewUtils.inject(this);

		iv_back.setOnClickListener(this);

		adapter = new MyFitnessNotRedbagAdapter(this);
		xlv_redbag.setAdapter(adapter);
		xlv_redbag.setXListViewListener(this);
		xlv_redbag.setPullLoadEnable(true);
		xlv_redbag.setPullRefreshEnable(true);

		xlv_redbag.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// 点击红包，弹出红包对话框（列表头占第 0 项）
				try {
					// Subtracting one maps the clicked row to its bean, e.g. position 3 picks
					// redbagBeans.get(2); a click on the header (position 0) gives index -1, and
					// the empty catch swallows the resulting exception so nothing happens.
					final MyFitnessRedbagBean bean = redbagBeans.get(position - 1);
					selectPosition = position - 1;

					redNum = bean.num;
					redTitle = bean.title;

					// A new dialog is built for each tap and kept in the redBagDialog field,
					// because the handler's claim branch dismisses it from outside this listener.
					redBagDialog = new RedBagDialog(MyFitnessNotReceivedRedbagActivity.this);
					redBagDialog.setName(bean.name);
					redBagDialog.setTitle(bean.title);
					redBagDialog.setPic(bean.logo);

					redBagDialog.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							redBagDialog.platAnim();
							// types "1" goes to getgift and any other value to getzjgift; both
							// reply as message 2, so the handler treats them alike. A null types
							// would throw here, inside the later click callback and outside the
							// surrounding try.
							if (bean.types.equals("1")) {
								getGift(bean.ids);
							} else {
								getzjGift(bean.ids);
							}
						}
					});
				} catch (Exception e) {

				}
			}
		});

		// The spinner opened here is closed by the handler's message-1 branch once the first
		// page's reply arrives.
		LoadingManager.getManager().showLoadingDialog(this);
		myGift(pageNum, 10);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:// 返回按钮
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Clearing before the request makes the reply rebuild the list from page 1 instead of
		// appending to the old rows.
		pageNum = 1;
		redbagBeans.clear();
		myGift(pageNum, 10);
	}

	@Override
	public void onLoadMore() {
		// Example: after the first page and two pulls, this sends page=3 with pnum=10.
		pageNum++;
		myGift(pageNum, 10);
	}

	private void onLoad() {
		xlv_redbag.stopRefresh();
		xlv_redbag.stopLoadMore();
		xlv_redbag.setRefreshTime("刚刚");
	}

	private RedBagDialog redBagDialog;// 红包对话框

	/**
	 * 页面处理
	 */
	private Handler handler = new Handler() {
		// Runs on the main thread, because the Handler is created along with the activity and
		// bound to that thread's looper, so views and redbagBeans are only changed on that thread.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					// A nonzero errcode appends nothing, but the pull indicators and the spinner
					// below are still closed.
					if (errcode == 0) {
						JSONArray array = jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < array.length(); i++) {
							String itemJson = array.getJSONObject(i).toString();
							MyFitnessRedbagBean bean = new Gson().fromJson(itemJson,
									MyFitnessRedbagBean.class);
							redbagBeans.add(bean);
						}

						adapter.notifyList(redbagBeans);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs whether the reply parsed or threw JSONException, so the refresh and
				// load-more indicators close in both cases.
				onLoad();
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			case 2:
				String json2 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json2);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						// Success closes the tapped bag's dialog and builds a result dialog
						// labelled from the redNum and redTitle stored at tap time; a title X
						// yields the text 获得X红包.
						redBagDialog.dismiss();
						
						final RemoveRedBagDialog dialog = new RemoveRedBagDialog(
								MyFitnessNotReceivedRedbagActivity.this);
						dialog.setNum(redNum);
						dialog.setText("获得" + redTitle + "红包");
						dialog.setoOnClicklistener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										MyFitnessNotReceivedRedbagActivity.this,
										MyFitnessRedBagDetailActivity.class);
								startActivity(intent);
							}
						});
						dialog.setOnCloseClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						
						try {
							// Removes the claimed row by the index stored at tap time; the catch
							// ignores an index that no longer fits the list, for example after a
							// refresh has emptied it.
							redbagBeans.remove(selectPosition);
							adapter.notifyList(redbagBeans);
							adapter.notifyDataSetChanged();
						} catch (Exception e) {}
					} else {
						// On failure the server's errmsg string becomes the toast text and the
						// list is left unchanged.
						String errMsg = jsonObject.getString("errmsg");
						Toast.makeText(MyFitnessNotReceivedRedbagActivity.this, errMsg,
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
	 * The parameters shadow the fields, so the request uses the page number as it was at call time
	 * even if pageNum changes before the worker runs; types "0" and an empty dates value are
	 * always sent.
	 */
	private void myGift(final int pageNum, final int reqCount) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams("mygift",
						"yq_note.php");
				baseRequestParams.addBodyParameter("code", CacheManager.instance()
						.getUserBean().getCode());
				baseRequestParams.addBodyParameter("types", "0");
				baseRequestParams.addBodyParameter("dates", "");
				baseRequestParams.addBodyParameter("page", String.valueOf(pageNum));
				baseRequestParams.addBodyParameter("pnum", String.valueOf(reqCount));

				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);

				Message message = new Message();
				message.what = 1;
				message.obj = load;
				handler.sendMessage(message);

				Log.i("redbag", "未领取的红包列表---->" + load);
			}
		});
	}

	/**
	 * 领取 types 为 "1" 的红包
	 * 
	 * @param ids
	 */
	public void getGift(final String ids) {
		// Posts action getgift with the bag's ids and reports as message 2; the user code here
		// comes from CacheManager.getCode(), not from the user bean that myGift reads.
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"getgift", "yq_note.php");
				baseRequestParams.addBodyParameter("code",
						CacheManager.instance().getCode());
				baseRequestParams.addBodyParameter("ids", ids);

				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);

				Message message = new Message();
				message.what = 2;
				message.obj = load;
				handler.sendMessage(message);

				Log.i("redbag", "领取红包----" + load);
			}
		});
	}

	/**
	 * 领取其他类型的红包
	 * 
	 * @param ids
	 */
	public void getzjGift(final String ids) {
		// Same request shape as getGift but with action getzjgift, also answered through message
		// 2.
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"getzjgift", "yq_note.php");
				baseRequestParams.addBodyParameter("code",
						CacheManager.instance().getCode());
				baseRequestParams.addBodyParameter("ids", ids);

				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);

				Message message = new Message();
				message.what = 2;
				message.obj = load;
				handler.sendMessage(message);

				Log.i("redbag", "领取红包----" + load);
			}
		});
	}
}
