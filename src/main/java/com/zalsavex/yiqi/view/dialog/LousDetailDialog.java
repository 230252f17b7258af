/*
 * Shows a non-cancelable dialog with two selectable cards, a text field and a next button. Tapping
 * a card records its code ("1" or "2") in types, highlights that card's background and shows only
 * its check image. The caller attaches the next-button handler, then reads the chosen code with
 * getTypes and the trimmed input with getText. The close icon and dismiss both close the dialog.
 */
package com.zalsavex.yiqi.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalsavex.yiqi.R;

public class LousDetailDialog {
    Context context;
    AlertDialog ad;
    /**
     * Defaults to "1", so getTypes reports the first card when the user never taps either card.
     */
    private String types="1";
    private Button btn_next;
    private EditText edittext;

    public LousDetailDialog(Context context) {
        this.context = context;
        ad = new AlertDialog.Builder(context).create();
        ad.setCancelable(false);
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_lous_detail);
        // Lets the text field take focus and keyboard input, and the soft input mode below opens
        // the keyboard with the dialog.
        ad.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ad.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
        // Declared final so the card click handlers below can switch these views.
        final ImageView imageview1 = (ImageView) window.findViewById(R.id.imageview1);
        final ImageView imageview2 = (ImageView) window.findViewById(R.id.imageview2);
        final RelativeLayout rl_card1 = (RelativeLayout)window.findViewById(R.id.rl_card1);
        final RelativeLayout rl_card2 = (RelativeLayout)window.findViewById(R.id.rl_card2);
        edittext = (EditText) window.findViewById(R.id.edittext);
        btn_next = (Button) window.findViewById(R.id.btn_next);
        rl_card1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler sets the code and both cards' appearance together, so the
                // highlighted card always matches what getTypes returns.
                types = "1";
                rl_card1.setBackgroundResource(R.drawable.shape_lous_detail_dialog_press);
                rl_card2.setBackgroundResource(R.drawable.shape_lous_detail_dialog);
                imageview1.setVisibility(View.VISIBLE);
                imageview2.setVisibility(View.GONE);
            }
        });
        rl_card2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                types = "2";
                rl_card1.setBackgroundResource(R.drawable.shape_lous_detail_dialog);
                rl_card2.setBackgroundResource(R.drawable.shape_lous_detail_dialog_press);
                imageview1.setVisibility(View.GONE);
                imageview2.setVisibility(View.VISIBLE);
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here does not notify the caller; only the next button runs caller code.
                ad.dismiss();
            }
        });

    }

    public String getTypes() {
        return types;
    }

    /**
     * The listener does not close the dialog; it must call dismiss once it has read the type and
     * text.
     */
    public void setOnclicklistener(View.OnClickListener listener){
        btn_next.setOnClickListener(listener);
    }

    public String getText(){
        return edittext.getText().toString().trim();
    }


    public void dismiss(){
        ad.dismiss();
    }
}
