/*
 * Builds and shows a custom alert dialog with a name, a message, an optional duty line and a
 * vertical column of buttons that are created at runtime. The constructor shows the dialog at once
 * and looks up the views. Callers then fill in the text and add buttons. Each set*Button call
 * places a one-pixel divider followed by a full-width button into buttonLayout, so each button
 * takes two child slots. The dialog wires no close view of its own, and dismiss() closes it from
 * code.
 */
package com.zalsavex.yiqi.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.R;

public class MessageAddFriendDialog {
	AlertDialog ad;
	Context context;
	ImageView close;
	TextView nameView;
	TextView messageView;
	TextView dutyView;
	/**
	 * Holds divider/button pairs in that order, so button n (counting from 0) sits at child index
	 * 2n+1.
	 */
	LinearLayout buttonLayout;
	public MessageAddFriendDialog(Context context){
		this.context=context;
		ad = new AlertDialog.Builder(context).create();
        // show() must come before setContentView, because the dialog builds its own content when
        // first shown, and that would replace a layout set earlier. findViewById only finds the
        // custom views after this point.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.layout_dialog_message_friend);
        nameView=(TextView)window.findViewById(R.id.name);
        messageView=(TextView)window.findViewById(R.id.message);
        dutyView=(TextView)window.findViewById(R.id.duty);
        buttonLayout=(LinearLayout)window.findViewById(R.id.buttonLayout);
	}
	public void setName(String title){
		nameView.setText(title);
	}
	public void setMessage(String message){
		messageView.setText(message);
	}
	public void setDuty(String duty){
		// Null or empty duty sets the view to GONE, so it takes no space in the layout; otherwise
		// the text is shown.
		if(TextUtils.isEmpty(duty)){
			dutyView.setVisibility(View.GONE);
		}else{
			dutyView.setText(duty);
		}
	}
	/**
	 * Always appends to the end of the container whatever it already holds. On an empty container
	 * the result is [divider, button].
	 */
	public void setPositiveButton(String title,View.OnClickListener listener){
		Button button=new Button(context);
		LinearLayout.LayoutParams buttonLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		button.setLayoutParams(buttonLayoutParams);
		button.setBackgroundColor(Color.WHITE);
		button.setText(title);
		button.setTextColor(Color.rgb(23, 134, 254));
		button.setTextSize(16);
		button.setOnClickListener(listener);
		// The divider's height is given in pixels, so it is one pixel tall at every screen
		// density.
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		View line = new View(context);
		line.setLayoutParams(layoutParams);//设置布局参数
		line.setBackgroundColor(Color.rgb(220, 220, 220));
		buttonLayout.addView(line);
		buttonLayout.addView(button);
	}
	public void setNeutralButton(String title,View.OnClickListener listener){
		Button button=new Button(context);
		LinearLayout.LayoutParams buttonLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		button.setLayoutParams(buttonLayoutParams);
		button.setBackgroundColor(Color.WHITE);
		button.setText(title);
		button.setTextColor(Color.rgb(23, 134, 254));
		button.setTextSize(16);
		button.setOnClickListener(listener);
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		View line = new View(context);
		line.setLayoutParams(layoutParams);//设置布局参数
		line.setBackgroundColor(Color.rgb(220, 220, 220));
		// With children present, the pair goes in at indices 2 and 3, right after the first pair.
		// For example, with a positive and a negative pair already added, the order becomes
		// positive, neutral, negative. This needs at least two existing children, since addView
		// rejects an index past the child count.
		if(buttonLayout.getChildCount()>0){
			button.setLayoutParams(buttonLayoutParams);
			buttonLayout.addView(line, 2);
			buttonLayout.addView(button, 3);
		}else{
			button.setLayoutParams(buttonLayoutParams);
			buttonLayout.addView(line);
			buttonLayout.addView(button);
		}
	}
	/**
	 * Unlike the other two buttons, this one takes a drawable background instead of plain white.
	 */
	public void setNegativeButton(String title,View.OnClickListener listener){
		Button button=new Button(context);
		LinearLayout.LayoutParams buttonLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		button.setLayoutParams(buttonLayoutParams);
		button.setBackgroundResource(R.drawable.shape_dialog_down_btn);
		button.setText(title);
		button.setTextColor(Color.rgb(23, 134, 254));
		button.setTextSize(16);
		button.setOnClickListener(listener);
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		View line = new View(context);
		line.setLayoutParams(layoutParams);//设置布局参数
		line.setBackgroundColor(Color.rgb(220, 220, 220));
		// The divider and button go after any views already present, i.e. after earlier buttons.
		if(buttonLayout.getChildCount()>0){
			button.setLayoutParams(buttonLayoutParams);
			buttonLayout.addView(line, buttonLayout.getChildCount());
			buttonLayout.addView(button, buttonLayout.getChildCount());
		}else{
			button.setLayoutParams(buttonLayoutParams);
			// On an empty container, indices 0 and 1 give the same order as plain appending.
			buttonLayout.addView(line,0);
			buttonLayout.addView(button,1);
		}
	}
	public void dismiss(){
		ad.dismiss();
	}
}
