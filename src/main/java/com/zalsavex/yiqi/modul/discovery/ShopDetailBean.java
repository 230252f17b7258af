package com.zalsavex.yiqi.modul.discovery;

/**
 * Ten public String fields with the same names as MyWishTaskBean, but a separate type, so one
 * cannot be passed for the other.
 */
public class ShopDetailBean {

    public String ids;

    public String circle;

    public String title;

    public String logo;

    public String slogo;

    public String shopname;

    public String sex;

    public String city;

    public String num;

    public String money;

}
