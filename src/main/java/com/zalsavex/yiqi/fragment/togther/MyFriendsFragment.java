/*
 * Shows the user's friends as an expandable list grouped by department. initData calls loadData,
 * which sends the MY_FRIENDS request through HttpManager with a MyFriendsProtocol. The handler
 * onEventMainThread takes a TogtherFriendsArrayBean and rebuilds two shared structures: arrayList,
 * the department titles in first-seen order, and map, which maps each title to that department's
 * friends. It then refreshes MyAdapter and expands every group. MyAdapter reads only those two
 * structures. Tapping a friend stores the friend code in the fragment arguments and asks
 * TogtherActivity to switch pages.
 */
package com.zalsavex.yiqi.fragment.togther;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.TogtherActivity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.HttpManager;
import com.zalsavex.yiqi.modul.togther.TogtherFriendsArrayBean;
import com.zalsavex.yiqi.modul.togther.TogtherFriendsBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.MyFriendsProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyFriendsFragment extends BaseFragment {
	@ViewInject(R.id.elv_togther)
	ExpandableListView expandableListView;
	@ViewInject(R.id.iv_no_data)
	ImageView ivNoData;
	private MyAdapter myAdapter;
	/**
	 * Group title for friends whose bumen is null or empty, so they still land in a group instead
	 * of being dropped.
	 */
	private static final String noDepart = "无部门";
	@ViewInject(R.id.tv_back)
	private TextView tv_back;

	/**
	 * Creates the view and binds the adapter at once. Until the first result arrives, arrayList is
	 * null, so the adapter reports zero groups.
	 */
	@Override
	public View initView() {
		view = View.inflate(AppCommonUtil.getContext(),
				R.layout.page_togther_friends, null);
		ViewUtils.inject(this, view);
		myAdapter = new MyAdapter();
		expandableListView.setAdapter(myAdapter);
		return view;
	}

	/**
	 * Rebuilds the grouping from a new friends result. A null or empty list hides the list, shows
	 * the no-data image and returns before map is cleared, so earlier groups stay in memory but
	 * are not shown. Example: friends A (bumen Sales), B (empty) and C (Sales) give arrayList
	 * [Sales, noDepart], with map Sales to [A, C] and noDepart to [B].
	 */
	public void onEventMainThread(TogtherFriendsArrayBean basebean) {
		mDatas = basebean.arrayList;
		if(mDatas == null || mDatas.size()==0){
			ivNoData.setVisibility(View.VISIBLE);
			expandableListView.setVisibility(View.GONE);
			ToastUtil.showToast(getActivity(),"没有数据!");
			return ;
		}else{
			ivNoData.setVisibility(View.GONE);
			expandableListView.setVisibility(View.VISIBLE);
		}
		map.clear();
		if (mDatas.isEmpty()) {
			ToastUtil.showToast(getActivity(), "没有数据");
			return;
		}
		// 组元素
		arrayList = new ArrayList<String>();
		// Each friend is appended to its department's list, so within a group friends keep the
		// order they had in the result.
		for (int i = 0; i < mDatas.size(); i++) {
			TogtherFriendsBean info = mDatas.get(i);
			// 当前部门人员信息
			ArrayList<TogtherFriendsBean> currentAdd;
			// 当前部门名字
			String bumenString = info.bumen;
			if (TextUtils.isEmpty(bumenString)) {
				bumenString = noDepart;
			}
			if (map.containsKey(bumenString)) {
				currentAdd = map.get(bumenString);
			} else {
				currentAdd = new ArrayList<TogtherFriendsBean>();
			}
			// contains keeps each title once and in first-seen order. Adapter group positions are
			// indexes into this list.
			if(!arrayList.contains(bumenString)){
				arrayList.add(bumenString);
			}
			// 当前部门添加一条好友信息
			currentAdd.add(info);
			// 改变某个部门下的好友信息
			map.put(bumenString, currentAdd);
		}
		// 部门名称
		map.keySet();
		// Groups are expanded only after the adapter is told the data changed, since getGroupCount
		// reads the new arrayList.
		myAdapter.notifyDataSetChanged();
		for (int i = 0; i < myAdapter.getGroupCount(); i++) {
			// 展开全部
			expandableListView.expandGroup(i);
		}
	}

	@Override
	public void initData() {
		loadData();
	}

	/**
	 * Sends the request with the current user's code and qycode from the cached user bean, so
	 * getUserBean must return a user here. The back-button listener is also attached here, so it
	 * only works after initData has run.
	 */
	public void loadData() {
		BaseRequestParams params = new BaseRequestParams(RequstYQLH.MY_FRIENDS);
		params.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
		params.addBodyParameter("qycode", CacheManager.instance().getUserBean().getQycode());
		MyFriendsProtocol protocol = new MyFriendsProtocol();
		HttpManager.getInstance().requestData(params, protocol);

		try {
			tv_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		} catch (Exception e) {
		}

	}

	/**
	 * Serves groups and children straight from arrayList and map. Group ids are group positions
	 * and child ids are child positions, both reported as stable.
	 */
	public class MyAdapter extends BaseExpandableListAdapter {

		/**
		 * Returns null when there are no groups. Otherwise it resolves the group title by position
		 * and then the friend by index in that department's list.
		 */
		@Override
		public TogtherFriendsBean getChild(int groupPosition, int childPosition) {
			TogtherFriendsBean friendsBean = null;
			if (arrayList == null || arrayList.size() <= 0) {
				return friendsBean;
			}
			// groupPosition，为某个组的位置
			String titleString = arrayList.get(groupPosition);

			ArrayList<TogtherFriendsBean> currentAdd = map.get(titleString);
			friendsBean = currentAdd.get(childPosition);
			return friendsBean;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Reuses convertView when one is given, but sets a new click listener on every bind so
		 * that a recycled row acts on its current positions.
		 */
		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.item_togther_friends, null);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				protected String impression = "-1";

				@Override
				public void onClick(View v) {
					TogtherActivity activity = ((TogtherActivity) getActivity());
					TogtherFriendsBean child = getChild(groupPosition,
							childPosition);
					Bundle arg1 = getArguments();
					// The impression argument picks the target. Empty, or any value other than 1,
					// opens pager 1. A value of 1 also sets ondown to 0 and opens pager 2. Each
					// branch first stores the friend's friendcode as code1, so getArguments must
					// not return null.
					impression = arg1.getString("impression");
					try {
						if (TextUtils.isEmpty(impression)) {
							getArguments().putString("code1", child.friendcode);
							activity.gotoPager(1);
						} else if (impression.equals("1")) {
							getArguments().putString("code1", child.friendcode);
							getArguments().putString("ondown", "0");
							activity.gotoPager(2);
						} else {

							getArguments().putString("code1", child.friendcode);
							activity.gotoPager(1);

						}

					} catch (Exception e) {
					}

				}
			});
			ImageView ivTogther = (ImageView) convertView
					.findViewById(R.id.iv_togther_icon);
			TextView tvItem = (TextView) convertView
					.findViewById(R.id.tv_mark);
			// The avatar URL is built from headpic through AppCommonUtil.getIconUrl and loaded
			// into the row image. The label text comes from username.
			TogtherFriendsBean tb = getChild(groupPosition, childPosition);
			bitmapUtils.display(ivTogther, AppCommonUtil.getIconUrl(tb.headpic));
			tvItem.setText(tb.username);
			return convertView;
		}

		/**
		 * Counts the friends in the department at this position, via getGroup.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			// 获取当前集合
			ArrayList<TogtherFriendsBean> arrayList = getGroup(groupPosition);
			// 当前部门人员数量
			int currentBumenNum = arrayList.size();
			return currentBumenNum;
		}

		// 用来获得当前集合
		@Override
		public ArrayList<TogtherFriendsBean> getGroup(int groupPosition) {
			// Returns null when there are no groups. A failed lookup prints its stack trace and
			// also yields null.
			ArrayList<TogtherFriendsBean> currentAdd = null;
			if (!(arrayList != null && arrayList.size() != 0)) {
				return currentAdd;
			}
			try {
				// groupPosition，为某个组的位置
				String titleString = arrayList.get(groupPosition);
				currentAdd = map.get(titleString);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return currentAdd;
		}

		// Group的数量
		@Override
		public int getGroupCount() {

			return arrayList != null && arrayList.size() != 0 ? arrayList
					.size() : 0;
		}

		@Override
		public long getGroupId(int groupPosition) {

			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// 返回组Item View
			if (!(arrayList != null && arrayList.size() != 0)) {
				return null;
			}
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.holder_friends_title, null);
			}
			TextView txt_group = (TextView) convertView
					.findViewById(R.id.txt_group);
			txt_group.setText(arrayList.get(groupPosition));
			ImageView img_group = (ImageView) convertView
					.findViewById(R.id.img_group);
			// The arrow drawable follows the expanded state and is set again each time the group
			// row is bound.
			if (isExpanded)// ture is Expanded or false is not isExpanded
				img_group.setBackgroundResource(R.drawable.img_common_next_page);
			else
				img_group.setBackgroundResource(R.drawable.img_common_down_page);
			return convertView;
		}

		@Override
		public boolean hasStableIds() {

			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {

			return true;
		}

	}

	/**
	 * Raw list from the latest result. In onEventMainThread, arrayList is replaced and map is
	 * cleared and refilled from it.
	 */
	private ArrayList<TogtherFriendsBean> mDatas = new ArrayList<TogtherFriendsBean>();
	// 标题
	private ArrayList<String> arrayList;
	// 部门名称对应该部门的好友列表
	private Map<String, ArrayList<TogtherFriendsBean>> map = new HashMap<String, ArrayList<TogtherFriendsBean>>();
}
