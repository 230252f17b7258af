package com.zalsavex.yiqi.modul.home;

/**
 * Seven public String fields and no logic; every name here also appears in FollowlistBean.
 */
public class ReadNameOldDriverBean {

    public String companyname;

    public String username;

    public String lcode;

    public String headpic;

    public String ischeck;

    public String myduty;

    public String isfans;

}
