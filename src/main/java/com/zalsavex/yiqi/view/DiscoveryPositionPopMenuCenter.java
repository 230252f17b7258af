package com.zalsavex.yiqi.view;

import android.content.Context;
import android.widget.AdapterView;

/** The centred pop menu of the discovery search, choosing job or company search. */
public class DiscoveryPositionPopMenuCenter extends PopMenuCenter {

	public DiscoveryPositionPopMenuCenter(Context context,
			AdapterView.OnItemClickListener onItemClickListener) {
		super(context, onItemClickListener);
	}
}
