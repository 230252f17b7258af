/*
 * Asks for an invitation code in a non-cancelable dialog with a decline button and a confirm
 * button. Neither button has a built-in action, so the caller must set both listeners and dismiss
 * from at least one of them, or the dialog can't be left.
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

import com.zalsavex.yiqi.R;

public class InvitationDialog {
    Context context;
    AlertDialog ad;
    private EditText et_invitation_code;
    private Button btn_not_invitation, btn_ok_invitation;
    private ImageView image1, image3;
    public InvitationDialog(Context context) {
        this.context = context;
        ad = new AlertDialog.Builder(context).create();
        ad.setCancelable(false);
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_invitation);
        // Lets the code field take focus and show the keyboard, which the next line requests.
        ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        et_invitation_code = (EditText) window.findViewById(R.id.et_invitation_code);
        btn_not_invitation = (Button) window.findViewById(R.id.btn_not_invitation);
        btn_ok_invitation = (Button) window.findViewById(R.id.btn_ok_invitation);
    }

    public void setLeftButton(View.OnClickListener onClickListener) {
        btn_not_invitation.setOnClickListener(onClickListener);
    }

    public void setRightButton(View.OnClickListener onClickListener2) {
        btn_ok_invitation.setOnClickListener(onClickListener2);
    }

    /**
     * Returns the code trimmed, so blank input gives an empty string.
     */
    public String getText(){
        return et_invitation_code.getText().toString().trim();
    }

    public void dismiss() {
        ad.dismiss();
    }
}
