// A small working replacement of the pull-to-refresh library's PullToRefreshBase, written from the app's calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a scrolling view between a header and a footer. Pulling down at its top (or up at its end)
 * beyond a threshold and letting go shows "refreshing" and calls the listener;
 * onRefreshComplete() hides the header and footer again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/**
	 * Only two modes exist in this stub, unlike the library, whose Mode also has DISABLED,
	 * PULL_FROM_END and others.
	 */
	public enum Mode { PULL_FROM_START, BOTH }

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final TextView header, footer;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private final int touchSlop, threshold;
	private float downY;
	/** +1 pulling down, -1 pulling up, 0 neither. */
	private int pulling;
	private boolean refreshing;

	public PullToRefreshBase(Context context) { this(context, null); }

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (48 * context.getResources().getDisplayMetrics().density);
		header = label(context);
		footer = label(context);
		refreshableView = createRefreshableView(context, attrs);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static TextView label(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setPadding(0, 16, 0, 16);
		label.setVisibility(GONE);
		return label;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() { return refreshableView; }

	public void setMode(Mode mode) { this.mode = mode; }

	public Mode getMode() { return mode; }

	public void setOnRefreshListener(OnRefreshListener2<T> listener) { this.listener = listener; }

	public boolean isRefreshing() { return refreshing; }

	public void onRefreshComplete() {
		refreshing = false;
		pulling = 0;
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing) return false;
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) { downY = ev.getY(); pulling = 0; }
		else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - downY;
			if (dy > touchSlop && !refreshableView.canScrollVertically(-1)) pulling = 1;
			else if (dy < -touchSlop && mode == Mode.BOTH && !refreshableView.canScrollVertically(1)) pulling = -1;
		}
		return pulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pulling == 0 || refreshing) return super.onTouchEvent(ev);
		float distance = (ev.getY() - downY) * pulling;
		TextView label = pulling > 0 ? header : footer;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// A pull only shows a text line above or below the wrapped view, which does not
				// move, unlike the library, which drags the view with the finger and shows an
				// animated loading layout.
				label.setVisibility(VISIBLE);
				label.setText(distance > threshold ? "松开刷新" : pulling > 0 ? "下拉刷新" : "上拉加载");
				return true;
			case MotionEvent.ACTION_UP:
				if (distance > threshold) {
					refreshing = true;
					label.setText("正在刷新...");
					if (listener != null) {
						if (pulling > 0) listener.onPullDownToRefresh(this); else listener.onPullUpToRefresh(this);
					}
				} else onRefreshComplete();
				return true;
			case MotionEvent.ACTION_CANCEL:
				onRefreshComplete();
				return true;
		}
		return true;
	}
}
