/*
 * Shows a result dialog with an image, a message and up to three optional detail lines. The
 * constructor shows the dialog and wires the close icon, then setData fills it and reveals each
 * detail section only when its string is non-empty. The dialog stays cancelable by back press or
 * outside touch.
 */
package com.zalsavex.yiqi.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.R;

public class FitnessDakaDialog {
    Context context;
    AlertDialog ad;
    private ImageView iv_success, iv_close;
    private TextView tv_message, tv_dialog_daka1, tv_dialog_daka2, tv_dialog_daka3;
    private LinearLayout ll_dialog_daka1, ll_dialog_daka2;

    public FitnessDakaDialog(Context context) {
        this.context = context;
        ad = new AlertDialog.Builder(context).create();
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_fitness_daka);
        iv_close = (ImageView) window.findViewById(R.id.iv_close);
        iv_success = (ImageView) window.findViewById(R.id.iv_success);
        tv_message = (TextView) window.findViewById(R.id.tv_message);
        tv_dialog_daka1 = (TextView) window.findViewById(R.id.tv_dialog_daka1);
        tv_dialog_daka2 = (TextView) window.findViewById(R.id.tv_dialog_daka2);
        tv_dialog_daka3 = (TextView) window.findViewById(R.id.tv_dialog_daka3);
        ll_dialog_daka1 = (LinearLayout) window.findViewById(R.id.ll_dialog_daka1);
        ll_dialog_daka2 = (LinearLayout) window.findViewById(R.id.ll_dialog_daka2);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    /**
     * drawablePic is a drawable resource id. Sections are only ever made visible here, never
     * hidden, so a second call with an empty daka1 keeps the earlier text showing. With daka1 =
     * "a", daka2 = null and daka3 = "", only the first section is changed.
     */
    public void setData(int drawablePic, String success, String daka1, String daka2, String daka3) {
        iv_success.setImageResource(drawablePic);
        tv_message.setText(success);
        // TextUtils.isEmpty treats both null and "" as empty.
        if (!TextUtils.isEmpty(daka1)) {
            ll_dialog_daka1.setVisibility(View.VISIBLE);
            tv_dialog_daka1.setText(daka1);
        }
        if (!TextUtils.isEmpty(daka2)) {
            ll_dialog_daka2.setVisibility(View.VISIBLE);
            tv_dialog_daka2.setText(daka2);
        }
        // The third line toggles the TextView itself, while the first two toggle their
        // LinearLayout containers.
        if (!TextUtils.isEmpty(daka3)) {
            tv_dialog_daka3.setVisibility(View.VISIBLE);
            tv_dialog_daka3.setText(daka3);
        }
    }

    public void dismiss() {
        ad.dismiss();
    }
}
