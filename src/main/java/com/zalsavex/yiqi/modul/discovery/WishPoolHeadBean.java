package com.zalsavex.yiqi.modul.discovery;

/**
 * Three public String fields for one head entry, with no logic.
 */
public class WishPoolHeadBean {

    public String ids;

    public String jsfpic;

    public String shopname;

}
