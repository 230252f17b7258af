/*
 * Binds each of a user's education records to a card showing its review state, school details,
 * study period and a grid of attached pictures, and lets the user delete or edit the record.
 * getView fills the card from a MyEducationDetailBean, feeds the record's picture paths to a
 * per-card GVAdapter, then resizes that GridView to fit its rows. Delete runs getDelEdu on a
 * background thread, which posts the server reply to the handler field; on errcode 0 the handler
 * drops the matching bean, redraws, sends a broadcast and may finish the Activity. The adapter's
 * Context is cast to Activity for finish(), so it must be an Activity.
 */
package com.zalsavex.yiqi.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MyEducationAddActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.imageshow.ImagePagerActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.my.MyEducationDetailBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.xUtilsImageLoader;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyEducationDetailAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The adapter's own row list: notifyList copies into it and the delete handler removes from
	 * it, so the caller's list object is left untouched.
	 */
	private List<MyEducationDetailBean> allDetailBeans = new ArrayList<MyEducationDetailBean>();

	/**
	 * Caches the card's child views so a recycled card skips the findViewById calls; each holder
	 * also owns the GridView's adapter.
	 */
	class ViewHolder {

		GridView gv_myeducation_detail;
		TextView tv_myeducation_del, tv_myeducation_detail_ischeck, tv_myeducation_about, tv_myeducation_edit, tv_myeducation_checktime, tv_myeducation_address,
				tv_myeducation_university, tv_myeducation_major, tv_mylanguage_educate, tv_myeducation_edutype, tv_myeducation_status, tv_myeducation_starttime, tv_myeducation_endtime;
		LinearLayout ll_myeducation_notaccept_about;
		ImageView tv_mylanguage_sh;
		GVAdapter gvadapter;
	}

	/**
	 * Only passed on to MyEducationAddActivity as the "type" extra when the user taps edit.
	 */
	private String type;

	public MyEducationDetailAdapter(Context context, String type) {
		this.context = context;
		this.type = type;
	}

	/**
	 * Replaces the rows but does not call notifyDataSetChanged, so the list is redrawn only when
	 * the caller or the adapter triggers it.
	 */
	public void notifyList(List<MyEducationDetailBean> allDetailBeans) {
		this.allDetailBeans.clear();
		this.allDetailBeans.addAll(allDetailBeans);
	}

	@Override
	public int getCount() {
		return allDetailBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return allDetailBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled view without a tag is treated like no view, since the holder cast below would
		// otherwise fail.
		if (null == convertView || null == convertView.getTag()) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myeducation_detail, null);
			viewHolder = new ViewHolder();
			viewHolder.gv_myeducation_detail = (GridView) convertView.findViewById(R.id.gv_myeducation_detail);
			// One GVAdapter per card, re-fed with the current record's pictures on every bind.
			viewHolder.gvadapter = new GVAdapter(context);
			viewHolder.gv_myeducation_detail.setAdapter(viewHolder.gvadapter);
			viewHolder.tv_myeducation_del = (TextView) convertView.findViewById(R.id.tv_myeducation_del);
			viewHolder.tv_myeducation_detail_ischeck = (TextView) convertView.findViewById(R.id.tv_myeducation_detail_ischeck);
			viewHolder.ll_myeducation_notaccept_about = (LinearLayout) convertView.findViewById(R.id.ll_myeducation_notaccept_about);
			viewHolder.tv_myeducation_edit = (TextView) convertView.findViewById(R.id.tv_myeducation_edit);
			viewHolder.tv_myeducation_about = (TextView) convertView.findViewById(R.id.tv_myeducation_about);
			viewHolder.tv_myeducation_address = (TextView) convertView.findViewById(R.id.tv_myeducation_address);
			viewHolder.tv_myeducation_university = (TextView) convertView.findViewById(R.id.tv_myeducation_university);
			viewHolder.tv_myeducation_major = (TextView) convertView.findViewById(R.id.tv_myeducation_major);
			viewHolder.tv_mylanguage_educate = (TextView) convertView.findViewById(R.id.tv_mylanguage_educate);
			viewHolder.tv_myeducation_edutype = (TextView) convertView.findViewById(R.id.tv_myeducation_edutype);
			viewHolder.tv_myeducation_status = (TextView) convertView.findViewById(R.id.tv_myeducation_status);
			viewHolder.tv_myeducation_starttime = (TextView) convertView.findViewById(R.id.tv_myeducation_starttime);
			viewHolder.tv_myeducation_endtime = (TextView) convertView.findViewById(R.id.tv_myeducation_endtime);
			viewHolder.tv_myeducation_checktime = (TextView) convertView.findViewById(R.id.tv_myeducation_checktime);
			viewHolder.tv_mylanguage_sh = (ImageView) convertView.findViewById(R.id.tv_mylanguage_sh);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final MyEducationDetailBean bean = allDetailBeans.get(position);

		// The three review states each set all four state-dependent views, so a recycled card
		// never keeps another record's state; an ischeck outside "0", "1" and "2" leaves the card
		// as it was.
		if (bean.ischeck.equals("0")) {
			viewHolder.tv_mylanguage_sh.setImageResource(R.drawable.img_my_shz);
			viewHolder.tv_myeducation_detail_ischeck.setText("正在审核中");
			viewHolder.ll_myeducation_notaccept_about.setVisibility(View.GONE);
			viewHolder.tv_myeducation_checktime.setVisibility(View.GONE);
			viewHolder.tv_myeducation_edit.setVisibility(View.VISIBLE);
			viewHolder.tv_myeducation_del.setVisibility(View.VISIBLE);

		} else if (bean.ischeck.equals("1")) {
			viewHolder.tv_mylanguage_sh.setImageResource(R.drawable.img_accept_yes);
			viewHolder.tv_myeducation_detail_ischeck.setText("审核通过");
			try {
				String format = "yyyy-MM/dd";
				// checktime holds seconds, so it is scaled to milliseconds; for example
				// "1500000000" becomes 1500000000000. A non-numeric value is swallowed by the
				// catch, and the old text stays.
				Long torigin = Long.parseLong(bean.checktime) * 1000;
				String sorigin = new SimpleDateFormat(format).format(new Date(torigin));
				viewHolder.tv_myeducation_checktime.setText(sorigin);
			} catch (Exception e) {
			}

			viewHolder.tv_myeducation_checktime.setVisibility(View.VISIBLE);
			viewHolder.ll_myeducation_notaccept_about.setVisibility(View.GONE);
			viewHolder.tv_myeducation_edit.setVisibility(View.GONE);
			viewHolder.tv_myeducation_del.setVisibility(View.GONE);
		} else if (bean.ischeck.equals("2")) {
			viewHolder.tv_mylanguage_sh.setImageResource(R.drawable.img_accept_not);
			viewHolder.tv_myeducation_detail_ischeck.setText("审核未通过");
			viewHolder.tv_myeducation_about.setText(bean.reason);
			viewHolder.ll_myeducation_notaccept_about.setVisibility(View.VISIBLE);
			viewHolder.tv_myeducation_checktime.setVisibility(View.GONE);
			viewHolder.tv_myeducation_edit.setVisibility(View.VISIBLE);
			viewHolder.tv_myeducation_del.setVisibility(View.VISIBLE);
		}

		viewHolder.tv_myeducation_address.setText(bean.province);
		viewHolder.tv_myeducation_university.setText(bean.university);
		viewHolder.tv_myeducation_major.setText(bean.major);
		viewHolder.tv_mylanguage_educate.setText(bean.educate);
		viewHolder.tv_myeducation_edutype.setText(bean.edutype);
		// Status codes "1", "2" and "3" map to three labels; any other code leaves the previous
		// text in place.
		if (bean.status.equals("1")) {
			viewHolder.tv_myeducation_status.setText("毕业");
		} else if (bean.status.equals("2")) {
			viewHolder.tv_myeducation_status.setText("结业");
		} else if (bean.status.equals("3")) {
			viewHolder.tv_myeducation_status.setText("在读");
		}

		String format = "yyyy-MM";
		// starttime and endtime are also second counts, but these parses are not guarded: a
		// non-numeric value throws NumberFormatException out of getView.
		Long torigin = Long.parseLong(bean.starttime) * 1000;
		Long tchange = Long.parseLong(bean.endtime) * 1000;

		String sorigin = new SimpleDateFormat(format).format(new Date(torigin));
		String tinfo = new SimpleDateFormat(format).format(new Date(tchange));
		viewHolder.tv_myeducation_starttime.setText(sorigin);
		viewHolder.tv_myeducation_endtime.setText(tinfo);

		String[] strs = null;

		String imgPath = bean.pic;

		// The regex "[|]" matches a literal bar, since a bare "|" would be alternation; "a|b|c"
		// gives three paths, "a" gives one, and null or "" leaves strs null so the grid shows
		// nothing.
		if (imgPath != null && imgPath.contains("|")) {
			strs = imgPath.split("[|]");
		} else if (imgPath != null && !"".equals(imgPath)) {
			strs = new String[] { imgPath };
		}
		viewHolder.gvadapter.setData(strs, "");
		viewHolder.gvadapter.notifyDataSetChanged();

		// Runs after the grid has its new data so the measured height matches this record's
		// picture count.
		setListViewHeightBasedOnChildren(viewHolder.gv_myeducation_detail);

		notifyDataSetChanged();

		viewHolder.tv_myeducation_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button labelled as cancel is set through setPositiveButton and only closes
				// the dialog; the confirm label is on setNegativeButton and starts the delete.
				final TwoBtnDialog dialog = new TwoBtnDialog(context);
				dialog.setTitle("友情提示");
				dialog.setMessage("确定要删除吗？");
				dialog.setPositiveButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setImagevisibility();
				dialog.setNegativeButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The request runs on a background thread. The row is removed and the list
						// redraws only when the handler sees errcode 0.
						getDelEdu(bean.ids);
					}
				});
			}
		});

		viewHolder.tv_myeducation_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes every editable field plus the record ids to the edit screen, then
				// finishes the current Activity, which requires the Context to be an Activity.
				Intent intent = new Intent(context, MyEducationAddActivity.class);
				intent.putExtra("province", bean.province);
				intent.putExtra("university", bean.university);
				intent.putExtra("major", bean.major);
				intent.putExtra("educate", bean.educate);
				intent.putExtra("edutype", bean.edutype);
				intent.putExtra("status", bean.status);
				intent.putExtra("starttime", bean.starttime);
				intent.putExtra("endtime", bean.endtime);
				intent.putExtra("pid", bean.pid);
				intent.putExtra("uid", bean.uid);
				intent.putExtra("eid", bean.eid);
				intent.putExtra("tid", bean.tid);
				intent.putExtra("ids", bean.ids);
				intent.putExtra("type", type);
				context.startActivity(intent);
				((Activity) context).finish();
			}
		});

		return convertView;

	}

	/**
	 * Sizes the GridView to its full content height by measuring the first item of each row, which
	 * assumes every row is as tall as its first item.
	 */
	public static void setListViewHeightBasedOnChildren(GridView listView) {
		// 获取GridView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// Rows are taken as three columns: with 5 pictures, items 0 and 3 are measured, giving two
		// rows; with 0 pictures the loop is skipped and the height is just the 20 added below.
		int col = 3;
		int totalHeight = 0;
		// 每行取一个子项计算高度
		for (int i = 0, len = listAdapter.getCount(); i < len; i = i + col) {

			View listItem = listAdapter.getView(i, null, listView);

			// 测量子项View 的宽高
			try {
				// measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural size; a
				// failure is ignored and the item adds its last measured height.
				listItem.measure(0, 0);
			} catch (Exception e) {
			}
			// 计算子项View 的高度
			totalHeight += listItem.getMeasuredHeight();
		}
		// Fixed extra pixels added after the rows are summed.
		totalHeight += 20;
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		// The cast requires the GridView's parent to supply margin-capable layout params, or it
		// throws ClassCastException.
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
		mlp.setMargins(10, 10, 10, 10);
		listView.setLayoutParams(params);

	}

	/**
	 * Feeds one record's picture paths to the card's GridView; thumbnails are loaded from the
	 * stored path as is, while a tap opens the full list in the image pager with the fixed host
	 * prefix added.
	 */
	class GVAdapter extends BaseAdapter implements View.OnClickListener {

		private Context context;
		private String[] strs;

		private xUtilsImageLoader loader;
		private String strContent;

		class MViewHolder {
			ImageView photo;
		}

		public GVAdapter(Context context) {
			this.context = context;

			loader = new xUtilsImageLoader(context, R.drawable.picture_default, R.drawable.picture_default);

		}

		/**
		 * strs may be null, which makes getCount return 0; strContent is handed to the pager as
		 * its caption text.
		 */
		public void setData(String[] strs, String strContent) {
			this.strs = strs;
			this.strContent = strContent;
		}

		@Override
		public int getCount() {
			return strs == null ? 0 : strs.length;
		}

		@Override
		public Object getItem(int position) {
			return strs[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			MViewHolder mHolder = null;

			// Reuses the photo holder from the recycled view's tag and only inflates when there is
			// none.
			if (null == convertView) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_my_photos, null);
				mHolder = new MViewHolder();
				mHolder.photo = (ImageView) convertView.findViewById(R.id.photo);
				convertView.setTag(mHolder);
			} else {
				mHolder = (MViewHolder) convertView.getTag();
			}
			if (strs[position] != null) {
				loader.display(mHolder.photo, strs[position]);
			}
			// Each tap rebuilds the full URL list so the pager can page through all of the
			// record's pictures, starting at the tapped one.
			mHolder.photo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ArrayList<String> mList = new ArrayList<>();
					for (int i = 0; i < strs.length; i++) {
						mList.add("http://www.app-host.example/" + strs[i]);
					}
					imageBrower(position, mList, strContent);
				}
			});
			return convertView;
		}

		@Override
		public void onClick(View v) {

		}
	}

	/**
	 * Opens ImagePagerActivity with the URL list, the index to show first and the caption.
	 */
	protected void imageBrower(int position, ArrayList<String> urls, String information) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		intent.putExtra("txt_instruct", information);
		context.startActivity(intent);
	}

	/**
	 * The network call cannot run on the UI thread, so it runs on a worker thread, and the reply
	 * goes back through the handler together with the sid it refers to.
	 */
	private void getDelEdu(String sid) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams entity = new BaseRequestParams(RequstYQLH.DELEDU);
				entity.addBodyParameter("code", CacheManager.instance().getCode());
				entity.addBodyParameter("sid", sid);
				LoginProtocol protoco = new LoginProtocol();
				String strInfo = protoco.load(entity);

				// what = 1 routes to the delete branch; the sid goes in the bundle so the handler
				// knows which row to remove.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = strInfo;
				msg.getData().putString("sid", sid);
				handler.sendMessage(msg);
				Log.i("333", "语言种类---->" + strInfo);
			}
		});
	}

	/**
	 * Built with the no-argument constructor, so it uses the looper of the thread that created the
	 * adapter, and handleMessage runs there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String strInfo = (String) msg.obj;
				try {
					JSONObject obj = new JSONObject(strInfo);
					if (obj.getInt("errcode") == 0) {
						String sid = msg.getData().getString("sid");
						// Removes only the first bean whose ids equals the returned sid; a reply
						// for an unknown sid removes nothing, but the broadcast is still sent.
						for (int i = 0; i < allDetailBeans.size(); i++) {
							if (sid != null && sid.equals(allDetailBeans.get(i).ids)) {
								allDetailBeans.remove(i);
								break;
							}
						}
						notifyDataSetChanged();
						// Tells receivers of the "com.educationdelete" action that a record was
						// deleted, so they can reload.
						Intent intent = new Intent();
						intent.setAction("com.educationdelete");
						intent.putExtra("delete", "load");
						intent.putExtra("types", "1");
						context.sendBroadcast(intent);
						// With the last record gone, the detail screen has nothing to show and is
						// closed.
						if (allDetailBeans.size() == 0) {
							((Activity) context).finish();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}

		};
	};

}
