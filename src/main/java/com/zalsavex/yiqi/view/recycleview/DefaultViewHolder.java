package com.zalsavex.yiqi.view.recycleview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Row holder of a DefaultAdapter; subclasses look up their own views. */
public class DefaultViewHolder extends RecyclerView.ViewHolder {
	public DefaultViewHolder(View itemView) {
		super(itemView);
	}
}
