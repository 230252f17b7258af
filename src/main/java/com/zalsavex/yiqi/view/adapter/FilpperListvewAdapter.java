/*
 * Shows a list of collected companies from collectionBeans, each row with an icon, a name, a
 * slogan and a delete button that is uncovered by scrolling the row sideways. A parallel list of
 * maps, one per position, tells getView through its "isDelSign" entry whether that row is drawn
 * scrolled open; notifyData swaps this list and redraws. A tap on the delete button goes to the
 * ViewCallBack along with the row view, the bean and its position.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.bean.CollectionBean;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.modul.discovery.DiscoveryCompanyBean;
import com.zalsavex.yiqi.util.xUtilsImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilpperListvewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater infater = null;
	private List<HashMap<String, Object>> myList = new ArrayList<HashMap<String, Object>>();
	private boolean deleteflag = false;
	private static List<DiscoveryCompanyBean> companybeans;
	private xUtilsImageLoader imageLoader;
	private ViewCallBack clickListener;
	
	/**
	 * Static, so all instances share one list and each constructor call replaces it; getCount,
	 * getItem and getView all read from here.
	 */
	private static List<CollectionBean> collectionBeans;
	
	public FilpperListvewAdapter() {

	}

	public FilpperListvewAdapter(Context context,List<CollectionBean> collectionBeans,List<HashMap<String, Object>> myList,ViewCallBack itemCallBack) {
		this.context = context;
		infater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		FilpperListvewAdapter.collectionBeans = collectionBeans;
		this.myList = myList;
		this.clickListener = itemCallBack; 
		imageLoader = new xUtilsImageLoader(context, R.drawable.img_discovery_default, R.drawable.img_discovery_default);
	}

	public void notifyData(List<HashMap<String, Object>> list) {
		this.myList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return collectionBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return collectionBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = infater.inflate(R.layout.item_my_collection, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The delete drawable is decoded to learn its pixel width, which is how far a row scrolls
		// to uncover the delete button. The first pass only fills in the bounds, and the second
		// decodes the image at full size.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(),
				R.drawable.mycollection_delete, opts);
		opts.inSampleSize = 1;
		opts.inJustDecodeBounds = false;
		BitmapFactory.decodeResource(context.getResources(),
				R.drawable.mycollection_delete, opts);
		int width = opts.outWidth;
		int height = opts.outHeight;
		HashMap<String, Object> map = new HashMap<String, Object>();
		// A null myList, or a position past its end, leaves the row's scroll as it was, which for
		// a recycled view is the offset of the row it showed before. Any entry that does exist
		// must hold an "isDelSign" value, and any value other than the string "false" opens the
		// row.
		if (myList != null && myList.size() > position) {
			if (myList.get(position).get("isDelSign").equals("false")) {
				deleteflag = false;
				viewHolder.shopcar_adapter_linear1.scrollTo(0, 0);
			} else {
				deleteflag = true;
				viewHolder.shopcar_adapter_linear1.scrollTo(width, 0);
			}
		}
		imageLoader.display(viewHolder.iv_company_icon, collectionBeans.get(position).headpic);
		viewHolder.companyNameText.setText(collectionBeans.get(position).username);
		viewHolder.companyIntroText.setText(collectionBeans.get(position).slogo);
		// The final copy lets the click listener pass the whole row to the callback, not just the
		// button.
		final View myView = convertView;
		viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CollectionBean collectionBean = collectionBeans.get(position);
				clickListener.onBtnClick(v,myView,collectionBean,position);
			}
		});

		return convertView;
	}

	class ViewHolder {
		public TextView companyNameText;
		public TextView companyIntroText;
		public ImageButton deleteButton;
		public RelativeLayout shopcar_adapter_linear1;
		private ImageView iv_company_icon;
		
		public int itemposition;

		private View rootView;

		public ViewHolder(View rootView) {
			this.rootView = rootView;
			this.companyNameText = (TextView) rootView
					.findViewById(R.id.tv_company_name);
			this.companyIntroText = (TextView) rootView
					.findViewById(R.id.tv_company_intro);
			this.deleteButton = (ImageButton) rootView
					.findViewById(R.id.adapter_shopcar_del_icon);
			this.shopcar_adapter_linear1 = (RelativeLayout) rootView
					.findViewById(R.id.my_adapter_linear1);
			this.iv_company_icon = (ImageView) rootView.findViewById(R.id.iv_company_icon);
		}
	}
}
