package com.zalsavex.yiqi.modul.my;

/**
 * Five String fields for one entry; addtime is text, not a date.
 */
public class MyFitnessBroadcastBean {

    public String ids;

    public String addtime;

    public String content;

    public String logo;

    public String shopname;

}
