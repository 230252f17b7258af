/*
 * Bundles everything a company detail view needs: the ComIndexBean summary plus the growing-star,
 * growing-photo and recruitment lists. DiscoverySummaryDetailBean, DiscoveryGrowingDetailBean and
 * DiscoveryRecruitDetailBean each carry a subset of these same fields.
 */
package com.zalsavex.yiqi.modul.discovery;

import java.util.ArrayList;

/**
 * 公司详细bean
 */
public class DiscoveryCompanyDetailBean {

    public ComIndexBean cib;
    public ArrayList<GrowingStarBean> listGrowingStar;
    public ArrayList<GrowingPhotoBean> listGrowingPhotoBean;
    public ArrayList<CompRecruitBean> listRecruitBeans;

    /**
     * Leaves every field null, so the fields are filled one by one afterwards.
     */
    public DiscoveryCompanyDetailBean() {
    }

    /**
     * Stores the given references as they are, so the caller's lists are shared with this bean.
     */
    public DiscoveryCompanyDetailBean(ComIndexBean cib, ArrayList<GrowingStarBean> listGrowingStar, ArrayList<GrowingPhotoBean> listGrowingPhotoBean, ArrayList<CompRecruitBean> listRecruitBeans) {
        this.cib = cib;
        this.listGrowingStar = listGrowingStar;
        this.listGrowingPhotoBean = listGrowingPhotoBean;
        this.listRecruitBeans = listRecruitBeans;
    }
}
