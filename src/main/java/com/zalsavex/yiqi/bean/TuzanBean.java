package com.zalsavex.yiqi.bean;

/**
 * 图赞的人的bean
 */

public class TuzanBean {

    /**
     * MyZoneBean uses this one type for both its praise list and its vomit list.
     */
    public String username;//用户名
    public String code;//code
    public String headpic;//头像url
    public String type;
}
