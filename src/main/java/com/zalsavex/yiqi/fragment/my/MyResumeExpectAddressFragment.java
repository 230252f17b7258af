/*
 * Lets the user pick an expected work region in three steps, each step a list fetched from the
 * type service. setData starts at the top level with parent id "0". getType fetches one level on a
 * background thread and hands the raw response to the handler, which fills allaAddressBeans and
 * refreshes the adapter. A tap on the first two levels records the row's name, clears the list and
 * fetches that row's children by code, advancing index. A tap on the third level hands the joined
 * name to the first fragment of MyPositionIntentionActivity and returns to tab 0.
 */
package com.zalsavex.yiqi.fragment.my;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MyPositionIntentionActivity;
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

public class MyResumeExpectAddressFragment extends BaseFragment {
	@ViewInject(R.id.lv_address)
	private ListView lv_address;
	@ViewInject(R.id.tv_my_back)
	private TextView tv_my_back;


	/**
	 * Rows of the level now on screen; ListView positions index straight into it, so it is cleared
	 * before each new level is requested.
	 */
	private List<MyResumeExpectBean> allaAddressBeans = new ArrayList<MyResumeExpectBean>();
	@ViewInject(R.id.ll_progress)
	private LinearLayout ll_progress;//进度条布局
	private MyExpectAddressAdapter adapter;

	/**
	 * Created along with the fragment, so messages posted from the getType worker are handled on
	 * that thread's Looper, where the adapter and progress views are touched.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				String json = (String) msg.obj; 

				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					// Only errcode 0 adds rows; any other code, or a JSON error, leaves the list
					// as it was, but the progress layout is hidden either way.
					if (errcode == 0) {
						JSONArray array = jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < array.length(); i++) {
							String string = array.getJSONObject(i).toString();
							MyResumeExpectBean addressBean = new Gson().fromJson(
									string, MyResumeExpectBean.class);
							allaAddressBeans.add(addressBean);
						}

						adapter.notifyList(allaAddressBeans);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//隐藏进度条
				ll_progress.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	};
	private String ids;
	/**
	 * Depth of the level on screen: 0 and 1 drill down, 2 finishes the selection. Only setData
	 * resets it to 0.
	 */
	private int index = 0;
	private String addressName = "";//当前选择的地址的名字

	@Override
	public View initView() {
		view = View.inflate(context,
				R.layout.frag_myresume_expect_address, null);
		ViewUtils.inject(this,view);
		tv_my_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				((MyPositionIntentionActivity)getActivity()).showTab(0);
				// Clearing the partial name makes the next pick start fresh; index keeps its
				// current value.
				addressName = "";
			}
		});


		adapter = new MyExpectAddressAdapter(getActivity());
		lv_address.setAdapter(adapter);

		lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					if (index == 2) {
						//处理当前的数据选择完成
						List<MyResumeExpectBean> resumeExpectBeans = new ArrayList<MyResumeExpectBean>();
						MyPositionIntentionActivity activity = (MyPositionIntentionActivity)getActivity();
						MyResumePositionIntentionFragment fragment =  (MyResumePositionIntentionFragment) activity.getFragment().get(0);

						MyResumeExpectBean bean = allaAddressBeans.get(position);
						// Completes the name with the third level, e.g. picks A, B, C give "A"
						// after level 0, "A-B" after level 1 and "A-B-C" here; it is written back
						// into the bean so setAddress receives the full path.
						addressName = addressName+"-"+bean.typenames;
						bean.typenames=addressName;
						resumeExpectBeans.add(bean);
						//设置地址名称
						fragment.setAddress(resumeExpectBeans);
						activity.showTab(0);
						addressName = "";
					}else {

						MyResumeExpectBean bean = allaAddressBeans.get(position);
						ids = bean.code;
						if (index == 0) {
							// The first level starts the name without a separator; the second is
							// prefixed with "-".
							addressName = addressName+bean.typenames;
						}else if (index == 1) {
							addressName = addressName+"-"+bean.typenames;
						}
						// Cleared before the request so the next response replaces the old level
						// instead of appending to it.
						allaAddressBeans.clear();
						getType(ids);
						Log.i("333", "ids -- >" + ids);
						// Incremented right after the request starts; the response is processed
						// later by the handler, so the next tap already sees the new depth.
						index++;
					}
				} catch (Exception e) {
				}
			}
		});
		return view;
	}
	@Override
	public void initData() {
	}
	public void setData() {
		allaAddressBeans.clear();
		getType("0");
		index = 0;
	}

	private void getType(final String id) {
		
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams(
						RequstYQLH.GETTYPE);
				params.addBodyParameter("code", "");
				// fid carries the parent code: "0" for the top level, otherwise the code of the
				// tapped row.
				params.addBodyParameter("fid", id);
				params.addBodyParameter("type", "1");//1--地区

				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(params);
				Message message = new Message();
				message.what = 1;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("333", "地区---->" + load);
			}
		});
	}
}
