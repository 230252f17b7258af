/*
 * Holds a full welfare detail record as twenty-six public String fields with no logic, each null
 * until assigned.
 */
package com.zalsavex.yiqi.modul.discovery;

public class WelFareDetailBean {

    public String ids;

    public String title;

    public String money;

    public String starttime;

    public String classes;

    public String endtime;

    public String lnum;

    public String isget;

    public String isdrop;

    public String lid;

    public String person;

    public String ischeck;

    public String intro;

    public String myduty;

    /**
     * lng and lat are text; Double.parseDouble would throw on a null or malformed value, so parse
     * them with care.
     */
    public String lng;

    public String lat;

    public String address;

    public String companyname;

    public String slogo;

    public String logo;

    public String addtime;

    public String headpic;

    public String username;

    public String mobile;

    public String code;

    public String distance;

}
