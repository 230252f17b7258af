package com.zalsavex.yiqi.modul.discovery;

/**
 * Ten public String fields with no behaviour; num and money are text and need parsing before
 * arithmetic.
 */
public class MyWishTaskBean {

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
