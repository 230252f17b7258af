package com.zalsavex.yiqi.modul.message;

/**
 * Nine public String fields for one detail record, with no logic; viewtime and viewstage share
 * names with MessageDeliveryFeedbackBean.
 */
public class MyDeliveryFeedbackDetailBean {

    public String hr;

    public String tel;

    public String content;

    public String address;

    public String dutyname;

    public String endtime;

    public String companyname;

    public String viewtime;

    public String viewstage;

}
