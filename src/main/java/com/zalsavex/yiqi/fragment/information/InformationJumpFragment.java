/*
 * Edits one text value of the user's information and hands it back to the page it came from.
 * setData stores a type code along with the initial text, hint and title. The type decides which
 * activity page and setter the confirm button uses and which page the back button returns to. Only
 * for type "2" does typing show address suggestions built from the text before any "@". Both
 * buttons hide the keyboard and the suggestion list first.
 */
package com.zalsavex.yiqi.fragment.information;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.SettingMyInformationAcitvity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.util.EmailUtils;
import com.zalsavex.yiqi.util.KeyBoard;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class InformationJumpFragment extends BaseFragment implements View.OnClickListener{

	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	@ViewInject(R.id.iv_right)
	private ImageView iv_right;
	@ViewInject(R.id.et_info)
	private EditText et_info;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.iv_info_del)
	private ImageView iv_info_del;
	@ViewInject(R.id.lv_info_email)
	private ListView lv_info_email;
	private MyAdapter adapter;
	/**
	 * Type codes used below: "1" name, "2" email, "3" company, "4" duty, "5" major. With any other
	 * value the buttons only hide the keyboard and the list.
	 */
	private String type = "";
	private String etStr = "";
	private String hintStr = "";
	private String titleStr = "";
	
	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_info_jump, null);
		ViewUtils.inject(this, view);
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		iv_info_del.setOnClickListener(this);
		adapter = new MyAdapter(getActivity());
		lv_info_email.setAdapter(adapter);
		lv_info_email.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Reads the fragment's emailList, which has the same order as the adapter's
					// copy. setText fires the watcher again, so the list is hidden afterwards in
					// case the watcher showed it.
					et_info.setText(emailList.get(position));
					lv_info_email.setVisibility(View.GONE);
				} catch (Exception e) {
				}
			}
		});
		et_info.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Example: "bob@q" contains "@" but fails validation, so suggestions are rebuilt
				// from "bob". Plain "bob" uses the whole text. An empty or all-space field hides
				// the list.
				if (type.equals("2")) {
					String trim = s.toString().trim();
					if (trim.length()>0) {
						if (trim.contains("@")) {
							boolean emailValidation = EmailUtils.emailValidation(trim);
							if (emailValidation) {
								lv_info_email.setVisibility(View.GONE);
							}else {
								String substring = trim.substring(0, trim.indexOf("@"));
								initListData(substring);
								lv_info_email.setVisibility(View.VISIBLE);
							}
						}else {
							initListData(trim);
							lv_info_email.setVisibility(View.VISIBLE);
						}
					}else {
						lv_info_email.setVisibility(View.GONE);
					}
				}else {
					lv_info_email.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		return view;
	}
	
	@Override
	public void initData() {
		tv_title.setText(titleStr);
		et_info.setHint(hintStr);
		et_info.setText(etStr);
	}
	
	public void setData(String type,String etStr,String hintStr,String titleStr) {
		this.etStr = etStr;
		this.type = type;
		this.hintStr = hintStr;
		this.titleStr = titleStr;
		// The views are injected in initView. If setData runs before that, these calls fail and
		// are dropped, and initData applies the stored copies once the view exists.
		try {
			tv_title.setText(titleStr);
			et_info.setHint(hintStr);
			et_info.setText(etStr);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		KeyBoard.hideSystemKeyBoard(getActivity(),et_info);
		SettingMyInformationAcitvity acitvity = (SettingMyInformationAcitvity) getActivity();
		lv_info_email.setVisibility(View.GONE);
		switch (v.getId()) {
		case R.id.iv_left:
			// Each type returns to the page it was opened from: 1 and 2 to page 0, 3 and 4 to page
			// 1, 5 to page 3.
			if (type.equals("1")||type.equals("2")) {
				acitvity.gotoFragment(0);
			}else if (type.equals("3")||type.equals("4")) {
				acitvity.gotoFragment(1);
			}else if (type.equals("5")) {
				acitvity.gotoFragment(3);
			}
			break;

		case R.id.iv_info_del:
			et_info.setText("");
			break;
		case R.id.iv_right:
			// The trimmed text goes to the setter of the fragment at the same index as the page
			// just shown. The casts depend on the activity keeping fragments in that order.
			String etStr = et_info.getText().toString().trim();
			if (type.equals("1")) {
				acitvity.gotoFragment(0);
				PersonalInformationFragment fragment = (PersonalInformationFragment) acitvity.getFragment().get(0);
				fragment.setName(etStr);
			}else if (type.equals("2")) {
				acitvity.gotoFragment(0);
				PersonalInformationFragment fragment = (PersonalInformationFragment) acitvity.getFragment().get(0);
				fragment.setEmail(etStr);
			}else if (type.equals("3")) {
				acitvity.gotoFragment(1);
				CreditRecordFragment recordFragment = (CreditRecordFragment) acitvity.getFragment().get(1);
				recordFragment.setCompany(etStr);
			}else if (type.equals("4")) {
				acitvity.gotoFragment(1);
				CreditRecordFragment recordFragment = (CreditRecordFragment) acitvity.getFragment().get(1);
				recordFragment.setDuty(etStr);
			}else if (type.equals("5")) {
				acitvity.gotoFragment(3);
				InfoEducationExperienceFragment experienceFragment = (InfoEducationExperienceFragment) acitvity.getFragment().get(3);
				experienceFragment.setMajor(etStr);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Suggestions built by initListData. The adapter keeps its own copy, filled by notifyList.
	 */
	private List<String> emailList = new ArrayList<>();
	
	/**
	 * Appends each of seven fixed domain suffixes to the given local part, always in the same
	 * order, and redraws the list.
	 */
	public void initListData(String localPart) {
		emailList.clear();
		String e1 = "@qq.com";
		String e2 = "@163.com";
		String e3 = "@126.com";
		String e4 = "@sohu.com";
		String e5 = "@sina.com";
		String e6 = "@yeah.net";
		String e7 = "@139.com";
		emailList.add(localPart+e1);
		emailList.add(localPart+e2);
		emailList.add(localPart+e3);
		emailList.add(localPart+e4);
		emailList.add(localPart+e5);
		emailList.add(localPart+e6);
		emailList.add(localPart+e7);
		adapter.notifyList(emailList);
		adapter.notifyDataSetChanged();
	}
	
	
	class MyAdapter extends BaseAdapter{
		private List<String> emailList = new ArrayList<>();
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}
		
		/**
		 * Copies the entries instead of keeping the caller's list, and does not notify, so the
		 * caller must call notifyDataSetChanged.
		 */
		public void notifyList(List<String> list) {
			emailList.clear();
			emailList.addAll(list);
		}
		
		@Override
		public int getCount() {
			return emailList.size();
		}

		@Override
		public Object getItem(int position) {
			return emailList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Reuses a recycled row only when it carries a holder. Otherwise it inflates a new row
			// and tags it with one.
			if (convertView != null&&convertView.getTag() != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			}else {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_info_email, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_email = (TextView) convertView.findViewById(R.id.tv_email);
				convertView.setTag(viewHolder);
			}
			String email = emailList.get(position);
			viewHolder.tv_email.setText(email);
			return convertView;
		}
		class ViewHolder{
			TextView tv_email;
		}
	}
	
}
