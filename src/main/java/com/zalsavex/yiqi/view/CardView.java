/*
 * Card view with a title, a detail text and a "more" control that expands or collapses the detail
 * with a height animation. setDetail lets the text lay out at full size once, records its line
 * count and height on the next pre-draw, and then clamps it to minLines with an ellipsis. Clicking
 * tvMore runs toggle, which uses those measured values, so toggle only works after setDetail and a
 * layout pass. minHeight, maxHeight, maxLine and expanded are the state shared between the
 * measuring listener, toggle and the animation callbacks.
 */
package com.zalsavex.yiqi.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CardView extends RelativeLayout {

	@ViewInject(R.id.tv_detail)
	TextView tvDetail;

	@ViewInject(R.id.tv_title)
	TextView tvTitile;
	
	@ViewInject(R.id.tv_more)
	TextView tvMore;
	
	/**
	 * Set when toggle chooses a direction; onAnimationEnd reads it to pick the final line limit.
	 */
	boolean expanded = false;
	
	/**
	 * 最少的行数
	 */
	int minLines = 3;
	/**
	 * 最大行数
	 */
	int maxLine = -1;
	
	/**
	 * -1 means the collapsed height has not been captured yet; setDetail resets it so the next
	 * toggle measures again.
	 */
	int minHeight = -1;
	
	/**
	 * Full, unclamped height of the detail text, recorded in setDetail's pre-draw listener.
	 */
	int maxHeight = -1;
	
	/**
	 * 移动过的距离
	 */
	private int distance;
	/**
	 * 移动速度
	 */
	private int speed = 500;
	
	/**
	 * 移动时间
	 */
	private float duration;

	public CardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CardView(Context context) {
		this(context, null);
	}

	public void init() {
		
		View.inflate(getContext(), R.layout.layout_card, this);
		ViewUtils.inject(this);
		ViewTreeObserver treeObserver = tvDetail.getViewTreeObserver();
		// Records the line count once, on the first pre-draw after inflation; returning true lets
		// the draw go ahead.
		treeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			private boolean hasMeasure = false;
			@Override
			public boolean onPreDraw() {
				if(!hasMeasure){
					CharSequence text = tvDetail.getText();
					
					maxLine = tvDetail.getLineCount();
					
					hasMeasure = true;
				}
				
				return true;
			}
		});
		
		tvMore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				toggle();
			}
		});
	}

	public void setTitile(String title) {
		tvTitile.setText(title);
	}

	public void setDetail(String detail) {
		
		// Clears limits left by an earlier text, so the pre-draw below measures the whole new
		// text.
		tvDetail.setMaxLines(Integer.MAX_VALUE);
		tvDetail.setMinHeight(0);
		minHeight = -1;
		tvDetail.setText(detail);
		ViewTreeObserver treeObserver = tvDetail.getViewTreeObserver();
		treeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			private boolean hasMeasure = false;
			@Override
			public boolean onPreDraw() {
				if(!hasMeasure){
					CharSequence text = tvDetail.getText();
					
					maxLine = tvDetail.getLineCount();
					
					// Text of three lines or fewer needs no expanding, so the "more" control is
					// hidden.
					if(maxLine <= 3){
						tvMore.setVisibility(View.GONE);
					}
					
					// Read before setMaxLines below, so it is the expanded height that toggle
					// animates to.
					maxHeight = tvDetail.getMeasuredHeight();
					
					tvDetail.setMaxLines(minLines);
					
					tvDetail.setEllipsize(TextUtils.TruncateAt.END);
					
					hasMeasure = true;
				}
				
				return true;
			}
		});
		
	}
	
	public void setMinLine(int line){
		this.minLines = line;
	}
	public void toggle(){
		//第一次展开，索引值为-1
		if(minHeight == -1){
			// The first toggle happens while collapsed, so the current height is the collapsed
			// one. Example: 120 px collapsed, 420 px full gives distance 300 and duration 300 *
			// 1000 / 500 = 600 ms.
			minHeight = tvDetail.getHeight();
			distance = Math.abs(minHeight - maxHeight);
			// duration = distance / speed
			duration = distance * 1000.0f / speed;
		}
		ValueAnimator valueAnimator = null;
		// The direction comes from the current height: still at the collapsed height means expand,
		// any other height means collapse.
		if(minHeight == tvDetail.getHeight()){
			//收到展开
			valueAnimator = ValueAnimator.ofInt(minHeight,maxHeight);
			expanded = true;
		}else{
			valueAnimator = ValueAnimator.ofInt(maxHeight,minHeight);
			expanded = false;
		}
		
		valueAnimator.setTarget(tvDetail);
		
		valueAnimator.setDuration((int)duration);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				
				int height = (Integer) animation.getAnimatedValue();
				// Sets an explicit height on each frame, so the view grows or shrinks with the
				// animated value.
				tvDetail.setHeight(height);
				tvDetail.invalidate();
			}
		});
		valueAnimator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				// tvMore stays disabled until the animation ends, so a second click cannot start
				// an overlapping animation.
				tvMore.setEnabled(false);
			} 
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				tvMore.setEnabled(true);
				// After expanding, the limit becomes the measured line count; after collapsing,
				// minLines and the ellipsis are restored.
				if(expanded){
					tvDetail.setMaxLines(maxLine);
				}else{
					tvDetail.setMaxLines(minLines);
					tvDetail.setEllipsize(TextUtils.TruncateAt.END);
				}
				
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		valueAnimator.start();
	}
}
