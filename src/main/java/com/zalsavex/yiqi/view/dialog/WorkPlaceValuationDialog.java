/*
 * Shows a non-cancelable dialog that displays the given text. The close icon dismisses it. A
 * separate text view runs whatever listener the caller passes to setClickListener, which can close
 * the dialog through dismiss.
 */
package com.zalsavex.yiqi.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavex.yiqi.R;

public class WorkPlaceValuationDialog {

    Context context;

    AlertDialog ad;
    TextView tv_show;
    private TextView textview;

    public WorkPlaceValuationDialog(Context context, String content) {
        this.context = context;
        ad = new AlertDialog.Builder(context).create();
        ad.setCancelable(false);
        ad.show();
        Window window = ad.getWindow();
        // The content is set after show so that the window and its views exist for the lookups
        // below.
        window.setContentView(R.layout.dialog_workplace_valuation);
        textview = (TextView) window.findViewById(R.id.textview);
        ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
        tv_show = (TextView) window.findViewById(R.id.tv_show);
        textview.setText(content);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    /**
     * The listener does not close the dialog; it must call dismiss itself if it should close.
     */
    public void setClickListener(View.OnClickListener listener){
        tv_show.setOnClickListener(listener);
    }

    public void dismiss() {
        ad.dismiss();
    }
}
