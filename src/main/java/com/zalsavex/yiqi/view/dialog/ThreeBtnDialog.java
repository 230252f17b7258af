/*
 * Builds a dialog with a title, a message and up to three stacked buttons on a custom layout. The
 * constructor creates and shows the AlertDialog at once, puts layout_threedialog into its window
 * and keeps the title, message and button container views. The setters then fill these in on the
 * showing dialog. Each button setter adds a one-pixel gray divider followed by a full-width
 * button, so buttonLayout holds divider and button pairs. dismiss closes the dialog.
 */
package com.zalsavex.yiqi.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.R;

public class ThreeBtnDialog {
    Context context;
    AlertDialog ad;
    TextView titleView;
    TextView messageView;
    LinearLayout buttonLayout;

    public ThreeBtnDialog(Context context){
        this.context=context;
        ad=new AlertDialog.Builder(context).create();
        // The dialog is shown before its window content is set, so the lookups below search the
        // custom layout.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.layout_threedialog);
        titleView=(TextView) window.findViewById(R.id.title);
        messageView=(TextView) window.findViewById(R.id.message);
        buttonLayout=(LinearLayout) window.findViewById(R.id.buttonLayout);
    }
    public void setTitle(int id){
        titleView.setText(id);
    }

    public void setTitle(String tile){
        titleView.setText(tile);
    }

    public void setMessage(int id){
        messageView.setText(id);
    }
    public void setMessage(String msg){
        messageView.setText(msg);
    }

    /**
     * Appends its pair to the end of the container, so its position depends on which setters ran
     * before it.
     */
    public void setPositiveButton(String text,View.OnClickListener l){
        Button button=new Button(context);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        button.setLayoutParams(params);
        button.setBackgroundColor(Color.WHITE);
        button.setText(text);
        button.setTextColor(Color.rgb(23, 134, 254));
        // setTextSize with a plain float uses scaled pixels, so the text is 16 sp.
        button.setTextSize(16);
        button.setOnClickListener(l);

        LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
        View view=new View(context);
        view.setLayoutParams(params1);
        view.setBackgroundColor(Color.rgb(220, 220, 220));

        buttonLayout.addView(view);
        buttonLayout.addView(button);
    }

    public void setNeutralButton(String text,View.OnClickListener l){
        Button button=new Button(context);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        button.setLayoutParams(params);
        button.setBackgroundColor(Color.WHITE);
        button.setText(text);
        button.setTextColor(Color.rgb(23, 134, 254));
        button.setTextSize(16);
        button.setOnClickListener(l);

        LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
        View view=new View(context);
        view.setLayoutParams(params1);
        view.setBackgroundColor(Color.rgb(220, 220, 220));

        // With buttons present, the pair goes in at indexes 2 and 3, just after the first divider
        // and button; index 2 exists because children come in pairs. E.g. positive then negative
        // gives divider, positive, divider, negative, and the neutral pair lands between the two
        // buttons.
        if (buttonLayout.getChildCount()>0){

            button.setLayoutParams(params);
            buttonLayout.addView(view,2);
            buttonLayout.addView(button,3);

        }else{
            button.setLayoutParams(params);
            buttonLayout.addView(view);
            buttonLayout.addView(button);

        }
    }

    public void setNegativeButton(String text,View.OnClickListener l){
        Button button=new Button(context);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        button.setLayoutParams(params);
        // This button takes its background from the shape_dialog_down_btn drawable; the other two
        // use plain white.
        button.setBackgroundResource(R.drawable.shape_dialog_down_btn);
        button.setText(text);
        button.setTextColor(Color.rgb(23,134,254));
        button.setTextSize(16);
        button.setOnClickListener(l);

        LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
        View view=new View(context);
        view.setLayoutParams(params1);
        view.setBackgroundColor(Color.rgb(220, 220, 220));

        // Appends after the buttons already added. With an
        // empty layout it goes to 0 and 1 instead.
        if (buttonLayout.getChildCount()>0){

            button.setLayoutParams(params);
            buttonLayout.addView(view);
            buttonLayout.addView(button);

        }else{
            button.setLayoutParams(params);
            buttonLayout.addView(view,0);
            buttonLayout.addView(button,1);

        }
    }

    public void dismiss(){
        ad.dismiss();

    }

}
