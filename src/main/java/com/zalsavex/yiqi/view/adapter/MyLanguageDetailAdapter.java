/*
 * Shows one language's certificate records as list rows, each with its level, review status, check
 * date and a nested grid of certificate images. The hosting screen fills the adapter through
 * notifyList. getView binds each row, gives it its own GVAdapter for the images, and wires the
 * delete and edit actions. Delete asks for confirmation; getDelbook then sends the request on a
 * worker thread and passes the raw reply to handler. On the main thread, handler removes the
 * matching row, broadcasts the change and closes the screen once no rows remain. Image taps go
 * through imageBrower to a full-screen pager.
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
import com.zalsavex.yiqi.MyLanguageTalentAddActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.imageshow.ImagePagerActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.my.MyLanguageDetailBean;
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

public class MyLanguageDetailAdapter extends BaseAdapter{
	
	/**
	 * Holds a private copy of the rows. notifyList replaces its contents and handler removes from
	 * it after a successful delete, so later changes to the caller's list do not reach it.
	 */
	private List<MyLanguageDetailBean> languageDetailBeans = new ArrayList<MyLanguageDetailBean>();
	
	private Context context;
	
	/**
	 * Language name shown on every row and passed on to the edit screen; it is the same for all
	 * rows.
	 */
	private String language;
	
	/**
	 * context is cast to Activity on edit and after the last delete, so it must be an Activity.
	 */
	public MyLanguageDetailAdapter(Context context, String language){
		this.context = context;
		this.language = language;
	}
	
	/**
	 * Replaces all rows with a copy of the given list but does not redraw, so callers call
	 * notifyDataSetChanged afterwards. A null list makes addAll throw NullPointerException.
	 */
	public void notifyList(List<MyLanguageDetailBean> languageDetailBeans){
		this.languageDetailBeans.clear();
		this.languageDetailBeans.addAll(languageDetailBeans);
	}

	@Override
	public int getCount() {
		return languageDetailBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return languageDetailBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row is reused only when it carries a ViewHolder tag; otherwise a fresh row is
		// inflated and its holder built.
		if(convertView != null && convertView.getTag() != null){
			viewHolder = (ViewHolder) convertView.getTag();
		}else{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mylanguage_detail, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_mylanguage_detail_level = (TextView)convertView.findViewById(R.id.tv_mylanguage_detail_level);
			viewHolder.tv_mylanguage_detail_ischeck = (TextView)convertView.findViewById(R.id.tv_mylanguage_detail_ischeck);
			viewHolder.gv_mylanguage_detail = (GridView)convertView.findViewById(R.id.gv_mylanguage_detail);
			viewHolder.tv_mylanguage_del = (TextView)convertView.findViewById(R.id.tv_mylanguage_del);
			viewHolder.tv_mylanguage_edit = (TextView)convertView.findViewById(R.id.tv_mylanguage_edit);
			// Each row owns one GVAdapter for its image grid; when the row is reused, only that
			// adapter's data is replaced below.
			viewHolder.gvadapter = new GVAdapter(context);
			viewHolder.gv_mylanguage_detail.setAdapter(viewHolder.gvadapter);
			viewHolder.ll_mylanguage_notaccept_about = (LinearLayout)convertView.findViewById(R.id.ll_mylanguage_notaccept_about);
			viewHolder.tv_mylanguage_about = (TextView)convertView.findViewById(R.id.tv_mylanguage_about);
			viewHolder.tv_mylanguage_detail_name = (TextView)convertView.findViewById(R.id.tv_mylanguage_detail_name);
			viewHolder.iv_mylanguage_sh = (ImageView)convertView.findViewById(R.id.iv_mylanguage_sh);
			viewHolder.tv_mylanguage_date = (TextView)convertView.findViewById(R.id.tv_mylanguage_date);
			convertView.setTag(viewHolder);
		}
		final MyLanguageDetailBean bean = languageDetailBeans.get(position);
		viewHolder.tv_mylanguage_detail_level.setText(bean.level);
		viewHolder.tv_mylanguage_detail_name.setText(language);
		// ischeck selects the review state. "0" (pending) and "2" (rejected) keep edit and delete
		// visible, while "1" (approved) hides them, and only "2" shows the rejection reason. Any
		// other value leaves a reused row showing its previous state.
		if(bean.ischeck.equals("0")){
			viewHolder.iv_mylanguage_sh.setImageResource(R.drawable.img_my_shz);
			viewHolder.tv_mylanguage_detail_ischeck.setText("正在审核中");
			viewHolder.ll_mylanguage_notaccept_about.setVisibility(View.GONE);
			viewHolder.tv_mylanguage_edit.setVisibility(View.VISIBLE);
			viewHolder.tv_mylanguage_del.setVisibility(View.VISIBLE);
		}else if(bean.ischeck.equals("1")){
			viewHolder.iv_mylanguage_sh.setImageResource(R.drawable.img_accept_yes);
			viewHolder.tv_mylanguage_detail_ischeck.setText("审核通过");
			viewHolder.ll_mylanguage_notaccept_about.setVisibility(View.GONE);
			viewHolder.tv_mylanguage_edit.setVisibility(View.GONE);
			viewHolder.tv_mylanguage_del.setVisibility(View.GONE);
		}else if(bean.ischeck.equals("2")){
			viewHolder.iv_mylanguage_sh.setImageResource(R.drawable.img_accept_not);
			viewHolder.tv_mylanguage_detail_ischeck.setText("审核未通过");
			viewHolder.tv_mylanguage_about.setText(bean.reason);
			viewHolder.ll_mylanguage_notaccept_about.setVisibility(View.VISIBLE);
			viewHolder.tv_mylanguage_edit.setVisibility(View.VISIBLE);
			viewHolder.tv_mylanguage_del.setVisibility(View.VISIBLE);
		}
		String format = "yyyy-MM/dd";
		// checktime is in seconds and Date needs milliseconds, so "1500" becomes 1500000. A
		// non-numeric value makes parseLong throw NumberFormatException.
		Long time = Long.parseLong(bean.checktime)*1000;
		SimpleDateFormat sDateFormat = new SimpleDateFormat(format);
		String date = sDateFormat.format(new Date(time));
		viewHolder.tv_mylanguage_date.setText(date);
		String pic = bean.pic;
		String[] strs = null;
		// pic holds image names joined by "|": "a|b" gives two entries and "a" gives one. Null or
		// an empty string leaves strs null, which GVAdapter counts as zero images.
		if(pic!=null && pic.contains("|")){
			strs = pic.split("[|]");
		}else{
			if(pic!=null && !("").equals(pic)){
				strs = new String[]{pic};
			}
		}
		viewHolder.gvadapter.setData(strs, "");
		viewHolder.gvadapter.notifyDataSetChanged();
		// Runs after the grid's new data is set, because the height is measured from the adapter's
		// current items.
		setListViewHeightBasedOnChildren(viewHolder.gv_mylanguage_detail);
		notifyDataSetChanged();
		viewHolder.tv_mylanguage_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The button labelled cancel only dismisses the dialog. The one labelled confirm
				// dismisses it and starts the delete for this row's ids.
				final TwoBtnDialog ad = new TwoBtnDialog(context);
	  			ad.setTitle("友情提示");
	  			ad.setMessage("确定要删除吗？");
	  			ad.setPositiveButton("取消", new View.OnClickListener() {
	  				
	  				@Override
	  				public void onClick(View arg0) {
	  					ad.dismiss();
	  				}
	  			});
	  			ad.setImagevisibility();
	  			ad.setNegativeButton("确定", new View.OnClickListener() {
	  				
	  				@Override
	  				public void onClick(View arg0) {
	  					ad.dismiss();
	  					getDelbook(bean.ids);
	  				}
	  			});
			}
		});
		viewHolder.tv_mylanguage_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the add screen filled with this record's types, language, level, ids and
				// raw pic string, then finishes the hosting Activity.
				Intent intent = new Intent(context,MyLanguageTalentAddActivity.class);
				intent.putExtra("types", bean.types);
				intent.putExtra("language", language);//语言
				intent.putExtra("level", bean.level);//等级
				intent.putExtra("ids", bean.ids);//id
				intent.putExtra("pic", bean.pic);//图片
				context.startActivity(intent);
				((Activity)context).finish();
			}
		});
		return convertView;
	}
	
	//解决GridView只显示一行的问题	
	public static void setListViewHeightBasedOnChildren(GridView listView) {
	    // 获取listview的adapter
	    ListAdapter listAdapter = listView.getAdapter();
	    // Without an adapter the grid keeps its current height.
	    if (listAdapter == null) {
	        return;
	    }
	    // Assumes three columns and adds the measured height of only the first item in each row.
	    // With 7 images, i visits 0, 3 and 6, so three heights are summed, then 20 is added.
	    // measure(0, 0) asks for an unconstrained size.
	    int totalHeight = 0;
	    int col = 3;
	    for (int i = 0; i< listAdapter.getCount(); i+=col) {
	        // listAdapter.getCount()返回数据项的数目
	        View listItem = listAdapter.getView(i, null, listView);
	        // 计算子项View 的宽高
	        listItem.measure(0, 0);
	        totalHeight += listItem.getMeasuredHeight();// 统计所有子项的总高度
	    }
	    totalHeight += 20;
	    // The params must be MarginLayoutParams for the cast below; the new height and 10-pixel
	    // margins take effect through setLayoutParams.
	    ViewGroup.LayoutParams params = listView.getLayoutParams();
	    params.height = totalHeight;
	    ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
	    listView.setLayoutParams(params);
	}
	
	class ViewHolder{
		TextView tv_mylanguage_detail_level,tv_mylanguage_detail_name,tv_mylanguage_detail_ischeck,tv_mylanguage_del,tv_mylanguage_edit,tv_mylanguage_about,tv_mylanguage_date;
		GridView gv_mylanguage_detail;
		GVAdapter gvadapter;
		LinearLayout ll_mylanguage_notaccept_about;
		ImageView iv_mylanguage_sh;
	}
	
	/**
	 * Feeds one row's image grid from the array set by setData; a null array gives an empty grid.
	 */
	class GVAdapter extends BaseAdapter implements View.OnClickListener {

		private String[] strs;

		private Context context;

		private xUtilsImageLoader loader;
		private String strContent;

		public GVAdapter(Context context) {
			this.context = context;
			// Both placeholder arguments use the default picture drawable.
			loader = new xUtilsImageLoader(context, R.drawable.picture_default,
					R.drawable.picture_default);
		}

		/**
		 * Replaces the images without redrawing; the outer getView calls notifyDataSetChanged
		 * right after.
		 */
		public void setData(String[] strs, String strContent) {
			this.strs = strs;
			this.strContent = strContent;
		}

		@Override
		public int getCount() {
			return strs == null ? 0 : strs.length; // 实际返回图片的数量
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
			MViewHolder mHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_my_photos, null);
				mHolder = new MViewHolder();
				mHolder.photo = (ImageView) convertView.findViewById(R.id.photo);
				convertView.setTag(mHolder);
			} else {
				mHolder = (MViewHolder) convertView.getTag();
			}

			// The loader gets the entry as stored, while the pager below gets each entry prefixed
			// with the images base URL.
			if (strs[position] != null) {
				loader.display(mHolder.photo, strs[position]);
			}
			// Each click rebuilds the URL list from the whole array, so the pager opens on the
			// tapped position among all of this row's images.
			mHolder.photo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ArrayList<String> arrayList = new ArrayList<String>();
					for (int i = 0; i < strs.length; i++) {
						arrayList
								.add("http://www.images.example/"+strs[i]);
					}

					imageBrower(position, arrayList,strContent);
				}
			});

			return convertView;
		}

		@Override
		public void onClick(View v) {
		}

	}
	
	class MViewHolder {
		ImageView photo;
	}
	
	/**
	 * Starts the full-screen pager with the URL list, the start index and the text; here the text
	 * is GVAdapter's strContent, which is the empty string.
	 */
	protected void imageBrower(int position, ArrayList<String> urls2,String intro) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		intent.putExtra("txt_instruct", intro);
		context.startActivity(intent);
	}
	
	/*
	 * 删除语言
	 */
	private void getDelbook(final String lid) {
		// The network call runs off the main thread, and its result reaches the UI only through
		// handler.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
		        BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.DELBOOK);
		        baseRequestParams.addBodyParameter("code", CacheManager.instance().getCode());
		        baseRequestParams.addBodyParameter("bid", lid);

		        LoginProtocol loginProtocol = new LoginProtocol();
		        String str = loginProtocol.load(baseRequestParams);
		        Message msg  = new Message();
		        msg.what = 1;
		        msg.obj = str;
		        // bid travels in the message's data bundle so that handler can tell which row to
		        // drop.
		        msg.getData().putString("bid", lid);
		        handler.sendMessage(msg);
		        Log.i("333", "删除语言---->"+str);
			}
		});
	}
	
	/**
	 * A Handler built without a Looper binds to the thread that creates the adapter, so the
	 * adapter must be created on the main thread for the list updates below.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String str = (String)msg.obj;
				try {
					JSONObject json = new JSONObject(str);
					int code = json.getInt("errcode");
					// errcode 0 means success; any other code leaves the list untouched.
					if(code==0){
						String bid = msg.getData().getString("bid");
						for (int i = 0; i < languageDetailBeans.size(); i++) {
							String ids = languageDetailBeans.get(i).ids;
							// Removes only the first row whose ids equals bid, with null compared
							// safely, then stops.
							if (bid == null ? ids == null : bid.equals(ids)) {
								languageDetailBeans.remove(i);
								break;
							}
						}
						notifyDataSetChanged();
						// Announces the deletion to the rest of the app with a broadcast carrying
						// the delete and types extras.
						Intent intent = new Intent();
				        intent.setAction("com.languagedelete");
				        intent.putExtra("delete", "load");
				        intent.putExtra("types", "2");
				        context.sendBroadcast(intent);
				        // When the last row is gone, the hosting Activity closes.
				        if(languageDetailBeans.size()==0){
				        	((Activity)context).finish();
				        }
					}
				} catch (JSONException e) {
					// A malformed reply is only logged; the row stays in the list.
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		};
	};
}
