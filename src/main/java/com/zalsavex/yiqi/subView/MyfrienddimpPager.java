/*
 * Shows the signed-in user's friend impressions: a flow of tag strings above a list of entries,
 * each with a friend's name, tags and time. initView inflates the layout, injects the annotated
 * views and attaches an empty TagAdapter, so it has to run before initData. initData fetches the
 * MYTAG response inside a background Runnable and posts the raw string to handler. The handler
 * parses that string into list_remindInfo and frienddimpBeans and then fills both widgets.
 * HomeAdapter reads the pager's frienddimpBeans directly, so that list is set before the adapter
 * is attached.
 */
package com.zalsavex.yiqi.subView;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MyZoneActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BasePager;
import com.zalsavex.yiqi.bean.FrienddimpBean;
import com.zalsavex.yiqi.callback.ObjectCallBack;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.DateUtil;
import com.zalsavex.yiqi.view.FlowTagLayout;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的好友印象
 */
public class MyfrienddimpPager extends BasePager implements ObjectCallBack {

	private long Timestamp = 0;

	/**
	 * Click listener supplied by whoever creates the pager and handed to the title bar in
	 * initData.
	 */
	private View.OnClickListener listener;

	public MyfrienddimpPager(Context context, View.OnClickListener listener) {
		super(context);
		this.listener = listener;
	}

	@ViewInject(R.id.rv_dimp)
	private RecyclerView recyclerView;

	@ViewInject(R.id.flow_layout)
	private FlowTagLayout flow_layout;
	private TagAdapter tagAdapter;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.myfrienddimp, null);
		// Fills the @ViewInject fields from the inflated view; recyclerView and flow_layout stay
		// null until this runs.
		ViewUtils.inject(this, view);
		// 初始化recyclerView
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		// The tag adapter starts empty and is refilled in place by clearAndAddAll when data
		// arrives, so it is created once here rather than per response.
		tagAdapter = new TagAdapter(context);
		flow_layout.setAdapter(tagAdapter);
		return view;
	}

	@Override
	public void initData() {
		initTitleBar(R.drawable.img_util_back, "好友印象", listener);
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {

				// Request for the MYTAG endpoint keyed by the cached user code; load returns the
				// response body as a String directly, so views are not touched here and the result
				// is posted to handler as message 0.
				BaseRequestParams params = new BaseRequestParams(
						RequstYQLH.MYTAG);
				params.addBodyParameter("code", cacheManager.getCode());
				LoginProtocol loginProtocol = new LoginProtocol();
				String dataTitle = loginProtocol.load(params);
				Message message = new Message();
				message.what = 0;
				message.obj = dataTitle;
				handler.sendMessage(message);
				System.out.println("==>" + dataTitle);
			}
		});
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * constructs the pager; the view updates in case 0 rely on that being the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// Only errcode 0 is parsed; errmsg then holds a JSON array as text, whose
					// element 0 is the tag list and element 1 the entry list. For example errmsg
					// [[{"content":"kind"}],[{...}]] gives one tag "kind" and one FrienddimpBean.
					if (errcode == 0) {
						if (errmsg != null) {
							// Both lists are replaced with fresh instances on each response, so a
							// missing element leaves its list empty rather than keeping older
							// rows.
							list_remindInfo = new ArrayList<String>();
							frienddimpBeans = new ArrayList<FrienddimpBean>();
							JSONArray arrayAll = new JSONArray(errmsg);
							JSONArray array;
							// Element 0 is turned to text and re-parsed, which accepts either a
							// nested array or a string holding one; only each object's content
							// field is kept.
							if (arrayAll.length() >= 1) {
								array = new JSONArray(arrayAll.get(0)
										.toString());
								for (int i = 0; i < array.length(); i++) {
									String aString = array.get(i).toString();
									JSONObject jsonObject2 = new JSONObject(
											aString);
									String content = jsonObject2
											.getString("content");
									list_remindInfo.add(content);
								}
							}
							if (arrayAll.length() >= 2) {
								array = new JSONArray(arrayAll.get(1)
										.toString());
								for (int i = 0; i < array.length(); i++) {
									String aString = array.get(i).toString();
									// Each whole entry object is mapped by Gson onto
									// FrienddimpBean; the adapter later reads its username, tags,
									// addtime and code.
									FrienddimpBean frienddimpBean = new Gson()
											.fromJson(aString,
													FrienddimpBean.class);
									frienddimpBeans.add(frienddimpBean);
								}
							}

							// A new adapter is built per response and reads frienddimpBeans at
							// bind time, so it is created only after that list is filled.
							HomeAdapter mAdapter = new HomeAdapter(
									MyfrienddimpPager.this);
							recyclerView.setAdapter(mAdapter);
							tagAdapter.clearAndAddAll(list_remindInfo);
						}
					}

				} catch (JSONException e) {
					// A malformed body or a missing errcode or errmsg key lands here before either
					// adapter is updated, so the screen keeps what it showed.
					e.printStackTrace();
				}
				break;
			}
		};
	};
	private List<FrienddimpBean> frienddimpBeans;
	private List<String> list_remindInfo;

	@Override
	public void onBtnClick(RecyclerView.ViewHolder holder, Object label, int position) {

	}

	/**
	 * Binds one row per FrienddimpBean, reading the outer pager's frienddimpBeans on every call,
	 * so its count follows that field.
	 */
	class HomeAdapter extends
			RecyclerView.Adapter<HomeAdapter.MyViewHolder> {
		private ObjectCallBack callBack;

		public HomeAdapter(ObjectCallBack callBack) {

			this.callBack = callBack;
		}

		@Override
		public HomeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {

			return new MyViewHolder(
					LayoutInflater.from(AppCommonUtil.getContext()).inflate(
							R.layout.item_myfrienddimp, parent, false));
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder,
				final int position) {
			// position indexes frienddimpBeans directly; getItemCount reports the same list's
			// size, which keeps it in range.
			final FrienddimpBean frienddimpBean = frienddimpBeans
					.get(position);
			holder.userName.setText(frienddimpBean.username);
			holder.dimpContent.setText(frienddimpBean.tags);
			holder.addTime.setText(DateUtil.TimeStamp2Date(
					frienddimpBean.addtime, null));
			holder.userName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 用户名点击跳到个人大区
					Intent intent = new Intent(context,
							MyZoneActivity.class);
					// The friend's code selects whose zone opens; qycode is always sent as the
					// string "0".
					intent.putExtra("code",
							frienddimpBean.code);
					intent.putExtra("qycode", "0");
					context.startActivity(intent);
				}
			});
		}

		@Override
		public int getItemCount() {

			return frienddimpBeans.size();
		}

		class MyViewHolder extends RecyclerView.ViewHolder {

			TextView userName;
			TextView dimpContent;
			TextView addTime;

			public MyViewHolder(
					View view) {
				super(view);
				userName=(TextView) view.findViewById(R.id.tv_friend_username);
				dimpContent=(TextView) view.findViewById(R.id.tv_dimpcontent);
				addTime=(TextView) view.findViewById(R.id.tv_friend_time);
			}
		}
	}

	/**
	 * Backs the FlowTagLayout with plain strings; mDataList holds its own copy, so reassigning
	 * list_remindInfo later does not affect it.
	 */
	class TagAdapter extends BaseAdapter {


		private final Context mContext;
		private final List<String> mDataList = new ArrayList<String>();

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

			// Ids are positions, so they shift whenever the list is replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh tag_item_job view on each call and sets its tv_tag text to the
			// string at position.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.tag_item_job, null);

			TextView textView = (TextView) view.findViewById(R.id.tv_tag);
			final String str = mDataList.get(position);
			textView.setText(str);

			return view;
		}

		/**
		 * 追加数据并刷新页面
		 */
		public void onlyAddAll(List<String> datas) {
			mDataList.addAll(datas);
			notifyDataSetChanged();
		}

		/**
		 * 清空原始数据后重新添加并刷新页面
		 */
		public void clearAndAddAll(List<String> datas) {
			// Clearing first means the single notifyDataSetChanged inside onlyAddAll covers both
			// the removal and the new items.
			mDataList.clear();
			onlyAddAll(datas);
		}

	}
}
