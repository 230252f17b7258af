package com.zalsavex.yiqi.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * A working replacement of the PhotoView attacher: it takes over an ImageView's touches, fits the
 * picture into the view, zooms it with a pinch or a double tap, and reports a tap on the picture
 * (as fractions of its width and height) and a long press.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	private static final float MAX_SCALE = 3f;
	private final ImageView imageView;
	private final Matrix base = new Matrix();
	private final Matrix supp = new Matrix();
	private final GestureDetector gestures;
	private final ScaleGestureDetector scaling;
	private OnPhotoTapListener photoTapListener;
	private View.OnLongClickListener longClickListener;

	public PhotoViewAttacher(ImageView view) {
		imageView = view;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		gestures = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				RectF r = displayRect();
				if (photoTapListener != null && r != null && r.contains(e.getX(), e.getY())) {
					photoTapListener.onPhotoTap(imageView, (e.getX() - r.left) / r.width(), (e.getY() - r.top) / r.height());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float s = scale() > 1.01f ? 1f / scale() : 2f;
				supp.postScale(s, s, e.getX(), e.getY());
				apply();
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (longClickListener != null) {
					longClickListener.onLongClick(imageView);
				}
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				supp.postTranslate(-dx, -dy);
				apply();
				return true;
			}
		});
		scaling = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				float f = d.getScaleFactor();
				float target = Math.max(1f, Math.min(MAX_SCALE, scale() * f));
				f = target / scale();
				supp.postScale(f, f, d.getFocusX(), d.getFocusY());
				apply();
				return true;
			}
		});
		update();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		longClickListener = listener;
	}

	/** Fits the current drawable into the view again and drops any zoom. */
	public void update() {
		base.reset();
		supp.reset();
		Drawable d = imageView.getDrawable();
		int vw = imageView.getWidth(), vh = imageView.getHeight();
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		scaling.onTouchEvent(event);
		gestures.onTouchEvent(event);
		return true;
	}

	private float scale() {
		float[] values = new float[9];
		supp.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private RectF displayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		imageView.getImageMatrix().mapRect(r);
		return r;
	}

	private void apply() {
		Matrix m = new Matrix(base);
		m.postConcat(supp);
		imageView.setImageMatrix(m);
	}
}
