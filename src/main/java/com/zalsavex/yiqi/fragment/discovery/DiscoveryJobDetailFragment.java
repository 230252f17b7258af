/*
 * Shows the detail page for one job and lets the user share it, mark it as a favourite, apply with
 * one of their resumes, or open the employer's page. initView reads the "dutyid" and "distance"
 * arguments, and initData starts the detail request. Every network call builds its request
 * parameters inside a Runnable given to AppCommonUtil.runOnSubThread. Each one posts the raw
 * response string to handler with its own what code from 1 to 5, and handleMessage parses that
 * response and updates the views. Fields filled in by setData (company name, logo, company code,
 * job name) are read later by the share and company-page click paths.
 */
package com.zalsavex.yiqi.fragment.discovery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.DiscoveryActivity2;
import com.zalsavex.yiqi.MyResumeDetailActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.modul.discovery.JobDetailBean;
import com.zalsavex.yiqi.modul.discovery.ResumeBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.FlowTagLayout;
import com.zalsavex.yiqi.view.dialog.ResumeIntentDialog;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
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

public class DiscoveryJobDetailFragment extends BaseFragment implements
		View.OnClickListener {
	@ViewInject(R.id.tv_discovery_back)
	private TextView tv_discovery_back;
	@ViewInject(R.id.tv_title_name)
	private TextView tv_title_name;
	@ViewInject(R.id.ll_progress)
	private LinearLayout ll_progress;
	@ViewInject(R.id.btn_job)
	private TextView btn_job;
	/**
	 * Job id taken from the "dutyid" argument; it is sent in the detail, favourite and application
	 * requests and used in the share link.
	 */
	private String dutyid;
	private String companyname;
	private String ico;
	private String dutyname;
	/**
	 * Company code from the detail response; it is passed as the "code" extra when the company row
	 * is tapped.
	 */
	private String qyCode;
	/**
	 * Always set to the empty string by setData before it is passed on as the "qyId" extra.
	 */
	private String qyId;
	@ViewInject(R.id.iv_fenxiang)
	private ImageView iv_fenxiang;
	@ViewInject(R.id.iv_collection)
	private ImageView iv_collection;
	/**
	 * Whether the job is a favourite. setData sets it from bean.isfavor, and the add and remove
	 * favourite responses update it, so the next tap on the icon sends the opposite request.
	 */
	private boolean isCollection = false;
	/**
	 * Resumes from the last resume-list response; it is cleared before each new request so a
	 * second tap does not add duplicates.
	 */
	private List<ResumeBean> resumeBeans = new ArrayList<>();
	/**
	 * Distance text from the arguments, shown with a "km" suffix; when it is null or empty, both
	 * distance views are hidden.
	 */
	private String distance;
	@ViewInject(R.id.tv_discovery_intro)
	private TextView tv_discovery_intro;// 公司简介

	@ViewInject(R.id.tv_job_company)
	private TextView tv_job_company;// 哪家公司
	@ViewInject(R.id.tv_job_industry)
	private TextView tv_job_industry;// 什么行业
	@ViewInject(R.id.tv_job_compsize)
	private TextView tv_job_compsize;// 公司规模

	@ViewInject(R.id.iv_job_distance)
	private ImageView iv_job_distance;// 展示有多远
	@ViewInject(R.id.tv_job_distance)
	private TextView tv_job_distance;// 展示有多远

	@ViewInject(R.id.tv_job_dutyname)
	private TextView tv_job_dutyname;// 职位名称
	@ViewInject(R.id.tv_job_address)
	private TextView tv_job_address;// 展示工作地点

	@ViewInject(R.id.tv_job_years)
	private TextView tv_job_years;// 工作经验
	@ViewInject(R.id.tv_job_education)
	private TextView tv_job_education;// 学历要求
	@ViewInject(R.id.tv_job_salary)
	private TextView tv_job_salary;// 待遇
	@ViewInject(R.id.flow_layout)
	private FlowTagLayout flow_layout;

	@ViewInject(R.id.tv_intro)
	private WebView tv_intro;// 岗位职责职位要求

	@ViewInject(R.id.iv_job_company_pic)
	private ImageView iv_job_company_pic;// 公司图片

	@ViewInject(R.id.ll_job_address)
	private LinearLayout ll_job_address;

	@ViewInject(R.id.ll_job_weal)
	private LinearLayout ll_job_weal;
	@ViewInject(R.id.ll_job_company)
	private LinearLayout ll_job_company;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	public View initView() {
		view = View.inflate(getActivity(),
				R.layout.frag_discovery_job_detail, null);
		// Injection must run before the listeners are set, because until then the @ViewInject
		// fields are null.
		ViewUtils.inject(this, view);
		btn_job.setOnClickListener(this);
		tv_discovery_back.setOnClickListener(this);
		ll_job_company.setOnClickListener(this);
		iv_fenxiang.setOnClickListener(this);
		iv_collection.setOnClickListener(this);
		// Configures the shared ImageLoader singleton before getInstance is used below and before
		// setData shows the logo.
		initImageLoader(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_discovery_default)
				.showImageForEmptyUri(R.drawable.img_discovery_default)
				.showImageOnFail(R.drawable.img_discovery_default)
				.cacheInMemory(false).cacheOnDisc(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500))
				.displayer(new RoundedBitmapDisplayer(10))
				.bitmapConfig(Bitmap.Config.ALPHA_8).build();
		imageLoader = ImageLoader.getInstance();
		dutyid = getArguments().getString("dutyid");
		distance = getArguments().getString("distance");
		Log.i("bgb", dutyid);
		return view;
	}

	@Override
	public void initData() {
		getRecruitDetail(dutyid);
	}

	/**
	 * A Handler made with no arguments binds to the looper of the thread that constructs the
	 * fragment. handleMessage therefore runs there, not on the request threads, and can touch
	 * views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 获取职位详情
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						String string = jsonObject.getJSONObject("errmsg")
								.toString();
						JobDetailBean jobDetailBean = new Gson().fromJson(
								string, JobDetailBean.class);
						setData(jobDetailBean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after the try/catch, so the progress bar is hidden even when errcode is not
				// 0 or the JSON cannot be parsed.
				ll_progress.setVisibility(View.GONE);
				break;

			case 2:// 获取简历列表
				String json2 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json2);
					final int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						JSONArray array = jsonObject.getJSONArray("errmsg");
						// Each element of the "errmsg" array becomes one ResumeBean and is
						// appended to the shared list, which judgeResume then indexes by dialog
						// position.
						for (int i = 0; i < array.length(); i++) {
							String string = array.getJSONObject(i).toString();
							ResumeBean resumeBean = new Gson().fromJson(string,
									ResumeBean.class);
							resumeBeans.add(resumeBean);
						}
						judgeResume(resumeBeans);
					} else if (errcode == 100) {
						final TwoBtnDialog ad = new TwoBtnDialog(context);
						ad.setTitle("友情提示");
						ad.setMessage("你还没有创建简历，请完善简历信息。");
						ad.setPositiveButton("取消", new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								ad.dismiss();
							}
						});
						ad.setImagevisibility();
						ad.setNegativeButton("去创建", new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// 跳转创建简历页面
								ad.dismiss();
								Intent intent = new Intent();
								intent.setClass(context,
										MyResumeDetailActivity.class);
								startActivity(intent);
								getActivity().finish();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:// 投递简历
				String json3 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json3);
					int errcode = jsonObject.getInt("errcode");
					// The server's errmsg text is toasted whatever errcode holds, so success and
					// failure messages both come from the response.
					String errmsg = jsonObject.getString("errmsg");
					Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT)
							.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 4:// 添加收藏
				String json4 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json4);
					int errcode = jsonObject.getInt("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// The favourite state and icon change whenever the response holds both errcode
					// and errmsg, without checking errcode; only a JSON failure leaves them
					// unchanged.
					isCollection = true;
					iv_collection.setImageResource(R.drawable.img_collection_red);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 5:// 删除收藏
				String json5 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json5);
					int errcode = jsonObject.getInt("errcode");
					String errmsg = jsonObject.getString("errmsg");
					isCollection = false;
					iv_collection
							.setImageResource(R.drawable.img_collection_white);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Caches the identifying fields used by later clicks, then fills each view. Rows with no data
	 * are hidden: distance, address and benefits.
	 */
	public void setData(JobDetailBean bean) {
		companyname = bean.companyname;
		ico = bean.logo;
		qyCode = bean.code;
		qyId = "";
		dutyname = bean.dutyname;
		tv_title_name.setText(bean.dutyname);
		if (TextUtils.isEmpty(distance)) {
			iv_job_distance.setVisibility(View.GONE);
			tv_job_distance.setVisibility(View.GONE);
		} else {
			iv_job_distance.setVisibility(View.VISIBLE);
			tv_job_distance.setText(distance + "km");
		}
		Log.i("job", bean.isfavor);
		// Only the exact string "0" means not a favourite; any other value turns the red icon on.
		if (bean.isfavor.equals("0")) {
			isCollection = false;
			iv_collection.setImageResource(R.drawable.img_collection_white);
		} else {
			isCollection = true;
			iv_collection.setImageResource(R.drawable.img_collection_red);
		}

		tv_job_company.setText(bean.companyname);
		tv_job_industry.setText(bean.industry);
		tv_job_compsize.setText(bean.compsize);

		tv_job_dutyname.setText(bean.dutyname);
		if (!TextUtils.isEmpty(bean.address)) {
			tv_job_address.setText(bean.address);
		} else {
			ll_job_address.setVisibility(View.GONE);
		}

		tv_job_years.setText(bean.years);
		tv_job_education.setText(bean.education);
		tv_job_salary.setText(bean.salary);
		try {
			if (!TextUtils.isEmpty(bean.weal)) {
				TagAdapter adapter = new TagAdapter(getActivity());
				flow_layout.setAdapter(adapter);
				// The regex "[|]" is a character class holding a literal pipe. For example,
				// "五险一金|双休|包吃住" gives three tags. String.split drops trailing empty pieces, but
				// "a||b" still gives an empty middle tag.
				String[] strs = bean.weal.split("[|]");
				List<String> list = new ArrayList<>();
				for (int i = 0; i < strs.length; i++) {
					list.add(strs[i]);
				}
				adapter.clearAndAddAll(list);
				ll_job_weal.setVisibility(View.VISIBLE);
			} else {
				ll_job_weal.setVisibility(View.GONE);
			}

		} catch (Exception e) {

		}
		if (!TextUtils.isEmpty(bean.logo)) {
			// The logo field holds a path relative to the site root. When it is empty, the library
			// is not called and a local placeholder is set instead.
			imageLoader.displayImage("http://www.jobsite.example/" + bean.logo,
					iv_job_company_pic, options);
		} else {
			iv_job_company_pic.setImageResource(R.drawable.picture_default);
		}
		tv_discovery_intro.setText(Html.fromHtml(bean.intro));
	}

	/**
	 * Feeds benefit strings to the FlowTagLayout, one tag_item_job view per string.
	 */
	class TagAdapter extends BaseAdapter {
		private final List<String> mDataList;
		private final Context mContext;

		public TagAdapter(Context context) {
			mDataList = new ArrayList<String>();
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

		/**
		 * A new view is inflated on every call and convertView is ignored, so nothing is recycled
		 * between positions.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.tag_item_job, null);
			TextView tvTag = (TextView) view.findViewById(R.id.tv_tag);
			final String text = mDataList.get(position);
			tvTag.setText(text);

			return view;
		}

		public void onlyAddAll(List<String> datas) {
			mDataList.addAll(datas);
			notifyDataSetChanged();
		}

		/**
		 * Replaces the whole contents; setData always builds a new adapter first, so the list
		 * starts empty in any case.
		 */
		public void clearAndAddAll(List<String> datas) {
			mDataList.clear();
			onlyAddAll(datas);
		}
	}

	/**
	 * Called with the resume list from the response. An empty list leads to a prompt to create a
	 * resume, whose button opens the editor without finishing the activity. Otherwise the user
	 * picks a resume and it is submitted for this job.
	 */
	public void judgeResume(final List<ResumeBean> beans) {
		if (beans.size() == 0) {

			final TwoBtnDialog ad = new TwoBtnDialog(context);
			ad.setTitle("友情提示");
			ad.setMessage("你还没有创建简历，请完善简历信息。");
			ad.setPositiveButton("取消", new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					ad.dismiss();
				}
			});
			ad.setImagevisibility();
			ad.setNegativeButton("去创建", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ad.dismiss();
					// 跳转创建简历页面
					Intent intent = new Intent();
					intent.setClass(context,
							MyResumeDetailActivity.class);
					startActivity(intent);
				}
			});
		} else {
			final ResumeIntentDialog dialog = new ResumeIntentDialog(
					getActivity(), beans);
			dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					dialog.dismiss();
					// The position indexes beans, which is the shared resumeBeans list, so it must
					// not be cleared while this dialog is open. The chosen rid is sent with the
					// current dutyid.
					setPosition(beans.get(position).rid, dutyid);
				}
			});

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_fenxiang:
			// Sharing is skipped when no job id is known, and any exception thrown by the share
			// SDK is swallowed.
			if (!TextUtils.isEmpty(dutyid))
				try {
					showShare();
				} catch (Exception e) {

				}
			break;
		case R.id.tv_discovery_back:
			getActivity().finish();
			break;
		case R.id.iv_collection:

			if (isCollection) {
				delFriend2(dutyid);
			} else {
				addFriend2(dutyid);
			}
			break;
		case R.id.btn_job:
			// The list is cleared here, not in the handler, so each tap on the apply button starts
			// from an empty list before the response appends to it.
			resumeBeans.clear();
			getResumeList();

			break;

		case R.id.ll_job_company:
			// Extras come from fields set by setData; before the detail response arrives they are
			// null, except qyId, which is declared without a value and so is null too.
			Intent intent = new Intent(context, DiscoveryActivity2.class);
			intent.putExtra("code", qyCode);
			intent.putExtra("qyId", qyId);
			intent.putExtra("icon", ico);
			intent.putExtra("name", companyname);
			getActivity().startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Starts the share SDK on every call, then builds a one-key share. The link carries dutyid,
	 * and the title joins companyname and dutyname as cached by setData.
	 */
	private void showShare() {
		ShareSDK.initSDK(getActivity());
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setImageUrl("http://www.jobsite.example/wx_fx2.png");
		oks.setUrl("http://www.jobsite.example/zhiweifx/?id=" + dutyid);
		oks.setText("在这里有最真实的“员工说”公司！【竹迹】让一切变得更透明、更直接、更有效！");
		oks.setTitle("【竹迹】推荐！" + companyname + "正在招聘" + dutyname);
		// 启动分享GUI
		oks.show(getActivity());
	}

	/**
	 * 获取招聘详情
	 * 
	 * @param dutyid
	 */
	private void getRecruitDetail(final String dutyid) {
		// Sends the user's cached code and the job id. The response comes back as what = 1, which
		// parses the job detail, calls setData and hides the progress bar.
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						RequstYQLH.JOB_DETAIL);
				baseRequestParams.addBodyParameter("code",
						cacheManager.getCode());
				baseRequestParams.addBodyParameter("dutyid", dutyid);
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("dev", "招聘详情" + load);
			}
		});
	}

	/**
	 * 获取简历列表
	 */
	private void getResumeList() {
		// Sends only the user's code. The response comes back as what = 2, which either fills
		// resumeBeans and calls judgeResume or, for errcode 100, builds the create-resume prompt.
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						RequstYQLH.JOB_RESUME);
				baseRequestParams.addBodyParameter("code",
						cacheManager.getCode());
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 2;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("dev", "获取简历" + load);
			}
		});
	}

	/**
	 * 投递简历
	 * 
	 * @param rid
	 * @param jobId
	 */
	private void setPosition(final String rid, final String jobId) {
		// Sends the chosen resume id as "rid" and the job id as "jid", with no user code
		// parameter. The response comes back as what = 3 and is shown as a toast.
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						RequstYQLH.JOB_RESUME_APPLICATION);
				baseRequestParams.addBodyParameter("rid", rid);
				baseRequestParams.addBodyParameter("jid", jobId);
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 3;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("dev", "投递简历" + load);
			}
		});
	}

	/**
	 * Marks job did as a favourite for the user with the cached code. The response comes back as
	 * what = 4, which turns the red icon on and sets isCollection.
	 */
	private void addFriend2(final String did) {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						RequstYQLH.ADDFRIEND2);
				baseRequestParams.addBodyParameter("code",
						cacheManager.getCode());
				baseRequestParams.addBodyParameter("did", did);
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 4;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("dev", "收藏" + load);
			}
		});
	}

	/**
	 * Removes job did from the user's favourites. The response comes back as what = 5, which
	 * restores the white icon and clears isCollection.
	 */
	private void delFriend2(final String did) {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						RequstYQLH.DELFRIEND2);
				baseRequestParams.addBodyParameter("code",
						cacheManager.getCode());
				baseRequestParams.addBodyParameter("did", did);
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 5;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("dev", "删除收藏" + load);
			}
		});
	}

	/**
	 * Initializes the global ImageLoader with these settings: 4 MB of frequency-limited memory
	 * cache, with bitmaps in memory capped at 480×800 and only one size kept per image; a disk
	 * cache of 50 MB and 100 files, named by hash code; 3 loader threads below normal priority;
	 * newest requests served first; and a 5 s connect and 30 s read timeout.
	 */
	private void initImageLoader(Context context) {
		context.getExternalCacheDir();
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context).memoryCacheExtraOptions(480, 800)
				// 内存缓存文件的最大长宽
				.threadPoolSize(3)
				// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				// 设置当前线程的优先级
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
				.memoryCacheSize(4 * 1024 * 1024)
				// 内存缓存的最大值
				.discCacheSize(50 * 1024 * 1024)
				// sd卡(本地)缓存的最大值
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				// 将保存的时候的URI名称用HASHCODE生成
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100)
				// 缓存文件的最大个数
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				// connectTimeout (5s),
				// readTimeout (30s)超时时间
				.build();
		ImageLoader.getInstance().init(configuration);
	}
}
