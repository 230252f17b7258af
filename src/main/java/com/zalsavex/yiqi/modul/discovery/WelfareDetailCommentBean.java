package com.zalsavex.yiqi.modul.discovery;

/**
 * Nine public String fields for one comment, with no logic; score is text, so ordering by it needs
 * parsing.
 */
public class WelfareDetailCommentBean {

    public String ids;

    public String username;

    public String headpic;

    public String talks;

    public String companyname;

    public String score;

    public String ischeck;

    public String myduty;

    public String pic;

}
