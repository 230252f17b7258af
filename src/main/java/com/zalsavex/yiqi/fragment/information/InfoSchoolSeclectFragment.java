/*
 * Lets the user pick a school in two steps: regions load first (type 1, parent "0"), tapping a
 * region loads that region's schools (type 2) into the same list, and tapping a school broadcasts
 * the choice and closes the activity. Each request runs on a background thread and posts the raw
 * response string to the handler, which parses it into allaAddressBeans and refreshes the adapter.
 * addressId alone tells which step the list is on.
 */
package com.zalsavex.yiqi.fragment.information;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.CacheManager;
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

public class InfoSchoolSeclectFragment extends BaseFragment {

	@ViewInject(R.id.img_back)
	private ImageView img_back;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.lv_info_school)
	private ListView lv_info_school;

	private InfoSelectSchoolAdapter adapter;
	/**
	 * Backs the list for whichever step is showing. The handler only appends to it, so it must be
	 * cleared before the next request or regions and schools would mix.
	 */
	private List<MyEducationAddressBean> allaAddressBeans = new ArrayList<MyEducationAddressBean>();
	/**
	 * Empty while regions are shown. Once it holds the tapped region's ids, every later tap is
	 * treated as a school pick.
	 */
	private String addressId;

	/**
	 * Created on the fragment's thread, so parsing and adapter updates run there and not on the
	 * request threads. Both message codes are handled the same way.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String infoGetType = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(infoGetType);
					int errcode = jsonObject.getInt("errcode");
					// Only errcode 0 counts as success. Any other code leaves the list unchanged,
					// but the loading dialog below is still closed.
					if (errcode == 0) {
						JSONArray array = jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < array.length(); i++) {
							String itemJson = array.getJSONObject(i).toString();
							MyEducationAddressBean addressBean = new Gson().fromJson(itemJson, MyEducationAddressBean.class);
							allaAddressBeans.add(addressBean);
						}
						adapter.notifyList(allaAddressBeans);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached whether parsing succeeded, errcode refused it or a JSONException was
				// caught, so the dialog opened before the request is closed in each of those
				// cases.
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			case 2:
				String infoGetType2 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(infoGetType2);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						JSONArray array = jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < array.length(); i++) {
							String itemJson = array.getJSONObject(i).toString();
							MyEducationAddressBean schoolBean = new Gson().fromJson(itemJson, MyEducationAddressBean.class);
							allaAddressBeans.add(schoolBean);
						}
						adapter.notifyList(allaAddressBeans);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_info_select_school, null);
		ViewUtils.inject(this, view);
		tv_title.setText("学校");
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});
		adapter = new InfoSelectSchoolAdapter(getActivity());
		lv_info_school.setAdapter(adapter);
		lv_info_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				try {

					// The position indexes allaAddressBeans, which matches the rows because the
					// adapter is handed this list after each load.
					if (TextUtils.isEmpty(addressId)) {

						MyEducationAddressBean bean = allaAddressBeans.get(position);
						addressId = bean.ids;
						// Cleared before the school request so that the case 2 response replaces
						// the regions instead of being appended after them.
						allaAddressBeans.clear();
						LoadingManager.getManager().showLoadingDialog(getActivity());
						getType2(addressId);
					} else {
						MyEducationAddressBean bean = allaAddressBeans.get(position);
						
						// A school was tapped. Its ids and name leave this screen only through
						// this broadcast with type "1", and then the activity is finished.
						Intent intent = new Intent();
						intent.setAction("com.infoSelectJump");
						intent.putExtra("type", "1");
						intent.putExtra("schoolId", bean.ids);
						intent.putExtra("schoolStr", bean.typenames);
						context.sendBroadcast(intent);
						getActivity().finish();
					}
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


	/**
	 * Runs the request off the main thread with a blank code and type "1" under the given parent.
	 * The response is posted with what 1.
	 */
	private void getType(final String id) {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.GETTYPE);
				baseRequestParams.addBodyParameter("code", "");
				baseRequestParams.addBodyParameter("fid", id);
				baseRequestParams.addBodyParameter("type", "1"); // 1地区
																			// 2学校
																			// 3职位
				LoginProtocol loginProtocol = new LoginProtocol();
				String infoGetType = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = infoGetType;
				handler.sendMessage(message);
				Log.i("333", "地区---->" + infoGetType);
			}
		});
	}
	
	/**
	 * Like getType, but sends the cached code, type "2" and the region id as parent, and posts
	 * with what 2.
	 */
	private void getType2(final String id) {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.GETTYPE2);
				baseRequestParams.addBodyParameter("code", CacheManager.instance().getCode());
				baseRequestParams.addBodyParameter("fid", id);
				baseRequestParams.addBodyParameter("type", "2"); // 1地区
																	// 2学校
																	// 3职位
				LoginProtocol loginProtocol = new LoginProtocol();
				String infoGetType = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 2;
				message.obj = infoGetType;
				handler.sendMessage(message);
				Log.i("333", "学校---->" + infoGetType);
			}
		});
	}
}
