/*
 * Wraps only the company summary ComIndexBean, the cib part of DiscoveryCompanyDetailBean.
 */
package com.zalsavex.yiqi.modul.discovery;

/**
 *  单独公司概况的bean
 */
public class DiscoverySummaryDetailBean {

    public ComIndexBean cib;



    /**
     * Leaves cib null.
     */
    public DiscoverySummaryDetailBean() {
    }

    public DiscoverySummaryDetailBean(ComIndexBean cib) {
        this.cib = cib;
    }
}
