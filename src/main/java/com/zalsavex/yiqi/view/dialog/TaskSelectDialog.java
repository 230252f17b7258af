/*
 * Full-screen filter dialog with one list row per tab group, each showing its tags in a
 * multi-select flow layout, plus a header row for picking a region. Tag choices live in two
 * per-row structures kept in step by index. setList holds each row's selected tag ids joined by
 * "|". positionBeas, the caller's list updated in place, holds the selected tag indices that
 * TagAdapter reports back as preselected. The header opens TaskSelectAddressDialog and, for
 * regions with sub-regions, TaskSelectAddressDialog2, writing the choice into typename and ids.
 * Results are read through getText, getIds and getSelectAddressName.
 */
package com.zalsavex.yiqi.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.callback.OnInitSelectedPosition;
import com.zalsavex.yiqi.callback.OnTagSelectListener;
import com.zalsavex.yiqi.modul.discovery.AddressBean;
import com.zalsavex.yiqi.modul.discovery.SelectPositionBean;
import com.zalsavex.yiqi.modul.discovery.WishPoolListTabBean;
import com.zalsavex.yiqi.modul.discovery.WishPoolTabBean;
import com.zalsavex.yiqi.view.FlowTagLayout;
import com.view.citylist.widget.ContactItemInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 赏金池-任务筛选-点击启动的dialog
 *
 */
public class TaskSelectDialog {

	/**
	 * One entry per tab row, index-aligned with listTabBeans; an empty string means nothing is
	 * selected in that row.
	 */
	private List<String> setList = new ArrayList<>();
	private List<WishPoolListTabBean> listTabBeans = new ArrayList<>();
	/**
	 * Must hold at least as many entries as listTabBeans, because resetData and the tag adapters
	 * get and set it by row index.
	 */
	private List<SelectPositionBean> positionBeas = new ArrayList<>();
	
	/**
	 * Index of the region clicked in the first address dialog, kept in a field because the nested
	 * sub-region listener's own position parameter shadows it.
	 */
	private int selectPosition;
	/**
	 * Together with ids, the region picked through the header; its value when the header is built
	 * also fills the second address label.
	 */
	private String typename;
	private String ids = "";
	private int selectNumber = 0;
	private Context context;
	private TextView tv_right;
	private MyAdapter adapter;
	private AlertDialog ad;
	private ListView listview;
	private View headView;
	private TextView tv_addressName1;
	private TextView tv_addressName2;
	private LinearLayout ll_headview_dialog_task_select_refresh;
	
	private TaskSelectAddressDialog addressDialog;
	
	@SuppressWarnings("deprecation")
	public TaskSelectDialog(Context context, List<WishPoolListTabBean> listTabBeans, List<SelectPositionBean> positionBeas, String ids, String typename){
		this.context = context;
		this.listTabBeans = listTabBeans;
		this.positionBeas = positionBeas;
		this.ids = ids;
		this.typename = typename;
		ad = new AlertDialog.Builder(context).create();
		ad.show();//显示dialog

		Window window = ad.getWindow();

		android.view.WindowManager.LayoutParams lp = ad.getWindow().getAttributes();  
		lp.width = WindowManager.LayoutParams.FILL_PARENT;   //设置宽度  
		lp.height = WindowManager.LayoutParams.FILL_PARENT; //设置高度  
		window.setWindowAnimations(R.style.AnimRight);  //添加动画  

		
		
		ad.getWindow().setAttributes(lp);
		window.setContentView(R.layout.dialog_task_select);//设置显示视图
		
		
		listview = (ListView) window.findViewById(R.id.listview);
		RelativeLayout rl_content = (RelativeLayout) window.findViewById(R.id.rl_content);
		TextView tv_left = (TextView) window.findViewById(R.id.tv_left);
		tv_right = (TextView) window.findViewById(R.id.tv_right);
		
		adapter = new MyAdapter(context);
		listview.setAdapter(adapter);
		// The adapter keeps its own copy of the rows, so notifyList must be repeated whenever
		// listTabBeans changes.
		adapter.notifyList(listTabBeans);
		adapter.notifyDataSetChanged();
		
		initHeadView();
		
		//初始化标签布局选择集合
		for(int i = 0; i < listTabBeans.size(); i ++){
			// Gives setList one blank slot per row, so the set calls in the tag listeners and
			// isSelectedPosition have an index to write to.
			setList.add("");
		}

		rl_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
		tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetData();
			}
		});
		
	}
	
	//设置地区名
	public void setAddress(String addressName){
		this.tv_addressName2.setText(addressName);
	}
	
	public void dismiss(){
		ad.dismiss();
	}
	
	public void show(){
		ad.show();
	}
	
	public void setRightOnClickListener(View.OnClickListener clickListener){
		tv_right.setOnClickListener(clickListener);
	}
	
	/**
	 * Joins the non-empty row strings with "|": for rows "3|5", "" and "7" the result is "3|5|7".
	 * With nothing selected it is an empty string, and both return paths give the same text.
	 */
	public String getText(){
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < setList.size(); i ++){
			String string = setList.get(i);
			if(!TextUtils.isEmpty(string)){
				if(sb.toString().length() == 0){
					sb.append(string);
				}else {
					sb.append("|" + string);
				}
			}
		}
		try {
			if(sb.toString().length()>0){
				Log.i("hahahah", "ids==="+sb.toString());
				return sb.toString();
			}
		} catch (Exception e) {
		}
		return sb.toString();
	}
	
	public Integer getSelectNumber(){
		return selectNumber;
	}
	
	//重置
	public void resetData(){
		// Blanks every row string and replaces each position record with position -1 and no
		// indices. A row index is never -1, so isSelectedPosition reports no tag as preselected.
		// It then clears ids, resets the first address label and re-feeds the adapter so the rows
		// redraw.
		for (int i = 0; i < listTabBeans.size(); i++) {
			setList.set(i, "");
		}
		for (int i = 0; i < listTabBeans.size(); i++) {
			SelectPositionBean bean = new SelectPositionBean();
			bean.position = -1;
			bean.positionList = new ArrayList<>();
			positionBeas.set(i, bean);
		}
		ids = "";
		tv_addressName1.setText("全国");
		
		adapter.notifyList(listTabBeans);
		adapter.notifyDataSetChanged();
	}
	
	public void refreshAddressListener(View.OnClickListener clickListener){
		ll_headview_dialog_task_select_refresh.setOnClickListener(clickListener);
	}
	
	public List<SelectPositionBean> getSelectPositionBean(){
		return positionBeas;
	}
	
	public String getIds(){
		return ids;
	}
	
	public String getSelectAddressName(){
		return typename;
	}
	
	/**
	 * Rebuilds the header on each call, removing the previous one first so that only one header
	 * stays in the list. The first label (tv_addressName1) shows the region picked here. The
	 * second shows typename as it stands when the header is built, or "全国" when empty, and
	 * setAddress can change it later.
	 */
	public void initHeadView(){
		
		if(headView!=null){
			listview.removeHeaderView(headView);
		}
		
		//创建头布局
		headView = LayoutInflater.from(context).inflate(R.layout.headview_dialog_task_select, null);
		RelativeLayout rl_headview_dialog_task_select_address = (RelativeLayout) headView.findViewById(R.id.rl_headview_dialog_task_select_address);
		tv_addressName1 = (TextView) headView.findViewById(R.id.tv_headview_dialog_task_select_address1);
		tv_addressName2 = (TextView) headView.findViewById(R.id.tv_headview_dialog_task_select_addressname);
		ll_headview_dialog_task_select_refresh = (LinearLayout) headView.findViewById(R.id.ll_headview_dialog_task_select_refresh);
		
		if(TextUtils.isEmpty(typename)){
			tv_addressName2.setText("全国");
		}else {
			tv_addressName2.setText(typename);
		}
		
		//点击我的地区，展示dialog
		rl_headview_dialog_task_select_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addressDialog = new TaskSelectAddressDialog(context);
				addressDialog.setListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						addressDialog.dismiss();
					}
				});
				addressDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Same list the address dialog's adapter shows, so the clicked position
						// indexes it directly.
						final List<ContactItemInterface> addressList = addressDialog.getBean();
						selectPosition = position;
						ContactItemInterface bean = addressList.get(position);
						// A region with no sub-regions is chosen directly: its display text and
						// code become typename and ids, and the region dialog closes. Otherwise a
						// second dialog lists its sub-regions.
						if(bean.getDisplayList().size() == 0){
							typename = bean.getDisplayInfo();
							ids = bean.getDisplayCode();
							tv_addressName1.setText(typename);
							addressDialog.dismiss();
							return;
						}
						final TaskSelectAddressDialog2 addressDialog2 = new TaskSelectAddressDialog2(context, bean.getDisplayList());
						addressDialog2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// Re-reads the parent region through selectPosition. typename
								// becomes the parent text followed directly by the child's
								// typenames with no separator, while ids takes only the child's
								// ids.
								ContactItemInterface bean = addressList.get(selectPosition);
								List<AddressBean> allAddressList = bean.getDisplayList();
								AddressBean bean2 = allAddressList.get(position);
								typename = bean.getDisplayInfo() + bean2.typenames;
								ids = bean2.ids;
								tv_addressName1.setText(typename);
								addressDialog2.dismiss();
								addressDialog.dismiss();
							}
						});
						addressDialog2.setAllListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The "all" option picks the parent region as a whole, as if it
								// had no sub-regions, and closes both dialogs.
								ContactItemInterface bean = addressList.get(selectPosition);
								typename = bean.getDisplayInfo();
								ids = bean.getDisplayCode();
								tv_addressName1.setText(typename);
								addressDialog2.dismiss();
								addressDialog.dismiss();
							}
						});
					}

				});
			}
		});
		//添加头布局
		listview.addHeaderView(headView);
	}
	
	/**
	 * 自定义 ListView 的 adapter
	 *
	 */
	class MyAdapter extends BaseAdapter{

		private List<WishPoolListTabBean> list;
		private Context context;

		public MyAdapter(Context context) {
			list = new ArrayList<>();
			this.context = context;
		}
		
		/**
		 * Copies the references into the adapter's own list; callers still have to call
		 * notifyDataSetChanged.
		 */
		public void notifyList(List<WishPoolListTabBean> list){
			this.list.clear();
			this.list.addAll(list);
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.item_wish_pool_list_select, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_tabname = (TextView) convertView.findViewById(R.id.tv_tabname);
				viewHolder.flow_layout = (FlowTagLayout) convertView.findViewById(R.id.flow_layout);
				viewHolder.tv_lines = (TextView) convertView.findViewById(R.id.tv_lines);
				
				// Created once per inflated row view; the row index given here is overwritten on
				// every bind below, because recycled views move between rows.
				viewHolder.tagAdapter = new TagAdapter(context, position);

				viewHolder.flow_layout.setAdapter(viewHolder.tagAdapter);
				
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			WishPoolListTabBean bean = list.get(position);

			if(position == 0){
				viewHolder.tv_lines.setVisibility(View.VISIBLE);
			}else {
				viewHolder.tv_lines.setVisibility(View.GONE);
			}
			viewHolder.tv_tabname.setText(bean.typenames);
			
			// 指定标签选中模式
			viewHolder.flow_layout.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_MULTI);
			
			// A new listener is set on every bind so that it captures this bind's position; a
			// recycled view would otherwise keep writing to the row it was first drawn for.
			viewHolder.flow_layout.setOnTagSelectListener(new OnTagSelectListener() {
				@Override
				public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
					// A non-empty selection rebuilds this row's entry from scratch. For example,
					// tags at indices 0 and 2 with ids "4" and "9" give "4|9" in setList and [0,
					// 2] in the position record. An empty or null selection clears both.
					if(selectedList != null && selectedList.size() > 0){
						StringBuilder sb = new StringBuilder();
						SelectPositionBean sBean = new SelectPositionBean();
						sBean.position = position;
						
						for (int i : selectedList) {
							WishPoolTabBean bean2 = (WishPoolTabBean) parent.getAdapter().getItem(i);
							if(sb.toString().length() == 0){
								sb.append(bean2.ids);
							}else {
								sb.append("|" + bean2.ids);
							}
							sBean.positionList.add(i);
						}
						
						setList.set(position, sb.toString());
						positionBeas.set(position, sBean);
						
						return;
					}
					setList.set(position, "");
					SelectPositionBean sBean = new SelectPositionBean();
					sBean.position = position;
					sBean.positionList = new ArrayList<>();
					positionBeas.set(position, sBean);
				}
			});
			
			//重新给adapter赋值
			viewHolder.tagAdapter.itemPosition = position;
			// itemPosition has just been set to this bind's row, so isSelectedPosition reads that
			// row's records while the tags are drawn.
			viewHolder.tagAdapter.clearAndAddAll(bean.tabBeans, R.layout.tag_item_evaluate);
			
			return convertView;
		}

		class ViewHolder{
			TextView tv_tabname, tv_lines;
			FlowTagLayout flow_layout;
			TagAdapter tagAdapter;
		}
		
		/**
		 * 自定义 flowlayout布局 的 adapter
		 */
		class TagAdapter extends BaseAdapter implements OnInitSelectedPosition{
			private final List<WishPoolTabBean> mDataList;
			private final Context mContext;
			private int viewPosition;
			private int resource;
			private int itemPosition;
			
			public TagAdapter(Context ctx, int positon) {
				mDataList = new ArrayList<>();
				mContext = ctx;
				itemPosition = positon;
			}

			@Override
			public int getCount() {
				return mDataList.size();
			}

			@Override
			public Object getItem(int position) {
				return mDataList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Inflates a new view on every call, using the layout id stored by clearAndAddAll;
				// resource stays 0 until clearAndAddAll has run.
				View view = LayoutInflater.from(mContext).inflate(resource, null);
				viewPosition = position;
				TextView textView = (TextView) view.findViewById(R.id.tv_tag);
				final WishPoolTabBean bean = mDataList.get(position);
				textView.setText(bean.typenames);
				return view;
			}

			public void onlyAddAll(List<WishPoolTabBean> data) {
				mDataList.addAll(data);
				notifyDataSetChanged();
			}
			
			/**
			 * Stores the tag layout first, then replaces the data; onlyAddAll notifies the owning
			 * layout.
			 */
			public void clearAndAddAll(List<WishPoolTabBean> data, int id){
				this.resource = id;
				mDataList.clear();
				onlyAddAll(data);
			}

			/**
			 * A record counts only when its position equals this row. Besides answering, each
			 * match appends the tag's id to the row's setList entry unless it is already there. So
			 * selections restored on open count toward getText without the user touching them.
			 */
			@Override
			public boolean isSelectedPosition(int position) {
				Log.i("hahahah", "listview下标 ="+itemPosition);
				for(int i = 0; i < positionBeas.get(itemPosition).positionList.size(); i ++){
					// Records written by resetData fail the position check because their position
					// is -1.
					if(position == positionBeas.get(itemPosition).positionList.get(i) && itemPosition == positionBeas.get(itemPosition).position){
						// Reads the tag id from listTabBeans rather than mDataList; both hold the
						// same row's tag beans, since getView loads this adapter from the outer
						// adapter's copy of that list.
						WishPoolTabBean bean_Internal = listTabBeans.get(itemPosition).tabBeans.get(position);
						String bId = bean_Internal.ids;
						if(setList.get(itemPosition).length() == 0){
							setList.set(itemPosition, bId);
						}else {
							String s = setList.get(itemPosition);
							// Wrapping both sides in "|" matches whole ids only. With s "12|3" and
							// bId "2", "|12|3|" does not contain "|2|", so "2" is appended,
							// although a plain contains would have matched.
							if(!("|" + s + "|").contains("|" + bId + "|")){
								setList.set(itemPosition, s + "|" + bId);
							}
						}
						Log.i("hahaha", "listview下标=="+itemPosition+"///布局id="+bId+"///布局下标="+position+"///存储下标"+positionBeas.get(itemPosition).positionList.get(i)+"///存储大小="+positionBeas.get(itemPosition).positionList.size());
						return true;
					}
				}
				return false;
			}
		}
	}

}
