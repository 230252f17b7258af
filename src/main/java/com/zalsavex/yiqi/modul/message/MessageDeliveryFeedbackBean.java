package com.zalsavex.yiqi.modul.message;

/**
 * Twenty-three public String fields with no logic, each null until set.
 */
public class MessageDeliveryFeedbackBean {

    public String ids;

    public String weal;

    public String myduty;

    public String nickname;

    public String username;

    public String companyname;

    public String dutyname;

    public String addtime;

    /**
     * viewstage and viewtime also appear in MyDeliveryFeedbackDetailBean; like every field here
     * they are text, so state checks such as isnew, iscomp or ispay compare strings.
     */
    public String viewstage;

    public String viewtime;

    public String isnew;

    public String headpic;

    public String salary;

    public String ico;

    public String step;

    public String years;

    public String education;

    public String intro;

    public String iscomp;

    public String rid;

    public String dutyid;

    public String ispay;

    public String city;

}
