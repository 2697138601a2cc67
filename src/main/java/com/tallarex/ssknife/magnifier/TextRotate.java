/*
 * Draws the title string one character at a time along a short vertical path, so the text reads
 * bottom to top. The path's position comes from the screen size passed to the constructor. setText
 * stores new text and requests a redraw.
 */
package com.tallarex.ssknife.magnifier;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * 沿竖直路径逐字绘制的文本
 */
public class TextRotate extends View {
	private Paint mPaint;
	private Path mPath;

	private float scale_pixel;
	private float left = 0;
	private float top = 0;
	public float mymidfactor;
	// 文本内容
	public String title = "";
	Context mContext;

	public TextRotate(Context context, int screenWidth, int screenHeight) {
		super(context);
		this.mContext = context;
		scale_pixel = getResources().getDisplayMetrics().density;

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.parseColor("#3ea6df"));

		mPath = new Path();
		// Compares the screen with an 800:480 ratio. Wider screens place the path by height,
		// others by width: 1920x1080 gives 2.4 >= 2.25, so x = 135 and the path runs from y 270 up
		// to y 45.
		if (((float) screenWidth / 800) >= ((float) screenHeight / 480)) {
			mPaint.setTextSize(30 * scale_pixel);
			int startX = screenHeight / 8;
			int startY = screenHeight / 4;
			mPath.moveTo(startX, startY);
			mPath.lineTo(startX, screenHeight / 24);
		} else {
			mPaint.setTextSize(30 * scale_pixel);
			int startX = screenWidth / 15;
			int startY = screenWidth / 7;
			mPath.moveTo(startX, startY);
			mPath.lineTo(startX, screenWidth / 24);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		showText(canvas, title);
	}

	// 逐字沿路径绘制, 空格占两倍宽度
	private void showText(Canvas canvas, String text) {
		int length = text.length();
		// x is the distance along the path and y is the perpendicular offset; both start at 0
		// because top and left are never changed.
		float x = top + 0f;
		float y = left;
		for (int i = 0; i < length; ++i) {
			char ch = text.charAt(i);
			// Each character moves the next one on by its own measured width, and a space moves it
			// twice as far.
			float width = mPaint.measureText(text, i, i + 1);
			if (ch == ' ')
				width *= 2;

			canvas.drawTextOnPath(new StringBuffer().append(ch).toString(),
					mPath, x, y, mPaint);
			x += width;
		}
	}

	/**
	 * 设置文本内容
	 * 
	 * @param content 要显示的文本
	 */
	public void setText(String content) {
		title = content;
		invalidate();
	}

	public String getText() {
		return title;
	}
}
