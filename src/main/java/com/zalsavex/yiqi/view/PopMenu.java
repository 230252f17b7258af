/*
 * A focusable, outside-touchable popup showing a ListView of rows built from maps. addHashItems
 * swaps in the list and refreshes the adapter, which inflates one text row per map with an
 * optional left icon. Clicks go straight from the ListView to the listener passed in, which gets
 * the row position.
 */
package com.zalsavex.yiqi.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalsavex.yiqi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A small drop-down menu: each item is a map with "text" and "img" (a drawable id, or empty for
 * none). A tap on an item goes to the listener given to the constructor.
 */
public class PopMenu extends PopupWindow {
	private final Context context;
	/**
	 * Starts empty so the menu can be built before any items are added. addHashItems replaces this
	 * reference with the caller's list rather than copying it.
	 */
	private List<HashMap<String, Object>> maps = new ArrayList<HashMap<String, Object>>();
	private final BaseAdapter adapter = new BaseAdapter() {
		public int getCount() {
			return maps.size();
		}

		public Object getItem(int position) {
			return maps.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) convertView = LayoutInflater.from(context).inflate(R.layout.pomenu_center_item, parent, false);
			TextView tv = (TextView) convertView.findViewById(R.id.textView);
			HashMap<String, Object> map = maps.get(position);
			Object img = map.get("img");
			Drawable drawable = null;
			// img must be a drawable resource id or its decimal text. Any other non-empty string
			// makes Integer.parseInt throw.
			if (img != null && !TextUtils.isEmpty(img.toString())) {
				drawable = context.getResources().getDrawable(Integer.parseInt(img.toString()));
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			}
			// Setting the drawable even when it is null clears an icon left on a recycled row.
			tv.setCompoundDrawables(drawable, null, null, null);
			tv.setText(String.valueOf(map.get("text")));
			return convertView;
		}
	};

	public PopMenu(Context context, AdapterView.OnItemClickListener onItemClickListener) {
		super(context);
		this.context = context;
		ListView listView = new ListView(context);
		listView.setBackgroundResource(R.drawable.bg_popmenu);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);
		setContentView(listView);
		// Converts 160dp to pixels, for example 320px at density 2.
		setWidth((int) (160 * context.getResources().getDisplayMetrics().density));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void addHashItems(List<HashMap<String, Object>> list) {
		maps = list;
		adapter.notifyDataSetChanged();
	}
}
