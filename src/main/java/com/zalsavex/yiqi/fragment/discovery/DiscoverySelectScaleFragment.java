/*
 * Lists the choices returned by GETTYPE with type "7": a worker thread fetches them, the handler
 * parses the reply into MyExpectMoneyBean items for the list and hides the progress row. Picking
 * an item broadcasts its ids and typenames with type "5" to an action chosen by the "gotoStr"
 * argument and finishes the activity. A separate button does the same with empty ids and the name
 * 全部, but only for "gotoStr" "3".
 */
package com.zalsavex.yiqi.fragment.discovery;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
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

public class DiscoverySelectScaleFragment extends BaseFragment {

	@ViewInject(R.id.tv_home_template_success)
	private TextView tv_home_template_success;
	@ViewInject(R.id.lv_money)
	private ListView lv_money;
	@ViewInject(R.id.tv_my_back)
	private TextView tv_my_back;
	@ViewInject(R.id.ll_progress)
	private LinearLayout ll_progress;
	private MyExpectMoneyAdapter adapter;

	/**
	 * Item clicks read this list by row position, so it must stay in the order the adapter was
	 * given.
	 */
	List<MyExpectMoneyBean> allMoneyBeans = new ArrayList<MyExpectMoneyBean>();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String string = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(string);
					int errcode = jsonObject.getInt("errcode");

					// Only errcode 0 fills the list; any other code leaves it empty while the
					// progress row is still hidden below.
					if (errcode == 0) {
						JSONArray array = jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < array.length(); i++) {
							String childString = array.getJSONObject(i).toString();
							MyExpectMoneyBean moneyBean = new Gson().fromJson(childString, MyExpectMoneyBean.class);
							allMoneyBeans.add(moneyBean);
						}
						adapter.notifyList(allMoneyBeans);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// After the try, so the progress row disappears on success, on other errcodes and
				// on parse errors alike.
				ll_progress.setVisibility(View.GONE);
				break;

			}
		}
	};

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_myresume_expect_scale, null);
		ViewUtils.inject(this, view);
		tv_my_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		adapter = new MyExpectMoneyAdapter(getActivity());
		lv_money.setAdapter(adapter);

		lv_money.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyExpectMoneyBean bean = allMoneyBeans.get(position);
				// "3" broadcasts com.discoverySearchSelect3 and "2" com.discoverySearchSelect2;
				// any other value ignores the tap and keeps the activity open.
				if (getArguments().getString("gotoStr").equals("3")) {

					Intent intent = new Intent();
					intent.setAction("com.discoverySearchSelect3");
					intent.putExtra("ids", bean.ids);
					intent.putExtra("type", "5");
					intent.putExtra("typename", bean.typenames);

					getActivity().sendBroadcast(intent);
					getActivity().finish();
				} else if (getArguments().getString("gotoStr").equals("2")) {
					Intent intent = new Intent();
					intent.setAction("com.discoverySearchSelect2");
					intent.putExtra("ids", bean.ids);
					intent.putExtra("type", "5");
					intent.putExtra("typename", bean.typenames);

					getActivity().sendBroadcast(intent);
					getActivity().finish();
				}

			}
		});

		tv_home_template_success.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reacts only to "gotoStr" "3"; for any other value this button does nothing.
				if (getArguments().getString("gotoStr").equals("3")) {
					Intent intent = new Intent();
					intent.setAction("com.discoverySearchSelect3");
					intent.putExtra("ids", "");
					intent.putExtra("type", "5");
					intent.putExtra("typename", "全部");
					getActivity().sendBroadcast(intent);
					getActivity().finish();
				}
			}
		});
		return view;
	}

	@Override
	public void initData() {
		getType();

	}

	/**
	 * Posts GETTYPE with an empty code and type "7" from a background thread, then returns the
	 * reply to handler as what 1.
	 */
	private void getType() {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams reqPrms = new BaseRequestParams(RequstYQLH.GETTYPE);

				reqPrms.addBodyParameter("code", "");
				reqPrms.addBodyParameter("type", "7");

				LoginProtocol protocol = new LoginProtocol();
				String string = protocol.load(reqPrms);
				Message message = new Message();
				message.what = 1;
				message.obj = string;
				handler.sendMessage(message);
				Log.i("333", "规模---->" + string);
			}
		});
	}

}
