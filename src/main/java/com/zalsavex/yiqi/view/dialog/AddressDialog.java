/*
 * A full-screen focusable popup over a half-transparent black background, listing the typenames of
 * the given beans through one ArrayAdapter. Item clicks and the all row go to listeners that the
 * caller sets separately.
 */
package com.zalsavex.yiqi.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.discovery.AddressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup that lists the areas of one city to choose one. Its "all" row, hidden until
 * setAllVisibility, chooses the whole city.
 */
public class AddressDialog extends PopupWindow {
	private final ListView lv_address;
	private final TextView tv_all;

	public AddressDialog(Context context, List<AddressBean> beans) {
		super(LayoutInflater.from(context).inflate(R.layout.dialog_address, null),
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT, true);
		View view = getContentView();
		lv_address = (ListView) view.findViewById(R.id.lv_address_dialog);
		tv_all = (TextView) view.findViewById(R.id.tv_address_dialog_all);
		List<String> names = new ArrayList<String>();
		// Names are added in bean order, so the position an item listener receives indexes the
		// same bean in the list passed in.
		for (AddressBean bean : beans) {
			names.add(bean.typenames);
		}
		lv_address.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
		// An alpha of 128 out of 255 dims the screen behind the list by about half.
		setBackgroundDrawable(new ColorDrawable(Color.argb(128, 0, 0, 0)));
	}

	public void setAllVisibility() {
		// Only shows the row. A tap on it does nothing until setAllListener is called.
		tv_all.setVisibility(View.VISIBLE);
	}

	public void setListener(AdapterView.OnItemClickListener listener) {
		lv_address.setOnItemClickListener(listener);
	}

	public void setAllListener(View.OnClickListener listener) {
		tv_all.setOnClickListener(listener);
	}
}
