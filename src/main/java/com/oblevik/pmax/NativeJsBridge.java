/*
 * Receives JSON text from the page's JavaScript, reads its msg field and hands msg plus the parsed
 * object to an AndroidCallback. The callback runs on the WebView's UI thread, and MainActivity
 * supplies the one that dispatches each msg.
 */
package com.oblevik.pmax;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.oblevik.pmax.utils.MyWebView;

import org.json.JSONObject;

public class NativeJsBridge {
    private MyWebView webview;
    private AndroidCallback callback;

    public NativeJsBridge(MyWebView webView, AndroidCallback callback){
        this.webview = webView;
        this.callback = callback;
    }

    /**
     * JS发过来的消息，异步线程，需要到main线程处理
     */
    @JavascriptInterface
    public void callAndroid(final String message) {
        Log.e("tag", "NativeJsBridge callAndroid, msg:" + message);
        // Empty text returns at once, and text that does not parse as JSON is dropped below.
        if (message.isEmpty()) {
            return;
        }
        JSONObject json = null;
        String msg = null;
        try {
            json = new JSONObject(message);
            msg = json.getString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (json == null) {
            return;
        }
        final String finalMsg = msg;
        final JSONObject finalData = json;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                //处理js发送的命令
                callback.call(finalMsg, finalData);
            }
        };
        // post queues the callback on the view's UI thread.
        webview.post(runnable);
    }
}
