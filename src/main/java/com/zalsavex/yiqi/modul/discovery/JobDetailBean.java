/*
 * Holds one job detail record as twenty public String fields with no logic, each null until
 * assigned. Values that look numeric or like flags, such as salary, years or isfavor, are text and
 * need parsing or string comparison.
 */
package com.zalsavex.yiqi.modul.discovery;

public class JobDetailBean {

    public String ucode;

    public String logo;

    public String code;

    public String nickname;

    public String intro;

    public String companyname;

    public String compname2;

    public String dutyname;

    public String years;

    public String education;

    public String salary;

    public String weal;

    public String addtime;

    public String endtime;

    public String address;

    public String industry;

    public String person;

    public String compsize;

    public String myduty;

    public String isfavor;

}
