package com.zalsavex.yiqi.modul.discovery;

/**
 * Four public String fields for one tip entry; money is text.
 */
public class WishPoolTipsBean {

    public String ids;

    public String username;

    public String title;

    public String money;

}
