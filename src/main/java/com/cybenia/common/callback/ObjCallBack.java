/*
 * A single callback that receives one untyped result object, which receivers must cast.
 */
package com.cybenia.common.callback;

public interface ObjCallBack {
    void onFinish(Object data);
}
