/*
 * Holds only the recruitment list of a company, the part of DiscoveryCompanyDetailBean that covers
 * recruitment.
 */
package com.zalsavex.yiqi.modul.discovery;

import java.util.ArrayList;

/**
 * 单独招贤纳士的bean
 */
public class DiscoveryRecruitDetailBean {

    public ArrayList<CompRecruitBean> listRecruitBeans;

    public DiscoveryRecruitDetailBean() {
    }


    /**
     * Stores the list reference directly, so later changes the caller makes show here.
     */
    public DiscoveryRecruitDetailBean(ArrayList<CompRecruitBean> listRecruitBeans) {

        this.listRecruitBeans = listRecruitBeans;
    }
}
