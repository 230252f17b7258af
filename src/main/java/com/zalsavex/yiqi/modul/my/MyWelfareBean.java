package com.zalsavex.yiqi.modul.my;

/**
 * Eight public String fields and no logic; money and endtime are text, so sums or date checks need
 * parsing.
 */
public class MyWelfareBean {

    public String ids;

    public String title;

    public String money;

    public String endtime;

    public String classes;

    public String types;

    public String lid;

    public String istalk;

}
