package com.zalsavex.yiqi.modul.my;

/**
 * Six String fields; money and balance are text, so no arithmetic happens here.
 */
public class MyWithdrawalsDetailedBean {

    public String classes;

    public String money;

    public String title;

    public String addtime;

    public String status;

    public String balance;

}
