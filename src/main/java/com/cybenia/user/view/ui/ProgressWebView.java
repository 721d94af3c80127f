/*
 * WebView with a thin horizontal progress bar over its top edge and an optional title TextView.
 * The chrome client feeds load progress to setProgressBarProgress, which hides the bar at 100. It
 * feeds page titles to setTitle, which shortens them for the TextView given by setTitle(TextView).
 * Links are loaded by hand once back history exists, and downloads go to an ACTION_VIEW intent.
 * onScrollChanged moves the bar with the scroll offset so it stays at the top of the visible area.
 */
package com.cybenia.user.view.ui;

import app.util.ResourceUtil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybenia.common.util.futils.Logger;

public class ProgressWebView extends WebView {

    /**
     * Public so pages can reach it. It stays null when the view is built through the
     * three-argument constructor, which sets nothing up.
     */
    public ProgressBar progressBar;

    /**
     * Set only through setTitle(TextView). While it is null, titles are logged and dropped.
     */
    private TextView titleView;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        requestFocus();
        progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        // The height here is 6 raw pixels; the one-argument constructor converts 6 dp instead. x
        // and y start at 0 and follow the scroll in onScrollChanged.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 6, 0, 0));
        addView(progressBar);

        setWebViewClient(new ProgressWebViewClient());

        setWebChromeClient(new ProgressChromeClient());

        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The download is handed to whatever app handles ACTION_VIEW for this URL; the
                // WebView does not fetch it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
    }

    public ProgressWebView(Context context) {
        super(context);
        progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtil.dip2px(context, 6), 0, 0));
        addView(progressBar);

        setWebViewClient(new ProgressWebViewClient());

        setWebChromeClient(new ProgressChromeClient());

        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    private class ProgressWebViewClient extends WebViewClient {


        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            Logger.d("ProgressWebView", "doUpdateVisitedHistory url=" + url);
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return shouldOverrideUrl(view, url);
        }
    }

    /**
     * With no back history the load is left to the WebView. Otherwise the URL is loaded by hand,
     * and true is returned so that the WebView does not load it again.
     */
    public boolean shouldOverrideUrl(WebView view, String url) {
        try {
            WebView.HitTestResult hitTestResult = view.getHitTestResult();
            // A null hit-test result is handled the same way as having no history.
            if (!view.canGoBack() || hitTestResult == null) {
                Logger.d("!view.canGoBack()");
                return false;
            }
            Logger.d("ProgressWebView", "shouldOverrideUrlLoading url=" + url);
            view.loadUrl(url);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            setProgressBarProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            // Uses the WebView's current title rather than the argument, then applies the length
            // limit in setTitle(String).
            setTitle(webView.getTitle());
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // WebView extends AbsoluteLayout, so these params carry x and y. Setting them to the
        // scroll offset, for example t = 300, places the bar at content y 300, which is the top of
        // the visible area.
        LayoutParams lp = (LayoutParams) progressBar
                .getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setProgressBarProgress(int newProgress) {
        Logger.d(" onProgressChanged " + " + newProgress" + newProgress);
        // 100 hides the bar. Any other value, for example 45, shows the bar again if it was gone
        // and sets 45, so a new load brings the bar back.
        if (newProgress == 100) {
            progressBar.setVisibility(GONE);
        } else {
            if (progressBar.getVisibility() == GONE)
                progressBar.setVisibility(VISIBLE);
            progressBar.setProgress(newProgress);
        }
    }


    /**
     * 设置ProgressBar是否可见
     */
    public void setProgressBarVisible(boolean visible) {
        if (progressBar != null) {
            if (visible) {
                progressBar.setVisibility(VISIBLE);
            } else {
                progressBar.setVisibility(GONE);
            }
        }

    }

    public void setTitle(String title) {
        Logger.d("webview title:" + title);
        if (titleView != null && !TextUtils.isEmpty(title)) {
            // Titles longer than 10 characters keep the first 10 plus "...", so a 15-character
            // title shows as 13 characters. A title of exactly 10 is kept whole, and an empty
            // title leaves the current text.
            if (title.length() > 10) {
                title = title.substring(0, 10) + "...";
            }
            titleView.setText(title);
        }
    }

    public void setTitle(TextView title) {
        this.titleView = title;
    }

}
