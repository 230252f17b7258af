// A small working replacement of the city-list widget's ContactItemInterface, written from the app's calls.
package com.view.citylist.widget;

import java.util.List;

/** A row of the indexed list: its index key (sorted and grouped by first letter) and what it shows. */
public interface ContactItemInterface {
	String getItemForIndex();

	String getDisplayInfo();

	String getDisplayCompany();

	String getDisplayHeadpic();

	String getDisplayCode();

	String getDisplayIscheck();

	/** The row's children (the app's rows return a typed list). */
	@SuppressWarnings("rawtypes")
	List getDisplayList();
}
