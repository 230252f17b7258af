/*
 * Adapts a friend entry to ContactItemInterface, the same interface discovery.AddressBean uses.
 * username is the display text and, through PinYin, the index key; duty fills the company slot,
 * headpic the picture, friendcode the code and ischeck the check state.
 */
package com.zalsavex.yiqi.modul.message;

import com.zalsavex.yiqi.modul.discovery.AddressBean;
import com.view.citylist.widget.ContactItemInterface;
import com.view.widget.pinyin.PinYin;

import java.util.List;

public class MessageFriendsBean implements ContactItemInterface {

    public String friendcode;

    public String username;

    public String headpic;

    public String duty;

    public String bumen;

    public String ischeck;

    @Override
    public String getItemForIndex() {
        return PinYin.getPinYin(username);
    }

    @Override
    public String getDisplayInfo() {
        return username;
    }

    @Override
    public String getDisplayCompany() {
        return duty;
    }

    @Override
    public String getDisplayHeadpic() {
        return headpic;
    }

    @Override
    public String getDisplayCode() {
        return friendcode;
    }

    @Override
    public String getDisplayIscheck() {
        return ischeck;
    }

    @Override
    public List<AddressBean> getDisplayList() {
        // Returns null rather than an empty list, unlike discovery.AddressBean, so code iterating
        // this result needs a null check.
        return null;
    }

}
