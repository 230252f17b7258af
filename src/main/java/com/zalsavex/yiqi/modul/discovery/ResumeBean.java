/*
 * One resume entry: a title, an istop string and the resume id rid.
 */
package com.zalsavex.yiqi.modul.discovery;

/**
 * 简历
 *
 */
public class ResumeBean {

    public String title;
    public String istop;
    public String rid;   //简历id

}
