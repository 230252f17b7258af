package com.zalsavex.yiqi.modul.discovery;

/**
 * Three String fields; isSelect is text, not a boolean, so checking it compares strings.
 */
public class WishPoolTabBean {

    public String ids;

    public String typenames;

    public String isSelect;

}
