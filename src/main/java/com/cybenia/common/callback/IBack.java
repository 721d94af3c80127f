/*
 * A single no-argument, no-result callback for signalling an event.
 */
package com.cybenia.common.callback;

public interface IBack {
    void callBack();
}
