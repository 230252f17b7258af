/*
 * Shows a two-pane picker: a left column of radio buttons built from the title beans in
 * positionBean, and a right flow layout of tags fetched from the server for the checked title's
 * code. Checking a button clears allBeans and starts getType on a background thread. The handler
 * parses the reply into allBeans and refreshes TagAdapter, dropping replies that are not from the
 * latest request. Tapping a tag hands that bean to the first fragment of
 * MyPositionIntentionActivity and switches to tab 0.
 */
package com.zalsavex.yiqi.fragment.my;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MyPositionIntentionActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.callback.OnTagClickListener;
import com.zalsavex.yiqi.modul.my.MyPositionTitleBean;
import com.zalsavex.yiqi.modul.my.MyResumeExpectBean;
import com.zalsavex.yiqi.modul.my.MyResumePositionBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.FlowTagLayout;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyResumeSkillLabelFragment extends
		BaseFragment implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Replaced by loadData; putView reads its alltTitleBeans to build the left column.
	 */
	private MyResumePositionBean positionBean = new MyResumePositionBean();
	private RadioGroup rg_resume_left;
	@ViewInject(R.id.ll_resume_skill_left)
	private LinearLayout ll_resume_skill_left;
	@ViewInject(R.id.tv_my_back)
	private TextView tv_my_back;
	@ViewInject(R.id.ll_resume_skill_right)
	private LinearLayout ll_resume_skill_right;
	@ViewInject(R.id.flow_layout)
	private FlowTagLayout flow_layout;
	private TagAdapter adapter;
	/**
	 * Shared between onCheckedChanged, which empties it before each request, and the handler,
	 * which fills it and copies it into the adapter.
	 */
	private List<MyResumeExpectBean> allBeans = new ArrayList<MyResumeExpectBean>();
	/**
	 * Raised for each request so the handler can tell which reply is the newest.
	 */
	private int requestSeq = 0;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 将得到的Json数据解析到对应的bean类进行存储
			case 1:
				// A reply from an earlier request that finishes late is dropped, so fast switching
				// between titles cannot show the wrong tags.
				if (msg.arg1 != requestSeq) {
					break;
				}
				String response = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(response);
					int erro = jsonObject.getInt("errcode");
					if (erro == 0) {
						JSONArray array = jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < array.length(); i++) {
							String string = array.getJSONObject(i)
									.toString();
							MyResumeExpectBean bean = new Gson()
									.fromJson(string, MyResumeExpectBean.class);
							// Appends, so this relies on onCheckedChanged having cleared the list
							// first.
							allBeans.add(bean);
						}
						adapter.clearAndAddAll(allBeans);
					} else if (erro == 100) {
						// On code 100 the adapter is refreshed from allBeans, which is normally
						// empty here because onCheckedChanged cleared it.
						adapter.clearAndAddAll(allBeans);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}

	};
	int newNumber = 0;
	int oldNumeber = 0;
	boolean isfirst = true;

	@Override
	public View initView() {
		view = View
				.inflate(context, R.layout.frag_myresume_skill_lable, null);
		ViewUtils.inject(this, view);
		tv_my_back.setOnClickListener(this);
		adapter = new TagAdapter(getActivity());
		flow_layout.setAdapter(adapter);
		flow_layout.setOnTagClickListener(new OnTagClickListener() {
			
			@Override
			public void onItemClick(FlowTagLayout parent, View view, int position) {
				gotoPager(parent, view, position);
			}
		});
		return view;
	}

	public void gotoPager(FlowTagLayout parent, View view, int position){
		List<MyResumeExpectBean> resume = new ArrayList<MyResumeExpectBean>();
		// Reads the bean through the adapter, so it is the tag as currently shown.
		MyResumeExpectBean bean = (MyResumeExpectBean)parent.getAdapter().getItem(position);
		resume.add(bean);
		MyPositionIntentionActivity myPositionIntentionActivity = (MyPositionIntentionActivity) getActivity();
		// Assumes the activity's first fragment is a MyResumePositionIntentionFragment.
		MyResumePositionIntentionFragment myPositionIntentionFragment = (MyResumePositionIntentionFragment) myPositionIntentionActivity.getFragment().get(0);
		myPositionIntentionFragment.setResume(resume);
		myPositionIntentionActivity.showTab(0);
		oldNumeber = newNumber;
	}
	
	@Override
	public void initData() {
		putView();
	}
	public void putView(){
		List<MyPositionTitleBean> alltTitleBeans = positionBean.alltTitleBeans;
		rg_resume_left = new RadioGroup(getActivity());
		for (int i = 0; i < alltTitleBeans.size(); i++) {
			MyPositionTitleBean myPositionTitleBean = alltTitleBeans.get(i);
			String title = myPositionTitleBean.typenames;
			RadioButton button = new RadioButton(getActivity()
					.getApplicationContext());
			button.setTextSize(15);
			button.setText(title);
			button.setPadding(0, 20, 0, 20);
			Bitmap bitmap = null;
			// A drawable with no bitmap draws nothing, so the radio circle is hidden and only the
			// text and background show.
			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			button.setButtonDrawable(drawable);
			button.setGravity(Gravity.CENTER);
			button.setBackgroundResource(R.drawable.btn_select_while_gray);
			button.setTextColor(Color.parseColor("#000000"));
			rg_resume_left.addView(button, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			// Counts every button ever added; onClick and gotoPager copy it into oldNumeber.
			newNumber++;
		}
		ll_resume_skill_left.addView(rg_resume_left);
		rg_resume_left.setOnCheckedChangeListener(this);
		RadioButton button = (RadioButton) rg_resume_left.getChildAt(0);
		// Checking the first button fires onCheckedChanged, so the tags for the first title load
		// at once.
		button.setChecked(true);
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		try{
		// Generated button ids keep growing across rebuilds; oldNumeber, fixed by the first check, maps them back to list indexes
		if (isfirst && oldNumeber == 0) {
			if(checkedId != 1){
				oldNumeber = checkedId - 1;
				newNumber += oldNumeber;
			}
			isfirst = false;
		}
		Log.i("assa", "checkedId-->"+checkedId);
		Log.i("assa", "dianji"+(checkedId - 1 - oldNumeber ));
		MyPositionTitleBean bean3 = positionBean.alltTitleBeans.get(checkedId - 1 - oldNumeber);
		String code2 = bean3.code;
		// Empties the list before the new request so the reply replaces the old tags rather than
		// adding to them.
		if (allBeans.size() != 0) {
			allBeans.clear();
		}
		getType(code2);
		}catch(Exception e){
			
		}

	}

	int num = 0;
	/**
	 * The first call only stores the bean, and initData builds the column from it. Each later call
	 * rebuilds the left column for the new data.
	 */
	public void loadData(MyResumePositionBean positionBean){
		this.positionBean = positionBean;
		if(num != 0){
			ll_resume_skill_left.removeAllViews();
			// putView creates a new RadioGroup, so the old group's buttons are removed here.
			rg_resume_left.removeAllViews();
			putView();
		}else{
			num++;
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_my_back:
			// Rebases the id offset to the button count before leaving for tab 2.
			oldNumeber = newNumber;
			((MyPositionIntentionActivity)getActivity()).showTab(2);
			break;

		default:
			break;
		}
	}
	private void getType(final String fid) {
		// Captured before the thread starts, so each reply carries the number of the request that
		// produced it.
		final int seq = ++requestSeq;
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams(
						RequstYQLH.GETTYPE);
				params.addBodyParameter("code", "");
				params.addBodyParameter("fid", fid);
				params.addBodyParameter("type", "3");
				LoginProtocol protocol = new LoginProtocol();
				String load = protocol.load(params);
				// The reply goes back through the handler, so allBeans and the adapter are only
				// touched on the handler's thread.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = load;
				msg.arg1 = seq;
				handler.sendMessage(msg);
				Log.i("hjh", "职位---->" + load);
			}
		});
	}
	/**
	 * Holds its own copy of the tag list, so clearing allBeans does not change what is shown until
	 * the next refresh.
	 */
	class TagAdapter extends BaseAdapter {
		private final List<MyResumeExpectBean> mDataList = new ArrayList<MyResumeExpectBean>();
		private final Context mContext;

		public TagAdapter(Context context) {
			mContext = context;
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
			// Inflates a new item view on every call and sets its text to the bean's typenames.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.item_tag_company, null);
			TextView textView = (TextView) view.findViewById(R.id.tv_tag);
			MyResumeExpectBean bean = mDataList.get(position);
			textView.setText(bean.typenames);
			return view;
		}

		/**
		 * Appends to the current items and tells the flow layout to redraw.
		 */
		public void onlyAddAll(List<MyResumeExpectBean> datas) {
			mDataList.addAll(datas);
			notifyDataSetChanged();
		}

		/**
		 * Replaces the contents. Example: with 3 tags shown, passing 5 beans leaves exactly 5
		 * items.
		 */
		public void clearAndAddAll(List<MyResumeExpectBean> datas) {
			mDataList.clear();
			onlyAddAll(datas);
		}
	}
}
