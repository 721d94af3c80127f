/*
 * Shows a full-screen WebView whose start address comes from the launching intent, or from
 * ApiClient when the customer-service extra is present. onCreate resolves the address, builds the
 * title bar and hands off to setupWebView, which configures the view and attaches the navigation
 * client, the chrome client and a script bridge. A file request from the page is kept in
 * uploadMessageAboveL, launched as an activity with request code 2 or 6, and answered in
 * onActivityResult. Back navigation walks page history before closing the screen.
 */
package com.cybenia.user.view.activity;

import app.util.ResourceUtil;
import app.util.ToastUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenia.api.ApiClient;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.sdk.AldTempData;
import com.cybenia.user.UserManager;
import com.cybenia.user.view.ui.ProgressWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class WebviewPageActivity extends Activity {
    /**
     * Created in setupWebView; stays null when onCreate leaves early on an empty address, which is
     * why onDestroy, onActivityResult and goBackOrFinish check it.
     */
    private ProgressWebView webView;
    private TextView titleView;
    /**
     * Start address resolved in onCreate; its host is what the script bridge compares the current
     * page's host against.
     */
    private String url;
    /**
     * Address of the page most recently started, written by onPageStarted on the UI thread and
     * read by the script bridge, which the WebView calls on a different thread; volatile makes the
     * latest write visible there.
     */
    private volatile String pageUrl;
    public ValueCallback<android.net.Uri> uploadMessage;
    /**
     * Pending callback from onShowFileChooser; the WebView waits until it receives a value, so
     * onActivityResult always passes one (an empty array on cancel) and then clears the field.
     */
    public ValueCallback<android.net.Uri[]> uploadMessageAboveL;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Logger.d("webview onActivityResult");
        if (null == webView) {
            return;
        }
        // Request codes match those passed to startActivityForResult: 6 by openPhotoPicker, 2 by
        // openFileChooserLegacy.
        switch (requestCode) {
            case 6: // photo picker (Android 13+)
                // Starts empty so a cancelled pick still completes the callback.
                Uri[] mediaUris = new Uri[]{};
                if (data != null && resultCode == Activity.RESULT_OK) {
                    // The picker is opened with a limit above one, so the selection comes back as
                    // ClipData; picking two images gives a two-element array.
                    mediaUris = new Uri[data.getClipData().getItemCount()];
                    for (int i = 0; i < mediaUris.length; i++) {
                        mediaUris[i] = data.getClipData().getItemAt(i).getUri();
                    }
                }
                uploadMessageAboveL.onReceiveValue(mediaUris);
                // Cleared so a later result cannot reach a callback that has already been
                // answered.
                uploadMessageAboveL = null;
                break;
            case 1: // file chooser
                Logger.d("onActivityResult FILECHOOSER_RESULTCODE");
                if (null == uploadMessage) {
                    return;
                }
                //获取到文件的uri
                android.net.Uri result = data == null || resultCode != RESULT_OK ? null
                        : data.getData();
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
                break;
            case 2: // file chooser for Android 5+
                Logger.d("onActivityResult FILECHOOSER_RESULTCODE_FOR_ANDROID_5");
                if (null == uploadMessageAboveL) {
                    return;
                }
                //获取到文件的uri
                Uri resultsImg = (data != null && resultCode == RESULT_OK)
                        ? data.getData()
                        : null;
                // ACTION_GET_CONTENT returns a single item through getData; no data or a cancel
                // yields an empty array rather than null.
                if (resultsImg != null) {
                    uploadMessageAboveL.onReceiveValue(new Uri[]{resultsImg});
                } else {
                    uploadMessageAboveL.onReceiveValue(new Uri[]{});
                }
                uploadMessageAboveL = null;
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // The address extra is read first and then replaced when the customer-service extra is
        // present; only that extra's presence is checked, its value is not read.
        url = getIntent().getStringExtra("webview_url");

        if (getIntent().getStringExtra("CUSTOMER_SERVICE_URL") != null) {
            url = ApiClient.getInstance().buildWebPayUrl(this);
        }
        // Returning here, before setContentView, means no WebView is created, so webView stays
        // null.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show(this, "url为空");
            this.finish();
            return;
        }

        try {
            // Hardware acceleration is requested for the window; a failure is only logged and the
            // screen continues.
            if (Build.VERSION.SDK_INT >= 11) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must come before setContentView, since the platform rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getResId(this, "layout", "ald_webview_page"));

        Button backBtn = (Button) findViewById(ResourceUtil.getResId(this, "id", "gowan_webview_back"));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackOrFinish();
            }
        });

        titleView = (TextView) findViewById(ResourceUtil.getResId(this, "id", "gowan_webview_title"));

        // Close ends the screen directly, while the back button in the title bar goes back in page
        // history first.
        ImageView closeButton = (ImageView) findViewById(ResourceUtil.getResId(this, "id", "gowan_close"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        setupWebView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    private void setupWebView(final Context context) {
        // The WebView is built in code and placed into the layout's container rather than declared
        // in the layout.
        webView = new ProgressWebView(this);
        webView.setProgressBarVisible(false);
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Registered before the first load so script on the start page can already reach
        // getUserInfo.
        webView.addJavascriptInterface(new UserInfoBridge(), "KKKSDK");
        FrameLayout contentPanel = (FrameLayout) findViewById(ResourceUtil.getResId(this, "id", "gowan_webview_container"));
        contentPanel.addView(webView);


        WebSettings wSet = webView.getSettings();

        wSet.setAllowFileAccess(true);
        wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        wSet.setSupportZoom(true);
        wSet.setSaveFormData(true);
        wSet.setSavePassword(true);
        wSet.setBuiltInZoomControls(false);
        wSet.setUseWideViewPort(true);
        wSet.setSupportMultipleWindows(false);
        wSet.setDomStorageEnabled(true);
        wSet.setJavaScriptEnabled(true);
        wSet.setGeolocationEnabled(true);
        // Storage paths point at private app directories that getDir creates with mode 0.
        wSet.setDatabasePath(this.getDir("databases", 0).getPath());
        wSet.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        wSet.setPluginState(WebSettings.PluginState.ON_DEMAND);
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

        // When offline, a localized error string is shown as inline HTML instead of loading the
        // address.
        if (ApiClient.isNetworkConnected(this)) {

            Log.d("studio", "134:   " + url);

            webView.loadUrl(url);
        } else {
            String errorStr = getResources().getString(ResourceUtil.getResId(this, "string", "ald_network_error_try"));
            webView.loadData(errorStr, "text/html; charset=UTF-8", null);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                Logger.d("hitTestResult = " + hitTestResult);
                Logger.d("url = " + url);
                if (url.startsWith("tel:")) { //打电话跳转
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    // With no back history, as on the first page, the WebView loads the address
                    // normally. With history, a navigation whose last hit test found no known
                    // element, or whose hit target contains the fixed host fragment, is also left
                    // to the WebView; the rest are loaded explicitly with loadUrl. Example: a
                    // tapped link on the second page has a known hit type, so view.loadUrl runs
                    // and true is returned.
                    if (view.canGoBack() && null != hitTestResult) {
                        if (null != hitTestResult) {
                            if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                                return false;
                            }
                            if (null != hitTestResult.getExtra() && hitTestResult.getExtra().contains("gm.studio.example")) {
                                return false;
                            }
                        }
                        view.loadUrl(url);
                    } else {
                        Logger.d("!view.canGoBack()");
                        return false;
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.d("onPageStarted");
                pageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.d("onPageFinished");
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, final int progress) {
                super.onProgressChanged(view, progress);
            }

            // When offline the title shows a fixed network-error text; otherwise the page title is
            // cut to ten characters plus an ellipsis, so "Customer Support Center" becomes
            // "Customer S...". An empty title leaves the current text unchanged.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.d("webview title:" + view.getTitle());
                String realTitle = "";
                if (!ApiClient.isNetworkConnected(view.getContext())) {
                    //当前是断网状态
                    titleView.setText("网络异常");
                } else {
                    if (null != titleView && !TextUtils.isEmpty(view.getTitle())) {
                        realTitle = view.getTitle();
                        if (realTitle.length() > 10) {
                            realTitle = realTitle.substring(0, 10) + "...";
                        }
                        titleView.setText(realTitle);
                    }
                }
            }

            // Keeps the callback for onActivityResult and returns true, telling the WebView the
            // app will answer it. API 33 and above use the system photo picker, older versions a
            // generic content chooser.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                if (Build.VERSION.SDK_INT >= 33) {
                    openPhotoPicker(filePathCallback);
                } else {
                    openFileChooserLegacy(filePathCallback);
                }

                return true;
            }

        });

    }

    /**
     * Opens a chooser over ACTION_GET_CONTENT for any openable type; on the customer-service path
     * the extra MIME list narrows it to images and videos. The result arrives with request code 2.
     */
    private void openFileChooserLegacy(ValueCallback<Uri[]> filePathCallback) {
        Logger.d("open FileChooser For Android5");
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("*/*");
        if (getIntent().getStringExtra("CUSTOMER_SERVICE_URL") != null) {
            String[] mimeTypes = {"image/*", "video/*"};
            galleryIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INTENT, galleryIntent);
        chooser.putExtra(Intent.EXTRA_TITLE, "File Chooser");
        startActivityForResult(chooser, 2);
    }

    /**
     * Opens the system photo picker allowing up to three images; the selection arrives with
     * request code 6, its URIs held in ClipData.
     */
    private void openPhotoPicker(ValueCallback<Uri[]> filePathCallback) {
        Logger.d("open FileChooser For Android13");
        Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
        intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 3);
        startActivityForResult(intent, 6);
    }

    public class UserInfoBridge {

        /**
         * Returns roleData serialized as JSON, with userId and userName added when a session
         * exists. An empty string comes back when the host check fails, roleData is null or its
         * text does not parse as JSON. Example: a page on the start address's host receives the
         * data, while a page on another host gets "".
         */
        @JavascriptInterface
        public String getUserInfo() {
            String str = "";
            // Only pages of the site this screen opened get the user's session.
            if (pageUrl == null || !TextUtils.equals(Uri.parse(pageUrl).getHost(), Uri.parse(url).getHost())) {
                return str;
            }
            try {
                if (AldTempData.getInstance().roleData != null) {
                    JSONObject jsonObject = new JSONObject(AldTempData.getInstance().roleData.toString());
                    if (UserManager.getInstance().session != null) {
                        jsonObject.put("userId", UserManager.getInstance().session.userId);
                        jsonObject.put("userName", UserManager.getInstance().session.userName);
                    }
                    str = jsonObject.toString();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            Logger.d("android to js value :" + str);

            return str;
        }
    }

    /**
     * Shared by the hardware back key and the title-bar back button: steps back in page history
     * when possible, otherwise closes the screen.
     */
    private void goBackOrFinish() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
