/*
 * Holds only the growth section of a company: the star list and the photo list, the same pair that
 * DiscoveryCompanyDetailBean carries.
 */
package com.zalsavex.yiqi.modul.discovery;

import java.util.ArrayList;

/**
 *  单独成长风采的bean
 */
public class DiscoveryGrowingDetailBean {

    public ArrayList<GrowingStarBean> listGrowingStar;
    public ArrayList<GrowingPhotoBean> listGrowingPhotoBean;

    /**
     * Both lists stay null until they are assigned.
     */
    public DiscoveryGrowingDetailBean() {
    }

    /**
     * Keeps the caller's lists as they are.
     */
    public DiscoveryGrowingDetailBean(ArrayList<GrowingStarBean> listGrowingStar, ArrayList<GrowingPhotoBean> listGrowingPhotoBean) {
        this.listGrowingStar = listGrowingStar;
        this.listGrowingPhotoBean = listGrowingPhotoBean;
    }
}
