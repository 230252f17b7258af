package com.zalsavex.yiqi.modul.message;

/**
 * Four String fields with no logic; isread is text, not a boolean.
 */
public class MessageCoreBean {

    public String title;

    public String addtime;

    public String content;

    public String isread;

}
