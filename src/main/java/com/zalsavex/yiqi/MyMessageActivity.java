/*
 * Shows one BasePager at a time in a single frame, three levels deep: the menu, a list, and one
 * item. Every step builds a fresh pager. Going back rebuilds the level above from the type and
 * detailObject fields kept here.
 */
package com.zalsavex.yiqi;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.base.BasePager;
import com.zalsavex.yiqi.callback.ObjectCallBack;
import com.zalsavex.yiqi.pager.mymessage.FeedBackPager;
import com.zalsavex.yiqi.pager.mymessage.FeedBackResultPager;
import com.zalsavex.yiqi.pager.mymessage.MyMessagePager;

/**
 * My messages: a menu of letters and delivery feedback, then the chosen list, then one item.
 * The pages read type (the list's name, "站内信" or "投递反馈") and detailObject (the row opened) from here.
 */
public class MyMessageActivity extends BaseActivity {

	public String type;
	public Object detailObject;

	private FrameLayout fl_content;
	private BasePager pager;
	/**
	 * 0 is the menu, 1 the list, 2 one item. onBackPressed reads this to choose which level to
	 * rebuild.
	 */
	private int depth;

	/**
	 * Every page gets this listener, so its on-screen back arrow acts just like the system back
	 * key.
	 */
	private View.OnClickListener back = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_message);
		fl_content = (FrameLayout) findViewById(R.id.fl_content);
		showMenu();
	}

	private void showMenu() {
		show(new MyMessagePager(this, back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any click other than the letter row selects the delivery-feedback list.
				type = v.getId() == R.id.rlyt_letter ? "站内信" : "投递反馈";
				showList();
			}
		}), 0);
	}

	private void showList() {
		show(new FeedBackPager(this, back, new ObjectCallBack() {
			@Override
			public void onBtnClick(RecyclerView.ViewHolder holder, Object obj, int itemPosition) {
				// This is set before the detail pager is built, because that pager reads it from
				// the activity.
				detailObject = obj;
				show(new FeedBackResultPager(MyMessageActivity.this, back), 2);
			}
		}), 1);
	}

	private void show(BasePager next, int depth) {
		if (pager != null) {
			// The outgoing pager is unregistered before it is dropped.
			pager.unRegister();
		}
		pager = next;
		this.depth = depth;
		fl_content.removeAllViews();
		fl_content.addView(next.getRootView());
		// initData runs after the root view is in the frame.
		next.initData();
	}

	@Override
	public void onBackPressed() {
		// From an item, going back builds the list again. type is kept, so the same list reloads.
		if (depth == 2) {
			showList();
		} else if (depth == 1) {
			showMenu();
		} else {
			// When the screen is left, show() won't run again, so the current pager is
			// unregistered here.
			if (pager != null) {
				pager.unRegister();
			}
			super.onBackPressed();
		}
	}
}
