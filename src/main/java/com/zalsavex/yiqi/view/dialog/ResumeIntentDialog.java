package com.zalsavex.yiqi.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.discovery.ResumeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the given resumes by title to choose one. The constructor shows it at once; a tapped row
 * goes to the listener set with setOnItemClickListener, with its index in the given list.
 */
public class ResumeIntentDialog {
	AlertDialog ad;
	private TextView tv_title;
	private ListView lv_resume;

	public ResumeIntentDialog(Context context, List<ResumeBean> beans) {
		ad = new AlertDialog.Builder(context).create();
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_resume_intent);
		tv_title = (TextView) window.findViewById(R.id.tv_resume_intent_title);
		lv_resume = (ListView) window.findViewById(R.id.lv_resume_intent);
		List<String> titles = new ArrayList<String>();
		for (ResumeBean bean : beans) {
			titles.add(bean.title);
		}
		lv_resume.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, titles));
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		lv_resume.setOnItemClickListener(listener);
	}

	public void dismiss() {
		ad.dismiss();
	}
}
