package com.zalsavex.yiqi.modul.my;

/**
 * Twelve String fields and no logic; it shares ten names with WelfareBean and adds endtime and
 * isok, while flags like isget and isdrop stay text.
 */
public class FitnessWelfareBean {

    public String ids;

    public String title;

    public String starttime;

    public String classes;

    public String logo;

    public String endtime;

    public String isget;

    public String isok;

    public String lnum;

    public String money;

    public String person;

    public String isdrop;

}
