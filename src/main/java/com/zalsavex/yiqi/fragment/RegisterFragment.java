/*
 * Fragment running a five-page registration flow in a MyViewPager and collecting the user's
 * choices in a UserBean. The job page (index 2) reports which field was tapped through onBtnClick,
 * which records that field in static CacheManager selection state. Picks from the selection page
 * (3) and the category content page (4) come back through CategoryCallBack and
 * CategoryContentCallBack. CategoryCallBack switches on that recorded state. Both callbacks store
 * the chosen TypeClass on the UserBean, then return to page 2 and re-run its initData. A shared
 * listener steps back from 4 to 3 and from 3 to 2.
 */
package com.zalsavex.yiqi.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.base.BasePager;
import com.zalsavex.yiqi.bean.CategoryBean;
import com.zalsavex.yiqi.bean.TypeClass;
import com.zalsavex.yiqi.bean.UserBean;
import com.zalsavex.yiqi.callback.ObjectCallBack;
import com.zalsavex.yiqi.callback.RegistItemSelectCallBack;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.pager.category.CategoryContentPager;
import com.zalsavex.yiqi.pager.register.RegisterDetail;
import com.zalsavex.yiqi.pager.register.RegisterDetailJob;
import com.zalsavex.yiqi.pager.register.RegisterDetailJobSelection;
import com.zalsavex.yiqi.pager.register.RegisterPage;
import com.zalsavex.yiqi.subView.DefaultPagerAdapter;
import com.zalsavex.yiqi.view.LazyViewPager;
import com.zalsavex.yiqi.view.MyViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class RegisterFragment extends BaseFragment implements RegistItemSelectCallBack
{
	public static final int PAGE_REGISTER = 0;
	public static final int PAGE_REGISTER_DETAIL = 1;
	/**
	 * Only this id is handled in onBtnClick, and its value 2 matches the index of the
	 * RegisterDetailJob page.
	 */
	public static final int PAGE_REGISTER_DETAIL_PAPER_WORK = 2;

	@ViewInject(R.id.layout_content)
	private MyViewPager layout_content;
	private ArrayList<BasePager> pagerList;
	/**
	 * Collects the choices made on the selection pages. It is created fresh in initView and can be
	 * replaced through setUserBean.
	 */
	private UserBean userBean;
	private View.OnClickListener listenerCategoryPager = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
		}
	}, listenerCategoryContentPager = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Back navigation shared by pages 3 and 4. It goes from the category content page (4)
			// to the selection list (3), and from the selection list to the job page (2). On any
			// other page it does nothing.
			if (layout_content.getCurrentItem() == 4)
			{
				gotoPager(3);
			}else if(layout_content.getCurrentItem() == 3){
				gotoPager(2);
			}
		}
	};
	
	@Override
	public View initView()
	{
		view = View.inflate(getActivity(), R.layout.frag_register, null);
		ViewUtils.inject(this, view);
		// A new UserBean is made each time the view is created, so a recreated view starts with no
		// choices.
		userBean = new UserBean();
		initPager();

		return view;
	}

	@Override
	public void initData()
	{
		layout_content.setAdapter(new DefaultPagerAdapter(pagerList));
		layout_content.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener()
		{
			// A page's initData runs when that page is selected, and the callbacks below also call
			// it directly on pages 2 and 4.
			@Override
			public void onPageSelected(int position)
			{
				// 自动让指定页面, 指定的方法被调用
				((BasePager) pagerList.get(position)).initData();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}

		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Only the base state is saved, and userBean is not written to outState.
		super.onSaveInstanceState(outState);
	}

	public UserBean getUserBean()
	{
		return userBean;
	}
	
	public void setUserBean(UserBean userBean)
	{
		this.userBean = userBean;
	}
	
	public MyViewPager getContentViewPager()
	{
		return layout_content;
	}
	
	/**
	 * Indices follow initPager: 0 register, 1 detail, 2 job, 3 selection list, 4 category content.
	 */
	public void gotoPager(int pagerIndex)
	{
		layout_content.setCurrentItem(pagerIndex);
	}

	private void initPager()
	{
		pagerList = new ArrayList<BasePager>();
		pagerList.add(new RegisterPage(getActivity()));
		pagerList.add(new RegisterDetail(getActivity()));
		// Passes this fragment as the RegistItemSelectCallBack, so taps on the job page arrive at
		// onBtnClick below.
		pagerList.add(new RegisterDetailJob(getActivity(), this));
		
		// This static field is set before the selection page is constructed, and that page
		// receives "reg" as its request type.
		CacheManager.requestType="reg";
		pagerList.add(new RegisterDetailJobSelection(getActivity(), CacheManager.requestType, new CategoryCallBack(), listenerCategoryContentPager));
		// The order of adds fixes indices 3 and 4 used by the back listener, and indices 2 and 4
		// used by the callbacks.
		pagerList.add(new CategoryContentPager(getActivity(), listenerCategoryContentPager, new CategoryContentCallBack()));
	}
	
	/**
	 * Receives picks from the selection page. What a pick means depends on
	 * CacheManager.PAGE_ITEM_FOUR_SELECT, which onBtnClick set earlier.
	 */
	class CategoryCallBack implements ObjectCallBack{

		@Override
		public void onBtnClick(RecyclerView.ViewHolder holder, Object object, int itemPosition) {
			
			TypeClass typeClass = null;
			// Only a TypeClass ends up in typeClass. A CategoryBean or null leaves it null, so the
			// setters below then store null.
			if(object!=null){
				if(object instanceof TypeClass){
					typeClass = (TypeClass)object;
					}
				if(object instanceof CategoryBean){
					CategoryBean categoryBean = (CategoryBean)object;
				}
			}
			
			// Selection 3 needs a second level, so the picked object goes to page 4 and that
			// page's initData runs after the switch. In this case object must be a CategoryBean or
			// null, otherwise the cast throws ClassCastException.
			if(CacheManager.PAGE_ITEM_FOUR_SELECT==3){
				CategoryContentPager categoryContentPager = (CategoryContentPager) pagerList.get(4);
				categoryContentPager.setCategoryBean((CategoryBean)object);
				gotoPager(4);
				pagerList.get(4).initData();
			}else {
				// Maps the recorded field index to a UserBean setter, so index 4 for example
				// stores the pick through setSalaryTypeClass. Index 3 is handled above, and other
				// values store nothing.
				switch (CacheManager.PAGE_ITEM_FOUR_SELECT) {
				case 0:
					// 模拟界面上的最高学历
					getUserBean().setEducationClass(typeClass);
	
					break;
				case 1:
					getUserBean().setAddressTypeClass(typeClass);
					break;
				case 2:
					getUserBean().setCityTypeClass(typeClass);
					break;
				case 4:
					getUserBean().setSalaryTypeClass(typeClass);
					break;
				case 5:
					getUserBean().setYearsTypeClass(typeClass);
					break;
				default:
					break;
				}
				// Every pick that is not index 3 returns to the job page and re-runs its initData
				// once the UserBean has been updated.
				gotoPager(2);
				pagerList.get(2).initData();
			}
			
		}
		
	}
	
/**
 * Receives the second-level pick from page 4. Only a TypeClass is stored, through
 * setDutyTypeClass, before returning to page 2. Any other object is ignored and the page stays
 * where it is.
 */
class CategoryContentCallBack implements ObjectCallBack{

		@Override
		public void onBtnClick(RecyclerView.ViewHolder holder, Object object, int itemPosition) {
			
			if(object instanceof TypeClass){
				TypeClass typeClass = (TypeClass) object;
			getUserBean().setDutyTypeClass(typeClass);
			gotoPager(2);
			pagerList.get(2).initData();
			}
		}
		
	}

	/**
	 * RegisterDetailJob calls this with its pager id. For pagerId 2 it records the tapped field in
	 * static CacheManager state, which CategoryCallBack reads later. For example, selectIndex 4
	 * sets type "8", a title and a false more flag. An index outside 0 to 5 still updates
	 * PAGE_ITEM_FOUR_SELECT but keeps the previous type, title and flag.
	 */
	@Override
	public void onBtnClick(int pagerId, int selectIndex) {
		
		switch (pagerId) {
		case PAGE_REGISTER_DETAIL_PAPER_WORK:
			
			CacheManager.PAGE_ITEM_FOUR_SELECT = selectIndex;
			if (selectIndex == 0) {
				CacheManager.PAGE_ITEM_FOUR_TYPE = "5";
				// 模拟界面上的最高学历
				CacheManager.PAGE_ITEM_FOUR_TITLE = "最高学历";
				CacheManager.PAGE_ITEM_MORE_FLAG = false;
			} else if (selectIndex == 1) {
				CacheManager.PAGE_ITEM_FOUR_TYPE = "1";
				CacheManager.PAGE_ITEM_FOUR_TITLE = "所在城市";
				CacheManager.PAGE_ITEM_MORE_FLAG = true;
			} else if (selectIndex == 2) {
				CacheManager.PAGE_ITEM_FOUR_TYPE = "1";
				CacheManager.PAGE_ITEM_FOUR_TITLE = "期望城市";
				CacheManager.PAGE_ITEM_MORE_FLAG = true;
			} else if (selectIndex == 3) {
				CacheManager.PAGE_ITEM_FOUR_TYPE = "3";
				CacheManager.PAGE_ITEM_FOUR_TITLE = "期望职位";
				CacheManager.PAGE_ITEM_MORE_FLAG = true;
			} else if(selectIndex==4){
				CacheManager.PAGE_ITEM_FOUR_TYPE = "8";
				CacheManager.PAGE_ITEM_FOUR_TITLE = "期望月薪";
				CacheManager.PAGE_ITEM_MORE_FLAG = false;
			} else if(selectIndex==5){
				CacheManager.PAGE_ITEM_FOUR_TYPE = "4";
				CacheManager.PAGE_ITEM_FOUR_TITLE = "工作年限";
				CacheManager.PAGE_ITEM_MORE_FLAG = false;
			}
			
			break;
		default:
			break;
		}
		
	}
}
