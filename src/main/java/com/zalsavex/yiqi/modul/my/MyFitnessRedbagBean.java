package com.zalsavex.yiqi.modul.my;

/**
 * Seven String fields with no logic; num and endtime stay text until parsed.
 */
public class MyFitnessRedbagBean {

    public String ids;

    public String name;

    public String types;

    public String title;

    public String endtime;

    public String num;

    public String logo;

}
