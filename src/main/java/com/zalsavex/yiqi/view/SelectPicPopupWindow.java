package com.zalsavex.yiqi.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalsavex.yiqi.R;

/**
 * A bottom sheet of up to three choices and a cancel button. The choices have the ids btn_one,
 * btn_two and btn_add1 and go to the given listener; a null label hides its button. Cancel
 * (btn_three) closes the sheet and goes to the listener too. The long form adds btn_four,
 * btn_five and a title.
 */
public class SelectPicPopupWindow extends PopupWindow {
	/** The first and second choice, for callers that mark the current one. */
	public TextView tv_One, tv_Two;

	public SelectPicPopupWindow(Context context, View.OnClickListener itemsOnClick, String one) {
		this(context, itemsOnClick, one, null, "取消", null);
	}

	public SelectPicPopupWindow(Context context, View.OnClickListener itemsOnClick, String one, String cancel, String add1) {
		this(context, itemsOnClick, one, null, cancel, add1);
	}

	public SelectPicPopupWindow(Context context, final View.OnClickListener itemsOnClick, String one, String two, String cancel, String add1) {
		super(context);
		View menuView = LayoutInflater.from(context).inflate(R.layout.popup_select_pic, null);
		setButton(menuView, R.id.btn_one, one, itemsOnClick);
		setButton(menuView, R.id.btn_two, two, itemsOnClick);
		tv_One = (TextView) menuView.findViewById(R.id.btn_one);
		tv_Two = (TextView) menuView.findViewById(R.id.btn_two);
		setButton(menuView, R.id.btn_add1, add1, itemsOnClick);
		setButton(menuView, R.id.btn_three, cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				itemsOnClick.onClick(v);
			}
		});
		setContentView(menuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.PopupAnimation);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	public SelectPicPopupWindow(Context context, View.OnClickListener itemsOnClick, String one, String two, String cancel, String four,
			String five, String add1, String title) {
		this(context, itemsOnClick, one, two, cancel, add1);
		setButton(getContentView(), R.id.btn_four, four, itemsOnClick);
		setButton(getContentView(), R.id.btn_five, five, itemsOnClick);
		TextView tv_title = (TextView) getContentView().findViewById(R.id.tv_select_title);
		tv_title.setText(title);
		tv_title.setVisibility(View.VISIBLE);
	}

	private static void setButton(View menuView, int id, String text, View.OnClickListener l) {
		Button button = (Button) menuView.findViewById(id);
		if (text == null) {
			button.setVisibility(View.GONE);
		} else {
			button.setText(text);
			button.setOnClickListener(l);
		}
	}
}
