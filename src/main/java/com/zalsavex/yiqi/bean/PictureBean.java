/*
 * Plain public-field holder for one friend-circle header image entry.
 */
package com.zalsavex.yiqi.bean;

/**
 * 朋友圈头图的bean
 */
public class PictureBean {
    public String pic;//头图的url
    public String num;//数量
    public String lasttime;
    public String ids;
    public String name;
}
