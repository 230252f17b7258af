package com.zalsavex.yiqi.modul.my;

/**
 * Eighteen public String fields with no logic, each null until set.
 */
public class MyWelfareDetailBean {

    public String ids;

    public String title;

    public String starttime;

    public String money;

    public String endtime;

    public String classes;

    public String receivetime;

    public String ischeck;

    public String istalk;

    public String myduty;

    /**
     * lng and lat are text; Double.parseDouble would throw on a null or malformed value.
     */
    public String lng;

    public String lat;

    public String address;

    public String headpic;

    public String username;

    public String flnum;

    public String code;

    public String addtime;

}
