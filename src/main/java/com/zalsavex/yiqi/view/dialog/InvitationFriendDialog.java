/*
 * Shows a non-cancelable dialog that asks for an invitation code, opening it with the soft
 * keyboard up. The caller attaches its own handlers to the two buttons, reads the trimmed code
 * with getText and closes the dialog with dismiss.
 */
package com.zalsavex.yiqi.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.zalsavex.yiqi.R;

public class InvitationFriendDialog {
    AlertDialog ad;
    Context context;
    private EditText et_code;
    private Button btn_not, btn_ok;
    /**
     * Leaves the dialog and its views unset, so the button, text and dismiss methods work only on
     * an instance built with a Context.
     */
    public InvitationFriendDialog() {
    }

    public InvitationFriendDialog(Context context) {
        this.context = context;
        ad = new AlertDialog.Builder(context).create();
        ad.setCancelable(false);
        // The dialog is shown before its content is set, so its window exists when the layout is
        // attached and looked up below.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_invitation_friend);
        // Clearing these flags lets the code field take focus and receive keyboard input inside
        // the dialog.
        ad.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ad.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        et_code = (EditText) window.findViewById(R.id.et_invitation_code);
        btn_not = (Button) window.findViewById(R.id.btn_not_invitation);
         btn_ok = (Button) window.findViewById(R.id.btn_ok_invitation);
    }

    /**
     * The listener does not close the dialog; it must call dismiss itself.
     */
    public void setLeftButton(View.OnClickListener listener) {
        btn_not.setOnClickListener(listener);
    }

    public void setRightButton(View.OnClickListener listener) {
        btn_ok.setOnClickListener(listener);
    }
    public String getText() {
        return et_code.getText().toString().trim();
    }
    public void dismiss() {
        ad.dismiss();
    }
}
