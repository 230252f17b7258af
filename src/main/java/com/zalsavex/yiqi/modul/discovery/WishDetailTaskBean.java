package com.zalsavex.yiqi.modul.discovery;

/**
 * Twelve public String fields and no logic; against MyWishTaskBean it adds explain and intro and
 * has tasknum where that class has num.
 */
public class WishDetailTaskBean {

    public String ids;

    public String circle;

    public String title;

    public String explain;

    public String logo;

    public String slogo;

    public String shopname;

    public String sex;

    public String city;

    public String tasknum;

    public String money;

    public String intro;

}
