/*
 * Lets the user pick a position tag in two levels: a left column of radio buttons built from the
 * titles of a MyResumePositionBean, and a FlowTagLayout of tags for the checked title. Checking a
 * button maps its view id back to a list index, clears the old tags, shows the loading dialog and
 * fetches that title's tags on a worker thread through getType. The reply returns through the
 * handler, which refills TagAdapter and closes the dialog. Tapping a tag broadcasts its ids and
 * name and finishes the activity.
 */
package com.zalsavex.yiqi.fragment.discovery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

public class DiscoverySelectPosLableFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	@ViewInject(R.id.ll_resume_skill_right)
	private LinearLayout ll_resume_skill_right;
	@ViewInject(R.id.ll_resume_skill_left)
	private LinearLayout ll_resume_skill_left;
	@ViewInject(R.id.flow_layout)
	private FlowTagLayout flow_layout;
	private TagAdapter adapter;
	@ViewInject(R.id.tv_my_back)
	private TextView tv_my_back;

	/**
	 * Built anew by each putView call; its buttons get no explicit ids, so RadioGroup assigns them
	 * and onCheckedChanged must recover list positions from those ids.
	 */
	private RadioGroup rg_resume_left;
	private MyResumePositionBean positionBean = new MyResumePositionBean();
	private List<MyResumeExpectBean> allBeans = new ArrayList<MyResumeExpectBean>();
	/**
	 * Created without a Looper argument, so it delivers on the thread that built the fragment;
	 * getType's worker posts the raw reply here as what 1 so adapter and dialog updates happen on
	 * that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					String string = (String) msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(string);
						int errcode = jsonObject.getInt("errcode");

						// Success: each errmsg entry is mapped by Gson and appended to allBeans
						// before the adapter swaps in the whole list.
						if (errcode == 0) {
							JSONArray array = jsonObject.getJSONArray("errmsg");
							for (int i = 0; i < array.length(); i++) {
								String childString = array.getJSONObject(i).toString();
								MyResumeExpectBean gradeBean = new Gson().fromJson(childString, MyResumeExpectBean.class);
								allBeans.add(gradeBean);
							}
							adapter.clearAndAddAll(allBeans);
						} else if (errcode == 100) {
							adapter.clearAndAddAll(allBeans);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Outside the try, so the dialog closes on any errcode and after a parse error
					// too.
					LoadingManager.getManager().dismissLoadingDialog();
					break;

			}
		}
	};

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
	 * oldNumeber holds the offset between generated ids and list positions, newNumber counts the
	 * buttons created plus that offset, and isfirst lets the offset be fixed only once.
	 */
	int newNumber = 0;
	int oldNumeber = 0;
	boolean isfirst = true;

	/**
	 * "gotoStr" of "1" or "4" sends action com.discoverySearchSelect1 and any other value
	 * com.discoverySearchSelect2, each with type "1" and the tag's ids and typenames; the
	 * arguments must hold "gotoStr" or equals throws.
	 */
	public void gotoPager(FlowTagLayout parent, View view, int position) {
		MyResumeExpectBean bean = (MyResumeExpectBean) parent.getAdapter().getItem(position);

		if (getArguments().getString("gotoStr").equals("1")) {
			Intent intent = new Intent();
			intent.setAction("com.discoverySearchSelect1");
			intent.putExtra("ids", bean.ids);
			intent.putExtra("type", "1");
			intent.putExtra("typename", bean.typenames);
			getActivity().sendBroadcast(intent);
			getActivity().finish();
		}
		else if (getArguments().getString("gotoStr").equals("4")) {
			Intent intent = new Intent();
			intent.setAction("com.discoverySearchSelect1");
			intent.putExtra("ids", bean.ids);
			intent.putExtra("type", "1");
			intent.putExtra("typename", bean.typenames);
			getActivity().sendBroadcast(intent);
			getActivity().finish();
		} else {
			Intent intent = new Intent();
			intent.setAction("com.discoverySearchSelect2");
			intent.putExtra("ids", bean.ids);
			intent.putExtra("type", "1");
			intent.putExtra("typename", bean.typenames);
			getActivity().sendBroadcast(intent);
			getActivity().finish();
		}
		oldNumeber = newNumber;

		getActivity().finish();
	}

	@Override
	public void initData() {

		putView();
	}

	/**
	 * Adds one centered, text-only radio button per title to a new RadioGroup in the left column,
	 * then checks the first so its tags load at once.
	 */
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
			Bitmap bitmap = null;
			// A BitmapDrawable over a null bitmap draws nothing, so the radio circle disappears
			// and only the text and background show.
			Drawable drawable = new BitmapDrawable(bitmap);
			radioButton.setButtonDrawable(drawable);
			radioButton.setGravity(Gravity.CENTER);
			radioButton.setBackgroundResource(R.drawable.btn_select_while_gray);
			radioButton.setTextColor(Color.parseColor("#000000"));

			rg_resume_left.addView(radioButton, -1, -2);

			newNumber++;
		}
		ll_resume_skill_left.addView(rg_resume_left);
		// Attached before the first child is checked, so that initial check also runs
		// onCheckedChanged and sends the first request.
		rg_resume_left.setOnCheckedChangeListener(this);
		((RadioButton) rg_resume_left.getChildAt(0)).setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		try {
			// The first checked id fixes the offset between generated view ids and list positions
			if (isfirst && oldNumeber == 0) {
				Log.i("assa", "执行if");
				// Example: if the first checked button has id 5, oldNumeber becomes 4 and its
				// index is 5 - 1 - 4 = 0; the next button, id 6, maps to index 1, provided the ids
				// stay consecutive.
				oldNumeber = checkedId - 1;
				newNumber += oldNumeber;
				isfirst = false;
			}

			Log.i("assa", "checkedId-->" + checkedId);
			Log.i("assa", "dianji" + (checkedId - 1 - oldNumeber));
			Log.i("assa", "newNumber" + newNumber);

			// An id mapping outside the list throws, the empty catch swallows it, and no request
			// is sent.
			MyPositionTitleBean titleBean = positionBean.alltTitleBeans.get(checkedId - 1 - oldNumeber);
			String code = titleBean.code;
			// 执行网络请求
			if (allBeans.size() != 0) {
				allBeans.clear();
			}
			LoadingManager.getManager().showLoadingDialog(getActivity());
			getType(code);
		} catch (Exception e) {
		}

	}

	/**
	 * The first call only stores the bean and bumps num; later calls also clear the column and
	 * rebuild it with putView.
	 */
	public void loadData(MyResumePositionBean bean) {
		positionBean = bean;
		if (num != 0) {
			ll_resume_skill_left.removeAllViews();
			rg_resume_left.removeAllViews();
			putView();
		} else {
			++num;
		}
	}

	int num = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_my_back:

				oldNumeber = newNumber;

				getActivity().finish();
				break;

			default:
				break;
		}
	}

	/**
	 * Shows each MyResumeExpectBean as its typenames text in a freshly inflated item_tag_company
	 * view; convertView is never reused.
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
			TextView tag = (TextView) view.findViewById(R.id.tv_tag);
			MyResumeExpectBean bean = mDataList.get(position);
			tag.setText(bean.typenames);

			return view;
		}

		public void onlyAddAll(List<MyResumeExpectBean> datas) {
			mDataList.addAll(datas);
			notifyDataSetChanged();
		}

		/**
		 * addAll copies the elements, so clearing the caller's list later leaves the shown tags
		 * until the next call.
		 */
		public void clearAndAddAll(List<MyResumeExpectBean> datas) {
			mDataList.clear();
			onlyAddAll(datas);
		}

	}

	/**
	 * Sends GETTYPE with the title code as fid, an empty code and type "3" from a background
	 * thread, then posts the reply to handler as what 1.
	 */
	private void getType(final String fid) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams reqPrms = new BaseRequestParams(RequstYQLH.GETTYPE);

				reqPrms.addBodyParameter("code", "");
				reqPrms.addBodyParameter("fid", fid);
				reqPrms.addBodyParameter("type", "3");

				LoginProtocol protocol = new LoginProtocol();
				String string = protocol.load(reqPrms);
				Message message = new Message();
				message.what = 1;
				message.obj = string;
				handler.sendMessage(message);
				Log.i("hjh", "职位---->" + string);
			}
		});
	}
}
