/*
 * A bottom popup that shows a title and an editable text field pre-filled with content. The close
 * image dismisses it, and the OK view's click goes to the caller's listener, which can read the
 * trimmed input through getText. The popup spans the full width with wrapped height, takes focus
 * for typing, and closes when the user releases a touch above its content layout.
 */
package com.zalsavex.yiqi.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalsavex.yiqi.R;

public class TextPopupWindow extends PopupWindow{
	private View mMenuView;
	private TextView pop_textView,pop_ok;
	private ImageView pop_imageView;
	private EditText pop_editText;
	
	@SuppressWarnings("deprecation")
	public TextPopupWindow(Activity context,OnClickListener itemsOnClick,String title,String content) {
		super(context);
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView=inflater.inflate(R.layout.alert_text_popupwindow, null);
		pop_textView=(TextView) mMenuView.findViewById(R.id.pop_textView);
		pop_imageView=(ImageView) mMenuView.findViewById(R.id.pop_imageView);
		pop_ok=(TextView) mMenuView.findViewById(R.id.pop_ok);
		pop_editText=(EditText) mMenuView.findViewById(R.id.pop_editText);
		
		pop_textView.setText(title);
		// Null or empty content clears the field rather than keeping any previous text.
		if(!TextUtils.isEmpty(content)){
			pop_editText.setText(content);
		}else {
			pop_editText.setText("");
			}
		pop_imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// OK is handled entirely by the caller's listener; the popup itself does not dismiss here.
		pop_ok.setOnClickListener(itemsOnClick);
		
		
		//设置PopupWindow的view
		this.setContentView(mMenuView);
		//设置PopupWindow的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		//设置PopupWindow的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		
		// Focusable so the EditText can take keyboard input.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom); //设置PopupWindow动画
		
		//实例化一个ColorDrawable颜色
		ColorDrawable dw=new ColorDrawable(0xb0000000);
		// The translucent black fill covers the window area around the content.
		this.setBackgroundDrawable(dw);
		
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		// This call replaces the mode set just above, so only ADJUST_RESIZE stays in effect.
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touch Y is compared with the top of pop_layout, so a release in the shaded area
				// above the content dismisses the popup. Returning true consumes every touch on
				// the root view.
				View view=mMenuView.findViewById(R.id.pop_layout);
				int top=view.getTop();
				int y=(int)event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<top){
						dismiss();
					}
				}
				return true;
			}
		}); 
	}
	
	public String getText(){
		return pop_editText.getText().toString().trim();
	}

}
