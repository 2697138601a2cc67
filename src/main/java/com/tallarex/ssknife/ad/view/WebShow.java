/*
 * Renders an HTML ad string in a UtWebView and reports the outcome to a FeedBackHandler as
 * Messages with what set to 5. The constructor configures the settings and installs a
 * WebViewClient that reports main-page load errors as LOAD_AD_INFO_FAIL. It also installs a
 * WebChromeClient that, the first time progress reaches 100, adds the view to the container and
 * reports AD_SUCCESS_SHOW; then it starts the load. Until one of those paths runs, the view stays
 * invisible and outside the container. destroyWebview detaches and tears down the view, leaving
 * the instance without one.
 */
package com.tallarex.ssknife.ad.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.tallarex.ssknife.ad.date.Globals;
import com.tallarex.ssknife.ad.service.FeedBackHandler;

public class WebShow {

	public WebShow(Context context, RelativeLayout container, String data, FeedBackHandler mainHandler) {
		mWebView = new UtWebView(context);

		mContainer = container;
		handler = mainHandler;

		mWebView.setBackgroundColor(Color.TRANSPARENT);
		// The view stays hidden while it loads; both the error path and the success path make it
		// visible.
		mWebView.setVisibility(View.INVISIBLE);

		WebSettings webSettings = mWebView.getSettings();
		// Cached copies are used when present, and the network otherwise.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setBlockNetworkImage(false);
		webSettings.setDomStorageEnabled(true);// 设置是否开启DOMStorage API(默认false)。
		if (Build.VERSION.SDK_INT > 21) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		webSettings.setAllowFileAccess(true);
		webSettings.setSupportMultipleWindows(true);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			/**
			 * 报告Web资源加载错误（API 23 以下）。
			 */
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// On API 23 and later, the request-based overload below handles errors, and its
				// super call invokes this older callback for main-frame errors. Returning here
				// keeps a single error from being reported twice.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					return;
				}
				mWebView.setVisibility(View.VISIBLE);

				Message mess = Message.obtain();
				mess.what = 5;
				mess.arg1 = Globals.LOAD_AD_INFO_FAIL;

				// obj carries a float, 0.0f here, which FeedBackHandler interprets.
				mess.obj = 0.0f;
				handler.sendMessage(mess);

			}

			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				// Only main-frame failures are reported; failed sub-resources such as images are
				// ignored.
				if (request.isForMainFrame()) {
					mWebView.setVisibility(View.VISIBLE);
					Message mess = Message.obtain();
					mess.what = 5;
					mess.arg1 = Globals.LOAD_AD_INFO_FAIL;

					mess.obj = 0.0f;
					handler.sendMessage(mess);
				}
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load instead of proceeding with it.
				handler.cancel();
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);

			}

		});

		mWebView.setWebChromeClient(new WebChromeClient() {

			/**
			 * 页面加载完成后将webview加入容器并通知展示成功
			 */
			@Override

			public void onProgressChanged(WebView view, int newProgress) {
				// Progress can reach 100 more than once, for example on a reload, so flag makes
				// the add-and-report block run once per instance.
				if (newProgress >= 100) {

					if (flag == true) {
						return;
					}

					flag = true;

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					// The view joins the container only at this point, filling it through
					// MATCH_PARENT on both sides.
					mContainer.addView(mWebView, params);
					mWebView.setVisibility(View.VISIBLE);
					Message mess = Message.obtain();
					mess.what = 5;
					mess.arg1 = Globals.AD_SUCCESS_SHOW;
					mess.arg2 = 88;

					mess.obj = 0.0f;
					handler.sendMessage(mess);

				}
			}
		});
		// With a null base URL the data loads with no origin site, so relative references in it
		// have nothing to resolve against.
		mWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);

	}

	/**
	 * Swaps in a plain WebViewClient, which drops the error reporting, and loads a fixed
	 * placeholder page. The chrome client still adds the view when loading finishes, but only if
	 * flag is still false.
	 */
	public void loadHtmlData() {

		String data = "<html><head><title>欢迎您</title></head>" + "<body><p>我是一段html代码</p></body></html>";
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
	}

	WebView mWebView;
	RelativeLayout mContainer;
	FeedBackHandler handler;
	/**
	 * Set once the view has been added and success has been sent; it is never reset.
	 */
	Boolean flag = false;

	public void destroyWebview() {
		// A second call returns here, because the end of this method sets mWebView to null.
		if (mWebView == null) {
			return;
		}
		if (mContainer != null) {
			// The view is detached from its parent before destroy, as WebView expects.
			mContainer.removeView(mWebView);
		}
		mWebView.stopLoading();
		mWebView.getSettings().setJavaScriptEnabled(false);

		mWebView.clearHistory();
		mWebView.clearFormData();
		mWebView.clearMatches();
		mWebView.setTag(null);
		mWebView.clearCache(true);
		mWebView.clearSslPreferences();
		mWebView.removeAllViews();
		// Anything thrown by destroy is swallowed, so the reference is still cleared below.
		try {
			mWebView.destroy();
		} catch (Throwable ex) {
		}
		mWebView = null;

	}

}
