// A small working replacement of the city-list widget's ContactListAdapter, written from the app's calls.
package com.view.citylist.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts the caller's list in place by index key (letters A-Z, then "#" for the rest), so positions
 * still index that list, and shows each row from the given layout under a letter header at the
 * start of each letter group. Subclasses fill the row in populateDataForRow.
 */
public abstract class ContactListAdapter extends ArrayAdapter<ContactItemInterface> implements SectionIndexer {
	private final int resource;
	private final List<ContactItemInterface> items;
	private final List<String> sections = new ArrayList<String>();

	public ContactListAdapter(Context context, int resource, List<ContactItemInterface> items) {
		super(context, resource, items);
		this.resource = resource;
		this.items = items;
		Collections.sort(items, new Comparator<ContactItemInterface>() {
			@Override
			public int compare(ContactItemInterface a, ContactItemInterface b) {
				int bySection = sectionOf(a).equals(sectionOf(b)) ? 0 : "#".equals(sectionOf(a)) ? 1 : "#".equals(sectionOf(b)) ? -1
						: sectionOf(a).compareTo(sectionOf(b));
				return bySection != 0 ? bySection : key(a).compareTo(key(b));
			}
		});
		for (ContactItemInterface item : items) if (!sections.contains(sectionOf(item))) sections.add(sectionOf(item));
	}

	private static String key(ContactItemInterface item) {
		String key = item.getItemForIndex();
		return key == null ? "" : key.toUpperCase();
	}

	/** The first letter of the index key, or "#". */
	public static String sectionOf(ContactItemInterface item) {
		String key = key(item);
		return key.length() > 0 && key.charAt(0) >= 'A' && key.charAt(0) <= 'Z' ? key.substring(0, 1) : "#";
	}

	public abstract void populateDataForRow(View parentView, ContactItemInterface item, int position);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(getContext());
			row.setOrientation(LinearLayout.VERTICAL);
			TextView header = new TextView(getContext());
			header.setBackgroundColor(Color.rgb(238, 238, 238));
			header.setTextColor(Color.DKGRAY);
			header.setPadding(24, 6, 24, 6);
			row.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			row.addView(LayoutInflater.from(getContext()).inflate(resource, row, false));
		}
		ContactItemInterface item = items.get(position);
		String section = sectionOf(item);
		TextView header = (TextView) row.getChildAt(0);
		header.setText(section);
		header.setVisibility(position == 0 || !section.equals(sectionOf(items.get(position - 1))) ? View.VISIBLE : View.GONE);
		populateDataForRow(row, item, position);
		return row;
	}

	@Override
	public Object[] getSections() { return sections.toArray(); }

	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= sections.size()) return 0;
		for (int i = 0; i < items.size(); i++) if (sectionOf(items.get(i)).equals(sections.get(section))) return i;
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return position < 0 || position >= items.size() ? 0 : Math.max(0, sections.indexOf(sectionOf(items.get(position))));
	}
}
