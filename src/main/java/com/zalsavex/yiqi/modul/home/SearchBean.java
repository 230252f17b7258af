package com.zalsavex.yiqi.modul.home;

/**
 * One flat record of forty-four public String fields that repeats names from several other beans,
 * such as the wish, welfare, job and follow entries. There is no logic, so deciding which fields
 * apply to a given result is left to the caller, and any field not filled stays null.
 */
public class SearchBean {

    public String ico;

    public String ids;

    public String code;

    public String nickname;

    public String level;

    public String ischeck;

    public String headpic;

    public String lcode;

    public String itemtype;

    /**
     * A String here, unlike the int position in SelectPositionBean, so numeric use needs parsing.
     */
    public String position;

    public String title;

    public String addtime;

    public String itemtop;

    public String itemdown;

    public String iszan;

    public String content;

    public String praise;

    public String discuss;

    public String shopname;

    public String slogo;

    public String circle;

    public String money;

    public String num;

    public String sex;

    public String city;

    public String logo;

    public String distance;

    public String starttime;

    public String myduty;

    public String lnum;

    public String isget;

    public String ismain;

    public String fansnum;

    public String isfans;

    public String person;

    public String years;

    public String education;

    public String salary;

    public String dutyname;

    public String companyname;

    public String industry;

    public String classes;

    public String username;

    public String qycode;

}
