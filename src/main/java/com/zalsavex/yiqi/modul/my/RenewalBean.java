package com.zalsavex.yiqi.modul.my;

/**
 * Five String fields forming one element of MyFitnessRenewalBean.renewalBeans; select is text, not
 * a boolean.
 */
public class RenewalBean {

    public String select;

    public String ids;

    public String money;

    public String name;

    public String money2;

}
