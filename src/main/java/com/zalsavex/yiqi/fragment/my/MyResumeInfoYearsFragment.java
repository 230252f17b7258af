/*
 * Lets the user pick a range of working years from a server list and writes the choice back to the
 * resume information screen. setData clears allYearsBeans and calls getType with fid "0". getType
 * runs the GETTYPE request with type 4 on a worker thread and posts the reply to handler. The
 * handler reads each errmsg object into a MyEducationAddressBean and refreshes the adapter. A tap
 * passes the row's typenames and ids to setYears on the MyResumeInformationFragment at index 5 of
 * MyResumeDetailActivity and returns to tab 5, and the back button returns there without a change.
 */
package com.zalsavex.yiqi.fragment.my;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MyResumeDetailActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.modul.my.MyEducationAddressBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.MyResumeInfoEduAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  年限选择
 */
public class MyResumeInfoYearsFragment extends BaseFragment{

	@ViewInject(R.id.lv_myeducation_select)
	private ListView lv_myeducation_select;
	private MyResumeInfoEduAdapter adapter;
	@ViewInject(R.id.tv_my_back)
	private TextView tv_my_back;

	/**
	 * The rows shown, in adapter order. Only handler adds to this list and only setData clears it,
	 * so nothing is listed until setData runs.
	 */
	private List<MyEducationAddressBean> allYearsBeans=new ArrayList<MyEducationAddressBean>();
	@Override
	public View initView() {
		view=View.inflate(context, R.layout.frag_myeducation_select, null);
		ViewUtils.inject(this,view);
		tv_my_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MyResumeDetailActivity) getActivity()).showTab(5);
				
			}
		});
		adapter=new MyResumeInfoEduAdapter(getActivity());
		lv_myeducation_select.setAdapter(adapter);
		lv_myeducation_select.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes allYearsBeans directly. This is the list given to the
				// adapter, so the row order matches.
				MyEducationAddressBean bean = allYearsBeans.get(position);
				MyResumeDetailActivity activity = (MyResumeDetailActivity) getActivity();
				MyResumeInformationFragment fragment = (MyResumeInformationFragment) activity.getFragment().get(5);
				// The label and ids of the tapped row go to setYears before showTab(5), so the
				// information screen gets the value before it is brought back.
				fragment.setYears(bean.typenames, bean.ids);
				activity.showTab(5);				
			}
		});
		return view;
	}
	/**
	 *  初始化数据
	 */
	public void setData(){
		// Clearing first keeps a repeated setData from listing the same years twice once the new
		// reply arrives.
		allYearsBeans.clear();
		getType("0");
	}
	@Override
	public void initData() {
		
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject= new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					// A nonzero errcode is ignored without any change. With errcode 0, errmsg is
					// an array of plain objects, and each one becomes a single row.
					if(0== errcode){
						JSONArray array = jsonObject.getJSONArray("errmsg");
						for(int i = 0; i < array.length(); i++){
							String string = array.getJSONObject(i).toString();
							MyEducationAddressBean yearsBean = new Gson().fromJson(string, MyEducationAddressBean.class);
							allYearsBeans.add(yearsBean);
						}
						adapter.notifyList(allYearsBeans);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					// Parsing stops at the first bad element. Rows added before it remain in the
					// list, but notifyList is skipped.
					e.printStackTrace();
				}
			default:
				break;
			}
		};
	};
	
	private void getType(final String ids){
			AppCommonUtil.runOnSubThread(new Runnable() {
				
				@Override
				public void run() {
					BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.GETTYPE);
					baseRequestParams .addBodyParameter("code", "");
					baseRequestParams .addBodyParameter("fid", ids);
					// type 4 selects the years list from the shared GETTYPE request, and fid "0"
					// asks for its top level.
					baseRequestParams .addBodyParameter("type", "4");
					LoginProtocol loginProtocol = new LoginProtocol();
					String load = loginProtocol.load(baseRequestParams);
					Message message =new Message();
					message.what = 1;
					message.obj = load;
					handler .sendMessage(message);
					Log.i("333","年限---->"+load);
				}
			});
	}
}
