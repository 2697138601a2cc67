/*
 * A WebView subclass whose only change is touch handling; the four constructors just forward to
 * WebView.
 */
package com.tallarex.ssknife.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;

public class UtWebView extends WebView {

	public UtWebView(Context context, AttributeSet attrs, int defStyleAttr,
			boolean privateBrowsing) {
		super(context, attrs, defStyleAttr, privateBrowsing);
	}

	public UtWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UtWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UtWebView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// WebView still processes the event and its result is logged, but false is returned.
		// Returning false on ACTION_DOWN declines the gesture, so later events of that gesture are
		// not sent to this view.
		boolean b = super.onTouchEvent(event);
		Log.d("touchevent", "touchevent" + b);
		return false;
	}

}
