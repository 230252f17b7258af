package com.zalsavex.yiqi.modul.discovery;

/**
 * Four public String fields for one receiving entry, with no behaviour.
 */
public class WelfareToReceiveBean {

    public String code;

    public String username;

    public String headpic;

    public String addtime;

}
