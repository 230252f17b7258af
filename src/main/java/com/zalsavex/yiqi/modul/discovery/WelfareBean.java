/*
 * Fifteen public String fields and no logic; every name here also appears in WelFareDetailBean,
 * which adds eleven more, and flags such as isget or isdrop stay text.
 */
package com.zalsavex.yiqi.modul.discovery;

public class WelfareBean {

    public String ids;

    public String title;

    public String money;

    public String starttime;

    public String classes;

    public String myduty;

    public String isget;

    public String lnum;

    public String person;

    public String isdrop;

    public String logo;

    public String ischeck;

    public String username;

    public String headpic;

    public String distance;

}
