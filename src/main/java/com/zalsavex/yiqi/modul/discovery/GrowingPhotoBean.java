/*
 * One growth-photo post with author name, head picture, picture, text and time, plus the discuss,
 * praise, vomit and imgsize strings.
 */
package com.zalsavex.yiqi.modul.discovery;

/**
 * 公司首页 成长风采Item
 *
 */
public class GrowingPhotoBean {

    public String aid;
    public String username;
    public String headpic;
    public String pic;
    public String content;
    public String discuss;
    public String praise;
    public String addtime;
    public String vomit;
    public String imgsize;

}
