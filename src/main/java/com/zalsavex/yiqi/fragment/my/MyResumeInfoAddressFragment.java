/*
 * Lets the user pick a city by walking down three levels of regions, fetching each level with the
 * code of the region picked above it. setData starts at the top with fid "0" and resets the level
 * counter and the name built so far. getType loads the GETTYPE list with type 1 on a worker thread
 * and posts the reply to handler, which fills allaAddressBeans, refreshes the adapter and hides
 * the progress bar. On the third pick, the joined name and the picked ids go to the
 * MyResumeInformationFragment at index 5 of MyResumeDetailActivity, and that tab is shown.
 */
package com.zalsavex.yiqi.fragment.my;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MyResumeDetailActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.modul.my.MyResumeExpectBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.MyExpectAddressAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyResumeInfoAddressFragment extends BaseFragment{

	@ViewInject(R.id.lv_address)
	private ListView lv_address;
	private MyExpectAddressAdapter adapter;
	@ViewInject(R.id.tv_my_back)
	private TextView tv_my_back;
	@ViewInject(R.id.ll_progress)
	private LinearLayout ll_progress;
	@ViewInject(R.id.tv_my_title)
	private TextView tv_my_title;

	/**
	 * Holds only the rows of the level now listed. It is cleared before each fetch, so a click
	 * position refers to the level on screen.
	 */
	private List<MyResumeExpectBean> allaAddressBeans=new ArrayList<MyResumeExpectBean>();
	@Override
	public View initView() {
		view=View.inflate(context, R.layout.frag_myresume_expect_address, null);
		ViewUtils.inject(this,view);
		tv_my_title.setText("当前城市");
		tv_my_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MyResumeDetailActivity) getActivity()).showTab(5);
				
			}
		});
		adapter=new MyExpectAddressAdapter(getActivity());
		lv_address.setAdapter(adapter);
		lv_address.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try{
					// index counts the levels picked so far: 0 and 1 drill down, and 2 finishes.
					// Picking A, then B, then C builds addressName as "A", then "A-B", then
					// "A-B-C". Only the last step uses ids, while the first two use code as the
					// next fid.
					if(index==2){
						MyResumeExpectBean bean = allaAddressBeans.get(position);
						addressName += "-"+bean.typenames;
						MyResumeDetailActivity activity = (MyResumeDetailActivity) getActivity();
						MyResumeInformationFragment fragment = (MyResumeInformationFragment) activity.getFragment().get(5);
						fragment.setAddress(addressName, bean.ids);
						activity.showTab(5);
					}else{
						MyResumeExpectBean bean = allaAddressBeans.get(position);
						ids=bean.code;
						if(index==0){
							addressName +=bean.typenames;
						}else if(index==1){
							addressName +="-"+bean.typenames;
						}
						// The old rows are cleared before the request starts so the next reply
						// does not add to them. index is raised after the request is queued, and
						// the reply reaches the list only later, through handler.
						allaAddressBeans.clear();
						getType(ids);
						Log.i("333", "ids -- >"+ids);
						
						index++;
					}
				}catch (Exception e) {
				}
				
				
			}
		});
		return view;
	}
	/**
	 * Selection state for one walk through the levels. setData resets index and addressName, and
	 * ids carries the code sent as the next fid.
	 */
	private int index = 0;
	private String ids;
	private String addressName= "";
	@Override
	public void initData() {
		
	}
	/**
	 * Starts a new pick. It empties the list, requests the top level with fid "0", and resets the
	 * level counter and the joined name.
	 */
	public void setData(){
		allaAddressBeans.clear();
		getType("0");
		index = 0;
		addressName="";
	}

	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject= new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					if(0== errcode){
						JSONArray array = jsonObject.getJSONArray("errmsg");
						for(int i = 0; i < array.length(); i++){
							String string = array.getJSONObject(i).toString();
							MyResumeExpectBean addressBean = new Gson().fromJson(string, MyResumeExpectBean.class);
							allaAddressBeans.add(addressBean);
						}
						adapter.notifyList(allaAddressBeans);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The progress bar is hidden after every message 1 that arrives, including replies
				// with a nonzero errcode or a parse failure.
				ll_progress.setVisibility(View.GONE);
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
					// fid selects the parent region whose children are listed, with "0" for the
					// top level, and type 1 selects the region list in this request.
					baseRequestParams .addBodyParameter("code", "");
					baseRequestParams .addBodyParameter("fid", ids);
					baseRequestParams .addBodyParameter("type", "1");
					LoginProtocol loginProtocol = new LoginProtocol();
					String load = loginProtocol.load(baseRequestParams);
					Message message =new Message();
					message.what = 1;
					message.obj = load;
					handler .sendMessage(message);
					Log.i("333","地区---->"+load);
				}
			});
	}
}
