package com.zalsavex.yiqi.view.scrollview;

import android.content.Context;

import com.zalsavex.yiqi.modul.index.RecCompany;

import java.util.List;

/**
 * The home page's recruiting companies: a logo and a name each.
 */
public class HorizontalScrollViewAdapter2 extends HorizontalScrollViewAdapter {

	public HorizontalScrollViewAdapter2(Context context, List<RecCompany> datas) {
		super(context, datas);
	}

	@Override
	protected String title(Object item) {
		return ((RecCompany) item).username;
	}

	@Override
	protected String pic(Object item) {
		return ((RecCompany) item).headpic;
	}
}
