/*
 * Shows job-title categories as a column of radio buttons and loads the checked category's tags
 * (type 3) into a flow layout. Tapping a tag broadcasts its ids and name and closes the activity.
 * putView builds the buttons from positionBean and checks the first one, which fires
 * onCheckedChanged. That callback maps the checked id back to a title, clears allBeans and starts
 * a background request, whose response the handler parses into allBeans for the TagAdapter.
 * loadData swaps in a new positionBean and rebuilds the buttons. newNumber, oldNumeber and isfirst
 * together turn radio ids into list indexes.
 */
package com.zalsavex.yiqi.fragment.information;

import android.content.Context;
import android.content.Intent;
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.callback.OnTagClickListener;
import com.zalsavex.yiqi.manager.LoadingManager;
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

public class InfoSkillLabelFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	@ViewInject(R.id.tv_my_back)
	private TextView tv_my_back;
	@ViewInject(R.id.ll_resume_skill_left)
	private LinearLayout ll_resume_skill_left;
	@ViewInject(R.id.ll_resume_skill_right)
	private LinearLayout ll_resume_skill_right;
	@ViewInject(R.id.flow_layout)
	private FlowTagLayout flow_layout;
	/**
	 * Starts as an empty bean until loadData supplies one. putView creates one button per entry in
	 * its alltTitleBeans.
	 */
	private MyResumePositionBean positionBean = new MyResumePositionBean();

	private TagAdapter adapter;
	/**
	 * Holds the tags of the checked category. onCheckedChanged empties it before each request so
	 * that tags from two categories never mix.
	 */
	private List<MyResumeExpectBean> allBeans = new ArrayList<MyResumeExpectBean>();
	private RadioGroup rg_resume_left;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String infoGetType = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(infoGetType);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						JSONArray array = jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < array.length(); i++) {
							String itemJson = array.getJSONObject(i).toString();
							MyResumeExpectBean labelBean = new Gson().fromJson(itemJson, MyResumeExpectBean.class);
							allBeans.add(labelBean);
						}
						// The adapter copies the beans into its own list, so clearing allBeans
						// later does not empty the tags on screen.
						adapter.clearAndAddAll(allBeans);
					}else if (errcode == 100) {
						adapter.clearAndAddAll(allBeans);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * newNumber counts the buttons created by putView plus the first offset. oldNumeber is the
	 * offset subtracted from checkedId - 1 to get a title index. isfirst makes that offset be
	 * computed only once.
	 */
	int newNumber = 0;
	int oldNumeber = 0;
	boolean isfirst = true;
	/**
	 * Tells the first loadData call apart from later ones; it is raised only from 0 to 1.
	 */
	int num = 0;
	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_myresume_skill_lable, null);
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

	/**
	 * Reads the bean from the layout's own adapter so the position matches what is drawn. It then
	 * broadcasts type "4" with the tag's ids and name before finishing the activity.
	 */
	public void gotoPager(FlowTagLayout parent, View view, int position) {
		
		MyResumeExpectBean bean = (MyResumeExpectBean) parent.getAdapter().getItem(position);
		Intent intent = new Intent();
		intent.setAction("com.infoSelectIntentJump");
		intent.putExtra("type", "4");
		intent.putExtra("dutyId", bean.ids);
		intent.putExtra("dutyStr", bean.typenames);
		context.sendBroadcast(intent);
		oldNumeber=newNumber;
		getActivity().finish();
	}

	@Override
	public void initData() {
		 putView();
	}

	public void putView() {

		List<MyPositionTitleBean> alltTitleBeans = positionBean.alltTitleBeans;

		rg_resume_left = new RadioGroup(getActivity());
		for (int i = 0; i < alltTitleBeans.size(); i++) {
			MyPositionTitleBean titleBean = alltTitleBeans.get(i);
			String typename = titleBean.typenames;
			RadioButton radioButton = new RadioButton(getActivity().getApplicationContext());
			radioButton.setTextSize(15);
			radioButton.setText(typename);
			radioButton.setPadding(0, 20, 0, 20);
			// A BitmapDrawable with no bitmap draws nothing, so it replaces the radio circle and
			// only the text and background show.
			Bitmap bitmap = null;
			radioButton.setButtonDrawable(new BitmapDrawable(bitmap));
			radioButton.setGravity(Gravity.CENTER);
			radioButton.setBackgroundResource(R.drawable.btn_select_while_gray);
			radioButton.setTextColor(Color.parseColor("#000000"));
			rg_resume_left.addView(radioButton, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			newNumber++;
		}
		ll_resume_skill_left.addView(rg_resume_left);
		rg_resume_left.setOnCheckedChangeListener(this);
		((RadioButton) rg_resume_left.getChildAt(0)).setChecked(true);

	}

	@Override
	public void onCheckedChanged(final RadioGroup group, int checkedId) {
		try {

			// The first check sets the offset so that the checked id maps to index 0. Example: if
			// the first button's id is 5, oldNumeber becomes 4 and the index is 5 - 1 - 4 = 0; the
			// next button, id 6, gives 1. The mapping holds only while the button ids run
			// consecutively from the first.
			if (isfirst&&oldNumeber==0) {
				Log.i("assa", "执行if");
				oldNumeber = checkedId -1;
				newNumber += oldNumeber;
				isfirst = false;
			}
			Log.i("assa", "checkedId-->" + checkedId);
			Log.i("assa", "dianji" + (checkedId - 1 - oldNumeber));
			Log.i("assa", "newNumber" + newNumber);
			// An out-of-range index throws before the loading dialog is shown, and the catch drops
			// it, so no request is made.
			MyPositionTitleBean titleBean = positionBean.alltTitleBeans.get(checkedId -1 - oldNumeber);
			String code = titleBean.code;
			if (allBeans.size() != 0) {
				allBeans.clear();
			}
			LoadingManager.getManager().showLoadingDialog(getActivity());
			getType(code);
		} catch (Exception e) {
		}

	}

	/**
	 * The first call only stores the bean and sets num to 1. Each later call also removes the old
	 * buttons and builds new ones from the bean.
	 */
	public void loadData(MyResumePositionBean bean) {

		positionBean = bean;
		
		if (num != 0) {
			ll_resume_skill_left.removeAllViews();
			rg_resume_left.removeAllViews();
			putView();
		}else {
			num++;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_my_back:
			// Records the current button count as the offset before leaving, as gotoPager does.
			oldNumeber=newNumber;
			getActivity().finish();
			break;

		default:
			break;

		}

	}

	/**
	 * Feeds the flow layout from its own list. Each getView inflates a new row and does not reuse
	 * convertView.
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

			View view = LayoutInflater.from(mContext).inflate(R.layout.item_tag_company, null);

			TextView textView = (TextView) view.findViewById(R.id.tv_tag);

			MyResumeExpectBean bean = mDataList.get(position);
			textView.setText(bean.typenames);

			return view;
		}

		public void onlyAddAll(List<MyResumeExpectBean> datas) {
			mDataList.addAll(datas);
			notifyDataSetChanged();
		}

		/**
		 * Empties the list and then refills and notifies through onlyAddAll.
		 */
		public void clearAndAddAll(List<MyResumeExpectBean> datas) {
			mDataList.clear();
			onlyAddAll(datas);
		}
	}

	/**
	 * Requests the tags under the given title code with type "3" on a background thread and posts
	 * the raw response with what 1.
	 */
	private void getType(final String fid) {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.GETTYPE);
				baseRequestParams.addBodyParameter("code", "");
				baseRequestParams.addBodyParameter("fid", fid);
				baseRequestParams.addBodyParameter("type", "3");
				LoginProtocol loginProtocol = new LoginProtocol();
				String infoGetType = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = infoGetType;
				handler.sendMessage(message);
				Log.i("hjh", "职位---->" + infoGetType);
			}
		});
	}
}
