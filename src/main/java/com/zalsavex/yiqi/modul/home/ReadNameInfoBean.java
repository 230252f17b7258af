package com.zalsavex.yiqi.modul.home;

/**
 * Six public String fields for one entry, with no behaviour.
 */
public class ReadNameInfoBean {

    public String ids;

    public String title;

    public String pic;

    public String addtime;

    public String did;

    public String content;

}
