/*
 * Shows industry categories as a wrapping grid of tappable labels and returns the one tapped
 * category to the position-intention form. initData clears the list and requests the top level
 * (parent "0", type "6") on a background thread. The handler parses the response into
 * allResumeExpectBeans, marks each bean unselected and calls putTextView. putTextView lays the
 * labels out row by row, building each through createNewOne and createTextView. A label's click
 * hands its bean to the first fragment of MyPositionIntentionActivity and switches back to tab 0.
 */
package com.zalsavex.yiqi.fragment.my;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MyPositionIntentionActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.modul.my.MyResumeExpectBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.MyResumeExpectIndustryAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyResumeExpectIndustryFragment extends BaseFragment implements
		View.OnClickListener, ViewCallBack {
	@ViewInject(R.id.tv_my_back)
	private TextView tv_my_back;
	@ViewInject(R.id.resume_content)
	private LinearLayout resume_content;
	@ViewInject(R.id.tv_success)
	private TextView tv_success;
	private MyResumeExpectIndustryAdapter adapter;
	/**
	 * Categories from the latest response; label clicks look up their bean here by the index they
	 * were built with, so the order must match the list putTextView received.
	 */
	private List<MyResumeExpectBean> allResumeExpectBeans = new ArrayList<MyResumeExpectBean>();
	/**
	 * Names recorded by onBtnClick each time a view is shown; hiding never removes one, so showing
	 * the same item again adds its name a second time.
	 */
	private List<String> arrStrings = new ArrayList<String>();
	/**
	 * Holds at most one bean, because a label click clears it before adding the tapped one.
	 */
	private List<MyResumeExpectBean> selectBeans = new ArrayList<MyResumeExpectBean>();
	private int ischeckNum = 0;
	/**
	 * Runs on the Looper of the thread that built the fragment, so putTextView can add views there
	 * once the worker posts its result.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;

				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					// On a non-zero errcode or a JSON error no labels are laid out.
					if (errcode == 0) {
						JSONArray array = jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < array.length(); i++) {
							String string = array.getJSONObject(i).toString();
							MyResumeExpectBean resumeExpectBean = new Gson()
									.fromJson(string, MyResumeExpectBean.class);
							// Each freshly parsed bean starts unselected with isselect "0".
							resumeExpectBean.isselect = "0";
							allResumeExpectBeans.add(resumeExpectBean);
						}
						putTextView(allResumeExpectBeans);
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
	int zScore = 0;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_myresume_expect_industry,
				null);
		ViewUtils.inject(this, view);
		// The finish label gets its own colour but is made neither clickable nor enabled, so it
		// takes no taps here.
		tv_success.setTextColor(Color.parseColor("#8dc300"));
		tv_success.setClickable(false);
		tv_success.setEnabled(false);
		tv_my_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((MyPositionIntentionActivity) getActivity()).showTab(0);
			}
		});
		return view;
	}

	@Override
	public void initData() {
		// Cleared before the request so a repeated initData rebuilds the labels instead of
		// appending duplicates.
		allResumeExpectBeans.clear();
		getType("0");
	}

	private void getType(final String id) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams(RequstYQLH.GETTYPE);
				params.addBodyParameter("code", "");
				params.addBodyParameter("fid", id);
				// Type "6" is the value this screen sends for industry categories, as the log line
				// below labels it.
				params.addBodyParameter("type", "6");

				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(params);
				Message message = new Message();
				message.what = 1;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("resume", "行业类别---->" + load);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// No id is handled, so every click reaches default and is ignored.
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onBtnClick(View v, View view, Object o, int position) {
		MyResumeExpectBean bean = (MyResumeExpectBean) o;
		switch (v.getId()) {
		case R.id.ll_myexpect_content:

			// Toggles the view passed in; only the show branch records the bean's name in
			// arrStrings.
			if (view.getVisibility() == View.VISIBLE) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
				arrStrings.add(bean.typenames);
			}
			Log.i("bbb", arrStrings.size() + "");
			break;

		default:
			break;
		}
	}

	private LinearLayout createNewLine(ViewGroup.LayoutParams lp) {
		// A plain row container with children lined up from the left; wrapping to the next row is
		// decided by putTextView, not by this layout.
		LinearLayout one = new LinearLayout(getActivity()
				.getApplicationContext());
		one.setLayoutParams(lp);
		one.setGravity(Gravity.LEFT);
		return one;
	}

	// 创建一个新view myexpect_content
	private LinearLayout createNewOne(final MyResumeExpectBean labelBean,
			final int i) {
		// Builds one label: a vertical, centred container with the gray shape background and
		// 5/5/10/10 margins, wrapping a TextView from createTextView.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 5;
		lp.rightMargin = 5;
		lp.topMargin = 10;
		lp.bottomMargin = 10;
		final String content = labelBean.typenames;
		LinearLayout one = new LinearLayout(getActivity()
				.getApplicationContext());
		one.setLayoutParams(lp);
		one.setOrientation(LinearLayout.VERTICAL);
		one.setBackgroundResource(R.drawable.shape_textview_gray);
		one.setGravity(Gravity.CENTER);
		TextView keywordView = createTextView(content);
		one.addView(keywordView);

		// The click ignores labelBean and reads allResumeExpectBeans at i, which matches only
		// while putTextView is given that same list.
		one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyPositionIntentionActivity activity = (MyPositionIntentionActivity)getActivity();
				MyResumePositionIntentionFragment fragment =  (MyResumePositionIntentionFragment) activity.getFragment().get(0);

				MyResumeExpectBean bean = allResumeExpectBeans.get(i);
				// The list is emptied before the tapped bean is added, so setIndustryType always
				// receives a one-element list.
				if (selectBeans.size()>0) {
					selectBeans.clear();
				}
				selectBeans.add(bean);
				fragment.setIndustryType(selectBeans);
				activity.showTab(0);
			}
		});
		return one;
	}
	
	private TextView createTextView(String content) {
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		localLayoutParams.leftMargin = 5;
		localLayoutParams.rightMargin = 5;
		localLayoutParams.topMargin = 5;
		localLayoutParams.bottomMargin = 5;
		TextView view = new TextView(getActivity().getApplicationContext());
		view.setText(content);
		view.setLayoutParams(localLayoutParams);
		view.setFocusableInTouchMode(false);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.parseColor("#828282"));
		DisplayMetrics metric = new DisplayMetrics();
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metric);
		float density = metric.density;
		int screenWidth = metric.widthPixels;
		// Text size scales with screen width against a 720 px baseline in integer arithmetic: 720
		// px gives 26 px text, 1080 px gives 39 px.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 26 / 720);
		Random localRandom = new Random();
		view.setClickable(false);
		return view;
	}

	private void putTextView(List<MyResumeExpectBean> labelBeans) {

		// Existing rows are removed first, so each call rebuilds the whole grid from labelBeans.
		resume_content.removeAllViews();

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		float maxRowWidth = 0;
		LinearLayout linearLayout = null;
		int displayWidth;
		int displayHeight;

		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		// Usable row width is the screen width less 70 px; e.g. a 720 px screen leaves 650 px.
		displayWidth = wm.getDefaultDisplay().getWidth() - 70;
		displayHeight = wm.getDefaultDisplay().getHeight();

		int len = labelBeans.size();
		for (int i = 0; i < len; i++) {
			MyResumeExpectBean labelBean = labelBeans.get(i);
			LinearLayout one = createNewOne(labelBean, i);
			String content = labelBean.typenames;

			TextView keywordView = createTextView(content);
			// The width estimate is the measured text plus 60 px for padding and margins, taken
			// from a separate TextView with the same text size as the real label.
			float width = keywordView.getPaint().measureText(content) + 30 + 30;
			maxRowWidth += width;
			// A new row opens for the first label, or when the running width would pass
			// displayWidth; the running width then restarts at this label's width. With 650 px and
			// labels of 200, 250 and 260 px, the first two share a row (450), and the third would
			// reach 710, so it starts row two.
			if ((linearLayout == null) || (maxRowWidth > displayWidth)) {
				maxRowWidth = width;
				linearLayout = createNewLine(lp);
				resume_content.addView(linearLayout);
			}
			linearLayout.addView(one);
		}
	}
}
