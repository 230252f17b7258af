package com.zalsavex.yiqi.modul.my;

/**
 * Four String fields, the same names as MyEducationAddressBean, with no logic.
 */
public class MyExpectMoneyBean {

    public String ids;

    public String typeid;

    public String typenames;

    public String code;

}
