/*
 * Shows a full-screen list of sub-area names that slides in with the AnimRight style, and builds
 * and shows it in the constructor. The caller then attaches its own handlers to the rows and to
 * the "all" view, while the back icon only dismisses. Row positions match indexes in the given
 * list, so a position maps straight back to its AddressBean.
 */
package com.zalsavex.yiqi.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.discovery.AddressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The second step of the area choice: lists the sub-areas of one area by name. A row goes to the
 * item listener with its index in the given list; "all" (tv_all) picks the whole area.
 */
public class TaskSelectAddressDialog2 {
	private final AlertDialog ad;
	private final ListView listview;
	private final View tv_all;

	public TaskSelectAddressDialog2(Context context, List<AddressBean> addressList) {
		ad = new AlertDialog.Builder(context).create();
		ad.show();
		Window window = ad.getWindow();
		// Width and height are set after show(), so they replace the sizes the window gets when
		// the dialog is shown. MATCH_PARENT in both directions fills the screen.
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setWindowAnimations(R.style.AnimRight);
		window.setAttributes(lp);
		window.setContentView(R.layout.dialog_task_select_address2);
		listview = (ListView) window.findViewById(R.id.listview);
		tv_all = window.findViewById(R.id.tv_all);
		window.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
		List<String> names = new ArrayList<String>();
		// Adds one name per bean, in the same order, so a tapped row's position is that bean's
		// index in addressList. An empty list gives an empty list view.
		for (AddressBean bean : addressList) names.add(bean.typenames);
		listview.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener) {
		listview.setOnItemClickListener(clickListener);
	}

	public void setAllListener(View.OnClickListener clickListener) {
		tv_all.setOnClickListener(clickListener);
	}

	public void dismiss() {
		ad.dismiss();
	}
}
