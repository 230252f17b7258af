/*
 * Shows the impressions other users have left for the person whose code arrives in the "code1"
 * argument. loadData posts an IMPRESS request, and its paserJson splits the reply into a list of
 * tag texts and a list of tag/username pairs inside a PersonTagsBean; onEventMainThread takes a
 * bean of that type and routes the first list to addNames and the second to addNames2. addNames
 * wraps the tags into rows inside bragView. It uses the width that the global-layout listener set
 * up in initView recorded, whenever direct measurement yields 0. addNames2 fills the ListView
 * through MyAdapter. The back and submit buttons switch pages of the hosting TogtherActivity, so
 * the fragment must be attached to that activity.
 */
package com.zalsavex.yiqi.fragment.togther;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.TogtherActivity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.HttpManager;
import com.zalsavex.yiqi.modul.togther.PersonTagsBean;
import com.zalsavex.yiqi.modul.togther.TogtherFriendTags;
import com.zalsavex.yiqi.protocol.BaseProtocol;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看好友印象Fragment
 *
 */
public class CheckFriendImpressionFragment extends BaseFragment {

	@ViewInject(R.id.tv_back)
	TextView tvback;

	@ViewInject(R.id.ll_bragview)
	LinearLayout bragView;

	@ViewInject(R.id.tv_submit)
	TextView tvSubmit;

	@ViewInject(R.id.lv_friend_impression)
	ListView lv_friend_impression;

	// 获取布局宽度
	private int llContentWidth;

	@Override
	public View initView() {
		view = View.inflate(getActivity(), R.layout.frag_friends_impression_check, null);
		ViewUtils.inject(this, view);

		getActivity().getWindowManager().getDefaultDisplay().getWidth();
		ViewTreeObserver viewTreeObserver = bragView.getViewTreeObserver();

		try {
			// Waits for the first layout pass so that bragView has a real measured width, and
			// keeps it in llContentWidth as the fallback that addNames uses.
			viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout() {
					llContentWidth = bragView.getMeasuredWidth();
					ViewTreeObserver obs = bragView.getViewTreeObserver();
					try {
						// The listener removes itself after one call, so later layout passes
						// cannot overwrite the recorded width.
						obs.removeGlobalOnLayoutListener(this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getArguments() must be non-null here. A missing or empty "ondown", or "0",
				// returns to page 2; any other value returns to page 1.
				String ondown = getArguments().getString("ondown");
				
				if (TextUtils.isEmpty(ondown)) {
					TogtherActivity activity = (TogtherActivity) getActivity();
					activity.gotoPager(2);
				}  else {
					if (ondown.equals("0")) {
						TogtherActivity activity = (TogtherActivity) getActivity();
						activity.gotoPager(2);
					} else {
						((TogtherActivity) getActivity()).gotoPager(1);
					}
				}
			}
		});

		// Submit only navigates to page 2 and sends nothing.
		tvSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((TogtherActivity)getActivity()).gotoPager(2);
			}
		});
		return view;
	}

	@Override
	public void initData() {
		loadData();
	}

	/**
	 * Each list is handled only when it is non-empty. An empty list leaves whatever bragView or
	 * the ListView already shows.
	 */
	public void onEventMainThread(PersonTagsBean object) {
		if (object.arrayList.size() != 0) {
			addNames(object.arrayList);
		}

		if (object.arrayList2.size() != 0) {
			addNames2(object.arrayList2);
		}

	}

	/**
	 * 显示好友印象列表
	 * @param arrayList2
	 */
	private void addNames2(ArrayList<TogtherFriendTags> arrayList2) {
		android.util.Log.i("123 arr", arrayList2.toString());
		MyAdapter adapter = new MyAdapter(getActivity(), arrayList2);
		lv_friend_impression.setAdapter(adapter);
	}

	/**
	 * The "code1" argument is sent as the "code" parameter of the IMPRESS request.
	 */
	public void loadData() {
		String code1 = getArguments().getString("code1");
		BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.IMPRESS);
		baseRequestParams.setParams("code", code1);

		BaseProtocol<PersonTagsBean> baseProtocol = new BaseProtocol<PersonTagsBean>() {

			@Override
			public String getKey() {
				return null;
			}

			@Override
			public PersonTagsBean paserJson(String json) {
				PersonTagsBean personTagsBean = new PersonTagsBean();
				// 返回的数据
				ArrayList<String> tags = null;
				ArrayList<TogtherFriendTags> tags2 = null;

				try {
					JSONObject jsonobj = new JSONObject(json);
					// A missing "errcode" or one that is not an int throws JSONException, and both
					// lists then fall back to empty.
					int errcode = jsonobj.getInt("errcode");

					if (errcode == 0) {

						// 个人印象
						tags = new ArrayList<String>();
						// "errmsg" is expected to be an array: element 0 holds objects with
						// "content", element 1 holds objects with "tags" and "username".
						JSONArray jsonArray = jsonobj.getJSONArray("errmsg");
						JSONArray jsonImpress = jsonArray.getJSONArray(0);
						for (int i = 0; i < jsonImpress.length(); i++) {

							String tag = jsonImpress.getJSONObject(i).getString("content");

							tags.add(tag);
						}

						// 印象和用户名
						tags2 = new ArrayList<TogtherFriendTags>();
						JSONArray jsonImpress2 = jsonArray.getJSONArray(1);
						for (int i = 0; i < jsonImpress2.length(); i++) {
							String tags3 =jsonImpress2.getJSONObject(i).getString("tags");
							String username = jsonImpress2.getJSONObject(i).getString("username");
							android.util.Log.i("444", tags3 + username);
							TogtherFriendTags togther = new TogtherFriendTags();
							togther.setTags(tags3);
							togther.setUsername(username);
							try {
								tags2.add(togther);
							} catch (Exception e) {
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Neither list is ever null in the returned bean, so the size() calls in
				// onEventMainThread are safe for beans built here. A nonzero errcode gives two
				// empty lists. A parse failure part-way through the first loop keeps the tags read
				// so far.
				if (tags == null) {
					tags = new ArrayList<String>();
				}
				personTagsBean.arrayList = tags;

				if (tags2 == null) {
					tags2 = new ArrayList<TogtherFriendTags>();
				}
				personTagsBean.arrayList2 = tags2;

				return personTagsBean;

			}
		};

		HttpManager.getInstance().requestData(baseRequestParams, baseProtocol);
	}

	/**
	 * 按行排列个人印象标签
	 * @param names
	 */
	public void addNames(ArrayList<String> names) {
		// 保存一行的textView
		ArrayList<TextView> tViews = new ArrayList<TextView>();

		// margin值
		int margin = 15;

		// 记录当前行已占用的宽度
		int singleWidth = 0;

		// UNSPECIFIED specs measure content at its natural size. For bragView this can give 0,
		// which is why the width saved by the layout listener serves as a fallback.
		int wSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		bragView.measure(wSpec, hSpec);
		int originWidth = bragView.getMeasuredWidth();
		int layoutWidth = 0;

		// If llContentWidth is also still 0, no second tag ever fits, so each tag gets a row of
		// its own.
		if (originWidth == 0) {
			originWidth = llContentWidth;
		}

		// 子线性布局
		LinearLayout llLine = (LinearLayout) View.inflate(getActivity(), R.layout.ll_line, null);

		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);

		// Rows from an earlier call are cleared, so repeated events replace the tags instead of
		// appending to them.
		bragView.removeAllViews();

		TextView tView;
		for (String text : names) {
			tView = (TextView) View.inflate(getActivity(), R.layout.holder_text_view, null);
			tView.setText(text);

			tView.measure(wSpec, hSpec);

			// The 30 matches the left and right margins of 15 that each tag gets, so tempWidth is
			// the horizontal space a tag takes.
			int tempWidth = 30 + tView.getMeasuredWidth();

			// 一行至少放一个标签
			if (tViews.isEmpty() || (singleWidth + tempWidth) < originWidth) {
				singleWidth += tempWidth;
				tViews.add(tView);
			} else {
				// The tag does not fit, so the current row is flushed. Example: a width of 600
				// with tag widths 130, 180 and 230 sums to 540; a next tag of 150 would make 690,
				// so the row closes with 60 left over.
				layoutWidth = originWidth - singleWidth;
				// The leftover is shared equally and integer division drops any remainder. With 60
				// left and 3 tags, averageWidth is 20.
				int averageWidth = layoutWidth / tViews.size();

				for (int i = 0; i < tViews.size(); i++) {
					TextView temp = tViews.get(i);

					LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

					textParams.rightMargin = margin;
					textParams.leftMargin = margin;

					// Half of the share goes to each side: 10 px of extra left and 10 px of extra
					// right padding in that example. Each row therefore stretches to about the
					// full width.
					int paddingLeft = temp.getPaddingLeft() + (averageWidth / 2);
					int paddingRight = temp.getPaddingRight() + (averageWidth / 2);
					int paddingBottom = temp.getPaddingBottom();
					int paddingTop = temp.getPaddingTop();

					temp.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

					llLine.addView(temp, textParams);
				}

				// Every row is a freshly inflated ll_line with a weight of 1.
				bragView.addView(llLine, lineParams);

				tViews.clear();
				// The tag that overflowed starts the next row. A tag wider than the whole width
				// still gets placed, because the empty-row test admits it.
				tViews.add(tView);
				singleWidth = tempWidth;
				llLine = (LinearLayout) View.inflate(getActivity(), R.layout.ll_line, null);
			}
		}

		// The last row is never flushed inside the loop, so it is spread here the same way. A
		// single 150-wide tag in a 600 width gets 225 extra padding on each side.
		if (tViews.size() != 0) {
			layoutWidth = originWidth - singleWidth;
			int averageWidth = layoutWidth / tViews.size();

			for (int i = 0; i < tViews.size(); i++) {
				TextView temp = tViews.get(i);
				LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				textParams.rightMargin = margin;
				textParams.leftMargin = margin;

				int paddingLeft = temp.getPaddingLeft() + (averageWidth / 2);
				int paddingRight = temp.getPaddingRight() + (averageWidth / 2);
				int paddingBottom = temp.getPaddingBottom();
				int paddingTop = temp.getPaddingTop();

				temp.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

				llLine.addView(temp, textParams);
			}

			bragView.addView(llLine, lineParams);
		}
	}

	/**
	 * Binds each TogtherFriendTags to an item_friend_impression row, showing the username and the
	 * tags text.
	 */
	class MyAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mInflater;
		public ArrayList<TogtherFriendTags> arr;

		public MyAdapter(Context context, ArrayList<TogtherFriendTags> arr) {
			mContext = context;
			mInflater = LayoutInflater.from(context);

			this.arr = arr;
		}

		@Override
		public int getCount() {
			return arr.size();
		}

		@Override
		public Object getItem(int position) {
			return arr.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;

			// A recycled row reuses the ViewHolder stored in its tag, which avoids repeating
			// findViewById for it.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.item_friend_impression, parent, false);

				viewHolder.tvUsername = (TextView) convertView.findViewById(R.id.tv_friend_usernames);
				viewHolder.tvTags = (TextView) convertView.findViewById(R.id.tv_friend_tags);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			TogtherFriendTags tags = arr.get(position);

			// A null or empty username or tags value is shown as an empty string, which also
			// clears text left over from a recycled row.
			viewHolder.tvUsername.setText(TextUtils.isEmpty(tags.username) ? "" : tags.username);
			viewHolder.tvTags.setText(TextUtils.isEmpty(tags.tags) ? "" : tags.tags);

			return convertView;
		}

		private class ViewHolder {
			TextView tvUsername;

			TextView tvTags;
		}
	}
}
