/*
 * Shows one category's sub-items as a strip of tabs above a swipeable pager that holds one
 * TabPager per sub-item. initData reads the heading and the item list from the CategoryBean set
 * beforehand, builds the tabs and pages, and links them so that a tab tap moves the pager and a
 * swipe moves the tab cursor. For the first tab at start, and for each tapped tab after that, a
 * background thread posts a request carrying that item's code. The Handler receives the reply on
 * the thread that built this pager, parses it into TypeClass objects and passes them to the
 * TabPager at the same index. Tab index, page index and list index stay in step because all three
 * come from the same item list in the same order.
 */
package com.zalsavex.yiqi.pager.category;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BasePager;
import com.zalsavex.yiqi.bean.CategoryBean;
import com.zalsavex.yiqi.bean.CategoryTitleItemBean;
import com.zalsavex.yiqi.bean.TypeClass;
import com.zalsavex.yiqi.callback.ObjectCallBack;
import com.zalsavex.yiqi.fragment.login.RegisterFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.FragmentFactory;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.LazyViewPager;
import com.zalsavex.yiqi.view.MyViewPager;
import com.zalsavex.yiqi.view.category.ColumnHorizontalScrollView;
import com.zalsavex.yiqi.view.category.ScrollTabs;
import com.zalsavex.yiqi.view.category.TabPager;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类详情界面
 */
public class CategoryContentPager extends BasePager {
	@ViewInject(R.id.rl_column)
	RelativeLayout rl_column;

	@ViewInject(R.id.mColumnHorizontalScrollView)
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	@ViewInject(R.id.st_tabs)
	private ScrollTabs stTabs;
	@ViewInject(R.id.layout_content)
	private MyViewPager layout_content;
	/**
	 * Stays 0 within this class and is passed unchanged to setParam in initData.
	 */
	private int mScreenWidth = 0;
	private CategoryBean categoryBean;

	private CategoryTitleItemBean titleItemBean;

	private List<CategoryTitleItemBean> categoryTitleItemBeans;

	private HashMap<String, List<String>> secondtitlehashMap;

	/**
	 * The callback is passed on to every TabPager that initPager creates.
	 */
	public CategoryContentPager(Context context, View.OnClickListener listener,
			ObjectCallBack objectCallBack) {
		super(context);
		this.listener = listener;
		this.objectCallBack = objectCallBack;
	}

	private View.OnClickListener listener;
	private ObjectCallBack objectCallBack;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.pager_category_content, null);
		// The fields marked with @ViewInject are filled only by this call, so initView must run
		// before initData.
		ViewUtils.inject(this, view);
		return view;

	}

	public CategoryBean getCategoryBean() {
		return categoryBean;
	}

	public void setCategoryBean(CategoryBean categoryBean) {
		this.categoryBean = categoryBean;
	}

	private MyPagerAdapter myPagerAdapter;
	private List<BasePager> pagers;
	private RegisterFragment registerFragment;

	@Override
	public void initData() {
		registerFragment = (RegisterFragment) FragmentFactory.getFactory()
				.createFragment("REGISTER");

		// setCategoryBean must be given a non-null bean before initData runs. Otherwise the item
		// list stays null, and initPager and the first request call methods on it.
		if (categoryBean != null) {
			titleItemBean = categoryBean.titleItemBean;
			categoryTitleItemBeans = categoryBean.itemBeans;
		}

		mColumnHorizontalScrollView.setParam((Activity) context, mScreenWidth,
				stTabs, null, null, rl_column);
		stTabs.setParams((Activity) context, categoryTitleItemBeans);
		stTabs.initView();
		// A tap does two things: it switches the visible page and it fetches that page's data
		// again, so each tap sends one more network request.
		stTabs.setOnItemClickListener(new ScrollTabs.OnItemClickListener() {
			@Override
			public void onItemClick(final int index, CategoryTitleItemBean tc) {
				layout_content.setCurrentItem(index);
				AppCommonUtil.runOnSubThread(new Runnable() {
					@Override
					public void run() {
						BaseRequestParams requestParams = new BaseRequestParams(
								"gettype",
								"typeclass.php");
						requestParams.addBodyParameter("type",
								CacheManager.PAGE_ITEM_FOUR_TYPE);
						// index is declared final so that the background Runnable can read it; it
						// selects the code of the tapped item.
						requestParams.addBodyParameter("fid",
								categoryTitleItemBeans.get(index).getCode());
						LoginProtocol loginProtocol = new LoginProtocol();
						String typeJson = loginProtocol.load(requestParams);
						Message message = new Message();
						message.what = 0;
						message.obj = typeJson;
						// arg1 carries the tab index back to the handler, which uses it to pick
						// the page to fill. For example, tapping the third tab sends arg1 = 2, and
						// the reply goes to pagers.get(2).
						message.arg1 = index;
						handler.sendMessage(message);
						System.out.println("==>" + typeJson);
					}
				});
			}
		});

		// 把所有的分类页面添加到集合中
		initPager();
		// The adapter reads the pagers list, so initPager has to run before the adapter is set.
		myPagerAdapter = new MyPagerAdapter();
		layout_content.setAdapter(myPagerAdapter);
		layout_content
				.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// Keeps the tab cursor on the page reached by swiping. The position is an
						// index into the same list that built the tabs.
						stTabs.changeTabCursor(position,
								categoryTitleItemBeans.get(position));
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});

		// This is the first load, for tab 0, and it needs at least one item in the list, because
		// get(0) is called on it.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams requestParams = new BaseRequestParams(
						"gettype",
						"typeclass.php");
				requestParams.addBodyParameter("type",
						CacheManager.PAGE_ITEM_FOUR_TYPE);
				requestParams.addBodyParameter("fid",
						categoryTitleItemBeans.get(0).getCode());
				LoginProtocol loginProtocol = new LoginProtocol();
				String typeJson = loginProtocol.load(requestParams);
				Message message = new Message();
				message.what = 0;
				message.obj = typeJson;
				message.arg1 = 0;
				handler.sendMessage(message);
				System.out.println("==>" + typeJson);
			}
		});
	}

	/**
	 * Creates one page for each item, in list order, so page i matches tab i. Calling it again
	 * replaces the list with new, empty pages.
	 */
	public void initPager() {
		// 初始化集合
		pagers = new ArrayList<BasePager>();
		for (int i = 0; i < categoryTitleItemBeans.size(); i++) {
			TabPager tp = new TabPager(context, objectCallBack);

			pagers.add(tp);
		}
	}

	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pagers.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page's root view itself, so the two are compared by
			// identity.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// initData runs each time the pager instantiates this page, not only when it is
			// created, so a page that has been destroyed and re-added sets itself up again.
			pagers.get(position).initData();
			container.addView(pagers.get(position).getRootView());
			return pagers.get(position).getRootView();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only the view is detached. The TabPager object stays in the list and is used again
			// the next time this position is instantiated.
			container.removeView((View) object);
		}

	}

	private List<TypeClass> classes;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Each reply gets a new list, so a list already handed to another page is never
				// changed afterwards.
				classes = new ArrayList<TypeClass>();
				String typeJson = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(typeJson);
					int errcode = jsonObject.getInt("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// When errcode is 0, errmsg holds the text of a JSON array of records. Each
					// element is turned back into a string and parsed by Gson. Any other errcode
					// shows errmsg as a toast.
					if (errcode == 0) {
						// 获取字符串之后 进行解析
						JSONArray array = new JSONArray(errmsg);
						for (int i = 0; i < array.length(); i++) {
							String aString = array.get(i).toString();
							TypeClass typeClass = new Gson().fromJson(aString,
									TypeClass.class);
							classes.add(typeClass);
						}
					} else {
						Toast.makeText(context, errmsg, Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// This runs even when errcode was non-zero or parsing failed, so the page at arg1
				// may receive an empty list.
				TabPager tabPager = (TabPager) pagers.get(msg.arg1);
				tabPager.setbeans(classes);
				pagers.get(msg.arg1).initData();
				break;
			default:
				break;
			}
		};
	};
}
