package com.zalsavex.yiqi.modul.discovery;

/**
 * Ten public String fields with the same names as MyWishTaskBean in another order; num and money
 * are text.
 */
public class WishPoolBean {

    public String ids;

    public String title;

    public String circle;

    public String num;

    public String shopname;

    public String city;

    public String money;

    public String logo;

    public String sex;

    public String slogo;

}
