/*
 * One pie chart slice, with the label title2, an isend string and a float score4.
 */
package com.zalsavex.yiqi.modul.home;

/** 我的绩效记录页面 中的  饼状图*/
public class HomeRecordPieCharBean {

    public String title2;
    public String isend;
    public float score4;

    /**
     * Prints all three fields for logging.
     */
    @Override
    public String toString() {
        return "HomeRecordPieCharBean [title2=" + title2 + ", isend=" + isend + ", score4=" + score4 + "]";
    }

}
