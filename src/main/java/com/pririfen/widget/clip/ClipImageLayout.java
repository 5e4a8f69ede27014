/*
 * Lets the user pan and pinch a local image behind a fixed centred square and returns the part
 * inside it. One Matrix maps bitmap to view and is shared by display, touch handling and clip:
 * fitFrame resets it so the image just covers the frame, keepCovered corrects it after each
 * gesture, and clip redraws through it. setImage may run before layout, since onSizeChanged builds
 * the frame and refits.
 */
package com.pririfen.widget.clip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pririfen.util.FileUtil;

/**
 * 简介:裁剪图片控件，图片可缩放、拖动，裁剪居中的正方形框内的部分
 * 
 */
public class ClipImageLayout extends RelativeLayout implements
		ScaleGestureDetector.OnScaleGestureListener {

	private ImageView mImageView;
	private Bitmap mBitmap;
	private Matrix mMatrix = new Matrix();
	private ScaleGestureDetector mScaleDetector;
	// 裁剪框
	private Rect mFrame = new Rect();
	private Paint mPaint = new Paint();
	private float lastX, lastY;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		mScaleDetector = new ScaleGestureDetector(context, this);
	}

	/**
	 * 设置本地图片
	 */
	public void setImage(String localPath) {
		mBitmap = FileUtil.getSmallBitmap(localPath);
		mImageView.setImageBitmap(mBitmap);
		fitFrame();
	}

	/**
	 * 裁剪框内的图片，没有图片时返回null
	 */
	public Bitmap clip() {
		if (mBitmap == null || mFrame.isEmpty()) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(mFrame.width(), mFrame.height(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// With the frame's corner moved to the origin, drawing through the same matrix copies
		// exactly the pixels visible inside the frame.
		canvas.translate(-mFrame.left, -mFrame.top);
		canvas.drawBitmap(mBitmap, mMatrix, null);
		return bitmap;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// At 1080x1920 the size is 864 and the frame runs from 108,528 to 972,1392.
		int size = Math.min(w, h) * 4 / 5;
		mFrame.set((w - size) / 2, (h - size) / 2, (w + size) / 2, (h + size) / 2);
		fitFrame();
	}

	// 图片刚好盖住裁剪框并居中
	private void fitFrame() {
		if (mBitmap == null || mFrame.isEmpty()) {
			return;
		}
		// The larger ratio makes both sides cover the frame: 1000x750 in an 864 frame takes
		// max(0.864, 1.152) = 1.152, giving 1152x864.
		float scale = Math.max(mFrame.width() / (float) mBitmap.getWidth(),
				mFrame.height() / (float) mBitmap.getHeight());
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate(mFrame.centerX() - mBitmap.getWidth() * scale / 2,
				mFrame.centerY() - mBitmap.getHeight() * scale / 2);
		mImageView.setImageMatrix(mMatrix);
	}

	// 缩放、拖动后图片仍须盖住裁剪框
	private void keepCovered() {
		RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		mMatrix.mapRect(rect);
		float scale = Math.max(mFrame.width() / rect.width(), mFrame.height() / rect.height());
		// A side is smaller than the frame, so scale up about the frame centre and remap the
		// bounds.
		if (scale > 1) {
			mMatrix.postScale(scale, scale, mFrame.centerX(), mFrame.centerY());
			rect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
			mMatrix.mapRect(rect);
		}
		// An edge that leaves a gap is pulled back to the frame edge; with the image at least
		// frame size, at most one side per axis needs it.
		float dx = rect.left > mFrame.left ? mFrame.left - rect.left
				: rect.right < mFrame.right ? mFrame.right - rect.right : 0;
		float dy = rect.top > mFrame.top ? mFrame.top - rect.top
				: rect.bottom < mFrame.bottom ? mFrame.bottom - rect.bottom : 0;
		mMatrix.postTranslate(dx, dy);
		mImageView.setImageMatrix(mMatrix);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// keepCovered needs a bitmap, so without one touches are not consumed.
		if (mBitmap == null) {
			return false;
		}
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Pans only with one finger and no pinch running, so pinching does not also drag.
			if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
				mMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				keepCovered();
			}
			break;
		}
		// Updated on every event, down included, so the first move measures from the touch-down
		// point.
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scale = detector.getScaleFactor();
		mMatrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());
		keepCovered();
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	// 框外半透明遮罩，框为白色边线
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children so the mask and border lie over the image; the four rectangles
		// are the strips above, below, left and right of the frame.
		super.dispatchDraw(canvas);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0xAA000000);
		canvas.drawRect(0, 0, getWidth(), mFrame.top, mPaint);
		canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mPaint);
		canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mPaint);
		canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(2);
		canvas.drawRect(mFrame, mPaint);
	}
}
