/*
 * Adapts an id-and-name entry to ContactItemInterface so a list widget can show it: typenames is
 * the display text and, through PinYin, the index key, ids is the code, and company, picture and
 * check state are null.
 */
package com.zalsavex.yiqi.modul.discovery;

import com.view.citylist.widget.ContactItemInterface;
import com.view.widget.pinyin.PinYin;

import java.util.ArrayList;
import java.util.List;

public class AddressBean implements ContactItemInterface {

    public String ids;

    public String typenames;

    public List<AddressBean> allBeans;

    public AddressBean() {
        // Starts empty rather than null, so getDisplayList on a new instance gives an empty list.
        allBeans = new ArrayList<>();
    }

    @Override
    public String getItemForIndex() {
        return PinYin.getPinYin(typenames);
    }

    @Override
    public String getDisplayInfo() {
        return typenames;
    }

    @Override
    public String getDisplayCompany() {
        return null;
    }

    @Override
    public String getDisplayHeadpic() {
        return null;
    }

    @Override
    public String getDisplayCode() {
        return ids;
    }

    @Override
    public String getDisplayIscheck() {
        return null;
    }

    @Override
    public List<AddressBean> getDisplayList() {
        // Returns the live list, not a copy, so changes made through it change this bean.
        return allBeans;
    }

}
