/*
 * Five public String fields for one person entry, with no logic.
 */
package com.zalsavex.yiqi.modul.discovery;

public class MyTaskDetailPersonBean {

    public String username;

    public String status;

    public String mobile;

    public String tjid;

    public String isopen;

}
