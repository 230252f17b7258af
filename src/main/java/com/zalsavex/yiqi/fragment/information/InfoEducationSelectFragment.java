/*
 * Shows the education levels fetched from the server and returns the chosen one to the education
 * form by broadcast. initData shows a loading dialog and calls getType("0") on a worker thread.
 * The handler turns the "errmsg" array of the reply into MyEducationAddressBean objects with Gson
 * and hands them to the adapter. Tapping a row broadcasts "com.infoSelectJump" with type "2", the
 * id and the label, then closes the host activity; the back icon closes it without sending
 * anything.
 */
package com.zalsavex.yiqi.fragment.information;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.my.MyEducationAddressBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.InfoSelectSchoolAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoEducationSelectFragment extends BaseFragment {
	@ViewInject(R.id.lv_info_school)
	private ListView lv_info_school;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.img_back)
	private ImageView img_back;

	private InfoSelectSchoolAdapter adapter;

	private String addressId;
	/**
	 * Backing list for the rows; the click handler reads from it by position, so it must match
	 * what the adapter was given.
	 */
	private List<MyEducationAddressBean> allEducationBeans = new ArrayList<MyEducationAddressBean>();

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_info_select_school, null);
		ViewUtils.inject(this, view);
		tv_title.setText("学历");
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		adapter = new InfoSelectSchoolAdapter(getActivity());
		lv_info_school.setAdapter(adapter);
		// The row position indexes allEducationBeans directly, so the adapter must show that list
		// in the same order. A failed lookup is swallowed and the screen stays open.
		lv_info_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					MyEducationAddressBean gradeBean = allEducationBeans
							.get(arg2);
					Intent intent = new Intent();
					// Action and extra keys must match MyReceiver in
					// InfoEducationExperienceFragment, which reads edulId and edulStr when type is
					// "2".
					intent.setAction("com.infoSelectJump");
					intent.putExtra("type", "2");
					intent.putExtra("edulId", gradeBean.ids);
					intent.putExtra("edulStr", gradeBean.typenames);
					context.sendBroadcast(intent);
					getActivity().finish();
				} catch (Exception e) {
				}
			}
		});
		return view;
	}

	@Override
	public void initData() {
		LoadingManager.getManager().showLoadingDialog(getActivity());
		getType("0");
	}

	private void getType(final String id) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			public void run() {
				BaseRequestParams params = new BaseRequestParams(
						RequstYQLH.GETTYPE);
				// Sends an empty code, parent id fid "0" (from initData) and type "5"; the reply
				// comes to the handler as message 1.
				params.addBodyParameter("code", "");
				params.addBodyParameter("fid", id);
				params.addBodyParameter("type", "5");
				LoginProtocol protocol = new LoginProtocol();
				String str = protocol.load(params);
				Message message = new Message();
				message.what = 1;
				message.obj = str;
				handler.sendMessage(message);
				Log.i("333", "学历---->" + str);
			}
		});

	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String string = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(string);
					int errcode = jsonObject.getInt("errcode");
					// With a non-zero errcode, nothing is added and the list stays as it was, but
					// the loading dialog is still dismissed below.
					if (errcode == 0) {
						// The level list arrives under the "errmsg" key; each entry is turned back
						// into a string so Gson can map it onto the bean.
						JSONArray jsonArray = jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < jsonArray.length(); i++) {
							String msgStr = jsonArray.getJSONObject(i)
									.toString();
							MyEducationAddressBean gradeBean = new Gson()
									.fromJson(msgStr,
											MyEducationAddressBean.class);
							allEducationBeans.add(gradeBean);
						}
						adapter.notifyList(allEducationBeans);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Placed after the try block so the dialog also closes when parsing fails.
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			default:
				break;
			}
		};
	};

}
