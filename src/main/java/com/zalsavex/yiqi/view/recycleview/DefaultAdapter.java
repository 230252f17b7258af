/*
 * Base RecyclerView adapter whose subclasses supply a row layout id, a holder factory and a bind
 * step. It inflates, wraps and binds in that order, and counts rows from the list it was given.
 * Clicks go through one listener that can be set or replaced at any time.
 */
package com.zalsavex.yiqi.view.recycleview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a list: each row is inflated from getResource(), wrapped by
 * getHolder() and filled by initHolder(). A tap on a row goes to the OnItemClickListener.
 */
public abstract class DefaultAdapter extends RecyclerView.Adapter<DefaultViewHolder> {
	protected List mDatas;
	private OnItemClickListener mOnItemClickListener;

	public DefaultAdapter(List mDatas) {
		this.mDatas = mDatas;
	}

	@Override
	public DefaultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(getResource(), parent, false);
		return getHolder(view);
	}

	@Override
	public void onBindViewHolder(final DefaultViewHolder holder, int position) {
		initHolder(holder, position);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read from the holder at tap time, not captured at bind time. The
				// listener is also looked up then, so a listener set after binding still gets the
				// click.
				if (mOnItemClickListener != null) mOnItemClickListener.onClick(v, holder.getLayoutPosition());
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows.
		return mDatas == null ? 0 : mDatas.size();
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	protected abstract DefaultViewHolder getHolder(View view);

	protected abstract int getResource();

	protected abstract void initHolder(DefaultViewHolder holder, int position);

	public interface OnItemClickListener {
		void onClick(View view, int position);
	}
}
