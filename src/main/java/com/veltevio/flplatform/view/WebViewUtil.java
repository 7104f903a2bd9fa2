package com.veltevio.flplatform.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.veltevio.flplatform.R;

/**
 * An in-game web view laid over the game activity. It starts hidden; showWebViewFromUrl shows it
 * and goClose, or its close button, hides it again. Must be used on the UI thread.
 */
public class WebViewUtil {

	/** Full-screen holder added over the game, so the container can be placed by margins. */
	private FrameLayout mHolder = null;
	/** The inflated R.layout.webview: web view, progress bar and close button. */
	private View mContainer = null;
	private WebView mWebView = null;
	private ProgressBar mProgressBar = null;
	private Button mBtnClose = null;

	/**
	 * @param context the game activity; the web view is added to its content
	 */
	public WebViewUtil(Context context) {
		// The context must be an Activity, else this cast throws ClassCastException.
		Activity activity = (Activity) context;
		mHolder = new FrameLayout(activity);
		// Not attached here; the addView below sets match_parent params, which hold until setFrame
		// replaces them.
		mContainer = LayoutInflater.from(activity).inflate(R.layout.webview, mHolder, false);
		mContainer.setVisibility(View.GONE);
		mHolder.addView(mContainer, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Added on top of the game's existing content, so it covers the game when visible.
		activity.addContentView(mHolder, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		mWebView = (WebView) mContainer.findViewById(R.id.webView);
		mProgressBar = (ProgressBar) mContainer.findViewById(R.id.progressBar);
		mBtnClose = (Button) mContainer.findViewById(R.id.btn_close);

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				// The bar hides once a page reaches 100.
				mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}
		});
		// A WebViewClient that does not override URL loading keeps every navigation in this view.
		mWebView.setWebViewClient(new WebViewClient());

		mBtnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goClose();
			}
		});
	}

	/**
	 * Places the web view's container at (x, y) with size w x h, in pixels from the top left.
	 */
	public void setFrame(float x, float y, float w, float h) {
		// Fractions are cut off, for example 10.7 becomes 10.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) w, (int) h);
		params.leftMargin = (int) x;
		params.topMargin = (int) y;
		// Replaces the full-screen params set in the constructor.
		mContainer.setLayoutParams(params);
	}

	public void showWebViewFromUrl(String url) {
		// Reset first, so the bar does not start at the 100 of the previous page.
		mProgressBar.setProgress(0);
		mProgressBar.setVisibility(View.VISIBLE);
		mContainer.setVisibility(View.VISIBLE);
		mWebView.loadUrl(url);
	}

	public void goClose() {
		// The old page stays in the view; the next showWebViewFromUrl loads over it.
		mWebView.stopLoading();
		mContainer.setVisibility(View.GONE);
	}
}
