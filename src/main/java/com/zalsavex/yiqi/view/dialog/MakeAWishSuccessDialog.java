/*
 * Shows a non-cancelable success dialog with a text action and a close icon. Back press and
 * outside touch don't close it, and the close icon has no default handler. The caller closes it
 * either through a close listener that calls dismiss() or by calling dismiss() directly.
 */
package com.zalsavex.yiqi.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavex.yiqi.R;

public class MakeAWishSuccessDialog {
    Context context;
    AlertDialog ad;
    private ImageView iv_close;
    private TextView tv_fenx;
    public MakeAWishSuccessDialog(Context context) {
        this.context = context;
        ad = new AlertDialog.Builder(context).create();
        ad.setCancelable(false);
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_make_wish_success);
        iv_close = (ImageView) window.findViewById(R.id.iv_close);
        tv_fenx = (TextView) window.findViewById(R.id.tv_fenx);
    }

    public void setOnClickListener(View.OnClickListener clickListener){
        tv_fenx.setOnClickListener(clickListener);
    }

    /**
     * Until this is set, tapping the close icon does nothing.
     */
    public void setCloseClickListener(View.OnClickListener clickListener){
        iv_close.setOnClickListener(clickListener);
    }

    public void dismiss() {
        ad.dismiss();
    }
}
