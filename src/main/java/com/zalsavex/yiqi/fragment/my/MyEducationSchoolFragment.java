/*
 * Lists the schools under a chosen parent id for the add-education flow, with a back link to the
 * form tab. Nothing loads when the view is built. A caller must invoke setIds with a fid and a
 * position, which clears the old list and starts getType. getType fetches the matching schools on
 * a worker thread and posts the response to the handler. The handler parses the response on the
 * main thread and hands the list and the stored position to the adapter. The back link calls
 * showTab(0) on the host MyEducationAddActivity.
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
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.my.MyEducationAddressBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.MyEducationSchoolAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MyEducationSchoolFragment
 * @Description: 我的界面-》教育经历-》添加教育经历-》学校
 */
public class MyEducationSchoolFragment extends BaseFragment implements
		View.OnClickListener {
	@ViewInject(R.id.tv_my_back)
	private TextView tv_my_back;
	@ViewInject(R.id.lv_myeducation_school)
	private ListView lv_myeducation_school;
	private MyEducationSchoolAdapter adapter;
	private List<MyEducationAddressBean> allSchoolBeans = new ArrayList<MyEducationAddressBean>();
	/**
	 * Stays -1 until setIds runs, and is passed unchanged to the adapter with each loaded list.
	 */
	private int position = -1;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_myeducation_school,
				null);
		ViewUtils.inject(this, view);
		tv_my_back.setOnClickListener(this);
		adapter = new MyEducationSchoolAdapter(getActivity());
		lv_myeducation_school.setAdapter(adapter);

		return view;
	}

	/**
	 * Left empty because the school list depends on a fid that only setIds supplies.
	 */
	@Override
	public void initData() {

	}

	/**
	 * @Description: 学校列表在这里才开始获取数据
	 * @param ids
	 * @param position
	 */
	public void setIds(String ids,int position) {
		// Clears the previous fid's schools, since the handler appends rather than replaces.
		allSchoolBeans.clear();
		this.position = position;
		getType(ids);
	}

	/**
	 * @Description: 根据fid到接口获取学校
	 * @param fid
	 */
	private void getType(final String fid) {
		// The request blocks, so it runs on a worker thread and reports back through the handler.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams urlMethod = new BaseRequestParams(
						RequstYQLH.GETTYPE2);
				urlMethod.addBodyParameter("code", CacheManager.instance()
						.getCode());
				// The parent id from setIds selects which schools the server returns; type is
				// fixed at "2" on this endpoint.
				urlMethod.addBodyParameter("fid", fid);
				urlMethod.addBodyParameter("type", "2");
				LoginProtocol loginProtocol = new LoginProtocol();
				String result = loginProtocol.load(urlMethod);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
				Log.i("333", "学校---->" + result);
			}
		});
	}

	/**
	 * Same response shape as the other lists: errcode 0 fills allSchoolBeans from the errmsg
	 * array. Anything else leaves the list and adapter unchanged.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						JSONArray errmsg = jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < errmsg.length(); i++) {
							JSONObject object = errmsg.getJSONObject(i);
							String itemJson = object.toString();
							Gson gson = new Gson();
							MyEducationAddressBean schoolBean = gson.fromJson(
									itemJson, MyEducationAddressBean.class);
							allSchoolBeans.add(schoolBean);
						}
						// The adapter receives the stored position together with the new list.
						adapter.notifyList(allSchoolBeans, position);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};

	};

	@Override
	public void onClick(View v) {
		// The host activity must be MyEducationAddActivity, otherwise this cast throws
		// ClassCastException.
		MyEducationAddActivity activity = (MyEducationAddActivity) getActivity();
		switch (v.getId()) {
		case R.id.tv_my_back:
			// Returns to the first tab without choosing a school.
			activity.showTab(0);
			break;

		default:
			break;
		}
	}
}
