package com.zalsavex.yiqi.callback;

import com.zalsavex.yiqi.view.FlowTagLayout;

import java.util.List;

/**
 * selectedList holds the indexes of the selected tags, not the tag data itself.
 */
public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
