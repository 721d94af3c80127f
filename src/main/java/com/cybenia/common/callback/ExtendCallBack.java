/*
 * Reports only success or failure of an outside operation, carrying no data.
 */
package com.cybenia.common.callback;

/**
 * 外部业务回调
 */
public interface ExtendCallBack {

    void onSuccess();

    void onFailed();
}
