/*
 * Shows company public info records as a vertical list of titles. initData sends a
 * COMPANY_PUBLIC_INFO request with the user's company code through HttpManager and
 * CompanyPublicInfoProtocol. The parsed list comes back through onEventMainThread, which adds it
 * to arrayList and refreshes the adapter. The adapter binds rows from that same list. initView
 * must run before any result arrives, because it creates both arrayList and the adapter.
 */
package com.zalsavex.yiqi.pager.togther;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BasePager;
import com.zalsavex.yiqi.manager.HttpManager;
import com.zalsavex.yiqi.modul.togther.ComPublicInfoBean;
import com.zalsavex.yiqi.protocol.BaseProtocol;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.CompanyPublicInfoProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.recycleview.DefaultAdapter;
import com.zalsavex.yiqi.view.recycleview.DefaultViewHolder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists company public info titles, adding the beans of each event.
 */
public class CompanyPublicDetailPager extends BasePager {
	@ViewInject(R.id.rv_comp_list)
	RecyclerView rvCompList;
	ArrayList<ComPublicInfoBean> arrayList;
	private CompanyPublicInfoListAdapter adapter;
	public CompanyPublicDetailPager(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.page_com_info_list, null);
		ViewUtils.inject(this, view);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				context);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rvCompList.setLayoutManager(linearLayoutManager);
		// This list object goes to the adapter and is read again in initHolder, so rows must be
		// added to it in place; replacing it would leave the adapter counting the old list.
		arrayList=new ArrayList<>();
		adapter=new CompanyPublicInfoListAdapter(arrayList);
		
		rvCompList.setAdapter(adapter);
		return view;
	}

	@Override
	public void initData() {
		BaseRequestParams baseRequestParams=new BaseRequestParams(RequstYQLH.COMPANY_PUBLIC_INFO);
		// The company code comes from the cached user bean, so a user bean must already be cached
		// when initData runs.
		baseRequestParams.setParams("code", cacheManager.getUserBean().getQycode());
		BaseProtocol<ArrayList<ComPublicInfoBean>> baseProtocol=new CompanyPublicInfoProtocol();
		HttpManager.getInstance().requestData(baseRequestParams, baseProtocol);
		
	}
	/**
	 * Each event appends its rows; duplicates are not filtered.
	 */
	public void onEventMainThread(ArrayList<ComPublicInfoBean> beans){
		// Before initView runs, arrayList is null and this line throws. For example, two events
		// with 3 and 2 beans leave 5 rows.
		arrayList.addAll(beans);
		adapter.notifyDataSetChanged();
	}
	class CompanyPublicInfoListAdapter extends DefaultAdapter {

		public CompanyPublicInfoListAdapter(List<? extends Object> mDatas) {
			super(mDatas);
		}

		@Override
		protected void initHolder(DefaultViewHolder holder, int index) {
			// The cast always holds, because getHolder creates only CompanyPublicInfoListHolder
			// instances.
			CompanyPublicInfoListHolder comHolder=(CompanyPublicInfoListHolder)holder;
			// index is the adapter position, and it matches arrayList because the adapter was
			// built on this same list.
			comHolder.tvTitle.setText(arrayList.get(index).title);
			
		}

		@Override
		protected DefaultViewHolder getHolder(View view) {
			return new CompanyPublicInfoListHolder(view);
		}

		@Override
		protected int getResource() {
			return R.layout.holder_togther_company_public_info_list;
		}
		

	}

	class CompanyPublicInfoListHolder extends DefaultViewHolder {
		@ViewInject(R.id.tv_title)
		public TextView tvTitle;
		public CompanyPublicInfoListHolder(View view) {
			super(view);
			// Binds tv_title from the inflated row view into tvTitle.
			ViewUtils.inject(this, view);
		}
	}
}
