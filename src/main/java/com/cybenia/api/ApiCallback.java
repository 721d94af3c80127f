package com.cybenia.api;

/**
 * Answer of a server call: the reply text, or an error text / null when the call failed.
 */
public interface ApiCallback {
    /**
     * Implementations must handle a null result as well as an error text.
     */
    void onFinish(String result);
}
