package com.zalsavex.yiqi.modul.my;

/**
 * Five String fields with no logic; status and display are text.
 */
public class MyWithdrawalsRecordBean {

    public String money;

    public String title;

    public String addtime;

    public String status;

    public String display;

}
