/*
 * Shows one of the user's own company evaluations: a company header, its tag counts, the
 * evaluation itself, and a row that deletes it. The list fragment calls setData with a company id,
 * which empties earlier evaluations and starts getRemarkList. Its reply comes back to handler as
 * message 1, which fills the header through setinfos, replaces the tags in TagAdapter and appends
 * the evaluation to the list adapter. Tapping the delete row disables it and runs delRemarkList.
 * Its message 2 either marks the opened row deleted in the list fragment and returns to tab 0, or
 * restores the button. qyId must be set by setData before either request runs.
 */
package com.zalsavex.yiqi.fragment.discovery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.DiscoveryActivity;
import com.zalsavex.yiqi.DiscoveryMyEvaluateActivity;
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

/**
 * 发现--我的评价--详情
 *
 */
public class DiscoveryMyEvaluateDetailFragment extends BaseFragment implements
		View.OnClickListener, XListView.IXListViewListener {

	@ViewInject(R.id.tv_discovery_back)
	private TextView tv_discovery_back;

	@ViewInject(R.id.tv_company_detail)
	private TextView tv_company_detail;

	@ViewInject(R.id.ll_company_evaluate)
	private LinearLayout ll_company_evaluate;
	@ViewInject(R.id.tv_company_evaluate)
	private TextView tv_company_evaluate;

	@ViewInject(R.id.flow_layout)
	private FlowTagLayout flow_layout;
	@ViewInject(R.id.xlv_discovery)
	private XListView xlv_discovery;

	@ViewInject(R.id.iv_company_detail_pic)
	private ImageView iv_company_detail_pic;
	@ViewInject(R.id.tv_company_detail_name)
	private TextView tv_company_detail_name;
	@ViewInject(R.id.tv_company_detail_person)
	private TextView tv_company_detail_person;
	@ViewInject(R.id.tv_company_detail_property)
	private TextView tv_company_detail_property;
	@ViewInject(R.id.tv_company_detail_industry)
	private TextView tv_company_detail_industry;

	/**
	 * num3 and num2 are shown as counts with the 条 suffix, and num1 as a whole percent (see
	 * setinfos).
	 */
	@ViewInject(R.id.tv_company_detail_num3)
	private TextView tv_company_detail_num3;
	@ViewInject(R.id.tv_company_detail_num2)
	private TextView tv_company_detail_num2;
	@ViewInject(R.id.tv_company_detail_num1)
	private TextView tv_company_detail_num1;

	/**
	 * Both are built in initView; setinfos uses them to load the company icon.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Shows allCompanyEvaluateBeans; the handler hands it the whole list after each successful
	 * detail reply.
	 */
	private DiscoveryCompanyDetailAdapter adapter;
	private TagAdapter tagAdapter;
	
	/**
	 * Company id stored by setData; both the detail request and the delete request send it as
	 * qyid.
	 */
	private String qyId;
	/**
	 * ico, companyname and qyCode are filled by setinfos and passed to DiscoveryActivity when the
	 * company-detail link is tapped. Until the first good reply, ico and qyCode are null and
	 * companyname is empty.
	 */
	private String ico;
	private String companyname = "";
	
	private String qyCode;
	
	/**
	 * setData empties this list and each successful detail reply appends one bean, so after a
	 * single load it holds exactly one evaluation.
	 */
	private List<DiscoveryCompanyEvaluateBean> allCompanyEvaluateBeans = new ArrayList<DiscoveryCompanyEvaluateBean>();
	/**
	 * Rebuilt from data2 on each reply. TagAdapter copies the elements into its own list, so
	 * clearing this one later does not empty the tags on screen.
	 */
	private List<DiscoveryCompanyTagsBean> allTagsBeans = new ArrayList<DiscoveryCompanyTagsBean>();
	
	/**
	 * Receives the reply of each request: what 1 carries the detail JSON and what 2 the delete
	 * JSON. Both requests post here, so all view updates happen on this handler's thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A failed request answers null. It is read as an empty answer, whose JSONException is
				// caught below; parsing null would throw a NullPointerException instead.
				String json = msg.obj == null ? "" : (String) msg.obj;
				
				try {
					JSONObject jsonObject = new JSONObject(json);
					// A nonzero errcode leaves the header, tags and list as they were; only the
					// pull indicators are stopped below.
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						//解析第一部分
						String data1 = jsonObject.getJSONObject("data1").toString();
						DiscoveryCompanyBean companyBean = new Gson().fromJson(data1, DiscoveryCompanyBean.class);
						setinfos(companyBean);
						
						//解析第二部分（标签）
						allTagsBeans.clear();
						JSONArray array2 = jsonObject.getJSONArray("data2");
						for (int i = 0; i < array2.length(); i++) {
							allTagsBeans.add(new Gson().fromJson(array2.getJSONObject(i).toString(), DiscoveryCompanyTagsBean.class));
						}
						tagAdapter.clearAndAddAll(allTagsBeans);
						
						//解析第三部分
						String data3 = jsonObject.getString("data3");
						// data3 is read as text and parsed by Gson as a single evaluation object.
						DiscoveryCompanyEvaluateBean companyEvaluateBean = new Gson().fromJson(data3, DiscoveryCompanyEvaluateBean.class);
						allCompanyEvaluateBeans.add(companyEvaluateBean);
						
						Log.i("1w1", allCompanyEvaluateBeans.size() + "");
						
						// dels "1" means the evaluation is already deleted, so the row is greyed,
						// unclickable and labelled 已删除. Any other value offers the delete action
						// in orange.
						if(companyEvaluateBean.dels.equals("1")){
							//已删除
							ll_company_evaluate.setBackgroundColor(Color.parseColor("#828282"));
							ll_company_evaluate.setClickable(false);
							tv_company_evaluate.setText("已删除");
						}else{
							ll_company_evaluate.setBackgroundColor(Color.parseColor("#F77705"));
							ll_company_evaluate.setClickable(true);
							tv_company_evaluate.setText("删除评价");
						}
						
						adapter.notifyList(allCompanyEvaluateBeans);
						adapter.notifyDataSetChanged();
						
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				// Reached after success, a nonzero errcode or a failed parse, so the refresh and
				// load-more indicators always stop.
				onLoad();
				break;
				
			case 2:
				// The answer can come after the screen is closed; then there is no screen to update.
				if (getActivity() == null) break;
				String json2 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json2);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						Toast.makeText(getActivity(), "删除成功！", Toast.LENGTH_SHORT).show();
						tv_company_evaluate.setText("已删除");
						
						// Assumes the host is DiscoveryMyEvaluateActivity with the list fragment
						// at index 0. markOpenedRowDeleted marks the row the user opened as deleted without
						// reloading the list.
						DiscoveryMyEvaluateActivity activity = (DiscoveryMyEvaluateActivity) getActivity();
						DiscoveryMyEvaluateFragment fragment1 = (DiscoveryMyEvaluateFragment) activity.getFragment().get(0);
						fragment1.markOpenedRowDeleted();
						activity.showTab(0);  //显示第一个界面
						
					} else {// 失败信息
						String errmsg = jsonObject.getString("errmsg");
						Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT).show();
						
						// The click greyed the row out, so on failure it is restored to let the
						// user try again.
						ll_company_evaluate.setBackgroundColor(Color.parseColor("#F77705"));
						ll_company_evaluate.setClickable(true);
						tv_company_evaluate.setText("删除评价");
					}
				} catch (Exception e2) {
					// Catches Exception, not only JSONException. A null or malformed answer, or a
					// failed cast above, therefore also restores the button.
					e2.printStackTrace();
					Toast.makeText(getActivity(), "删除失败，请重试", Toast.LENGTH_SHORT).show();
					ll_company_evaluate.setBackgroundColor(Color.parseColor("#F77705"));
					ll_company_evaluate.setClickable(true);
					tv_company_evaluate.setText("删除评价");
				}
				break;
			}
		}
	};

	@Override
	public View initView() {
		// view and context come from BaseFragment. initView must run before setData or any handler
		// message, because both use the injected views and adapters.
		view = View.inflate(context, R.layout.frag_my_evaluate_detail, null);
		ViewUtils.inject(this, view);

		tv_discovery_back.setOnClickListener(this);
		tv_company_detail.setOnClickListener(this);

		// ImageLoader is a process-wide singleton, so the configuration set here is shared with
		// every other user of getInstance().
		initImageLoader(context);
		// 设置图片下载配置
		options = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showImageOnLoading(R.drawable.img_discovery_default)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.img_discovery_default)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.img_discovery_default)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(false)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true)
				.considerExifParams(true)
				// 设置图片以如何的编码方式显示
				.displayer(new FadeInBitmapDisplayer(500))
				.displayer(new RoundedBitmapDisplayer(10))
				.bitmapConfig(Bitmap.Config.ALPHA_8).build();
		imageLoader = ImageLoader.getInstance();
		
		// The tag adapter is attached before any reply can call clearAndAddAll on it.
		tagAdapter = new TagAdapter(getActivity());
		flow_layout.setAdapter(tagAdapter);
		
		ll_company_evaluate.setOnClickListener(this);
		

		xlv_discovery.setXListViewListener(this);
		// Pull-to-refresh and load-more are enabled, but onRefresh and onLoadMore only stop the
		// indicators; no data is fetched again.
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
	 * Used when a list row is opened. It stores the id, drops the previous company's evaluations,
	 * then starts the detail request. The header and tags are overwritten only when the reply
	 * arrives, so until then the previous company's header stays visible.
	 */
	public void setData(String qyId) {
		this.qyId = qyId;
		
		if(allCompanyEvaluateBeans.size() > 0){
			allCompanyEvaluateBeans.clear();
		}
		
		getRemarkList();
	}
	

	/**
	 * Fills the header views and keeps the code, name and icon for the company-detail screen.
	 */
	public void setinfos(DiscoveryCompanyBean bean) {
		qyCode = bean.code;
		companyname = bean.companyname;
		ico = bean.ico;
		tv_company_detail_name.setText(bean.companyname);
		tv_company_detail_person.setText(bean.person);
		tv_company_detail_property.setText(bean.property);
		tv_company_detail_industry.setText(bean.industry);

		tv_company_detail_num3.setText(bean.num3 + "条");
		tv_company_detail_num2.setText(bean.num2 + "条");

		// num1 is a fraction in text form, scaled by 100 and truncated: "0.456" gives 45.6 and
		// shows 45%. Text that is not a number makes parseDouble throw NumberFormatException.
		int num1 = (int) (Double.parseDouble(bean.num1) * 100);
		tv_company_detail_num1.setText(num1 + "%");

		// The icon path is appended to a fixed server prefix. The options show the default
		// drawable while loading, for an empty path and on failure.
		imageLoader.displayImage("http://www.server.example/" + bean.ico,
				iv_company_detail_pic, options);
	}
	
	
	// 异步---个人评价详情
	private void getRemarkList() {
		// protocol.load blocks until the answer comes, so it runs inside the Runnable given to
		// runOnSubThread. The answer, possibly null, is posted to handler as what 1.
		AppCommonUtil.runOnSubThread(new Runnable() {
			public void run() {
				BaseRequestParams params = new BaseRequestParams(RequstYQLH.MYREMARK);
				// The cached user bean must exist here, since its code identifies the user to the
				// server.
				params.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
				params.addBodyParameter("qyid", qyId);
				LoginProtocol protocol = new LoginProtocol();

				String load = protocol.load(params);// 同步请求

				Message message = new Message();
				message.what = 1;
				message.obj = load;

				handler.sendMessage(message);
				Log.i("lnl", "个人评价详情" + load);
			}
		});
	}

	
	// 异步---删除评价
	private void delRemarkList() {
		// Same pattern as getRemarkList, for the delete request; the answer reaches handler as
		// what 2.
		AppCommonUtil.runOnSubThread(new Runnable() {
			public void run() {
				BaseRequestParams params = new BaseRequestParams(RequstYQLH.DELREMARK);
				params.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
				params.addBodyParameter("qyid", qyId);
				LoginProtocol protocol = new LoginProtocol();

				String load = protocol.load(params);// 同步请求

				Message message = new Message();
				message.what = 2;
				message.obj = load;

				handler.sendMessage(message);
				Log.i("lnl", "删除评价" + load);
			}
		});
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_discovery_back:
			// Back does not close the activity; it switches the host to the list tab.
			DiscoveryMyEvaluateActivity activity = (DiscoveryMyEvaluateActivity) getActivity();
			activity.showTab(0);  //显示第一个界面
			break;
			
		case R.id.tv_company_detail : //企业详情查看（公司的一些详细信息）
			Intent intent = new Intent(context, DiscoveryActivity.class);
			intent.putExtra("code", qyCode);
			intent.putExtra("icon", ico);
			intent.putExtra("name", companyname);
			getActivity().startActivity(intent);
			break;
			
		case R.id.ll_company_evaluate :
			// The row is greyed and made unclickable before the request, so a second tap cannot
			// send another delete while one is pending. Handler what 2 restores it on failure.
			ll_company_evaluate.setBackgroundColor(Color.parseColor("#828282")); //按钮更改为不可点
			ll_company_evaluate.setClickable(false);
			tv_company_evaluate.setText("删除评价");
			
			delRemarkList();
			break;
		}
	}

	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {
		onLoad();
	}

	/**
	 * Stops both indicators and sets the refresh label to 刚刚. It runs after every detail reply and
	 * from both pull callbacks.
	 */
	private void onLoad() {
		xlv_discovery.stopRefresh();
		xlv_discovery.stopLoadMore();
		xlv_discovery.setRefreshTime("刚刚");
	}

	/**
	 * Sets up the shared ImageLoader with these settings: a 4 MB memory cache; a disk cache of 50
	 * MB and at most 100 files named by hash code; three loader threads below normal priority;
	 * newest request first; 5 s connect and 30 s read timeouts.
	 */
	private void initImageLoader(Context context) {
		context.getExternalCacheDir();// 获取到缓存的目录地址
		// 创建配置ImageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
		// 缓存文件的最大长宽
				.memoryCacheExtraOptions(480, 800)
				// 线程池内加载的数量
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				// 不在内存中缓存同一图片的多个尺寸
				.denyCacheImageMultipleSizesInMemory().memoryCache(
						new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
				.memoryCacheSize(4 * 1024 * 1024) // 内存缓存的最大值
				// SD卡(本地)缓存的最大值, 将保存的时候的URI名称用HASHCODE 加密
				.discCacheSize(50 * 1024 * 1024).discCacheFileNameGenerator(
						new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100) // 缓存的文件数量
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				// connectTimeout (5 s), read timeout (30 s)
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.build();

		// Initialize ImageLoader with configuration
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Feeds the tag flow layout from its own copy of the tag list. getView inflates a fresh row on
	 * every call and labels it name(num), so a tag named quality with num 3 shows quality(3).
	 */
	class TagAdapter extends BaseAdapter {

		private final Context mContext;
		private final List<DiscoveryCompanyTagsBean> mDataList = new ArrayList<DiscoveryCompanyTagsBean>();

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
			// The position doubles as the id; ids mean nothing beyond the current list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = LayoutInflater.from(mContext).inflate(
					R.layout.item_tag_company, null);

			TextView tv_tag_num = (TextView) v.findViewById(R.id.tv_tag);
			DiscoveryCompanyTagsBean bean = mDataList.get(position);
			String content = bean.name + "(" + bean.num + ")";
			tv_tag_num.setText(content);

			return v;
		}

		/**
		 * Appends without clearing; clearAndAddAll is the replacing form that the handler uses.
		 */
		public void onlyAddAll(List<DiscoveryCompanyTagsBean> datas) {
			mDataList.addAll(datas);
			notifyDataSetChanged();
		}

		public void clearAndAddAll(List<DiscoveryCompanyTagsBean> datas) {
			mDataList.clear();
			onlyAddAll(datas);
		}
	}
}
