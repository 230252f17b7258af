/*
 * Like discovery.AddressBean but with a code field and no ContactItemInterface; allBeans nests
 * entries of this type.
 */
package com.zalsavex.yiqi.modul.my;

import java.util.ArrayList;
import java.util.List;

public class AddressBean {

    public String ids;

    public String typenames;

    public String code;

    public List<AddressBean> allBeans;

    public AddressBean() {
        // Starts empty rather than null.
        allBeans = new ArrayList<>();
    }

}
