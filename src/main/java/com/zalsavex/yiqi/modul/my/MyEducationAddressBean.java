package com.zalsavex.yiqi.modul.my;

/**
 * Four String fields, the same names as MyExpectMoneyBean, with no logic.
 */
public class MyEducationAddressBean {

    public String ids;

    public String typeid;

    public String typenames;

    public String code;

}
