package com.zalsavex.yiqi.modul.my;

/**
 * Ten public String fields and no logic; every name also appears in MyEducationDetailBean, which
 * adds seven more.
 */
public class MyEducationBean {

    public String ids;

    public String educate;

    public String university;

    public String status;

    public String major;

    public String edutype;

    public String pic;

    public String starttime;

    public String endtime;

    public String ischeck;

}
