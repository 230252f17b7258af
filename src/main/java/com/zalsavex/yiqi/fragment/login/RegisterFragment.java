/*
 * Drives a multi-step registration in a five-page pager and collects the user's choices into one
 * UserBean that the pages reach through getUserBean. Page 2 reports which field the user tapped
 * through onBtnClick, which writes a category type code, title and multi-select flag into static
 * CacheManager fields. Page 3 lists categories and calls CategoryCallBack, which stores the pick
 * on the bean and returns to page 2. For the desired-position field it instead opens page 4, whose
 * pick CategoryContentCallBack stores as the duty. listenerCategoryContentPager, handed to pages 3
 * and 4, steps back from 4 to 3 and from 3 to 2.
 */
package com.zalsavex.yiqi.fragment.login;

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

public class RegisterFragment extends BaseFragment implements RegistItemSelectCallBack{
    /**
     * These values match the first three indices in pagerList; onBtnClick only acts on item
     * PAGE_REGISTER_DETAIL_PAPER_WORK.
     */
    public static final int PAGE_REGISTER = 0;
    public static final int PAGE_REGISTER_DETAIL = 1;
    public static final int PAGE_REGISTER_DETAIL_PAPER_WORK = 2;

    @ViewInject(R.id.layout_content)
    private MyViewPager layout_content;

    /** 注册用的各类信息 */
    private UserBean userBean ;


    private ArrayList<BasePager> pagerList;

    @Override
    public View initView() {
        view = View.inflate(getActivity(), R.layout.frag_register, null);
        ViewUtils.inject(this , view);
        // A new bean is made each time the view is built, so earlier choices do not carry over to
        // a rebuilt view.
        userBean = new UserBean();
        initPager();
        return view;
    }

    @Override
    public void initData() {
        // No current item is set here, so the pager opens on whatever page it defaults to.
        layout_content.setAdapter(new DefaultPagerAdapter(pagerList));
        layout_content.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The selected page is re-initialized on every visit, so it redraws from the
                // current shared state.
                BasePager pager = pagerList.get(position);
                pager.initData();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /** 取得注册的userBean */
    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        // Replaces the shared bean; the callbacks below write to whichever bean is set at the
        // moment they fire.
        this.userBean = userBean;
    }
    public MyViewPager getContentViewPager()
    {
        return layout_content;
    }
    /**
     * 跳转到对应的注册界面
     *
     * @param pagerIndex
     *            (0:注册页面 1：基本信息填写界面 2：职业背景信息填写界面)
     */
    public void gotoPager(int pagerIndex)	{
        // Indices 3 and 4 also exist: the category list and its second-level content list.
        layout_content.setCurrentItem(pagerIndex);
    }


    private void initPager() {
        pagerList = new ArrayList<BasePager>();
        pagerList.add(new RegisterPage(getActivity()));
        pagerList.add(new RegisterDetail(getActivity()));
        pagerList.add(new RegisterDetailJob(getActivity(),this));
        // Must be set before page 3 is constructed, since that constructor receives the value.
        CacheManager.requestType = "reg";
        // The add order fixes indices 3 and 4, which the back listener and both callbacks use by
        // number.
        pagerList.add(new RegisterDetailJobSelection(getActivity(), CacheManager.requestType, new CategoryCallBack(), listenerCategoryContentPager));
        pagerList.add(new CategoryContentPager(getActivity(), listenerCategoryContentPager, new CategoryContentCallBack()));
    }

    private View.OnClickListener listenerCategoryPager = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

    private View.OnClickListener listenerCategoryContentPager = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back handling: from the content list go to the category list, from the category list
            // go to the job page; on other pages the click does nothing.
            if (layout_content.getCurrentItem() == 4) {
                gotoPager(3);
            } else if (layout_content.getCurrentItem() == 3) {
                gotoPager(2);
            }
        }
    };
    @Override
    public void onBtnClick(int item, int position) {
        switch (item){
            case PAGE_REGISTER_DETAIL_PAPER_WORK:

                // Stored first so CategoryCallBack knows which field the next category pick
                // belongs to; for a position above 5 only this index changes and the type, title
                // and flag keep their previous values.
                CacheManager.PAGE_ITEM_FOUR_SELECT = position;
                if (position == 0){
                    CacheManager.PAGE_ITEM_FOUR_TYPE = "5";
                    CacheManager.PAGE_ITEM_FOUR_TITLE = "最高学历";
                    CacheManager.PAGE_ITEM_MORE_FLAG = false;
                }else if(position == 1){
                    // Positions 1 and 2 share type code "1" and differ only in title; both allow
                    // multiple selection.
                    CacheManager.PAGE_ITEM_FOUR_TYPE = "1";
                    CacheManager.PAGE_ITEM_FOUR_TITLE = "所在城市";
                    CacheManager.PAGE_ITEM_MORE_FLAG = true;
                }else if(position == 2){
                    CacheManager.PAGE_ITEM_FOUR_TYPE = "1";
                    CacheManager.PAGE_ITEM_FOUR_TITLE = "期望城市";
                    CacheManager.PAGE_ITEM_MORE_FLAG = true;
                }else if(position == 3) {
                    CacheManager.PAGE_ITEM_FOUR_TYPE = "3";
                    CacheManager.PAGE_ITEM_FOUR_TITLE = "期望职位";
                    CacheManager.PAGE_ITEM_MORE_FLAG = true;
                }else if(position == 4){
                    CacheManager.PAGE_ITEM_FOUR_TYPE = "8";
                    CacheManager.PAGE_ITEM_FOUR_TITLE = "期望月薪";
                    CacheManager.PAGE_ITEM_MORE_FLAG = false;
                }else if(position == 5){
                    CacheManager.PAGE_ITEM_FOUR_TYPE = "4";
                    CacheManager.PAGE_ITEM_FOUR_TITLE = "工作年限";
                    CacheManager.PAGE_ITEM_MORE_FLAG = false;
                }
                break;
            default:
                break;
        }
    }


    class CategoryCallBack implements ObjectCallBack {
        @Override
        public void onBtnClick(RecyclerView.ViewHolder holder, Object object, int position) {
            // Each type is tested on its own; a null or unrelated object leaves both null, so the
            // setters below then store null.
            TypeClass typeClass = null;
            CategoryBean categoryBean = null;
            if(object != null){
                if (object instanceof TypeClass) {
                    typeClass = (TypeClass) object;
                }
                if (object instanceof CategoryBean) {
                    categoryBean = (CategoryBean) object;
                }
            }
            // Position 3, the desired-position field, needs a second level: the picked category
            // goes to page 4, which is shown and then reloaded with it.
            if (CacheManager.PAGE_ITEM_FOUR_SELECT == 3) {
                CategoryContentPager categoryContentPager = (CategoryContentPager) pagerList.get(4);
                categoryContentPager.setCategoryBean((CategoryBean) object);
                gotoPager(4);
                pagerList.get(4).initData();
            } else {
                // Positions 0, 1, 2, 4 and 5 map to one bean setter each; other values store
                // nothing but still return to page 2.
                switch (CacheManager.PAGE_ITEM_FOUR_SELECT) {
                    case 0:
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
                }
                // Going back to page 2 and re-running its initData lets it show the selection just
                // stored.
                gotoPager(2);
                pagerList.get(2).initData();
            }
        }
    }

    /**
     * 四级目录， 内容
     */
    class CategoryContentCallBack implements ObjectCallBack{
        @Override
        public void onBtnClick(RecyclerView.ViewHolder holder, Object object, int position) {
            // Only a TypeClass pick is stored as the duty and returns to page 2; any other object
            // leaves the pager on the content list.
            if (object instanceof TypeClass) {
                TypeClass typeClass = (TypeClass) object;
                getUserBean().setDutyTypeClass(typeClass);
                gotoPager(2);
                pagerList.get(2).initData();
            }

        }
    }
}
