package com.zalsavex.yiqi.modul.my;

/**
 * Four String fields with no logic; num is text, not a number.
 */
public class FitnessHonorBean {

    public String ids;

    public String num;

    public String pic;

    public String prize;

}
