/*
 * Shows a dialog with a title, one text field and a row of buttons added by the caller. The
 * constructor shows the dialog at once and installs the custom layout, so the setters work right
 * after construction. Buttons are built in code and added to a horizontal container in the order
 * the two button setters are called.
 */
package com.zalsavex.yiqi.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.R;

public class EdittextTwoButtonDialog {
    Context context;
    AlertDialog ad;
    TextView titleView;
    EditText edittext;
    LinearLayout buttonLayout;//按钮容器

    public EdittextTwoButtonDialog(Context context) {
        this.context = context;
        ad = new AlertDialog.Builder(context).create();
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.layout_edittext_twobutton);
        // An AlertDialog created without an editable view blocks input-method focus. Clearing
        // these flags lets the EditText in the custom layout take focus and bring up the keyboard,
        // which the next line asks to show.
        ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        titleView = (TextView) window.findViewById(R.id.title);
        edittext = (EditText) window.findViewById(R.id.edittext);
        buttonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    public void setHint(String hint){
        edittext.setHint(hint);
    }

    public void setText(String text){
        edittext.setText(text);
    }

    /**
     * Returns the typed text without leading or trailing whitespace, so input made only of spaces
     * gives an empty string.
     */
    public String getText(){
        return edittext.getText().toString().trim();
    }

    /**
     * Appends a button with zero width and weight 1, so all buttons split the row equally.
     */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        Button button = new Button(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        button.setLayoutParams(layoutParams);
        button.setBackgroundResource(R.drawable.shape_dialog_left_btn);
        button.setText(text);
        button.setTextColor(Color.rgb(23, 134, 254));
        button.setTextSize(16);
        button.setOnClickListener(listener);
        buttonLayout.addView(button);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        Button button = new Button(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        button.setLayoutParams(layoutParams);
        button.setBackgroundResource(R.drawable.shape_dialog_right_btn);
        button.setText(text);
        button.setTextColor(Color.rgb(23, 134, 254));
        button.setTextSize(16);
        button.setOnClickListener(listener);

        // A grey divider 1 pixel wide and full height, added only when a button is already in the
        // row.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
        View view = new View(context);
        view.setLayoutParams(layoutParams2);
        view.setBackgroundColor(Color.rgb(220, 220, 220));//分割线颜色

        // If the positive button was added first, the row becomes positive, divider, negative. If
        // the negative button is added first, it sits alone, and a later positive button is
        // appended after it with no divider.
        if (buttonLayout.getChildCount() > 0) {
            button.setLayoutParams(layoutParams);
            buttonLayout.addView(view, 1);
            buttonLayout.addView(button, 2);
        } else {
            button.setLayoutParams(layoutParams);
            buttonLayout.addView(button);
        }
    }

    public void dismiss() {
        ad.dismiss();
    }
}
