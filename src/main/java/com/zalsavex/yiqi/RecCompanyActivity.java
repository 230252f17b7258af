/*
 * Shows a vertical list of recommended companies loaded from the server. onCreate sets the layout,
 * injects views, builds the RecyclerView with HomeAdapter, and then initData sends a request whose
 * "type" parameter comes from the "leftOrRight" intent extra. The raw response string arrives in
 * onEventMainThread, which parses it into mDatas and refreshes the adapter. The adapter reads
 * mDatas directly, so the list stays empty until that happens. Tapping a row opens
 * DiscoveryActivity with the company code, or shows a login dialog when the user is not logged in.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.fragment.home.DiscoveryFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.FragmentFactory;
import com.zalsavex.yiqi.manager.HttpManager;
import com.zalsavex.yiqi.modul.discovery.DiscoveryCompanyBean;
import com.zalsavex.yiqi.protocol.BaseProtocol;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.GsonUtil;
import com.zalsavex.yiqi.util.ToastUtil;
import com.zalsavex.yiqi.view.LoginTipCustomDialog;
import com.zalsavex.yiqi.view.recycleview.DividerItemDecoration;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐单位Activity
 */
public class RecCompanyActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_back;
	/**
	 * Shared by the response callback and the adapter. It stays null until the first successful,
	 * non-empty response, and the adapter treats null as zero rows.
	 */
	private List<DiscoveryCompanyBean> mDatas;
	private HomeAdapter mAdapter;
	/**
	 * Filled by ViewUtils.inject in onCreate and null before that call.
	 */
	@ViewInject(R.id.rv_discovery)
	private RecyclerView mRecyclerView;
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rec_company);
		bitmapUtils = new BitmapUtils(getApplicationContext());
		// Must run after setContentView so rv_discovery can be found, and before initView, which
		// uses mRecyclerView at once.
		ViewUtils.inject(this);
		initView();
		initData();

	}

	/**
	 * 初始化界面
	 * 
	 */
	public void initView() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				AppCommonUtil.getContext());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		mRecyclerView.addItemDecoration(new DividerItemDecoration(
				AppCommonUtil.getContext(), LinearLayoutManager.VERTICAL));
		mAdapter = new HomeAdapter();
		mRecyclerView.setAdapter(mAdapter);

		tv_back = (TextView) findViewById(R.id.tv_back);

		tv_back.setOnClickListener(this);
	}

	public void initData() {

		// The default of -1 marks a missing extra; in that case only a toast is shown and no
		// request is sent.
		int leftOrRight = getIntent().getIntExtra("leftOrRight", -1);
		if (leftOrRight == -1) {
			ToastUtil.showToast(this, "服务器错误");
		} else {
			// Returns the response text unchanged, so all parsing happens later in
			// onEventMainThread.
			BaseProtocol<String> baseProtocol = new BaseProtocol<String>() {
				@Override
				public String paserJson(String json) {
					return json;
				}

				@Override
				public String getKey() {
					return "REC_COMPANY";
				}
			};

			BaseRequestParams baseRequestParams = new BaseRequestParams(
					RequstYQLH.REC_CONPANY);
			// Sent as a string; for example, an extra of 1 becomes "1".
			baseRequestParams.setParams("type", leftOrRight + "");
			HttpManager.getInstance().requestData(baseRequestParams,
					baseProtocol);

		}

	}

	@Override
	public void onEventMainThread(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			// An errcode of 0 means success, and errmsg then holds the text of a JSON array of
			// company objects, for example {"errcode":0,"errmsg":"[{...}]"}. A non-zero errcode or
			// a JSONException leaves the current list untouched; the exception is only printed.
			if (jsonObject.getInt("errcode") == 0) {
				JSONArray jArray = new JSONArray(jsonObject.getString("errmsg"));
				List<DiscoveryCompanyBean> companyList = GsonUtil.jsonArrayToList(
						jArray, DiscoveryCompanyBean.class);
				// A null or empty result keeps whatever list is already shown instead of clearing
				// it.
				if (companyList != null && companyList.size() > 0) {
					mDatas = companyList;
					mAdapter.notifyDataSetChanged();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		DiscoveryFragment discoveryFragment = null;
		discoveryFragment = (DiscoveryFragment) FragmentFactory.getFactory()
				.createFragment("TAG_DISCOVERY");
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * recyclerView适配器
	 * */
	class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			MyViewHolder holder = new MyViewHolder(
					LayoutInflater.from(AppCommonUtil.getContext()).inflate(
							R.layout.item_discovery_company, parent, false));
			return holder;
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, int position) {

			if (mDatas != null) {
				final DiscoveryCompanyBean cp = mDatas.get(position);
				if (cp != null) {
					// The drawable is cleared and the default background is set so that a recycled
					// row does not keep the previous company's icon.
					if (!TextUtils.isEmpty(cp.ico)) {
						bitmapUtils.display(holder.ivCompanyIcon,
								AppCommonUtil.getIconUrl(cp.ico));
					} else {
						holder.ivCompanyIcon.setImageDrawable(null);
						holder.ivCompanyIcon
								.setBackgroundResource(R.drawable.img_discovery_default);
					}
					String companyName = cp.companyname;
					if (TextUtils.isEmpty(companyName)) {
						// The same "无数据" placeholder stands in for each of the four empty text
						// fields below.
						companyName = "无数据";
					}
					holder.tvCompanyName.setText(companyName);

					String industry = cp.industry;
					if (TextUtils.isEmpty(industry)) {
						industry = "无数据";
					}
					holder.tvSubect.setText(industry);

					String property = cp.property;
					if (TextUtils.isEmpty(property)) {
						property = "无数据";
					}
					holder.tvPerproty.setText(property);

					String person = cp.person;
					if (TextUtils.isEmpty(person)) {
						person = "无数据";
					}
					holder.tvScale.setText(person);
					// num controls the recruit button: "3" shows it, while "0" or an empty value
					// hides it. INVISIBLE still keeps its space in the row layout.
					if (!TextUtils.isEmpty(cp.num)) {
						if (Integer.valueOf(cp.num) == 0) {
							holder.btnRecruit.setVisibility(View.INVISIBLE);
						} else {
							holder.btnRecruit.setVisibility(View.VISIBLE);
						}
					} else {
						holder.btnRecruit.setVisibility(View.INVISIBLE);
					}

					// A new listener is set on every bind and replaces the one a recycled row
					// held, so the click always uses this position's cp and its code.
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (cacheManager.getLoginStatus() == CacheManager.UnLogin) {
								LoginTipCustomDialog
										.loginDialogShow(RecCompanyActivity.this);
							} else {
								Intent intent = new Intent(
										RecCompanyActivity.this,
										DiscoveryActivity.class);
								intent.putExtra("code", cp.code);
								startActivity(intent);
							}

						}
					});

				}
			}
		}

		@Override
		public int getItemCount() {
			// Returns 0 before the first response so that binding never reads a null list.
			return mDatas == null ? 0 : mDatas.size();
		}

		/**
		 * Looks up the child views once per inflated row, so binding does not repeat the
		 * findViewById calls.
		 */
		class MyViewHolder extends RecyclerView.ViewHolder {
			ImageView ivCompanyIcon;
			ImageButton btnRecruit;
			TextView tvCompanyName, tvSubect, tvPerproty, tvScale;

			public MyViewHolder(View view) {
				super(view);
				ivCompanyIcon = (ImageView) view
						.findViewById(R.id.iv_company_icon);
				btnRecruit = (ImageButton) view.findViewById(R.id.btn_recruit);
				tvCompanyName = (TextView) view
						.findViewById(R.id.tv_company_name);
				tvSubect = (TextView) view.findViewById(R.id.tv_subject);
				tvPerproty = (TextView) view.findViewById(R.id.tv_property);
				tvScale = (TextView) view.findViewById(R.id.tv_scale);

			}
		}
	}

}
