/*
 * One job search result holding position, company, education, years, salary, city, icon and time,
 * with every field kept as a string.
 */
package com.zalsavex.yiqi.modul.discovery;

/**
 * 求职搜索的
 *
 */
public class JobSearchBean {

    public String code;
    public String ids;
    public String dutyname;
    public String companyname;
    public String education;
    public String years;
    public String salary;
    public String city;
    public String ico;
    public String addtime;

}
