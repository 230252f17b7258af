/*
 * Collects a phone number and an amount in a dialog that back press and outside touch can't
 * cancel, so it closes only through its close icon or dismiss(). The caller supplies the action
 * for the next button and reads both fields back trimmed.
 */
package com.zalsavex.yiqi.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavex.yiqi.R;

public class FitnessBZhuanZengDialog {
    Context context;
    AlertDialog ad;
    private EditText et_phone, et_num;
    private TextView btn_next;

    public FitnessBZhuanZengDialog(Context context) {
        this.context = context;
        ad = new AlertDialog.Builder(context).create();
        ad.setCancelable(false);
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_fitness_b_zhuanzeng);
        // Clearing these flags lets the two EditTexts take focus and show the soft keyboard, which
        // the next line requests.
        ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
        et_phone = (EditText) window.findViewById(R.id.et_phone);
        et_num = (EditText) window.findViewById(R.id.et_num);
        btn_next = (TextView) window.findViewById(R.id.btn_next);

        // The close icon dismisses directly, without notifying the caller.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    /**
     * Returns trimmed text; an empty or blank field gives an empty string, which the caller has to
     * check.
     */
    public String getPhone(){
        return et_phone.getText().toString().trim();
    }

    public String getNum(){
        return et_num.getText().toString().trim();
    }

    public void dismiss() {
        ad.dismiss();
    }

    public void setOnClickListener(View.OnClickListener clickListener){
        btn_next.setOnClickListener(clickListener);
    }

}
