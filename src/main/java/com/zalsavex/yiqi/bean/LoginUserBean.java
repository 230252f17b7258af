/*
 * Plain holder of public string fields for a logged-in user's account, profile and session token;
 * it has no logic, and every field stays null until assigned.
 */
package com.zalsavex.yiqi.bean;

public class LoginUserBean {
    public String nickname;
    public String code;
    public String username;
    public String mobile;
    public String password;
    public String isreal;
    public String step;
    public String headpic;
    public String nickpic;
    public String qycode;
    public String companyname;
    public String duty;
    public String levelid;
    public String qrcode;
    public String token;
    public String infos;
    public String realname;

}
