/*
 * Thirteen public String fields and no logic; each stays null until set, and money and lnum are
 * text, not numbers.
 */
package com.zalsavex.yiqi.modul.discovery;

public class MyReleaseWelfareBean {

    public String ids;

    public String title;

    public String money;

    public String starttime;

    public String lnum;

    public String classes;

    public String talks;

    public String person;

    public String ischeck;

    public String logo;

    public String headpic;

    public String username;

    public String myduty;

}
