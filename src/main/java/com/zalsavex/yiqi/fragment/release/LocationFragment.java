/*
 * Lets the user pick a location for a post. onResume clears the list and asks GaodeManager for a
 * location; when onEventMainThread receives an AMapLocation it appends two rows: the resolved
 * address, checked, and the value of the location field, unchecked. Typing in the edit box
 * overwrites the last row with the typed text. Tapping a row hands its text to the ReleaseFragment
 * at index 0 of the activity's fragments and switches back to tab 0.
 */
package com.zalsavex.yiqi.fragment.release;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReleaseActivity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.bean.LocationSelectionBean;
import com.zalsavex.yiqi.manager.GaodeManager;
import com.zalsavex.yiqi.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.LinkedList;

/**
 * 发布定位
 */
public class LocationFragment extends BaseFragment {
	@ViewInject(R.id.tv_cancel)
	ImageView tvCancel;
	@ViewInject(R.id.lv_location)
	ListView lvLocation;
	@ViewInject(R.id.et_location)
	EditText etLocation;
	private LocationAdapter locationAdapter;
	String location = "";

	@Override
	public View initView() {
		view = View.inflate(getActivity(), R.layout.frag_location, null);
		ViewUtils.inject(this, view);
		locationAdapter = new LocationAdapter();

		lvLocation.setAdapter(locationAdapter);
		lvLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The guard skips clicks while the list is empty; otherwise position comes from
				// the list and is within range.
				if (mDatas.size() > 0) {
					LocationSelectionBean locationSelectionBean = mDatas.get(position);
					ReleaseActivity activity = (ReleaseActivity) getActivity();
					// The cast requires that the activity's first fragment is a ReleaseFragment.
					ReleaseFragment baseFragment = (ReleaseFragment) activity.getFragment().get(0);

					baseFragment.setLocation(locationSelectionBean.location);

					activity.showTab(0);
				}

			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				((ReleaseActivity) getActivity()).showTab(0);
			}
		});

		/**
		 * 输入的地址替换列表的最后一项
		 */
		etLocation.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				LocationSelectionBean myLocation;
				// Only the last row is replaced, so typing edits one row in place. With [address,
				// ""], typing "ab" gives [address, "ab"]. If typing happens before a fix arrives,
				// the list is ["ab"], and the next fix appends two rows behind it.
				if (mDatas.size() > 0) {
					myLocation = mDatas.removeLast();
				} else {
					myLocation = new LocationSelectionBean();
				}
				// A reused bean keeps its isSelect flag; only the text changes.
				myLocation.location = s.toString();
				mDatas.addLast(myLocation);
				locationAdapter.notifyDataSetChanged();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		return view;
	}

	@Override
	public void initData() {

	}

	@Override
	public void onResume() {
		// Each resume starts from an empty list, so a new fix does not stack onto rows from an
		// earlier visit.
		mDatas.clear();
		locationAdapter.notifyDataSetChanged();
		/**
		 * 定位
		 */
		try {
			GaodeManager.getManager().getLocation();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	public void onEventMainThread(AMapLocation loc) {
		// The result of this call is not used.
		Utils.getLocationStr(loc);
		LocationSelectionBean locationSelectionBean = new LocationSelectionBean();
		locationSelectionBean.location = loc.getAddress();
		locationSelectionBean.isSelect = true;
		mDatas.add(locationSelectionBean);

		LocationSelectionBean locT = new LocationSelectionBean();
		// location starts as "", so this row begins blank and becomes the one typing overwrites.
		locT.location = LocationFragment.this.location;
		locT.isSelect = false;
		mDatas.add(locT);

		locationAdapter.notifyDataSetChanged();
	}

	/**
	 * Shared by the adapter, the item click, the text watcher and the location handler. A
	 * LinkedList is used for removeLast and addLast.
	 */
	public LinkedList<LocationSelectionBean> mDatas = new LinkedList<LocationSelectionBean>();

	public class LocationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused, so the text and checkbox are rebound on every call.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.holder_location, null);
			}
			LocationSelectionBean locationSelectionBean = mDatas.get(position);

			TextView tLocation = (TextView) convertView.findViewById(R.id.tv_location);
			CheckBox cIsSelection = (CheckBox) convertView.findViewById(R.id.iv_isSelection);

			tLocation.setText(locationSelectionBean.location);
			cIsSelection.setChecked(locationSelectionBean.isSelect);

			return convertView;
		}

	}

}
