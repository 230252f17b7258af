/*
 * Pops up a five-entry selection menu at a given screen position and wires one caller-supplied
 * click listener to each entry. The cached user's qycode decides both the vertical placement and
 * whether the company entry is shown. showDialog must run before dismiss, since dismiss closes the
 * dialog that showDialog creates.
 */
package com.zalsavex.yiqi.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.manager.CacheManager;

public class DropDownDialog {
    Context context;
    AlertDialog ad;
    private TextView tv_select_all, tv_select_me, tv_select_company, tv_select_driver,tv_select_aboutme;

    public void showDialog(Context context, int x, int y, View.OnClickListener clickListener1, View.OnClickListener clickListener2
            , View.OnClickListener clickListener3, View.OnClickListener clickListener4, View.OnClickListener clickListener5) {
        this.context = context;
        ad = new AlertDialog.Builder(context).create();
        ad.setCancelable(true);
        ad.setCanceledOnTouchOutside(true);
        Window dialogWindow = ad.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // x is used as given, while y is shifted up by a fixed amount that is 30 larger when
        // qycode is "0". For y = 600, that gives 108 when qycode is "0" and 138 otherwise.
        lp.x = x;
        if (CacheManager.instance().getUserBean().getQycode().equals("0")){
            lp.y = y + -492;
        }else {
            lp.y = y + -462;
        }
        dialogWindow.setAttributes(lp);
        // The layout is installed after show(), because the AlertDialog sets up its own content
        // when first shown and would replace anything set earlier.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.layout_dropdown);
        tv_select_all = (TextView) window.findViewById(R.id.tv_select_all);
        tv_select_me = (TextView) window.findViewById(R.id.tv_select_me);
        tv_select_aboutme = (TextView) window.findViewById(R.id.tv_select_aboutme);
        tv_select_company = (TextView) window.findViewById(R.id.tv_select_company);
        tv_select_driver = (TextView) window.findViewById(R.id.tv_select_driver);
        tv_select_all.setOnClickListener(clickListener1);
        tv_select_me.setOnClickListener(clickListener2);
        tv_select_aboutme.setOnClickListener(clickListener3);
        tv_select_company.setOnClickListener(clickListener4);
        tv_select_driver.setOnClickListener(clickListener5);
        // When qycode is "0" the company entry is hidden; this is the same case that uses the
        // larger upward shift.
        if (CacheManager.instance().getUserBean().getQycode().equals("0")){
            tv_select_company.setVisibility(View.GONE);
        }
    }

    public void dismiss() {
        ad.dismiss();
    }
}
