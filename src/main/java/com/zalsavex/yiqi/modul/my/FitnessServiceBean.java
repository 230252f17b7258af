package com.zalsavex.yiqi.modul.my;

/**
 * Eight public String fields; starttime and endtime are text, so comparing them as times needs
 * parsing first.
 */
public class FitnessServiceBean {

    public String shopname;

    public String status;

    public String content;

    public String tqnum;

    public String jsfpic;

    public String username;

    public String starttime;

    public String endtime;

}
