/*
 * Receiver for page messages: MainActivity subclasses it to dispatch them, and NativeJsBridge
 * invokes call.
 */
package com.oblevik.pmax;

import org.json.JSONObject;

class AndroidCallback {

    /**
     * 收到JS发过来的消息，通知给UI主线程处理
     */
    public void call(String msg,JSONObject json){ }
}
