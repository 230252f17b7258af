package com.zalsavex.yiqi.modul.my;

/**
 * Three public String fields; myorder is text, so ranking by it needs parsing.
 */
public class FitenessChartsNumBean {

    public String myorder;

    public String headpic;

    public String username;

}
