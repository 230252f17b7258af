package com.zalsavex.yiqi.modul.my;

/**
 * Five String fields with no logic; ischeck is text, and reason stays null until set.
 */
public class MyAutoBean {

    public String realname;

    public String idcard;

    public String ischeck;

    public String pic;

    public String reason;

}
