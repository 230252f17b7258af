package com.zalsavex.yiqi.bean;

/**
 * Public fields with no accessors; every value, including birthday, is held as a string.
 */
public class BaseInfoBean {
    public String email;//电子邮箱
    public String homeaddr;//家乡地址
    public String nowaddr;//现居住地址
    public String companyname;//公司名称
    public String username;//实名
    public String sex;//性别
    public String mobile;//手机号码
    public String idcard;//身份证号
    public String industryname;//所处行业
    public String qycode;//企业CODE
    public String duty;//现任职务
    public String industryid;//行业ID
    public String headpic;//头像
    public String birthday;


}
