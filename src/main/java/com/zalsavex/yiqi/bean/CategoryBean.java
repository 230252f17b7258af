/*
 * Groups one title item with a list of items; the list starts as an empty ArrayList, so callers
 * can add to it at once.
 */
package com.zalsavex.yiqi.bean;

import java.util.ArrayList;
import java.util.List;

public class CategoryBean {
	public CategoryTitleItemBean titleItemBean;
	public List<CategoryTitleItemBean> itemBeans = new ArrayList<CategoryTitleItemBean>();
}
