/*
 * Adds pull-to-refresh and load-more to a ListView, driven by its own touch handling and scroll
 * callbacks. Dragging down while the list is at its top grows a header; releasing it past a height
 * threshold calls onRefresh, and a footer tap or an idle scroll that shows the last row calls
 * onLoadMore. The mPullRefreshing and mPullLoading flags keep each request from repeating until
 * the caller ends it with stopRefresh or stopLoadMore. The list registers itself as its own scroll
 * listener and passes each scroll callback on to the listener the caller sets. The footer is added
 * on the first setAdapter call.
 */
package com.zalsavex.yiqi.xlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalsavex.yiqi.R;

/**
 * A ListView with a pull-down header that asks for a refresh and a footer that asks for the next
 * page (on a tap, or when the list is scrolled to its end). The header is the first header view,
 * so item positions in click callbacks are shifted by one.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Pull distance in dp. It is multiplied by the display density before use: at density 2 the
	 * threshold is 120 px.
	 */
	private static final int PULL_LOAD_HEIGHT = 60;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListener;
	private View mHeaderContent, mFooterView;
	private TextView mHeaderHint, mHeaderTime, mFooterHint;
	private ProgressBar mHeaderProgress, mFooterProgress;
	/**
	 * Pull-to-refresh starts on and load-more starts off. The two in-progress flags hold until the
	 * matching stop method clears them.
	 */
	private boolean mEnablePullRefresh = true, mEnablePullLoad, mPullRefreshing, mPullLoading, mFooterAdded;
	/**
	 * -1 means no finger position is known yet. A down sets it, and any action other than down or
	 * move resets it.
	 */
	private float mLastY = -1;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Must go through super, because this class's own setOnScrollListener only stores the
		// caller's listener and would never register the list.
		super.setOnScrollListener(this);
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		// The header starts collapsed. Only the height of its content view changes during a drag.
		setHeaderHeight(0);
		// The header is added here, at construction, so it comes before any header a caller adds
		// and is always position 0.
		addHeaderView(header, null, false);
		mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Hides the footer's content until a caller turns loading on. The footer row itself is
		// only added to the list in setAdapter.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, after any header the caller added, so it stays last.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) setHeaderHeight(0);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Only the footer's content is hidden or shown. The footer row stays in the list once
		// added.
		mFooterView.findViewById(R.id.xlistview_footer_content).setVisibility(enable ? VISIBLE : GONE);
		if (enable) {
			// Turning loading on clears the in-progress flag, so the next tap or end-of-list
			// scroll can call onLoadMore again.
			mPullLoading = false;
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
			mFooterProgress.setVisibility(GONE);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderProgress.setVisibility(GONE);
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		}
		// Collapses the header even when no refresh was running.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgress.setVisibility(GONE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		// Clamps to zero, so dragging up past the start leaves the header collapsed rather than
		// giving it a negative height.
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void startLoadMore() {
		// One onLoadMore per load: further triggers are ignored until stopLoadMore or
		// setPullLoadEnable(true) clears the flag.
		if (!mEnablePullLoad || mPullLoading) return;
		mPullLoading = true;
		mFooterProgress.setVisibility(VISIBLE);
		mFooterHint.setText(R.string.xlistview_header_hint_loading);
		if (mListener != null) mListener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float density = getResources().getDisplayMetrics().density;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no known start position counts from where it is, giving a delta of 0.
			if (mLastY == -1) mLastY = ev.getRawY();
			float delta = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Resizes the header only when the list is at its top and the header is already open
			// or the finger moves down.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || delta > 0)) {
				// Damps the drag: a finger moving 90 px down grows the header by 50 px. An upward
				// move shrinks an open header the same way.
				setHeaderHeight((int) (getHeaderHeight() + delta / 1.8f));
				mHeaderHint.setText(getHeaderHeight() > PULL_LOAD_HEIGHT * density
						? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
				setSelection(0);
				// Consumes the move so the list does not also scroll.
				return true;
			}
			break;
		default:
			mLastY = -1;
			// On release past the threshold the refresh starts and the header settles at the
			// threshold height. For example, at density 2 a header 130 px tall triggers a refresh
			// and is set to 120 px.
			if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > PULL_LOAD_HEIGHT * density) {
				mPullRefreshing = true;
				setHeaderHeight((int) (PULL_LOAD_HEIGHT * density));
				mHeaderProgress.setVisibility(VISIBLE);
				mHeaderHint.setText(R.string.xlistview_header_hint_loading);
				if (mListener != null) mListener.onRefresh();
			} else if (!mPullRefreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Positions count the header and footer. With 3 rows the count is 5, so the load fires
		// when the scroll stops with position 4 visible and position 0 off screen.
		if (scrollState == SCROLL_STATE_IDLE && getCount() > 0 && getLastVisiblePosition() == getCount() - 1
				&& getFirstVisiblePosition() > 0) {
			startLoadMore();
		}
		if (mScrollListener != null) mScrollListener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	/** Told when the list is pulled down to refresh, and when the next page is wanted. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
