/*
 * Lists address (region) entries for the education-add screen and marks one caller-supplied
 * position. A caller invokes setIds with a position, which clears the list and requests the
 * entries whose parent id is "0". The background request posts its raw JSON to handler, which
 * parses the errmsg array into beans and passes them, with the position, to the adapter. The back
 * label switches the hosting MyEducationAddActivity to tab 0.
 */
package com.zalsavex.yiqi.fragment.my;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MyEducationAddActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.modul.my.MyEducationAddressBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.MyEducationAddressAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyEducationAddressFragment extends BaseFragment implements
		View.OnClickListener {
	@ViewInject(R.id.tv_my_back)
	private TextView tv_my_back;
	@ViewInject(R.id.lv_myeducation_address)
	private ListView lv_myeducation_address;
	private MyEducationAddressAdapter adapter;
	private List<MyEducationAddressBean> allaAddressBeans = new ArrayList<MyEducationAddressBean>();
	/**
	 * Stays -1 until setIds is called, and is passed to the adapter with every list update.
	 */
	private int position = -1;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_myeducation_address, null);
		ViewUtils.inject(this, view);
		tv_my_back.setOnClickListener(this);
		adapter = new MyEducationAddressAdapter(getActivity());
		lv_myeducation_address.setAdapter(adapter);
		return view;
	}

	@Override
	public void initData() {
	}

	/**
	 * Must run after initView, because the response handler uses adapter. Clearing first means
	 * each call replaces the earlier entries instead of appending to them.
	 */
	public void setIds(int position) {
		this.position = position;
		allaAddressBeans.clear();
		getType("0");
	}

	@Override
	public void onClick(View v) {
		// The cast requires the host activity to be a MyEducationAddActivity.
		MyEducationAddActivity activity = (MyEducationAddActivity) getActivity();
		switch (v.getId()) {
		case R.id.tv_my_back:
			activity.showTab(0);
			break;

		default:
			break;
		}
	}

	/**
	 * Sends id as fid, with an empty code and type "1"; the response comes back to handler as what
	 * 1.
	 */
	private void getType(final String id) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						RequstYQLH.GETTYPE);
				baseRequestParams.addBodyParameter("code", "");
				baseRequestParams.addBodyParameter("fid", id);
				baseRequestParams.addBodyParameter("type", "1");
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("333", "地区---->" + load);
			}
		});
	}

	/**
	 * A non-zero errcode leaves the list unchanged, and a JSON error is only printed. Here errmsg
	 * is read as a real JSON array, and each element is converted to a bean with Gson.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String string = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(string);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						JSONArray jsonArray = jsonObject
								.getJSONArray("errmsg");
						for (int i = 0; i < jsonArray.length(); i++) {
							String jsonString = jsonArray.getJSONObject(i)
									.toString();
							MyEducationAddressBean addressBean = new Gson()
									.fromJson(jsonString,
											MyEducationAddressBean.class);
							allaAddressBeans.add(addressBean);
						}
						adapter.notifyList(allaAddressBeans, position);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};
}
