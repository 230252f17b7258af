package com.zalsavex.yiqi.modul.discovery;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups a typenames label with a list of WishPoolTabBean entries.
 */
public class WishPoolListTabBean {

    public List<WishPoolTabBean> tabBeans;

    public String typenames;

    public WishPoolListTabBean() {
        // Starts empty so tabs can be added without a null check.
        tabBeans = new ArrayList<>();
    }

}
