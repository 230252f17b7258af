// A small working replacement of the flow-layout library's TagAdapter, written from the app's calls.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

/** Makes one view per item of the caller's list; notifyDataChanged rebuilds the tags from that list. */
public abstract class TagAdapter<T> {
	private final List<T> datas;
	private TagFlowLayout layout;

	public TagAdapter(List<T> datas) { this.datas = datas; }

	public int getCount() { return datas == null ? 0 : datas.size(); }

	public T getItem(int position) { return datas.get(position); }

	public abstract View getView(FlowLayout parent, int position, T t);

	public void notifyDataChanged() {
		if (layout != null) layout.changeAdapter();
	}

	void setLayout(TagFlowLayout layout) { this.layout = layout; }
}
