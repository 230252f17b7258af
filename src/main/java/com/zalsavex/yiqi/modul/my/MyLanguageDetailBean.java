package com.zalsavex.yiqi.modul.my;

/**
 * Seven String fields with no logic; against MyLanguageBean it lacks language but adds checktime
 * and reason.
 */
public class MyLanguageDetailBean {

    public String ischeck;

    public String pic;

    public String level;

    public String checktime;

    public String types;

    public String ids;

    public String reason;

}
