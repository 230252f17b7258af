package com.zalsavex.yiqi.modul.home;

/**
 * Eleven public String fields with no logic; fansnum and isfans are text, so counts and flags need
 * parsing or string comparison.
 */
public class FollowlistBean {

    public String code;

    public String ischeck;

    public String username;

    public String level;

    public String headpic;

    public String companyname;

    public String industry;

    public String myduty;

    public String fansnum;

    public String lcode;

    public String isfans;

}
