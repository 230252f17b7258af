/*
 * Lets the user type a search, choose position or company mode, and re-run past searches. History
 * is kept as one preferences string in which entries are separated by "/" and each ends with ","
 * for a position search or "." for a company search. initView parses that string into
 * SoHistoryBean items and shows them through MyAdapter. Pressing Enter saves the query with its
 * marker, switches the host DiscoverySearchActivity to tab 3 (position) or tab 2 (company), and
 * passes the query with setData. Tapping a history row does the same with the stored name, and the
 * search field picks the branch.
 */
package com.zalsavex.yiqi.fragment.discovery;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalsavex.yiqi.DiscoverySearchActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.util.KeyBoard;
import com.zalsavex.yiqi.util.SharedPreferencesUtil;
import com.zalsavex.yiqi.view.DiscoveryPositionPopMenuCenter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class DiscoverySearchGuideFragment extends BaseFragment implements
		View.OnClickListener {
	@ViewInject(R.id.tv_back)
	private TextView tv_back;
	@ViewInject(R.id.et_soso)
	private EditText et_soso;
	@ViewInject(R.id.rb_job)
	private RadioButton rb_job;
	@ViewInject(R.id.rb_comp)
	private RadioButton rb_comp;
	@ViewInject(R.id.lv_sohistory)
	private ListView lv_sohistory;
	@ViewInject(R.id.tv_sohistory_clear)
	private TextView tv_sohistory_clear;
	@ViewInject(R.id.ll_sohistory)
	private LinearLayout ll_sohistory;
	/**
	 * Search mode: "1" routes queries to the position tab and "2" to the company tab; it starts at
	 * "2", so company search is the default until the job radio button or popup item is chosen.
	 */
	private String search = "2";
	//搜索记录
	private String sohistory = "";

	private DiscoveryPositionPopMenuCenter popMenu;
	@ViewInject(R.id.textView)
	private TextView textView;
	
	/**
	 * One parsed history entry; category holds the display label, and the row click compares it
	 * with "职位搜索" to pick the target tab.
	 */
	class SoHistoryBean{
		public String name;
		public String category;
	}
	
	/**
	 * Filled only by the parsing in initView; MyAdapter renders it and the row click indexes it by
	 * position, so both see the same order.
	 */
	private List<SoHistoryBean> soHistoryBeansList = new ArrayList<SoHistoryBean>();
	
	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_search_guide, null);
		ViewUtils.inject(this, view);
		et_soso.setHintTextColor(Color.parseColor("#c5d8a3"));
		
		textView.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		rb_comp.setOnClickListener(this);
		rb_job.setOnClickListener(this);
		//显示历史搜索记录
		sohistory = SharedPreferencesUtil.getString(getActivity(), cacheManager.sohistory, "");
		Log.i("hyh", "sohistory-->"+sohistory);
		// A missing or empty history hides the whole history section and leaves the list empty.
		if(TextUtils.isEmpty(sohistory)){
			sohistory = "";
			ll_sohistory.setVisibility(View.GONE);
		}else{
			// Several entries are joined with "/"; for example "java,/acme." splits into "java,"
			// (name "java", position search) and "acme." (name "acme", company search).
			if (sohistory.contains("/")){
				String[] historyEntries = sohistory.split("/");
				Log.i("hyh", "strSize--->" + historyEntries.length);
				for(int i = 0; i < historyEntries.length;  i++){
					Log.i("hyh", historyEntries[i]);
					// The comma is tested first, so an entry holding both markers counts as a
					// position search. replace strips every comma, not just the trailing one, and
					// entries with neither marker are dropped.
					if(historyEntries[i].contains(",")){
						SoHistoryBean soHistoryBean = new SoHistoryBean();
						soHistoryBean.name = historyEntries[i].replace(",", "");
						Log.i("hyh", "职位--->"+historyEntries[i].replace(",", ""));
						soHistoryBean.category = "职位搜索";
						soHistoryBeansList.add(soHistoryBean);
					}else if(historyEntries[i].contains(".")){
						SoHistoryBean soHistoryBean = new SoHistoryBean();
						soHistoryBean.name = historyEntries[i].replace(".", "");
						soHistoryBean.category = "公司搜索";
						Log.i("hyh", "公司--->"+historyEntries[i].replace(".", ""));
						soHistoryBeansList.add(soHistoryBean);
					}
				}
				MyAdapter adapter = new MyAdapter(getActivity(),soHistoryBeansList);
				lv_sohistory.setAdapter(adapter);
			}else{
				if (sohistory.contains(",")) {
					SoHistoryBean soHistoryBean = new SoHistoryBean();
					soHistoryBean.name = sohistory.replace(",", "");
					soHistoryBean.category = "职位搜索";
					soHistoryBeansList.add(soHistoryBean);
				}else if(sohistory.contains(".")){
					SoHistoryBean soHistoryBean = new SoHistoryBean();
					soHistoryBean.name = sohistory.replace(".", "");
					soHistoryBean.category = "公司搜索";
					soHistoryBeansList.add(soHistoryBean);
				}
				MyAdapter adapter = new MyAdapter(getActivity(),soHistoryBeansList);
				lv_sohistory.setAdapter(adapter);
			}
		}
		
		//软键盘搜索事件
		et_soso.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter triggers a search, so the matching key-up does not
				// fire a second one; other keys return false so the EditText still handles them.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					//收起软键盘
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(
									Context.INPUT_METHOD_SERVICE);
					// Hides the soft keyboard using the window token of the currently focused
					// view.
					imm.hideSoftInputFromWindow(getActivity()
							.getCurrentFocus().getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					//激发搜索事件
					DiscoverySearchActivity activity = (DiscoverySearchActivity) getActivity();
					String soStr = et_soso.getText().toString().trim();
					Log.i("oio", "搜索执行了");
					if (!TextUtils.isEmpty(soStr)) {
						if (search.equals("1")) {
							// The first saved entry gets no leading "/"; later ones are prefixed
							// with "/" so the split in initView separates them, and the "," suffix
							// marks a position search.
							if (TextUtils.isEmpty(sohistory)) {
								SharedPreferencesUtil.saveString(context, cacheManager.sohistory, 
										sohistory + soStr + ",");
							} else {
								SharedPreferencesUtil.saveString(context, cacheManager.sohistory, 
										sohistory + "/" + soStr + ",");
							}
							
							// 职位
							DiscoverySearchPositionFragment f = (DiscoverySearchPositionFragment) activity
									.getFragment().get(3);
							activity.showTab(3);
							f.setData(soStr);
						} else if (search.equals("2")) {
							// Same layout as the position branch, but the "." suffix marks a
							// company search.
							if (TextUtils.isEmpty(sohistory)) {
								SharedPreferencesUtil.saveString(context, cacheManager.sohistory, 
										sohistory + soStr + ".");
							} else {
								SharedPreferencesUtil.saveString(context, cacheManager.sohistory, 
										sohistory + "/" + soStr + ".");
							}
							
							// 公司
							DiscoverySearchDutyFragment f = (DiscoverySearchDutyFragment) activity
									.getFragment().get(2);
							activity.showTab(2);
							f.setData(soStr);
						}
						return true;
					}else{
						// An empty query is not saved, but the matching tab is still shown and
						// receives the empty string through setData.
						if (search.equals("1")) {
							// 职位
							DiscoverySearchPositionFragment f = (DiscoverySearchPositionFragment) activity
									.getFragment().get(3);
							activity.showTab(3);
							f.setData(soStr);
						} else if (search.equals("2")) {
							// 公司
							DiscoverySearchDutyFragment f = (DiscoverySearchDutyFragment) activity
									.getFragment().get(2);
							activity.showTab(2);
							f.setData(soStr);
						}
					}
					return true;
				}

				return false;
			}
		});
		//清除历史记录
		tv_sohistory_clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears both the stored and in-memory history and hides the section;
				// soHistoryBeansList itself keeps its entries.
				SharedPreferencesUtil.saveString(context, cacheManager.sohistory, "");
				sohistory = "";
				ll_sohistory.setVisibility(View.GONE);
			}
		});
		//点击历史记录执行搜索
		lv_sohistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DiscoverySearchActivity activity = (DiscoverySearchActivity) getActivity();
				SoHistoryBean historyBean = soHistoryBeansList.get(position);
				
				// Any category other than the position label, in practice "公司搜索", opens the
				// company tab.
				if(historyBean.category.equals("职位搜索")){
					// 职位
					DiscoverySearchPositionFragment f = (DiscoverySearchPositionFragment) activity
							.getFragment().get(3);
					activity.showTab(3);
					f.setData(historyBean.name);
				}else{
					// 公司
					DiscoverySearchDutyFragment f = (DiscoverySearchDutyFragment) activity
							.getFragment().get(2);
					activity.showTab(2);
					f.setData(historyBean.name);
				}
			}
		});
		return view;
	}

	@Override
	public void initData() {
		// Makes the search field focusable by touch and gives it focus as soon as the data step
		// runs.
		et_soso.setFocusable(true);
		et_soso.setFocusableInTouchMode(true);
		et_soso.requestFocus();
		KeyBoard.hideSystemKeyBoard(getActivity(),
				et_soso);
	}

	@Override
	public void onClick(View v) {
		// The radio buttons change the label, the hint and the search mode together; back closes
		// the host activity.
		switch (v.getId()) {
		case R.id.tv_back:
			getActivity().finish();
			break;
		case R.id.rb_job:
			textView.setText("搜职位");
			et_soso.setHint("输入要搜索的职位");
			search = "1";
			break;
		case R.id.rb_comp:
			textView.setText("搜公司");
			et_soso.setHint("输入要搜索的公司");
			search = "2";
			break;
		default:
			break;
		}
	}
	
	/**
	 * Popup-menu counterpart of the radio buttons: it dismisses the menu first, then item 0
	 * selects position mode and item 1 selects company mode, and other positions change nothing.
	 */
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			DiscoverySearchActivity activity = (DiscoverySearchActivity) getActivity();
			popMenu.dismiss();
			switch (position) {
				case 0:
					textView.setText("搜职位");
					et_soso.setHint("输入要搜索的职位");
					search = "1";
					break;
				case 1:
					textView.setText("搜公司");
					et_soso.setHint("输入要搜索的公司");
					search = "2";
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * 
	 *历史搜索记录adapter
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		private List<SoHistoryBean> list;
		public MyAdapter(Context context, List<SoHistoryBean> list) {
				super();
				this.context = context;
				this.list = list;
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
			// Items have no stable id, so the row position serves as the id.
			return position;
		}
		@Override
		public View getView(int i, View v, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row is reused only if it carries a ViewHolder tag; otherwise a new row is
			// inflated and tagged.
			if (v != null && v.getTag() != null) {
				// view复用
				holder = (ViewHolder) v.getTag();
			} else {
				v = LayoutInflater.from(context).inflate(
						R.layout.item_sohistory, null);
				holder = new ViewHolder();
				holder.tv_sohistory_category = (TextView) v.findViewById(R.id.tv_sohistory_category);
				holder.tv_sohistory_name = (TextView) v.findViewById(R.id.tv_sohistory_name);
				v.setTag(holder);
			}
			SoHistoryBean item = list.get(i);
			
			holder.tv_sohistory_name.setText(item.name);
			holder.tv_sohistory_category.setText(item.category);
			return v;
		}
		class ViewHolder {
			TextView tv_sohistory_category;
			TextView tv_sohistory_name;
		}
	}
}
