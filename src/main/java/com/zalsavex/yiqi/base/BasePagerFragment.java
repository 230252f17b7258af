/*
 * Fragment base hosting several BasePager pages in one MyViewPager: subclasses fill arrayList in
 * initPager, initData wraps the list in a BasePagerAdapter and shows page 0, and onDestroy
 * unregisters each page from EventBus.
 */
package com.zalsavex.yiqi.base;

import android.view.View;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.view.MyViewPager;

import java.util.ArrayList;

/**
 * 分页显示多个页面的基础Fragment
 * 
 */
public abstract class BasePagerFragment extends BaseFragment {

	protected MyViewPager mvPager;
	protected ArrayList<BasePager> arrayList = new ArrayList<BasePager>();

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_base_pager, null);
		// A pager found earlier is kept rather than taken from this newly inflated layout.
		if (mvPager == null) {
			mvPager = (MyViewPager) view.findViewById(R.id.layout_content);
		}
		return view;
	}

	@Override
	public void initData() {
		initPager();// 初始化所有页面合集
		BasePagerAdapter basePagerAdapter = new BasePagerAdapter(arrayList);

		mvPager.setAdapter(basePagerAdapter);
		basePagerAdapter.notifyDataSetChanged();

		mvPager.setCurrentItem(0);// 显示第一个页面
	}

	/** 构造所有页面【具体配置看子类】 */
	public abstract void initPager();

	/** 获取指定的页面跳转 【位置】 */
	public void gotoPager(int pagerIndex) {
		mvPager.setCurrentItem(pagerIndex);
	}

	@Override
	public void onDestroy() {

		
		// Each page registered itself in its constructor, so each is released here before
		// teardown.
		for(BasePager item : arrayList){
			item.unRegister();
		}
		super.onDestroy();
	}

}
