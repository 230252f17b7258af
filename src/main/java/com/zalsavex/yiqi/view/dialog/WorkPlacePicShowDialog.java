/*
 * Builds and shows a picture dialog with a custom layout as soon as it is constructed. A close
 * icon dismisses it, and setButton attaches a caller's listener to the clickable area.
 */
package com.zalsavex.yiqi.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalsavex.yiqi.R;

public class WorkPlacePicShowDialog {

    Context context;
    private LinearLayout ll_clickble;
    AlertDialog ad;
    
    public WorkPlacePicShowDialog(Context context) {
        this.context = context;
        // show() must come before setContentView because AlertDialog installs its own layout when
        // first shown; setting the content afterwards replaces that layout.
        ad = new AlertDialog.Builder(context).create();
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_workplace_picshow);
        ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
        ll_clickble = (LinearLayout) window.findViewById(R.id.ll_clickble);
        
        iv_close.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    
    /**
     * The given listener does not dismiss the dialog on its own; it must call dismiss() itself if
     * the dialog should close.
     */
    public void setButton(View.OnClickListener onClickListener){
        ll_clickble.setOnClickListener(onClickListener);
    }
    
    public void dismiss(){
        this.ad.dismiss();
    }

}
