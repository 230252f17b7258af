/*
 * Supplies a fragment view inflated from the holder_check_box layout, with view injection applied
 * and an initData step that does nothing.
 */
package com.zalsavex.yiqi.pager.home;

import android.view.View;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;

public class HomeDiscoverySearchChildFragment extends BaseFragment {


    @Override
    public View initView() {
        view = View.inflate(context, R.layout.holder_check_box, null);
        // Runs after inflation so xUtils can bind annotated members to views in the new layout.
        ViewUtils.inject(this, view);

        return view;
    }


    @Override
    public void initData() {

    }

    }
