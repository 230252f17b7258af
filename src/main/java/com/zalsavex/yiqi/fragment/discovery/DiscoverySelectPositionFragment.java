/*
 * Loads position categories from the ZHIWEI request on a worker thread and lists them; each
 * category carries ids, code, typenames and a list of sub-titles. Tapping a category switches the
 * host DiscoverySearchSelectActivity to tab 3 and hands the category to the
 * DiscoverySelectPosLableFragment kept there, which builds its title column from it. The "all"
 * button instead broadcasts an empty-id selection named 职位 and finishes the activity; it is hidden
 * when "gotoStr" is "4".
 */
package com.zalsavex.yiqi.fragment.discovery;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.DiscoverySearchSelectActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.modul.my.MyPositionTitleBean;
import com.zalsavex.yiqi.modul.my.MyResumePositionBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.MyResumeEepectPositionAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverySelectPositionFragment extends BaseFragment {

	@ViewInject(R.id.lv_myresume_position)
	private ListView lv_myresume_position;
	@ViewInject(R.id.tv_my_back)
	private TextView tv_my_back;
	private MyResumeEepectPositionAdapter adapter;
	//请求后的结果集
	private List<MyResumePositionBean> allrResumePositionBeans = new ArrayList<MyResumePositionBean>();
	List<MyPositionTitleBean> alltTitleBeans = new ArrayList<MyPositionTitleBean>();
	
	@ViewInject(R.id.tv_all)
	private TextView tv_all;
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String string = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(string);
					int errcode = jsonObject.getInt("errcode");

					if (errcode == 0) {
						// Each errmsg entry is a two-element array: index 0 is an object with ids,
						// code and typenames, index 1 an array of sub-title objects that Gson maps
						// into the bean's alltTitleBeans. A missing key or other shape throws
						// JSONException, which is logged and stops parsing before the adapter is
						// notified.
						JSONArray array = jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < array.length(); i++) {
							JSONArray jsonArray2 = array.getJSONArray(i);
							MyResumePositionBean bean = new MyResumePositionBean();
							JSONObject jsonObject2 = jsonArray2.getJSONObject(0);
							bean.ids = jsonObject2.getString("ids");
							bean.code = jsonObject2.getString("code");
							bean.typenames = jsonObject2.getString("typenames");

							JSONArray jsonArray3 = jsonArray2.getJSONArray(1);
							for (int j = 0; j < jsonArray3.length(); j++) {
								String childString = jsonArray3.getJSONObject(j).toString();
								MyPositionTitleBean titleBean =new Gson().fromJson(childString, MyPositionTitleBean.class);

								bean.alltTitleBeans.add(titleBean);
							}
							// Beans are only ever appended here, so every successful reply adds to
							// the same list the adapter and item clicks use.
							allrResumePositionBeans.add(bean);
							Log.i("oo", "执行了7");


						}
						adapter.notifyList(allrResumePositionBeans);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					Log.i("oo", "出错了"+e.toString());
					e.printStackTrace();
				}
				break;

			}
		}
	};
	
	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_myresume_expect_position, null);
		ViewUtils.inject(this, view);

		tv_my_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		adapter = new MyResumeEepectPositionAdapter(getActivity());
		lv_myresume_position.setAdapter(adapter);
		lv_myresume_position.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				
				// arg2 indexes allrResumePositionBeans directly, which assumes the adapter rows
				// follow the order of the list given to notifyList.
				MyResumePositionBean gradeBean = allrResumePositionBeans.get(arg2);

				// The context must be a DiscoverySearchSelectActivity whose fragment list has a
				// DiscoverySelectPosLableFragment at index 3, or these casts throw
				// ClassCastException.
				DiscoverySearchSelectActivity activity = (DiscoverySearchSelectActivity) context;

				activity.showTab(3);
				DiscoverySelectPosLableFragment fragment = (DiscoverySelectPosLableFragment) activity.getFragment().get(3);
				// On its first call loadData only stores the bean; later calls rebuild the title
				// column right away.
				fragment.loadData(gradeBean);

			}
		});
		
		tv_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// "gotoStr" "1" sends com.discoverySearchSelect1 and every other value
				// com.discoverySearchSelect2; both carry empty ids, type "1" and the name 职位.
				if (getArguments().getString("gotoStr").equals("1")) {
					Intent intent = new Intent();
					intent.setAction("com.discoverySearchSelect1");
					intent.putExtra("ids", "");
					intent.putExtra("type", "1");
					intent.putExtra("typename", "职位");

					getActivity().sendBroadcast(intent);
					getActivity().finish();
				} else {
					Intent intent = new Intent();
					intent.setAction("com.discoverySearchSelect2");
					intent.putExtra("ids", "");
					intent.putExtra("type", "1");
					intent.putExtra("typename", "职位");

					getActivity().sendBroadcast(intent);
					getActivity().finish();
				}
				
			}
		});
		
		// With "gotoStr" "4" the all option is removed, so only a concrete category can be chosen.
		if (getArguments().getString("gotoStr").equals("4")) {
			tv_all.setVisibility(View.GONE);
		}
		
		return view;
	}

	@Override
	public void initData() {
		getType();
	}

	/**
	 * Sends ZHIWEI with no body parameters from a background thread and posts the reply string to
	 * handler as what 1 for parsing.
	 */
	private void getType() {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams reqPrms = new BaseRequestParams(RequstYQLH.ZHIWEI);
				LoginProtocol protocol = new LoginProtocol();
				String string = protocol.load(reqPrms);
				Message message = new Message();
				message.what = 1;
				message.obj = string;
				handler.sendMessage(message);
				Log.i("position", "职位类别---->" + string);
			}
		});
	
	}
	
	
}
