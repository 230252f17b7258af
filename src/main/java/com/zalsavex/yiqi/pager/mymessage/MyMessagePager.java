/*
 * Shows the message menu with a back title bar and two rows, one for messages and one for delivery
 * feedback. initView inflates and injects the rows, and initData sets the title and then attaches
 * the click listeners.
 */
package com.zalsavex.yiqi.pager.mymessage;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BasePager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MyMessagePager extends BasePager {
    @ViewInject(R.id.rlyt_letter)
    private RelativeLayout rlyt_letter;
    @ViewInject(R.id.rlyt_delivery_feedback)
    private RelativeLayout rlyt_deliveryfeedback;

    @ViewInject(R.id.tab_one)
    private LinearLayout tab_one;

    /**
     * Passed to the title bar, where initData attaches it to the back button.
     */
    private View.OnClickListener mycallbackOnClick;
    /**
     * Shared by both rows; onClick receives the clicked view, which lets the listener tell the two
     * rows apart.
     */
    private View.OnClickListener tab_deliverycallbackOnClick;


    public MyMessagePager(Context context, View.OnClickListener mycallbackOnClick, View.OnClickListener tab_deliverycallbackOnClick) {
        super(context);

        this.mycallbackOnClick = mycallbackOnClick;
        this.tab_deliverycallbackOnClick = tab_deliverycallbackOnClick;
    }

    @Override
    public View initView() {
        view = View.inflate(context, R.layout.pager_mymessage, null);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void initData() {
        initTitleBar(R.drawable.back, AppCommonUtil.getString(R.string.mine_mymessage), mycallbackOnClick);
        setListener();

    }

    /**
     * The rows are injected in initView, so calling this before initView has run fails on null
     * fields.
     */
    public void setListener() {
        rlyt_letter.setOnClickListener(tab_deliverycallbackOnClick);
        rlyt_deliveryfeedback.setOnClickListener(tab_deliverycallbackOnClick);
    }

}
