package com.zalsavex.yiqi.modul.my;

/**
 * Five String fields with no logic; num and type are both text.
 */
public class FitnessMoneyBean {

    public String num;

    public String addtime;

    public String title;

    public String type;

    public String pic;

}
