package com.zalsavex.yiqi.modul.my;

/**
 * Five String fields; LousListBean has these same names plus distance.
 */
public class LousBean {

    public String ids;

    public String shopname;

    public String logo;

    public String city;

    public String mobile;

}
