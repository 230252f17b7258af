/*
 * Full-screen popup menu with a translucent dark background, listing rows built from maps that
 * hold an "img" drawable resource id and a "text" label. Items go in through addHashItem or
 * addHashItems, and the inner adapter reads the maps field on every call. A touch released below
 * or left of the popup_view_cont panel dismisses the popup, and taps on rows go to the listener
 * passed to the constructor.
 */
package com.zalsavex.yiqi.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalsavex.yiqi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PopMenuCenter extends PopupWindow {
	private View mMenuView;
	private Context context;
	/**
	 * Each entry needs an "img" value whose string form parses as an int and a "text" value; a
	 * missing key makes getView throw.
	 */
	private List<HashMap<String, Object>> maps;
	public ListView listView;

	public PopMenuCenter(final Context context,
			AdapterView.OnItemClickListener onItemClickListener) {
		super();
		this.context = context;
		maps = new ArrayList<HashMap<String, Object>>();
		mMenuView = LayoutInflater.from(context).inflate(R.layout.popmenu_center, null);
		listView = (ListView) mMenuView.findViewById(R.id.listView);
		// The adapter reads the maps field directly, so it uses whichever list was set last.
		listView.setAdapter(new PopAdapter());
		listView.setOnItemClickListener(onItemClickListener);
		// 设置PopupWindow的View
		this.setContentView(mMenuView);
		// 设置PopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置PopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置PopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置PopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int bottom = mMenuView.findViewById(R.id.popup_view_cont)
						.getBottom();

				int left = mMenuView.findViewById(R.id.popup_view_cont)
						.getLeft();
				int y = (int) event.getY();
				int x = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Compares the release point with the panel's edges: with a bottom of 600, a
					// release at y 750 dismisses the popup.
					if (y > bottom || x < left) {
						PopMenuCenter.this.dismiss();
					}
				}
				// Returning true consumes every touch on the root view, including ones inside the
				// panel.
				return true;
			}
		});

	}
	/**
	 * Replaces the list instead of appending, and keeps the caller's list object, so later changes
	 * to it show up in the menu.
	 */
	public void addHashItems(List<HashMap<String, Object>> list){
		this.maps = list;
	}
	/**
	 * Appends to whichever list is current, which may be one passed to addHashItems.
	 */
	public void addHashItem(HashMap<String, Object> map){
		this.maps.add(map);
	}

	private final class PopAdapter extends BaseAdapter {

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

			ViewHolder holder;
			// Recycled rows carry their ViewHolder as a tag, so the text view is looked up only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.pomenu_center_item, null);

				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.groupItem = (TextView) convertView
						.findViewById(R.id.textView);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The "img" value goes through toString and parseInt, so both an Integer and a numeric
			// String work; other text throws NumberFormatException.
			Drawable drawable = context.getResources().getDrawable(
					Integer.parseInt(maps.get(position).get("img").toString()));
			// 这一步必须要有 否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			// setCompoundDrawables draws using the bounds set just above, so without them the icon
			// would not show.
			holder.groupItem.setCompoundDrawables(drawable, null, null, null);
			holder.groupItem.setText(maps.get(position).get("text")
					.toString());
			return convertView;
		}

		private final class ViewHolder {
			TextView groupItem;
			ImageView popimg;
		}
	}

}
