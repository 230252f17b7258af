/*
 * Groups the data for one home screen: rolling pager entries, recommended activities, recommended
 * companies, a left and right image pair, and second lists of activities and companies. The six
 * values are set together through the constructor.
 */
package com.zalsavex.yiqi.modul.index;

import java.util.ArrayList;

public class HomeBean {
	 public ArrayList<HomeRollPagerBean> rollPagerList;
	 public ArrayList<RecActivityBean> recActivityList;
	 public ArrayList<RecCompany> reCompanies;
	 public RecCompanyList recCompanyList;
	 
	 public ArrayList<RecActivityBean2> recActivityList2;
	 public ArrayList<RecCompany> reCompanies2;
	 /**
	  * Stores each argument as given, so any list or the image pair is null if the caller passes
	  * null. The lists are kept by reference, so later changes to them show through this bean.
	  */
	 public HomeBean(ArrayList<HomeRollPagerBean> rollPagerList,
			ArrayList<RecActivityBean> recActivityList,
			ArrayList<RecCompany> reCompanies,RecCompanyList recCompanyList
			,ArrayList<RecActivityBean2> recActivityList2,
			ArrayList<RecCompany> reCompanies2) {
		super();
		this.rollPagerList = rollPagerList;
		this.recActivityList = recActivityList;
		this.reCompanies = reCompanies;
		this.recCompanyList = recCompanyList;
		
		this.recActivityList2 = recActivityList2;
		this.reCompanies2 = reCompanies2;
	}
}
