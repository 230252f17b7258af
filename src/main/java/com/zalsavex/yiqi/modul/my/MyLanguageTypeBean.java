package com.zalsavex.yiqi.modul.my;

/**
 * Three String fields, the same names as MyLanguageGradeBean, with no logic.
 */
public class MyLanguageTypeBean {

    public String ids;

    public String typeid;

    public String typenames;

}
