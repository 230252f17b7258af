/*
 * Acts as the filter tab for the company list. It fetches industry categories with request type
 * "6", shows their names as tappable items, and writes the states of two check boxes into this
 * fragment's arguments as "isLocation" and "isSuggest". Tapping a category passes its ids through
 * setType, with reload true, to the list fragment at index 0 of the parent's fragments, then
 * switches to tab 0. Back and submit also return to tab 0, and submit additionally writes "reload"
 * and an empty "typeIds" into the arguments. Categories appear only after initData, which the list
 * fragment calls when it opens this tab.
 */
package com.zalsavex.yiqi.pager.home;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.DiscoveryEnterpriseActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.HttpManager;
import com.zalsavex.yiqi.modul.discovery.Type6Bean;
import com.zalsavex.yiqi.protocol.BaseProtocol;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.GsonUtil;
import com.zalsavex.yiqi.view.BragView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeDiscoverySelectionFragment extends BaseFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	@ViewInject(R.id.tv_submit)
	TextView tvSubmit;

	@ViewInject(R.id.tv_back)
	TextView tvBack;

	@ViewInject(R.id.ll_location)
	LinearLayout llLocation;

	@ViewInject(R.id.cb_location)
	CheckBox cbLocation;

	@ViewInject(R.id.ll_yq)
	LinearLayout llYq;

	@ViewInject(R.id.cb_yq)
	CheckBox cbYq;

	@ViewInject(R.id.ll_content)
	BragView llContent;

	/**
	 * Categories from the last non-empty reply; an item's position in llContent indexes into this
	 * list.
	 */
	private ArrayList<Type6Bean> arrayList;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.page_home_discovery_selection,
				null);
		ViewUtils.inject(this, view);
		tvBack.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
		cbLocation.setOnCheckedChangeListener(this);
		cbYq.setOnCheckedChangeListener(this);
		llLocation.setOnClickListener(this);
		llYq.setOnClickListener(this);
		return view;
	}

	@Override
	public void initData() {
		// Requests categories with type "6", fid "0" and code "0"; the reply text is parsed by the
		// protocol below.
		BaseRequestParams baseRequestParams = new BaseRequestParams(
				RequstYQLH.GETTYPE);
		baseRequestParams.setParams("type", "6");
		baseRequestParams.setParams("fid", "0");
		baseRequestParams.setParams("code", "0");
		BaseProtocol<ArrayList<Type6Bean>> baseProtocol = new BaseProtocol<ArrayList<Type6Bean>>() {

			@Override
			public ArrayList<Type6Bean> paserJson(String json) {
				ArrayList<Type6Bean> arrayList;
				try {
					JSONObject jsonObject = new JSONObject(json);
					JSONArray jsonArray = jsonObject.getJSONArray("errmsg");
					arrayList = GsonUtil.jsonArrayToList(jsonArray,
							Type6Bean.class);
				} catch (Exception e) {
					e.printStackTrace();
					arrayList = new ArrayList<>();
				}
				return arrayList;
			}

			@Override
			public String getKey() {
				return "SUBJECT";
			}
		};

		HttpManager.getInstance()
				.requestData(baseRequestParams, baseProtocol);
	}

	@Override
	public void onClick(View v) {
		DiscoveryEnterpriseActivity parent = (DiscoveryEnterpriseActivity) getActivity();
		if (v.getId() == R.id.tv_back) {
			parent.showTab(0);
		} else if (v.getId() == R.id.tv_submit) {
			// Writes into this fragment's own arguments, so an arguments bundle must have been
			// set.
			getArguments().putBoolean("reload", true);
			parent.showTab(0);
			getArguments().putString("typeIds", "");
		} else if (v.getId() == R.id.ll_location) {
			// Tapping a row toggles its check box, which then fires onCheckedChanged just as a
			// direct tap on the box does.
			cbLocation.setChecked(!cbLocation.isChecked());
		} else if (v.getId() == R.id.ll_yq) {
			cbYq.setChecked(!cbYq.isChecked());
		}
	}

	public void onEventMainThread(ArrayList<Type6Bean> arrayList) {
		// A null or empty list returns early and leaves the current items in place. Otherwise each
		// category's typenames is handed to llContent, sized to the screen width.
		this.arrayList = arrayList;
		if (this.arrayList == null || this.arrayList.size() == 0) {
			return;
		}
		ArrayList<String> names = new ArrayList<>();
		for (int i = 0; i < this.arrayList.size(); i++) {
			names.add(this.arrayList.get(i).typenames);
		}
		WindowManager wm = getActivity().getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		llContent.setContentWidth(width);
		llContent.addNames(names);
		llContent.setOnItemClickListener(new BragView.OnItemClickListener() {

			@Override
			public void onClick(int pos, View view) {
				DiscoveryEnterpriseActivity parent = (DiscoveryEnterpriseActivity) getActivity();
				HomeDiscoverChildFragment fragment = (HomeDiscoverChildFragment) parent
						.getFragment().get(0);
				// pos is the index of the tapped name, which matches arrayList because the names
				// were added in the same order.
				fragment.setType(HomeDiscoverySelectionFragment.this.arrayList.get(pos).ids, true);
				parent.showTab(0);
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Saves the new state in this fragment's arguments; the list fragment reads "isSuggest"
		// from its own arguments when it builds a request.
		Bundle bundle = getArguments();
		if (buttonView.getId() == R.id.cb_location) {
			bundle.putBoolean("isLocation", cbLocation.isChecked());
		}
		if (buttonView.getId() == R.id.cb_yq) {
			bundle.putBoolean("isSuggest", cbYq.isChecked());
		}
	}

}
