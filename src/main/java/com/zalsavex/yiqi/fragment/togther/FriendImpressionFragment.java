/*
 * Lets the user write an impression of the friend whose code arrives in the "code1" argument.
 * loadingData posts TAG_ALL, and the suggestions it parses into a TogtherSuggestBean go to
 * BragView; tapping a suggestion copies its text into the edit box. Submit validates the text and
 * then posts ADD_TAG. An ImpressionBean whose errcode is "0" moves TogtherActivity to page 1.
 * Navigation casts getActivity() to TogtherActivity.
 */
package com.zalsavex.yiqi.fragment.togther;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.TogtherActivity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.HttpManager;
import com.zalsavex.yiqi.modul.togther.TogtherSuggestBean;
import com.zalsavex.yiqi.protocol.BaseProtocol;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.GsonUtil;
import com.zalsavex.yiqi.util.ToastUtil;
import com.zalsavex.yiqi.view.BragView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 给好友打印象Fragment
 */
public class FriendImpressionFragment extends BaseFragment {

	@ViewInject(R.id.tv_back)
	TextView tvBack;

	@ViewInject(R.id.ll_content)
	BragView bragView;

	@ViewInject(R.id.et_impression)
	EditText etImpress;

	@ViewInject(R.id.tv_check_tag)
	TextView tvCheckTag;

	@ViewInject(R.id.tv_submit)
	Button tvSubmit;

	// 获取布局宽度
	private int llContentWidth;

	@Override
	public View initView() {
		view = View.inflate(getActivity(), R.layout.frag_friends_impression, null);
		ViewUtils.inject(this, view);
		ViewTreeObserver viewTreeObserver = bragView.getViewTreeObserver();

		try {
			viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout() {
					// Records bragView's width after the first layout and then unregisters, for
					// later use by setContentWidth.
					llContentWidth = bragView.getMeasuredWidth();
					ViewTreeObserver obs = bragView.getViewTreeObserver();
					try {
						obs.removeGlobalOnLayoutListener(this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		tvSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitImpression();
			}
		});

		tvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getArguments() must hold "ondown". "1" goes to page 1; every other value goes to
				// page 0.
				if (getArguments().getString("ondown").equals("1")) {
					((TogtherActivity) getActivity()).gotoPager(1);
				} else if (getArguments().getString("ondown").equals("0")){
					TogtherActivity activity = (TogtherActivity) getActivity();
					activity.gotoPager(0);
				}else {
					TogtherActivity activity = (TogtherActivity) getActivity();
					activity.gotoPager(0);
				}
			}
		});
		// Opens page 3, where the received impressions are shown.
		tvCheckTag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TogtherActivity activity = (TogtherActivity)getActivity();
				activity.gotoPager(3);
			}
		});
		return view;
	}

	/**
	 * Trims the text first, so input made only of spaces counts as empty and is rejected.
	 */
	protected void submitImpression() {
		String impress = etImpress.getText().toString().trim();
		if (TextUtils.isEmpty(impress)) {
			ToastUtil.showToast(getActivity(), "印象不能为空!");
		} else {

			int length = impress.length();

			// String.length() counts chars, and any trimmed text longer than 26 of them is refused
			// before a request is made.
			if (length > 26) {
				ToastUtil.showToast(getActivity(), "印象最多输入13个汉字或26个英文!");
			} else {
				submitImpression(impress);
			}

		}
	}

	/**
	 * "code1" identifies the friend being rated and "code" is the current user's own code from
	 * cacheManager.
	 */
	private void submitImpression(String impress) {
		String code1 = getArguments().getString("code1");
		BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.ADD_TAG);
		baseRequestParams.setParams("code1", code1);
		baseRequestParams.setParams("code", cacheManager.getCode());
		baseRequestParams.setParams("tags", impress);

		BaseProtocol<ImpressionBean> baseProtocol = new BaseProtocol<ImpressionBean>() {

			public String getKey() {
				return "ADD_TAG";
			}

			public ImpressionBean paserJson(String json) {
				ImpressionBean impressionBean = null;

				try {
					JSONObject json2 = new JSONObject(json);
					int errcode = json2.getInt("errcode");

					if (errcode == 0) {
						impressionBean = GsonUtil.json2Bean(json, ImpressionBean.class);
						ToastUtil.showToast(getActivity(), "给好友打印象成功!");
						return impressionBean;
					}
				} catch (Exception e) {
				}

				// This point is reached on a nonzero errcode or any exception. The returned empty
				// bean has a null errcode, so onEventMainThread will not navigate.
				ToastUtil.showToast(getActivity(), "给好友打印象失败!");

				if (impressionBean == null) {
					impressionBean = new ImpressionBean();
				}

				return impressionBean;
			}
		};

		HttpManager.getInstance().requestData(baseRequestParams, baseProtocol);
	}

	/**
	 * 提交成功后
	 * 
	 * @param impressionBean
	 */
	public void onEventMainThread(final ImpressionBean impressionBean) {
		// Comparing with "0".equals also tolerates a null errcode.
		if ("0".equals(impressionBean.errcode)) {
			((TogtherActivity) getActivity()).gotoPager(1);
		}
	}

	@Override
	public void initData() {
		loadingData();
	}

	@Override
	public void onPause() {
		// Clears the tags shown in bragView when the fragment pauses.
		if (bragView != null) {
			bragView.clearTag();
		}
		super.onPause();
	}

	/**
	 * objects can be null here: the parser leaves it null on a nonzero errcode, and the check
	 * below handles that.
	 */
	public void onEventMainThread(final TogtherSuggestBean togtherSuggestBean) {
		// Passes the width recorded by the layout listener, which is still 0 if no layout has
		// happened yet.
		bragView.setContentWidth(llContentWidth);
		if (togtherSuggestBean.objects != null && togtherSuggestBean.objects.size() != 0) {
			bragView.addNames(togtherSuggestBean.objects);
			bragView.setOnItemClickListener(new BragView.OnItemClickListener() {

				@Override
				public void onClick(int pos, View view) {
					// pos indexes into the same list that was handed to addNames.
					String string = togtherSuggestBean.objects.get(pos);
					etImpress.setText(string);
				}
			});
		}
	}

	public void loadingData() {
		BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.TAG_ALL);
		BaseProtocol<TogtherSuggestBean> baseProtocol = new BaseProtocol<TogtherSuggestBean>() {
			public String getKey() {
				return "TAG_ALL";
			}

			public TogtherSuggestBean paserJson(String json) {
				TogtherSuggestBean togtherSuggestBean = new TogtherSuggestBean();

				ArrayList<String> impresses = null;

				try {
					JSONObject jsonObject = new JSONObject(json);

					int errcode = jsonObject.getInt("errcode");
					// Any errcode other than 0 leaves impresses null, so objects ends up null.
					if (errcode == 0) {
						impresses = new ArrayList<String>();

						JSONArray array = jsonObject.getJSONArray("errmsg");

						for (int i = 0; i < array.length(); i++) {
							String string = array.getString(i);
							impresses.add(string);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any parse failure yields an empty list, replacing whatever had been read
					// before the exception.
					impresses = new ArrayList<String>();
				}
				
				togtherSuggestBean.objects = impresses;

				return togtherSuggestBean;
			}
		};

		HttpManager.getInstance().requestData(baseRequestParams, baseProtocol);
	}

	/**
	 * Result of the ADD_TAG request; onEventMainThread checks errcode against "0".
	 */
	public class ImpressionBean {
		// errcode 为 "0" 表示成功
		public String errcode;

		public String errmsg;
	}
}
