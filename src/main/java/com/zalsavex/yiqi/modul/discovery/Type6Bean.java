package com.zalsavex.yiqi.modul.discovery;

/**
 * 行业模板&地区&职能&年龄实体
 *
 */
public class Type6Bean {

    public String allname;  //  行业模板中是  父:子
    public String code;
    public String ids;  //  行业模板中是  父,子
    /**
     * typeid and typenames are stored as received, and no link to ids is enforced.
     */
    public String typeid;
    public String typenames;

}
