/*
 * Shows the user's friends as a vertical list with an avatar and a name in each row and dividers
 * between rows. initData sends a MY_FRIENDS request with the login code and company code. The
 * result arrives as a TogtherFriendsArrayBean through onEventMainThread, which swaps in its list
 * and refreshes HomeAdapter. HomeAdapter reads the mDatas field on every count and bind. Views are
 * inflated with the context from AppCommonUtil, not the pager's own context.
 */
package com.zalsavex.yiqi.pager.togther;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BasePager;
import com.zalsavex.yiqi.manager.HttpManager;
import com.zalsavex.yiqi.modul.togther.TogtherFriendsArrayBean;
import com.zalsavex.yiqi.modul.togther.TogtherFriendsBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.MyFriendsProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.recycleview.DividerItemDecoration;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class MyFriendsPager extends BasePager {
	@ViewInject(R.id.rv_togther)
	private RecyclerView rvTogther;
	/**
	 * Starts empty so that getItemCount returns 0 until the first result arrives.
	 */
	private ArrayList<TogtherFriendsBean> mDatas = new ArrayList<>();
	public MyFriendsPager(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		view = View.inflate(AppCommonUtil.getContext(), R.layout.page_togther_friends, null);
		ViewUtils.inject(this, view);
		rvTogther.setLayoutManager(new LinearLayoutManager(AppCommonUtil.getContext()));
		rvTogther.addItemDecoration(new DividerItemDecoration(AppCommonUtil.getContext(), LinearLayoutManager.VERTICAL));
		mAdapter = new HomeAdapter();
		rvTogther.setAdapter(mAdapter);
		return view;
	}
    public void onEventMainThread(TogtherFriendsArrayBean togtherFriendsArrayBean){
    	// The field is repointed, not appended to, so each event replaces all earlier rows; the
    	// adapter reads the field on each call and so sees the new list.
    	mDatas = togtherFriendsArrayBean.arrayList;
    	// mAdapter is created in initView, so an event that arrives before initView throws here.
    	mAdapter.notifyDataSetChanged();
    }

	@Override
	public void initData() {
		BaseRequestParams baseRequestParams = new BaseRequestParams(
				RequstYQLH.MY_FRIENDS);
		// The request carries two body parameters: the cached login code and the company code from
		// the cached user bean.
		baseRequestParams.addBodyParameter("code", cacheManager.getCode());
		baseRequestParams.addBodyParameter("qycode", cacheManager.getUserBean().getQycode());
		MyFriendsProtocol myFriendsProtocol = new MyFriendsProtocol();
		HttpManager.getInstance().requestData(baseRequestParams,
				myFriendsProtocol);
	}

	private HomeAdapter mAdapter;

	class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflating against the parent with attachToRoot false applies the parent's layout
			// params while leaving RecyclerView to attach the row.
			return new MyViewHolder(LayoutInflater.from(
					AppCommonUtil.getContext()).inflate(R.layout.item_togther_friends, parent, false));
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, int position) {
			TogtherFriendsBean tb=mDatas.get(position);
			// headpic is first turned into a full icon URL by getIconUrl and then shown in the
			// row's image view.
			bitmapUtils.display(holder.ivTogther,
					AppCommonUtil.getIconUrl(tb.headpic));
			holder.tvItem.setText(tb.username);
		}

		@Override
		public int getItemCount() {
			return mDatas.size();
		}

		class MyViewHolder extends RecyclerView.ViewHolder {
			ImageView ivTogther;
			ImageButton ibtnNext;
			TextView tvItem;
			public MyViewHolder(View view) {
				super(view);
				ivTogther = (ImageView) view.findViewById(R.id.iv_togther_icon);
				ibtnNext = (ImageButton) view.findViewById(R.id.btn_next);
				tvItem = (TextView) view.findViewById(R.id.tv_mark);
			}
		}
	}
}
