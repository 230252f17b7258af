/*
 * Shows education-location options as rows with a name and a tick mark, tracking which position is
 * selected. notifyList copies the options and the selected index; getView ticks only the row at
 * that index. Tapping an unticked row ticks it, hands the option's name, id and position to the
 * first fragment of the hosting MyEducationAddActivity and switches that activity to tab 0.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.MyEducationAddActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.fragment.my.MyEducationAddFragment;
import com.zalsavex.yiqi.modul.my.MyEducationAddressBean;

import java.util.ArrayList;
import java.util.List;

public class MyEducationAddressAdapter extends BaseAdapter {
	private Context context;
	private List<MyEducationAddressBean> allaAddressBeans = new ArrayList<MyEducationAddressBean>() ;
	/**
	 * Selected position; a value of -1 or lower means no row's tick visibility is set by getView.
	 */
	private int index;

	public MyEducationAddressAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the list contents and the selection together so the index refers to the new list.
	 */
	public void notifyList(List<MyEducationAddressBean> allaAddressBeans, int index){
		this.allaAddressBeans.clear();
		this.allaAddressBeans.addAll(allaAddressBeans);
		this.index = index;
	}
	@Override
	public int getCount() {
		return allaAddressBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return allaAddressBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder ;
		if(convertView == null || convertView.getTag() == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mylanguage_grade, null);
			holder = new ViewHolder() ;
			holder.ll_mylanguage_content = (LinearLayout) convertView.findViewById(R.id.ll_mylanguage_content);
			holder.tv_mylanguage_name = (TextView) convertView.findViewById(R.id.tv_mylanguage_name);
			holder.iv_mylanguage_ok = (ImageView) convertView.findViewById(R.id.iv_mylanguage_ok);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final MyEducationAddressBean educationAddressBean = allaAddressBeans.get(position);
		
		holder.tv_mylanguage_name.setText(educationAddressBean.typenames);
		// With a negative index the tick is left as the recycled view had it.
		if(index > -1){
			if(index == position){
				holder.iv_mylanguage_ok.setVisibility(View.VISIBLE);
			}else{
				holder.iv_mylanguage_ok.setVisibility(View.GONE);
			}
		}
		// A new listener is attached on every bind so it captures this row's holder, bean and
		// position.
		holder.ll_mylanguage_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping a ticked row only hides the tick and sends nothing back.
				if(holder.iv_mylanguage_ok.getVisibility() == View.VISIBLE){
					holder.iv_mylanguage_ok.setVisibility(View.GONE);
				}else{
					holder.iv_mylanguage_ok.setVisibility(View.VISIBLE);
					// The context must be a MyEducationAddActivity whose first fragment is a
					// MyEducationAddFragment, or these casts throw ClassCastException.
					MyEducationAddActivity showingActivity = (MyEducationAddActivity) context;
					MyEducationAddFragment fragment = (MyEducationAddFragment) showingActivity.getFragment().get(0);
					fragment.setEducationAddress(educationAddressBean.typenames, educationAddressBean.ids, position);
					showingActivity.showTab(0);
				}
			}
		});

		return convertView;
	}
	
	class ViewHolder{
		private LinearLayout ll_mylanguage_content;
		private TextView tv_mylanguage_name;
		private ImageView iv_mylanguage_ok;
	}

}
