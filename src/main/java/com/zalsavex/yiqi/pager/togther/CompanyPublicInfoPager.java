/*
 * Shows the logged-in user's company public notices in a vertical RecyclerView, with a back button
 * and a screen for when there is nothing to show. initView inflates the layout and binds the
 * fields, then initData wires the back button and sends a request built from the cached user bean
 * through HttpManager. onEventMainThread takes a list of ComPublicInfoBean and either shows the
 * empty screen or builds a new adapter over it. Tapping a row changes its read icon and opens
 * InformationActivity for that notice.
 */
package com.zalsavex.yiqi.pager.togther;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.InformationActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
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

public class CompanyPublicInfoPager extends BaseFragment {
	@ViewInject(R.id.rv_comp_list)
	RecyclerView rvCompList;

	@ViewInject(R.id.rlyt_no_result)
	private RelativeLayout rlyt_no_result;

	@ViewInject(R.id.tv_back)
	private TextView tv_back;

	private CompanyPublicInfoListAdapter adapter;
	ArrayList<ComPublicInfoBean> arrayList;

	@Override
	public View initView() {
		// The inflated layout is stored in the inherited view field, and injection fills the
		// annotated fields, so both must happen before rvCompList or the other views are used.
		view = View.inflate(context, R.layout.page_com_info_list, null);
		ViewUtils.inject(CompanyPublicInfoPager.this, view);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				context);
		linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
		rvCompList.setLayoutManager(linearLayoutManager);
		// Starts empty so the field is not null before any data arrives; onEventMainThread later
		// replaces it.
		arrayList = new ArrayList<ComPublicInfoBean>();

		return view;
	}

	@Override
	public void initData() {
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// The broadcast carries action com.messageFragmentNum with extra types set to "2";
				// it is sent before finish so the activity is still there to send it.
				intent.setAction("com.messageFragmentNum");
				intent.putExtra("types", "2");
				getActivity().sendBroadcast(intent);
				getActivity().finish();

			}
		});
		BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.COMPANY_PUBLIC_INFO);
		// code takes the user's qycode and mycode the user's own code, both read from the cached
		// user bean.
		baseRequestParams.setParams("code", cacheManager.getUserBean().getQycode());
		baseRequestParams.setParams("mycode", cacheManager.getUserBean().getCode());
		BaseProtocol<ArrayList<ComPublicInfoBean>> baseProtocol = new CompanyPublicInfoProtocol();
		HttpManager.getInstance().requestData(baseRequestParams, baseProtocol);
	}

	public void onEventMainThread(ArrayList<ComPublicInfoBean> arrayList) {
		// The field is overwritten even when the list is null, so the adapter and click handler
		// below read the list from this delivery.
		this.arrayList = arrayList;
		if (arrayList == null || arrayList.size() == 0) {
			rvCompList.setVisibility(View.GONE);
			rlyt_no_result.setVisibility(View.VISIBLE);
			return;
		} else {
			rlyt_no_result.setVisibility(View.GONE);
			rvCompList.setVisibility(View.VISIBLE);
			// A new adapter is built for each delivery rather than updating the old one.
			adapter = new CompanyPublicInfoListAdapter(arrayList);
			adapter.setOnItemClickListener(new DefaultAdapter.OnItemClickListener() {

				@Override
				public void onClick(View view, int position) {

					// mark the clicked item as read
					try {
						// findViewByPosition returns null for a row that is not laid out; the
						// catch absorbs that or a failed cast, so only the icon swap is skipped
						// and navigation still runs.
						ImageView imageView = (ImageView) rvCompList
								.getLayoutManager().findViewByPosition(position).findViewById(
										R.id.iv_isread);

						imageView.setImageResource(R.drawable.img_common_next_page);
					} catch (Exception e) {

					}

					Intent intent = new Intent(getActivity(),
							InformationActivity.class);

					// The position indexes the same list the adapter was built from, so it picks
					// the tapped notice's ids.
					intent.putExtra("inforId",CompanyPublicInfoPager.this.arrayList.get(position).ids);
					getActivity().startActivity(intent);
				}
			});
			rvCompList.setAdapter(adapter);
		}
	}

	class CompanyPublicInfoListAdapter extends DefaultAdapter {

		public CompanyPublicInfoListAdapter(List<? extends Object> mDatas) {
			super(mDatas);
		}

		@Override
		protected void initHolder(DefaultViewHolder holder, int position) {
			CompanyPublicInfoListHolder comHolder = (CompanyPublicInfoListHolder) holder;
			// Reads the outer arrayList field rather than the constructor's list;
			// onEventMainThread passes that same object in.
			comHolder.tvTitle.setText(arrayList.get(position).title);

			// An isread of "0" shows the red unread icon; any other value, such as "1", shows the
			// next-page icon.
			if (arrayList.get(position).isread.equals("0")) {
				comHolder.iv_isread.setImageResource(R.drawable.msg_read_red);
			} else {
				comHolder.iv_isread
						.setImageResource(R.drawable.img_common_next_page);
			}
		}

		@Override
		protected DefaultViewHolder getHolder(View view) {
			return new CompanyPublicInfoListHolder(
					view);
		}

		@Override
		protected int getResource() {
			return R.layout.holder_togther_company_public_info_list;

		}

	}

	class CompanyPublicInfoListHolder extends DefaultViewHolder {

		@ViewInject(R.id.tv_title)
		public TextView tvTitle;

		@ViewInject(R.id.iv_isread)
		public ImageView iv_isread;

		public CompanyPublicInfoListHolder(View view) {
			super(view);
			// Binds tvTitle and iv_isread from the row view so initHolder can fill them.
			ViewUtils.inject(this, view);

		}
	}

}
