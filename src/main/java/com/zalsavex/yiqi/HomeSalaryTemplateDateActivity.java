/*
 * Lets the user pick the weekdays on which a salary template repeats, and sends the choice out by
 * broadcast. initData fills a seven-entry list of weekday beans, Monday through Sunday, all
 * unselected, and binds MyAdapter to the list view. Tapping a row flips that bean's isSelect flag
 * and its check icon in place. The confirm button turns the selected rows into a comma-separated
 * string of 1-based day numbers. It broadcasts that string under one of two actions, chosen by the
 * "send" extra, and then closes the screen.
 */
package com.zalsavex.yiqi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.modul.home.HomeSalaryTemplateDateBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择重复周期
 */
public class HomeSalaryTemplateDateActivity extends BaseActivity implements
		OnClickListener {
	@ViewInject(R.id.lv_home_template_date)
	private ListView lv_home_template_date;
	@ViewInject(R.id.tv_salary_back)
	private TextView tv_salary_back;
	@ViewInject(R.id.tv_home_template_success)
	private TextView tv_home_template_success;
	/**
	 * onClick uses ACTION_DATE when the "send" extra is "1" and ACTION_DATE2 when it is "0", so
	 * two different receivers can each get the result.
	 */
	private static final String ACTION_DATE = "com.date";
	private static final String ACTION_DATE2 = "com.date2";
	private String send;

	/**
	 * Holds the seven weekday beans in display order; a bean's index plus one is the day number
	 * sent back, so the Monday to Sunday order must be kept.
	 */
	private List<HomeSalaryTemplateDateBean> list = new ArrayList<HomeSalaryTemplateDateBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_template_date);
		send = getIntent().getStringExtra("send");
		// Injection fills the @ViewInject fields from the layout set above, so it must come after
		// setContentView and before listeners are attached to those fields.
		ViewUtils.inject(this);
		tv_salary_back.setOnClickListener(this);
		tv_home_template_success.setOnClickListener(this);
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_salary_back:
			finish();
			break;
		case R.id.tv_home_template_success:
			// isDouhao records whether a number has already been written, so commas go only
			// between numbers; with Monday, Wednesday and Sunday selected the loop builds "1,3,7".
			boolean isDouhao = false;// 判断是否("，")
			StringBuffer sBuffer = new StringBuffer();
			for (int i = 0; i < list.size(); i++) {
				HomeSalaryTemplateDateBean bean = list.get(i);
				if (bean.isSelect) {
					if (i > 0 && isDouhao) {
						sBuffer.append(",");
					}
					sBuffer.append(i+1 + "");
					isDouhao = true;
				}
			}
			// With nothing selected the buffer is empty, so the user is prompted and the screen
			// stays open.
			if (sBuffer.length() == 0) {
				Toast.makeText(this, "请选择重复时间！", Toast.LENGTH_SHORT).show();
				return;
			}
			// If send is neither "1" nor "0", no broadcast goes out, but the screen still
			// finishes.
			if (send.equals("1")) {
				Intent intent = new Intent();
				intent.setAction(ACTION_DATE);
				intent.putExtra("date",
						sBuffer.toString());
				sendBroadcast(intent);
			} else if (send.equals("0")) {
				Intent intent = new Intent();
				intent.setAction(ACTION_DATE2);
				intent.putExtra("date",
						sBuffer.toString());
				sendBroadcast(intent);
			}
			finish();
			break;
		}
	}

	private void initData() {
		HomeSalaryTemplateDateBean bean1 = new HomeSalaryTemplateDateBean(
				"星期一", false);
		HomeSalaryTemplateDateBean bean2 = new HomeSalaryTemplateDateBean(
				"星期二", false);
		HomeSalaryTemplateDateBean bean3 = new HomeSalaryTemplateDateBean(
				"星期三", false);
		HomeSalaryTemplateDateBean bean4 = new HomeSalaryTemplateDateBean(
				"星期四", false);
		HomeSalaryTemplateDateBean bean5 = new HomeSalaryTemplateDateBean(
				"星期五", false);
		HomeSalaryTemplateDateBean bean6 = new HomeSalaryTemplateDateBean(
				"星期六", false);
		HomeSalaryTemplateDateBean bean7 = new HomeSalaryTemplateDateBean(
				"星期天", false);

		list.add(bean1);
		list.add(bean2);
		list.add(bean3);
		list.add(bean4);
		list.add(bean5);
		list.add(bean6);
		list.add(bean7);

		Log.i("qsc", list.size() + "");

		MyAdapter adapter = new MyAdapter(this);

		lv_home_template_date.setAdapter(adapter);

	}

	/**
	 * Reads and mutates the activity's list directly rather than keeping its own copy, so
	 * selection changes are seen by onClick's confirm loop.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The list is fixed, so the position serves as the id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// Rows are recycled: a convertView that carries a ViewHolder tag is reused without
			// inflating; otherwise a new row is inflated and its holder stored as the tag.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_template_listview, null);
				holder.tv_template_date = (TextView) convertView
						.findViewById(R.id.tv_template_date);
				holder.iv_template_select = (ImageView) convertView
						.findViewById(R.id.iv_template_select);
				holder.rl_template_content = (RelativeLayout) convertView
						.findViewById(R.id.rl_template_content);
				convertView.setTag(holder);
			}
			// 把数据设置给holder
			HomeSalaryTemplateDateBean bean = list.get(position);
			// 设置时间
			holder.tv_template_date.setText(bean.date);
			// 设置选中与否
			if (bean.isSelect) {
				// The icon is set from the bean on every bind, so a recycled row never shows the
				// previous row's selection.
				holder.iv_template_select.setVisibility(View.VISIBLE);
			} else {
				holder.iv_template_select.setVisibility(View.GONE);
			}
			// A fresh listener is attached on each bind, so a click always refers to the row's
			// current position and holder.
			holder.rl_template_content.setOnClickListener(new MyListener(
					position, holder));
			return convertView;
		}

		class ViewHolder {
			TextView tv_template_date;
			ImageView iv_template_select;
			RelativeLayout rl_template_content;
		}

		/**
		 * listview中内容的点击监听
		 */
		private class MyListener implements OnClickListener {
			private int position;
			private ViewHolder holder;

			public MyListener(int position, ViewHolder holder) {
				this.position = position;
				this.holder = holder;
			}

			/**
			 * Toggles the bean and flips the icon directly on the bound row without
			 * notifyDataSetChanged; the next bind redraws the icon from isSelect, so the two stay
			 * in agreement.
			 */
			@Override
			public void onClick(View v) {
				HomeSalaryTemplateDateBean bean = list.get(position);
				bean.isSelect = !bean.isSelect;// 取反
				list.set(position, bean);
				if (holder.iv_template_select.getVisibility() == View.VISIBLE) {
					holder.iv_template_select.setVisibility(View.GONE);
				} else {
					holder.iv_template_select.setVisibility(View.VISIBLE);
				}
			}
		}

	}
}
