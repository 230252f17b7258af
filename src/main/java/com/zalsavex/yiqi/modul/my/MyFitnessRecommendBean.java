package com.zalsavex.yiqi.modul.my;

/**
 * Five String fields with no logic; status is text.
 */
public class MyFitnessRecommendBean {

    public String headpic;

    public String addtime;

    public String username;

    public String status;

    public String classes;

}
