/*
 * Record of one item with its title, score and label list.
 */
package com.zalsavex.yiqi.modul.home;

import java.util.ArrayList;
import java.util.List;

public class HomeDepartmentDetailTodayBean {
	public String ids;
	public String title;
	public String addtime;
	public String score;
	/**
	 * Starts as an empty list rather than null.
	 */
	public List<HomeDepartmentDetailLableBean> lableBeans = new ArrayList<HomeDepartmentDetailLableBean>();
}
