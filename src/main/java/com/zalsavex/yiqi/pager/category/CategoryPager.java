/*
 * Shows job categories as a list in which each row has a heading and one line of sub-category
 * labels. initData sets up the title bar and the list, then starts a background request. The
 * handler parses the reply with jsonToCaegory into beans and only after that installs a new
 * MyHomeAdapter, so the adapter is set only once beans is filled. Tapping a row passes the holder,
 * that row's CategoryBean and its position to the callback given to the constructor. putTextView
 * fits the labels onto one row and cuts off the overflow.
 */
package com.zalsavex.yiqi.pager.category;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BasePager;
import com.zalsavex.yiqi.bean.CategoryBean;
import com.zalsavex.yiqi.bean.CategoryTitleItemBean;
import com.zalsavex.yiqi.callback.ObjectCallBack;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.recycleview.DividerItemDecoration;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类界面
 */
public class CategoryPager extends BasePager {
	@ViewInject(R.id.rv_jobcategory)
	private RecyclerView recyclerView;
	/**
	 * Assigned only when a reply arrives with errcode 0. The adapter and its view holders read it
	 * through the enclosing instance.
	 */
	private List<CategoryBean> beans;

	/**
	 * Passed to each adapter, and from there to each view holder, where it receives row taps.
	 */
	private ObjectCallBack recyresumebtnCallBack;

	private View.OnClickListener listener;

	public CategoryPager(Context context, ObjectCallBack recyresumebtnCallBack,
			View.OnClickListener listener) {
		super(context);
		this.recyresumebtnCallBack = recyresumebtnCallBack;
		this.listener = listener;
	}

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.pager_category, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData() {
		// The listener passed to the constructor is given to the title bar together with the back
		// icon and the title text.
		initTitleBar(R.drawable.img_util_back, "选择职位", listener);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.addItemDecoration(new DividerItemDecoration(context,
				1));

		// 从网络获取数据
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"zhiwei",
						"infos.php");
				// The body values are fixed, so every call sends the same request whatever state
				// the pager is in.
				baseRequestParams.addBodyParameter("type", "3");
				baseRequestParams.addBodyParameter("fid", "0");
				baseRequestParams.addBodyParameter("Code", "0");
				LoginProtocol loginProtocol = new LoginProtocol();
				String categoryJson = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 0;
				message.obj = categoryJson;
				handler.sendMessage(message);
				System.out.println("==>" + categoryJson);
			}
		});

	}

	private Handler handler = new Handler() {
		// msg.what is not checked, so every message sent to this handler is treated as a category
		// reply.
		public void handleMessage(android.os.Message msg) {
			try {
				String jsonStr = (String) msg.obj;
				JSONObject jsonObject = new JSONObject(jsonStr);
				int errcode = jsonObject.getInt("errcode");
				String errmsg = jsonObject.getString("errmsg");
				if (errcode == 0) {
					beans = jsonToCaegory(errmsg);
					MyHomeAdapter mAdapter = new MyHomeAdapter(
							recyresumebtnCallBack);
					// A new adapter is installed on each successful reply, replacing any earlier
					// one.
					recyclerView.setAdapter(mAdapter);
				} else {
					Toast.makeText(context, errmsg, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * 解析职位分类数据
	 */
	public List<CategoryBean> jsonToCaegory(String jsonStr) {
		List<CategoryBean> categoryBeans = new ArrayList<CategoryBean>();
		try {
			JSONArray array = new JSONArray(jsonStr);
			for (int i = 0; i < array.length(); i++) {
				CategoryBean categoryBean = new CategoryBean();
				List<CategoryTitleItemBean> titleItemBeans = new ArrayList<CategoryTitleItemBean>();
				String jsonitem = array.get(i).toString();
				// Each element is turned back into text and parsed again as an array. Index 0
				// holds the heading and index 1 holds the item list.
				JSONArray array1 = new JSONArray(jsonitem);
				String modeJson = array1.get(0).toString();
				CategoryTitleItemBean titleItemBean = new Gson().fromJson(
						modeJson, CategoryTitleItemBean.class);
				String listJson = array1.get(1).toString();
				JSONArray array2 = new JSONArray(listJson);
				for (int j = 0; j < array2.length(); j++) {
					String modeitem = array2.get(j).toString();
					CategoryTitleItemBean titleItemBean2 = new Gson().fromJson(
							modeitem, CategoryTitleItemBean.class);
					titleItemBeans.add(titleItemBean2);
				}
				categoryBean.titleItemBean = titleItemBean;
				categoryBean.itemBeans = titleItemBeans;
				categoryBeans.add(categoryBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return categoryBeans;
	}

	/**
	 * 职业的展示
	 */
	class MyHomeAdapter extends RecyclerView.Adapter<MyHomeAdapter.MyViewHolder> {
		private ObjectCallBack callBack;

		public MyHomeAdapter(ObjectCallBack callBack) {
			this.callBack = callBack;
		}

		@Override
		public MyHomeAdapter.MyViewHolder onCreateViewHolder(
				ViewGroup viewGroup, int viewType) {
			// The rows are inflated with AppCommonUtil.getContext() rather than with the pager's
			// own context.
			return new MyHomeAdapter.MyViewHolder(
					LayoutInflater.from(AppCommonUtil.getContext()).inflate(
							R.layout.item_jobcategory, viewGroup, false),
					callBack);
		}

		@Override
		public void onBindViewHolder(MyHomeAdapter.MyViewHolder viewHolder,
				int i) {
			if (i < beans.size()) {
				CategoryBean categoryBean = beans.get(i);
				viewHolder.categoryBean = categoryBean;
				CategoryTitleItemBean titleItemBean = categoryBean.titleItemBean;
				List<CategoryTitleItemBean> itemBeans = categoryBean.itemBeans;
				if (titleItemBean != null) {
					viewHolder.tabOne.setText(titleItemBean.getTypename());
				}
				// Recycled holders still contain the labels of the row they showed before, so
				// these must be cleared before new ones are added.
				viewHolder.tabTwo.removeAllViews();
				if (itemBeans != null) {
					// The text size comes from a dimension resource in pixels, which matches the
					// COMPLEX_UNIT_PX used in putTextView. Passing false means every label uses
					// the plain text layout.
					putTextView(itemBeans, viewHolder.tabTwo, "#616978",
							context.getResources().getDimension(
									R.dimen.tv_size_14), false);
				}
			}
		}

		@Override
		public int getItemCount() {
			return beans.size();
		}

		class MyViewHolder extends RecyclerView.ViewHolder implements
				View.OnClickListener {
			private ObjectCallBack callBack;
			public TextView tabOne;
			public LinearLayout tabTwo;
			public CategoryBean categoryBean;

			public MyViewHolder(View view, ObjectCallBack callBack) {
				super(view);
				this.callBack = callBack;
				view.setOnClickListener(this);
				tabOne = (TextView) view.findViewById(R.id.ll_title);
				tabTwo = (LinearLayout) view.findViewById(R.id.ll_content);
			}

			@Override
			public void onClick(View v) {
				// getPosition gives the holder's adapter position, which is used both to index
				// beans and as the position argument.
				callBack.onBtnClick(this, beans.get(super.getPosition()),
						getPosition());
			}
		}

		/**
		 * Fits the labels into a single row no wider than the screen width minus 30 px. Once the
		 * total width passes that limit, one "..." label is appended and the rest are skipped. For
		 * example, with a limit of 1050 and labels 400 wide: the first label gives 400 and creates
		 * the row, the second gives 800 and fits, the third gives 1200, so it is shown as "...",
		 * and the fourth gives 1600 and is dropped.
		 */
		private void putTextView(List<CategoryTitleItemBean> beans,
				LinearLayout layout_content, String color, float size,
				boolean shouldAddLine) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth() - 30;
			int height = wm.getDefaultDisplay().getHeight();
			float length = 0;
			LinearLayout newLine = null;
			boolean haveMoreData = false;

			for (int i = 0, size1 = beans.size(); i < size1; i++) {
				CategoryTitleItemBean itemBean = beans.get(i);
				View view;
				// The first label, and every label when shouldAddLine is false, uses
				// item_jobcategory_textview. Later labels use item_jobcategory_addview only when
				// shouldAddLine is true.
				if ((i == 0) || !shouldAddLine) {
					view = View.inflate(AppCommonUtil.getContext(),
							R.layout.item_jobcategory_textview, null);
				} else {
					view = View.inflate(AppCommonUtil.getContext(),
							R.layout.item_jobcategory_addview, null);
				}
				TextView TV = (TextView) view.findViewById(R.id.tv_content);
				TV.setSingleLine(true);
				TV.setTextColor(Color.parseColor(color));
				TV.setText(itemBean.getTypename());
				TV.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				// A label's width is its measured text plus its left and right padding plus the
				// hot_word_text_margin_Left dimension added twice.
				float len = TV.getPaint().measureText(itemBean.getTypename())
						+ TV.getPaddingLeft() + TV.getPaddingRight()
						+ context.getResources().getDimension(R.dimen.hot_word_text_margin_Left)
						+ context.getResources().getDimension(R.dimen.hot_word_text_margin_Left);

				length += len;
				// length only ever grows after the row exists, so once one label overflows, every
				// later label overflows too.
				if (length > width) {
					// 超出一行宽度时只追加一次省略号
					if (!haveMoreData && newLine != null) {
						haveMoreData = true;
						TV.setText("...");
						newLine.addView(view);
					}
				} else {

					if (newLine == null) {
						length = len;
						newLine = createNewLine(lp);
						layout_content.addView(newLine);
					}
					newLine.addView(view);
				}

			}

		}

		/**
		 * A LinearLayout defaults to horizontal orientation, so the labels added to it sit side by
		 * side. It is built with the application context.
		 */
		private LinearLayout createNewLine(ViewGroup.LayoutParams lp) {
			LinearLayout layout = new LinearLayout(context.getApplicationContext());
			layout.setLayoutParams(lp);
			layout.setGravity(Gravity.LEFT);
			return layout;
		}
	}
}
