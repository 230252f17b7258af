package com.zalsavex.yiqi.modul.my;

/**
 * Six String fields and no logic; every name except language also appears in MyLanguageDetailBean.
 */
public class MyLanguageBean {

    public String ids;

    public String types;

    public String ischeck;

    public String language;

    public String level;

    public String pic;

}
