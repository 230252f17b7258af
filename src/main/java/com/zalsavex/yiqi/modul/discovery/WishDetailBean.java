package com.zalsavex.yiqi.modul.discovery;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups username, headpic and contents with a list of WishDetailTalksBean entries.
 */
public class WishDetailBean {

    public String username;

    public String headpic;

    public String contents;

    public List<WishDetailTalksBean> talksBeans;

    public WishDetailBean() {
        // Starts empty so talks can be added without a null check.
        talksBeans = new ArrayList<>();
    }

}
