/*
 * Constructing the attacher makes it the view's touch listener, replacing any touch listener the
 * view had, so every touch passes through onTouch. onTouch feeds both a scale detector and a
 * tap/long-press detector. Pinch steps are multiplied into mScale and applied to mMatrix around
 * the fingers' focus point. Tap and long-press events go to listeners that may be set later or
 * left null. update returns the view to fitted display, so the next pinch copies the matrix
 * afresh.
 */
package com.zalsavex.yiqi.senab.photoview;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Gives an ImageView pinch zoom (1x to 3x around the fingers), a tap listener told where on the
 * view the tap fell (0..1 on each axis) and a long-press listener.
 */
public class PhotoViewAttacher implements View.OnTouchListener {
	private final ImageView mImageView;
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;
	private final Matrix mMatrix = new Matrix();
	/**
	 * Total zoom relative to the fitted picture, kept within 1 to 3 by onScale.
	 */
	private float mScale = 1f;
	private OnPhotoTapListener mPhotoTapListener;
	private View.OnLongClickListener mLongClickListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		imageView.setOnTouchListener(this);
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mPhotoTapListener != null) {
					// Math.max(1, ...) avoids dividing by zero when the view has not been laid out
					// yet and has width or height 0.
					mPhotoTapListener.onPhotoTap(mImageView, e.getX() / Math.max(1, mImageView.getWidth()), e.getY() / Math.max(1, mImageView.getHeight()));
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (mLongClickListener != null) mLongClickListener.onLongClick(mImageView);
			}
		});
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// On the first pinch after construction or update, the matrix the view is already
				// drawing with (for example FIT_CENTER's) is copied, so zooming starts from what
				// is on screen rather than from an identity matrix.
				if (mImageView.getScaleType() != ImageView.ScaleType.MATRIX) {
					mMatrix.set(mImageView.getImageMatrix());
					mImageView.setScaleType(ImageView.ScaleType.MATRIX);
				}
				// The step is clamped so the total stays in range. For example, with mScale 2.5
				// and a detector factor of 1.6, the product 4.0 is capped at 3, giving factor 1.2,
				// and mScale becomes 3.
				float factor = Math.max(1f, Math.min(3f, mScale * detector.getScaleFactor())) / mScale;
				mScale *= factor;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				mImageView.setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// Returning true claims the whole gesture, so the detectors receive the move and up events
		// that follow a down.
		return true;
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		mLongClickListener = listener;
	}

	/** Starts again unzoomed, for a newly loaded picture. */
	public void update() {
		// mMatrix keeps its old values, but leaving MATRIX mode makes the next onScale copy the
		// new image matrix before applying any scaling.
		mScale = 1f;
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}
}
