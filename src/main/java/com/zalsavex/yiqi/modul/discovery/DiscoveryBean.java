/*
 * Company list response that pairs an errcode string with errmsg, a list of DiscoveryCompanyBean.
 */
package com.zalsavex.yiqi.modul.discovery;

import java.util.ArrayList;

/**
 * 发现公司的list
 */
public class DiscoveryBean {

    public String errcode;
    public ArrayList<DiscoveryCompanyBean> errmsg;
}
