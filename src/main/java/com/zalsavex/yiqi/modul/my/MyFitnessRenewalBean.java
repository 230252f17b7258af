/*
 * Holds endtime, jsfname, allmoney and ktype as text with a list of RenewalBean entries; allmoney
 * is stored, not summed from the list.
 */
package com.zalsavex.yiqi.modul.my;

import java.util.ArrayList;
import java.util.List;

public class MyFitnessRenewalBean {

    public String endtime;

    public String jsfname;

    public String allmoney;

    public List<RenewalBean> renewalBeans;

    public String ktype;

    public MyFitnessRenewalBean() {
        // Starts empty so entries can be added without a null check.
        renewalBeans = new ArrayList<>();
    }

}
