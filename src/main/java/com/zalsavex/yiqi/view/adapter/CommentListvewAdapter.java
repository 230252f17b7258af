/*
 * Supplies a list view with comment rows inflated from listview_commentitem. The row count is
 * fixed at three, and each row shows only what the layout itself holds, because getView binds no
 * data to it.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.discovery.DiscoveryCompanyBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentListvewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater infater = null;
	private List<HashMap<String, Object>> myList = new ArrayList<HashMap<String, Object>>();
	private boolean deleteflag = false;
	private static List<DiscoveryCompanyBean> companybeans;

	public CommentListvewAdapter() {

	}

	public CommentListvewAdapter(Context context) {
		this.context = context;
		infater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void notifyData(List<HashMap<String, Object>> list) {
		this.myList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The count ignores myList, so notifyData redraws the list without changing how many rows
		// appear.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// A recycled row already carries its holder in its tag, so only new rows are inflated and
		// tagged.
		if (convertView == null) {
			convertView = infater.inflate(R.layout.listview_commentitem, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	class ViewHolder {

		public ViewHolder(View rootView) {
		}
	}
}
