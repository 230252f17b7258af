package com.zalsavex.yiqi.modul.my;

/**
 * Three String fields, the same names as MyLanguageTypeBean, with no logic.
 */
public class MyLanguageGradeBean {

    public String ids;

    public String typeid;

    public String typenames;

}
