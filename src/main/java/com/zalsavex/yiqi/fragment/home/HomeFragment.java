/*
 * Builds the home screen and fills it from one home-data request. initView inflates the layout,
 * injects views (a second pass covers the nested carousel layout) and wires the search box and the
 * discovery button. initData sends a HOME request through HttpManager with a HomeProtocol; the
 * result arrives as a HomeBean in onEventMainThread. That method hands each part to its own
 * initializer: the image carousel with its dots, two activity strips, the two recommendation
 * images and two company lists. onCreate must run before the discovery button is tapped, because
 * it casts the host activity to MyListeren.
 */
package com.zalsavex.yiqi.fragment.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.DiscoveryActivity;
import com.zalsavex.yiqi.InformationActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.RecCompanyActivity;
import com.zalsavex.yiqi.SearchActivity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.HttpManager;
import com.zalsavex.yiqi.manager.LoginManager;
import com.zalsavex.yiqi.modul.index.CompanyIndexBean;
import com.zalsavex.yiqi.modul.index.HomeBean;
import com.zalsavex.yiqi.modul.index.HomeRollPagerBean;
import com.zalsavex.yiqi.modul.index.RecActivityBean;
import com.zalsavex.yiqi.modul.index.RecActivityBean2;
import com.zalsavex.yiqi.modul.index.RecCompany;
import com.zalsavex.yiqi.modul.index.RecCompanyList;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.HomeProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.RollViewPager;
import com.zalsavex.yiqi.view.adapter.HomeGridViewAdapter;
import com.zalsavex.yiqi.view.adapter.HomeListViewAdapter;
import com.zalsavex.yiqi.view.scrollview.HorizontalScrollViewAdapter;
import com.zalsavex.yiqi.view.scrollview.HorizontalScrollViewAdapter2;
import com.zalsavex.yiqi.view.scrollview.MyHorizontalScrollView;
import com.zalsavex.yiqi.view.scrollview.MyHorizontalScrollView2;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页-首页
 */
public class HomeFragment extends BaseFragment {
	public static final String tag = "HomeFragment";
	@ViewInject(R.id.top_news_title)
	private TextView top_news_title;
	@ViewInject(R.id.top_news_viewpager)
	private LinearLayout top_news_viewpager;
	@ViewInject(R.id.id_horizontalScrollView)
	private MyHorizontalScrollView mHorizontalScrollView;
	@ViewInject(R.id.id_horizontalScrollView2)
	private MyHorizontalScrollView2 mHorizontalScrollView2;

	@ViewInject(R.id.gridview_recactivity)
	private GridView mGridView;
	@ViewInject(R.id.dots_ll)
	private LinearLayout dots_ll;
	private HorizontalScrollViewAdapter mAdapter;
	private HorizontalScrollViewAdapter2 mAdapter2;
	private HomeGridViewAdapter mAdapter3;
	private List<CompanyIndexBean> mDatas2;
	private List<View> dotList;
	private View layoutRollView;
	private List<String> titleList;
	private List<String> imgUrlList = new ArrayList<String>();
	@ViewInject(R.id.lv_reccompanies)
	private ListView mListView;
	private HomeListViewAdapter mAdapter4;
	@ViewInject(R.id.fl_rollpager)
	private FrameLayout flRollPager;
	@ViewInject(R.id.et_search)
	EditText etSearch;

	// 切换按钮(发现页面)
	@ViewInject(R.id.iv_goto_discovery)
	ImageView iv_goto_discovery;
	
	// 招聘美女
	@ViewInject(R.id.ib_recommond_left)
	ImageView ibRecommondLeft;
	// 招聘帅哥
	@ViewInject(R.id.ib_recommond_right)
	ImageView ibRecommondRight;

	/**
	 * Host activity cast in onCreate; receives sendcount(2) when the discovery button is tapped.
	 */
	private MyListeren myListeren;


	@Override
	public View initView() {
		view = View.inflate(context, R.layout.page_home_index, null);
		ViewUtils.inject(this, view);

		iv_goto_discovery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Signals the host activity with 2; the host decides what that value selects.
				myListeren.sendcount(2);
			}
		});

		//轮播图
		layoutRollView = View.inflate(context, R.layout.layout_roll_view, null);
		// Injecting the same object against the carousel layout lets fields whose ids live in
		// layout_roll_view be resolved too.
		ViewUtils.inject(this, layoutRollView);
		// Falls back to a plain lookup if the first injection pass left the container unset.
		if (flRollPager == null) {
			flRollPager = (FrameLayout) view.findViewById(R.id.fl_rollpager);
		}
		flRollPager.addView(layoutRollView);

		//搜索
		etSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				getActivity().startActivity(intent);
			}
		});

		return view;
	}

	@Override
	public void initData() {

		// 请求首页数据
		BaseRequestParams params = new BaseRequestParams(RequstYQLH.HOME);
		HomeProtocol homeProtocol = new HomeProtocol();
		// No data is returned here; results come back later through onEventMainThread.
		HttpManager.getInstance()
				.requestData(params, homeProtocol);

	}

	/**
	 * 刷新HomeFragment
	 * 
	 * @param homeBean
	 */
	public void onEventMainThread(HomeBean homeBean) {

		// Every field read below is passed on without null checks, so each list and recCompanyList
		// must be set in the HomeBean.
		ArrayList<HomeRollPagerBean> rollPagerList = homeBean.rollPagerList;
		ArrayList<RecActivityBean> recActivityList = homeBean.recActivityList;
		ArrayList<RecActivityBean2> recActivityList2 = homeBean.recActivityList2;
		ArrayList<RecCompany> reCompanies = homeBean.reCompanies;
		ArrayList<RecCompany> reCompanies2 = homeBean.reCompanies2;
		RecCompanyList recCompanyList = homeBean.recCompanyList;

		initRollViewPager(rollPagerList);

		initActivityView(recActivityList);
		initActivityView2(recActivityList2);

		// 招聘列表
		initRecList(recCompanyList);

		// 招聘右列表
		initRecCompanies(reCompanies);

		// 招聘左列表
		initRecCompanies2(reCompanies2);

	}

	/**
	 * 如果是平台推荐，在一个listview中
	 */
	private void initRecCompanies2(
			final ArrayList<RecCompany> reCompanies2) {
		// A new adapter is built on every refresh, replacing the list's previous contents.
		mAdapter4 = new HomeListViewAdapter(AppCommonUtil.getContext(),
				reCompanies2);
		mListView.setAdapter(mAdapter4);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Users who are not logged in get the login dialog instead of the company page.
				if (!cacheManager.isLogin()) { // 注册 ， 发现弹出登录提示框
					LoginManager.getManager().loginDialogShow(getActivity());
				} else {
					// position indexes the list captured when this listener was created.
					RecCompany recCompany = reCompanies2.get(position);
					String code = recCompany.code;
					String icon = recCompany.headpic;
					Intent intent = new Intent(getActivity(),
							DiscoveryActivity.class);
					// Both the company code and its head picture are passed on, unlike the
					// horizontal company strip, which passes only the code.
					intent.putExtra("code", code);
					intent.putExtra("icon", icon);
					startActivity(intent);
				}

			}
		});

	}

	/**
	 * 活动、档期：2
	 */
	private void initActivityView2(
			final ArrayList<RecActivityBean2> recActivityList2) {
		mAdapter3 = new HomeGridViewAdapter(AppCommonUtil.getContext(),
				recActivityList2);
		mGridView.setAdapter(mAdapter3);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				RecActivityBean2 recActivityBean = recActivityList2
						.get(position);
				String url = recActivityBean.url;
				// Urls shorter than three characters count as absent: "ab" opens the detail page
				// for ids, while "abc" or longer goes to gotoOutUrl.
				if (TextUtils.isEmpty(url) || !(url.length() > 2)) { // 跳转到详情页面
					String ids = recActivityBean.ids;
					Intent intent = new Intent(getActivity(),
							InformationActivity.class);
					intent.putExtra("inforId", ids);
					startActivity(intent);
				} else { // 跳转到网页
					gotoOutUrl(url);
				}

			}

			// 处理链接
			private void gotoOutUrl(String url) {
				Uri uri = Uri.parse(url);
				// ACTION_VIEW lets the system choose an app able to open the parsed Uri.
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}

		});

	}

	/**
	 * 初始化招聘列表项
	 */
	private void initRecCompanies(
			final ArrayList<RecCompany> reCompanies) {
		mAdapter2 = new HorizontalScrollViewAdapter2(AppCommonUtil.getContext(),
				reCompanies);
		// Failures while binding the strip are only printed; the click listener below is still
		// installed.
		try {
			mHorizontalScrollView2.initDatas(mAdapter2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mHorizontalScrollView2
				.setOnItemClickListener(new MyHorizontalScrollView2.OnItemClickListener() {

					@Override
					public void onClick(View view, int pos) {
						// Same login gate as the vertical list; logged-in users open
						// DiscoveryActivity with only the company code.
						if (!cacheManager.isLogin()) { //注册 、发现弹出登陆提示框
							LoginManager.getManager().loginDialogShow(
									getActivity());
						} else {
							RecCompany recCompany = reCompanies
									.get(pos);
							String code = recCompany.code;
							Intent intent = new Intent(getActivity(),
									DiscoveryActivity.class);
							intent.putExtra("code", code);
							startActivity(intent);
						}

					}
				});

	}

	/**
	 * 初始化招聘列表
	 */
	private void initRecList(RecCompanyList recCompanyList) {

		// A new BitmapUtils is created on each refresh and loads both images through getIconUrl.
		BitmapUtils utils = new BitmapUtils(getActivity());
		utils.display(ibRecommondLeft,
				AppCommonUtil.getIconUrl(recCompanyList.leftimg));
		ibRecommondLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), RecCompanyActivity.class);
				// The left image passes leftOrRight=1 and the right image 2, so RecCompanyActivity
				// can tell which side was tapped.
				intent.putExtra("leftOrRight", 1);
				getActivity().startActivity(intent);
			}
		});

		utils.display(ibRecommondRight,
				AppCommonUtil.getIconUrl(recCompanyList.rightimg));
		ibRecommondRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), RecCompanyActivity.class);
				intent.putExtra("leftOrRight", 2);
				getActivity().startActivity(intent);
			}
		});

	}


	/**
	 * 活动、档期
	 */
	private void initActivityView(
			final ArrayList<RecActivityBean> recActivityList) {
		mAdapter = new HorizontalScrollViewAdapter(AppCommonUtil.getContext(),
				recActivityList);
		// Unlike the second company strip, this binding is not wrapped in a try/catch, and clicks
		// here need no login.
		mHorizontalScrollView.initDatas(mAdapter);

		mHorizontalScrollView
				.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {

					@Override
					public void onClick(View view, int pos) {
						RecActivityBean recActivityBean = recActivityList
								.get(pos);

						String url = recActivityBean.url;
						// Same rule as the grid: empty or shorter than three characters opens
						// InformationActivity with ids, otherwise the url is opened externally.
						if (TextUtils.isEmpty(url) || !(url.length() > 2)) { // 跳转到详情页面
							String ids = recActivityBean.ids;
							Intent intent = new Intent(getActivity(),
									InformationActivity.class);
							intent.putExtra("inforId", ids);
							startActivity(intent);
						} else {
							gotoOutUrl(url);
						}
					}

					// 处理链接
					private void gotoOutUrl(String url) {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				});

	}

	/**
	 * 轮播图
	 */
	private void initRollViewPager(ArrayList<HomeRollPagerBean> rollPagerList) {
		// 初始化轮播图
		if (titleList == null) {
			// The three lists are created lazily and cleared on every refresh so a new HomeBean
			// replaces earlier entries rather than appending.
			titleList = new ArrayList<String>();
		}
		if (imgUrlList == null) {
			imgUrlList = new ArrayList<String>();
		}
		if (dotList == null) {
			dotList = new ArrayList<View>();
		}
		dotList.clear();
		imgUrlList.clear();
		titleList.clear();

		// 从indexBean中遍历轮播图片和标题
		for (int i = 0; i < rollPagerList.size(); i++) {
			imgUrlList.add(AppCommonUtil.getIconUrl(rollPagerList.get(i).pic));
			titleList.add(rollPagerList.get(i).name);
		}

		// 初始化轮播小点
		initDot();

		// The pager receives the same dotList, so its dots match the image count.
		RollViewPager rollViewPager = new RollViewPager(context, dotList);
		rollViewPager.initTitle(titleList, top_news_title);
		rollViewPager.initImgUrl(imgUrlList);
		rollViewPager.startRoll();

		// Clearing the container before adding keeps only the newest pager when data is refreshed.
		top_news_viewpager.removeAllViews();// 防止重复添加
		top_news_viewpager.addView(rollViewPager);
	}

	private void initDot() {
		// Old dots are removed from the layout and from dotList so counts stay in step with
		// imgUrlList.
		dots_ll.removeAllViews();

		if (dotList == null) {
			dotList = new ArrayList<View>();
		}
		dotList.clear();

		for (int i = 0; i < imgUrlList.size(); i++) {
			View v = new View(context);
			// Only the first dot starts focused; e.g. three images give one dot_focus followed by
			// two dot_normal dots.
			if (i == 0) {
				v.setBackgroundResource(R.drawable.dot_focus);
			} else {
				v.setBackgroundResource(R.drawable.dot_normal);
			}
			// Each dot is 6 by 6 pixels with a 6-pixel right margin, so three dots take 36 pixels
			// in a row.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					6, 6);
			layoutParams.setMargins(0, 0, 6, 0);
			dots_ll.addView(v, layoutParams);
			dotList.add(v);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The host activity must implement MyListeren, or this cast throws ClassCastException when
		// the fragment is created.
		myListeren = (MyListeren) getActivity();
		super.onCreate(savedInstanceState);
	}


	/**
	 * Callback the host activity implements; this fragment calls it with 2 from the discovery
	 * button.
	 */
	public interface MyListeren {
		void sendcount(int sendcount);
	}
}
