/*
 * One growth-star person, with code, username, head picture and name as strings.
 */
package com.zalsavex.yiqi.modul.discovery;

/**
 *  公司首页 成长之星的实体
 */
public class GrowingStarBean {

    public String code;
    public String username;
    public String headpic;
    public String name;

}
