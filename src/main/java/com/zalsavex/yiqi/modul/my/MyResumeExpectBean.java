package com.zalsavex.yiqi.modul.my;

/**
 * Five String fields; isselect is text, and the other four names match MyExpectMoneyBean.
 */
public class MyResumeExpectBean {

    public String ids;

    public String typeid;

    public String typenames;

    public String code;

    public String isselect;

}
