/*
 * Container holding one ProgressWebView that takes the space left by its siblings. The web view is
 * set up with JavaScript on, zoom off and form data saving enabled.
 */
package com.cybenia.user.view.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WebViewPage extends LinearLayout {

    public ProgressWebView webView;

    public WebViewPage(Context context) {
        super(context);
        initView(context);
    }

    protected void initView(Context context) {
        // The one-argument constructor gives the progress bar a height of 6 dp.
        webView = new ProgressWebView(context);

        //使焦点可用
        webView.requestFocus(View.FOCUS_DOWN);

        webView.setVerticalScrollBarEnabled(true);               //滚动条
        webView.getSettings().setSupportZoom(false); //不支持缩放
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setSavePassword(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);

        LinearLayout.LayoutParams wvLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the web view take the leftover space along this layout's orientation,
        // whatever its own measured size.
        wvLP.weight = 1;
        addView(webView, wvLP);
    }

    public void setActivity(Activity activity) {
    }

    public void setTitleTextView(TextView titleTextView) {
    }

}
