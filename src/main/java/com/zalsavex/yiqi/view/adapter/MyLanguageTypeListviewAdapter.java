/*
 * Shows a list of language types and draws a check icon on the row whose position equals the
 * stored index. notifyList replaces the rows and that index together. Tapping an unmarked row
 * shows its icon, passes the type's name, id and position to the first fragment of the hosting
 * MyLanguageTalentAddActivity, and switches to tab 0. Tapping a marked row only hides its icon.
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

import com.zalsavex.yiqi.MyLanguageTalentAddActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.fragment.my.MyLanguageAddFragment;
import com.zalsavex.yiqi.modul.my.MyLanguageTypeBean;

import java.util.ArrayList;
import java.util.List;

public class MyLanguageTypeListviewAdapter extends BaseAdapter {
	private Context context;
	private List<MyLanguageTypeBean> languageAddBeans= new ArrayList<MyLanguageTypeBean>();
	/**
	 * Position of the row drawn with the check icon. It starts at 0, so the first row is marked
	 * until notifyList sets it. A value outside 0..count-1 marks no row.
	 */
	private int index;
	public MyLanguageTypeListviewAdapter(Context contetxt) {
		this.context = contetxt;
	}
	/**
	 * Copies the given beans into this adapter's own list, so later changes to the caller's list
	 * do not show here. No redraw is triggered from this method.
	 */
	public void notifyList(List<MyLanguageTypeBean> Beans,int index) {
		languageAddBeans.clear();
		languageAddBeans.addAll(Beans);
		this.index = index;
	}
	@Override
	public int getCount() {
		return languageAddBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return languageAddBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A view without a holder tag is inflated fresh, so the tag cast in the else branch only
		// meets holders built here.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mylanguage_type, null);
			viewHolder = new ViewHolder();
			viewHolder.ll_mylanguage_content = (LinearLayout) convertView
					.findViewById(R.id.ll_mylanguage_content);
			viewHolder.iv_mylanguage_ok =  (ImageView) convertView
					.findViewById(R.id.iv_mylanguage_ok);
			viewHolder.tv_mylanguage_name =  (TextView) convertView
					.findViewById(R.id.tv_mylanguage_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final MyLanguageTypeBean bean = languageAddBeans.get(position);
		viewHolder.tv_mylanguage_name.setText(bean.typenames);
		if(index == position){
			viewHolder.iv_mylanguage_ok.setVisibility(View.VISIBLE);
		}else{
			viewHolder.iv_mylanguage_ok.setVisibility(View.GONE);
		}
		// The final copy lets the listener work on the icon of the row it was bound with.
		final ViewHolder holder = viewHolder;
		viewHolder.ll_mylanguage_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(holder.iv_mylanguage_ok.getVisibility()==View.VISIBLE){
					holder.iv_mylanguage_ok.setVisibility(View.GONE);
				}else{
					holder.iv_mylanguage_ok.setVisibility(View.VISIBLE);
					// The cast needs the context passed to the constructor to be that activity,
					// with a MyLanguageAddFragment at index 0 of its fragment list. The click does
					// not change index, so a later redraw marks the row at index again.
					MyLanguageTalentAddActivity activity = ((MyLanguageTalentAddActivity)context);
					MyLanguageAddFragment info = (MyLanguageAddFragment) activity.getFragment().get(0);
					info.setLanguageType(bean.typenames,bean.ids,position);
					activity.showTab(0);
				}
			}
		});
		return convertView;
	}
	class ViewHolder {	
		LinearLayout ll_mylanguage_content;
		ImageView iv_mylanguage_ok;
		TextView tv_mylanguage_name;
	}

}
