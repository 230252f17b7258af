/*
 * Lets the user pick which friends may comment on a post being released, inside ReleaseActivity.
 * initData sends the friend-list request and wires the back and OK buttons; the friend list
 * reaches the fragment through onEventMainThread, which also builds a parallel list of selection
 * beans. HomeAdapter binds the friend data and selection state by the same position, and a row tap
 * toggles selection. OK joins the selected codes and head pictures and hands them to the
 * ReleaseFragment at tab 0. initView must run first, since the event handler notifies mAdapter.
 */
package com.zalsavex.yiqi.fragment.release;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReleaseActivity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.HttpManager;
import com.zalsavex.yiqi.modul.WhoCanSeeWhomBean;
import com.zalsavex.yiqi.modul.togther.TogtherFriendsArrayBean;
import com.zalsavex.yiqi.modul.togther.TogtherFriendsBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.MyFriendsProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.recycleview.DividerItemDecoration;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class WhoCanCommentFragment extends BaseFragment {


	@ViewInject(R.id.rv_togther)
	private RecyclerView rvTogther;
	@ViewInject(R.id.tv_ok)
	private TextView tvSubmit;
	@ViewInject(R.id.tv_back)
	private TextView tv_back;
	
	/**
	 * mDatas and arrayList are index-aligned: entry i of arrayList holds the code, head picture
	 * and selection flag for friend i of mDatas.
	 */
	private ArrayList<TogtherFriendsBean> mDatas = new ArrayList<TogtherFriendsBean>();
	private ArrayList<WhoCanSeeWhomBean> arrayList = new ArrayList<WhoCanSeeWhomBean>();
	private HomeAdapter mAdapter;
	private String panduan;
	@Override
	public View initView() {
		view = View.inflate(AppCommonUtil.getContext(),
				R.layout.page_togther_friends_release, null);
		ViewUtils.inject(this, view);
		rvTogther.setLayoutManager(new LinearLayoutManager(AppCommonUtil
				.getContext()));
		rvTogther.addItemDecoration(
				new DividerItemDecoration(AppCommonUtil.getContext(),
						LinearLayoutManager.VERTICAL));
		mAdapter = new HomeAdapter();
		rvTogther.setAdapter(mAdapter);
		
		return view;
	}


	public void onEventMainThread(TogtherFriendsArrayBean togtherFriendsArrayBean) {
		// Clearing empties the previous list object before mDatas is pointed at the event's list.
		mDatas.clear(); 
		arrayList.clear();
    	// arrayList is rebuilt from new beans, so any earlier selections are dropped whenever a
    	// new friend list arrives.
    	mDatas = togtherFriendsArrayBean.arrayList;
    	for (int i = 0; i < mDatas.size(); i++) {
    		TogtherFriendsBean togtherFriendsBean = mDatas.get(i);
			WhoCanSeeWhomBean whoCanSeeWhomBean = new WhoCanSeeWhomBean();
			whoCanSeeWhomBean.code = togtherFriendsBean.friendcode;
			whoCanSeeWhomBean.headpic = togtherFriendsBean.headpic;
			arrayList.add(whoCanSeeWhomBean);
		}
		mAdapter.notifyDataSetChanged();
		
	}
	
	@Override
	public void initData() {
		// 获取共游好友列表网络请求
		BaseRequestParams params = new BaseRequestParams(RequstYQLH.MY_FRIENDS);
		// The request body carries the cached user code and the user bean's qycode.
		params.addBodyParameter("code", cacheManager.getCode());
		params.addBodyParameter("qycode", cacheManager.getUserBean().getQycode());
		MyFriendsProtocol myFriendsProtocol = new MyFriendsProtocol();
		HttpManager.getInstance().requestData(params, myFriendsProtocol);
		
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast assumes the host is ReleaseActivity; back returns to tab 0 without
				// passing any selection.
				ReleaseActivity activity = (ReleaseActivity) getActivity();
				activity.showTab(0);
			}
		});
		
		tvSubmit.setVisibility(View.VISIBLE);
		tvSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ReleaseActivity activity = (ReleaseActivity) getActivity();
				// The fragment at index 0 of the activity's list is cast to ReleaseFragment, the
				// receiver of the result.
				ReleaseFragment baseFragment = (ReleaseFragment) activity.getFragment().get(0);
				StringBuffer sBuffer = new StringBuffer();
				// Selected codes are comma-joined in list order, e.g. codes "a" and "c" selected
				// give "a,c"; nothing selected gives an empty string.
				for (int i = 0; i < arrayList.size(); i++) {
					if (arrayList.get(i).isSelected) {
						if (sBuffer.length() > 0) {
							sBuffer.append(",");
						}
						sBuffer.append(arrayList.get(i).code);
					}
				}
				ArrayList<String> list = new ArrayList<String>();
				// Head pictures are collected in the same order as the codes; the string
				// concatenation turns a null headpic into "null".
				for (int j = 0; j < arrayList.size(); j++) {
					if (arrayList.get(j).isSelected) {
						list.add("" + arrayList.get(j).headpic);
						Log.i("123", "" + arrayList.get(j).headpic);
					}
				}
				baseFragment.setWhoCanComment(sBuffer + "", list);
				activity.showTab(0);
			}
		});
	}
	class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new MyViewHolder(LayoutInflater.from(
					AppCommonUtil.getContext()).inflate(
					R.layout.item_release_friends, parent, false));
		}

		@Override
		public void onBindViewHolder(final MyViewHolder holder, final int position) {
			// Friend data comes from mDatas while selection comes from arrayList at the same
			// position, relying on the two lists staying aligned.
			final TogtherFriendsBean tb = mDatas.get(position);
			bitmapUtils.display(holder.ivTogther,
					AppCommonUtil.getIconUrl(tb.headpic));
			holder.tvItem.setText(tb.username);
			
			final WhoCanSeeWhomBean whoCanSeeWhomBean = arrayList.get(position);
			if (whoCanSeeWhomBean.isSelected) {
				holder.ibtnNext.setVisibility(View.VISIBLE);
			} else {
				holder.ibtnNext.setVisibility(View.INVISIBLE);
			}
			
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The click uses the position captured at bind time, toggles the bean's flag,
					// and flips the icon directly instead of rebinding the row.
					final WhoCanSeeWhomBean whoCanSeeWhomBean = arrayList.get(position);
					whoCanSeeWhomBean.isSelected = !whoCanSeeWhomBean.isSelected;
					if (holder.ibtnNext.getVisibility() == View.VISIBLE) {
						holder.ibtnNext.setVisibility(View.INVISIBLE);
					} else {
						holder.ibtnNext.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			// The count comes from mDatas, so arrayList must be at least as long for
			// onBindViewHolder to succeed.
			return mDatas.size();
		}

		class MyViewHolder extends RecyclerView.ViewHolder {
			ImageView ivTogther;
			TextView tvItem;
			ImageButton ibtnNext;

			/**
			 * Views are looked up once per holder and reused on every rebind.
			 */
			public MyViewHolder(View view) {
				super(view);
				ivTogther = (ImageView) view
						.findViewById(R.id.iv_togther_icon);
				ibtnNext = (ImageButton)view.findViewById(R.id.btn_next);
				tvItem = (TextView) view.findViewById(R.id.tv_mark);
			}
		}
	}
}
