/*
 * Lists bank cards supplied by setData. On a tap it passes the chosen card to the
 * MyWithdrawalsFragment held at index 1 of MyWithdrawalsActivity's fragment list, then switches to
 * tab 1. Back also returns to tab 1, without a selection. Both handlers cast the host, so it must
 * be a MyWithdrawalsActivity.
 */
package com.zalsavex.yiqi.fragment.my;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalsavex.yiqi.MyWithdrawalsActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.modul.my.MyBankCardSelectBean;
import com.zalsavex.yiqi.view.adapter.MyAddBankCardSelectAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MyWithBankCardSelectFragment extends BaseFragment {

	@ViewInject(R.id.img_back)
	private ImageView img_back;
	@ViewInject(R.id.lv_bank_card_select)
	private ListView lv_bank_card_select;
	private MyAddBankCardSelectAdapter adapter;
	private List<MyBankCardSelectBean> selectBeans = new ArrayList<MyBankCardSelectBean>();
	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_add_bank_card_select, null);
		ViewUtils.inject(this, view);
		
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyWithdrawalsActivity activity = (MyWithdrawalsActivity) getActivity();
				activity.showTab(1);
			}
		});
		adapter = new MyAddBankCardSelectAdapter(getActivity());
		lv_bank_card_select.setAdapter(adapter);
		
		lv_bank_card_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// This ListView has no header, so position indexes selectBeans directly.
				MyBankCardSelectBean cardSelectBean = selectBeans.get(position);
				final MyWithdrawalsActivity activity = (MyWithdrawalsActivity) getActivity();
				MyWithdrawalsFragment withdrawalsFragment = (MyWithdrawalsFragment) activity.getFragment().get(1);
				withdrawalsFragment.initBankCard(cardSelectBean);
				activity.showTab(1);
			}
		});
		return view;
	}

	@Override
	public void initData() {
		// Shows whatever list setData stored before this runs; without that call the list stays
		// empty.
		adapter.notifyList(selectBeans);
	}
	
	public void setData(List<MyBankCardSelectBean> selectBeans) {
		// Keeps the caller's list reference rather than copying it.
		this.selectBeans = selectBeans;
	}

}
