/*
 * Pages through rows returned by the SUBSALARY request with types set to 4 for one subcode,
 * filtered by an optional month, and starts HomeSalaryRecordActivity with a tapped row's ids.
 * getSubSalary builds and sends each request on a background thread. The reply comes back as a
 * message to handler, which decodes it, grows waitBeans and pushes the list to the adapter.
 * requestGen ties each reply to the list it was meant for: clearing the list raises it, and
 * replies tagged with an older value are ignored.
 */
package com.zalsavex.yiqi.pager.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.HomeSalaryRecordActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.datewheel.timewheel.DatePopupWindow;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.home.HomeDepartmentDetailWaitBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.HomeDepartmentDetailWaitAdapter;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDepartmentDetailNotFragment extends BaseFragment implements XListView.IXListViewListener{

	@ViewInject(R.id.xlv_home_salary)
	private XListView xlv_home_salary;//列表
	@ViewInject(R.id.ll_notData)
	private LinearLayout ll_notData;//无数据
	@ViewInject(R.id.ll_progress)
	private LinearLayout ll_progress;//进度条
	@ViewInject(R.id.tv_salary_date)
	private TextView tv_salary_date;//选择日期
	
	private String subcode;//二级组织code
	/**
	 * Accumulates rows across pages until a refresh or a date pick clears it; row taps index into
	 * it.
	 */
	private List<HomeDepartmentDetailWaitBean> waitBeans = new ArrayList<HomeDepartmentDetailWaitBean>();
	private HomeDepartmentDetailWaitAdapter adapter;

	private DatePopupWindow window;//日期选择器
	/**
	 * Sent as dates on every request; an empty string means no month filter.
	 */
	private String dates = "";//选择的日期
	
	private int pageNum = 1;
	/**
	 * Each reply carries the value read when its request was made; after a clear lifts it from 1
	 * to 2, replies tagged 1 are ignored.
	 */
	private int requestGen = 0;//列表清空次数
	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_salary_department_datail_wait, null);
		ViewUtils.inject(this, view);
		
		subcode = getArguments().getString("subcode");
		xlv_home_salary.setXListViewListener(this);
		xlv_home_salary.setPullLoadEnable(true);
		xlv_home_salary.setPullRefreshEnable(true);
		// The adapter's "4" matches the types value that getSubSalary sends.
		adapter = new HomeDepartmentDetailWaitAdapter(getActivity(), "4");
		xlv_home_salary.setAdapter(adapter);
		xlv_home_salary.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position minus one is the waitBeans index, so the first data row, at position 1,
				// reads index 0.
				HomeDepartmentDetailWaitBean homeDepartmentDetailWaitBean = waitBeans.get(position-1);
				Intent intent = new Intent(context, HomeSalaryRecordActivity.class);
				intent.putExtra("tid", homeDepartmentDetailWaitBean.ids);
				context.startActivity(intent);
			}
		});
		
		//日期选择
		tv_salary_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				window = new DatePopupWindow(getActivity(), "选择日期", new DatePopupWindow.OnDateSelectListener() {
					
					@Override
					public void onDateSelect(String dateStr) {
						if(TextUtils.isEmpty(dateStr)){
							dates = "";
							tv_salary_date.setText("全部");
						}
						else{
							// Non-empty input shorter than six characters would make substring
							// throw; otherwise the first six characters are sent as dates, and
							// characters 4 to 5 label the month.
							dates = dateStr.substring(0, 6);
							tv_salary_date.setText(dateStr.substring(4, 6)+"月");
						}
						
						ll_progress.setVisibility(View.VISIBLE);
						pageNum = 1;
						waitBeans.clear();
						// Raised before the request is queued, so the new request carries the new
						// value and any older reply still in flight is dropped.
						requestGen++;
						getSubSalary(subcode, pageNum, 10);
					}
				}, true);
				window.showWindow(tv_salary_date);
			}
		});
		
		
		return view;
	}


	@Override
	public void initData() {
		getSubSalary(subcode, pageNum, 10);
	}
	
	
	@Override
	public void onRefresh() {
		// Same reset as a date pick, except that the progress bar is not shown.
		waitBeans.clear();
		requestGen++;
		pageNum =1 ;
		getSubSalary(subcode, pageNum, 10);
	}


	@Override
	public void onLoadMore() {
		// The generation does not change, so the next page's rows are appended after those already
		// listed.
		pageNum++;
		getSubSalary(subcode, pageNum, 10);
	
	}


	//刷新头部数据
	private void onLoad() {
		xlv_home_salary.stopRefresh();
		xlv_home_salary.stopLoadMore();
		xlv_home_salary.setRefreshTime("刚刚");
	}
	
	
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Stale replies leave the method at once, so neither the progress bar nor the list
				// indicators are reset for them.
				if (msg.arg1 != requestGen) {
					break;
				}
				String result = (String) msg.obj;
				
				try {
					// A reply that is not a JSON object or lacks errcode throws JSONException,
					// which is only logged; the progress and indicator reset below still runs.
					JSONObject resultObject = new JSONObject(result);
					int resultErrcode = resultObject.getInt("errcode");
					
					if (resultErrcode == 0) {//成功
						ll_notData.setVisibility(View.GONE);
						xlv_home_salary.setVisibility(View.VISIBLE);
						JSONObject errmsgObject = resultObject.getJSONObject("errmsg");
						JSONArray array = errmsgObject.getJSONArray("a");
						for(int i=0 ; i < array.length(); i++){
							String object = array.getJSONObject(i).toString();
							
							HomeDepartmentDetailWaitBean mHomeDepartmentDetailWaitBean = new Gson().fromJson(object, HomeDepartmentDetailWaitBean.class);
							waitBeans.add(mHomeDepartmentDetailWaitBean);
						}
						
						adapter.notifyList(waitBeans);
						adapter.notifyDataSetChanged();
						
					}else if(resultErrcode == 100){//结束
						// On errcode 100, only an empty list switches to the no-data view; other
						// nonzero errcodes leave the list and views unchanged.
						if(waitBeans.size() == 0){
							ll_notData.setVisibility(View.VISIBLE);
							xlv_home_salary.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				ll_progress.setVisibility(View.GONE);
				
				onLoad();

				break;

			default:
				break;
			}
		}
		
	};

	
	
	private void getSubSalary(final String subcode,final int pageNum,final int reqCount){
		
		// Read on the calling thread, not inside the task, so a clear made after this call still
		// marks the reply as stale.
		final int gen = requestGen;
		AppCommonUtil.runOnSubThread(new Runnable() {
			
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams(RequstYQLH.SUBSALARY);
				params.addBodyParameter("code", CacheManager.instance().getCode());
				params.addBodyParameter("qycode", CacheManager.instance().getUserBean().getQycode());
				params.addBodyParameter("page", String.valueOf(pageNum));
				params.addBodyParameter("pnum", String.valueOf(reqCount));
				params.addBodyParameter("subcode", subcode);
				params.addBodyParameter("types", "4");
				params.addBodyParameter("dates", dates);
				
				LoginProtocol subSalaryPro = new LoginProtocol();
				// Blocks this background thread until the request returns its raw text, which
				// handler later parses.
				String result = subSalaryPro.load(params);
				
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = gen;
				msg.obj = result;
				handler.sendMessage(msg);
				Log.i("tbt", "今日---->"+result);
			}
		});
		
	
		
		
	}
	
	

}
