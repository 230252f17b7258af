/*
 * Seventeen public String fields with no logic, a superset of the names in MyEducationBean.
 */
package com.zalsavex.yiqi.modul.my;

public class MyEducationDetailBean {

    public String educate;

    public String status;

    public String university;

    public String major;

    public String edutype;

    public String pic;

    public String starttime;

    public String endtime;

    public String tid;

    public String pid;

    public String province;

    public String ids;

    public String ischeck;

    public String reason;

    public String uid;

    public String eid;

    /**
     * Like starttime and endtime, text; comparing these as times requires parsing first.
     */
    public String checktime;

}
