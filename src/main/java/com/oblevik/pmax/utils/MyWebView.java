package com.oblevik.pmax.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * The game's web view. While it reads local resources, a request under the intercepted folder is
 * answered from the app's assets: "packs/..." from the assets' packs folder, any other path from
 * the index folder (the folder's index.html is assets/index/index.html). A path the assets do not
 * hold, and every other address, goes to the network.
 */
public class MyWebView extends WebView {

    /**
     * Tag for every Log.d call in this class.
     */
    private static final String TAG = "gys";

    /**
     * Until both the folder and the local-resource flag are set, nothing is intercepted and every
     * request goes to the network.
     */
    private String interceptUrl;
    private boolean isReadLocalResource;
    /** Review (arraign) build of the game; the shell passes it through and nothing here reads it. */
    private boolean isArraign;

    public MyWebView(Context context) {
        super(context);
        init();
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Every constructor installs this client. Calling setWebViewClient again elsewhere
        // replaces it and ends the asset answers.
        setWebViewClient(new LocalResourceClient());
    }

    public void setInterceptUrl(String interceptUrl) {
        this.interceptUrl = interceptUrl;
    }

    public void setIsReadLocalResource(boolean isReadLocalResource) {
        this.isReadLocalResource = isReadLocalResource;
    }

    public void setIsArraign(boolean isArraign) {
        this.isArraign = isArraign;
    }

    /**
     * Hands the message to the page's receiver, window.callJS, as a JSON string.
     */
    public void sendToJS(JSONObject data) {
        // JSONObject.quote turns the JSON text into one JS string literal, so the page gets a
        // string it must parse. For example, {"a":1} becomes callJS("{\"a\":1}").
        evaluateJavascript("callJS(" + JSONObject.quote(data.toString()) + ")", null);
    }

    /**
     * The asset answer for a URL under the intercepted folder, or null when the URL is not under
     * it, local reading is off, or the assets do not hold the file.
     */
    WebResourceResponse loadLocalResource(String url) {
        // The test is a plain string prefix, so the path is whatever characters follow
        // interceptUrl.
        if (!isReadLocalResource || interceptUrl == null || !url.startsWith(interceptUrl)) {
            return null;
        }
        String path = url.substring(interceptUrl.length());
        int end = path.length();
        int query = path.indexOf('?');
        int fragment = path.indexOf('#');
        if (query >= 0) end = query;
        // Whichever of '?' and '#' comes first ends the path. For example, "a.js#x?y" gives
        // "a.js".
        if (fragment >= 0 && fragment < end) end = fragment;
        path = path.substring(0, end);
        // The folder itself maps to its index page, which ends up as "index/index.html".
        if (path.isEmpty()) {
            path = "index.html";
        }
        String assetPath = path.startsWith("packs/") ? path : "index/" + path;
        InputStream in;
        try {
            in = getContext().getAssets().open(assetPath);
        } catch (IOException e) {
            // A missing asset is not an error: returning null lets the request go to the network.
            Log.d(TAG, "not in assets, from the network: " + url);
            return null;
        }
        // The type comes from the extension. If MimeTypeMap does not know it, URLConnection is
        // tried, and both can leave it null.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(assetPath));
        if (mimeType == null) {
            mimeType = URLConnection.guessContentTypeFromName(assetPath);
        }
        Log.d(TAG, "from assets: " + assetPath + " (" + mimeType + ")");
        return new WebResourceResponse(mimeType, "UTF-8", in);
    }

    /**
     * WebView calls shouldInterceptRequest off the UI thread, so loadLocalResource must not touch
     * views.
     */
    private class LocalResourceClient extends WebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse response = loadLocalResource(request.getUrl().toString());
            if (response != null) {
                return response;
            }
            // The default implementation returns null, which makes WebView load the address
            // itself.
            return super.shouldInterceptRequest(view, request);
        }
    }
}
