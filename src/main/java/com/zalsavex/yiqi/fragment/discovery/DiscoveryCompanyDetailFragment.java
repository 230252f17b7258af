/*
 * Shows one company's detail page: header facts, a row of tags and a pull-to-refresh list of
 * evaluations loaded page by page. setData must run after initView has bound the views; it stores
 * the company keys, empties both lists and asks getRemarkList for page 1. getRemarkList fetches
 * that page on a worker thread and posts the raw JSON to handler, which on the main thread fills
 * the header through setinfos, the tags through setTags and the evaluations through the list
 * adapter. Refresh, load-more and the "com.onload" broadcast reuse the same request with their own
 * page and clearing rules. Each response message ends by hiding the progress bar and stopping the
 * list's pull animations.
 */
package com.zalsavex.yiqi.fragment.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.DiscoveryActivity2;
import com.zalsavex.yiqi.DiscoveryEvaluateCompanyActivity;
import com.zalsavex.yiqi.DiscoveryMyEvaluateActivity;
import com.zalsavex.yiqi.DiscoverySearchActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.discovery.DiscoveryCompanyBean;
import com.zalsavex.yiqi.modul.discovery.DiscoveryCompanyEvaluateBean;
import com.zalsavex.yiqi.modul.discovery.DiscoveryCompanyTagsBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.FlowTagLayout;
import com.zalsavex.yiqi.view.LoginTipCustomDialog;
import com.zalsavex.yiqi.view.adapter.DiscoveryCompanyDetailAdapter;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryCompanyDetailFragment extends BaseFragment implements
		View.OnClickListener, XListView.IXListViewListener {

	@ViewInject(R.id.iv_company_detail_pic)
	private ImageView iv_company_detail_pic;

	@ViewInject(R.id.tv_discovery_back)
	private TextView tv_discovery_back;

	@ViewInject(R.id.ll_progress)
	private LinearLayout ll_progress;

	@ViewInject(R.id.tv_company_detail_name)
	private TextView tv_company_detail_name;

	@ViewInject(R.id.tv_company_detail_person)
	private TextView tv_company_detail_person;

	@ViewInject(R.id.tv_company_detail_property)
	private TextView tv_company_detail_property;

	@ViewInject(R.id.tv_company_detail_industry)
	private TextView tv_company_detail_industry;

	@ViewInject(R.id.tv_company_detail_num3)
	private TextView tv_company_detail_num3;

	@ViewInject(R.id.tv_company_detail_num2)
	private TextView tv_company_detail_num2;

	@ViewInject(R.id.tv_company_detail_num1)
	private TextView tv_company_detail_num1;

	@ViewInject(R.id.ll_company_detail)
	private LinearLayout ll_company_detail;

	@ViewInject(R.id.ll_company_evaluate)
	private LinearLayout ll_company_evaluate;

	@ViewInject(R.id.xlv_discovery)
	private XListView xlv_discovery;

	@ViewInject(R.id.imageview)
	private ImageView imageview;

	@ViewInject(R.id.tv_company_evaluate)
	private TextView tv_company_evaluate;

	private DiscoveryCompanyDetailAdapter adapter;
	/**
	 * Collects evaluations across pages. Load-more appends the next page to it, while setData,
	 * refresh and the broadcast empty it before asking for page 1; the whole list goes to the
	 * adapter after each response.
	 */
	private List<DiscoveryCompanyEvaluateBean> allCompanyEvaluateBeans = new ArrayList<DiscoveryCompanyEvaluateBean>();
	/**
	 * Emptied before every request, load-more included, because each response carries the full tag
	 * set again in data2; without the clear, tags would repeat once per page loaded.
	 */
	private List<DiscoveryCompanyTagsBean> allTagsBeans = new ArrayList<DiscoveryCompanyTagsBean>();
	/**
	 * Header row holding flow_layout; it is not attached to the list here, only by setTags.
	 */
	private View headView;

	private FlowTagLayout flow_layout;
	private TagAdapter tagAdapter;

	/**
	 * Sent as qycode; when it is empty, the detail row is made unclickable after every successful
	 * response.
	 */
	private String qyCode;
	private String qyId;
	/**
	 * Fallback name shown when a response has no usable data1; replaced by the server's name when
	 * that is non-empty, and passed to the detail and evaluate screens.
	 */
	private String companyname = "";
	/**
	 * "0" makes the back button switch DiscoverySearchActivity to tab 2; any other value finishes
	 * the activity.
	 */
	private String goback;
	/**
	 * Latest icon path from the server, passed to the detail screen as "icon".
	 */
	private String ico = "";

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Set from each successful response just before setinfos reads it.
	 */
	private String isremark;

	/**
	 * One-based page number sent as "page"; every request asks for 10 entries per page.
	 */
	private int pageNum = 1;
	// 以num为0调用setData的次数
	private int nums = 0;

	/**
	 * Icon path currently displayed; setinfos compares against it so that refresh or load-more
	 * responses for the same company do not load and redraw the image again.
	 */
	private String pic = "";

	/**
	 * Receives the worker's JSON as message 1 and applies it on the thread that created this
	 * Handler, so views are touched only there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:

				String json = (String) msg.obj;
				try {
					JSONObject obj = new JSONObject(json);

					// Any other errcode leaves the screen as it was; the progress bar and pull
					// animations are still stopped below.
					int code = obj.getInt("errcode");
					if (code == 0) {
						// getString throws when isremark is absent, which jumps to the outer catch
						// and skips data1, data2 and data3 entirely.
						isremark = obj.getString("isremark");
						try {
							final String infoStr1 = obj.getJSONObject("data1").toString();
							DiscoveryCompanyBean companyBean = new Gson().fromJson(infoStr1,
									DiscoveryCompanyBean.class);
							setinfos(companyBean);
						} catch (Exception e) {
							// Reached when data1 is missing or unparsable: only the passed-in name
							// is shown, the detail row is disabled, and the evaluate button is
							// grayed, marked as evaluated and disabled.
							tv_company_detail_name.setText(companyname);
							// 当企业没有详情信息时，对企业详情的点击事件进行设置
							ll_company_detail.setClickable(false);
							ll_company_evaluate.setBackgroundColor(Color
									.parseColor("#828282"));
							tv_company_evaluate.setText("已评价");
							ll_company_evaluate.setClickable(false);
						}
						// Runs after either branch above, so it overrides setinfos: a response
						// with data1 but an empty qyCode still leaves the detail row unclickable.
						if (TextUtils.isEmpty(qyCode)) {
							// 当qyCode为空时，无企业详情信息，进行设置
							ll_company_detail.setClickable(false);
						} else {
							ll_company_detail.setClickable(true);
						}
						
						// 获取标签信息
						try {
							JSONArray array2 = obj.getJSONArray("data2");
							for (int i = 0; i < array2.length(); i++) {
								String infosStr2 = array2.getJSONObject(i).toString();
								DiscoveryCompanyTagsBean companyTagsBean = new Gson().fromJson(
										infosStr2, DiscoveryCompanyTagsBean.class);
								allTagsBeans.add(companyTagsBean);
							}
							// Tags reach the header on every response, and setTags adds the
							// header view to the list at most once.
							setTags();
						} catch (Exception e) {
							// On a missing or malformed data2 the tag row is hidden, and the
							// adapter receives whatever tags were parsed before the failure, which
							// is none when data2 is absent.
							flow_layout.setVisibility(View.GONE);
							tagAdapter.clearAndAddAll(allTagsBeans);
						}
						// 获取评价列表
						try {
							// One page of evaluations, appended after earlier pages.
							JSONArray array3 = obj.getJSONArray("data3");
							for (int i = 0; i < array3.length(); i++) {
								String infosStr3 = array3.getJSONObject(i).toString();
								DiscoveryCompanyEvaluateBean companyEvaluateBean = new Gson()
										.fromJson(infosStr3,
												DiscoveryCompanyEvaluateBean.class);
								allCompanyEvaluateBeans.add(companyEvaluateBean);
							}
							Log.i("1w1", allCompanyEvaluateBeans.size() + "");
							adapter.notifyList(allCompanyEvaluateBeans);
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							// Even without data3 the adapter gets the current list, so a list
							// emptied by setData or refresh is not left showing the previous rows.
							adapter.notifyList(allCompanyEvaluateBeans);
							adapter.notifyDataSetChanged();
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached for every message 1, including error codes and JSON failures, so the
				// spinner and the pull animations always stop.
				ll_progress.setVisibility(View.GONE);
				onLoad();
				break;
			}
		}

	};
	private String code = "";

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_company_detail, null);
		// Fills the @ViewInject fields from this layout; the listeners below need them set.
		ViewUtils.inject(this, view);
		tv_discovery_back.setOnClickListener(this);
		imageview.setOnClickListener(this);
		ll_company_detail.setOnClickListener(this);
		// 添加头布局
		headView = inflater.inflate(R.layout.head_dis_company_detail, null);
		flow_layout = (FlowTagLayout) headView
				.findViewById(R.id.flow_layout);
		tagAdapter = new TagAdapter(getActivity());
		flow_layout.setAdapter(tagAdapter);
		// Configures the shared ImageLoader before the singleton is fetched a few lines down.
		initImageLoader(context);
		options = new DisplayImageOptions.Builder()
				// 设置图片下载期间显示的图片
				.showImageOnLoading(R.drawable.picture_default)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.picture_default)
				// 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnFail(R.drawable.picture_default)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(false)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500))
				.displayer(new RoundedBitmapDisplayer(10))
				// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.ALPHA_8).build();
		imageLoader = ImageLoader.getInstance();
		// 企业评价
		ll_company_evaluate.setOnClickListener(this);

		// Pull-down calls onRefresh and pull-up calls onLoadMore.
		xlv_discovery.setXListViewListener(this);
		xlv_discovery.setPullLoadEnable(true);
		xlv_discovery.setPullRefreshEnable(true);
		adapter = new DiscoveryCompanyDetailAdapter(getActivity());
		xlv_discovery.setAdapter(adapter);
		return view;
	}

	@Override
	public void initData() {
	}

	/**
	 * 进行设置数据
	 * 
	 * @param qyCode
	 *            企业详情id
	 * @param qyId
	 * @param companyname
	 */
	public void setData(String qyCode, String qyId, String companyname,
			String goback, int num) {
		Log.i("888777", "执行了setData");
		this.qyCode = qyCode;
		this.qyId = qyId;
		this.companyname = companyname;
		this.goback = goback;
		// The progress bar is shown only from the second num-0 call on: the first makes nums 1 and
		// shows nothing, the next makes it 2, and from then on every call, whatever num, shows it
		// until a response hides it.
		if (num == 0) {
			nums++;
		}
		Log.i("888777", "num" + num);
		if (nums > 1) {
			Log.i("888777", "执行了");
			ll_progress.setVisibility(View.VISIBLE);
		}
		
		// Emptied so that a new company's tags and evaluations do not mix with the previous one's.
		if(allTagsBeans.size()>0){
			allTagsBeans.clear();
		}
		if(allCompanyEvaluateBeans.size()>0){
			allCompanyEvaluateBeans.clear();
		}
		pageNum=1;
		getRemarkList(pageNum, 10);
		
	}
	/**
	 * 设置标签
	 */
	public void setTags(){
		// The adapter copies the tags into its own list, so later clearing of allTagsBeans leaves
		// the row unchanged until the next call. An empty tag set only hides flow_layout; an
		// attached header stays in the list.
		if(allTagsBeans!=null&&allTagsBeans.size()!=0){
			flow_layout.setVisibility(View.VISIBLE);
			tagAdapter.clearAndAddAll(allTagsBeans);
			// The header holding the tag layout is added to the list only when there are tags,
			// and only once.
			if (headView.getTag() == null) {
				xlv_discovery.addHeaderView(headView);
				headView.setTag(Boolean.TRUE);
			}
		}else{
			flow_layout.setVisibility(View.GONE);
		}
	
	}

	/**
	 * 显示企业详情
	 * 
	 * @param bean
	 *            (info)企业详细信息
	 */
	public void setinfos(DiscoveryCompanyBean bean) {
		// May be undone right after this returns by the handler's check for an empty qyCode.
		ll_company_detail.setClickable(true);
		// 判断是否评价过企业
		if (isremark.equals("1")) {
			ll_company_evaluate.setBackgroundColor(Color.parseColor("#828282"));
			tv_company_evaluate.setText("已评价");
			ll_company_evaluate.setClickable(false);
		} else {
			ll_company_evaluate.setBackgroundColor(Color.parseColor("#F77705"));
			tv_company_evaluate.setText("我要评价");
			ll_company_evaluate.setClickable(true);
		}

		// An empty server name keeps the previous fallback for later screens, though the text view
		// below still shows the empty value.
		if (!TextUtils.isEmpty(bean.companyname)) {
			companyname = bean.companyname;
		}
		tv_company_detail_name.setText(bean.companyname);
		tv_company_detail_person.setText(bean.person);
		tv_company_detail_property.setText(bean.property);
		tv_company_detail_industry.setText(bean.industry);
		tv_company_detail_num3.setText(bean.num3 + "条");
		tv_company_detail_num2.setText(bean.num2 + "条");
		try {
			// -->转化成百分比
			int result = (int) (Double.parseDouble(bean.num1) * 100);
			tv_company_detail_num1.setText(result + "%");
		} catch (Exception e) {
			tv_company_detail_num1.setText("0%");
		}
		ico = bean.ico;
		// The image is reloaded only when the icon path differs from the one last shown; an empty
		// path shows the default picture.
		if (!pic.equals(bean.ico)) {
			pic = bean.ico;
			if (!TextUtils.isEmpty(bean.ico)) {
				imageLoader.displayImage("http://www.company-images.example/" + bean.ico,
						iv_company_detail_pic, options);
			} else {
				iv_company_detail_pic
						.setImageResource(R.drawable.picture_default);
			}
		}

	}

	/**
	 * 请求网络获取列表
	 * 
	 * @param pageNum
	 * @param reqCount
	 */
	private void getRemarkList(final int pageNum, final int reqCount) {
		// The network call runs off the main thread and its result returns through handler as
		// message 1. The page argument is captured as passed, while qyCode and qyId are read when
		// the runnable actually runs.
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				try {
					// Any failure reading the stored user's code sends an empty code.
					code = CacheManager.instance().getUserBean().getCode();
				} catch (Exception e) {
					code = "";
				}
				BaseRequestParams params = new BaseRequestParams(
						RequstYQLH.REMARKLIST);
				params.addBodyParameter("code", code);
				params.addBodyParameter("qycode", qyCode);
				params.addBodyParameter("qyid", qyId);
				params.addBodyParameter("page", String.valueOf(pageNum));
				params.addBodyParameter("pnum", String.valueOf(reqCount));
				/**
				 * 通过网络请求获取数据
				 */
				LoginProtocol lp = new LoginProtocol();
				String json = lp.load(params);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = json;
				handler.sendMessage(msg);
				Log.i("lnl", "企业评价详情" + json);
			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_discovery_back:
			// When goback is "0" the host activity is cast to DiscoverySearchActivity.
			if (goback.equals("0")) {
				((DiscoverySearchActivity) getActivity()).showTab(2);
			} else {
				getActivity().finish();
			}
			break;
		case R.id.ll_company_detail:
			// 企业详情
			if (cacheManager.isLogin()) {
				Intent intent = new Intent(context, DiscoveryActivity2.class);
				intent.putExtra("code", qyCode);
				intent.putExtra("qyId", qyId);
				intent.putExtra("icon", ico);
				intent.putExtra("name", companyname);
				getActivity().startActivity(intent);
			} else {
				LoginTipCustomDialog.loginDialogShow(context);
			}

			break;
		case R.id.ll_company_evaluate:
			if (cacheManager.isLogin()) {
				Intent intent1 = new Intent(getActivity(),
						DiscoveryEvaluateCompanyActivity.class);
				intent1.putExtra("companyname", companyname);
				intent1.putExtra("qyId", qyId);
				// The evaluate screen is always opened with goback "0".
				intent1.putExtra("goback", "0");
				startActivity(intent1);
			} else {
				LoginTipCustomDialog.loginDialogShow(context);
			}

			break;
		case R.id.imageview:
			if (cacheManager.isLogin()) {
				Intent intent = new Intent(getActivity(),
						DiscoveryMyEvaluateActivity.class);
				startActivity(intent);
			} else {
				LoginTipCustomDialog.loginDialogShow(context);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		is=false;
		// Same reload as setData but keeps the company keys and leaves the progress bar alone.
		pageNum = 1;
		allCompanyEvaluateBeans.clear();
		allTagsBeans.clear();
		getRemarkList(pageNum, 10);
	}

	@Override
	public void onLoadMore() {
		is=false;
		// Evaluations are kept so the next page is appended; only tags are cleared, since the
		// response resends them all.
		pageNum++;
		allTagsBeans.clear();
		getRemarkList(pageNum, 10);
	}

	private void onLoad() {
		// Both are stopped because either a refresh or a load-more may have started the pending
		// request.
		xlv_discovery.stopRefresh();
		xlv_discovery.stopLoadMore();
		xlv_discovery.setRefreshTime("刚刚");
	}

	boolean is=true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 接收广播
		IntentFilter intentFilter = new IntentFilter();
		// The receiver listens for ACTION_LOAD broadcasts.
		intentFilter.addAction(ACTION_LOAD);
		registerViewReceiver(new MyReceiver(), intentFilter);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	private static final String ACTION_LOAD = "com.onload";
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				String isload = intent.getStringExtra("isload");
				// Only "yes" reloads page 1, exactly like pull-to-refresh; other values are
				// ignored.
				if (isload.equals("yes")) {
					try {
						is=false;
						pageNum = 1;
						allCompanyEvaluateBeans.clear();
						allTagsBeans.clear();
						getRemarkList(pageNum, 10);
					} catch (Exception e) {
					}

				}
			}
		}
	}
	
	/**
	 * Holds its own copy of the tags for flow_layout; each row reads as name then count in
	 * brackets, for example "Friendly(12)". getView inflates a new row on every call and does not
	 * reuse convertView.
	 */
	class TagAdapter extends BaseAdapter {
		private final List<DiscoveryCompanyTagsBean> mDataList = new ArrayList<DiscoveryCompanyTagsBean>();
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
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.item_tag_company, null);
			TextView textView = (TextView) view.findViewById(R.id.tv_tag);
			final DiscoveryCompanyTagsBean bean = mDataList.get(position);
			textView.setText(bean.name + "(" + bean.num + ")");
			return view;
		}

		public void onlyAddAll(List<DiscoveryCompanyTagsBean> datas) {
			mDataList.addAll(datas);
			notifyDataSetChanged();
		}

		/**
		 * Replaces the contents; onlyAddAll then notifies the view.
		 */
		public void clearAndAddAll(List<DiscoveryCompanyTagsBean> datas) {
			mDataList.clear();
			onlyAddAll(datas);
		}
	}

	private void initImageLoader(Context context) {
		context.getExternalCacheDir();
		// Global settings: frequency-limited 4 MB memory cache, 50 MB disc cache of at most 100
		// files named by hash code, 3 threads, newest requests first, and 5 s connect and 30 s
		// read timeouts.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().memoryCache(
						new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
				.memoryCacheSize(4 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.build();
		// Applies the settings to the process-wide singleton that initView and setinfos use.
		ImageLoader.getInstance().init(config);// 初始化
	}
}
