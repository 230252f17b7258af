/*
 * Shows a paged list of the user's withdrawal records, optionally filtered by a month picked from
 * a date popup. Each page request runs on a background thread and posts the raw reply to a Handler
 * created with the activity, which parses it, appends the records to recordBeans, labels the first
 * record of each month and refreshes the adapter. Pull-to-refresh and a new date choice clear the
 * list and restart at page 1, while load-more asks for the next page of 10 with the same filter.
 */
package com.zalsavex.yiqi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.datewheel.timewheel.DatePopupWindow;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.my.MyWithdrawalsRecordBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.DateUtil;
import com.zalsavex.yiqi.view.adapter.MyWithdrawalsRecordAdapter;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWithdrawalsRecordActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{
	
	@ViewInject(R.id.xlv_withdrawals_record)
	private XListView xlv_withdrawals_record;
	@ViewInject(R.id.img_back)
	private ImageView img_back;
	@ViewInject(R.id.iv_date_select)
	private ImageView iv_date_select;
	@ViewInject(R.id.tv_withdrawal_record_total)
	private TextView tv_withdrawal_record_total;
	@ViewInject(R.id.ll_notdata)
	private LinearLayout ll_notdata;
	
	private MyWithdrawalsRecordAdapter adapter;
	
	/**
	 * Sent as "page"; advanced by onLoadMore and reset to 1 whenever the list is cleared.
	 */
	private int pageNum=1;
	/**
	 * Sent as "dates"; empty means no filter, otherwise it holds the first six characters of the
	 * value picked in the popup.
	 */
	private String dates="";
	
	private DatePopupWindow window;
	
	/**
	 * Holds every record loaded since the last clear; the handler appends to it and passes the
	 * whole list to the adapter.
	 */
	private List<MyWithdrawalsRecordBean> recordBeans = new ArrayList<MyWithdrawalsRecordBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawals_record);
		ViewUtils.inject(this);
		
		img_back.setOnClickListener(MyWithdrawalsRecordActivity.this);
		iv_date_select.setOnClickListener(this);
		xlv_withdrawals_record.setXListViewListener(this);
		xlv_withdrawals_record.setPullLoadEnable(true);
		xlv_withdrawals_record.setPullRefreshEnable(true);
		adapter=new MyWithdrawalsRecordAdapter(this);
		xlv_withdrawals_record.setAdapter(adapter);
		tradeList(dates, pageNum, 10);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.iv_date_select:
			window = new DatePopupWindow(this, "选择日期", new DatePopupWindow.OnDateSelectListener() {
				@Override
				public void onDateSelect(String valueYMDHMS) {
					if(TextUtils.isEmpty(valueYMDHMS)){
						dates="";
					}else{
						dates=valueYMDHMS.substring(0, 6);
					}
					// Clearing before the request makes the coming reply replace the shown records
					// instead of adding to them.
					recordBeans.clear();
					pageNum=1;
					tradeList(dates, pageNum, 10);
				}
			},true);
			window.showWindow(iv_date_select);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		recordBeans.clear();
		pageNum=1;
		tradeList(dates, pageNum, 10);
	}

	@Override
	public void onLoadMore() {
		pageNum++;
		// Keeps the current filter, and the reply is appended after the records already shown.
		tradeList(dates, pageNum, 10);
	}
	
	/**
	 * Ends whichever pull animation is running and stamps the refresh time; the handler calls it
	 * after every reply, even one that fails to parse.
	 */
	private void onLoad(){
		xlv_withdrawals_record.stopRefresh();
		xlv_withdrawals_record.stopLoadMore();
		xlv_withdrawals_record.setRefreshTime("刚刚");
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					// errcode 0 shows the total and appends this page; 100 shows the empty view
					// only when nothing has been loaded at all.
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						ll_notdata.setVisibility(View.GONE);
						String total=jsonObject.getString("total");
						tv_withdrawal_record_total.setText(total);
						JSONArray array=jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < array.length(); i++) {
							String string=array.getJSONObject(i).toString();
							MyWithdrawalsRecordBean bean=new Gson().fromJson(string, MyWithdrawalsRecordBean.class);
							recordBeans.add(bean);
						}
						// resetList runs over the whole accumulated list, so a page whose first
						// record continues the previous page's month gets no new label.
						adapter.notifyList(resetList(recordBeans));
						adapter.notifyDataSetChanged();
					} else if (errcode == 100) {
						if(recordBeans.size()==0){
							ll_notdata.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				onLoad();
				break;
			}
		}
	};
	
	/**
	 * The parameters shadow the fields, so the Runnable uses the values as they were when the
	 * request was made; the reply goes back as message 1.
	 */
	private void tradeList(final String dates, final int pageNum, final int reqCount) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams("applylist", "yq_money.php");
				baseRequestParams.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
				baseRequestParams.addBodyParameter("dates", dates);
				baseRequestParams.addBodyParameter("page", String.valueOf(pageNum));
				baseRequestParams.addBodyParameter("pnum", String.valueOf(reqCount));
				LoginProtocol loginProtocol = new LoginProtocol();
				String msg = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = msg;
				handler.sendMessage(message);
				Log.i("tbt", "提现记录---->" + msg);
			}
		});
	}
	
	/**
	 * Walks the list in order and sets display to the record's "yyyy.MM" month on the first record
	 * and on each record whose month differs from the one before it; other records keep their
	 * display as it was. For months A, A, B, B only the first and third records get a label. The
	 * list is changed in place and returned.
	 */
	public List<MyWithdrawalsRecordBean> resetList(List<MyWithdrawalsRecordBean> list){
		String nowDate="";
		for (int i = 0; i < list.size(); i++) {
			MyWithdrawalsRecordBean bean=list.get(i);
			String dates=DateUtil.TimeStamp2Date(bean.addtime, "yyyy.MM");
			if(i==0){
				nowDate=dates;
				bean.display=dates;
				list.set(i, bean);
			}else {
				if(!dates.equals(nowDate)){
					nowDate=dates;
					bean.display=dates;
					list.set(i, bean);
				}
			}
		}
		return list;
	}
	
}
