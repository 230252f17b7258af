// A small working replacement of the sliding-menu library's SlidingMenu, written from the app's calls.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's content and holds a menu view beside it. Showing the menu slides the content
 * aside by the menu's width and dims it; a tap on the dimmed content or toggle() hides the menu again.
 */
public class SlidingMenu extends FrameLayout {
	/** Menu side: 0 left, 1 right. */
	private int mode;
	private int touchModeAbove;
	private float fadeDegree;
	private int behindWidth = ViewGroup.LayoutParams.MATCH_PARENT;
	private final FrameLayout content, menuFrame;
	private final View shade;
	private boolean menuShowing;

	public SlidingMenu(Context context) {
		super(context);
		menuFrame = new FrameLayout(context);
		content = new FrameLayout(context);
		shade = new View(context);
		shade.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { showContent(); }
		});
		addView(menuFrame, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		content.setBackgroundColor(Color.WHITE);
		update();
	}

	public void setMode(int mode) { this.mode = mode; update(); }

	public void setTouchModeAbove(int touchMode) { touchModeAbove = touchMode; }

	public void setFadeDegree(float degree) { fadeDegree = degree; update(); }

	public void setBehindWidth(int width) { behindWidth = width; update(); }

	public void setMenu(int layoutId) { setMenu(LayoutInflater.from(getContext()).inflate(layoutId, menuFrame, false)); }

	public void setMenu(View view) {
		menuFrame.removeAllViews();
		menuFrame.addView(view);
	}

	/** Moves the activity's content (style 1) or its whole window (style 0) into this view. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = slideStyle == 0 ? (ViewGroup) activity.getWindow().getDecorView()
				: (ViewGroup) activity.findViewById(android.R.id.content);
		while (parent.getChildCount() > 0) {
			View child = parent.getChildAt(0);
			parent.removeViewAt(0);
			content.addView(child);
		}
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() { return menuShowing; }

	public void showMenu() { menuShowing = true; update(); }

	public void showContent() { menuShowing = false; update(); }

	public void toggle() {
		if (menuShowing) showContent(); else showMenu();
	}

	private void update() {
		LayoutParams lp = (LayoutParams) menuFrame.getLayoutParams();
		lp.width = behindWidth;
		lp.gravity = mode == 1 ? Gravity.RIGHT : Gravity.LEFT;
		menuFrame.setLayoutParams(lp);
		menuFrame.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
		int shift = behindWidth < 0 ? getWidth() : behindWidth;
		content.setTranslationX(menuShowing ? (mode == 1 ? -shift : shift) : 0);
		if (menuShowing && shade.getParent() == null) content.addView(shade, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		else if (!menuShowing && shade.getParent() != null) content.removeView(shade);
		shade.setBackgroundColor(Color.argb((int) (fadeDegree * 160), 0, 0, 0));
	}
}
