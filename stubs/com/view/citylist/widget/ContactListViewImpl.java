// A small working replacement of the city-list widget's ContactListViewImpl, written from the app's calls.
package com.view.citylist.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The list that shows a ContactListAdapter; its fast scroller jumps by the adapter's letter sections. */
public class ContactListViewImpl extends ListView {
	public ContactListViewImpl(Context context) { super(context); }

	public ContactListViewImpl(Context context, AttributeSet attrs) { super(context, attrs); }
}
