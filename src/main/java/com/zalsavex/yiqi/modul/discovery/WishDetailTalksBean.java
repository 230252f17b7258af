package com.zalsavex.yiqi.modul.discovery;

/**
 * Three public String fields forming one element of WishDetailBean.talksBeans.
 */
public class WishDetailTalksBean {

    public String username;

    public String contents;

    public String types;

}
