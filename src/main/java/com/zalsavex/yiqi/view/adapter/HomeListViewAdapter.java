/*
 * Feeds a list with recommended companies from a list given at construction. Each row shows the
 * company's name, icon, industry, property and person fields. Rows are recycled through a holder
 * kept in the view's tag. Icons are fetched by xUtils BitmapUtils from the URL that
 * AppCommonUtil.getIconUrl returns.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.index.RecCompany;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeListViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private Context mContext;
	
	private List<RecCompany> mDatas;
	/**
	 * Created once per adapter, so every row's image load goes through the same loader instance.
	 */
	BitmapUtils utils;
	
	public HomeListViewAdapter() {
		super();
	}

	public HomeListViewAdapter(Context context, ArrayList<RecCompany> recCompanyList) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDatas = recCompanyList;
		utils = new BitmapUtils(context);
	}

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
		ViewHolder viewHolder;
		// Only a fresh row is inflated and searched for its views. A recycled row reuses the
		// holder found in its tag, so findViewById runs once per row view.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.holder_index_company, parent, false);
			viewHolder.llMain = (LinearLayout) convertView.findViewById(R.id.ll_main);
			viewHolder.ivCompanyIcon = (ImageView) convertView.findViewById(R.id.iv_company_icon);
			viewHolder.tvCompanyName = (TextView) convertView.findViewById(R.id.tv_company_name);
			viewHolder.tvCompanyNature = (TextView) convertView.findViewById(R.id.tv_company_nature);
			viewHolder.tvCompanyProperty = (TextView) convertView.findViewById(R.id.tv_company_property);
			viewHolder.tvCompanyPerson = (TextView) convertView.findViewById(R.id.tv_company_person);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		RecCompany recCompany = mDatas.get(position);
		viewHolder.tvCompanyName.setText(recCompany
				.username);
		utils.display(viewHolder.ivCompanyIcon, AppCommonUtil.getIconUrl(recCompany.headpic));
		
		// TextUtils.isEmpty is true for both null and "", so a missing field is set as an empty
		// string rather than null. The name field above has no such check.
		viewHolder.tvCompanyNature
				.setText(TextUtils.isEmpty(recCompany.industry) ? "" : recCompany.industry);
		viewHolder.tvCompanyProperty
				.setText(TextUtils.isEmpty(recCompany.property) ? "" : recCompany.property);
		viewHolder.tvCompanyPerson
				.setText(TextUtils.isEmpty(recCompany.person) ? "" : recCompany.person);
		return convertView;
	}

	private class ViewHolder {
		LinearLayout llMain;
		ImageView ivCompanyIcon;
		TextView tvCompanyName;
		TextView tvCompanyNature;
		TextView tvCompanyProperty;
		TextView tvCompanyPerson;
	}

}
