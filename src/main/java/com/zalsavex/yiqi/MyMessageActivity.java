package com.zalsavex.yiqi;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.base.BasePager;
import com.zalsavex.yiqi.callback.ObjectCallBack;
import com.zalsavex.yiqi.pager.mymessage.FeedBackPager;
import com.zalsavex.yiqi.pager.mymessage.FeedBackResultPager;
import com.zalsavex.yiqi.pager.mymessage.MyMessagePager;

/**
 * My messages: a menu (letters or delivery feedback), the chosen list and one item's detail, each
 * a pager shown in turn. The pagers read type (the chosen list) and detailObject (the chosen item).
 */
public class MyMessageActivity extends BaseActivity {
	public String type;
	public Object detailObject;

	private FrameLayout content;
	private MyMessagePager menuPager;
	private FeedBackPager listPager;
	private FeedBackResultPager detailPager;
	private BasePager current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymessage);
		content = (FrameLayout) findViewById(R.id.content);
		menuPager = new MyMessagePager(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = v.getId() == R.id.rlyt_letter ? "站内信" : "投递反馈";
				show(listPager);
			}
		});
		listPager = new FeedBackPager(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(menuPager);
			}
		}, new ObjectCallBack() {
			@Override
			public void onBtnClick(RecyclerView.ViewHolder holder, Object obj, int itemPosition) {
				detailObject = obj;
				show(detailPager);
			}
		});
		detailPager = new FeedBackResultPager(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(listPager);
			}
		});
		show(menuPager);
	}

	private void show(BasePager pager) {
		current = pager;
		content.removeAllViews();
		content.addView(pager.getRootView());
		pager.initData();
	}

	@Override
	public void onBackPressed() {
		if (current == detailPager) {
			show(listPager);
		} else if (current == listPager) {
			show(menuPager);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		menuPager.unRegister();
		listPager.unRegister();
		detailPager.unRegister();
		super.onDestroy();
	}
}
