/*
 * Pairs one int position, zero by default, with a list of integer positions.
 */
package com.zalsavex.yiqi.modul.discovery;

import java.util.ArrayList;
import java.util.List;

public class SelectPositionBean {

    public int position;

    public List<Integer> positionList;

    public SelectPositionBean() {
        // Starts empty so callers can add without a null check.
        positionList = new ArrayList<>();
    }

}
