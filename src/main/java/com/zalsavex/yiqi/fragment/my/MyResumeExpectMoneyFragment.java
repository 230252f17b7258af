/*
 * Offers a single list of expected salary ranges and returns the tapped one to the
 * position-intention form. initData runs getType, which requests type "8" on a background thread
 * and posts the raw response to the handler. The handler parses the response into allMoneyBeans,
 * refreshes the adapter and hides the progress layout. A row tap wraps that bean in a one-element
 * list, passes it to setMoney on the first fragment of MyPositionIntentionActivity and switches
 * back to tab 0.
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
import com.zalsavex.yiqi.modul.my.MyExpectMoneyBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.MyExpectMoneyAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyResumeExpectMoneyFragment extends BaseFragment {
	private MyExpectMoneyAdapter adapter;
	@ViewInject(R.id.tv_my_back)
	private TextView tv_my_back;
	@ViewInject(R.id.lv_money)
	private ListView lv_money;
	@ViewInject(R.id.ll_progress)
	private LinearLayout ll_progress;//进度条布局
	/**
	 * Filled by the handler and indexed by ListView position on tap; nothing here clears it, so a
	 * second initData appends the new rows after the old ones.
	 */
	List<MyExpectMoneyBean> allMoneyBeans = new ArrayList<MyExpectMoneyBean>();
	/**
	 * Created along with the fragment, so the worker's message is processed on that thread's
	 * Looper, where the adapter and progress views are updated.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;

				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					// Only errcode 0 adds rows; on any other code or malformed JSON the list is
					// untouched, but the progress layout still hides.
					if (errcode == 0) {
						JSONArray array = jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < array.length(); i++) {
							String string = array.getJSONObject(i).toString();
							MyExpectMoneyBean moneyBean = new Gson().fromJson(
									string, MyExpectMoneyBean.class);
							allMoneyBeans.add(moneyBean);
						}

						adapter.notifyList(allMoneyBeans);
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
		};
	};
	
	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_myresume_expect_money, null);
		ViewUtils.inject(this,view);
		tv_my_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				((MyPositionIntentionActivity)getActivity()).showTab(0);
			}
		});
		adapter = new MyExpectMoneyAdapter(getActivity());
		lv_money.setAdapter(adapter);
		lv_money.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long arg3) {
				List<MyExpectMoneyBean> moneyBeans = new ArrayList<MyExpectMoneyBean>();
				MyPositionIntentionActivity activity = (MyPositionIntentionActivity)getActivity();
				MyResumePositionIntentionFragment fragment =  (MyResumePositionIntentionFragment) activity.getFragment().get(0);
				// Relies on the adapter rows being in allMoneyBeans order, as passed to
				// notifyList, so position picks the matching bean.
				MyExpectMoneyBean bean = allMoneyBeans.get(position);
				moneyBeans.add(bean);
				fragment.setMoney(moneyBeans);
				activity.showTab(0);
			}
		});
		return view;
	}
	@Override
	public void initData() {
		getType();
	}
	private void getType() {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams(
						RequstYQLH.GETTYPE);
				params.addBodyParameter("code", "");
				// Unlike the region and industry requests, no fid is sent: salary ranges are
				// fetched as one flat level of type "8".
				params.addBodyParameter("type", "8");

				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(params);
				Message message = new Message();
				message.what = 1;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("333", "薪资---->" + load);
			}
		});
	}
}
