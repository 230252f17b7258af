package com.zalsavex.yiqi.modul.my;

/**
 * Four String fields; jsbnum is text, not a number.
 */
public class MyFitnessWishBean {

    public String ids;

    public String pic;

    public String title;

    public String jsbnum;

}
