package com.zalsavex.yiqi.modul.discovery;

/**
 * Six public String fields, the same names as LousListBean, yet a separate type.
 */
public class WishSupportCorpsBean {

    public String ids;

    public String shopname;

    public String logo;

    public String city;

    public String mobile;

    public String distance;

}
