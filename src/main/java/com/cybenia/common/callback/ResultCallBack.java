/*
 * Reports an outcome as text: a result string on success, a message on failure.
 */
package com.cybenia.common.callback;

public interface ResultCallBack {
    void onSuccess(String result);

    void onFailed(String msg);
}
