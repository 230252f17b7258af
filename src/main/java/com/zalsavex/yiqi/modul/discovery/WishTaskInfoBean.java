package com.zalsavex.yiqi.modul.discovery;

/**
 * Three public String fields; isshow is text, not a boolean.
 */
public class WishTaskInfoBean {

    public String name;

    public String phone;

    public String isshow;

}
