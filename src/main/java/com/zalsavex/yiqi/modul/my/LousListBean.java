package com.zalsavex.yiqi.modul.my;

/**
 * Six String fields: the five in LousBean plus distance, kept as text.
 */
public class LousListBean {

    public String ids;

    public String shopname;

    public String logo;

    public String city;

    public String distance;

    public String mobile;

}
