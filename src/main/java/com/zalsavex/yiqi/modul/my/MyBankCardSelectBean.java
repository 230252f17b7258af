package com.zalsavex.yiqi.modul.my;

/**
 * Six public String fields with no logic; banknum is text, so leading zeros are kept.
 */
public class MyBankCardSelectBean {

    public String ids;

    public String classes;

    public String username;

    public String bankname;

    public String banknum;

    public String cardpic;

}
