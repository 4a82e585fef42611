/*
 * Shows a drawable through an image matrix that starts fitted and centred, and lets the user zoom
 * between 1x and 4x of that fit by pinching or double-tapping, then drag once zoomed. Every touch
 * event goes to both a scale detector and a gesture detector. Each change is applied to the one
 * matrix and then passed through fixTranslation, which centres or clamps the image before handing
 * the matrix to the view. The scale field tracks the zoom relative to the fit, and fitImage resets
 * both.
 */
package com.drametro.teacher.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：双击在1倍/2倍间切换，双指缩放，放大后可拖动
 */
public class TouchImageView extends ImageView {
	private static final float MAX_SCALE = 4f;
	private Matrix matrix;
	/** 相对适屏大小的缩放倍数 */
	private float scale = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public TouchImageView(Context context) {
		super(context);
		setup(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}

	private void setup(Context context) {
		matrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamping the target and passing target/scale to zoom keeps scale within 1 to 4:
				// at 3.5 with a pinch factor of 1.5 the target is 4, so zoom gets about 1.14.
				float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				zoom(target / scale, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (scale > 1f) {
					fitImage();
				} else {
					zoom(2f, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (scale > 1f) {
					// Scroll distances are the previous position minus the current one, so
					// negating them makes the image follow the finger.
					matrix.postTranslate(-dx, -dy);
					fixTranslation();
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Single taps become clicks here because onTouchEvent below never reaches
				// ImageView's own click handling.
				return performClick();
			}
		});
		fitImage();
	}

	private void zoom(float factor, float x, float y) {
		scale *= factor;
		matrix.postScale(factor, factor, x, y);
		fixTranslation();
	}

	/** 图片居中并缩放到刚好放进控件 */
	private void fitImage() {
		Drawable d = getDrawable();
		// 父类构造时matrix还没创建
		if (matrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		// A 540x540 drawable in a 1080x1920 view gives s = min(2, 3.56) = 2, so the image is
		// 1080x1080 and is shifted down by 420.
		float s = Math.min(getWidth() / dw, getHeight() / dh);
		matrix.setScale(s, s);
		matrix.postTranslate((getWidth() - dw * s) / 2, (getHeight() - dh * s) / 2);
		scale = 1f;
		setImageMatrix(matrix);
	}

	private RectF imageRect() {
		Drawable d = getDrawable();
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		return rect;
	}

	/** 图片比控件小时居中，比控件大时不留空边 */
	private void fixTranslation() {
		if (getDrawable() == null) {
			return;
		}
		RectF r = imageRect();
		// An image narrower than the view is centred. A wider one is clamped, with at most one
		// term non-zero: a left edge at 100 is moved back by -100, and a right edge short of the
		// view is pushed out to it.
		float dx = r.width() <= getWidth() ? (getWidth() - r.width()) / 2 - r.left
				: Math.min(0, -r.left) + Math.max(0, getWidth() - r.right);
		float dy = r.height() <= getHeight() ? (getHeight() - r.height()) / 2 - r.top
				: Math.min(0, -r.top) + Math.max(0, getHeight() - r.bottom);
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** 放大后还能横向拖动时，不让ViewPager翻页 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		if (scale <= 1f || getDrawable() == null) {
			return false;
		}
		RectF r = imageRect();
		// direction > 0 asks about content to the right. The 1-pixel slack keeps float residue
		// left after clamping from counting as room to drag.
		return direction > 0 ? r.right > getWidth() + 1 : r.left < -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Returning true claims the down event, so the rest of each gesture keeps arriving.
		return true;
	}
}
