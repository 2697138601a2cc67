/*
 * Draws a SeekBar from three bitmaps that callers pass as resource IDs: a background, a progress
 * image shown from the left up to the progress fraction, and a thumb that follows the progress
 * edge. On the first onDraw the bitmaps are rescaled to the view's size, and each later frame only
 * crops and positions them. They are recycled when the view is detached from its window.
 */
package com.tallarex.ssknife.magnifier;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.SeekBar;

/**
 * 自定义实现的SeekBar,按进度绘制背景、进度图片和跟随进度移动的滑块图片。<br>
 */
public class SeekBarView extends SeekBar {
	/**
	 * Drawn first at the origin, under the progress and thumb bitmaps.
	 */
	private Bitmap bmpSecondaryProgress;
	/**
	 * Only its left part, up to the current progress fraction, is drawn.
	 */
	private Bitmap bmpProgress;
	/**
	 * Drawn last, with its left edge clamped so it always stays inside the view.
	 */
	private Bitmap bmpThumb;
	/**
	 * Once set to true it is never reset, so a bitmap set after the first draw keeps its decoded
	 * size.
	 */
	private boolean bBitmapChanged = false;
	Context mContext;

	public SeekBarView(Context context, int screenWidth, int screenHeight) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	synchronized protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true); // 先抗锯齿
		paint.setFilterBitmap(true);// 再把图片修复一下，让过渡色更平滑

		// 首次绘制时把图片缩放到控件高度
		if (!bBitmapChanged) {
			if (bmpSecondaryProgress != null
					&& bmpSecondaryProgress.getHeight() != this.getHeight()) {
				bmpSecondaryProgress = changeBitmap(bmpSecondaryProgress,
						this.getWidth(), this.getHeight());
			}

			if (bmpProgress != null
					&& bmpProgress.getHeight() != this.getHeight()) {
				bmpProgress = changeBitmap(bmpProgress, this.getWidth(),
						this.getHeight());
			}

			if (bmpThumb != null && bmpThumb.getHeight() != this.getHeight()) {
				bmpThumb = changeBitmap(bmpThumb, bmpThumb.getWidth()
						* this.getHeight() / bmpThumb.getHeight(),
						this.getHeight());
			}
			bBitmapChanged = true;
		}

		if (bmpSecondaryProgress != null) {
			canvas.drawBitmap(bmpSecondaryProgress, 0, 0, paint);
		}

		int max = this.getMax();
		int progress = this.getProgress();
		// Width of the filled part in pixels. Multiplying before dividing keeps integer precision:
		// progress 25 of max 100 on a 400-pixel view gives 100.
		int bitmapWidth = progress * this.getWidth() / max;

		if (bmpProgress != null) {
			// Using the same rectangle as source and destination crops the progress image instead
			// of squeezing it into the filled width.
			canvas.drawBitmap(bmpProgress, new Rect(0, 0, bitmapWidth,
					bmpProgress.getHeight()), new Rect(0, 0, bitmapWidth, getHeight()),
					paint);
		}
		if (bmpThumb != null) {
			// Centres the thumb on the progress edge, then clamps it to the view. For a 400-pixel
			// view, a 60-pixel thumb and a fill width of 390, the left edge would be 360; that
			// exceeds 340, so it becomes 340.
			int bitmapLeft = bitmapWidth - bmpThumb.getWidth() / 2;
			if (bitmapLeft < 0) {
				bitmapLeft = 0;
			} else if (bitmapLeft > this.getWidth() - bmpThumb.getWidth()) {
				bitmapLeft = this.getWidth() - bmpThumb.getWidth();
			}
			canvas.drawBitmap(bmpThumb, bitmapLeft, 0, paint);
		}
	}

	/**
	 * Decoded at full resource size; it is fitted to the view only if this runs before the first
	 * draw.
	 */
	public void setSecondaryProgressDrawable(int mResId) {
		bmpSecondaryProgress = BitmapFactory.decodeResource(getResources(),
				mResId);
	}

	public void setProgressDrawable(int mResId) {
		bmpProgress = BitmapFactory.decodeResource(getResources(), mResId);
	}

	public void setThumb(int mResId) {
		bmpThumb = BitmapFactory.decodeResource(getResources(), mResId);
	}

	/**
	 * Uses separate x and y scale factors and recycles the source bitmap, so callers must replace
	 * their field with the returned bitmap, as onDraw does.
	 */
	private Bitmap changeBitmap(Bitmap bitmap, int mNewWhid, int mNewHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newWidth = mNewWhid;
		int newHeight = mNewHeight;
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
				true);
		if (bitmap != null && !bitmap.isRecycled()) {
			// 回收原图
			bitmap.recycle();
		}
		return newbm;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clearing the fields makes a later onDraw skip the recycled bitmaps.
		release();
		super.onDetachedFromWindow();
	}

	private void release() {
		if (bmpSecondaryProgress != null && !bmpSecondaryProgress.isRecycled()) {
			bmpSecondaryProgress.recycle();
			bmpSecondaryProgress = null;
		}
		if (bmpProgress != null && !bmpProgress.isRecycled()) {
			bmpProgress.recycle();
			bmpProgress = null;
		}
		if (bmpThumb != null && !bmpThumb.isRecycled()) {
			bmpThumb.recycle();
			bmpThumb = null;
		}
		System.gc();
	}

}
