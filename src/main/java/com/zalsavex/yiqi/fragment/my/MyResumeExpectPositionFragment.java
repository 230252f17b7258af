/*
 * Shows a list of position categories fetched from the server and hands the tapped category to the
 * skill-label screen. initData calls getType, which runs LoginProtocol.load for the ZHIWEI request
 * on a worker thread through AppCommonUtil and posts the raw reply to handler as message 1. The
 * handler turns the reply into MyResumePositionBean objects, each holding its MyPositionTitleBean
 * children, appends them to allrResumePositionBeans and refreshes the adapter. Tapping a row
 * switches the host MyPositionIntentionActivity to tab 5 and calls loadData on the fragment stored
 * at index 5 of its fragment list.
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
import com.zalsavex.yiqi.MyPositionIntentionActivity;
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

public class MyResumeExpectPositionFragment extends BaseFragment{

	@ViewInject(R.id.tv_my_back)
	private TextView tv_my_back;
	@ViewInject(R.id.lv_myresume_position)
	private ListView lv_myresume_position;
	private MyResumeEepectPositionAdapter adapter;
	
	/**
	 * Parsed categories in row order. onItemClick indexes this list by row position, so it must
	 * keep the order the adapter shows. The shown code only appends to it, so each reply adds rows
	 * after those already present.
	 */
	private List<MyResumePositionBean> allrResumePositionBeans=new ArrayList<MyResumePositionBean>();

	List<MyPositionTitleBean> alltTitleBeans = new ArrayList<MyPositionTitleBean>();
	@Override
	public View initView() {
		view=View.inflate(context, R.layout.frag_myresume_expect_position, null);
		ViewUtils.inject(this,view);
		tv_my_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MyPositionIntentionActivity) getActivity()).showTab(0);
				
			}
		});
		adapter=new MyResumeEepectPositionAdapter(getActivity());
		lv_myresume_position.setAdapter(adapter);
		lv_myresume_position.setOnItemClickListener(new OnItemClickListener(){

			

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row position and is used directly as an index into
				// allrResumePositionBeans, which is the list passed to the adapter.
				MyResumePositionBean bean = allrResumePositionBeans.get(arg2);
				MyPositionIntentionActivity activity= (MyPositionIntentionActivity) context;
				// showTab(5) runs before loadData, so the skill-label fragment is brought forward
				// and then given the chosen category together with its title list.
				activity.showTab(5);
				MyResumeSkillLabelFragment fragment= (MyResumeSkillLabelFragment) activity.getFragment().get(5);
				fragment.loadData(bean);
			}
			
		});
		return view;
	}

	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject= new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					// A reply is used only when errcode is 0, and errmsg then holds the data array
					// rather than a message text. Any other errcode leaves the list and the
					// adapter unchanged.
					if(0== errcode){
						JSONArray array = jsonObject.getJSONArray("errmsg");
						for(int i = 0; i < array.length(); i++){
							// Each errmsg element is itself a two-element array. Index 0 is an
							// object with ids, code and typenames for the category, and index 1 is
							// an array of title objects. For example,
							// [[{ids,code,typenames},[{…},{…}]]] yields one bean holding two
							// MyPositionTitleBean entries.
							JSONArray array2 = array.getJSONArray(i);
							MyResumePositionBean bean = new MyResumePositionBean();
							JSONObject object = array2.getJSONObject(0);
							bean.ids= object.getString("ids");
							bean.code= object.getString("code");
							bean.typenames= object.getString("typenames");
							JSONArray array3 = array2.getJSONArray(1);
							for(int k = 0; k < array3.length(); k++){
								String string2 = array3.getJSONObject(k).toString();
								MyPositionTitleBean titleBean = new Gson().fromJson(string2, MyPositionTitleBean.class);
								bean.alltTitleBeans.add(titleBean);
							}
							allrResumePositionBeans.add(bean);
							Log.i("oo", "执行了7");
						}
						adapter.notifyList(allrResumePositionBeans);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					// A malformed reply or a missing key stops parsing at that point. Beans
					// already added in this pass stay in the list, but the adapter is not
					// notified.
					Log.i("oo", "出错了" + e.toString());
					e.printStackTrace();
				}
			default:
				break;
			}
		};
	};

	
	@Override
	public void initData() {
		//获取网络数据
		getType();
	}
	
	private void getType(){
			AppCommonUtil.runOnSubThread(new Runnable() {
				
				@Override
				public void run() {
					// load blocks on the network, so it runs off the main thread. Its result goes
					// back through handler, so parsing and the adapter update happen on the
					// handler's thread rather than here.
					BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.ZHIWEI);
					LoginProtocol loginProtocol = new LoginProtocol();
					String load = loginProtocol.load(baseRequestParams);
					Message message =new Message();
					message.what = 1;
					message.obj = load;
					handler .sendMessage(message);
					Log.i("position","职位类别---->"+load);
				}
			});
	}
}
