/*
 * One recruitment line with position name, salary, subject and date strings.
 */
package com.zalsavex.yiqi.modul.discovery;

/**
 * 公司招聘item
 *
 */
public class RecruitBean {

    public String name;
    public String salary;
    public String subject;
    public String date;

}
